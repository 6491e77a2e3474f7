/*
 * Decodes local pictures and computes a power-of-two sampling factor that keeps the longer side at
 * 800 pixels or less.
 */
package com.eldero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

	/**
	 * 读取本地图片
	 */
	public static Bitmap getBitmap(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 按图片尺寸取缩放参数，使边长不超过 800 像素
	 */
	public static BitmapFactory.Options getBitmapBounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Example: a 3000 by 2000 picture checks 3000, 1500, then 750, so inSampleSize ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		// Reset so the returned options decode pixels, not just bounds.
		options.inJustDecodeBounds = false;
		return options;
	}
}
