/*
 * Robolectric tests of offline reading, reached from the offline row on the Setting tab. offline()
 * opens that screen and waits until its saved catalogue has as many rows as the server's resources
 * marked offline. select() opens the choice screen and records its Intent in asked; answer()
 * returns the finished choice's result to OfflineDownload with that Intent, so select() must come
 * before it. choose() and startDownload() build on these two, and stored() reads the saved
 * articles back through OffLineInfoListService. Some tests change the server's resource records
 * before or during a flow to alter what is offered or served.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.eldero.android.base.jmportal.adapter.OffLineMyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.OffLineInfoListService;
import com.eldero.model.dao.CollectionData;
import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.CollectionEntity;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.model.entity.OfflineSelectEntity;
import com.eldero.util.OffLineConstants;
import com.eldero.util.OffLineFileUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Offline reading from Setting's offline row: choose sources, download them, read them without the network. */
public class OfflineTest extends HomeTileTestCase {

	/**
	 * OffLineMyContentAdapter.font_size is static and the font test changes it, so it goes back to
	 * "" after every test.
	 */
	@After
	public void fontAsAtStart() {
		OffLineMyContentAdapter.font_size = "";
	}

	/** Setting's offline row, from the tab host, with the stand-in's catalogue kept. */
	private OfflineDownload offline() throws Exception {
		// The tab host is started directly, not through Splash, and tab 4 holds Setting.
		HometabActivity host = start(HometabActivity.class, new Intent(RuntimeEnvironment.getApplication(), HometabActivity.class));
		Setting setting = (Setting) tab(host, 4);
		setting.findViewById(R.id.r_offline).performClick();
		final OfflineDownload d = (OfflineDownload) next(setting, OfflineDownload.class);
		// The catalogue is known to be saved once its row count in OfflinedownloadData equals the
		// number of offline resources.
		waitFor("the catalogue", () -> new OfflinedownloadData(d).getList().size() == catalogue());
		return d;
	}

	/** The sources the stand-in offers for offline reading. */
	private int catalogue() {
		int n = 0;
		// Only a value of exactly Boolean.TRUE counts; a missing or removed offline flag leaves
		// that resource out.
		for (Map<String, Object> r : portalRecords("resources"))
			if (Boolean.TRUE.equals(r.get("offline"))) n++;
		return n;
	}

	private Map<String, Object> resource(int id) {
		for (Map<String, Object> r : portalRecords("resources"))
			if (((Number) r.get("id")).intValue() == id) return r;
		// An unknown id fails the test, so it does not go on with a null record.
		throw new AssertionError("no resource " + id);
	}

	/** The settings panel's "选择离线频道", as a user opens it. */
	private OfflineDownloadSelect select(OfflineDownload d) throws Exception {
		// The settings panel opens first, and its download setting then starts the choice screen.
		d.findViewById(R.id.offdownload_setting).performClick();
		d.findViewById(R.id.download_setting).performClick();
		// peek leaves the Intent in place for next() to take, while asked keeps it for answer().
		asked = shadowOf(d).peekNextStartedActivity();
		OfflineDownloadSelect s = (OfflineDownloadSelect) next(d, OfflineDownloadSelect.class);
		frame();
		return s;
	}

	/** The Intent that opened the choice last. */
	private Intent asked;

	/** The choice closes (its confirm or Back): the offline screen gets its answer. */
	private void answer(OfflineDownload d, OfflineDownloadSelect s) {
		// The choice must already be finishing; its result Intent goes through parcelled() before
		// the offline screen receives it.
		assertTrue(s.isFinishing());
		shadowOf(d).receiveResult(asked, shadowOf(s).getResultCode(), parcelled(shadowOf(s).getResultIntent()));
	}

	/** Turns these sources on and confirms. */
	private void choose(OfflineDownload d, String... names) throws Exception {
		OfflineDownloadSelect s = select(d);
		// Each tap toggles a source, so a name that is already on gets turned off.
		for (String name : names) tapRow((ListView) s.findViewById(R.id.off_select_list), name);
		s.findViewById(R.id.off_select_sure).performClick();
		answer(d, s);
	}

	/** Starts the download of the chosen sources and returns its screen. */
	private OfflineStartDownload startDownload(OfflineDownload d) throws Exception {
		d.findViewById(R.id.offdownload_startdownload).performClick();
		return (OfflineStartDownload) next(d, OfflineStartDownload.class);
	}

