/*
 * Serializable description of one home-screen module: its kind codes (channelType, contenttype,
 * restype, infotype, showtype, hudongtype), identity, name, description, picture, flag, order and
 * an embedded list of ResourceEntity items. The kind fields are plain numbers or strings whose
 * meaning is set only by the comments; nothing here checks them.
 */
package com.eldero.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeEntity implements Serializable {
    /**
     * Fixed version id. ResourceEntity items in resList are serialized with the entity, so they
     * too must be serializable when the entity is written.
     */
    private static final long serialVersionUID = 8081744817113570726L;
    //内容类型  1为订阅  0为推荐
    public int channelType;
    //       -1 表示随便显示几条   1显示出来是宫格  2显示出来是列表  3显示出来是列表
    public int contenttype;
    /**
     * Unset int kind codes read as 0. For channelType that is the recommended kind, while a
     * restype of 0 matches neither 5 nor 12 used in the comments below.
     */
    public int restype;
    private String vc_url;//外界URL(restype==12生效)
    public int i_id;//唯一标识资源id
    public String vc_name;//资源名称
    public String vc_info;//资源描述
    public String vc_pic;//资源图片的长链接
    public String vc_flag;//资源标识
    public int i_orderid;//排序
    /**
     * Starts as an empty list, so getResList is non-null until setResList is handed null.
     * setResList stores the caller's list itself, so later changes to that list show through here.
     */
    public ArrayList<ResourceEntity> resList = new ArrayList<>();
    public String vc_resids;//资源id集合
    public String isTry; //restype=5的模块， 根据对应的 resList.vc_name判断是否已经完成了三次地址搜索
    public String haveNew;//频道新闻，对应频道有新闻显示NEW，没有就不显示
    /**
     * 微旅游或者滚动新闻类型 0 = 频道，1 = 内容，2 = 内容为微服务，3 = 频道，resList空
     * 微旅游 5 = 频道，6 = 资源
     */
    public String infotype;
    /**
     * showtype and infotype are Strings, so checks must compare text such as "1". hudongtype is an
     * int defaulting to 0, the normal kind.
     */
    public String showtype;//1深色滚动 2大屏滚动 3大列表滚动展示
    public int hudongtype;//0 =正常，1=互动版块
    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    public String getIsTry() {
        return isTry;
    }

    public void setIsTry(String isTry) {
        this.isTry = isTry;
    }


    public String getHaveNew() {
        return haveNew;
    }

    public void setHaveNew(String haveNew) {
        this.haveNew = haveNew;
    }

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

    public String getVc_resids() {
        return vc_resids;
    }

    public void setVc_resids(String vcResids) {
        vc_resids = vcResids;
    }

    /**
     * Returns the live list, not a copy; adding or removing items through it changes this entity.
     */
    public ArrayList<ResourceEntity> getResList() {
        return resList;
    }

    public void setResList(ArrayList<ResourceEntity> resList) {
        this.resList = resList;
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

    public int getHudongtype() {
        return hudongtype;
    }

    public void setHudongtype(int hudongtype) {
        this.hudongtype = hudongtype;
    }

}
