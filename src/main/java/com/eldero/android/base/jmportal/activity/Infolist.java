/*
 * Shows a pull-to-refresh list of info entries for one channel or resource and opens a detail
 * screen for the tapped entry. onCreate runs findViewById, then initView, then ShowfirstView. This
 * order matters because initView's prepareParams toggles buttons and reads preferences that
 * findViewById sets up. ShowfirstView shows the cached list from InfoListService and starts a
 * fetch through InfoListService or WeiboService, and both services report back to the shared
 * Handler. On message 456 the Handler reads the refresh and more flags to choose between
 * rebuilding the list (ShowView) and appending a page (ShowmoreView). The fields count, key and
 * topId carry the paging cursor between these calls.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.base.jmportal.adapter.InfolistItemAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.blf.WeiboService;
import com.eldero.model.dataparser.ParserGuanFangWeibo;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.Refresh;

import java.util.ArrayList;

public class Infolist extends BaseActivity {
	private String infotype;
	private ArrayList<InfoEntity> infomoreArrayList;
	private Handler handler;
	/**
	 * Page number sent with each fetch and read back by ShowmoreView. ShowfirstView and
	 * RefreshView reset it to 1, clickMore raises it, and a detail screen can hand back a new
	 * value.
	 */
	private int count = 1;// 点击更多时递增
	private InfoListService infoListService;
	/**
	 * Read from the "homeEntity" intent extra in prepareParams, which calls methods on it at once,
	 * so the extra must be present.
	 */
	private HomeEntity homeEntity;
	// 是否还有更多数据的标识
	private boolean HaveFoot;
	// 列表滚动位置
	private int position;
	// 是否加载更多
	private boolean more;
	// 频道ID
	private int Channelid;
	/**
	 * In "r" mode key and topId come from the first cached entry, and otherwise they are empty
	 * strings; refresh fetches send them back to the service.
	 */
	private String key;
	private String topId;
	private Button back;
	private TextView title;
	private SharedPreferences sharedPreferences;
	private WeiboService weiboservice;
	/**
	 * Set to 3 for restype 6 or for "weiboChannel", otherwise read from the "weibotype" preference
	 * with 1 as the default; it stays 0 when no weibo branch runs.
	 */
	private int weibotype;
	String weiboname;
	/**
	 * Every branch of prepareParams leaves this as "weibo", "weiboChannel" or "other", so the
	 * later from.equals calls do not see null.
	 */
	private String from;
	// 切换栏目按钮
	private Button changelanmu;
	private InfolistItemAdapter infoadapter;
	private PushRefreshListView infolistview;
	private ArrayList<InfoEntity> infoArrayList;
	private View footView;
	private ProgressBar morePro;
	private TextView moreTv;
	// 分享按钮
	private Button wenzheng;
	private String resids;// 资源id
	/**
	 * Chooses the "r" or "c" mode passed to getInfoList and GetInfo; each branch of prepareParams
	 * sets it to "r".
	 */
	public static String is_ChannelOrResource;// 判断是频道还是资源
	private int nowpage = 1;
	public static int resType;
	/**
	 * Set to true when a fresh load starts; the handler then rebuilds the list through ShowView
	 * and clears the flag.
	 */
	public static boolean refresh;
	// 当前列表的 key
	public static String keyInDb;
	/**
	 * Becomes true after a column is picked in ColumnChange, so later column changes also send
	 * that pick as "backentity".
	 */
	private boolean backflag = false;
	private HomeEntity backEntity;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infolist);
		Refresh.homeKey =true;
		findViewById();
		initView();
		ShowfirstView();
	}

	protected void onResume() {
		super.onResume();
		// Restores the scroll row saved in onPause or returned by a detail screen in
		// onActivityResult, which Android calls before onResume.
		infolistview.setSelection(position);
	}

	protected void onPause() {
		super.onPause();
		position = infolistview.getFirstVisiblePosition();
	}

	public void findViewById() {
		back = (Button) findViewById(R.id.back);
		changelanmu = (Button) findViewById(R.id.changelanmu);
		infolistview = (PushRefreshListView) findViewById(R.id.infolist);
		title = (TextView) findViewById(R.id.title);
		wenzheng = (Button) findViewById(R.id.wenzheng);
		// The "Weimenhui" preferences also supply weiboname, weibotype and sendweibo elsewhere in
		// this class.
		sharedPreferences = getSharedPreferences("Weimenhui",0);

	}

	public void initView() {
		infolistview.setCacheColorHint(0);// 解决push listview闪烁的问题
		infoArrayList = new ArrayList<InfoEntity>();
		// Message codes: 456 means new data is cached, 123 only ends a refresh, and 0 reports a
		// network failure.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 456){
					if(from != null&&(from.equals("weibo")||from.equals("weiboChannel"))){
						// HaveFoot is read before ShowView and ShowmoreView run, because both
						// decide from it whether the "more" footer is shown.
						HaveFoot = ParserGuanFangWeibo.havenext;
					}else{
						HaveFoot = InfoListService.isNext;
					}

					if(refresh){
						infolistview.onRefreshComplete();
						ShowView();
						refresh = false;
					}
					if(more){
						ShowmoreView();
						more = false;
					}
				}else if(msg.what == 123){
					if(refresh){
						infolistview.onRefreshComplete();
						refresh = false;
					}
				}else if(msg.what ==0){
					Toast.makeText(Infolist.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
					finish();
				}
				super.handleMessage(msg);
			}
		};
		
		// Created after the handler that it reports to, and before prepareParams, which calls
		// getResidByChannelId on it.
		infoListService = new InfoListService(handler);
		preFootView();
		prepareParams();
		weiboservice = new WeiboService(handler);
		if (homeEntity != null)
			title.setText(homeEntity.getVc_name());
		back.setOnClickListener(new JmportalOnClickListener("backfinsh",this,null));
		changelanmu.setOnClickListener(changelanmuListener);
		infolistview.setOnItemClickListener(infolistitemcClickListener);
		infolistview.setonRefreshListener(onpullRefreshListener);
		Bundle bundle = new Bundle();
		bundle.putInt("weibotype", weibotype);
		bundle.putString("weiboname", getSharedPreferences("Weimenhui", 0).getString("weiboname", ""));
		wenzheng.setOnClickListener(blogwenzhengListener);
	}
	// 分享
	private void showShare(Context context,OnekeyShare oks) {
		oks.show(context);
	}
	/**
	 * Starts ShareSDK on every call; the text is "@" plus weiboname, so weiboname must be read
	 * before this runs.
	 */
	private OnekeyShare getOneKeyShareEntity(){
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.logos, getString(R.string.app_name));
		oks.setText("@" + weiboname);
		return oks;
	}

	private View.OnClickListener blogwenzhengListener = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"Weimenhui", 0);
			weiboname = sharedPreferences.getString("weiboname", "");
			// Types 1 and 2 open the same share dialog; any other type does nothing.
			if (weibotype == 1) {
				showShare(Infolist.this,getOneKeyShareEntity());
			}
			if (weibotype == 2) {
				showShare(Infolist.this,getOneKeyShareEntity());
			}
		}
	};

	private PushRefreshListView.OnRefreshListener onpullRefreshListener = new PushRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			RefreshView();
		}
	};

	/**
	 * Opens ColumnChange with request code 5, which onActivityResult handles.
	 */
	private View.OnClickListener changelanmuListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (backflag) {
				Intent intent = new Intent();
				intent.setClass(Infolist.this, ColumnChange.class);
				intent.putExtra("back", true);
				intent.putExtra("homeentity", homeEntity);
				intent.putExtra("backentity", backEntity);
				startActivityForResult(intent, 5);
			} else {
				Intent intent = new Intent();
				intent.setClass(Infolist.this, ColumnChange.class);
				intent.putExtra("back", false);
				intent.putExtra("homeentity", homeEntity);
				startActivityForResult(intent, 5);
			}
		}
	};

	/**
	 * One row comes before the items, so item i is at position i + 1; with 10 items, rows 1 to 10
	 * are entries and row 11 is the footer.
	 */
	private AdapterView.OnItemClickListener infolistitemcClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (infoArrayList.size() == position - 1) {// 点击的是footview，加载更多
				// Ignores taps while a load-more request is still pending.
				if (more) {
					return;
				}
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			} else {
				Intent intent = new Intent();
				intent.putExtra("infotype", homeEntity.getInfotype());
				intent.putExtra("infolist", infoArrayList);
				// The extra key "positon" must match the one the detail screen reads.
				intent.putExtra("positon", position - 1);
				intent.putExtra("count", count);
				intent.putExtra("weibotype", weibotype);
				intent.putExtra("resids", resids);
				intent.putExtra("url",
						infoArrayList.get(position - 1).getVc_infotitleurl());
				resType = homeEntity.getRestype();
				if (from.equals("weibo")) {
					intent.putExtra("from", "weibo");
				} else if (from.equals("weiboChannel")) {
					intent.putExtra("from", "weiboChannel");
				} else {
					intent.putExtra("from", "other");
				}
				// 互动留言类型(101)进入WebViewHuDong
				if ("101".equals(infotype)) {
					intent.setClass(Infolist.this, WebViewHuDong.class);
				} else {
					intent.setClass(Infolist.this, Content.class);
				}
				// Request code 3 is not checked on return; onActivityResult reacts to result code
				// 33 instead.
				Infolist.this.startActivityForResult(intent, 3);
			}
		}
	};

	/**
	 * Shows the cached list at once, then fetches fresh data; the handler's 456 message with
	 * refresh set replaces the list through ShowView.
	 */
	private void ShowfirstView() {
		count = 1;
		if ("r".equals(is_ChannelOrResource)) {
			infotype = infoListService.getInfoType(resids);
			infoArrayList = infoListService.getInfoList(resids, 0, nowpage, "r");
		} else if ("c".equals(is_ChannelOrResource)) {
			infotype = infoListService.getInfoType(resids);
			infoArrayList = infoListService.getInfoList(resids, 0, nowpage, "c");
		}
		// The first entry also carries the source name, which is used as the title.
		if (infoArrayList.size() > 0 && "r".equals(is_ChannelOrResource)) {
			key = infoArrayList.get(0).getKey();
			topId = infoArrayList.get(0).getTopId();
			keyInDb = key;
			title.setText(infoArrayList.get(0).getVc_infofrom());
		} else {
			key = "";
			topId = "";
		}
		infoadapter = new InfolistItemAdapter(infoArrayList,Infolist.this, from, weibotype,infotype);
		// A footer is added before setAdapter and then removed, so that later addFooterView calls
		// still work on older ListView versions, which accept footers only if one was present when
		// the adapter was set.
		infolistview.addFooterView(footView);
		infolistview.setAdapter(infoadapter);
		infolistview.removeFooterView(footView);
		// HaveFoot keeps its value from the last handler message and is false before any message
		// arrives, so the first screen usually has no footer.
		if (HaveFoot && infoArrayList.size() > 0) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
		}
		infolistview.GoShuaXin();
		// When offline the spinner is stopped, but the fetch below is still issued.
		if (!NetStateUtil.isNetworkAvailable(this)) {
			Toast.makeText(Infolist.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			infolistview.onRefreshComplete();
		}
		if (from.equals("weibo")) {
			weiboservice.new GetWeibo("", "", "", nowpage, 0, weibotype,
					resids).execute();
		} else if (from.equals("weiboChannel")) {
			weiboservice.new GetWeibo("", "", "", nowpage, 0, weibotype,
					resids).execute();
		} else if ("r".equals(is_ChannelOrResource)) {
			infoListService.new GetInfo(resids, "", "", key, topId, 0, count,
					"r").execute();
		} else if ("c".equals(is_ChannelOrResource)) {
			infoListService.new GetInfo(resids, "", "", key, topId, 0, count,
					"c").execute();
		}
		// Setting this after execute still comes first, because the handler runs on this thread
		// and handles messages only after this method returns.
		refresh = true;
	}

	/**
	 * Rebuilds the list from the cache after a refresh, clearing it in place so the adapter keeps
	 * the same list object.
	 */
	private void ShowView() {
		infoArrayList.clear();
		if ("r".equals(is_ChannelOrResource)) {
			infotype = infoListService.getInfoType(resids);
			infomoreArrayList = infoListService.getInfoList(resids, 0, nowpage, "r");
		} else if ("c".equals(is_ChannelOrResource)) {
			infotype = infoListService.getInfoType(resids);
			infomoreArrayList = infoListService.getInfoList(resids, 0, nowpage, "c");
		}
		if (infomoreArrayList.size() > 0 && "r".equals(is_ChannelOrResource)) {
			key = infomoreArrayList.get(0).getKey();
			topId = infomoreArrayList.get(0).getTopId();
			keyInDb = key;
			title.setText(infomoreArrayList.get(0).getVc_infofrom());
		} else {
			key = "";
			topId = "";
		}
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		infolistview.removeFooterView(footView);
		if (HaveFoot && infomoreArrayList.size() > 0) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
		}
		if (!NetStateUtil.isNetworkAvailable(this)) {
			infolistview.onRefreshComplete();
		}
		// If the cache is still empty, the data is fetched again without the key and topId cursor;
		// the weibo branch passes the entry id instead of resids.
		if (infoArrayList.size() <= 0) {
			if (from.equals("weibo")) {
				weiboservice.new GetWeibo("", "", "", nowpage, 0, weibotype,
						String.valueOf(homeEntity.getI_id())).execute();
			} else if (from.equals("weiboChannel")) {
				weiboservice.new GetWeibo("", "", "", nowpage, 0, weibotype,
						resids).execute();
			} else if ("r".equals(is_ChannelOrResource)) {
				infoListService.new GetInfo(resids, "", "", "", "", 0, count,
						"r").execute();
			} else if ("c".equals(is_ChannelOrResource)) {
				infoListService.new GetInfo(resids, "", "", "", "", 0, count, "c")
				.execute();
			}
		}
	}

	/**
	 * Reads page count from the cache, which clickMore has just raised, and appends it; with count
	 * at 2 this is getInfoList(resids, 0, 2, mode).
	 */
	private void ShowmoreView() {
		if ("r".equals(is_ChannelOrResource)) {
			infotype = infoListService.getInfoType(resids);
			infomoreArrayList = infoListService.getInfoList(resids, 0, count, "r");
		} else if ("c".equals(is_ChannelOrResource)) {
			infotype = infoListService.getInfoType(resids);
			infomoreArrayList = infoListService.getInfoList(resids, 0, count, "c");
		}
		if (infomoreArrayList.size() > 0 && "r".equals(is_ChannelOrResource)) {
			key = infomoreArrayList.get(0).getKey();
			topId = infomoreArrayList.get(0).getTopId();
			keyInDb = key;
		} else {
			key = "";
			topId = "";
		}
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		infolistview.removeFooterView(footView);
		// clickMore turned off the footer's clicks, so they are turned back on only when more
		// pages exist and this page was not empty.
		if (HaveFoot && infomoreArrayList.size() > 0) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
			footView.setClickable(true);
		} else {
			infolistview.removeFooterView(footView);
		}
	}

	/**
	 * The footer is inflated once and reused; tapping it works like tapping the footer row in the
	 * list.
	 */
	private void preFootView() {
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar) footView
				.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		footView.setVisibility(View.VISIBLE);
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}

	/**
	 * The last entry serves as the paging cursor: weibo sends its id and time, "r" sends orderid,
	 * key and topId, and "c" sends time. The footer appears only when the list has entries, so
	 * listSize - 1 is a valid index.
	 */
	private void clickMore() {
		if (NetStateUtil.isNetworkAvailable(this)) {
			more = true;
			// Raised before the request, so the fetch and the later ShowmoreView use the same new
			// page number.
			count = count + 1;
			footView.setClickable(false);
			int listSize = infoArrayList.size();
			if (from.equals("weibo")) {
				weiboservice.new GetWeibo("", String.valueOf(infoArrayList.get(
						listSize - 1).getI_id()), String.valueOf(infoArrayList.get(
						listSize - 1).getVc_infotime()), count, 0, weibotype,
						resids).execute();
			} else if (from.equals("weiboChannel")) {
				weiboservice.new GetWeibo("", String.valueOf(infoArrayList.get(
						listSize - 1).getI_id()), String.valueOf(infoArrayList.get(
						listSize - 1).getVc_infotime()), count, 0, weibotype,
						resids).execute();
			} else if ("r".equals(is_ChannelOrResource)) {
				infoListService.new GetInfo(resids, "", String.valueOf(infoArrayList.get(listSize - 1).getOrderid()), infoArrayList.get(listSize - 1).getKey(), infoArrayList.get(listSize - 1).getTopId(), 0, count, "r").execute();
			} else if ("c".equals(is_ChannelOrResource)) {
				infoListService.new GetInfo(resids, "", String.valueOf(infoArrayList.get(listSize - 1).getVc_infotime()), "", "", 0, count, "c").execute();
			}
		} else {
			Toast.makeText(this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			// Offline, the footer is removed and more stays false, so no append happens.
			infolistview.removeFooterView(footView);
		}
	}

	// 从上个 页面获得homeentity的bundle
	private void prepareParams() {
		Intent intent = getIntent();
		homeEntity = (HomeEntity) intent.getSerializableExtra("homeEntity");
		// Channel entries whose channel type is not 6 look up their resource id by channel id;
		// everything else is routed by the "from" extra.
		if (homeEntity.getVc_flag().equals("c")&&homeEntity.getChannelType()!=6) {
			is_ChannelOrResource = "r";
			from = "other";
			Channelid = homeEntity.getI_id();
			resids = infoListService.getResidByChannelId(Channelid);
		} else{
			from = intent.getStringExtra("from");
			if (from != null&&from.equals("weibo")) {
				changelanmu.setVisibility(View.GONE);
				// The share button is shown only when sendweibo is 1; for restype 6 its visibility
				// is left as the layout sets it.
				int sendweibo = sharedPreferences.getInt("sendweibo", 0);
				if(homeEntity.getRestype()==6){
					weibotype = 3;
				}else{
					weibotype = sharedPreferences.getInt("weibotype", 1);
					if (sendweibo == 1) {
						wenzheng.setVisibility(View.VISIBLE);
					}else{
						wenzheng.setVisibility(View.GONE);
					}
				}
				resids = String.valueOf(homeEntity.getI_id());
				is_ChannelOrResource = "r";
			}else if(from != null&&"weiboChannel".equals(from)){
				Channelid = homeEntity.getI_id();
				resids = infoListService.getResidByChannelId(Channelid);
				weibotype = 3;
				is_ChannelOrResource = "r";
			}else{
				is_ChannelOrResource = "r";
				from = "other";
				resids = String.valueOf(homeEntity.getI_id());
				// INVISIBLE keeps the button's space in the layout, unlike GONE in the weibo
				// branch.
				changelanmu.setVisibility(View.INVISIBLE);
			}
		}

	}

	// 下拉刷新
	private void RefreshView() {
		// Resetting count makes the next "more" tap ask for page 2.
		count = 1;
		refresh = true;
		if (NetStateUtil.isNetworkAvailable(this)) {
			// Clearing more stops a pending load-more reply from being appended on top of the
			// refreshed list.
			more = false;
			infolistview.GoShuaXin();
			if (from.equals("weibo")) {
				weiboservice.new GetWeibo("", "", "", nowpage, 0, weibotype,
						resids).execute();
			} else if (from.equals("weiboChannel")) {
				weiboservice.new GetWeibo("", "", "", nowpage, 0, weibotype,
						resids).execute();
			} else if ("r".equals(is_ChannelOrResource)) {
				infoListService.new GetInfo(resids, "", "", key, topId, 0, count,
						"r").execute();
			} else if ("c".equals(is_ChannelOrResource)) {
				infoListService.new GetInfo(resids, "", "", key, topId, 0, count,
						"c").execute();
			}
		} else {
			// Offline, refresh is cleared again, so a late 456 message does not rebuild the list.
			refresh = false;
			Toast.makeText(this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			infolistview.onRefreshComplete();
		}
	}

	// 处理接收过来的参数
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// A column picked in ColumnChange replaces resids: channel picks use getVc_resids and
		// others use their id. Then the screen reloads as on first open.
		if (requestcode == 5) {
			if (data != null && "checkok".equals(data.getStringExtra("result"))) {
				backEntity = (HomeEntity) data.getSerializableExtra("homeentity");
				if (backEntity.getVc_flag().equals("c")) {
					resids = backEntity.getVc_resids();
					infotype = infoListService.getInfoType(resids);
				} else {
					resids = String.valueOf(backEntity.getI_id());
					infotype = infoListService.getInfoType(resids);
				}
				more = false;
				backflag = true;
				title.setText(backEntity.vc_name);
				ShowfirstView();
			}
		} else if (resultcode == 33) {
			if (data != null && "readok".equals(data.getStringExtra("result"))) {
				ArrayList<InfoEntity> backList = (ArrayList<InfoEntity>) data.getSerializableExtra("infolist");
				count = data.getIntExtra("count", count);
				position = data.getIntExtra("position", 0);
				infoArrayList.clear();
				infoArrayList.addAll(backList);
				infoadapter.notifyDataSetChanged();
			}
		}
	}
	// 重写onkeydown方法. 设置点击返回就返回上一个界面
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back marks the home screen for refresh and closes this one; every key path returns false
		// without calling super.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			Refresh.refreshHome=true;
			finish();
		}
		return false;
	}
}
