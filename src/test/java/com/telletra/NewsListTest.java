/*
 * Checks the Main screen's news list. This covers rows built from feed items with read rows in
 * gray, and failed loads that toast but keep the old rows. It also covers thumbnails, reload from
 * the menu and from pull-to-refresh, the mark-all-as-read dialog, per-tab feeds and unread counts
 * in the tab labels. Read status is seeded by inserting WOReadStatus rows with hashes from
 * NewsTest.hash before Main opens, so the first load already sees them.
 */
package com.telletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telletra.activities.Main;
import com.telletra.objects.WOReadStatus;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends NewsTest {
	/**
	 * Stores a read row for hash with the given status; type is left at its default.
	 */
	private static void markRead(String hash, int status) {
		WOReadStatus read = new WOReadStatus();
		read.hash = hash;
		read.status = status;
		read.insert();
	}

	private void reload(Main main) {
		// Clicks the first options-menu item, which the reload test shows is Reload, then waits
		// for the main tab's load to end.
		shadowOf(main).clickMenuItem(shadowOf(main).getOptionsMenu().getItem(0).getItemId());
		waitLoaded(WrestlingOnline.TAB_MAIN);
	}

	@Test
	public void loadsEachItemIntoARow() throws Exception {
		serve("androidmain.xml", rss(item("Read", "Old"), item("New", "<p>Big <b>news</b></p>")));
		// Seeded before Main opens so the first load draws this row gray.
		markRead(hash("Read", "Old", WrestlingOnline.TAB_MAIN), 1);
		Main main = openMain().get();

		assertEquals("Read", title(main, 0).getText().toString());
		assertEquals(Color.GRAY, title(main, 0).getCurrentTextColor());
		assertEquals(Color.BLACK, title(main, 1).getCurrentTextColor());
		// The HTML body is reduced to its plain text for the description.
		assertEquals("Big news", ((TextView) row(main, 1).findViewById(R.id.desc)).getText().toString());
	}

	@Test
	public void aFailedLoadToastsAndKeepsTheList() throws Exception {
		serve("androidmain.xml", rss(item("Kept", "Kept")));
		Main main = openMain().get();
		// The cases are a feed with no rss root, an rss document with an extra element after
		// channel, and (null) a stopped server. Each is expected to fail the whole load, so even
		// the valid item Lost never replaces Kept.
		String[] failing = {
				"<?xml version=\"1.0\"?><feed><item/></feed>",
				"<?xml version=\"1.0\"?><rss><channel>" + item("Lost", "Lost") + "</channel><other/></rss>",
				null };
		for (String body : failing) {
			ShadowToast.reset();
			if (body == null) server.stop();
			else serve("androidmain.xml", body);
			reload(main);
			assertEquals("Unable to load data from server!", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ((ListView) main.findViewById(R.id.list)).getCount());
			assertEquals("Kept", title(main, 0).getText().toString());
		}
		// A new server replaces the one the loop stopped, so the @After stopServer has a running
		// server to stop.
		server = new newsserver.NewsServer(folder.getRoot());
	}

	@Test
	public void thumbnailShowsOnceDownloaded() throws Exception {
		servePng("thumb.png", 40, 30);
		// Only the first item's thumbnail points at the served PNG; the second keeps none.png,
		// which is never served.
		serve("androidmain.xml", rss(item("Pic", "Pic").replace("none.png", "thumb.png"), item("None", "None")));
		Main main = openMain().get();

		// The image view turns visible only after the download ends, so it is polled.
		waitFor(() -> row(main, 0).findViewById(R.id.image).getVisibility() == View.VISIBLE);
		ImageView image = row(main, 0).findViewById(R.id.image);
		assertEquals(40, image.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, row(main, 1).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void reloadAndPullToRefreshLoadAgain() throws Exception {
		serve("androidmain.xml", rss(item("One", "One")));
		Main main = openMain().get();
		Menu menu = shadowOf(main).getOptionsMenu();
		assertEquals("Reload", menu.getItem(0).getTitle().toString());

		serve("androidmain.xml", rss(item("Two", "Two")));
		reload(main);
		assertEquals("Two", title(main, 0).getText().toString());

		serve("androidmain.xml", rss(item("Three", "Three"), item("Four", "Four")));
		SwipeRefreshLayout swipe = main.findViewById(R.id.listLayout);
		// The private mListener field is read by reflection and its onRefresh called directly, in
		// place of a swipe gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		waitLoaded(WrestlingOnline.TAB_MAIN);
		assertEquals("Four", title(main, 1).getText().toString());
	}

	@Test
	public void markAllAsReadAsksThenStoresEveryItem() throws Exception {
		serve("androidmain.xml", rss(item("A", "A"), item("B", "B")));
		// A row with status 0 still counts as unread, so the label shows 2 and row A stays black.
		markRead(hash("A", "A", WrestlingOnline.TAB_MAIN), 0);
		Main main = openMain().get();
		View right = main.findViewById(R.id.right);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("MAIN (2)", label(main, 0));

		right.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mark all news as read?", shadowOf(dialog).getMessage().toString());
		// Cancelling leaves the counts and colours unchanged.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MAIN (2)", label(main, 0));
		assertEquals(Color.BLACK, title(main, 0).getCurrentTextColor());

		right.performClick();
		// Confirming marks both items read. The label drops its count and both rows turn gray. The
		// table holds exactly two rows, so A's existing row was not duplicated.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MAIN", label(main, 0));
		assertEquals(Color.GRAY, title(main, 0).getCurrentTextColor());
		assertEquals(Color.GRAY, title(main, 1).getCurrentTextColor());
		assertEquals(2, DatabaseUtils.queryNumEntries(WrestlingOnline.db, WOReadStatus.DB_TABLE));
		assertEquals(2, WOReadStatus.getReadType(WrestlingOnline.TAB_MAIN));
	}

	@Test
	public void switchingTabsShowsEachTabsOwnFeed() throws Exception {
		serve("androidmain.xml", rss(item("Main news", "M")));
		serve("androidwwe.xml", rss(item("Other news", "W")));
		Main main = openMain().get();

		// The tab switch starts the WWE feed load, and the list then shows rows from
		// androidwwe.xml.
		tab(main, WrestlingOnline.TAB_WWE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitLoaded(WrestlingOnline.TAB_WWE);
		assertEquals("Other news", title(main, 0).getText().toString());

		tab(main, WrestlingOnline.TAB_MAIN).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Right after switching back, no loader is running for the main tab, yet its earlier items
		// are shown.
		assertNull(WrestlingOnline.mTabs.get(WrestlingOnline.TAB_MAIN).loader);
		assertEquals("Main news", title(main, 0).getText().toString());
	}

	@Test
	public void labelsCountUnreadItems() throws Exception {
		serve("androidmain.xml", rss(item("A", "A"), item("B", "B"), item("C", "C")));
		markRead(hash("B", "B", WrestlingOnline.TAB_MAIN), 1);
		// This row is hashed for the WWE tab, so it does not lower the main count. Only B's row
		// takes MAIN from 3 to 2.
		markRead(hash("C", "C", WrestlingOnline.TAB_WWE), 1);
		Main main = openMain().get();
		assertEquals("MAIN (2)", label(main, 0));
		// The WWE label stays bare because that tab has no items loaded.
		assertEquals("WWE", label(main, 1));
	}
}
