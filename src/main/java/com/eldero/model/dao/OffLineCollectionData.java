/*
 * Stores and reads entries in the local "collection" table through DatabaseOpenHelper. It takes
 * OffLineInfoEntity input and returns OffLineCollectionEntity output. Inserts stamp inserttime
 * with the current clock in milliseconds, and the paged read sorts on that column descending, so
 * the most recently saved entries come first. Lookups, existence checks and deletes all match on
 * the infoid column.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.entity.OffLineCollectionEntity;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.util.OffLineStringUtil;

import java.util.ArrayList;

public class OffLineCollectionData {
	private DatabaseOpenHelper dbOpenHelper;

	public OffLineCollectionData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}
	/**
	 * 添加收藏
	 * @param ce
	 * @return 插入成功返回true
	 */
	public boolean insertCollection(OffLineInfoEntity ce) {
		// An entity whose id is the text "0" is never stored and yields false.
		boolean result = false;
		
		if(!ce.getI_id().equals("0")){
			
			ContentValues values = getContentValuesInsertCollection(ce);
			
			if(dbOpenHelper.insert("collection", null, values) != -1){
				result = true;
			}
		}
		
		return result;
	}
	

	
	/**
	 * @Title: getContentValuesInsertCollection 
	 * @Description: 向收藏数据库中插入数据
	 * @param ce
	 * @return
	 */
	private ContentValues getContentValuesInsertCollection(OffLineInfoEntity ce) {
		ContentValues values = new ContentValues();
		
		// The id is trimmed before it is stored, so later lookups and deletes must pass the
		// trimmed form to match.
		values.put("infoid", ce.getI_id().trim());
		values.put("infotitle", ce.getVc_infotitle());
		values.put("infofrom", ce.getVc_infofrom());
		values.put("infopic", ce.getVc_infopic());
		values.put("infobigpic",ce.getVc_infobigpic());
		values.put("inforesourceid", ce.getI_inforesourceid());
		values.put("infostatus", ce.getVc_infostatus());
		values.put("infosubtext", ce.getVc_infosubtext());
		values.put("infotime", ce.getVc_infotime());
		values.put("infotitleurl", ce.getVc_infotitleurl());
		// inserttime comes from the clock at save time, not from the entity, and getCollections
		// orders results by it.
		values.put("inserttime", String.valueOf(System.currentTimeMillis()));
		values.put("infocontenttext", ce.getVc_infocontenttext());
		values.put("weibofrom", ce.getVc_weibofrom());
		values.put("poilocation", ce.getVc_poiLocation());
		values.put("poitype", ce.getPoiType());
		values.put("address", ce.getAddress());
		values.put("source", ce.getSource());
		return values;
	}
	

	/**
	 * 分页获取收藏记录
	 * @param pagerow
	 * @param nowpage
	 * @return
	 */
	 public ArrayList<OffLineCollectionEntity> getCollections(int pagerow,int nowpage){
	     	// A non-positive pagerow falls back to 20 and a nowpage below 1 falls back to 1. For
	     	// example, pagerow 0 and nowpage 2 give the limit "20,20": skip 20 rows and return 20.
	     	ArrayList<OffLineCollectionEntity> collections = new ArrayList<OffLineCollectionEntity>();
	    	if(pagerow<1){
	    		pagerow=20;
	    	}
	     	if(nowpage<1){
	     		nowpage=1;
	     	}
	     	int rows = pagerow*(nowpage-1);
	             	
			// Column indexes read below follow this projection's order, from infoid at 0 to source
			// at 16.
			Cursor cursor = dbOpenHelper.query("collection", new String[]{"infoid","infotitle","infofrom","infopic","inforesourceid","infostatus",
					         "infosubtext","infotime","infotitleurl","inserttime","infobigpic","infocontenttext",
					         "weibofrom","poilocation","poitype","address","source"},
					         null,null,null,null,"inserttime desc",rows+","+pagerow);
			
			while(cursor.moveToNext()){
			     OffLineCollectionEntity collectionEntity = new OffLineCollectionEntity();
			     collectionEntity.setI_id(cursor.getString(0));
			     collectionEntity.setVc_infotitle(OffLineStringUtil.changNullToString(cursor.getString(1)));
			     collectionEntity.setVc_infofrom(OffLineStringUtil.changNullToString(cursor.getString(2)));
			     collectionEntity.setVc_infopic(OffLineStringUtil.changNullToString(cursor.getString(3)));
			     collectionEntity.setI_inforesourceid(cursor.getInt(4));
			     collectionEntity.setVc_infostatus(OffLineStringUtil.changNullToString(cursor.getString(5)));
			     collectionEntity.setVc_infosubtext(OffLineStringUtil.changNullToString(cursor.getString(6)));
			     collectionEntity.setVc_infotime(OffLineStringUtil.changNullToString(cursor.getString(7)));
			     collectionEntity.setVc_infotitleurl(OffLineStringUtil.changNullToString(cursor.getString(8)));
			     collectionEntity.setVc_inserttime(OffLineStringUtil.changNullToString(cursor.getString(9)));
			     collectionEntity.setVc_infobigpic(OffLineStringUtil.changNullToString(cursor.getString(10)));
			     // Unlike the other text columns, infocontenttext is passed through without null
			     // conversion, so the entity can hold null here.
			     collectionEntity.setVc_infocontenttext(cursor.getString(11));
			     collectionEntity.setVc_weibofrom(OffLineStringUtil.changNullToString(cursor.getString(12)));
			     collectionEntity.setVc_poiLocation(OffLineStringUtil.changNullToString(cursor.getString(13)));
			     collectionEntity.setPoiType(cursor.getInt(14));
			     collectionEntity.setAddress(OffLineStringUtil.changNullToString(cursor.getString(15)));
			     collectionEntity.setSource(OffLineStringUtil.changNullToString(cursor.getString(16)));
			     
			     collections.add(collectionEntity);
			     
			}
			
			cursor.close();
		
			return collections;
	}
	
	 /**
	  * 通过id获取收藏信息
	  * @param id
	  * @return
	  */
	public OffLineCollectionEntity getCollectionById(int id){
		 
		 // The integer id is turned into text to match infoid, and only 11 columns are read, so
		 // fields such as content and location stay unset.
		 Cursor cursor = dbOpenHelper.query("collection", new String[]{"infoid","infotitle","infofrom","infopic",
				                                                        "inforesourceid","infostatus","infosubtext",
				                                                        "infotime","infotitleurl","inserttime","infobigpic"},
				                                                        "infoid = ?", new String[]{String.valueOf(id)},
				                                                        null, null, null, null);
		 // When nothing matches, this empty entity is returned rather than null. If several rows
		 // matched, the last one read would overwrite the earlier ones.
		 OffLineCollectionEntity collectionEntity = new OffLineCollectionEntity();
		 
		 while(cursor.moveToNext()){
			 collectionEntity.setI_id(cursor.getString(0));
			 collectionEntity.setVc_infotitle(OffLineStringUtil.changNullToString(cursor.getString(1)));
			 collectionEntity.setVc_infofrom(OffLineStringUtil.changNullToString(cursor.getString(2)));
			 collectionEntity.setVc_infopic(OffLineStringUtil.changNullToString(cursor.getString(3)));
			 collectionEntity.setI_inforesourceid(cursor.getInt(4));
			 collectionEntity.setVc_infostatus(OffLineStringUtil.changNullToString(cursor.getString(5)));
			 collectionEntity.setVc_infosubtext(OffLineStringUtil.changNullToString(cursor.getString(6)));
			 collectionEntity.setVc_infotime(OffLineStringUtil.changNullToString(cursor.getString(7)));
			 collectionEntity.setVc_infotitleurl(OffLineStringUtil.changNullToString(cursor.getString(8)));
			 collectionEntity.setVc_inserttime(OffLineStringUtil.changNullToString(cursor.getString(9)));
			 collectionEntity.setVc_infobigpic(OffLineStringUtil.changNullToString(cursor.getString(10)));
		 }
		 
		 cursor.close();
		 return collectionEntity;

	 }
	 
	 /**
	  * 判断用户是否收藏
	  * @param infoid
	  * @return
	  */
	 public boolean isExist(String infoid){
		 // Returns false when no row matches or when the query throws. The cursor is closed in
		 // finally on both paths.
		 boolean result = false;
         String SQL = "SELECT infoid FROM collection WHERE infoid = ?";
         Cursor cursor = null;
         try {
        	 cursor = dbOpenHelper.query(SQL, new String[]{infoid});
        	 
        	 if(cursor.moveToNext()){
                 result = true;
             }else{
                 return false;
             }
        	 
         } catch (Exception e) {
			e.printStackTrace();
			return false;
		 }finally{
			 cursor.close();
		 }
         
         return result; 
	 }
	 /**
	  * 删除收藏信息
	  * @param infoid
	  * @return
	  */
	 public boolean deleteCollection(String infoid){
		 // Prints the id before deleting and the affected count afterwards, as debug output to
		 // standard out.
		 System.out.println("Ccccccccccccccc"+infoid);
		 boolean result = false;
		 int num=dbOpenHelper.delete("collection", "infoid = ?", new String[]{infoid});
		 System.out.println("eeeeeeeeeeeeeee"+num);
		 // The result is true for any non-negative count the helper returns.
		 if(num>=0){
			 result = true;
		 }
		 
		 return result;
	 }
	 /**
	  * 清空收藏
	  */
	 public void deletecolAll(){
		 
		 // Removes every collection row. Exceptions are printed and swallowed, so the caller sees
		 // no failure.
		 String sql = "DELETE FROM collection";
		 Object[] bindArgs = null;
		 try {
		     dbOpenHelper.execSQL(sql, bindArgs);
		 } catch (Exception e) {
		     e.printStackTrace();
		 }
	 }
}
