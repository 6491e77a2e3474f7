/*
 * Lets the user choose which sources download offline and turn wifi-only downloading on or off.
 * initView marks entries of the stored list as on (isSubed "1") when their cateId matches one
 * passed in "selectRes". preofflineresource then collects the marked entries into backList and
 * sets the open-all and close-all buttons. Item clicks and both buttons change isSubed and
 * backList together, and the confirm button or back key return backList with "prepareok" on the
 * launching intent. The wifi toggle writes the shared preference at once, apart from the returned
 * list.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldero.android.base.jmportal.adapter.OfflineDownloadSelectAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.OfflineSelectEntity;

import java.util.ArrayList;

/**
 * 离线下载订阅源选择说明
 */
public class OfflineDownloadSelect extends Activity{
	private Button sureBtn,openallBtn,closeallBtn;
	private ListView off_select_list;
	View headView;
	/**
	 * Full list of sources from OfflinedownloadData; list position p maps to index p-1 because of
	 * the header view.
	 */
	private ArrayList<OfflineSelectEntity>selectlist=new ArrayList<OfflineSelectEntity>();
	/**
	 * Entries currently switched on; this, not selectlist, is returned to the caller, and the
	 * button states compare its size with selectlist's.
	 */
	private ArrayList<OfflineSelectEntity>backList=new ArrayList<OfflineSelectEntity>();
	private OfflinedownloadData offlinedownloadData;
	private OfflineDownloadSelectAdapter offlineDownloadSelectAdapter;
	private int kid;
	private ImageView setting_wifi;
	/**
	 * Set first in onResume, which runs before any click, so the toggle handler always finds a
	 * value here.
	 */
	private Boolean issetting_wifi;//是不是设置了只在wifi状态下下载
	private SharedPreferences sharedPreferences;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offdownload_select);
		findView();
		initView();
	}
	private void findView() {
		sharedPreferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		// The inflated header holds the wifi toggle and the open-all and close-all buttons, so
		// they are looked up in headView, not the activity layout.
		headView=getLayoutInflater().inflate(R.layout.offdowload_select_headview, null);
		sureBtn=(Button) findViewById(R.id.off_select_sure);
		off_select_list=(ListView) findViewById(R.id.off_select_list);
		setting_wifi = (ImageView) headView.findViewById(R.id.setting_wifi);
		openallBtn=(Button) headView.findViewById(R.id.openall);
		closeallBtn=(Button) headView.findViewById(R.id.closeall);

	}
	private void initView() {
		@SuppressWarnings("unchecked")
		ArrayList<OfflineSelectEntity>selectedList=(ArrayList<OfflineSelectEntity>) getIntent().getSerializableExtra("selectRes");
		offlinedownloadData=new OfflinedownloadData(OfflineDownloadSelect.this);
		selectlist=offlinedownloadData.getList();
		//将从选择应用中得到的数据和默认数据进行比较
		for(int i=0;i<selectlist.size();i++){
				for(int j=0;j<selectedList.size();j++){
					if(selectedList.get(j).getCateId().equals(selectlist.get(i).getCateId())){
						selectlist.get(i).setIsSubed("1");
					}
				}
		}
		// The header is added before setAdapter, so it sits at list position 0.
		off_select_list.addHeaderView(headView);
		offlineDownloadSelectAdapter=new OfflineDownloadSelectAdapter(selectlist,OfflineDownloadSelect.this);
		off_select_list.setAdapter(offlineDownloadSelectAdapter);
		// 保存下载源的设置和是否wifi下载的设置
		sureBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent=getIntent();
				intent.putExtra("result", "prepareok");
				intent.putExtra("resultList", backList);
				// Result code 0 here and RESULT_OK from the back key act alike, because the caller
				// reads only the "result" extra.
				setResult(0, intent);
				finish();			
			}
		});
		openallBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Clearing first and then adding every entry keeps backList free of duplicates, so
				// its size equals selectlist's when all are on.
				backList.clear();
				for(int i=0;i<selectlist.size();i++){
					if(!"1".equals(selectlist.get(i).getIsSubed())){
						selectlist.get(i).setIsSubed("1");
					}
					backList.add(selectlist.get(i));
				}
				if(offlineDownloadSelectAdapter!=null){
					offlineDownloadSelectAdapter.notifyDataSetChanged();
				}
				closeallBtn.setBackgroundResource(R.drawable.offlineallopen);
				closeallBtn.setTextColor(getResources().getColor(R.color.black));
				openallBtn.setTextColor(getResources().getColor(R.color.related_gray));
				openallBtn.setBackgroundResource(R.drawable.offlinenoclick);
				openallBtn.setClickable(false);
				closeallBtn.setClickable(true);
			}
		});
	closeallBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Entries set to "1" become "2"; every entry is then removed from backList,
				// leaving it empty.
				for(int ik=0;ik<selectlist.size();ik++){
					if("1".equals(selectlist.get(ik).getIsSubed())){
						selectlist.get(ik).setIsSubed("2");
					}
					backList.remove(selectlist.get(ik));
				}
				if(offlineDownloadSelectAdapter!=null){
					offlineDownloadSelectAdapter.notifyDataSetChanged();
				}
				openallBtn.setBackgroundResource(R.drawable.offlineallopen);
				openallBtn.setTextColor(getResources().getColor(R.color.black));
				closeallBtn.setTextColor(getResources().getColor(R.color.related_gray));
				closeallBtn.setBackgroundResource(R.drawable.offlinenoclick);
				closeallBtn.setClickable(false);
				openallBtn.setClickable(true);
			}
		});
	//wifi自动下载设置
		setting_wifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(issetting_wifi){
					setting_wifi.setBackgroundResource(R.drawable.pushclose);
					issetting_wifi=false;
					// commit writes synchronously, so OfflineDownload reads the new value in its
					// onResume.
					sharedPreferences.edit().putBoolean("issetting_wifi", issetting_wifi).commit();
				}else{
					setting_wifi.setBackgroundResource(R.drawable.pushopen);
					issetting_wifi=true;
					sharedPreferences.edit().putBoolean("issetting_wifi", issetting_wifi).commit();
				}
			}
		});
		off_select_list.setOnItemClickListener(childListener);
		preofflineresource();

	}
	private AdapterView.OnItemClickListener childListener=new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			//位置0是头部视图，不对应任何订阅源
			if(position<1){
				return;
			}
			OfflineSelectEntity offlineSelectEntity=selectlist.get(position-1);
			// Any value other than "1" counts as off, so the click turns it on and adds it to
			// backList.
			if("1".equals(offlineSelectEntity.getIsSubed())){ 
				offlineSelectEntity.setIsSubed("2");
				backList.remove(offlineSelectEntity);
			}else{ 
				offlineSelectEntity.setIsSubed("1");
				backList.add(offlineSelectEntity);
				}
			if(offlineDownloadSelectAdapter!=null){
				offlineDownloadSelectAdapter.notifyDataSetChanged();
			}
			// Three button states: none on, only open-all is enabled; all on, only close-all is
			// enabled; some on, both are. For example, 3 of 5 on takes the last branch.
			if(backList==null||backList.size()==0){//已选择的是空的
				openallBtn.setBackgroundResource(R.drawable.offlineallopen);
				closeallBtn.setBackgroundResource(R.drawable.offlinenoclick);
				closeallBtn.setTextColor(getResources().getColor(R.color.related_gray));	
				openallBtn.setTextColor(getResources().getColor(R.color.black));
				closeallBtn.setClickable(false);
				openallBtn.setClickable(true);
			}
			else{
				if(backList.size()==selectlist.size()){
					closeallBtn.setBackgroundResource(R.drawable.offlineallopen);
					openallBtn.setBackgroundResource(R.drawable.offlinenoclick);
					openallBtn.setTextColor(getResources().getColor(R.color.related_gray));
					closeallBtn.setTextColor(getResources().getColor(R.color.black));
					openallBtn.setClickable(false);
					closeallBtn.setClickable(true);
				}
				else{
					closeallBtn.setBackgroundResource(R.drawable.offlineallopen);
					openallBtn.setBackgroundResource(R.drawable.offlineallopen);
					openallBtn.setTextColor(getResources().getColor(R.color.black));
					closeallBtn.setTextColor(getResources().getColor(R.color.black));
					openallBtn.setClickable(true);
					closeallBtn.setClickable(true);
				}
			}
		}
	};
	private void preofflineresource(){
		// The adapter is already set by initView, so this redraws the rows with the marks from the
		// cateId matching.
		if(offlineDownloadSelectAdapter!=null){
			offlineDownloadSelectAdapter.notifyDataSetChanged();
		}
		// Builds the initial backList from the marked entries; this runs once, after the matching
		// in initView.
		for(int i=0;i<selectlist.size();i++){
			if("1".equals(selectlist.get(i).getIsSubed())){
				backList.add(selectlist.get(i));
			}
		}
		// Same three states as the item click, applied once at startup; in the empty case open-all
		// keeps its layout styling.
		if(backList==null||backList.size()==0){//已选择的是空的
			openallBtn.setBackgroundResource(R.drawable.offlineallopen);
			closeallBtn.setBackgroundResource(R.drawable.offlinenoclick);
			closeallBtn.setTextColor(getResources().getColor(R.color.related_gray));			
			closeallBtn.setClickable(false);
		}
		else{
			if(backList.size()==selectlist.size()){
				closeallBtn.setBackgroundResource(R.drawable.offlineallopen);
				openallBtn.setBackgroundResource(R.drawable.offlinenoclick);
				openallBtn.setTextColor(getResources().getColor(R.color.related_gray));
				openallBtn.setClickable(false);
			}
			else{
				closeallBtn.setBackgroundResource(R.drawable.offlineallopen);
				openallBtn.setBackgroundResource(R.drawable.offlineallopen);
				openallBtn.setTextColor(getResources().getColor(R.color.black));
				closeallBtn.setTextColor(getResources().getColor(R.color.black));
				openallBtn.setClickable(true);
				closeallBtn.setClickable(true);
			}
		}
		
	}
	protected void onResume() {
		// The toggle image is set from the stored preference each time the screen resumes.
		issetting_wifi = sharedPreferences.getBoolean("issetting_wifi", false);
		if(issetting_wifi){
			setting_wifi.setBackgroundResource(R.drawable.pushopen);
		}else{
			setting_wifi.setBackgroundResource(R.drawable.pushclose);
		}
		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current selection like the confirm button rather than discarding it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=getIntent();
			intent.putExtra("result", "prepareok");
			intent.putExtra("resultList", backList);
			setResult(RESULT_OK, intent);
			finish();
		}
		// Returns false for every key, including back after finish has already been called.
		return false;
	}

}
