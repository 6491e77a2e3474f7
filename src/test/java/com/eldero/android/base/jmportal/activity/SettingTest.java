/*
 * Exercises the settings tab and the screens its rows start. setting() starts HometabActivity,
 * keeps it in the inherited host field, and switches to tab index 4, so tests can move to other
 * tabs with tab(host, n). Switch state is checked three ways: in the "Weimenhui"
 * SharedPreferences, in JPush's stopped flag, and in the drawable resource id behind each button's
 * background. The font test links the dialog choice to the static MyContentAdapter.font_size and
 * to the HTML ContentService builds. The cache tests create or wipe files in the OffLineConstants
 * folders first, because those folders persist across tests.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import com.eldero.model.dao.ChannelResData;
import com.eldero.model.entity.HomeEntity;
import com.eldero.util.OffLineConstants;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Setting, the fifth tab, and the screens its rows open, reached from the tab host. */
public class SettingTest extends AppTestCase {

	/** The tab host as Splash starts it, switched to the settings tab. */
	private Setting setting() {
		// Assigns host so later steps in the same test can switch tabs and send keys to the tab
		// host.
		host = start(HometabActivity.class, new Intent(RuntimeEnvironment.getApplication(), HometabActivity.class));
		return (Setting) tab(host, 4);
	}


