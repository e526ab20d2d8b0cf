/*
 * Covers the package (TaoCan) list on Home1_Activity and the screens it leads to: the category
 * filter Meal_select and the community search VillageActivity, whose results go back to Home1; the
 * single item Single_messge; the package detail Package_detalis with its zoom BoostActivity; and
 * the designer page DesingnerDateil with their works. forResult stores the started intent in the
 * static request, which result and a direct receiveResult later answer, so each result must follow
 * its own forResult. Helpers lay rows out, dispatch drags and advance the main looper, and
 * BackendServer.failNext injects failures per endpoint.
 */
package com.example.wowobao_designer;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.animate.wowobao_designer.AppTestBase;
import com.example.animate.wowobao_designer.Home1_Activity;
import com.example.animate.wowobao_designer.MainActivity;
import com.example.animate.wowobao_designer.R;
import com.example.yijun.wowobao.listview.DocumentListView;
import com.yijun.app.http.TaoCan;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The package list, its filters, single item and package detail, the designer and their works. */
public class PackagesTest extends AppTestBase {
	/**
	 * The ten titles of the first page in list order; comparing with it shows that an unfiltered
	 * first page was loaded again.
	 */
	static final List<String> PAGE1 = asList("北欧风三居室", "现代简约客厅套餐", "温馨卧室套餐", "轻奢餐厅套餐", "新中式两居室",
			"日式原木客厅", "布艺三人沙发", "实木茶几", "简约电视柜", "1.8米双人床");

