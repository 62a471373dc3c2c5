/*
 * Loads one news tab in the background: it downloads the tab's feed URL, parses it as an RSS
 * document, and replaces that tab's item list in the shared WrestlingOnline.mTabs list, found by
 * the index given at construction. The AsyncTask runs onPreExecute, then doInBackground, then
 * onPostExecute or onCancelled. So the tab's loading flag is set before the fetch and cleared at
 * the end, and the callback hears newsStarted first and then newsLoaded, newsErrored or
 * newsCancelled. After a successful parse, calculateReads counts through WOReadStatus rows how
 * many of the new items are read.
 */
package com.telletra.models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telletra.WrestlingOnline;
import com.telletra.objects.WONewsItem;
import com.telletra.objects.WOReadStatus;
import com.telletra.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NewsLoader class
 *
 */
public class NewsLoader extends AsyncTask<Void, String, Boolean> {
	private static final String TAG = "NewsLoader";
	public Context mContext;
	public NewsLoaderCallback mCallback;
	/**
	 * Message passed to newsErrored; it stays null when the download itself returns nothing.
	 */
	public String mError;
	/**
	 * Position in mTabs of the tab this task fills; each parsed item is tagged with it as its
	 * type.
	 */
	public int mIndex;

	/**
	 * Constructor
	 */
	public NewsLoader(Context context, NewsLoaderCallback callback, int idx) {
		mContext = context;
		mCallback = callback;
		mError = null;
		mIndex = idx;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the fetch starts, so the tab shows as loading before
		// doInBackground reads its URL.
		WrestlingOnline.mTabs.get(mIndex).loading = true;
		if (mCallback != null) {
			mCallback.newsStarted();
		}
	}

	protected void onPostExecute(Boolean result) {
		WrestlingOnline.mTabs.get(mIndex).loading = false;
		// A null result is treated like false, so anything but an explicit true reports an error.
		if ((result != null) && (result)) {
			if (mCallback != null) {
				mCallback.newsLoaded();
			}
		} else {
			if (mCallback != null) {
				mCallback.newsErrored(mError);
			}
		}
	}

	/**
	 * doInBackground - do background get and parse data
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean ret = false;
		
		try {
			String url = WrestlingOnline.mTabs.get(mIndex).url;
			Log.i("loading data ...", url);
			byte[] data = Utils.getUrl(url);
			
			// A failed download leaves mError null, so newsErrored then receives null.
			if(data == null) {
				return false;
			}
			
			Log.i(TAG, "parsing data...");
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse external entities where the parser supports it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				Log.i(TAG, "XML features not supported: " + e.toString());
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(bis, null);
			Element root = doc.getDocumentElement();
			String rootName = null;
			NodeList rootChildren = root.getChildNodes();
			int rootLen = rootChildren.getLength();
			Log.i(TAG, "Root: " + rootLen);
			rootName = root.getNodeName();
			
			// A root other than rss fails the load, and the tab keeps its previous items.
			if(!rootName.equals("rss")) {
				String errorMsg = "Incorrect response for server!!";
				Log.d(TAG, errorMsg);
				mError = errorMsg;
				return false;
			}			
			
			List<WONewsItem> items = new ArrayList<WONewsItem>();
			
			for(int j = 0; j <= rootLen; j++) {		
				Node rootNode = rootChildren.item(j);
				
				if((rootNode == null) || (rootNode.getNodeType() != Node.ELEMENT_NODE)) {
					continue;
				}
				
				String nodeName = rootNode.getNodeName();
				
				// Every element child of the root must be channel; the first other element fails
				// the whole load before any items are stored, while text and comment nodes are
				// skipped by the check above.
				if(nodeName.equals("channel")) {
					NodeList channelChildren = rootNode.getChildNodes();
					for(int k = 0; k < channelChildren.getLength(); k++) {
						Node subNode = channelChildren.item(k);
						if(subNode.getNodeType() == Node.ELEMENT_NODE) {
							try {
								String subNodeName = subNode.getNodeName();
								if(subNodeName.equals("item")) {
									WONewsItem item = new WONewsItem();
									// An item that is not copied is left out, and an exception
									// here is logged before the loop moves on, so one bad item
									// does not fail the feed.
									if(item.copyXML(subNode)) {										
										item.type = mIndex;
										items.add(item);										
									}
								}				
							} catch(Exception e) {
								Log.e(TAG, "Exception: " + e.toString());
							}							
						}						
					}
					
				}  else {				
					String errorMsg = "Incorrect data for server!!";
					Log.d(TAG, errorMsg);
					mError = errorMsg;
					return false;					
				}							
			}
			
			// The new list replaces the old one only after the whole document has parsed, and
			// reads are recounted for it right after.
			WrestlingOnline.mTabs.get(mIndex).items = items;
			calculateReads(mIndex);			
			ret = true;
			
		} catch (Exception e) {
			Log.i(TAG, "parse Error: " + e.toString());
			// Any network or parse exception ends here with a generic message and a false result.
			mError = "Incorrect response for server!!";
		}
		
		return ret;
	}

	/**
	 * onCancelled
	 */
	@Override
	protected void onCancelled() {
		// Cancelling also clears the loading flag, since a cancelled AsyncTask does not run
		// onPostExecute.
		WrestlingOnline.mTabs.get(mIndex).loading = false;
		if (mCallback != null) {
			mCallback.newsCancelled();
		}
	}
	
	/**
	 * Counts how many items of the tab at idx have a read_status row with status 1, and stores the
	 * count in the tab's reads field. Each item's hash is looked up with its own query, and items
	 * without a row count as unread. For example, three items whose rows hold status 1, status 0
	 * and no row give reads = 1.
	 */
	public static void calculateReads(final int idx) {
		List<WONewsItem> items = WrestlingOnline.mTabs.get(idx).items;
		// A tab that was never loaded has no list and keeps its current reads value.
		if(items == null)
			return;
		int cnt = 0;
		
		
		for(int i = 0; i < items.size(); i++) {
			WONewsItem item = items.get(i);			
			String hash = item.getHash();
			WOReadStatus rstatus = new WOReadStatus();
			if(rstatus.get(hash)) {
				if(rstatus.status == 1) {
					cnt++;
				}
			}
		}
		
		WrestlingOnline.mTabs.get(idx).reads = cnt;
	}
}
