/*
 * Lists categories for subscription, showing each name and an on or off icon. getView inflates a
 * new row on every call and ignores convertView, so no row is reused. The row at position 0 gets
 * the top background and the last row gets the bottom one; middle rows keep the layout's own
 * background.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.OfflineSelectEntity;

import java.util.ArrayList;

/**
 * 离线下载适配器
 */
public class OfflineDownloadSelectAdapter extends BaseAdapter {
	private Activity activity;

	private ArrayList<OfflineSelectEntity> selectlist;

	public OfflineDownloadSelectAdapter(
	        ArrayList<OfflineSelectEntity> selectlist, Activity act) {
		this.activity = act;
		this.selectlist = selectlist;
	}

	@Override
	public int getCount() {
		return selectlist.size();
	}

	@Override
	public Object getItem(int position) {
		return selectlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stored in a field but read only within this call; each getView overwrites it.
		offlineSelectEntity = selectlist.get(position);
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(activity).inflate(
		        R.layout.offselect_item, null);
		holder.offline_item_bg = (RelativeLayout) convertView
		        .findViewById(R.id.offline_item_bg);
		holder.offline_item_resname = (TextView) convertView
		        .findViewById(R.id.offline_item_resname);
		holder.offline_item_dingyue = (ImageView) convertView
		        .findViewById(R.id.offline_item_dingyue);
		// With a single row, position 0 is also the last position. The first branch wins, so that
		// row gets only the top background.
		if (position == 0) {
			holder.offline_item_bg
			        .setBackgroundResource(R.drawable.style_settingtop_checked);
		} else if (position == getCount() - 1) {
			holder.offline_item_bg
			        .setBackgroundResource(R.drawable.style_settingbottom_checked);
		}
		holder.offline_item_resname.setText(offlineSelectEntity.getCateName());
		// Only the exact string "1" shows pushopen; null or any other value shows pushclose.
		if ("1".equals(offlineSelectEntity.getIsSubed())) {
			holder.offline_item_dingyue
			        .setBackgroundResource(R.drawable.pushopen);
		} else {
			holder.offline_item_dingyue
			        .setBackgroundResource(R.drawable.pushclose);
		}
		return convertView;
	}

	private OfflineSelectEntity offlineSelectEntity;

	private class ViewHolder {
		private RelativeLayout offline_item_bg;
		private TextView offline_item_resname;
		private ImageView offline_item_dingyue;
	}

}
