/*
 * Checks the article pager that a tap on a news row opens. The tests cover each page's title,
 * author, date and linked content, and swiping to neighbouring pages. They also cover images
 * fetched off the UI thread and fitted to the screen, read status stored once a page is shown, and
 * a tap on an embedded video starting a view intent. Each test writes a feed, opens Main, taps a
 * row through open, then inspects the fragment view that page returns for the pager's current
 * item.
 */
package com.telletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telletra.activities.Main;
import com.telletra.activities.NewsPager;
import com.telletra.objects.WOReadStatus;
import com.telletra.utils.VideoPlayView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class ArticleTest extends NewsTest {
	/** Taps row pos of the loaded list and opens the pager that it starts. */
	private NewsPager open(Main main, int pos) {
		ListView list = main.findViewById(R.id.list);
		// Robolectric's shadow records the intent instead of launching it, so the NewsPager is
		// built from that intent by hand below.
		list.performItemClick(null, pos, pos);
		Intent intent = shadowOf(main).getNextStartedActivity();
		NewsPager pager = Robolectric.buildActivity(NewsPager.class, intent).setup().get();
		// Runs pending main-looper work so the pager's first fragments exist and are attached
		// before page is called.
		shadowOf(Looper.getMainLooper()).idle();
		return pager;
	}

	/** The view of the page that the pager shows now. */
	private static View page(NewsPager pager) {
		ViewPager view = pager.findViewById(R.id.pager);
		// instantiateItem returns the fragment the adapter already holds for that position, so
		// this reads the page on screen instead of making a new one.
		return ((android.support.v4.app.Fragment) view.getAdapter().instantiateItem(view, view.getCurrentItem())).getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The page's content once its text has been set. */
	private static TextView content(View page) {
		TextView content = page.findViewById(R.id.content);
		// The content text is set after the title, so this polls until it is non-empty instead of
		// reading it at once.
		waitFor(() -> content.length() > 0);
		return content;
	}

	@Test
	public void rowOpensItsArticleAndSwipesToItsNeighbours() throws Exception {
		// Row 1 is B. item() gives every entry the author Staff and a date of the title plus "
		// day", hence "B day".
		serve("androidmain.xml", rss(item("A", "a"), item("B", "Go <a href=\"http://x.example/\">there</a>"), item("C", "c")));
		NewsPager pager = open(openMain().get(), 1);
		View page = page(pager);
		assertEquals("B", text(page, R.id.title));
		assertEquals("Staff", text(page, R.id.author));
		assertEquals("B day", text(page, R.id.date));
		TextView content = content(page);
		assertEquals("Go there", content.getText().toString());
		// Offsets 0 to 8 span "Go there", so the first URLSpan found is the anchor's link.
		assertEquals("http://x.example/", ((Spanned) content.getText()).getSpans(0, 8, URLSpan.class)[0].getURL());
		assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);

		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C", text(page(pager), R.id.title));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A", text(page(pager), R.id.title));
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void imagesLoadOffTheUiThreadAndFitTheScreen() throws Exception {
		servePng("wide.png", 1500, 1000);
		servePng("narrow.png", 100, 50);
		// The wide image is held back until the page is open, which a download on the UI thread
		// never lets happen.
		CountDownLatch opened = new CountDownLatch(1);
		// A second server on a free port answers with a 302. It points to the real wide.png only
		// if the latch opens within five seconds, and otherwise to none.png, which is not served.
		HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		held.createContext("/", exchange -> {
			try {
				exchange.getResponseHeaders().set("Location", NEWS + (opened.await(5, TimeUnit.SECONDS) ? "wide.png" : "none.png"));
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		held.start();
		String wide = "http://news.example:" + held.getAddress().getPort() + "/wide.png";
		serve("androidmain.xml", rss(item("Pic", "<img src=\"" + wide + "\"/><img src=\"" + NEWS + "narrow.png\"/>")));
		View page = page(open(openMain().get(), 0));
		// Released only after the page view exists. A download on the UI thread would block here
		// for the full five seconds, be redirected to none.png and fail the size checks.
		opened.countDown();
		Spanned content = (Spanned) content(page).getText();
		held.stop(0);
		ImageSpan[] images = content.getSpans(0, content.length(), ImageSpan.class);
		// Under this screen configuration the 1500x1000 image is expected at 810 by 810, while the
		// 100-pixel narrow one keeps its width.
		assertEquals(810, images[0].getDrawable().getIntrinsicWidth());
		assertEquals(810, images[0].getDrawable().getIntrinsicHeight());
		// The narrow image is checked through its drawn bounds, not its intrinsic size.
		assertEquals(100, images[1].getDrawable().getBounds().width());
	}

	@Test
	public void visiblePageMarksItsItemRead() throws Exception {
		serve("androidmain.xml", rss(item("A", "a"), item("B", "b")));
		ActivityController<Main> main = openMain();
		assertEquals("MAIN (2)", label(main.get(), 0));
		open(main.get(), 0);
		main.pause().stop();

		WOReadStatus read = new WOReadStatus();
		// Only A, whose page was shown, has a stored row, with status 1; B was never shown and has
		// none.
		assertTrue(read.get(hash("A", "a", WrestlingOnline.TAB_MAIN)));
		assertEquals(1, read.status);
		assertFalse(new WOReadStatus().get(hash("B", "b", WrestlingOnline.TAB_MAIN)));

		// Resuming Main again refreshes the list. The label then counts one unread item and row A
		// is drawn gray like other read rows.
		main.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MAIN (1)", label(main.get(), 0));
		assertEquals(android.graphics.Color.GRAY, title(main.get(), 0).getCurrentTextColor());
	}

	@Test
	public void embeddedVideoPlaysOnClick() throws Exception {
		String video = "<object><embed src=\"http://v.example/clip.3gp\" width=\"320\" height=\"240\"></embed></object>";
		serve("androidmain.xml", rss(item("Clip", "Watch" + video)));
		NewsPager pager = open(openMain().get(), 0);
		LinearLayout container = page(pager).findViewById(R.id.container);
		// The embed becomes the container's only child, a VideoPlayView.
		assertEquals(1, container.getChildCount());
		VideoPlayView play = (VideoPlayView) container.getChildAt(0);

		play.performClick();
		Intent intent = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://v.example/clip.3gp", intent.getData().toString());
		// Expected as video/3gpp for a .3gp source.
		assertEquals("video/3gpp", intent.getType());
	}
}
