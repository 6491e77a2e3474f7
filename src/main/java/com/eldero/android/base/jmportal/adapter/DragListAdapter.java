package com.eldero.android.base.jmportal.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.eldero.android.tcjy.activity.R;

/**
 * 桌面排序的拖动列表: one row per name, with the drag handle at its right. DragListView moves the
 * names in this list when a row is dropped.
 */
public class DragListAdapter extends ArrayAdapter<String> {

	public DragListAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.drag_list_item, R.id.drag_list_item_text, list);
	}
}
