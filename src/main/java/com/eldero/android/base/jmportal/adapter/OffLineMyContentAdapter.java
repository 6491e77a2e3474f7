/*
 * Shows offline articles as swipeable pages, one WebView per position of Coninfolist.
 * instantiateItem inflates and configures a WebView, then showArticle starts a ContentLoader task
 * whose doInBackground calls setWebView. setWebView builds the article HTML according to the
 * bundle's "from" value and loads it, or loads the bundled outime.html when no HTML results.
 * ContentLoader sets the shared Cload flag for its index to false before loading and true after,
 * and toggles the progress and relativeback views only when that index is the pager's current
 * item. setPrimaryItem stores the visible WebView so callers can fetch it through
 * getCurrentWebview.
 */
package com.eldero.android.base.jmportal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldero.android.base.jmportal.activity.OfflineContent;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.OffLineContentService;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.OffLineFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 离线文章内容的分页适配器
 */
public class OffLineMyContentAdapter extends PagerAdapter {
	/**
	 * Formatted vc_infotime of the last push or offline-download article built by setWebView; each
	 * such call overwrites it.
	 */
	private String time;

	/**
	 * Static, so one value is shared by every adapter instance. When non-empty, setWebView swaps
	 * each "size:17px" in the page for "size:" plus this value, so "20px" gives "size:20px". It is
	 * used as a replaceAll replacement string, so a '$' or '\' in it is treated specially.
	 */
	public static String font_size = "";
	/**
	 * Articles backing the pages: its size is the page count, and setWebView and getShareInfo
	 * index it directly by position.
	 */
	private ArrayList<OffLineInfoEntity> Coninfolist = null;
	private Activity ConaActivity;
	private View progress;
	private View relativeback;
	private WebViewInterfaceMethods mwebInterfaceMethods;
	private MyWebViewClient webviewClient;
	private SharedPreferences sharedPreferences = null;
	private ViewPager Cviewpager = null;
	/**
	 * Per-position loaded flags shared with the caller. ContentLoader calls set on its index, so
	 * the list must already hold at least getCount() entries, or set throws.
	 */
	private ArrayList<Boolean> Cload = null;

	/**
	 * WebView of the page the pager last reported as primary; null until setPrimaryItem first
	 * runs.
	 */
	private WebView CurrentWebview;

	public ArrayList<OffLineInfoEntity> getConinfolist() {
		return Coninfolist;
	}
	private int weibotype;
	private String from;

	/**
	 * viewmap must map "progress" and "relativeback" to views. bundle must carry a non-null
	 * "from", because setWebView calls equals on it; a missing "weibotype" reads as 0. One
	 * MyWebViewClient is created here and shared by all pages.
	 */
	public OffLineMyContentAdapter(ArrayList<OffLineInfoEntity> conlist,
	        ViewPager viewpager, Activity activity,
	        WebViewInterfaceMethods webInterfaceMethods,
	        HashMap<String, View> viewmap, ArrayList<Boolean> load, Bundle bundle) {
		this.Coninfolist = conlist;
		this.ConaActivity = activity;
		this.Cviewpager = viewpager;
		this.Cload = load;
		this.progress = viewmap.get("progress");
		this.relativeback = viewmap.get("relativeback");
		this.weibotype = bundle.getInt("weibotype");
		this.from = bundle.getString("from");
		this.mwebInterfaceMethods = webInterfaceMethods;
		webviewClient = new MyWebViewClient(ConaActivity);
	}

	@Override
	public int getCount() {
		return Coninfolist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The WebView returned by instantiateItem is both the page view and its key, so an
		// identity check is enough.
		return view == object;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final LayoutInflater mInflater = (LayoutInflater) ConaActivity
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WebView webView = (WebView) mInflater.inflate(R.layout.contentwebview,
		        null).findViewById(R.id.content_webview);
		webView.setWebViewClient(webviewClient);// 并设置webview的android客户端方法
		WebSettings settings = webView.getSettings();
		settings.setDefaultFontSize(17);
		settings.setLoadsImagesAutomatically(true);
		webView.setBackgroundColor(0x00000000);
		webView.setVerticalScrollBarEnabled(false);
		// JavaScript must be on for the generated page's scripts, which call back into the app
		// through the "methods" name registered below.
		settings.setJavaScriptEnabled(true);
		webView.setInitialScale(55);
		webView.setLongClickable(true);
		// The hosting activity must be an OfflineContent, or this cast throws ClassCastException.
		webView.setOnTouchListener((OfflineContent) ConaActivity);
		webView.addJavascriptInterface(mwebInterfaceMethods, "methods");
		// Loading starts asynchronously, before the view is attached to the pager.
		showArticle(position, webView);
		((ViewPager) container).addView(webView);
		return webView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// object is the WebView that instantiateItem returned for this position.
		WebView currentWebView = (WebView) object;
		setCurrentWebview(currentWebView);
	}

