/*
 * Offers completion inside comments. It reuses the script processor, built with no lexer context
 * or partitioner, and returns only its class proposals.
 */
package com.rallemex.laszlo.text;

import com.rallemex.xml.XMLModel;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Laszlo comment content assist processor.
 */
public class CommentContentAssistProcessor extends
		LzScriptContentAssistProcessor {

	public CommentContentAssistProcessor(XMLModel model) {
		super(null, model, null);
	}
	
	/*
	 * @see IContentAssistProcessor#computeCompletionProposals(ITextViewer,int)
	 */
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
    	// Points the inherited state at this viewer and offset before class proposals are
    	// collected.
    	reset(viewer, documentOffset);
		return getClassProposals();
    }
	
}
