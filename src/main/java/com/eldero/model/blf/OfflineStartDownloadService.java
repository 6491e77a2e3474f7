/*
 * Parses a resource listing response on a new background thread and saves each resource title as
 * an offline info row. Parserdownloadinfo returns at once. The thread reads the top-level
 * "resource" array and the "isnext" flag. For every resource it walks the "resourceTitle" array,
 * builds one OffLineInfoEntity per title and inserts or updates it through OffLineInfoData by
 * title id. The Activity given to the constructor serves only as the context for the data access
 * objects, so results land in the database and in the isNext field rather than going back to the
 * caller.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.util.Base64;

import com.eldero.android.base.jmportal.activity.OffLineInfolist;
import com.eldero.model.dao.OffLineInfoData;
import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.OffLineInfoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类作用说明:启动程序初始化    
 */
public class OfflineStartDownloadService {
	private Activity activity;
	public OfflineStartDownloadService(Activity activity) {
		this.activity = activity;
	}
	/**
	 * @方法说明:获取资源服务器数据放入对应栏目
	 * @param jsonString
	 */
	private Boolean isNext;
	/**
	 * The method starts a thread and returns before parsing finishes, so isNext and the saved rows
	 * can't be read straight after the call. A jsonString equal to "outime" is ignored entirely,
	 * and isNext keeps its previous value.
	 */
	public void Parserdownloadinfo(final String jsonString) {
		new Thread() {
				public void run() {
					if (!"outime".equals(jsonString)) {
						JSONArray array;
						try {
							JSONObject jsonarray = new JSONObject(jsonString);
							if(!jsonarray.isNull("resource")){
								array = jsonarray.getJSONArray("resource");
								// Only the string "1" sets isNext to true; "0" or "true" set it to
								// false. If the key is absent, isNext keeps its previous value,
								// which is null on a fresh service.
								if(!jsonarray.isNull("isnext")){
									if("1".equals(jsonarray.getString("isnext"))){
										isNext = true;
									}else{
										isNext = false;
									}
								}
								// An empty or missing resource array skips all database work.
								if ( array != null && array.length() > 0) {
									OfflinedownloadData downloadData = new OfflinedownloadData(activity);
									OffLineInfoData infoData = new OffLineInfoData(activity);
									for (int j = 0; j < array.length(); j++) {
										// Empty entries are skipped. Each entry is parsed again
										// from its string form, so it must itself be a JSON
										// object.
										if (array.get(j)!=null&&array.get(j).toString().length()!=0) {
											JSONObject object = new JSONObject(array.get(j).toString());
											OffLineInfoEntity infoentity = new OffLineInfoEntity();
												if(!object.isNull("resourceId")){
													infoentity.setI_inforesourceid(object.getInt("resourceId"));
												}
												if(!object.isNull("resName")){
													infoentity.setVc_infofrom(object.getString("resName"));
												}
												if(!object.isNull("key")){
													if(OffLineInfolist.keyInDb!=null){
														if(object.getString("key").equals(OffLineInfolist.keyInDb)){
														}
													}
													infoentity.setKey(object.getString("key"));
												}
												
												if(!object.isNull("resourceTitle")){
													JSONArray jsondina = new JSONArray(object.getString("resourceTitle"));
													// A resource whose title array is empty stores
													// nothing.
													if(jsondina != null && jsondina.length() > 0){
														// Each title of a resource gets its own entity,
														// carrying the resource's id, name and key.
														for (int i = 0; i < jsondina.length(); i++) {
															infoentity = new OffLineInfoEntity();
															if(!object.isNull("resourceId")){
																infoentity.setI_inforesourceid(object.getInt("resourceId"));
															}
															if(!object.isNull("resName")){
																infoentity.setVc_infofrom(object.getString("resName"));
															}
															if(!object.isNull("key")){
																infoentity.setKey(object.getString("key"));
															}
															JSONObject obj = new JSONObject(jsondina.get(i).toString());
															if(!obj.isNull("titleId")){
																infoentity.setI_id(obj.getString("titleId"));
															}
															if(!obj.isNull("titleText")){
																infoentity.setVc_infotitle(obj.getString("titleText"));
															}
															if(!obj.isNull("titleSubtext")){
																// All spaces are stripped from the subtitle, so "a b
																// c" becomes "abc". replaceAll takes a regex, but a
																// single space matches only itself.
																infoentity.setVc_infosubtext(obj.getString("titleSubtext").replaceAll(" ", ""));
															}
															if(!obj.isNull("time")){
																infoentity.setVc_infotime(obj.getString("time"));
															}
															if(!obj.isNull("orderid")){
																infoentity.setOrderid(obj.getString("orderid"));
															}
															if(!obj.isNull("imageUrl")){
																infoentity.setVc_infopic(obj.getString("imageUrl"));
															}
															if(!obj.isNull("origImgUrl")){
																infoentity.setVc_infobigpic(obj.getString("origImgUrl"));
															}
															
															if(!obj.isNull("url")){
																infoentity.setVc_infotitleurl(obj.getString("url"));
															}
															if(!obj.isNull("topid")){
																infoentity.setTopId(obj.getString("topid"));
															}
															if(!obj.isNull("vc_poiLocation")){
																infoentity.setVc_poiLocation(obj.getString("vc_poiLocation"));
															}
															if(!obj.isNull("i_poitype")){
																infoentity.setPoiType(obj.getInt("i_poitype"));
															}
															if(!obj.isNull("titleContent")){
																// titleContent arrives Base64 encoded. It is decoded
																// to bytes and then turned into text with the
																// platform default charset.
																infoentity.setVc_infocontenttext(new String(Base64.decode(obj.getString("titleContent"), Base64.DEFAULT)));
															}
															if(!obj.isNull("vc_address")){
																infoentity.setAddress(obj.getString("vc_address"));
															}
															// Rows are matched by title id: if isExist reports
															// one, updateInfo is called, otherwise insertInfo
															// adds the entity.
															if(infoData.isExist(String.valueOf(infoentity.getI_id()))){
																infoData.updateInfo(infoentity);
															}else{
																infoData.insertInfo(infoentity);
															}
														}
													}
											}
										}
									}
								}
							}else {
								isNext = false;
							}
						} catch (JSONException e) {
							// A parse error ends the rest of the loop, and entities saved before
							// it stay in the database.
							e.printStackTrace();
						}
					}
				}
			}.start();
	}
	
}
