/*
 * Produces article HTML for several screens. Each content getter first reads a locally cached page
 * by resource id and info id. On a miss it requests the page over HTTP and stores the result in a
 * per-resource, per-info directory unless it is the "outime" marker. It then rewrites the page's
 * body colour, font size and first time-of-day. getWeiboContent instead fills a bundled asset
 * template from an InfoEntity's fields. getCommentNum fetches a comment count on a background
 * thread and then shows or hides a TextView. It shares the instance fields infotitle and view with
 * that task, and the static commentNum with every instance.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentService {
	/**
	 * Set by getCommentNum and read later by its background task; a second call before the first
	 * task ends replaces the title and view the first task reads.
	 */
	String infotitle;

	/**
	 * Target view for the comment count, read in onPostExecute on the UI thread.
	 */
	TextView view;

	public ContentService() {
		super();
	}

	/**
	 * Static, so every instance shares it; getCommentNum writes it on a background thread.
	 */
	public static String commentNum;

	/**
	 * Reads cached pages and writes freshly downloaded ones for all content getters.
	 */
	FileUtil fileUtil = new FileUtil();

	//正文背景色
	public String content_bg_color = "#e9e9e9";

	/**
	 * 获取正文
	 * 
	 * @param resid
	 */
	public String getAppContent(int resid, String infoid, String infotitle) {
		// 正文时使用
		String strurl = GetRequestUrl.getInstance().getUrlAppBody(resid, infoid);
		System.out.println("=========场景式正文接口========>" + strurl);
		//本地读取文本信息
		String appcontentdir = FileUtils.getArticle(resid, infoid);

		// A null or empty result counts as a cache miss and triggers the network request below.
		String appcontents = fileUtil.readTxtFile(appcontentdir);

		if (appcontents == null || "".equals(appcontents)) {
			String json = HttpUtil.getRequest(strurl);
			appcontents = StringUtil.requestResult(json);

			// "outime" is the failure marker from StringUtil.requestResult; it is not cached, so
			// the next call retries the network. It is still passed through replace and returned
			// to the caller.
			if (!"outime".equals(appcontents.toString())) {//返回的是"outime"则不保存
				// Cache layout: for resid 5 and infoid "12", the page is saved as "12.html" under
				// SYSTEM_ARTICLEPATH + "/res5/info12".
				String fiz = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid + "/info" + infoid;
				fileUtil.saveTxtFile(appcontents, fiz, infoid + ".html");// 文件的保存（里面的内容）
			}
		}
		return replace(appcontents);
	}

	/**
	 * 首页接口 获取正文
	 */
	public String getArtContent(int resId, String infoId, String infoTitle, int phoneWidth) {
		String strUrl = GetRequestUrl.getInstance().getUrlContent(infoId, phoneWidth);
		System.out.println(strUrl);
		String appcontentdir = FileUtils.getArticle(resId, infoId);

		String appcontents = fileUtil.readTxtFile(appcontentdir);
		if (appcontents == null || "".equals(appcontents)) {
			String json = HttpUtil.getRequest(strUrl);
			appcontents = StringUtil.requestResult(json);

			if (!"outime".equals(appcontents.toString())) {// 返回的是"outime"则不保存
				String fiz = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resId + "/info" + infoId;
				fileUtil.saveTxtFile(appcontents, fiz, infoId + ".html");// 文件的保存（里面的内容）

			}
		}
		// Rewrites the page inline rather than calling replace. The font pattern differs: here it
		// matches "font-size:17px" with no space, while replace matches "size: 17px" with a space.
		appcontents = appcontents.replaceAll("body\\s*\\{\\s*margin: 0px;", "body{margin: 0px;background-color: " + content_bg_color + ";");
		if (!TextUtils.isEmpty(MyContentAdapter.font_size)) {
			appcontents = appcontents.replaceAll("font-size:17px", "font-size: " + MyContentAdapter.font_size);
		}
		// Drops the first time of the form h:mm:ss or hh:mm:ss, with its leading whitespace; e.g.
		// "Posted 8:30:00" becomes "Posted".
		appcontents = appcontents.replaceFirst("\\s*\\d{1,2}:\\d{2}:\\d{2}", "");

		return appcontents;
	}

	/**
	 * 发现频道正文
	 * 
	 * @param phonewidth
	 * @param infoid
	 * @param resid
	 * @return
	 */
	public String getAppContent2(int resid, String infoid, String infotitle, int phonewidth) {
		// Same cache-then-fetch flow as getAppContent, but the request URL depends on the screen
		// width.
		String strurl = GetRequestUrl.getInstance().getUrlAppBody2(infoid, phonewidth);

		String appcontentdir = FileUtils.getArticle(resid, infoid);

		String appcontents = fileUtil.readTxtFile(appcontentdir);
		if (appcontents == null || "".equals(appcontents)) {
			String json = HttpUtil.getRequest(strurl);
			appcontents = StringUtil.requestResult(json);
			if (!"outime".equals(appcontents.toString())) {// 返回的是"outime"则不保存
				String fiz = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid + "/info" + infoid;
				fileUtil.saveTxtFile(appcontents, fiz, infoid + ".html");// 文件的保存（里面的内容）

			}
		}
		return replace(appcontents);
	}

	/**
	 * Applies three regex rewrites. First, "body { margin: 0px;" becomes "body{margin:
	 * 0px;background-color: #e9e9e9;" with the default colour. Second, if
	 * MyContentAdapter.font_size is non-empty (e.g. "14px"), "size: 17px" becomes "size:14px".
	 * Third, the first clock time is removed.
	 */
	public String replace(String appcontents) {
		appcontents = appcontents.replaceAll("body\\s*\\{\\s*margin: 0px;", "body{margin: 0px;background-color: " + content_bg_color + ";");
		if (!TextUtils.isEmpty(MyContentAdapter.font_size)) {
			appcontents = appcontents.replaceAll("size: 17px", "size:" + MyContentAdapter.font_size);
		}
		appcontents = appcontents.replaceFirst("\\s*\\d{1,2}:\\d{2}:\\d{2}", "");
		return appcontents;
	}

	/**
	 * 推送正文
	 * 
	 * @param phonewidth
	 * @param infoid
	 * @param resid
	 * @return
	 */
	public String getPushContent(int resid, String infoid, String infotitle, int phonewidth) {
		// 正文时使用
		String strurl = GetRequestUrl.getInstance().getpushAppBody(infoid, phonewidth);

		// Same cache path as the other getters, so a push article and a channel article with the
		// same ids share one cached file.
		String appcontentdir = FileUtils.getArticle(resid, infoid);

		String appcontents = fileUtil.readTxtFile(appcontentdir);
		if (appcontents == null || "".equals(appcontents)) {
			String json = HttpUtil.getRequest(strurl);
			appcontents = StringUtil.requestResult(json);
			if (!"outime".equals(appcontents.toString())) {// 返回的是"outime"则不保存
				String fiz = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid + "/info" + infoid;

				fileUtil.saveTxtFile(appcontents, fiz, infoid + ".html");// 文件的保存（里面的内容）

			}
		}
		return replace(appcontents);
	}

	/**
	 * 获取微博正文，读取失败时返回"outime"
	 */
	public String getWeiboContent(InfoEntity infoentity, int isAllow, int phoneWidth) {
		String htmls = "";
		try {
			// The template is joined line by line. nextLine strips line terminators, so the
			// resulting HTML has no line breaks.
			InputStream is = WeimenHuApp.context.getAssets().open("weibo_content.html");

			Scanner scan = new Scanner(is);
			String html = new String();
			try {
				while (scan.hasNextLine()) {
					html += scan.nextLine();
				}
			} finally {
				scan.close();
			}

			String times = null;
			if (isAllow == 1) {
				times = TimeConvert.formatDate(Long.parseLong(infoentity.getVc_infotime().toString()));
			} else {
				times = TimeConvert.formatDate(Long.parseLong(infoentity.getVc_infotime().toString()));
			}

			// Fills the {name} and {time} placeholders with the source and the formatted info
			// time.
			String contenthtml = html.replace("{name}", infoentity.getVc_infofrom()).replace("{time}", times);
			contenthtml = contenthtml.replaceAll("#9A9A9A", "#377533");
			// Replaces every "320" substring with the screen width; e.g. with width 720,
			// "width:320px" becomes "width:720px".
			contenthtml = contenthtml.replaceAll("320", String.valueOf(phoneWidth));

			String content = infoentity.getVc_infosubtext();
			String contentText = infoentity.getVc_infocontenttext();
			String weiboFrom = infoentity.getVc_weibofrom();
			// The content text is followed by "</a>", closing a link the template is expected to
			// open.
			contenthtml = contenthtml.replace("{content}", content + "</a>");

			// The original-post block is filled only when the content text is non-empty; otherwise
			// the placeholder is removed.
			if (!"".equals(infoentity.getVc_infocontenttext()) && infoentity.getVc_infocontenttext() != null) {
				contenthtml = contenthtml.replace("{contenttext}", "原文来自：" + weiboFrom + "<br>" + contentText + "</a>");
			} else {
				contenthtml = contenthtml.replace("{contenttext}", "");
			}
			// With big pictures "a.jpg;b.jpg", two img tags are built and together replace the
			// template's single img tag. This only works if the template contains that exact tag
			// text.
			if (!"".equals(infoentity.getVc_infobigpic())) {
				System.out.println("官方微博大图==========>" + infoentity.getVc_infobigpic());
				String[] picurls = infoentity.getVc_infobigpic().split(";");
				StringBuffer buffer = new StringBuffer();
				String imghtml = "<img border=0 hspace=0 src=\"{imgurl1}\"/><br>";
				for (int i = 0; i < picurls.length; i++) {
					buffer.append(imghtml.replace("{imgurl1}", picurls[i]));
				}
				contenthtml = contenthtml.replace(imghtml, buffer.toString());
			} else {
				contenthtml = contenthtml.replace("{imgurl1}", "");
			}

			// Applies the same body-colour, font-size and time rewrites as the article pages.
			contenthtml = replace(contenthtml);
			htmls = contenthtml;
		} catch (IOException e) {
			e.printStackTrace();
			// A failure to read the asset yields the same "outime" marker as a failed network
			// request.
			htmls = "outime";
		}
		return htmls;
	}

	/**
	 * 获取评论数量
	 * 
	 * @param title
	 *            标题
	 */
	public void getCommentNum(String title, TextView view) {
		this.infotitle = title;
		this.view = view;
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Removes all spaces; the later trim then strips only other leading or trailing
				// whitespace, such as tabs.
				if(!"".equals(infotitle)&&infotitle!=null){
					infotitle = infotitle.replaceAll(" ", "");
					infotitle = infotitle.trim();
				}
				String commentUrl = GetRequestUrl.getInstance().getCommentNumUrl(infotitle);
				System.out.println("请求评论条数地址===============>" + commentUrl);
				String json = HttpUtil.getRequest(commentUrl);
				System.out.println("请求评论条数返回的json=============>" + json);
				String num = "0";
				// requestResult is used only as a success check; the raw JSON is what gets parsed.
				if (!"outime".equals(StringUtil.requestResult(json))) {
					try {
						JSONObject jsonobject = new JSONObject(json);
						// If parsing fails, the count is taken as "0".
						num = jsonobject.getString("comTotle");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					num = "0";
				}
				// Static and written on a background thread, so it holds the count from whichever
				// instance finished last.
				commentNum = num;
				return num;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("评论条数===========>" + commentNum);
				// A count of "0" hides the view; any other string, including an empty one, is
				// shown as the text.
				if ("0".equals(result)) {
					ContentService.this.view.setVisibility(View.GONE);
				} else {
					ContentService.this.view.setVisibility(View.VISIBLE);
					ContentService.this.view.setText(result);
				}
			}

		}.execute();

	}

}
