/*
 * Loads pages of file entries from HuDongPlatformService, appends them to fileListall and shows
 * them through HuDongPlatformFileListAdapter. The order in onCreate matters: findViewById raises
 * the loading overlay, preparparm reads the credentials and builds the reply handler, preFootView
 * inflates the "more" footer, and initView gives the handler to the service and asks for page 1.
 * Each reply reaches the handler, which decides whether the footer stays and then appends the page
 * through showList. Tapping the footer fetches the next page. A search result clears everything
 * and restarts at page 1, and tapping a row opens LeaderMailboxContent with the whole accumulated
 * list.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.HuDongPlatformFileListAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HuDongPlatformFileEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

public class LeaderMailboxList extends BaseActivity {
	private Handler handler;
	private HuDongPlatformService huDongPlatformService;
	
	private Button back;
	private Button search;
	private ListView leadermailbox_infolist;
	private ArrayList<HuDongPlatformFileEntity> fileList;
	/**
	 * Read from the "user" preferences, not from the "logid" extra the login screen sends.
	 */
	private String logid;
	private String logpwd;
	private String transactid;
	private String sysid;
	/**
	 * Set to arg1 of the latest reply; only 222 and 223 are handled, and both are handled the same
	 * way.
	 */
	private int flagWho;//列表数据来源标志
	private int pagenum = 1;//列表显示页数
	private String keyword;
	private HuDongPlatformFileListAdapter fileListAdapter;
	/**
	 * Every page loaded so far, in order; the adapter wraps this same list, so after the first
	 * page appending plus notifyDataSetChanged is enough.
	 */
	private ArrayList<HuDongPlatformFileEntity> fileListall = new ArrayList<HuDongPlatformFileEntity>();
	private String fromWhere;
	private View footView;
	/**
	 * Page number of the latest request: clickMore raises it and a search resets it to 1.
	 */
	private int nowpage = 1;//当前页数
	private TextView moreTv;
	private ProgressBar morePro;	
	private RelativeLayout relativeback;
    private ProgressBar progress;
	
    /**
     * Saved from the scroll position in onPause and restored in onResume; a 333 result from
     * LeaderMailboxContent overwrites it with the viewed entry's index.
     */
    private int position;//列表定位位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailboxlist);
		
		LeaderMailbox.isclick = true;
		findViewById();
		preparparm();
		preFootView();
		// Must come last, since it passes the handler built in preparparm to the service, and
		// replies use footView from preFootView.
		initView();
	}

	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		search = (Button) findViewById(R.id.search);
		leadermailbox_infolist = (ListView) findViewById(R.id.leadermailbox_infolist);
		relativeback = (RelativeLayout)findViewById(R.id.content_proRelLayout);
		progress = (ProgressBar)findViewById(R.id.content_progressbarloading);
		
		leadermailbox_infolist.setVisibility(View.GONE);
		relativeback.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
	}
	
	private void preparparm(){
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		Intent intent = getIntent();
		fromWhere = intent.getStringExtra("from");
		logid = sp.getString("loginId", "");
		logpwd = intent.getStringExtra("logpwd");
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Every reply, whether a later page or a search, hides the overlay and shows the
				// list.
				relativeback.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				leadermailbox_infolist.setVisibility(View.VISIBLE);
				flagWho = msg.arg1;
				if(flagWho == 222){
					// fileList is replaced only for 222 or 223; any other arg1 leaves the previous
					// page in place, and showList then appends nothing.
					fileList = (ArrayList<HuDongPlatformFileEntity>) msg.obj;
				}else if(flagWho == 223){
					fileList = (ArrayList<HuDongPlatformFileEntity>) msg.obj;
				}
				
				// A page of exactly 15 entries means more may follow, so the footer is kept; any
				// other size, say 7, is treated as the last page and the footer is removed.
				if(fileList.size() != 15){
					leadermailbox_infolist.removeFooterView(footView);
				}else{
					moreTv.setVisibility(View.VISIBLE);
					morePro.setVisibility(View.GONE);
					// Removing before adding keeps the footer from being attached twice when
					// several pages in a row are full.
					leadermailbox_infolist.removeFooterView(footView);
					leadermailbox_infolist.addFooterView(footView);
				}
				showList(flagWho);
			}
		};
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When offline no screen is opened; only a toast is shown.
			if(!NetStateUtil.isNetworkAvailable(LeaderMailboxList.this)){
				Toast.makeText(LeaderMailboxList.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(LeaderMailboxList.this, LeaderMailboxContent.class);
				// No "from" extra is set, so LeaderMailboxContent takes its non-"chaxun" branch
				// and fetches the entry by fileList and position.
				intent.putExtra("flagWho", 222);
				intent.putExtra("fileList", fileListall);
				intent.putExtra("position", position);
				startActivityForResult(intent, 222);
			}
		}
	};

	/**
	 * When fileListall holds 15 entries or fewer (a first page, or the first page after a search)
	 * a new adapter is set; above that the existing one is notified. Example: page 1 brings 15, so
	 * a new adapter; page 2 brings 15, so 30 > 15 and it is notified.
	 */
	private void showList(int flagWho){
		if(flagWho == 222){
			fileListall.addAll(fileList);
			// Reached when even after appending nothing is loaded, such as an empty first page.
			if(fileListall.size() == 0){
				Toast.makeText(this, "办件列表为空！", Toast.LENGTH_SHORT).show();
			}
			if(fileListall.size() > 15){
				fileListAdapter.notifyDataSetChanged();
			}else{
				fileListAdapter = new HuDongPlatformFileListAdapter(LeaderMailboxList.this, fileListall);
				leadermailbox_infolist.setAdapter(fileListAdapter);
			}
		}else if(flagWho == 223){
			fileListall.addAll(fileList);
			if(fileListall.size() == 0){
				Toast.makeText(this, "办件列表为空！", Toast.LENGTH_SHORT).show();
			}
			if(fileListall.size() > 15){
				fileListAdapter.notifyDataSetChanged();
			}else{
				fileListAdapter = new HuDongPlatformFileListAdapter(LeaderMailboxList.this, fileListall);
				leadermailbox_infolist.setAdapter(fileListAdapter);
			}
		}
	}
	
	private void initView(){
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LeaderMailboxList.this, LeaderMailboxlistSearch.class);
				startActivityForResult(intent,1);
			}
		});
		
		leadermailbox_infolist.setOnItemClickListener(listener);
		huDongPlatformService = new HuDongPlatformService(this, handler);
		Bundle bundle = new Bundle();
		bundle.putString("sysid", "1");
		bundle.putString("pagenum", String.valueOf(nowpage));
		bundle.putString("num", "");
		bundle.putString("logid", logid);
		bundle.putString("pwd", logpwd);
		bundle.putString("from", fromWhere);
		// keyword stays null until a search returns one.
		bundle.putString("keyword", keyword);
		huDongPlatformService.getFileList(bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 35 is handled as a new search: data must carry a "keyword" extra, the
		// overlay comes back and page 1 is requested with that keyword.
		if(resultCode == 35){
			leadermailbox_infolist.setVisibility(View.GONE);//重置
			relativeback.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			keyword = data.getStringExtra("keyword");
			// Clearing the list and resetting nowpage makes the next reply take the 15-or-fewer
			// branch in showList, which builds a fresh adapter.
			fileListall.clear();
			nowpage = 1;
			Bundle bundle = new Bundle();
			bundle.putString("sysid", "1");
			bundle.putString("pagenum", "1");
			bundle.putString("num", "");
			bundle.putString("logid", logid);
			bundle.putString("pwd", logpwd);
			bundle.putString("from", fromWhere);
			bundle.putString("keyword", keyword);
			huDongPlatformService.getFileList(bundle);
		}
	
		// The position comes from LeaderMailboxContent's back button; onResume runs after this
		// callback, so the list scrolls to that entry.
		if(resultCode == 333){
			position = data.getIntExtra("position", 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		leadermailbox_infolist.setSelection(position);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving the first visible row lets onResume put the list back where it was after a trip
		// to another screen.
		position = leadermailbox_infolist.getFirstVisiblePosition();
	}

	private void preFootView(){
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar)footView.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView)footView.findViewById(R.id.footTV01);
		footView.setVisibility(View.VISIBLE);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer shows a spinner in place of its text until the handler restores the
				// text for a full page, or removes the footer for a shorter one.
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}
	
	private void clickMore(){
		// The page number goes up before the request, and the current keyword is sent again, so
		// paging stays within the active search.
		nowpage++;
		Bundle bundle = new Bundle();
		bundle.putString("sysid", "1");
		bundle.putString("pagenum", String.valueOf(nowpage));
		bundle.putString("num", "");
		bundle.putString("logid", logid);
		bundle.putString("pwd", logpwd);
		bundle.putString("from", fromWhere);
		bundle.putString("keyword", keyword);
		huDongPlatformService.getFileList(bundle);
	}
	
}
