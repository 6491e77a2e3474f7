/*
 * Static bitmap helpers: fetch an image URL into PNG bytes, rewrite an image URL to its
 * "iphone"-prefixed variant, shrink a bitmap to a target box in two ways, and crop it in two ways.
 */
package com.eldero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {
	
    /**
     * Returns an empty array when the connection or the decode fails, because bm stays null and
     * nothing is written to the stream.
     */
    public static byte[] bitmapToBytes(String imgUrl) {  
        URL url;  
        Bitmap bm = null;  
        try {  
            url = new URL(imgUrl);  
            URLConnection conn = url.openConnection();  
            conn.connect();  
            InputStream is = conn.getInputStream();  
            bm = BitmapFactory.decodeStream(is);  
            is.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
        if (bm != null) bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);  
        return byteArrayOutputStream.toByteArray();  
    }  
	
	public static String getSmallImageUrl(String picurl){
		String firstName=picurl.substring(0, picurl.lastIndexOf("/")+1);
		String lastName=picurl.substring(picurl.lastIndexOf("/")+1);
		lastName="iphone"+lastName;
		return firstName+lastName;
	}
	/**
	 * 等比例缩放Bitmap
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int newWidth,int newHeight) {  
		if(bitmap==null){
			return null;
		}
	    // 获得图片的宽高
	    int width = bitmap.getWidth();  
	    int height = bitmap.getHeight();  
	    int vertal=small(width,height);
	    int neednum=small(newWidth,newHeight);
	    int smalleast=small(vertal,neednum);
	    float scare=(float) vertal/width;
	    // Never enlarges: when the target's shorter side is not below the image's shorter side,
	    // both branches give a scale of 1. For example, 800x600 with a 300x400 target scales by
	    // 300/600 = 0.5 and yields 400x300.
	    if(smalleast>=vertal){
	    	if(width>height){
	    		scare=(float)vertal/height;
	    	}
	    }else{
	    	if(width>height){
	    		scare=(float)neednum/height;
	    	}else{
	    		scare=(float)neednum/width;
	    	}
	    }
	    // 设置图片放大比例
	    Matrix matrix = new Matrix();  
	    matrix.preScale(scare, scare);  
	    
	    // 得到新的图片
	    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, false);  
	    return newBitmap;  
	}	
	/**
	 * bitmap must be non-null, unlike in the three-argument overload. dsWidth and dsHeight are
	 * kept as the display size when the image fits within the maximum.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap,int maxWidth,int maxHeight,int dsWidth,int dsHeight){
		// 获得图片的宽高 
		Bitmap resizeBitmap=null;
		int width = bitmap.getWidth();
		int height=bitmap.getHeight();
		float s=0;
		// Example: 1000x500 with a 400x300 maximum sets dsWidth to 400, s to 2.5 and dsHeight to
		// 200, which fits, so the result is 400x200.
		if(width>height){
			if(width>maxWidth){
				dsWidth=maxWidth;      //设置图片显示的宽度
			}
			s=(float)width/(float)dsWidth;
			if(s>1){
				dsHeight=(int)(height/s);
			}else{
				dsHeight=(int)(height/s);
			}
			if(dsHeight>maxHeight){
				s=(float)dsHeight/(float)maxHeight;
				dsHeight=maxHeight;
				dsWidth=(int) (dsWidth/s);
			}
		}else{
			// Example: 500x1000 with a 400x300 maximum sets dsHeight to 300, s to about 3.33 and
			// dsWidth to 150, so the result is 150x300.
			if(height>maxHeight){
				dsHeight=maxHeight;      //设置图片显示的高度
			}
			s=height/(float) dsHeight;
			if(s>1){
				dsWidth=(int)(width/s);
			}else{
				dsWidth=(int) (width*s);
			}
			if(dsWidth>maxWidth){
				dsWidth=maxWidth;
				s=(float)dsWidth/(float)maxWidth;
				dsHeight=(int)(dsHeight/s);
			}
		}
		resizeBitmap=Bitmap.createScaledBitmap(bitmap, dsWidth, dsHeight, true);
		
		return resizeBitmap;
	}
	/**
	 * 将长宽不一的图片截成正方形
	 * @param bitmap
	 * @return
	 */
	public static Bitmap imageCrop(Bitmap bitmap){
		if(bitmap==null){
			return null;
		}
		int w = bitmap.getWidth(); // 得到图片的宽，高
		
		int h = bitmap.getHeight();
		
		int retX = w > h ? h : w;//裁切后所取的正方形区域边长
		
		int retY = w > h ? h : w;

		// The square is centred across the width but always taken from the top. 800x600 crops at x
		// 100, and 600x800 keeps the top 600 rows.
		int wh = w > h ? (w - h) / 2 : 0;//基于原图，取正方形左上角x坐标
		
		int hf = 0;
		
		return bitmap = Bitmap.createBitmap(bitmap, wh, hf, retX, retY, null,false);
	}
	/**
	 * Keeps the full width and a top strip width*21/48 high, such as 210 rows of a 480-wide
	 * bitmap. A null bitmap, or one shorter than the strip, throws inside the try and yields null.
	 */
	public static Bitmap imageCrop(Bitmap bitmap,int toWidth,int toHeight){
		Bitmap bitMap=null;
		try{
			int retX = bitmap.getWidth(); // 得到图片的宽
			int retY = retX*21/48;
			int midY=0;
			int midX=0;
			bitMap = Bitmap.createBitmap(bitmap, midX, midY, retX, retY, null,false);
		}catch(Exception e){
			e.printStackTrace();
			bitMap=null;
		}
		return bitMap;
	}
		
	public static int small(int numa,int numb){
		if(numa<numb){
			return numa;
		}else{
			return numb;
		}
	}
}
