/*
 * Wraps the query, insert, update, delete and raw SQL calls of SQLiteDatabase so subclasses, which
 * still supply onCreate and onUpgrade, can run them on the helper itself. Every call opens the
 * database through SQLiteOpenHelper, which creates or upgrades it on first use and keeps the open
 * instance for later calls.
 */
package com.eldero.platform.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作的基类，子类建表和升级
 */
public abstract class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Returns an open Cursor that the caller must close.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * Returns the new row id, or -1 if the insert failed.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	/**
	 * update and delete return the number of rows affected.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.execSQL with bind arguments rejects a null array, so the plain form is
		// used when there are none.
		if (bindArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, bindArgs);
		}
	}
}
