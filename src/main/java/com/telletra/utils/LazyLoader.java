/*
 * Downloads images on a single background thread and caches them by URL. enqueue adds a request
 * and starts the worker if none is running. run takes requests in order, stores each decoded
 * bitmap in the table and hands it to the request's listener. The worker exits when the queue is
 * empty, and the next enqueue starts a new one. getItem reads the cache, and reset drops pending
 * requests.
 */
package com.telletra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Hashtable;
import java.util.Vector;

public class LazyLoader implements Runnable {
	private final String TAG = "LazyLoader";	
	/**
	 * Created on the first enqueue; run locks on it while taking the head.
	 */
	private Vector<LazyItem> queue;
	private Thread thread;
	/**
	 * Holds every bitmap loaded so far, keyed by URL; nothing in this class removes entries.
	 */
	private Hashtable<String, Bitmap> table;

	// constructor
	public LazyLoader() {
		table = new Hashtable<String, Bitmap>();
	}

	// enqueue
	public void enqueue(LazyListener owner, String url) {

		if (url == null) {
			return;
		}

		Log.i(TAG, "Enqueuing: " + url);

		boolean toEnqueue = true;

		if (queue == null) {
			queue = new Vector<LazyItem>();
		} else {
			synchronized (queue) {
				// A URL is skipped only if it is still waiting; a URL already cached or already
				// taken by the worker is queued again.
				for (int i = 0; i < queue.size(); i++) {
					LazyItem item = queue.get(i);
					if ((item != null) && (url.equals(item.url))) {
						toEnqueue = false;
					}
				}
			}
		}

		if (toEnqueue) {
			queue.addElement(new LazyItem(owner, url));
		}

		// start the loader thread if it is not running
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	// run
	@Override
	public void run() {
		while (true) {
			Log.i(TAG, "Looping in LazyLoader...");
			LazyItem item = null;
			synchronized (queue) {
				if (queue.size() > 0) {
					item = queue.elementAt(0);
					queue.removeElementAt(0);
				} else {
					Log.i(TAG, "Looping out of LazyLoader...");
					// Clearing thread lets the next enqueue start a fresh worker.
					thread = null;
					return;
				}
			}

			Log.i(TAG, "Item: " + item);
			if (item != null) {
				Bitmap bmp = loadBitmap(item.url);
				// A failed load is dropped without caching or notifying, so a later enqueue tries
				// the URL again.
				if (bmp != null) {
					Log.i(TAG, "Image loaded..." + item.url);
					if (table == null) {
						table = new Hashtable<String, Bitmap>();
					}
					synchronized (table) {
						table.put(item.url, bmp);
					}
					if (item.listener != null) {
						Log.i(TAG, "Owner updated...");
						LazyListener listener = item.listener;
						// The listener is called on the loader thread, not the UI thread.
						listener.lazyLoaded(item.url, bmp);
					}
				}
			}
		}
	}

	// loadBitmap
	public Bitmap loadBitmap(String url) {
		Bitmap bm = null;
		byte[] res = null;

		// If the download gives no bytes, res stays null, the decode line throws, and the catch
		// leaves bm null.
		res = Utils.getDownload(url);
		try {
			bm = BitmapFactory.decodeByteArray(res, 0, res.length);
			if (bm != null) {
				Log.i(TAG, "loadBitmap: width: " + bm.getWidth() + " bitmap: "
						+ bm.getHeight());
			} else {
				Log.i(TAG, "No bitmap!");
			}
		} catch (Exception e) {
			Log.i(TAG, "loadBitmap exception!");
		}

		return bm;
	}

	// getItem
	public Bitmap getItem(String url) {
		if (table == null) {
			return null;
		}
		return table.get(url);
	}

	// stop
	public void stop() {
		if ((thread != null) && (thread.isAlive())) {
			thread.interrupt();
		}
	}

	// reset
	public void reset() {
		stop();
		if (queue != null) {
			// Drops requests not yet taken; bitmaps already cached stay in the table.
			queue.removeAllElements();
		}
	}

	// ====================================================//
	// LazyItem class
	// =====================================================//
	public class LazyItem {
		public String url;
		public LazyListener listener;

		public LazyItem(LazyListener l, String u) {
			url = u;
			listener = l;
		}

		@Override
		public String toString() {
			return "url:" + url + ", listener:" + listener;
		}
	}

	// ====================================================//
	// LazyListener interface
	// =====================================================//
	public interface LazyListener {
		public void lazyLoaded(String url, Bitmap bmp);
	}
}
