/*
 * Checks the actions on an article screen: the font-size dialog, the favourite star, sharing, the
 * link to the source page and opening the article's pictures. Each test opens an article by its
 * title through read(), then acts on the Content screen. It checks preferences, the favourites
 * store, the share data, dialogs and the intents the screen starts.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.CollectionData;
import com.eldero.platform.component.activity.PicBrowseActivity;
import com.eldero.platform.utils.HttpUtil;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class ArticleActionsTest extends ArticleTestCase {

	@Test
	public void theFontDialogSetsTheArticleTextSize() throws Exception {
		Content c = read("全市启动第二批人才安居工程");
		assertTrue(body(c).contains("font-size: 17px"));
		c.findViewById(R.id.font_set).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("文章字体大小", shadowOf(dialog).getTitle().toString());
		// The dialog opens on position 2 while the page uses 17px. Picking position 0 and
		// confirming stores font_pos 0 and keeps the pager on item 2. The article then reloads at
		// 22px, with its heading still in place.
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, c.getSharedPreferences("weimenhu", Context.MODE_PRIVATE).getInt("font_pos", -1));
		assertEquals(2, pager(c).getCurrentItem());
		waitFor("the larger text", () -> body(c).contains("font-size:22px"));
		assertFalse(body(c).contains("17px"));
		assertTrue(body(c).contains("全市启动第二批人才安居工程</h3>"));
	}

	@Test
	public void theStarAddsTheArticleToTheFavouritesAndTakesItOut() throws Exception {
		Content c = read("全市启动第二批人才安居工程");
		CollectionData favourites = new CollectionData(c);
		// The favourites store is keyed by the article id, 1019 for this title. Two taps on the
		// star add the article and then remove it, and each tap swaps the star's drawable and
		// shows a toast.
		assertFalse(favourites.isExist("1019"));
		c.findViewById(R.id.content_collect).performClick();
		frame();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favourites.isExist("1019"));
		assertEquals(R.drawable.article_collect_press, shadowOf(((android.widget.ImageView) c.findViewById(R.id.content_collect)).getDrawable()).getCreatedFromResId());
		c.findViewById(R.id.content_collect).performClick();
		frame();
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(favourites.isExist("1019"));
		assertEquals(R.drawable.article_collect, shadowOf(((android.widget.ImageView) c.findViewById(R.id.content_collect)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareHandsTheArticleAndItsDownloadLinkToTheShareBoard() throws Exception {
		Content c = read("全市启动第二批人才安居工程");
		page(c);
		c.findViewById(R.id.content_share).performClick();
		OnekeyShare share = OnekeyShare.getLastShare();
		// The share text is the article's summary with the download link appended, and the same
		// link is the share URL.
		String link = ARTICLES + "obt_down.jsp?siteId=155&clientType=3&id=1019&type=0";
		assertEquals("全市启动第二批人才安居工程", share.get("title"));
		assertEquals("本报讯全市启动第二批人才安居工程。" + link, share.get("text"));
		assertEquals(link, share.get("url"));
		assertEquals("http://portal.example/jmportal/pic/ef6c00/1019_android.jpg", share.get("imageUrl"));
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(board.isShowing());
		assertEquals("全市启动第二批人才安居工程", shadowOf(board).getTitle().toString());
		// the shared link opens the article
		assertTrue(HttpUtil.getRequest(link).contains("全市启动第二批人才安居工程</h3>"));
	}

	@Test
	public void theOriginalLinkOpensTheArticlesSourcePage() throws Exception {
		String source = "http://portal.example/jmportal/client/155_1019_3_0";
		// Only article 1019 gets a source URL. The opened title is a different article, so the
		// source link shows only after the pager moves one item on, to 1019.
		article(1019).put("url", source);
		Content c = read("端午节期间景区接待游客创新高");
		assertFalse(shown(c.findViewById(R.id.content_oritext)));
		pager(c).setCurrentItem(pager(c).getCurrentItem() + 1);
		assertTrue(shown(c.findViewById(R.id.content_oritext)));
		c.findViewById(R.id.content_oritext).performClick();
		Intent view = shadowOf(c).getNextStartedActivity();
		// The tap starts an ACTION_VIEW intent carrying the source URL, leaving the system to pick
		// whatever opens web pages.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(source, view.getDataString());
	}

	@Test
	public void aTapOnAPictureOpensThePicturesThroughThePagesScript() throws Exception {
		Content c = read("全市启动第二批人才安居工程");
		ShadowWebView page = page(c);
		String pic = "http://portal.example/jmportal/pic/ef6c00/1019_body.jpg";
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<img src='" + pic + "'/>"));
		// the tap goes to the page's script, which finds what lies there
		WebView w = ((MyContentAdapter) pager(c).getAdapter()).getCurrentWebview();
		// A down and an up 50 ms apart at one point form a single tap. The screen turns that tap
		// into a call of the page script's fun function.
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 300, 0));
		assertEquals("javascript: fun(100,140)", page.getLastLoadedUrl());
		// the script calls the app's "methods" back, as the page does for a picture
		WebViewInterfaceMethods methods = (WebViewInterfaceMethods) page.getJavascriptInterface("methods");
		assertTrue(methods.isImg("IMG", pic));
		assertEquals("javascript: geturls()", page.getLastLoadedUrl());
		// The picture URLs come back separated and ended by semicolons. With one picture, the
		// gallery gets a one-item list, starts at position 0 and shows 1/1.
		methods.getUrl(pic + ";");
		PicBrowseActivity gallery = open(c, PicBrowseActivity.class);
		Intent i = gallery.getIntent();
		assertEquals(new ArrayList<String>(java.util.Arrays.asList(pic)), i.getStringArrayListExtra("pics"));
		assertEquals(0, i.getIntExtra("curPos", -1));
		assertEquals("全市启动第二批人才安居工程", i.getStringExtra("title"));
		assertEquals(ARTICLES + "obt_down.jsp?siteId=155&clientType=3&id=1019&type=0", i.getStringExtra("url"));
		assertEquals("1/1", ((TextView) gallery.findViewById(com.eldero.platform.android.R.id.pic_toptext)).getText().toString());
	}
}
