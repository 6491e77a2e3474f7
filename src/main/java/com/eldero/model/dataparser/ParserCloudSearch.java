/*
 * Turns a JSON reply holding a contents array into a list of CloudSearch entries. Each entry takes
 * the item's title and its bracketed location string, which is split into longitude and latitude.
 */
package com.eldero.model.dataparser;

import com.eldero.model.entity.CloudSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserCloudSearch {
	private ArrayList<CloudSearch> list;
	
	public ArrayList<CloudSearch> getBiaojilist(String cloudJson) {
		try {
			list = new ArrayList<CloudSearch>();
			JSONObject jsonObject = new JSONObject(cloudJson);
			if("".equals(jsonObject.getString("contents"))){//为空则返回空list
				return list;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("contents");
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					CloudSearch cloudSearch = new CloudSearch();
					JSONObject json = jsonArray.getJSONObject(i);
					cloudSearch.setTitle(json.getString("title"));
					String str = json.getString("location");	
					// Drops the first and last characters of location, then splits on commas; for
					// example "[116.3,39.9]" gives 116.3 as longitude and 39.9 as latitude.
					String[] array = str.substring(1, str.length() - 1).split(",");
					cloudSearch.setLongitude(Float.valueOf(array[0]));
					cloudSearch.setLatitude(Float.valueOf(array[1]));
					list.add(cloudSearch);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
