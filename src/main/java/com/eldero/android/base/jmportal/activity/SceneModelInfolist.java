/*
 * Shows the info list of one column passed in through the "resEntity" intent extra, in a
 * pull-to-refresh list with a tappable "more" footer. onCreate binds the views, then initView
 * reads the intent and builds the footer and the handler, and ShowfirstView fills the list from
 * InfoListService.getInfoList and starts a GetInfo1 request. Pull-to-refresh and load-more both
 * start GetInfo1 after setting the refresh or more flag. When the handler gets message 456, it
 * re-reads the list through ShowView or appends the next page through ShowmoreView. Tapping a row
 * opens a detail screen with the whole list, and its result can replace the list and the scroll
 * position.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.InfolistAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.dataparser.ParserSceneModelInfoList;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

public class SceneModelInfolist extends BaseActivity{

	private PushRefreshListView infolistview;
	private InfolistAdapter infoadapter;
	private InfoListService infoListService;
	private ArrayList<InfoEntity> infoArrayList;
	private ArrayList<InfoEntity> infomoreArrayList;
	private Handler handler;
	/**
	 * Page number for load-more: it starts at 1, goes up by one on each clickMore, is reset to 1
	 * on refresh, and is passed to the detail screen and read back from its result.
	 */
	private int count=1;
	/**
	 * Page read by ShowfirstView and ShowView; nothing here changes it, so it stays 1.
	 */
	private int nowpage=1;
	private View footView;
	private Button back;
	private String resids;//栏目ID
	private TextView title,moreTv;
	private String infotype;
	/**
	 * Set before a GetInfo1 request so the handler knows whether message 456 ends a refresh or a
	 * load-more; each flag is cleared once handled.
	 */
	private boolean refresh,more;
	
	/**
	 * First visible row, saved in onPause or taken from a detail screen's result, and reapplied in
	 * onResume.
	 */
	private int position; //当前第几条
	private ResourceEntity resEntity;
	private ProgressBar morePro;
	/**
	 * key and topId come from the first list item when more pages exist, are empty otherwise, and
	 * are sent with the next refresh request.
	 */
	private String key;
	private String topId;
	private String infoType;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenemodelinfolist);
		// Order matters: initView uses the views found here, and ShowfirstView needs the footer,
		// handler and service that initView creates.
		findViewById();
		initView();
		ShowfirstView();
	}
	public void findViewById(){
		back = (Button) findViewById(R.id.back);
		infolistview = (PushRefreshListView) findViewById(R.id.infolist);
		title=(TextView)findViewById(R.id.title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		infolistview.setSelection(position);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		position = infolistview.getFirstVisiblePosition();
	}
	public void initView(){
		preFootView();//初始化底部view
		prepareParams();
		// 0 gives a transparent cache color hint, so the list background is not painted over while
		// scrolling.
		infolistview.setCacheColorHint(0);
		infoArrayList = new ArrayList<InfoEntity>();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				//加载更多 下拉刷新操作完成的回复
				if (msg.what==456) {
					// Both flags are checked on the same message; the refresh branch re-reads page
					// nowpage, and the more branch appends page count.
					if (refresh) {
						infolistview.onRefreshComplete();
						ShowView();
						refresh=false;
				} 
					if (more) {
						ShowmoreView();
						more=false;
					}
				
				}
				super.handleMessage(msg);
			}
		};
		// Titles longer than 12 characters are cut, so a 15-character name shows only its first
		// 12.
		String titleStr = resEntity.getVc_resname();
		if(titleStr.length()>12){
			titleStr = titleStr.substring(0, 12);
		}
		title.setText(titleStr);	
		// The service is built with the handler above, so it must be created after it.
		infoListService = new InfoListService(handler);
		/*************设置监听********************/
		back.setOnClickListener(new JmportalOnClickListener("backfinsh", this,null));
		infolistview.setOnItemClickListener(infolistitemcClickListener);
		infolistview.setonRefreshListener(onpullRefreshListener);
	}
	/**
	 * 刚进来显示
	 */
	private void ShowfirstView(){
		count = 1;
		infoArrayList = infoListService.getInfoList(resids, 0, nowpage,"r");
		infoadapter = new InfolistAdapter(this,  infoArrayList,infotype);
		// The footer is added before setAdapter and removed right after it; on older Android
		// versions, a footer can only be added later if one was present when the adapter was set.
		infolistview.addFooterView(footView);
		infolistview.setAdapter(infoadapter);
		infolistview.removeFooterView(footView);
		// More pages exist only when the list is non-empty and the parser's static isNext flag is
		// set; then the footer is shown in its "more" state, and the first item's key and topId
		// are kept for the next request.
		if (infoArrayList.size() > 0&&ParserSceneModelInfoList.isNext) {
			key = infoArrayList.get(0).getKey();
			Infolist.keyInDb = key;
			topId = infoArrayList.get(0).getTopId();
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
		} else {
			key = "";
			topId = "";
			infolistview.removeFooterView(footView);
		}
		infolistview.GoShuaXin();
		// Without network the pull header is closed at once and a warning is shown, but refresh is
		// still set and the request still starts.
		if (!NetStateUtil.isNetworkAvailable(this)){
			infolistview.onRefreshComplete();
			Toast.makeText(this, this.getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show(); // 无网
		}
		refresh = true;
		infoListService.new GetInfo1(resids,"" ,"" , key, topId,0,count,"r").execute();
	}
	/**
	 * 下拉刷新显示
	 */
	private void ShowView() {
		// Clears and refills the same list object the adapter holds, so notifyDataSetChanged is
		// enough to redraw.
		infoArrayList.clear();
		infomoreArrayList = infoListService.getInfoList(resids, 0, nowpage,"r");
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		// The footer is removed first so it is never added twice; the check below adds it back
		// when needed.
		infolistview.removeFooterView(footView);
		int listSize = infoArrayList.size();
		if (listSize > 0&&ParserSceneModelInfoList.isNext) {
			key = infoArrayList.get(0).getKey();
			topId = infoArrayList.get(0).getTopId();
			Infolist.keyInDb = key;
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
		} else {
			key = "";
			topId = "";
			infolistview.removeFooterView(footView);
		}
	}
	/**
	 * 加载更多显示
	 */
	private void ShowmoreView(){
		infomoreArrayList = infoListService.getInfoList(resids, 0, count,"r");
		int listSize = infomoreArrayList.size();
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		infolistview.removeFooterView(footView);
		// Unlike the other two methods, this test uses the size of the newly read page, not the
		// whole list, so an empty next page hides the footer even when older items remain; the key
		// still comes from the list's first item.
		if (listSize > 0&&ParserSceneModelInfoList.isNext) {
			key = infoArrayList.get(0).getKey();
			topId = infoArrayList.get(0).getTopId();
			Infolist.keyInDb = key;
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
			footView.setClickable(true);
		} else {
			key = "";
			topId = "";
			infolistview.removeFooterView(footView);
		}
	}
	
	/**
	 * Inflates the footer row; a click swaps its text for the progress bar and loads the next
	 * page.
	 */
	private void preFootView(){
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar) footView
				.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);

		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}

	/**
	 * Asks for page count+1 after the last shown item, passing that item's orderid, key and topId;
	 * it reads the last item, so the list must not be empty.
	 */
	private void clickMore() {
		more = true;
		count += 1;
		infoListService.new GetInfo1(resids,"", infoArrayList.get(infoArrayList.size() - 1).getOrderid(), infoArrayList.get(infoArrayList.size() - 1).getKey(),
				infoArrayList.get(infoArrayList.size() - 1).getTopId(),0,count,"r").execute();
	}
	/**
	 * Reads the column from the intent: resids is its id as text, infoType is the string form of
	 * getInfotype, and infotype is the content type given to the adapter.
	 */
	private void prepareParams() {
		Intent intent = getIntent();
		resEntity = (ResourceEntity) intent.getSerializableExtra("resEntity");
		resids = String.valueOf(resEntity.getI_id());
		infoType = String.valueOf(resEntity.getInfotype());
		infotype = resEntity.getVc_contenttype();
	}
	/***************************************** 监听区域 **************************************************************/
	/**
	 * 各条信息点击监听事件
	 */
	private AdapterView.OnItemClickListener infolistitemcClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the list header, so item i sits at position i+1 and the footer comes
			// right after the last item. With 10 items the footer is position 11, and 11-1 equals
			// the size, so it loads more instead of opening a detail. Lists of one item never take
			// this branch.
			if (infoArrayList.size() > 1
					&& infoArrayList.size() == position - 1) {
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			} else {
				// Type "101" opens a web view at the item's title URL, and any other type opens
				// SceneModelContent; both get the full list, the item index, the page count and
				// the column id, with request code 3.
				if ("101".equals(resEntity.getInfotype())) {
					Intent intent = new Intent();
					intent.putExtra("infolist", infoArrayList);
					intent.putExtra("infoType", infoType);
					intent.putExtra("position", position - 1);
					intent.putExtra("count", count);
					intent.putExtra("resids", resids);
					intent.putExtra("url", infoArrayList.get(position - 1).getVc_infotitleurl());
					intent.setClass(SceneModelInfolist.this, WebViewHuDong.class);
					startActivityForResult(intent, 3);// 当有返回值的时候进入下一级
				} else {
					Intent intent = new Intent();
					intent.putExtra("infolist", infoArrayList);
					intent.putExtra("infoType", infoType);
					intent.putExtra("position", position - 1);
					intent.putExtra("count", count);
					intent.putExtra("resids", resids);
					intent.setClass(SceneModelInfolist.this, SceneModelContent.class);
					startActivityForResult(intent, 3);// 当有返回值的时候进入下一级
				}
			}
		}
	};
	/**
	 * 下拉刷新监听
	 */
	private PushRefreshListView.OnRefreshListener onpullRefreshListener = new PushRefreshListView.OnRefreshListener() {
	//下拉刷新
		@Override
		public void onRefresh() {
			RefreshView();
		}
	};
	
	
	private void RefreshView(){
		// A refresh restarts paging at page 1 and sends the current key and topId.
		count = 1;
		if (NetStateUtil.isNetworkAvailable(this)) {// 有网络
			refresh = true;
			more = false;
			infolistview.GoShuaXin();
			infoListService.new GetInfo1(resids,"" ,"" , key, topId,0,count,"r").execute();
		} else {// 无网络
			// Without network the pull is ended at once so the header does not stay open.
			refresh = false;
			Toast.makeText(this, this.getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			infolistview.onRefreshComplete();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 33 brings back a list, a page count and a position, which replace the local
		// state. Later load-more requests then continue from that count, and onResume, which runs
		// after this callback, scrolls to that position.
		if (resultCode == 33) {
			if (data != null) {
				ArrayList<InfoEntity> backList = (ArrayList<InfoEntity>) data.getSerializableExtra("infolist");
				count = data.getIntExtra("count", count);
				position = data.getIntExtra("position", 0);
				infoArrayList.clear();
				infoArrayList.addAll(backList);
				infoadapter.notifyDataSetChanged();
				if(!ParserSceneModelInfoList.isNext){
					infolistview.removeFooterView(footView);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
