/*
 * Exercises the news section reached from MainActivity: Home3_Activity's category tabs and
 * pull-to-refresh article list, paging by pulling up, the jump back to the top, and the Itemview
 * article screen with its WebView and share dialog. Failures are injected per endpoint with
 * BackendServer.failNext. The helpers drive real layout and touch events on the inner ListView,
 * whose position 0 is the pull-to-refresh header, so a list of n articles counts 1 + n and
 * articles start at position 1.
 */
package com.example.wowobao.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.animate.wowobao_designer.AppTestBase;
import com.example.animate.wowobao_designer.Home3_Activity;
import com.example.animate.wowobao_designer.MainActivity;
import com.example.animate.wowobao_designer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** News from MainActivity: category tabs, the paged article list, the article view and its share panel. */
public class NewsTest extends AppTestBase {
	/**
	 * The article page address; the article's id is appended, so article 1 loads PAGE + "1".
	 */
	static final String PAGE = "http://www.homedeco.example//api/app/ajax.php?action=news&job=show&itemid=";

	@Test
	public void firstTabLoadsTheListPullingUpAppendsPageTwoAndARowOpensTheArticle() {
		Home3_Activity news = open(login(DESIGNER, PASSWORD), R.id.main_news);
		View pull = news.findViewById(R.id.left_drawer);
		// list returns only once ten articles are present, so the tab texts and titles are read
		// after the first page arrived.
		ListView list = list(news, 10);
		assertEquals(asList("装修攻略", "设计案例", "家居资讯"), texts(news.findViewById(R.id.tablayout)));
		assertEquals("装修前必做的五件事", titles(list).get(0));
		assertEquals(View.GONE, news.progressBar.getVisibility());

		// Pulling up at the end asks for page two; the count 1 + 12 means two articles were
		// appended to the ten.
		pullUp(list);
		await(() -> list.getCount() == 1 + 12);
		assertEquals(asList("新房除甲醛方法", "装修验收清单"), titles(list).subList(10, 12));
		// The loading text is still in the pull view until the main looper is advanced by a
		// second, so the idle is needed before the second check.
		assertTrue(texts(pull).contains("正在载入..."));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(texts(pull).contains("正在载入..."));

		assertTrue(list.getFirstVisiblePosition() > 0);
		// chrome scrolls the list back to the top; lay runs layout again so
		// getFirstVisiblePosition reflects the new scroll.
		news.findViewById(R.id.chrome).performClick();
		lay(list);
		assertEquals(0, list.getFirstVisiblePosition());

		// Position 12 is the twelfth article because position 0 is the header; the started intent
		// carries its id, picture url and title in the "keke" bundle.
		list.performItemClick(null, 12, 12);
		Intent intent = started(news);
		assertEquals(Itemview.class.getName(), intent.getComponent().getClassName());
		Bundle keke = intent.getBundleExtra("keke");
		assertEquals("12", keke.getString("id"));
		assertEquals("http://www.appserver.example/file/upload/n12.jpg", keke.getString("url"));
		assertEquals("装修验收清单", keke.getString("title"));
	}

	@Test
	public void anotherTabShowsTheSpinnerAndLoadsPageOneOfItsCategory() {
		Home3_Activity news = open(login(DESIGNER, PASSWORD), R.id.main_news);
		ListView list = list(news, 10);
		pullUp(list);
		await(() -> list.getCount() == 1 + 12);

		((TabLayout) news.findViewById(R.id.tablayout)).getTabAt(1).select();
		// Selecting another tab shows the spinner at once, and the list is replaced by that
		// category's first page of four, dropping the twelve loaded before.
		assertEquals(View.VISIBLE, news.progressBar.getVisibility());
		await(() -> news.progressBar.getVisibility() == View.GONE);
		assertEquals(asList("阳光花园北欧三居", "城市广场新中式两居", "翠湖小区日式卧室", "轻奢餐厅设计"), titles(list));

		list.performItemClick(null, 1, 1);
		// Position 1 is the first article of the new tab, id 13.
		assertEquals("13", started(news).getBundleExtra("keke").getString("id"));
	}

