/*
 * Links JavaScript in the article WebViews with the native picture viewer. For an img element,
 * isImg records the tapped image URL in cur_url and asks the current page to run geturls(). getUrl
 * takes a semicolon-separated URL list and keeps the image URLs. It finds the index of cur_url
 * among them, reads the title, summary and link of the ViewPager's current item, and starts
 * PicBrowseActivity. Cfrom picks the adapter class every method casts to, so it must match the
 * adapter installed on the ViewPager, and isImg must set cur_url before getUrl compares against
 * it.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.eldero.android.base.jmportal.adapter.ColContentAdapter;
import com.eldero.android.base.jmportal.adapter.LBSContentAdapter;
import com.eldero.android.base.jmportal.adapter.MainSearchContentAdapter;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.base.jmportal.adapter.OffLineMyContentAdapter;
import com.eldero.android.base.jmportal.adapter.RevelationContentAdapter;
import com.eldero.android.base.jmportal.adapter.ScenModelContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.CollectionEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.model.entity.SearchEntity;
import com.eldero.platform.component.activity.PicBrowseActivity;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

/**
 * 接口方法类
 */
public class WebViewInterfaceMethods {
	// 页面类型
	private String Cfrom;
	/**
	 * The adapter and its current item are read from this pager on every call, so results follow
	 * whatever page is showing at that moment.
	 */
	private ViewPager CviewPager;
	private Activity Cactivity;
	/**
	 * Set to true by getUrl when the placeholder line image appears in the URL list; it is not
	 * reset between calls.
	 */
	private boolean isline=false;//是不是有替换图片
	
	/**
	 * Index of the tapped image within the filtered list, passed to the viewer as "curPos".
	 */
	private int curPos;
	/**
	 * Written by isImg and compared against each URL in getUrl.
	 */
	private String cur_url;
	/**
	 * Together with subContent and url, these are cleared at the start of each getUrl call and
	 * refilled from the current pager item.
	 */
	private String title;
	private String subContent;
	private String url;
	/**
	 * 构造函数
	 * @param activity
	 * @param viewpager
	 * @param from
	 */
	public WebViewInterfaceMethods(Activity activity,ViewPager viewpager,String from) {
		this.CviewPager=viewpager;
		this.Cactivity=activity;
		this.Cfrom=from;
	}


