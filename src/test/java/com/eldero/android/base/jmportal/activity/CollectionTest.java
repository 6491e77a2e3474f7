/*
 * Tests the favourites flow. Favourites are stored either from an article screen or directly
 * through CollectionService, as the article screen stores them. They are listed newest first on
 * the fourth tab and from Setting's row, and opened in CollectionContent, which pages through
 * them. The reader loads a body from its cached file or else from the server, sets the font,
 * shares, and toggles the favourite; long presses delete rows, and the list grows by pages of
 * twenty. The inherited host field holds the tab activity the tabs are taken from, and the static
 * font size is reset after each test.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.util.OffLineConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites: the fourth tab and Setting's row, the favourite read in CollectionContent, and deleting. */
public class CollectionTest extends AppTestCase {

	/**
	 * Titles of the articles stored or served under the ids in their names, such as 1020.
	 */
	private static final String T1020 = "端午节期间景区接待游客创新高", T1019 = "全市启动第二批人才安居工程",
			T1018 = "农村公路提档升级工程启动", T5012 = "政务服务大厅周六正常办公";

	@After
	public void fontAsAtStart() {
		// The font size is a static of the adapter, so a size chosen in one test would otherwise
		// still apply in the next.
		MyContentAdapter.font_size = "";
	}

	private HometabActivity host() {
		// Starts the tab host directly, without Splash or Home, and keeps it in host so tab(host,
		// n) can reach its tabs.
		return host = start(HometabActivity.class, new Intent(RuntimeEnvironment.getApplication(), HometabActivity.class));
	}

	/** Favourites stored as an article screen stores them, one after the other. */
	private static void favourites(Object... idAndTitle) throws Exception {
		// Arguments come in id, title pairs: favourites(1019, T1019, 1020, T1020) stores 1019
		// first, then 1020.
		for (int k = 0; k < idAndTitle.length; k += 2) {
			InfoEntity info = new InfoEntity();
			info.setI_id(String.valueOf(idAndTitle[k]));
			// Resource 101 matches the res101 folder that cached() looks in.
			info.setI_inforesourceid(101);
			info.setVc_infotitle((String) idAndTitle[k + 1]);
			info.setVc_infosubtext("本报讯 " + idAndTitle[k + 1] + "。");
			info.setVc_infotime("1400549400000");
			// insertCollection must report success, or the test fails before any screen is opened.
			assertTrue(new CollectionService().insertCollection(info));
			// Keeps successive inserts at least 3 ms apart, as separate taps in an article screen
			// would be.
			Thread.sleep(3);
		}
	}

	/** The favourites tab's list once it shows {@code n} rows. */
	private static ListView rows(Activity favourites, int n) {
		ListView list = (ListView) favourites.findViewById(R.id.collection_list);
		// The footer is left out of the count. childCount above 0 also requires rows to be laid
		// out, since row() reads child views and not adapter items.
		waitFor(n + " favourites", () -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == n
				&& list.getChildCount() > 0);
		return list;
	}

	private static String row(ListView list, int k) {
		// Turns adapter position k into a child index by subtracting the first visible position,
		// so k must be on screen.
		return texts(list.getChildAt(k - list.getFirstVisiblePosition()));
	}

	private static int collectIcon(Activity reader) {
		// The icon is told apart by the resource id its drawable was created from: article_collect
		// or article_collect_press.
		return shadowOf(((ImageView) reader.findViewById(R.id.content_collect)).getDrawable()).getCreatedFromResId();
	}

	private static File cached(String id) {
		// For id "1020" this is SYSTEM_ARTICLEPATH + "/res101/info1020/1020.html".
		return new File(OffLineConstants.SYSTEM_ARTICLEPATH + "/res101/info" + id + "/" + id + ".html");
	}

