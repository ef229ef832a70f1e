/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.js.internal.text;

import com.rallemex.js.internal.text.hover.JSTextHover;
import com.rallemex.js.model.ICompletionRequestor;
import com.rallemex.js.model.ISlot;
import com.rallemex.js.model.JSFunction;
import com.rallemex.js.model.JSObject;
import com.rallemex.js.model.NativeFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Turns the slots a completion engine offers into proposals: one per name that starts with the
 * prefix (ignoring case), the first offer of a name winning, classes first.
 */
public class JSCompletionCollector implements ICompletionRequestor {

    public static final char[] TYPE_TRIGGERS = { '.', '(' };

    private int fOffset;
    private int fLength;
    private String fPrefix = ""; //$NON-NLS-1$
    private Map fVisited = new IdentityHashMap();
    private Set fNames = new HashSet();
    private List fProposals = new ArrayList();

    /**
     * @param offset the caret offset
     * @param length the length of the selection at the caret
     */
    public JSCompletionCollector(int offset, int length) {
        fOffset = offset;
        fLength = length;
    }

    public void setPrefix(String prefix) {
        fPrefix = prefix;
    }

    public boolean accept(JSObject object) {
        return fVisited.put(object, object) == null;
    }

    public void accept(JSObject owner, String name, ISlot slot) {
        if (!name.regionMatches(true, 0, fPrefix, 0, fPrefix.length()) || !fNames.add(name)) {
            return;
        }
        JSObject object = slot.getObject();
        boolean isClass = object instanceof JSFunction && !(object instanceof NativeFunction);
        String replacement = object instanceof NativeFunction ? name + "()" : name; //$NON-NLS-1$
        JSCompletionProposal proposal = new JSCompletionProposal(replacement, fOffset - fPrefix.length(),
                fPrefix.length() + fLength, null, JSTextHover.getHeader(name, slot), isClass ? 2048 : 1);
        if (isClass) {
            proposal.setTriggerCharacters(TYPE_TRIGGERS);
        }
        fProposals.add(proposal);
    }

    /**
     * The proposals, by relevance and then by name.
     */
    public ICompletionProposal[] getCompletionProposals() {
        JSCompletionProposal[] proposals = new JSCompletionProposal[fProposals.size()];
        fProposals.toArray(proposals);
        Arrays.sort(proposals, new Comparator() {
            public int compare(Object o1, Object o2) {
                JSCompletionProposal p1 = (JSCompletionProposal)o1;
                JSCompletionProposal p2 = (JSCompletionProposal)o2;
                if (p1.getRelevance() != p2.getRelevance()) {
                    return p2.getRelevance() - p1.getRelevance();
                }
                return p1.getDisplayString().compareToIgnoreCase(p2.getDisplayString());
            }
        });
        return proposals;
    }
}
