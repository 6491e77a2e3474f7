/*
 * Stores and reads an Android app's offline-download state in SQLite through the shared
 * DatabaseOpenHelper. Columns chosen for download live in three tables, each with its own reader
 * that maps res_* columns back into OfflineSelectEntity objects in tid order. offlinedownload is
 * filled one row at a time, with isExist guarding against duplicates. downloadlist is replaced
 * whole by addDownloadList, and downloadselectlist holds a backup replaced by
 * addDownloadSelectList. Downloaded articles are written to downloadinfo from OffLineInfoEntity
 * and read back a page at a time for a comma-separated set of resource ids, each marked with read
 * and collected flags.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.model.entity.OfflineSelectEntity;
import com.eldero.util.OffLineStringUtil;

import java.util.ArrayList;

/**
 * <p>
 * Title:OfflinedownloadData.java
 * </p>
 * <p>
 * Description:下载离线 离线数据管理类
 * </p>
 */
public class OfflinedownloadData {
	/**
	 * Static, so every instance shares one helper, and each constructor call reassigns it from
	 * DatabaseOpenHelper.getInstance.
	 */
	private static DatabaseOpenHelper dbOpenHelper;

	public OfflinedownloadData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * Returns true when offlinedownload holds at least one row whose res_id equals id; query
	 * errors are not caught and reach the caller, while the cursor is closed in finally on both
	 * paths.
	 */
	public boolean isExist(String id) {
		Cursor cursor = null;
		try {
			cursor = dbOpenHelper.query("offlinedownload", new String[] { "res_id" }, "res_id = ?",
					new String[] { id }, "", "", "");
			if (cursor.moveToNext()) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 添加下载的栏目
	 * 
	 * @param entity
	 */
	public boolean addDownloadRes(OfflineSelectEntity entity) {
		try {
			ContentValues values = new ContentValues();
			values.put("res_id", entity.getCateId());
			values.put("res_name", entity.getCateName());
			values.put("res_pic", entity.getCateImg());
			values.put("res_type", entity.getCateType());
			values.put("res_onlytitle", entity.getOnlyTitle());
			// The row is inserted only when no row with the same res_id exists, so adding a column
			// twice returns false the second time; true means the insert call returned without
			// throwing, and its row id is not checked.
			if (isExist(String.valueOf(entity.getCateId())) == false) {
				dbOpenHelper.insert("offlinedownload", null, values);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 添加下载的全部栏目 备份 用作刷新
	 */
	public void addDownloadSelectList(ArrayList<OfflineSelectEntity> list) {
		// The backup is cleared only for a non-empty list, so passing an empty list keeps the
		// previous backup rows intact.
		if (list.size() > 0) {
			deletDownloadSelectList();
		}
		// One ContentValues is reused across rows; every iteration puts the same five keys, so
		// each row fully replaces the previous values.
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			// The try sits inside the loop, so one failing row is printed and skipped while the
			// remaining rows are still inserted.
			try {
				values.put("res_id", list.get(i).getCateId());
				values.put("res_name", list.get(i).getCateName());
				values.put("res_pic", list.get(i).getCateImg());
				values.put("res_type", list.get(i).getCateType());
				values.put("res_onlytitle", list.get(i).getOnlyTitle());
				dbOpenHelper.insert("downloadselectlist", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加要下载的栏目
	 */
	public void addDownloadList(ArrayList<OfflineSelectEntity> list) {
		// Unlike addDownloadSelectList, the table is cleared unconditionally, so an empty list
		// leaves downloadlist empty.
		deletDownloadList();
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			try {
				values.put("res_id", list.get(i).getCateId());
				values.put("res_name", list.get(i).getCateName());
				values.put("res_pic", list.get(i).getCateImg());
				values.put("res_type", list.get(i).getCateType());
				values.put("res_onlytitle", list.get(i).getOnlyTitle());
				dbOpenHelper.insert("downloadlist", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除下载的全部栏目 备份 用作刷新
	 */
	public void deletDownloadSelectList() {
		// Removes every row of downloadselectlist inside one transaction; errors are printed and
		// swallowed, so addDownloadSelectList goes on to insert either way.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			db.delete("downloadselectlist", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除要下载的栏目
	 */
	public void deletDownloadList() {
		// Removes every row of downloadlist in one transaction, with errors printed and swallowed,
		// before addDownloadList inserts the new rows.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			db.delete("downloadlist", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到下载列表
	 */
	public ArrayList<OfflineSelectEntity> getDownloadList() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		ArrayList<OfflineSelectEntity> list = new ArrayList<OfflineSelectEntity>();
		try {
			// Reads offlinedownload, the table filled by addDownloadRes, in ascending tid order.
			cursor = db.query("offlinedownload", null, null, null, null, null,
					"tid asc");
			while (cursor.moveToNext()) {
				OfflineSelectEntity entity = new OfflineSelectEntity();
				entity.setCateId(cursor.getString(cursor
						.getColumnIndex("res_id")));
				entity.setCateName(cursor.getString(cursor
						.getColumnIndex("res_name")));
				entity.setCateImg(cursor.getString(cursor
						.getColumnIndex("res_pic")));
				// res_type is copied only when it is non-null and non-empty; otherwise the entity
				// keeps whatever cateType it was constructed with.
				if (cursor.getString(cursor.getColumnIndex("res_type")) != null
						&& !cursor.getString(cursor.getColumnIndex("res_type"))
								.equals("")) {
					entity.setCateType(cursor.getString(cursor
							.getColumnIndex("res_type")));
				}
				entity.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 得到支持离线下载的列表
	 */
	public ArrayList<OfflineSelectEntity> getList() {
		Cursor cursor = null;
		ArrayList<OfflineSelectEntity> list = new ArrayList<OfflineSelectEntity>();
		try {
			// Reads the downloadselectlist backup written by addDownloadSelectList, while
			// getSelectList is the reader for downloadlist.
			cursor = dbOpenHelper.query("downloadselectlist", null, null, null,
					null, null, "tid asc");
			while (cursor.moveToNext()) {
				OfflineSelectEntity entity = new OfflineSelectEntity();
				entity.setCateId(cursor.getString(cursor
						.getColumnIndex("res_id")));
				entity.setCateName(cursor.getString(cursor
						.getColumnIndex("res_name")));
				entity.setCateImg(cursor.getString(cursor
						.getColumnIndex("res_pic")));
				if (cursor.getString(cursor.getColumnIndex("res_type")) != null
						&& !cursor.getString(cursor.getColumnIndex("res_type")).equals("")) {
					entity.setCateType(cursor.getString(cursor
							.getColumnIndex("res_type")));
				}
				entity.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
				// Every row gets the same fixed status label before it is returned; getSelectList
				// does the same.
				entity.setResSubscribe("准备下载");
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 得到要下载的栏目列表
	 */
	public ArrayList<OfflineSelectEntity> getSelectList() {
		Cursor cursor = null;
		ArrayList<OfflineSelectEntity> list = new ArrayList<OfflineSelectEntity>();
		try {
			// Reads downloadlist, the table replaced by addDownloadList, in ascending tid order.
			cursor = dbOpenHelper.query("downloadlist", null, null, null, null,
					null, "tid asc");
			while (cursor.moveToNext()) {
				OfflineSelectEntity entity = new OfflineSelectEntity();
				entity.setCateId(cursor.getString(cursor
						.getColumnIndex("res_id")));
				entity.setCateName(cursor.getString(cursor
						.getColumnIndex("res_name")));
				entity.setCateImg(cursor.getString(cursor
						.getColumnIndex("res_pic")));
				if (cursor.getString(cursor.getColumnIndex("res_type")) != null
						&& !cursor.getString(cursor.getColumnIndex("res_type"))
								.equals("")) {
					entity.setCateType(cursor.getString(cursor
							.getColumnIndex("res_type")));
				}
				entity.setOnlyTitle(cursor.getString(cursor.getColumnIndex("res_onlytitle")));
				entity.setResSubscribe("准备下载");
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 删除下载列表
	 */
	public void deletDownloadRes() {
		// Empties both info and offlinedownload within the same transaction.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			db.delete("info", null, null);
			db.delete("offlinedownload", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id得到图标
	 */
	public String getResPic(String id) {
		Cursor cursor = null;
		String result = null;
		try {
			cursor = dbOpenHelper.query("resource",
					new String[] { "resourcePic" }, "resourceId = ?",
					new String[] { id }, "", "", "");
			// If several resource rows share the id, the loop keeps the last one's resourcePic;
			// with no match the result stays null.
			while (cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex("resourcePic"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 插入下载的信息
	 */
	public boolean insertdownInfo(OffLineInfoEntity inent) {
		// Returns true unless the helper's insert returns -1, the value SQLiteDatabase uses to
		// report a failed insert.
		ContentValues values = this.getContentValuesInsertCollection(inent);
		long result = dbOpenHelper.insert("downloadinfo", null, values);
		if (result != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps each OffLineInfoEntity field to its downloadinfo column; isread is always written as
	 * the text "false", so a freshly stored article reads back as unread.
	 */
	private ContentValues getContentValuesInsertCollection(OffLineInfoEntity menTuan) {
		ContentValues values = new ContentValues();
		values.put("infoid", menTuan.getI_id());
		values.put("infotitle", menTuan.getVc_infotitle());
		values.put("infofrom", menTuan.getVc_infofrom());
		values.put("weibofrom", menTuan.getVc_weibofrom());
		values.put("infopic", menTuan.getVc_infopic());
		values.put("infobigpic", menTuan.getVc_infobigpic());
		values.put("inforesourceid", menTuan.getI_inforesourceid());
		values.put("infostatus", menTuan.getVc_infostatus());
		values.put("infosubtext", menTuan.getVc_infosubtext());
		values.put("infocontenttext", menTuan.getVc_infocontenttext());
		values.put("infotime", menTuan.getVc_infotime());
		values.put("infotitleurl", menTuan.getVc_infotitleurl());
		values.put("inserttime", menTuan.getVc_inserttime());
		values.put("infovideopath", menTuan.getVc_infovideopath());
		values.put("infoaudiopath", menTuan.getVc_infoaudiopath());
		values.put("isread", "false");
		values.put("key", menTuan.getKey());
		values.put("topid", menTuan.getTopId());
		values.put("orderid", menTuan.getOrderid());
		values.put("poilocation", menTuan.getVc_poiLocation());
		values.put("poitype", menTuan.getPoiType());
		values.put("address", menTuan.getAddress());
		return values;
	}

	public ArrayList<OffLineInfoEntity> getDownloadInfoById(String resids, int count, int nowpage, String type) {
		ArrayList<OffLineInfoEntity> al = new ArrayList<OffLineInfoEntity>();
		Cursor cursor = null;
		// A null or empty resids returns an empty list without touching the database.
		if (resids != null && !resids.equals("")) {
			int Nowpage = 0;
			// Page numbers below 1 count as 1, and the offset is count*(page-1): for count 20 and
			// nowpage 3 it is 40, so the limit string "40,20" yields rows 41 to 60, while nowpage
			// 0 gives offset 0.
			if (nowpage < 1) {
				nowpage = 1;
			}
			Nowpage = nowpage;
			Nowpage = count * (Nowpage - 1);
			// Only type "r" runs a query; any other type leaves cursor null, so the loop is
			// skipped and an empty list is returned. resids goes verbatim inside IN(...), so it
			// must already be a comma-separated list such as "3,7". Rows sort by topid, then
			// orderid, both descending.
			if ("r".equals(type)) {
				cursor = dbOpenHelper.query("downloadinfo", new String[] { "infoid", "infotitle", "infofrom",
						"infopic", "infobigpic", "inforesourceid", "infostatus", "infosubtext", "infocontenttext",
						"infotime", "infotitleurl", "inserttime", "infovideopath", "infoaudiopath", "weibofrom",
						"isread", "key", "topid", "orderid","poilocation","poitype","address"}, "inforesourceid IN(" + resids + ")",
						null, null, null, "topid desc,orderid desc", Nowpage + "," + count);
			}
			while (cursor != null && cursor.moveToNext()) {
				OffLineInfoEntity infoEntity = new OffLineInfoEntity();
				// Columns are read by position, so indices 0 to 21 must keep the same order as the
				// projection array above.
				infoEntity.setI_id(cursor.getString(0));
				infoEntity.setVc_infotitle(OffLineStringUtil
						.changNullToString(cursor.getString(1)));
				infoEntity.setVc_infofrom(OffLineStringUtil
						.changNullToString(cursor.getString(2)));
				infoEntity.setVc_infopic(OffLineStringUtil
						.changNullToString(cursor.getString(3)));
				infoEntity.setVc_infobigpic(OffLineStringUtil
						.changNullToString(cursor.getString(4)));
				infoEntity.setI_inforesourceid(cursor.getInt(5));
				infoEntity.setVc_infostatus(OffLineStringUtil
						.changNullToString(cursor.getString(6)));
				infoEntity.setVc_infosubtext(OffLineStringUtil
						.changNullToString(cursor.getString(7)));
				infoEntity.setVc_infocontenttext(OffLineStringUtil
						.changNullToString(cursor.getString(8)));
				infoEntity.setVc_infotime(OffLineStringUtil
						.changNullToString(cursor.getString(9)));
				infoEntity.setVc_infotitleurl(OffLineStringUtil
						.changNullToString(cursor.getString(10)));
				infoEntity.setVc_inserttime(OffLineStringUtil
						.changNullToString(cursor.getString(11)));
				infoEntity.setVc_infovideopath(OffLineStringUtil
						.changNullToString(cursor.getString(12)));
				infoEntity.setVc_infoaudiopath(OffLineStringUtil
						.changNullToString(cursor.getString(13)));
				infoEntity.setVc_weibofrom(OffLineStringUtil
						.changNullToString(cursor.getString(14)));
				// isread is stored as text, and only the exact string "true" marks the article as
				// read.
				String isRead = cursor.getString(15);
				infoEntity.setKey(OffLineStringUtil
						.changNullToString(cursor.getString(16)));
				infoEntity.setTopId(OffLineStringUtil
						.changNullToString(cursor.getString(17)));
				infoEntity.setOrderid(OffLineStringUtil
						.changNullToString(cursor.getString(18)));
				infoEntity.setVc_poiLocation(OffLineStringUtil
						.changNullToString(cursor.getString(19)));
				infoEntity.setPoiType(cursor.getInt(20));
				infoEntity.setAddress(OffLineStringUtil
						.changNullToString(cursor.getString(21)));
				if ("true".equals(isRead)) {
					infoEntity.setB_isRead(true);
				} else {
					infoEntity.setB_isRead(false);
				}
				// For each row a new OffLineCollectionData built on the application context checks
				// whether the article's infoid is collected, which sets the collected flag.
				OffLineCollectionData collectionData = new OffLineCollectionData(WeimenHuApp.context);
				boolean isExist = collectionData
						.isExist(cursor.getString(0));
				infoEntity.setB_isCollect(isExist);
				al.add(infoEntity);
			}
			// The cursor is closed here only after the loop finishes normally.
			if (cursor != null) {
				cursor.close();
			}
		}
		return al;
	}
}
