/*
 * Shows reports one per page in a ViewPager, starting at the position passed in, with each page
 * rendered by RevelationContentAdapter. The load list keeps one flag per item, and onPageSelected
 * reads it to show or hide the loading overlay. Selecting the last page increments count and asks
 * RevelationService for more items, which the handler appends to revelationList together with
 * matching false flags. The back button and the back key both return the grown list, count and
 * position with result code 33. The share button copies the current item's fields into a
 * OnekeyShare panel through an intermediate Intent.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.base.jmportal.activity.method.Homemethod;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.RevelationContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.RevelationService;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 爆料详情页面
 */
public class RevelationContent extends BaseActivity implements View.OnTouchListener {

	private ImageView backBtn;
	private ImageView shareBtn;
	private ImageView collectBtn;
	private ImageView oritextBtn;
	private ImageView setFont;
	private ImageView content_comment;
	private ViewPager contentviewPager;
	private RelativeLayout relativeback;
	private ProgressBar progress;
	private GestureDetector detector;
	private WebViewInterfaceMethods webInterfaceMethods;
	private RevelationContentAdapter revelationContentAdapter;
	/**
	 * Read from the Intent in prepareParams and needed before initView; the handler appends
	 * fetched items to it.
	 */
	private ArrayList<RevelationListEntity> revelationList;
	// 存储获取以后数据才有
	private ArrayList<RevelationListEntity> revelationMoreList = new ArrayList<RevelationListEntity>();
	private Boolean flag = true;
	private int position;
	private Handler handler;
	private RevelationService revelationService;
	/**
	 * Incremented before each fetch and passed with id to GetRevelationList; returned to the
	 * caller on exit.
	 */
	private int count;
	/**
	 * Defaults to 1 when the Intent has no "id" extra.
	 */
	private int id;
	/**
	 * Index-aligned with revelationList. It must grow whenever the list grows, or load.get in
	 * onPageSelected throws for the new pages.
	 */
	private ArrayList<Boolean> load = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		findViewById();
		// prepareParams must come before initView, which sizes load from revelationList.
		prepareParams();
		initView();
	}

	public void findViewById() {
		backBtn = (ImageView) findViewById(R.id.content_back);
		shareBtn = (ImageView) findViewById(R.id.content_share);
		collectBtn = (ImageView) findViewById(R.id.content_collect);
		oritextBtn = (ImageView) findViewById(R.id.content_oritext);
		setFont = (ImageView) findViewById(R.id.font_set);
		content_comment = (ImageView) findViewById(R.id.content_comment);
		contentviewPager = (ViewPager) findViewById(R.id.viewpager);
		relativeback = (RelativeLayout) findViewById(R.id.content_proRelLayout);
		progress = (ProgressBar) findViewById(R.id.content_progressbarloading);
		// 创建监听
		detector = new GestureDetector(listener);
	}

	public void initView() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 456 carries the next batch in obj. Any other code hides the overlay and shows a
				// "no data" toast.
				if (msg.what == 456) {
					revelationMoreList = (ArrayList<RevelationListEntity>) msg.obj;
					if (revelationMoreList != null && revelationMoreList.size() > 0) {
						// Flags are added before the items, so load and revelationList stay the
						// same length.
						for (int i = 0; i < revelationMoreList.size(); i++) {
							load.add(false);
						}
						revelationList.addAll(revelationMoreList);
						revelationContentAdapter.notifyDataSetChanged();
						if (revelationMoreList.size() == 0) {// 控制是否加载数据
							flag = false;
						} else {
							flag = true;
						}
					}
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
				} else {
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					Toast.makeText(RevelationContent.this, "暂时没有数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		revelationService = new RevelationService(handler);
		// 创建的是这个页面特有的一些JS方法
		webInterfaceMethods = new WebViewInterfaceMethods(this, contentviewPager, "RevelationContent");
		// The adapter receives the overlay views under these keys.
		HashMap<String, View> hashmap = new HashMap<String, View>();
		hashmap.put("progress", progress);
		hashmap.put("relativeback", relativeback);
		// 给各个页面添加一个控制变量
		for (int i = 0; i < revelationList.size(); i++) {
			load.add(false);
		}
		revelationContentAdapter = new RevelationContentAdapter(revelationList, contentviewPager, this, webInterfaceMethods, hashmap, load);
		contentviewPager.setAdapter(revelationContentAdapter);
		// Opens at the page the caller chose.
		contentviewPager.setCurrentItem(position);
		contentviewPager.setOnPageChangeListener(onPageChangeListener);
		// Only the back and share buttons remain visible on this screen.
		collectBtn.setVisibility(View.INVISIBLE);
		oritextBtn.setVisibility(View.INVISIBLE);
		setFont.setVisibility(View.INVISIBLE);
		content_comment.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("infolist", revelationList);
				intent.putExtra("count", count);
				intent.putExtra("position", position);
				// Returns code 33 with the possibly extended list, the last count and the current
				// page.
				setResult(33, intent);
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetStateUtil.isNetworkAvailable(RevelationContent.this)) {
					Toast.makeText(RevelationContent.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
				}else{
					showShare(false, null);
				}
			}
		});
	}

	private void showShare(boolean silent, String platform) {
		// 分享面板取分享 Intent 中的内容
		Intent i = getShareIntent(silent, platform);
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(i.getIntExtra("notif_icon", 0), i.getStringExtra("notif_title"));
		oks.setTitle(i.getStringExtra("title"));
		oks.setTitleUrl(i.getStringExtra("titleUrl"));
		oks.setText(i.getStringExtra("text"));
		oks.setImagePath(i.getStringExtra("imagePath"));
		oks.setImageUrl(i.getStringExtra("imageUrl"));
		oks.show(this);
	}

	private Intent getShareIntent(boolean silent, String platform) {
		// Shares whichever item the pager currently shows.
		RevelationListEntity bean = revelationList.get(contentviewPager.getCurrentItem());
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.logo); // 通知栏图标
		i.putExtra("notif_title", getString(R.string.app_name)); // 通知栏标题
		i.putExtra("title", bean.getTitle());// 标题
		i.putExtra("titleUrl",GetRequestUrl.getInstance().shareLink(String.valueOf(bean.getId()), 0));// 标题链接
		i.putExtra("text", bean.getContent());// 正文
		// The picture extras are set only when picpath is non-empty; otherwise showShare reads
		// null for imagePath and imageUrl.
		if(!"".equals(bean.getPicpath())){
			i.putExtra("imagePath", new Homemethod().getPicPath(bean.getPicpath(), String.valueOf(bean.getId()), String.valueOf(bean.getId())));// 图片的地址
			i.putExtra("imageUrl", new Homemethod().getNetPicPath(bean.getPicpath()));// 图片的网络地址
		}
		if (platform != null) {
			i.putExtra("platform", platform);// 平台名称
		}
		i.putExtra("silent", silent);
		return i;
	}

	private void prepareParams() {
		Intent intent = getIntent();
		revelationList = (ArrayList<RevelationListEntity>) intent.getSerializableExtra("revelationList");
		// Defaults: position 0, count 0.
		position = intent.getIntExtra("position", 0);
		count = intent.getIntExtra("count", 0);
		id = intent.getIntExtra("id", 1);
	}

	// 滑动的监听
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		// max keeps the first non-zero pixel offset seen during a drag and is reset when the pager
		// goes idle. Dragging backwards on page 0 leaves it at 0, so the idle check shows the
		// "first page" toast.
		int max = 0;
		@Override
		public void onPageScrollStateChanged(int state) {
			// 停止滑动的时候执行 state == 0
			if (state == 0) {
				// 如果第一次最大位移是0 , 停止的时候恰巧就是position 0 说明在第一页没有滑动
				if (max == 0 && contentviewPager.getCurrentItem() == 0) {
					// Counts the pager's child views, not the adapter's items; a single child
					// gives the "only one article" toast.
					if (contentviewPager.getChildCount() != 1) {
						Toast.makeText(RevelationContent.this, "第一页",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RevelationContent.this, "只有一篇文章",
								Toast.LENGTH_SHORT).show();
					}
				}
				max = 0;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (max == 0) {
				max = Math.max(max, arg2);
			}
		}
		@Override
		public void onPageSelected(int arg0) {
			/** 记录当前页面的index */
			position = arg0;
			// Pages whose flag is false show the overlay; pages whose flag is true hide it.
			if (!load.get(arg0)) {
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
			if (load.get(arg0)) {
				relativeback.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}

			/** 刷新的是最后一页 */
			if (arg0 == revelationList.size() - 1) {
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				getMoreInfolist();
			}
		}
	};

	/**
	 * 手势监听
	 */
	private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			float tapx = event.getX();// 点击的是横坐标
			float tapy = event.getY();// 点击的是纵坐标
			webInterfaceMethods.Callfunction(tapx, tapy);
			return false;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	// 获取更多
	private void getMoreInfolist() {
		// Without a network nothing is requested and count stays unchanged.
		if (NetStateUtil.isNetworkAvailable(context)) {
			// The increment comes first, so a current count of 1 requests with 2.
			count++;
			/** 联网加载 .. */
			revelationService.new GetRevelationList(id, count).execute(new String[] {});
		}
	}

	// 按返回键执行的回调操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("infolist", revelationList);
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			setResult(33, intent);
			finish();
		}
		return false;
	}

}
