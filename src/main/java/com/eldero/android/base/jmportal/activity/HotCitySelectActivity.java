/*
 * Lets the user pick a city and hands its code back to the calling activity as a "cityCode" result
 * extra. A tap on the grid of fixed city names and a typed search both go through
 * getCityCodeAndGoBack. For an ordinary name it looks up the CitysCode table and returns at once.
 * For the first grid entry it starts a location lookup through GetLocationInfo, which reports back
 * asynchronously to cityCodeHandler; the handler reads the located code and finishes the activity.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.base.jmportal.adapter.HotcityGridAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.facile.CitysCode;

import java.util.ArrayList;
import java.util.HashMap;

public class HotCitySelectActivity extends Activity {

	private Button btn_search;
	private EditText et_search_cname;
	private Button btn_back;
	
	private GridView gridView;
	private HotcityGridAdapter hotcityGridAdapter;
	
	/**
	 * Array position equals grid position, because the adapter is filled from this array in order.
	 * Entry 0 is the auto-locate keyword, which getCityCodeAndGoBack detects by exact text.
	 */
	private String[] hotcitys = {"自动定位","北京","上海","天津","重庆","香港","澳门","哈尔滨","长春","沈阳",
			"呼和浩特","郑州","济南","石家庄","太原","南京","合肥","西安","银川","兰州","西宁",
			"武汉","长沙","杭州","南昌","福州","贵阳","成都","广州","南宁","昆明","乌鲁木齐",
			"海口","拉萨","台北"};
	
	private String cityName;
	private String cityCode;
	private GetLocationInfo cityinfo;

	// 存放异步获取cityCode
	private Handler cityCodeHandler;
	// 等待提示框
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hot_city_gridview);
		findView();
		initView();
	}
	
	/**
	 * Back closes the screen without setting a result, so the caller gets no city code; every key
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	private void findView() {
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_search_cname = (EditText) findViewById(R.id.et_search_cname);
		gridView = (GridView) findViewById(R.id.mygridview);
	}
	
	private void initView() {
		// A message with what == 2 is treated as location finished, and other what values are
		// ignored. The city code is read from cityinfo rather than from the message.
		cityCodeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					progressDialog.dismiss();
					cityCode = cityinfo.getLocatCityCode();
					Intent intent = new Intent(HotCitySelectActivity.this, WeatherActivity.class);
					intent.putExtra("cityCode", cityCode);
					HotCitySelectActivity.this.setResult(RESULT_OK, intent);
					HotCitySelectActivity.this.finish();
				}
			}
		};
		// The handler must exist before this call, because it is passed to GetLocationInfo for its
		// callbacks.
		cityinfo = new GetLocationInfo(HotCitySelectActivity.this, cityCodeHandler);
		
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < hotcitys.length; i++) {
			items.add(hotcitys[i]);
		}
		hotcityGridAdapter = new HotcityGridAdapter(HotCitySelectActivity.this, items);
		gridView.setAdapter(hotcityGridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search_cname.getWindowToken(), 0);
				// Maps the tapped position back to a name through hotcitys; for example, position
				// 1 gives 北京.
				cityName = hotcitys[position];
				getCityCodeAndGoBack(cityName);
			}
		});

		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cityName = et_search_cname.getText().toString().trim();
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
			    imm.hideSoftInputFromWindow(et_search_cname.getWindowToken(),0);      
				// Empty trimmed input does nothing, so blank or all-space searches are ignored.
				if (!"".equals(cityName)) {
					getCityCodeAndGoBack(cityName);
				}
			}
		});

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
			    imm.hideSoftInputFromWindow(et_search_cname.getWindowToken(),0);    
				finish();
			}
		});
		
		et_search_cname.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);    
			    imm.hideSoftInputFromWindow(et_search_cname.getWindowToken(),0); 
				// Returning false leaves the editor's default action handling in place after the
				// keyboard is hidden.
				return false;
			}
		});
	}
	
	private void getCityCodeAndGoBack(String cityName) {
		// Without a network only a toast is shown and the screen stays open, for both auto-locate
		// and name lookup.
		if (!NetStateUtil.isNetworkAvailable(HotCitySelectActivity.this)) {
			Toast.makeText(HotCitySelectActivity.this, this.getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
		} else {
			if ("自动定位".equals(cityName)) {
				cityinfo.locate();
				// The dialog is cancelable (the last argument is true), so the user can dismiss it
				// while location is running.
				progressDialog = ProgressDialog.show(HotCitySelectActivity.this,"", "正在定位，请稍候...", true,true);
			} else {
				CitysCode citysCode = new CitysCode();
				// The lookup is an exact key match, so a typed name must match the table's
				// spelling; an unknown name yields null.
				HashMap<String, String> hashmap = citysCode.getCitysCode();
				cityCode = hashmap.get(cityName);
				// Rejects both null and empty codes; the empty-string test works on null because
				// "".equals(null) is false.
				if (!"".equals(cityCode) && cityCode != null) {
					Intent intent = new Intent();
					intent.setClass(HotCitySelectActivity.this, WeatherActivity.class);
					intent.putExtra("cityCode", cityCode);
					// The intent only carries the extra back to the caller through setResult;
					// WeatherActivity is not started here.
					HotCitySelectActivity.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(HotCitySelectActivity.this, "未检索到该城市...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
