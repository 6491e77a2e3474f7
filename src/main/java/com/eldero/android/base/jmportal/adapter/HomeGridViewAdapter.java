/*
 * Feeds a home-screen grid of column tiles built from HomeEntity items, each shown in one of three
 * layouts: a tile with a remote picture, a text tile with a default icon, or an add tile. Every
 * inflated cell gets the width and height stored in the private "jmportal_setting" preferences.
 * The cell count is fixed in the constructor. getView inflates or reuses a cell for its type,
 * keeps child views in one of three holder classes stored as the cell's tag, then binds the name,
 * picture and badges.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HomeEntity;
import com.eldero.platform.utils.PicUtil;
import com.eldero.util.InfoImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 首页的gridview的数据适配器
 */

public class HomeGridViewAdapter extends BaseAdapter{
	
	private ArrayList<HomeEntity> mList;
	private ArrayList<String> mimagelist;
	public static PicUtil picUtil = new PicUtil();
	private Activity myactivity;
	private InfoImageLoader infoImageLoader;
	/**
	 * Holds the stored cell width and height read each time a cell is inflated.
	 */
	private SharedPreferences sharedPreferences;
	private int mType = 0; // 无图片的item
	private int mTypePic = 1;// 有图片的item
	private int mTypeAdd = 2;// 新增栏目
	/**
	 * Captured once in the constructor; later changes to mList are not counted until a new adapter
	 * is built.
	 */
	private int count ;//没有订阅栏目时count=0
	private DisplayImageOptions options;

