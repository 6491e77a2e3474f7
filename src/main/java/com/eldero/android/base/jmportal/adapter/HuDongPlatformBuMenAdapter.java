/*
 * Adapts a list of department entries for a list view. Each row comes from the
 * leadermailbox_xuanzebumen_item layout and shows one entry's group name.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HuDongPlatformBuMenEntity;

import java.util.ArrayList;

public class HuDongPlatformBuMenAdapter extends BaseAdapter{

	private ArrayList<HuDongPlatformBuMenEntity> buMenEntities;
	private Context context;
	
	public HuDongPlatformBuMenAdapter(Context context,ArrayList<HuDongPlatformBuMenEntity> buMenEntities){
		this.buMenEntities = buMenEntities;
		this.context = context;
	}
	@Override
	public int getCount() {
		return buMenEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return buMenEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call rather than reusing convertView.
		View view = LayoutInflater.from(context)
		.inflate(
				R.layout.leadermailbox_xuanzebumen_item,
				null);
		
			TextView groupName = (TextView)view.findViewById(R.id.num1);
			groupName.setText(buMenEntities.get(position).getGroupName());
		return view;
	}

}
