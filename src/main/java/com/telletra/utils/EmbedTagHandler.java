/*
 * A SAX handler that acts on every element whose local name is embed, in any letter case. For each
 * one it builds a VideoPlayData from the src, width and height attributes and passes it at once to
 * the listener as completed.
 */
package com.telletra.utils;

import com.telletra.data.VideoPlayData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Takes over the rest of an HTML parse and reports each embed element's video to the listener.
 */
public class EmbedTagHandler extends DefaultHandler {
	private NetworkEventListener listener;
	
	public EmbedTagHandler(NetworkEventListener l){
		listener = l;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		if (localName.equalsIgnoreCase("embed")){
			VideoPlayData data = new VideoPlayData();
			// Attributes.getValue gives null for a missing attribute, and that null is passed on
			// as is.
			data.video_src = attributes.getValue("src");
			data.video_width = attributes.getValue("width");
			data.video_height = attributes.getValue("height");
			listener.dataHandled(data, NetworkEventListener.status_completed);
		}
	}
}
