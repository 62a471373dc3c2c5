/*
 * Runs the splash screen and lets two seconds of looper time pass so it starts Main. It then opens
 * Main with that intent against a NewsServer serving stubs/news, waits for the main tab to stop
 * loading, and prints the tab labels and each row's title and description. Nothing is asserted,
 * and the server is stopped even when a step throws.
 */
package com.telletra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telletra.activities.Main;
import com.telletra.activities.Splash;

import java.io.File;
import java.time.Duration;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): runs the app under Robolectric as a device would, with the stand-in
 * news server serving stubs/news, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		NewsServer server = new NewsServer(new File("stubs/news"));
		try {
			Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			// Advances the main looper's clock two seconds so delayed work posted by Splash runs
			// and starts the next activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(splash).getNextStartedActivity();
			Main main = Robolectric.buildActivity(Main.class, next).setup().get();
			// Unlike NewsTest.waitLoaded, only the loading flag is checked, not the loader.
			NewsTest.waitFor(() -> !WrestlingOnline.mTabs.get(WrestlingOnline.TAB_MAIN).loading);
			StringBuilder out = new StringBuilder("Tabs:");
			for (int i = 0; i < WrestlingOnline.mTabs.size(); i++) {
				out.append("  ").append(NewsTest.label(main, i));
			}
			System.out.println(out);
			for (int i = 0; i < ((ListView) main.findViewById(R.id.list)).getCount(); i++) {
				View row = NewsTest.row(main, i);
				System.out.println("* " + ((TextView) row.findViewById(R.id.title)).getText());
				System.out.println("  " + ((TextView) row.findViewById(R.id.desc)).getText());
			}
		} finally {
			server.stop();
		}
	}
}
