/*
 * Turns addresses and ids into cache file paths, sums directory sizes in MB, and resolves a picked
 * Uri to a File.
 */
package com.eldero.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 缓存文件的路径与大小
 */
public class FileUtils {

	/**
	 * 把网络地址转为可用作文件名的字符串
	 */
	public static String changeUrltoPath(String url) {
		// Every character outside letters, digits, dot, underscore and hyphen becomes _, so
		// "a/b?c=1" gives "a_b_c_1".
		return url.replaceAll("[^0-9a-zA-Z._-]", "_");
	}

	/**
	 * 文章正文的缓存文件
	 */
	public static String getArticle(int resid, String infoid) {
		// resid 3 and infoid "12" give SYSTEM_ARTICLEPATH + "/res3/info12/12.html".
		return OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid + "/info" + infoid + "/" + infoid + ".html";
	}

	/**
	 * 目录大小（MB）
	 */
	public static double getDirSize(File file) {
		if (file.isDirectory()) {
			double size = 0;
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				size += getDirSize(children[i]);
			}
			return size;
		}
		// Sizes are in MB, so a 1572864-byte file counts as 1.5; a directory adds only what its
		// contents hold.
		return file.length() / 1024.0 / 1024.0;
	}

	/**
	 * 把选择返回的 Uri 转为文件
	 */
	public static File changeTheUri2File(Context context, Uri uri) {
		// file Uris carry the path directly; other Uris are looked up through the content
		// resolver's DATA column.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null);
		String path;
		try {
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		} finally {
			cursor.close();
		}
		return new File(path);
	}
}
