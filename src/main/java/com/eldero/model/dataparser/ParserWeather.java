/*
 * Turns weather JSON into entity objects, and both methods read the nested "weatherinfo" object.
 * Exceptions are only printed, so a failure returns the entity with the fields set before it.
 */
package com.eldero.model.dataparser;

import com.eldero.model.entity.CityWeather;
import com.eldero.model.entity.CurrentWeather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 天气
 * 
 * 
 */
public class ParserWeather {

	public ParserWeather() {

	}

	public CityWeather parserWeatherJson(String result) {
		CityWeather weather = new CityWeather();
		try {
			// equals is called on the literal, so a null result does not throw here and returns an
			// entity with no fields set.
			if ("".equals(result) || result == null) {

			} else {
				JSONObject json = new JSONObject(result);
				json = json.getJSONObject("weatherinfo");
				// Fields are filled in order. If a key is absent, getString throws, the fields set
				// before it are kept and the later ones stay unset.
				weather.setC_Name(json.getString("city"));
				weather.setC_Day(json.getString("date_y"));
				weather.setC_Week(json.getString("week"));
				weather.setC_Temp_today(json.getString("temp1"));
				weather.setC_Temp_2(json.getString("temp2"));
				weather.setC_Temp_3(json.getString("temp3"));
				weather.setC_Temp_4(json.getString("temp4"));
				weather.setC_Temp_5(json.getString("temp5"));
				weather.setC_Temp_6(json.getString("temp6"));
				weather.setC_Weather_today(json.getString("weather1"));
				weather.setC_Weather_2(json.getString("weather2"));
				weather.setC_Weather_3(json.getString("weather3"));
				weather.setC_Weather_4(json.getString("weather4"));
				weather.setC_Weather_5(json.getString("weather5"));
				weather.setC_Weather_6(json.getString("weather6"));
				weather.setC_wind_today(json.getString("wind1"));
				weather.setC_wind_2(json.getString("wind2"));
				weather.setC_wind_3(json.getString("wind3"));
				weather.setC_wind_4(json.getString("wind4"));
				weather.setC_wind_5(json.getString("wind5"));
				weather.setC_wind_6(json.getString("wind6"));
				weather.setC_img_today(json.getString("img1"));
				// Forecast images read the odd-numbered keys: day 2 reads img3, day 3 reads img5,
				// and so on up to day 6, which reads img11.
				weather.setC_img_2(json.getString("img3"));
				weather.setC_img_3(json.getString("img5"));
				weather.setC_img_4(json.getString("img7"));
				weather.setC_img_5(json.getString("img9"));
				weather.setC_img_6(json.getString("img11"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weather;
	}
	/**
	 * Reads only the current temperature and the report time from the same weatherinfo wrapper.
	 */
	public CurrentWeather parserCurrentWeatherJson(String result) {
		CurrentWeather weather = new CurrentWeather();
		try {
			if ("".equals(result) || result == null) {

			} else {
				JSONObject json = new JSONObject(result);
				json = json.getJSONObject("weatherinfo");
				weather.setTemp(json.getString("temp"));
				weather.setPrintTime(json.getString("time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weather;
	}

}
