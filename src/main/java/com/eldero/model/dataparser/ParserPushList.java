/*
 * Parses one page of the message-center list into PushListEntity objects and records in the static
 * havemore whether another page exists. Each pushInfos element is mapped field by field, and its
 * attachment array is flattened into a list of image URLs.
 */
package com.eldero.model.dataparser;

import com.eldero.model.entity.PushListEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心list
 */
public class ParserPushList {

	/**
	 * Shared across instances; it is overwritten on each successful parse and left unchanged when
	 * the input is "outime" or lacks havemore.
	 */
	public static int havemore = 0;

	public ArrayList<PushListEntity> parserPushListJson(String listJson) {
		ArrayList<PushListEntity> infos = new ArrayList<PushListEntity>();
		try {
			if (!"outime".equals(listJson)) {
				JSONObject jsonobject = new JSONObject(listJson);
				// 获取是否有下一页
				havemore = jsonobject.getInt("havemore");
				JSONArray jsonArray = jsonobject.getJSONArray("pushInfos");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject everyEntity = new JSONObject(jsonArray.get(i).toString());
					PushListEntity pushListEntity = new PushListEntity();
					// These getString calls require every key; a missing one throws, and the catch
					// returns the entries added before the failing element.
					pushListEntity.setInfoId(everyEntity.getString("infoId"));
					pushListEntity.setSource(everyEntity.getString("source"));
					pushListEntity.setInfoTitle(everyEntity.getString("infoTitle"));
					pushListEntity.setSubText(everyEntity.getString("subtext"));
					pushListEntity.setContentText(everyEntity.getString("content"));
					pushListEntity.setInfoUrl(everyEntity.getString("infoUrl"));
					ArrayList<String> imgUrls = new ArrayList<String>();
					if (!everyEntity.isNull("attachment")) {
						JSONArray jsonArray1 = everyEntity.getJSONArray("attachment");
						if (jsonArray1 != null && jsonArray1.length() > 0) {
							// Element j is looked up under "url" + (j + 1), so the third element
							// must use "url3".
							for (int j = 0; j < jsonArray1.length(); j++) {
								JSONObject obj = new JSONObject(jsonArray1.get(j).toString());
								if (!obj.isNull("url" + (j + 1))) {
									imgUrls.add(obj.getString("url" + (j + 1)));
								}
							}
						}
					}
					pushListEntity.setImgUrls(imgUrls);
					pushListEntity.setInfotime(everyEntity.getString("infoTime"));
					pushListEntity.setInfoType(everyEntity.getString("infoType"));
					infos.add(pushListEntity);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

}
