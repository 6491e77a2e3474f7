/*
 * Drives Content, the article pager, from each way in: a list row, Home's topic and policy tiles,
 * a message in the third tab, and no network. Each test reaches Content through inherited helpers
 * (read, list, tapRow, open, result). It then checks the pager's adapter count and current item,
 * and the HTML that the shown WebView loads. Further pages arrive asynchronously, so paging tests
 * call setCurrentItem and then use waitFor until the adapter count grows. The offline test opens
 * the article once while online, before offline(), so that its body is already on disk.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.InfoData;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineConstants;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class ContentTest extends ArticleTestCase {

	@Test
	public void aRowOpensItsArticleInThePagerAndStoresTheBody() throws Exception {
		// The asserts below expect the pager to hold the ten rows of the column's first page, with
		// this article at index 2.
		Content c = read("全市启动第二批人才安居工程");
		assertEquals(10, pager(c).getAdapter().getCount());
		assertEquals(2, pager(c).getCurrentItem());
		ShadowWebView page = page(c);
		// Each article has its own folder under the article path, res plus the resource id and
		// info plus the article id. The page is loaded with that folder as its base URL, so
		// relative references in the HTML resolve to files there.
		String dir = OffLineConstants.SYSTEM_ARTICLEPATH + "/res101/info1019/";
		assertEquals("file://" + dir, page.getLastLoadDataWithBaseURL().baseUrl);
		String html = page.getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("全市启动第二批人才安居工程</h3>"));
		assertTrue(html.contains("background-color: #e9e9e9;"));
		// the page shows the day, the time of day taken out; the stored body is the server's
		assertTrue(html.contains("2014-05-19</div>"));
		// The stored copy is read as UTF-8 from the article id plus .html in that folder, because
		// the titles are Chinese.
		String stored = new String(java.nio.file.Files.readAllBytes(new File(dir + "1019.html").toPath()), "UTF-8");
		assertTrue(stored.contains("2014-05-19 08:30:00"));
		// Opening the article marks it read in the store. getInfoById for resource 101, ten per
		// page, page 1, is expected to give this article at index 2.
		assertTrue(new InfoData(c).getInfoById("101", 10, 1, "r").get(2).isB_isRead());
		// the next article is a swipe away
		pager(c).setCurrentItem(3);
		assertTrue(body(c).contains("农村公路提档升级工程启动</h3>"));
	}

	@Test
	public void theLastPageLoadsTheNextPageOfTheColumnUntilItsEnd() throws Exception {
		// The row tapped below is the tenth of the first page, so the pager opens at index 9, its
		// last. From there the test waits for the adapter to double to 20 with page 2.
		Infolist list = list(startHome(), "本地新闻");
		waitFor("the server's page", () -> rows(list).size() == 10);
		tapRow(list, "高温天气户外作业时间调整");
		Content c = open(list, Content.class);
		assertEquals(9, pager(c).getCurrentItem());
		waitFor("page 2", () -> pager(c).getAdapter().getCount() == 20);
		pager(c).setCurrentItem(10);
		assertTrue(body(c).contains("中小学暑期托管服务开始报名</h3>"));
		// the column's last article: nothing more comes, and the page is not held behind the spinner
		pager(c).setCurrentItem(19);
		assertTrue(body(c).contains("市政府召开常务会议部署夏季防汛工作</h3>"));
		// waitFor polls until content_proRelLayout is hidden; the adapter count must then still be
		// 20.
		waitFor("the answer", () -> !shown(c.findViewById(R.id.content_proRelLayout)));
		assertEquals(20, pager(c).getAdapter().getCount());
		// back in the list, the pages read on are there
		c.findViewById(R.id.content_back).performClick();
		// result passes Content's result back to the list, which must then hold all twenty rows
		// that were paged through.
		result(c, list);
		assertEquals(20, rows(list).size());
	}

	@Test
	public void theTopicTileOpensItsArticlesAsPages() throws Exception {
		Activity home = startHome();
		tapTile(home, "专题报道");
		// The tile starts Content only after the topic's articles arrive, so the test waits for a
		// started intent before open runs it.
		waitFor("the topic's articles", () -> shadowOf(home).peekNextStartedActivity() != null);
		Content c = open(home, Content.class);
		assertEquals(2, pager(c).getAdapter().getCount());
		assertTrue(body(c).contains("走进美丽乡村</h3>"));
		// Both WebViews must finish loading before the swipe, so the spinner check below concerns
		// the last page and not a page still loading.
		waitFor("both pages", () -> pager(c).getChildCount() == 2 && loaded((WebView) pager(c).getChildAt(0)) && loaded((WebView) pager(c).getChildAt(1)));
		// its last page is not held behind the spinner waiting for more
		pager(c).setCurrentItem(1);
		assertTrue(body(c).contains("聚焦城市更新</h3>"));
		waitFor("the answer", () -> !shown(c.findViewById(R.id.content_proRelLayout)));
	}

	@Test
	public void thePolicyTileOpensItsFirstArticlesPage() throws Exception {
		Activity home = startHome();
		tapTile(home, "政策解读");
		waitFor("the page", () -> shadowOf(home).peekNextStartedActivity() != null);
		WebViewHuDong web = open(home, WebViewHuDong.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// Only a prefix is checked, because the resourceId value is not fixed by this test.
		// Fetching the URL with HttpUtil confirms that it serves the first article's page.
		assertTrue(url, url.startsWith("http://portal.example/jmportal/client/155_1202_3_103?clientType=3&resourceId="));
		assertTrue(HttpUtil.getRequest(url).contains("解读：公积金提取政策调整</h3>"));
	}

	@Test
	public void aPushMessageOpensInThePagerAndItsLastPageBringsTheOlderMessages() throws Exception {
		startHome();
		// Tab index 2 holds the message list. frame() is called so the switch takes effect before
		// getCurrentActivity is read.
		host.getTabHost().setCurrentTab(2);
		frame();
		Activity centre = host.getCurrentActivity();
		waitFor("the messages", () -> listView(centre).getAdapter() != null && listView(centre).getAdapter().getCount() == 12);
		// Position 1 opens the second of the 12 messages; the pager then holds ten.
		listView(centre).performItemClick(null, 1, 1);
		Content c = open(centre, Content.class);
		assertEquals(10, pager(c).getAdapter().getCount());
		ShadowWebView page = page(c);
		assertEquals("file://" + OffLineConstants.SYSTEM_ARTICLEPATH + "/res5012/info5012/", page.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(body(c).contains("政务服务大厅周六正常办公</h3>"));
		pager(c).setCurrentItem(9);
		// Swiping to index 9, the last of ten, brings the older messages: four more, for 14 in
		// all.
		waitFor("the older messages", () -> pager(c).getAdapter().getCount() == 14);
		pager(c).setCurrentItem(11);
		assertTrue(body(c).contains("市政府召开常务会议部署防汛工作</h3>"));
	}

	@Test
	public void withNoNetworkStoredArticlesShowAndTheOthersShowTheErrorPage() throws Exception {
		Infolist list = list(startHome(), "本地新闻");
		waitFor("the server's page", () -> rows(list).size() == 10);
		tapRow(list, "全市启动第二批人才安居工程");
		// Opening this article online, with page(first) waiting for its load, stores its body.
		// After offline(), the second opening can show it only from that store.
		Content first = open(list, Content.class);
		page(first);
		first.findViewById(R.id.content_back).performClick();
		result(first, list);
		offline();
		tapRow(list, "全市启动第二批人才安居工程");
		Content c = open(list, Content.class);
		assertTrue(body(c).contains("全市启动第二批人才安居工程</h3>"));
		// Index 6 was never opened online. With no stored body, the WebView loads the bundled
		// outime.html asset, and the last line checks that the asset exists.
		pager(c).setCurrentItem(6);
		assertEquals("file:///android_asset/outime.html", page(c).getLastLoadedUrl());
		assertNotNull(c.getAssets().open("outime.html"));
	}
}
