package com.example.animate.wowobao_designer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The README's start command, not a test: starts the backend stand-in, launches StartActivity in the host,
 * follows each activity it starts until one waits for the user, and prints that screen.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Activity screen = launch(StartActivity.class, null);
		while (true) {
			Intent next = null;
			// Polls up to 100 times, 30 ms apart (about 3 s), for a newly started activity. If
			// none starts in that time, the current screen is taken to be waiting for the user.
			for (int i = 0; i < 100 && next == null; i++) {
				await(() -> true);
				Thread.sleep(30);
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			// The followed intent is passed on, so the next screen gets the extras the previous
			// one sent.
			screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
