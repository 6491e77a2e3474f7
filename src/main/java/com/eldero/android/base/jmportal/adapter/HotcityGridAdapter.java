/*
 * Shows a list of city names as a grid, writing each string into hot_city_name of a
 * hot_city_griditem cell.
 */
package com.eldero.android.base.jmportal.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.eldero.android.tcjy.activity.R;

/**
 * 热门城市网格: one cell per city name.
 */
public class HotcityGridAdapter extends ArrayAdapter<String> {

	public HotcityGridAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.hot_city_griditem, R.id.hot_city_name, items);
	}
}
