/*
 * A completion proposal that, after the normal XML insertion, applies its auto-import edit. It
 * then shifts its own offset by however much the document grew.
 */
package com.rallemex.laszlo.text;

import com.rallemex.ui.text.IAutoImport;
import com.rallemex.util.Debug;
import com.rallemex.xml.internal.text.XMLCompletionProposal;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

/**
 * LZX completion proposal.
 */
public class LZXCompletionProposal extends XMLCompletionProposal {

	private IAutoImport fAutoImport;
	
	
	public LZXCompletionProposal(int offset, int length,
			int replacementLength, String replacementString,
			String displayString, Image image) {
		super(offset, length, replacementLength, replacementString, displayString, image);
	}

	public LZXCompletionProposal(int offset, int length,
			String displayString, Image image, boolean hasCustom, String description) {
		super(offset, length, displayString, image, hasCustom, description);
	}

	/*
	 * @see ICompletionProposalExtension#apply(IDocument, char, int)
	 */
	public void apply(final IDocument document, char trigger, int offset) {
		super.apply(document, trigger, offset);
		
		if(fAutoImport != null) {
			try {
				TextEdit edit = fAutoImport.prepare(document);
				
				if(edit != null) {
					// The length is taken before the edit, so the growth can be added to the
					// offset. For example, an include of 40 chars inserted earlier in the document
					// moves the offset by 40.
					final int length = document.getLength();
					edit.apply(document, TextEdit.UPDATE_REGIONS);
					setOffset(getOffset() + document.getLength() - length);
				}
			}
			catch(MalformedTreeException exception) {
				// Failures of the import edit are only logged, and the completion text already
				// inserted stays.
				Debug.debug(exception);
			} 
			catch(BadLocationException exception) {
				Debug.debug(exception);
			}
		}
	}

	/**
	 * Set auto import.
	 */
	public void setAutoImport(IAutoImport autoImport) {
		fAutoImport = autoImport;
	}
	
}
