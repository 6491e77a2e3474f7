/*
 * Exercises site search from Home's search bar and the reader its results open. openSearch waits
 * until the splash has stored jsearch "1", since Home shows the bar only then, as the visibility
 * check requires. search types a keyword and waits for the progress layout to hide. rows counts
 * the wrapped adapter's items without the "more" footer. read taps a result, starts the reader and
 * keeps its intent in opened, so a test can feed the reader's result back to the list. Tests cover
 * paging by twenty, no-hit handling, voice input, the engine popup, back handling, and the
 * reader's paging, links, font, favourites, sharing and picture taps.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.CollectionData;
import com.eldero.platform.component.activity.PicBrowseActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Site search from the Home search bar, and reading its results. */
public class MainSearchTest extends AppTestCase {

	private static final String NOTHING = "未能检索到任何信息";

	/** The program's start: the splash (once the site state has enabled search), Home, its search bar. */
	private MainSearch openSearch() throws Exception {
		final Splash splash = start(Splash.class, launcherIntent());
		// The default "0" keeps the wait going until the splash's site-state request has written
		// "1".
		waitFor("the site state", () -> "1".equals(splash.getSharedPreferences("Weimenhui", 0).getString("jsearch", "0")));
		Activity home = skipSplash(splash).getCurrentActivity();
		View bar = home.findViewById(R.id.mainsearch);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		return (MainSearch) next(home, MainSearch.class);
	}

	private static void search(final MainSearch s, String word) {
		EditText box = (EditText) s.findViewById(R.id.search_et);
		// the user taps the box (Robolectric keeps the activity's focus apart)
		box.requestFocus();
		shadowOf(s).setCurrentFocus(box);
		box.setText(word);
		// Clearing the toasts makes any no-hit toast checked afterwards belong to this search.
		ShadowToast.reset();
		s.findViewById(R.id.searchBtn).performClick();
		// The answer has arrived once the progress layout is no longer visible, whether or not
		// there were hits.
		waitFor("the search's answer", () -> s.findViewById(R.id.proRelLayout).getVisibility() != View.VISIBLE);
	}

	private static int rows(MainSearch s) {
		// The list carries a footer, so its adapter is a HeaderViewListAdapter. For example, 20
		// results plus the footer give a list count of 21, and this returns 20.
		return ((HeaderViewListAdapter) list(s).getAdapter()).getWrappedAdapter().getCount();
	}

	private static ListView list(MainSearch s) {
		return (ListView) s.findViewById(R.id.mainsearchlist);
	}

	/** The "more" row at the list's end, scrolled into view as a user does. */
	private static View footer(MainSearch s) {
		ListView l = list(s);
		// Selecting the last position brings the footer into the laid-out children, which are then
		// searched for its footTV01 text.
		l.setSelection(l.getCount() - 1);
		frame();
		for (int k = 0; k < l.getChildCount(); k++) {
			if (l.getChildAt(k).findViewById(R.id.footTV01) != null) return l.getChildAt(k);
		}
		throw new AssertionError("no footer shown");
	}

	@Test
	public void searchFromHomeListsTwentyAPageAndMore() throws Exception {
		final MainSearch s = openSearch();
		search(s, "市");
		// A page holds twenty results.
		assertEquals(20, rows(s));
		frame();
		String shown = texts(list(s));
		assertTrue(shown, shown.contains("关于开展人口抽样调查的公告"));
		View more = footer(s);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("the second page", () -> rows(s) > 20);
		// The second page brings 33, which is all there is, so the footer is hidden.
		assertEquals(33, rows(s));
		frame();
		assertEquals(View.GONE, footer(s).getVisibility());

		s.findViewById(R.id.searchback).performClick();
		assertTrue(s.isFinishing());
		// The back button leaves the search and returns to HometabActivity.
		next(s, HometabActivity.class);
	}

