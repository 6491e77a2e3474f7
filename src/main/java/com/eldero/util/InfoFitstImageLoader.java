/*
 * Fetches an image by URL into a caller-chosen directory, names the file by the MD5 of the URL,
 * and crops it to a wide top strip. The result goes into a soft-reference cache keyed by URL.
 * loadBitmap serves hits directly and starts one DownloadDataAsyncTask per miss, with no limit on
 * how many run. The task's background step gets the file through loadImageFromUrl, then decodes,
 * crops and caches it. Its UI-thread step passes the cached bitmap to the caller's ImageCallback.
 * Each access to imageCache in this class locks on the map itself.
 */
package com.eldero.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.eldero.platform.utils.FileUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Singleton whose loadBitmap calls overwrite the shared path, URL, view and callback fields. Each
 * task keeps its own copy of the values passed at call time.
 */
public class InfoFitstImageLoader {
    private static final InfoFitstImageLoader infoLoader = new InfoFitstImageLoader();
    public HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private String imgPath;
    private String imgUrl;
    private Bitmap bitmap;
    private ImageCallback imageCallback;
    private ImageView view;

    private InfoFitstImageLoader() {
    }

    public static InfoFitstImageLoader getInstance() {
        return infoLoader;
    }

    /**
     * Returns the cached bitmap, or null while the task runs, in which case the image arrives
     * later through imageCallbackTemp.
     */
    public Bitmap loadBitmap(String imagePath, final String imageUrl, ImageView mview, ImageCallback imageCallbackTemp) {
        imgUrl = imageUrl;
        imageCallback = imageCallbackTemp;
        view = mview;
        imgPath = imagePath;
        synchronized (imageCache) {
            if (imageCache.containsKey(imageUrl) && imageCache.get(imageUrl).get() != null) {
                return imageCache.get(imageUrl).get();
            } else {
            	// The task reads the values passed to its constructor, not these execute
            	// arguments.
            	new DownloadDataAsyncTask(imagePath, imageUrl, mview, imageCallbackTemp).execute(imagePath,imageUrl,mview);
                return null;
            }
        }
    }

    private class DownloadDataAsyncTask extends AsyncTask<Object, Integer, String> {
        private final String imgPath;
        private final String imgUrl;
        private final ImageView view;
        private final ImageCallback imageCallback;
        private Bitmap bitmap;

        DownloadDataAsyncTask(String imgPath, String imgUrl, ImageView view, ImageCallback imageCallback) {
            this.imgPath = imgPath;
            this.imgUrl = imgUrl;
            this.view = view;
            this.imageCallback = imageCallback;
        }

        @Override
        protected String doInBackground(Object... params) {
            String  result = null;
			int i=loadImageFromUrl(imgPath, imgUrl);
    		// Rebuilds the name that loadImageFromUrl writes to, so both refer to one file.
    		String picName=GetRequestUrl.getInstance().md5(imgUrl);
    		File file=new File(imgPath+"/"+picName+".jpg");
    		// A fresh download (1) and a file already on disk (2) are both cropped to the 21/48
    		// top strip, and 0 leaves bitmap null.
    		switch(i){
    		case 1:
    			bitmap=BitmapUtil.getBitmap(file);
    			bitmap=ImageUtil.imageCrop(bitmap,480,210);
        		break;
    		case 2:
    			bitmap=BitmapUtil.getBitmap(file);
    			bitmap=ImageUtil.imageCrop(bitmap,480,210);
    			break;
    		default:
    			bitmap=null;
    			break;
    		}
            // bitmap is also null when decoding yields null or the image is shorter than 21/48 of
            // its width, since imageCrop then returns null. The "error" result then suppresses the
            // callback.
            if (bitmap!=null) {
                synchronized (imageCache) {
                    imageCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
                }
                // Leaves the cache's soft reference as this class's only hold on the bitmap, so it
                // can be reclaimed.
                bitmap = null;
            } else {
                result = "error";
            }
            return result;
        }

		@Override
        public void onPostExecute(String result) {
            if (!"error".equals(result)) {
                try {
                    synchronized (imageCache) {
                        // If clearCache emptied the map after doInBackground, get returns null and
                        // the exception is caught, so no callback runs.
                        imageCallback.imageLoaded(imageCache.get(imgUrl).get(), imgUrl, view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
    * 下载图片到指定目录，如果本地有图片则返回2，如果本地没有则下载到指定目录后返回1，失败返回0
    * @param imgurl
    * @return
    */
   public static int loadImageFromUrl(String imagePath,String imgurl) {
	int number=0;
	if(imgurl !=null&&!"".equals(imgurl)){
	   	String picName=GetRequestUrl.getInstance().md5(imgurl)+".jpg";
		File file=new File(imagePath+"/"+picName);
		// An existing file counts as success (2) without any request and without checking its
		// contents.
		if(file.exists()){
			number=2;
		}else{
			try {
				HttpClient client=new DefaultHttpClient();
				HttpGet get=new HttpGet(imgurl);
				HttpParams httpParameters = client.getParams();
				// Connect and read each time out after 60000 ms. A timeout, any other exception or
				// a non-200 status leaves number at 0.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				HttpResponse response=client.execute(get);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				HttpEntity entity=response.getEntity();
				InputStream in=entity.getContent();
				FileUtil.savePic(in,imagePath,picName);
				
			    number=1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	return number;
  }       
    /**
     * 图像下载回调接口
     */

    public static interface ImageCallback {
        public void imageLoaded(Bitmap drawable, String imageUrl, ImageView image);
    }

    public void clearCache() {
        synchronized (imageCache) {
            imageCache.clear();
        }
    }

}
