/*
 * Stores, updates and reads rows of the local "resource" table through a DatabaseOpenHelper
 * obtained in the constructor, and also clears or adds the matching "channelres" links. Each write
 * builds ContentValues in a private helper and then inserts the row or updates the row whose
 * resourceid matches the entity id. Reads turn null text columns into strings via StringUtil and
 * return either a single value, a comma-joined id list, a list or a filled ResourceEntity.
 * Subscribing follows a fixed order: an existence check, the resource insert, then a channel link
 * placed after the channel's current highest order number. Channel work goes through
 * ChannelResData built from WeimenHuApp.context, not from the Context passed to this class.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.util.StringUtil;

import java.util.ArrayList;

public class ResourceData {
	private DatabaseOpenHelper dbOpenHelper;
	
	public ResourceData(Context context) {
		this.dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}
	
	/**
	 * 删除资源表中所有数据
	 * @return
	 */
	public boolean deleteAll(){
    	// Null where-clause and arguments select every row of the table.
    	int num = dbOpenHelper.delete("resource", null, null);
    	// Any non-negative count is success, so clearing an already empty table also returns true.
    	boolean isDelete = (num >= 0);
		return isDelete;
	}

	/**
	 * 更新资源表,删除对应的资源信息
	 * @return
	 */
	public boolean  deleteResource(String resourceId) {
		// Removes the resource row first and then its channel links; both use the same id as the
		// only bound argument.
		int cont = dbOpenHelper.delete("resource", "resourceid = ?", new String[]{resourceId});
		
		int ccont =dbOpenHelper.delete("channelres", "resourceid = ?", new String[]{resourceId});
		
		// True only when neither delete reported a negative count, so an id with no rows at all
		// still returns true.
		return	cont >= 0 && ccont >=0 ;
	}
	
	/**
	 * 订阅处理
	 * @return
	 */
	public boolean subResource(ResourceEntity resourceEntity) {
    	// Stays false unless every step below succeeds, including when the id already exists or is
    	// 0.
    	boolean flag = false;
		if(!isExist(resourceEntity.getI_id())) {
			// An id of 0 is never stored, even when no row with id 0 exists yet.
			if(resourceEntity.getI_id() != 0) {
				if(insertRes(resourceEntity)) {
					//取出channelRes表最大顺序号
                   ChannelResData crd = new ChannelResData(WeimenHuApp.context);
                   // The new link is placed using the highest order number already used in the
                   // entity's channel.
                   int orderid = crd.getMaxOrderId(resourceEntity.getI_channelid());
                   flag = crd.insertCheRes(resourceEntity, "r", orderid); 
				}
			}
		}
		return flag;
	}
	
	/**
	 * 跟新消息提醒标志
	 * @param resourceEntity
	 * @return
	 */
	public boolean consUpdateRes(ResourceEntity resourceEntity) {
		ContentValues cv = getConsUpdatetRes(resourceEntity);
		// Returns true only if at least one row with this resourceid was changed; an unknown id
		// gives false.
		long cont = dbOpenHelper.update("resource", cv, "resourceid = ?", new String[]{String.valueOf(resourceEntity.getI_id())});
		return cont > 0;
	}

	private ContentValues getConsUpdatetRes(ResourceEntity resourceEntity) {
		ContentValues cv = new ContentValues();
		cv.put("resourcestate",resourceEntity.getI_id());
		return cv;
	}
	/**
	 * @param resourceEntity
	 * @return
	 */
	public boolean consInsertRes(ResourceEntity resourceEntity) {
		ContentValues cv = getConsInsertRes(resourceEntity);
		// A positive row id from the insert counts as success.
		long cont = dbOpenHelper.insert("resource", null, cv);
		return cont > 0;
	}

	private ContentValues getConsInsertRes(ResourceEntity resourceEntity) {
		ContentValues cv = new ContentValues();
		cv.put("resourceid",resourceEntity.getI_id());
		cv.put("resourcename",resourceEntity.getVc_resname());
		cv.put("resourcestate",resourceEntity.getVc_respic());
		cv.put("c_type",resourceEntity.getVc_type());
		return cv;
	}

	/**
	 * 订阅处理，向resource表插入该资源数据
	 * @param 
	 * @return insert标识
	 */
	public boolean insertRes(ResourceEntity resourceEntity) {
		ContentValues cv = getContentValuesInsertRes(resourceEntity);
		// A positive row id counts as success; subResource depends on this result before it adds
		// the channel link.
		long cont = dbOpenHelper.insert("resource", null, cv);
		return cont > 0;
	}
	
	/**
	 * @param 
	 * @return
	 */
	private ContentValues getContentValuesInsertRes(ResourceEntity resourceEntity) {
		// Copies every column that getResById later reads, plus url, showtype and hudongtype.
		ContentValues cv = new ContentValues();
		cv.put("resourceid",resourceEntity.getI_id());
		cv.put("resourcename",resourceEntity.getVc_resname());
		cv.put("resourcepic",resourceEntity.getVc_respic());
		cv.put("resourcecatepic",resourceEntity.getVc_resourcecatepic());
		cv.put("resourcebackgroundpic", resourceEntity.getVc_resourcebackgroundpic());
		cv.put("resfirstinfo", resourceEntity.getVc_resfirstinfo());
		cv.put("parresourceid", resourceEntity.getI_parresourceid());
		cv.put("flag", resourceEntity.getVc_flag());
		cv.put("contenttype", resourceEntity.getVc_contenttype());
		cv.put("columnstatus", resourceEntity.getVc_columnstatus());
		cv.put("subnum", resourceEntity.getVc_subnum());
		cv.put("subscribe", resourceEntity.getVc_subscribe());
		cv.put("time",resourceEntity.getVc_time());
		cv.put("c_type", resourceEntity.getVc_type());
		cv.put("url", resourceEntity.getVc_url());
		cv.put("showtype", resourceEntity.getShowtype());
		cv.put("hudongtype", resourceEntity.getVc_hudongtype());
		cv.put("infotype", resourceEntity.getInfotype());
		return cv;
	}
	
	/**
	 * 判断资源是否已经存在
	 * @param id
	 * @return
	 */
	public boolean isExist(int id){
		boolean flag = true;
		// Counting gives exactly one result row, with 0 when the id is absent.
		String sql = "SELECT count(resourceid) FROM resource WHERE resourceid = ?";
		Cursor cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(id)});
		try {
			// Treats both a missing result row and a count of 0 as not existing.
			if(!cursor.moveToNext() || cursor.getInt(0) == 0){
				flag = false;
			}

		} finally {
			// The finally block closes the cursor even if reading the count throws.
			cursor.close();
		}
		
		return flag;
	}
	
	/**
	 * 资源表的全部记录数
	 * @return
	 */
	public long getRecordNum(){
		long count = 0;
		Cursor cursor = null;
		try {
			cursor = dbOpenHelper.query("resource",
					new String[] { "count(resourceid)" }, null, null,
					null, null, null);
			// The count(resourceid) projection yields one row, so the first row holds the total.
			cursor.moveToFirst();
			count = cursor.getLong(0);
		} catch (Exception e) {
			// Any failure while querying or reading is only printed, and the method returns the
			// count it had, which starts at 0.
			e.printStackTrace();
		}finally{
    		cursor.close();
    	}
		return count;
	}
	
	/**
	 * 获取全部资源id，用于取出全部资源key
	 * 
	 * @return 资源id
	 */
	public String getResIdsAll() {
		Cursor cursor = null;
		String ResIds = "";
		StringBuffer sb = new StringBuffer();
		try {
			cursor = dbOpenHelper.query("resource", new String[]{"resourceid"}, null , null, null, null, null);
			
			// Each id is followed by a comma, so ids 3 and 8 build "3,8," before the last comma is
			// cut off.
			while(cursor.moveToNext()){
				sb.append(StringUtil.changNullToString(cursor.getString(0)));
				sb.append(",");
			}
			// With no rows the buffer is empty and length minus one is -1, so substring throws;
			// the catch prints it and the empty string set above is returned.
			ResIds = sb.toString().substring(0, sb.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			cursor.close();
		}
		return ResIds ;
	}
	
	
	/**
	 * 更新资源表
	 * 
	 * @return updated
	 */
	public boolean updateRes(ResourceEntity resourceEntity) {
        ContentValues cv = getContentValuesUpdateRes(resourceEntity);
        // True only if at least one row matched the id; only the name is changed, since the id
        // written back is the one used for the match.
        long cont = dbOpenHelper.update("resource", cv, "resourceid = ?", new String[] { String.valueOf(resourceEntity.getI_id()) });
        return cont > 0 ;
	}
	
	/**
	 * @param 
	 * @return
	 */
	private ContentValues getContentValuesUpdateRes(ResourceEntity resourceEntity) {
		ContentValues cv = new ContentValues();
		cv.put("resourceid",resourceEntity.getI_id());
		cv.put("resourcename",resourceEntity.getVc_resname());
		return cv;
	}
	
	/**
	 * 
	 * @param homeEntity
	 */
	public void updateResIsNew(HomeEntity homeEntity) {
        ContentValues cv = getContentValuesUpdateResIsNew(homeEntity);
        // The update count is not checked, so an unknown id is ignored silently.
        dbOpenHelper.update("resource", cv, "resourceid = ?", new String[] { String.valueOf(homeEntity.getI_id()) });
	}
	
	/**
	 * @param 
	 * @return
	 */
	private ContentValues getContentValuesUpdateResIsNew(HomeEntity homeEntity) {
		ContentValues cv = new ContentValues();
		cv.put("resourceid",homeEntity.getI_id());
		cv.put("HaveNew",homeEntity.getHaveNew());
		return cv;
	}
	
	
	/**
	 * 更新资源表,删除对应的资源, 更新上次获取数据时间
	 * @return
	 */
	public boolean updateResPic(ResourceEntity resourceEntity) {
		
		boolean flag = false;
		// Integer.parseInt throws NumberFormatException when columnstatus is not a whole number,
		// such as an empty string.
		if (Integer.parseInt(resourceEntity.getVc_columnstatus()) == 0){
			// 删除服务器无的订阅栏目（网络获取）
			ChannelResData chRes = new ChannelResData(WeimenHuApp.context);
			// For status 0 only the channel links are removed; the resource row stays and the
			// method returns true.
			chRes.deleteByResid(String.valueOf(resourceEntity.getI_id()));
		}else{
	        ContentValues cv = getContentValuesUpdateResPic(resourceEntity);
	        long cont = dbOpenHelper.update("resource", cv, "resourceid = ?", new String[] { String.valueOf(resourceEntity.getI_id()) });
	        flag = cont > 0 ;
	        // For any non-zero status the result reports whether a row with this id was updated.
	        return flag;
		}
		return true;
			
	}
	
	/**
	 * @param 
	 * @return
	 */
	private ContentValues getContentValuesUpdateResPic(ResourceEntity resourceEntity) {
		ContentValues cv = new ContentValues();
		cv.put("resourceid",resourceEntity.getI_id());
		cv.put("resourcename",resourceEntity.getVc_resname());
		cv.put("resourcepic",resourceEntity.getVc_respic());
		cv.put("resfirstinfo",resourceEntity.getVc_resfirstinfo());
		cv.put("columnstatus",resourceEntity.getVc_columnstatus());
		cv.put("time",resourceEntity.getVc_time());
		// haveNew is written only when the value is exactly "1", so any other value leaves the
		// stored flag as it was.
		if (!"".equals(resourceEntity.getHaveNew())) {
			if ("1".equals(resourceEntity.getHaveNew())) {
				cv.put("haveNew",resourceEntity.getHaveNew());
			}
		}
		return cv;
	}
	
	/**
	 * 更新资源表
	 * 
	 * @return updated
	 */
	public boolean updateSonRes(ResourceEntity resourceEntity) {
        ContentValues cv = getContentValuesUpdateSonRes(resourceEntity);
        // Updates the fields listed in getContentValuesUpdateSonRes, including the parent id, for
        // the row matching the entity id.
        long cont = dbOpenHelper.update("resource", cv, "resourceid = ?", new String[] { String.valueOf(resourceEntity.getI_id()) });
        return cont > 0 ;
	}
	
	/**
	 * @param 
	 * @return
	 */
	private ContentValues getContentValuesUpdateSonRes(ResourceEntity resourceEntity) {
		ContentValues cv = new ContentValues();
		cv.put("resourceid",resourceEntity.getI_id());
		cv.put("resourcename",resourceEntity.getVc_resname());
		cv.put("resourcepic",resourceEntity.getVc_respic());
		cv.put("c_type", resourceEntity.getVc_type());
		cv.put("contenttype", resourceEntity.getVc_contenttype());
		cv.put("parresourceid", resourceEntity.getI_parresourceid());
		return cv;
	}
	
	/**
	 * 获取全部图片路径地址
	 * @return
	 */
	public ArrayList<String> getResPic() {
		ArrayList<String> al = new ArrayList<String>();
		
		String sql = "SELECT resourcepic FROM resource ";
		// No where-clause, so one entry is added per row, with null paths turned into strings by
		// StringUtil.
		Cursor cursor = dbOpenHelper.query(sql,null);
		 while(cursor.moveToNext()){
			 al.add(StringUtil.changNullToString(cursor.getString(0)));
		 }
		cursor.close();
		return al;
	}
	
	/**
	 * 结束栏目时取出其子栏目的ID
	 */
	 public String getSonResids(int resid) {
			String sql = "SELECT resourceid FROM resource WHERE parresourceid = ?";
			Cursor cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(resid)});
			StringBuffer sb = new StringBuffer();
			// Children are rows whose parresourceid equals the given id; ids 5 and 7 give "5,7,"
			// before trimming.
			while(cursor.moveToNext()){
				sb.append(cursor.getInt(0)).append(",");
			}
			String resIds = sb.toString();
			// The check keeps an empty result as "" instead of calling substring on it.
			if (!resIds.equals("")) {
				resIds = resIds.substring(0, resIds.length()-1);
			}			
			cursor.close();
			return resIds;
	}
	 /**
	  * 根据resourceID，获取resource表内其他字段
	  */
	 public ResourceEntity getResById(int resid) {
			// Column order in this projection fixes the index each getter below reads, so adding
			// or moving a column means changing those indexes too.
			Cursor csor =dbOpenHelper.query("resource", 
					new String[]{"resourceid", "resourcename", "resourcepic","resourcecatepic",
							"resourcebackgroundpic", 
							"resfirstinfo", "parresourceid", "flag", "contenttype", "columnstatus", "subnum" , "subscribe", 
							"time", "c_type","infotype"}
							, "resourceid = ?", new String[]{String.valueOf(resid)}, null, null, null, null);
			// With no matching row the new entity is returned with its default values rather than
			// null.
			ResourceEntity resEntity = new ResourceEntity();
			// If several rows share the id, the values from the last row are the ones kept.
			while (csor.moveToNext()) {
				resEntity.setI_id(csor.getInt(0));
				resEntity.setVc_resname(StringUtil.changNullToString(csor.getString(1)));
				resEntity.setVc_respic(StringUtil.changNullToString(csor.getString(2)));
				resEntity.setVc_resourcecatepic(StringUtil.changNullToString(csor.getString(3)));
				resEntity.setVc_resourcebackgroundpic(StringUtil.changNullToString(csor.getString(4)));
				resEntity.setVc_resfirstinfo(StringUtil.changNullToString(csor.getString(5)));
				resEntity.setI_parresourceid(csor.getInt(6));
				resEntity.setVc_flag(StringUtil.changNullToString(csor.getString(7)));
				resEntity.setVc_contenttype(StringUtil.changNullToString(csor.getString(8)));
				resEntity.setVc_columnstatus(StringUtil.changNullToString(csor.getString(9)));
				resEntity.setVc_subnum(StringUtil.changNullToString(csor.getString(10)));
				resEntity.setVc_subscribe(StringUtil.changNullToString(csor.getString(11)));
				resEntity.setVc_time(StringUtil.changNullToString(csor.getString(12)));
				resEntity.setVc_type(StringUtil.changNullToString(csor.getString(13)));
				resEntity.setInfotype(StringUtil.changNullToString(csor.getString(14)));
			}
			csor.close();
			return resEntity;
	} 

	/**
	 * 根据resid查询数据库中对应的key值
	 * @param resid
	 */
	 public String getKey(int resid) {
			String sql = "SELECT RKEY FROM resource WHERE resourceid = ?";
			Cursor csor = dbOpenHelper.query(sql, new String[]{String.valueOf(resid)});
			// Stays "" when no row has this id; with several rows the last key read wins.
			String key = "";
			while (csor.moveToNext()) {
				key = csor.getString(csor.getColumnIndex("RKEY"));
			}
			csor.close();
			return key;
	} 
	
	 /**
	  * 根据resid设置key,保存
	  * @param resid
	  */
	 public void updateKey(int resid, String key) {
			// The update count is not returned, so a call for a missing id does nothing and
			// reports nothing.
			ContentValues cv = updatevalue(key);
	        dbOpenHelper.update("resource", cv, "resourceid = ?", new String[] { String.valueOf(resid) });
		}
		
		private ContentValues updatevalue(String key) {
			ContentValues cv = new ContentValues();
			cv.put("RKEY", key);
			return cv;
		}
	
}
