/*
 * Holds one RSS item parsed from a DOM node. copyXML fills the text fields from the item's child
 * elements, and getHash turns title, content, date and tab type into a SHA-1 key used to look up
 * the item's read status.
 */
package com.telletra.objects;

import android.util.Log;

import com.telletra.utils.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * WONewsItem class
 *
 */
public class WONewsItem {
	public static final String TAG = "WONewsItem";

	public String title;
	public String content;
	public String author;
	public String date;
	public String image;
	public String thumb;
	public int type;

	/**
	 * Constructor
	 * 
	 */
	public WONewsItem() {
		// Fields start empty, so a tag missing from the feed leaves an empty string rather than
		// null.
		title = "";
		content = "";
		author = "";
		date = "";
		image = "";
		thumb = "";
		type = 0;
	}	
	
	/**
	 * copyXML
	 */
	public boolean copyXML(Node node) {
		if(node == null) {
			return false;
		}
		
		boolean ret = false;
		try {		
			NodeList children = node.getChildNodes();
			for(int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if(child.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) child;
					String nodeName = child.getNodeName();
					// Names are matched with their prefix, as in content:encoded, because
					// getNodeName reports qualified names; if a tag appears twice, the later one
					// wins.
					if(nodeName.equals("content:encoded")) {
						//<content:encoded>
						content = getTextElement(child);
					} else if(nodeName.equals("media:thumbnail")) {
						//<media:thumbnail url="" />
						thumb = elem.getAttribute("url");
					} else if(nodeName.equals("enclosure")) {
						//<enclosure url="" />
						image = elem.getAttribute("url");
					} else if(nodeName.equals("author")) {
						//<author>
						author = getTextElement(child);
					} else if(nodeName.equals("pubDate")) {
						//<pubDate>
						date = getTextElement(child);
					} else if(nodeName.equals("title")) {
						//<title>
						title = getTextElement(child);
					}
				}
			}
					
			// True once every child has been visited, even when none of the known tags was found.
			ret = true;
		} catch (Exception e) {
			Log.i(TAG, "Exception: " + e.toString());
		}
		
		return ret;
	}

	/**
	 * getTextElement
	 */
	public String getTextElement(Node node) {
		String ret = "";

		NodeList elemChildren = node.getChildNodes();
		int elemLen = elemChildren.getLength();

		if (elemLen == 0) {
			return ret;
		}

		// Only the first child's value is returned, so text split across several child nodes keeps
		// just its first piece, and an element as first child yields null.
		Node nameElem = elemChildren.item(0);
		ret = nameElem.getNodeValue();		
		return ret;
	}

	/**
	 * getHash
	 */
	public String getHash() {
		// Author and images are not part of the key; for a tab index of 2, the text 2 is appended.
		String str = title + content + date + String.valueOf(type);
		String ret = Utils.getSHA1(str);
		return ret;
	}

}
