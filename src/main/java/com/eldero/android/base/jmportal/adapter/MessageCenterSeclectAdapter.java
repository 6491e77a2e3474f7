/*
 * Lists push categories (PushSortsEntity), each with a subscription toggle image. getView inflates
 * a row for each call, shows the category name and picks the image state from the entity's checked
 * flag and public-sort flag. Tapping the image flips the subscription in storage through
 * MessageCenterSelectService, then in the entity, then swaps the icon. Because the entity is
 * changed in place, later getView calls for that position show the new state.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.MessageCenterSelectService;
import com.eldero.model.entity.PushSortsEntity;

import java.util.ArrayList;

public class MessageCenterSeclectAdapter extends BaseAdapter{
	private ArrayList<PushSortsEntity> reslist;
	private Activity ressubactivity;
	private MessageCenterSelectService pushsortservice;
	
	public MessageCenterSeclectAdapter(ArrayList<PushSortsEntity> colinfolist, Activity activity){
		this.reslist = colinfolist;
		this.ressubactivity = activity;
		// One service instance is shared by every row's click listener.
		pushsortservice = new MessageCenterSelectService();
	}
	@Override
	public int getCount() {
		return this.reslist.size();
	}

	@Override
	public Object getItem(int position) {
		return reslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View subView = LayoutInflater.from(ressubactivity).inflate(R.layout.message_centerselect_item,null);
		// The holder is final so the click listener can change this row's icon.
		final ViewHolderPic holderPic = new ViewHolderPic();

		holderPic.titleTv = (TextView) subView.findViewById(R.id.reslist_item_resname);
		holderPic.dingyueimage = (ImageView)subView.findViewById(R.id.reslist_item_dingyue);
		subView.setTag(holderPic);
		
		final PushSortsEntity subEntity = reslist.get(position);

		holderPic.titleTv.setText(subEntity.getName());
		// A checked category whose public flag is "1" hides its toggle, so it cannot be tapped. A
		// checked non-public category shows pushopen. An unchecked category shows pushclose, with
		// the visibility left as inflated.
		if(subEntity.isChecked()){
			if("1".equals(subEntity.getIsPublicSort())){
				holderPic.dingyueimage.setVisibility(View.GONE);
			}else{
				holderPic.dingyueimage.setVisibility(View.VISIBLE);
				holderPic.dingyueimage.setImageResource(R.drawable.pushopen);
			}
		}else {
			holderPic.dingyueimage.setImageResource(R.drawable.pushclose);
		}
		holderPic.dingyueimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage is updated before the entity and the icon. For example, tapping a
				// checked item calls updateSortNotChecked with its id, clears the flag and shows
				// pushclose.
				if(subEntity.isChecked()){
					pushsortservice.updateSortNotChecked(ressubactivity,subEntity.getId());
					subEntity.setChecked(false);
					holderPic.dingyueimage.setImageResource(R.drawable.pushclose);
				}else {
					pushsortservice.updateSortIsChecked(ressubactivity,subEntity.getId());
					subEntity.setChecked(true);
					holderPic.dingyueimage.setImageResource(R.drawable.pushopen);
				}
			}
		});
		
		return subView;
	}
	// 列表项控件
	private class ViewHolderPic {
		private TextView titleTv; //资源名字
		private ImageView dingyueimage; //定阅与否
	}
}
