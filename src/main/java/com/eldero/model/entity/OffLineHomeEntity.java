/*
 * Describes one home-screen channel entry for offline use: display fields, subscription and
 * visibility flags kept as strings, int type codes, and the list of resources under it. Nearly
 * every field is public and also has a getter and setter that reads or writes it directly, so both
 * access styles see the same state. Being Serializable, the entry and the resources in resList are
 * written out together, which works because OffLineResourceEntity is Serializable too.
 */
package com.eldero.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OffLineHomeEntity implements Serializable {
	private static final long serialVersionUID = 8081744817113570726L;
	/**
	 * Resource ids held as one string; nothing here splits it or checks it against resList.
	 */
	public String vc_resids;
	public int i_id;
	public String vc_name;	//资源名称
	public String vc_info;	
	public String vc_pic;
	public String showtype;
	public int hudongtype;

	public int contenttype;
	/**
	 * Flags such as isSubed, isSearch, isTry and haveNew are Strings, so an unset flag is null
	 * rather than false, and the class attaches no meaning to any particular text.
	 */
	public String isSubed ;//订阅状态
	/**
	 * onlyTitles and onlyTitle further down are separate fields; setting one leaves the other
	 * unchanged.
	 */
	public String onlyTitles ;
	public String njgsPic;//对应订阅点击的图片
	public String vc_flag;
	
	public String getIsSubed() {
		return isSubed;
	}

	public void setIsSubed(String isSubed) {
		this.isSubed = isSubed;
	}

	public String getOnlyTitles() {
		return onlyTitles;
	}

	public void setOnlyTitles(String onlyTitles) {
		this.onlyTitles = onlyTitles;
	}

	public String getNjgsPic() {
		return njgsPic;
	}

	public void setNjgsPic(String njgsPic) {
		this.njgsPic = njgsPic;
	}

	public String channelshowtype;
	public String channelcompoundimg;	//首页频道顶部背景图片地址
	public String getChannelshowtype() {
		return channelshowtype;
	}

	public void setChannelshowtype(String channelshowtype) {
		this.channelshowtype = channelshowtype;
	}

	public String getChannelcompoundimg() {
		return channelcompoundimg;
	}

	public void setChannelcompoundimg(String channelcompoundimg) {
		this.channelcompoundimg = channelcompoundimg;
	}

	public String isSearch;
	public String onlyTitle;

	public String getIsSearch() {
		return isSearch;
	}

	public void setIsSearch(String isSearch) {
		this.isSearch = isSearch;
	}

	public String getOnlyTitle() {
		return onlyTitle;
	}

	public void setOnlyTitle(String onlyTitle) {
		this.onlyTitle = onlyTitle;
	}

	public String catevisit ; //是否展开订阅
	public String channelvisit ; //是否展开频道列表

	public String getCatevisit() {
		return catevisit;
	}

	public void setCatevisit(String catevisit) {
		this.catevisit = catevisit;
	}

	public String getChannelvisit() {
		return channelvisit;
	}

	public void setChannelvisit(String channelvisit) {
		this.channelvisit = channelvisit;
	}

	public String isTry ;

	public String getIsTry() {
		return isTry;
	}

	public void setIsTry(String isTry) {
		this.isTry = isTry;
	}

	public String haveNew ;

	public String getHaveNew() {
		return haveNew;
	}

	public void setHaveNew(String haveNew) {
		this.haveNew = haveNew;
	}

	/**
	 * Int type codes (channelType, contenttype, restype, hudongtype, i_orderid) default to 0 when
	 * never assigned, so 0 cannot be told apart from an explicit 0.
	 */
	public int channelType ;
	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getContenttype() {
		return contenttype;
	}
	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}
	public int restype;
	public int getRestype() {
		return restype;
	}
	public void setRestype(int restype) {
		this.restype = restype;
	}
	
	public int getI_id() {
		return i_id;
	}
	public void setI_id(int iId) {
		i_id = iId;
	}
	public String getVc_name() {
		return vc_name;
	}
	public void setVc_name(String vcName) {
		vc_name = vcName;
	}
	public String getVc_info() {
		return vc_info;
	}
	public void setVc_info(String vcInfo) {
		vc_info = vcInfo;
	}
	public String getVc_pic() {
		return vc_pic;
	}
	public void setVc_pic(String vcPic) {
		vc_pic = vcPic;
	}
	public String getVc_flag() {
		return vc_flag;
	}
	public void setVc_flag(String vcFlag) {
		vc_flag = vcFlag;
	}
	public int getI_orderid() {
		return i_orderid;
	}
	public void setI_orderid(int iOrderid) {
		i_orderid = iOrderid;
	}
	/**
	 * Declared after its accessors; Java resolves field references regardless of order, so this
	 * placement has no effect.
	 */
	public int i_orderid;
	
	public String getVc_resids() {
		return vc_resids;
	}
	public void setVc_resids(String vcResids) {
		vc_resids = vcResids;
	}
	/**
	 * Starts as an empty list, so getResList returns a usable list on a fresh instance. setResList
	 * stores the given reference without copying, so later changes to the passed list show through
	 * here, and setResList(null) makes the getter return null.
	 */
	public ArrayList<OffLineResourceEntity> resList = new ArrayList<OffLineResourceEntity>();

	public ArrayList<OffLineResourceEntity> getResList() {
		return resList;
	}
	public void setResList(ArrayList<OffLineResourceEntity> resList) {
		this.resList = resList;
	}
	/**
	 * Unlike the other fields, vc_url is private and reachable only through getVc_url and
	 * setVc_url.
	 */
	private String vc_url;

	public String getVc_url() {
		return vc_url;
	}

	public void setVc_url(String vc_url) {
		this.vc_url = vc_url;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

	public int getHudongtype() {
		return hudongtype;
	}

	public void setHudongtype(int hudongtype) {
		this.hudongtype = hudongtype;
	}


}
