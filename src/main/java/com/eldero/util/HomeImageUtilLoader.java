/*
 * Loads home-page images by URL into a shared soft-reference cache, reading each one from a local
 * directory or downloading it there first. loadBitmap answers from the cache when it can.
 * Otherwise it starts a DownDataAsyncTask, or parks the task in downQueue once threadNum exceeds
 * maxNum. Each task fetches its image through loadImageFromPath and caches it, then gives it to
 * the caller's ImageCallback and either starts the oldest waiting task or frees its slot.
 * delOldResPic prunes that same directory against the resource URLs that ResourceData holds.
 */
package com.eldero.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.ResourceData;
import com.eldero.platform.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HomeImageUtilLoader {
	private static final HomeImageUtilLoader IMGLOADER = new HomeImageUtilLoader();
	/**
	 * Has no initializer, so static initialization does not overwrite the map that the constructor
	 * set while IMGLOADER was built on the line above.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Waiting tasks. onPostExecute starts them oldest first through remove(0).
	 */
	public static  Vector<DownDataAsyncTask> downQueue = new Vector<DownDataAsyncTask>();;
	private static int maxNum = 4;
	/**
	 * Running-task count. loadBitmap raises it after each execute, and onPostExecute lowers it
	 * only when no queued task takes over the slot.
	 */
	public static int threadNum;
	FileUtil fileUtil =new FileUtil();

	private HomeImageUtilLoader() {
		// The download tasks write it from their own threads while the UI thread reads it.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	public static HomeImageUtilLoader getInstance() {
		return IMGLOADER;
	}

	public static Map<String, SoftReference<Bitmap>> GetimageCache() {
		return imageCache;
	}

	private synchronized int incress() {
		threadNum++;
		return threadNum;
	}

	private synchronized int decress() {
		threadNum--;
		return threadNum;
	}

	public void clearCache() {
		imageCache.clear();
	}

	/**
	 * Returns the cached bitmap, or null while a download is pending; the image then reaches the
	 * caller through imageCallbackTemp. A key whose soft reference has been cleared counts as a
	 * miss and is fetched again.
	 */
	public Bitmap loadBitmap(String imgUrl, ImageView mview,ImageCallback imageCallbackTemp) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(imgUrl)
				&& imageCache.get(imgUrl).get() != null) {
			bitmap = imageCache.get(imgUrl).get();
		} else {
			// A start is still allowed when threadNum equals maxNum. At threadNum 4 a call
			// executes its task and raises the count to 5, and only the next call is queued.
			if (threadNum <= maxNum) {
				DownDataAsyncTask downTecTask = new DownDataAsyncTask(imgUrl,
						mview,imageCallbackTemp);
				downTecTask.execute();
				incress();
			} else {
				DownDataAsyncTask downTecTask = new DownDataAsyncTask(imgUrl,
						mview,imageCallbackTemp);
				downQueue.add(downTecTask);
			}

		}
		return bitmap;
	}

	public class DownDataAsyncTask extends AsyncTask<String, Integer, String> {
		private String imgUrl;
		private ImageView view;
		private Bitmap bitmap;
		private ImageCallback imageCallback;
		private String filePath=OffLineConstants.SYSTEM_HOMEPICPAHT;

		public DownDataAsyncTask(String imgUrl, ImageView view,ImageCallback imageCallbackTemp) {
			this.imgUrl = imgUrl;
			this.view = view;
			this.imageCallback=imageCallbackTemp;
		}

		@Override
		protected String doInBackground(String... params) {
			bitmap = loadImageFromPath(imgUrl, filePath);
			// A failed load is cached as a soft reference to null, which the test in loadBitmap
			// treats as a miss.
			imageCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
			bitmap = null;
			return null;
		}

		@Override
		public void onPostExecute(String result) {

			// If clearCache ran after doInBackground, get returns null and the exception is caught
			// here. bitmap then stays null, so the callback is skipped.
			try {
				bitmap = imageCache.get(imgUrl).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				
				imageCallback.imageLoaded(imageCache.get(imgUrl).get(),imgUrl, view);

			}
			// A queued task inherits this task's slot, so threadNum stays the same. The count
			// drops only when nothing is waiting and it lies between 1 and maxNum.
			if (!downQueue.isEmpty()) {
				DownDataAsyncTask downTecTask = downQueue.remove(0);
				downTecTask.execute();
			} else {
				if (threadNum <= maxNum&&threadNum>0) {
					decress();
				}
			}
		}

	}

	public Bitmap loadImageFromPath(String imgurl, String filePath) {
		Bitmap bmp = null;
		if (imgurl != null && !"".equals(imgurl)) {
			String picUrl = imgurl.substring(imgurl.lastIndexOf("/") + 1,
					imgurl.length());
			String picName = FileUtils.changeUrltoPath(picUrl) + ".jpg";
			File file = new File(filePath + "/" + picName);
			if (file.exists()) {
				try {
					bmp = BitmapUtil.getBitmap(file);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else {

				HttpResponse response = null;

				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(imgurl);
					HttpParams httpParameters = client.getParams();
					// Connect and read each time out after 60000 ms. A timeout, any other
					// exception or a non-200 status leaves bmp null.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							60000);
					HttpConnectionParams.setSoTimeout(httpParameters, 60000);
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
					InputStream is = null;
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					FileUtil.savePic(is, filePath, picName);
					bmp=BitmapUtil.getBitmap(file);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
		return bmp;
	}
	/**
	 * Deletes each file whose name matches no stored resource URL reduced to its last segment
	 * through changeUrltoPath plus ".jpg". Nothing happens if either list is empty, and it always returns
	 * false.
	 */
	public boolean delOldResPic() {
		boolean isDel = false;
		ArrayList<String> al = new ArrayList<String>();

		// 查询数据库中的资源图片地址
		ResourceData rd = new ResourceData(WeimenHuApp.context);
		al = rd.getResPic();
		File file = new File(OffLineConstants.SYSTEM_HOMEPICPAHT);
		// list returns null when the directory does not exist; the check below then skips all
		// deletion.
		String[] str = file.list();
		if (str != null && str.length != 0 && al != null && al.size() != 0) {
			for (int i = 0; i < str.length; i++) {
				boolean isNeedDel = true;
				for (int j = 0; j < al.size(); j++) {
					String dburl=al.get(j);
					dburl=dburl.substring(dburl.lastIndexOf("/") + 1,dburl.length());
					String PicName=FileUtils.changeUrltoPath(dburl) + ".jpg";
					if (str[i].equals(PicName)) {
						isNeedDel = false;
						break;
					}
				}
				if (isNeedDel) {
					fileUtil.delFile(OffLineConstants.SYSTEM_HOMEPICPAHT + "/" + str[i]);
				}
			}

		}

		return isDel;
	}	
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl, ImageView image);
	}
}
