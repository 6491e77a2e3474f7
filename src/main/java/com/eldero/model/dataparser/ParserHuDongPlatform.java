/*
 * Maps JSON replies into the HuDongPlatform entity types. Each method returns a non-null result:
 * an empty list or blank entity for null or empty input. On a JSONException, which is printed and
 * swallowed rather than thrown, it returns whatever was filled before. parserSubmitFile is the
 * only method that writes to storage, handing its entity to HuDongPlatformData; the others only
 * build objects.
 */
package com.eldero.model.dataparser;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.HuDongPlatformData;
import com.eldero.model.entity.HuDongPlatformBuMenEntity;
import com.eldero.model.entity.HuDongPlatformFileEntity;
import com.eldero.model.entity.HuDongPlatformMyFileEntity;
import com.eldero.model.entity.HudongPlatformSubmitEntity;
import com.eldero.model.entity.HudongPlatformUserEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHuDongPlatform {

	/**
	 * Reads the "group" array into BuMen entities in array order. A missing "group" key or a
	 * non-object element ends the loop through the caught exception, returning the entities built
	 * so far.
	 */
	public ArrayList<HuDongPlatformBuMenEntity> getBuMenList(String str) {
		ArrayList<HuDongPlatformBuMenEntity> arrayList = new ArrayList<HuDongPlatformBuMenEntity>();
		if (str != null && !"".equals(str)) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArray = null;
				jsonArray = jsonObject.getJSONArray("group");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is turned into text and parsed again, giving a JSONObject
					// separate from the one the array holds.
					JSONObject jsonObject2 = new JSONObject(String.valueOf(jsonArray.getJSONObject(i)));
					HuDongPlatformBuMenEntity buMenEntity = new HuDongPlatformBuMenEntity();
					if (!jsonObject2.isNull("groupid")) {
						buMenEntity.setGroupId(jsonObject2.getString("groupid"));
					}
					if (!jsonObject2.isNull("groupname")) {
						buMenEntity.setGroupName(jsonObject2.getString("groupname"));
					}
					arrayList.add(buMenEntity);
				}
			} catch (JSONException e) {
				// Printing the trace and falling through means the caller cannot tell a parse
				// failure from an empty group list.
				e.printStackTrace();
			}
		}
		return arrayList;
	}

	/**
	 * Storage happens only once the JSON parses: a null, empty or malformed string returns a blank
	 * entity that is never inserted. Missing keys leave their fields unset, but the entity is
	 * still inserted.
	 */
	public HudongPlatformSubmitEntity parserSubmitFile(String str) {
		HudongPlatformSubmitEntity hudongPlatformSubmitEntity = new HudongPlatformSubmitEntity();
		if (str != null && !"".equals(str)) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (!jsonObject.isNull("result")) {
					hudongPlatformSubmitEntity.setSubmitResult(jsonObject.getString("result"));
				}
				if (!jsonObject.isNull("message")) {
					hudongPlatformSubmitEntity.setSubmitMessage(jsonObject.getString("message"));
				}
				if (!jsonObject.isNull("transactno")) {
					hudongPlatformSubmitEntity.setSubmitTransactno(jsonObject.getString("transactno"));
				}
				if (!jsonObject.isNull("querycode")) {
					hudongPlatformSubmitEntity.setSubmitQuerycode(jsonObject.getString("querycode"));
				}
				HuDongPlatformData huDongPlatformData = new HuDongPlatformData(WeimenHuApp.context);
				huDongPlatformData.insertTable(hudongPlatformSubmitEntity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hudongPlatformSubmitEntity;
	}

	/**
	 * Reads "transactlist" into file entities holding id, title, state and submit date. After a
	 * JSONException, the list holds the elements parsed before it.
	 */
	public ArrayList<HuDongPlatformFileEntity> getFileList(String str) {
		ArrayList<HuDongPlatformFileEntity> arrayList = new ArrayList<HuDongPlatformFileEntity>();
		HuDongPlatformFileEntity hudongplatformfile;
		if (str != null && !"".equals(str)) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArray = null;
				jsonArray = jsonObject.getJSONArray("transactlist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = new JSONObject(String.valueOf(jsonArray.getJSONObject(i)));
					hudongplatformfile = new HuDongPlatformFileEntity();
					if (!jsonObject2.isNull("id")) {
						hudongplatformfile.setFileId(jsonObject2.getString("id"));
					}
					if (!jsonObject2.isNull("title")) {
						hudongplatformfile.setFileTitle(jsonObject2.getString("title"));
					}
					if (!jsonObject2.isNull("state")) {
						hudongplatformfile.setFileState(jsonObject2.getString("state"));
					}
					if (!jsonObject2.isNull("submitdate")) {
						hudongplatformfile.setFileSubTime(jsonObject2.getString("submitdate"));
					}
					arrayList.add(hudongplatformfile);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayList;
	}

	/**
	 * Follows the same pattern as getFileList but reads the "transact" array and also copies each
	 * item's content. The entity is created anew per element, so every list entry is a distinct
	 * object.
	 */
	public ArrayList<HuDongPlatformMyFileEntity> getFileList2(String str) {
		ArrayList<HuDongPlatformMyFileEntity> arrayList = new ArrayList<HuDongPlatformMyFileEntity>();
		if (str != null && !"".equals(str)) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArray = null;
				jsonArray = jsonObject.getJSONArray("transact");
				HuDongPlatformMyFileEntity entity = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = new JSONObject(String.valueOf(jsonArray.getJSONObject(i)));
					entity = new HuDongPlatformMyFileEntity();
					if (!jsonObject2.isNull("transactid")) {
						entity.setTransactid(jsonObject2.getString("transactid"));
					}
					if (!jsonObject2.isNull("transactname")) {
						entity.setTransactname(jsonObject2.getString("transactname"));
					}
					if (!jsonObject2.isNull("state")) {
						entity.setState(jsonObject2.getString("state"));
					}
					if (!jsonObject2.isNull("content")) {
						entity.setContent(jsonObject2.getString("content"));
					}
					if (!jsonObject2.isNull("submitdate")) {
						entity.setSubmitdate(jsonObject2.getString("submitdate"));
					}
					arrayList.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayList;
	}

	/**
	 * Copies the reply's result, user id, login id, name, phone and email onto one entity. Null or
	 * absent keys leave fields unset, and invalid JSON returns the blank entity.
	 */
	public HudongPlatformUserEntity getUser(String str) {
		HudongPlatformUserEntity hudongPlatform = new HudongPlatformUserEntity();
		if (str != null && !"".equals(str)) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (!jsonObject.isNull("result")) {
					hudongPlatform.setLogResult(jsonObject.getString("result"));
				}
				if (!jsonObject.isNull("userid")) {
					hudongPlatform.setUserId(jsonObject.getString("userid"));
				}
				if (!jsonObject.isNull("logid")) {
					hudongPlatform.setLoginId(jsonObject.getString("logid"));
				}
				if (!jsonObject.isNull("name")) {
					hudongPlatform.setUserName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("phone")) {
					hudongPlatform.setUserPhone(jsonObject.getString("phone"));
				}
				if (!jsonObject.isNull("email")) {
					hudongPlatform.setUserEmail(jsonObject.getString("email"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hudongPlatform;
	}
}
