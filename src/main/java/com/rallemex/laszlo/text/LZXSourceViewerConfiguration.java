/*
 * Configures the LZX editor's content assist. One comment processor serves every XML and script
 * comment partition. Markup gets LZXCompletionProcessor, wired to the editor's lexer context when
 * one is requested and available. Script partitions get LzScriptContentAssistProcessor whenever
 * the editor has a model.
 */
package com.rallemex.laszlo.text;

import com.rallemex.js.internal.text.JSContentAssistProcessor;
import com.rallemex.js.internal.text.Partitioner;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.mime.editors.MIMETextEditor;
import com.rallemex.mime.text.MIMESourceViewerConfiguration;
import com.rallemex.ui.text.IColorManager;
import com.rallemex.ui.text.contentassist.ContentAssistant;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.editors.XMLEditor;
import com.rallemex.xml.internal.text.XMLCompletionProcessor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * LZX source viewer configuration.
 */
public class LZXSourceViewerConfiguration extends MIMESourceViewerConfiguration {

	/**
	 * Constructor.
	 */
	public LZXSourceViewerConfiguration(MIMETextEditor textEditor, IColorManager colorManager,
			IPreferenceStore preferenceStore, String rootElementName) {
		super(textEditor, colorManager, preferenceStore, rootElementName);
	}

	/**
	 * @see MIMESourceViewerConfiguration#getContentAssistant(ISourceViewer)
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		IContentAssistant assistant = super.getContentAssistant(sourceViewer);
		
		// Comment processors are added only for this assistant class; any other assistant is
		// returned unchanged.
		if(assistant instanceof ContentAssistant) {
			ContentAssistant ca = (ContentAssistant)assistant;
			
			// Set xml comments completion processor.
			CommentContentAssistProcessor cp = new CommentContentAssistProcessor(getEditor().getModel());
			// The processor is handed to the completion listener when one exists.
			if(fCompletionListener != null) {
				fCompletionListener.addProcessor(cp);
			}
			// The same instance is registered under each comment partition name, both the XML one
			// and both script naming schemes.
			ca.setContentAssistProcessor(cp, "__xml_comment");
			
			// Set script comments completion processor.
			ca.setContentAssistProcessor(cp, "_js_c_multi_comment");
			ca.setContentAssistProcessor(cp, "_js_c_comment");
			ca.setContentAssistProcessor(cp, "_js_c_doc");
			
			ca.setContentAssistProcessor(cp, "__js_multiline_comment");
			ca.setContentAssistProcessor(cp, "__js_singleline_comment");
			ca.setContentAssistProcessor(cp, "__js_jsdoc");
		}
		
		return assistant;
	}

	/*
	 * @see XMLSourceViewerConfiguration#createCompletionProcessor(XMLModel,boolean)
	 */
	protected XMLCompletionProcessor createCompletionProcessor(XMLModel model, boolean hasContext) {
		// Without a context request, or without an ILexerContext adapter, the processor has no
		// context, so event attributes fall back to XML value proposals.
		if(hasContext) {
			LZXCompletionProcessor processor = new LZXCompletionProcessor(model);
			
			final XMLEditor editor = getEditor();
			if(editor != null) {
				ILexerContext context = (ILexerContext)editor.getAdapter(ILexerContext.class);
				if(context != null) {
					processor.setContext(context);
				}
			}
			
			return processor;
		}
		return new LZXCompletionProcessor(model);
	}
	
	/*
	 * @see MIMESourceViewerConfiguration#createCompletionProcessor(ILexerContext,Partitioner)
	 */
	protected JSContentAssistProcessor createCompletionProcessor(ILexerContext context, Partitioner partitioner) {
		final XMLEditor editor = getEditor();
		if(editor != null) {
			XMLModel model = editor.getModel();
			if(model != null) {
				// Needs the XML model; without an editor or model the superclass processor is
				// used.
				return new LzScriptContentAssistProcessor(context, model, partitioner);
			}
		}
		return super.createCompletionProcessor(context, partitioner);
	}

}
