/*
 * Serializable record for one saved or listed information item: title, source, pictures, ids,
 * status, times, link, type, text, location and address, each stored as given with no checks. The
 * earlier fields are private and reached only through accessors. The later ones are public and can
 * also be read or written directly.
 */
package com.eldero.model.entity;

import java.io.Serializable;

public class CollectionEntity implements Serializable {
    /**
     * Fixed version id that keeps previously serialized instances loadable after compatible edits;
     * changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = -6401769101692102652L;
    private String vc_infotitle;//内容标题
    private String vc_infofrom;    //内容来源
    private String vc_infopic;
    private String vc_infobigpic;    //小图
    /**
     * An int, so an unset resource id reads as 0 rather than null, unlike the String id fields.
     */
    private int i_inforesourceid;    //资源id
    /**
     * Kept as a String even though it holds an id, so callers comparing ids compare text, and "07"
     * and "7" differ.
     */
    private String i_id;            //信息ID(一级列表为信息id， 二级列表为收藏id)
    private String vc_infostatus;    //信息状态
    private String vc_infosubtext;    //子标题
    private String vc_infotime;    //时间
    private String vc_inserttime;    //插入时间
    private String vc_infotitleurl;    //网址
    private String type;  //信息类型(目前有：文字，图集，视频，音频，专题，直播, 微信)
    /**
     * From here on fields are public, so code may bypass the setters. The accessors below add no
     * behaviour, so both paths give the same value.
     */
    public String vc_infocontenttext;//简单内容文字
    public String vc_weibofrom; //微评论
    public String vc_poiLocation;//经纬度
    /**
     * Defaults to 0 when never set, which is not the value 1 named in the comment.
     */
    public int poiType;//1为当前位置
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getI_id() {
        return i_id;
    }

    /**
     * Setters here take camel-case parameter names and assign without this., which works only
     * because those names differ from the fields.
     */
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
