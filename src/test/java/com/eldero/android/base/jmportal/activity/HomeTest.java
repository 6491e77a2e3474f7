/*
 * Starts the app from its launcher intent at Splash and waits for the start-up data. It then skips
 * to the tab host's Home and checks Home's tile grid: which tiles the server gives and in what
 * order, their badges and pictures, the screen each tap starts, and the exit prompt on back. Tiles
 * are addressed by one index across pages: index / 6 picks the ViewPager page and index % 6 the
 * cell in that page's GridView. page() shows a page and waits until its grid is laid out, so every
 * helper needs open() to have run first.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.InfoEntity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home, the tab host's first tab, reached from the launcher as a user does. */
public class HomeTest extends AppTestCase {

	/**
	 * Set by open() and read by every helper: the tab host's current activity once the splash is
	 * skipped.
	 */
	private Home home;

	private void open() throws Exception {
		// skipSplash runs only after the splash's preferences hold a count of 3 and a sitename.
		// The final wait for three pages lets tests reach tiles 12 to 14 on the third page.
		Splash splash = start(Splash.class, launcherIntent());
		// the site state and the guide pictures have come in while the splash shows
		waitFor("the start-up data", () -> splash.getSharedPreferences("Weimenhui", 0).getInt("count", 0) == 3
				&& splash.getSharedPreferences("Weimenhui", 0).contains("sitename"));
		home = (Home) skipSplash(splash).getCurrentActivity();
		waitFor("the server's tiles", () -> pager().getAdapter() != null && pager().getAdapter().getCount() == 3);
	}

	private ViewPager pager() {
		return (ViewPager) home.findViewById(R.id.viewpager);
	}

