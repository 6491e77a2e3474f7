/*
 * Loads images by URL into a caller-chosen directory and a soft-reference cache, starting a new
 * task only while threadNum is below MaxNum. Misses beyond that are pushed onto downStack, so the
 * most recent waiting request runs first. Each finished task reports through the caller's
 * ImageCallback. It then starts the top waiting task in its own slot, or lowers threadNum.
 */
package com.eldero.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.eldero.platform.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InfoImageLoader {
	private static final InfoImageLoader infoLoader = new InfoImageLoader();
	public static Stack<DownloadDataAsyncTask> downStack = new Stack<DownloadDataAsyncTask>();
	private static int MaxNum = 4;
	public static int threadNum;
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	synchronized private int decress() {
		return --threadNum;

	}

	private InfoImageLoader() {
	}

	public static InfoImageLoader getInstance() {
		return infoLoader;
	}
	
	public void clearCache() {
		synchronized (imageCache) {
			imageCache.clear();
		}
	}
	
	public Bitmap loadBitmap(String imagePath, final String imageUrl, ImageView mview,ImageCallback imageCallbackTemp) {
		// A null or empty URL returns null at once, with no task and no callback.
		if(imageUrl == null || "".equals(imageUrl)) {
			return null;
		}
		Bitmap cached = null;
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			if (ref != null) {
				cached = ref.get();
			}
		}
		if (cached != null) {
			return cached;
		}else{
			// 缓存中没有，启动新的线程下载图片
			synchronized(InfoImageLoader.class){
				// At threadNum 3 a call starts a task and raises the count to 4. The next miss is
				// pushed until a task finishes.
				if(threadNum < MaxNum) {
					new DownloadDataAsyncTask(imagePath,imageUrl,mview,imageCallbackTemp).execute();
					threadNum += 1;
				} else {
					downStack.push(new DownloadDataAsyncTask(imagePath,imageUrl,mview,imageCallbackTemp));
				}
			}
		}
		return null;

	}

	private class DownloadDataAsyncTask extends AsyncTask<Object, Integer, String> {
		
		private String imgPath;
		private String imgUrl;
		private ImageCallback imageCallback;
		private Bitmap bitmap;
		private ImageView view;
		
		public DownloadDataAsyncTask(String imgPath,String imgUrl,ImageView view,ImageCallback imageCallbackTemp) {
			this.imgPath = imgPath;
			this.imgUrl = imgUrl;
			this.view = view;
			imageCallback = imageCallbackTemp;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			bitmap = loadImageFromUrl(imgPath,imgUrl);
			synchronized (imageCache) {
				// A failed load caches a soft reference to null. loadBitmap treats that as a miss
				// and retries the URL on its next call.
				imageCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
			}
			bitmap = null;
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				SoftReference<Bitmap> ref;
				synchronized (imageCache) {
					ref = imageCache.get(imgUrl);
				}
				// The callback runs even with a null bitmap after a failed load. Only a missing
				// entry, left by clearCache, throws here and skips it.
				imageCallback.imageLoaded(ref.get(), imgUrl, view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dispatch sits outside the try, so a waiting task starts even when the callback
			// throws. That task takes over this slot and leaves threadNum unchanged.
			if (!downStack.isEmpty()) {
				DownloadDataAsyncTask downTecTask = downStack.pop();
				downTecTask.execute();
			} else {
				if (threadNum <= MaxNum && threadNum > 0) {
					decress();
				}
			} 
		}
	}
	public static Bitmap loadImageFromUrl(String imagePath,String imgurl) {
		Bitmap bmp = null;
		if (imgurl != null && !"".equals(imgurl)) {
			// The name comes from the whole URL through changeUrltoPath, not from its last segment
			// only.
			String picName = FileUtils.changeUrltoPath(imgurl) + ".jpg";
			File file = new File(imagePath, picName);
			if (file.exists()) {
				try {
					bmp = BitmapUtil.getBitmap(file);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(imgurl);
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					InputStream in = entity.getContent();
					FileUtil.savePic(in, imagePath, picName);
					bmp = BitmapUtil.getBitmap(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	static public interface ImageCallback {
		public void imageLoaded(Bitmap drawable, String imageUrl, ImageView image);
	}
}
