/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.ui.text.contentassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A proposal that replaces the typed prefix [offset, offset + length) with its replacement string,
 * adding a trigger character when one applied it, and leaves the caret cursor characters into the
 * replacement.
 */
public class CompletionProposal implements ICompletionProposal, ICompletionProposalExtension {

    protected String fReplacementString;
    private int fOffset;
    private int fLength;
    private int fCursor;
    private Image fImage;
    private String fDisplayString;
    private String fInfo;
    private char[] fTriggers;
    private int fTrigger;

    public CompletionProposal(String replacementString, int offset, int length, int cursor,
            Image image, String displayString, String info) {
        fReplacementString = replacementString;
        fOffset = offset;
        fLength = length;
        fCursor = cursor;
        fImage = image;
        fDisplayString = displayString;
        fInfo = info;
    }

    public void apply(IDocument document) {
        apply(document, (char)0, fOffset + fLength);
    }

    /**
     * The text typed since the proposals were computed, up to offset, is replaced too.
     */
    public void apply(IDocument document, char trigger, int offset) {
        String text = fReplacementString;
        fTrigger = 0;
        if (trigger != 0) {
            text = text + trigger;
            fTrigger = 1;
        }
        try {
            document.replace(fOffset, Math.max(offset, fOffset + fLength) - fOffset, text);
        } catch (BadLocationException e) {
            // the document changed under the proposal
        }
    }

    public Point getSelection(IDocument document) {
        return new Point(fOffset + fCursor + fTrigger, 0);
    }

    /**
     * Valid while what was typed from the proposal's offset to the caret starts its replacement,
     * ignoring case; an element's replacement may be typed without its '<'.
     */
    public boolean isValidFor(IDocument document, int offset) {
        if (offset < fOffset) {
            return false;
        }
        try {
            String typed = document.get(fOffset, offset - fOffset);
            return fReplacementString.regionMatches(true, 0, typed, 0, typed.length())
                    || (fReplacementString.startsWith("<") && fReplacementString.regionMatches(true, 1, typed, 0, typed.length())); //$NON-NLS-1$
        } catch (BadLocationException e) {
            return false;
        }
    }

    public char[] getTriggerCharacters() {
        return fTriggers;
    }

    public void setTriggerCharacters(char[] triggers) {
        fTriggers = triggers;
    }

    public int getContextInformationPosition() {
        return -1;
    }

    public String getAdditionalProposalInfo() {
        return fInfo;
    }

    public String getDisplayString() {
        return fDisplayString;
    }

    public Image getImage() {
        return fImage;
    }

    public IContextInformation getContextInformation() {
        return null;
    }

    public String getReplacementString() {
        return fReplacementString;
    }

    public int getOffset() {
        return fOffset;
    }

    public void setOffset(int offset) {
        fOffset = offset;
    }

    public int getLength() {
        return fLength;
    }
}
