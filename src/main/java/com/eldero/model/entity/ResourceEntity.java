/*
 * Describes one resource record with ids, picture addresses, status and category flags, and
 * display hints. It uses the same field layout as OffLineResourceEntity, plus infotype and minus
 * njgsPic, catevisit, isSearch and onlyTitle. Fields are public and also have plain getters and
 * setters with no validation. Ints default to 0 and strings to null until assigned, and being
 * Serializable, an instance can be stored or passed whole.
 */
package com.eldero.model.entity;

import java.io.Serializable;

public class ResourceEntity implements Serializable {

	/**
	 * Same value as OffLineResourceEntity's id. Each class is checked separately by name, so
	 * changing this one only breaks reading previously serialized ResourceEntity instances.
	 */
	private static final long serialVersionUID = 1836464447218679274L;
	public int i_id;
	public String vc_resname;
	public int i_channelid;
	public int i_orderid;
	public String vc_respic;
	public String vc_resourcecatepic;
	public String vc_resourcebackgroundpic;
	public String vc_resfirstinfo;
	/**
	 * Parent resource id as an int; with no default assigned, an unset parent reads as 0, the same
	 * as an explicit 0.
	 */
	public int i_parresourceid;
	public String vc_flag;
	/**
	 * Interaction and content types are text here, whereas OffLineHomeEntity keeps hudongtype and
	 * contenttype as ints.
	 */
	public String vc_hudongtype;
	public String vc_contenttype;
	public String vc_columnstatus;
	public String vc_subnum;
	public String vc_subscribe;
	public String vc_time;
	public String vc_type;
	public String showtype;
	public String vc_url;
	/**
	 * resState, haveNew, hasCate and hasSonCate are Strings, so there is no built-in true or
	 * false; the class attaches no meaning to any value, and null means never assigned.
	 */
	public  String resState;
	public String haveNew;//有无更新
	public String hasCate;//是否有大分类数据
	public String hasSonCate;//是否有分类数据
	/**
	 * Has no counterpart in OffLineResourceEntity, so a field-by-field copy between the two has
	 * nowhere to put it.
	 */
	public String infotype;

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public String getVc_hudongtype() {
		return vc_hudongtype;
	}

	public void setVc_hudongtype(String vc_hudongtype) {
		this.vc_hudongtype = vc_hudongtype;
	}

	public String getResState() {
		return resState;
	}

	public void setResState(String resState) {
		this.resState = resState;
	}

	public String getHaveNew() {
		return haveNew;
	}

	public void setHaveNew(String haveNew) {
		this.haveNew = haveNew;
	}

	public String getHasCate() {
		return hasCate;
	}

	public void setHasCate(String hasCate) {
		this.hasCate = hasCate;
	}

	public String getHasSonCate() {
		return hasSonCate;
	}

	public void setHasSonCate(String hasSonCate) {
		this.hasSonCate = hasSonCate;
	}

	public int getI_id() {
		return i_id;
	}
	public void setI_id(int iId) {
		i_id = iId;
	}
	public String getVc_resname() {
		return vc_resname;
	}
	public void setVc_resname(String vcResname) {
		vc_resname = vcResname;
	}
	public int getI_channelid() {
		return i_channelid;
	}
	public void setI_channelid(int iChannelid) {
		i_channelid = iChannelid;
	}
	public int getI_orderid() {
		return i_orderid;
	}
	public void setI_orderid(int iOrderid) {
		i_orderid = iOrderid;
	}
	public String getVc_respic() {
		return vc_respic;
	}
	public void setVc_respic(String vcRespic) {
		vc_respic = vcRespic;
	}
	public String getVc_resourcecatepic() {
		return vc_resourcecatepic;
	}
	public void setVc_resourcecatepic(String vcResourcecatepic) {
		vc_resourcecatepic = vcResourcecatepic;
	}
	public String getVc_resourcebackgroundpic() {
		return vc_resourcebackgroundpic;
	}
	public void setVc_resourcebackgroundpic(String vcResourcebackgroundpic) {
		vc_resourcebackgroundpic = vcResourcebackgroundpic;
	}
	public String getVc_resfirstinfo() {
		return vc_resfirstinfo;
	}
	public void setVc_resfirstinfo(String vcResfirstinfo) {
		vc_resfirstinfo = vcResfirstinfo;
	}
	public int getI_parresourceid() {
		return i_parresourceid;
	}
	public void setI_parresourceid(int iParresourceid) {
		i_parresourceid = iParresourceid;
	}
	public String getVc_flag() {
		return vc_flag;
	}
	public void setVc_flag(String vcFlag) {
		vc_flag = vcFlag;
	}
	public String getVc_contenttype() {
		return vc_contenttype;
	}
	public void setVc_contenttype(String vcContenttype) {
		vc_contenttype = vcContenttype;
	}
	public String getVc_columnstatus() {
		return vc_columnstatus;
	}
	public void setVc_columnstatus(String vcColumnstatus) {
		vc_columnstatus = vcColumnstatus;
	}
	public String getVc_subnum() {
		return vc_subnum;
	}
	public void setVc_subnum(String vcSubnum) {
		vc_subnum = vcSubnum;
	}
	public String getVc_subscribe() {
		return vc_subscribe;
	}
	public void setVc_subscribe(String vcSubscribe) {
		vc_subscribe = vcSubscribe;
	}
	public String getVc_time() {
		return vc_time;
	}
	public void setVc_time(String vcTime) {
		vc_time = vcTime;
	}
	public String getVc_type() {
		return vc_type;
	}
	public void setVc_type(String vcType) {
		vc_type = vcType;
	}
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

}
