/*
 * Produces HTML bodies for offline article, app and push screens, plus a comment count. The body
 * methods share one pattern. They read the cached file named by OffLineFileUtil.getArticle, or
 * else fetch the URL and save the response as <infoid>.html under res<resid>/info<infoid> unless
 * it is "outime". They then restyle the HTML. replace sets the background colour and the font size
 * from OffLineMyContentAdapter.font_size, and removes the first time of day. getArtContent does
 * the same inline with a different size pattern and also swaps video tags. getWeiboContent fills
 * an asset template instead of fetching, and getCommentNum updates a TextView from a background
 * task.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.android.base.jmportal.adapter.OffLineMyContentAdapter;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.OffLineFileUtil;
import com.eldero.util.OffLineGetRequestUrl;
import com.eldero.util.OffLineStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OffLineContentService {
	FileUtil fileUtil = new FileUtil();
    public static int windowWidth = 480;
    /**
     * Static, so it holds the count from the most recent getCommentNum task across all instances.
     */
    public static String commentNum;
    /**
     * Injected as the body background by replace and getArtContent.
     */
    public String content_bg_color = "#e9e9e9";
    TextView view;
    String infotitle;
	/**
	 * 解析应用正文
	 */
	public String getAppContent(int resid, String infoid, String time) {
		// 获取请求地址
		String strUrl = OffLineGetRequestUrl.getInstance().getUrlAppBody(resid, infoid);
		// 设置本地缓存文件
		String articlePath = OffLineFileUtil.getArticle(resid, infoid);
		String article = fileUtil.readTxtFile(articlePath);
		if (article == null || "".equals(article)) {
			article = OffLineStringUtil.requestResult(HttpUtil.getRequest(strUrl));
			// A fetched "outime" is returned without being saved, so the next call tries the
			// network again; any other response is written to the cache.
			if (!"outime".equals(article.toString())) {
				String dirs = "/mnt/sdcard/jmp_njgs/res" + resid
						+ "/info" + infoid;
				// For resid 3 and infoid "42", the file becomes res3/info42/42.html under the base
				// directory.
				fileUtil.saveTxtFile(article, dirs, infoid + ".html");
			}
		}
		return replace(article);
	}
	
	/**
	 * 解析文章正文
	 */
	public String getArtContent(int resid, String infoid,
			String infotime, int phonewidth) {
		String res = null;
		// 获取请求地址
		String strUrl = OffLineGetRequestUrl.getInstance().getUrlContent2(infoid);
		System.out.println("getUrlContentstrUrl==" + strUrl);
		// 设置本地缓存文件
		String articlePath = OffLineFileUtil.getArticle(resid, infoid);
		String article = fileUtil.readTxtFile(articlePath);
		if (article == null || "".equals(article)) {
			article = OffLineStringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if (!"outime".equals(article.toString())) {
				String dirs = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid
						+ "/info" + infoid;
				fileUtil.saveTxtFile(article, dirs, infoid  + ".html");
			}
		}
		String content_bg = "body{"+"margin: 0px;"
				+ "background-color: "+ content_bg_color +";";
		// The regex allows whitespace around the brace, so "body { margin: 0px;" becomes
		// "body{margin: 0px;background-color: #e9e9e9;" with the default colour.
		article = article.replaceAll("body\\s*\\{\\s*margin: 0px;", content_bg);
		//设置文章正文字号
		if(!TextUtils.isEmpty(OffLineMyContentAdapter.font_size)){
			// This pattern is "font-size:17px" with no space, while replace looks for "size:
			// 17px"; each changes only text spelled exactly its way.
			String oldSize = "font-size:17px";
			String newSize = "font-size: "+OffLineMyContentAdapter.font_size;
			article = article.replaceAll(oldSize, newSize);
		}
		// Removes the first time of day with its leading whitespace, so "Posted 9:05:30 by"
		// becomes "Posted by", then converts the first video tag.
		res = handleForVideo(article.replaceFirst("\\s*\\d{1,2}:\\d{2}:\\d{2}", ""));
		return res;
	}
	
	/**
	 * 解析应用正文
	 */
	public String getAppContent2(int resid, String infoid,
			String infotime, int phonewidth) {
		// 获取请求地址
		String strUrl = OffLineGetRequestUrl.getInstance().getUrlAppBody2(infoid, phonewidth);
		// 设置本地缓存文件
		String articlePath = OffLineFileUtil.getArticle(resid, infoid);
		String article = fileUtil.readTxtFile(articlePath);
		if (article == null || "".equals(article)) {
			article = OffLineStringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if (!"outime".equals(article.toString())) {
				String dirs = "/mnt/sdcard/jmp_njgs/res" + resid
						+ "/info" + infoid;
				fileUtil.saveTxtFile(article, dirs, infoid + ".html");
			}
		}
		return replace(article);
	}
	
	/**
	 * 处理修改背景色和字号并去掉时间
	 */
	public String replace(String article){
		// Only the first time of day, such as " 9:05:30", is removed; any later ones stay in the
		// text.
		String content_bg = "body{"+"margin: 0px;"
				+ "background-color: "+ content_bg_color +";";
		article = article.replaceAll("body\\s*\\{\\s*margin: 0px;", content_bg);
		//设置文章正文字号
		if(!TextUtils.isEmpty(OffLineMyContentAdapter.font_size)){
			// Matches "size: 17px" with one space, which also covers "font-size: 17px"; a
			// font_size of "20px" turns that into "font-size:20px".
			String oldSize = "size: 17px";
			String newSize = "size:"+OffLineMyContentAdapter.font_size;
			article = article.replaceAll(oldSize, newSize);
		}
		article = article.replaceFirst("\\s*\\d{1,2}:\\d{2}:\\d{2}", "");
		return article;
	}
	
	/**
	 * 解析消息中心正文
	 */
	public String getPushContent(int resid, String infoid, String time, int phonewidth) {
		// 获取请求地址
		String strUrl = OffLineGetRequestUrl.getInstance().getpushAppBody(infoid,phonewidth);
		System.out.println("=======消息中心正文接口========>"+strUrl);
		// 设置本地缓存文件
		String articlePath = OffLineFileUtil.getArticle(resid, infoid);
		String article = fileUtil.readTxtFile(articlePath);
		if (article == null || "".equals(article)) {
			article = OffLineStringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if (!"outime".equals(article.toString())) {
				String dirs = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid
						+ "/info" + infoid;
				fileUtil.saveTxtFile(article, dirs, infoid  + ".html");
			}
		}
		return replace(article);
	}

	/**
	 * 微博文章正文获取
	 */
	public String getWeiboContent(OffLineInfoEntity entity, int flag, int width){
		String res = null;
		InputStream in;
		try {
			in = WeimenHuApp.context.getAssets().open("weibo_content.html");
			Scanner scan = new Scanner(in);
			String content = "";
			String date = "";
			while (scan.hasNextLine()) {
					content += scan.nextLine();
			}
			scan.close();
			if(flag == 1){
				// When flag is 1, vc_infotime is taken as milliseconds; for any other flag it is
				// taken as seconds and multiplied by 1000, so 1500 becomes 1500000 ms.
				Long time = Long.parseLong(entity.getVc_infotime().toString());
				date = TimeConvert.formatDate(time);
			}else{
				Long time = Long.parseLong(entity.getVc_infotime().toString());
				TimeConvert.formatDate(time);
				date = TimeConvert.formatDate(time * 1000L);
			}
			content = content.replace("{name}", entity.getVc_infofrom()).replace("{time}", date).replaceAll("#9A9A9A", "#008fd5");
			// replaceAll on the literal "320" changes every occurrence in the template; for width
			// 720, each "320" becomes "720".
			content = content.replaceAll("320", String.valueOf(width));
			String subtext = entity.getVc_infosubtext();
			String contenttext = entity.getVc_infocontenttext();
			String weibofrom = entity.getVc_weibofrom();
			content = content.replace("{content}", subtext+"</a>");
			if(!"".equals(entity.getVc_infocontenttext()) && entity.getVc_infocontenttext() != null){
				content = content.replace("{contenttext}", "原文来自："+weibofrom+"<br>"+contenttext+"</a>");
			}else{
				content = content.replace("{contenttext}", "");
			}
			// Each ";"-separated URL gets "/460" appended and its own img tag, so "a;b" yields
			// tags for a/460 and b/460. The combined tags replace the template's tag only if the
			// template holds it exactly as tempStr.
			if (!"".equals(entity.getVc_infobigpic())) {
				String[] vc_infobigpic = entity.getVc_infobigpic().split(";");
				String tempStr = "<img border=0 hspace=0 src=\"{imgurl1}\"/><br>";
				StringBuffer s = new StringBuffer();
				for (int i = 0; i < vc_infobigpic.length; i++) {
					s.append(tempStr.replace("{imgurl1}", vc_infobigpic[i]+"/460"));
				}
				content = content.replace(tempStr, s.toString());
			} else{
				content = content.replace("{imgurl1}", "");
			}
			// The template also passes through replace, so the background, font size and first
			// time of day are handled as for articles.
			content = replace(content);
			res = content;
		} catch (IOException e) {
			e.printStackTrace();
			// A missing asset yields "outime", the same marker the fetching methods use.
			res = "outime";
		}
		return res;
	}
	
	/**
	 * 获取文章评论数量
	 * @param title
	 * @param textView
	 */
	public void getCommentNum(String title, TextView textView){
		this.infotitle = title;
		this.view = textView;
		final String taskTitle = title;
		final TextView taskView = textView;
		new AsyncTask<String, Integer, String>(){

			@Override
			protected String doInBackground(String... params) {
				String titleParam = taskTitle;
				// Spaces are stripped from the title before it goes into the URL; null or empty
				// titles pass through unchanged.
				if(!"".equals(titleParam) && titleParam != null){
					titleParam = titleParam.replaceAll(" ", "").trim();
				}
				String url = OffLineGetRequestUrl.getInstance().getCommentNumUrl(titleParam);
				String content = HttpUtil.getRequest(url);
				String num = "0";
				// On "outime" or a JSON error the task returns "0"; after a JSON error, commentNum
				// keeps its previous value.
				if(!"outime".equals(OffLineStringUtil.requestResult(content))){
					JSONObject obj;
					try {
						obj = new JSONObject(content);
						num = obj.getString("comTotle");
						commentNum = num;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					commentNum = "0";
				}
				return num;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A count of "0" hides the view, so a zero is never shown.
				if("0".equals(result)){
					taskView.setVisibility(View.GONE);
				}else{
					taskView.setVisibility(View.VISIBLE);
					taskView.setText(result);
				}
			}
		}.execute();
	}
	 /**
	  * Replaces the first <video ...src="..."...></video> match with a link to its src, wrapped
	  * around a bundled placeholder image. Because .* is greedy and stops at line breaks, when two
	  * videos share a line the match runs to the last </video> on that line.
	  */
	 public static String handleForVideo(String str) {
			if(!TextUtils.isEmpty(str)){
				Pattern pattern = Pattern.compile("<video.*src=\"(\\S*)\".*></video>");
				Matcher matcher = pattern.matcher(str);
				if(matcher.find()){
					String s = "<br/><a href='"+matcher.group(1)+"'><img src='file:///android_asset/video_default.png'/></a>";
					str = str.replace(matcher.group(), s);
				}
			}
			return str;
			
		}	
}
