/*
 * Renders a list of offline article entries in four row layouts: text only, text with a thumbnail,
 * a large first-row picture, and title only. getItemViewType picks the layout from the onlytitle
 * flag, the network state with a saved read-mode setting, and whether the entry has a picture.
 * getView then inflates a row, or reuses one through the holder stored in its tag, and fills in
 * the title, summary, formatted time and read colour. Pictures come either from the downloaded
 * resource folder on disk or through loadPic, which saves a local copy in the background and shows
 * the image with ImageLoader. When infofrom is "weibo", no row is filled and convertView is
 * returned as passed in.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.FileUtils;
import com.eldero.util.OffLineConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class OffLineInfolistItemAdapter extends BaseAdapter {
	private ArrayList<OffLineInfoEntity> list;
	private Activity infoactivity;
	private String infofrom;
	/**
	 * Row type ids 0 to 3, matching the cases in getView and the count of 4 in getViewTypeCount.
	 */
	private int mType = 0;
	private int mTypePic = 1;
	private int mTypeFirst = 2;
	private int mTypeOnlyTitle = 3;
	private Bitmap mDefaultBitmap;
	private DisplayImageOptions options;// 配置
	private SharedPreferences sharedPreferences;
	private String onlytitle;
	private int infoweibotype;
	private ArrayList<String> pasturl = new ArrayList<String>();

	public OffLineInfolistItemAdapter(ArrayList<OffLineInfoEntity> list,Activity context,String infofrom, int infoweibotype,String onlytitle) {
		this.list = list;
		this.infoactivity = context;
		this.infofrom = infofrom;
		this.infoweibotype = infoweibotype;
		// Decoded once here and shown in thumbnail rows from online sources until loadPic replaces
		// it.
		mDefaultBitmap = BitmapFactory.decodeResource(
				infoactivity.getResources(), R.drawable.pertool_default);
		// Used only by loadPic: images are cached in memory and on disc and drawn with corners
		// rounded by 5.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
		this.onlytitle = onlytitle;
		// Holds one empty string per entry present at construction; entries added to list later
		// get no slot here.
		for(int i=0;i<list.size();i++)
		{
			pasturl.add("");
		}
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
		int result;
		// Checks run in order of priority: title-only mode overrides everything, then mobile data
		// with read mode on forces text rows. Only after that does the picture decide. For
		// example, position 0 with a picture gives 2, position 3 with a picture gives 1, and an
		// empty picture gives 0.
		if ("1".equals(onlytitle)) {
			result = mTypeOnlyTitle;
		} else {

			// isSaveNet rereads the preference on each call, so a changed setting applies from the
			// next layout pass.
			if (NetStateUtil.isNetworkAvailable(infoactivity)
					&& !NetStateUtil.isWifi(infoactivity) && isSaveNet()) {
				result = mType;
			} else {
				OffLineInfoEntity information = list.get(position);
				String imageUrl = information.getVc_infopic();
				if (imageUrl == null || "".equals(imageUrl)) {
					result = mType;
				} else {
					if (position == 0) {
						result = mTypeFirst;
					} else {
						result = mTypePic;
					}
				}
			}
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {

		// Must cover type ids 0 to 3, since ListView recycles views only within the type that
		// getItemViewType reports.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		ViewHolderPic holderpic = null;
		ViewHolderFirst holderfirst = null;
		ViewHolderOnlytitle holderonlytitle = null;
		int type = getItemViewType(position);
		// infofrom must not be null, since equals is called on it.
		if (!infofrom.equals("weibo")) {
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(infoactivity).inflate(
							R.layout.infolist_item_nopic, null);
					holder = new ViewHolder();
					holder.titleTv = (TextView) convertView
							.findViewById(R.id.infolist_item_title);
					holder.subtextTv = (TextView) convertView
							.findViewById(R.id.infolist_item_content);
					holder.pubtimeTv = (TextView) convertView
							.findViewById(R.id.infolist_item_time);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = LayoutInflater.from(infoactivity).inflate(
							R.layout.infolist_item1, null);
					holderpic = new ViewHolderPic();
					holderpic.titleTv = (TextView) convertView
							.findViewById(R.id.infolist_item_title);
					holderpic.subtextTv = (TextView) convertView
							.findViewById(R.id.infolist_item_content);
					holderpic.pubtimeTv = (TextView) convertView
							.findViewById(R.id.infolist_item_time);
					holderpic.imageView = (ImageView) convertView
							.findViewById(R.id.infolist_item_image);
					convertView.setTag(holderpic);
					break;
				case 2:
					holderfirst = new ViewHolderFirst();
					convertView = LayoutInflater.from(infoactivity).inflate(
							R.layout.infolist_item_first, null);
					holderfirst.imagView = (ImageView) convertView
							.findViewById(R.id.infolist_item_first_img);
					holderfirst.textView = (TextView) convertView
							.findViewById(R.id.infolist_item_first_text);
					convertView.setTag(holderfirst);
					break;
				case 3:
					holderonlytitle = new ViewHolderOnlytitle();
					convertView = LayoutInflater.from(infoactivity).inflate(
							R.layout.infolist_item_onlytitle, null);
					holderonlytitle.titleTv = (TextView) convertView
							.findViewById(R.id.infolist_item_onlytitle_title);
					holderonlytitle.pubtimeTv = (TextView) convertView
							.findViewById(R.id.infolist_item_onlytitle_time);
					convertView.setTag(holderonlytitle);
					break;

				default:
					break;
				}
			} else {
				// A recycled convertView comes from the same view type, so the tag cast below
				// matches the holder made when it was inflated.
				switch (type) {
				case 0:
					holder = (ViewHolder) convertView.getTag();
					break;
				case 1:
					holderpic = (ViewHolderPic) convertView.getTag();
					break;
				case 2:
					holderfirst = (ViewHolderFirst) convertView.getTag();
					break;
				case 3:
					holderonlytitle = (ViewHolderOnlytitle) convertView.getTag();
					break;

				default:
					break;
				}
			}

			OffLineInfoEntity information = list.get(position);
			final String title = information.getVc_infotitle();
			final String imageUrl = information.getVc_infopic();
			String subtext = information.getVc_infosubtext();
			// vc_infotime must hold a decimal long; anything else makes parseLong throw and the
			// row is not built.
			Long time = Long.parseLong(information.getVc_infotime().toString());
			String times = TimeConvert.formatDate(time);
			boolean isReaded = information.isB_isRead();
			// Local folder for this article's images, used by loadPic. For example, resource id 3
			// and id 42 give SYSTEM_ARTICLEPATH + "/res3/info42".
			final String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH+ "/res"+information.getI_inforesourceid()
					+ "/info" + information.getI_id();

			// 标题字体大小
			final int windowWidth = 480;
			switch (type) {
			case 0:
				holder.titleTv.setText(title);
				holder.titleTv.setTextSize(17);
				if (windowWidth > 480) {
					holder.titleTv.setTextSize(19);
					holder.titleTv.getPaint().setFakeBoldText(true);
				}
				// The summary must be non-null, because trim is called on it.
				holder.subtextTv.setText(subtext.trim());
				holder.subtextTv.setTextSize(15);
				holder.pubtimeTv.setText(times);

				if (isReaded) {
					holder.titleTv.setTextColor(infoactivity.getResources()
							.getColor(R.color.infolist_time));
				} else {
					holder.titleTv.setTextColor(infoactivity.getResources()
							.getColor(R.color.infolist_title_unread));
				}

				break;
			case 1:
				holderpic.titleTv.setText(title);
				holderpic.titleTv.setTextSize(17);
				if (windowWidth > 480) {
					holderpic.titleTv.setTextSize(19);
					holderpic.titleTv.getPaint().setFakeBoldText(true);
				}
				holderpic.subtextTv.setText(subtext.trim());
				holderpic.subtextTv.setTextSize(15);
				holderpic.pubtimeTv.setText(times);

				final ImageView imageView = holderpic.imageView;

				if (isReaded) {
					holderpic.titleTv.setTextColor(infoactivity.getResources()
							.getColor(R.color.infolist_time));
				} else {
					holderpic.titleTv.setTextColor(infoactivity.getResources()
							.getColor(R.color.infolist_title_unread));

				}
				// Downloaded entries read their picture from disk. Entries from other sources show
				// the default bitmap first and then load the picture through loadPic.
				if ("offdownload".equals(infofrom)) {
					String past = information.getVc_infopic();

					// A leading "." marks a path relative to the downloaded resource folder. For
					// example, "./img/a.jpg" with resource id 3 becomes
					// NJGS_FILEDOWNLOAD + "/res3/img/a.jpg". replace changes every "./", not just
					// the first.
					if (past.subSequence(0, 1).equals(".")) {
						past = past.replace("./", "/");
						past = OffLineConstants.NJGS_FILEDOWNLOAD + "/res"+information.getI_inforesourceid()+ past;
						holderpic.imageView.setImageBitmap(getDiskBitmap(past));
					} else {
						// A path without a leading "." is treated as a URL and fetched like an
						// online picture.
						loadPic(imagePath, holderpic.imageView, past);
					}
				} else {
					imageView.setImageBitmap(mDefaultBitmap);
					loadPic(imagePath, holderpic.imageView, imageUrl);
				}
				break;
			case 2:
				holderfirst.textView.setText(title);
				// Swaps the image variant for the large first row, for example ".../a_android.jpg"
				// becomes ".../a_source.jpg". Only the online branch uses it; offline entries use
				// the stored path.
				final String firstUrl = imageUrl.replace("android.jpg", "source.jpg");

				if ("offdownload".equals(infofrom)) {
					String past = information.getVc_infopic();
					// Type 2 is only chosen when vc_infopic is non-empty, so the first character
					// exists here; the same holds in case 1.
					if(past.subSequence(0, 1).equals(".")) {
						past = past.replace("./", "/");
						past =OffLineConstants.NJGS_FILEDOWNLOAD + "/res"+information.getI_inforesourceid()+ past;
						
						holderfirst.imagView.setImageBitmap(getDiskBitmap(past));
					} else {
						loadPic(imagePath, holderfirst.imagView, past);
					}
				} else {
					// Placeholder shown until loadPic's image arrives.
					holderfirst
							.imagView.setImageResource(R.drawable.info_list_first);
					
					loadPic(imagePath, holderfirst.imagView, firstUrl);
				}
				break;
			case 3:
				holderonlytitle.titleTv.setText(title);
				holderonlytitle.titleTv.setTextSize(17);
				if (windowWidth > 480) {
					holderonlytitle.titleTv.setTextSize(19);
					holderonlytitle.titleTv.getPaint().setFakeBoldText(true);
				}
				holderonlytitle.pubtimeTv.setText(times);

				if (isReaded) {
					holderonlytitle.titleTv.setTextColor(infoactivity
							.getResources().getColor(R.color.infolist_time));
				} else {
					holderonlytitle.titleTv.setTextColor(infoactivity
							.getResources().getColor(
									R.color.infolist_title_unread));
				}

			// Case 3 has no break and falls into default, which only breaks.
			default:
				break;
			}
		}

		return convertView;
	}
	/**
	 * Looks for the cached copy named FileUtils.changeUrltoPath(url) + ".jpg" inside imagePath.
	 * When it is missing, a new background thread saves it with FileUtil.savePic. The displayed
	 * image always comes from ImageLoader using the URL, not from that local file, so display does
	 * not wait for the save.
	 */
	private void loadPic(final String imagePath, ImageView imgView,
			final String url) {
		final File file = new File(imagePath+"/", FileUtils
				.changeUrltoPath(url) + ".jpg");
		if (!file.exists()) {
			
			new Thread() {
				@Override
				public void run() {
					FileUtil.savePic(url, imagePath,
							FileUtils.changeUrltoPath(url) + ".jpg");
				}
			}.start();
		} 
		ImageLoader.getInstance().displayImage(url, imgView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// A failed or empty load skips the pic_in fade, and the placeholder stays.
						if (loadedImage != null) {
							Animation anim = AnimationUtils.loadAnimation(
									infoactivity, R.anim.pic_in);
							view.setAnimation(anim);
						}

					}
				});
	}
	/**
	 * 判断是否省网
	 */
	private boolean isSaveNet() {
		// Read-mode flag from the "Weimenhui" preferences in mode 0 (private); it is false when
		// never set, which keeps pictures on.
		sharedPreferences = infoactivity.getSharedPreferences("Weimenhui", 0);
		boolean result = sharedPreferences.getBoolean("is_read_mode", false);
		return result;
	}

	/**
	 * Holder for layout infolist_item1 (type 1), kept in the row's tag so findViewById runs only
	 * when the row is inflated.
	 */
	private class ViewHolderPic {
		private ImageView imageView;
		private TextView titleTv, subtextTv, pubtimeTv;
	}

	/**
	 * Holder for the first-row layout (type 2): a large image with its title.
	 */
	private class ViewHolderFirst {
		private ImageView imagView;
		private TextView textView;
	}

	/**
	 * Holder for the title-only layout (type 3).
	 */
	private class ViewHolderOnlytitle {
		private TextView titleTv, pubtimeTv;

	}

	/**
	 * Holder for the text-only layout (type 0).
	 */
	private class ViewHolder {
		private TextView titleTv, subtextTv, pubtimeTv;
	}

	/**
	 * Returns null when the file is missing, cannot be decoded or any exception occurs.
	 * setImageBitmap(null) then leaves the ImageView empty.
	 */
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
		}

		return bitmap;
	}
}
