/*
 * Tests the weather screen, opened from Home's 天气预报 tile or started directly, and the city switch
 * through HotCitySelectActivity by grid tap, by name search and by the located fix. The helpers
 * chain: change taps 切换城市 and returns the city screen, and tapCity or the search picks a city.
 * Then answer hands the finished city screen's result back, and showsCity waits for the name to
 * appear. The After method restores the location property and the static city code.
 */
package com.eldero.android.base.jmportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.tcjy.activity.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The weather screen from Home's tile, and the city chosen for it by grid, by name or by the fix. */
public class WeatherTest extends AppTestCase {

	/**
	 * Index 0 is Monday and 6 is Sunday, matching the ISO day number from pattern letter u minus
	 * one.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	@After
	public void fixAsAtStart() {
		// With the property cleared, LocationClient falls back to its default Nanjing fix. The
		// static city code must be reset by hand, because a static field keeps its value from one
		// test to the next in the same JVM.
		System.clearProperty("stub.location");
		GetLocationInfo.locat_cityCode = "101190101";
	}

	/** From the launcher to Home's 天气预报 tile, tapped. */
	private WeatherActivity fromHome() throws Exception {
		Home home = startHome();
		tapTile(home, "天气预报");
		return (WeatherActivity) next(home, WeatherActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Icons are compared by the drawable resource id Robolectric records when the drawable is
		// created, not by pixels.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void showsCity(WeatherActivity w, String city) {
		// Waits on the c_name text rather than asserting, since the city's weather appears only
		// after the screen has started.
		waitFor(city + "'s weather", () -> city.equals(text(w, R.id.c_name)));
	}

	/** "切换城市", then the city screen's answer handed back as a device does. */
	private HotCitySelectActivity change(WeatherActivity w) throws Exception {
		w.findViewById(R.id.change).performClick();
		return (HotCitySelectActivity) next(w, HotCitySelectActivity.class);
	}

	private static void answer(WeatherActivity w, HotCitySelectActivity city) {
		// The city screen must have finished itself. Its result code and intent are then delivered
		// to the weather screen through receiveResult, as the system does when a started activity
		// returns.
		assertTrue(city.isFinishing());
		shadowOf(w).receiveResult(new Intent(w, HotCitySelectActivity.class), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		frame();
	}

	private static void tapCity(HotCitySelectActivity city, String name) {
		GridView grid = (GridView) city.findViewById(R.id.mygridview);
		// Matches the name against the grid adapter's items and clicks that position. A name not
		// in the grid fails the test instead of clicking nothing.
		for (int pos = 0; pos < grid.getCount(); pos++)
			if (name.equals(grid.getItemAtPosition(pos))) {
				grid.performItemClick(grid.getChildAt(pos), pos, pos);
				return;
			}
		throw new AssertionError("no city " + name);
	}

	@Test
	public void homesWeatherTileShowsTodayAndTheFiveDaysAfter() throws Exception {
		WeatherActivity w = fromHome();
		showsCity(w, "南京");
		// the server's day, in its zone
		SimpleDateFormat day = new SimpleDateFormat("yyyy年M月d日 u");
		// The date is formatted in Asia/Shanghai, so the check holds whatever the test machine's
		// zone is. On a Wednesday, for example, u is 3, today is 2 and WEEK[2] is 星期三.
		day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String[] now = day.format(new Date()).split(" ");
		assertEquals(now[0], text(w, R.id.c_day));
		int today = Integer.parseInt(now[1]) - 1;
		assertEquals(WEEK[today], text(w, R.id.c_week));
		assertEquals("晴", text(w, R.id.c_weather_today));
		assertEquals("25℃~15℃", text(w, R.id.c_temp_today));
		assertEquals("东风3-4级", text(w, R.id.c_wind_today));
		assertEquals("22℃  10:30发布", text(w, R.id.weather_temp));
		assertEquals(R.drawable.img0, icon(w, R.id.weather_center));

		// Later days wrap modulo 7: with today = 6 (Sunday), day one is WEEK[0] = 星期一 and day five
		// is WEEK[4] = 星期五.
		assertEquals(WEEK[(today + 1) % 7], text(w, R.id.text_week1));
		assertEquals("多云", text(w, R.id.bottom_weather_one));
		assertEquals("26℃~16℃", text(w, R.id.bottom_temp_one));
		assertEquals(R.drawable.mimg1, icon(w, R.id.img_bottom_one));
		assertEquals(WEEK[(today + 3) % 7], text(w, R.id.text_week3));
		assertEquals("小雨", text(w, R.id.bottom_weather_three));
		assertEquals(R.drawable.mimg7, icon(w, R.id.img_bottom_three));
		assertEquals(WEEK[(today + 5) % 7], text(w, R.id.text_week5));
		assertEquals("27℃~16℃", text(w, R.id.bottom_temp_five));

		w.findViewById(R.id.btn_back).performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void aCityPickedInTheGridShowsItsWeatherAndIsKeptForNextTime() throws Exception {
		WeatherActivity w = fromHome();
		showsCity(w, "南京");
		HotCitySelectActivity city = change(w);
		// The grid holds 35 entries, including the 自动定位 entry that
		// theLocatedCityIsChosenFromTheFix taps.
		assertEquals(35, ((GridView) city.findViewById(R.id.mygridview)).getCount());
		tapCity(city, "上海");
		answer(w, city);
		showsCity(w, "上海");
		assertEquals("7℃  10:30发布", text(w, R.id.weather_temp));
		assertEquals("晴", text(w, R.id.c_weather_today));
		assertEquals("阴", text(w, R.id.bottom_weather_one));

		// A new WeatherActivity started without Home still shows 上海, so the choice outlives the
		// first screen.
		WeatherActivity again = start(WeatherActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class));
		showsCity(again, "上海");
	}

	@Test
	public void aCityIsFoundByItsNameOrNotAtAll() throws Exception {
		WeatherActivity w = start(WeatherActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class));
		showsCity(w, "南京");
		HotCitySelectActivity city = change(w);
		((EditText) city.findViewById(R.id.et_search_cname)).setText("北平");
		city.findViewById(R.id.btn_search).performClick();
		assertEquals("未检索到该城市...", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		((EditText) city.findViewById(R.id.et_search_cname)).setText(" 北京 ");
		city.findViewById(R.id.btn_search).performClick();
		answer(w, city);
		showsCity(w, "北京");

		// back on the city screen keeps the city shown
		city = change(w);
		// Back still finishes the city screen and delivers its result, yet the weather screen
		// keeps 北京 after the extra frame.
		city.findViewById(R.id.btn_back).performClick();
		answer(w, city);
		frame();
		assertEquals("北京", text(w, R.id.c_name));
	}

	@Test
	public void theLocatedCityIsChosenFromTheFix() throws Exception {
		// The cityCode preference 101010100 makes the screen open on 北京, so the later switch to 南京
		// shows the fix chose the city.
		RuntimeEnvironment.getApplication().getSharedPreferences("Weimenhui", 0).edit().putString("cityCode", "101010100").commit();
		WeatherActivity w = start(WeatherActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class));
		showsCity(w, "北京");
		HotCitySelectActivity city = change(w);
		tapCity(city, "自动定位");
		// A dialog shows while the fix is awaited. LocationClient posts the fix to the main
		// looper, so the city screen finishes only once that post runs, and by then the dialog is
		// gone.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the fix", city::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		answer(w, city);
		showsCity(w, "南京");
		// The located city is also saved as the cityCode preference, replacing 101010100 with 南京's
		// code.
		assertEquals("101190101", RuntimeEnvironment.getApplication().getSharedPreferences("Weimenhui", 0).getString("cityCode", null));

		// The value is lat,lng,city,address, which LocationClient.start splits into at most four
		// fields. This fix names 北京市, and the screen shows 北京.
		System.setProperty("stub.location", "39.904211,116.407395,北京市,北京市东城区");
		city = change(w);
		tapCity(city, "自动定位");
		waitFor("the fix", city::isFinishing);
		answer(w, city);
		showsCity(w, "北京");
	}
}
