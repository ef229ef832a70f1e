/*
 * Stand-in for the maker's framework, which can't be had: a small working replacement that gives
 * the LZX plug-in the members it calls.
 */
package com.rallemex.mime.text;

import com.rallemex.ui.text.TextTools;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

/**
 * Text tools of XML documents with embedded script.
 */
public class MIMETextTools extends TextTools {

    public MIMETextTools(IPreferenceStore preferenceStore) {
        super(preferenceStore);
    }

    protected IPartitionTokenScanner createPartitionScanner(String contextType) {
        return new MIMEPartitionScanner(contextType);
    }

    /**
     * A partitioner over the MIME partition types. Script code is an open partition: at its end,
     * before the end tag that closes it, the offset still belongs to the script.
     */
    protected IDocumentPartitioner createDocumentPartitioner(String contentType) {
        return new FastPartitioner(createPartitionScanner(contentType), MIMEPartitions.TYPES) {
            public ITypedRegion getPartition(int offset, boolean preferOpenPartitions) {
                if (preferOpenPartitions && offset > 0) {
                    ITypedRegion before = getPartition(offset - 1);
                    if (MIMEPartitions.isScript(before.getType())) {
                        return before;
                    }
                }
                return super.getPartition(offset, preferOpenPartitions);
            }

            public String getContentType(int offset, boolean preferOpenPartitions) {
                return getPartition(offset, preferOpenPartitions).getType();
            }
        };
    }
}
