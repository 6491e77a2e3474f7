/*
 * Manages the channelres link table, which orders channel rows (c_type c, resourceid 0) and
 * resource rows (c_type r) for display. New entries take their order value from getMaxOrderId
 * before insertCheRes, and updateCheRes and updateOrder rewrite it later. selectCheRes joins
 * channelres with channel and resource to build the home list. It filters resource rows through
 * addHomeEntity against the static feature list ParserSplash.funList. Other queries return ids
 * joined by commas, or a map of each channel's latest info time.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.dataparser.ParserSplash;
import com.eldero.model.entity.ChannelEntity;
import com.eldero.model.entity.ConsFunEntity;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelResData {

	/**
	 * Taken from getInstance, so it is the same helper that ChannelData uses.
	 */
	private DatabaseOpenHelper dbOpenHelper;
	
	/**
	 * 构造函数
	 * @param context 
	 */
	public ChannelResData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}
	
	/**
	 * 删除 栏目资源表中的内容
	 * @return boolean 
	 */
	public boolean deleteAll(){
		boolean result = false;
		int num = dbOpenHelper.delete("channelres", null, null);
		// Any count, zero included, counts as success.
		result = num >= 0 ? true : false;
		return result;
	}
	
	/**
	 * 根据资源 ID 删除栏目资源表中 栏目与资源关联的数据 
	 * @param resId 资源ID 
	 * @return boolean 
	 */
	public boolean deleteByResid(String resId) {
		//删除资源表中 资源信息
		int resourceRows = dbOpenHelper.delete("resource", "resourceid = ?", new String[]{resId});
		//删除栏目资源表中 栏目与资源的关联
		int linkRows = dbOpenHelper.delete("channelres", "resourceid = ?", new String[]{resId});
		// Both deletes always run; removing nothing from either table still returns true.
		return resourceRows >= 0 && linkRows >= 0 ? true : false;
	}
	
	/**
	 * 插入栏目 或者 资源 到栏目资源表中
	 * @param object 泛型 栏目 实体 或者  栏目资源实体
	 * @param type 插入栏目 或者 资源 
	 * @param orderid 栏目顺序
	 * @return boolean 
	 */
	public boolean insertCheRes(Object object, String type, int orderid) {
		String sql = "INSERT INTO channelres(channelid, resourceid, orderid, c_type,channelType) VALUES (?,?,?,?,?)";
		try {
			if("c".equals(type))
			{
				ChannelEntity channelEntity = (ChannelEntity) object;
				// Channel rows store resourceid "0", which updateCheRes and updateOrder use to
				// find a channel's own row.
				dbOpenHelper.execSQL(sql, new String[]{String.valueOf(channelEntity.getI_id()), "0", 
						String.valueOf(orderid), type,String.valueOf(channelEntity.getVc_channelType())});
			}
			if("r".equals(type))
			{
				ResourceEntity resourceEntity = (ResourceEntity) object;
				// Resource rows link the resource's owning channel id to its resource id.
				dbOpenHelper.execSQL(sql, new String[]{String.valueOf(resourceEntity.getI_channelid()),String.valueOf(resourceEntity.getI_id()), 
						String.valueOf(orderid), type});
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 根据栏目ID得到栏目的最大顺序值   + 1
	 * @param channelid
	 * @return 最大顺序值 + 1 
	 */
	public int getMaxOrderId(int channelid) {
		String sql;
		// For channel 211 the maximum also covers every row with resourceid 0, so its resources
		// share one order sequence with the channel rows. selectCheRes lists these two groups
		// together, e.g. channel rows up to 12 and 211 resources up to 8 give 13.
		if(String.valueOf(channelid).equals("211"))
			sql = "SELECT MAX(orderid) FROM channelres WHERE channelid = ? or resourceid = 0";
		else
			sql = "SELECT MAX(orderid) FROM channelres WHERE channelid = ?";
		Cursor cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(channelid)});
		int orderid = 0;
		// MAX gives one row even for no matches. Its NULL reads as 0, so an empty channel returns
		// 1.
		while(cursor.moveToNext()) {
			orderid = cursor.getInt(0);
		}
		cursor.close();
		return ++orderid;
	}
	
	/**
	 * 更新栏目资源表中栏目顺序
	 * @param object  泛型 
	 * @param type    更新栏目 或者 资源
	 */
	public boolean updateCheRes(Object object, String type) {
		ContentValues values;
		boolean result = false;
		if("c".equals(type)) {
			ChannelEntity channelEntity = (ChannelEntity) object;
			values = getContentValuesChannel(channelEntity);
			// Targets only the channel's own row (resourceid 0) for that channel id.
			result = dbOpenHelper.update("channelres", values, "resourceid = ? and channelid = ?", new String[]{"0",String.valueOf(channelEntity.getI_id())}) > 0 ? true : false;
		}
		else if("r".equals(type)) {
			ResourceEntity resEntity = (ResourceEntity) object;
			values = getContentValuesResource(resEntity);
			// Matches on resourceid alone, so every channel link of that resource gets the same
			// orderid.
			result = dbOpenHelper.update("channelres", values, "resourceid = ?", new String[]{String.valueOf(resEntity.getI_id())}) > 0 ? true : false;
		}
		return result;
	}
	
	private ContentValues getContentValuesChannel(ChannelEntity channelEntity) {
		ContentValues values = new ContentValues();
		values.put("orderid", channelEntity.getI_orderid());
		values.put("channelid",channelEntity.getI_id());
		values.put("channeltype",channelEntity.getVc_channelType());
		return values;
	}
	
	private ContentValues getContentValuesResource(ResourceEntity resEntity) {
		ContentValues values = new ContentValues();
		values.put("orderid", resEntity.getI_orderid());
		return values;
	}

	/**
	 * 根据资源 ID 查询 数据表中 字段  infotype
	 * @param resourceid 资源 ID
	 * @return
	 */
	public String getInfoType(String resourceid) {
		String infoType = "";
		String sql = "select infotype from resource where resourceid = ?";
		Cursor cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(resourceid)});
		// Returns "" when no resource has that id. A NULL infotype comes back as null.
		if(cursor.moveToNext())
			infoType = cursor.getString(0);
		cursor.close();
		return infoType;
	}
	
	/**
	 * 查找 根据栏目资源表中 栏目顺序 查询相关信息  
	 * @return
	 */
	public ArrayList<HomeEntity> selectCheRes() {
		ArrayList<HomeEntity> homeList = new ArrayList<HomeEntity>();
		HomeEntity homeEntity;
		Cursor cursor = null; 
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select a.resourceid,a.resourcename,a.resourcepic,a.resfirstinfo,a.haveNew,");
			sb.append("b.channelid,b.haveNew,c.orderid,c.c_type,c.channeltype,b.channelinfo,b.channelpic,");
			sb.append("b.channelname, b.resids, a.c_type, a.contenttype, a.url, a.showtype, a.hudongtype ,a.infotype from channelres c ");
			sb.append("left join channel b on c.channelid = b.channelid ");
			sb.append("left join resource a on a.resourceid = c.resourceid ");
			// Both placeholders take "211": every channel row except channel 211's, plus the
			// resource rows of channel 211, merged in one orderid order.
			sb.append("where (c.channelid <> ? and c.c_type='c') or (c.channelid= ? and c.c_type='r') order by c.orderid");
			String sql = sb.toString();
			// Only empties the buffer; sql already holds its own copy of the text.
			sb.delete(0, sql.length());
			cursor = dbOpenHelper.query(sql, new String[]{"211","211"});
			while(cursor.moveToNext()) {
				homeEntity = new HomeEntity();
				//栏目
				if(cursor.getString(8).equals("c")) {
					homeEntity.setI_id(cursor.getInt(5));
					homeEntity.setHaveNew(cursor.getString(6));
					homeEntity.setI_orderid(cursor.getInt(7));
					homeEntity.setVc_flag(StringUtil.changNullToString(cursor.getString(8)));
					homeEntity.setChannelType(cursor.getInt(9));
					homeEntity.setVc_info(StringUtil.changNullToString(cursor.getString(10)));
					homeEntity.setVc_pic(StringUtil.changNullToString(cursor.getString(11)));
					homeEntity.setVc_name(StringUtil.changNullToString(cursor.getString(12)));
					homeEntity.setVc_resids(StringUtil.changNullToString(cursor.getString(13)));
					homeList.add(homeEntity);
				} else {
					homeEntity.setI_id(cursor.getInt(0));
					homeEntity.setVc_name(StringUtil.changNullToString(cursor.getString(1)));
					homeEntity.setVc_pic(StringUtil.changNullToString(cursor.getString(2)));
					homeEntity.setVc_info(StringUtil.changNullToString(cursor.getString(3)));
					homeEntity.setHaveNew(cursor.getString(4));
					homeEntity.setI_orderid(cursor.getInt(7));
					homeEntity.setVc_flag(StringUtil.changNullToString(cursor.getString(8)));
					// restype comes from the resource's own c_type column, and addHomeEntity
					// compares it with the feature types.
					homeEntity.setRestype(cursor.getInt(14));
					homeEntity.setContenttype(cursor.getInt(15));
					homeEntity.setVc_url(StringUtil.changNullToString(cursor.getString(16)));
					homeEntity.setShowtype(StringUtil.changNullToString(cursor.getString(17)));
					homeEntity.setHudongtype(cursor.getInt(18));
					homeEntity.setInfotype(cursor.getString(19));
					
					// Without a feature list every resource row is shown.
					if(ParserSplash.funList == null || ParserSplash.funList.size() <= 0) {
						homeList.add(homeEntity);
						continue;
					}
					boolean showFalg = addHomeEntity(homeEntity);
					if(showFalg){
						homeList.add(homeEntity);
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// On any error the list is replaced with an empty one rather than returning partial
			// rows.
			homeList = new ArrayList<HomeEntity>();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return homeList;
	}

	/**
	 * 根据功能配置判断资源是否显示
	 * @param homeEntity
	 * @return
	 */
	private boolean addHomeEntity(HomeEntity homeEntity) {
		// The first entry whose resource type matches decides: state "0" hides the row, "1" shows
		// it marked "try", and any other state shows it. Type "3" entries decide only when the
		// interaction type also matches; otherwise the search goes on. For example, restype 2
		// against an entry of type 2 with state 1 sets "try" and returns true.
		List<ConsFunEntity> funList = ParserSplash.funList;
		for (int i = 0; i < funList.size(); i++) {
			String jsonType = funList.get(i).getResourceType();
			String state = funList.get(i).getState();//0禁止 ，1试用
			String locatType = String.valueOf(homeEntity.getRestype());
			if(jsonType.equals(locatType)){
				//类型 3 还需比较互动类型
				if("3".equals(jsonType)){
					String appType = String.valueOf(homeEntity.getHudongtype());
					if(String.valueOf(homeEntity.getHudongtype()).equals(funList.get(i).getHudongType())){
						appType = String.valueOf(homeEntity.getHudongtype());
						if(!"".equals(appType)&&appType!=null){
							if(!"0".equals(state) && appType.equals(funList.get(i).getHudongType())){
								if("1".equals(state)){
									homeEntity.setIsTry("try");
								}
								return true;
							}
							return false;
						}
					}
				}else {
					if(!"0".equals(state)){
						if("1".equals(state)){
							homeEntity.setIsTry("try");
						}
						return true;
					}else {
						return false;
					}
				}
			}
		}
		// A resource with no matching entry is shown.
		return true;
	}
	
	
	public boolean isExist(String channelid,String resourceid) {
		boolean result = false;
		String sql = "select channelid, resourceid from channelres where channelid = ? and resourceid = ?";
		Cursor cursor = null;
		try
		{
			cursor = dbOpenHelper.query(sql, new String[] {channelid, resourceid});
			// True when at least one link between this channel and resource exists.
			if(cursor.moveToNext())
				result = true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 更新 栏目 资源 信息
	 * @param homeEntity
	 * @param type  栏目 资源 标识
	 */
	public void updateOrder(HomeEntity homeEntity, String type, int orderid) {
		String sql;
		if("c".equals(type)) {
			// The channel id is joined into the SQL text; resourceid=0 picks the channel's own
			// row.
			sql = "update CHANNELRES set orderid = ? , c_type = ? where resourceid=0 and channelid="+homeEntity.getI_id();
			dbOpenHelper.execSQL(sql, new String[]{String.valueOf(orderid), "c"});
		}
		else if("r".equals(type)) {
			// Matches on resourceid alone, so the resource's rows in every channel are updated.
			sql = "update CHANNELRES set orderid = ? , c_type = ? where resourceid="+homeEntity.getI_id();
			dbOpenHelper.execSQL(sql, new String[]{String.valueOf(orderid), "r"});
		}
	}

	/**
	 * 查询 栏目资源表中栏目的数量
	 * @return
	 */
	public int getRecordNum(){
		int num = 0;
		String[] columns = new String[]{"count(channelid)"};
		Cursor cursor = null;
		try
		{
			// Counts every row with a non-null channelid, both channel and resource rows.
			cursor = dbOpenHelper.query("channelres", columns, null, null, null, null, null);
			cursor.moveToFirst(); 
			// On an exception num stays 0.
			num = cursor.getInt(0);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return num;
	}
	
	/**
	 *根据 栏目 ID 查询栏目下资源 并且排序
	 * @param channelid   栏目 ID
	 * @return ArrayList<HomeEntity> 资源列表 
	 */
	public ArrayList<HomeEntity> getResByChannelId(int channelid){
		ArrayList<HomeEntity> al_home = new ArrayList<HomeEntity>();
		HomeEntity homeEntity;
		Cursor cursor = null;  
		try {
			// The inner join drops links whose resource is missing from the resource table.
			String sql = "SELECT a.resourceid,a.resourcename,b.orderid " +
			"FROM resource a, channelres b " +
			"WHERE a.resourceid=b.resourceid AND channelid = ? " +
			"AND b.c_type='r' " +
			"ORDER BY b.orderid ASC ";  
			cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(channelid)});
			while(cursor.moveToNext()) {
				homeEntity = new HomeEntity();
				homeEntity.setI_id(cursor.getInt(0));
				homeEntity.setVc_name(StringUtil.changNullToString(cursor.getString(1)));
				homeEntity.setI_orderid(cursor.getInt(2));
				// Flag "r" marks each entry as a resource, matching the c_type of the rows
				// selected.
				homeEntity.setVc_flag("r");
				al_home.add(homeEntity);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return al_home; 
	}
	
	/**
	 * 处理栏目中的资源 
	 * 根据栏目id得到该栏目下的所有资源id
	 */ 
	public String getResidsByChannelId(int channelid) {
		String resIds = "";
		// Sorted by resourceid, not orderid, unlike getResidByChannelId.
		String sql = "select resourceid from channelres where channelid = ? and c_type = 'r' order by resourceid asc";
		Cursor cursor = null;
		try {
			cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(channelid)});
			while(cursor.moveToNext()) {
				System.out.println(resIds);
				resIds = resIds + StringUtil.changNullToString(cursor.getString(0)) + ",";
			} 
			if(!resIds.equals("")) {
				// For example, ids 4 and 9 give "4,9," and then "4,9".
				resIds = resIds.substring(0, resIds.length()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return resIds;
	}
	
	/**
	 * 根据栏目id得到栏目下的第一个资源id 
	 */ 
	public String getResidByChannelId(int channelid) {
		String resId = "";
		// Orders by orderid and keeps the first row, or "" when the channel has no resources.
		String sql = "select resourceid from channelres where channelid = ? and c_type = 'r' order by orderid asc";
		Cursor cursor = dbOpenHelper.query(sql, new String[]{String.valueOf(channelid)});
		if(cursor.moveToNext()) {
			resId = cursor.getString(0);
		}
		cursor.close();
		return resId; 
	} 
	
	/**
	 * 查询各栏目最新信息时间及对应的栏目 ID
	 */
	public HashMap<String, String> getChannelSinceInfoTimes() {
		HashMap<String, String> result = new HashMap<String, String>();
		StringBuffer timesBuffer = new StringBuffer();
		StringBuffer idsBuffer = new StringBuffer();
		Cursor cursor = null;
		String channelIds = "";
		String channelSinceInfoTimes = "";
		// Takes one row per channel with that channel's newest infotime, sorted by
		// channelid.
		String sql = "select channelid,max(infotime) as INFOTIME from (Select * From MAIN.[CHANNELRES],[info] where CHANNELRES.[RESOURCEID] = info.[INFORESOURCEID]) group by channelid having max(infotime) is not null order by channelid asc";
		try {
			cursor = dbOpenHelper.query(sql, null);
			while (cursor.moveToNext()) 
			{
				timesBuffer.append(StringUtil.changNullToString(cursor.getString(cursor.getColumnIndex("INFOTIME"))));
				timesBuffer.append(",");
				idsBuffer.append(cursor.getInt(cursor.getColumnIndex("CHANNELID")));
				idsBuffer.append(",");
			}
			// With no rows, substring(0, -1) throws and is caught, so both values stay "". Two
			// rows give e.g. "t1,t2" and "3,7", paired by position in channelid order.
			channelSinceInfoTimes = timesBuffer.toString().substring(0, timesBuffer.length()-1);
			channelIds = idsBuffer.toString().substring(0, idsBuffer.length()-1);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Both keys are put even after an error, so callers always find them.
			result.put("channelSinceInfoTimes", channelSinceInfoTimes);
			result.put("channelIds", channelIds);
			cursor.close();
		} 
		return result;
	} 
}