	@Test
	public void noHitAndEmptyKeywordShowNothingFound() throws Exception {
		MainSearch s = openSearch();
		search(s, "地 铁");
		// A keyword with an inner space still finds the single subway result.
		assertEquals(1, rows(s));
		frame();
		assertTrue(texts(list(s)).contains("地铁二号线东延段开始试运行"));

		search(s, "没有这个词");
		assertEquals(0, rows(s));
		frame();
		assertFalse(texts(list(s)).contains("地铁二号线东延段开始试运行"));
		assertEquals(NOTHING, ShadowToast.getTextOfLatestToast());
		// Besides the toast, a zero-hit search shows the mainsearch_back_text view.
		assertEquals(View.VISIBLE, s.findViewById(R.id.mainsearch_back_text).getVisibility());

		// A keyword of spaces only ends the same way as a search with no hits.
		search(s, "  ");
		assertEquals(0, rows(s));
		assertEquals(NOTHING, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceFillsTheKeyword() throws Exception {
		MainSearch s = openSearch();
		View voice = s.findViewById(R.id.search_withvoice_btn);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// The property is set only around the click and is cleared in finally, so it cannot reach
		// another test.
		System.setProperty("stub.speech.text", "地铁");
		try {
			voice.performClick();
		} finally {
			System.clearProperty("stub.speech.text");
		}
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		// The recognised text is shown in a dialog, and confirming it puts the text into the
		// keyword box.
		said.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertEquals("地铁", ((EditText) s.findViewById(R.id.search_et)).getText().toString());
		s.findViewById(R.id.searchBtn).performClick();
		waitFor("the voice search's hit", () -> rows(s) == 1);
	}

	@Test
	public void engineChoiceOpensTheEnginePage() throws Exception {
		MainSearch s = openSearch();
		s.findViewById(R.id.xuan).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Choosing the engine closes the popup and shows the web view loaded with the engine's
		// query URL, its keyword empty. The site search area is hidden meanwhile.
		pop.getContentView().findViewById(R.id.baidu).performClick();
		assertFalse(pop.isShowing());
		WebView web = (WebView) s.findViewById(R.id.mainsearchwebview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://www.baidu.com/baidu?wd=", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, s.findViewById(R.id.searchRL01).getVisibility());

		s.findViewById(R.id.xuan).performClick();
		pop.getContentView().findViewById(R.id.qwjs).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.searchRL01).getVisibility());
		// Going back to site search leaves the web view INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, web.getVisibility());
	}

	@Test
	public void backClosesTheEngineChoiceOtherwiseTheScreen() throws Exception {
		MainSearch s = openSearch();
		// With no popup open, a full down-up back press finishes the search screen.
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());

		Activity home = host.getCurrentActivity();
		home.findViewById(R.id.mainsearch).performClick();
		s = (MainSearch) next(home, MainSearch.class);
		s.findViewById(R.id.xuan).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// With the engine popup open, the same back press only closes the popup.
		assertFalse(pop.isShowing());
		assertFalse(s.isFinishing());
	}

	/** Opens the result at {@code row} of a search in the reader, as a tap on the list does. */
	private MainsearchContent read(MainSearch s, String word, int row) throws Exception {
		search(s, word);
		frame();
		ListView l = list(s);
		// The first child is passed as the view whatever row is opened, so the choice of result
		// rests on the position and id.
		l.performItemClick(l.getChildAt(0), row, row);
		// The intent is kept so that a test can deliver the reader's result back to the search as
		// its answer.
		opened = shadowOf(s).getNextStartedActivity();
		assertEquals(MainsearchContent.class.getName(), opened.getComponent().getClassName());
		return start(MainsearchContent.class, opened);
	}

	private Intent opened;


	@Test
	public void readerPagesOnIntoTheNextResultPageAndHandsItBack() throws Exception {
		final MainSearch s = openSearch();
		// Row 18 is near the end of the first page of twenty. Moving to item 19, the page's last,
		// makes the reader load the next page, and the pager grows to 33.
		final MainsearchContent c = read(s, "市", 18);
		webPage(c, "全市首批智慧停车场投入使用");
		final ViewPager pager = (ViewPager) c.findViewById(R.id.viewpager);
		pager.setCurrentItem(19);
		waitFor("the next result page", () -> pager.getAdapter().getCount() == 33);
		webPage(c, "城市绿道网络再添三十公里");
		// Item 20 is the first result of the second page.
		pager.setCurrentItem(20);
		webPage(c, "公交线路优化调整征求意见");

		c.findViewById(R.id.content_back).performClick();
		assertTrue(c.isFinishing());
		// After the reader returns, the list shows the 33 results the reader loaded, without a
		// search of its own.
		shadowOf(s).receiveResult(opened, Activity.RESULT_OK, parcelled(shadowOf(c).getResultIntent()));
		assertEquals(33, rows(s));
	}

