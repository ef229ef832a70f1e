/*
 * Serves the LZX namespace from one cached LzDocument, built over the schema grammar of the
 * document the base manager returns, and passes every other namespace to the base manager.
 */
package com.rallemex.laszlo.grammars;

import com.rallemex.laszlo.model.LzConstants;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.GrammarManager;
import com.rallemex.xml.grammars.xsd.XSDDocument;

public class LZXGrammarManager extends GrammarManager {

	private LzDocument fDocument;

	public LZXGrammarManager(XMLModel model) {
		super(model);
	}

	/* (non-Javadoc)
	 * @see com.rallemex.xml.grammars.GrammarManager#getCMDocument(java.lang.String)
	 */
	public CMDocument getCMDocument(String namespace) {
		if (LzConstants.NS_LZX.equals(namespace)) {
			// Built only once; if the base manager gives no XSD document, nothing is cached, null
			// is returned and the next call tries again.
			if (fDocument == null) {
				CMDocument document = super.getCMDocument(namespace);
				if (document instanceof XSDDocument) {
					fDocument = new LzDocument(getModel(),
							((XSDDocument) document).getGrammar());
				}
			}
			return fDocument;
		}
		return super.getCMDocument(namespace);
	}

	/* (non-Javadoc)
	 * @see com.rallemex.xml.grammars.GrammarManager#clear()
	 */
	public void clear() {
		if (fDocument != null) {
			fDocument.clear();
		}
	}
}
