/*
 * Builds the bottom-tab home screen. initView reads a stored preference and registers five tabs,
 * each launching its own activity. initTabWidget then sizes and styles each tab cell and attaches
 * a listener that swaps icons when the selection changes. The listener addresses tabs by child
 * index 0 to 4, so it depends on the order in which initView adds them: home, resSub, square,
 * collection, setting. The Refresh flags decide which activity fills the third tab and which icon
 * pair it uses, with the same priority in both places.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.eldero.android.tcjy.activity.R;
import com.eldero.util.Refresh;

public class HometabActivity extends TabActivity {

	private TabHost mTabHost;
	private TabWidget mTabWidget;

	/**
	 * Holds the stored "newMessage" preference read in initView, which defaults to "0" when the
	 * key is absent.
	 */
	private String newmessage;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(null);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hometabhost);

		mTabHost = getTabHost();
		// Trims 5 raw pixels (not density-scaled) from the bottom padding of the tab host.
		mTabHost.setPadding(mTabHost.getPaddingLeft(),
				mTabHost.getPaddingTop(), mTabHost.getPaddingRight(),
				mTabHost.getPaddingBottom() - 5);
		mTabWidget = mTabHost.getTabWidget();
		// Turns off the strip line drawn under the tab row.
		mTabWidget.setStripEnabled(false);

		// Tabs must be added before initTabWidget runs, since it loops over the widget's existing
		// children and the listener indexes them 0 to 4.
		initView();
		initTabWidget();

	}

	private void initView() {
		SharedPreferences preferences = this.getSharedPreferences(
				"Weimenhui", 0);
		newmessage = preferences.getString("newMessage", "0");

		Resources rs = getResources();
		Intent intenthome = new Intent();
		intenthome.setClass(HometabActivity.this, Home.class);
		// The first tab added starts selected, so home is registered with its checked icon up
		// front; the change listener is attached only afterwards and does not set this initial
		// state.
		TabSpec homespec = mTabHost.newTabSpec("home");
		homespec.setIndicator("", rs.getDrawable(R.drawable.homecheck));
		homespec.setContent(intenthome);
		mTabHost.addTab(homespec);

		Intent intentResSub = new Intent();
		intentResSub.setClass(HometabActivity.this, ResourceSub.class);
		intentResSub.putExtra("from", "homeTab");
		TabSpec resSubspec = mTabHost.newTabSpec("resSub");
		resSubspec.setIndicator("", rs.getDrawable(R.drawable.res_sub));
		resSubspec.setContent(intentResSub);
		mTabHost.addTab(resSubspec);

		Intent intentsquare = new Intent();
		TabSpec squarespec = mTabHost.newTabSpec("square");
		// Only the first true flag applies, in the order USER_GUIDE, MESSAGE_CENTER, APP_SQUARE;
		// the tab id stays "square" in every case, and that id is what the listener matches on.
		if (Refresh.USER_GUIDE) {
			intentsquare.putExtra("tab", "UserGuid");
			intentsquare.setClass(HometabActivity.this, UserGuid.class);
			squarespec.setIndicator("",
					rs.getDrawable(R.drawable.message));
		} else if (Refresh.MESSAGE_CENTER) {
			intentsquare.setClass(HometabActivity.this, MessageCenter.class);
			squarespec.setIndicator("",
					rs.getDrawable(R.drawable.message));
		} else if (Refresh.APP_SQUARE) {
			// The square page is given a title and the URL of a bundled HTML asset to display.
			intentsquare.putExtra("title", "应用广场");
			intentsquare.putExtra("url", "file:///android_asset/html/square.html");
			intentsquare.setClass(HometabActivity.this, Square.class);
			squarespec.setIndicator("",
					rs.getDrawable(R.drawable.square));
		}
		squarespec.setContent(intentsquare);
		mTabHost.addTab(squarespec);

		Intent intentcollection = new Intent();
		intentcollection.setClass(HometabActivity.this, Collection.class);
		intentcollection.putExtra("from", "home");
		TabSpec collectionspec = mTabHost.newTabSpec("collection");
		collectionspec.setIndicator("",
				rs.getDrawable(R.drawable.collection));
		collectionspec.setContent(intentcollection);
		mTabHost.addTab(collectionspec);

		Intent settingintent = new Intent();
		settingintent.setClass(HometabActivity.this, Setting.class);
		TabSpec settingspec = mTabHost.newTabSpec("setting");
		settingspec.setIndicator("", rs.getDrawable(R.drawable.setting));
		settingspec.setContent(settingintent);
		mTabHost.addTab(settingspec);
	}

	private void initTabWidget() {
		// Every tab cell gets the same background and a height of 55 dp converted to pixels.
		// Density is densityDpi/160, so a 240 dpi screen gives 1.5, and (int)(55.0 * 1.5) = 82
		// pixels.
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			View view = mTabWidget.getChildAt(i);
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bottom));
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int densityDpi = metrics.densityDpi;
			double density = densityDpi / 160.0;
			mTabWidget.getChildAt(i).getLayoutParams().height = (int) (55.0 * density);
		}
		View view = mTabWidget.getChildAt(0);
		view.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.bottom));
		// On every change all five tabs are revisited: the tab whose id matches gets its checked
		// icon and every other tab gets its plain icon, so exactly one checked icon is shown. Both
		// branches set the same background drawable, so only the icons differ.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				View view;
				if ("home".equals(tabId)) {
					// The icon is found through the system android.R.id.icon view inside the
					// indicator that setIndicator(label, drawable) created.
					View mView = mTabHost.getTabWidget().getChildAt(0);
					ImageView mImageView = (ImageView) mView
							.findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.homecheck));
					view = mTabWidget.getChildAt(0);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bottom));

				} else {
					View mView = mTabHost.getTabWidget().getChildAt(0);
					ImageView mImageView = (ImageView) mView
							.findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.home));
					view = mTabWidget.getChildAt(0);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bottom));

				}
				if ("resSub".equals(tabId)) {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.res_sub_check));
					view = mTabWidget.getChildAt(1);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom));

				} else {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.res_sub));
					view = mTabWidget.getChildAt(1);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bottom));

				}
				if ("square".equals(tabId)) {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(2)
							.findViewById(android.R.id.icon);
					// Uses the same flag priority as initView, so the checked icon matches the
					// drawable the tab was registered with; message and message_check serve both
					// USER_GUIDE and MESSAGE_CENTER.
					if (Refresh.USER_GUIDE) {
						mImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.message_check));
					} else if (Refresh.MESSAGE_CENTER) {
						mImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.message_check));
					} else if (Refresh.APP_SQUARE) {
						mImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.squarecheck));
					}
					view = mTabWidget.getChildAt(2);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bottom));

				} else {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(2)
							.findViewById(android.R.id.icon);
					if (Refresh.USER_GUIDE) {
						mImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.message));
					} else if (Refresh.MESSAGE_CENTER) {
						mImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.message));
					} else if (Refresh.APP_SQUARE) {
						mImageView.setImageDrawable(getResources().getDrawable(
								R.drawable.square));
					}
					view = mTabWidget.getChildAt(2);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bottom));
				}
				if ("collection".equals(tabId)) {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.collectioncheck));
					view = mTabWidget.getChildAt(3);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom));
				}else {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.collection));
					view = mTabWidget.getChildAt(3);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom));
				}
				if ("setting".equals(tabId)) {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.settingcheck));
					view = mTabWidget.getChildAt(4);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom));
				} else {
					ImageView mImageView = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
					mImageView.setImageDrawable(getResources().getDrawable(R.drawable.setting));
					view = mTabWidget.getChildAt(4);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom));
				}

			}
		});
	}

}
