/*
 * Fills a list of article rows, with one layout for articles that have a picture and another for
 * those without. getItemViewType picks the layout from whether the picture URL is empty, and
 * getView inflates or reuses a row and its holder based on that type. Each row shows the title
 * (its colour set by read state), the subtext, the distance from the device's current location and
 * a point-type icon. Picture rows start with a default bitmap and then load the image through
 * ImageLoader, while a separate thread saves a copy to local storage.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class LBSInfolistAdapter extends BaseAdapter {

	private ArrayList<InfoEntity> list;
	private Activity infoactivity;
	/**
	 * Placeholder image for picture rows, decoded once and reused for every row.
	 */
	private Bitmap mDefaultBitmap;
	/**
	 * View type ids 0 and 1 must match the case labels in getView.
	 */
	private int mType = 0;
	private int mTypePic = 1;
	private DisplayImageOptions options;

	public LBSInfolistAdapter(ArrayList<InfoEntity> infolist, Activity activity) {
		this.list = infolist;
		this.infoactivity = activity;
		mDefaultBitmap = BitmapFactory.decodeResource(
				infoactivity.getResources(), R.drawable.pertool_default);


		// Images are cached in memory and on disk and drawn with corners rounded by a radius of 5.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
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
	public int getItemViewType(int position) {
		// Returns 1 when the item has a non-null, non-empty picture URL and 0 otherwise.
		InfoEntity information = list.get(position);
		String imageUrl = information.getVc_infopic();
		return (imageUrl != null) && !"".equals(imageUrl) ? mTypePic : mType;
	}

	@Override
	public int getViewTypeCount() {

		// Two types let the ListView recycle rows only within the same layout, so the holder cast
		// in getView matches the tag.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		ViewHolder viewHodler = null;
		ViewHolderPic viewHodlerPic = null;

		// A new row is inflated only when there is none to reuse, and its holder is stored as the
		// tag.
		if (convertView == null) {
			switch (type) {
			// 没有图片
			case 0:
				convertView = LayoutInflater.from(infoactivity).inflate(
						R.layout.infolist_item_nopic, null);
				viewHodler = new ViewHolder();
				viewHodler.titleTv = (TextView) convertView
						.findViewById(R.id.infolist_item_title);
				viewHodler.subtextTv = (TextView) convertView
						.findViewById(R.id.infolist_item_content);
				viewHodler.distanceTv = (TextView) convertView
						.findViewById(R.id.infolist_item_time);
				viewHodler.poitypeView = (ImageView) convertView
						.findViewById(R.id.marka);
				convertView.setTag(viewHodler);
				break;
			// 有图片
			case 1:
				convertView = LayoutInflater.from(infoactivity).inflate(
						R.layout.infolist_item1, null);

				viewHodlerPic = new ViewHolderPic();
				viewHodlerPic.titleTv = (TextView) convertView
						.findViewById(R.id.infolist_item_title);
				viewHodlerPic.subtextTv = (TextView) convertView
						.findViewById(R.id.infolist_item_content);
				viewHodlerPic.imageView = (ImageView) convertView
						.findViewById(R.id.infolist_item_image);
				viewHodlerPic.distanceTv = (TextView) convertView
						.findViewById(R.id.infolist_item_time);
				viewHodlerPic.poitypeView = (ImageView) convertView
						.findViewById(R.id.marka);
				convertView.setTag(viewHodlerPic);
				break;
			default:
				break;
			}

		} else {

			// 拿到缓存对象进行处理
			switch (type) {
			// 没有图片
			case 0:
				// A recycled row of type 0 always carries a ViewHolder, because recycling stays
				// within each view type.
				viewHodler = (ViewHolder) convertView.getTag();

				break;
			// 有图片
			case 1:
				viewHodlerPic = (ViewHolderPic) convertView.getTag();

				break;
			default:
				break;
			}

		}

		// 取得每一个具体的数据
		InfoEntity information = list.get(position);
		String title = information.getVc_infotitle();
		String imageUrl = information.getVc_infopic();
		String subtext = information.getVc_infosubtext();
		boolean isReaded = information.isB_isRead();
		// Local folder for this article's pictures, in the same res/info layout used for article
		// files.
		String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
				+ information.getI_inforesourceid() + "/info"
				+ information.getI_id();
		int width = SplashService.windowWidth;
		String poiLocation = information.getVc_poiLocation();
		int poiType = information.getPoiType();

		// 根据不同的布局加载内容
		switch (type) {
		case 0:
			viewHodler.titleTv.setText(title);
			viewHodler.titleTv.setTextSize(17);
			
			// Screens wider than 480 get a 19sp title drawn with fake bold; all other screens get
			// 17sp.
			if (width > 480) {
				viewHodler.titleTv.setTextSize(19);
				TextPaint tp = viewHodler.titleTv.getPaint();
				tp.setFakeBoldText(true);
			}
			// The subtext must be non-null, because trim is called on it directly.
			viewHodler.subtextTv.setText(subtext.trim());
			viewHodler.subtextTv.setTextSize(15);
			if (isReaded) {
				viewHodler.titleTv.setTextColor(infoactivity.getResources().getColor(R.color.infolist_time));
			} else {
				viewHodler.titleTv.setTextColor(infoactivity.getResources().getColor(R.color.infolist_title_unread));
			}
			//计算得到两个点之间的距离
			if(poiLocation!=null&&!"".equals(poiLocation)){
				// The location is read as "latitude,longitude" here, and a value without a comma
				// throws ArrayIndexOutOfBoundsException.
				String[] latLng = poiLocation.split(",");
				double latit = Double.valueOf(latLng[0]);
				double longit = Double.valueOf(latLng[1]);
				// GeoPoint takes whole microdegrees, so 22.543096 becomes 22543096; the device
				// position comes from the static fields of GetLocationInfo.
				GeoPoint p1 = new GeoPoint((int)(GetLocationInfo.latitude * 1e6), (int)(GetLocationInfo.longitude * 1e6));
				
				GeoPoint p2 = new GeoPoint((int)(latit * 1e6), (int)(longit * 1e6));
				double dst = DistanceUtil.getDistance(p1, p2);
				String resultdst = "";
				// Under 1000 m, the distance is cut to whole metres, so 850.7 shows as "850m".
				// From 1000 m up it is shown in km with one decimal, so 12345 shows as "12.3km".
				if(dst<1000){
					resultdst = (int)dst + "m";
				}else{
					DecimalFormat df = new DecimalFormat("#.0"); 
					resultdst = df.format(dst/1000) + "km";
				}
				viewHodler.distanceTv.setText(resultdst);
			}else{
				viewHodler.distanceTv.setText("");
			}
			viewHodler.poitypeView.setVisibility(View.VISIBLE);
			// Types 1 to 3 set an icon; any other type leaves the background the view already had.
			if(poiType==1)
				viewHodler.poitypeView.setBackgroundResource(R.drawable.icon_location);
			else if(poiType==2)
				viewHodler.poitypeView.setBackgroundResource(R.drawable.icon_navigation);
			else if(poiType==3)
				viewHodler.poitypeView.setBackgroundResource(R.drawable.icon_streetscape);
			break;
		case 1:
			viewHodlerPic.titleTv.setText(title);
			viewHodlerPic.titleTv.setTextSize(17);
			
			if (width > 480) {
				viewHodlerPic.titleTv.setTextSize(19);
				TextPaint tp = viewHodlerPic.titleTv.getPaint();
				tp.setFakeBoldText(true);
			}
			viewHodlerPic.subtextTv.setText(subtext.trim());
			viewHodlerPic.subtextTv.setTextSize(15);
			ImageView imgView = viewHodlerPic.imageView;
			if (isReaded) {
				
				viewHodlerPic.titleTv.setTextColor(infoactivity.getResources().getColor(R.color.infolist_time));
			} else {
				viewHodlerPic.titleTv.setTextColor(infoactivity.getResources().getColor(R.color.infolist_title_unread));
			}
			//计算得到两个点之间的距离
			if(poiLocation!=null&&!"".equals(poiLocation)){
				String[] latLng = poiLocation.split(",");
				double latit = Double.valueOf(latLng[0]);
				double longit = Double.valueOf(latLng[1]);
				GeoPoint p1 = new GeoPoint((int)(GetLocationInfo.latitude * 1e6), (int)(GetLocationInfo.longitude * 1e6));
				GeoPoint p2 = new GeoPoint((int)(latit * 1e6), (int)(longit * 1e6));
				double dst = DistanceUtil.getDistance(p1, p2);
				String resultdst = "";
				if(dst<1000){
					resultdst = (int)dst + "m";
				}else{
					DecimalFormat df = new DecimalFormat("#.0"); 
					resultdst = df.format(dst/1000) + "km";
				}
				viewHodlerPic.distanceTv.setText(resultdst);
			}else{
				viewHodlerPic.distanceTv.setText("");
			}
			viewHodlerPic.poitypeView.setVisibility(View.VISIBLE);
			if(poiType==1)
				viewHodlerPic.poitypeView.setBackgroundResource(R.drawable.icon_location);
			else if(poiType==2)
				viewHodlerPic.poitypeView.setBackgroundResource(R.drawable.icon_navigation);
			else if(poiType==3)
				viewHodlerPic.poitypeView.setBackgroundResource(R.drawable.icon_streetscape);
			// The placeholder is set first so a recycled row does not show the previous item's
			// picture while the new one loads.
			imgView.setImageBitmap(mDefaultBitmap);
			loadPic(imagePath, imgView, imageUrl);
			break;
		}

		return convertView;
	}

	/**
	 * Displays the picture from imageUrl and keeps a local copy at imagePath under a file name
	 * derived from the URL, plus ".jpg".
	 */
	private void loadPic(final String imagePath, ImageView imgView,
			final String imageUrl) {
		File basepath = new File(imagePath, FileUtils.changeUrltoPath(imageUrl)
				+ ".jpg");
		// The file is downloaded on a new thread only when no local copy exists; display does not
		// wait for it.
		if (!basepath.exists()) {
			new Thread() {
				@Override
				public void run() {
					FileUtil.savePic(imageUrl, imagePath,
							FileUtils.changeUrltoPath(imageUrl) + ".jpg");
				}
			}.start();
		}

		// The image is displayed straight from the URL through ImageLoader's cache, not from the
		// saved file.
		ImageLoader.getInstance().displayImage(imageUrl, imgView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The fade-in animation runs only when a bitmap actually arrived.
						if (loadedImage != null) {
							Animation anim = AnimationUtils.loadAnimation(infoactivity, R.anim.pic_in);
							view.setAnimation(anim);
						}
					}
				});

	}
	
	/**
	 * Row views for the layout without a picture, kept as the row's tag so lookups are not
	 * repeated.
	 */
	private class ViewHolder {

		private TextView titleTv;
		private TextView subtextTv;
		private TextView distanceTv;
		private ImageView poitypeView;
	}

	/**
	 * Row views for the picture layout, which also holds the image view.
	 */
	private class ViewHolderPic {
		private TextView titleTv;
		private TextView subtextTv;
		private ImageView imageView;
		private TextView distanceTv;
		private ImageView poitypeView;
	}

}