	/**
	 * 跳转方法
	 * 
	 * @param urls
	 */
	@JavascriptInterface
	public void getUrl(String urls) {
		System.out.println("urls=="+urls);
		
		Intent picIntent = new Intent(Cactivity, PicBrowseActivity.class);
		String[] strs=urls.split(";");
		// Resetting here keeps values from an earlier call from reaching the viewer when no branch
		// below matches, or when the adapter list is empty.
		curPos=0;
		title=null;
		subContent=null;
		url=null;
		
		ArrayList<String> list=new ArrayList<String>();
		for(int i=0;i<strs.length;i++){
			// Matching is case-sensitive: http URLs pass with .JPG, .jpg or .png, file: URLs only
			// with .jpg or .png, so an http ".PNG" or a file ".JPG" is dropped.
			if((strs[i].startsWith("http")&&strs[i].endsWith(".JPG"))||(strs[i].startsWith("http")&&strs[i].endsWith(".jpg"))||(strs[i].startsWith("http")&&strs[i].endsWith(".png"))
					||(strs[i].startsWith("file:")&&strs[i].endsWith(".jpg"))||(strs[i].startsWith("file:")&&strs[i].endsWith(".png"))){					
					// The placeholder line image is never shown in the viewer, but it is still
					// compared with cur_url below.
					if(!"file:///android_asset/line.png".equals(strs[i])){
						list.add(strs[i]);
					}else{
						//表示有 替换图片   需要curPos -1
						isline=true;
					}
					if(cur_url.equals(strs[i])){
						curPos=Math.max(list.size()-1,0);
					}
				
			}
		}
		
		// An unknown Cfrom leaves title, subContent and url null. Each branch casts the adapter,
		// which throws ClassCastException if the types differ.
		if(Cfrom.equals("Content")){
			//新闻频道列表
			ArrayList<InfoEntity> Coninfolist =((MyContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist!=null&&Coninfolist.size()>0){
				title = Coninfolist.get(CviewPager.getCurrentItem()).getVc_infotitle();
				subContent = Coninfolist.get(CviewPager.getCurrentItem()).getVc_infosubtext();
				// The share link is built from the item id with the fixed second argument "0".
				url = GetRequestUrl.getInstance().getWeixinUrl(Coninfolist.get(CviewPager.getCurrentItem()).getI_id(), "0");
			}
		}else if(Cfrom.equals("CollectionContent")){
			//我的收藏
			ArrayList<CollectionEntity> Coninfolist1 =((ColContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist1!=null&&Coninfolist1.size()>0){
				CollectionEntity information=Coninfolist1.get(CviewPager.getCurrentItem());
				title = information.getVc_infotitle();
				subContent = information.getVc_infosubtext();
				url = GetRequestUrl.getInstance().getWeixinUrl(Coninfolist1.get(CviewPager.getCurrentItem()).getI_id(), "0");
			}
		}else if (Cfrom.equals("MainSearchContent")){
			//搜索
			ArrayList<SearchEntity> Coninfolist2 =((MainSearchContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist2!=null&&Coninfolist2.size()>0){
				SearchEntity information=Coninfolist2.get(CviewPager.getCurrentItem());
				title = information.getTitle();
				subContent = information.getDescription();
				url = GetRequestUrl.getInstance().getWeixinUrl(String.valueOf(Coninfolist2.get(CviewPager.getCurrentItem()).getId()), "0");
			}
		}else if(Cfrom.equals("SceneModelContent")){
			//情景模式
			ArrayList<InfoEntity> Coninfolist3 =((ScenModelContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist3!=null&&Coninfolist3.size()>0){
				InfoEntity information=Coninfolist3.get(CviewPager.getCurrentItem());
				title = information.getVc_infotitle();
				subContent = information.getVc_infosubtext();
				url = GetRequestUrl.getInstance().getWeixinUrl(Coninfolist3.get(CviewPager.getCurrentItem()).getI_id(), "0");
			}
		}else if(Cfrom.equals("LBSContent")){
			//站点
			ArrayList<InfoEntity> Coninfolist4 =((LBSContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist4!=null&&Coninfolist4.size()>0){
				InfoEntity information=Coninfolist4.get(CviewPager.getCurrentItem());
				title = information.getVc_infotitle();
				subContent = information.getVc_infosubtext();
				// Site items carry their own link, so no URL is built here.
				url = information.getVc_infotitleurl();
			}
		}else if(Cfrom.equals("RevelationContent")){
			ArrayList<RevelationListEntity> Coninfolist =((RevelationContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist!=null&&Coninfolist.size()>0){
				title = Coninfolist.get(CviewPager.getCurrentItem()).getTitle();
				// Revelation items supply their title as both title and summary, and url stays
				// null when picpath is empty.
				subContent = Coninfolist.get(CviewPager.getCurrentItem()).getTitle();
				if(!TextUtils.isEmpty(Coninfolist.get(CviewPager.getCurrentItem()).getPicpath())){
					url =Coninfolist.get(CviewPager.getCurrentItem()).getPicpath();
				}
			}
		}else if(Cfrom.equals("OfflineContent")){
			//离线收藏
			ArrayList<OffLineInfoEntity> Coninfolist = ((OffLineMyContentAdapter)CviewPager.getAdapter()).getConinfolist();
			if(Coninfolist!=null&&Coninfolist.size()>0){
				title = Coninfolist.get(CviewPager.getCurrentItem()).getVc_infotitle();
				subContent = Coninfolist.get(CviewPager.getCurrentItem()).getVc_infosubtext();
				url = GetRequestUrl.getInstance().getWeixinUrl(Coninfolist.get(CviewPager.getCurrentItem()).getI_id(), "0");
			}
		}
		
		// These extra keys are what PicBrowseActivity receives. The list may be empty if no URL
		// passed the filter.
		picIntent.putStringArrayListExtra("pics", list);
		picIntent.putExtra("curPos", curPos);
		picIntent.putExtra("title",title);
		picIntent.putExtra("subContent", subContent);
		picIntent.putExtra("url",url);	
		Cactivity.startActivity(picIntent);
			
	}
	
	/**
	 * Returns true for any img tag and false otherwise. Video and media thumbnails return true at
	 * once, without queuing geturls or updating cur_url.
	 */
	@JavascriptInterface
	public boolean isImg(String tagName,String img_url) {
		boolean bl=false;
		if (("img").equalsIgnoreCase(tagName)) {
			//如果是video_pice，return true
			if ((img_url.contains("images/video_pic"))||(img_url.contains("images/media"))) {
				return true;
			}
			bl=true;
			// Each branch runs geturls() in the adapter's current WebView. For revelations, the
			// adapter's current view is looked up by id to find the WebView. For offline content,
			// images whose URL contains video.jpg are skipped.
			if(Cfrom.equals("Content")){
				((MyContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: geturls()");
			}else if(Cfrom.equals("CollectionContent")){
				//我的收藏
				((ColContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: geturls()");
			}else if (Cfrom.equals("MainSearchContent")){
				//搜索
				((MainSearchContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: geturls()");
			}else if(Cfrom.equals("SceneModelContent")){
				//情景模式
				((ScenModelContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: geturls()");
			}else if(Cfrom.equals("RevelationContent")){
				//爆料
				((WebView)((RevelationContentAdapter)CviewPager.getAdapter()).getCurrentWebview().findViewById(R.id.content_webview)).loadUrl("javascript: geturls()");
			}else if(Cfrom.equals("LBSContent")){
				//站点
				((LBSContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: geturls()");

			}else if(Cfrom.equals("OfflineContent")){
				//离线收藏
				if (!img_url.contains("video.jpg")) {
					((OffLineMyContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: geturls()");
				}
			}
			
			// Recorded so that getUrl can find the tapped image's position in the list.
			cur_url=img_url;
		}
		return bl;
	}

	/**
	 * 回调方法
	 * 
	 * @param x
	 * @param y
	 */
	public void Callfunction(float x, float y) {
		// Not exposed to JavaScript; native code calls it. Coordinates are truncated to int and
		// shifted by -60 and -160, so (100.7, 300.2) becomes fun(40,140) in the current page.
		if(Cfrom.equals("Content")){
			((MyContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}else if(Cfrom.equals("CollectionContent")){
			//我的收藏
			((ColContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}else if (Cfrom.equals("MainSearchContent")){
			//搜索
			((MainSearchContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}else if(Cfrom.equals("SceneModelContent")){
			//情景模式
			((ScenModelContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}else if(Cfrom.equals("RevelationContent")){
			//爆料
			((WebView)((RevelationContentAdapter)CviewPager.getAdapter()).getCurrentWebview().findViewById(R.id.content_webview)).loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}else if(Cfrom.equals("LBSContent")){
			//站点
			((LBSContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}else if(Cfrom.equals("OfflineContent")){
			//离线收藏
			((OffLineMyContentAdapter)CviewPager.getAdapter()).getCurrentWebview().loadUrl("javascript: fun("+ ((int) x - 60) + "," + ((int) y - 160) + ")");
		}
	}

}
