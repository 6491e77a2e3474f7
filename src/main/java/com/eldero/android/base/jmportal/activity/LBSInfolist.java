/*
 * Shows a refreshable list of info items for the HomeEntity passed in the intent, first from rows
 * InfoListService already holds and then from the network. onCreate wires the views and the
 * footer, reads the entity, builds the handler and the service, then shows the stored rows and
 * starts a fetch. GetInfo tasks answer through the handler, which uses the refresh and more flags
 * to pick ShowView (replace the list) or ShowmoreView (append a page). key and topId from the
 * first stored row go out with refresh requests, and count tracks how many pages have been asked
 * for. Tapping a row opens LBSContent, and its result can replace the list.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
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

import com.eldero.android.base.jmportal.adapter.LBSInfolistAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.dataparser.ParserInfoList;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.Refresh;

import java.util.ArrayList;

/**
 * 基于位置服务列表界面
 */
public class LBSInfolist extends BaseActivity {
	private Button backBtn;// 返回按钮
	private TextView title;// 标题
	private HomeEntity homeEntity;// 首页实体
	private InfoListService infoListService;// 获取数据的类
	private PushRefreshListView infolistview;// 可刷新的listview
	/**
	 * Public static, so it outlives this instance. It is set true before a first or pulled fetch
	 * so that the handler's 456 message replaces the list rather than appending to it.
	 */
	public static boolean refresh = false;// 即是否下拉，刷新
	/**
	 * Also static; it is copied from key each time rows are loaded from the service.
	 */
	public static String keyInDb;// 数据库中拿出来的数据的Key
	private Handler handler;
	/**
	 * True while a load-more request is in flight. It blocks repeat taps on the footer row and
	 * tells the handler to append.
	 */
	private boolean more;
	private View footView;
	private TextView moreTv;
	private ProgressBar morePro;
	private String resids;// 资源ID
	private String key;// key
	private String topId;// topId
	/**
	 * Page number passed to GetInfo, and to getInfoList when appending. It is reset to 1 on every
	 * refresh and raised by one for each load-more.
	 */
	private int count = 1;// 获取数据的组数
	private int nowpage = 1;// 数据库中最新数据的页数
	private LBSInfolistAdapter infoadapter;// infolistview的adapter
	private ArrayList<InfoEntity> infoArrayList;// infolist实体集合
	private ArrayList<InfoEntity> infomoreArrayList;// 更多的接口获取后的实体集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lbs_infolist);
		// The order matters: prepareParams must run before initView reads homeEntity for the
		// title, initView creates the infoListService that ShowfirstView calls, and preFootView
		// builds footView before ShowfirstView adds it.
		findViewById();
		preFootView();
		prepareParams();
		initView();
		ShowfirstView();
	}
	
	/**
	 * 初始化控件
	 */
	public void findViewById(){
		backBtn=(Button) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		infolistview=(PushRefreshListView) findViewById(R.id.lbs_infolist);
	}
	
	/**
	 * 初始化视图
	 */
	public void initView() {
		infolistview.setCacheColorHint(0);
		infoArrayList = new ArrayList<InfoEntity>();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// On 456 the rows are reread from the service. refresh is checked before more, and
				// each flag is cleared once handled so a later message is not applied twice.
				if (msg.what == 456) {
					if (refresh){
						infolistview.onRefreshComplete();
						ShowView();
						refresh = false;
					}else if (more) {
						ShowmoreView();
						more = false;
					}
				} else if (msg.what == 123) {
					if (refresh){
						infolistview.onRefreshComplete();
						refresh = false;
					}
				} else if (msg.what == 0) {
					// 如果无网络
					Toast.makeText(LBSInfolist.this,
							getString(R.string.bad_net_warning),
							Toast.LENGTH_SHORT).show();
					// Unlike 123, this message also closes the screen.
					finish();
				}
				super.handleMessage(msg);
			}
		};
		infoListService = new InfoListService(handler);
		if (homeEntity!=null) {
			title.setText(homeEntity.getVc_name());
		}
		backBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Refresh.refreshHome = true;
				finish();
			}
		});
		
		infolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions run one ahead of infoArrayList indices, so the row after the last item
				// is the footer. With 10 items, position 11 gives 11 - 1 == 10, which starts
				// load-more instead of opening content.
				if (infoArrayList.size() == position - 1) {
					if (more) {
						return;
					}
					moreTv.setVisibility(View.GONE);
					morePro.setVisibility(View.VISIBLE);
					clickMore();
				} else {
					// LBSContent receives the whole current list, the tapped index and the page
					// count. Request code 3 comes back through onActivityResult.
					Intent intent = new Intent();
					intent.putExtra("infolist", infoArrayList);
					intent.putExtra("positon", position-1);
					intent.putExtra("count", count);
					intent.putExtra("resids", resids);
					intent.putExtra("from", "other");
					intent.setClass(LBSInfolist.this, LBSContent.class);
					startActivityForResult(intent, 3);
				}

			}
		});
		
		infolistview.setonRefreshListener(onpullRefreshListener);
	}
	
	/**
	 * 刷新监听
	 */
	private PushRefreshListView.OnRefreshListener onpullRefreshListener = new PushRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			RefreshView();
		}
	};
	
	/**
	 * 获取专题实体
	 */
	private void prepareParams() {
		// Requires the "homeEntity" extra, since getI_id is called on it at once. Its id becomes
		// resids, which is sent with every query.
		homeEntity = (HomeEntity) getIntent().getSerializableExtra("homeEntity");
		resids=String.valueOf(homeEntity.getI_id());
	}
	
	/**
	 * 第一次加载，先加载数据库
	 */
	private void ShowfirstView() {
		// Stored rows are shown at once from page nowpage (1). The first row's key and topId are
		// what the network request sends, or empty strings when nothing is stored.
		count = 1;
		infoArrayList = infoListService.getInfoList(resids, 0, nowpage, "r");
		if (infoArrayList.size() > 0) {
			key = infoArrayList.get(0).getKey();
			keyInDb=key;
			topId = infoArrayList.get(0).getTopId();
		} else {
			key = "";
			topId = "";
		}
		infoadapter = new LBSInfolistAdapter(infoArrayList, LBSInfolist.this);
		// Adding the footer before setAdapter and removing it afterwards lets it be added again
		// later: before KitKat, ListView rejects addFooterView after setAdapter unless a footer
		// was present when the adapter was set.
		infolistview.addFooterView(footView);
		infolistview.setAdapter(infoadapter);
		infolistview.removeFooterView(footView);
		// The footer appears only when the parser flags a further page and there is at least one
		// row.
		if (ParserInfoList.isNext && (infoArrayList.size() > 0)) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
		}
		infolistview.GoShuaXin();

		// Offline, the stored rows stay on screen and the pull indicator is stopped. Online, the
		// handler replaces them later.
		if (!NetStateUtil.isNetworkAvailable(LBSInfolist.this)) {
			Toast.makeText(LBSInfolist.this,
					getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			infolistview.onRefreshComplete();

		} else {
			infoListService.new GetInfo(resids, "", "",
					key,topId, 1, count, "r").execute();
		}
		// The handler runs on the main thread, so the reply cannot be handled before this line
		// sets the flag.
		refresh = true;
	}
	
	/**
	 * 刷新得到的数据设置，将数据添加到infoArrayList中
	 */
	private void ShowView() {
		// A refresh replaces the list: rows are reread from the service at page nowpage, and the
		// first row's key and topId are kept for the next pull.
		infoArrayList.clear();
		infomoreArrayList = infoListService.getInfoList(resids, 0, nowpage, "r");
		if (infomoreArrayList.size() > 0) {
			key = infomoreArrayList.get(0).getKey();
			keyInDb=key;
			topId=infomoreArrayList.get(0).getTopId();
		} else {
			key = "";
			topId = "";
		}
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		// The footer is removed and added back only if another page exists, so it never appears
		// twice.
		infolistview.removeFooterView(footView);

		if (ParserInfoList.isNext && (infoArrayList.size() > 0)) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
		}
	}
	
	/**
	 * 更多的视图设置
	 */
	private void ShowmoreView() {
		// Reads back page count, the page clickMore just requested, and appends it. After one
		// load-more count is 2, so page 2 follows page 1's rows.
		infomoreArrayList = infoListService.getInfoList(resids, 0, count, "r");
		if (infomoreArrayList.size() > 0) {
			key = infomoreArrayList.get(0).getKey();
			keyInDb=key;
			topId=infomoreArrayList.get(0).getTopId();
		} else {
			key = "";
			topId = "";
		}
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		infolistview.removeFooterView(footView);

		if (ParserInfoList.isNext && (infoArrayList.size() > 0)) {
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
			infolistview.addFooterView(footView);
			// Turns back on the taps that clickMore turned off while the request ran.
			footView.setClickable(true);
		
		} else {
			infolistview.removeFooterView(footView);
		}
	}
	
	/**
	 * 加载更多按钮
	 */
	private void preFootView() {
		footView = LayoutInflater.from(LBSInfolist.this).inflate(R.layout.footview,null);
		morePro = (ProgressBar) footView.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		// Click listener on the footer view itself; item clicks at the footer position go through
		// onItemClick, which also checks more.
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}
	
	/**
	 * Asks for the page after the last shown row, sending its order id, key and topId. count is
	 * raised first so ShowmoreView reads the same page number back. It needs at least one row, and
	 * the footer is only added when the list is non-empty.
	 */
	private void clickMore() {
		if (NetStateUtil.isNetworkAvailable(LBSInfolist.this)) {
			more = true;
			count++;
			footView.setClickable(false);
			int listSize = infoArrayList.size();
			infoListService.new GetInfo(resids,"",String.valueOf(infoArrayList.get(listSize - 1).getOrderid()),
				    infoArrayList.get(listSize - 1).getKey(),infoArrayList.get(listSize - 1).getTopId(),1, count, "r").execute();
		} else {
			// Offline, the footer is removed, so no more pages can be asked for until a later
			// reload adds it again.
			Toast.makeText(LBSInfolist.this,
					getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			infolistview.removeFooterView(footView);
		}
	}
	
	/**
	 * Runs on pull: paging restarts at 1, and the key and topId from the last load are sent again.
	 */
	private void RefreshView() {
		count = 1;
		refresh = true;
		
		if (NetStateUtil.isNetworkAvailable(LBSInfolist.this)) {
			more = false;
			infolistview.GoShuaXin();
			infoListService.new GetInfo(resids,"","",
				     key,topId,1, count, "r").execute();
		} else {
			// Cleared again so that a later message is not taken as a refresh.
			refresh = false;
			Toast.makeText(LBSInfolist.this, getString(R.string.bad_net_warning),
					Toast.LENGTH_SHORT).show();
			infolistview.onRefreshComplete();
		}
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a "readok" result replaces the list with the one sent back and restores count and
		// the scroll position. Any other result, or a null intent, leaves the list as it is.
		if (data != null) {
			String result = data.getStringExtra("result");

			if ("readok".equals(result)) {
				ArrayList<InfoEntity> backInfoArrayList = (ArrayList<InfoEntity>) data.getSerializableExtra("infolist");
				count = data.getIntExtra("count", count);
				int position = data.getIntExtra("position", 0);

				infoArrayList.clear();
				infoArrayList.addAll(backInfoArrayList);
				infoadapter.notifyDataSetChanged();
				infolistview.setSelection(position);
			}
		}
	}
	
	/**
	 * 重写后退键，回到主页去
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also sets Refresh.refreshHome before closing. The method returns false for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Refresh.refreshHome = true;
			finish();
		}
		return false;
	}


}
