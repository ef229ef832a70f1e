/*
 * Extends XML completion for LZX files. When plain XML gives no element proposals, it proposes
 * classes from LzUnitManager, both global ones and those for the current file. Each class proposal
 * carries an LzAutoImport that adds an include for the file defining the class. Attribute values
 * follow separate paths: "extends" reuses the class proposals in structured form, event attributes
 * get script completion through the lexer context from setContext, and other attributes fall back
 * to XML proposals.
 */
package com.rallemex.laszlo.text;

import com.rallemex.as.internal.compiler.parser.BufferedScanner;
import com.rallemex.js.internal.text.JSCompletionCollector;
import com.rallemex.js.model.ILexerContext;
import com.rallemex.js.model.ILexerProvider;
import com.rallemex.js.parser.CompletionEngine;
import com.rallemex.laszlo.model.LzHelper;
import com.rallemex.laszlo.model.LzUnitManager;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.internal.XMLImages;
import com.rallemex.xml.internal.text.XMLCompletionProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * LZX completion proposal computer.
 */
public class LZXCompletionProcessor extends XMLCompletionProcessor {
	
	/**
	 * Stays null unless setContext is called. In that case event attributes get ordinary XML value
	 * proposals.
	 */
	private ILexerContext fContext;
	
	/**
	 * Constructor.
	 */
	public LZXCompletionProcessor(XMLModel model) {
		super(model);
	}

	
	/**
	 * Sets the lexer context.
	 */
	public void setContext(ILexerContext context) {
		fContext = context;
	}
	
	/*
	 * @see XMLCompletionProcessor#getElementProposals(char[], boolean)
	 */
	protected ICompletionProposal[] getElementProposals(char[] word,
			boolean structured) {
		// First, try the xml element proposals.
		ICompletionProposal[] xmlProposals = null;
		// Structured mode, used for attribute values, never asks for XML element names.
		if(!structured) {
			xmlProposals = super.getElementProposals(word, structured);
		}
		
		// Classes are looked up only when there is a typed prefix, the model has a path, and the
		// caret node is not the top element.
		if((xmlProposals == null || xmlProposals.length == 0)
			&& word != null && word.length > 0 && fModel.getPath() != null && !isTopElement()) {
			List list = new ArrayList();
			
			LzUnitManager manager = LzUnitManager.getDefault();
			
			// A null key asks for classes visible everywhere, and the model path asks for those
			// local to this file. Both results go into one list.
			Map global = manager.findClasses(null);
			if(global.size() > 0) {
				addClasses(global, list, word, structured);
			}
			
			Map local = manager.findClasses(fModel.getPath());
			if(local.size() > 0) {
				addClasses(local, list, word, structured);
			}
			
			if(list.size() > 0) {
				ICompletionProposal[] proposals = new ICompletionProposal[list.size()];
				list.toArray(proposals);
				return proposals;
			}
		}
		
		// Reached when XML proposals exist or no class matched. The result may be null or empty.
		return xmlProposals;
	}
	
	/**
	 * The node is top-level when it has no parent or its parent is not an element (type 1). With
	 * no node at the caret the answer is false.
	 */
	protected boolean isTopElement() {
		if(fPositionInfo.node != null) {
			XMLNode parent = fPositionInfo.node.getParent();
			return parent == null || parent.getNodeType() != 1;
		}
		return false;
	}
	
