/*
 * Exercises registration, the agreement link and password reset through the app's own screen flow.
 * Each test starts at StartActivity past the tour, follows the activities each click starts, and
 * checks toasts, saved preferences and button state. Codes are read back with
 * BackendServer.sentCode. The countdown is checked by advancing the main looper's clock instead of
 * sleeping.
 */
package com.example.animate.wowobao_designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Registering, the agreement and resetting the password. */
public class RegisterTest extends AppTestBase {
	/**
	 * With the tour marked as seen, StartActivity leads to the login screen, whose register link
	 * opens RegisterActivity.
	 */
	static RegisterActivity registerScreen() {
		pastTour();
		return open(follow(launch(StartActivity.class, null)), R.id.register);
	}

	static int background(Activity screen) {
		// Reads the fill colour of the get-code button, which the tests use to tell its idle and
		// counting states apart.
		return ((GradientDrawable) screen.findViewById(R.id.button).getBackground()).getColor().getDefaultColor();
	}

	/** Opens the type dialog and picks a choice (R.id.btn_yes designer, R.id.btn_no user). */
	static void chooseType(RegisterActivity register, int choice) {
		register.findViewById(R.id.type).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		// Picking a choice must also close the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void registerCountsDownForTheCodeAndOpensMainLoggedIn() {
		String mobile = newMobile();
		RegisterActivity register = registerScreen();
		type(register, R.id.photo, mobile);
		getCode(register);
		assertEquals("验证码已发送", toast());
		// 0xFFBDBDBD is the colour while counting. One second later the label reads 29s, so the
		// countdown starts at 30 and ticks once per second.
		assertEquals(0xFFBDBDBD, background(register));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("29s", text(register, R.id.button));
		assertFalse(register.findViewById(R.id.button).isClickable());
		// Another 30 seconds passes the end of the countdown, which restores the label, the colour
		// and clickability.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码", text(register, R.id.button));
		assertEquals(0xFFFF7A00, background(register));
		assertTrue(register.findViewById(R.id.button).isClickable());

		chooseType(register, R.id.btn_yes);
		assertEquals("我是设计师", text(register, R.id.type));
		type(register, R.id.etPassword, "pw1234");
		// The code field is still empty here, so the server refuses and no activity starts.
		submit(register, "验证码错误");
		type(register, R.id.yanzhen, BackendServer.sentCode(mobile));
		register.findViewById(R.id.tiao).performClick();
		assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
		assertEquals("注册成功", toast());
		SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals("login", login.getString("log", ""));
		// The saved login holds the mobile, type "1" for designer and a new user id, but no
		// password.
		assertFalse(login.contains("password"));
		assertEquals(mobile, login.getString("mobile", ""));
		assertEquals("1", login.getString("designer", ""));
		// A fresh registration must receive a user id above 1003.
		assertTrue(Integer.parseInt(login.getString("opUserId", "0")) > 1003);
	}

	@Test
	public void registerRefusesBadMobileEmptyPasswordNoTypeAndKnownMobile() {
		RegisterActivity register = registerScreen();
		// Ten digits, one short of a valid number, fail the local check, so no countdown starts
		// and the label is unchanged a second later.
		type(register, R.id.photo, "1380000000");
		register.findViewById(R.id.button).performClick();
		assertEquals("手机格式不正确，请重新输入", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", text(register, R.id.button));

		type(register, R.id.photo, USER);
		getCode(register);
		// USER is already registered, so the server refuses to send a code.
		assertEquals("该手机号已注册", toast());

		// Local checks run in order, password first and then user type, before any request is
		// sent.
		register.findViewById(R.id.tiao).performClick();
		assertEquals("密码不能为空", toast());
		type(register, R.id.etPassword, "pw1234");
		register.findViewById(R.id.tiao).performClick();
		assertEquals("请选择使用类型", toast());

		chooseType(register, R.id.btn_no);
		assertEquals("我是用户", text(register, R.id.type));
		// Even with every local check passed, the server still refuses the already registered
		// number.
		submit(register, "该手机号已注册");
	}

	/** Clicks the submit button and waits for the server's refusal. */
	static void submit(Activity screen, String refusal) {
		clickForToast(screen, R.id.tiao);
		assertEquals(refusal, toast());
		// A refusal must leave the user on the same screen, with no activity started.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void agreementLinkShowsTheAgreementWithABackButton() {
		// The hui link on the register screen opens AgreementActivity.
		AgreementActivity agreement = open(registerScreen(), R.id.hui);
		assertTrue(texts(agreement.getWindow().getDecorView())
				.contains(agreement.getString(R.string.agreement)));
		agreement.findViewById(R.id.fanhui).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void resetPasswordFromLoginThenLogsInWithTheNewOne() {
		String mobile = newMobile();
		register(mobile, "old123", false);
		// Clearing the saved login makes the reset run as a logged-out user.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();

		// The zhu link on the login screen opens ModifyActivity.
		ModifyActivity modify = open(follow(launch(StartActivity.class, null)), R.id.zhu);
		type(modify, R.id.photo, mobile);
		getCode(modify);
		assertEquals("验证码已发送", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("29s", text(modify, R.id.button));
		type(modify, R.id.etPassword, "new456");
		submit(modify, "验证码错误");
		type(modify, R.id.yanzhen, BackendServer.sentCode(mobile));
		// A correct code resets the password and returns to the login screen, where only the new
		// password is then tried.
		EnterActivity enter = open(modify, R.id.tiao);
		assertEquals("密码已重置", toast());

		type(enter, R.id.etUserName, mobile);
		type(enter, R.id.etPassword, "new456");
		assertTrue(open(enter, R.id.login) instanceof MainActivity);
	}
}
