/*
 * Pulls plain text out of DOM elements. getValue finds the first matching descendant by tag name
 * and hands it to getElementValue, which returns that node's first direct text child.
 */
package com.quateria.app.datacontrollers;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads text values out of a parsed XML (GPX) document.
 */
public class XMLParser {

	// Text of the first descendant element named str, or "" when there is none.
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		return this.getElementValue(n.item(0));
	}

	// Returns only the first direct text child. For example <name>Peak</name> gives "Peak", while
	// <name/>, a null node, or a node whose text is all inside CDATA or nested elements gives "".
	public final String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				// Siblings are walked in document order, and comment or processing-instruction
				// children ahead of the text are passed over until a TEXT_NODE appears.
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
}