	public HomeGridViewAdapter(Activity activity,
							   ArrayList<HomeEntity> list,ArrayList<HomeEntity> homeinfolist,
							   ArrayList<String> imagelist) {
		sharedPreferences = activity.getSharedPreferences("jmportal_setting", Context.MODE_PRIVATE);
		mList = list;
		myactivity = activity;
		mimagelist = imagelist;
		infoImageLoader = InfoImageLoader.getInstance();
		// Pictures are cached in memory and on disk and drawn with a corner radius of 0, so they
		// keep square corners.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)) // 圆角显示
				.build();
		// Example: an empty homeinfolist with a list of 8 gives an empty grid. A homeinfolist of 1
		// with the same list gives 8 cells. Cells always come from mList, so homeinfolist only
		// decides between none and all.
		if(homeinfolist.size()==0){ //没有订阅时count为0
			count = 0;
		}else{
			count = mList.size();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		HomeEntity homeentity = mList.get(position);
		String imageUrl = homeentity.getVc_pic();
		String resnameStr = homeentity.getVc_name();
		String hrefStr = homeentity.getVc_info();
		// Example: picture, info and name all empty gives 2 (add tile). An empty picture with the
		// name "News" gives 0. Any non-empty picture gives 1, whatever the other fields hold.
		int restype = 0;
		if (!TextUtils.isEmpty(imageUrl)) {
			// 有图片的栏目
			restype = mTypePic;
		} else if (TextUtils.isEmpty(imageUrl)&&TextUtils.isEmpty(hrefStr)&&TextUtils.isEmpty(resnameStr)) {
			//加号图标
			restype = mTypeAdd;
		} else {
			// 无图片
			restype = mType;    
		}
		return restype;
	}

	public int getViewTypeCount() {

		// Must cover all three values getItemViewType returns, so that recycled cells only come
		// back to the same layout.
		return 3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only the holder for this type is assigned; the others stay null, so each case below must
		// use only its own holder.
		InfoItem infoitem = null;
		InfoItemNopic infoitemnopic = null;
		InfoItemAdd infoiitemadd = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(myactivity).inflate(
						R.layout.home_gridview_item_nopic, null);
				// All three layouts use the same cell size, read from "home_width" and
				// "home_height", with 217 as the fallback for each.
				@SuppressWarnings("deprecation")
				AbsListView.LayoutParams params_nopic = new AbsListView.LayoutParams(
						sharedPreferences.getInt("home_width",217),sharedPreferences.getInt("home_height",217));
				convertView.setLayoutParams(params_nopic);
				infoitemnopic = new InfoItemNopic();
				infoitemnopic.respic = (ImageView) convertView
						.findViewById(R.id.respic);
				infoitemnopic.resinfo = (TextView) convertView
						.findViewById(R.id.restitle);
				infoitemnopic.resName = (TextView) convertView
						.findViewById(R.id.resname);
				infoitemnopic.havenew_pic = (ImageView) convertView.findViewById(R.id.havenew_pic);
				infoitemnopic.try_pic = (ImageView) convertView.findViewById(R.id.try_pic);
				convertView.setTag(infoitemnopic);

				break;
			case 1:
				convertView = LayoutInflater.from(myactivity).inflate(
						R.layout.home_gridview_item, null);
				@SuppressWarnings("deprecation")
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						sharedPreferences.getInt("home_width",217),sharedPreferences.getInt("home_height",217));
				convertView.setLayoutParams(params);
				infoitem = new InfoItem();
				infoitem.respic = (ImageView) convertView
						.findViewById(R.id.respic);
				infoitem.resinfo = (TextView) convertView
						.findViewById(R.id.restitle);
				infoitem.resName = (TextView) convertView
						.findViewById(R.id.resname);
				infoitem.havenew_pic = (ImageView) convertView.findViewById(R.id.havenew_pic);
				infoitem.try_pic = (ImageView) convertView.findViewById(R.id.try_pic);
				convertView.setTag(infoitem);

				break;

			case 2:
				convertView = LayoutInflater.from(myactivity).inflate(
						R.layout.home_gridview_item_add, null);
				@SuppressWarnings("deprecation")
				AbsListView.LayoutParams params_add = new AbsListView.LayoutParams(
						sharedPreferences.getInt("home_width",217),sharedPreferences.getInt("home_height",217));
				convertView.setLayoutParams(params_add);
				infoiitemadd = new InfoItemAdd();
				infoiitemadd.respic = (ImageView) convertView.findViewById(R.id.respic);
				convertView.setTag(infoiitemadd);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				infoitemnopic = (InfoItemNopic) convertView.getTag();
				break;
			case 1:
				infoitem = (InfoItem) convertView.getTag();
				break;
			case 2:
				infoiitemadd = (InfoItemAdd) convertView.getTag();
				break;

			default:
				break;
			}
		}

		HomeEntity reSourceEntity = mList.get(position);
		switch (type) {
		case 0:
			// Text tiles always show the default icon. When getVc_name() is null, the name view is
			// left as it was.
			infoitemnopic.respic.setImageResource(R.drawable.homedefault);
			if (reSourceEntity.getVc_name() != null
					&& reSourceEntity.getVc_name() != "") {
				infoitemnopic.resName.setText(reSourceEntity.getVc_name());
				infoitemnopic.resName.setTextSize(18);
			}
			// The new badge shows only when HaveNew is exactly "1" and is hidden otherwise.
			if("1".equals(reSourceEntity.getHaveNew())){
				infoitemnopic.havenew_pic.setVisibility(View.VISIBLE);
			} else {
				infoitemnopic.havenew_pic.setVisibility(View.GONE);
			}
			// The try badge is only ever made visible in this adapter; nothing here sets it back
			// to hidden.
			if("try".equals(reSourceEntity.getIsTry())){
				infoitemnopic.try_pic.setVisibility(View.VISIBLE);
			}
			infoitemnopic.resinfo.setText(reSourceEntity.getVc_info());
			break;
		case 1:
			// An empty name is written as "", so a reused cell does not keep the previous tile's
			// name.
			if (!TextUtils.isEmpty(reSourceEntity.getVc_name())) {
				infoitem.resName.setText(reSourceEntity.getVc_name());
				infoitem.resName.setTextSize(16);
			} else {
				infoitem.resName.setText("");
			}

			if (!TextUtils.isEmpty(reSourceEntity.getVc_pic())) {
				// The remote picture is loaded through the shared ImageLoader with the
				// square-corner options built in the constructor.
				ImageLoader.getInstance().displayImage(reSourceEntity.getVc_pic(), infoitem.respic, options);
			} else {
				infoitem.respic.setImageResource(R.drawable.homedefault);
			}
			if("1".equals(reSourceEntity.getHaveNew())){
				infoitem.havenew_pic.setVisibility(View.VISIBLE);
			} else {
				infoitem.havenew_pic.setVisibility(View.GONE);
			}
			if("try".equals(reSourceEntity.getIsTry())){
				infoitem.try_pic.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// The add tile only sets its background drawable; it has no name or badges.
			infoiitemadd.respic.setBackgroundDrawable(myactivity.getResources().getDrawable(R.drawable.style_addres));
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Child views of a type 0 cell (text tile with default icon).
	 */
	public class InfoItemNopic {
		ImageView respic;
		TextView resName;
		TextView resinfo;
		ImageView havenew_pic;
		ImageView try_pic;
	}

	/**
	 * Child views of a type 1 cell (tile with remote picture).
	 */
	public class InfoItem {
		ImageView respic;
		TextView resName;
		TextView resinfo;
		ImageView havenew_pic;
		ImageView try_pic;
	}

	/**
	 * Child view of a type 2 cell (add tile).
	 */
	public class InfoItemAdd{
		ImageView respic;
	}
}
