/*
 * A list adapter that renders subscribable resources (SubEntity) as rows with title, remark or
 * formatted time, picture, and a subscribe toggle. getView inflates a fresh row on every call,
 * fills it from the entity at that position, and attaches a click listener to the toggle icon.
 * Clicking either unsubscribes through HomeService.delRes or runs a ResSub task from
 * ResSubService, flips the entity's isSub flag, swaps the icon, and sets Refresh.refreshHome. The
 * Handler given to the constructor is passed to ResSubService.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.blf.ResSubService;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.SubEntity;
import com.eldero.platform.utils.PicUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.Refresh;

import java.util.ArrayList;

public class ResourceSubsonAdapter extends BaseAdapter {

	private HomeService homeservice = null;
	private ArrayList<SubEntity> reslist = null;
	private Activity ressubactivity;
	/**
	 * Channel id handed to every ResSub task started from this adapter.
	 */
	private int mChannelId;
	private ResSubService ressubservice = null;
	public static PicUtil picUtil = new PicUtil();

	public ResourceSubsonAdapter(ArrayList<SubEntity> colinfolist,
			Activity activity, int channelid, Handler mHandler) {
		this.reslist = colinfolist;
		this.ressubactivity = activity;
		this.mChannelId = channelid;
		this.homeservice = new HomeService();
		this.ressubservice = new ResSubService(mHandler);
	}

	@Override
	public int getCount() {
		return reslist.size();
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
		// convertView is ignored, so a new row is inflated for every call.
		View view = LayoutInflater.from(ressubactivity).inflate(R.layout.resourcesub_item,null);
		final ViewHolderPic viewHolderPic = new ViewHolderPic();
		viewHolderPic.imageView = (ImageView) view.findViewById(R.id.reslist_item_img);
		viewHolderPic.titleTv = (TextView) view.findViewById(R.id.reslist_item_resname);
		viewHolderPic.pubtimeTv = (TextView) view.findViewById(R.id.reslist_item_time);
		viewHolderPic.dingyueimage = (ImageView) view.findViewById(R.id.reslist_item_dingyue);
		viewHolderPic.dingyuearrow = (ImageView) view.findViewById(R.id.reslist_item_dingyue_jiantou);
		view.setTag(viewHolderPic);
		final SubEntity subEntity = reslist.get(position);
		viewHolderPic.titleTv.setText(subEntity.getResourceName());
		
		// The size is 17 in both cases; wide screens (over 480) only add fake bold.
		viewHolderPic.titleTv.setTextSize(17);
		if(SplashService.windowWidth > 480) {
			//如果屏幕宽度大于480,则按大屏幕的字体显示
			viewHolderPic.titleTv.setTextSize(17);
			viewHolderPic.titleTv.getPaint().setFakeBoldText(true);  //加粗
		}
		
		// A non-empty remark takes priority over the time; the time is parsed with Long.parseLong,
		// so a non-numeric value throws NumberFormatException.
		if (!"".equals(subEntity.getRemark())) {
			viewHolderPic.pubtimeTv.setText(subEntity.getRemark());
		} else {
			if(subEntity.getTime() != null && !subEntity.getTime().equals("")) {
				Long time = Long.parseLong(subEntity.getTime().toString());
				viewHolderPic.pubtimeTv.setText(TimeConvert.formatDate(time));
			}
		}
		
		/* 如果是舍宣栏目显示三角形,否则显示 订阅 退订 的图标 */
		if ("1".equals(subEntity.getResourceType()) || !"1".equals(subEntity.getHanSonCate())) {
			// The toggle shows when the resource type is "1" or HanSonCate is not "1"; e.g. type
			// "2" with HanSonCate "1" shows only the arrow.
			viewHolderPic.dingyuearrow.setVisibility(View.INVISIBLE);
			viewHolderPic.dingyueimage.setVisibility(View.VISIBLE);
			// A subscribed entity shows the unsubscribe icon, an unsubscribed one the subscribe
			// icon.
			if (subEntity.isSub) {
				viewHolderPic.dingyueimage.setImageResource(R.drawable.resourceunsub);
			} else {
				viewHolderPic.dingyueimage.setImageResource(R.drawable.resourcesub);
			}
		} else {
			viewHolderPic.dingyuearrow.setVisibility(View.VISIBLE);
			viewHolderPic.dingyueimage.setVisibility(View.INVISIBLE);
		}
		
		viewHolderPic.dingyueimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag and icon flip right away, without waiting for the service call; only
				// unsubscribing shows a toast.
				if (subEntity.isSub) {// 取消订阅
					homeservice.delRes(subEntity.getResourceId() + "");
					subEntity.setSub(false);
					viewHolderPic.dingyueimage.setImageResource(R.drawable.resourcesub);
					Toast.makeText(ressubactivity, "退订成功", Toast.LENGTH_SHORT).show();
				} else {// 订阅
					ressubservice.new ResSub(mChannelId, subEntity).execute();
					subEntity.setSub(true);
					viewHolderPic.dingyueimage.setImageResource(R.drawable.resourceunsub);
				}
				// Set after either action, so code elsewhere can check this flag to rebuild the
				// home screen.
				Refresh.refreshHome = true;
			}
		});
		
		//获取资源列表图片(没有就默认，有网络先本地后刷新)
		String imagePath = OffLineConstants.SYSTEM_RESPICPATH;
		if(subEntity.getResourcePic() != null && !"".equals(subEntity.getResourcePic())) {
			// A final local copy lets the callback update this row's own ImageView.
			final ImageView imageView = viewHolderPic.imageView;
			// Same loading rule as elsewhere: the returned bitmap is shown at once if non-null,
			// and the cache file is the resource picture directory plus the URL's hashCode.
			Bitmap bitmap = picUtil.loadNetPic(subEntity.getResourcePic(),
					imagePath + "/" + subEntity.getResourcePic().hashCode(), new PicUtil.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							if (bitmap != null)
								imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null)
				viewHolderPic.imageView.setImageBitmap(bitmap);
		}
		
		return view;
	}

	/**
	 * Holds the row's views; it is stored as the row's tag.
	 */
	private class ViewHolderPic {
		private ImageView imageView;
		private TextView titleTv;
		private TextView pubtimeTv;
		private ImageView dingyueimage;
		private ImageView dingyuearrow;
	}

}
