/*
 * Drives the profile screen through Robolectric against the test server. Two tests log in as a
 * seeded designer and as a plain user and check which profile rows show. Two more register fresh
 * accounts and edit fields through UpdateEmpirice, then check the shown value, the "login"
 * preferences and a later sign-in. SettingsTest imports prefs and signIn statically, so changes to
 * either affect both classes.
 */
package com.example.yiju.wowobao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.example.animate.wowobao_designer.AppTestBase;
import com.example.animate.wowobao_designer.EnterActivity;
import com.example.animate.wowobao_designer.MainActivity;
import com.example.animate.wowobao_designer.R;
import com.example.animate.wowobao_designer.StartActivity;
import com.example.wowobao_designer.BoostActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The profile screen and its editors. */
public class ProfileTest extends AppTestBase {
	/**
	 * Checked as VISIBLE for the designer login and as GONE for the plain user, so both tests
	 * cover the same set of rows.
	 */
	static final int[] DESIGNER_ROWS = { R.id.jinyan, R.id.lei, R.id.brief, R.id.jieshao, R.id.rongyu };

	/**
	 * The same private "login" file that the app's saved fields (truename, gender, designer_type,
	 * mobile, log) are read back from in these tests.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/** Logged out, the login screen with the given credentials sent. */
	static EnterActivity signIn(String mobile, String password) {
		// Clearing the session first is what lets the start screen lead to the login screen that
		// follow returns here.
		prefs().edit().clear().commit();
		EnterActivity enter = follow(launch(StartActivity.class, null));
		type(enter, R.id.etUserName, mobile);
		type(enter, R.id.etPassword, password);
		// Returns without waiting for the answer, so callers either follow it to the main screen
		// or await the failure toast.
		enter.findViewById(R.id.login).performClick();
		return enter;
	}

	@Test
	public void showsSavedProfileAndAvatarOpensViewer() {
		// The seeded designer gives username zhangming, experience 8 and type 室内设计师, and its
		// avatar file ends in a1001.png, which the viewer receives as the "img" extra.
		MeActivity me = open(login(DESIGNER, PASSWORD), R.id.main_me);
		assertEquals("zhangming", text(me, R.id.name));
		assertEquals("张明", text(me, R.id.turename));
		assertEquals(DESIGNER, text(me, R.id.phone));
		assertEquals("8", text(me, R.id.empiric));
		assertEquals("室内设计师", text(me, R.id.type));
		for (int row : DESIGNER_ROWS) {
			assertEquals(View.VISIBLE, me.findViewById(row).getVisibility());
		}
		me.findViewById(R.id.photo).performClick();
		Intent viewer = started(me);
		assertEquals(BoostActivity.class.getName(), viewer.getComponent().getClassName());
		assertTrue(viewer.getStringExtra("img").endsWith("a1001.png"));
	}

	@Test
	public void plainUserSeesNoDesignerRows() {
		MeActivity me = open(login(USER, USER_PASSWORD), R.id.main_me);
		assertEquals("王刚", text(me, R.id.turename));
		for (int row : DESIGNER_ROWS) {
			assertEquals(View.GONE, me.findViewById(row).getVisibility());
		}
	}

	@Test
	public void editorSavesThroughServerAndMeShowsIt() {
		String mobile = newMobile();
		// A freshly registered account has an empty real name, which is why the value after the
		// cancelled edit is compared with "".
		MeActivity me = open(register(mobile, "pw1234", true), R.id.main_me);
		// back leaves the value unchanged
		UpdateEmpirice editor = open(me, R.id.rl2);
		assertEquals("真实姓名", text(editor, R.id.biaoti));
		type(editor, R.id.update, "不保存");
		me = open(editor, R.id.fanhui);
		assertTrue(editor.isFinishing());
		assertEquals("", text(me, R.id.turename));

		editor = open(me, R.id.rl2);
		// Opening the editor finishes MeActivity, so each round trip gives a new MeActivity and me
		// is reassigned after every open.
		assertTrue(me.isFinishing());
		type(editor, R.id.update, "赵六");
		me = open(editor, R.id.button);
		assertEquals("修改成功", toast());
		assertEquals("赵六", text(me, R.id.turename));
		assertEquals("赵六", prefs().getString("truename", ""));

		// the server has it: a later login answers it
		me = open(follow(signIn(mobile, "pw1234")), R.id.main_me);
		assertEquals("赵六", text(me, R.id.turename));
	}

	@Test
	public void choiceEditorsStoreOneForFirstChoice() {
		String mobile = newMobile();
		MeActivity me = open(register(mobile, "pw1234", true), R.id.main_me);
		assertEquals("女", text(me, R.id.sex));
		assertEquals("室内设计师", text(me, R.id.type));

		UpdateEmpirice sex = open(me, R.id.rl4);
		// The sex editor reuses UpdateEmpirice: the title, the save button, then the two choices,
		// with btn_yes as the first (男) and btn_no as the second (女).
		assertEquals(Arrays.asList("性别", "保存", "男", "女"), texts(sex.getWindow().getDecorView()));
		sex.findViewById(R.id.btn_yes).performClick();
		me = open(sex, R.id.button);
		assertEquals("男", text(me, R.id.sex));
		// The first choice is stored as "1" and the second as "0", so btn_yes on the type editor
		// likewise stores designer_type "1".
		assertEquals("1", prefs().getString("gender", ""));

		UpdateEmpirice lei = open(me, R.id.lei);
		lei.findViewById(R.id.btn_yes).performClick();
		me = open(lei, R.id.button);
		assertEquals("软装设计师", text(me, R.id.type));

		sex = open(me, R.id.rl4);
		sex.findViewById(R.id.btn_no).performClick();
		me = open(sex, R.id.button);
		assertEquals("女", text(me, R.id.sex));
		assertEquals("0", prefs().getString("gender", ""));

		// Signing in again refills the prefs from the server's answer, so gender 0 and
		// designer_type 1 show that both edits reached it.
		follow(signIn(mobile, "pw1234"));
		assertEquals("0", prefs().getString("gender", ""));
		assertEquals("1", prefs().getString("designer_type", ""));
	}
}