	protected void addClasses(Map classes, List list, char[] word, boolean withAttr) {
		Image tagImage = XMLImages.get("_mime.tag.gif");
		
		// The replaced region covers the typed prefix plus any selection. For example, fOffset 10,
		// word "vi" and fLength 0 give offset 8 and length 2. If the char at 7 is '<', it becomes
		// offset 7 and length 3, so the '<' is replaced too.
		int offset = fOffset - word.length;
		int length = word.length + fLength;
		
		if(offset > 0 && getCharAt(offset - 1) == '<') {
			offset--;
			length++;
		}
		
		// Compared with each class URL so that classes defined in the file being edited are not
		// proposed.
		String current = fModel.getPath().toOSString();
		
		Set entrySet = classes.entrySet();
		for(Iterator iter = entrySet.iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iter.next();
			String name = (String)entry.getKey();
			
			if(StringUtils.startsWith(name, word, false)) {
				Object value = entry.getValue();
				
				// A String value names one defining file; a String[] names several, and each gets
				// its own proposal.
				if(value instanceof String) {
					String url = (String)value;
					
					if(!current.equals(url)) {
						LZXCompletionProposal proposal;
						
						// Structured proposals replace with the bare class name, with the cursor
						// placed after it. Others use the display-string constructor and the
						// element trigger characters.
						if(withAttr) {
							StringBuffer buffer = new StringBuffer();
							buffer.append(name).append(" ").append(url);
							String displayString = buffer.toString();
							
							proposal = new LZXCompletionProposal(offset, length, name.length(), name, displayString, tagImage);
						}
						else {
							StringBuffer buffer = new StringBuffer();
							buffer.append(name).append(" ").append(url);
							String displayString = buffer.toString();
							
							proposal = new LZXCompletionProposal(offset, length, displayString, tagImage, false, null);
							proposal.setTriggerCharacters(ELEM_TRIGGER);
						}
						
						// Applying the proposal also runs this import, which adds an include for
						// the class's file.
						proposal.setAutoImport(new LzAutoImport(fModel, url));
						list.add(proposal);
					}
				}
				else if(value instanceof String[]) {
					String[] urls = (String[])value;
					
					for(int i = 0; i < urls.length; i++) {
						String url = urls[i];
						
						if(!current.equals(url)) {
							LZXCompletionProposal proposal;
							
							if(withAttr) {
								StringBuffer buffer = new StringBuffer();
								buffer.append(name).append(" ").append(url);
								String displayString = buffer.toString();
								
								proposal = new LZXCompletionProposal(offset, length, name.length(), name, displayString, tagImage);
							}
							else {
								StringBuffer buffer = new StringBuffer();
								buffer.append(name).append(" ").append(url);
								String displayString = buffer.toString();
								
								proposal = new LZXCompletionProposal(offset, length, displayString, tagImage, false, null);
								proposal.setTriggerCharacters(ELEM_TRIGGER);
							}
							
							proposal.setAutoImport(new LzAutoImport(fModel, url));
							list.add(proposal);
						}
					}
				}
				
			}
		}
	}
	
	/*
	 * @see XMLCompletionProcessor#getAttributeValueProposals(char[])
	 */
	protected ICompletionProposal[] getAttributeValueProposals(char[] word) {
		// With no attribute at the caret, there is nothing to complete.
		if(fAttr == null) {
			return EMPTY_PROPOSALS;
		}
			
		ICompletionProposal[] proposals = EMPTY_PROPOSALS;
		
		// An extends value names a class, so the structured class proposals are used.
		if("extends".equals(fAttr.getLocalName())) {
			proposals = getElementProposals(word, true);
		}
		else if(fContext != null){
			// Script completion runs a CompletionEngine over the lexer for this offset and returns
			// its result directly. If the provider or lexer is missing, the result stays empty
			// with no XML fallback.
			if(LzHelper.isEventAttribute(fAttr, fOffset)) {
				ILexerProvider provider = fContext.getLexerProvider(fOffset);
				
				if(provider != null) {
					BufferedScanner lexer = provider.getLexer();
					
					if(lexer != null) {
						JSCompletionCollector requestor = new JSCompletionCollector(fOffset, fLength);
						CompletionEngine engine = new CompletionEngine(provider);
						engine.setLexer(lexer);
						engine.codeComplete(requestor, fOffset);
						return requestor.getCompletionProposals();
					}
				}
			}
			else {
				proposals = super.getAttributeValueProposals(word);
			}
		}
		else {
			proposals = super.getAttributeValueProposals(word);
		}
		
		return proposals;
	}

}
