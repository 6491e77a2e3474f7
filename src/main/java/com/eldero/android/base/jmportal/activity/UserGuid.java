/*
 * Shows four guide images in a ViewPager, with paging handled by UserGuidPagerAdapter and
 * UserGuidPagerChangeListener; the listener also gets the "tab" extra. The activity reads the
 * shared "first" flag on create and writes false on destroy, so later runs see the guide as
 * already shown. Back behaves differently depending on that extra and flag.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.base.jmportal.adapter.UserGuidPagerAdapter;
import com.eldero.android.base.jmportal.listener.UserGuidPagerChangeListener;
import com.eldero.android.tcjy.activity.R;

public class UserGuid extends BaseActivity {
	private int[] ids = new int[] { R.drawable.help3, R.drawable.help4,

	R.drawable.help5, R.drawable.help6 };
	private ViewPager myViewPager;
	private UserGuidPagerAdapter UserGuidAdapter;
	private SharedPreferences sharedPreferences;// 配置信息文件
	private boolean firstRun;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.userguid);
		sharedPreferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		// Read before onDestroy writes false, so this run still sees the old value.
		firstRun = sharedPreferences.getBoolean("first", true);
		initview();
	}

	@Override
	protected void onDestroy() {
		// commit writes synchronously before the activity is torn down.
		sharedPreferences.edit().putBoolean("first", false).commit();
		super.onDestroy();
	}

	public void initview() {
		from = getIntent().getStringExtra("tab");
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);

		UserGuidAdapter = new UserGuidPagerAdapter(this.getApplicationContext(), ids);
		myViewPager.setAdapter(UserGuidAdapter);
		myViewPager.setOnPageChangeListener(new UserGuidPagerChangeListener(this, ids,
				myViewPager, from));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When opened with tab "UserGuid", Back shows the exit dialog and is consumed.
			if ("UserGuid".equals(from)) {
				new ShowDialog(UserGuid.this).getExitDialog();
				return true;

			} else {
				Intent i = new Intent();
				// On a first run Back opens HometabActivity before finishing; otherwise it only
				// finishes.
				if (firstRun) {

					i.setClass(UserGuid.this, HometabActivity.class);

					startActivity(i);
					finish();

				} else {
					finish();
				}
			}
		}
		// Also reached in the cases without the dialog, so the default Back handling runs as well.
		return super.onKeyDown(keyCode, event);
	}
}
