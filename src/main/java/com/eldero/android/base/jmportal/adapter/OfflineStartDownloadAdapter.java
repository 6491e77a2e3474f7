/*
 * Lists offline categories, one row per entity, showing its name and the text from getResSubscribe
 * in the progress label. getView reuses rows through a ViewHolder kept in the view tag and
 * inflates offstartdownload_item only when convertView is null.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.OfflineSelectEntity;

import java.util.ArrayList;

/**
 * 离线下载适配器
 */
public class OfflineStartDownloadAdapter extends BaseAdapter {
	private Activity activity;

	private ArrayList<OfflineSelectEntity> resList;

	public OfflineStartDownloadAdapter(
	        ArrayList<OfflineSelectEntity> selectlist, Activity act) {
		this.activity = act;
		resList = selectlist;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public Object getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OfflineSelectEntity homeEntity = resList.get(position);
		// Reused rows skip inflation and the view lookups; every bound field is set again below,
		// so no stale text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
			        R.layout.offstartdownload_item, null);
			holder = new ViewHolder();
			holder.resname = (TextView) convertView
			        .findViewById(R.id.offline_item_resname);
			holder.progress = (TextView) convertView
			        .findViewById(R.id.offline_item_progress);
			convertView.findViewById(R.id.offline_item_dingyue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.resname.setText(homeEntity.getCateName());
		// The progress label shows getResSubscribe's string as given, with no formatting.
		holder.progress.setText(homeEntity.getResSubscribe());
		return convertView;
	}

	private class ViewHolder {
		private TextView resname;
		private TextView progress;
	}
}
