/*
 * Feeds a ViewPager with one page per RevelationListEntity, each page a WebView plus native
 * widgets for picture, audio, text, address and reply. instantiateItem inflates a page, gives its
 * root the list index as id, wires the audio and picture taps, and starts a ContentLoader whose
 * background step runs setWebView. setWebView loads the saved article HTML into the WebView, or
 * builds and saves one first. When the entity has audio, it also posts coded messages that three
 * Handlers turn into visibility and text changes on the page found by that id. The caller's load
 * list and progress views track which pages are still loading.
 */
package com.eldero.android.base.jmportal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.base.jmportal.activity.RevelationContent;
import com.eldero.android.base.jmportal.activity.RevelationInfolist;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.VoicePlayer;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.platform.component.activity.PicBrowseActivity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RevelationContentAdapter extends PagerAdapter{
	private Activity activity;
	private ViewPager viewPager;
	/**
	 * Holds the object the pager last passed to setPrimaryItem. That is the page root returned by
	 * instantiateItem, not the WebView inside it, and it is null until the pager first picks a
	 * primary page.
	 */
	private View CurrentWebview;
	/**
	 * Taken from the constructor's view map; ContentLoader shows and hides these views only when
	 * the loading page is the pager's current item.
	 */
	private View progress;
	private View relativeback;
	/**
	 * Owned by the caller and indexed by page position: ContentLoader writes false when a page
	 * starts loading and true when its task finishes. It must hold at least getCount() entries, or
	 * set throws IndexOutOfBoundsException.
	 */
	private ArrayList<Boolean> load;
	private ArrayList<RevelationListEntity> list = new ArrayList<RevelationListEntity>();
	private WebViewInterfaceMethods mwebInterfaceMethods;
	private MyWebViewClient webviewClient;
	/**
	 * These five fields are overwritten by every instantiateItem call, so they refer to the most
	 * recently built page. Each click listener is attached right after the lookup, and the audio
	 * listeners find their views through the captured page root instead of these fields.
	 */
	TextView textView;
	ImageView audioView;//音频图标
	RelativeLayout relativeLayout;//图片和顶部的
	ImageView imageView;//显示图片
	ImageView audio;//显示顶部 有图片 音频和图片另一个有音频不同的 点击音频的话。
	/**
	 * Screen width in pixels, read once in the constructor; both image-loading branches scale
	 * every picture to this width.
	 */
	int newWidth;
	/**
	 * Returns the same list the adapter reads, not a copy, so changes to it alter getCount and the
	 * entity each position shows.
	 */
	public ArrayList<RevelationListEntity> getConinfolist(){
		return list;
	}
	@SuppressWarnings("deprecation")
	public RevelationContentAdapter(ArrayList<RevelationListEntity> revelationList,
			final ViewPager viewpager, Activity activity,
			WebViewInterfaceMethods webInterfaceMethods,
			HashMap<String, View> viewmap, ArrayList<Boolean> load) {
		super();
		// Stores the caller's list by reference; getConinfolist hands back this same object.
		this.list=revelationList;
		this.activity = activity;
		this.viewPager = viewpager;
		this.load = load;
		// The map must supply views under the keys "progress" and "relativeback". A missing key
		// leaves the field null, and ContentLoader then throws a NullPointerException when the
		// current page starts or finishes loading.
		progress = viewmap.get("progress");
		relativeback = viewmap.get("relativeback");
		mwebInterfaceMethods=webInterfaceMethods;
		// One client instance is shared by the WebView of every page.
		webviewClient = new MyWebViewClient(activity);
		DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    newWidth = dm.widthPixels; 
	}
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page root itself as the key, so an identity comparison is
		// enough.
		return view == obj;
	}
	/**
	 * Scratch fields that the layout handler reassigns on each message from the page that message
	 * targets.
	 */
	ImageView imgview;
	RelativeLayout audio_alone_rel;//右侧有播放按钮bar
	RelativeLayout rl;
	TextView tv;
	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the pager adds it below; layout attributes on the root
		// of the layout file are therefore not applied.
		final View view = inflater.inflate(R.layout.revelation_contentwebview, null);
		textView=(TextView) view.findViewById(R.id.content_text);
		audioView=(ImageView) view.findViewById(R.id.audio_alone);
		relativeLayout=(RelativeLayout) view.findViewById(R.id.img_and_audio);
		imageView=(ImageView) view.findViewById(R.id.image);
		audio=(ImageView) view.findViewById(R.id.audio);
		// The page root's id is its list index. The handlers find the page through
		// viewPager.findViewById(msg.arg1), and the click listeners use
		// view.findViewById(position), which returns this root itself. Its id must therefore stay
		// equal to the index.
		view.setId(position);
		final WebView mWebview = (WebView) view.findViewById(R.id.content_webview);
		mWebview.setWebViewClient(webviewClient);
		//设置html的字体大小
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Use plugins.
		mWebview.getSettings().setPluginsEnabled(true);
		mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebview.getSettings().setLoadWithOverviewMode(true); 
		webSettings.setDefaultFontSize(17);
		webSettings.setLoadsImagesAutomatically(true);//加载图片
		// Zero is fully transparent, so the page background shows through, matching the
		// transparent body of the generated HTML.
		mWebview.setBackgroundColor(0); 
		mWebview.setVerticalScrollBarEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		mWebview.setLongClickable(true);
		// The hosting activity must be a RevelationContent, which also handles touches on the
		// WebView; any other activity makes this cast throw ClassCastException.
		mWebview.setOnTouchListener((RevelationContent)activity);// 给webview注册触摸事件
		// Exposes the interface object to page scripts as window.methods, which the geturls and
		// fun functions in the generated HTML call.
		mWebview.addJavascriptInterface(mwebInterfaceMethods, "methods");
		// Starts the async load. The layout messages it posts find this page by its id, so they
		// take effect only once the next line has attached the page to the pager.
		showArticle(position,mWebview);
		((ViewPager) container).addView(view);
		//播放音频的方法对象
		final VoicePlayer voicePlayer=new VoicePlayer(null);
		// Prepares playback with the time label of the matching layout: audio_alone_time for audio
		// without a picture, audio_time for audio with one. These checks test null only, so an
		// empty picpath counts as a picture here, while setWebView treats it as none. A null
		// audiopath skips both branches.
		if(list.get(position).getPicpath()==null&&list.get(position).getAudiopath()!=null){
			voicePlayer.playUrl(list.get(position).getAudiopath(),((TextView)(view.findViewById(position).findViewById(R.id.audio_alone_time))));
		}else if(list.get(position).getPicpath()!=null&&list.get(position).getAudiopath()!=null){
			voicePlayer.playUrl(list.get(position).getAudiopath(),((TextView)(view.findViewById(position).findViewById(R.id.audio_time))));
		}
		// Both audio listeners capture this page's position and root. A tap therefore plays this
		// entity's audio and updates the icon inside this page, whichever page was built last.
		audioView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voicePlayer.play(list.get(position).getAudiopath(), ((ImageView)(view.findViewById(position).findViewById(R.id.audio_alone))));
			}
		});
		audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voicePlayer.play(list.get(position).getAudiopath(), ((ImageView)(view.findViewById(position).findViewById(R.id.audio))));
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picture browser with a one-element "pics" list holding this entity's
				// picture, plus its title and content as extras.
				Intent picIntent = new Intent(activity, PicBrowseActivity.class);
				ArrayList<String> picList = new ArrayList<String>();
				picList.add(list.get(position).getPicpath());
				picIntent.putStringArrayListExtra("pics", picList);
				picIntent.putExtra("title", list.get(position).getTitle());
				picIntent.putExtra("subContent", list.get(position).getContent());
				RevelationContentAdapter.this.activity.startActivity(picIntent);
			}
		});
		return view;
	}
	/**
	 * Removes the page root returned by instantiateItem; the null checks in the handlers then drop
	 * any messages still queued for it.
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {// 初始化当前页面
		// The pager calls this when the visible page changes, so getCurrentWebview follows the
		// page on screen.
		setCurrentWebview((View) object);
	}
	public View getCurrentWebview() {
		return CurrentWebview;
	}

	public void setCurrentWebview(View currentWebview) {
		CurrentWebview = currentWebview;
	}

	/**
	 * A new task is created on every call, because an AsyncTask instance can execute only once.
	 */
	public void showArticle(int position,WebView mWebview) {
		ContentLoader mTask = new ContentLoader(position,mWebview);
		mTask.execute();
	}
	TextView addresText,commentView;
	RelativeLayout comment_rel;//评论布局
	/**
	 * 设置每个infoid的主要部分
	 */
	@SuppressWarnings("static-access")
	private void setWebView(int index,WebView mWebview) {
		// With audio present, up to three messages go out: a layout code (456, 123, 333 or 222),
		// an address code (888, only if an address is set) and a reply code (555 or 444). Without
		// audio, no message is sent and everything is written into the HTML.
		RevelationListEntity revelation=list.get(index);
		String infoid=String.valueOf(revelation.getId());
		FileUtil file=null;
		// Reads the saved article for this list sort and entity id. When the text is empty or
		// null, a page is built and saved below; otherwise the saved HTML is loaded as it is.
		String revelationContentFile = FileUtils.getArticle(RevelationInfolist.sortId,infoid);
		file = new FileUtil(); 
		String content = file.readTxtFile(revelationContentFile);
		String picpath=revelation.getPicpath();
		String audiopath=revelation.getAudiopath();
		String videopath=revelation.getVideopath();
		// Keeps the first ten characters of the creation time. A null value throws
		// NullPointerException, and a value shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		String createtime=revelation.getCreatetime().substring(0, 10);
		String comment=revelation.getComment();
		if(!"".equals(audiopath) && audiopath!=null){
			if(!"".equals(audiopath) && audiopath!=null){
				// A non-empty picpath selects 456 or 123, otherwise 333 or 222; within each pair,
				// non-empty content text picks the first code. Example: audio and content with no
				// picture gives 333.
				if((picpath!=null) && (!"".equals(picpath))){
					if((!"".equals(picpath) && picpath!=null)){
						if((!"".equals(revelation.getContent()) && revelation.getContent()!=null)){
							if((!"".equals(revelation.getContent()) && revelation.getContent()!=null)){
								Message msg = new Message();
								msg.what=456;//同时有音频，图片和内容
								msg.arg1=index;
								msg.obj=revelation.getContent();
								handler.sendMessage(msg);
							}
						}else{
							Message msg = new Message();
							msg.what=123;//同时有音频和图片
							msg.arg1=index;
							handler.sendMessage(msg);
						}
					}	
				}else{
					if((!"".equals(revelation.getContent()) && revelation.getContent()!=null)){
						if((!"".equals(revelation.getContent()) && revelation.getContent()!=null)){
							Message msg = new Message();
							msg.what=333;//只有音频和内容
							msg.arg1=index;
							msg.obj=revelation.getContent();
							handler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what=222;//只有音频
						msg.arg1=index;
						handler.sendMessage(msg);
					}
				}
				//判断地址是否需要加载
				if(revelation.getAddress()!=null && !"".equals(revelation.getAddress())){
					// Sent to its own handler. When no address is set, no message goes out and
					// addres_text keeps whatever visibility the layout gives it.
					Message msg = new Message();
					msg.what=888;//地址加载
					msg.arg1=index;
					msg.obj=revelation.getAddress();
					addressHandler.sendMessage(msg);
				}
				//判断评论是否需要加载
				if(!"".equals(comment) && comment!=null){
					// Exactly one reply message goes out: 555 shows the reply text and 444 hides
					// the reply block.
					Message msg = new Message();
					msg.what=555;//平台回复的评论加载
					msg.arg1=index;
					msg.obj=comment;
					commentHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what=444;//平台回复的评论不存在
					msg.arg1=index;
					commentHandler.sendMessage(msg);
				}
				// In the audio case, the built page is only a header with the HTML-escaped list
				// name and date, because the native widgets show the picture, text, address and
				// reply.
				if("".equals(content)||content==null){
					mWebview.clearView();
			      	content="<html>" +
							"<head>" +
							"<meta name='viewport' content='width=device-width, minimum-scale=0, maximum-scale=1, user-scalable=no??" +
							"target-densitydpi= device-width'>" +
							"<script language=\"javascript\" src=\"./jquery.js\"></script>" +
							"<style type=\"text/css\">" +
							"body {" +
								"margin: 0px;" +
								"line-height: 30px;font-family: KannadaSangamMN;" +
								"font-color: #383838;" +
								"font-size: 19px;" +
								"word-wrap: break-word;overflow: auto;" +
								"background-color: transparent;" +
							"}" +
							"</style>" +
						"</head>" +
						"<body>" +
							"<input type='hidden' id='index' name='index' value='1'/>" +
							"<table width='100%' border='0' cellspacing='0' cellpadding='2' bgcolor='#377533'>" +
								"<tr id=\"t1\">" +
									"<td style=\"height:8px;\" bgcolor='#377533' ></td>" +
								"</tr>" +
							"</table>" +
							"<div style='height: 30px;line-height:20px;width:93%;margin-left:auto;margin-right:auto;" +
							"margin-top:-1px;'>" +
									"<div style='background-color:font-size: 16px;float:left;display: inline;margin-left:5px;'" +
									" color='#fff'>" +
										"<font style='color:#fff;height:20px;margin:0px 5px 5px 5px;padding:0px 5px 5px 5px;background-color:#377533;font-size:16px;'>" +
											escapeHtml(RevelationInfolist.revelationName) + "</font>" +
									"</div>" +
									"<div style='font-size: 12px;float:right;display: inline;' color='gray'>" +
										"<font style='color:gray'>" + escapeHtml(createtime) + "</font>" +
									"</div>" +
							"</div><br/>" +
						"</body>" +
						"</html>";
					// Saved as infoid.html in the same directory the WebView uses as its base URL
					// below.
					String dir = (OffLineConstants.SYSTEM_ARTICLEPATH+"/res"+RevelationInfolist.sortId+"/info"+infoid+"/");
					file = new FileUtil(); 
					file.saveTxtFile(content, dir, infoid + ".html");
				}
				// The file base URL lets relative references such as ./jquery.js resolve inside
				// the article directory; the empty last argument is the history URL.
				mWebview.loadDataWithBaseURL("file://"+OffLineConstants.SYSTEM_ARTICLEPATH+"/res"+RevelationInfolist.sortId+"/info"+infoid+"/", content, "text/html", "utf-8", "");
			}
		}else{
			// No-audio case: the picture, video, content, address and reply all go into the HTML,
			// and the native widgets keep the visibility the layout gives them.
			if("".equals(content)||content==null){
		      	String p="";
		      	if(!"".equals(picpath) && picpath!=null){
		      		// The picture fills the page width; its URL is HTML-escaped because it sits
		      		// inside a double-quoted attribute.
		      		p = "<div style='width:100%;position:relative;'>" +
					"<img style='width:100%' src=\""+ escapeHtml(picpath) + "\"" +
					"/>" +
					"</div>";
		      	}
		      	String vp="";
		     	if(!"".equals(videopath) && videopath!=null){
		     		// The video URL sits in a single-quoted JS string inside a double-quoted
		     		// onclick attribute, so it is JS-escaped first and HTML-escaped second. The
		     		// parser decodes the entities first, and the script then sees the backslash
		     		// escapes. Example: it's becomes it\'s, then it\&#39;s in the markup.
		     		vp = "<div style='margin:0 auto;text-align:center;width:100%;'>" +
				     		"<input style=\"BORDER-BOTTOM: 0px; BORDER-LEFT: 0px; width:90%;BORDER-TOP: 0px; BORDER-RIGHT: 0px\"" +
				     		" onclick=\"window.location.href='" + escapeHtml(escapeJsString(videopath)) + "'\" type=\"image\"" +
				     		" src=\"file:///android_asset/video_default.png\" /></div>";
		     	}
		      	// Centres the picture and video blocks; either one is empty when its path is
		      	// missing.
		      	String centerDiv = "<div style='margin:0 auto;text-align:center;width:100%;'>" + p + vp + "</div>";
		      	mWebview.clearView();
		      	// geturls joins every img src with semicolons and passes the result to
		      	// window.methods.getUrl. fun(x, y) sends the tag name and src of the element at
		      	// that point to window.methods.isImg. Content, address and reply are each added
		      	// only when non-empty. The closing script sets the right margin of f1 to (540 /
		      	// devicePixelRatio - width of f1 - width of f2) * 0.8 pixels. With ratio 2, f1 at
		      	// 100 and f2 at 70, that gives (270 - 170) * 0.8 = 80.
		      	content = "<html>" +
					"<head><meta name='viewport' content='width=device-width, minimum-scale=0, maximum-scale=1, user-scalable=no??" +
					"target-densitydpi= device-width'>" +
					"<script language=\"javascript\" src=\"./jquery.js\"></script>" +
					"<script type=\"text/javascript\">" +
		      		"function geturls() {" +
						"var images = document.getElementsByTagName('img');" +
						"var list = '';" +
						"for ( var i = 0; i < images.length; i++) {" +
							"list += images[i].src + \";\";" +
						"}" +
						"window.methods.getUrl(list);" +
					"}" +
					"function fun(x, y) {" +
						"str = document.elementFromPoint(x, y).tagName;window.methods.isImg(str, document.elementFromPoint(x, y).src);" +
					"}" +
					"</script>" +
					"<style type=\"text/css\">" +
						"body {" +
							"margin: 0px;" +
							"line-height: 30px;font-family: KannadaSangamMN;" +
							"font-color: #383838;" +
							"font-size: 19px;" +
							"word-wrap: break-word;overflow: auto;" +
							"background-color: transparent; " +
						"}" +
						"img {" +
							"padding: 0px;" +
							"border: 0px solid #eee;" +
							"-moz-box-shadow: 3px 3px 4px #eee;" +
							"-webkit-box-shadow: 3px 3px 4px #eee;" +
							"box-shadow: 3px 3px 4px #bbb;" +
							"background: #fff;" +
							"filter: progid : DXImageTransform.Microsoft.Shadow ( Strength = 4," +
							"Direction = 135, Color = '#eee' );" +
							"max-width: 300px;" +
						"}" +
						"a {" +
							"text-decoration: none;" +
						"}" +
						"*{-webkit-tap-highlight-color: rgba(0,0,0,0);}"+
					"</style>" +
					"</head>" +
					"<body>" +
					"<input type='hidden' id='index' name='index' value='1'/>" +
					"<table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='#377533'>" +
						"<tr id=\"t1\">" +
							"<td bgcolor='#377533' ></td>" +
						"</tr>" +
					"</table>" +
					"<div style='margin-left:15px; height: 30px;line-height:20px;'>" +
					"<font id=\"f1\" style='background-color:#377533;padding:5px 10px; margin-left:6px;" +
					"text-align:center;font-size: 16px;'" +
					" color='#fff'>" + escapeHtml(RevelationInfolist.revelationName) + "</font>" +
					"<font id=\"f2\" style='padding-left:-15px;margin-left:-15px; font-size: 12px; color: gray;'>" + escapeHtml(createtime) + "</font>" +
					"</div><br/>" + centerDiv +
					(("".equals(revelation.getContent()) || revelation.getContent()==null) 
							? "" : "<div align='left' style='font-size: 17px; " + "padding-right: 15px; padding-left: 15px; " +
								"position: relative;  width: inherit;'>"+ escapeHtml(revelation.getContent()) + "</div>") +
					(("".equals(revelation.getAddress()) || revelation.getAddress()==null) 
							? "" : "<div align='left' style='font-size: 14px;color: blue;" +
							"padding-right: 15px; padding-left: 15px; " +
								"position: relative;  width: inherit;'>"+ escapeHtml(revelation.getAddress()) +
								"</div>") +
					(("".equals(comment) || comment==null) 
							? "" : "<div style='margin-top:10px; width:inherit;background-color:#E7E7E7;'" +
							"><font style='padding-top: 10px; padding-bottom: 10px ;margin-left:10px;font-size: 16px;' color='#000000'>"+
							"回复内容</font></div><div align='left' style='font-size: 14px; padding-right: 10px;" +
							" padding-left: 10px;line-height: 15px;margin-top:2px'>"+ escapeHtml(comment) + "</div>") +
					"<div class='' style=' valign:middle; text-align: center; padding-top:2px; " +
					"height:24px; background-color:#DCDCDC;display: none;' >" +
					"<a href='#' onclick=\"window.location.href=''\" style='font-size:20px; " +
					"display: none; color: gray;text-decoration:none;font-weight:bold;'>查看原文</a>" +
					"</div>" +
					"<div class='' style='display: none;   text-align: center; padding-top:2px; " +
					"height:24px; background-color: darkgray;'>" +
					"<a href='#' " +
					"onclick=\"window.location.href='{vc_downurl}'\" " +
					"style='display: none; font-size: 20px; color: #FFFFFF;text-decoration:none;font-weight:bold;' >下载微门户客户端</a>" +
					"</div>" +
					"<br/>" +
					"</html>"+
					"<script type=\"text/javascript\">" +
					"var a = 540;"+
					"var b = document.getElementById(\"f1\").offsetWidth;"+
					"var c = document.getElementById(\"f2\").offsetWidth;"+
					"var d = window.devicePixelRatio;"+
					"var d = (a/d - b - c)*0.8;"+
					"document.getElementById(\"f1\").style.marginRight = d + \"px\";"+
					"</script>";
					// Same directory and file name as in the audio case.
					String dir = (OffLineConstants.SYSTEM_ARTICLEPATH+"/res"+RevelationInfolist.sortId+"/info"+infoid+"/");
					file = new FileUtil(); 
					file.saveTxtFile(content, dir, infoid + ".html");
				} 
				// Loads either the saved article or the page just built, with the same base URL as
				// the audio case.
				mWebview.loadDataWithBaseURL("file://"+OffLineConstants.SYSTEM_ARTICLEPATH+"/res"+RevelationInfolist.sortId+"/info"+infoid+"/", content, "text/html", "utf-8", "");
			}
	}
	/**
	 * String.valueOf turns null into the text "null", so a missing value shows as that word
	 * instead of throwing. TextUtils.htmlEncode then escapes <, >, &, ' and ".
	 */
	private static String escapeHtml(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
	/**
	 * Backslashes are doubled first, so the backslashes added by the later replacements are not
	 * doubled again; quotes and line breaks then become escape sequences. Example: a\b'c becomes
	 * a\\b\'c.
	 */
	private static String escapeJsString(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	/***********下面是设置整个内容的异步加载**************/
	private class ContentLoader extends AsyncTask<String,Integer,String>{
		
		/**
		 * Page position; it indexes both the entity list and the load flags.
		 */
		private int mCurrentIndex;
		private WebView webView;
		public ContentLoader(int currentIndex,WebView mWebview){
			this.mCurrentIndex =currentIndex;
			this.webView=mWebview;
		}
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the thread that called execute, before doInBackground, so the
			// flag is false before any work starts.
			load.set(mCurrentIndex  , false);
			// The overlay appears only when the loading page is the one on screen; neighbouring
			// pages built by the pager load without it.
			if(mCurrentIndex==viewPager.getCurrentItem()){
				relativeback.setVisibility(View.VISIBLE);
		    	  progress.setVisibility(View.VISIBLE);
		     }
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs setWebView on the task's worker thread. Its native-widget changes go through
			// the handlers, which run on the looper of the thread that built the adapter.
			setWebView(mCurrentIndex,webView);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Marks the page loaded and compares with the pager's current item again at finish
			// time before hiding the overlay.
			load.set(mCurrentIndex, true);
			if(mCurrentIndex==viewPager.getCurrentItem()){
				relativeback.setVisibility(View.GONE);
		    	progress.setVisibility(View.GONE);
		     }
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Layout handler: each code decides which of the audio-only bar, the picture-and-audio block
	 * and the text view are visible on the page whose root id is msg.arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewPager.findViewById(msg.arg1) == null) return; // the page was destroyed before its message came
			// Code 123 is picture and audio with no text: the audio-only bar and the text are
			// hidden, and the picture is loaded into the image view.
			if (msg.what == 123) {//既有音频又有图片，没有内容
				imgview=((ImageView)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone)));
				audio_alone_rel=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone_rel)));
				rl=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.img_and_audio)));
				tv=((TextView)(viewPager.findViewById(msg.arg1).findViewById(R.id.content_text)));
				audio_alone_rel.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
				System.out.println(list.get(msg.arg1).getPicpath());
				ImageLoader.getInstance().displayImage(list.get(msg.arg1).getPicpath(), ((ImageView)(viewPager.findViewById(msg.arg1).findViewById(R.id.image))),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView img = (ImageView) view;  
						Matrix matrix = new Matrix();   
						int width = loadedImage.getWidth();   
						int height = loadedImage.getHeight();  
						int newWdth = newWidth;   
						// Scales to the screen width while keeping the aspect ratio. Example: on a
						// 1080-pixel screen, a 540 x 300 bitmap gives sx = 2.0, a 1080 x 600 view
						// and a 2x matrix; a 1440 x 900 bitmap gives sx = 0.75 and height 675.
						float sx = ((float)newWdth/width);   
						int newHeight = (int) (height*sx);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWdth,newHeight);
						img.setLayoutParams(lp);  
						matrix.postScale(sx, sx); //长和宽放大缩小的比例   
						img.setImageMatrix(matrix);  
					}
				});
			}
			// Code 456 works like 123, but the text view stays visible and shows the content
			// passed in msg.obj.
			if (msg.what == 456) {
				imgview=((ImageView)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone)));
				audio_alone_rel=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone_rel)));
				rl=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.img_and_audio)));
				tv=((TextView)(viewPager.findViewById(msg.arg1).findViewById(R.id.content_text)));
				audio_alone_rel.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg.obj.toString());
				// Same width scaling as the 123 case.
				ImageLoader.getInstance().displayImage(list.get(msg.arg1).getPicpath(), ((ImageView)(viewPager.findViewById(msg.arg1).findViewById(R.id.image))),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView img = (ImageView) view;  
						Matrix matrix = new Matrix();  
						   int width = loadedImage.getWidth();
						   int height = loadedImage.getHeight();  
						   int newWdth = newWidth;  
						   float sx = ((float)newWdth/width);
						   int newHeight = (int) (height*sx);
						   RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWdth,newHeight);
						   img.setLayoutParams(lp);  
						   matrix.postScale(sx, sx);//长和宽放大缩小的比例   
						   img.setImageMatrix(matrix);   
					}
				});
			}
			// Hides the picture block and the text, leaving only the audio bar; no image is
			// loaded.
			if (msg.what == 222) {//只有音频
				imgview=((ImageView)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone)));
				audio_alone_rel=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone_rel)));
				rl=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.img_and_audio)));
				tv=((TextView)(viewPager.findViewById(msg.arg1).findViewById(R.id.content_text)));
				audio_alone_rel.setVisibility(View.VISIBLE);
				rl.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			}
			// Shows the audio bar and the content text from msg.obj, and keeps the picture block
			// hidden.
			if (msg.what == 333) {//只有音频 和内容
				imgview=((ImageView)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone)));
				audio_alone_rel=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.audio_alone_rel)));
				rl=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.img_and_audio)));
				tv=((TextView)(viewPager.findViewById(msg.arg1).findViewById(R.id.content_text)));
				audio_alone_rel.setVisibility(View.VISIBLE);
				rl.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg.obj.toString());
			}
		}
	};
	/**
	 * Reacts only to code 888, showing addres_text with the address from msg.obj.
	 */
	private Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (viewPager.findViewById(msg.arg1) == null) return; // the page was destroyed before its message came
			if (msg.what == 888) {
				addresText=((TextView)(viewPager.findViewById(msg.arg1).findViewById(R.id.addres_text)));
				addresText.setVisibility(View.VISIBLE);
				addresText.setText(msg.obj.toString());
			}
		}
	};
	/**
	 * Controls the reply block: 444 hides it, and 555 shows it with the reply text from msg.obj.
	 */
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (viewPager.findViewById(msg.arg1) == null) return; // the page was destroyed before its message came
			if (msg.what == 444) {
				comment_rel=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.comment_rel)));
				comment_rel.setVisibility(View.GONE);
			}
			if (msg.what == 555) {
				comment_rel=((RelativeLayout)(viewPager.findViewById(msg.arg1).findViewById(R.id.comment_rel)));
				comment_rel.setVisibility(View.VISIBLE);
				commentView=((TextView)(viewPager.findViewById(msg.arg1).findViewById(R.id.revelation_comment)));
				commentView.setText(msg.obj.toString());
			}
		}
	};
}
