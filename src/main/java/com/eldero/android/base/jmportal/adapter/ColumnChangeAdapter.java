/*
 * Lists column entries by name and colours one of them blue to mark the current column, using
 * values read once from the Bundle in the constructor. When arriving from an article (backflag
 * true), the entry named like that article's column is marked. If that column is the home one, the
 * entry titled with the "all" string is marked instead. Otherwise the first entry is marked.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HomeEntity;

import java.util.ArrayList;

/**
 * 栏目切换列表的数据适配器
 */
public class ColumnChangeAdapter extends BaseAdapter{

	private Activity colactivity;
	private ArrayList<HomeEntity> collist;  //栏目列表
	private Bundle colbundle;//传入的Bundle
	private boolean backflag;//是否从上一个资讯进入
	private String backinfoname;//上一个资讯的名称
	private String homeinfoname;  //首页的名字
	/**
	 * @param colinfolist 栏目列表
	 * @param activity 所在的Activity
	 * @param bundle 包含backflag、backname、homeinfoname
	 */
	public ColumnChangeAdapter(ArrayList<HomeEntity> colinfolist,
							   Activity activity,Bundle bundle) {
		collist = colinfolist;
		colactivity = activity;
		colbundle = bundle;
		// getBoolean gives false for a missing key. When backflag is true, backname and
		// homeinfoname are both dereferenced in getView, so they must be present.
		backflag = colbundle.getBoolean("backflag");
		backinfoname = colbundle.getString("backname");
		homeinfoname = colbundle.getString("homeinfoname");
	}
	
	@Override
	public int getCount() {
		return collist.size();
	}

	@Override
	public Object getItem(int index) {
		return collist.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		
		// A fresh row is inflated on every call and the passed-in view is replaced, so no text
		// colour from an earlier row carries over.
		view = LayoutInflater.from(colactivity).inflate(R.layout.columnchange_item, null);
		ViewHolder viewholder = new ViewHolder();
		viewholder.textView = (TextView) view.findViewById(R.id.columechange_name);
		view.setTag(viewholder);
		
		HomeEntity columnentity = collist.get(index);
		viewholder.textView.setText(columnentity.getVc_name());
		viewholder.textView.setTextSize(16);
		// Example: with backname "Sports" and homeinfoname "Home", only the "Sports" row turns
		// blue. If backname were "Home", only the row matching the "all" string would.
		if(backflag){  //上一个资讯点进来的
			if(columnentity.getVc_name().equals(backinfoname)&&!homeinfoname.equals(backinfoname)){
				viewholder.textView.setTextColor(colactivity.getResources().getColor(R.color.blue));
			}else if(backinfoname.equals(homeinfoname)&&columnentity.getVc_name().equals(colactivity.getString(R.string.all))){
				viewholder.textView.setTextColor(colactivity.getResources().getColor(R.color.blue));
			}
		}else{  //从首页点进来的
			if(index==0){
				viewholder.textView.setTextColor(colactivity.getResources().getColor(R.color.blue));
			}
		}
		return view;
		
	}

	private class ViewHolder{
		TextView textView;
	}
	
}
