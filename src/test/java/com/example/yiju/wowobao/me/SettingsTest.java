/*
 * Covers the settings screen and the lists and forms reached from the main menu. These are
 * password and phone changes proven by a later sign-in, logout clearing the session, collections
 * and followed designers added from detail screens then listed, opened and removed, booking a
 * visit through date and slot dialogs, and the about page. Each test registers a fresh account or
 * logs in a seeded one and reads server answers from toasts. It uses await wherever an answer is
 * checked after a click, and asserts at once only where the screen answers by itself.
 */
package com.example.yiju.wowobao.me;

import static com.example.yiju.wowobao.me.ProfileTest.prefs;
import static com.example.yiju.wowobao.me.ProfileTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.animate.wowobao_designer.AppTestBase;
import com.example.animate.wowobao_designer.ComboActivity;
import com.example.animate.wowobao_designer.EnterActivity;
import com.example.animate.wowobao_designer.MainActivity;
import com.example.animate.wowobao_designer.R;
import com.example.wowobao_designer.DesingnerDateil;
import com.example.wowobao_designer.Package_detalis;
import com.example.wowobao_designer.Single_messge;
import com.yijun.app.http.Colltion;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Settings, collections, follows, booking a visit and the about page. */
public class SettingsTest extends AppTestBase {
	/**
	 * Rows show the day an item was saved, so the expected text is the test-run date in the same
	 * yyyy-MM-dd form.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Both list screens use the view id concern; the wait covers the time before the screen sets
	 * an adapter.
	 */
	private static ListView list(Activity activity) {
		ListView list = activity.findViewById(R.id.concern);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * rows is asked for one more row than the index (i + 1) before getChildAt, so that child i
	 * exists. getChildAt counts child views, which match adapter positions only while the list is
	 * unscrolled.
	 */
	private static View row(ListView list, int i) {
		rows(list, i + 1);
		return list.getChildAt(i);
	}

	/**
	 * Passes i as both position and id, so a click handler sees the same value whichever it reads.
	 */
	private static void clickRow(ListView list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	/** Clicks the row's remove link, confirms and waits for the row to be gone. */
	private static void remove(ListView list, int i) {
		// Count taken before the click; the wait is for exactly one fewer, so 2 rows must become
		// 1.
		int n = list.getAdapter().getCount();
		row(list, i).findViewById(R.id.pingren).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter().getCount() == n - 1);
	}

	/** Clicks and waits for the toast the answer brings. */
	private static void tap(Activity activity, int id, String answer) {
		// Counting shown toasts first makes the wait need a new toast, so an earlier toast with
		// the same text cannot satisfy it.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		await(() -> ShadowToast.shownToastCount() > shown && answer.equals(toast()));
	}

	/**
	 * Main screen to settings, then the etPassword row there opens the password screen.
	 */
	private static ChangepasswordActivity passwords(MainActivity main) {
		return open(open(main, R.id.main_setting), R.id.etPassword);
	}

	private static void change(ChangepasswordActivity screen, String old, String news, String again) {
		type(screen, R.id.oid_passwoed, old);
		type(screen, R.id.new_password, news);
		type(screen, R.id.to_password, again);
		screen.findViewById(R.id.button).performClick();
	}

	@Test
	public void changedPasswordLogsIn() {
		String mobile = newMobile();
		ChangepasswordActivity screen = passwords(register(mobile, "old123", false));
		change(screen, "old123", "new456", "new456");
		await(() -> "密码修改成功".equals(toast()));
		assertTrue(screen.isFinishing());

		// The old password must now fail with 密码错误, showing the change reached the server; the new
		// one then logs in and stores the mobile.
		EnterActivity enter = signIn(mobile, "old123");
		await(() -> "密码错误".equals(toast()));
		type(enter, R.id.etPassword, "new456");
		open(enter, R.id.login);
		assertEquals(mobile, prefs().getString("mobile", ""));
	}

	@Test
	public void passwordScreenRefusesMismatchEmptyAndWrongOld() {
		String mobile = newMobile();
		ChangepasswordActivity screen = passwords(register(mobile, "old123", false));
		// Mismatch and empty fields are asserted straight after the click, while the wrong old
		// password is awaited because that answer comes from the server.
		change(screen, "old123", "new456", "new457");
		assertEquals("密码不一致", toast());
		change(screen, "", "new456", "new456");
		assertEquals("请完善信息", toast());
		change(screen, "old123", "", "");
		assertEquals("请完善信息", toast());
		change(screen, "wrong1", "new456", "new456");
		await(() -> "原密码错误".equals(toast()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void changedPhoneIsSavedAfterCodeCountdown() {
		String mobile = newMobile(), next = newMobile();
		ChangephoneActivity screen = open(open(register(mobile, "pw1234", false), R.id.main_setting), R.id.phone);
		TextView code = screen.findViewById(R.id.button);
		// 12345 is refused as a phone format before any code is requested.
		type(screen, R.id.photo, "12345");
		code.performClick();
		assertEquals("手机格式不正确，请重新输入", toast());
		type(screen, R.id.photo, next);
		code.performClick();
		await(() -> "验证码已发送".equals(toast()));
		// After a send the button shows 30s and is not clickable; idling the main looper for 31
		// seconds runs the countdown out and restores 获取验证码.
		assertEquals("30s", code.getText().toString());
		assertFalse(code.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isClickable());

		type(screen, R.id.yanzhen, "12345");
		tap(screen, R.id.tiao, "验证码错误");
		assertFalse(screen.isFinishing());
		// sentCode gives the code the test server issued for next, so this tap can pass where
		// 12345 failed.
		type(screen, R.id.yanzhen, BackendServer.sentCode(next));
		tap(screen, R.id.tiao, "手机号修改成功");
		assertTrue(screen.isFinishing());
		assertEquals(next, prefs().getString("mobile", ""));
		open(signIn(next, "pw1234"), R.id.login); // the server has it
	}

	@Test
	public void logOutAsksThenClearsSession() {
		SettingActivity setting = open(login(USER, USER_PASSWORD), R.id.main_setting);
		setting.findViewById(R.id.zhu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// zhu is the logout row; the dialog's texts are its question followed by the two buttons.
		assertEquals(Arrays.asList("亲,你确定要注销吗?", "确定", "取消"), texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling leaves "log" at "login", so the session is kept.
		assertEquals("login", prefs().getString("log", ""));

		setting.findViewById(R.id.zhu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// Confirming empties the whole prefs file and starts EnterActivity before settings
		// finishes.
		assertTrue(prefs().getAll().isEmpty());
		assertEquals(EnterActivity.class.getName(), started(setting).getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void settingsBackReturnsToMain() {
		SettingActivity setting = open(login(USER, USER_PASSWORD), R.id.main_setting);
		assertEquals(MainActivity.class, open(setting, R.id.fanhui).getClass());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void collectionsListOpenByTypeAndRemove() {
		MainActivity main = register(newMobile(), "pw1234", false);
		tap(launch(Single_messge.class, new Intent(main, Single_messge.class).putExtra("taocanid", "201")
				.putExtra("itemid", "201").putExtra("title", "布艺三人沙发")), R.id.add, "已收藏");
		Package_detalis pack = launch(Package_detalis.class, new Intent(main, Package_detalis.class)
				.putExtra("id", "101").putExtra("title", "北欧风三居室").putExtra("type", "1"));
		// its collect link sends the item id that the loaded details fill in
		await(() -> ((ListView) pack.findViewById(R.id.xiangqinlist)).getAdapter() != null);
		tap(pack, R.id.add, "已收藏");

		CollectionsActivity collections = open(main, R.id.main_collect);
		ListView list = list(collections);
		// Order is package 101 at position 0 and single item 201 at position 1, so a click on row
		// 0 starts Package_detalis with type 1 and a click on row 1 starts Single_messge.
		assertEquals(2, list.getAdapter().getCount());
		// Row texts in order: title, price when collected, current price, the collection date and
		// the remove link.
		assertEquals(Arrays.asList("布艺三人沙发", "收藏时价格: ¥ 3200", "价格： ¥ 3200", today(), "取消收藏"),
				texts(row(list, 1)));
		clickRow(list, 0);
		Intent detail = started(collections);
		assertEquals(Package_detalis.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("type"));
		clickRow(list, 1);
		detail = started(collections);
		assertEquals(Single_messge.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getStringExtra("itemid"));

		remove(list, 1);
		assertEquals("已取消收藏", toast());
		// Reopening the screen shows the removal lasts beyond the old list: only the package
		// 北欧风三居室 is left.
		list = list(open(main, R.id.main_collect));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("北欧风三居室", ((Colltion) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void followedDesignersListOpenAndUnfollow() {
		MainActivity main = register(newMobile(), "pw1234", false);
		tap(launch(DesingnerDateil.class, new Intent(main, DesingnerDateil.class).putExtra("designerid", "1002")),
				R.id.guan, "已关注");

		ConcernActivity concern = open(main, R.id.main_follow);
		ListView list = list(concern);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("李娜", "未认证设计师", "软装设计师", "5", "让家更温暖", today(), "取消关注"),
				texts(row(list, 0)));
		clickRow(list, 0);
		Intent detail = started(concern);
		assertEquals(DesingnerDateil.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("designerid"));

		remove(list, 0);
		// Unfollowing answers with the same 已取消收藏 toast as removing a collection.
		assertEquals("已取消收藏", toast());
		assertEquals(0, list(open(main, R.id.main_follow)).getAdapter().getCount());
	}

	@Test
	public void bookingAVisitShowsSuccess() {
		MainActivity main = login(USER, USER_PASSWORD);
		shadowOf(main.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		SubscribeActivity subscribe = open(main, R.id.main_subscribe);
		type(subscribe, R.id.etname, "王刚");
		type(subscribe, R.id.etphone, USER);

		subscribe.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May and the field reads 2030-05-06.
		date.updateDate(2030, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work left by the dialog button run before the field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-05-06", text(subscribe, R.id.date));

		subscribe.findViewById(R.id.time).performClick();
		Dialog slots = ShadowDialog.getLatestDialog();
		// btn_2 picks the 12时—14时 slot and closes the slot dialog.
		slots.findViewById(R.id.btn_2).performClick();
		assertFalse(slots.isShowing());
		assertEquals("12时—14时", text(subscribe, R.id.time));

		subscribe.findViewById(R.id.button).performClick();
		await(() -> "预约成功".equals(toast()));
		// Besides the 预约成功 toast, success leaves a one-button dialog showing.
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(success.isShowing());
		assertEquals(Arrays.asList("到店预约申请成功，请耐心等到我们工作人员的电话", "确定"),
				texts(success.getWindow().getDecorView()));
	}

	@Test
	public void aboutLoadsPageAndBackCloses() {
		ComboActivity about = open(login(USER, USER_PASSWORD), R.id.main_about);
		WebView web = about.findViewById(R.id.webview);
		// The about screen's WebView must have loaded this fixed page, read through the shadow's
		// last loaded URL.
		assertEquals("http://www.appserver.example/about/about2016.html", shadowOf(web).getLastLoadedUrl());
		about.findViewById(R.id.fanhui).performClick();
		assertTrue(about.isFinishing());
	}
}
