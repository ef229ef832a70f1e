/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.xml.internal.text;

import com.rallemex.ui.text.contentassist.CompletionProposal;

import org.eclipse.swt.graphics.Image;

/**
 * An XML completion: a plain replacement, or an element whose start "<name" replaces the typed
 * prefix.
 */
public class XMLCompletionProposal extends CompletionProposal {

    /**
     * A proposal inserting replacementString, with the caret replacementLength characters into it.
     */
    public XMLCompletionProposal(int offset, int length, int replacementLength, String replacementString,
            String displayString, Image image) {
        super(replacementString, offset, length, replacementLength, image, displayString, null);
    }

    /**
     * An element proposal: the element name is the display string up to its first space, and the
     * description shows as additional information (hasCustom is not used by the stand-in).
     */
    public XMLCompletionProposal(int offset, int length, String displayString, Image image, boolean hasCustom,
            String description) {
        this(offset, length, elementStart(displayString).length(), elementStart(displayString), displayString, image, description);
    }

    private XMLCompletionProposal(int offset, int length, int cursor, String replacement, String displayString,
            Image image, String description) {
        super(replacement, offset, length, cursor, image, displayString, description);
    }

    private static String elementStart(String displayString) {
        int space = displayString.indexOf(' ');
        return "<" + (space == -1 ? displayString : displayString.substring(0, space)); //$NON-NLS-1$
    }
}
