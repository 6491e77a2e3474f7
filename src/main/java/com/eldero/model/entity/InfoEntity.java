/*
 * Serializable record for one information list item: title, source, picture links, ids, status,
 * subtitle, times, link, video and audio paths, plain text, location data, type, list header URL,
 * ordering, pin state, query key, and two boolean flags for collected and read. Almost all fields
 * are public, so code can change them directly or through the accessors, which only read or
 * assign. Its fields overlap CollectionEntity's, but the two classes are unrelated types.
 */
package com.eldero.model.entity;

import java.io.Serializable;

public class InfoEntity implements Serializable {
    /**
     * Fixed version id; keep it unchanged so earlier serialized instances still load after
     * compatible field edits.
     */
    private static final long serialVersionUID = -2676538745032509733L;
    public String vc_infotitle;//内容标题
    public String vc_infofrom;    //内容来源
    public String vc_infopic;//标准图
    public String vc_infobigpic;    //小图
    /**
     * An int, so an unset resource id reads 0, while the information id below is a String and
     * reads null.
     */
    public int i_inforesourceid;    //资源id
    public String i_id;            //信息ID
    public String vc_infostatus;    //信息状态
    public String vc_infosubtext;    //子标题
    public String vc_infotime;    //时间
    public String vc_inserttime;    //插入时间
    public String vc_infotitleurl;    //网址
    public String vc_infovideopath;  //视频地址
    public String vc_infoaudiopath;  //音频地址
    public String vc_infocontenttext;//简单内容文字
    public String vc_weibofrom; //微评论
    /**
     * Coordinates are held as a single String that the class never parses. poiType, declared next,
     * reads 0 when unset, which is none of the listed codes 1 to 3.
     */
    public String vc_poiLocation;//经纬度
    //计算所用位置标识
    //1为当前位置   2为服务端传过来的中心点位置  3计算后默认位置
    public int poiType;
    public String address;
    /**
     * type is the only private instance field, so it can be reached only through getType and
     * setType.
     */
    private String type;  //信息类型(目前有：文字，图集，视频，音频，专题，直播, 微信)
    public String headUrl;  //列表请求头Url
    /**
     * orderid and topId are Strings, so a pinned item is matched by the text "1" rather than a
     * number, and an unset value is null rather than 0.
     */
    public String orderid;   //排序位置
    public String topId;  //置顶位置，0为正常样式，1为置顶样式
    public String key;//查询标识key

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }




    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    /**
     * key is stored and returned untouched; the class never uses it to look anything up.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    //是否收藏
    public boolean b_isCollect = false;
    //是否已读
    public boolean b_isRead = false;
    public String getVc_weibofrom() {
        return vc_weibofrom;
    }

    public void setVc_weibofrom(String vc_weibofrom) {
        this.vc_weibofrom = vc_weibofrom;
    }

    public String getI_id() {
        return i_id;
    }

    public String getVc_infocontenttext() {
        return vc_infocontenttext;
    }

    public void setVc_infocontenttext(String vc_infocontenttext) {
        this.vc_infocontenttext = vc_infocontenttext;
    }

    /**
     * Setters assign straight to the field, so null, empty or duplicate values are stored as
     * given.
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

    public String getVc_infotitleurl() {
        return vc_infotitleurl;
    }

    public void setVc_infotitleurl(String vcInfotitleurl) {
        vc_infotitleurl = vcInfotitleurl;
    }

    public String getVc_inserttime() {
        return vc_inserttime;
    }

    public void setVc_inserttime(String vcInserttime) {
        vc_inserttime = vcInserttime;
    }

    public String getVc_infovideopath() {
        return vc_infovideopath;
    }

    public void setVc_infovideopath(String vcInfovideopath) {
        vc_infovideopath = vcInfovideopath;
    }

    public String getVc_infoaudiopath() {
        return vc_infoaudiopath;
    }

    public void setVc_infoaudiopath(String vcInfoaudiopath) {
        vc_infoaudiopath = vcInfoaudiopath;
    }

    /**
     * The collected and read flags start false for every new instance and travel with it when
     * serialized, since neither is transient.
     */
    public boolean isB_isCollect() {
        return b_isCollect;
    }

    public void setB_isCollect(boolean bIsCollect) {
        b_isCollect = bIsCollect;
    }

    public boolean isB_isRead() {
        return b_isRead;
    }

    public void setB_isRead(boolean bIsRead) {
        b_isRead = bIsRead;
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
