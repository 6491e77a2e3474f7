/*
 * Returns a cached picture at once, or null while an AsyncTask downloads it to the cache path and
 * then hands it to the callback on the main thread; callers must handle both paths.
 */
package com.eldero.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * 网络图片：先取本地缓存，没有时后台下载并回调
 */
public class PicUtil {

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap);
	}

	/**
	 * path 为缓存文件路径。已缓存时直接返回图片；否则返回 null，下载完成后在主线程回调
	 */
	public Bitmap loadNetPic(final String url, final String path, final ImageCallback callback) {
		final File file = new File(path);
		if (file.exists()) {
			return BitmapFactory.decodeFile(path);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				FileUtil.savePic(url, file.getParent(), file.getName());
				// If the download failed, no file exists and the callback receives null.
				return BitmapFactory.decodeFile(path);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				callback.imageLoaded(bitmap);
			}
		}.execute();
		return null;
	}
}
