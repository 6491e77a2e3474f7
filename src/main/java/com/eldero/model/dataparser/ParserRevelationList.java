/*
 * Parses a page of revelation reports into RevelationListEntity objects and records in the static
 * haveMore whether more pages exist. Every field of an item is optional, and blank array entries
 * are skipped.
 */
package com.eldero.model.dataparser;

import com.eldero.model.entity.RevelationListEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserRevelationList {
	/**
	 * Keeps its previous value when a response lacks haveMore.
	 */
	public static boolean haveMore;

	public static ArrayList<RevelationListEntity> parserRevelationList(String jsonStr) throws JSONException {
		JSONObject jo = new JSONObject(jsonStr);
		ArrayList<RevelationListEntity> revelationList = new ArrayList<RevelationListEntity>();

		if (!jo.isNull("haveMore")) {
			haveMore = jo.getBoolean("haveMore");
		}

		if (!jo.isNull("brokeList")) {
			JSONArray ja = jo.getJSONArray("brokeList");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					/*********************************************************************************************************
					 ** 传入的是一个json组
					 ***/
					if (ja.get(i) == null || ja.get(i).toString().length() == 0) {
						continue;
					}
					JSONObject obj = new JSONObject(ja.get(i).toString());
					RevelationListEntity revelationEntity = new RevelationListEntity();
					if (!obj.isNull("id")) {
						revelationEntity.setId(obj.getInt("id"));
					}
					if (!obj.isNull("title")) {
						revelationEntity.setTitle(obj.getString("title"));
					}
					if (!obj.isNull("content")) {
						// Content and address travel in one string joined by "#_jmportal_#":
						// "text#_jmportal_#place" gives content "text" and address "place".
						// Without the marker, the whole string is the content and the address
						// stays unset; any part after a second marker is dropped.
						String[] content_address = obj.getString("content").split("#_jmportal_#");
						if (content_address.length > 1) {
							revelationEntity.setContent(content_address[0]);
							revelationEntity.setAddress(content_address[1]);
						} else {
							revelationEntity.setContent(obj.getString("content"));
						}
					}
					if (!obj.isNull("comment")) {
						revelationEntity.setComment(obj.getString("comment"));
					}
					if (!obj.isNull("createtime")) {
						// Keeps the first ten characters, e.g. the date part of a "yyyy-MM-dd
						// HH:mm:ss" value; a shorter string throws
						// StringIndexOutOfBoundsException, which is not a JSONException.
						revelationEntity.setCreatetime(obj.getString("createtime").substring(0, 10));
					}
					if (!obj.isNull("picpath")) {
						revelationEntity.setPicpath(obj.getString("picpath"));
					}
					if (!obj.isNull("audiopath")) {
						revelationEntity.setAudiopath(obj.getString("audiopath"));
					}
					if (!obj.isNull("videopath")) {
						revelationEntity.setVideopath(obj.getString("videopath"));
					}
					if (!obj.isNull("audit")) {
						revelationEntity.setAudit(obj.getString("audit"));
					}
					revelationList.add(revelationEntity);
				}
			}
		}

		return revelationList;
	}

}
