/*
 * Converts resource-list JSON into SubEntity lists. Each item is deserialized with GsonUtil and
 * marked subscribed when ResourceData already holds its resource id. parserInfo reads the paged
 * listing, whose resource array groups editor picks with general items, while parserInfoSearch
 * reads search results. Both record the next-page flag in the static havemore and return an empty
 * list for "outime"; other JSON errors propagate to the caller.
 */
package com.eldero.model.dataparser;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.entity.SubEntity;
import com.eldero.platform.utils.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserResSub {

	/**
	 * Holds the raw havemore text from the most recent parse that carried it; it is never reset,
	 * so a response without it keeps the previous value.
	 */
	public static String havemore;

	@SuppressWarnings("null")
	public static ArrayList<SubEntity> parserInfo(String jsonStr, int requestPage) throws JSONException {
		ArrayList<SubEntity> InfoList = null;

		if ("outime".equals(jsonStr)) {
			InfoList = new ArrayList<SubEntity>();
		} else {
			// A missing resource key throws here rather than returning an empty list.
			JSONArray ja = new JSONObject(jsonStr).getJSONArray("resource");
			InfoList = new ArrayList<SubEntity>();
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					/*********************************************************************************************************
					 ** 传入的是一个json组
					 ***/
					if (ja.get(i) == null || ja.get(i).toString().length() == 0) {
						continue;
					}
					JSONObject obj = new JSONObject(ja.get(i).toString());
					// Read from each group element, so when several carry it, the last one wins.
					if (!obj.isNull("havemore")) {
						havemore = obj.getString("havemore");
					}
					// 编辑推荐xx
					if (!obj.isNull("appresource") && requestPage < 2) {
						JSONArray result = new JSONArray(obj.getString("appresource"));
						if (result != null && result.length() > 0) {
							for (int k = 0, m = result.length(); k < m; k++) {
								JSONObject json = new JSONObject(result.get(k).toString());
								SubEntity entity = new SubEntity();
								entity = GsonUtil.fromJson(json.toString(), SubEntity.class);

								ResourceData data = new ResourceData(WeimenHuApp.context);
								// The subscription flag mirrors whether the resource id is stored
								// locally; a new ResourceData is opened for each item.
								boolean bl = data.isExist(entity.getResourceId());
								if (bl) {
									entity.setSub(true);
								} else {
									entity.setSub(false);
								}
								InfoList.add(entity);

							}
						}
					}

					// 所有的信息xx
					if (!obj.isNull("newsresource")) {
						JSONArray result = new JSONArray(obj.getString("newsresource"));
						if (result != null && result.length() > 0) {
							for (int k = 0, m = result.length(); k < m; k++) {
								JSONObject json = new JSONObject(result.get(k).toString());
								SubEntity entity = new SubEntity();
								entity = GsonUtil.fromJson(json.toString(), SubEntity.class);
								ResourceData data = new ResourceData(WeimenHuApp.context);
								boolean bl = data.isExist(entity.getResourceId());
								if (bl) {
									entity.setSub(true);
								} else {
									entity.setSub(false);
								}
								InfoList.add(entity);

							}
						}
					}

				}
			}
		}
		return InfoList;
	}

	public static ArrayList<SubEntity> parserInfoSearch(String jsonStr) throws JSONException {
		ArrayList<SubEntity> InfoList = null;

		if ("outime".equals(jsonStr)) {
			InfoList = new ArrayList<SubEntity>();
		} else {
			JSONObject jo = new JSONObject(jsonStr);
			JSONArray ja = jo.getJSONArray("resource");
			// Unlike parserInfo, the flag is read from the top-level object.
			if (!jo.isNull("havemore")) {
				havemore = jo.getString("havemore");
			}
			InfoList = new ArrayList<SubEntity>();
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					/*********************************************************************************************************
					 ** 传入的是一个json组
					 ***/
					if (ja.get(i) == null || ja.get(i).toString().length() == 0) {
						continue;
					}
					JSONObject obj = new JSONObject(ja.get(i).toString());
					SubEntity entity = new SubEntity();
					entity = GsonUtil.fromJson(obj.toString(), SubEntity.class);

					// Both keys are required; a missing one throws out of the method and discards
					// the items built so far.
					entity.setResourceType(obj.getString("resourceCatetype"));
					entity.setHanSonCate(obj.getString("hasSonCate"));

					ResourceData data = new ResourceData(WeimenHuApp.context);
					boolean bl = data.isExist(entity.getResourceId());
					if (bl) {
						entity.setSub(true);
					} else {
						entity.setSub(false);
					}
					InfoList.add(entity);
				}
			}
		}
		return InfoList;
	}
}
