/*
 * Shows a list of offline news items for one category and pages through it. Intent extras set the
 * mode and resource id, and the first page is read through OffLineInfoListService. Background
 * GetInfo tasks post to the handler, whose message 456 reloads or appends rows depending on the
 * refresh and more flags. Several public static fields expose the current list, key and mode to
 * other classes. List scroll position and page count are kept across the detail screen through
 * onPause, onActivityResult and onResume.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.OffLineInfolistItemAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.OffLineInfoListService;
import com.eldero.model.entity.OffLineHomeEntity;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.model.entity.OfflineSelectEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

/**
 * 离线资讯列表页面
 */
public class OffLineInfolist extends Activity {
	private TextView title;
	private Handler handler;
	private ProgressBar morePro;
	private TextView moreTv;
	/**
	 * Holds "r" or "c" and selects which query form and paging cursor every load uses. Any other
	 * value leaves the lists unloaded.
	 */
	public static String is_ChannelOrResource;// 频道或资源中判断
	public static String keyInDb;// 当前key值
	private ListView infolistview;
	private OffLineInfoListService infoListService;
	/**
	 * Static and replaced on each first load, so other classes reading it see the list the adapter
	 * currently shows.
	 */
	public static ArrayList<OffLineInfoEntity> infoArrayList;
	private ArrayList<OffLineInfoEntity> infomoreArrayList;
	private String key;
	private String topId;
	public static int resType;
	private boolean more;
	private boolean HaveFoot;
	private String onlyT = "0";

	private String from;
	private OffLineInfolistItemAdapter infoadapter;
	/**
	 * Set at the end of ShowfirstView. The next 456 message then triggers one full reload in
	 * ShowView and clears it.
	 */
	public static boolean refresh;
	private String resids;

	private int weibotype;
	private OffLineHomeEntity homeEntity;
	public static boolean isclick_more = true;
	private ArrayList<OffLineHomeEntity> radiosCount;
	private Button back;
	private Button changelanmu;
	private OffLineHomeEntity backEntity;
	private String onlytitle;
	private int Channelid;
	private int radiobtnPosition = 0;

