/*
 * Turns a push-message JSON payload into a single PushDetailsEntity, and checks the stored
 * category settings in PushSortsData to decide whether to drop the message. It walks the info
 * array in order and builds a fresh entity for each element, so the entity returned is the one
 * from the last element. A payload of "outime" or an empty info array yields null.
 */
package com.eldero.model.dataparser;

import android.content.Context;

import com.eldero.model.dao.PushSortsData;
import com.eldero.model.entity.PushDetailsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserPush {

	public static PushDetailsEntity parserInfo(String jsonStr, Context context) {
			PushDetailsEntity initEntity = null;
			try {
				if (!"outime".equals(jsonStr)) {
					JSONObject jo = new JSONObject(jsonStr);
					
					JSONArray ja = jo.getJSONArray("info");
					if (ja != null && ja.length() > 0) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject obj = new JSONObject(ja.get(i).toString());
							initEntity = new PushDetailsEntity();
							if (!obj.isNull("infoId")) {
								initEntity.setInfoId(obj.getString("infoId"));
							}
							if (!obj.isNull("infoTitle")) {
								initEntity.setInfoTitle(obj.getString("infoTitle"));
							}
							if (!obj.isNull("subtext")) {
								initEntity.setSubtext(obj.getString("subtext"));
							}
							// Only the presence of infoTime matters here: the stored time is the
							// device clock's millisecond count at parse time, not the value that
							// was sent.
							if (!obj.isNull("infoTime")) {
								initEntity.setInfoTime(""+System.currentTimeMillis());
							}
							if (!obj.isNull("infoType")) {
								initEntity.setInfoType(obj.getString("infoType"));
							}
							if (!obj.isNull("content")) {
								initEntity.setContent(obj.getString("content"));
							}
							if (!obj.isNull("infoUrl")) {
								initEntity.setInfoUrl(obj.getString("infoUrl"));
							}
							// When the category is checked in PushSortsData, the whole call
							// returns null at once, discarding this element and any later ones;
							// the store is queried twice, once for the log line.
							if(!obj.isNull("classficationId")){
								String classficationId =obj.getString("classficationId");
								initEntity.setClassficationId(classficationId);
								System.out.println(classficationId);
								System.out.println(new PushSortsData(context).isCheckedBySortId(classficationId));
								//判断是否显示
								if(new PushSortsData(context).isCheckedBySortId(classficationId)){
									return null;
								}
							}
							// Attachment element j is read only under key "url" + (j + 1), so the
							// second element must carry "url2"; an element using any other key
							// adds nothing.
							ArrayList<String> imgList = new ArrayList<String>();
							if(!obj.isNull("attachment")){
								System.out.println("CESHI");
								JSONArray ja2 = obj.getJSONArray("attachment");
								System.out.println(obj.getString("attachment"));
								if (ja2 != null && ja2.length() > 0) {
									for (int j = 0; j < ja2.length(); j++) {
										JSONObject obj2 = new JSONObject(ja2.get(j).toString());
										System.out.println(ja2.get(j).toString());
										if (!obj2.isNull("url" + (j + 1))) {
											imgList.add(obj2.getString("url" + (j + 1)));
										}
									}
								}
							}
							initEntity.setAttachment(imgList);
						}
						// Reached after the loop, so only the last element's entity survives.
						return initEntity;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached for "outime", an empty info array, or a caught JSONException; in the last
			// case a partly filled entity from the failing element may be returned.
			return initEntity;
	}
}