	@Test
	public void aFavouriteMadeInAnArticleShowsInTheTabAndOpens() throws Exception {
		Activity home = startHome();
		// The first page of Home's pager is a grid of tiles, and child 0 opens the first column's
		// list.
		GridView tiles = (GridView) ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0);
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		Activity list = next(home, Infolist.class);
		ListView articles = (ListView) list.findViewById(R.id.infolist);
		// More than three rows plus the title on screen means the list has both loaded and laid
		// out the row to be tapped.
		waitFor("the articles", () -> articles.getChildCount() > 3 && texts(articles).contains(T1020));
		for (int k = 0; k < articles.getChildCount(); k++)
			if (texts(articles.getChildAt(k)).contains(T1020)) {
				// The adapter position is the child index plus the first visible position.
				articles.performItemClick(articles.getChildAt(k), k + articles.getFirstVisiblePosition(), 0);
				break;
			}
		Activity article = next(list, Content.class);
		// webPage waits until the reader's current page shows this title.
		webPage(article, T1020);
		article.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		frame();
		ViewPager pages = (ViewPager) article.findViewById(R.id.viewpager);
		// Swiping one page on shows the next article of the list, T1019, which is then kept too.
		pages.setCurrentItem(pages.getCurrentItem() + 1);
		webPage(article, T1019);
		article.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// the tab: newest first
		Activity favourites = tab(host, 3);
		// Opened as a tab, the list hides its back button.
		assertTrue(favourites instanceof Collection);
		assertEquals(View.GONE, favourites.findViewById(R.id.back).getVisibility());
		ListView rows = rows(favourites, 2);
		// The favourite kept last, T1019, is the first row.
		assertTrue(row(rows, 0).contains(T1019));
		assertTrue(row(rows, 1).contains(T1020));
		// collection_back is the empty-state view; it is hidden while rows exist.
		assertEquals(View.GONE, favourites.findViewById(R.id.collection_back).getVisibility());
		// Row 1 is T1020, so the reader opens on it with its favourite icon pressed.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity reader = next(favourites, CollectionContent.class);
		WebView body = webPage(reader, T1020);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("记者从有关部门获悉"));
		assertEquals(R.drawable.article_collect_press, collectIcon(reader));
		// pages back through them
		((ViewPager) reader.findViewById(R.id.viewpager)).setCurrentItem(0);
		// Page 0 of the reader is the first row, T1019.
		webPage(reader, T1019);

		// Setting's row opens the same list, with its back button
		Activity setting = tab(host, 4);
		// From Setting the same list is started as its own activity, which shows a back button
		// that finishes it.
		setting.findViewById(R.id.r_collection).performClick();
		Activity fromSetting = next(setting, Collection.class);
		assertTrue(row(rows(fromSetting, 2), 0).contains(T1019));
		assertEquals(View.VISIBLE, fromSetting.findViewById(R.id.back).getVisibility());
		fromSetting.findViewById(R.id.back).performClick();
		assertTrue(fromSetting.isFinishing());
	}

	@Test
	public void aPushedArticleKeptAsFavouriteOpensAndKeepsItsShareLinkWhenKeptAgain() throws Exception {
		// Starts from the launcher, so the push categories are set before Splash is skipped and
		// the message tab lists pushes.
		Splash splash = start(Splash.class, launcherIntent());
		waitFor("the push categories", () -> !cn.jpush.android.api.JPushInterface.getTags().isEmpty());
		skipSplash(splash);
		// Tab 2 is the message centre.
		Activity messages = tab(host, 2);
		ListView pushes = (ListView) messages.findViewById(R.id.infolist);
		waitFor("the pushes", () -> texts(pushes).contains(T5012));
		for (int k = 0; k < pushes.getChildCount(); k++)
			if (texts(pushes.getChildAt(k)).contains(T5012))
				pushes.performItemClick(pushes.getChildAt(k), k + pushes.getFirstVisiblePosition(), 0);
		Activity article = next(messages, Content.class);
		webPage(article, T5012);
		article.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		Activity favourites = tab(host, 3);
		ListView rows = rows(favourites, 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity reader = next(favourites, CollectionContent.class);
		// The pushed article's body is kept with the favourite and shown again by the reader.
		assertTrue(shadowOf(webPage(reader, T5012)).getLastLoadDataWithBaseURL().data.contains("详情请点击查看"));
		reader.findViewById(R.id.content_collect).performClick();
		// The first tap drops the favourite and the second keeps it again; only the second toast
		// is still the latest.
		reader.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.content_back).performClick();

		// Leaving the tab and coming back rebuilds the favourites list with the favourite kept
		// again.
		host.getTabHost().setCurrentTab(0);
		frame();
		favourites = tab(host, 3);
		rows = rows(favourites, 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		reader = next(favourites, CollectionContent.class);
		webPage(reader, T5012);
		reader.findViewById(R.id.content_share).performClick();
		// The share text still carries id 5012 with type 1, the type of a pushed article; articles
		// from a column share with type 0, as in the font test below.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("id=5012&type=1"));
	}

	@Test
	public void theBodyComesFromTheCacheElseFromTheServer() throws Exception {
		// The favourite is stored without its cached page, so the reader must fetch the body and
		// write the file.
		favourites(1020, T1020);
		cached("1020").delete();
		Activity favourites = tab(host(), 3);
		ListView rows = rows(favourites, 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity reader = next(favourites, CollectionContent.class);
		webPage(reader, T1020);
		assertTrue(cached("1020").exists());

		reader.findViewById(R.id.content_back).performClick();
		assertTrue(reader.isFinishing());
		// Overwrites the cache with a body the server does not serve, so seeing it proves the file
		// is read first.
		try (FileOutputStream out = new FileOutputStream(cached("1020"))) {
			out.write("<html><body><h3>端午节期间景区接待游客创新高</h3><p>存在本机的正文</p></body></html>".getBytes(StandardCharsets.UTF_8));
		}
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		reader = next(favourites, CollectionContent.class);
		assertTrue(shadowOf(webPage(reader, T1020)).getLastLoadDataWithBaseURL().data.contains("存在本机的正文"));
		// Removes the file so no later test reads this body.
		cached("1020").delete();
	}

	@Test
	public void theReaderSetsTheFontSharesAndDropsTheFavourite() throws Exception {
		// 1020 is stored last, so it is row 0 and T1019 is row 1.
		favourites(1019, T1019, 1020, T1020);
		Activity favourites = tab(host(), 3);
		ListView rows = rows(favourites, 2);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity reader = next(favourites, CollectionContent.class);
		webPage(reader, T1019);
		ViewPager pages = (ViewPager) reader.findViewById(R.id.viewpager);
		// Page 0 is T1020, the first row, one page back from where the reader opened.
		pages.setCurrentItem(0);
		webPage(reader, T1020);

		reader.findViewById(R.id.font_set).performClick();
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the font dialog sets "22px" once the positive button confirms it.
		shadowOf(font).clickOnItem(0);
		font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertEquals("22px", MyContentAdapter.font_size);
		waitFor("the larger font", () -> shadowOf(webPage(reader, T1020)).getLastLoadDataWithBaseURL().data.contains("font-size:22px"));
		// The old size, 17px, no longer appears, so the page was rebuilt with the new size and not
		// patched.
		assertFalse(shadowOf(webPage(reader, T1020)).getLastLoadDataWithBaseURL().data.contains("17px"));
		assertEquals("the page read before the font was set", 0, pages.getCurrentItem());

		reader.findViewById(R.id.content_share).performClick();
		AlertDialog shared = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog is titled with the article's title, and its text carries the article's
		// id and type.
		assertEquals(T1020, shadowOf(shared).getTitle().toString());
		assertTrue(shadowOf(shared).getMessage().toString().contains("obt_down.jsp?siteId=155&clientType=3&id=1020&type=0"));
		shared.dismiss();

		// On an article that is a favourite, the icon drops it, shows the unpressed icon, and a
		// second tap keeps it again.
		reader.findViewById(R.id.content_collect).performClick();
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new CollectionService().isExist("1020"));
		assertEquals(R.drawable.article_collect, collectIcon(reader));
		reader.findViewById(R.id.content_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new CollectionService().isExist("1020"));
		// This third tap drops 1020 again; then page 1, T1019, is dropped too, so no favourites
		// remain.
		reader.findViewById(R.id.content_collect).performClick();
		pages.setCurrentItem(1);
		frame();
		reader.findViewById(R.id.content_collect).performClick();
		assertFalse(new CollectionService().isExist("1019"));
		reader.findViewById(R.id.content_back).performClick();
		assertTrue(reader.isFinishing());

		// back on the list, which the reader covered: the dropped favourites are gone
		controller(host).pause().stop().restart().start().resume();
		// Driving the host through stop and restart makes the covered list rebuild as it does when
		// the reader finishes. With both favourites dropped, the list is empty and the empty state
		// is shown.
		frame();
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.collection_back).getVisibility());
		assertEquals("rows still shown", 0, rows.getChildCount());
	}

	@Test
	public void aLongPressAsksAndDeletesTheFavouriteDownToTheEmptyState() throws Exception {
		Activity favourites = tab(host(), 3);
		// With no favourites the empty state shows both its image and its text.
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.collection_back).getVisibility());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.collection_back_text).getVisibility());

		favourites(1018, T1018, 1019, T1019);
		// Switching tabs and back rebuilds the list with the two favourites just stored.
		host.getTabHost().setCurrentTab(0);
		frame();
		Activity list = tab(host, 3);
		ListView rows = rows(list, 2);
		assertEquals(View.GONE, list.findViewById(R.id.collection_back).getVisibility());

		// Row 0 is T1019, the newest.
		longPress(rows.getChildAt(0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.delecolection), shadowOf(ask).getTitle().toString());
		// The message is the resource text followed by the title and a question mark.
		assertEquals(list.getString(R.string.dele_collention) + T1019 + "?", shadowOf(ask).getMessage().toString());
		assertNull("the long press opened the favourite too", shadowOf(list).getNextStartedActivity());
		// The negative button leaves both the row and the stored favourite in place.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frame();
		assertEquals(2, rows.getCount());
		assertTrue(new CollectionService().isExist("1019"));

		longPress(rows.getChildAt(0));
		// The positive button deletes the row and the stored favourite; rows(list, 1) waits for
		// the shorter list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rows(list, 1);
		assertTrue(row(rows, 0).contains(T1018));
		assertFalse(new CollectionService().isExist("1019"));

		longPress(rows.getChildAt(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting the last row brings back the empty state.
		waitFor("the empty state", () -> list.findViewById(R.id.collection_back).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.collection_back_text).getVisibility());
		assertFalse(new CollectionService().isExist("1018"));

		// BACK on the tab asks before leaving the program
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A key down followed by a key up is needed for BACK to reach the tab host's handling.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.sysexit_title), shadowOf(exit).getTitle().toString());
		// The exit dialog only asks; nothing finishes until its positive button is pressed.
		assertFalse(list.isFinishing() || host.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertTrue(list.isFinishing());
	}

	@Test
	public void twentyAPageWithMoreInTheListAndPagingOnInTheReader() throws Exception {
		// Twenty-one favourites, 1001 to 1021, one more than a page holds.
		for (int id = 1001; id <= 1021; id++) favourites(id, "收藏" + id);
		Activity favourites = tab(host(), 3);
		ListView rows = rows(favourites, 20);
		// The one footer is the "more" row shown while another page exists.
		assertEquals(1, rows.getFooterViewsCount());
		// Selecting position 20 scrolls the footer into view so it has a laid-out child to click.
		rows.setSelection(20);
		frame();
		// footTV01 is inside the footer, and the click goes to its parent, the footer row itself.
		View more = rows.findViewById(R.id.footTV01);
		((View) more.getParent()).performClick();
		rows(favourites, 21);
		// After the last page the footer is removed.
		assertEquals(0, rows.getFooterViewsCount());

		// a fresh list (page 1 again, as onResume builds it) read from its 19th row on
		host.getTabHost().setCurrentTab(0);
		// Coming back to the tab builds page 1 again, twenty rows.
		frame();
		favourites = tab(host, 3);
		rows = rows(favourites, 20);
		rows.setSelection(18);
		frame();
		// Selecting 18 first puts that row on screen, so the child index is 18 minus the first
		// visible position.
		rows.performItemClick(rows.getChildAt(18 - rows.getFirstVisiblePosition()), 18, 18);
		Activity reader = next(favourites, CollectionContent.class);
		ViewPager pages = (ViewPager) reader.findViewById(R.id.viewpager);
		// The reader starts with the twenty favourites the list has loaded.
		assertEquals(20, pages.getAdapter().getCount());
		pages.setCurrentItem(19);
		// Reaching the last page makes the reader load the next page of favourites, adding the
		// twenty-first.
		waitFor("the next page of favourites", () -> pages.getAdapter().getCount() == 21);
		pages.setCurrentItem(20);
		frame();
		assertEquals(20, pages.getCurrentItem());
	}
}