	/** The grid of a page, that page shown and laid out. */
	private GridView page(int page) {
		// A ViewPager keeps neighbouring pages as children too. The shown page is the child whose
		// left edge equals the pager's scroll position.
		final ViewPager pager = pager();
		pager.setCurrentItem(page, false);
		// A one-element array lets the lambda hand out the grid it finds, because locals captured
		// by a lambda must be effectively final.
		final GridView[] grid = new GridView[1];
		waitFor("page " + page, () -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				if (pager.getChildAt(k).getLeft() == pager.getScrollX()) grid[0] = (GridView) pager.getChildAt(k);
			}
			// The grid counts as ready only once it has a child for each adapter item; before
			// that, getChildAt could return null for cells not yet laid out.
			return grid[0] != null && grid[0].getChildCount() == grid[0].getAdapter().getCount();
		});
		return grid[0];
	}

	private View tile(int index) {
		// Example: index 13 gives page 13 / 6 = 2, cell 13 % 6 = 1.
		return page(index / 6).getChildAt(index % 6);
	}

	private void tap(int index) {
		GridView grid = page(index / 6);
		// The cell index serves as both position and id of the item click.
		grid.performItemClick(grid.getChildAt(index % 6), index % 6, index % 6);
	}

	private String name(int index) {
		TextView name = (TextView) tile(index).findViewById(R.id.resname);
		// A tile with no resname view is read as "+", which is how the last tile appears in the
		// expected list.
		return name == null ? "+" : name.getText().toString();
	}

	@Test
	public void homeShowsTheServersTilesAsTheSiteStateAllows() throws Exception {
		open();
		assertEquals(View.VISIBLE, home.findViewById(R.id.top3).getVisibility()); // jsearch "1"
		List<String> names = new ArrayList<String>();
		// 15 tiles fill two pages of six and three cells of the third, which matches the three
		// dots checked below.
		for (int i = 0; i < 15; i++) names.add(name(i));
		// 在线访谈 (state "0") is hidden; channels 政务公开 and 微博矩阵 follow; the "+" tile ends the list
		assertEquals(Arrays.asList("本地新闻", "专题报道", "政策解读", "景区导览", "天气预报", "随手拍", "意见建议", "领导信箱", "网上调查",
				"官方微博", "微博精选", "周边服务", "政务公开", "微博矩阵", "+"), names);
		// state "1": 周边服务 carries the "try" badge, the others none
		assertEquals(View.VISIBLE, tile(11).findViewById(R.id.try_pic).getVisibility());
		assertEquals(View.GONE, tile(10).findViewById(R.id.try_pic).getVisibility());
		// a text tile shows the newest headline; a picture tile the server's picture
		assertTrue(texts(tile(2)).contains("解读：公积金提取政策调整"));
		final ImageView pic = (ImageView) tile(0).findViewById(R.id.respic);
		// The picture loads asynchronously. The test waits until the tile holds a bitmap whose
		// pixel at (5, 5), with alpha masked off, has the expected RGB value.
		waitFor("the tile picture", () -> pic.getDrawable() instanceof BitmapDrawable
				&& (((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(5, 5) & 0xffffff) == 0xc62828);
		// The "+" tile shows the style_addres drawable as its background instead of a server
		// picture.
		assertEquals(R.drawable.style_addres, shadowOf(tile(14).findViewById(R.id.respic).getBackground()).getCreatedFromResId());
		// one dot per page, the shown page's selected
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.dian);
		assertEquals(3, dots.getChildCount());
		// Dot 2 is the selected one because tile(14) on the line before last showed page 14 / 6 =
		// 2.
		assertEquals(R.drawable.radio_select, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.radio, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aNewerItemOnTheServerBadgesItsTile() throws Exception {
		portalRecords("channels").get(1).remove("pic"); // 政务公开 as a text tile, its badge set by each answer
		open();
		// With nothing new on the server yet, tile 1 has no badge.
		assertEquals(View.GONE, tile(1).findViewById(R.id.havenew_pic).getVisibility());
		tap(1); // 专题报道 keeps its items
		waitFor("the first item", () -> shadowOf(home).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the queued intent off, so later waits see only new starts.
		shadowOf(home).getNextStartedActivity();
		tap(12); // 政务公开: the newest item read in a channel is what the server compares
		next(home, Infolist.class);
		settle();
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", 1103);
		a.put("res", 102);
		a.put("title", "乡村振兴新进展");
		a.put("time", "2014-06-01 09:00");
		a.put("body", "新进展。");
		portalRecords("articles").add(a);
		a = new LinkedHashMap<String, Object>(a);
		a.put("id", 2104);
		a.put("res", 201);
		portalRecords("articles").add(a);
		// The new items are added to resources 102 and 201; the copied map keeps the title and
		// time and changes only id and res. Switching to tab 1 and back to Home is what the test
		// relies on to make Home check the server again.
		host.getTabHost().setCurrentTab(1);
		host.getTabHost().setCurrentTab(0);
		waitFor("the new badges", () -> tile(1).findViewById(R.id.havenew_pic).getVisibility() == View.VISIBLE
				&& tile(12).findViewById(R.id.havenew_pic).getVisibility() == View.VISIBLE);
		// Tile 0 got no new article, so it stays unbadged.
		assertEquals(View.GONE, tile(0).findViewById(R.id.havenew_pic).getVisibility());
	}

	@Test
	public void aTileTapStartsTheScreenItsTypeNames() throws Exception {
		open();
		// Each row pairs a tile index with the class of the activity its tap must start.
		Object[][] routes = { { 0, Infolist.class }, { 3, SceneModel.class }, { 4, WeatherActivity.class }, { 5, RevelationInfolist.class },
				{ 6, Suggestion.class }, { 7, LeaderMailbox.class }, { 8, WebViewHuDong.class }, { 9, Infolist.class }, { 10, Infolist.class },
				{ 11, LBSInfolist.class }, { 12, Infolist.class }, { 13, Infolist.class }, { 1, Content.class }, { 2, WebViewHuDong.class } };
		Map<Integer, Intent> started = new LinkedHashMap<Integer, Intent>();
		for (Object[] r : routes) {
			final int i = (Integer) r[0];
			tap(i);
			waitFor("a screen from tile " + i, () -> shadowOf(home).peekNextStartedActivity() != null);
			Intent next = shadowOf(home).getNextStartedActivity();
			// name(i) is the failure message, so a mismatch names the tile.
			assertEquals(name(i), ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
			started.put(i, next);
		}
		// started keeps each intent under its tile index, so the extras below are read from the
		// right tile.
		assertEquals(101, ((HomeEntity) started.get(0).getSerializableExtra("homeEntity")).getI_id());
		assertEquals(110, ((HomeEntity) started.get(3).getSerializableExtra("homeEntity")).getI_id());
		assertEquals("随手拍", started.get(5).getStringExtra("title"));
		assertEquals("意见建议", started.get(6).getStringExtra("top_text"));
		assertEquals("http://portal.example/jmportal/hudong/survey.jsp", started.get(8).getStringExtra("url"));
		assertEquals(124, started.get(8).getIntExtra("resouceId", 0));
		assertEquals("weibo", started.get(9).getStringExtra("from"));
		assertEquals("weibo", started.get(10).getStringExtra("from"));
		assertEquals(140, ((HomeEntity) started.get(11).getSerializableExtra("homeEntity")).getI_id());
		assertEquals("other", started.get(12).getStringExtra("from"));
		assertEquals("weiboChannel", started.get(13).getStringExtra("from"));
		// 102: its first item in Content; 103: its first item's page in WebViewHuDong
		assertEquals("走进美丽乡村", ((InfoEntity) ((List<?>) started.get(1).getSerializableExtra("infolist")).get(0)).getVc_infotitle());
		assertEquals("alone", started.get(1).getStringExtra("from"));
		assertEquals("http://portal.example/jmportal/client/155_1202_3_103", started.get(2).getStringExtra("url"));
		// the "+" tile opens the subscriptions tab
		tap(14);
		// The "+" tile switches the tab host to tab 1 in place, and ResourceSub is then the
		// current activity.
		assertEquals(1, host.getTabHost().getCurrentTab());
		assertTrue(host.getCurrentActivity() instanceof ResourceSub);
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		open();
		// Back is sent to the host as a down event and then an up event; the exit dialog then
		// shows.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask != null && ask.isShowing());
		assertEquals(home.getString(R.string.sysexit_message), shadowOf(ask).getMessage().toString());
		// Until the positive button is pressed, neither Home nor the host is finishing.
		assertFalse(home.isFinishing() || host.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertTrue(home.isFinishing());
		// Confirming the exit also sets Splash's static isOpen_aplication flag to false.
		assertFalse(Splash.isOpen_aplication);
	}
}
