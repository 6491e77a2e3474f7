/*
 * Binds PushListEntity push messages to push_item_nopic rows showing the title, sub text and
 * formatted time. getView reuses a recycled row and its ViewHolder tag when one is passed in, and
 * inflates and tags a new row only when convertView is null. The title is sized from
 * SplashService.windowWidth and the time is formatted with TimeConvert.formatDate.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.PushListEntity;
import com.eldero.platform.utils.TimeConvert;

import java.util.ArrayList;

public class MessageCenterAdapter extends BaseAdapter{
	
	private ArrayList<PushListEntity> list;
	private Context context;

	public MessageCenterAdapter(Context context,ArrayList<PushListEntity> infolist) {
		this.list = infolist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row always carries the ViewHolder that was attached to it when it was first
		// inflated here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.push_item_nopic, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.infolist_item_title);
			holder.pubtimeTv = (TextView) convertView
					.findViewById(R.id.infolist_item_time);
			holder.subText = (TextView)convertView.findViewById(R.id.infolist_item_subtext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushListEntity infoEntity = list.get(position);
		String title = infoEntity.getInfoTitle();
		// The info time's string form must parse as a long. A non-numeric value throws
		// NumberFormatException, and a null value throws NullPointerException.
		Long time = Long.parseLong(infoEntity.getInfotime().toString());
		int windowWidth = SplashService.windowWidth;

		holder.titleTv.setText(title);
		holder.titleTv.setTextSize(17);

		// The title is 17sp by default. A width above 480, for example 720, gives 19sp with fake
		// bold.
		if (windowWidth > 480) {
			holder.titleTv.setTextSize(19);
			holder.titleTv.getPaint().setFakeBoldText(true);
		}

		holder.subText.setText(infoEntity.getSubText());// 描述
		holder.subText.setTextSize(15);
		holder.pubtimeTv.setText(TimeConvert.formatDate(time));

		return convertView;
	}

	class ViewHolder {
		TextView titleTv, pubtimeTv,subtextTv,subText;

	}


}
