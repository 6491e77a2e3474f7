/*
 * Carries one offline-cached item record as a flat set of fields. Each field is read and written
 * through a matching getter and setter, with no checks or conversion. Times, status and the record
 * id are kept as text, while the resource id and poiType are ints that default to 0 until set.
 * Because the class is Serializable, an instance can be written out and read back whole.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 离线数据中的资源信息
 *
 */
public class OffLineCollectionEntity implements Serializable {
	/**
	 * Fixed serial id: changing it makes previously serialized instances of this class fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6401769101692102652L;
	/**
	 * The first eleven fields are private and reachable only through their accessors; i_id is a
	 * String here, unlike the int i_id of the home and resource entities.
	 */
	private String i_id;
	private String vc_infotitle;
	private String vc_infofrom;
	private String vc_infopic;
	private String vc_infobigpic;
	private int i_inforesourceid;
	private String vc_infotitleurl;
	private String vc_infostatus;
	private String vc_infosubtext;
	private String vc_infotime;
	private String vc_inserttime;
	/**
	 * From here on the fields are public, so callers can assign them directly and bypass the
	 * setters; both paths reach the same field.
	 */
	public String vc_infocontenttext;
	public String vc_weibofrom;
	public String source;
	public String vc_poiLocation;
	/**
	 * Primitive int, so an unset value reads as 0 rather than null.
	 */
	public int poiType;
	public String address;



	public String getVc_weibofrom() {
		return vc_weibofrom;
	}

	public void setVc_weibofrom(String vc_weibofrom) {
		this.vc_weibofrom = vc_weibofrom;
	}


	public String getVc_infocontenttext() {
		return vc_infocontenttext;
	}

	public void setVc_infocontenttext(String vc_infocontenttext) {
		this.vc_infocontenttext = vc_infocontenttext;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getI_id() {
		return i_id;
	}
	public void setI_id(String iId) {
		i_id = iId;
	}
	public String getVc_infotitle() {
		return vc_infotitle;
	}
	public void setVc_infotitle(String vcInfotitle) {
		vc_infotitle = vcInfotitle;
	}
	public String getVc_infofrom() {
		return vc_infofrom;
	}
	public void setVc_infofrom(String vcInfofrom) {
		vc_infofrom = vcInfofrom;
	}
	public String getVc_infopic() {
		return vc_infopic;
	}
	public void setVc_infopic(String vcInfopic) {
		vc_infopic = vcInfopic;
	}
	public String getVc_infobigpic() {
		return vc_infobigpic;
	}
	public void setVc_infobigpic(String vcInfobigpic) {
		vc_infobigpic = vcInfobigpic;
	}
	public int getI_inforesourceid() {
		return i_inforesourceid;
	}
	public void setI_inforesourceid(int iInforesourceid) {
		i_inforesourceid = iInforesourceid;
	}
	public String getVc_infostatus() {
		return vc_infostatus;
	}
	public void setVc_infostatus(String vcInfostatus) {
		vc_infostatus = vcInfostatus;
	}
	public String getVc_infosubtext() {
		return vc_infosubtext;
	}
	public void setVc_infosubtext(String vcInfosubtext) {
		vc_infosubtext = vcInfosubtext;
	}
	public String getVc_infotime() {
		return vc_infotime;
	}
	public void setVc_infotime(String vcInfotime) {
		vc_infotime = vcInfotime;
	}
	public String getVc_inserttime() {
		return vc_inserttime;
	}
	public void setVc_inserttime(String vcInserttime) {
		vc_inserttime = vcInserttime;
	}
	public String getVc_infotitleurl() {
		return vc_infotitleurl;
	}
	public void setVc_infotitleurl(String vcInfotitleurl) {
		vc_infotitleurl = vcInfotitleurl;
	}

	public String getVc_poiLocation() {
		return vc_poiLocation;
	}

	public void setVc_poiLocation(String vc_poiLocation) {
		this.vc_poiLocation = vc_poiLocation;
	}

	public int getPoiType() {
		return poiType;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
