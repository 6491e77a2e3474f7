/*
 * Supplies ListView rows for a list of SearchEntity search results, each row showing the title,
 * the trimmed description and the publication date. getView inflates a mainsearch_item row for the
 * entity at the given position and sizes the title from the shared SplashService.windowWidth
 * value. The adapter keeps the caller's list by reference, so getCount and getView always read its
 * current contents.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.SearchEntity;

import java.util.ArrayList;

/**
 * 搜索结果列表显示适配器
 */
public class MainSearchAdapter extends BaseAdapter {

	/**
	 * The caller's own list instance, read on every count and row request.
	 */
	private ArrayList<SearchEntity> mainsearchlist;// 列表数据
	private Activity jactivity;

	public MainSearchAdapter(ArrayList<SearchEntity> colsearchList, Activity activity) {
		this.mainsearchlist = colsearchList;
		this.jactivity = activity;
	}

	@Override
	public int getCount() {
		return this.mainsearchlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mainsearchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not used, so the holder stored as
		// the tag is not read back in this method.
		View subView = LayoutInflater.from(jactivity).inflate(R.layout.mainsearch_item, null);
		ViewHolder holderPic = new ViewHolder();

		holderPic.listItem_TitleText = (TextView) subView.findViewById(R.id.listitem_title);
		holderPic.listItem_SubText = (TextView) subView.findViewById(R.id.listitem_subtext);
		holderPic.listItem_PubTime = (TextView) subView.findViewById(R.id.listitem_pubtime);
		subView.setTag(holderPic);

		// getDescription must not return null, because its result is trimmed before display.
		SearchEntity entity = mainsearchlist.get(position);

		// 设置列表项标题
		String title = entity.getTitle();
		holderPic.listItem_TitleText.setText(title);
		// The title defaults to 17sp. When SplashService.windowWidth exceeds 480 (for example
		// 720), it becomes 19sp with fake bold.
		holderPic.listItem_TitleText.setTextSize(17);

		if (SplashService.windowWidth > 480) {
			holderPic.listItem_TitleText.setTextSize(19);
			holderPic.listItem_TitleText.getPaint().setFakeBoldText(true);
		}
		// 列表说明
		holderPic.listItem_SubText.setText(entity.getDescription().trim());// 描述
		holderPic.listItem_SubText.setTextSize(15);
		holderPic.listItem_PubTime.setText(entity.getPubDate()); // 发布时间

		return subView;
	}

	// 列表项控件
	private class ViewHolder {
		private TextView listItem_TitleText;// 标题
		private TextView listItem_SubText;// 描述
		private TextView listItem_PubTime;// 发布时间
	}

}
