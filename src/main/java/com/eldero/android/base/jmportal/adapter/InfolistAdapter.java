/*
 * Binds news items to list rows in one of three layouts: a text row, a row with a thumbnail, or a
 * large header row for the first item when it has a picture. getItemViewType chooses the layout,
 * and getViewTypeCount reports three types, so recycled rows arrive with a holder of the matching
 * class in their tag. getView fills in titles, summaries, times and read colors. loadPic displays
 * each picture through Universal Image Loader and, when no local copy exists, saves one under a
 * per-item article folder.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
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
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.eldero.util.InfoFitstImageLoader;
import com.eldero.util.InfoImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class InfolistAdapter extends BaseAdapter {

	//定义三种不同的布局类型
    private int mType = 0; // 不带图片的infolist
    /**
     * These three values must match the literal case labels in getView and stay below the 3
     * returned by getViewTypeCount.
     */
    private int mTypePic = 1; // 带图片的infolist
    private int mTypeFirst = 2;//每个列表的第一条新闻
    
    /**
     * Held as given by the caller; getCount and getView read it directly.
     */
    private ArrayList<InfoEntity> list;
    private Context context;
    /**
     * Decoded once per adapter and shown in every thumbnail row until its image arrives.
     */
    private Bitmap mDefaultBitmap;
    private DisplayImageOptions options;
    private InfoImageLoader infopicDownLoad;
    private InfoFitstImageLoader infofistpicDownLoad;
    /**
     * Info type 100 switches rows without pictures to the title-only layout.
     */
    private String infotype;

    /** 创建适配器 **/
    public InfolistAdapter(Context context, ArrayList<InfoEntity> infolist, String infotype) {
        this.list = infolist;
        this.context = context;
        this.infotype = infotype;
        this.infopicDownLoad = InfoImageLoader.getInstance();
        this.infofistpicDownLoad = InfoFitstImageLoader.getInstance();
        // 图片加载完成前显示的默认图片
        mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pertool_default);
        // Caches images in memory and on disc and draws them with rounded corners of radius 5.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5)).build();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // 是否是图片新闻
    public int getItemViewType(int position) {
        // Only a non-empty picture URL counts. Position 0 with a picture becomes the header type,
        // while position 0 without one stays a plain text row.
        InfoEntity information = list.get(position);
        // 是否有图，通过判断该新闻是否有图片链接地址
        String imageUrl = information.getVc_infopic();
        if (imageUrl == null || "".equals(imageUrl)) {
            return mType;// 0 不带图片的Item
        } else {
        	if(position == 0){
        		return mTypeFirst;
        	}
            return mTypePic; // 1 带图片的Item
        }

    }

    public int getViewTypeCount() {
        return 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ViewHolderPic viewHolderPic = null;
        ViewHolderFirst viewHolderFirst = null;

        int type = getItemViewType(position);

        // New rows are inflated for their type and their holder is stored in the tag. Recycled
        // rows reuse the tag, which has the matching class because the list recycles views per
        // type.
        if(null == convertView){
            switch (type) {
            case 0:
            	// The title-only layout fills only titleTv; subtextTv and pubtimeTv stay null, and
            	// the binding below does not touch them for info type 100.
            	if ("100".equals(infotype)) {
            		convertView = LayoutInflater.from(context).inflate(R.layout.infolist_item_onlytitle, null);
            		viewHolder = new ViewHolder();
            		viewHolder.titleTv = (TextView) convertView.findViewById(R.id.infolist_item_onlytitle_title);
            	} else {
            		convertView = LayoutInflater.from(context).inflate(R.layout.infolist_item_nopic, null);
            		viewHolder = new ViewHolder();
            		viewHolder.titleTv = (TextView) convertView.findViewById(R.id.infolist_item_title);
            		viewHolder.subtextTv = (TextView) convertView.findViewById(R.id.infolist_item_content);
            		viewHolder.pubtimeTv = (TextView) convertView.findViewById(R.id.infolist_item_time);
            	}
                convertView.setTag(viewHolder);
            	break;
            case 1:
            	convertView = LayoutInflater.from(context).inflate(R.layout.infolist_item1, null);
                viewHolderPic = new ViewHolderPic();
                viewHolderPic.titleTv = (TextView) convertView.findViewById(R.id.infolist_item_title);
                viewHolderPic.subtextTv = (TextView) convertView.findViewById(R.id.infolist_item_content);
                viewHolderPic.pubtimeTv = (TextView) convertView.findViewById(R.id.infolist_item_time);
                viewHolderPic.imageView = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                convertView.setTag(viewHolderPic);
                break;
            case 2:
            	viewHolderFirst = new ViewHolderFirst();
            	convertView = LayoutInflater.from(context).inflate(R.layout.infolist_item_first, null);
            	viewHolderFirst.imagView = (ImageView) convertView.findViewById(R.id.infolist_item_first_img);
            	viewHolderFirst.textView = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
            	convertView.setTag(viewHolderFirst);
            	break;
            }
        }else{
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
            }
        }
        
        InfoEntity information = list.get(position);
        String title = information.getVc_infotitle();
        String imageUrl = information.getVc_infopic();
        String subtext = information.getVc_infosubtext();
        // The time must be a decimal number string; otherwise Long.parseLong throws
        // NumberFormatException.
        Long pubTime = Long.parseLong(information.getVc_infotime()
                .toString());
        boolean isReaded = information.isB_isRead();
        // Example: resource id 12 and info id 345 give SYSTEM_ARTICLEPATH/res12/info345. Only
        // loadPic uses this folder, for picture rows.
        String path = OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
        + information.getI_inforesourceid() + "/info"
        + information.getI_id();// 相应目录，保存时再建立
        // On screens wider than 480, titles get size 19 and bold text instead of size 17.
        int windowWidth = SplashService.windowWidth;
        switch (type) {
        case 0:
            if ("100".equals(infotype)) {
                viewHolder.titleTv.setText(title);
                viewHolder.titleTv.setTextSize(17);
                if (windowWidth > 480) {
                    viewHolder.titleTv.setTextSize(19);
                    viewHolder.titleTv.getPaint().setFakeBoldText(true);
                }
            } else {
                viewHolder.titleTv.setText(title);
                viewHolder.titleTv.setTextSize(17);
                if (windowWidth > 480) {
                    viewHolder.titleTv.setTextSize(19);
                    viewHolder.titleTv.getPaint().setFakeBoldText(true);
                }
                // The text row trims the summary; the thumbnail row below sets it untrimmed.
                viewHolder.subtextTv.setText(subtext.trim());
                viewHolder.subtextTv.setTextSize(15);
                viewHolder.pubtimeTv.setText(TimeConvert
                        .formatDate(pubTime));
            }
            // Read items take the time color; unread items take the unread title color.
            if (isReaded) {
                viewHolder.titleTv.setTextColor(context
                        .getResources().getColor(
                                R.color.infolist_time));
            } else {
                viewHolder.titleTv
                        .setTextColor(context
                                .getResources()
                                .getColor(
                                        R.color.infolist_title_unread));
            }
            break;
        case 1:
            viewHolderPic.titleTv.setText(title);
            viewHolderPic.titleTv.setTextSize(17);
            if (windowWidth > 480) {
                viewHolderPic.titleTv.setTextSize(19);
                viewHolderPic.titleTv.getPaint().setFakeBoldText(true);
            }
            viewHolderPic.subtextTv.setText(subtext);
            viewHolderPic.subtextTv.setTextSize(15);
            viewHolderPic.pubtimeTv.setText(TimeConvert.formatDate(pubTime));
            if (isReaded) {
                viewHolderPic.titleTv.setTextColor(context
                        .getResources().getColor(
                                R.color.infolist_time));
            } else {
                viewHolderPic.titleTv
                        .setTextColor(context
                                .getResources()
                                .getColor(
                                        R.color.infolist_title_unread));
            }
            // Resets a recycled image to the default bitmap first, so a previous row's picture
            // does not show while loading.
            viewHolderPic.imageView.setImageBitmap(mDefaultBitmap);
            loadPic(path, viewHolderPic.imageView, imageUrl);
            break;
        case 2:
        	viewHolderFirst.textView.setText(title);
        	// The header row sets no read color or summary; it shows the info_list_first drawable
        	// until the picture loads.
        	viewHolderFirst.imagView.setImageResource(R.drawable.info_list_first);
        	loadPic(path, viewHolderFirst.imagView, imageUrl);
        	break;
        }

        return convertView;
    }
    
    private void loadPic(String path,ImageView imageView,String imageUrl){
    	final String imagePath = path;
        final String url = imageUrl;
        // The local copy is looked up in the item folder under the URL converted to a file name
        // plus .jpg; whether it exists only decides if a copy gets saved.
        File file = new File(path, FileUtils.changeUrltoPath(imageUrl) + ".jpg");
        if (!file.exists()) {
            // 本地没有时，后台保存一份图片
            new Thread() {
                public void run() {
                	FileUtil.savePic(url, imagePath, FileUtils.changeUrltoPath(url) + ".jpg");
                };
            }.start();
        }
        // Display always goes through the image URL with the cached options, not through the local
        // file.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The fade-in animation is applied only when a bitmap was actually decoded.
                if (bitmap != null) {
                        Animation animation = AnimationUtils.loadAnimation(context,R.anim.pic_in);// 设置图片渐显的动画效果
                        view.setAnimation(animation);
                }
            }
        });
    }

    /**
     * Holder for type 0 rows; in the title-only layout only titleTv is set.
     */
    private class ViewHolder {
        private TextView titleTv;
        private TextView subtextTv;
        private TextView pubtimeTv;
    }
    
    /**
     * Holder for type 1 rows with a thumbnail.
     */
    private class ViewHolderPic{
    	private TextView titleTv;
        private TextView subtextTv;
        private TextView pubtimeTv;
        private ImageView imageView;
    }
    
    /**
     * Holder for the type 2 header row.
     */
    private class ViewHolderFirst{
    	private ImageView imagView;
    	private TextView textView;
    }

}
