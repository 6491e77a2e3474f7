/*
 * Reads and writes the COMMENT table through the shared DatabaseOpenHelper. insertCommentInfo adds
 * one row per comment, isExist looks for a row by COMMENTID, and getCommentInfoById returns one
 * page of a post's comments, newest first.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.model.entity.CommentEntity;
import com.eldero.util.StringUtil;

import java.util.ArrayList;

/**
 * 微博评论数据库操作类
 */
public class WeiboCommentData {
	private DatabaseOpenHelper dbOpenHelper;

	public WeiboCommentData(Context context) {
		dbOpenHelper = DatabaseOpenHelper.getInstance(context);
	}

	/**
	 * 添加评论
	 */
	public boolean insertCommentInfo(CommentEntity entity) {
		ContentValues values = new ContentValues();
		values.put("COMMENTID", entity.getComment_id());
		values.put("COMMENTINFOID", entity.getComment_infoid());
		values.put("COMMENTNAME", entity.getComment_name());
		values.put("COMMENTTEXT", entity.getComment_text());
		values.put("COMMENTTIME", entity.getComment_time());
		// A -1 row id from the helper counts as failure.
		return dbOpenHelper.insert("COMMENT", null, values) != -1;
	}

	/**
	 * 评论是否已存在
	 */
	public boolean isExist(String commentid) {
		boolean result = false;
		Cursor cursor = dbOpenHelper.query("SELECT COMMENTID FROM COMMENT WHERE COMMENTID = ?", new String[]{commentid});
		try {
			if (cursor.moveToNext()) {
				result = true;
			}
		} finally {
			// Closing in finally releases the cursor even if reading throws.
			cursor.close();
		}
		return result;
	}

	/**
	 * 分页查询微博下的评论
	 *
	 * @param infoid  微博id
	 * @param pagerow 每页多少
	 * @param nowpage 当前页
	 */
	public ArrayList<CommentEntity> getCommentInfoById(String infoid, int pagerow, int nowpage) {
		ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();
		// Page offset: pagerow 20 and nowpage 3 give 40, and the limit "40,20" returns rows 41 to
		// 60. nowpage must be at least 1, or the offset goes negative.
		int rows = pagerow * (nowpage - 1);
		Cursor cursor = dbOpenHelper.query("COMMENT", new String[]{"COMMENTID", "COMMENTINFOID",
						"COMMENTNAME", "COMMENTTEXT", "COMMENTTIME"}, "COMMENTINFOID = ?", new String[]{infoid},
				null, null, "COMMENTTIME desc", rows + "," + pagerow);
		try {
			while (cursor.moveToNext()) {
				CommentEntity comment = new CommentEntity();
				comment.setComment_id(cursor.getString(0));
				comment.setComment_infoid(cursor.getString(1));
				// Name, text and time pass through changNullToString, while id and infoid are
				// taken as stored.
				comment.setComment_name(StringUtil.changNullToString(cursor.getString(2)));
				comment.setComment_text(StringUtil.changNullToString(cursor.getString(3)));
				comment.setComment_time(StringUtil.changNullToString(cursor.getString(4)));
				comments.add(comment);
			}
		} finally {
			cursor.close();
		}
		return comments;
	}
}
