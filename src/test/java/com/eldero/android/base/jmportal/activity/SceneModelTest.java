/*
 * Drives the scene tile from Home through its levels, leaf lists, article pages and picture pager.
 * Each test first calls openScene, then taps rows and checks either the same list refilling in
 * place or a new screen starting. open pairs a row tap with the activity it starts, and
 * currentPage waits until the content pager's WebView has HTML loaded. Because lists and pages
 * fill asynchronously from the portal, every read of their contents is guarded by waitFor. Without
 * those waits, a test would read an empty view.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.ScenModelContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.component.activity.PicBrowseActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The scene tile (景区导览, resource 110): its tree, leaf lists, pages and picture leaf. */
public class SceneModelTest extends HomeTileTestCase {

	/**
	 * Waits for the row "特色美食" because the first level arrives after the activity starts.
	 * Returning earlier would let a test tap a row that is not yet in the list.
	 */
	private SceneModel openScene() throws Exception {
		Home home = startHome();
		tapTile(home, "景区导览");
		final SceneModel scene = (SceneModel) next(home, SceneModel.class);
		waitFor("the first level", () -> texts(scene.findViewById(R.id.scenemodel_list)).contains("特色美食"));
		return scene;
	}

	/**
	 * Every scene screen (SceneModel, SceneModelInfolist, PictureModel) uses the same R.id.title
	 * view, so this one helper reads the heading of any of them.
	 */
	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	/** Taps a row and waits for the screen it opens. */
	private android.app.Activity open(final SceneModel scene, String row, Class<? extends android.app.Activity> cls) throws Exception {
		tapRow((ListView) scene.findViewById(R.id.scenemodel_list), row);
		// peekNextStartedActivity leaves the recorded intent in place, so next can still take it
		// and start that screen.
		waitFor(row + " to open a screen", () -> shadowOf(scene).peekNextStartedActivity() != null);
		return next(scene, cls);
	}

	@Test
	public void aNodeOpensItsChildrenAndBackReturnsToTheLevelAbove() throws Exception {
		final SceneModel scene = openScene();
		assertEquals("景区导览", title(scene));
		assertEquals("景点介绍\n特色美食\n旅游攻略\n", texts(scene.findViewById(R.id.scenemodel_list)));

		// A node that has children refills the same activity's list instead of starting a screen,
		// so the test waits on the list's text rather than calling open.
		tapRow((ListView) scene.findViewById(R.id.scenemodel_list), "特色美食");
		waitFor("the children of 112", () -> texts(scene.findViewById(R.id.scenemodel_list)).contains("老字号"));
		assertEquals("特色美食", title(scene));
		assertEquals("老字号\n美食图集\n", texts(scene.findViewById(R.id.scenemodel_list)));

		// Back on a child level returns to the parent level within the same activity. frame lets
		// the list redraw before it is read, and a second back at the top level finishes the
		// activity.
		scene.findViewById(R.id.back).performClick();
		frame();
		assertEquals("景区导览", title(scene));
		assertEquals("景点介绍\n特色美食\n旅游攻略\n", texts(scene.findViewById(R.id.scenemodel_list)));
		scene.findViewById(R.id.back).performClick();
		assertTrue(scene.isFinishing());
	}

	@Test
	public void aNodeWithoutChildrenOpensItsInfoList() throws Exception {
		SceneModel scene = openScene();
		final SceneModelInfolist list = (SceneModelInfolist) open(scene, "景点介绍", SceneModelInfolist.class);
		assertEquals("景点介绍", title(list));
		waitFor("the leaf's items", () -> texts(list.findViewById(R.id.infolist)).contains("东湖风景区"));
		String shown = texts(list.findViewById(R.id.infolist));
		// Checks the order of the leaf's items: 植物园 comes before 古城墙遗址公园, which comes before
		// 东湖风景区.
		assertTrue(shown, shown.indexOf("植物园") < shown.indexOf("古城墙遗址公园") && shown.indexOf("古城墙遗址公园") < shown.indexOf("东湖风景区"));
		assertTrue(shown, shown.contains("国家4A级景区"));
	}

	@Test
	public void anItemOfTheInfoListOpensItsPageAndItsPictures() throws Exception {
		SceneModel scene = openScene();
		final SceneModelInfolist list = (SceneModelInfolist) open(scene, "景点介绍", SceneModelInfolist.class);
		waitFor("the leaf's items", () -> texts(list.findViewById(R.id.infolist)).contains("东湖风景区"));
		tapRow((ListView) list.findViewById(R.id.infolist), "古城墙遗址公园");
		SceneModelContent content = (SceneModelContent) next(list, SceneModelContent.class);
		final WebView page = currentPage(content);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("古城墙始建于明代"));