	private OfflineSelectEntity offlineSelectEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infolist);
		findViewById();
		initView();
		ShowfirstView();
	}

	@Override
	protected void onResume()
	{
		// Restores the row saved in onPause. After a return from the detail screen,
		// onActivityResult runs before this and may have replaced position.
		super.onResume();
		// 恢复 listview的位置
		infolistview.setSelection(position);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 记录 listview的位置
		position = infolistview.getFirstVisiblePosition();
	}

	public void findViewById()
	{
		back = (Button) findViewById(R.id.back);
		changelanmu = (Button) findViewById(R.id.changelanmu);
		infolistview = (ListView) findViewById(R.id.infolist);
		title = (TextView) findViewById(R.id.title);
	}
	
	private AdapterView.OnItemClickListener infolistitemcClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id)
		{
			// A position one past the last entry is the load-more row. For example, with 10 items,
			// position 11 pages on, while positions 1 to 10 open item position minus 1.
			if (infoArrayList.size() == (position - 1))
			{
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			} else
			{
				// 进入相应的资讯详情
				Intent intent = new Intent();
				// 携带参数
				intent.putExtra("positon", position - 1);
				// Passes the current page count so the detail screen can hand it back with result
				// code 33.
				intent.putExtra("count", count);
				intent.putExtra("weibotype", weibotype);
				intent.putExtra("resids", resids);

				if(homeEntity!= null){
					resType = homeEntity.getRestype();
				}
				intent.putExtra("from","offdownload");
				intent.setClass(OffLineInfolist.this, OfflineContent.class);
				startActivityForResult(intent,3);
			}
			change=false;
		}
	};

	public void initView()
	{
		infolistview.setCacheColorHint(0);
		infoArrayList = new ArrayList<OffLineInfoEntity>();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// For 456, the footer flag comes from the service's static isNext, except in weibo
				// mode. A pending refresh redraws the whole list, and a pending more appends the
				// next page. Both can run for one message.
				if (msg.what == 456)
				{
					if (from == null || !from.equals("weibo")){
						HaveFoot = OffLineInfoListService.isNext;
					}
					if (refresh == true)
					{
						if(change){
							HaveFoot = true;
						}

						ShowView();
						refresh = false;
					}
					if (more)
					{
						ShowmoreView();
						more = false;
					}

				} else if (msg.what == 123)
				{
					// Only clears a pending refresh, so the next 456 message redraws nothing until
					// ShowfirstView runs again.
					if (refresh == true)
					{
						refresh = false;
					}
				} else if (msg.what == 0)
				{// 网络不好
					if(!"offdownload".equals(from)){
						Toast.makeText(OffLineInfolist.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
					}
				}

				super.handleMessage(msg);
			}
		};

		// The service is given this handler so its background tasks can report back here.
		infoListService = new OffLineInfoListService(handler);

		// Must run before ShowfirstView because it sets from, resids and the mode that the first
		// load reads.
		prepareParams();
		preFootView();
		if(homeEntity!=null){
			title.setText(homeEntity.getVc_name());
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		infolistview.setOnItemClickListener(infolistitemcClickListener);

		Bundle bundleSpecial = new Bundle();
		bundleSpecial.putInt("weibotype", weibotype);
		SharedPreferences shareWeibo = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		String pwdname = shareWeibo.getString("weiboname", "");
		bundleSpecial.putString("weiboname", pwdname);
	}

	private int count = 1;
	private int nowpage = 1;// 第一页

	private boolean change = false;
	// 第一次访问
	private void ShowfirstView()
	{
		// Resets paging so a category change from onActivityResult starts again at page 1.
		count = 1;
		if("offdownload".equals(from)){
			infolistview.setVisibility(View.VISIBLE);
		}

		if ("r".equals(is_ChannelOrResource))
		{
			infoArrayList = infoListService.getInfoList(resids, 0, nowpage, "r", from);
		} else if ("c".equals(is_ChannelOrResource))
		{
			infoArrayList = infoListService.getInfoList(resids, 0, nowpage, "c", "");
		}

		// For "r" the paging key and topId come from the first stored item. A non-empty "c" list
		// keeps the previous key and topId, and every other case blanks them.
		if (infoArrayList.size() > 0 && "r".equals(is_ChannelOrResource))
		{
			key = infoArrayList.get(0).getKey();
			keyInDb = key;
			topId = infoArrayList.get(0).getTopId();
		} else if (infoArrayList.size() <= 0 || !"c".equals(is_ChannelOrResource))
		{
			key = "";
			topId = "";
		}
		if(homeEntity!=null){
			onlytitle = homeEntity.getOnlyTitle();
			// Title-only rows are used when the entity flag is "1" or its name matches this
			// literal.
			if(("1".equals(onlytitle)) || "友情提醒".equals(homeEntity.getVc_name())){
				onlyT="1";
			}else{
				onlyT="0";
			}
		}
		infoadapter = new OffLineInfolistItemAdapter(infoArrayList,
				OffLineInfolist.this, from, weibotype,onlyT);

		infolistview.setAdapter(infoadapter);

		if (HaveFoot && infoArrayList.size() > 0)
		{
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
		}

		if (!NetStateUtil.isNetworkAvailable(OffLineInfolist.this))
		{
			if(!"offdownload".equals(from)){
				Toast.makeText(OffLineInfolist.this, getString(R.string.bad_net_warning),Toast.LENGTH_SHORT).show();
			}
		} else
		{
			if (from.equals("weibo") || from.equals("weiboChannel"))
			{
			} else
			{
				// Offdownload mode always sets "r", so in that mode no network request starts
				// here. The list comes only from local storage.
				if ("r".equals(is_ChannelOrResource)&&!"offdownload".equals(from))
				{
					infoListService.new GetInfo(resids, "", "", key, topId, 0,
							count, "r").execute();
				} else if ("c".equals(is_ChannelOrResource))
				{
					infoListService.new GetInfo(resids, "", "", key, topId, 0,
							count, "c").execute();
				}
			}
		}
		refresh = true;
	}

	private void ShowView()
	{
		// Clears in place rather than replacing the list, so the adapter keeps the same object it
		// was built with.
		infoArrayList.clear();
		if ("r".equals(is_ChannelOrResource))
		{
			infomoreArrayList = infoListService.getInfoList(resids, 0,
					nowpage, "r", from);
		} else if ("c".equals(is_ChannelOrResource))
		{
			infomoreArrayList = infoListService.getInfoList(resids, 0,
					nowpage, "c", "");
		}
		if (infomoreArrayList.size() > 0 && "r".equals(is_ChannelOrResource))
		{
			key = infomoreArrayList.get(0).getKey();
			keyInDb = key;
			topId = infomoreArrayList.get(0).getTopId();
		}
		else
		{
			key = "";
			topId = "";
		}

		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();
		if (HaveFoot && infomoreArrayList.size() > 0)
		{
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
		}

		NetStateUtil.isNetworkAvailable(OffLineInfolist.this);
		// When storage returns nothing, a fetch is started with blank key and topId. That
		// request's 456 message appends rows only if more is set by then.
		if (infoArrayList.size() <= 0)
		{ // 资讯列表为空
			if (from.equals("weibo") || from.equals("weiboChannel"))
			{
			} else
			{
				if ("r".equals(is_ChannelOrResource))
				{
					infoListService.new GetInfo(resids, "", "", "", "", 0,
							count, "r").execute();
				} else if ("c".equals(is_ChannelOrResource))
				{
					infoListService.new GetInfo(resids, "", "", "", "", 0,
							count, "c").execute();
				}
			}
		}
	}

	private void ShowmoreView()
	{
		// Reads page count, which clickMore already incremented, and appends it to the current
		// rows.
		if ("r".equals(is_ChannelOrResource))
		{
			infomoreArrayList = infoListService.getInfoList(resids, 0, count,
					"r", from);
		} else if ("c".equals(is_ChannelOrResource))
		{
			infomoreArrayList = infoListService.getInfoList(resids, 0, count,
					"c", "");
		}
		if (infomoreArrayList.size() > 0 && "r".equals(is_ChannelOrResource))
		{
			key = infomoreArrayList.get(0).getKey();
			keyInDb = key;
			topId = infomoreArrayList.get(0).getTopId();
		}
		else
		{
			key = "";
			topId = "";
		}
		infoArrayList.addAll(infomoreArrayList);
		infoadapter.notifyDataSetChanged();

		if (HaveFoot && infomoreArrayList.size() > 0)
		{
			moreTv.setVisibility(View.VISIBLE);
			morePro.setVisibility(View.GONE);
		}
	}

	private void preFootView() {
	}
	private void clickMore()
	{
		if (NetStateUtil.isNetworkAvailable(OffLineInfolist.this))
		{
			more = true;
			// Increments before the request so the task and the later ShowmoreView read the same
			// page number. For example, page 1 becomes 2.
			count = count + 1;
			int listSize = infoArrayList.size();
			if (from.equals("weibo") || from.equals("weiboChannel"))
			{

			} else
			{
				if ("r".equals(is_ChannelOrResource))
				{
					// Resource paging continues from the last row's order id, key and topId.
					// Channel paging uses the last row's info time.
					infoListService.new GetInfo(resids, "", String
							.valueOf(infoArrayList.get(listSize - 1).getOrderid()),
							infoArrayList.get(listSize - 1).getKey(), infoArrayList
									.get(listSize - 1).getTopId(), 0, count, "r")
							.execute();
				} else if ("c".equals(is_ChannelOrResource))
				{
					infoListService.new GetInfo(resids, "", String
							.valueOf(infoArrayList.get(listSize - 1).getVc_infotime()),
							"", "", 0, count, "c").execute();
				}
			}
		}
	}
	private void prepareParams()
	{
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// In offdownload mode the category comes from the serialized selection entity. That mode
		// also starts with more set to true.
		if("offdownload".equals(from)){
			offlineSelectEntity = (OfflineSelectEntity)intent.getSerializableExtra("offlineSelectEntity");
			title.setText(offlineSelectEntity.getCateName());
			is_ChannelOrResource = "r";
			more = true;
			resids = offlineSelectEntity.getCateId();
			changelanmu.setVisibility(View.INVISIBLE);
		}
	}

	private int position;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 5 switches category. A "c" entity uses its resource id list, and any other flag
		// uses its numeric id. The list is then reloaded from page 1 with appending turned off.
		if(requestCode ==5){
			if (data != null) {
				String result = data.getStringExtra("result");
				if ("checkok".equals(result)) {
						backEntity = (OffLineHomeEntity)data.getSerializableExtra("homeentity");
						if(backEntity.getVc_flag().equals("c")){
							resids=backEntity.getVc_resids();
						}else {
							resids=String.valueOf(backEntity.getI_id());
						}
						more = false;
						title.setText(backEntity.vc_name);
						ShowfirstView();
				}
			}
		}else if (resultCode==33) {
			if (data != null) {
				String result = data.getStringExtra("result");
				if("readok".equals(result)){
					count=data.getIntExtra("count", count);
					position =data.getIntExtra("position", 0);
					infoadapter.notifyDataSetChanged();
				}
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Returning false lets other keys fall through
		// unhandled.
		if(keyCode == 4){
			finish();
		}
		return false;
	}
}