	/** The offline screen in front again, as when the screen above it closes. */
	private static void back(Activity a) {
		// Only onResume is called, and that is where the offline screen refreshes its list.
		new Instrumentation().callActivityOnResume(a);
		frame();
	}

	private static void networkOff(Context c) {
		// Setting the active network info to null leaves the app with no network.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The articles of a source as the app keeps them for offline reading. */
	private static List<OffLineInfoEntity> stored(String cateId) {
		// Returns the saved articles of one source, an empty list when it has none.
		return new OffLineInfoListService().getInfoList(cateId, 0, 1, "r", "offdownload");
	}

	/** Chooses and downloads 本地新闻, and waits until its articles are stored. */
	private OfflineDownload downloadedLocalNews() throws Exception {
		final OfflineDownload d = offline();
		choose(d, "本地新闻");
		final OfflineStartDownload sd = startDownload(d);
		waitFor("the download", sd::isFinishing);
		// The download screen finishes before the articles are written, so the test waits for
		// those as well.
		waitFor("the articles stored", () -> !stored("101").isEmpty());
		back(d);
		return d;
	}

	/** 本地新闻 downloaded, the network off, and its list opened from the offline screen with its articles. */
	private OffLineInfolist localNewsOffline() throws Exception {
		OfflineDownload d = downloadedLocalNews();
		// The network goes off only after the download, so the list that opens must come from
		// saved data.
		networkOff(d);
		tapRow((ListView) d.findViewById(R.id.offdownload_list), "本地新闻");
		OffLineInfolist list = (OffLineInfolist) next(d, OffLineInfolist.class);
		final ListView rows = (ListView) list.findViewById(R.id.infolist);
		waitFor("the articles", () -> texts(rows).contains("端午节期间景区接待游客创新高"));
		return list;
	}

	private static WebView page(OfflineContent c) {
		final OffLineMyContentAdapter adapter = (OffLineMyContentAdapter) ((ViewPager) c.findViewById(R.id.viewpager)).getAdapter();
		// The pager builds its WebView and loads the page later, so this waits for both.
		waitFor("the page", () -> adapter.getCurrentWebview() != null && shadowOf(adapter.getCurrentWebview()).getLastLoadDataWithBaseURL() != null);
		return adapter.getCurrentWebview();
	}

	private static String html(OfflineContent c) {
		return shadowOf(page(c)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theOfflineRowShowsNoDownloadsYetAndLeadsToTheChoice() throws Exception {
		OfflineDownload d = offline();
		assertEquals(View.VISIBLE, d.findViewById(R.id.offdownload_bg).getVisibility());
		// Before any download, the list is empty and offdownload_bg is showing.
		assertEquals(0, ((ListView) d.findViewById(R.id.offdownload_list)).getAdapter().getCount());

		d.findViewById(R.id.offdownload_startdownload).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未打开任何内容源的离线下载功能。现在就去设置吗？", shadowOf(ask).getMessage().toString());
		// In this dialog the negative button is the one that leads to the choice screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frame();
		OfflineDownloadSelect s = (OfflineDownloadSelect) next(d, OfflineDownloadSelect.class);
		frame();
		// The list's text is passed as the failure message, so a failed check shows what was
		// listed.
		assertTrue(texts(s.findViewById(R.id.off_select_list)), texts(s.findViewById(R.id.off_select_list)).contains("本地新闻\n政务动态\n文旅资讯\n"));
	}

	@Test
	public void theChoiceHasACheckPerSourceAndIsKept() throws Exception {
		OfflineDownload d = offline();
		choose(d, "本地新闻", "文旅资讯");
		List<OfflineSelectEntity> kept = new OfflinedownloadData(d).getSelectList();
		assertEquals(2, kept.size());
		// The kept choice follows catalogue order: 101 for 本地新闻, then 170 for 文旅资讯.
		assertEquals("101", kept.get(0).getCateId());
		assertEquals("170", kept.get(1).getCateId());

		// chosen again: the two are on, the other off
		OfflineDownloadSelect s = select(d);
		ListView rows = (ListView) s.findViewById(R.id.off_select_list);
		// The rows are read from child 1, so source i is child i+1; pushopen marks a source that
		// is on and pushclose one that is off.
		int[] checks = { R.drawable.pushopen, R.drawable.pushclose, R.drawable.pushopen };
		for (int i = 0; i < 3; i++)
			assertEquals(checks[i], shadowOf(rows.getChildAt(i + 1).findViewById(R.id.offline_item_dingyue).getBackground()).getCreatedFromResId());
		// turning one off and leaving by Back keeps that too
		tapRow(rows, "本地新闻");
		frame();
		assertEquals(R.drawable.pushclose, shadowOf(rows.getChildAt(1).findViewById(R.id.offline_item_dingyue).getBackground()).getCreatedFromResId());
		// Back also closes the choice with a result, and the change made before it is kept.
		s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		answer(d, s);
		kept = new OfflinedownloadData(d).getSelectList();
		assertEquals(1, kept.size());
		assertEquals("文旅资讯", kept.get(0).getCateName());
	}

	@Test
	public void theChosenSourcesAreDownloadedUnpackedAndMarkedDone() throws Exception {
		final OfflineDownload d = offline();
		choose(d, "本地新闻", "文旅资讯");
		final OfflineStartDownload sd = startDownload(d);
		waitFor("the download", sd::isFinishing);
		ListView rows = (ListView) sd.findViewById(R.id.offdownload_list);
		frame();
		assertEquals("本地新闻\n下载完成\n", texts(rows.getChildAt(0)));
		assertEquals("文旅资讯\n下载完成\n", texts(rows.getChildAt(1)));
		// "2 / 2" counts the finished sources, and the status line keeps the name of the last one.
		assertEquals("2 / 2", ((TextView) sd.findViewById(R.id.progress_text)).getText().toString());
		assertEquals("正在下载：文旅资讯", ((TextView) sd.findViewById(R.id.startdownload_text)).getText().toString());
		// the progress ran against the zip's Content-Length
		ProgressBar bar = (ProgressBar) sd.findViewById(R.id.startdownload_progress);
		// The bar's maximum is the length of res170.zip, the last package downloaded, and its
		// progress reaches that maximum.
		assertEquals(new File(OffLineConstants.SYSTEM_ZIP + "res170.zip").length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());

		// json.txt went into the articles table, the bodies into the article files
		waitFor("the articles stored", () -> stored("101").size() == 20 && !stored("170").isEmpty());
		OffLineInfoEntity first = stored("101").get(0);
		assertEquals("1003", first.getI_id());
		assertEquals("本地新闻", first.getVc_infofrom());
		// Each article's body and pictures go under res<source>/info<article>, as the file checks
		// show for articles 1020 and 1001.
		assertTrue(new File(OffLineFileUtil.getArticle(101, "1020")).isFile());
		assertTrue(new File(OffLineConstants.NJGS_FILEDOWNLOAD + "/res101/info1001/1001.jpg").isFile());

		back(d);
		// Once something has been downloaded, the empty picture is hidden and the downloaded
		// sources are listed.
		assertEquals(View.GONE, d.findViewById(R.id.offdownload_bg).getVisibility());
		assertEquals("本地新闻\n文旅资讯\n", texts(d.findViewById(R.id.offdownload_list)));
	}

	@Test
	public void aDownloadedSourceIsReadWithoutTheNetwork() throws Exception {
		final OffLineInfolist list = localNewsOffline();
		final ListView rows = (ListView) list.findViewById(R.id.infolist);
		assertEquals("本地新闻", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// The adapter counts 21 items, one more than the 20 saved articles.
		assertEquals(21, rows.getAdapter().getCount());

		tapRow(rows, "端午节期间景区接待游客创新高");
		// The Intent is peeked and kept so the article's result can be handed back to this list.
		Intent opened = shadowOf(list).peekNextStartedActivity();
		OfflineContent c = (OfflineContent) next(list, OfflineContent.class);
		String html = html(c);
		assertTrue(html, html.contains("<b>端午节期间景区接待游客创新高</b>") && html.contains("记者从有关部门获悉")
				&& html.contains(">本地新闻</font>"));
		// The base URL is the article's folder, so the page's relative picture paths resolve to
		// files downloaded next to it.
		assertEquals("file://" + OffLineConstants.NJGS_FILEDOWNLOAD + "/res101/info1020/", shadowOf(page(c)).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(new File(OffLineConstants.NJGS_FILEDOWNLOAD + "/res101/info1019/1019.jpg").isFile());

		// the article is read: grey in the list once back
		c.findViewById(R.id.content_back).performClick();
		// Handing back the article's result is what makes the list show the row as read.
		shadowOf(list).receiveResult(opened, shadowOf(c).getResultCode(), parcelled(shadowOf(c).getResultIntent()));
		frame();
		// A read title takes the infolist_time colour and an unread one infolist_title_unread.
		assertEquals(list.getResources().getColor(R.color.infolist_time), title(rows, "端午节期间景区接待游客创新高").getCurrentTextColor());
		assertEquals(list.getResources().getColor(R.color.infolist_title_unread), title(rows, "地铁").getCurrentTextColor());
		assertTrue(stored("101").get(1).isB_isRead());
	}

	private static TextView title(ListView rows, String text) {
		// Only the rows on screen are searched, so the title must be in view.
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.infolist_item_title);
			if (t != null && t.getText().toString().contains(text)) return t;
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void anOfflineArticleTakesTheFontAndIsCollected() throws Exception {
		final OffLineInfolist list = localNewsOffline();
		final ListView rows = (ListView) list.findViewById(R.id.infolist);
		tapRow(rows, "端午节期间景区接待游客创新高");
		final OfflineContent c = (OfflineContent) next(list, OfflineContent.class);
		// The page starts at 17px, the default font.
		assertTrue(html(c).contains("font-size: 17px; padding-right"));

		c.findViewById(R.id.font_set).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing item 1 and confirming reloads the page at 22px.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		waitFor("the page again", () -> html(c).contains("font-size:22px; padding-right"));

		c.findViewById(R.id.content_collect).performClick();
		frame();
		// The first tap collects the article and changes the button image; a second tap removes it
		// again.
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.article_collect_press, shadowOf(((android.widget.ImageView) c.findViewById(R.id.content_collect)).getDrawable()).getCreatedFromResId());
		ArrayList<CollectionEntity> kept = new CollectionData(c).getCollections(20, 1);
		assertEquals(1, kept.size());
		assertEquals("端午节期间景区接待游客创新高", kept.get(0).getVc_infotitle());
		assertTrue(kept.get(0).getVc_infocontenttext().contains("记者从有关部门获悉"));

		c.findViewById(R.id.content_collect).performClick();
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new CollectionData(c).isExist("1020"));
	}

	@Test
	public void aFailedDownloadIsNotMarkedDone() throws Exception {
		final OfflineDownload d = offline();
		choose(d, "本地新闻", "政务动态");
		// the catalogue offers 201, but the server has no package for it any more
		resource(201).remove("offline");
		final OfflineStartDownload sd = startDownload(d);
		// The failure shows as the bad_net_warning toast, and the test waits for that text.
		waitFor("the failure", () -> sd.getString(R.string.bad_net_warning).equals(ShadowToast.getTextOfLatestToast()));
		frame();
		ListView rows = (ListView) sd.findViewById(R.id.offdownload_list);
		assertEquals("本地新闻\n下载完成\n", texts(rows.getChildAt(0)));
		assertFalse(texts(rows.getChildAt(1)), texts(rows.getChildAt(1)).contains("下载完成"));
		// Only the first source counts as done, giving "1 / 2", and only 101 is saved as
		// downloaded.
		assertEquals("1 / 2", ((TextView) sd.findViewById(R.id.progress_text)).getText().toString());
		List<OfflineSelectEntity> done = new OfflinedownloadData(d).getDownloadList();
		assertEquals(1, done.size());
		assertEquals("101", done.get(0).getCateId());
		assertTrue(stored("201").isEmpty());
	}

	@Test
	public void aSourceWithNoArticlesIsDownloadedAndShowsAnEmptyList() throws Exception {
		// 天气预报 (120) holds no articles; the stand-in offers it for offline reading too
		resource(120).put("offline", Boolean.TRUE);
		final OfflineDownload d = offline();
		choose(d, "天气预报");
		final OfflineStartDownload sd = startDownload(d);
		waitFor("the download", sd::isFinishing);
		frame();
		assertEquals("天气预报\n下载完成\n", texts(((ListView) sd.findViewById(R.id.offdownload_list)).getChildAt(0)));
		back(d);
		networkOff(d);
		tapRow((ListView) d.findViewById(R.id.offdownload_list), "天气预报");
		OffLineInfolist list = (OffLineInfolist) next(d, OffLineInfolist.class);
		frame();
		assertEquals("天气预报", ((TextView) list.findViewById(R.id.title)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.infolist);
		// An adapter count equal to the header count means no article rows; nothing for 120 is
		// saved.
		assertEquals(rows.getHeaderViewsCount(), rows.getAdapter().getCount());
		assertTrue(stored("120").isEmpty());
	}
}