		// a tap on the picture: the page's script asks the bridge, then hands it the page's pictures
		Matcher img = Pattern.compile("<img src='([^']+)'").matcher(html);
		assertTrue(img.find());
		// Fetches the object the page registered under the JavaScript name "methods", so the test
		// can call it the way the page's script would.
		WebViewInterfaceMethods bridge = (WebViewInterfaceMethods) shadowOf(page).getJavascriptInterface("methods");
		// isImg returning true for an IMG source makes the activity load "javascript: geturls()",
		// which the next assertion sees as the last loaded URL.
		assertTrue(bridge.isImg("IMG", img.group(1)));
		assertEquals("javascript: geturls()", shadowOf(page).getLastLoadedUrl());
		// The URL list arrives as ";"-terminated entries. With one picture it becomes a
		// one-element "pics" list, so the browser started with it shows "1/1".
		bridge.getUrl(img.group(1) + ";");
		Intent pics = shadowOf(content).getNextStartedActivity();
		assertEquals(PicBrowseActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(img.group(1), pics.getStringArrayListExtra("pics").get(0));
		assertEquals("古城墙遗址公园", pics.getStringExtra("title"));
		PicBrowseActivity browser = start(PicBrowseActivity.class, pics);
		assertEquals("1/1", ((TextView) browser.findViewById(com.eldero.platform.android.R.id.pic_toptext)).getText().toString());
	}

	@Test
	public void anArticleNodeOpensItsFirstItemsPage() throws Exception {
		SceneModel scene = openScene();
		// "旅游攻略" has no child list shown; it starts SceneModelContent directly on its first item's
		// page.
		SceneModelContent content = (SceneModelContent) open(scene, "旅游攻略", SceneModelContent.class);
		String html = shadowOf(currentPage(content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("一日游攻略") && html.contains("上午游东湖"));
	}

	@Test
	public void aPictureNodeShowsItsPicturesWithTheirMedia() throws Exception {
		final SceneModel scene = openScene();
		tapRow((ListView) scene.findViewById(R.id.scenemodel_list), "特色美食");
		waitFor("the children of 112", () -> texts(scene.findViewById(R.id.scenemodel_list)).contains("美食图集"));
		PictureModel pictures = (PictureModel) open(scene, "美食图集", PictureModel.class);
		final ViewPager pager = (ViewPager) pictures.findViewById(R.id.picviewpager);
		// The picture node has two items. The first has an audio button shown and its video button
		// invisible; the second has its video button shown.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("糕团", title(pictures));
		View first = pager.getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.audiopaly).getVisibility());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.videopaly).getVisibility());
		// Waits until the first page's ImageView holds a bitmap 200 pixels wide, which is the
		// picture fetched for that item.
		waitFor("the stand-in's picture (200x150)", () -> {
			android.graphics.drawable.Drawable d = ((ImageView) pager.getChildAt(0).findViewById(R.id.myvideoback)).getDrawable();
			return ((BitmapDrawable) d).getBitmap().getWidth() == 200;
		});

		// Turning to page 1 retitles the screen with the second item's name, once frame has run
		// the pager's callbacks.
		pager.setCurrentItem(1);
		frame();
		assertEquals("汤包", title(pictures));
		View second = pager.getChildAt(1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.videopaly).getVisibility());
		second.findViewById(R.id.videopaly).performClick();
		Intent play = shadowOf(pictures).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://portal.example/jmportal/media/1321.mp4", play.getDataString());
	}

	@Test
	public void aFailedRequestClosesTheScene() throws Exception {
		SceneModel scene = openScene();
		// Once portalDown is called, requests fail. Tapping a node must then close the scene with
		// the bad_net_warning toast, and the list must not show that node's children.
		portalDown();
		tapRow((ListView) scene.findViewById(R.id.scenemodel_list), "特色美食");
		waitFor("the scene to close", scene::isFinishing);
		assertEquals(scene.getString(R.string.bad_net_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(texts(scene.findViewById(R.id.scenemodel_list)).contains("老字号"));
	}

	/**
	 * Waits until the adapter reports a current WebView and Robolectric has recorded a
	 * loadDataWithBaseURL on it, then returns that same view.
	 */
	private static WebView currentPage(final SceneModelContent content) {
		final ViewPager pager = (ViewPager) content.findViewById(R.id.viewpager);
		waitFor("the page", () -> {
			WebView w = ((ScenModelContentAdapter) pager.getAdapter()).getCurrentWebview();
			return w != null && shadowOf(w).getLastLoadDataWithBaseURL() != null;
		});
		return ((ScenModelContentAdapter) pager.getAdapter()).getCurrentWebview();
	}
}
