/*
 * Reads and writes the "info" table of locally stored items through DatabaseOpenHelper, plus one
 * insert into "chaxunlist". Entities are turned into ContentValues for insert and update. Inserts
 * always write isread as "false", while updates leave isread out, so an item's read state survives
 * a refresh until isRead sets it to "true". Batch insertion checks each infoid with isExist first,
 * so rows already stored are skipped, not overwritten. getInfoById pages rows for a list of
 * resource ids and asks OffLineCollectionData, row by row, whether each item is collected.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.util.OffLineStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OffLineInfoData {
	/**
	 * Set once in the constructor; every query and write below goes through this helper.
	 */
	private DatabaseOpenHelper dbOpenHelper;

	public OffLineInfoData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}

	public static boolean isNext = false;

	/**
	 * Returns true unless the helper's insert returns -1, which marks a failed insert.
	 */
	public boolean insertInfo(OffLineInfoEntity infoEntity) {
		ContentValues contentValues = null;
		contentValues = getContentValuesInsertCollection(infoEntity);
		return (dbOpenHelper.insert("info", null,
				contentValues) != -1);
	}

	/**
	 * Maps each entity field to its column. isread is written as the text "false", so a new item
	 * starts unread, and the read flag is stored as a string rather than a number.
	 */
	private ContentValues getContentValuesInsertCollection(
			OffLineInfoEntity infoInfoEntity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("infoid", infoInfoEntity.getI_id());
		contentValues
				.put("infotitle", infoInfoEntity.getVc_infotitle());
		contentValues.put("infofrom", infoInfoEntity.getVc_infofrom());
		contentValues.put("weibofrom",  infoInfoEntity.getVc_weibofrom());
		contentValues.put("infopic",  infoInfoEntity.getVc_infopic());
		contentValues.put("infobigpic",  infoInfoEntity.getVc_infobigpic());
		contentValues.put("inforesourceid",
				infoInfoEntity.getI_inforesourceid());
		contentValues
				.put("infostatus", infoInfoEntity.getVc_infostatus());
		contentValues.put("infosubtext",
				infoInfoEntity.getVc_infosubtext());
		contentValues.put("infocontenttext",
				infoInfoEntity.getVc_infocontenttext());
		contentValues
				.put("infotime", infoInfoEntity.getVc_infotime());
		contentValues.put("infotitleurl",
				infoInfoEntity.getVc_infotitleurl());
		contentValues.put("inserttime",
				infoInfoEntity.getVc_inserttime());
		contentValues.put("infovideopath",infoInfoEntity.getVc_infovideopath());
		contentValues.put("infoaudiopath",infoInfoEntity.getVc_infoaudiopath());
		contentValues.put("isread", "false");
		contentValues.put("key",infoInfoEntity.getKey());
		contentValues.put("topid",infoInfoEntity.getTopId());
		contentValues.put("orderid",infoInfoEntity.getOrderid());
		
		contentValues.put("poilocation", infoInfoEntity.getVc_poiLocation());
		contentValues.put("poitype", infoInfoEntity.getPoiType());
		contentValues.put("address", infoInfoEntity.getAddress());
		contentValues.put("source", infoInfoEntity.getSource());
		return contentValues;
	}
	
	/**
	 * Same mapping as the insert builder minus isread, so updateInfo never resets a row's read
	 * state.
	 */
	private ContentValues getContentValuesUpdateInfoNoRead(
			OffLineInfoEntity infoInfoEntity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("infoid", infoInfoEntity.getI_id());
		contentValues
				.put("infotitle", infoInfoEntity.getVc_infotitle());
		contentValues.put("infofrom", infoInfoEntity.getVc_infofrom());
		contentValues.put("weibofrom",  infoInfoEntity.getVc_weibofrom());
		contentValues.put("infopic",  infoInfoEntity.getVc_infopic());
		contentValues.put("infobigpic",  infoInfoEntity.getVc_infobigpic());
		contentValues.put("inforesourceid",
				infoInfoEntity.getI_inforesourceid());
		contentValues
				.put("infostatus", infoInfoEntity.getVc_infostatus());
		contentValues.put("infosubtext",
				infoInfoEntity.getVc_infosubtext());
		contentValues.put("infocontenttext",
				infoInfoEntity.getVc_infocontenttext());
		contentValues
				.put("infotime", infoInfoEntity.getVc_infotime());
		contentValues.put("infotitleurl",
				infoInfoEntity.getVc_infotitleurl());
		contentValues.put("inserttime",
				infoInfoEntity.getVc_inserttime());
		contentValues.put("infovideopath",infoInfoEntity.getVc_infovideopath());
		contentValues.put("infoaudiopath",infoInfoEntity.getVc_infoaudiopath());

		contentValues.put("key",infoInfoEntity.getKey());
		contentValues.put("topid",infoInfoEntity.getTopId());
		contentValues.put("orderid",infoInfoEntity.getOrderid());

		contentValues.put("poilocation", infoInfoEntity.getVc_poiLocation());
		contentValues.put("poitype", infoInfoEntity.getPoiType());
		contentValues.put("address", infoInfoEntity.getAddress());
		contentValues.put("source", infoInfoEntity.getSource());


		return contentValues;
	}

	/**
	 * Returns false for a null or empty list and when any step throws. Otherwise it returns true
	 * once the loop ends, however many rows were actually added.
	 */
	public boolean insertInfo(ArrayList<OffLineInfoEntity> list) {
		boolean isTrue = false;
		if (null != list && list.size() != 0) {
			try {
				for (int i = 0; i < list.size(); i++) {
					// The id is turned into a string to match isExist's text parameter; ids
					// already stored are skipped rather than updated.
					String infoid = String.valueOf(list.get(i).getI_id());
					boolean isExist = isExist(infoid);
					if (!isExist) {
						insertInfo(list.get(i));
					}
				}
				isTrue = true;
			} catch (Exception e) {
				isTrue = false;
				e.printStackTrace();
			}

		}
		return isTrue;
	}

	/**
	 * Matches rows by infoid. Returns true only if at least one row changed, so an id that is not
	 * stored gives false and nothing is inserted.
	 */
	public boolean updateInfo(OffLineInfoEntity infoEntity) {
		ContentValues contentValues = null;
		contentValues = getContentValuesUpdateInfoNoRead(infoEntity);
		return (dbOpenHelper.update("info",
				contentValues, "infoid = ?", new String[]{infoEntity.getI_id()}) 
				> 0);
	}

	/**
	 * Returns at most size rows of the given 1-based page; page values below 1 count as page 1.
	 * ids goes verbatim inside IN(...), so it must already be a comma-separated list of resource
	 * ids such as "3,7".
	 */
	public ArrayList<OffLineInfoEntity> getInfoById(String ids, int size,
			int page, String flag) {
		ArrayList<OffLineInfoEntity> infoEntities = new ArrayList<OffLineInfoEntity>();
		if (ids == null || ids.equals("")) {
			return infoEntities;
		}
		int pageNo = page > 1 ? page : 1;
		// Offset for the "offset,count" limit: page 3 with size 10 gives 20, so the query asks for
		// "20,10", i.e. items 21 to 30.
		int rows = (pageNo - 1) * size;
		Cursor cursor = null;
		// Flag "r" reads 23 columns, sorted by topid and then orderid, both descending. Flag "c"
		// reads only the first 17 and sorts by newest infotime. The first 17 columns come in the
		// same order for both flags, so indices 0 to 16 below serve either one.
		if ("r".equals(flag)) {
			cursor = dbOpenHelper.query("info",new String[]{"infoid",
				"infotitle", "infofrom","infopic", "infobigpic",
				"inforesourceid", "infostatus","infosubtext",
				"infocontenttext", "infotime","infotitleurl",
				"inserttime","infovideopath", "infoaudiopath",
				"weibofrom","isread","source",
				"key","topid","orderid",
				"poilocation","poitype","address"},
				"inforesourceid IN(" + ids + ")", null,
				null, null, "topid desc,orderid desc", rows + ","
					+ size);
		}else if ("c".equals(flag)) {
			cursor = dbOpenHelper.query("info",new String[]{"infoid",
				"infotitle", "infofrom","infopic", "infobigpic",
				"inforesourceid","infostatus", "infosubtext",
				"infocontenttext", "infotime","infotitleurl",
				"inserttime","infovideopath", "infoaudiopath",
				"weibofrom","isread","source"},
				"inforesourceid IN(" + ids + ")", null,
				null, null, "infotime desc", rows + ","
					+ size);
		}
		while (cursor.moveToNext()) {
			OffLineInfoEntity infoEntity = new OffLineInfoEntity();
			infoEntity.setI_id((cursor.getString(0)));
			infoEntity.setVc_infotitle(OffLineStringUtil
					.changNullToString(cursor.getString(1)));
			infoEntity.setVc_infofrom(OffLineStringUtil
					.changNullToString(cursor.getString(2)));
			infoEntity.setVc_infopic(OffLineStringUtil
					.changNullToString(cursor.getString(3)));
			infoEntity.setVc_infobigpic(OffLineStringUtil
					.changNullToString(cursor.getString(4)));
			infoEntity.setI_inforesourceid((cursor.getInt(5)));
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
			// isread is stored as text, so only the exact string "true" counts as read; null or
			// anything else means unread.
			String isRead = cursor.getString(15);
			infoEntity.setSource(OffLineStringUtil.changNullToString(cursor.getString(16)));
			// Columns 17 to 22 exist only in the "r" projection, so they are read only for that
			// flag.
			if("r".equals(flag)){
				infoEntity.setKey(OffLineStringUtil.changNullToString(cursor.getString(17)));
				infoEntity.setTopId(OffLineStringUtil.changNullToString(cursor.getString(18)));
				infoEntity.setOrderid(OffLineStringUtil.changNullToString(cursor.getString(19)));
				infoEntity.setVc_poiLocation(OffLineStringUtil.changNullToString(cursor.getString(20)));
				infoEntity.setPoiType(cursor.getInt(21));
				infoEntity.setAddress(OffLineStringUtil.changNullToString(cursor.getString(22)));
			}
			if ("true".equals(isRead)) {
				infoEntity.setB_isRead(true);
			} else {
				infoEntity.setB_isRead(false);
			}
			// One collection lookup per row: the item is marked collected when
			// OffLineCollectionData finds its infoid.
			OffLineCollectionData collDaoOld = new OffLineCollectionData(
					WeimenHuApp.context);
			boolean collState = collDaoOld.isExist(cursor.getString(0));
			infoEntity.setB_isCollect(collState);
			infoEntities.add(infoEntity);
		}
		cursor.close();
		cursor = null;
		return infoEntities;
	}

	/**
	 * Parameterised lookup by infoid that returns true once one row is found. A query error is
	 * printed and reported as not existing.
	 */
	public boolean isExist(String i_id) {
		boolean result = false;
		String sql = "SELECT infoid FROM info WHERE infoid = ?";
		Cursor cursor = dbOpenHelper.query(sql, new String[] { i_id });
		try {
			if (cursor.moveToNext()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			cursor = null;
		}
		return result;
	}

	
	/**
	 * Deletes every stored item of one resource; any exception is swallowed without logging.
	 */
	public void deleteInfobyResId(int resId) {
		String sql = "DELETE FROM info where inforesourceid = ?";
		try {
			dbOpenHelper.execSQL(sql, new Integer[]{resId});
		} catch (Exception e) {

		}
	}
	/**
	 * Empties the whole info table; errors are printed, not thrown.
	 */
	public void deleteInfoAll() {
		String sql = "DELETE FROM info";
		try {
			dbOpenHelper.execSQL(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks one item read by setting isread to "true"; returns false when no row has that infoid.
	 */
	public boolean isRead(String i_id) {
		ContentValues contentValues = null;
		contentValues = getContentValuesIsRead();
		return (dbOpenHelper.update("info",
				contentValues, "infoid = ?", new String[] { i_id }) > 0);
	}

	private ContentValues getContentValuesIsRead() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isread", "true");
		return contentValues;
	}

	/**
	 * 获取各资源下最新信息的时间及资源id，以逗号分隔
	 */
	public HashMap<String, String> getResSinceInfoTimes() {
		// Keys "resSinceInfoTimes" and "resIds" hold comma-separated lists in the same ascending
		// resource-id order, so the nth entries pair up. For example, rows (t1, 2) and (t2, 5)
		// give "t1,t2" and "2,5".
		HashMap<String, String> map = new HashMap<String, String>();
		String resSinceInfoTimes = "";
		StringBuffer sbinfotime= new StringBuffer();
		StringBuffer sbresourceid= new StringBuffer();
		String resIds = "";
		Cursor cursor = null;
		// The having clause drops resources whose items all lack an infotime, so every listed
		// resource has a time.
		String sql = "Select max(infotime),inforesourceid From info group by inforesourceid having max(infotime) is not null order by inforesourceid asc";
		try {
			cursor = dbOpenHelper.query(sql, null);
			while (cursor.moveToNext()) {
				sbinfotime.append(OffLineStringUtil.changNullToString(cursor.getString(0))).append(",");
				sbresourceid.append(cursor.getInt(1)).append(",");
			}
			// Strips the trailing comma. With no rows both map entries end up as empty strings,
			// because the map is filled in finally.
			resSinceInfoTimes = sbinfotime.toString().substring(0, sbinfotime.length() - 1);
			resIds = sbresourceid.toString().substring(0, sbresourceid.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			map.put("resSinceInfoTimes", resSinceInfoTimes);
			map.put("resIds", resIds);
			cursor.close();
			cursor = null;
		}
		return map;
	}

	/**
	 * 判断信息表是否有数据
	 */
	public boolean isHaveData() {
		// Result is true when the table holds at least one row.
		Cursor query = dbOpenHelper.query("info", null,
				null, null, null, null, null);
		boolean isHaveData = false;
		while (query.moveToNext()) {
			isHaveData = true;
		}
		query.close();
		query = null;
		return isHaveData;
	}


	/**
	 * Stores one pair of transaction number and query code in chaxunlist; returns true unless the
	 * insert returns -1.
	 */
	public boolean insertChaxun(String TransactNo, String QueryCode) {
		ContentValues contentValues = null;
		contentValues = getContentValuesChaxun(TransactNo, QueryCode);
		return dbOpenHelper.insert("chaxunlist",
				null, contentValues) != -1;
	}

	private ContentValues getContentValuesChaxun(String TransactNo,
			String QueryCode) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("transactno", TransactNo);
		contentValues.put("querycode", QueryCode);
		return contentValues;
	}
	

}
