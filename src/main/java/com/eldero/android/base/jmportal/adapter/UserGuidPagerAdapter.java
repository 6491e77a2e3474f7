/*
 * Shows one drawable per page from the ids array. instantiateItem inflates an ImageView, adds it
 * to the pager and returns it as the page key; isViewFromObject matches that key by identity, and
 * destroyItem removes it.
 */
package com.eldero.android.base.jmportal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.tcjy.activity.R;

/**
 * 使用帮助的页面: one full-screen picture per page.
 */
public class UserGuidPagerAdapter extends PagerAdapter {

	private Context context;
	private int[] ids;

	public UserGuidPagerAdapter(Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false so the view can be added explicitly and returned; the container
		// only supplies layout parameters.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.userguid_item, container, false);
		imageView.setImageResource(ids[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
