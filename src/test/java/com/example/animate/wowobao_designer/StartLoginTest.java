/*
 * Checks the app's entry path in the Robolectric host: the first-run splash, the tour and the
 * login screen, launch routing by saved login state and network, the login form's checks and
 * stored profile, the password eye icons and links, and the mobile and MD5 helpers. The tests read
 * the "system" and "login" preference files through prefs, so each assertion depends on what
 * earlier screens in the same test wrote there.
 */
package com.example.animate.wowobao_designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.example.yijun.wowobao.lead.ProductTourActivity;
import com.yijun.app.http.Judge;
import com.yijun.app.http.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch, product tour and the login screen. */
public class StartLoginTest extends AppTestBase {
	/**
	 * Opens the named preference file of the test application in private mode; the tests use
	 * "system" for the first-run flag and "login" for the saved profile.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void firstRunShowsTheTourAfterTheSplashWhichOpensLogin() throws InterruptedException {
		StartActivity start = launch(StartActivity.class, null);
		// On a first run the splash waits: after one second nothing has been started and the
		// splash is still open, so the tour only comes later.
		Thread.sleep(1000);
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(start.isFinishing());
		ProductTourActivity tour = follow(start);
		assertTrue(start.isFinishing());
		// Reading with a default of true means a missing "FIRST" key would fail here, so the flag
		// must have been written as false.
		assertFalse(prefs("system").getBoolean("FIRST", true));
		assertEquals(3, ((ViewPager) tour.findViewById(R.id.pager)).getAdapter().getCount());

		EnterActivity enter = open(tour, R.id.enter);
		assertTrue(tour.isFinishing());
		assertEquals("登录", text(enter, R.id.login));
	}

	@Test
	public void launchOpensLoginOrTheSavedLoginAndWarnsWithoutNetwork() {
		// With the tour passed and no saved "log" value, launch opens the login screen and shows
		// no toast.
		pastTour();
		assertEquals(EnterActivity.class.getName(), started(launch(StartActivity.class, null)).getComponent().getClassName());
		assertNull(toast());

		// Saving "log" as "login" routes the next launch to MainActivity; with the default network
		// inactive the no-network toast also appears, yet the route still goes ahead.
		prefs("login").edit().putString("log", "login").commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(false);
		StartActivity start = launch(StartActivity.class, null);
		assertEquals("当前没有可用网络", toast());
		assertEquals(MainActivity.class.getName(), started(start).getComponent().getClassName());
	}

	@Test
	public void loginStoresTheProfileAndOpensMain() {
		MainActivity main = login(DESIGNER, PASSWORD);
		SharedPreferences login = prefs("login");
		assertEquals("login", login.getString("log", ""));
		assertEquals("1001", login.getString("opUserId", ""));
		assertEquals("张明", login.getString("truename", ""));
		assertEquals(DESIGNER, login.getString("mobile", ""));
		assertEquals("1", login.getString("designer", ""));
		assertEquals(DESIGNER, login.getString("username", ""));
		// Only the profile fields are stored; no "password" key is written.
		assertFalse(login.contains("password"));
		assertTrue(texts(main.getWindow().getDecorView()).contains("设计套餐"));
	}

	@Test
	public void loginRefusesEmptyFieldsMalformedMobileAndWrongPassword() {
		pastTour();
		EnterActivity enter = follow(launch(StartActivity.class, null));
		// Only the user name is typed, so the empty-field check fires before any format check.
		type(enter, R.id.etUserName, DESIGNER);
		enter.findViewById(R.id.login).performClick();
		assertEquals("请将登录信息填写完整！", toast());

		// A ten-digit number starting with 2 fails the mobile format check and is refused with its
		// own toast.
		type(enter, R.id.etUserName, "2380000000");
		type(enter, R.id.etPassword, PASSWORD);
		enter.findViewById(R.id.login).performClick();
		assertEquals("手机格式不正确，请重新输入", toast());

		type(enter, R.id.etUserName, DESIGNER);
		type(enter, R.id.etPassword, "wrong1");
		enter.findViewById(R.id.login).performClick();
		// The wrong password needs a server answer, so the test waits for the third toast of this
		// test before reading it; no screen is started afterwards.
		await(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("密码错误", toast());
		assertNull(shadowOf(enter).getNextStartedActivity());
	}

	@Test
	public void eyeIconsShowAndHideThePasswordAndLinksOpenResetAndRegister() {
		pastTour();
		EnterActivity enter = follow(launch(StartActivity.class, null));
		EditText password = enter.findViewById(R.id.etPassword);
		// kanpassword shows the text in clear and hides itself; yinpassword masks it again and
		// swaps the two icons back.
		enter.findViewById(R.id.kanpassword).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		assertEquals(View.GONE, enter.findViewById(R.id.kanpassword).getVisibility());
		enter.findViewById(R.id.yinpassword).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(View.VISIBLE, enter.findViewById(R.id.kanpassword).getVisibility());
		assertEquals(View.GONE, enter.findViewById(R.id.yinpassword).getVisibility());

		assertTrue(open(enter, R.id.zhu) instanceof ModifyActivity);
		assertTrue(open(enter, R.id.register) instanceof RegisterActivity);
	}

	@Test
	public void judgeAcceptsOnlyMainlandMobilesAndMd5IsLowerHexOfUtf8() {
		// isMobile is checked on exactly eleven digits starting with 1: 13 and 19 pass, 12 fails
		// on its second digit, ten or twelve digits fail on length, a letter fails on content, and
		// the empty string fails.
		assertTrue(Judge.isMobile("13800000001"));
		assertTrue(Judge.isMobile("19912345678"));
		assertFalse(Judge.isMobile("12800000001"));
		assertFalse(Judge.isMobile("23800000001"));
		assertFalse(Judge.isMobile("1380000000"));
		assertFalse(Judge.isMobile("138000000012"));
		assertFalse(Judge.isMobile("1380000000a"));
		assertFalse(Judge.isMobile(""));

		// GetMD5Code yields 32 lowercase hex characters; the second case pins the digest of a
		// non-ASCII string.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.GetMD5Code("123456"));
		assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5.GetMD5Code("密码"));
	}
}
