/*
 * Supplies rows for a list of CollectionEntity items and picks one of three row layouts for each
 * item, based on whether it has a picture, whether it has a location and whether it is first.
 * getItemViewType chooses the layout. getView inflates or reuses a row, keeps its child views in
 * one of three holder classes stored as the row's tag, then fills in the title, subtext, a publish
 * time or a distance, and the picture. Pictures go through loadPic, which starts a background save
 * into a per-article folder when no local copy exists and hands display to the shared ImageLoader.
 * The list is held by reference, so changes to it need notifyDataSetChanged.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.CollectionEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.PicUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {

	private ArrayList<CollectionEntity> list; // 以新闻实体类数组的形式创建list对象
	private Activity activity;
	public static PicUtil picUtil = new PicUtil();
	/**
	 * Placeholder shown in a picture view until ImageLoader delivers the real image; it is decoded
	 * again at the start of every getView call.
	 */
	private Bitmap mDefaultBitmap;

	/**
	 * These three codes must match the literal case labels 0, 1 and 2 in getView's switches and
	 * stay below the 3 returned by getViewTypeCount.
	 */
	private int mType = 0; // 无图片的item
	private int mTypePic = 1;// 有图片的item
	private int mTypeFirst = 2;// 首条有图片且无位置信息的item
	private DisplayImageOptions options;

	public CollectionAdapter(Activity activity, ArrayList<CollectionEntity> infolist) {
		list = infolist;
		this.activity = activity;
		// Every picture shown through loadPic uses these options: memory and disk caching, drawn
		// with corners rounded by 5 pixels.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)) // 圆角显示
				.build();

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
		// The id is just the position, so it changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Example: at position 0, an item with a picture URL and an empty location gives 2 (the
		// large first row). The same item at position 3 gives 1. Any item whose picture is null or
		// empty gives 0, whatever its position or location.
		CollectionEntity colinformation = list.get(position);
		String imageUrl = colinformation.getVc_infopic();

		int const_flag_Type = 0;
		if (imageUrl != null && !"".equals(imageUrl)) {
			const_flag_Type = mTypePic;
			if (position == 0) {
				String poiInfo = colinformation.getVc_poiLocation();
				if (poiInfo != null && !"".equals(poiInfo)) {
					const_flag_Type = mTypePic;
				} else {
					// 首条大图
					const_flag_Type = mTypeFirst;
				}
			}
		} else {
			// 图片为空
			const_flag_Type = mType;
		}
		return const_flag_Type;
	}

	public int getViewTypeCount() {

		// Must cover every value getItemViewType can return, so that the list only hands back
		// recycled rows of the same layout.
		return 3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only the holder that matches type is assigned; the other two stay null, so each case
		// further down must touch only its own holder.
		ViewHolder infoItem = null;
		ViewHolderPic infoItemPic = null;
		ViewHolderFirst infoItemFirst = null;

		int type = getItemViewType(position);
		mDefaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pertool_default);
		// With no recycled row, the layout for this type is inflated and its child views are
		// cached in a new holder set as the tag. A recycled row comes from the same view type, so
		// its tag can be cast back to the matching holder.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_nopic, null);
				infoItem = new ViewHolder();
				infoItem.titleTv = (TextView) convertView.findViewById(R.id.infolist_item_title);
				infoItem.subtextTv = (TextView) convertView.findViewById(R.id.infolist_item_content);
				infoItem.pubtimeTv = (TextView) convertView.findViewById(R.id.infolist_item_time);
				infoItem.poitypeView = (ImageView) convertView.findViewById(R.id.marka);
				convertView.setTag(infoItem);
				break;
			case 1:
				convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item1, null);
				infoItemPic = new ViewHolderPic();
				infoItemPic.titleTv = (TextView) convertView.findViewById(R.id.infolist_item_title);
				infoItemPic.subtextTv = (TextView) convertView.findViewById(R.id.infolist_item_content);
				infoItemPic.pubtimeTv = (TextView) convertView.findViewById(R.id.infolist_item_time);
				infoItemPic.imageView = (ImageView) convertView.findViewById(R.id.infolist_item_image);
				infoItemPic.poitypeView = (ImageView) convertView.findViewById(R.id.marka);
				convertView.setTag(infoItemPic);
				break;
			case 2:
				infoItemFirst = new ViewHolderFirst();
				convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_first, null);
				infoItemFirst.imagView = (ImageView) convertView.findViewById(R.id.infolist_item_first_img);
				infoItemFirst.textView = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
				convertView.setTag(infoItemFirst);

				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				infoItem = (ViewHolder) convertView.getTag();
				break;
			case 1:
				infoItemPic = (ViewHolderPic) convertView.getTag();
				break;
			case 2:
				infoItemFirst = (ViewHolderFirst) convertView.getTag();
				break;
			default:
				break;
			}
		}

		CollectionEntity colinformation = list.get(position);

		String titleStr = colinformation.getVc_infotitle();
		String picUrl = colinformation.getVc_infopic();
		String subtextStr = colinformation.getVc_infosubtext();

		// The insert time goes through its string form into a long for TimeConvert.formatDate;
		// text that is not a whole number throws NumberFormatException.
		Long timeStr = Long.parseLong(colinformation.getVc_inserttime().toString());

		String infoidStr = String.valueOf(colinformation.getI_id());
		String colidStr = String.valueOf(colinformation.getI_inforesourceid());

		// Example: a resource id of 12 and an article id of 345 give SYSTEM_ARTICLEPATH +
		// "/res12/info345" as the folder for the saved picture.
		String downLoadpath = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + colidStr + "/info" + infoidStr;

		// Screen width stored by SplashService; rows on screens wider than 480 get a 19sp bold
		// title instead of 17sp.
		int scrrenwidth = SplashService.windowWidth;
		String poiLocation = "";
		poiLocation = colinformation.getVc_poiLocation();
		switch (type) {
		case 0:
			infoItem.titleTv.setText(titleStr);
			infoItem.titleTv.setTextSize(17);
			if (scrrenwidth > 480) {
				infoItem.titleTv.setTextSize(19);
				infoItem.titleTv.getPaint().setFakeBoldText(true);
			}
			// Subtext must be non-null here, because trim is called on it.
			infoItem.subtextTv.setText(subtextStr.trim());
			infoItem.subtextTv.setTextSize(15);

			// Without a location, the time view shows the formatted insert time and the marker
			// icon is hidden. With a location, it shows the distance from the current position and
			// the marker is shown.
			if (poiLocation == null || "".equals(poiLocation)) {
				infoItem.pubtimeTv.setText(TimeConvert.formatDate(timeStr));
				infoItem.poitypeView.setVisibility(View.GONE);

			} else {
				int poiType = colinformation.getPoiType();
				// The location is read as "latitude,longitude"; fewer than two parts or
				// non-numeric text throws. Both points become Baidu GeoPoints in integer
				// microdegrees (degrees × 1E6, truncated) before DistanceUtil measures the
				// distance between them in metres.
				String[] temps = poiLocation.split(",");
				double hisLatitude = Double.valueOf(temps[0]);
				double hisLongitude = Double.valueOf(temps[1]);
				GeoPoint pt1 = new GeoPoint((int) (GetLocationInfo.latitude * 1E6), (int) (GetLocationInfo.longitude * 1E6));
				GeoPoint pt2 = new GeoPoint((int) (Double.valueOf(hisLatitude) * 1E6), (int) (Double.valueOf(hisLongitude) * 1E6));
				double distance = DistanceUtil.getDistance(pt1, pt2);
				String distanceStr;
				// Example: 850.7 m is truncated to "850m". 12680 m becomes 12.68 km, which the
				// "#.0" pattern formats as "12.7km".
				if (distance < 1000) {
					distanceStr = (int) distance + "m";
				} else {
					// 格式化distance
					DecimalFormat df = new DecimalFormat("#.0");
					distanceStr = df.format(distance / 1000) + "km";
				}
				infoItem.pubtimeTv.setText(distanceStr);
				infoItem.poitypeView.setVisibility(View.VISIBLE);

				// poiType 1, 2 or 3 picks the marker background; any other value leaves whatever
				// background the recycled view already had.
				if (poiType == 1) {
					infoItem.poitypeView.setBackgroundResource(R.drawable.icon_location);
				} else if (poiType == 2) {
					infoItem.poitypeView.setBackgroundResource(R.drawable.icon_navigation);
				} else if (poiType == 3) {
					infoItem.poitypeView.setBackgroundResource(R.drawable.icon_streetscape);
				}
			}
			break;
		case 1:

			// Same text, time and distance binding as type 0, followed by loading the thumbnail.
			infoItemPic.titleTv.setText(titleStr);
			infoItemPic.titleTv.setTextSize(17);
			if (scrrenwidth > 480) {
				infoItemPic.titleTv.setTextSize(19);
				infoItemPic.titleTv.getPaint().setFakeBoldText(true);
			}
			infoItemPic.subtextTv.setText(subtextStr.trim());
			infoItemPic.subtextTv.setTextSize(15);
			if (poiLocation == null || "".equals(poiLocation)) {
				infoItemPic.poitypeView.setVisibility(View.GONE);
				infoItemPic.pubtimeTv.setText(TimeConvert.formatDate(timeStr));
			} else {
				int poiType = colinformation.getPoiType();
				String[] temps = poiLocation.split(",");
				double hisLatitude = Double.valueOf(temps[0]);
				double hisLongitude = Double.valueOf(temps[1]);
				GeoPoint pt1 = new GeoPoint((int) (GetLocationInfo.latitude * 1E6), (int) (GetLocationInfo.longitude * 1E6));
				GeoPoint pt2 = new GeoPoint((int) (Double.valueOf(hisLatitude) * 1E6), (int) (Double.valueOf(hisLongitude) * 1E6));
				double distance = DistanceUtil.getDistance(pt1, pt2);
				String distanceStr;
				if (distance < 1000) {
					distanceStr = (int) distance + "m";
				} else {
					// 格式化distance
					DecimalFormat df = new DecimalFormat("#.0");
					distanceStr = df.format(distance / 1000) + "km";
				}
				infoItemPic.pubtimeTv.setText(distanceStr);
				infoItemPic.poitypeView.setVisibility(View.VISIBLE);

				if (poiType == 1) {
					infoItemPic.poitypeView.setBackgroundResource(R.drawable.icon_location);
				} else if (poiType == 2) {
					infoItemPic.poitypeView.setBackgroundResource(R.drawable.icon_navigation);
				} else if (poiType == 3) {
					infoItemPic.poitypeView.setBackgroundResource(R.drawable.icon_streetscape);
				}

			}
			ImageView picView = infoItemPic.imageView;
			loadPic(downLoadpath, infoItemPic.imageView, picUrl);
			break;
		case 2:
			// The first-row layout shows only the title and the large picture; it has no subtext,
			// time or distance.
			infoItemFirst.textView.setText(titleStr);
			ImageView firstView = infoItemFirst.imagView;
			loadPic(downLoadpath, infoItemFirst.imagView, picUrl);
			break;
		default:
			break;
		}

		return convertView; // 将绑定好的布局文件显示到相应的列表的项中
	}

	/**
	 * 本地不存在图片时在后台保存到本地，并显示图片
	 * 
	 * @param downLoadpath 本地保存目录
	 * @param imgView 显示图片的控件
	 * @param url 图片地址
	 */
	private void loadPic(final String downLoadpath, ImageView imgView, final String url) {

		// The local file name is FileUtils.changeUrltoPath(url) plus ".jpg", placed inside the
		// article folder built in getView.
		File file = new File(downLoadpath, FileUtils.changeUrltoPath(url) + ".jpg");

		// When no copy exists, a new thread saves the picture and nothing waits for it. Every bind
		// that finds the file still missing starts another save.
		if (!file.exists()) {
			new Thread() {
				@Override
				public void run() {
					FileUtil.savePic(url, downLoadpath, FileUtils.changeUrltoPath(url) + ".jpg");
				}
			}.start();

		}
		// The placeholder is set first, so a recycled view does not show the previous row's
		// picture while ImageLoader works. Display always uses the URL and ImageLoader's caches,
		// not the file saved above.
		imgView.setImageBitmap(mDefaultBitmap);
		ImageLoader.getInstance().displayImage(url, imgView, options);

	}

	/**
	 * Child views of a type 0 row (no picture).
	 */
	private class ViewHolder {
		private TextView titleTv;
		private TextView subtextTv;
		private TextView pubtimeTv;
		private ImageView poitypeView;
	}

	/**
	 * Child views of a type 1 row (thumbnail picture).
	 */
	private class ViewHolderPic {
		private TextView titleTv;
		private TextView subtextTv;
		private TextView pubtimeTv;
		private ImageView imageView;
		private ImageView poitypeView;

	}

	/**
	 * Child views of a type 2 row (large first picture with its title).
	 */
	private class ViewHolderFirst {
		private TextView textView;
		private ImageView imagView;
	}

}
