/*
 * Lists the channels under a home entry so the user can pick one, and always answers the caller
 * with RESULT_OK, "result" set to "checkok" and the chosen entity under "homeentity". When the
 * "back" extra is true, the header shows the name of a separate back entity. Tapping a row returns
 * that row's entity. The back button returns a default entity chosen from the intent data or the
 * list.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.base.jmportal.adapter.ColumnChangeAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.entity.HomeEntity;

import java.util.ArrayList;

public class ColumnChange extends BaseActivity {

	private TextView checktext;
	private ListView columnchangelist;// 栏目列表
	private ArrayList<HomeEntity> colchangeArrayList;
	private ColumnChangeAdapter adapter;
	private InfoListService infolistService;
	private ImageView backImage;
	/**
	 * Stays -1 until a row is tapped; the back handler picks a default only while it is -1 and
	 * otherwise returns null.
	 */
	private int index = -1;
	private boolean backflag,isweiboChannel = false;
	private HomeEntity backEntity;// 返回键实体对象
	private HomeEntity homeinfo;// homeentity实体

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.columnchange);
		findViewById();
		initView();
	}

	public void findViewById() {
		columnchangelist = (ListView) findViewById(R.id.columnchangelist);
		checktext = (TextView) findViewById(R.id.checktext);
		backImage = (ImageView) findViewById(R.id.backimage);
		infolistService = new InfoListService();
	}

	public void initView() {
		// 获取intent传过来的类型（是否弹出返回键）
		Intent intent = getIntent();
		// The back entity is read from the intent only when this flag is true, so a caller passing
		// "back" must also pass "backentity".
		backflag = intent.getBooleanExtra("back", false);
		homeinfo = (HomeEntity) intent.getSerializableExtra("homeentity");
		if (backflag) {
			backEntity = (HomeEntity) intent.getSerializableExtra("backentity");
			checktext.setText(backEntity.getVc_name());
		} else {
			checktext.setText(homeinfo.getVc_name());
		}
		columnchangelist.setCacheColorHint(0);
		// 获取栏目数据
		colchangeArrayList = new ArrayList<HomeEntity>();
		// The fetched list replaces the empty one created just above; channels are fetched by the
		// home entry's id.
		colchangeArrayList = infolistService.getResInChennel(homeinfo.getI_id());

		// 添加适配器
		Bundle bundle = new Bundle();
		if (backflag) {
			bundle.putString("backname", backEntity.getVc_name());
		} else {
			bundle.putString("backname", homeinfo.getVc_name());
		}
		bundle.putString("homeinfoname", homeinfo.getVc_name());
		bundle.putBoolean("backflag", backflag);// 是否是默认の从栏目库传递过来的
		adapter = new ColumnChangeAdapter(colchangeArrayList, this, bundle);
		columnchangelist.setAdapter(adapter);

		// 列表监听event
		columnchangelist.setOnItemClickListener(colitemClickListener);

		// 返回键监听event
		backImage.setOnClickListener(backlayoutClickListener);
	}

	/**
	 * 列表监听event
	 */
	private AdapterView.OnItemClickListener colitemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int location, long arg3) {
			index = location;
			HomeEntity entity = colchangeArrayList.get(location);
			Intent intent = new Intent();
			// With isweiboChannel set, a tap on row 0 returns the home entry itself instead of
			// that row's entity.
			if(location == 0){
				if(isweiboChannel){
					checktext.setText(homeinfo.getVc_name());
					intent.putExtra("result", "checkok");
					intent.putExtra("homeentity", homeinfo);
				}else{
					checktext.setText(entity.getVc_name());
					intent.putExtra("result", "checkok");
					intent.putExtra("homeentity", entity);
				}
			}else{
				checktext.setText(entity.getVc_name());
				intent.putExtra("result", "checkok");
				intent.putExtra("homeentity", entity);
			}
			// The result is set before finish so the caller receives it.
			setResult(RESULT_OK, intent);
			finish();

		}
	};

	/**
	 * 返回键监听event
	 */
	private View.OnClickListener backlayoutClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			HomeEntity backentity = null;
			if (index == -1) {
				if (backflag)
					backentity = backEntity;
				else{
					if(!isweiboChannel){
						// Needs a non-empty channel list, because row 0 is the default when there
						// is no back entity.
						backentity = colchangeArrayList.get(0);
					}else{
						backentity = homeinfo;
					}
				}
			}
			Intent intent = new Intent();
			intent.putExtra("result", "checkok");// 返回的标识
			intent.putExtra("homeentity", backentity);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

}
