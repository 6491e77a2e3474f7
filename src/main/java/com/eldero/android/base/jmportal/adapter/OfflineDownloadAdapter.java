/*
 * Lists offline-download categories, one row per OfflineSelectEntity, showing its name and image.
 * getView reuses rows through a ViewHolder kept as the view tag and shows a shared default bitmap
 * first. The ImageLoader singleton then fetches the entity's image with the rounded, cached
 * options built in the constructor.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.OfflineSelectEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 离线下载适配器
 */
public class OfflineDownloadAdapter extends BaseAdapter {
	private Activity activity;

	private ArrayList<OfflineSelectEntity> resList;

	private DisplayImageOptions options;

	private Bitmap mDefaultBitmap;

	public OfflineDownloadAdapter(ArrayList<OfflineSelectEntity> selectlist,
	        Activity act) {
		this.activity = act;
		resList = selectlist;

		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 圆角显示，并设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(5)).cacheOnDisc(true)
				.build();// 构建完成
		// Decoded once and set on every row as the placeholder.
		mDefaultBitmap = BitmapFactory.decodeResource(act.getResources(),
		        R.drawable.info_list_first);
		PreferenceManager.getDefaultSharedPreferences(act);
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
		OfflineSelectEntity offlineSelectEntity = resList.get(position);
		// A null convertView means there is no row to reuse, so one is inflated and its holder is
		// stored in the tag; otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
			        R.layout.offdownload_item, null);
			holder = new ViewHolder();
			holder.resname = (TextView) convertView
			        .findViewById(R.id.offline_item_resname);
			holder.offline_item_img = (ImageView) convertView
			        .findViewById(R.id.offline_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.resname.setText(offlineSelectEntity.getCateName());

		// Reset first, so a reused row never keeps the previous entity's image while the new one
		// loads.
		holder.offline_item_img.setImageBitmap(mDefaultBitmap);
		if (offlineSelectEntity.getCateImg() != null
		        && !"".equals(offlineSelectEntity.getCateImg())) {
			// 异步加载图片
			holder.offline_item_img.setTag(offlineSelectEntity.getCateImg());
			ImageLoader.getInstance().displayImage(
			        offlineSelectEntity.getCateImg(), holder.offline_item_img,
			        options);
		} else {
			// With no image URL, any load still pending on this reused view is cancelled, so it
			// cannot replace the default bitmap.
			ImageLoader.getInstance().cancelDisplayTask(holder.offline_item_img);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView resname;
		private ImageView offline_item_img;
	}
}
