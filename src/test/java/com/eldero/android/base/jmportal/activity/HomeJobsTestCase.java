package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.util.Refresh;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;

/**
 * Base of the tests of Home's own jobs: the program's start up to the tab host, what a user does there
 * (tabs, Home's pages and tiles, long presses, lists), and the portal stand-in's live data. The
 * screen is tall enough that a page of Home shows all its six tiles.
 */
@Config(qualifiers = "h900dp")
public abstract class HomeJobsTestCase extends HomeTileTestCase {

	/** The app's flags are statics that outlive a test in this JVM: each test starts with their first values. */
	@Before
	public void freshFlags() {
		Refresh.refreshHome = false;
		Refresh.recoverHome = false;
		Refresh.homeKey = true;
	}

	/** The start up to Home, which then shows the headlines of its tiles too. */
	@Override
	protected Home startHome() throws Exception {
		super.startHome();
		return settled(host);
	}

	/** A tab host's Home once it shows the server's tiles and then their headlines: after that it rebuilds its pages no more. */
	protected static Home settled(HometabActivity host) {
		final Activity home = host.getCurrentActivity();
		waitFor("the server's tiles", () -> texts(home.getWindow().getDecorView()).contains("解读：公积金提取政策调整"));
		return (Home) home;
	}

	/** The tab host's tab i, as the user taps it. */
	protected Activity tab(int i) {
		return tab(host, i);
	}

	/** The menu a long press on Home's tile opens; pressed again if Home rebuilt its pages under the finger. */
	protected static AlertDialog menuOf(Activity home, String name) {
		for (int tries = 0; tries < 5; tries++) {
			longPress(tile(home, name));
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			if (menu != null && menu.isShowing()) return menu;
		}
		throw new AssertionError("no menu for " + name);
	}

	/** Home's page i, shown as the user swipes to it: its grid of tiles. */
	protected static GridView page(Activity home, int i) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		pager.setCurrentItem(i, false);
		for (int f = 0; f < 10; f++) {
			frame();
			for (int c = 0; c < pager.getChildCount(); c++)
				if (pager.getChildAt(c).getLeft() == pager.getScrollX()) return (GridView) pager.getChildAt(c);
		}
		throw new AssertionError("no page " + i);
	}

	/** Home's tile with this name, on the page that the user swipes to: the cell of its grid. */
	protected static View tile(Activity home, String name) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View v = find(page(home, i), name);
			while (v != null && !(v.getParent() instanceof GridView)) v = (View) v.getParent();
			if (v != null) return v;
		}
		throw new AssertionError("no tile " + name);
	}

	/** The row of a list that shows this text. */
	protected static View row(ListView list, String text) {
		View v = find(list, text);
		while (v != null && v.getParent() != list) v = (View) v.getParent();
		if (v == null) throw new AssertionError("no row " + text + " in " + texts(list));
		return v;
	}

	/** Every text of Home's tiles, page by page, as the user swipes through them; then back to the first page. */
	protected static String tiles(Activity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) b.append(texts(page(home, i)));
		page(home, 0);
		return b.toString();
	}

	/** The user leaves the screen that finished itself and is back on the one under it (which was covered). */
	protected void backTo(Activity finished, Activity under) throws Exception {
		if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
		controller(finished).pause().stop().destroy();
		controller(under).pause().stop().restart().start().resume();
		frame();
	}
}
