/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.internal.text;

import com.rallemex.as.internal.compiler.parser.BufferedScanner;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.js.model.ILexerProvider;
import com.rallemex.js.parser.CompletionEngine;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Script completion: runs the completion engine over the script that the lexer context finds at
 * the caret.
 */
public class JSContentAssistProcessor implements IContentAssistProcessor {

    protected ITextViewer fViewer;
    protected int fOffset;
    protected int fSelLength;
    /** True when the caret is at the start of an expression (no '.' before the name). */
    protected boolean computeTemplate;

    private ILexerContext fContext;

    public JSContentAssistProcessor(ILexerContext context, Partitioner partitioner) {
        fContext = context;
    }

    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
        reset(viewer, offset);
        return determineProposals();
    }

    public void reset(ITextViewer viewer, int offset) {
        fViewer = viewer;
        fOffset = offset;
        fSelLength = viewer.getSelectedRange().y;
        computeTemplate = false;
    }

    protected ICompletionProposal[] determineProposals() {
        String prefix = extractPrefix(fViewer, fOffset);
        int start = fOffset - prefix.length();
        try {
            computeTemplate = start == 0 || fViewer.getDocument().getChar(start - 1) != '.';
        } catch (BadLocationException e) {
            computeTemplate = false;
        }
        ILexerProvider provider = fContext == null ? null : fContext.getLexerProvider(fOffset);
        BufferedScanner lexer = provider == null ? null : provider.getLexer();
        if (lexer == null) {
            return null;
        }
        JSCompletionCollector collector = new JSCompletionCollector(fOffset, fSelLength);
        CompletionEngine engine = new CompletionEngine(provider);
        engine.setLexer(lexer);
        engine.codeComplete(collector, fOffset);
        return collector.getCompletionProposals();
    }

    /**
     * The identifier characters before offset.
     */
    protected String extractPrefix(ITextViewer viewer, int offset) {
        IDocument document = viewer.getDocument();
        int start = offset;
        try {
            while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1))) {
                start--;
            }
            return document.get(start, offset - start);
        } catch (BadLocationException e) {
            return ""; //$NON-NLS-1$
        }
    }

    public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
        return null;
    }

    public char[] getCompletionProposalAutoActivationCharacters() {
        return new char[] { '.' };
    }

    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }
}
