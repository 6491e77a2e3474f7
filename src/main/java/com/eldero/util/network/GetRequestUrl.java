/*
 * Builds request URL strings for a portal backend, a plugin server, a comment service, a
 * transaction service, and outside weather and search pages; nothing here sends a request, so
 * callers fetch the returned strings themselves. Callers get the shared instance from getInstance
 * and call one builder per endpoint. Most portal builders start from ACCESSPATH, append fixed
 * siteId, clientType and version values plus the device UUID from OffLineConstants, then add
 * endpoint parameters. Several list builders read the Wi-Fi state through NetStateUtil with
 * BaseActivity.context to pick a page size of 15 on Wi-Fi and 10 otherwise. Free-text fields go
 * through OffLineGetRequestUrl.encodeParam or URLEncoder, while ids are concatenated as given.
 */
package com.eldero.util.network;

import android.os.Bundle;

import com.eldero.android.base.jmportal.activity.BaseActivity;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.OffLineGetRequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Apart from the cached instance, no method reads or writes fields other than the static bases and
 * clientType, so each call returns a fresh String that depends only on its arguments, those
 * statics, the UUID and the network state.
 */
public class GetRequestUrl {
	/**
	 * Lazily created shared instance; the private constructor leaves getInstance as the only way
	 * to obtain one.
	 */
	private static GetRequestUrl mRequest;
	// 请求的基础地址
	private static String ACCESSPATH = "http://portal.example/jmportal/jmportal/interfaces/";
	/**
	 * 插件接口（反馈、爆料）所用服务器的前缀
	 */
	public static String secondSurlHead = "http://203.0.113.10";
	String result = "";

	/**
	 * Sent as clientType only by getRevelationListUrl and submitRevelation; every other builder
	 * writes its clientType value as a literal, so changing this field affects just those two.
	 */
	private String clientType = "1";

	private GetRequestUrl() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GetRequestUrl getInstance() {
		if (mRequest == null) {
			mRequest = new GetRequestUrl();
		}
		return mRequest;
	}

	/**
	 * 接口：引导图获取接口
	 */
	public String getUrlsplash(int version) {
		// The caller's version goes into the siteVersion parameter, not into version, which stays
		// fixed; for example, version 7 ends the URL with "&siteVersion=7".
		String path = ACCESSPATH + "obt_site_guidepic.jsp?siteId="
				+ "155" + "&uuid=" + OffLineConstants.UUID
				+ "&version=" + "3.5.3" + "&clientType="
				+ "3" + "&siteVersion=" + version;
		return path;
	}

	/**
	 * 接口：应用是否过期判断接口
	 */
	public String getUrlSiteState() {
		String path = ACCESSPATH + "obt_site_state.jsp?siteId="
		+ "155" + "&clientType="
		+ "3" + "&version=" + "3.5.3" + "&uuid="
				+ OffLineConstants.UUID;
		return path;
	}

	/**
	 * 接口：站点列表
	 */
	public String getUrlOtherSiteState(int nowpage) {
		// Only the page number comes from the caller; linages is fixed at 1, so each requested
		// page holds a single entry.
		String path = ACCESSPATH + "obt_sites.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&version=" + "3.5.3" + "&uuid="
				+ OffLineConstants.UUID + "&nowpage=" + nowpage + "&linages=" + 1;
		return path;
	}

	/**
	 * 接口：版本更新接口
	 */
	public String getUrlVersion() {
		String path = ACCESSPATH + "obt_site_update.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&version=" + "3.5.3" + "&uuid=" + OffLineConstants.UUID;
		return path;
	}

	/**
	 * 接口：获得首页按钮列表
	 */
	public String getUrlHome() {
		String path = ACCESSPATH + "obt_channel.jsp?flagNew=true&siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID ;
		return path;
	}

	/**
	 * 接口：频道获得栏目图片
	 */
	public String getUrlResImg(String resids) {
		// resids is appended as given, so a caller that asks for several resources must join them
		// into one string before calling.
		String path = ACCESSPATH + "obt_cate_img.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&version=" + "3.5.3" + "&uuid="
				+ OffLineConstants.UUID + "&resourceId=" + resids;
		return path;
	}

	/**
	 * 接口：新版频道获取栏目图片
	 */
	public String getUrlChannelResImg(String resids, String channelIds,
			String resSinceInfoTimes, String channelSinceInfoTimes) {
		// All four arguments are appended unencoded and unchecked, so callers must pass them
		// already in the form the endpoint expects; an empty string still produces the parameter
		// with no value.
		String path = ACCESSPATH + "obt_channelcate_firstpic_2.8.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&version=" + "3.5.3" + "&uuid="
				+ OffLineConstants.UUID + "&resourceId=" + resids + "&channelId="
				+ channelIds + "&resSinceInfoTimes=" + resSinceInfoTimes
				+ "&channelSinceInfoTimes=" + channelSinceInfoTimes;
		return path;
	}