	public WebView getCurrentWebview() {
		return CurrentWebview;
	}

	public void setCurrentWebview(WebView currentWebview) {
		CurrentWebview = currentWebview;
	}

	/**
	 * 显示文章并更新界面信息
	 * 
	 * @param position
	 */
	private void showArticle(int position, WebView webView) {
		// A new task runs for every instantiated page, so a page the pager recreates is loaded
		// again.
		ContentLoader loadTask = new ContentLoader(position, webView);
		loadTask.execute();
	}

	/**
	 * 加载并解析文章内容
	 */
	private class ContentLoader extends AsyncTask<String, Integer, String> {
		private int mCurrentIndex;
		private WebView webView = null;

		/**
		 * 构造方法
		 * 
		 * @param index
		 * @param webView
		 */
		public ContentLoader(int index, WebView webView) {
			mCurrentIndex = index;
			this.webView = webView;
		}

		// 在开始执行主任务之前做的准备工作
		@Override
		protected void onPreExecute() {
			// 加载动画
			Cload.set(mCurrentIndex, false);
			// Only the visible page shows the loading views; neighbouring pages the pager builds
			// ahead of time load without them.
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.VISIBLE);
				relativeback.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		// 在后台在执行的主任务
		@Override
		protected String doInBackground(String... params) {
			// The result is unused; the work is the side effect setWebView has on the page.
			setWebView(mCurrentIndex, webView);
			return null;
		}

