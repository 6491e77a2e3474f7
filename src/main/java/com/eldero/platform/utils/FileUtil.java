/*
 * Instance methods read, write and delete text files and directories; static methods copy a
 * stream, a download or a file into a named file. Both savePic forms and copyFile end in the
 * stream version, which creates the target directory, overwrites the file and closes both streams.
 */
package com.eldero.platform.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件读写
 */
public class FileUtil {

	/**
	 * 读取文本文件，文件不存在时返回 null
	 */
	public String readTxtFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				// The whole file is buffered and decoded as UTF-8.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read error is printed and also ends in null, so null means either no file or a
			// failed read.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存文本到 dir 目录下的 fileName 文件
	 */
	public void saveTxtFile(String text, String dir, String fileName) {
		try {
			new File(dir).mkdirs();
			// FileOutputStream truncates an existing file, so the text replaces the old contents.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件或目录（含其下所有文件）
	 */
	public void delFile(String path) {
		File file = new File(path);
		// Children are deleted first because File.delete cannot remove a directory that still has
		// entries.
		if (file.isDirectory()) {
			String[] names = file.list();
			for (int i = 0; i < names.length; i++) {
				delFile(path + "/" + names[i]);
			}
		}
		file.delete();
	}

	/**
	 * 把流保存为 dir 目录下的 picName 文件
	 */
	public static void savePic(InputStream is, String dir, String picName) throws IOException {
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, picName));
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			// The caller's stream is closed here even on failure, so it cannot be reused
			// afterwards.
			is.close();
		}
	}

	/**
	 * 下载网络图片保存为 dir 目录下的 picName 文件
	 */
	public static void savePic(String url, String dir, String picName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 writes nothing and reports nothing to the caller.
			if (conn.getResponseCode() == 200) {
				savePic(conn.getInputStream(), dir, picName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(File oldFile, File newFile) {
		try {
			// newFile's parent directory is created if missing, and an existing newFile is
			// overwritten.
			savePic(new FileInputStream(oldFile), newFile.getParent(), newFile.getName());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
