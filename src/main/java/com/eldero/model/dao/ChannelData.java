/*
 * Reads and writes the channel table through the shared DatabaseOpenHelper taken in the
 * constructor. Insert and update turn a ChannelEntity or HomeEntity into ContentValues keyed by
 * channelid, while the other methods run raw SQL. getChannelPic reads channelres and resource to
 * pick the newest resource picture for a channel. When no resource has a picture, it stores the
 * newest resource's first info as the channel text instead. getChannelIdAll joins the ids from
 * getChaIdsAll into one comma list.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.entity.ChannelEntity;
import com.eldero.model.entity.HomeEntity;
import com.eldero.util.StringUtil;

import java.util.ArrayList;

/**
 * 处理channel 栏目数据表 
 * @ClassName: ChannelData 
 */
public class ChannelData {
	/**
	 * Comes from getInstance, so every ChannelData instance works on the same helper and database.
	 */
	private DatabaseOpenHelper dbOpenHelper;

	/**
	 * 构造函数
	 * @param context
	 */
	public ChannelData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * 批量删除 栏目数据
	 * @return
	 */
	public boolean deleteAll() {
		try {
			// A null where clause removes every row. Any exception is printed and reported as
			// false.
			dbOpenHelper.delete("channel", null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	} 

	/**
	 * 根据 栏目 ID 插入栏目数据
	 * @param channelEntity
	 * @return
	 */
	public boolean insertChannel(ChannelEntity channelEntity) {
		ContentValues values = getContentValuesInsertChannel(channelEntity);
		// A row id of -1 counts as failure and any other id as success.
		return dbOpenHelper.insert("channel", null, values) == -1 ? false : true;
	}

	private ContentValues getContentValuesInsertChannel(ChannelEntity channelEntity) {
		ContentValues values = new ContentValues();
		values.put("channelid", channelEntity.getI_id());
		values.put("channelname", channelEntity.getVc_channelname());
		values.put("channelinfo", channelEntity.getVc_channelinfo());
		values.put("channelpic", channelEntity.getVc_channelpic());
		values.put("flag", channelEntity.getVc_flag());
		values.put("resids", channelEntity.getVc_resids());
		return values;
	}

	/**
	 * 根据 栏目 ID 更新栏目数据
	 * @param channelEntity
	 * @return
	 */
	public boolean updateChannel(ChannelEntity channelEntity) {
		ContentValues values = getContentValuesUpdateChannel(channelEntity);
		// True only when at least one row with the entity's id changed, so an id not yet in the
		// table gives false and adds no row.
		return dbOpenHelper.update("channel", values, "channelid = ?", new String[]{String.valueOf(channelEntity.getI_id())}) > 0 ? true : false;
	}

	/**
	 * Unlike the insert values, these leave channelinfo and channelpic out, so values written by
	 * getChannelInfo, getChannelPic or insertChannelPic survive this update.
	 */
	private ContentValues getContentValuesUpdateChannel(ChannelEntity channelEntity) {
		ContentValues values = new ContentValues();
		values.put("channelid", channelEntity.getI_id());
		values.put("channelname", channelEntity.getVc_channelname());
		values.put("flag", channelEntity.getVc_flag());
		values.put("resids", channelEntity.getVc_resids());
		return values;
	}

	/**
	 * 根据 栏目 ID 更新栏目是否有新 数据
	 * @param homeEntity
	 */
	public void updateChannelIsNew(HomeEntity homeEntity) {
		ContentValues values = getContentValuesUpdateChannelIsNew(homeEntity);
		// The number of changed rows is ignored, so an unknown id passes silently.
		dbOpenHelper.update("channel", values, "channelid = ?", new String[]{String.valueOf(homeEntity.getI_id())});
	}

	private ContentValues getContentValuesUpdateChannelIsNew(HomeEntity homeEntity) {
		ContentValues values = new ContentValues();
		values.put("channelid", homeEntity.getI_id());
		values.put("HaveNew", homeEntity.getHaveNew());
		return values;
	}

	/**
	 *  获取数据表 中所有的 栏目 ID 
	 * @return
	 */
	public ArrayList<String> getChaIdsAll() {
		ArrayList<String> resIds = new ArrayList<String>();
		// No selection, so every row is returned and duplicate ids are kept in table order.
		Cursor cursor = dbOpenHelper.query("channel", new String[]{"channelid"}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			resIds.add(StringUtil.changNullToString(cursor.getString(0)));
		}
		cursor.close();
		return resIds;
	}


	public boolean isExist(String channelid) {
		// True as soon as one matching row exists. The cursor is closed in finally whether or not
		// the read throws.
		Cursor cursor = dbOpenHelper.query("select channelid from channel where channelid = ?",new String[] {channelid});
		try
		{
			if(cursor.moveToNext())
				return true;
		}
		catch(Throwable t)
		{
			throw t;
		}
		finally
		{
			cursor.close();
		}
		return false;
	}

	/**
	 * 添加服务中心栏目 简介
	 */
	public void getChannelInfo(String channelinfo, String channelid, String haveNew) {
		// Writes rather than reads; the argument array follows the placeholder order: info,
		// haveNew, then channelid.
		String sql = "update channel set channelinfo=? , haveNew=? where channelid=?";
		dbOpenHelper.execSQL(sql, new String[]{channelinfo,haveNew,channelid});
	}

	/**
	 * 添加服务中心 图片  ------- 资源图片
	 * @param channelid
	 * @return
	 */
	public boolean getChannelPic(String channelid) {
		Cursor cursor;
		// Collects the ids of resources linked to the channel as type r rows.
		String sql = "select resourceid from channelres where channelid = ? and c_type='r'";
		cursor = dbOpenHelper.query(sql, new String[]{channelid});
		StringBuffer sb = new StringBuffer();
		while(cursor.moveToNext())
			sb.append(cursor.getInt(0)+",");
		cursor.close();
		String resids = sb.toString();
		// Drops the trailing comma, e.g. ids 5 and 9 give "5,9," and then "5,9".
		if(resids != null && resids.length() > 0)
			resids = resids.substring(0, resids.length()-1);

		// The ids are placed directly into the IN list because one placeholder cannot bind a list.
		// Limit 1 keeps only the newest non-empty picture by time.
		sql = "select resourcepic from resource where length(resourcepic)>0 and resourceid IN(" + resids + ") order by time desc limit 1";
		String pic = "";
		cursor = dbOpenHelper.query(sql, null);
		while(cursor.moveToNext())
			pic = StringUtil.changNullToString(cursor.getString(0));
		cursor.close();
		if(pic.equals(""))
		{
			// 当资源无图片时，使用最新资源的第一条信息作为栏目简介
			sql = "select resfirstinfo from resource where resourceid IN(" + resids + ") order by time desc limit 1";
			String info = "";
			cursor = dbOpenHelper.query(sql, null);
			while(cursor.moveToNext())
				info = StringUtil.changNullToString(cursor.getString(0));
			cursor.close();
			sql = "update channel set channelinfo=? where channelid=?";
			dbOpenHelper.execSQL(sql, new String[]{info,channelid});
			// False means the fallback text was stored and no picture was found; true means
			// channelpic was set.
			return false;
		}
		else {
			sql = "update channel set channelpic=? where channelid=?";
			dbOpenHelper.execSQL(sql, new String[]{pic,channelid});
			return true;
		}
	}

	/**
	 * 添加服务中心 图片  ------- 栏目 图片
	 * @return
	 */
	public boolean insertChannelPic(String pic,String channelid,String haveNew) {
		// Writes nothing and returns false when pic is empty or already equals the stored picture,
		// so haveNew changes only with a new picture.
		if(pic.equals("") || isExistPic(pic,channelid))
			return false;
		else {
			String sql = "update channel set channelpic=? , haveNew=? where channelid=?";
			dbOpenHelper.execSQL(sql, new String[]{pic,haveNew,channelid});
			return true;
		}
	}

	/**
	 * 添加服务中心 图片  ------- 栏目 图片  查询栏目图片链接 是否存在
	 */
	private boolean isExistPic(String pic,String channelID) {
		Cursor cursor = null;
		String channelpic = "";
		if(!pic.equals(""))
		{
			String sql = "select channelpic from channel where channelid=?";
			cursor = dbOpenHelper.query(sql, new String[] {channelID});
			if(cursor.moveToNext())
				channelpic = StringUtil.changNullToString(cursor.getString(0));
		}
		if(cursor!=null)
			cursor.close();
		// True only when the stored picture is non-empty and equal to pic, e.g. stored "a.png"
		// with pic "a.png" gives true.
		return channelpic.equals("") || !channelpic.equals(pic) ? false : true;
	}

	/**
	 * 根据栏目id修改栏目 名称
	 * @param homeEntity
	 */
	public void changeChannalName(HomeEntity homeEntity){
		// Only channelname is written; the return count is ignored.
		dbOpenHelper.update("channel", getvalues(homeEntity.getVc_name()), "channelid = ?", new String[]{String.valueOf(homeEntity.getI_id())});
	}

	private ContentValues getvalues(String name){
		ContentValues values = new ContentValues();
		values.put("channelname",name);
		return values;
	}

	/**
	 * 得到所有的 监控 栏目 id
	 * @return
	 */
	public String getChannelIdAll() {
		ArrayList<String> list = getChaIdsAll();
		StringBuffer sb = new StringBuffer();
		for(String id : list)
		{
			sb.append(id);
			sb.append(",");
		}
		String channelIds = "";
		// 如果数据为空则不作处理
		if (sb.toString().length() <= 1) 
		{}
		else
			channelIds = sb.toString().substring(0, sb.toString().length()-1);
		return channelIds;
	}
}
