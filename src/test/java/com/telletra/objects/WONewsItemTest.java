/*
 * Parses a hand-written item element with the JDK DOM parser and checks that copyXML fills each
 * WONewsItem field from it. It also checks that getHash gives a 40-character string that changes
 * with the item's type.
 */
package com.telletra.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class WONewsItemTest {
	@Test
	public void copyXMLReadsEveryField() throws Exception {
		String xml = "<item><title>Title</title><content:encoded><![CDATA[<p>Body</p>]]></content:encoded>"
				+ "<author>Ann</author><pubDate>Today</pubDate><media:thumbnail url=\"http://t/1.png\"/>"
				+ "<enclosure url=\"http://e/2.png\"/><other>x</other></item>";
		// The default factory is not namespace aware, so prefixed names such as content:encoded
		// parse as plain names without any declaration.
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		WONewsItem item = new WONewsItem();
		assertTrue(item.copyXML(node));
		assertEquals("Title", item.title);
		// The CDATA body is kept as raw HTML, not reduced to text.
		assertEquals("<p>Body</p>", item.content);
		assertEquals("Ann", item.author);
		assertEquals("Today", item.date);
		assertEquals("http://t/1.png", item.thumb);
		// The enclosure url goes to image and the media:thumbnail url to thumb; the unknown other
		// element does not stop the copy.
		assertEquals("http://e/2.png", item.image);
	}

	@Test
	public void hashChangesWithTheTab() {
		WONewsItem item = new WONewsItem();
		item.title = "Same";
		String first = item.getHash();
		assertEquals(40, first.length());
		item.type = 1;
		assertNotEquals(first, item.getHash());
	}
}
