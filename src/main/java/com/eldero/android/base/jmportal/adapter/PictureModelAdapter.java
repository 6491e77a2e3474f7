/*
 * A ViewPager adapter that builds one page per InfoEntity, showing the entry's large picture and
 * play buttons for its video and audio. instantiateItem inflates the page, fills the picture
 * through PicUtil, shows each play button only when its path is non-empty, and wires both buttons
 * to ACTION_VIEW intents. Each page view is added to the pager and returned as its own key.
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.PicUtil;
import com.eldero.util.OffLineConstants;

import java.util.ArrayList;

public class PictureModelAdapter extends PagerAdapter {
	private ArrayList<InfoEntity> infopicList;
	private Activity activity;
	/**
	 * Static, so one PicUtil serves every instance of this adapter.
	 */
	public static PicUtil picUtil = new PicUtil();
	public PictureModelAdapter(Activity activity,ArrayList<InfoEntity> infopicList) {
		this.activity = activity;
		// The list is kept by reference, so the page count follows any later changes to it.
		this.infopicList = infopicList;	
	}

	@Override
	public int getCount() {
		return infopicList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the view is added to the container by hand before
		// returning.
		View view = inflater.inflate(R.layout.picturemodel_content, null);
		
		final ImageView backlayout=(ImageView)view.findViewById(R.id.myvideoback);
		Button videopaly=(Button)view.findViewById(R.id.videopaly);
		Button audiopaly=(Button)view.findViewById(R.id.audiopaly);		
		//获取列表图片(没有就默认，有网络先本地后刷新)
		if(infopicList.get(position).getVc_infobigpic() != null && !"".equals(infopicList.get(position).getVc_infobigpic())) {
			// A non-null bitmap returned here is shown at once, and the callback sets the image
			// again if it later delivers one; the cache file is the home picture directory plus
			// the URL's hashCode, e.g. a URL hashing to 12345 maps to SYSTEM_HOMEPICPAHT/12345.
			Bitmap bitmap = picUtil.loadNetPic(infopicList.get(position).getVc_infobigpic(),
					(OffLineConstants.SYSTEM_HOMEPICPAHT + "/" + infopicList.get(position).getVc_infobigpic().hashCode()), new PicUtil.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							if (bitmap != null){
								backlayout.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null){
				backlayout.setImageBitmap(bitmap);
			}
		}
		
		if( infopicList.get(position).getVc_infovideopath()!=null&& !infopicList.get(position).getVc_infovideopath().equals("")){
	       
			videopaly.setVisibility(View.VISIBLE);
  	    	
  	    } else{
                 // INVISIBLE keeps the button's space in the layout, so the page layout stays the
                 // same whether or not a video exists.
                 videopaly.setVisibility(View.INVISIBLE);
		}
			
		if(infopicList.get(position).getVc_infoaudiopath()!=null&&!infopicList.get(position).getVc_infoaudiopath().equals("")){
  	    	audiopaly.setVisibility(View.VISIBLE);
		}else{
			audiopaly.setVisibility(View.INVISIBLE);
			
		}
		audiopaly.setOnClickListener(new View.OnClickListener() {
				// The audio path is re-read from the list at click time, using the captured
				// position, and the intent is only sent when the path is non-empty.
				public void onClick(View v) {
					Intent intent = new Intent();
					if(infopicList.get(position).getVc_infoaudiopath()!=null&&!infopicList.get(position).getVc_infoaudiopath().equals("")){
                        intent.setAction(android.content.Intent.ACTION_VIEW); 
		    	    	Uri uri=Uri.parse(infopicList.get(position).getVc_infoaudiopath());
		    	    	System.out.println(infopicList.get(position).getVc_infoaudiopath());
		    	        intent.setDataAndType(uri, "audio/*"); 
		    	    	activity.startActivity(intent); 
					}
					
				}
			});			
		
		videopaly.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					if(infopicList.get(position).getVc_infovideopath()!=null&&!infopicList.get(position).getVc_infovideopath().equals("")){
		    	    	Uri uri=Uri.parse(infopicList.get(position).getVc_infovideopath());
		    	    	System.out.println(infopicList.get(position).getVc_infovideopath());
		    	    	
		    	    	intent.setAction(android.content.Intent.ACTION_VIEW);
		    	    	intent.setDataAndType(uri, "video/*");
		    	    	// If no installed app can open the video URI, the exception is caught and
		    	    	// a short toast is shown instead of crashing.
		    	    	try {
		    	    		activity.startActivity(intent);
		    	    	} catch (ActivityNotFoundException e) {
		    	    		Toast.makeText(activity,"对不起，链接地址有误",Toast.LENGTH_SHORT).show();
		    	    	}
					}
		    	    
				}
			});
		
		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object){
		View view = (View) object;
		
	}
}
