/*
 * Parses a JSON reply that lists resources and their titles, and stores each title as a row
 * through OffLineInfoData, inserting new infoids and updating existing ones. baseSign picks the
 * variant: "r" also reads key, orderid, topid and location fields, while "c" also accepts the
 * resource id under "resourId". The static isNext records whether the reply said more pages
 * follow, for callers to read after parserInfo returns. When a resource's key differs from
 * OffLineInfolist.keyInDb, that resource's stored rows are deleted before its titles are written.
 */
package com.eldero.model.dao;

import android.util.Base64;

import com.eldero.android.base.jmportal.activity.OffLineInfolist;
import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.entity.OffLineInfoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据
 *
 */
public class OffLineParserInfoList {

	/**
	 * Set from "isnext", where 1 means true. It stays unchanged when a resource array comes
	 * without isnext, and it is reset to false when "resource" is null.
	 */
	public static boolean isNext = false;

	/**
	 * A reply equal to "outime" is ignored. Otherwise malformed JSON throws JSONException to the
	 * caller, and titles stored before the error remain.
	 */
	public static void parserInfo(String json, String baseSign) throws JSONException {
		if (!"outime".equals(json)) {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("resource")) {
				JSONArray jsonArray = jsonObject.getJSONArray("resource");
				if (!jsonObject.isNull("isnext")) {
					if (jsonObject.getInt("isnext") == 1) {
						isNext = true;
					} else {
						isNext = false;
					}
				}
				if (null != jsonArray && jsonArray.length() > 0) {
					OffLineInfoData ind = new OffLineInfoData(WeimenHuApp.context);
					for (int i = 0; i < jsonArray.length(); i++) {
						if (null != jsonArray.get(i)
								&& jsonArray.get(i).toString().length() != 0) {
							JSONObject jsonrs = new JSONObject(jsonArray.get(i).toString());
							OffLineInfoEntity infoEntity = new OffLineInfoEntity();
							
							if("r".equals(baseSign)) {
								if (!jsonrs.isNull("resourceId")) {
									infoEntity.setI_inforesourceid(jsonrs.getInt("resourceId"));
								}
							} else if("c".equals(baseSign)) {
									if (!jsonrs.isNull("resourId")) {
										infoEntity.setI_inforesourceid(jsonrs.getInt("resourId"));
								}
							}
							
							// When present, resourceId overrides whichever id the baseSign branch
							// above set.
							if (!jsonrs.isNull("resourceId")) {
								infoEntity.setI_inforesourceid(jsonrs.getInt("resourceId"));
							}
							if (!jsonrs.isNull("resName")) {
								infoEntity.setVc_infofrom(jsonrs.getString("resName"));
							}
							
							if("r".equals(baseSign)) {
								if (!jsonrs.isNull("key")){
									//本地key与服务器返回的不一样时，删除该资源下的信息
									if (OffLineInfolist.keyInDb != null &&  !jsonrs.getString("key").equals(OffLineInfolist.keyInDb) ){		
											ind.deleteInfobyResId(jsonrs.getInt("resourceId")); 	
									}	
									infoEntity.setKey(jsonrs.getString("key"));
								}
							}
							
							if (!jsonrs.isNull("resourceTitle")) {
								JSONArray ja = new JSONArray(jsonrs.getString("resourceTitle"));
								if (null != ja && ja.length() > 0) {
									// Each title gets a fresh entity carrying only the
									// resource-level fields, so no title inherits another's values.
									for (int j = 0; j < ja.length(); j++) {
										infoEntity = newTitleEntity(jsonrs, baseSign);
										JSONObject inforS = new JSONObject(ja.get(j).toString());
										if (!inforS.isNull("titleId")) {
											infoEntity.setI_id(inforS.getString("titleId"));
										}
										if (!inforS.isNull("titleText")) {
											infoEntity.setVc_infotitle(inforS.getString("titleText"));
										}
										if (!inforS.isNull("titleSubtext")) {
											String titleSubtext = inforS.getString("titleSubtext");
											// 替换空格
											titleSubtext = titleSubtext.replaceAll(" ", "");
											infoEntity.setVc_infosubtext(titleSubtext);
										}
										if (!inforS.isNull("time")) {
											infoEntity.setVc_infotime(inforS.getString("time"));
										}
										if("r".equals(baseSign)){
											if (!inforS.isNull("orderid")) {
												infoEntity.setOrderid(inforS.getString("orderid"));
											}
										}
										if (!inforS.isNull("imageUrl")) {
											infoEntity.setVc_infopic(inforS.getString("imageUrl"));
										}
										if (!inforS.isNull("origImgUrl")) {
											infoEntity.setVc_infobigpic(inforS.getString("origImgUrl"));
										}
										if (!inforS.isNull("url")) {
											infoEntity.setVc_infotitleurl(inforS.getString("url"));
										}
										if(("r").equals(baseSign)){
											if (!inforS.isNull("topid")) {
												infoEntity.setTopId(inforS.getString("topid"));
											}
										}
										if (("r").equals(baseSign) && !inforS.isNull("vc_poiLocation")) {
											infoEntity.setVc_poiLocation(inforS.getString("vc_poiLocation"));
										}
										if (("r").equals(baseSign) && !inforS.isNull("i_poitype")) {
											infoEntity.setPoiType(inforS.getInt("i_poitype"));
										}
										
										// The decoded bytes become text using the platform's
										// default charset.
										if (!inforS.isNull("titleContent")) {
											// 正文为Base64编码
											infoEntity.setVc_infocontenttext(new String(Base64.decode(inforS.getString("titleContent") , Base64.DEFAULT)));
										}
										
										if (!inforS.isNull("vc_address")) {
											infoEntity.setAddress(inforS.getString("vc_address"));
										}
										if (!inforS.isNull("source")) {
											infoEntity.setSource(inforS.getString("source"));
										}
										
										// Upsert by titleId: a new id is inserted with isread
										// "false", and an existing one is updated with its read
										// flag kept.
										if (ind.isExist(String.valueOf(infoEntity
												.getI_id())) == false) {
											ind.insertInfo(infoEntity);
										} else {
											ind.updateInfo(infoEntity);
										}
									}
								}
							}
						}
					}
				}
			} else {
				isNext = false;
			}
		}
	}

	/**
	 * Starting entity for each title, built from resource-level fields only. resourceId wins over
	 * resourId, which is read only for "c", and key is copied only for "r".
	 */
	private static OffLineInfoEntity newTitleEntity(JSONObject jsonrs, String baseSign) throws JSONException {
		OffLineInfoEntity entity = new OffLineInfoEntity();
		if (!jsonrs.isNull("resourceId")) {
			entity.setI_inforesourceid(jsonrs.getInt("resourceId"));
		} else if ("c".equals(baseSign) && !jsonrs.isNull("resourId")) {
			entity.setI_inforesourceid(jsonrs.getInt("resourId"));
		}
		if (!jsonrs.isNull("resName")) {
			entity.setVc_infofrom(jsonrs.getString("resName"));
		}
		if ("r".equals(baseSign) && !jsonrs.isNull("key")) {
			entity.setKey(jsonrs.getString("key"));
		}
		return entity;
	}
}
