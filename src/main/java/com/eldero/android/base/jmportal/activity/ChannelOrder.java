/*
 * Shows the entries of one channel (when the "from" extra is "home") or of the home desktop, and
 * lets the user reorder them by dragging. prepareParams reads the launch extras and titles the
 * screen; initView then loads the entities from a service, copies their names into a shared string
 * list, and builds a static list for viewing and a drag list for sorting. The change button flips
 * between the two through btnflag, and finishing a sort hands the reordered entities to
 * HomeService.orderRes. initView runs again on every resume and on handler message 456, replacing
 * both adapters and the handler each time.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldero.android.base.jmportal.adapter.DragListAdapter;
import com.eldero.android.base.jmportal.adapter.SubListAdapter;
import com.eldero.android.base.jmportal.view.DragListView;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.entity.HomeEntity;
import com.eldero.util.Refresh;

import java.util.ArrayList;

/**
 * 频道排序
 */
public class ChannelOrder extends BaseActivity {
	private HomeService homeService;
	private DragListView channeldraglistview;
	private ListView subcancleListview;
	private DragListAdapter orderAdapter;
	private SubListAdapter subAdapter;
	/**
	 * Names of the entries in homeinfolist, taken in load order; both adapters are built over this
	 * one list.
	 */
	private ArrayList<String> list;
	private Button back, change;
	private RelativeLayout dingyue;
	/**
	 * True while the drag list is on screen; it decides whether the change button saves the order
	 * or switches into sorting.
	 */
	private boolean btnflag = false;
	private ScrollView scrollview;
	private String from;
	private int mChannelId;
	private int channelType;
	private String channelName;
	private TextView topText;
	private InfoListService infolistService;
	/**
	 * Entities currently shown; drops reorder this list in place, and orderRes receives it when
	 * sorting finishes.
	 */
	private ArrayList<HomeEntity> homeinfolist;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channelorder);
		// prepareParams is called from findViewById and writes to topText, so the views must be
		// bound first; initView then relies on the "from" value it stored.
		findViewById();
		initView();
	}

	private void findViewById() {
		channeldraglistview = (DragListView) findViewById(R.id.channel_droplist);
		subcancleListview = (ListView) findViewById(R.id.channel_sublist);
		scrollview = (ScrollView) findViewById(R.id.sorollview);
		back = (Button) findViewById(R.id.back);
		change = (Button) findViewById(R.id.change);
		topText = (TextView) findViewById(R.id.toptext);
		dingyue = (RelativeLayout) findViewById(R.id.channelorder_dingyue);
		prepareParams();

	}

	private void initView() {
		infolistService = new InfoListService();
		homeService = new HomeService();
		// A channel opened from home starts in the static list inside the scroll view; the desktop
		// case goes straight to the drag list with btnflag set.
		if (from.equals("home")) {
			homeinfolist = infolistService.getResInChennel(mChannelId);
			topText.setText(channelName);
			channeldraglistview.setVisibility(View.GONE);
			scrollview.setVisibility(View.VISIBLE);
			change.setText("排序");
			btnflag = false;
		} else {
			homeinfolist = homeService.gethomeList();
			channeldraglistview.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
			change.setText("完成");
			btnflag = true;
		}
		list = new ArrayList<String>();
		for (HomeEntity entity : homeinfolist) {
			list.add(entity.getVc_name());
		}
		// The handler is passed to SubListAdapter, so message 456 sent from there reloads the data
		// and rebuilds the whole screen.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 456) {
					initView();
				}
				super.handleMessage(msg);
			}

		};
		subAdapter = new SubListAdapter(this, list, homeinfolist, handler);
		subAdapter.notifyDataSetChanged();
		subcancleListview.setCacheColorHint(0);
		subcancleListview.setAdapter(subAdapter);
		// Run after setAdapter, because the height is summed from the rows this adapter produces.
		setListViewHeightBasedOnChildren(subcancleListview);
		orderAdapter = new DragListAdapter(this, list);
		orderAdapter.notifyDataSetChanged();
		channeldraglistview.setCacheColorHint(0);
		channeldraglistview.setAdapter(orderAdapter);
		channeldraglistview.setClickable(false);
		channeldraglistview.setDropListener(mDropListener);

		back.setOnClickListener(backListener);
		change.setOnClickListener(orderfinishListener);
		dingyue.setOnClickListener(dingyueClickListener);

	}

	private void prepareParams() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// The launching intent must carry a "from" extra, since it is dereferenced with no null
		// check here and again in initView.
		if (from.equals("home")) {
			// Missing extras fall back to channel id 1 and channel type 2.
			mChannelId = intent.getIntExtra("channelId", 1);
			channelName = intent.getStringExtra("channelName");
			channelType = intent.getIntExtra("channelType", 2);
			topText.setText(channelName);

		} else {
			topText.setText("桌面排序");
		}
	}

	/**
	 * 排序
	 * 
	 * @param from
	 * @param to
	 */
	private boolean order(int from, int to) {
		// The entry is taken out and reinserted at the target index, so the entries between them
		// shift by one: dragging index 3 to 1 turns [A,B,C,D] into [A,D,B,C]; both branches reach
		// the same result for to == 0.
		HomeEntity fromHomeEntity = homeinfolist.get(from);
		if (from > 0 && to == 0) {
			homeinfolist.remove(fromHomeEntity);
			homeinfolist.add(0, fromHomeEntity);
		} else {
			homeinfolist.remove(fromHomeEntity);
			homeinfolist.add(to, fromHomeEntity);
		}
		return true;

	}

	private DragListView.DropListener mDropListener = new DragListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Only homeinfolist is reordered here; the adapter is told to redraw afterwards.
			order(from, to);
			orderAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	};

	private View.OnClickListener orderfinishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishing a sort saves the order. A single channel then goes back to the static list
			// rebuilt from the reordered entities, while the desktop case sets
			// Refresh.refreshHome, opens HometabActivity and closes this screen.
			if (btnflag) {
				if (from.equals("home")) {
					homeService.orderRes(homeinfolist);
					subAdapter = new SubListAdapter(ChannelOrder.this, list, homeinfolist, handler);
					subAdapter.notifyDataSetChanged();
					subcancleListview.setCacheColorHint(0);
					subcancleListview.setAdapter(subAdapter);
					setListViewHeightBasedOnChildren(subcancleListview);
					channeldraglistview.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
					change.setText("排序");
					btnflag = false;
				} else {
					homeService.orderRes(homeinfolist);
					Refresh.refreshHome = true;
					Intent intent = new Intent();
					intent.setClass(ChannelOrder.this, HometabActivity.class);
					ChannelOrder.this.startActivity(intent);
					ChannelOrder.this.finish();
				}
			} else {
				// Entering sort mode builds a new DragListAdapter over the names and attaches the
				// drop listener again before the drag list is shown.
				orderAdapter = new DragListAdapter(ChannelOrder.this, list);
				orderAdapter.notifyDataSetChanged();
				channeldraglistview.setCacheColorHint(0);
				channeldraglistview.setAdapter(orderAdapter);
				channeldraglistview.setClickable(false);
				channeldraglistview.setDropListener(mDropListener);
				channeldraglistview.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
				change.setText("完成");
				btnflag = true;
			}
		}
	};

	private View.OnClickListener dingyueClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("from", "channel");
			// mChannelId and channelType are only read from the intent when "from" is "home";
			// otherwise both keep their int default of 0.
			intent.putExtra("mChannelId", mChannelId);
			intent.putExtra("channelType", channelType);
			intent.setClass(ChannelOrder.this, ResourceSub.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	};

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first display loads the data twice.
		initView();
		super.onResume();
	}

	// 根据子项重新计算列表的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		SubListAdapter listAdapter = (SubListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
			// height without a width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them, e.g. three rows of 50 px with a 2 px divider give 150 +
		// 2 × 2 = 154 px, so the list shows every row instead of scrolling on its own.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
