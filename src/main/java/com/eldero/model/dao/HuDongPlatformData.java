/*
 * Keeps transaction-number and query-code pairs in the HUDONGFILE table through the shared
 * DatabaseOpenHelper. Pairs can be added, removed by exact match, and read back oldest first.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.entity.HudongPlatformSubmitEntity;

import java.util.ArrayList;

public class HuDongPlatformData {

	private DatabaseOpenHelper dbOpenHelper;
	
	public HuDongPlatformData(Context context){
        dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}
	
	
	
	/**
	 * Each call adds a new row even if the same pair is already stored. The table has no
	 * uniqueness rule on the two codes.
	 */
	public void insertTable(HudongPlatformSubmitEntity entity){
		ContentValues cv = getContentValues(entity);
		long num = dbOpenHelper.insert("HUDONGFILE", null, cv);
		System.out.println("==========插进去没有=======>"+num);
	}
	
	
	private ContentValues getContentValues(HudongPlatformSubmitEntity entity){
		
		ContentValues cv = new ContentValues();
		cv.put("transactno", entity.getSubmitTransactno());
		cv.put("querycode", entity.getSubmitQuerycode());
		return cv;
	}
	
	
	
	/**
	 * 删除保存的流水号和查询码
	 */
	public void deleteFileCode(HudongPlatformSubmitEntity entity){
		// The row must match on both codes. Every stored duplicate of the pair is removed
		// together.
		dbOpenHelper.delete("HUDONGFILE", "transactno = ? and querycode = ?",
				new String[] { entity.getSubmitTransactno(), entity.getSubmitQuerycode() });
	}

	/**
	 * 获取保存的流水号和查询码
	 * 
	 * @return
	 */
	public ArrayList<HudongPlatformSubmitEntity> getFileCode()
	{
		ArrayList<HudongPlatformSubmitEntity> enlist = new ArrayList<HudongPlatformSubmitEntity>();
		Cursor cursor = null;
		HudongPlatformSubmitEntity item = null;
		try
		{
			String[] cols = new String[] { "transactno", "querycode"};
			// Ordering by tid returns pairs in the order insertTable stored them.
			cursor = dbOpenHelper.query("HUDONGFILE", cols, null, null, null, null,
					"tid asc");
			while (cursor.moveToNext())
			{
				item = new HudongPlatformSubmitEntity();
				item.setSubmitTransactno(cursor.getString(cursor
						.getColumnIndex("transactno")));
				item.setSubmitQuerycode(cursor.getString(cursor
						.getColumnIndex("querycode")));
				enlist.add(item);
			}
			return enlist;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception, including one thrown by the query itself, yields the pairs collected
			// so far, which may be none.
			return enlist;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
	
}
