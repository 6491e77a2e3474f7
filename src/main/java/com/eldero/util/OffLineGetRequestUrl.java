/*
 * Builds request URL strings for the app's backend portal and several related web services.
 * getInstance hands out one lazily created object, and each method joins a fixed page or action
 * path and its query parameters onto a base address held in a field. Most portal URLs repeat the
 * same prefix of siteId 1, clientType 3, version 2.0 and OffLineConstants.UUID. Page sizes usually
 * come from the network state through NetStateUtil and WeimenHuApp.context: 15 on Wi-Fi, 10
 * otherwise. Only values passed through encodeParam or URLEncoder are encoded, and no method sends
 * a request; callers fetch the returned string themselves.
 */
package com.eldero.util;

import android.os.Build;
import android.os.Bundle;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.platform.utils.NetStateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Instance fields hold the base addresses for the invoice, survey, mailbox, phoneguoshuiurl and
 * tax-state endpoints, while the two static fields hold the portal and revelation bases.
 */
public class OffLineGetRequestUrl {

	/**
	 * Every obt_ and opr_ method appends its page to this base. shareLink also derives its address
	 * from it by replacing the trailing jmportal/interfaces/ segment, so changing that segment
	 * changes shared links too.
	 */
	private static String ACCESSPATH = "http://portal.example/jmportal/jmportal/interfaces/";
	/**
	 * Public and non-final, so any assignment from other code changes every revelation URL built
	 * afterwards.
	 */
	public static String secondSurlHead = "http://192.168.89.247:8080/njgs-f/jmportal/interfaces/";
	
	private static OffLineGetRequestUrl mRequest = null;
	String result = "";
	/**
	 * Only the revelation list and submit URLs send this value; the portal URLs write clientType 3
	 * literally.
	 */
	private String clientType = "1";
	String invoiceurl = "http://www.service.example/sscx/fpyzcx/";
	String einvoiceurl = "http://www.service.example/adp/";
	/**
	 * Read once when the instance is built, and getInstance reuses that one object, so every
	 * invoice, consultation and tax-state URL reports the release string current at that moment.
	 */
	String osverson = Build.VERSION.RELEASE;//获取系统版本

	String phonesurveyurl = "http://www.service.example/jmportal/app/gs/";
	
	String mailboxurl = "http://www.mailbox.example/jact/interface/njgs/";//领导信箱
	String verifyurl = mailboxurl;//领导信箱验证码: from the mailbox server, whose session the letter is sent in
	
	String phoneguoshuiurl = "http://www.service.example/12366/gscx/interface/";//电话国税
	
	
	//纳税状态查询url
	String taxstateurl = "http://www.service.example/12366cs/gscx/applymatter/";

	//获取本类对象
	private OffLineGetRequestUrl() {

	}

	/**
	 * The first call creates the object and stores it in mRequest; later calls return that same
	 * object, so the instance fields are set only once.
	 */
	public static OffLineGetRequestUrl getInstance() {

		if (mRequest == null) {
			mRequest = new OffLineGetRequestUrl();
		}
		return mRequest;

	}

