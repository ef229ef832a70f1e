/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.grammars;

import com.rallemex.util.Debug;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.grammars.xsd.XSDDocument;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Gives a model the content models of its namespaces. The XML Schema of a namespace is declared by
 * a grammar element of the com.rallemex.framework.xml extension point (namespace, and location
 * in the declaring bundle); it is loaded with Xerces once and shared.
 */
public class GrammarManager {

    public static final String EXTENSION_POINT = "com.rallemex.framework.xml"; //$NON-NLS-1$

    private static SymbolTable fgSymbolTable;
    private static Map fgDocuments = new HashMap();

    private XMLModel fModel;

    public GrammarManager(XMLModel model) {
        fModel = model;
    }

    public XMLModel getModel() {
        return fModel;
    }

    /**
     * The content model of the namespace, or null when no schema is declared for it or it can't be
     * read.
     */
    public CMDocument getCMDocument(String namespace) {
        if (namespace == null) {
            return null;
        }
        synchronized (fgDocuments) {
            if (!fgDocuments.containsKey(namespace)) {
                fgDocuments.put(namespace, load(namespace));
            }
            return (CMDocument)fgDocuments.get(namespace);
        }
    }

    /**
     * Drops what was computed from the model's text; called after each parse.
     */
    public void clear() {
    }

    /**
     * The symbol table the parsers share, filled by the symbolProvider contributions.
     */
    public static synchronized SymbolTable getSymbolTable() {
        if (fgSymbolTable == null) {
            fgSymbolTable = new SymbolTable();
            IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
            for (int i = 0; i < elements.length; i++) {
                if ("symbolProvider".equals(elements[i].getName())) { //$NON-NLS-1$
                    try {
                        ((ISymbolProvider)elements[i].createExecutableExtension("class")).initialize(fgSymbolTable); //$NON-NLS-1$
                    } catch (CoreException e) {
                        Debug.error(e);
                    }
                }
            }
        }
        return fgSymbolTable;
    }

    private CMDocument load(String namespace) {
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
        for (int i = 0; i < elements.length; i++) {
            IConfigurationElement element = elements[i];
            if ("grammar".equals(element.getName()) && namespace.equals(element.getAttribute("namespace"))) { //$NON-NLS-1$ //$NON-NLS-2$
                Bundle bundle = Platform.getBundle(element.getContributor().getName());
                URL url = FileLocator.find(bundle, new Path(element.getAttribute("location")), null); //$NON-NLS-1$
                if (url == null) {
                    continue;
                }
                try {
                    InputStream stream = url.openStream();
                    try {
                        XMLSchemaLoader loader = new XMLSchemaLoader();
                        SchemaGrammar grammar = (SchemaGrammar)loader.loadGrammar(new XMLInputSource(null, url.toString(), null, stream, "UTF-8")); //$NON-NLS-1$
                        if (grammar != null) {
                            return new XSDDocument(grammar);
                        }
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    Debug.error(e);
                }
            }
        }
        return null;
    }
}