	@Test
	public void packageListRowsOpenSingleItemsPackagesAndDesigners() {
		Home1_Activity home = home(login(USER, USER_PASSWORD));
		DocumentListView list = home.findViewById(R.id.list_meal);
		assertEquals(PAGE1, titles(list));
		// Child 0 is the pull-to-refresh header, so child 1 is the first package row, listed with
		// its designer, type, style, piece count and two prices.
		assertEquals(asList("北欧风三居室", "张明", "全屋套餐", "北欧", "5件套", "¥11800", "¥15400"), texts(list.getChildAt(1)));

		// Row 1 is a package and opens Package_detalis with id and title; row 7 is a single item
		// and opens Single_messge with itemid 201, so the row's kind picks the target.
		click(list, 1);
		assertEquals("北欧风三居室", opened(home, Package_detalis.class, "id", "101").getStringExtra("title"));
		click(list, 7);
		opened(home, Single_messge.class, "itemid", "201");
		// Tapping the photo in child 3 opens that row's designer, 1002, instead of the row itself.
		list.getChildAt(3).findViewById(R.id.circlephoto).performClick();
		opened(home, DesingnerDateil.class, "designerid", "1002");

		// Selecting the last row in a 300 px tall layout scrolls away from the top; chrome brings
		// position 0 back.
		list.setSelection(9);
		lay(list, 300);
		assertTrue(list.getFirstVisiblePosition() > 0);
		home.findViewById(R.id.chrome).performClick();
		lay(list, 300);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void pullingUpOrTheFooterLoadsTheNextPageOnlyAfterAFullPageAndPullingDownReloads() {
		Home1_Activity home = home(login(USER, USER_PASSWORD));
		DocumentListView list = home.findViewById(R.id.list_meal);
		// With a full first page, child 11 (header plus ten rows) is the "加载更多" footer.
		assertEquals(asList("加载更多"), texts(list.getChildAt(11)));

		// A drag from y 300 up to 200 loads page two; four rows arrive, and the footer is removed
		// since that page held fewer than ten.
		drag(list, 300, 200);
		idle(1000);
		await(() -> titles(list).size() == 14);
		assertEquals(asList("三门衣柜", "岩板餐桌", "皮质餐椅", "实木床头柜"), titles(list).subList(10, 14));
		assertEquals(0, list.getFooterViewsCount());

		// Dragging down from 100 to 200 reloads: the header shows the refreshing text until the
		// looper runs, then the first page and its footer return and the header text goes back to
		// "下拉刷新".
		drag(list, 100, 200);
		assertEquals("正在刷新...\n上次更新: 刚刚", texts(list.getChildAt(0)).get(0));
		idle(1000);
		await(() -> titles(list).size() == 10 && list.getFooterViewsCount() == 1);
		assertEquals(PAGE1, titles(list));
		rows(list, 12);
		assertEquals("下拉刷新", texts(list.getChildAt(0)).get(0));

		// Clicking the footer also loads page two.
		list.getChildAt(11).performClick();
		idle(1000);
		await(() -> titles(list).size() == 14);
		assertEquals(0, list.getFooterViewsCount());

		// a failed reload empties the list and says so; the next pull reloads
		failing(() -> drag(list, 100, 200));
		assertEquals(asList(), titles(list));
		assertTrue(texts(rows(list, 0).getChildAt(0)).get(0).startsWith("下拉刷新"));
		drag(list, 100, 200);
		idle(1000);
		await(() -> titles(list).size() == 10);
		// a failed next page keeps the list and the footer; the next pull asks for the same page
		failing(() -> rows(list, 12).getChildAt(11).performClick());
		assertEquals("加载更多", texts(rows(list, 12).getChildAt(11)).get(0));
		list.getChildAt(11).performClick();
		idle(1000);
		await(() -> titles(list).size() == 14);
		assertEquals("三门衣柜", titles(list).get(10));
	}

	/** Runs the action with the next package list call failing, and waits for the message. */
	static void failing(Runnable action) {
		BackendServer.failNext("taocan/list", 500);
		// The toast count is taken before the action so await can see a new toast even when the
		// same message was shown earlier.
		int shown = ShadowToast.shownToastCount();
		action.run();
		idle(1000);
		await(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("请求失败，请稍后重试", toast());
	}

	@Test
	public void categoryFilterListsTheChosenSubcategory() {
		Home1_Activity home = home(login(USER, USER_PASSWORD));
		Meal_select select = forResult(home, R.id.select, Meal_select.class);
		// Parent categories fill listView1 and the children of the selected parent fill listView2;
		// each child list ends with an "所有" entry for its whole parent.
		assertEquals(asList("客厅", "卧室", "餐厅", "全屋套餐"), texts(rows(select.listView1, 4)));
		assertEquals(asList("沙发", "茶几", "电视柜", "所有客厅"), texts(rows(select.listView2, 4)));
		click(select.listView1, 1);
		assertEquals(asList("床", "衣柜", "床头柜", "所有卧室"), texts(rows(select.listView2, 4)));
		// Choosing a child finishes the screen; after the result Home1 lists only that
		// subcategory's one package.
		click(select.listView2, 1);
		assertTrue(select.isFinishing());

		assertEquals(asList("三门衣柜"), result(home, select, true));

		// Even with status 200 from failNext on the category call, the screen shows the failure
		// toast and its parent list stays empty.
		BackendServer.failNext("taocan/category", 200);
		Meal_select empty = forResult(home, R.id.select, Meal_select.class);
		await(() -> "请求失败，请稍后重试".equals(toast()));
		assertEquals(0, empty.listView1.getAdapter().getCount());
	}

	@Test
	public void home1ReloadsForACategoryAllOfAParentAndAllButNotForBack() {
		Home1_Activity home = home(login(USER, USER_PASSWORD));
		Meal_select select = forResult(home, R.id.select, Meal_select.class);
		// Parent 3 offers only its "all" child, and choosing it filters Home1 to that parent's two
		// packages.
		click(rows(select.listView1, 4), 3);
		assertEquals(asList("所有全屋套餐"), texts(rows(select.listView2, 1)));
		click(select.listView2, 0);
		assertEquals(asList("北欧风三居室", "新中式两居室"), result(home, select, true));

		select = forResult(home, R.id.select, Meal_select.class);
		// The screen's back view, system back and a cancelled result with no data all leave
		// Home1's adapter as it was.
		select.findViewById(R.id.fanhui).performClick();
		assertEquals(asList("北欧风三居室", "新中式两居室"), result(home, select, false));
		select = forResult(home, R.id.select, Meal_select.class);
		select.onBackPressed();
		assertEquals(asList("北欧风三居室", "新中式两居室"), result(home, select, false));
		forResult(home, R.id.select, Meal_select.class);
		shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
		// leaving kept the category: a pull-down reloads it
		assertEquals(asList("北欧风三居室", "新中式两居室"), reloaded(home));

		select = forResult(home, R.id.select, Meal_select.class);
		// The all view clears the filter, and Home1 shows the first page again.
		select.findViewById(R.id.all).performClick();
		assertEquals(PAGE1, result(home, select, true));
	}

	@Test
	public void communitySearchListsTheChosenCommunitysPackages() {
		Home1_Activity home = home(login(USER, USER_PASSWORD));
		// VillageActivity is opened from Home1's all view; leaving it with back leaves the first
		// page shown.
		VillageActivity village = forResult(home, R.id.all, VillageActivity.class);
		village.onBackPressed();
		assertEquals(PAGE1, result(home, village, false));

		village = forResult(home, R.id.all, VillageActivity.class);
		village.findViewById(R.id.search).performClick();
		// Searching with an empty box only shows a prompt.
		assertEquals("请输入您搜索的对象", toast());
		type(village, R.id.xuan, "阳光");
		village.findViewById(R.id.search).performClick();
		ListView found = village.findViewById(R.id.listview);
		assertEquals(asList("阳光花园", "阳光城市广场"), texts(rows(found, 2)));
		click(found, 1);
		// Picking the second community returns its id in "tags"; Home1 then lists that community's
		// two packages, and a later pull-down keeps the filter.
		assertEquals("303", shadowOf(village).getResultIntent().getStringExtra("tags"));

		assertEquals(asList("新中式两居室", "日式原木客厅"), result(home, village, true));
		assertEquals(asList("新中式两居室", "日式原木客厅"), reloaded(home));
	}

	@Test
	public void singleItemShowsItsDetailAndPackagesCollectsAndOpensAPackage() {
		Home1_Activity home = home(register(newMobile(), "pw1234", false));
		click(home.findViewById(R.id.list_meal), 7);
		Single_messge single = follow(home);
		// The detail list has four rows: the item itself, then three packages containing it;
		// position 2 is the second of those and opens package 102.
		ListView list = rows(single.listView, 4);
		assertEquals("布艺三人沙发", text(single, R.id.biaoti));
		assertEquals(asList("布艺三人沙发", "1件套", "3200", "4500", "高密度海绵，可拆洗布套。"), texts(list.getChildAt(0)));
		// viewPager's first child is the ViewPager, whose adapter holds five pictures.
		assertEquals(5, ((ViewPager) single.viewPager.getChildAt(0)).getAdapter().getCount());
		assertEquals(asList("北欧风三居室", "数量: 5", "市场价: ¥15400", "单价: ¥11800"), texts(list.getChildAt(1)));
		assertEquals(asList("现代简约客厅套餐", "新中式两居室"), asList(texts(list.getChildAt(2)).get(0), texts(list.getChildAt(3)).get(0)));

		collect(single);

		click(list, 2);
		assertEquals("现代简约客厅套餐", opened(single, Package_detalis.class, "id", "102").getStringExtra("title"));
	}

	@Test
	public void packageDetailShowsSuitsCollectsZoomsAndContactsTheDesigner() {
		Home1_Activity home = home(register(newMobile(), "pw1234", false));
		click(home.findViewById(R.id.list_meal), 1);
		Package_detalis pack = follow(home);
		// The detail list has three rows: a header with designer and package data, then two suits,
		// each holding an inner ListView neibu of its items.
		ListView list = rows(pack.listView, 3);
		assertEquals("北欧风三居室", text(pack, R.id.biaoti));
		assertEquals(asList("张明", "8年工作经验", "设计理念:简约而不简单", "联系TA", "北欧风三居室", "北欧 | 5件套", "11800", "15400",
				"原木与白色的搭配，明亮通透的三居室方案。"), texts(list.getChildAt(0)));
		assertEquals(asList("北欧风三居室| 3 件套", "¥5600", "¥7600", "布艺三人沙发", "尺寸： 2100*900*850", "颜色  :  浅灰  材质  :  棉麻  ",
				"产地：客厅  数量：1", "单价： 3200"), texts(list.getChildAt(1)).subList(0, 8));
		assertEquals("北欧风三居室| 2 件套", texts(list.getChildAt(2)).get(0));

		ListView suit = list.getChildAt(1).findViewById(R.id.neibu);
		// Tapping the first item of the first suit opens that item's Single_messge.
		suit.getChildAt(0).performClick();
		opened(pack, Single_messge.class, "itemid", "201");

		collect(pack);

		((ViewPager) pack.viewPager.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first picture opens BoostActivity with that picture's url in "img"; the
		// allboost view closes it.
		BoostActivity boost = follow(pack);
		assertEquals("http://www.appserver.example/file/upload/p101.png", boost.getIntent().getStringExtra("img"));
		boost.findViewById(R.id.allboost).performClick();
		assertTrue(boost.isFinishing());

		// The icon opens the package's designer 1001; lianxi starts an ACTION_VIEW intent with a
		// conversation URI whose title is the URL-encoded designer name.
		assertEquals("1001", open(pack, R.id.icon).getIntent().getStringExtra("designerid"));
		pack.findViewById(R.id.lianxi).performClick();
		Intent chat = started(pack);
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("rong://com.example.animate.wowobao_designer/conversation/private?targetId=1001&title=%E5%BC%A0%E6%98%8E",
				chat.getDataString());
	}

	@Test
	public void packageWithoutSuitsShowsOnlyItsHeaderAndOwnPackageOffersNoChat() {
		Home1_Activity home = home(login(DESIGNER, PASSWORD));
		click(home.findViewById(R.id.list_meal), 6);
		Package_detalis pack = follow(home);
		// A package with no suits shows only its header row, with "0件套" in the style line.
		assertEquals(1, rows(pack.listView, 1).getCount());
		assertEquals("日式 | 0件套", text(pack, R.id.fenge));
		// The contact button shows on another designer's package and is hidden on package 101,
		// whose designer 1001 is the logged-in designer.
		assertEquals(View.VISIBLE, pack.button.getVisibility());

		click(home.findViewById(R.id.list_meal), 1);
		Package_detalis own = follow(home);
		rows(own.listView, 3);
		assertEquals(View.GONE, own.button.getVisibility());
	}

	@Test
	public void designerShowsProfileFollowsAndOpensTheirWorks() {
		Home1_Activity home = home(register(newMobile(), "pw1234", false));
		DesingnerDateil designer = designer(home, 3);
		// The whole content text of designer 1002's page is compared, ending with the works link.
		assertEquals(asList("设计师", "用户名： lina", "真实姓名： 李娜", "性别：  女", "QQ：  10001002", "微信：  lina_design",
				"设计类型：  软装设计师", "设计经验：  5", "设计理念：", "  让家更温暖", "个人介绍：", "  擅长新中式与日式原木风格。",
				"证书与奖项： 室内设计大赛银奖", "TA的作品"), texts(designer.findViewById(android.R.id.content)));
		assertEquals(View.VISIBLE, designer.guan.getVisibility());

		// Following hides guan and shows guan2 at once; the server's toast confirms it, and
		// reopening the same designer shows the followed state.
		designer.guan.performClick();
		assertEquals(View.GONE, designer.guan.getVisibility());
		assertEquals(View.VISIBLE, designer.guan2.getVisibility());
		await(() -> "已关注".equals(toast()));
		DesingnerDateil again = designer(home, 3);
		assertEquals(View.GONE, again.guan.getVisibility());
		assertEquals(View.VISIBLE, again.guan2.getVisibility());

		Activity works = open(again, R.id.ta);
		// The works screen gets the designer's id as "userid"; clicking its first work starts
		// article 16 with the id in the "keke" bundle.
		assertEquals("1002", works.getIntent().getStringExtra("userid"));
		ListView list = rows(works.findViewById(R.id.concern), 2);
		assertEquals(asList("翠湖小区日式卧室", "作者：李娜", "浏览量：133", "轻奢餐厅设计", "作者：李娜", "浏览量：88"), texts(list));
		click(list, 0);
		assertEquals("16", started(works).getBundleExtra("keke").getString("id"));
	}

	@Test
	public void ownProfileHidesFollowAndAPlainUsersHidesTheDesignerRows() {
		Home1_Activity home = home(login(DESIGNER, PASSWORD));
		DesingnerDateil own = designer(home, 1);
		assertEquals(View.GONE, own.guan.getVisibility());
		assertEquals("性别：  男", text(own, R.id.sex));
		assertEquals(View.VISIBLE, own.findViewById(R.id.ta).getVisibility());

		// Designer 1003 is launched directly; its text stops after empty QQ and WeChat lines,
		// unlike the full list above.
		DesingnerDateil plain = launch(DesingnerDateil.class, new Intent().putExtra("designerid", "1003"));
		await(() -> text(plain, R.id.name).length() > 0);
		assertEquals(asList("设计师", "用户名： wanggang", "真实姓名： 王刚", "性别：  男", "QQ：  ", "微信：  "),
				texts(plain.findViewById(android.R.id.content)));
	}

	// ---------------------------------------------------------------- helpers

	/** Home1 from MainActivity, once its first page is shown. */
	static Home1_Activity home(MainActivity main) {
		Home1_Activity home = open(main, R.id.main_taocan);
		// Twelve rows means header, ten packages and footer, so the first page is shown.
		rows(home.findViewById(R.id.list_meal), 12);
		return home;
	}

	/**
	 * Static so it carries from forResult to result and to direct receiveResult calls; it always
	 * holds the intent from the latest forResult.
	 */
	static Intent request;

	/** Clicks a view and creates the screen that the click started for a result. */
	static <T extends Activity> T forResult(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		// The intent the click started is kept and also used to create the screen, so the screen
		// sees the same extras.
		request = started(from);
		return launch(screen, request);
	}

	/** Hands the finished screen's result to Home1, runs its delay and returns the titles then shown. */
	static List<String> result(Home1_Activity home, Activity child, boolean reloads) {
		ListView list = home.findViewById(R.id.list_meal);
		// Before delivering the result the wrapped adapter is captured; a reload shows up as a new
		// adapter with rows, and no reload as the very same object.
		ListAdapter before = wrapped(list);
		shadowOf(home).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Home1 acts on the result after a delay, so half a second of looper time is run before
		// checking.
		idle(500);
		if (reloads) {
			await(() -> wrapped(list) != before && !titles(list).isEmpty());
		} else {
			assertSame(before, wrapped(list));
		}
		return titles(list);
	}

	/** Pulls Home1's list down and returns the titles it reloads. */
	static List<String> reloaded(Home1_Activity home) {
		ListView list = home.findViewById(R.id.list_meal);
		// A new wrapped adapter after the drag marks the reload as done.
		ListAdapter shown = wrapped(list);
		drag(list, 100, 200);
		idle(1000);
		await(() -> wrapped(list) != shown);
		return titles(list);
	}

	static DesingnerDateil designer(Home1_Activity home, int row) {
		// rows makes sure the twelve rows are laid out so getChildAt(row) is a package row; await
		// then waits for the profile name to load.
		ListView list = rows(home.findViewById(R.id.list_meal), 12);
		list.getChildAt(row).findViewById(R.id.circlephoto).performClick();
		DesingnerDateil designer = follow(home);
		await(() -> text(designer, R.id.name).length() > 0);
		return designer;
	}

	/** The intent the screen started next, for the given screen with the given extra. */
	static Intent opened(Activity from, Class<?> screen, String key, String value) {
		Intent next = started(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getStringExtra(key));
		return next;
	}

	/** Taps the collect icon: it switches at once, and the server's success shows "已收藏". */
	static void collect(Activity screen) {
		// Taking the count first lets await notice the new toast even if "已收藏" appeared before.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(R.id.add).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.add).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.add1).getVisibility());
		await(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("已收藏", toast());
	}

	static ListAdapter wrapped(ListView list) {
		// The list's adapter is the HeaderViewListAdapter around header and footer rows;
		// unwrapping gives the package adapter, whose positions start at 0 without the header, or
		// null before any adapter is set.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = wrapped(list);
		// A null adapter yields an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TaoCan) a.getItem(i)).getTitle());
		}
		return out;
	}

	static void click(ListView list, int position) {
		// No row view is passed; the position also serves as the row id.
		list.performItemClick(null, position, position);
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms, running the tasks due in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void lay(ListView list, int height) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
	}

	/** Drags a finger over the list from one height to another. */
	static void drag(ListView list, int fromY, int toY) {
		rows(list, 0);
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t, so they form one gesture; a smaller toY than
		// fromY drags upward, a larger one downward.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