		// 当任务执行完成后对UI的操作
		@Override
		protected void onPostExecute(String result) {
			// Marks the index loaded before hiding the loading views for the visible page.
			Cload.set(mCurrentIndex, true);
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.GONE);
				relativeback.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Builds the page HTML for Coninfolist at index and loads it into webView. "weibo" and
	 * "weiboChannel" take HTML from getWeiboContent, "infoPushContent" takes it from
	 * getPushContent, and "offdownload" assembles it here from the saved article file; any other
	 * source leaves html empty. Font size, viewport, colour and video rewrites then apply, and
	 * empty or "outime" html loads the bundled outime.html instead.
	 */
	private void setWebView(int index, WebView webView) {
		String html = "";
		// Semicolon-joined summary, title, id and resource id. The offline-download page escapes
		// it into its script as picBrowseNeed and passes it to window.methods.getUrl when an image
		// is tapped.
		String picBrowseNeed = getShareInfo(index);
		OffLineInfoEntity info = Coninfolist.get(index);
		String rid = String.valueOf(info.getI_inforesourceid());
		String id = String.valueOf(info.getI_id());
		SharedPreferences sp = ConaActivity.getSharedPreferences("mainSearch",
		        Context.MODE_PRIVATE);
		// Screen width stored in the "mainSearch" preferences, or 320 when it was never saved.
		int phoneWidth = sp.getInt("phoneWidth", 320);
		String info_from = info.getVc_infofrom();
		if (info_from != null && info_from.length() == 1) {
			info_from = "　　" + info_from + "　　";
		} else if (info_from != null && info_from.length() == 2) {
			info_from = "　　" + info_from + "　　";
		} else if (info_from != null && info_from.length() == 3) {
			info_from = "　" + info_from + "　";
		} else if (info_from != null && info_from.length() == 4) {
			info_from = "　" + info_from + "　";
		} else if (info_from != null && !info_from.equals("")) {
		}
		if (from.equals("weibo")) {
			html = new OffLineContentService().getWeiboContent(info, weibotype,
			        phoneWidth);
		} else if (from.equals("weiboChannel")) {
			html = new OffLineContentService().getWeiboContent(info, weibotype,
			        phoneWidth);
		} else if (from.equals("infoPushContent")) {// 推送信息主题显示
			// vc_infotime must hold a numeric string, or parseLong throws NumberFormatException.
			time = TimeConvert.formatDate(Long.parseLong(info.getVc_infotime()
			        .toString()));
			html = new OffLineContentService().getPushContent(
			        Integer.parseInt(rid), id, time, phoneWidth);
		} else if (from.equals("offdownload")) {// 离线下载主题显示
			time = TimeConvert.formatDate(Long.parseLong(info.getVc_infotime()
			        .toString()));

			// The article file path comes from the resource id and the article id. If readTxtFile
			// yields null or an empty string, html stays empty, and the page later loads
			// outime.html.
			String dataPath = OffLineFileUtil.getArticle(Integer.parseInt(rid), id);

			String content = new FileUtil().readTxtFile(dataPath);

			if (content != null && !"".equals(content)) {
				// 省流量模式：非wifi、开启省流量且有网络时图片先显示占位图
				boolean isnetwork = NetStateUtil.isWifi(ConaActivity);
				String p;
				boolean issavenet = isSaveNet();
				boolean isnet = NetStateUtil
				        .isNetworkAvailable(ConaActivity);
				// p becomes the page script's flag. It is "1" only when the device is off Wi-Fi,
				// save-traffic mode is on and a network is up, for example on mobile data with the
				// mode on; on Wi-Fi, with the mode off, or with no network it is "0". With "1" the
				// script runs b(), which swaps every image after the first for pertool_default.png
				// and keeps the real src in name, so a first tap restores the image and a later
				// tap opens the viewer. With "0", c() makes every image open the viewer with the
				// full image list.
				if (!isnetwork && issavenet && isnet) {
					p = "1";
				} else {
					p = "0";
				}

				// Page layout: a coloured bar, the HTML-escaped source label f1 and formatted time
				// f2, the escaped title, then the file content inserted as-is in a 17px block. The
				// first script sets f1's right margin to (a / devicePixelRatio - width of f1 -
				// width of f2) * 0.8, where a is windowWidth, or 540 when that is 0. For example,
				// a = 1080, ratio 2 and widths 80 and 100 give (540 - 180) * 0.8 = 288px.
				html = "<html>"
				        + "<head>"
				        + "<meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=3, user-scalable=yes??target-densitydpi= device-width'>"
				        + "<script language=\"javascript\" src=\"./jquery.js\"></script>"
				        + "<script type=\"text/javascript\">"
				        + "function geturls() {"
				        + "var images = document.getElementsByTagName('img');"
				        + "var list = '';"
				        + "for ( var i = 0; i < images.length; i++) {"
				        + "list += images[i].src + \";\";"
				        + "}"
				        + "window.methods.getUrl(list);"
				        + "}"
				        + "function fun(x, y) {"
				        + "str = document.elementFromPoint(x, y).tagName;"
				        + "window.methods.isImg(str, document.elementFromPoint(x, y).src);"
				        + "}"
				        + "</script>"
				        + "<style type=\"text/css\">"
				        + "body {"
				        + "margin: 0px;"
				        + "line-height: 30px;"
				        + "font-family: KannadaSangamMN;"
				        + "font-color: #383838;"
				        + "word-wrap: break-word;"
				        + "overflow: auto;"
				        + "background-color: transparent;"
				        + " }"
				        + "img {"
				        + "padding: 0px;"
				        + "border: 0px solid #eee;"
				        + "-moz-box-shadow: 3px 3px 4px #eee;"
				        + "-webkit-box-shadow: 3px 3px 4px #eee;"
				        + "background: #fff;"
				        + "filter: progid : DXImageTransform.Microsoft.Shadow ( Strength = 4,"
				        + "Direction = 135, Color = '#eee' );"
				        + "max-width: 300px;"
				        + "}"
				        + "a {"
				        + "text-decoration: none;"
				        + "}*{-webkit-tap-highlight-color: rgba(0,0,0,0);}"
				        + "</style>"
				        + "</head>"
				        + "<body>"
				        + "<table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='#008fd5'>"
				        + "<tr id=\"t1\"><td bgcolor='#008fd5' ></td></tr>"
				        + "</table>"
				        + "<div style='margin-left:10px; height: 30px;line-height:20px;'>"
				        + "<font id=\"f1\" style='background-color:#008fd5;padding:5px 10px; margin-left:6px; text-align:center;font-size: 16px;' color='#fff'>"
				        + htmlText(info.getVc_infofrom()) + "</font>" + "</div>"
				        + "<div style='position:absolute; right:10px;top:0px ;width:inherit;height:30px'>"
				        + "<font id=\"f2\" style='font-size:12px;color:gray;'>"
				        + TimeConvert.formatDate(Long.parseLong(info
				                .getVc_infotime().toString()))
				        + "</font>"
				        + "</div>"
				        + "<div align='left' style='font-size: 22px; padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'>"
				        + "<p>" + "<b>" + htmlText(info.getVc_infotitle()) + "</b>"
				        + "</p>" + "</div>"
						+ "<div style='font-size: 17px; padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p>"
						+ content
						+ "</p></div>"
						+ "<div class=''"
						+ " style=' valign:middle; text-align: center; padding-top:2px; "
						+ "height:24px; background-color:#DCDCDC;display: none;' >"
						+ "<a href='#' onclick=\"window.location.href=''\""
						+ " style='font-size:20px; "
						+ "display: none; color: gray;text-decoration:none;font-weight:bold;'>"
						+ "查看原文" + "</a>" + "</div>"
						+ "<div class=''"
						+ " style='display: none;   text-align: center; padding-top:2px;"
						+ " height:24px; background-color: darkgray;'>"
						+ "<a href='#' onclick=\"window.location.href='{vc_downurl}'\""
						+ " style='display: none; "
						+ "font-size: 20px; color: #FFFFFF;text-decoration:none;font-weight:bold;' >"
						+ "下载微门户客户端" + "</a>" + "</div><br/>" + "</html>"
						+ "<script type=\"text/javascript\">"
						+ (OffLineContentService.windowWidth == 0 ? "var a = 540;"
						        : "var a ="
						                + OffLineContentService.windowWidth
						                + ";")
						+ "var b = document.getElementById(\"f1\").offsetWidth;"
						+ "var c = document.getElementById(\"f2\").offsetWidth;"
						+ "var d = window.devicePixelRatio;"
						+ "var d = (a/d - b - c)*0.8;"
						+ "document.getElementById(\"f1\").style.marginRight = d + \"px\";"
						+ "</script>"

						+ "<script type=\"text/javascript\">"
						+ "var flag = " + p + ";"
						+ "var picBrowseNeed = '" + jsStringLiteral(picBrowseNeed) + "';"
						+ "var list = '';"
						+ "var images = document.getElementsByTagName(\"img\");"
						+ "for (var k = 0; k < images.length; k++){"
						+ "list = list + images[k].src+';';" + "}" + "if(flag == 1){"
						+ "b();" + "}" + "if(flag == 0){" + "c();" + "}"
						+ "function c(){" + "for (var j = 0; j < images.length; j++){"
						+ "images[j].onclick = function test() {"
						+ "window.methods.getUrl(list,this.src,picBrowseNeed);" + "}" + "}"
						+ "}"

						+ "function b(){"
						+ "var src = 'file:///android_asset/pertool_default.png';"
						+ "for (var i = 1; i < images.length; i++){"
						+ "images[i].name = images[i].src;" + "images[i].src = src;"
						+ "images[i].onclick = function test() {"
						+ "if (this.src.lastIndexOf('pertool_default') == -1) {"
						+ "window.methods.getUrl(list,this.name,picBrowseNeed);" + "}"
						+ "if (this.src.lastIndexOf('video_default') == -1) {"
						+ "replace(this);" + "}" + "}" + "}" + "}"
						+ "function replace(obj){" + "obj.src = obj.name;"
						+ "}</script>";

			}
			if (!TextUtils.isEmpty(font_size)) {
				html = html.replaceAll("size:17px", "size:" + font_size);
			}
		}
		// Applies the stored font size to the page from every source; only the exact text
		// "size:17px", without a space, is matched.
		if (!TextUtils.isEmpty(font_size)) {
			html = html.replaceAll("size:17px", "size:" + font_size);
		}
		// Empty html or the literal "outime" means there is no article to show.
		if (!"outime".equals(html) && !"".equals(html)) {
			// Loosens any viewport the HTML sets so the user can zoom, up to 3x.
			html = html.replace("minimum-scale=0", "minimum-scale=1");
			html = html.replace("maximum-scale=1", "maximum-scale=3");
			html = html.replace("user-scalable=no", "user-scalable=yes");

			// Replaces the colour code ca0000 with 008fd5, the colour the template uses for its
			// bar and label.
			html = html.replace("ca0000", "008fd5");
			// The service's replace runs first; then the first video element becomes a placeholder
			// image that links to the video.
			html = handleForVideo(new OffLineContentService().replace(html));
			webView.clearView();
			// Relative URLs such as ./jquery.js and image paths resolve inside the article's
			// download folder. For example, resource id 12 and id "345" give the NJGS_FILEDOWNLOAD
			// folder followed by /res12/info345/.
			webView.loadDataWithBaseURL("file://" + OffLineConstants.NJGS_FILEDOWNLOAD + "/res"
			        + info.getI_inforesourceid() + "/info"
			        + id + "/", html, "text/html", "utf-8", "");
		} else {
			webView.loadUrl("file:///android_asset/outime.html");
		}
	}

