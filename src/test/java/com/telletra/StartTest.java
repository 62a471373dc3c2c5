/*
 * Checks that after two seconds the splash screen starts Main. Main, opened with that intent, is
 * then expected to load the two served main-tab items into its list.
 */
package com.telletra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telletra.activities.Main;
import com.telletra.activities.Splash;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends NewsTest {
	@Test
	public void splashOpensMainWithTheMainTabsList() throws Exception {
		serve("androidmain.xml", rss(item("First", "One"), item("Second", "Two")));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Without this clock advance the splash's delayed start would not have run and no next
		// activity would be recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		waitLoaded(WrestlingOnline.TAB_MAIN);
		assertEquals(2, ((ListView) main.findViewById(R.id.list)).getCount());
		assertEquals("Second", title(main, 1).getText().toString());
	}
}
