/*
 * Shows a resource's infos as swipeable pages and loads more from the service when the user
 * reaches the last one. The intent supplies the starting list, position and count. The Handler's
 * 456 branch appends each new batch and keeps load, localNum and flag in step with infolist. count
 * is the page number last asked for, and flagboolean stays false while a request is pending, so
 * only one load runs at a time. On back, the list, count and position go to the caller under
 * result code 33.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.ScenModelContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneModelContent extends BaseActivity implements
		View.OnTouchListener {
	private GestureDetector detector;
	private InfoListService infoListService;
	private Button button;
	private ViewPager contentviewPager;
	private Handler handler;
	private ArrayList<InfoEntity> infolist;
	private ArrayList<InfoEntity> moreinfolist;// 获取更多信息（InfoEntity）
	private ScenModelContentAdapter contentAdapter;
	private WebViewInterfaceMethods webInterfaceMethods;
	private RelativeLayout relativeback;
	private Button oritext;//原文
	private ProgressBar progress;
	private int position;// 判断第几个页面
	private int count;// 网络请求的页数
	/**
	 * Cleared when a reply brings nothing, which stops further loads.
	 */
	private Boolean flag = true;// 是否能继续获取更多
	/**
	 * Size of infolist. Selecting page localNum - 1 triggers the next load.
	 */
	private int localNum;// 本地条数
	private int getNum;// 服务器获取条数
	/**
	 * False while a page request is pending.
	 */
	private boolean flagboolean = true;
	private String infoType;// 为获取页面如何进入
	private String resids;//此条内容所在的资源id
	/**
	 * Holds one flag per info in the same order and is shared with the adapter. A false entry
	 * makes onPageSelected show the spinner for that page.
	 */
	private ArrayList<Boolean> load = new ArrayList<Boolean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scenemodelcontent);
		findView();
		initView();
	}

	public void findView() {
		// 用于检测单击
		detector = new GestureDetector(listener);
		// 返回
		button = (Button) this.findViewById(R.id.content_back);
		contentviewPager = (ViewPager) this.findViewById(R.id.viewpager);
		relativeback = (RelativeLayout) this
				.findViewById(R.id.content_proRelLayout);
		progress = (ProgressBar) this
				.findViewById(R.id.content_progressbarloading);
		//原文
		oritext = (Button) this.findViewById(R.id.content_oritext);
		oritext.setVisibility(View.GONE);
	}
	
	public void initView() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 456) {
					// Reads the page numbered count for the resource and appends it. For example,
					// a single starting info with count 1 first asks for page 2.
					moreinfolist = infoListService.getInfoList(
							resids, 0, count, "r");
					if (moreinfolist != null && moreinfolist.size() > 0) {
						for (int i=0;i<moreinfolist.size();i++) {
							// load grows before infolist, so both lists have the same length when
							// the adapter is notified.
							load.add(false);
						}
						infolist.addAll(moreinfolist);
						localNum = infolist.size();
						getNum = moreinfolist.size();
						if (getNum == 0) {
							flag = false;
						} else {
							flag = true;
						}
					} else if (msg.arg1 == 1) {
						count--;
					} else {
						flag = false;
					}
					contentAdapter.notifyDataSetChanged();
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					flagboolean = true;
				}
				super.handleMessage(msg);
			};
		};
		// The service and handler must exist before prepareParams, which may start a load. The
		// offline message is queued, so it is handled after the adapter below is set.
		infoListService = new InfoListService(handler);
		prepareParams();
		// 文章和图片都会调
		webInterfaceMethods = new WebViewInterfaceMethods(SceneModelContent.this,
				contentviewPager,"SceneModelContent");
		HashMap<String, View> hashmap = new HashMap<String, View>();
		hashmap.put("progress", progress);
		hashmap.put("relativeback", relativeback);
		contentAdapter = new ScenModelContentAdapter(infolist, contentviewPager,
				this, webInterfaceMethods, hashmap,load,infoType,null);
		contentviewPager.setAdapter(contentAdapter);
		contentviewPager.setCurrentItem(position);
		contentviewPager.setOnPageChangeListener(onPageChangeListener);

		button.setOnClickListener(backListener);
	}

	private void prepareParams() {
		Intent intent = getIntent();
		infolist = (ArrayList<InfoEntity>) intent.getSerializableExtra("infolist");
		for (int i=0;i<infolist.size();i++) {
			load.add(false);
		}
		position = intent.getIntExtra("position", 0);
		count = intent.getIntExtra("count", 0);
		resids = intent.getStringExtra("resids");
		// 资源id也可能以int传入
		if (resids == null && intent.hasExtra("resids")) {
			resids = String.valueOf(intent.getIntExtra("resids", 0));
		}
        infoType = intent.getStringExtra("infoType");
		localNum = infolist.size();
		// Opening on the last entry loads the next page at once. For example, one info at position
		// 0 takes count from 1 to 2.
		if (infolist.size() == position + 1) {

			getMoreInfolist();
		}
		infolist.get(position).setB_isRead(true);
		// The starting page is marked read, as onPageSelected does for every later page.
		infoListService.isRead(String.valueOf(infolist.get(position).getI_id()));
	}

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Sends back the grown list with count and position, so the caller can resume.
			// onKeyDown sends the same result.
			intent.putExtra("infolist", infolist);
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			setResult(33, intent);
			finish();
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		// First non-zero scroll offset since the last idle state. It stays 0 while every scroll
		// callback reports an offset of 0.
		int max = 0;
		@Override
		public void onPageSelected(int arg0) {
			position = arg0;
				infolist.get(arg0).setB_isRead(true);
				infoListService.isRead(String.valueOf(infolist.get(arg0).getI_id()));
			// Loads more only at the last loaded page, and only while paging is open and no
			// request is pending. For example, with 10 infos, selecting page 9 starts a load.
			if (flag && flagboolean && arg0 == localNum - 1) {
				// 出现进度条
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				getMoreInfolist();
			}
			if (!load.get(arg0)) {
				// 出现进度条
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
			if (load.get(arg0)) {
				// 隐藏进度条
				relativeback.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//这段算法取最后偏移量中最大值|就是过屏后回到第一屏时偏移量为0|而这个值就是为0
			if (max == 0) {
				max = Math.max(max, arg2);
			}
		}

		// 滑动状态改变时，在第一页给出提示
		@Override
		public void onPageScrollStateChanged(int state) {
			//表示松开的时候
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				//表示当前就是第一页的话
				if(max == 0 && contentviewPager.getCurrentItem() == 0) {
					// A drag that ends on page 0 with no offset gives a notice. The pager's child
					// count decides between "first page" and "only one article".
					if(contentviewPager.getChildCount() != 1) {
						Toast.makeText(SceneModelContent.this, "第一页", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SceneModelContent.this, "只有一篇文章", Toast.LENGTH_SHORT).show();
					}
				}
				// Reset after each idle state, so the next drag is measured on its own.
				max = 0;
			} 
			
		}
	};

	private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			// Passes the tap position to webInterfaceMethods and leaves the event unconsumed.
			webInterfaceMethods.Callfunction(x, y);
			return false;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("infolist", infolist);
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			setResult(33, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getMoreInfolist() {
		// Blocks further loads until the 456 branch runs, and moves on to the next page number.
		flagboolean = false;
		count++;
		// When offline, no request is sent and 456 is posted directly with arg1 set, so the spinner
		// is reset and the next local page is read, restoring count if it is empty.
		if (!NetStateUtil.isNetworkAvailable(context)) {

			Message message = new Message();
			message.what = 456;
			message.arg1 = 1;
			handler.sendMessage(message);
		} else {
			// Online, the request names the last loaded info's orderid along with the new page
			// number.
			int listSize = infolist.size();
			infoListService.new GetInfo(resids, "",
					infolist.get(listSize - 1).getOrderid(), "", "", 0, count,
					"r").execute();
		}
	}
}
