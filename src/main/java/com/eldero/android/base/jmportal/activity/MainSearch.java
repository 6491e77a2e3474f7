/*
 * Runs keyword search with paged results, a load-more footer and an optional voice-input button.
 * searchResult clears the list and starts a MainSearchService.KeyWord task. Its handler reads the
 * results from the static MainSearchService.arry and uses the search and more flags to decide
 * whether the page starts a new list or is appended. A tapped item opens MainsearchContent. When
 * that screen returns, its list and page count replace the local ones, so pages loaded there are
 * kept. The back key first closes the popup, then steps back in the WebView, and only then leaves
 * the screen.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.MainSearchPopupwindow;
import com.eldero.android.base.jmportal.activity.method.SearchWithVoice;
import com.eldero.android.base.jmportal.adapter.MainSearchAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.MainSearchService;
import com.eldero.model.entity.SearchEntity;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.Refresh;

import java.util.ArrayList;

/**
 * 搜索界面
 */
public class MainSearch extends BaseActivity {
	private Button backBtn;
	private Button searchBtn;
	private Button search_withvoice_btn;
	private ListView listView;
	private EditText searchword;
	private ArrayList<SearchEntity> searchList = new ArrayList<SearchEntity>();
	private ArrayList<SearchEntity> searchListget;// 搜索关键字后得到的数组
	private boolean search;
	private MainSearchAdapter mainSearchAdapter;
	private View footView;//listview的加载更多footview的布局
	private TextView moreTv;//加载更多的text
	private ProgressBar morePro;//加载更多的加载框
	private boolean more;
	/**
	 * Stays 1 in this class and is the page of every new search. count tracks the last page
	 * requested, so load-more asks for count + 1.
	 */
	private int nowpage = 1;// 搜索关键字时的起始页
	private String keyword = "";// 用户搜索的关键字
	private int count = 1;// 页数
    private Handler handler;
    private RelativeLayout proRelLayout;// 进度条
    private ImageView imageback;// 背景
    private TextView textback;// 背景上的文字
    private WebView webView;
    /**
     * Read from the "Weimenhui" preferences with "0" as the default, so the voice button is hidden
     * unless the stored value is "1" or "2".
     */
    private String newVoice;// 语音的开启标示--1或2时显示语音按钮
	public static String searchFlag = "QWJS";// 搜索类型标志
	private SharedPreferences sharedPreferencess;//获取语音开关的状态
    private MainSearchService mainsearchservice;
	private ImageButton btn_xuan;
	MainSearchPopupwindow mainSearchPopupwindow;
	int phoneWidth;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsearch);
		Refresh.homeKey = true;
		// Must run before initView, because preFootView creates footView, which initView hides and
		// attaches to the list.
		findViewById();
		initView();
		mainSearchPopupwindow=new MainSearchPopupwindow(MainSearch.this);
		mainSearchPopupwindow.getPopupWidow();
	}

    public void findViewById() {
    	sharedPreferencess = getSharedPreferences("Weimenhui", Activity.MODE_PRIVATE);
    	newVoice = sharedPreferencess.getString("newVoice", "0");
		backBtn = (Button) this.findViewById(R.id.searchback);
		btn_xuan=(ImageButton)this.findViewById(R.id.xuan);
		searchBtn = (Button) this.findViewById(R.id.searchBtn);
		listView = (ListView) this.findViewById(R.id.mainsearchlist);
		searchword = (EditText) this.findViewById(R.id.search_et);
		proRelLayout = (RelativeLayout)findViewById(R.id.proRelLayout);
		imageback = (ImageView)findViewById(R.id.mainsearch_back);
		textback = (TextView)findViewById(R.id.mainsearch_back_text);
		webView = (WebView)findViewById(R.id.mainsearchwebview);
		search_withvoice_btn = (Button) findViewById(R.id.search_withvoice_btn);
		if("1".equals(newVoice) || "2".equals(newVoice)) {
			search_withvoice_btn.setVisibility(View.VISIBLE);
		}
		else {
			search_withvoice_btn.setVisibility(View.GONE);
			//语音图标隐藏后重新设置输入框左内边距
			searchword.setPadding(20, 0, 0, 0);
		}
        mainsearchservice=new MainSearchService();
        preFootView();
    }

	public void initView() {
		mainSearchAdapter = new MainSearchAdapter(searchList,MainSearch.this);
		mainSearchAdapter.notifyDataSetChanged();
		footView.setVisibility(View.GONE);

		/*
		 * 为listview设置脚布局
		 */
		listView.addFooterView(footView);
		listView.setAdapter(mainSearchAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		imageback.setVisibility(View.VISIBLE);
		textback.setVisibility(View.VISIBLE);
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// Any what value other than 123 takes the else branch below, which shows the
				// empty-result state and unlocks the buttons.
				if (msg.what == 123) {
					proRelLayout.setVisibility(View.GONE);
					// Taken from the static service field, not from msg, so the handler uses
					// whatever the latest KeyWord task stored there.
					searchListget = MainSearchService.arry;
					// searchList was cleared in searchResult, so this branch starts a fresh list.
					// An empty page brings back the background image and text.
					if (search) {// 搜索
						if (searchListget.size() > 0) {
							imageback.setVisibility(View.INVISIBLE);
							textback.setVisibility(View.INVISIBLE);
							searchList.addAll(searchListget);
							listView.setAdapter(mainSearchAdapter);
						} else {
							imageback.setVisibility(View.VISIBLE);
							textback.setVisibility(View.VISIBLE);
							footView.setVisibility(View.GONE);
	                        Toast.makeText(MainSearch.this, "未能检索到任何信息", Toast.LENGTH_SHORT)
	                                .show();
	                    }
	                    search = false;
	                }
					// Appends a page after the items already shown. An empty page hides the
					// footer, which ends paging.
					if (more) {// 点击加载更多
						if (searchListget.size() > 0) {
							searchList.addAll(searchListget);
							mainSearchAdapter.notifyDataSetChanged();
						} else {
							footView.setVisibility(View.GONE);
						}
						more = false;
					}

					searchBtn.setClickable(true);
					if (searchListget.size() > 0) {
						// A full page means more may follow. For example, 20 items shows the
						// footer again, 13 hides it, and 40 shows it.
						if (searchListget.size() % 20 == 0) {// 判断后面是否还有数据
							moreTv.setVisibility(View.VISIBLE);
							morePro.setVisibility(View.GONE);
							footView.setVisibility(View.VISIBLE);
							footView.setClickable(true);
						} else {
							footView.setVisibility(View.GONE);
						}
					}
				} else {
					proRelLayout.setVisibility(View.GONE);
					imageback.setVisibility(View.VISIBLE);
					textback.setVisibility(View.VISIBLE);
					Toast.makeText(MainSearch.this, "未能检索到任何信息", Toast.LENGTH_SHORT).show();
					searchBtn.setClickable(true);
					more = false;
					footView.setClickable(true);
				}
				super.handleMessage(msg);
			}
		};

		backBtn.setOnClickListener(backbuttonClickListener);
		searchBtn.setOnClickListener(searchbuttonClickListener);
		search_withvoice_btn.setOnClickListener(searchwithvoiceClickListener);
		listView.setOnItemClickListener(listviewClickListener);
		btn_xuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainSearchPopupwindow.btn1Click(arg0);
			}
		});
	}
	
	/*
	 * 初始化脚布局
	 */
	private void preFootView() {
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar) footView
				.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});
	}

	/*
	 * 脚布局的监听
	 */
	private void clickMore() {
		// The else branch runs either when there is no network or when a load is already running
		// (more is true); both cases show the network warning.
		if (NetStateUtil.isNetworkAvailable(MainSearch.this) && !more) {
			more = true;
			footView.setClickable(false);
			count++;
			// With count at 1 after a new search, the first tap requests page 2, the next tap page
			// 3.
			mainsearchservice.new KeyWord(keyword, count, handler).execute();
		} else {
			Toast.makeText(this, this.getString(R.string.bad_net_warning),
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 重写返回函数，返回搜索页面再次显示加载更多之前浏览的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 matches the startActivityForResult call in listviewClickListener. Only a
		// "readok" result replaces the list and count.
		if (requestCode == 3 && data != null) {// 查看后返回列表界面
			String readify = data.getStringExtra("result");
			if ("readok".equals(readify)) {
				@SuppressWarnings("unchecked")
				ArrayList<SearchEntity> backList = (ArrayList<SearchEntity>) data
						.getSerializableExtra("infolist");
				count = data.getIntExtra("count", count);
				searchList.clear();
				searchList.addAll(backList);
				mainSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	/*
	 * 自定义的搜索函数
	 */
	public void searchResult(String SEARCH_FLAG) {
		search = true;
		if (!NetStateUtil.isNetworkAvailable(MainSearch.this)) {
			Toast.makeText(this, this.getString(R.string.bad_net_warning),
					Toast.LENGTH_SHORT).show();
			search = false;
		} else {
			// count goes back to 1, so later load-more requests continue from page 2 of this
			// keyword.
			count = 1;
			keyword = searchword.getText().toString();
			searchBtn.setClickable(false);
			searchList.clear();
			mainSearchAdapter.notifyDataSetChanged();
			footView.setVisibility(View.GONE);
			proRelLayout.setVisibility(View.VISIBLE);
			imageback.setVisibility(View.INVISIBLE);
			textback.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
	        // Only this first request trims the keyword. The field keeps the raw text, and
	        // clickMore sends it untrimmed.
	        mainsearchservice.new KeyWord(keyword.trim(), nowpage, handler).execute();
		}
	}

	// 返回键的监听
	private View.OnClickListener backbuttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 返回主界面时隐藏键盘
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the focused view's token, then opens HometabActivity and
			// finishes this screen.
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent = new Intent(); // 定义Intent
			intent.setClass(MainSearch.this, HometabActivity.class);
			startActivity(intent); // 跳出当前activity
			finish();
		}
	};

	// 搜索的监听
	private View.OnClickListener searchbuttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			searchResult("QWJS");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchword.getWindowToken(), 0);
		}
	};
	//语音搜索监听
	private View.OnClickListener searchwithvoiceClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// 弹出语音搜索框
			new SearchWithVoice(MainSearch.this, searchword).showIatDialog();
		}
	};

	// 列表项中每条新闻的监听
	private AdapterView.OnItemClickListener listviewClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> list, View v, int position,
				long id) {

			Intent intent = new Intent();
			// The whole list, the position, the page count and the keyword are passed along, so
			// the detail screen can load more pages and return them through onActivityResult.
			intent.putExtra("infolist", searchList);
			intent.putExtra("positon", position);
			intent.putExtra("count", count);
			intent.putExtra("keyword", keyword);
			intent.setClass(MainSearch.this, MainsearchContent.class);
			startActivityForResult(intent, 3);
		}
	};

	
	public boolean onTouchEvent(MotionEvent event) {
		mainSearchPopupwindow.changPopupWindow();
		return super.onTouchEvent(event);
	}


	// 点击返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // An open popup takes priority and is closed. Otherwise back steps through WebView
		 // history, and only when there is none does the default back run.
		 if((keyCode == KeyEvent.KEYCODE_BACK)&&(!webView.canGoBack())&&(!mainSearchPopupwindow.isshowing())) {
			 return super.onKeyDown(keyCode, event);//事件向上传播 
		}else if((keyCode == KeyEvent.KEYCODE_BACK)&&(webView.canGoBack())&&(!mainSearchPopupwindow.isshowing())) {
			 webView.goBack();// 返回前一个页面
			 return true;
		}else if((keyCode == KeyEvent.KEYCODE_BACK)&&(mainSearchPopupwindow.isshowing())) {
			System.out.println("走了isshowing方法========");
			mainSearchPopupwindow.closePopupWindow(); 
			 return true;
		}else{
			return super.onKeyDown(keyCode, event);//事件向上传播 
		}
	}
}