	/**
	 * 接口：搜索接口
	 */
	public String getUrlSearch(String keyword, int nowpage) {
		// 判断搜索框是否有空格，有的话去掉
		if (keyword.contains(" ")) {
			// Removes every plain space before encoding, so "new road" is sent as "newroad"; tabs
			// and other whitespace are left for encodeParam to handle.
			keyword = keyword.replaceAll(" ", "");
		}
		String path = ACCESSPATH + "obt_jsearch.jsp?siteId=" + "155"
				+ "&nowpage=" + nowpage + "&clientType=" + "3"
				+ "&version=" + "3.5.3" + "&uuid="
				+ OffLineConstants.UUID + "&keyword=" + OffLineGetRequestUrl.encodeParam(keyword);
		return path;
	}

	/**
	 * 接口：获取新闻正文内容
	 */
	public String getUrlContent(String titleId, int width) {
		// The color value is written already percent-encoded, matching what getUrlAppBody and
		// getUrlAppBody2 produce at run time with URLEncoder.
		String path = ACCESSPATH + "obt_art_body.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID
				+ "&titleId=" + titleId + "&color=%23377533&width=" + width;
		return path;
	}

	/**
	 * 接口：栏目资讯列表数据
	 */
	public String getUrlInfo(String resourceids, String since_id, String max_id) {
		// since_id and max_id are optional here: each is added only when it is not the empty
		// string, so passing "" for both asks for the newest page. A null argument is not equal to
		// "" and is appended as the text "null".
		String path = "";
		int linages;
		// Page size rule shared by the list builders: on Wi-Fi linages is 15, otherwise 10, so the
		// same call asks for fewer items on a mobile connection.
		if (NetStateUtil.isWifi(BaseActivity.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		path = ACCESSPATH + "obt_cate_more_ipad.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID
				+ "&resourceId=" + resourceids + "&needContent=0&needJoin=1"
				+ "&linages=" + linages;

		if (!"".equals(since_id)) {
			path = path + "&since_id=" + since_id;
		}
		if (!"".equals(max_id)) {
			path = path + "&max_id=" + max_id;
		}

		return path;
	}

	/**
	 * 接口：栏目资讯列表数据（分页）
	 */
	public String getUrlInfo(String resourceids, String since_id,
			String max_id, String keys, String topId, int needContent, int nowpage) {
		// Unlike the three-argument overload, this one always writes since_id, max_id, keys and
		// topId, even when they are empty, and adds a fixed orderid=1, the caller's needContent
		// flag and the page number.
		String path = "";
		int linages;
		if (NetStateUtil.isWifi(BaseActivity.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		path = ACCESSPATH + "obt_cate_more_info.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&uuid="
				+ OffLineConstants.UUID + "&version=" + "3.5.3"
				+ "&resourceId=" + resourceids + "&since_id=" + since_id
				+ "&max_id=" + max_id + "&keys=" + keys + "&topId=" + topId
				+ "&orderid=1&needContent=" + needContent + "&needJoin=1"
				+ "&linages=" + linages + "&nowpage=" + nowpage;

		return path;
	}

	/**
	 * 接口：栏目子栏目列表数据
	 */
	public String getUrlSubRes(String type,int nowpage, int bookId, String cateId, int channelType) {
		String path = "";
		int linages;
		if (NetStateUtil.isWifi(BaseActivity.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		// An empty cateId selects the top-level list endpoint, which also receives linages; any
		// other value, including null, selects the child endpoint keyed by cateId, which sends no
		// linages.
		if("".equals(cateId)){
			
			path = ACCESSPATH + "obt_bookcates_2.8.jsp?siteId=" + "155"
			+ "&clientType=" + "3" + "&uuid="
			+ OffLineConstants.UUID + "&version=" + "3.5.3"
			+ "&bookId=" + bookId + "&nowpage=" + nowpage
			+ "&linages=" + linages+"&type="+type+"&channelType="+channelType;
		}else{

			path = ACCESSPATH + "obt_bookcates_son_2.8.jsp?flagNew=true&siteId="
			+ "155" + "&clientType=" + "3"
			+ "&version=" + "3.5.3" + "&uuid="
			+ OffLineConstants.UUID + "&type="+type+"&nowpage=" + nowpage+"&bookId="+bookId+
			"&cateId="+cateId+"&channelType="+channelType;
		}
		return path;
	}
	/**
	 * 接口：栏目子子栏目列表数据
	 */
	public String getUrlSonSubRes(String type,int nowpage, int bookId, String cateId) {
		String path = "";
		// Built as a path relative to ACCESSPATH; the base is prepended only when the full URL is
		// written to standard output and returned.
		path = "obt_bookcates_son_2.8.jsp?flagNew=true&siteId="
		+ "155" + "&clientType=" + "3"
		+ "&version=" + "3.5.3" + "&uuid="
		+ OffLineConstants.UUID + "&type="+type+"&nowpage=" + nowpage+"&bookId="+bookId+
		"&cateId="+cateId;
		System.out.println(ACCESSPATH+path);
		return ACCESSPATH+path;
	}
	/**
	 * 接口：栏目搜素数据
	 */
	public String getUrlSubResSearch(String type,String resourceName, int nowpage, int channelType) {
		String path = "";
		// resourceName is appended as given, so any encoding of search text is left to the caller.
		path = ACCESSPATH + "obt_cate_search.jsp?flagNew=true&siteId="
		+ "155" + "&clientType=" + "3"
		+ "&version=" + "3.5.3" + "&uuid="
		+ OffLineConstants.UUID + "&nowpage=" + nowpage + "&resourceName="
		+ resourceName+"&type="+type+"&channelType="+channelType;
		return path;
	}
	/**
	 * 接口：栏目的二级栏目
	 */
	public String getUrlSonCate(int resourceId) {
		String path = ACCESSPATH + "obt_son_cate_2.8.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID
				+ "&resourceId=" + resourceId;
		return path;
	}

	/**
	 * 接口：应用内容
	 */
	public String getUrlAppBody(int resourceId, String dirId) {
		String path = "";
		String color = "";
		// Percent-encodes the literal color in UTF-8, giving "%23377533"; if the charset were
		// reported unsupported, the raw "#377533" is used instead and the stack trace is printed.
		try {
			color = URLEncoder.encode("#377533", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			color = "#377533";
			e.printStackTrace();
		}
		path = ACCESSPATH + "obt_app_body.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID
				+ "&resourceId=" + resourceId + "&titleId=" + dirId + "&color="
				+ color;
		return path;
	}

	/**
	 * 接口：应用内容 id：应用内容的titleid phonewidth:此值传入手机屏幕的宽度
	 */
	public String getUrlAppBody2(String id, int phonewidth) {
		String path = "";
		String color = "";
		try {
			// Same color encoding and fallback as getUrlAppBody; here the content is addressed by
			// id and the screen width instead of resourceId and titleId.
			color = URLEncoder.encode("#377533", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			color = "#377533";
			e.printStackTrace();
		}
		path = ACCESSPATH + "obt_app_body2.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID + "&color="
				+ color + "&id=" + id + "&width=" + phonewidth;
		return path;
	}

	/**
	 * 接口：推送内容 pushid:推送内容的id phonewidth:此值传入手机屏幕的宽度
	 */
	public String getpushAppBody(String pushid, int phonewidth) {
		String path = "";

		// Push content is addressed by its push id and sized to the caller's width; no color
		// parameter is sent.
		path = ACCESSPATH + "obt_pushinfo_body.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID + "&id="
				+ pushid + "&width=" + phonewidth;
		return path;
	}

	/**
	 * 接口：信息详情获取 infoid:信息的titleid
	 */
	public String getInfoContent(String infoid) {
		String path = "";
		// Same endpoint as reqPushDetails, with the parameters in a different order.
		path = ACCESSPATH + "obt_info_details.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID
				+ "&titleId=" + infoid;
		return path;
	}

	/**
	 * 接口：微博列表
	 */
	public String getUrlWeibo(String since_id, String max_id, String reqTime,
			int nowpage, int linage) {
		// Optional filters are skipped when they are empty strings; the checks call equals on each
		// argument, so null must not be passed. reqTime is sent as max_time. A nowpage of 0
		// becomes 1 and a linage of 0 falls back to the Wi-Fi rule: nowpage 0, linage 0, not on
		// Wi-Fi gives "&nowpage=1&linages=10".
		String url = ACCESSPATH;
		String header = "obt_weibo_info.jsp?";
		String siteId = "siteId=" + "155";
		String loginId = "uuid=" + OffLineConstants.UUID;

		url += header + siteId + "&clientType=" + "3"
				+ "&version=" + "3.5.3" + "&" + loginId;
		if (!since_id.equals("")) {
			url = url + "&since_id=" + since_id;
		}
		if (!max_id.equals("")) {
			url = url + "&max_id=" + max_id;
		}
		if (!reqTime.equals("")) {
			url = url + "&max_time=" + reqTime;
		}
		nowpage = nowpage == 0 ? 1 : nowpage;
		url = url + "&nowpage=" + nowpage;
		int linages = linage;
		if (linage == 0) {
			if (NetStateUtil.isWifi(BaseActivity.context)) {
				linages = 15;
			} else {
				linages = 10;
			}
		}
		url = url + "&linages=" + linages;
		return url;
	}

	/**
	 * 接口：微博列表
	 */
	public String getUrlWeiboRes(String since_id, String max_id, String reqTime,
			int nowpage, int linage, String cateId) {
		// Same optional-filter and paging rules as getUrlWeibo, with a different endpoint and a
		// cateId parameter that is always present.
		String url = ACCESSPATH;
		String header = "obt_weiboQQSina_info.jsp?";
		String siteId = "siteId=" + "155";
		String loginId = "uuid=" + OffLineConstants.UUID;

		url += header + siteId + "&clientType=" + "3"
				+ "&version=" + "3.5.3" + "&" + loginId
				+ "&cateId=" + cateId;
		if (!since_id.equals("")) {
			url = url + "&since_id=" + since_id;
		}
		if (!max_id.equals("")) {
			url = url + "&max_id=" + max_id;
		}
		if (!reqTime.equals("")) {
			url = url + "&max_time=" + reqTime;
		}
		nowpage = nowpage == 0 ? 1 : nowpage;
		url = url + "&nowpage=" + nowpage;
		int linages = linage;
		if (linage == 0) {
			if (NetStateUtil.isWifi(BaseActivity.context)) {
				linages = 15;
			} else {
				linages = 10;
			}
		}
		url = url + "&linages=" + linages;
		return url;
	}

	/**
	 * 接口：微博评论列表
	 */
	public String getUrlWeiboPinglun(String weiboId, String max_id,
			String max_time, int nowpage, int linage) {
		// weiboId, max_id and max_time are each optional and must not be null. nowpage 0 becomes
		// 1, and linage 0 becomes a fixed 20 rather than following the Wi-Fi rule, so (id, "", "",
		// 0, 0) ends with "&nowpage=1&linages=20".
		String url = ACCESSPATH;
		String header = "obt_weibo_comment.jsp?";
		String siteId = "siteId=" + "155";
		String loginId = "uuid=" + OffLineConstants.UUID;

		url += header + siteId + "&clientType=" + "3"
				+ "&version=" + "3.5.3" + "&" + loginId;
		if (!weiboId.equals("")) {
			url = url + "&weiboId=" + weiboId;
		}
		if (!max_id.equals("")) {
			url = url + "&max_id=" + max_id;
		}
		if (!max_time.equals("")) {
			url = url + "&max_time=" + max_time;
		}
		nowpage = nowpage == 0 ? 1 : nowpage;
		url = url + "&nowpage=" + nowpage;
		linage = linage == 0 ? 20 : linage;
		url = url + "&linages=" + linage;
		return url;
	}

	/**
	 * 接口：频道更新接口
	 */
	public String getUrlUpdateChannel(String userId, String channelIds,
			String channelName) {
		// Channel operations carry no siteId, version or UUID; the user id, the channel ids and
		// the channel name are appended as given.
		String path = ACCESSPATH + "opr_channel.jsp?flag=update&userId="
				+ userId + "&channelIds=" + channelIds + "&channelName="
				+ channelName;
		return path;
	}

	/**
	 * 接口：频道删除接口
	 */
	public String getUrlDelChannel(String userId, String channelIds) {
		String path = ACCESSPATH + "opr_channel.jsp?flag=delete&userId="
				+ userId + "&channelIds=" + channelIds;
		return path;
	}

	/**
	 * 接口：资源订阅接口
	 */
	public String getUrlResInfo(Bundle bunlde) {
		// Reads its values from the Bundle by key; a missing key yields null, which concatenation
		// writes as "null". sinceId alone decides whether the sinceId parameter is included, and
		// the page length is fixed at 15.
		String path = "";
		String userId = bunlde.getString("userId");
		String resIds = bunlde.getString("resIds");
		String maxId = bunlde.getString("maxId");
		String sinceId = bunlde.getString("sinceId");
		String infoId = bunlde.getString("infoId");
		if (sinceId != null) {
			path = ACCESSPATH + "opr_info.jsp?userId=" + userId + "&resIds="
					+ resIds + "&maxId=" + maxId + "&sinceId=" + sinceId
					+ "&infoId=" + infoId + "&len=15&havedesc=false";
		} else {
			path = ACCESSPATH + "opr_info.jsp?userId=" + userId + "&resIds="
					+ resIds + "&maxId=" + maxId + "&infoId=" + infoId
					+ "&len=15&havedesc=false";
		}
		return path;
	}

	/**
	 * 接口：获取微博名称
	 */
	public String reqWeiboName() {
		String path = ACCESSPATH + "obt_weibo_name.jsp?siteId="
				+ "155" + "&clientType=" + "3"
				+ "&uuid=" + OffLineConstants.UUID + "&version="
				+ "3.5.3";
		return path;
	}

	/**
	 * 接口：
	 * 
	 * @return 推送分类
	 */
	public String reqPushSorts(String classficationId, int flag) {
		// needPublicClassfication is always 1, while flag and the classification ids come from the
		// caller.
		String path = ACCESSPATH + "obt_push_classfication.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&uuid=" + OffLineConstants.UUID + "&version=" + "3.5.3"
		+ "&flag=" + flag + "&classficationIds=" + classficationId
		+ "&needPublicClassfication=" + 1;
		return path;
	}

	/**
	 * 接口：
	 * 
	 * @return 获取推送分类资源下的资讯列表
	 */
	public String reqPushListUrl(String classficationId, String sinceTime,
			String nextTime, int linages) {
		// Paging here is by sinceTime and nextTime rather than by page number, with the page size
		// supplied by the caller.
		String path = ACCESSPATH + "obt_push_classfication_infolog.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&uuid=" + OffLineConstants.UUID + "&version=" + "3.5.3"
		+ "&classficationId=" + classficationId + "&sinceTime=" + sinceTime
		+ "&nextTime=" + nextTime + "&linages=" + linages;
		return path;
	}

	/**
	 * 接口：
	 * 
	 * @return 获取推送资讯内容
	 */
	public String reqPushDetails(String titleId) {
		String path = ACCESSPATH + "obt_info_details.jsp?siteId="
		+ "155" + "&clientType=" + "3"
		+ "&uuid=" + OffLineConstants.UUID + "&version=" + "3.5.3"
		+ "&titleId=" + titleId;
		return path;
	}

	/*************************************************************
	 * 私有频道接口定义
	 */
	/**
	 * 私有频道添加资源接口
	 */
	public String getUrlSubRes(Bundle bunlde) {
		// Overload of getUrlSubRes that takes its values from Bundle keys and builds an add
		// request for a private channel instead of a list query.
		String path = "";
		String userId = bunlde.getString("userId");
		String channelId = bunlde.getString("channelId");
		String resId = bunlde.getString("resId");
		path = ACCESSPATH + "opr_res.jsp?flag=add&userId=" + userId
				+ "&channelId=" + channelId + "&resId=" + resId;
		return path;
	}

	/* 离线下载接口 */
	public String getUrlOffline(int mode, String resourceId) {
		String path = "";
		String type = "html";
		// Only mode 1 selects the picture variant "pichtml"; every other mode, including 0,
		// requests "html".
		if (mode == 1) {
			type = "pichtml";
		}
		path = ACCESSPATH + "opr_info.jsp?flag=offline&type=" + type
				+ "&resId=" + resourceId;
		return path;
	}

	/**
	 * 接口：互动信箱地址获取接口。
	 */
	public String getHudongurl(String url, int resourceId) {
		String userId = "";
		// The query is begun here with '?', so the caller's url should be a bare address without
		// its own query; userId is always sent empty.
		String hudongurl = url + "?clientType=" + "3"
				+ "&resourceId=" + resourceId + "&uuId=" + OffLineConstants.UUID + "&userId="
				+ userId;
		return hudongurl;
	}

	/**
	 * 接口：上报推送信息
	 */
	public String getPushUrl() {
		// The URL ends at "key=", so the caller appends the key value directly.
		return ACCESSPATH + "opr_info.jsp?flag=notice&key=";
	}

	/**
	 * 获取搜索的url
	 */
	public String getSearchUrl(String flag) {
		String starturl = "";
		// Matching is exact and case-sensitive through equals: only "Google" or "baidu" pick the
		// first two prefixes, and any other value, null included, gets the third. Each prefix ends
		// with its query parameter and '=', ready for the caller to append the query.
		if ("Google".equals(flag)) {
			starturl = "http://www.google.com.hk/search?q=";
		} else if ("baidu".equals(flag)) {
			starturl = "http://www.baidu.com/baidu?wd=";
		} else {
			starturl = "http://m.so.com/s?q=";
		}
		return starturl;
	}

	/***********************************************************
	 * 评论接口
	 * 
	 */
	/**
	 * 获取评论列表的url
	 * 
	 * @param pageNum
	 *            页码
	 * @return
	 */
	public String getCommentListUrl(String infotitle, int pageNum) {
		// 获取评论的start_url
		String starturl = "http://203.0.113.20:9080/jcms/interface/comment.jsp?optype=page&infotitle=";
		// infotitle goes directly after the "infotitle=" that ends the base, followed by a fixed
		// webId of 4 and 10 comments per page; pageNum 2 gives
		// "...infotitle=<id>&webId=4&pageNum=2&perPageTotle=10".
		int webId = 4;
		int perPageTotle = 10;
		String params = infotitle + "&webId=" + webId + "&pageNum=" + pageNum
				+ "&perPageTotle=" + perPageTotle;
		String url = starturl + params;
		return url;
	}

	/**
	 * 根据文章id获取评论总数的url
	 * 
	 * @param infotitle
	 *            文章id
	 * @return
	 */
	public String getCommentNumUrl(String infotitle) {
		// 获取评论的start_url
		String starturl = "http://203.0.113.20:9080/jcms/interface/comment.jsp?optype=num&infotitle=";
		// Same base and webId as the list URL, but with optype=num, returning the count query for
		// one article.
		int webId = 4;
		String params = infotitle + "&webId=" + webId;
		String url = starturl + params;
		return url;
	}

	/**
	 * 添加评论的url
	 * 
	 * @param infititle
	 *            文章id
	 * @param userIp
	 *            用户设备ip
	 * @param contxt
	 *            评论的内容
	 * @param userName
	 *            用户名（可匿名）
	 * @return
	 */
	public String addCommentaryUrl(String infititle, String userIp,
			String contxt, String userName) {
		// 获取评论的start_url
		String starturl = "http://203.0.113.20:9080/jcms/interface/comment.jsp?optype=into&infotitle=";
		// ipconfig is always 1; userIp, userName and contxt are appended as given, so callers
		// encode the comment text themselves if it needs it.
		int webId = 4;
		int ipconfig = 1;
		String params = infititle + "&webId=" + webId + "&userIp=" + userIp
				+ "&userName=" + userName + "&contxt=" + contxt + "&ipconfig="
				+ ipconfig;
		String url = starturl + params;
		return url;
	}

	/*****************************************************
	 * 用户账号接口定义
	 *************************************/
	public String loginUrl(String userLoginName, String password) {
		String path = "";
		// flag=2 selects the login action; the login name and password are passed through
		// encodeParam.
		path = ACCESSPATH + "obt_user.jsp?siteId=" + "155" + "&uuid="
				+ OffLineConstants.UUID + "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&flag=2&loginid=" + OffLineGetRequestUrl.encodeParam(userLoginName)
				+ "&userpassword=" + OffLineGetRequestUrl.encodeParam(password);
		return path;
	}

	/**
	 * flag=1 selects registration; login name, password and nickname are encoded, and the IDCard
	 * argument is accepted but not written into the URL.
	 */
	public String registUrl(String userLoginName, String password,
			String nickName, String IDCard) {
		String path = "";
		path = ACCESSPATH + "obt_user.jsp?siteId=" + "155" + "&uuid="
				+ OffLineConstants.UUID + "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&flag=1&loginid=" + OffLineGetRequestUrl.encodeParam(userLoginName)
				+ "&userpassword=" + OffLineGetRequestUrl.encodeParam(password) + "&nickname=" + OffLineGetRequestUrl.encodeParam(nickName)
				+ "";
		return path;
	}

	public String registUrl(String userLoginName, String password,
			String nickName) {
		// Delegates to the four-argument form with an empty IDCard.
		return registUrl(userLoginName, password, nickName, "");
	}

	public String registUrl(String userLoginName, String password) {
		// Reuses the login name as the nickname, so registUrl("user1", "pw") sends nickname=user1.
		return registUrl(userLoginName, password, userLoginName, "");
	}

	public String modifyPwdUrl(String userLoginName, String oldPassword,
			String newPassword) {
		String path = "";
		// flag=5 selects the password change; both passwords are encoded, and the IDCard parameter
		// is a fixed literal instead of a caller value.
		path = ACCESSPATH + "obt_user.jsp?siteId=" + "155" + "&uuid="
				+ OffLineConstants.UUID + "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&flag=5&loginid=" + OffLineGetRequestUrl.encodeParam(userLoginName)
				+ "&oldpassword=" + OffLineGetRequestUrl.encodeParam(oldPassword) + "&newpassword=" + OffLineGetRequestUrl.encodeParam(newPassword)
				+ "&IDCard=111111111111111111";
		return path;
	}

	/**
	 * 接口：生成分享的链接
	 * 
	 * @param resId
	 *            资讯id
	 * @param infotype
	 *            分享的类型
	 * @return
	 */
	public String shareLink(String resId, int infotype) {
		// Derives the share base from a literal copy of the portal base, not from ACCESSPATH, by
		// replacing its last path segments with "client/"; editing ACCESSPATH alone therefore
		// leaves share links unchanged.
		String startUrl = "http://portal.example/jmportal/jmportal/interfaces/"
				.replace("jmportal/interfaces/", "client/");
		// Joins the site value, resId, client type and infotype with underscores, so resId "88"
		// and infotype 2 end the link with "155_88_3_2".
		String path = startUrl + "155" + "_" + resId + "_"
				+ "3" + "_" + infotype;
		return path;
	}

	/**
	 * 接口：记录用户数据
	 * 
	 */
	public String getUrlrecord() {
		String path = "";
		// Carries only the common parameters, so each call reports the same site, client and
		// device values.
		path = ACCESSPATH + "obt_count_num.jsp?siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&uuid=" + OffLineConstants.UUID;
		return path;
	}

	/**
	 * 接口：意见反馈接口
	 * 
	 */
	public String responseUidea(String content) {
		String UserLoginName = "";
		// userLoginName is always empty, and the device UUID is sent twice, as uuid and as
		// deviceCode; the feedback text is encoded.
		String path = ACCESSPATH + "obt_feedback.jsp?siteId="
				+ "155" + "&uuid=" + OffLineConstants.UUID + "&clientType="
				+ "3" + "&version=" + "3.5.3"
				+ "&flag=1&userLoginName=" + UserLoginName + "&deviceCode="
				+ OffLineConstants.UUID + "&feedBack=" + OffLineGetRequestUrl.encodeParam(content);
		return path;
	}

	/**
	 * 接口：获取天气url
	 * 
	 * @param cityCode
	 * @return
	 */
	public String getWeatherUrl(String cityCode) {
		String startUrl = "http://m.weather.com.cn/data/";
		String endUrl = ".html";
		// The city code sits between the data prefix and ".html" with no encoding.
		String path = startUrl + cityCode + endUrl;
		return path;
	}

	/**
	 * 接口：获取天气图标url 例：白天晴则传入d00为大小，0为种类
	 * 
	 * @param size
	 * @param whitch
	 * @return
	 */
	public String getWeatherImgUrl(String size, String whitch) {
		String startUrl = "http://m.weather.com.cn/img/";
		String endUrl = ".gif";
		// size and whitch are joined with no separator, so "d" and "00" give ".../img/d00.gif".
		String path = startUrl + size + whitch + endUrl;
		return path;
	}

	public String getWeatherTimeUrl(String cityCode) {
		// Uses a different host and path from getWeatherUrl, with the same city code and ".html"
		// suffix.
		String startUrl = "http://www.weather.com.cn/data/sk/";
		String endUrl = ".html";
		String path = startUrl + cityCode + endUrl;
		return path;
	}

	/**
	 * 接口：意见反馈提交接口
	 * 
	 * @param content
	 * @param contact
	 * @return
	 */
	public String responseOpinion(String content, String contact) {
		String UserLoginName = "";
		// Goes to the plugin server named by secondSurlHead, which is public and not final; every
		// plugin builder reads it at call time, so reassigning it redirects them all.
		String path = secondSurlHead + "/plugins/feedback/submit.do?"
				+ "deviceCode=" + OffLineConstants.UUID + "&userLoginName="
				+ UserLoginName + "&siteId=" + "155"
				+ "&clientType=" + "3" + "&version="
				+ "3.5.3" + "&feedBack=" + OffLineGetRequestUrl.encodeParam(content) + "&contact="
				+ OffLineGetRequestUrl.encodeParam(contact);
		return path;
	}

	/**
	 * 接口：意见反馈列表接口
	 */
	public String responseOpinionlist() {
		String UserLoginName = "";
		// Lists feedback for this device only, keyed by the UUID with an empty login name.
		String path = secondSurlHead + "/plugins/feedback/query.do?"
				+ "deviceCode=" + OffLineConstants.UUID + "&userLoginName="
				+ UserLoginName;
		return path;
	}

	// ----------------爆料模块--------------------------//
	/**
	 * 获取类别
	 */
	public String getRevelationSortsUrl() {
		// Only the site value is sent; there is no paging or device parameter.
		return secondSurlHead + "/plugins/broke/group.do?siteId="
				+ "155";
	}

	/**
	 * 分页获取预览列表
	 */
	public String getRevelationListUrl(int id, int pageno) {
		// linages starts at 0 but is always overwritten by the Wi-Fi rule before use. The category
		// id is sent as infoType, with clientType taken from the field.
		int linages = 0;
		if (NetStateUtil.isWifi(BaseActivity.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		return secondSurlHead + "/plugins/broke/list.do?" + "siteId="
				+ "155" + "&clientType=" + clientType
				+ "&infoType=" + id + "&pageno=" + pageno + "&pagesize="
				+ linages;
	}

	/**
	 * 分页获取我的爆料列表
	 */
	public String getMyRevelationListUrl(int pageno) {
		// userId is always empty, so entries are looked up by the device UUID alone; page size
		// follows the Wi-Fi rule.
		int linages = 0;
		if (NetStateUtil.isWifi(BaseActivity.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		return secondSurlHead + "/plugins/broke/mylist.do?" + "siteId="
				+ "155" + "&userId=" + "" + "&deviceCode="
				+ OffLineConstants.UUID + "&pageno=" + pageno + "&&pagesize="
				+ linages;
	}

	/**
	 * 提交爆料
	 */
	public String submitRevelation(int id, String content)
			throws UnsupportedEncodingException {
		// Encodes content with URLEncoder in UTF-8 and lets UnsupportedEncodingException
		// propagate, so callers must handle that checked exception.
		return secondSurlHead + "/plugins/broke/submit.do?" + "siteId="
				+ "155" + "&clientType=" + clientType
				+ "&infoType=" + id + "&content="
				+ URLEncoder.encode(content, "UTF-8") + "&userId=" + ""
				+ "&deviceCode=" + OffLineConstants.UUID;
	}

	/**
	 * 删除我的爆料
	 */
	public String deleteMyRevelationById(int id) {
		// Deletion is keyed by the entry id and the device UUID; userId is sent empty.
		return secondSurlHead + "/plugins/broke/del.do?" + "" + "&userId="
				+ "" + "&deviceCode=" + OffLineConstants.UUID + "&id=" + id;
	}

	/**
	 * 接口：获取微信分享链接
	 */
	public String getWeixinUrl(String id,String type) {
		String path;
		// Sends no version or UUID, only the site, the client type and the caller's id and type.
		path = ACCESSPATH + "obt_down.jsp?siteId=" + "155"
		+ "&clientType=" + "3" + "&id="
		+ id + "&type=" + type;
		return path;
	}

	/*****************************************************************
	 * 互联网+数据提交模块
	 **************************************/
	
	public String getBuMenListUrl(String sysid) {
	
		// The transaction-service host is written as a literal in each builder of this group
		// rather than through a shared base, so moving it means editing every one.
		String url = "http://transact.example/jact/interface/transactinfo/subObject.jsp?sysid="
				+ sysid;
		return url;
	}
	public String submitFileUrl(Bundle bundle) {
		// Reads every value from the Bundle by key. The free-text fields (title, name, phone,
		// email, content, code, filepath) go through encodeParam, while sysid, ispublic, groupid
		// and userid are appended raw, so a missing raw key shows up as "null".
		String sysid = bundle.getString("sysid");
		String ispublic = bundle.getString("ispublic");
		String title = bundle.getString("title");
		String name = bundle.getString("name");
		String mphone = bundle.getString("mphone");
		String email = bundle.getString("email");
		String content = bundle.getString("content");
		String code = bundle.getString("code");
		String groupid = bundle.getString("groupid");
		String filepath = bundle.getString("filepath");
		String userid = bundle.getString("userid");
		String path = "http://transact.example/jact/interface/transactinfo/mailwrite.jsp?sysid="
				+ sysid
				+ "&ispublic="
				+ ispublic
				+ "&title="
				+ OffLineGetRequestUrl.encodeParam(title)
				+ "&name="
				+ OffLineGetRequestUrl.encodeParam(name)
				+ "&mphone="
				+ OffLineGetRequestUrl.encodeParam(mphone)
				+ "&email="
				+ OffLineGetRequestUrl.encodeParam(email)
				+ "&content="
				+ OffLineGetRequestUrl.encodeParam(content)
				+ "&code="
				+ OffLineGetRequestUrl.encodeParam(code)
				+ "&uuid="
				+ OffLineConstants.UUID
				+ "&groupid="
				+ groupid
				+ "&filepath=" + OffLineGetRequestUrl.encodeParam(filepath) + "&userid=" + userid;
		return path;
	}
	/**
	 * 政务公开
	 */
	public String getFileListUrl(Bundle bunlde) {
		String sysid = bunlde.getString("sysid");
		String pagenum = bunlde.getString("pagenum");
		// The page size is fixed at 15 as a string; pwd is encoded but not hashed here, unlike
		// getMyFileListUrl.
		String num = "15";
		String pwd = bunlde.getString("pwd");
		String keyword = bunlde.getString("keyword");
		String url = "http://transact.example/jact/interface/transactinfo/getTransactList.jsp?sysid="
				+ sysid
				+ "&pwd="
				+ OffLineGetRequestUrl.encodeParam(pwd)
				+ "&pagenum="
				+ pagenum
				+ "&num="
				+ num + "&keyword=" + OffLineGetRequestUrl.encodeParam(keyword);
		return url;
	}

	public String getFileContentUrl(String transactid, String sysid) {
		// Both ids are appended as given.
		String url = "http://transact.example/jact/interface/transactinfo/getTransactByid.jsp?sysid="
				+ sysid + "&transactid=" + transactid;
		return url;
	}
	/**
	 * 政务公开
	 */
	public String getMyFileListUrl(Bundle bunlde) {
		String sysid = bunlde.getString("sysid");
		String pagenum = bunlde.getString("pagenum");
		String num = "15";
		String logid = bunlde.getString("logid");
		String pwd = bunlde.getString("pwd");
		String keyword = bunlde.getString("keyword");
		// The password is replaced by its MD5 hex before it is added; a missing "pwd" key gives
		// null, and md5 then fails when it calls getBytes on it.
		pwd = md5(pwd);
		String url = "http://transact.example/jact/interface/transactinfo/getTransactList.jsp?sysid="
				+ sysid
				+ "&logid="
				+ logid
				+ "&pwd="
				+ pwd
				+ "&pagenum="
				+ pagenum
				+ "&num="
				+ num
				+ "&keyword="
				+ OffLineGetRequestUrl.encodeParam(keyword);
		return url;
	}

	/**
	 * 政务公开搜索
	 */
	public String searchFileUrl(String mailnumber1,  String querycode1,
			String sysid) {
		// mailnumber1 and querycode1 are appended raw as mailnumber and querycode.
		String url = "http://transact.example/jact/interface/transactinfo/searchTransact.jsp?sysid="
				+ sysid + "&mailnumber=" + mailnumber1 + "&querycode="
				+ querycode1;
		return url;
	}

	public String userLoginUrl(String logid, String pwd) {
		// As with getMyFileListUrl, only the MD5 hex of the password is sent.
		String url = "http://transact.example/jact/interface/transactinfo/landed.jsp?logid="
				+ logid + "&pwd=" + md5(pwd);
		return url;
	}

	public String getyanzhengma(String phone) {
		// The phone number is sent twice, once plain and once as its MD5 hex in strphone.
		String strphone = md5(phone);
		String path = "http://transact.example/jact/interface/transactinfo/verifycodephone.jsp?"
				+ "uuid=" + OffLineConstants.UUID + "&phone=" + phone + "&strphone=" + strphone;
		return path;
	}

	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters. Both
	 * checked exceptions are rethrown as RuntimeException, so callers see no checked exceptions; a
	 * null argument throws at getBytes.
	 */
	public String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes 255 and
			// prints "ff", not "ffffffff". Values under 0x10 print as one digit, so a leading zero
			// keeps every byte at two characters: 0x0A gives "0a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	
	}
}