	/**
	 * HTML-escapes text for the template. null stays null, which string concatenation prints as
	 * "null".
	 */
	private static String htmlText(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Escapes s for use in a single-quoted JavaScript string inside a script block. Backslashes
	 * are escaped first so later escapes are not doubled. U+2028 and U+2029 are escaped because
	 * JavaScript treats them as line breaks. < and > become \x3c and \x3e so text such as a
	 * closing script tag cannot end the block. For example, it's becomes it\'s.
	 */
	private static String jsStringLiteral(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
		        .replace("\"", "\\\"").replace("\n", "\\n")
		        .replace("\r", "\\r").replace("\u2028", "\\u2028")
		        .replace("\u2029", "\\u2029").replace("<", "\\x3c")
		        .replace(">", "\\x3e");
	}

	/**
	 * 判断是否开启省流模式
	 * 
	 * @return
	 */
	private boolean isSaveNet() {
		// Reads "is_read_mode" from the "Weimenhui" preferences, false when unset; true turns on
		// the image placeholders on non-Wi-Fi networks.
		sharedPreferences = ConaActivity.getSharedPreferences("Weimenhui",
		        Context.MODE_PRIVATE);
		boolean showImg = sharedPreferences.getBoolean("is_read_mode", false);
		return showImg;
	}

	/**
	 * Returns "summary;title;id;resourceId" for the article at cos. vc_infosubtext must be
	 * non-null, because new String of null throws. Text over 100 chars is cut after the last "。"
	 * within its first 100. If that leaves under 30 chars, including when there is no "。", the
	 * first 70 chars are used, plus "..." unless they end in "。", "." or "!". Shorter text gets
	 * "。" appended unless it is empty or already ends in "。" or ".". For example, a 150-char text
	 * whose last "。" is at index 59 yields 60 chars.
	 */
	public String getShareInfo(int cos) {

		StringBuffer shareInfo = new StringBuffer();
		OffLineInfoEntity info = Coninfolist.get(cos);
		String infotitle = info.getVc_infotitle();
		String infoid = info.getI_id();
		int infoResId = info.getI_inforesourceid();
		String infosub = new String(info.getVc_infosubtext());
		String subContent = "";
		if (infosub.length() > 100) {
			String head = infosub.substring(0, 100);
			subContent = head.substring(0, head.lastIndexOf("。") + 1);
			if (subContent.length() < 30) {
				subContent = head.substring(0, 70);
				if (!subContent.endsWith("。") && !subContent.endsWith(".") && !subContent.endsWith("!")) {
					subContent += "...";
				}
			}
		} else {
			if (infosub.endsWith("。") || infosub.endsWith(".")
			        || TextUtils.isEmpty(infosub)) {
				subContent = infosub;
			} else {
				subContent = infosub + "。";
			}
		}
		shareInfo.append(subContent);
		shareInfo.append(";");
		shareInfo.append(infotitle);
		shareInfo.append(";");
		shareInfo.append(infoid);
		shareInfo.append(";");
		shareInfo.append(infoResId);

		return String.valueOf(shareInfo);
	}

	/**
	 * 处理视频情况
	 * 
	 * @param html
	 * @return
	 */
	public static String handleForVideo(String html) {
		// Rewrites only the first video element whose src is double-quoted and has no whitespace.
		// Because . does not match line breaks, the element must sit on one line. It becomes a
		// link to that src around the bundled video_default.png. String.replace then swaps every
		// identical copy of the matched text.
		if (!TextUtils.isEmpty(html)) {
			Pattern pattern = Pattern
			        .compile("<video.*?src=\"(\\S*?)\".*?></video>");
			Matcher matcher = pattern.matcher(html);
			if (matcher.find()) {
				String replaceString = "<br/><a href='"
				        + matcher.group(1)
				        + "'><img src='file:///android_asset/video_default.png'/></a>";
				html = html.replace(matcher.group(), replaceString);
			}
		}
		return html;
	}
}
