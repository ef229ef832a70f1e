/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.parser;

import com.rallemex.as.internal.compiler.parser.BufferedScanner;
import com.rallemex.js.internal.text.hover.JSTextHover;
import com.rallemex.js.model.ILexerProvider;
import com.rallemex.js.model.ICompletionRequestor;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSObject;
import com.rallemex.ui.text.IDocumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes and looks up names in script: it reads the dotted name before the offset
 * ("parent.wi", "canvas.", "this."), resolves each part through the slots of the provider's scope,
 * its parent scopes and the prototypes, and offers or documents the slots of the last one.
 */
public class CompletionEngine {

    private ILexerProvider fProvider;
    private BufferedScanner fLexer;

    public CompletionEngine(ILexerProvider provider) {
        fProvider = provider;
    }

    public void setLexer(BufferedScanner lexer) {
        fLexer = lexer;
    }

    /**
     * Hands the requestor the slots whose names start with the name being typed at offset: of the
     * object the qualifier names, or of every scope when there is no qualifier.
     */
    public void codeComplete(ICompletionRequestor requestor, int offset) {
        char[] source = fLexer.getSource();
        int start = identifierStart(source, offset);
        requestor.setPrefix(new String(source, start, offset - start));
        List qualifier = getQualifier(source, start);
        JSObject scope = fProvider.getScope();
        if (qualifier == null) {
            for (JSObject s = scope; s != null; s = s.getParentScope()) {
                s.codeComplete(requestor, offset);
            }
        } else {
            JSObject target = resolve(scope, qualifier);
            if (target != null) {
                target.codeComplete(requestor, offset);
            }
        }
    }

    /**
     * The documentation of the name at offset, or null when it does not resolve.
     */
    public IDocumentation select(int offset) {
        char[] source = fLexer.getSource();
        int start = identifierStart(source, offset);
        int end = offset;
        while (end < fLexer.getEnd() && Character.isJavaIdentifierPart(source[end])) {
            end++;
        }
        if (start == end) {
            return null;
        }
        final String name = new String(source, start, end - start);
        List qualifier = getQualifier(source, start);
        JSObject scope = fProvider.getScope();
        ISlot slot = null;
        if (qualifier == null) {
            slot = lookup(scope, name);
        } else {
            JSObject target = resolve(scope, qualifier);
            if (target != null) {
                slot = target.getSlot(name);
            }
        }
        if (slot == null) {
            return null;
        }
        Object comment = slot.getData(ISlot.P_COMMENT);
        if (comment instanceof IDocumentation) {
            return (IDocumentation)comment;
        }
        final ISlot found = slot;
        return new IDocumentation() {
            public String getDocument() {
                return null;
            }

            public String getDocumentAsHTML() {
                return JSTextHover.getHoverInfo(name, found);
            }

            public String getStyleSheet() {
                return null;
            }
        };
    }

    private int identifierStart(char[] source, int offset) {
        int start = offset;
        while (start > fLexer.getStart() && Character.isJavaIdentifierPart(source[start - 1])) {
            start--;
        }
        return start;
    }

    /**
     * The names of the dotted qualifier that ends just before start, first name first; null when
     * no '.' stands there, empty when the qualifier is not a plain dotted name.
     */
    private List getQualifier(char[] source, int start) {
        if (start <= fLexer.getStart() || source[start - 1] != '.') {
            return null;
        }
        List names = new ArrayList();
        int end = start - 1;
        while (true) {
            int begin = identifierStart(source, end);
            if (begin == end) {
                names.clear();
                break;
            }
            names.add(0, new String(source, begin, end - begin));
            if (begin <= fLexer.getStart() || source[begin - 1] != '.') {
                break;
            }
            end = begin - 1;
        }
        return names;
    }

    /**
     * The object the qualifier names: "this" is the scope itself, a first name is looked up
     * through the scopes, every further one in the object before it.
     */
    private JSObject resolve(JSObject scope, List qualifier) {
        JSObject object = null;
        for (int i = 0; i < qualifier.size(); i++) {
            String name = (String)qualifier.get(i);
            if (i == 0) {
                object = "this".equals(name) ? scope : toObject(scope, lookup(scope, name)); //$NON-NLS-1$
            } else {
                object = toObject(scope, object.getSlot(name));
            }
            if (object == null) {
                break;
            }
        }
        return object;
    }

    private ISlot lookup(JSObject scope, String name) {
        for (JSObject s = scope; s != null; s = s.getParentScope()) {
            ISlot slot = s.getSlot(name);
            if (slot != null) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The object a slot holds, else an instance of its declared type: the "prototype" of the class
     * of that name.
     */
    private JSObject toObject(JSObject scope, ISlot slot) {
        if (slot == null) {
            return null;
        }
        if (slot.getObject() != null) {
            return slot.getObject();
        }
        Object type = slot.getData(ISlot.P_TYPE);
        if (type instanceof String) {
            ISlot typeSlot = lookup(scope, (String)type);
            if (typeSlot != null && typeSlot.getObject() != null) {
                return typeSlot.getObject().getProperty("prototype"); //$NON-NLS-1$
            }
        }
        return null;
    }
}
