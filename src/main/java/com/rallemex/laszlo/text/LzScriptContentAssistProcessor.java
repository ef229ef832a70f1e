/*
 * Extends JS content assist for script in Laszlo documents. When templates are being computed,
 * proposals with relevance 2048 are rewrapped as LzScriptCompletionProposal so they carry the XML
 * model and can add includes. When the JS side finds nothing, class names from LzUnitManager
 * matching the typed prefix are offered instead. Each class proposal gets an LzAutoImport for its
 * source path.
 */
package com.rallemex.laszlo.text;

import com.rallemex.js.internal.text.JSCompletionCollector;
import com.rallemex.js.internal.text.JSCompletionProposal;
import com.rallemex.js.internal.text.JSContentAssistProcessor;
import com.rallemex.js.internal.text.Partitioner;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.internal.XMLImages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

public class LzScriptContentAssistProcessor extends JSContentAssistProcessor {

	private XMLModel fModel;

	public LzScriptContentAssistProcessor(ILexerContext context, XMLModel model,
			Partitioner partitioner) {
		super(context, partitioner);
		
		this.fModel = model;
	}
	
	/* (non-Javadoc)
	 * @see com.rallemex.js.internal.text.JSContentAssistProcessor#determineProposals()
	 */
	protected ICompletionProposal[] determineProposals() {
		ICompletionProposal[] props = super.determineProposals();
		if (computeTemplate) {
			// No JS proposals means the class proposals are returned, which may be null.
			if (null == props || 0 == props.length) {
				return getClassProposals();
			}
			for (int i = 0; i < props.length; i++) {
				ICompletionProposal prop = props[i];
				if (prop instanceof JSCompletionProposal) {
					JSCompletionProposal p = (JSCompletionProposal) prop;
					// 2048 is the relevance addClasses gives its own class proposals.
					if (2048 == p.getRelevance()) {
						props[i] = new LzScriptCompletionProposal(p, fModel);
					}
				}
			}
		}
		return props;
	}

	protected ICompletionProposal[] getClassProposals() {
		// A model without a path yields nothing, since addClasses needs that path's OS string and
		// findClasses is queried with it.
		if (null == fModel.getPath()) return null;
		String word = extractPrefix(fViewer, fOffset);
		// An empty prefix offers no classes.
		if (null != word && 0 < word.length()) {
			List list = new ArrayList();
			
			char[] prefix = word.toCharArray();
			LzUnitManager manager = LzUnitManager.getDefault();

			// Classes found without a path and those found for the model's path are appended to
			// one list, with no de-duplication.
			Map classes = manager.findClasses(null);
			if (classes.size() > 0) addClasses(classes, list, prefix);
			
			classes = manager.findClasses(fModel.getPath());
			if (classes.size() > 0) addClasses(classes, list, prefix);
			
			if (list.size() > 0) {
				ICompletionProposal[] proposals = new ICompletionProposal[list.size()];
				list.toArray(proposals);
				return proposals;
			}
		}
		
		return null;
	}
	
	protected void addClasses(Map classes, List list, char[] prefix) {
		Image image = XMLImages.get("_mime.tag.gif");
		
		// The replacement covers the typed prefix plus any selection, e.g. offset 50, prefix "Lz"
		// and a 3-character selection give offset 48, length 5.
		int replacementOffset = fOffset - prefix.length;
		int replacementLength = prefix.length + fSelLength;
		
		LzScriptCompletionProposal proposal;
		
		String selfPath = fModel.getPath().toOSString();
		for (Iterator it = classes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String className = (String) entry.getKey();
			if (!StringUtils.startsWith(className, prefix, false)) continue;
			Object value = entry.getValue();
			if (value instanceof String) {
				String path = (String) value;
				// A class whose source is this very file is not offered, and the display string is
				// the class name followed by its path.
				if (selfPath.equals(path)) continue;
				proposal = new LzScriptCompletionProposal(
						className,
						replacementOffset,
						replacementLength,
						image,
						new StringBuffer().append(className).append(" ").append(path).toString(),
						2048
				);
				proposal.setModel(fModel);
				proposal.setTriggerCharacters(JSCompletionCollector.TYPE_TRIGGERS);
				proposal.setAutoImport(new LzAutoImport(fModel, path));
				list.add(proposal);
			} else 
			if (value instanceof String[]) {
				// A class with several sources gets one proposal per source, each with its own
				// auto-import.
				String[] sources = (String[]) value;
				for (int i = 0; i < sources.length; i++) {
					String path = sources[i];
					if (selfPath.equals(path)) continue;
					proposal = new LzScriptCompletionProposal(
							className,
							replacementOffset,
							replacementLength,
							image,
							new StringBuffer().append(className).append(" ").append(path).toString(),
							2048
					);
					proposal.setModel(fModel);
					proposal.setTriggerCharacters(JSCompletionCollector.TYPE_TRIGGERS);
					proposal.setAutoImport(new LzAutoImport(fModel, path));
					list.add(proposal);
				}
			}
		}
	}

}