	@After
	public void fontAsAtStart() {
		// font_size is static and outlives every activity. Resetting it after each test keeps one
		// test's chosen size from leaking into the next.
		MyContentAdapter.font_size = "";
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static int background(Activity a, int id) {
		// getCreatedFromResId returns the drawable resource the background was inflated from, so
		// switch states are compared by resource id rather than by pixels.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pushSwitchStopsAndResumesThePushService() {
		Setting s = setting();
		assertEquals(R.drawable.pushopen, background(s, R.id.push_btn));

		s.findViewById(R.id.push_btn).performClick();
		// The default of true means a missing key fails the check, so the click must actually
		// write false. The second toggle uses a default of false for the same reason.
		assertFalse(prefs("Weimenhui").getBoolean("PushOrNo", true));
		assertTrue(JPushInterface.isPushStopped(s));
		assertEquals(R.drawable.pushclose, background(s, R.id.push_btn));

		s.findViewById(R.id.push_btn).performClick();
		assertTrue(prefs("Weimenhui").getBoolean("PushOrNo", false));
		assertFalse(JPushInterface.isPushStopped(s));
		assertEquals(R.drawable.pushopen, background(s, R.id.push_btn));
		// After two toggles the button must still accept taps.
		assertTrue(s.findViewById(R.id.push_btn).isClickable());
	}

	@Test
	public void weatherSwitchShowsOrHidesHomesWeather() throws Exception {
		Home home = startHome();
		assertEquals("南京", text(home, R.id.home_weather_city));
		assertEquals("25℃~15℃", text(home, R.id.home_weather_temp));
		// the search box and the weather box lie side by side in Home's top bar
		Rect search = new Rect(), weather = new Rect();
		// Hit rectangles are in the parent's coordinates. Both boxes must have width and must not
		// overlap.
		home.findViewById(R.id.top3).getHitRect(search);
		home.findViewById(R.id.home_weather).getHitRect(weather);
		assertTrue(search + " " + weather, search.width() > 0 && weather.width() > 0);
		assertFalse(search + " " + weather, Rect.intersects(search, weather));
		Setting s = (Setting) tab(host, 4);
		assertEquals(R.drawable.pushopen, background(s, R.id.weather_btn));
		s.findViewById(R.id.weather_btn).performClick();
		assertFalse(prefs("Weimenhui").getBoolean("isWeather", true));
		assertEquals(R.drawable.pushclose, background(s, R.id.weather_btn));
		// Tab 0 is Home, which hides its weather box as soon as the preference is turned off.
		assertEquals(View.GONE, tab(host, 0).findViewById(R.id.home_weather).getVisibility());
		// Coming back to the settings tab must not reset the button from the stored preference.
		tab(host, 4);
		assertEquals(R.drawable.pushclose, background(s, R.id.weather_btn));
	}

	@Test
	public void eachFontSizeOfTheDialogSizesArticlePages() {
		Setting s = setting();
		assertEquals("普通字体", text(s, R.id.text_size));
		String[] labels = { "超大字体", "大字体", "普通字体", "小字体" };
		String[] sizes = { "22px", "19px", "17px", "15px" };
		// Index i serves as the dialog row, the expected label and the expected size. For example,
		// i = 1 picks "大字体" and expects font_size "19px" and "font-size:19px" in article 1001's
		// HTML.
		for (int i = 0; i < labels.length; i++) {
			s.findViewById(R.id.r_size).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView choices = dialog.getListView();
			assertEquals(labels[i], choices.getAdapter().getItem(i));
			shadowOf(dialog).clickOnItem(i);
			// clickOnItem only selects a row; the positive button commits the choice, sets the
			// label and sets font_size.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			frame();
			assertEquals(labels[i], text(s, R.id.text_size));
			assertEquals(sizes[i], MyContentAdapter.font_size);
			// the body of article 1001 as an article page builds it
			String page = new ContentService().getAppContent2(101, "1001", "", 320);
			assertTrue(page, page.contains("font-size:" + sizes[i]));
		}
	}

	@Test
	public void clearCacheEmptiesTheCacheFoldersAndShowsTheSize() throws Exception {
		// the cache folders are the same for every test in this JVM: start from none
		for (String path : new String[] { OffLineConstants.SYSTEM_HOMEPICPAHT, OffLineConstants.SYSTEM_ARTICLEPATH,
				OffLineConstants.SYSTEM_RESPICPATH })
			wipe(new File(path));
		// Writes a 512 × 1024-byte file, so the size shown is 524288 / 1024 = "512.00KB".
		File dir = new File(OffLineConstants.SYSTEM_ARTICLEPATH + "/res101/info1001");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "1001.html"))) {
			out.write(new byte[512 * 1024]);
		}
		final Setting s = setting();
		waitFor("the cache size", () -> text(s, R.id.cache_size).equals("512.00KB"));
		s.findViewById(R.id.r_clearcache).performClick();
		// A dialog stays up while the folders are emptied. After it closes, the size must read
		// "0.00KB" and the folder must be gone.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the cache cleared", () -> !ShadowDialog.getLatestDialog().isShowing());
		waitFor("the new size", () -> text(s, R.id.cache_size).equals("0.00KB"));
		assertFalse(dir.exists());
	}

	/**
	 * Deletes children before their folder because File.delete does not remove a non-empty
	 * directory. listFiles returns null for a plain file or a missing path, which ends the
	 * recursion.
	 */
	private static void wipe(File f) {
		File[] in = f.listFiles();
		if (in != null) for (File c : in) wipe(c);
		f.delete();
	}

	@Test
	public void restoreDefaultsRefetchesHomeTiles() throws Exception {
		Setting s = setting();
		final Activity home = tab(host, 0);
		waitFor("the tiles", () -> texts(home.getWindow().getDecorView()).contains("本地新闻"));
		// Removes tile 101 from the local table and puts an article file in the cache, so the
		// restore must refetch the tile from the server and must clear the cache.
		new ChannelResData(home).deleteByResid("101");
		File cached = new File(OffLineConstants.SYSTEM_ARTICLEPATH + "/res101/info1001/1001.html");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		// Switches back to the settings tab so the restore row can be tapped.
		tab(host, 4);

		s.findViewById(R.id.r_recover).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.recoverhome), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		// Confirming the restore moves the tab host to Home.
		assertTrue(host.getCurrentActivity() instanceof Home);
		// Waits until the local table holds id 101 again and Home shows its label.
		waitFor("the tile again from the server", () -> {
			for (HomeEntity e : new ChannelResData(home).selectCheRes())
				if ("101".equals(String.valueOf(e.getI_id()))) return texts(home.getWindow().getDecorView()).contains("本地新闻");
			return false;
		});
		waitFor("the cache cleared", () -> !cached.exists());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Setting s = setting();
		// Each row lists a view id, the screen it must start, and the "from" extra it must carry.
		// A null means no extra, which getStringExtra also reports as null.
		Object[][] rows = { { R.id.r_order, ChannelOrder.class, "setting" }, { R.id.r_banbenhao, AboutUs.class, "setting" },
				{ R.id.r_collection, Collection.class, "setting" }, { R.id.r_opinion, Opinion.class, null },
				{ R.id.r_offline, OfflineDownload.class, null }, { R.id.r_weibobind, ManagerBind.class, null } };
		for (Object[] row : rows) {
			View v = s.findViewById((Integer) row[0]);
			assertEquals(View.VISIBLE, v.getVisibility());
			v.performClick();
			// getNextStartedActivity removes the intent it returns, so each iteration sees only
			// its own row's intent.
			Intent i = shadowOf(s).getNextStartedActivity();
			assertNotNull(i);
			assertEquals(((Class<?>) row[1]).getName(), i.getComponent().getClassName());
			assertEquals(row[2], i.getStringExtra("from"));
		}
		assertEquals(View.GONE, s.findViewById(R.id.r_login).getVisibility());
	}

	@Test
	public void backAsksToExit() {
		Setting s = setting();
		// The back key goes to the tab host, not to the tab's activity. Neither may finish until
		// the exit dialog's positive button is pressed.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.sysexit_title), shadowOf(dialog).getTitle());
		assertFalse(s.isFinishing() || host.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frame();
		assertTrue(s.isFinishing());
	}

	@Test
	public void accountBindingBindsAndUnbindsThroughTheSignInService() throws Exception {
		Setting s = setting();
		s.findViewById(R.id.r_weibobind).performClick();
		final ManagerBind bind = (ManagerBind) next(s, ManagerBind.class);
		final ListView list = (ListView) bind.findViewById(com.eldero.platform.android.R.id.bindaccount_list);
		// Three accounts are listed, all unbound at first.
		waitFor("the accounts", () -> list.getChildCount() == 3);
		assertEquals("新浪微博\n未绑定\n腾讯微博\n未绑定\n人人网\n未绑定\n", texts(list));

		// Tapping an unbound account binds it at once, storing a SinaWeibo token and relabelling
		// the row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		frame();
		assertNotNull(cn.sharesdk.framework.ShareSDK.getToken(bind, "SinaWeibo"));
		assertEquals("新浪微博\n已绑定\n腾讯微博\n未绑定\n人人网\n未绑定\n", texts(list));

		// Tapping a bound account asks for confirmation first. Pressing the positive button
		// unbinds it, after which the token is null.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the account unbound", () -> texts(list).equals("新浪微博\n未绑定\n腾讯微博\n未绑定\n人人网\n未绑定\n"));
		assertEquals(null, cn.sharesdk.framework.ShareSDK.getToken(bind, "SinaWeibo"));
		bind.findViewById(R.id.back).performClick();
		assertTrue(bind.isFinishing());
	}
}
