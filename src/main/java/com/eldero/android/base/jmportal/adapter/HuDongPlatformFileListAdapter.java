/*
 * Binds HuDongPlatformFileEntity letters to leadermailbox_list_item rows. getView copies each
 * letter's title, state and submit time as given, with no formatting.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HuDongPlatformFileEntity;

import java.util.ArrayList;

/**
 * 领导信箱信件列表适配器: one row per letter with its title, state and submit date.
 */
public class HuDongPlatformFileListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HuDongPlatformFileEntity> fileList;

	public HuDongPlatformFileListAdapter(Context context, ArrayList<HuDongPlatformFileEntity> fileList) {
		this.context = context;
		// The list is shared with the caller, not copied; count and items read it afresh on each
		// call.
		this.fileList = fileList;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a letter when the order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and all three texts are overwritten, so no value from an
		// earlier letter survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.leadermailbox_list_item, null);
		}
		HuDongPlatformFileEntity file = fileList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.maillist_item_title);
		TextView state = (TextView) convertView.findViewById(R.id.maillist_item_state);
		TextView time = (TextView) convertView.findViewById(R.id.maillist_item_time);
		title.setText(file.getFileTitle());
		state.setText(file.getFileState());
		time.setText(file.getFileSubTime());
		return convertView;
	}
}
