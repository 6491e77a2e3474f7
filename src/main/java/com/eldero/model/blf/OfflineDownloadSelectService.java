/*
 * Downloads the list of columns offered for offline download and stores it. getofflinelist starts
 * a background thread that fetches the list URL and parses the top-level JSON array into
 * OfflineSelectEntity objects. It saves the whole list through OfflinedownloadData in one call.
 * Nothing is returned or signalled, so callers read the stored list later.
 */
package com.eldero.model.blf;

import android.app.Activity;

import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.OfflineSelectEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineGetRequestUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadSelectService {
	private Activity activity;
	private OfflinedownloadData offlinedownloadData;
	
	public OfflineDownloadSelectService(Activity activity) {
		this.activity = activity;
	}
	/**
	 * 获取离线下载栏目列表并保存
	 */
	public void getofflinelist(){
		new Thread(){ 
			 public void run() { 
				 offlinedownloadData = new OfflinedownloadData(activity);
				 String url = OffLineGetRequestUrl.getInstance().guoshuiofflinelist();
				 System.out.println("=======获取离线下载列表===========>"+url);
				 String Listdata = HttpUtil.getRequest(url);
				 // "".endsWith(Listdata) is true only for an empty string, so a null or empty
				 // response ends the thread without saving.
				 if(Listdata == null || "".endsWith(Listdata)){
					 return;
				 }
				 try {
					ArrayList<OfflineSelectEntity> downloadList = new ArrayList<OfflineSelectEntity>();
					JSONArray jsonArray = new JSONArray(Listdata);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
						OfflineSelectEntity offlineSelectEntity = new OfflineSelectEntity();
						// Each field is set only when present and not JSON null; missing fields
						// keep the entity's defaults.
						if(!jsonObject.isNull("cateId")){
							offlineSelectEntity.setCateId(jsonObject.getString("cateId"));
						}
						if(!jsonObject.isNull("cateImg")){
							offlineSelectEntity.setCateImg(jsonObject.getString("cateImg"));
						}
						if(!jsonObject.isNull("cateName")){
							offlineSelectEntity.setCateName(jsonObject.getString("cateName"));
						}
						if(!jsonObject.isNull("cateType")){
							offlineSelectEntity.setCateType(jsonObject.getString("cateType"));
						}
						if(!jsonObject.isNull("onlyTitle")){
							offlineSelectEntity.setOnlyTitle(jsonObject.getString("onlyTitle"));
						}
						downloadList.add(offlineSelectEntity);
					}
					// Reached only if every element parsed; a JSONException anywhere skips the
					// save, so no part of a bad response is stored.
					offlinedownloadData.addDownloadSelectList(downloadList); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 } 
			}.start();
	}
}
