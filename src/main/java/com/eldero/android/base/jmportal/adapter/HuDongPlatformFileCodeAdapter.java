/*
 * Lists saved HudongPlatformSubmitEntity records. Each getView fills a leadermailbox_file_code row
 * with the record's transaction number and query code, reusing a recycled row when the list offers
 * one.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HudongPlatformSubmitEntity;

import java.util.ArrayList;

/**
 * 已保存的受理编号和查询码: one row per kept record, the transaction number beside its query code.
 */
public class HuDongPlatformFileCodeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HudongPlatformSubmitEntity> codeList;

	public HuDongPlatformFileCodeAdapter(Context context, ArrayList<HudongPlatformSubmitEntity> codeList) {
		this.context = context;
		// The caller's list is kept by reference, so rows follow its current contents once the
		// adapter is told of a change.
		this.codeList = codeList;
	}

	@Override
	public int getCount() {
		return codeList.size();
	}

	@Override
	public Object getItem(int position) {
		return codeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow a record that moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent; the list attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.leadermailbox_file_code, null);
		}
		HudongPlatformSubmitEntity code = codeList.get(position);
		TextView transactno = (TextView) convertView.findViewById(R.id.transactno);
		TextView querycode = (TextView) convertView.findViewById(R.id.querycode);
		transactno.setText(code.getSubmitTransactno());
		querycode.setText(code.getSubmitQuerycode());
		return convertView;
	}
}
