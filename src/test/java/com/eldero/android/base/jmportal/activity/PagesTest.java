/*
 * Starts the app's About page, its HTML description, the square tab and the user guide under
 * Robolectric, and drives them as a user would. host() starts HometabActivity, and tab() and
 * next() hand back the activities that it and each screen start. back() and swipe() feed key
 * presses and drags into the live views. Which screen tab 2 holds depends on the static Refresh
 * flags, so tests set them before host() and tabFlagsAsBuilt restores them after each test.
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
import android.widget.ImageView;
import android.widget.TextView;
import com.eldero.android.base.jmportal.activity.method.SquareInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.util.Refresh;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About and its description page, the square and the user guide, as the program starts them. */
public class PagesTest extends AppTestCase {

	/**
	 * The flags are static and outlive a test, so without this reset one test's choice for tab 2
	 * would carry into the next.
	 */
	@After
	public void tabFlagsAsBuilt() {
		Refresh.USER_GUIDE = false;
		Refresh.MESSAGE_CENTER = true;
		Refresh.APP_SQUARE = false;
	}

	private HometabActivity host() {
		return start(HometabActivity.class, new Intent(RuntimeEnvironment.getApplication(), HometabActivity.class));
	}

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole asset as
	 * one token. A missing asset fails at open(), and an empty one makes next() throw.
	 */
	private static String asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * A whole press, down then up, goes through dispatchKeyEvent as a hardware key would, so the
	 * activity's own back handling runs.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/**
	 * A finger drags the pager 6/10 of a page on (or past its last page) and lets go. Nothing draws here,
	 * so each frame steps the pager's scroll as drawing it on a device does.
	 */
	private static void swipe(ViewPager pager) {
		// Each step drags a tenth of the width toward the next page, so a 480-pixel pager is
		// dragged 288 pixels over the six steps.
		pager.beginFakeDrag();
		for (int i = 0; i < 6; i++) {
			pager.fakeDragBy(-pager.getWidth() / 10f);
			frame();
		}
		pager.endFakeDrag();
		// After release the pager settles by scrolling, and 60 frames with computeScroll give it
		// time to land.
		for (int i = 0; i < 60; i++) {
			frame();
			pager.computeScroll();
		}
	}

	/**
	 * Only the pages the pager has attached are searched, which can include the neighbours of the
	 * page in front; each child is cast to ImageView.
	 */
	private static boolean shows(ViewPager pager, int picture) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == picture) return true;
		}
		return false;
	}

	@Test
	public void aboutShowsTheVersionChecksItAndOpensTheDescription() throws Exception {
		HometabActivity host = host();
		Activity setting = tab(host, 4);
		setting.findViewById(R.id.r_banbenhao).performClick();
		AboutUs about = (AboutUs) next(setting, AboutUs.class);
		assertTrue(texts(about.getWindow().getDecorView()).contains("当前版本 3.5.3"));

		about.findViewById(R.id.checkvison).performClick();
		// The check answers with a toast, so the test waits on the toast's text.
		waitFor("the version answer", () -> "你使用的是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		about.findViewById(R.id.descrip_btn).performClick();
		SimpleHtmlActivity page = (SimpleHtmlActivity) next(about, SimpleHtmlActivity.class);
		assertEquals("", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.content_wv);
		// Nothing renders here, so the loaded URL is checked, and the asset is read to prove the
		// file exists.
		assertEquals("file:///android_asset/html/about_us.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(asset("html/about_us.html").contains("<body>"));
		page.findViewById(R.id.left_btn).performClick();
		assertTrue(page.isFinishing());

		// Cleared first, so the assertion can only pass if AboutUs's back button sets it.
		Refresh.refreshHome = false;
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
		assertTrue(Refresh.refreshHome);
	}

	@Test
	public void squareTabShowsItsPageAndOpensItsApps() throws Exception {
		// Both flags change before host(), so tab 2 is built as Square.
		Refresh.MESSAGE_CENTER = false;
		Refresh.APP_SQUARE = true;
		HometabActivity host = host();
		Activity square = tab(host, 2);
		assertTrue(square instanceof Square);
		assertEquals("应用广场", ((TextView) square.findViewById(R.id.top_title)).getText().toString());
		assertEquals(View.INVISIBLE, square.findViewById(R.id.left_btn).getVisibility());
		WebView web = (WebView) square.findViewById(R.id.content_wv);
		assertEquals("file:///android_asset/html/square.html", shadowOf(web).getLastLoadedUrl());

		// what the page's links call on the interface the screen hands it
		SquareInterfaceMethods methods = (SquareInterfaceMethods) shadowOf(web).getJavascriptInterface("methods");
		// The first methods.openUrl('...') argument in square.html is passed to the page's
		// interface, so the test follows the address the page itself carries. find() fails if
		// there is no such call.
		Matcher link = Pattern.compile("methods\\.openUrl\\('([^']+)'\\)").matcher(asset("html/square.html"));
		assertTrue(link.find());
		methods.openUrl(link.group(1));
		Intent view = shadowOf(square).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link.group(1), view.getDataString());

		ArrayList<View> right = new ArrayList<View>();
		square.getWindow().getDecorView().findViewsWithText(right, square.getString(R.string.mianzshengming), View.FIND_VIEWS_WITH_TEXT);
		right.get(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(square.getString(R.string.mianzshengming), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();

		// Back asks for confirmation with the exit dialog, and neither activity starts finishing.
		back(host);
		assertEquals(square.getString(R.string.sysexit_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(square.isFinishing() || host.isFinishing());
	}

	@Test
	public void guideTabPagesThroughItsPicturesAndStays() {
		Refresh.USER_GUIDE = true;
		HometabActivity host = host();
		Activity guide = tab(host, 2);
		assertTrue(guide instanceof UserGuid);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerLayout);
		int[] pictures = { R.drawable.help3, R.drawable.help4, R.drawable.help5, R.drawable.help6 };
		assertEquals(pictures.length, pager.getAdapter().getCount());
		for (int i = 0; i < pictures.length; i++) {
			assertEquals(i, pager.getCurrentItem());
			assertTrue(shows(pager, pictures[i]));
			swipe(pager);
		}
		// Inside the tab host, the swipe past the last page keeps index 3 and starts nothing.
		assertEquals(pictures.length - 1, pager.getCurrentItem());
		assertNull(shadowOf(guide).getNextStartedActivity());

		back(host);
		assertEquals(guide.getString(R.string.sysexit_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(guide.isFinishing() || host.isFinishing());
	}

	@Test
	public void guideStartedAloneEntersTheTabHostPastItsLastPage() throws Exception {
		UserGuid guide = start(UserGuid.class, new Intent(RuntimeEnvironment.getApplication(), UserGuid.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerLayout);
		for (int i = 0; i < 3; i++) swipe(pager);
		assertEquals(3, pager.getCurrentItem());
		assertNull(shadowOf(guide).getNextStartedActivity());
		// Started alone, the guide's swipe past its last page starts HometabActivity instead.
		swipe(pager);
		next(guide, HometabActivity.class);
	}
}