	@Test
	public void aQuickSecondTabSwitchShowsOnlyThatTabsArticles() throws InterruptedException {
		Home3_Activity news = open(login(DESIGNER, PASSWORD), R.id.main_news);
		ListView list = list(news, 10);
		TabLayout tabs = news.findViewById(R.id.tablayout);
		// Tab 2 is selected first and given time for its request to go out before tab 1 is chosen;
		// after both answers could have arrived and the looper is idled, the assertion fails if
		// tab 2's articles replaced tab 1's.
		tabs.getTabAt(2).select();
		Thread.sleep(300); // its request goes out
		tabs.getTabAt(1).select();
		await(() -> news.progressBar.getVisibility() == View.GONE);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("阳光花园北欧三居", "城市广场新中式两居", "翠湖小区日式卧室", "轻奢餐厅设计"), titles(list));
	}

	@Test
	public void failedCategoriesOrListHideTheSpinnerAndSaySo() {
		MainActivity main = login(DESIGNER, PASSWORD);
		// The next category request answers with status 500: the spinner still hides, a toast
		// reports it and no tabs appear.
		BackendServer.failNext("news/category", 500);
		Home3_Activity failed = open(main, R.id.main_news);
		await(() -> failed.progressBar.getVisibility() == View.GONE);
		assertEquals("请求失败，请稍后重试", toast());
		assertEquals(asList(), texts(failed.findViewById(R.id.tablayout)));
		// Clicking chrome while no list exists must not throw.
		failed.findViewById(R.id.chrome).performClick(); // with no list yet

		Home3_Activity news = open(main, R.id.main_news);
		list(news, 10);
		// The second screen loads normally; only the list request after the tab switch fails, with
		// the same toast.
		BackendServer.failNext("news/list", 500);
		((TabLayout) news.findViewById(R.id.tablayout)).getTabAt(1).select();
		await(() -> news.progressBar.getVisibility() == View.GONE);
		assertEquals("请求失败，请稍后重试", toast());
	}

	@Test
	public void articleShowsThePageTitleReadsSummaryAndPictureAndBackCloses() {
		Itemview article = article();
		WebView web = article.webView;
		// On creation Itemview loads the page for the chosen article's id into its WebView.
		assertEquals(PAGE + "1", shadowOf(web).getLastLoadedUrl());
		loadPage(article);
		// The title view shows the title reported by the page, while summary and picture are read
		// after the page has started.
		assertEquals("装修前必做的五件事", text(article, R.id.zixiu));
		assertEquals("量房、预算、风格、找公司、签合同，一步都不能少。", article.jianjie);
		assertEquals("http://www.appserver.example/file/upload/n1.jpg", article.imgUrl);

		article.findViewById(R.id.fanhui).performClick();
		assertTrue(article.isFinishing());
	}

	@Test
	public void shareShowsThePortraitPageAndHandsTitleSummaryAndLinkOn() {
		Itemview article = article();
		loadPage(article);
		GridView grid = sharePanel(article);
		// The portrait share grid has three columns, and opening it locks the activity to
		// portrait.
		assertEquals(3, grid.getNumColumns());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, article.getRequestedOrientation());

		grid.performItemClick(null, 0, 0);
		// Choosing the first share target dismisses the dialog and starts a chooser wrapping an
		// ACTION_SEND intent whose text is the summary, a newline and the page link.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent chooser = started(article);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("装修前必做的五件事", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("量房、预算、风格、找公司、签合同，一步都不能少。\n" + PAGE + "1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "land")
	public void shareInLandscapeShowsTheLandscapePage() {
		Itemview article = article();
		GridView grid = sharePanel(article);
		// Under the "land" qualifier the grid has five columns and the activity is locked to
		// landscape.
		assertEquals(5, grid.getNumColumns());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, article.getRequestedOrientation());
	}

	/** From MainActivity through the news list to the first article. */
	static Itemview article() {
		Home3_Activity news = open(login(DESIGNER, PASSWORD), R.id.main_news);
		// Position 1 is the first article, since position 0 is the header.
		list(news, 10).performItemClick(null, 1, 1);
		return follow(news);
	}

	/** Drives the WebView as the host would: the page title arrives, then the page starts (fetching the summary). */
	static void loadPage(Itemview article) {
		WebView web = article.webView;
		// The test calls the WebView's chrome client and view client itself, in this order, then
		// waits until both jianjie and imgUrl have been filled.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "装修前必做的五件事");
		shadowOf(web).getWebViewClient().onPageStarted(web, PAGE + "1", null);
		await(() -> article.jianjie != null && article.imgUrl != null);
	}

	static GridView sharePanel(Itemview article) {
		article.findViewById(R.id.add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Idling the main looper runs posted work before the grid is read as the first child of
		// the dialog's content view.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The news list once it holds n articles (plus the pull-to-refresh header row), laid out. */
	static ListView list(Home3_Activity news, int n) {
		// The pull-to-refresh wrapper holds the real ListView; its count includes the header row,
		// hence 1 + n.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) news.findViewById(R.id.left_drawer))
				.getRefreshableView();
		await(() -> list.getAdapter() != null && list.getCount() == 1 + n);
		lay(list);
		return list;
	}

	/** Lays the list out on a screen-sized area, so that not all rows fit. */
	static void lay(ListView list) {
		// A fixed 480 by 400 pixel area lets only some rows fit, so scrolling and first-visible
		// positions can change.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
	}

	/** Scrolls to the end and drags the list up by 100 px. */
	static void pullUp(ListView list) {
		// Selecting the last row and laying out puts the list at its end, so the move from y 300
		// to y 200 drags past the bottom.
		list.setSelection(list.getCount() - 1);
		lay(list);
		// All three events share the down time t, with move and up 10 and 20 ms later, forming one
		// gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		// Starts after the header rows and casts each item to Zixu to read its title.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			out.add(((Zixu) list.getItemAtPosition(i)).getBiaoti());
		}
		return out;
	}
}