	@Test
	public void readerOpensAWebResultAtItsLink() throws Exception {
		final MainsearchContent c = read(openSearch(), "居住证", 0);
		final String link = "http://portal.example/jmportal/client/155_1201_3_103";
		final ViewPager pager = (ViewPager) c.findViewById(R.id.viewpager);
		// A web result's pager page loads the result's link itself rather than HTML data.
		waitFor("the link", () -> pager.getChildCount() > 0 && link.equals(shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl()));
		c.findViewById(R.id.content_oritext).performClick();
		Intent view = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The original-text button hands the same link to a browser as an ACTION_VIEW intent.
		assertEquals(link, view.getDataString());
	}

	@Test
	public void readerFontSizeStaysOnTheArticleRead() throws Exception {
		MainsearchContent c = read(openSearch(), "市", 0);
		webPage(c, "关于开展人口抽样调查的公告");
		ViewPager pager = (ViewPager) c.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		webPage(c, "端午节期间景区接待游客创新高");
		c.findViewById(R.id.font_set).performClick();
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		// The first choice in the font dialog gives 22px. The reloaded page keeps item 1 in view
		// and no longer carries the 17px size.
		shadowOf(font).clickOnItem(0);
		font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView w = webPage(c, "端午节期间景区接待游客创新高");
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("font-size: 22px"));
		assertFalse(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("17px"));
	}

	/** The font size is the app's for the whole process; the next test starts afresh. */
	@After
	public void resetFont() {
		// Clearing the static size lets the next test's pages load with the default size.
		MyContentAdapter.font_size = "";
	}

	@Test
	public void readerKeepsAndDropsAFavourite() throws Exception {
		MainsearchContent c = read(openSearch(), "地铁", 0);
		webPage(c, "地铁二号线东延段开始试运行");
		c.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new CollectionData(c).isExist("1003"));
		// A second tap on the same button removes the favourite again.
		c.findViewById(R.id.content_collect).performClick();
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new CollectionData(c).isExist("1003"));
	}

	@Test
	public void readerSharesTheArticle() throws Exception {
		MainsearchContent c = read(openSearch(), "地铁", 0);
		webPage(c, "地铁二号线东延段开始试运行");
		c.findViewById(R.id.content_share).performClick();
		AlertDialog shared = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("地铁二号线东延段开始试运行", shadowOf(shared).getTitle().toString());
		// The share text carries the article's download link, with its site, client type and
		// article id.
		assertTrue(shadowOf(shared).getMessage().toString().contains("obt_down.jsp?siteId=155&clientType=3&id=1003&type=0"));
	}

	@Test
	public void readerPictureTapOpensTheGallery() throws Exception {
		MainsearchContent c = read(openSearch(), "人才安居", 0);
		WebView w = webPage(c, "全市启动第二批人才安居工程");
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// A down and up 50 ms apart at the same point count as a tap. The web view answers by
		// running the page's fun script with coordinates.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals("javascript: fun(40,140)", shadowOf(w).getLastLoadedUrl());

		// what the page's script answers: the tapped element, then the page's pictures
		WebViewInterfaceMethods methods = (WebViewInterfaceMethods) shadowOf(w).getJavascriptInterface("methods");
		String pic = "http://portal.example/jmportal/pic/ef6c00/1019_body.jpg";
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains(pic));
		assertTrue(methods.isImg("IMG", pic));
		assertEquals("javascript: geturls()", shadowOf(w).getLastLoadedUrl());
		// The list is separated by semicolons, so "pic;" names exactly one picture, which the
		// gallery receives along with the article's title and link.
		methods.getUrl(pic + ";");
		Intent gallery = shadowOf(c).getNextStartedActivity();
		assertNotNull(gallery);
		assertEquals(PicBrowseActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(new ArrayList<String>(Arrays.asList(pic)), gallery.getStringArrayListExtra("pics"));
		assertEquals("全市启动第二批人才安居工程", gallery.getStringExtra("title"));
		assertTrue(gallery.getStringExtra("url").contains("id=1019"));
	}
}
