/*
 * Adapts a list of InfoEntity records to rows in one of two modes, chosen by the "from" string:
 * "weibo"/"weiboChannel" rows that all share one avatar, or info rows whose layout depends on
 * whether the item has a picture and whether it sits at position 0. getItemViewType sorts each
 * position into type 0, 1 or 2. getView inflates or reuses the matching holder and fills it from
 * the record. Row images go through loadPic, which starts a background save of the picture into
 * the item's folder when the file is not there yet, and always hands the URL to the Universal
 * Image Loader for display. In weibo mode the avatar comes only from the first record and is
 * recomputed on every notify call.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.PicUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class InfolistItemAdapter extends BaseAdapter {
	public static PicUtil picUtil = new PicUtil();
	/**
	 * Avatar bitmap drawn on every weibo row. It is set by initHeadBm and replaced by the
	 * loadHeadImg callback.
	 */
	private Bitmap headBm;
	private int infoweibotype;

	public InfolistItemAdapter(ArrayList<InfoEntity> infolist,
			Activity activity, String from, int weibotype, String infotype) {
		this.list = infolist;
		this.infoactivity = activity;
		this.infofrom = from;
		this.infoweibotype = weibotype;
		this.infotype = infotype;
		// Decoded before initHeadBm runs, because initHeadBm falls back to this bitmap.
		mDefaultBitmap = BitmapFactory.decodeResource(
				infoactivity.getResources(), R.drawable.pertool_default);
		// Images are cached in memory and on disc, and drawn with corners rounded by 5.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
		// from must be non-null, since equals is called on it. The same test guards the two notify
		// overrides and getView.
		if (infofrom.equals("weibo") || infofrom.equals("weiboChannel")) {
			initHeadBm();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The first record may have changed, so the shared avatar is recomputed after the base
		// notification.
		super.notifyDataSetChanged();
		if (infofrom.equals("weibo") || infofrom.equals("weiboChannel")) {
			initHeadBm();
		}
	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		if (infofrom.equals("weibo") || infofrom.equals("weiboChannel")) {
			initHeadBm();
		}
	}
	

	/**
	 * Looks for a stored avatar at SYSTEM_ARTICLEPATH + "/res" + the URL's hashCode. A negative
	 * hash gives a name such as "/res-1234". getHeadUrl is checked, but the path uses the headUrl
	 * field directly.
	 */
	private void initHeadBm(){
		// 获取第一条记录的头像
		if (list.size() > 0 && !TextUtils.isEmpty(list.get(0).getHeadUrl())) {
			String path = OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
					+ list.get(0).headUrl.hashCode();
			headBm = BitmapFactory.decodeFile(path);
			// decodeFile gives null when the file is absent or cannot be decoded. The default is
			// then shown while the image is fetched to that same path.
			if (headBm == null) {
				headBm = mDefaultBitmap;
				loadHeadImg(list.get(0).getHeadUrl(), path);
			}
		} else {
			headBm = mDefaultBitmap;
		}
	}

	private ArrayList<InfoEntity> list;// 获取传递过来的infoentity
	private Activity infoactivity;// 获取要显示列表的activity
	private String infofrom;// 获取是list还是weibo
	private String infotype;// 获取infotype
	private Bitmap mDefaultBitmap;// 默认图片

	/**
	 * getView switches on the literals 0, 1 and 2, so these three values must stay in step with
	 * it.
	 */
	private int mType = 0; // 定义list的条目类型0表示没有图片
	private int mTypePic = 1;// 定义list的条目类型1表示有图片
	private int mTypeFirst = 2;
	private DisplayImageOptions options;

	// 返回list的条目
	public int getCount() {
		return list.size();
	}

	// 获取list中的某个条目
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取list中的某个id
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a record when the list changes.
		return position;
	}

	// 获取list中的条目类型
	public int getItemViewType(int position) {
		// For example, position 0 with a picture gives 2, position 3 with a picture gives 1, and
		// any position without one, including 0, gives 0.
		InfoEntity information = list.get(position);
		String imageUrl = information.getVc_infopic();
		// 得到每个条目的type
		if (imageUrl != null && !"".equals(imageUrl)) {
			if(position == 0){
				return mTypeFirst;
			}else{
				return mTypePic;
			}	
		} else {
			return mType;
		}
	}

	// 返回条目类型数
	public int getViewTypeCount() {
		// Must exceed the largest value getItemViewType returns (2), or the ListView's recycling
		// by type breaks.
		return 3;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// 各种条目类型的viewHolder
		ViewHolder viewHolder = null;
		ViewHolderPic viewHolderPic = null;
		ViewHolderFirst viewHolderFirst = null;

		// Weibo mode ignores the type when choosing a layout. Every type pool there holds
		// infolist_weibo_item views, so the cast below always fits.
		int type = getItemViewType(position);
		// 判断是weibo还是info
		if (infofrom.equals("weibo") || infofrom.equals("weiboChannel")) {
			ViewHolderWeibo viewHolderWeibo = null;
			if(convertView == null){
				convertView = LayoutInflater.from(infoactivity).inflate(
						R.layout.infolist_weibo_item, null);
				viewHolderWeibo = new ViewHolderWeibo();
				viewHolderWeibo.subtextTv = (TextView) convertView
						.findViewById(R.id.infolist_item_content);// 内容 摘要
				viewHolderWeibo.pubtimeTv = (TextView) convertView
						.findViewById(R.id.infolist_item_time);// 发布时间
				viewHolderWeibo.imageView = (ImageView) convertView
						.findViewById(R.id.infolist_item_image);// 图片
				viewHolderWeibo.headImg = (ImageView) convertView.findViewById(R.id.head_img);
				viewHolderWeibo.weiboName = (TextView) convertView.findViewById(R.id.weibo_name);
				
				convertView.setTag(viewHolderWeibo);
			}else{
				viewHolderWeibo = (ViewHolderWeibo) convertView.getTag();
			}
			
			// 获取得到内容
			InfoEntity information = list.get(position);
			// 从内容中获取到图片地址
			String imageUrl = information.getVc_infopic();
			// 从内容中获取到摘要
			String subtext = information.getVc_infocontenttext();
			// Falls back to the subtext when the content text is empty.
			if (TextUtils.isEmpty(subtext)) {
				subtext = information.getVc_infosubtext();
			}
			// 设置头像
			viewHolderWeibo.headImg.setImageBitmap(headBm);
			// 拿到发布时间
			String times = null;
			if (infoweibotype == 1) {
				// vc_infotime must hold a decimal number of the form formatDate takes. Otherwise
				// Long.parseLong throws.
				times = TimeConvert.formatDate(Long.parseLong(information
						.getVc_infotime().toString())
						);
			} else {
				times = TimeConvert.formatDate(Long.parseLong(information
						.getVc_infotime().toString())
						);
			}
			// 取得文件路径
			String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
					+ information.getI_inforesourceid() + "/info"
					+ information.getI_id();
			// 向界面传送内容和发布时间
			viewHolderWeibo.subtextTv.setText(subtext);
			
			viewHolderWeibo.pubtimeTv.setText(times);
			viewHolderWeibo.weiboName.setText(information.getVc_infofrom());
			// 如果图片地址为空那么隐藏掉imageview,不为空显示
			if (TextUtils.isEmpty(imageUrl)) {
				viewHolderWeibo.imageView.setVisibility(View.GONE);
			} else {
				viewHolderWeibo.imageView.setVisibility(View.VISIBLE);
				ImageView imageView = viewHolderWeibo.imageView;
				// The default is set first so a recycled row does not keep the previous item's
				// picture until the loader finishes.
				imageView.setImageBitmap(mDefaultBitmap);
				// imagePath is the item's folder; for example, resource id 7 and id 42 give
				// SYSTEM_ARTICLEPATH + "/res7/info42".
				loadPic(imagePath, imageView, imageUrl);
			}
		} else {
			// A new row gets its layout and holder from the type. Type 0 with infotype "100" uses
			// the title-only layout, whose holder has only titleTv set.
			if (convertView == null) {
				switch (type) {
				// 如果条目类型是没有图片
				case 0:
					if ("100".equals(infotype)) {// 只显示标题
						convertView = LayoutInflater.from(infoactivity)
								.inflate(R.layout.infolist_item_onlytitle, null);
						viewHolder = new ViewHolder();
						viewHolder.titleTv = (TextView) convertView
								.findViewById(R.id.infolist_item_onlytitle_title);
					} else {
						convertView = LayoutInflater.from(infoactivity)
								.inflate(R.layout.infolist_item_nopic, null);
						viewHolder = new ViewHolder();
						viewHolder.titleTv = (TextView) convertView
								.findViewById(R.id.infolist_item_title);//标题
						viewHolder.subtextTv = (TextView) convertView
								.findViewById(R.id.infolist_item_content);//内容
						viewHolder.pubtimeTv = (TextView) convertView
								.findViewById(R.id.infolist_item_time);//时间
					}
					convertView.setTag(viewHolder);
					break;
				// 如果条目类型有图片
				case 1:
					convertView = LayoutInflater.from(infoactivity).inflate(
							R.layout.infolist_item, null);
					viewHolderPic = new ViewHolderPic();
					viewHolderPic.titleTv = (TextView) convertView
							.findViewById(R.id.infolist_item_title);
					viewHolderPic.subtextTv = (TextView) convertView
							.findViewById(R.id.infolist_item_content);
					viewHolderPic.pubtimeTv = (TextView) convertView
							.findViewById(R.id.infolist_item_time);
					viewHolderPic.imageView = (ImageView) convertView
							.findViewById(R.id.infolist_item_image);
					convertView.setTag(viewHolderPic);
					break;
				case 2:
					
					viewHolderFirst = new ViewHolderFirst();
					convertView = LayoutInflater.from(infoactivity).inflate(
							R.layout.infolist_item_first, null);
					viewHolderFirst.imagView = (ImageView) convertView
							.findViewById(R.id.infolist_item_first_img);
					viewHolderFirst.textView = (TextView) convertView
							.findViewById(R.id.infolist_item_first_text); 
					convertView.setTag(viewHolderFirst);
					break;
				default:
					break;
				}
			} else {
				// This cast relies on the ListView passing back only views of the same type,
				// tagged with that type's holder class.
				switch (type) {
				case 0:
					viewHolder = (ViewHolder) convertView.getTag();
					break;
				case 1:
					viewHolderPic = (ViewHolderPic) convertView.getTag();
					break;
				case 2:
					viewHolderFirst = (ViewHolderFirst) convertView.getTag();
					break;
				default:
					break;
				}
			}
			// 获取得到内容
			InfoEntity information = list.get(position);
			String title = information.getVc_infotitle();//得到标题
			String imageUrl = information.getVc_infopic();//得到图片
			String subtext = information.getVc_infosubtext();//得到内容
			//得到时间
			String times = TimeConvert.formatDate(Long.parseLong(information.getVc_infotime()
					.toString()));
			// 是否已读
			boolean isReaded = information.isB_isRead();
			// 图片存放路径
			String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
					+ information.getI_inforesourceid() + "/info"
					+ information.getI_id();
			// 获取得到屏幕宽度
			int windowWidth = SplashService.windowWidth;
              // Binding switches on the same type, so the holder filled here is the one created or
              // fetched above.
              switch(type){
              // 第一条带图片的条目，显示大图
              case 2:
            	
            	  viewHolderFirst.textView.setText(title);
            	  // Asks for the larger picture by swapping the file name ending, so
            	  // ".../a_android.jpg" becomes ".../a_source.jpg". A URL without "android.jpg"
            	  // stays unchanged. imageUrl is non-empty here because type 2 requires a picture.
            	  String imageUrlbig = imageUrl.replace("android.jpg", "source.jpg");
            	  ImageView imagView = viewHolderFirst.imagView;
            	  // A fixed resource placeholder shows until the loader delivers the image.
            	  imagView.setImageResource(R.drawable.info_list_first); // 设置默认图片，如果有图片的话网上加载完成显示
            	  loadPic(imagePath, imagView, imageUrlbig);
            	  
            	  break;
			case 0:
				/**
				 * 没有图片的布局
				 */
				if ("100".equals(infotype)) {
					viewHolder.titleTv.setText(title);
					viewHolder.titleTv.setTextSize(17);
					// On screens wider than 480 pixels, titles grow from 17 to 19 and are drawn
					// bold.
					if(windowWidth>480){
						viewHolder.titleTv.setTextSize(19);
						TextPaint paint = viewHolder.titleTv.getPaint();
						paint.setFakeBoldText(true); // 加粗
					}
				} else {
					viewHolder.titleTv.setText(title);
					viewHolder.titleTv.setTextSize(17);
					if(windowWidth>480){
						viewHolder.titleTv.setTextSize(19);
						TextPaint paint = viewHolder.titleTv.getPaint();
						paint.setFakeBoldText(true); // 加粗
					}
					// 显示摘要和时间
					viewHolder.subtextTv.setText(subtext);//内容
					viewHolder.pubtimeTv.setText(times);//时间
				}
				break;
				/**
				 * 有图片的布局
				 */
			case 1: {
				viewHolderPic.titleTv.setText(title);
				viewHolderPic.titleTv.setTextSize(17);
				if(windowWidth>480){
					viewHolderPic.titleTv.setTextSize(19);
					TextPaint paint = viewHolderPic.titleTv.getPaint();
					paint.setFakeBoldText(true); // 加粗
				}
				// subtext.trim() needs a non-null subtext in both branches.
				if ("100".equals(infotype)) {
					// 显示摘要
					viewHolderPic.subtextTv.setText(subtext.trim());
				} else {
					// 显示摘要和时间
					viewHolderPic.subtextTv.setText(subtext.trim());//摘要
					// Only non-"100" lists shrink the summary to 15 and show the time.
					viewHolderPic.subtextTv.setTextSize(15);
					viewHolderPic.pubtimeTv.setText(times);//时间
				}
				ImageView imageView = viewHolderPic.imageView;
				// 按是否已读设置标题颜色
				if (isReaded) {
					// Only type 1 rows colour the title by read state.
					viewHolderPic.titleTv.setTextColor(infoactivity
							.getResources().getColor(R.color.infolist_time));
				} else {
					viewHolderPic.titleTv.setTextColor(infoactivity
							.getResources().getColor(R.color.infolist_title_unread));
				}
				// As with weibo rows, the default covers any stale recycled image until loading
				// completes.
				imageView.setImageBitmap(mDefaultBitmap); // 设置默认图片，如果有内容的话网上加载完成显示
				loadPic(imagePath, imageView, imageUrl); // 设置图片
				break;
			     }
			   }	
		}
		return convertView;
	}

	
	/**
	 * Each call makes its own PicUtil. On a non-null result the callback sets headBm and
	 * invalidates. Invalidation in weibo mode reruns initHeadBm, which decodes from path again and
	 * resets headBm to whatever it finds there.
	 */
	private void loadHeadImg(String headUrl, String path) {
		new PicUtil().loadNetPic(headUrl, path, new PicUtil.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					headBm = bitmap;
					notifyDataSetInvalidated();
				}
			}
		});
	}

	/**
	 * The on-disk copy is named FileUtils.changeUrltoPath(url) + ".jpg" inside imagePath. It is
	 * written here but never read here: display always goes through ImageLoader by URL with the
	 * cached options.
	 */
	private void loadPic(final String imagePath, final ImageView imgView,
			final String url) {
		// 附加网络图片加载
		if (!new File(imagePath, FileUtils.changeUrltoPath(url) + ".jpg")
				.exists()) { // 验证图片是否已经缓存
			// The save runs on its own thread so the list's UI thread does not wait on it. A new
			// thread starts for each bind whose file is still missing.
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
						// The fade-in animation from pic_in is attached only when a bitmap
						// actually arrived.
						if (loadedImage != null) {
							Animation animation = AnimationUtils.loadAnimation(
									infoactivity, R.anim.pic_in);
							view.setAnimation(animation);
						}
					}
				});
	}

			/**
			 * Holder for type 0 rows. In the title-only layout, subtextTv and pubtimeTv stay null.
			 */
			private class ViewHolder {
				private TextView titleTv;
				private TextView subtextTv;
				private TextView pubtimeTv;
			}

			/**
			 * Holder for type 1 rows, with text fields and the picture.
			 */
			private class ViewHolderPic {
				private TextView titleTv;
				private TextView subtextTv;
				private TextView pubtimeTv;
				private ImageView imageView;
			}
			/**
			 * Holder for the large first-row picture, type 2, with its title.
			 */
			private class ViewHolderFirst{
				private ImageView imagView;
				private TextView textView;
			}

			/**
			 * Holder for every weibo-mode row whatever its type. headImg shows the shared avatar
			 * and weiboName the record's vc_infofrom.
			 */
			private class ViewHolderWeibo {
				private TextView subtextTv;
				private TextView pubtimeTv;
				private ImageView imageView;
				private ImageView headImg;
				private TextView weiboName;
			}
		}
