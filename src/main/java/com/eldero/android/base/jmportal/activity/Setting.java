/*
 * Settings screen with switches for weather and push, the cache size and its clearing, the font
 * size, and links to other screens. The weather and push switches are stored in the "Weimenhui"
 * preferences, while the font size is read from "font_pos" in "weimenhu". The cache size is summed
 * on a worker thread over three directories and sent to the handler as message 1 for display.
 * Clearing starts after a five-second timer through SettingService, and the handler treats message
 * 789 as its end, closing the progress dialog and counting again. onResume re-reads the weather
 * switch, the cache size and the font size each time the screen comes back.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.SettingService;
import com.eldero.model.blf.SplashService;
import com.eldero.model.blf.UserService;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Setting extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 顶部
	 */
	private TextView setting_top;
	private Handler handler;
	
	/**
	 * 精美订阅 按钮
	 */
	private RelativeLayout r_order;
	private TextView order;
	/**
	 * 微博绑定
	 */
	private RelativeLayout r_bindWeibo;
	private TextView bindWeibo;
	/**
	 * 清空缓存
	 */
	private RelativeLayout r_clearcache;
	private TextView clearcache ;
	private ProgressDialog progressDialog;
	/**
	 * 恢复默认
	 */
	private RelativeLayout r_recover;
	private TextView recover;
	/**
	 * 当前版本
	 */
	private RelativeLayout r_banbenhao;
	private TextView banbenhao;
	/**
	 * 推送开关
	 */
	private RelativeLayout r_push;
	private TextView push;
	private Button push_btn;
	/**
	 * 消息中心
	 */
	private RelativeLayout newscenter;
	private TextView text_newscenter;
	/**
	 * 离线下载
	 */
	private RelativeLayout r_offline;
	private TextView offline;
	/**
	 * 退出按钮
	 */
	private RelativeLayout r_login;
	private TextView login_out;
	/**
	 * 天气信息
	 */
	private Button weather_btn;
	private TextView weather;
	private boolean isWeather;
	private RelativeLayout r_weather;
	/**
	 * 意见反馈
	 */
	private RelativeLayout r_opinion;
	private TextView opinion ;
	/**
	 * 收藏管理
	 */
	private RelativeLayout r_collection;
	private TextView collection;
	/**
	 *清空缓存大小
	 */
	private TextView cache_size;
	/**
	 * Total cache size summed by initCacheSize; the handler shows it in MB when it is at least 1,
	 * otherwise multiplied by 1024 and shown in KB.
	 */
	private double cacheLook;
	/**
	 *字体设置
	 */
	private RelativeLayout r_size;
	private TextView size;
	private TextView text_size;
	/**
	 * 其他
	 */
	private String result;
	/**
	 * Created by initCacheSize before it posts message 1, so the handler has a format to use.
	 */
	private DecimalFormat df;
	/**
	 * Push switch state, true when never saved; it drives the button image and whether JPush is
	 * stopped or resumed.
	 */
	private boolean PushOrNo;
	private SharedPreferences sharedPreferences;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Defaults to true, so with nothing stored the weather switch shows as on.
		isWeather = sharedPreferences.getBoolean("isWeather", true);
		if(isWeather){
			weather_btn.setBackgroundResource(R.drawable.pushopen);
		}else{
			weather_btn.setBackgroundResource(R.drawable.pushclose);
		}
		initCacheSize();
		// 2 is only the fallback when no font size is stored, giving the normal 17px.
		setSize(2);
	}
	
	public void findViewById() {
		// sharePre
		sharedPreferences = getSharedPreferences("Weimenhui",MODE_PRIVATE);
		PushOrNo = sharedPreferences.getBoolean("PushOrNo", true);// 默认推送
		
		//各项
		order = (TextView)findViewById(R.id.order);
		bindWeibo = (TextView)findViewById(R.id.weibobind);
		clearcache=(TextView)findViewById(R.id.clearcache);
		recover=(TextView)findViewById(R.id.recover);
		banbenhao=(TextView)findViewById(R.id.banbenhao);
		push=(TextView)findViewById(R.id.push);
		newscenter=(RelativeLayout)findViewById(R.id.newscenter);
		login_out=(TextView)findViewById(R.id.login_out);
		setting_top = (TextView)findViewById(R.id.setting_top);
		weather=(TextView)findViewById(R.id.weather);
		opinion=(TextView)findViewById(R.id.opinion);
		collection=(TextView)findViewById(R.id.collection);
		cache_size=(TextView)findViewById(R.id.cache_size);
		size=(TextView)findViewById(R.id.size);
		text_size=(TextView)findViewById(R.id.text_size);
		//开关按钮
		weather_btn=(Button)findViewById(R.id.weather_btn);
		push_btn=(Button)findViewById(R.id.push_btn);
		text_newscenter=(TextView)findViewById(R.id.text_newscenter);
		offline=(TextView)findViewById(R.id.offline);
		
			//各个item
		r_bindWeibo = (RelativeLayout)findViewById(R.id.r_weibobind);
		r_order = (RelativeLayout)findViewById(R.id.r_order);
		r_clearcache=(RelativeLayout)findViewById(R.id.r_clearcache);
		r_recover=(RelativeLayout)findViewById(R.id.r_recover);
		r_push=(RelativeLayout)findViewById(R.id.r_push);
		r_banbenhao=(RelativeLayout)findViewById(R.id.r_banbenhao);
		r_weather=(RelativeLayout)findViewById(R.id.r_weather);
		r_opinion=(RelativeLayout)findViewById(R.id.r_opinion);
		r_login=(RelativeLayout)findViewById(R.id.r_login);
		r_collection=(RelativeLayout)findViewById(R.id.r_collection);
		r_size=(RelativeLayout)findViewById(R.id.r_size);
		r_offline=(RelativeLayout)findViewById(R.id.r_offline);
		//设置字号大小
		order.setTextSize(16);
		if(SplashService.windowWidth>480){
			order.getPaint().setFakeBoldText(true);
		}
		bindWeibo.setTextSize(16);
		if(SplashService.windowWidth>480){
			bindWeibo.getPaint().setFakeBoldText(true);
		}
		clearcache.setTextSize(16);
		if(SplashService.windowWidth>480){
			clearcache.getPaint().setFakeBoldText(true);
		}
		recover.setTextSize(16);
		if(SplashService.windowWidth>480){
			recover.getPaint().setFakeBoldText(true);
		}
		banbenhao.setTextSize(16);
		if(SplashService.windowWidth>480){
			banbenhao.getPaint().setFakeBoldText(true);
		}
		push.setTextSize(16);
		if(SplashService.windowWidth>480){
			push.getPaint().setFakeBoldText(true);
		}
		text_newscenter.setTextSize(16);
		if(SplashService.windowWidth>480){
			text_newscenter.getPaint().setFakeBoldText(true);
		}
		offline.setTextSize(16);
		if(SplashService.windowWidth>480){
			offline.getPaint().setFakeBoldText(true);
		}
		login_out.setTextSize(16);
		if(SplashService.windowWidth>480){
			login_out.getPaint().setFakeBoldText(true);
		}
		weather.setTextSize(16);
		opinion.setTextSize(16);
		if(SplashService.windowWidth>480){
			opinion.getPaint().setFakeBoldText(true);
		}
		
		collection.setTextSize(16);
		if(SplashService.windowWidth>480){
			collection.getPaint().setFakeBoldText(true);
		}
		size.setTextSize(16);
		if(SplashService.windowWidth>480){
			size.getPaint().setFakeBoldText(true);
		}
		
			//隐藏功能
		r_login.setVisibility(View.GONE);
		newscenter.setVisibility(View.GONE);
	}
	public void initView() {
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// 789 marks the end of cache clearing, and 1 carries a new size from
				// initCacheSize.
				if(msg.what==789){
					progressDialog.dismiss();
					initCacheSize();
				}else if(msg.what == 1){
					
					// Format "#,##0.00": 1234.5 shows "1,234.50MB", and 0.25 becomes 256 and shows
					// "256.00KB".
					if(cacheLook>=1){
						result = df.format(cacheLook);
						cache_size.setText(result+"MB");
					}else{
						result = df.format(cacheLook*1024);
						cache_size.setText(result+"KB");
						}
				}
			}
		};
		//推送开关状态
		if(PushOrNo){
			push_btn.setBackgroundResource(R.drawable.pushopen);
		}else{
			push_btn.setBackgroundResource(R.drawable.pushclose);
		}
		//微博绑定
		r_bindWeibo.setOnClickListener(new JmportalOnClickListener("bindweibo",Setting.this,null));
		//精美订阅
		r_order.setOnClickListener(new JmportalOnClickListener("settingorder",Setting.this,null));
		//当前版本
		r_banbenhao.setOnClickListener(new JmportalOnClickListener("banbenhao",Setting.this,null));
		//恢复默认
		r_recover.setOnClickListener(new JmportalOnClickListener("recover",Setting.this,null));
		// 收藏管理
		r_collection.setOnClickListener(new JmportalOnClickListener("collection",Setting.this,null));
		//清空缓存
		r_clearcache.setOnClickListener(ClearcacheClickListener);
		//推送
		push_btn.setOnClickListener(PushClickListener);
		//意见反馈
		r_opinion.setOnClickListener(this);
		//天气
		weather_btn.setOnClickListener(WeatherListener);
		//字号
		r_size.setOnClickListener(this);
		//退出登录
		r_login.setOnClickListener(this);
		//离线下载
		r_offline.setOnClickListener(this);
		//消息中心
		newscenter.setOnClickListener(this);
	}
	/**
	 * 计算缓存的大小
	 */
	public void initCacheSize() {
		// Walks the cache directories off the UI thread; the result reaches the screen only
		// through the handler.
		new Thread() {
			public void run() {
				double Pic = 0;
				double cache = 0;
				double webCaChe = 0;
				df = new DecimalFormat("#,##0.00");
				// 图片缓存
				File homePicDir = new File(OffLineConstants.SYSTEM_HOMEPICPAHT);
				// Missing directories are created first, so each size call gets an existing
				// directory.
				if(!homePicDir.exists()){
					homePicDir.mkdirs();
				}
				Pic = FileUtils.getDirSize(homePicDir);
				// 文章缓存
				File articleDir = new File(OffLineConstants.SYSTEM_ARTICLEPATH);
				if (!articleDir.exists()) {
					articleDir.mkdirs();
				}

				cache = FileUtils.getDirSize(articleDir);

				// 图片资源缓存
				File resPicDir = new File(OffLineConstants.SYSTEM_RESPICPATH);
				if(!resPicDir.exists()){
					resPicDir.mkdirs();
				}
				
				webCaChe = FileUtils.getDirSize(resPicDir);
				// The sum is stored in the field for the handler to read when message 1 arrives.
				cacheLook = Pic + cache + webCaChe;
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	
	/**
	 * 清除缓存监听事件
	 */
	private View.OnClickListener ClearcacheClickListener = new View.OnClickListener(){
		public void onClick(View v){
			// The dialog is indeterminate and can be cancelled by the user; cancelling it does not
			// stop the timer below.
			progressDialog = ProgressDialog.show(Setting.this, "", "正在清空缓存",true,true);
			final Timer timer = new Timer();
			// Clearing runs 5000 ms later on the Timer's own thread; the timer fires once and is
			// cancelled after its run, which ends that thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					clearCache();
					timer.cancel();
				}
			}, 5000);	
		}
	};
	
	/**
	 * 清空缓存
	 */
	private void clearCache(){
		// The service is built with the handler that handles message 789 and closes the dialog.
		SettingService service = new SettingService(handler);
		service.new ClearCache().execute();
	}
	
	
	
	/**
	 * 天气开关监听
	 */
	private View.OnClickListener WeatherListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the switch, swaps its image and commits the new value, which onResume reads
			// back.
			if(isWeather){
				weather_btn.setBackgroundResource(R.drawable.pushclose);
				isWeather = false;
				sharedPreferences.edit().putBoolean("isWeather", isWeather).commit();
			}else{
				weather_btn.setBackgroundResource(R.drawable.pushopen);
				isWeather = true;
				sharedPreferences.edit().putBoolean("isWeather", isWeather).commit();
			}
		}
	};
	
	/**
	 * push开关监听
	 */
	private View.OnClickListener	PushClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button is disabled while JPush is stopped or resumed and the choice is saved,
			// then enabled again.
			v.setClickable(false);
			if(PushOrNo){
				push_btn.setBackgroundResource(R.drawable.pushclose);
				PushOrNo = false;
				sharedPreferences.edit().putBoolean("PushOrNo", PushOrNo).commit();
				JPushInterface.stopPush(getApplicationContext());
			}else{
				JPushInterface.setDebugMode(false);
				JPushInterface.resumePush(getApplicationContext());
				push_btn.setBackgroundResource(R.drawable.pushopen);
				PushOrNo = true;
				sharedPreferences.edit().putBoolean("PushOrNo", PushOrNo).commit();
			}
			
			v.setClickable(true);
		}
	};
	
	/**
	 * 按保存的字号显示字体设置
	 * 
	 * @param choice 未保存字号时使用的默认值
	 */
	public void setSize(int choice) {// 字号设置
		// 0超大1大2普通3小
				SharedPreferences preferences = getSharedPreferences("weimenhu", MODE_PRIVATE);
				// A stored font_pos wins over choice, which is used only when nothing is stored:
				// with font_pos 1 saved, setSize(3) still gives 19px.
				int pos = preferences.getInt("font_pos", choice);
					// Each case sets the shared MyContentAdapter.font_size and the label: 0 gives
					// 22px, 1 gives 19px, 2 gives 17px, 3 gives 15px, and any other value changes
					// neither.
					switch (pos) {
					case 0:
						MyContentAdapter.font_size = "22px";
						text_size.setText("超大字体");
						break;
					case 1:
						MyContentAdapter.font_size = "19px";
						text_size.setText("大字体");
						break;
					case 2:
						MyContentAdapter.font_size = "17px";
						text_size.setText("普通字体");
						break;
					case 3:
						MyContentAdapter.font_size = "15px";
						text_size.setText("小字体");
						break;
					default:
						break;
					}
				}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog and is consumed, so the tab host does not go back as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowDialog showDialog = new ShowDialog(Setting.this);
			showDialog.getExitDialog();
			return true;
		}
		// Other keys are not consumed here.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; ids not listed here do nothing.
		int viewId = v.getId();
		if (viewId == R.id.r_login) {
			// Logs out through UserService and closes this screen.
			UserService service = new UserService(this);
			service.loginOut();
			finish();
		} else if (viewId == R.id.r_opinion) {
			Intent intent = new Intent(this,Opinion.class);
			startActivity(intent);
		} else if (viewId == R.id.r_size) {
			// The index chosen in the dialog is passed to setSize as its fallback value.
			DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setSize(which);
				}
			};
			SettingService SetSer = new SettingService();
			SetSer.showFontSizeDialog(Setting.this, fontListener);
		} else if (viewId == R.id.newscenter) {
			Intent intent = new Intent(this,MessageCenter.class);
			startActivity(intent);
		} else if (viewId == R.id.r_offline) {
			Intent intent = new Intent(this,OfflineDownload.class);
			startActivity(intent);
		}
	}

	
}
