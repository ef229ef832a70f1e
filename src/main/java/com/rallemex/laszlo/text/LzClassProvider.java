/*
 * Provides hover-style information for the XML editor. The subject is a zero-length region at the
 * caret. The information is the node found at that offset, or one of its children when the lookup
 * reports type 3 with a valid index. getInformation returns that object's string form.
 */
package com.rallemex.laszlo.text;

import com.rallemex.xml.PositionInfo;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.editors.XMLEditor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.IInformationProviderExtension;

public class LzClassProvider implements IInformationProvider, IInformationProviderExtension {

	private XMLEditor fEditor;

	public LzClassProvider(XMLEditor editor) {
		fEditor = editor;
	}
	
	/*
	 * @see IInformationProviderExtension#getInformation2(ITextViewer,IRegion)
	 */
	public Object getInformation2(ITextViewer textViewer, IRegion subject) {
		if(fEditor == null) {
			return null;
		}
		
		XMLModel model = fEditor.getModel();
		if(model == null) {
			return null;
		}
		
		PositionInfo info = new PositionInfo();
		XMLUtils.findNode(model, subject.getOffset(), info);
		// For type 3 the index selects a child of the found node. An index past the last child
		// leaves the node itself as the result.
		if(info.nodeType == 3) {
			int number = info.node.getChildrenCount();
			if(info.index < number) {
				return info.node.getChildren()[info.index];
			}
		}
		
		return info.node;
	}
	
	/*
	 * @see IInformationProvider#getInformation(ITextViewer,IRegion)
	 */
	public String getInformation(ITextViewer textViewer, IRegion subject) {
		// Returns the string form of the same object that getInformation2 returns.
		return getInformation2(textViewer, subject).toString();
	}

	/*
	 * @see IInformationProvider#getSubject(ITextViewer,int)
	 */
	public IRegion getSubject(ITextViewer textViewer, int offset) {
		// A subject exists only when a viewer and an editor are present; it has no length.
		if(textViewer != null && fEditor != null) {
			return new Region(offset, 0);
		}
		return null;
	}
	
}
