/*
 * Leaves the guide pager for HometabActivity when the user drags past the last page, unless from
 * is UserGuid. onPageScrolled stores the first pixel offset since the last idle state into max.
 * When the scroll state returns to idle with max still 0 on the last page, the drag moved nothing,
 * so HometabActivity starts and this activity finishes. max is reset at each idle state.
 */
package com.eldero.android.base.jmportal.listener;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.eldero.android.base.jmportal.activity.HometabActivity;

public class UserGuidPagerChangeListener implements ViewPager.OnPageChangeListener {

	int max = 0;//滑动距离记录
	/** 传入的Activity **/
	private Activity myactivity;
	/** activity传入的图片集合 **/
	private int[] images;
	/** 传入的viewpager **/
	private ViewPager myviewPager;
	/** 来源标记 **/
	private String from;
	
	public UserGuidPagerChangeListener(Activity myactivity,int[] images,ViewPager myviewPager,String from){
		this.myactivity = myactivity;
		this.images = images;
		this.myviewPager = myviewPager;
		this.from = from;
	}
	
	@Override
	public void onPageSelected(int position) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// For example, dragging back from the last page gives a positive offset, so max rises
		// above 0 and the next idle state only resets it without leaving.
		if (max == 0) {
			max = Math.max(max, arg2);//滑动距离,只有滑动距离为0时才会跳转HometabActivity
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		Intent intent =new Intent();
		if (!"UserGuid".equals(from)) {
			if (arg0==0) {//静止状态
				if (max == 0) {//滑动距离为0
					if (myviewPager.getCurrentItem()==images.length-1) {
						intent.setClass(myactivity, HometabActivity.class);
						myactivity.startActivity(intent);
						myactivity.finish();
					}
				}	
				max = 0;//滑动距离为0
			}
		}
	}

}
