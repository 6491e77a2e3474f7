/*
 * Keeps push-notification categories in the pushsorts table, each with a text is_checked flag
 * where only "true" counts as selected. insertPushSort applies a category sent by the server:
 * state "0" deletes it along with its rows in push, a known id is updated, and a new id is
 * inserted with the entity's checked choice. Readers return the checked categories as entities, as
 * a comma-joined id string or as a set of tags, and can also list every category or every distinct
 * id. updateSortIsChecked and updateSortNotChecked set the flag for one id.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.dataparser.ParserPushSorts;
import com.eldero.model.entity.PushSortsEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class PushSortsData {
	private DatabaseOpenHelper dbOpenHelper;
	
	public PushSortsData(Context context) {
		dbOpenHelper=DatabaseOpenHelper.getInstance(context);
	}
	
	/**
	 * 根据is_checked字段 得到sort表的内容
	 * @return
	 */
	public ArrayList<PushSortsEntity> getValuesBySortIsChecked(){
		ArrayList<PushSortsEntity> pushSortsArray=new ArrayList<PushSortsEntity>();
		Cursor cursor=null;
		try {
			cursor=dbOpenHelper.query("select *from pushsorts where is_checked = ?", new String[]{"true"});
			while (cursor.moveToNext()) {
				PushSortsEntity pushSortsEntity=new PushSortsEntity();
				pushSortsEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
				pushSortsEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
				pushSortsEntity.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
				pushSortsArray.add(pushSortsEntity);
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return pushSortsArray;
	}
	
	/**
	 * 获取is_checked为true的分类id，以逗号分隔
	 * @return
	 */
	public String getStrBySortIdIsChecked(){
		Cursor cursor=null;
		StringBuilder sorBuilder=new StringBuilder();
		try {
			// Joins the ids of checked rows with commas and drops the trailing one: ids 3 and 5
			// give "3,5", and no checked rows give "".
			cursor=dbOpenHelper.query("select *from pushsorts where is_checked = ?", new String[]{"true"});
			while (cursor.moveToNext()) {
				sorBuilder.append(cursor.getString(cursor.getColumnIndex("id"))).append(",");
			}
			if(sorBuilder.length()>0){
				sorBuilder=sorBuilder.deleteCharAt(sorBuilder.length()-1);
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return sorBuilder.toString();
	}
	
	public LinkedHashSet<String> getHashSet(){
		Cursor cursor=null;
		LinkedHashSet<String> hashset=new LinkedHashSet<String>();
		try {
			cursor=dbOpenHelper.query("select *from pushsorts where is_checked = ?", new String[]{"true"});
			while (cursor.moveToNext()) {
				// Each tag is the id followed by "Android", prefixed by
				// ParserPushSorts.uuidFromServer and "_" when that static value is set: id "5"
				// gives "5Android" without it, or "abc_5Android" with uuid "abc". The
				// LinkedHashSet keeps query order and drops duplicate tags.
				if(ParserPushSorts.uuidFromServer==null||"".equals(ParserPushSorts.uuidFromServer)){
					System.out.println("极光推送打标签==========>"+cursor.getString(cursor.getColumnIndex("id"))+"Android");
					hashset.add(cursor.getString(cursor.getColumnIndex("id"))+"Android");
				}else{
					System.out.println("极光推送打标签==========>"+ParserPushSorts.uuidFromServer+"_"+cursor.getString(cursor.getColumnIndex("id"))+"Android");
					hashset.add(ParserPushSorts.uuidFromServer+"_"+cursor.getString(cursor.getColumnIndex("id"))+"Android");
				}
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return hashset;
	}
	
	/**
	 * 得到pushsorts表的全部信息
	 * @return
	 */
	public ArrayList<PushSortsEntity> getSortValues(){
		ArrayList<PushSortsEntity> sortList=new ArrayList<PushSortsEntity>();
		Cursor cursor=null;
		try {
			cursor= dbOpenHelper.query("select * from pushsorts", null);
			while (cursor.moveToNext()) {
				PushSortsEntity pushSortsEntity=new PushSortsEntity();
				pushSortsEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
				pushSortsEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
				pushSortsEntity.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
				pushSortsEntity.setIsPublicSort(cursor.getString(cursor.getColumnIndex("publicsort")));
				// is_checked must be non-null in every row, since equals is called on it; any
				// value other than "true" maps to unchecked.
				pushSortsEntity.setChecked(cursor.getString(cursor.getColumnIndex("is_checked")).equals("true"));
				sortList.add(pushSortsEntity);
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return sortList;
	}
	
	private void deleteSort(String id){
		dbOpenHelper.delete("pushsorts", "id = ?", new String[]{id});
	}
	
	private void updateSort(String id,ContentValues values){
		dbOpenHelper.update("pushsorts", values, "id = ?", new String[]{id});
	}
	
	private boolean isExistSort(String id){
		Cursor cursor=null;
		try {
			cursor=dbOpenHelper.query("select * from pushsorts where id = ?",new String[]{id});
			if(cursor.moveToNext()){
				return true;
			}else{
				return false;
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	private ContentValues getPushSorts(PushSortsEntity pEntity){
		ContentValues values=new ContentValues();
		// The delete and update branches both return null, so insertPushSort skips its insert;
		// only an id not yet stored yields values to insert.
		if("0".equals(pEntity.getState())){
			deleteSort(pEntity.getId());
			delteInfoBySortId(pEntity.getId());
			values=null;
			return values;
		}else if(isExistSort(pEntity.getId())){
			values.put("id", pEntity.getId());
			values.put("name", pEntity.getName());
			values.put("order_id", pEntity.getOrderId());
			values.put("state", pEntity.getState());
			values.put("publicsort", pEntity.getIsPublicSort());
			updateSort(pEntity.getId(),values);
			values=null;
		}else{
			values.put("id", pEntity.getId());
			values.put("name", pEntity.getName());
			values.put("order_id", pEntity.getOrderId());
			values.put("state", pEntity.getState());
			values.put("publicsort", pEntity.getIsPublicSort());
			// An unchecked new category gets a value other than "true", which every reader here
			// treats as unchecked.
			if (pEntity.isChecked()) {
				values.put("is_checked", "true");
			} else {
				values.put("is_checked", "fasle");
			}
		}
		return values;
	}
	
	private void delteInfoBySortId(String classficationId){
		dbOpenHelper.delete("push", "classficationId = ?", new String[]{classficationId});
	}
	
	/**
	 * 插入pushsorts表
	 * @param pushSortsEntity
	 */
	public void insertPushSort(PushSortsEntity pushSortsEntity){
		ContentValues values=getPushSorts(pushSortsEntity);
		if(values!=null){
			dbOpenHelper.insert("pushsorts", null, values);
		}
	}
	
	
	public void updateSortNotChecked(String sortId) {
		dbOpenHelper.update("pushsorts", getSortvaluesNotChecked(sortId), "id = ?", new String[]{sortId});
	}
	
	private ContentValues getSortvaluesNotChecked(String sortId) {
		ContentValues values=new ContentValues();
		values.put("is_checked", "false");
		return values;
	}
	
	public void updateSortIsChecked(String sortId) {
		dbOpenHelper.update("pushsorts", getSortvaluesIsChecked(sortId), "id = ?", new String[]{sortId});
	}
	
	private ContentValues getSortvaluesIsChecked(String sortId) {
		ContentValues values=new ContentValues();
		values.put("is_checked", "true");
		return values;
	}
	
	public String getSort(){
	    StringBuilder s = new StringBuilder();
		Cursor cursor=null;
		try {
			// Lists every distinct id regardless of is_checked, comma-joined with no trailing
			// comma, or "" for an empty table.
			cursor = dbOpenHelper.query("select distinct(id) from pushsorts",null);
			while (cursor.moveToNext()) {
				String tag = cursor.getString(cursor.getColumnIndex("id"));
				s.append(tag).append(",");
			}
			if(s.length()>0){s=s.deleteCharAt(s.length()-1);}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return s.toString();
	}
	
	public boolean isCheckedBySortId(String sortId){
		Cursor cursor=null;
		try{
			cursor=dbOpenHelper.query("select is_checked from pushsorts where id = ?", new String[]{sortId});
			// Returns false when the stored is_checked is "true" or when no row matches, and true
			// for any other stored value.
			if(cursor.moveToNext()){
				if(cursor.getString(0).equals("true")){
					return false;
				}else{
					return true;
				}
			}
			return false;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
}
