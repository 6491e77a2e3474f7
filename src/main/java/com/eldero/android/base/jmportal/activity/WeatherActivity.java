/*
 * Shows a city's weather. onCreate reads the city code from the "Weimenhui" preferences and uses
 * GetLocationInfo.locat_cityCode while the stored value is still the "0" default. loadWeather then
 * fetches two JSON replies off the main thread, and showWeather writes them into the layout.
 * Choosing another city goes through HotCitySelectActivity; onActivityResult stores the returned
 * code and loads again. cityCode is the one piece of state that the picker and every load share.
 */
package com.eldero.android.base.jmportal.activity;

import java.util.HashMap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dataparser.ParserWeather;
import com.eldero.model.entity.CityWeather;
import com.eldero.model.entity.CurrentWeather;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.facile.WeekMap;
import com.eldero.util.network.GetRequestUrl;

/**
 * 天气预报: today's weather and the next five days for the city in the "cityCode" preference.
 * "切换城市" opens HotCitySelectActivity, and the city it returns is kept in that preference.
 */
public class WeatherActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches, so the city picker's reply is told apart from
	 * other results.
	 */
	private static final int SELECT_CITY = 1;
	private SharedPreferences sharedPreferences;
	private String cityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		sharedPreferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		cityCode = sharedPreferences.getString("cityCode", "0");
		if ("0".equals(cityCode)) {
			cityCode = GetLocationInfo.locat_cityCode;
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WeatherActivity.this, HotCitySelectActivity.class), SELECT_CITY);
			}
		});
		loadWeather();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes are checked before the extra is read, so a cancelled or unrelated result
		// never touches the city. A reply without a cityCode leaves the city and the screen as
		// they were.
		if (requestCode == SELECT_CITY && resultCode == RESULT_OK && data.getStringExtra("cityCode") != null) {
			cityCode = data.getStringExtra("cityCode");
			// commit() writes synchronously, so the next onCreate reads this city instead of the
			// located one.
			sharedPreferences.edit().putString("cityCode", cityCode).commit();
			loadWeather();
		}
	}

	private void loadWeather() {
		// With no network the screen keeps what it already showed, and no request is made.
		if (!NetStateUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		// Both requests run in doInBackground, and onPostExecute runs on the main thread, where
		// views may be changed. The city travels as params[0], so the code read when execute is
		// called is the one used.
		new AsyncTask<String, Void, String[]>() {
			@Override
			protected String[] doInBackground(String... params) {
				GetRequestUrl requestUrl = GetRequestUrl.getInstance();
				return new String[] { HttpUtil.getRequest(requestUrl.getWeatherUrl(params[0])),
						HttpUtil.getRequest(requestUrl.getWeatherTimeUrl(params[0])) };
			}

			@Override
			protected void onPostExecute(String[] result) {
				// Only the forecast reply decides success; the current-weather reply goes to its
				// parser just as it came back.
				if (result[0] == null) {
					Toast.makeText(WeatherActivity.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
				} else {
					ParserWeather parser = new ParserWeather();
					showWeather(parser.parserWeatherJson(result[0]), parser.parserCurrentWeatherJson(result[1]));
				}
			}
		}.execute(cityCode);
	}

	private void showWeather(CityWeather weather, CurrentWeather current) {
		setText(R.id.c_name, weather.getC_Name());
		setText(R.id.c_day, weather.getC_Day());
		setText(R.id.c_week, weather.getC_Week());
		setText(R.id.c_weather_today, weather.getC_Weather_today());
		setText(R.id.c_temp_today, weather.getC_Temp_today());
		setText(R.id.c_wind_today, weather.getC_wind_today());
		// The temperature line is written only when the current reply gave a temperature;
		// otherwise the layout's text stays.
		if (current.getTemp() != null) {
			setText(R.id.weather_temp, current.getTemp() + "℃  " + current.getPrintTime() + "发布");
		}
		setIcon(R.id.weather_center, "img", weather.getC_img_today());

		// 之后五天的星期由今天的星期推算
		HashMap<String, String> weekMap = new WeekMap().getWeekMap();
		// weekMap is used both ways: from a week name to its index as a digit string, and from an
		// index back to a name. An unknown name gives null, and the five labels then stay unset.
		String today = weekMap.get(StringUtil.changNullToString(weather.getC_Week()));
		if (today != null) {
			int[] weekIds = { R.id.text_week1, R.id.text_week2, R.id.text_week3, R.id.text_week4, R.id.text_week5 };
			for (int i = 0; i < weekIds.length; i++) {
				// Adds 1 to 5 days and wraps after 6: for today = "5", i = 0 gives 6, i = 1 gives
				// 0 and i = 4 gives 3.
				setText(weekIds[i], weekMap.get(String.valueOf((Integer.parseInt(today) + i + 1) % 7)));
			}
		}
		setText(R.id.bottom_weather_one, weather.getC_Weather_2());
		setText(R.id.bottom_weather_two, weather.getC_Weather_3());
		setText(R.id.bottom_weather_three, weather.getC_Weather_4());
		setText(R.id.bottom_weather_four, weather.getC_Weather_5());
		setText(R.id.bottom_weather_five, weather.getC_Weather_6());
		setText(R.id.bottom_temp_one, weather.getC_Temp_2());
		setText(R.id.bottom_temp_two, weather.getC_Temp_3());
		setText(R.id.bottom_temp_three, weather.getC_Temp_4());
		setText(R.id.bottom_temp_four, weather.getC_Temp_5());
		setText(R.id.bottom_temp_five, weather.getC_Temp_6());
		setIcon(R.id.img_bottom_one, "mimg", weather.getC_img_2());
		setIcon(R.id.img_bottom_two, "mimg", weather.getC_img_3());
		setIcon(R.id.img_bottom_three, "mimg", weather.getC_img_4());
		setIcon(R.id.img_bottom_four, "mimg", weather.getC_img_5());
		setIcon(R.id.img_bottom_five, "mimg", weather.getC_img_6());
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** 天气图标: img0..img31 (大) 和 mimg0..mimg31 (小)，序号即接口中的 img 值 */
	private void setIcon(int id, String prefix, String img) {
		// The name is the prefix followed by the img value, so "mimg" and "3" look up mimg3.
		// getIdentifier returns 0 when no drawable has that name, and the old icon is then left in
		// place.
		int picture = getResources().getIdentifier(prefix + StringUtil.changNullToString(img), "drawable", getPackageName());
		if (picture != 0) {
			((ImageView) findViewById(id)).setImageResource(picture);
		}
	}
}
