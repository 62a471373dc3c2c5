/*
 * Shared setup for the Robolectric tests. Before each test a NewsServer serves a fresh temporary
 * folder. Helpers write feed XML and PNG files under its News directory, build RSS items, compute
 * the read hash an item gets, open Main and poll until loading ends. Tests read rows through the
 * list's adapter and tab labels through the children of the tabs layout.
 */
package com.telletra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telletra.activities.Main;
import com.telletra.objects.WONewsItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the stand-in news server, which serves what a test writes to a temporary
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsTest {
	public static final String NEWS = "http://news.example/News/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		folder.newFolder("News");
		server = new NewsServer(folder.getRoot());
		// The field is static, so it is reset for every test. Main then opens TAB_MAIN instead of
		// whatever tab a previous test left.
		WrestlingOnline.mCurrentTab = -1;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void serve(String name, String body) throws Exception {
		Files.write(new File(folder.getRoot(), "News/" + name).toPath(), body.getBytes("UTF-8"));
	}

	protected void servePng(String name, int width, int height) throws Exception {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "News/" + name));
	}

	protected static String rss(String... items) {
		return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>" + String.join("", items) + "</channel></rss>";
	}

	protected static String item(String title, String content) {
		// Every item gets author Staff, a date of the title plus " day" and a thumbnail at
		// none.png, which is never served. Tests that want a thumbnail replace that name.
		return "<item><title>" + title + "</title><content:encoded><![CDATA[" + content + "]]></content:encoded>"
				+ "<author>Staff</author><pubDate>" + title + " day</pubDate><media:thumbnail url=\"" + NEWS + "none.png\"/></item>";
	}

	/** The hash that a feed item made by item(title, content) gets in tab type. */
	protected static String hash(String title, String content, int type) {
		// Fills the same fields item() writes, including the title-derived date, so the hash
		// matches whichever of them getHash uses.
		WONewsItem news = new WONewsItem();
		news.title = title;
		news.content = content;
		news.date = title + " day";
		news.type = type;
		return news.getHash();
	}

	protected ActivityController<Main> openMain() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// Waits on the tab Main made current, which is TAB_MAIN after the reset in startServer.
		waitLoaded(WrestlingOnline.mCurrentTab);
		return main;
	}

	protected void waitLoaded(int tab) {
		// Done only when the tab is both not loading and has no loader left.
		waitFor(() -> !WrestlingOnline.mTabs.get(tab).loading && WrestlingOnline.mTabs.get(tab).loader == null);
	}

	protected static void waitFor(BooleanSupplier done) {
		// Up to 500 rounds of running main-looper tasks then sleeping 20 ms, about ten seconds in
		// all, before failing. Background threads progress during the sleeps.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Row pos as the list's own adapter draws it. */
	protected static View row(Main main, int pos) {
		ListView list = main.findViewById(R.id.list);
		// A fresh view from getView with no recycled view, so it shows the adapter's current data
		// even for rows off screen.
		return list.getAdapter().getView(pos, null, list);
	}

	protected static TextView title(Main main, int pos) {
		return row(main, pos).findViewById(R.id.title);
	}

	protected static TextView tab(Main main, int tab) {
		return (TextView) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(tab);
	}

	protected static String label(Main main, int tab) {
		return tab(main, tab).getText().toString();
	}
}
