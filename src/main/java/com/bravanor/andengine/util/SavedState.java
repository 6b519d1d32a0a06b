package com.bravanor.andengine.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * One saved game as read from its slot. Text that does not parse gives a state in error, which
 * still keeps the text.
 */
public class SavedState {

	private final String xml;
	private Document doc;

	public SavedState(String xml) {
		this.xml = xml;
		try {
			doc = XMLUtil.toDocument(xml);
		} catch (Exception e) {
			doc = null;
		}
	}

	/**
	 * The document element, e.g. <State>; throws when the state is in error.
	 */
	public Node getRoot() {
		return doc.getDocumentElement();
	}

	public String getXML() {
		return xml;
	}

	public boolean isError() {
		return doc == null;
	}
}
