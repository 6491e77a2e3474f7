/*
 * Thin layer over push storage. Subscription queries go to PushSortsData, and push records live in
 * the "push" table of the DatabaseOpenHelper instance, matched by info_id for delete and update.
 */
package com.eldero.model.blf;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.eldero.model.dao.DatabaseOpenHelper;
import com.eldero.model.dao.PushSortsData;
import com.eldero.model.entity.PushDetailsEntity;

import java.util.LinkedHashSet;

//消息中心
public class MessageCenterService {
	//获取已订阅分类的推送标签集合
	public LinkedHashSet<String> getSortHashSet(Context context) {
		PushSortsData pushdata = new PushSortsData(context);
		return pushdata.getHashSet();
	}

	//获取已订阅分类的id，以逗号分隔
	public String getStrBySortIdIsChecked(Context context) {
		PushSortsData pushdata = new PushSortsData(context);
		return pushdata.getStrBySortIdIsChecked();
	}

	//删除一条推送记录
	public void deletePushDetails(Context context, String infoId) {
		// Removes each row whose info_id matches; the id is bound as an argument, not spliced into
		// the SQL.
		DatabaseOpenHelper.getInstance(context).delete("push", "info_id = ?", new String[]{infoId});
	}

	//保存一条推送记录
	public void savePushDetails(Context context, PushDetailsEntity pushEntity) {
		ContentValues values = new ContentValues();
		values.put("info_id", pushEntity.getInfoId());
		values.put("info_title", pushEntity.getInfoTitle());
		values.put("info_url", pushEntity.getInfoUrl());
		values.put("info_type", pushEntity.getInfoType());
		values.put("subtext", pushEntity.getSubtext());
		values.put("content", pushEntity.getContent());
		values.put("info_time", pushEntity.getInfoTime());
		// The attachment list is stored as one comma-separated string.
		values.put("attachment", TextUtils.join(",", pushEntity.getAttachment()));
		// Read state is stored as text: "false" on insert and "true" after updateInfoIsReader.
		values.put("is_readed", "false");
		values.put("classficationId", pushEntity.getClassficationId());
		DatabaseOpenHelper.getInstance(context).insert("push", null, values);
	}

	//推送信息改为已读
	public void updateInfoIsReader(Context context, String infoId) {
		ContentValues values = new ContentValues();
		values.put("is_readed", "true");
		DatabaseOpenHelper.getInstance(context).update("push", values, "info_id = ?", new String[]{infoId});
	}
}
