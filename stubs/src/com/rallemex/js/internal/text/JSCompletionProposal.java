/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.internal.text;

import com.rallemex.ui.text.contentassist.CompletionProposal;

import org.eclipse.swt.graphics.Image;

/**
 * A script completion with a relevance; 2048 marks a class.
 */
public class JSCompletionProposal extends CompletionProposal {

    private int fRelevance;

    public JSCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
            Image image, String displayString, int relevance) {
        super(replacementString, replacementOffset, replacementLength, replacementString.length(), image, displayString, null);
        fRelevance = relevance;
    }

    public int getRelevance() {
        return fRelevance;
    }
}
