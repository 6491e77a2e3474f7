/*
 * A thin layer over the collection data-access class. Each method builds a new CollectionData
 * bound to the app-wide context in WeimenHuApp, forwards one call, and returns the result
 * unchanged. No state is kept between calls, so the methods can be called in any order. Online and
 * offline entries are added through two overloads that differ only in entity type.
 */
package com.eldero.model.blf;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.CollectionData;
import com.eldero.model.entity.CollectionEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.OffLineInfoEntity;

import java.util.ArrayList;

public class CollectionService {
	
	/**
	 * 添加在线收藏
	 */
	public boolean insertCollection(InfoEntity ie) {
		boolean result;
		CollectionData cd = new CollectionData(WeimenHuApp.context);
		result = cd.insertCollection(ie);
		return result;
	}
	
	/**
	 * 添加离线收藏
	 */
	public boolean insertCollection(OffLineInfoEntity ie) {
		boolean result;
		CollectionData cd = new CollectionData(WeimenHuApp.context);
		result = cd.insertCollection(ie);
		return result;
	}

	public boolean delCollection(String infoid) {
		boolean result;
		CollectionData cd = new CollectionData(WeimenHuApp.context);
		result = cd.deleteCollection(infoid);
		return result;
	}

	/**
	 * 判断数据
	 * 
	 * @return false无数据，true有数据
	 */
	public boolean isExist(String infoid) {
		CollectionData cd = new CollectionData(WeimenHuApp.context);
		boolean isExist = cd.isExist(infoid);
		return isExist;
	}

	/**
	 * 分页查收藏
	 * 
	 * @param nowpage
	 *            目前的页数
	 * @param size
	 *            size 返回的数组大小
	 */
	public ArrayList<CollectionEntity> getCollections(int size, int nowpage) {
		// The empty list is replaced by the DAO's return value, so callers get exactly what
		// getCollections returns. Note the argument order: size comes before nowpage.
		ArrayList<CollectionEntity> collections = new ArrayList<CollectionEntity>();
		CollectionData cd = new CollectionData(WeimenHuApp.context);
		collections = cd.getCollections(size, nowpage);
		return collections;
	}

	public CollectionEntity getCollectionById(int id) {
		// The new entity is discarded and replaced by whatever getCollectionById returns.
		CollectionEntity collection = new CollectionEntity();
		CollectionData cd = new CollectionData(WeimenHuApp.context);
		collection = cd.getCollectionById(id);
		return collection;
	}
}
