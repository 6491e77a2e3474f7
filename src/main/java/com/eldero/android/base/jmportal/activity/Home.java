/*
 * Shows the home screen: a paged grid of entries from HomeService, an optional search bar and a
 * weather panel, all driven by one Handler that the service is also given. Message 123 rebuilds
 * the pager from the service's list, 791 renders weatherJson fetched on a background thread in
 * onResume, and any other code hides the loading overlay and warns about the network. Settings
 * come from the "Weimenhui" preferences, and the static flags in Refresh decide in onResume
 * whether the list is fetched again or cleared first. A broadcast receiver is registered in each
 * onResume and removed in each onPause.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.base.jmportal.activity.method.Homemethod;
import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.base.jmportal.adapter.HomePagerAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.dataparser.ParserWeather;
import com.eldero.model.entity.CityWeather;
import com.eldero.model.entity.HomeEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.McheckVersion;
import com.eldero.util.Refresh;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

public class Home extends BaseActivity {
	private RelativeLayout  search;//搜索栏
	private Button mainsearch;//搜索按钮
	private ImageView newhomeLogo;//包工程logo图片
	
	private SharedPreferences sharedPreferencess;
	private String newjsearch;
	private ImageView homeLogo;//流程框架左上角logo图标
	private TextView top_homeText;//包名
	private String xcitycode;
	private ViewPager viewpager;
	private ViewGroup group;
	private int PageCount;
	private RelativeLayout relativeback;
	private ProgressBar progress;
	private ArrayList<HomeEntity> homeinfolist;
	private ArrayList<String>imagelist;
	private HomePagerAdapter myViewPagerAdapter;
	private Handler handler;
	private HomeService homeservice;
	private int pos=0;
	private TextView home_weather_temp,home_weather_city;
	private ImageView home_weather_img;
	private RelativeLayout home_weather;
	public static final int ISWEATHER=756;
	private boolean isWeather;
	private String weatherJson;
	/**
	 * Icons are indexed by the integer image code parsed from the weather reply; a code of 32 or
	 * more leaves the current icon in place.
	 */
	private int[] weather_picture = {
			R.drawable.mimg0, R.drawable.mimg1, R.drawable.mimg2,
			R.drawable.mimg3, R.drawable.mimg4, R.drawable.mimg5,
			R.drawable.mimg6, R.drawable.mimg7, R.drawable.mimg8,
			R.drawable.mimg9, R.drawable.mimg10, R.drawable.mimg11,
			R.drawable.mimg12, R.drawable.mimg13, R.drawable.mimg14,
			R.drawable.mimg15, R.drawable.mimg16, R.drawable.mimg17,
			R.drawable.mimg18, R.drawable.mimg19, R.drawable.mimg20,
			R.drawable.mimg21, R.drawable.mimg22, R.drawable.mimg23,
			R.drawable.mimg24, R.drawable.mimg25, R.drawable.mimg26,
			R.drawable.mimg27, R.drawable.mimg28, R.drawable.mimg29,
			R.drawable.mimg30, R.drawable.mimg31};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, as Android rejects window features
		// once content is set.
		getWindow().setBackgroundDrawable(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		// onResume falls back to GetLocationInfo.locat_cityCode when no city code is stored.
		new GetLocationInfo(Home.this, new Handler()).locate();
		home_weather_temp = (TextView) findViewById(R.id.home_weather_temp);
		home_weather_city = (TextView) findViewById(R.id.home_weather_city);
		home_weather_img = (ImageView) findViewById(R.id.home_weather_img);
		home_weather = (RelativeLayout) findViewById(R.id.home_weather);
		
		findViewById();
		initView();
		SharedPreferences sharedPreferences=getSharedPreferences("Weimenhui", MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean("first", false);
		editor.commit();
	}
	
	public void findViewById() {
		sharedPreferencess=getSharedPreferences("Weimenhui", MODE_PRIVATE);
		// Both preferences default to "0"; a stored cityCode of "0" makes onResume use the located
		// city instead.
		newjsearch=sharedPreferencess.getString("jsearch", "0");
		xcitycode=sharedPreferencess.getString("cityCode", "0");
		viewpager=(ViewPager) findViewById(R.id.viewpager);
    	group=(ViewGroup) findViewById(R.id.dian);
    	
    	search=(RelativeLayout) findViewById(R.id.top3);
    	mainsearch=(Button) findViewById(R.id.mainsearch);
    	//jsearch为1或2时显示搜索
		if("1".equals(newjsearch)||"2".equals(newjsearch)){
			search.setVisibility(View.VISIBLE);
			mainsearch.setVisibility(View.VISIBLE);
		}else{
			search.setVisibility(View.GONE);
			mainsearch.setVisibility(View.GONE);
		}
    	relativeback=(RelativeLayout) findViewById(R.id.content_proRelLayout);
    	progress=(ProgressBar) findViewById(R.id.content_progressbarloading);
    	imagelist=new ArrayList<String>();
    	homeLogo=(ImageView) findViewById(R.id.logo);
    	top_homeText=(TextView) findViewById(R.id.top_packgename);
    	newhomeLogo=(ImageView) findViewById(R.id.modify_logo);
    	
		
	}
	
	
	private void initView() {
		//流程框架用的是图片，包用的是文字
				
				homeLogo.setVisibility(View.VISIBLE);
				top_homeText.setVisibility(View.GONE);
				newhomeLogo.setVisibility(View.GONE);
				
		//版本检查请求
		new McheckVersion(Home.this).checkVersion("home");
		handler=new Handler() {
			public void handleMessage(android.os.Message msg) {
				if(msg.what==123){
					homeinfolist=homeservice.gethomeList();//获取解析的集合
					if(homeinfolist.size()>0){
						// Pages are counted from the list size plus one, six per page, rounded up:
						// 11 entries give 12/6 = 2 pages, 12 entries give 13/6 ≈ 2.17, so 3. The
						// pager reopens at pos, and the overlay is hidden only when entries exist.
						PageCount = (int) Math.ceil((homeinfolist.size() + 1) / 6.0f); // 向上取整
						myViewPagerAdapter = new HomePagerAdapter(homeinfolist, Home.this, PageCount, imagelist, handler); 
						viewpager.setAdapter(myViewPagerAdapter); // 设置首页面板适配器
						viewpager.setCurrentItem(pos, false); // 首页
						new Homemethod().pagerselectdian(pos, group, PageCount,Home.this);// 设置底部视点
						relativeback.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}
				}else if(msg.what==791){
					//请求天气
					if(weatherJson!=null&&!"".equals(weatherJson)){
						CityWeather wb=new ParserWeather().parserWeatherJson(weatherJson);
						home_weather_temp.setText(wb.getC_Temp_today());
						home_weather_city.setText(wb.getC_Name());
						//设置首页的天气图标
						String weather=wb.getC_img_today();
						// The image code goes through StringUtil.changNullToString before
						// Integer.parseInt, and only indices below the table length are looked up.
						int weatherIndex=Integer.parseInt(StringUtil.changNullToString(weather));
						if(weatherIndex<weather_picture.length){
							home_weather_img.setImageDrawable(getResources().getDrawable(weather_picture[weatherIndex]));
						}
					}
					
				}else{
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					Toast.makeText(Home.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			};
		};
		//获取首页数据
		homeservice=new HomeService(handler);
		
		// sendMessage only queues 123, so it is handled after initView returns and after the
		// overlay below is shown. It builds the pager from whatever list homeservice holds then,
		// while HomePage is started only when the network is available.
		Message msg = new Message();
		msg.what = 123;
		handler.sendMessage(msg);//数据获得
		
		if(NetStateUtil.isNetworkAvailable(context)){
			homeservice.new HomePage(homeservice).execute();
		}else{
			Toast.makeText(Home.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
		}
		
		relativeback.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		// 设置viewPager视图
		viewpager.setOnPageChangeListener(new HomePagerChangeListener());
		mainsearch.setOnClickListener(new JmportalOnClickListener("homesearch", Home.this, null));//调用点击处理
		
	}
	public class HomePagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// pos is kept so that a pager rebuilt on message 123 reopens on the page last
			// selected, and the dot indicator follows each page change.
			pos = arg0;
			new Homemethod().pagerselectdian(pos, group, PageCount,Home.this);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ShowDialog(Home.this).getExitDialog();
			return true;
		}

		// Back opens the exit dialog and is consumed, so the tab host does not close; other keys return false.
		return false;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Settings are reread on every resume. The weather panel is hidden when "isWeather" is
		// false. Otherwise a plain thread fetches the weather, writes weatherJson and then posts
		// 791, so the UI thread reads the field only after it is set.
		isWeather=sharedPreferencess.getBoolean("isWeather", true);
		xcitycode=sharedPreferencess.getString("cityCode", "0");
		home_weather.setVisibility(isWeather ? View.VISIBLE : View.GONE);
		if (isWeather) {
			final String cityCode = "0".equals(xcitycode) ? GetLocationInfo.locat_cityCode : xcitycode;
			new Thread() {
				public void run() {
					weatherJson = HttpUtil.getRequest(GetRequestUrl.getInstance().getWeatherUrl(cityCode));
					handler.sendEmptyMessage(791);
				}
			}.start();
		}
		registerReceiver();
		// With Refresh.homeKey false, the first resume sets it and fetches. Later a fetch happens
		// only while Refresh.refreshHome is true; with Refresh.recoverHome also true, the lists
		// and adapter are reset to one empty page with the first dot selected before new data
		// arrives. refreshHome is cleared so each requested refresh runs once.
		if(!Refresh.homeKey){//点击首页按钮时
			Refresh.homeKey=true;
			homeservice.new HomePage(homeservice).execute();
		}else{
			if(Refresh.refreshHome){//是否刷新首页  true代表刷新
				homeservice.new HomePage(homeservice).execute();
				if(Refresh.recoverHome){
					imagelist.clear();//将集合的原始数据清掉  下面添加新的集合里的数据
					homeinfolist.clear();
					PageCount = 1;
					myViewPagerAdapter = new HomePagerAdapter(homeinfolist, Home.this, PageCount, imagelist, handler); 
					viewpager.setAdapter(myViewPagerAdapter); // 设置首页面板适配器
					new Homemethod().pagerselectdian(0, group, PageCount,Home.this);// 设置底部视点
				}
				Refresh.refreshHome=false;
			}
		}
		// homeinfolist stays null until message 123 is handled; an empty list brings back the
		// loading overlay.
		if(homeinfolist!=null&&homeinfolist.size()==0){
			relativeback.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
		}
	}
	
	private BroadcastReceiver showPaoPao = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			
		}
	};

	
	/**
	 * Registration here pairs with unregisterReceiver in onPause, so each resume registers
	 * showPaoPao once for the "com.eldero.intent.action.show.pop" action.
	 */
	private void registerReceiver() {
		IntentFilter intentInfo = new IntentFilter(
				"com.eldero.intent.action.show.pop");
		registerReceiver(showPaoPao, intentInfo);
	}
	@Override
	protected void onPause() {
		if(showPaoPao!=null){
			unregisterReceiver(showPaoPao);
		}
		super.onPause();
	}
	
}
