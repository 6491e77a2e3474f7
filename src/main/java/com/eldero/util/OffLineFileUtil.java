/*
 * Builds the path of an offline article's HTML file and unpacks a zip archive into a folder. Each
 * entry's canonical path is checked against the target's before anything is written for it.
 * Directories are created, and file entries are copied in 1 KB chunks. Any I/O failure is only
 * printed, so the caller sees no error and files written before the failure stay on disk.
 */
package com.eldero.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 离线下载的文件
 */
public class OffLineFileUtil {

	/**
	 * 离线下载的文章正文文件
	 */
	public static String getArticle(int resid, String infoid) {
		return OffLineConstants.NJGS_FILEDOWNLOAD + "/res" + resid + "/info" + infoid + "/" + infoid + ".html";
	}

	/**
	 * 解压 zip 文件到 dir 目录
	 */
	public static void upzipFile(String zipPath, String dir) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			String canonicalDir = new File(dir).getCanonicalPath();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(dir, entry.getName());
				String canonicalFile = file.getCanonicalPath();
				// An entry such as ../a.txt resolves outside dir and stops the whole extraction,
				// while dir itself passes. Adding the separator to the prefix keeps a sibling
				// folder such as dir2 from passing the startsWith test.
				if (!canonicalFile.equals(canonicalDir)
						&& !canonicalFile.startsWith(canonicalDir + File.separator)) {
					throw new IOException("Zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} finally {
						in.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
