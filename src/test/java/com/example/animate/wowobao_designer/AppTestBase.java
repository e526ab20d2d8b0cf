package com.example.animate.wowobao_designer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yijun.app.http.VolleyQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Drives the app as its host does: screens are followed from the start, answers come from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** seed users of stubs/server/seed.json */
	public static final String DESIGNER = "13800000001", USER = "13800000003", PASSWORD = "123456", USER_PASSWORD = "888888";

	@BeforeClass
	public static void startServer() {
		// Runs once per test class, before its first test.
		BackendServer.start();
	}

	/** Each test starts the app anew, as a new process would: with a new shared request queue. */
	@Before
	public void newRequestQueue() throws ReflectiveOperationException {
		// Clearing the private static field makes the next get build a new queue, so requests from
		// an earlier test do not reach this one.
		Field queue = VolleyQueue.class.getDeclaredField("queue");
		queue.setAccessible(true);
		queue.set(null, null);
	}

	/** Runs the main looper until cond holds, as Volley's answers and image loads arrive on it. */
	public static void await(BooleanSupplier cond) {
		// Gives up after 10 seconds, polling every 20 ms. Each round first runs all main-thread
		// work that is due.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent the activity started next, waiting for it to be started. */
	public static Intent started(Activity from) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started intent is seen
		// only once.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates and shows the activity that the given one started next. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = started(from);
		try {
			// The class is loaded by name, so the caller gets whichever activity the app started.
			return (T) launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view and follows the activity that the click started. */
	public static <T extends Activity> T open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return follow(from);
	}

	/** From the app's start, past the product tour, logged in through the login screen. */
	public static MainActivity login(String mobile, String password) {
		pastTour();
		// With the tour marked as seen, the start screen goes on to the login screen.
		EnterActivity enter = follow(launch(StartActivity.class, null));
		type(enter, R.id.etUserName, mobile);
		type(enter, R.id.etPassword, password);
		return open(enter, R.id.login);
	}

	/** A mobile number no user has yet. */
	public static String newMobile() {
		// The prefix 137 is followed by the last eight digits of nanoTime, zero-padded. A nanoTime
		// ending in 12345678 gives 13712345678, which passes Judge.isMobile.
		return String.format("137%08d", System.nanoTime() % 100_000_000L);
	}

	/** A fresh user registered through the login screen's register link; ends on MainActivity. */
	public static MainActivity register(String mobile, String password, boolean designer) {
		pastTour();
		RegisterActivity reg = open(follow(launch(StartActivity.class, null)), R.id.register);
		type(reg, R.id.photo, mobile);
		enterCode(reg);
		type(reg, R.id.etPassword, password);
		reg.findViewById(R.id.type).performClick();
		// btn_yes registers a designer and btn_no an ordinary user.
		ShadowDialog.getLatestDialog().findViewById(designer ? R.id.btn_yes : R.id.btn_no).performClick();
		return open(reg, R.id.tiao);
	}

	/** Clicks a view and waits for the toast that the server's answer brings. */
	public static void clickForToast(Activity screen, int viewId) {
		// Counting toasts, not reading the latest one, tells a new toast apart from an identical
		// earlier one.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(viewId).performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
	}

	/** Clicks "get code" and waits for the server's answer. */
	public static void getCode(Activity screen) {
		clickForToast(screen, R.id.button);
	}

	/** Gets a code for the number typed on the screen and types in the code that the number received. */
	public static void enterCode(Activity screen) {
		getCode(screen);
		// The code is looked up by the number typed in photo, so the code request must have been
		// answered first.
		type(screen, R.id.yanzhen, BackendServer.sentCode(text(screen, R.id.photo)));
	}

	public static void pastTour() {
		// With FIRST false the start screen skips the product tour. commit writes before the app
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE)
				.edit().putBoolean("FIRST", false).commit();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a list to have at least n rows, laid out so that its rows can be clicked. */
	public static ListView rows(ListView list, int n) {
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
		// An explicit 480 by 4000 pixel measure and layout makes the list create its row views, so
		// they exist to be clicked.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		assertNotNull(list.getAdapter());
		return list;
	}

	/** The texts of a screen's shown views, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// Hidden views and their children are skipped, and empty texts are left out.
		if (!view.isShown()) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
