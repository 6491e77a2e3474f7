/*
 * Stores the info items of the resources in a list response and records in the static isNext
 * whether the reply said more pages exist. flag selects the response shape: "r" also reads the
 * key, orderid, topid, vc_poiLocation and i_poitype fields, while "c" may take the id from
 * resourId. Each title under a resource becomes its own InfoEntity, upserted into InfoData by
 * title id; the resource-level entity itself is never stored.
 */
package com.eldero.model.dataparser;

import com.eldero.android.base.jmportal.activity.Infolist;
import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.InfoData;
import com.eldero.model.entity.InfoEntity;
import com.tencent.mm.algorithm.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserInfoList {
	/**
	 * Set true only when isnext is 1, and false for any other isnext value or when "resource" is
	 * absent. A reply with "resource" but no isnext leaves the previous value.
	 */
	public static boolean isNext=false;
	/**
	 * Does nothing for "outime"; any other input must be valid JSON. A JSONException from a
	 * missing required key propagates after earlier items were already written.
	 */
	public static void parserInfo(String data, String flag) throws JSONException{
		if("outime".equals(data)){
		}else{
			JSONObject jsonObject = new JSONObject(data);
			if (!jsonObject.isNull("resource")) {
				JSONArray jsonArray = jsonObject.getJSONArray("resource");
				if(!jsonObject.isNull("isnext")){
					if(jsonObject.getInt("isnext")==1){
						isNext=true;
					}else{
						isNext=false;
					}
				}
				if (jsonArray != null && jsonArray.length() > 0) {
					InfoData ind= new InfoData(WeimenHuApp.context);
					for (int i = 0; i < jsonArray.length(); i++) {
						if(jsonArray.get(i)==null||jsonArray.get(i).toString().length()==0){
						}else{
							JSONObject channelJson = new JSONObject(jsonArray.get(i).toString());
							InfoEntity infoEntity = new InfoEntity();

							if ("r".equals(flag)) {
								if (!channelJson.isNull("resourceId")) {
									infoEntity.setI_inforesourceid(channelJson.getInt("resourceId"));
								}
							} else if ("c".equals(flag)) {
								if (!channelJson.isNull("resourId")) {
									infoEntity.setI_inforesourceid(channelJson.getInt("resourId"));
								}
							}
							// resourceId, when present, overrides the id chosen above for either
							// flag, so under "c" resourId counts only when resourceId is absent.
							if (!channelJson.isNull("resourceId")) {
								infoEntity.setI_inforesourceid(channelJson.getInt("resourceId"));
							}

							if (!channelJson.isNull("resName")) {
								infoEntity.setVc_infofrom(channelJson.getString("resName"));
							}
							if ("r".equals(flag)) {
								if (!channelJson.isNull("key")) {
									if(Infolist.keyInDb != null){
										// When Infolist.keyInDb is set and differs from the
										// response key, this resource's stored infos are removed
										// before the new titles are written. resourceId must then
										// be present, because getInt throws otherwise.
										if(!channelJson.getString("key").equals(Infolist.keyInDb)){
											ind.deleteInfobyResId(channelJson.getInt("resourceId"));
										}
									}
									infoEntity.setKey(channelJson.getString("key"));
								}
							}
							if (!channelJson.isNull("resourceTitle")) {
								JSONArray array = new JSONArray(channelJson.getString("resourceTitle"));
								if (array != null && array.length() > 0) {
									// Each title gets its own entity, carrying only the
									// resource's id, name and key from the one before it.
									for (int j = 0; j < array.length(); j++) {
										InfoEntity resEntity = infoEntity;
										infoEntity = new InfoEntity();
										infoEntity.setI_inforesourceid(resEntity.getI_inforesourceid());
										infoEntity.setVc_infofrom(resEntity.getVc_infofrom());
										infoEntity.setKey(resEntity.getKey());
										JSONObject jsonObject2 = new JSONObject(array.get(j).toString());
										if (!jsonObject2.isNull("titleId")) {
											infoEntity.setI_id(jsonObject2.getString("titleId"));
										}
										if (!jsonObject2.isNull("titleText")) {
											infoEntity.setVc_infotitle(jsonObject2.getString("titleText"));
										}
										if (!jsonObject2.isNull("titleSubtext")) {
											// Only space characters are stripped, so "a b c"
											// becomes "abc"; tabs and line breaks stay.
											infoEntity.setVc_infosubtext(jsonObject2.getString("titleSubtext").replaceAll(" ", ""));
										}
										if (!jsonObject2.isNull("time")) {
											infoEntity.setVc_infotime(jsonObject2.getString("time"));
										}
										if ("r".equals(flag)) {
											if (!jsonObject2.isNull("orderid")) {
												infoEntity.setOrderid(jsonObject2.getString("orderid"));
											}
										}
										if (!jsonObject2.isNull("imageUrl")) {
											infoEntity.setVc_infopic(jsonObject2.getString("imageUrl"));
										}
										if (!jsonObject2.isNull("origImgUrl")) {
											infoEntity.setVc_infobigpic(jsonObject2.getString("origImgUrl"));
										}
										if (!jsonObject2.isNull("url")) {
											infoEntity.setVc_infotitleurl(jsonObject2.getString("url"));
										}
										if ("r".equals(flag)) {
											if (!jsonObject2.isNull("topid")) {
												infoEntity.setTopId(jsonObject2.getString("topid"));
											}
										}
										if ("r".equals(flag)) {
											if (!jsonObject2.isNull("vc_poiLocation")) {
												infoEntity.setVc_poiLocation(jsonObject2.getString("vc_poiLocation"));
											}
										}
										if ("r".equals(flag)) {
											if (!jsonObject2.isNull("i_poitype")) {
												infoEntity.setPoiType(jsonObject2.getInt("i_poitype"));
											}
										}

										if (!jsonObject2.isNull("titleContent")) {
											// titleContent holds Base64 text, and the decoded
											// bytes become a String in the platform's default
											// charset.
											infoEntity.setVc_infocontenttext(new String(Base64.decode(jsonObject2.getString("titleContent"))));
										}
										if (!jsonObject2.isNull("vc_address")) {
											infoEntity.setAddress(jsonObject2.getString("vc_address"));
										}
										// The upsert key is the title id as text, so a title
										// already stored goes through updateInfo instead of
										// insertInfo.
										if (!ind.isExist(String.valueOf(infoEntity.getI_id()))) {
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
			}else{
				isNext=false;
			}
		}

	}

}
