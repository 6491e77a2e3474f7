/*
 * Shows a pager of remote pictures with a page label kept in step with it. onCreate reads the URL
 * list and start position from the starting Intent, then builds the label and the pager;
 * PicPagerAdapter inflates one page per URL and loads its picture through the shared ImageLoader.
 * pics is read by both the adapter and the label, so it must be set before the adapter is
 * attached.
 */
package com.eldero.platform.component.activity;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.platform.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 图片浏览: pages through the picture URLs of the "pics" extra, starting at "curPos", and shows
 * the page number over the pictures.
 */
public class PicBrowseActivity extends Activity {

	private ArrayList<String> pics;
	private TextView topText;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_browser);
		pics = getIntent().getStringArrayListExtra("pics");
		// Caching in memory and on disc lets paging back to a picture reuse the loaded copy
		// instead of fetching it again.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		topText = (TextView) findViewById(R.id.pic_toptext);
		ViewPager viewPager = (ViewPager) findViewById(R.id.pic_viewPager);
		viewPager.setAdapter(new PicPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		int curPos = getIntent().getIntExtra("curPos", 0);
		viewPager.setCurrentItem(curPos);
		// The label is set here because no page-change event fires when the pager is already on
		// the requested item, as with curPos 0; getCurrentItem gives the position the pager
		// actually settled on.
		showPosition(viewPager.getCurrentItem());
	}

	private void showPosition(int position) {
		// Positions are zero-based, so the third of five pictures shows "3/5".
		topText.setText((position + 1) + "/" + pics.size());
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = LayoutInflater.from(PicBrowseActivity.this).inflate(R.layout.pic_item, container, false);
			final View progress = item.findViewById(R.id.pic_progressbarloading);
			ImageView imageView = (ImageView) item.findViewById(R.id.imag);
			ImageLoader.getInstance().displayImage(pics.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The spinner is hidden on success and on failure alike, so it does
							// not keep spinning after a failed load.
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progress.setVisibility(View.GONE);
						}
					});
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, so it can be removed from the
			// container directly.
			container.removeView((View) object);
		}
	}
}