	/**
	 * Returns null for null input; otherwise it percent-encodes the value as UTF-8 for use inside
	 * a query string.
	 */
	public static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder turns spaces into '+' and reserved characters into %XX escapes, so
			// "#008fd5" becomes "%23008fd5" and cannot cut the URL short at a fragment marker.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to the raw value is not
			// expected to run.
			return value;
		}
	}
		
	public String getUrlsplash(int siteVersion) {
		// siteVersion is the only caller-supplied value; all the other parameters are the shared
		// portal prefix.
		String url = "obt_site_guidepic.jsp?siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&version=2.0&clientType=3&siteVersion=" + siteVersion;
		return ACCESSPATH + url;
	}

	public String getUrlSiteState() {
		String url = "obt_site_state.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID;
		return ACCESSPATH + url;
	}

	public String getUrlOtherSiteState(int nowpage) {
		// Pages through other sites one entry per page: linages is fixed at 1 and nowpage selects
		// the entry.
		String url = "obt_sites.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&nowpage=" + nowpage + "&linages=" + 1;
		return ACCESSPATH + url;
	}

	public String getUrlVersion() {
		String url = "obt_site_update.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID;
		return ACCESSPATH + url;
	}

	public String getUrlHome() {
		String url = "obt_channel.jsp?flagNew=true&siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID;
		return ACCESSPATH + url;
	}

	/**
	 * 获取解析栏目图标的url
	 * @param resids
	 * @return
	 */
	public String getUrlResImg(String resids) {
		// resids goes into resourceId unencoded, so it must already be URL-safe.
		String url = "obt_cate_img.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&resourceId=" + resids;
		return ACCESSPATH + url;
	}
	
	
	/**
	 * 获取解析栏目和频道图标聚合接口的url
	 * @param resids
	 * @return
	 */
	
	public String getUrlChannelResImg(String resids,String channelIds,String resSinceInfoTimes ,String channelSinceInfoTimes) {
		// The four caller values are appended raw, in the order resourceId, channelId,
		// resSinceInfoTimes, channelSinceInfoTimes.
		String url = "obt_channelcate_firstpic_2.8.jsp?siteId=" + 1 + "&clientType=3&version=2.0" + "&uuid=" + OffLineConstants.UUID + "&resourceId=" + resids + "&channelId=" + channelIds + "&resSinceInfoTimes=" + resSinceInfoTimes + "&channelSinceInfoTimes=" + channelSinceInfoTimes;
		return ACCESSPATH + url;
	}

	public String getUrlSearch(String keyword, int nowpage) {
		// Removes every ASCII space before encoding, so "tax form" is sent as "taxform". A null
		// keyword throws here.
		if(keyword.contains(" ")) {
			keyword = keyword.replaceAll(" ", "");
		}
		// The keyword is the only parameter here that passes through encodeParam.
		String url = "obt_jsearch.jsp?siteId=" + 1 + "&nowpage=" + nowpage + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&keyword=" + encodeParam(keyword);
		return ACCESSPATH + url;
	}

	/**
	 * 栏目内搜索
	 * 
	 * @param keyword
	 * @param nowpage
	 * @param resourceId
	 * @return
	 */
	public String getUrlColumnSearch(String keyword, int nowpage, int resourceId) {
		if(keyword.contains(" ")) {
			keyword = keyword.replaceAll(" ", "");
		}
		// After removing spaces the keyword is appended as is, and resourceId limits the search to
		// one column.
		String url = "obt_jsearch.jsp?siteId=" + 1 + "&nowpage=" + nowpage + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&keyword=" + keyword + "&resourceId=" + resourceId;
		return ACCESSPATH + url;
	}

	public String getUrlContent(String titleId, int phoneWidth) {
		// The color value is encoded with encodeParam, giving "%23008fd5".
		String url = "obt_art_body.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&titleId=" + titleId + "&width=" + phoneWidth + "&color=" + encodeParam("#008fd5");
		return ACCESSPATH + url;
	}
	
	public String getUrlContent2(String titleId) {
		String url = "obt_ipad_body.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&titleId=" + titleId;
		return ACCESSPATH + url;
	}
	
	
	
	public String getUrlInfo(String resourceids, String since_id, String max_id) {
		String url = "";
		int linages = 15;
		// Resource "27" always gets 8 items per page whatever the network. Any other resource gets
		// 15 on Wi-Fi and 10 otherwise, so the initial 15 is always overwritten.
		if("27".equals(resourceids)){
			linages = 8;
		}else{
			if (NetStateUtil.isWifi(WeimenHuApp.context)) {
				linages = 15;
			} else {
				linages = 10;
			}
		}
		url = "obt_cate_more_ipad.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&resourceId=" + resourceids + "&needContent=1&needJoin=1&linages=" + linages;
		// since_id and max_id are added only when non-empty. For example, since_id "" and max_id
		// "120" add only "&max_id=120".
		if (!"".equals(since_id)) {
			url += "&since_id=" + since_id;
		}
		if (!"".equals(max_id)) {
			url += "&max_id=" + max_id;
		}
		return ACCESSPATH + url;
	}

	/**
	 * Unlike the three-argument overload, this one targets obt_cate_more_info.jsp, always sends
	 * orderid=1 and needJoin=1, and adds keys, topId, needContent and nowpage.
	 */
	public String getUrlInfo(String resourceids, String since_id, String max_id, String keys, String topId, int needContent, int nowpage) {
		String url = "";
		int linages = 15;
		if("27".equals(resourceids)){
			linages = 8;
		}else{
			if (NetStateUtil.isWifi(WeimenHuApp.context)) {
				linages = 15;
			} else {
				linages = 10;
			}
		}
		// Every parameter is appended even when empty, so since_id "" produces "&since_id=" with
		// no value.
		url = "obt_cate_more_info.jsp?siteId=" + 1 + "&clientType=3&uuid=" + OffLineConstants.UUID + "&version=2.0" + "&resourceId=" + resourceids + "&since_id=" + since_id + "&max_id=" + max_id + "&keys=" + keys + "&topId=" + topId + "&orderid=1" + "&needContent=" + needContent + "&needJoin=1"
	+ "&linages=" + linages+ "&nowpage=" + nowpage;
		return ACCESSPATH + url;
	}

	/**
	 * 获取子栏目 地址
	 * @param type
	 * @param nowpage
	 * @param siteId
	 * @param cateId
	 * @param channelType
	 * @return
	 */
	public String getUrlSubRes(String type, int nowpage, int siteId, String cateId, int channelType) {
		int linages = 15;
		if (NetStateUtil.isWifi(WeimenHuApp.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		String url = "";
		// An empty cateId selects the top-level list, which carries linages. Any other cateId
		// selects the child list, which does not send the linages computed above.
		if("".equals(cateId)) {
			url = "obt_bookcates_2.8.jsp?siteId=" + 1 + "&clientType=3&uuid=" + OffLineConstants.UUID + "&version=2.0&bookId=" + siteId + "&nowpage=" + nowpage + "&linages=" + linages + "&type=" + type + "&channelType=" + channelType;
		} else {
			url = "obt_bookcates_son_2.8.jsp?flagNew=true&siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&type=" + type + "&nowpage=" + nowpage + "&bookId=" + siteId + "&cateId=" + cateId + "&channelType=" + channelType;
		}
		return ACCESSPATH + url;
	}

	public String getUrlSonSubRes(String type, int nowpage, int siteId, String cateId) {
		// Same child-list URL as the non-empty-cateId branch of getUrlSubRes, minus channelType;
		// it also prints the full URL to standard output.
		String url = "obt_bookcates_son_2.8.jsp?flagNew=true&siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&type=" + type + "&nowpage=" + nowpage + "&bookId=" + siteId + "&cateId=" + cateId;
		System.out.println(ACCESSPATH + url);
		return ACCESSPATH + url;
	}

	public String getUrlSubResSearch(String type, String resourceName, int nowpage, int channelType) {
		// resourceName goes in unencoded, so it must already be URL-safe.
		String url = "obt_cate_search.jsp?flagNew=true&siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&nowpage=" + nowpage + "&resourceName=" + resourceName + "&type=" + type + "&channelType=" + channelType;
		return ACCESSPATH + url;
	}

	public String getUrlSonCate(int resourceId) {
		String url = "obt_son_cate_2.8.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&resourceId=" + resourceId;
		return ACCESSPATH + url;
	}

	public String getUrlAppBody(int resourceId, String titleId) {
		String colorStr = "#008fd5";
		try {
			// Same encoding as encodeParam; if it failed, colorStr would keep the raw "#008fd5".
			colorStr = URLEncoder.encode("#008fd5", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "obt_app_body.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&resourceId=" + resourceId + "&titleId=" + titleId + "&color=" + colorStr;
		return ACCESSPATH + url;
	}

	public String getUrlAppBody2(String titleId, int phonewidth) {
		String colorStr = "#008fd5";
		try {
			colorStr = URLEncoder.encode("#008fd5", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "obt_app_body2.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&id=" + titleId + "&width=" + phonewidth + "&color=" + colorStr;
		return ACCESSPATH + url;
	}
	
	public String getpushAppBody(String titleId, int phonewidth) {
		// titleId is sent under the name id and phonewidth under width, matching getUrlAppBody2
		// but on the push-info page.
		String colorStr = encodeParam("#008fd5");
		String url = "obt_pushinfo_body.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&id=" + titleId + "&width=" + phonewidth + "&color=" + colorStr;
		return ACCESSPATH + url;
	}

	public String getInfoContent(String infoid) {
		String url = "obt_info_details.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID + "&titleId=" + infoid;
		return ACCESSPATH + url;
	}

	
	/**
	 * since_id, max_id and max_time must be non-null because equals is called on each; an empty
	 * string means the parameter is left out.
	 */
	public String getUrlWeibo(String since_id, String max_id,String max_time,
			int nowpage,int linages) {
		String url = "obt_weibo_info.jsp?siteId=" + 1 + "&clientType="	+ 3	+ "&version=2.0&uuid=" + OffLineConstants.UUID;
		if(!since_id.equals(""))
			url += "&since_id=" + since_id;
		if(!max_id.equals(""))
			url += "&max_id=" + max_id;
		if(!max_time.equals(""))
			url += "&max_time=" + max_time;
		// A page of 0 is treated as the first page; any other value, such as 3, is sent unchanged.
		nowpage = nowpage == 0 ? 1 : nowpage;
		url += "&nowpage=" + nowpage;
		// A linages of 0 means the network default (15 on Wi-Fi, 10 otherwise); any nonzero value
		// is sent as given.
		linages = linages == 0 ? (NetStateUtil.isWifi(WeimenHuApp.context) ? 15 : 10) : linages;
		url += "&linages=" + linages;
		return ACCESSPATH + url;
	}
	public String getUrlWeiboRes(String since_id, String max_id,String max_time,
			int nowpage,int linages,String cateId) {
		// cateId is always appended, even when empty, unlike the optional paging values below.
		String url = "obt_weiboQQSina_info.jsp?siteId=" + 1 + "&clientType="	+ 3	+ "&version=2.0&uuid=" + OffLineConstants.UUID +"&cateId=" + cateId;
		if(!since_id.equals(""))
			url += "&since_id=" + since_id;
		if(!max_id.equals(""))
			url += "&max_id=" + max_id;
		if(!max_time.equals(""))
			url += "&max_time=" + max_time;
		nowpage = nowpage == 0 ? 1 : nowpage;
		url += "&nowpage=" + nowpage;
		// Same defaulting as getUrlWeibo, written as an if block: 0 becomes 15 or 10 depending on
		// Wi-Fi.
		if(linages == 0){
			if (NetStateUtil.isWifi(WeimenHuApp.context)) {
				linages = 15;
			} else {
				linages = 10;
			}
		}
		url += "&linages=" + linages;
		return ACCESSPATH + url;
	}
	public String getUrlWeiboPinglun(String weiboId, String max_id,String max_time,
			int nowpage,int linages) {
		String url = "obt_weibo_comment.jsp?siteId=" + 1 + "&clientType="	+ 3	+ "&version=2.0&uuid=" + OffLineConstants.UUID;
		// weiboId is also optional here and must be non-null, like max_id and max_time.
		if(!weiboId.equals(""))
			url += "&weiboId=" + weiboId;
		if(!max_id.equals(""))
			url += "&max_id=" + max_id;
		if(!max_time.equals(""))
			url += "&max_time=" + max_time;
		nowpage = nowpage == 0 ? 1 : nowpage;
		url += "&nowpage=" + nowpage;
		// Comment pages default to 20 entries when linages is 0, without consulting the network
		// state.
		linages = linages == 0 ? 20 : linages;
		url += "&linages=" + linages;
		return ACCESSPATH + url;
	}
	
	
	/**
	 * 记录个人订阅改变接口
	 * 
	 * @param userId
	 * @param channelIds
	 * @param channelName
	 * @return
	 */
	public String getUrlUpdateChannel(String userId, String channelIds, String channelName) {
		// Carries no site prefix or UUID; channelIds and channelName are appended unencoded.
		String url = "opr_channel.jsp?flag=update" + "&userId=" + userId + "&channelIds=" + channelIds + "&channelName=" + channelName;
		return ACCESSPATH + url;
	}

	/**
	 * 删除个人订阅的频道
	 * 
	 * @param userId
	 * @param channelIds
	 * @return
	 */
	public String getUrlDelChannel(String userId, String channelIds) {
		String url = "opr_channel.jsp?flag=delete" + "&userId=" + userId + "&channelIds=" + channelIds;
		return ACCESSPATH + url;
	}

	public String getUrlResInfo(Bundle bundle) {
		// Reads userId, resIds, maxId, sinceId and infoId from the bundle; only sinceId changes
		// the URL's shape.
		String userId = bundle.getString("userId");
		String resIds = bundle.getString("resIds");
		String maxId = bundle.getString("maxId");
		String sinceId = bundle.getString("sinceId");
		String infoId = bundle.getString("infoId");
		String url = "";
		// sinceId decides the branch: when it is absent from the bundle the sinceId parameter is
		// left out. Both forms request 15 items without descriptions.
		if (sinceId != null) {
			url = "opr_info.jsp?" + "userId=" + userId + "&resIds=" + resIds + "&maxId=" + maxId + "&sinceId=" + sinceId + "&infoId=" + infoId + "&len=" + 15 + "&havedesc=false";
		} else {
			url = "opr_info.jsp?" + "userId=" + userId + "&resIds=" + resIds + "&maxId=" + maxId + "&infoId=" + infoId + "&len=" + 15 + "&havedesc=false";
		}
		return ACCESSPATH + url;
	}
	
	/**
	 * 请求微博用户名
	 * @return
	 */
	public String reqWeiboName() {
		
		// Needs no caller input; the URL is only the shared portal prefix on obt_weibo_name.jsp.
		String url = "obt_weibo_name.jsp?siteId=" + 1 + "&clientType=3" + "&uuid=" + OffLineConstants.UUID + "&version=2.0";
		return ACCESSPATH + url;
		
	}
	
	/**
	 * 请求推送筛选项分类 flag=2 1代表有无时间限制，2代表没有时间限制
	 * @param sorts
	 * @param falg  1代表有无时间限制，2代表没有时间限制
	 * @return
	 */
	public String reqPushSorts(String sorts,int falg) {
		
		// Concatenating the double 2.0 gives the text "2.0", matching the other URLs. falg is sent
		// as flag, and needPublicClassfication is always 1.
		String url = "obt_push_classfication.jsp?siteId=" + 1 + "&clientType=3&uuid=" + OffLineConstants.UUID
	+ "&version=" + 2.0 + "&flag=" + falg +  "&classficationIds=" + sorts + "&needPublicClassfication=" + 1;
		return ACCESSPATH + url;
		
	}
	
	/**
	 * 请求推送列表
	 * @param sorts
	 * @param sinceTime
	 * @param nextTime
	 * @param linages
	 * @return
	 */
	public String reqPushListUrl (String sorts,String sinceTime,String nextTime,int linages) {
		
		// sinceTime and nextTime are sent even when empty, and linages is taken from the caller
		// with no network default.
		String url = "obt_push_classfication_infolog.jsp?siteId=" + 1 + "&clientType=3&uuid=" + OffLineConstants.UUID + "&version=" + 2.0 + 
			"&classficationId=" + sorts + "&sinceTime=" + sinceTime + "&nextTime=" + nextTime + "&linages=" + linages;
		return ACCESSPATH + url;
	}
	
	/**
	 * 请求推送详情
	 * @param infoid
	 * @return
	 */
	public String reqPushDetails(String infoid) {
		
		// Points at the same obt_info_details.jsp page as getInfoContent, with the parameters in a
		// different order.
		String url = "obt_info_details.jsp?siteId="+1+"&clientType=3&uuid="+OffLineConstants.UUID+
			"&version=2.0&titleId="+infoid;
		return ACCESSPATH + url;
	}
	

	
	
	// 订阅个人频道
	public String getUrlSubRes(Bundle bundle) {
		String userId = bundle.getString("userId");
		String channelId = bundle.getString("channelId");
		String resId = bundle.getString("resId");
		// Unlike the other overload of this name, this one records a subscription through
		// opr_res.jsp with flag=add and the bundle's userId, channelId and resId.
		String url = "opr_res.jsp?flag=add" + "&userId=" + userId + "&channelId=" + channelId + "&resId=" + resId;
		return ACCESSPATH + url;
	}

	public String getUrlOffline(int mode, String resId) {
		String type = "html";
		// Only mode 1 selects "pichtml"; every other mode falls back to "html".
		if (mode == 1) {
			type = "pichtml";
		}
		String url = "opr_info.jsp?flag=offline&type=" + type + "&resId=" + resId;

		return ACCESSPATH + url;

	}

	public String getHudongurl(String url, int resourceId, String loginid, String password, String osverson) {
		// The suffix begins with "?", so url must carry no query of its own. The osverson
		// parameter shadows the field of the same name, and loginid and password go in unencoded.
		String extendurl = "?clientType=" + 3 + "&siteId=" + 1 + "&resourceId=" + resourceId + "&version=" + 2.0 + "&uuid=" + OffLineConstants.UUID + "&loginid=" + loginid + "&password=" + password + "&osverson=" + osverson;
		return url + extendurl;
	}

	public String getPushUrl() {
		// Ends at "key=", so the caller appends the key value.
		return ACCESSPATH + "opr_info.jsp?flag=notice&key=";
	}

	public String getSearchUrl(String flag) {
		String url = "";
		// The flag match is exact and case-sensitive ("Google", "baidu"); any other value,
		// including null, gets the third engine. Callers append the query text.
		if ("Google".equals(flag)) {
			url = "http://www.google.com.hk/search?q=";
		} else if ("baidu".equals(flag)) {
			url = "http://www.baidu.com/baidu?wd=";
		} else {
			// 其他情况均使用360搜索
			url = "http://m.so.com/s?q=";
		}
		return url;
	}

	// /评论url的拼接如下规则
	// getComment?optype=类型&infotitle=文章titleid&webId=4&pageNum=当前页码&perPageTotle=每页条数
	// 提交评论
	// getComment?optype=into&infotitle=文章titleid&webId=4&userIp=&userName=&contxt=&ipconfig=
	/*
	 * 分页已经已提交评论接口
	 */
	public String getCommentListUrl(String infotitle, int pageNum) {
		// infotitle is placed right after "infotitle=" in the base string. The page always asks
		// for 10 comments under webId 4.
		String url = "http://203.0.113.10:9080/jcms/interface/comment.jsp?optype=page&infotitle=";
		String str = infotitle + "&webId=" + 4 + "&pageNum=" + pageNum + "&perPageTotle=" + 10;
		return url + str;
	}

	/*
	 * 提交评论
	 */
	public String addCommentaryUrl(String infititle,String userIp,String contxt,String userName){
		String url = "http://203.0.113.10:9080/jcms/interface/comment.jsp?optype=into&infotitle=";
		// userIp, userName and contxt are appended unencoded; ipconfig is always 1.
		String str = infititle+"&webId="+ 4+"&userIp="+userIp+"&userName="+userName+
				"&contxt="+contxt+"&ipconfig="+1;
		return url+str;
	}
	
	/*
	 * 
	 *评论条数
	 */
	public String getCommentNumUrl(String infotitle){
		
		String url = "http://203.0.113.10:9080/jcms/interface/comment.jsp?optype=num&infotitle=";
		// Needs only the article title id plus the fixed webId 4.
		String str = infotitle+"&webId="+ 4;
		return url+str;
		
	}
	
	/** 登录接口 **/
	public String loginUrl(String userName, String userPwd) {
		// flag 2 selects login on obt_user.jsp; both credentials pass through encodeParam.
		String url = ACCESSPATH + "obt_user.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&flag=" + 2 + "&loginid=" + encodeParam(userName) + "&userpassword=" + encodeParam(userPwd);
		return url;

	}

	/** 注册接口 **/
	public String registUrl(String userName, String userPwd, String nickName, String IDCard) {
		// flag 1 selects registration; loginid, userpassword and nickname are each encoded.
		String url = ACCESSPATH + "obt_user.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&flag=" + 1 + "&loginid=" + encodeParam(userName) + "&userpassword=" + encodeParam(userPwd) + "&nickname=" + encodeParam(nickName);
		return url;
	}

	/**
	 * Delegates to the four-argument form, which builds the URL.
	 */
	public String registUrl(String userName, String userPwd, String nickName) {
		return registUrl(userName, userPwd, nickName, "");
	}

	public String registUrl(String userName, String userPwd) {
		// With no nickname given, the user name is reused, so nickname carries the encoded
		// userName.
		return registUrl(userName, userPwd, userName);
	}

	/** 修改密码 **/
	public String modifyPwdUrl(String userName, String oldPasswd, String newPasswd) {
		// flag 5 selects the password change; the old and new passwords are both encoded.
		String url = ACCESSPATH + "obt_user.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&flag=5&loginid=" + encodeParam(userName) + "&oldpassword=" + encodeParam(oldPasswd) + "&newpassword=" + encodeParam(newPasswd) + "&IDCard=111111111111111111";
		return url;
	}
	
	public String shareLink(String resId,int infotype){
		String url = ACCESSPATH;
		// String.replace turns the base's trailing "jmportal/interfaces/" into "client/", leaving
		// the host and the first path segment intact.
		url = url.replace("jmportal/interfaces/", "client/");
		// The numbers concatenate as text. With resId "42" and infotype 2 the appended path is
		// "1_42_3_2".
		url = url + 1+"_"+resId+"_"+3+"_"+infotype;
		return url;
	}
	
	public String getUrlrecord(){
		// Only the shared portal prefix, on obt_count_num.jsp.
		String url = "obt_count_num.jsp?siteId=" + 1 + "&clientType=3&version=2.0&uuid=" + OffLineConstants.UUID;
		return ACCESSPATH+url;
		
	}
	
	/** 提交投诉 **/
	public String responseUidea(String content) {
		String userName="";
		// userLoginName is always sent empty and the device is identified by the UUID in
		// deviceCode; content is appended unencoded.
		String url = ACCESSPATH + "obt_feedback.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&flag=1&userLoginName=" +userName + "&deviceCode=" + OffLineConstants.UUID + "&feedBack=" +  content;
		return url;

	}
	
	/**
	 * 获取天气外网url
	 * 
	 * @param cityCode
	 * @return
	 */
	public String getWeatherUrl(String cityCode) {
		String startUrl = "http://m.weather.com.cn/data/";
		// Outside the portal: the result is the weather data base, then cityCode, then ".html".
		return startUrl + cityCode + ".html";
	}

	/**
	 * 获取天气图标url
	 * 
	 * @param size
	 * @param whitch
	 * @return
	 */
	public String getWeatherImgUrl(String size, String whitch) {
		String startUrl = "http://m.weather.com.cn/img/";
		// size and whitch are joined with no separator, so "b" and "1" give "b1.gif".
		return startUrl + size + whitch + ".gif";
	}

	/**
	 * 获取天气实时温度url
	 * 
	 * @return
	 */
	public String getWeatherTimeUrl(String cityCode) {
		// Same pattern as getWeatherUrl, under the sk path of a different host.
		String startUrl = "http://www.weather.com.cn/data/sk/";
		return startUrl + cityCode + ".html";
	}

	public String responseOpinion(String content,String contact) {
		
		String userName="";
		// Unlike responseOpinion's sibling responseUidea, both content and contact pass through
		// encodeParam here.
		String url = ACCESSPATH + "obt_feedbackadd.jsp?" +"deviceCode=" +  OffLineConstants.UUID + "&userLoginName=" +userName
				+"&siteId=" + 1 +"&clientType=" + 3 + "&version=" + 2.0 + "&feedBack=" + encodeParam(content) + "&contact=" + encodeParam(contact);
		return url;

	}
	
	public String responseOpinionlist() {
		
		String userName="";
		// The list is keyed only by deviceCode, with an empty userLoginName.
		String url = ACCESSPATH + "obt_feedbackquery.jsp?" +"deviceCode=" +  OffLineConstants.UUID + "&userLoginName=" +userName;
		return url;

	}
	/****************************** 爆料 ***********************************/
	
	/**
	 * @return 爆料分类
	 */
	public String getRevelationSortsUrl() {
		
		// Appends to secondSurlHead rather than ACCESSPATH, as every revelation method does.
		String url = secondSurlHead + "/plugins/broke/group.do?siteId=" + 1;
		return url;
		
	}
	
	/**
	 * @param id 分类id
	 * @param pageno 请求页数
 	 * @return 爆料列表
	 */
	public String getRevelationListUrl(int id,int pageno) {
		int linages;
		// Page size follows the usual network rule: 15 on Wi-Fi, 10 otherwise.
		if (NetStateUtil.isWifi(WeimenHuApp.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		// clientType comes from the field ("1"), and the category id is sent as infoType.
		String url = secondSurlHead + "/plugins/broke/list.do?" + "siteId=" + 1 +"&clientType=" + clientType +"&infoType=" + id +"&pageno=" + pageno +"&pagesize=" +linages;
		return url;
		
	}
	
	/**
	 * @param pageno 请求页数
 	 * @return 我的爆料列表
	 */
	public String getMyRevelationListUrl(int pageno) {
		int linages;
		if (NetStateUtil.isWifi(WeimenHuApp.context)) {
			linages = 15;
		} else {
			linages = 10;
		}
		String userId = "";
		// userId is always empty, so the device UUID in deviceCode selects whose entries are
		// listed.
		String url = secondSurlHead + "/plugins/broke/mylist.do?" + "siteId=" + 1 +"&userId=" + userId +"&deviceCode=" + OffLineConstants.UUID +"&pageno=" + pageno +"&&pagesize=" + linages;
		return url;
	
	}
	
	/**
	 * @param id 分类id
	 * @param content 提交内容
	 * @return 提交结果
	 * @throws UnsupportedEncodingException 
	 */
	public String submitRevelation(int id,String content) throws UnsupportedEncodingException {
		
		String userId = "";
		// URLEncoder's checked exception is passed to the caller instead of falling back the way
		// encodeParam does; a null content throws NullPointerException.
		String url = secondSurlHead + "/plugins/broke/submit.do?" + "siteId=" + 1 +"&clientType=" + clientType +"&infoType=" + id +"&content=" + URLEncoder.encode(content, "UTF-8") +"&userId=" + userId +"&deviceCode=" + OffLineConstants.UUID;
		return url;
		
	}
	
	/**
	 * @param id 要删除的爆料id
	 * @return 删除结果
	 */
	public String deleteMyRevelationById(int id) {
		
		String userId = "";
		// The entry is chosen by id, together with the empty userId and the device UUID.
		String url = secondSurlHead + "/plugins/broke/del.do?" + "&userId=" + userId +"&deviceCode=" + OffLineConstants.UUID + "&id=" +id;
		return url;
		
	}
	
	/** 税务登录接口 **/
	public String guoshuiloginUrl(String userName, String userPwd) {
		// Same parameters and flag 2 as loginUrl, but sent to obt_client_user.jsp.
		String url = ACCESSPATH + "obt_client_user.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&flag=" + 2 + "&loginid=" + encodeParam(userName) + "&userpassword=" + encodeParam(userPwd);
		return url;

	}
	/** 税务绑定接口 **/
	public String guoshuibindUrl(String userName, String userPwd,String flag) {
		// The caller's flag string is appended last and unencoded; the credentials are sent as
		// loginid and loginpwd.
		String url = ACCESSPATH + "obt_binduser.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&loginid=" + encodeParam(userName) + "&loginpwd=" + encodeParam(userPwd)+"&flag="+flag;
		return url;

	}
	/** 税务  极光推送**/
	public String guoshuiJpushUrl(String userName, String userPwd) {
		// Same page and credentials as guoshuiloginUrl, but with flag 9.
		String url = ACCESSPATH + "obt_client_user.jsp?" + "siteId=" + 1 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&version=" + 2.0 + "&flag=9&loginid=" + encodeParam(userName) + "&userpassword=" + encodeParam(userPwd);
		return url;

	}
	/** 税务  下载离线cachce**/
	public String guoshuioffline(String cateid) {
		// Sends only siteId and cateId, without the UUID, clientType or version.
		String url = ACCESSPATH + "obt_offline.jsp?" + "siteId=" + 1 + "&cateId=" + cateid;
		return url;

	}
	/** 税务  离线cachce列表**/
	public String guoshuiofflinelist() {
		// Uses its own fixed siteId and uuid values instead of 1 and OffLineConstants.UUID.
		String url = ACCESSPATH + "obt_offlineList.jsp?" + "siteId=" +26 + "&uuid=" + "111110790890809" + "&clientType=" + 3 + "&version=" + 2.0;
		return url;

	}
	/*************** 地方发票 ********************/
	
	public String getCityInvoice(String fpdm) {
		
		// Builds on invoiceurl and sends only the invoice code fpdm.
		String url = invoiceurl + "ajax_check.jsp?fpdm=" + fpdm;
		return url;
		
	}
	
	public String getInvoiceInfo(String fpdm,String fphm,String nsrsbh,String kprq) {
		
		// The four invoice values go in unencoded, followed by clientType 3, the UUID and the
		// osverson field.
		String url = invoiceurl + "ajax_lgxxyz.jsp?" + "fpdm=" + fpdm + "&fphm=" +fphm +
				"&nsrsbh=" + nsrsbh + "&kprq=" +kprq + "&clientType=" + 3 + "&uuid="
				+ OffLineConstants.UUID + "&osverson=" + osverson;
		return url;
		
	}
	
	public String getInvoiceCategory(String fpdm) {
		
		String url = invoiceurl + "ajax_kjjeyz_doCheck.jsp?fpdm=" + fpdm;
		return url;
		
	}
	
	public String getInvoiceContent(String fpdm,String fphm,String fskfpnsrsbh,
			String kpje,String skfpnsrsbh,String ghdwnsrsbh,String bhsje,String se,String kjrq,String fplb,String flag) {

		// Eleven caller values are appended in a fixed order before the shared device fields; none
		// are encoded.
		String url = invoiceurl + "ajax_kjjeyz_doCX.jsp?fpdm=" + fpdm + "&fphm="
		+fphm + "&fskfpnsrsbh="+fskfpnsrsbh + "&kpje="+kpje + "&skfpnsrsbh="
				+skfpnsrsbh + "&ghdwnsrsbh="+ghdwnsrsbh + "&bhsje="+bhsje + "&se="
						+se + "&kjrq="+kjrq + "&fplb="
				+fplb + "&flag="+flag + "&clientType=" + 3 + "&uuid="
				+ OffLineConstants.UUID + "&osverson=" + osverson;
		return url;
		
	}
	
	/*************** 国税发票 ********************/
	
	public String getEInvoice(String fpdm,String fphm,String hjje,String kprq,String kpfNsrsbh,String spfNsrmc,
			String spfNsrsbh) {
		
		// Uses einvoiceurl; the device is described by os=3 and llq, which carries the osverson
		// field.
		String url = einvoiceurl + "fpcyJdAction.do?" + "fpdm=" + fpdm 
		+ "&fphm="+fphm+"&hjje="+hjje+"&kprq="+kprq
		+ "&kpfNsrsbh="+kpfNsrsbh+"&spfNsrmc="+spfNsrmc+"&spfNsrsbh="+spfNsrsbh
		+ "&os=" + 3 + "&llq="
				+ osverson;
		return url;
		
	}
	
	/*************** 国税手机调查 ********************/
	//调查列表
	public String getPhoneSurveyList(String resourceId,String dateFlag,int page,int line) {
		
		// The list lives under the interfaces/ subpath of phonesurveyurl and pages by page and
		// line.
		String url = phonesurveyurl + "interfaces/obt_getFormList.jsp?siteId=" + 1
				+ "&version=" + 2.0 + "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3
				+ "&resourceId=" + resourceId + "&dateFlag=" + dateFlag + "&page=" + page
				+ "&line=" + line;
		return url;
		
	}
	//调查内容
	public String getPhoneSurveyContent(String resourceId,int kindshowresult,int upCount,int haveupCount,int kindid) {
		
		// The four integers are sent as given, after the survey's resourceId.
		String url = phonesurveyurl + "titleiphone1.jsp?siteId=" + 1 + "&version=" + 2.0
				+ "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3
				+ "&resourceId=" + resourceId + "&kindshowresult=" + kindshowresult + "&upCount=" + upCount
				+ "&haveupCount=" + haveupCount + "&kindid=" + kindid;
		return url;
		
	}
	//调查结果
	public String getPhoneSurveyResult(String resourceId,int kindshowresult,int random,int upCount,int haveupCount,int kindid) {
		
		// Same parameters as getPhoneSurveyContent plus random, on result1.jsp.
		String url = phonesurveyurl + "result1.jsp?siteId=" + 1 + "&version=" + 2.0
				+ "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3
				+ "&resourceId=" + resourceId + "&kindshowresult=" + kindshowresult + "&random=" + random
				+ "&upCount=" + upCount +"&haveupCount=" + haveupCount + "&kindid=" + kindid;
		return url;
		
	}
	
	/*************** 国税领导信箱 Start********************/
	/**
	 * 验证码
	 *
	 */
	public String getLeaderMailboxVerify() {
		
		// No parameters are sent; verifyurl supplies the base.
		String url = verifyurl + "verifycode.jsp";
		return url;
		
	}
	
	/**
	 * 写信
	 * @param ispublic
	 * @param title
	 * @param name
	 * @param mphone
	 * @param email
	 * @param content
	 * @param sysid
	 * @param code
	 * @return
	 */
	public String getLeaderMailboxWrite(String ispublic,String title,String name,String mphone,String email,
			String content,String sysid,String code) {
		
		String url = mailboxurl + "mailwrite.jsp";
		return url;
		
	}
	
	/**
	 * 本地领导邮箱列表
	 * @return
	 */
	public String getLeaderMailboxList(String keyword,int pagenum,int num,String sysid) {
		
		// keyword and sysid are appended unencoded, with pagenum and num controlling paging.
		String url = mailboxurl + "getlist.jsp?keyword=" + keyword + "&pagenum=" + pagenum
				+ "&num=" + num + "&sysid=" + sysid ;
		return url;
		
	}
	
	/**
	 * 获取本地领导邮箱内容
	 * @param transactid
	 * @return
	 */
	public String getLeaderMailboxContent(String transactid) {
		
		// Selects one letter by transactid.
		String url = mailboxurl + "getDetailById.jsp?transactid=" + transactid;
		return url;
		
	}
	
	/**
	 * 获取本地领导邮箱查询
	 * @param transactno
	 * @param querycode
	 * @return
	 */
	public String getLeaderMailboxChaxun(String transactno,String querycode) {
		
		// Looks up a letter by its transaction number plus the matching query code.
		String url = mailboxurl + "getDetailByQuery.jsp?transactno=" + transactno + "&querycode=" + querycode;
		return url;
		
	}
	
	/*************** 电话国税 Start********************/
	
	/**
	 * 电话国税咨询「全省查询、本地查询」
	 * @param type
	 * @return
	 */
	public String getPhoneGuoshuiConsult(String type) {
		
		// type is appended as given.
		String url = phoneguoshuiurl + "getquiztype.jsp?type=" + type;
		return url;
		
	}
	
	/**
	 * 电话国税咨询提交
	 * @return
	 */
	public String getPhoneGuoshuiSubmit(String name,String address,String email,String tel,String title,
			String content,String questiontype,String attachmsg) {
		
		// All eight form values go in unencoded, followed by the UUID, clientType 3 and the
		// osverson field.
		String url = phoneguoshuiurl + "consult.jsp?username=" + name + "&address=" + address
				+ "&email=" + email + "&tel=" + tel + "&title=" + title + "&content="
				+ content + "&questiontype=" + questiontype + "&attachmsg=" + attachmsg
				+ "&uuid=" + OffLineConstants.UUID + "&clientType=" + 3 + "&osverson=" + osverson;
		return url;
		
	}
	
	/**
	 * 电话国税查询
	 * @return
	 */
	public String getPhoneGuoshuiQuerylist() {
		
		// Keyed only by the device UUID.
		String url = phoneguoshuiurl + "getoldquiz.jsp?uuid=" + OffLineConstants.UUID;
		return url;
		
	}
	
	/**
	 * 电话国税查询内容
	 * @param queryNumber
	 * @return
	 */
	public String getPhoneGuoshuiQueryContent(String queryNumber) {
		
		// Looks up one consultation by queryNumber.
		String url = phoneguoshuiurl + "getquizbynumber.jsp?queryNumber=" + queryNumber;
		return url;
		
	}
	
	/**
	 * 删除查询
	 * @param quizid
	 * @return
	 */
	public String getPhoneGuoshuiQueryDelate(String quizid) {
		
		// Identifies the consultation to remove by quizid.
		String url = phoneguoshuiurl + "deletequiz.jsp?quizid=" + quizid;
		return url;
		
	}
	
	/**
	 * 获取知识库
	 * @param num
	 * @param pagenum
	 * @return
	 */
	public String getPhoneGuoshuiKnowledge(int num,int pagenum) {
		
		// Pages by num and pagenum, sent in that order.
		String url = phoneguoshuiurl + "getknowledge.jsp?num=" + num + "&pagenum=" + pagenum;
		return url;
		
	}
	
	/**
	 * 获取知识库内容
	 * @param id
	 * @return
	 */
	public String getPhoneGuoshuiKnowledgeContent(String id) {
		
		// Fetches one knowledge entry by id.
		String url = phoneguoshuiurl + "getdetail.jsp?id=" + id;
		return url;
		
	}
	
	/**
	 * 知识库搜索
	 * @param key
	 * @param num
	 * @param pagenum
	 * @return
	 */
	public String getPhoneGuoshuiKnowledgeSearch(String key,int num,int pagenum) {
		
		// The search key is appended unencoded before the paging values.
		String url = phoneguoshuiurl + "search.jsp?key=" + key + "&num=" + num 
				+ "&pagenum=" + pagenum;
		return url;
		
	}
	
	/*************** 纳税状态查询 Start********************/
	
	/**
	 * 纳税状态查询
	 * @param loginid
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public String getTaxState(String loginid,String starttime,String endtime) {
		
		// Unlike the portal URLs, version here carries the osverson release string, not 2.0;
		// loginid and the two times are sent as given.
		String url = taxstateurl + "ajax_applymatter.jsp?loginid=" + loginid + "&starttime="
				+ starttime + "&endtime=" + endtime + "&uuid=" + OffLineConstants.UUID
				+ "&version=" + osverson + "&clientType=" + 3;
		return url;
		
	}
	
	

}
