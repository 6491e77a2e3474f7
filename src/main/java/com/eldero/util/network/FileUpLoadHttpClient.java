/*
 * Sends a multipart/form-data POST in three steps: each text parameter as its own part, then each
 * file as a part named file, then the closing boundary. The response body comes back as UTF-8 text
 * only when the status is 200. Any other status, or any exception (which is printed), gives null.
 */
package com.eldero.util.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 方式上传文件和参数，返回服务器的应答
 */
public class FileUpLoadHttpClient {
	private static final String BOUNDARY = "----jmportalUploadBoundary";

	public static String doPost(File[] files, String url, Map<String, String> params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String key : params.keySet()) {
				// Each part is --boundary and CRLF, its headers, a blank line, then the value and
				// CRLF, so a map with keys a and b yields two such parts before the first file.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ params.get(key) + "\r\n").getBytes("UTF-8"));
			}
			byte[] buf = new byte[1024];
			int len;
			for (int i = 0; i < files.length; i++) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(files[i]);
				try {
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The -- after the boundary ends the body, and closing the stream completes the
			// request before the response code is read.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				while ((len = is.read(buf)) != -1) {
					result.write(buf, 0, len);
				}
				is.close();
				return result.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
