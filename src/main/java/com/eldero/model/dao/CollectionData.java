/*
 * Keeps a local table named collection of saved items, reached through the helper from
 * DatabaseOpenHelper.getInstance. Two insert overloads turn an InfoEntity or OffLineInfoEntity
 * into a row stamped with the current time. getCollections pages through rows newest first by that
 * stamp; getCollectionById and isExist look rows up by infoid; the delete methods remove one row
 * or all of them.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.entity.CollectionEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.util.StringUtil;

import java.util.ArrayList;

public class CollectionData {
	private DatabaseOpenHelper dbOpenHelper;

	public CollectionData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}

	public boolean insertCollection(InfoEntity cNewsItem) {
		boolean result = false;
		// An id of "0" is never stored, and the method then returns false without touching the
		// database.
		if (!cNewsItem.getI_id().equals("0")) {
			ContentValues values = getContentValuesInsertCollection(cNewsItem);

			// A result of -1 from the helper's insert is treated as failure; any other value
			// counts as success.
			if (dbOpenHelper.insert("collection", null, values) != -1) {
				result = true;

			}
		}
		return result;
	}

	public boolean insertCollection(OffLineInfoEntity info) {
		boolean result = false;
		// Same rule as the InfoEntity overload: id "0" is skipped and reported as false.
		if (!info.getI_id().equals("0")) {
			ContentValues values = getContentValuesInsertCollection(info);

			if (dbOpenHelper.insert("collection", null, values) != -1) {
				result = true;

			}
		}
		return result;
	}

	private ContentValues getContentValuesInsertCollection(InfoEntity info) {
		ContentValues values = new ContentValues();
		// The stored id is trimmed of surrounding whitespace.
		values.put("infoid", info.getI_id().trim());
		values.put("infotitle", info.getVc_infotitle());
		values.put("infofrom", info.getVc_infofrom());
		values.put("infopic", info.getVc_infopic());
		values.put("infobigpic", info.getVc_infobigpic());
		values.put("inforesourceid", info.getI_inforesourceid());
		values.put("infostatus", info.getVc_infostatus());
		values.put("infosubtext", info.getVc_infosubtext());
		values.put("infotime", info.getVc_infotime());
		values.put("infotitleurl", info.getVc_infotitleurl());
		// The insert time is stored as a decimal string of epoch milliseconds, and getCollections
		// sorts on this column to list the newest entries first.
		values.put("inserttime", String.valueOf(System.currentTimeMillis()));
		values.put("infocontenttext", info.getVc_infocontenttext());
		values.put("weibofrom", info.getVc_weibofrom());
		values.put("poilocation", info.getVc_poiLocation());
		values.put("poitype", info.getPoiType());
		values.put("address", info.getAddress());
		// Example: a type of null or "" is stored as "0"; a type of "2" is stored unchanged.
		if(info.getType()!=null&&!"".equals(info.getType())){
			values.put("type",info.getType());
		}else{
			values.put("type","0");
		}
		return values;
	}

	private ContentValues getContentValuesInsertCollection(OffLineInfoEntity info) {
		ContentValues values = new ContentValues();
		values.put("infoid", info.getI_id().trim());
		values.put("infotitle", info.getVc_infotitle());
		values.put("infofrom", info.getVc_infofrom());
		values.put("infopic", info.getVc_infopic());
		values.put("infobigpic", info.getVc_infobigpic());
		values.put("inforesourceid", info.getI_inforesourceid());
		values.put("infostatus", info.getVc_infostatus());
		values.put("infosubtext", info.getVc_infosubtext());
		values.put("infotime", info.getVc_infotime());
		values.put("infotitleurl", info.getVc_infotitleurl());
		values.put("inserttime", String.valueOf(System.currentTimeMillis()));
		values.put("infocontenttext", info.getVc_infocontenttext());
		values.put("weibofrom", info.getVc_weibofrom());
		values.put("poilocation", info.getVc_poiLocation());
		values.put("poitype", info.getPoiType());
		values.put("address", info.getAddress());
		// Rows built from offline entities always get type "0".
		values.put("type", "0");
		return values;
	}
	/**
	 * @param pagesize
	 *            Number of records per page
	 * @param nowpage
	 *            What page
	 */
	public ArrayList<CollectionEntity> getCollections(int pagesize, int nowpage) {
		ArrayList<CollectionEntity> al = new ArrayList<CollectionEntity>();
		// Out-of-range arguments fall back to defaults. Example: pagesize 0 and nowpage 0 become
		// 20 and 1, giving the limit "0,20".
		if (pagesize < 1)
			pagesize = 20;
		if (nowpage < 1)
			nowpage = 1;

		// The limit string uses the "offset,count" form. Example: pagesize 10 and nowpage 3 give
		// offset 20 and "20,10", which skips 20 rows and returns the next 10.
		int limitStart = pagesize * (nowpage - 1);
		String startSQL = "";
		startSQL += limitStart + ",";
		startSQL += pagesize;
		Cursor cursor = dbOpenHelper
				.query("collection",
						new String[] { "infoid", "infotitle", "infofrom",
								"infopic", "inforesourceid", "infostatus",
								"infosubtext", "infotime", "infotitleurl",
								"inserttime", "infobigpic", "infocontenttext",
								"weibofrom", "poilocation", "poitype",
								"address","type" }, null, null, null,
						null, "inserttime desc", startSQL);
		// Each index passed to the cursor getters matches a position in the projection above, so
		// adding or reordering a column means updating these indexes too.
		while (cursor.moveToNext()) {
			CollectionEntity infoEntity = new CollectionEntity();
			infoEntity.setI_id(cursor.getString(0));
			infoEntity
					.setVc_infotitle(StringUtil.changNullToString(cursor
							.getString(1)));
			infoEntity.setVc_infofrom(StringUtil.changNullToString(cursor
					.getString(2)));
			infoEntity.setVc_infopic(StringUtil.changNullToString(cursor
					.getString(3)));
			infoEntity.setI_inforesourceid(cursor.getInt(4));
			infoEntity.setVc_infostatus(StringUtil.changNullToString(cursor
					.getString(5)));
			infoEntity.setVc_infosubtext(StringUtil.changNullToString(cursor
					.getString(6)));
			infoEntity.setVc_infotime(StringUtil.changNullToString(cursor
					.getString(7)));
			infoEntity.setVc_infotitleurl(StringUtil.changNullToString(cursor
					.getString(8)));
			infoEntity.setVc_inserttime(StringUtil.changNullToString(cursor
					.getString(9)));
			infoEntity.setVc_infobigpic(StringUtil.changNullToString(cursor
					.getString(10)));
			// Unlike its neighbours, the content text is set without StringUtil.changNullToString.
			infoEntity.setVc_infocontenttext(cursor.getString(11));
			infoEntity.setVc_weibofrom(StringUtil.changNullToString(cursor
					.getString(12)));
			infoEntity.setVc_poiLocation(StringUtil.changNullToString(cursor
					.getString(13)));
			infoEntity.setPoiType(cursor.getInt(14));
			infoEntity.setAddress(StringUtil.changNullToString(cursor
					.getString(15)));
			infoEntity.setType(StringUtil.changNullToString(cursor
					.getString(16)));
			al.add(infoEntity);
		}
		cursor.close();
		return al;
	}

	/**
	 * Reads only the first eleven columns, so the content, source, location and type fields of the
	 * result are left unset.
	 */
	public CollectionEntity getCollectionById(int infoId) {
		Cursor cursor = dbOpenHelper.query("collection", new String[] {
				"infoid", "infotitle", "infofrom", "infopic", "inforesourceid",
				"infostatus", "infosubtext", "infotime", "infotitleurl",
				"inserttime", "infobigpic" }, "infoid = ?",
				new String[] { String.valueOf(infoId) }, null, null, null, null);
		// A fresh entity is created before the loop, so the method returns an empty entity rather
		// than null when no row matches. If several rows match, the last one read supplies the
		// fields.
		CollectionEntity infoEntity = new CollectionEntity();

		while (cursor.moveToNext()) {
			infoEntity.setI_id(cursor.getString(0));
			infoEntity
					.setVc_infotitle(StringUtil.changNullToString(cursor
							.getString(1)));
			infoEntity.setVc_infofrom(StringUtil.changNullToString(cursor
					.getString(2)));
			infoEntity.setVc_infopic(StringUtil.changNullToString(cursor
					.getString(3)));
			infoEntity.setI_inforesourceid(cursor.getInt(4));
			infoEntity.setVc_infostatus(StringUtil.changNullToString(cursor
					.getString(5)));
			infoEntity.setVc_infosubtext(StringUtil.changNullToString(cursor
					.getString(6)));
			infoEntity.setVc_infotime(StringUtil.changNullToString(cursor
					.getString(7)));
			infoEntity.setVc_infotitleurl(StringUtil.changNullToString(cursor
					.getString(8)));
			infoEntity.setVc_inserttime(StringUtil.changNullToString(cursor
					.getString(9)));
			infoEntity.setVc_infobigpic(StringUtil.changNullToString(cursor
					.getString(10)));
		}
		cursor.close();
		return infoEntity;
	}

	/**
	 * Checks whether a collection entry with the given infoId exists.
	 * 
	 * @param i_id
	 *            InfoId
	 * @return true if a matching record was found
	 */
	public boolean isExist(String i_id) {

		// Uses the helper's raw-SQL query form with a bound argument instead of the
		// table/projection form used above.
		String queryCollectionById = "SELECT infoid FROM collection WHERE infoid = ?";
		Cursor collectionByIdCur = null;
		try {
			collectionByIdCur = dbOpenHelper.query(queryCollectionById,
					new String[] { i_id });

			// Finding a single row is enough to return true.
			if (collectionByIdCur.moveToNext()) {
				collectionByIdCur.close();
				return true;
			}
			collectionByIdCur.close();
			return false;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			collectionByIdCur.close();
		}
		return false;
	}

	/**
	 * @param infoid
	 *            Id
	 */
	public boolean deleteCollection(String infoid) {
		System.out.println("Ccccccccccccccc" + infoid);

		// The id is bound as given, without trimming, while inserts trim it.
		int num = dbOpenHelper.delete("collection", "infoid = ?",
				new String[] { infoid });
		System.out.println("eeeeeeeeeeeeeee" + num);
		// The helper's delete returns a row count, so this is true even when it is 0 and nothing
		// matched.
		return num >= 0;
	}

	/**
	 * Removes every row of the collection table.
	 */
	public void deletecolAll() {
		String sql = "DELETE FROM collection";
		try {
			dbOpenHelper.execSQL(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
