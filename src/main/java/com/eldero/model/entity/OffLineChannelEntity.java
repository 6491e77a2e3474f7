/*
 * Describes one channel for offline reading: id, picture, name, description, visit count, flag,
 * display type, channel type, cover image, order, a spare display title and the list of
 * OffLineResourceEntity items. Unlike the other entities here, it does not implement Serializable,
 * so writing it with Java object serialization throws.
 */
package com.eldero.model.entity;

import java.util.ArrayList;

/**
 * 离线频道实体类
 */

public class OffLineChannelEntity {
    public int i_id;//唯一标识频道id
    public String vc_channelpic;//频道图片的长链接
    public String vc_channelname;//栏目的名称
    public String vc_channelinfo;//栏目的描述
    /**
     * The visit count is a String, so sorting or summing visits needs the caller to parse it.
     */
    public String vc_channelvisit;//栏目的访问数量
    public String vc_flag;//标识
    public String channelshowtype;//频道的展示类型  1为不需要离线阅读的数据  0为需要离线阅读的数据
    /**
     * vc_channelType is an int that reads 0 when unset, which is neither 2 nor 3.
     */
    public int vc_channelType;//频道类型 2为列表 3为单个图文
    public String channelcompoundimg;//频道配图
    public int i_orderid;//排序
    public String onlyTitle;   //频道展示备用名，为排除重名而生
    /**
     * Starts as an empty list. setResList stores the given list itself and getResList returns it
     * live, so changes on either side show through.
     */
    public ArrayList<OffLineResourceEntity> resList = new ArrayList<>();
    public String vc_resids;//资源id集合


    /**
     * Accessors only read or assign; none trims, checks or copies, so a null passed to setResList
     * makes getResList return null.
     */
    public String getChannelshowtype() {
        return channelshowtype;
    }

    public String getOnlyTitle() {
        return onlyTitle;
    }

    public void setOnlyTitle(String onlyTitle) {
        this.onlyTitle = onlyTitle;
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

    public String getVc_channelvisit() {
        return vc_channelvisit;
    }

    public void setVc_channelvisit(String vc_channelvisit) {
        this.vc_channelvisit = vc_channelvisit;
    }

    public int getVc_channelType() {
        return vc_channelType;
    }

    public void setVc_channelType(int vc_channelType) {
        this.vc_channelType = vc_channelType;
    }

    public ArrayList<OffLineResourceEntity> getResList() {
        return resList;
    }

    public void setResList(ArrayList<OffLineResourceEntity> resList) {
        this.resList = resList;
    }

    public int getI_orderid() {
        return i_orderid;
    }

    public void setI_orderid(int iOrderid) {
        i_orderid = iOrderid;
    }

    public int getI_id() {
        return i_id;
    }

    public void setI_id(int iId) {
        i_id = iId;
    }

    public String getVc_channelname() {
        return vc_channelname;
    }

    public void setVc_channelname(String vcChannelname) {
        vc_channelname = vcChannelname;
    }

    public String getVc_channelinfo() {
        return vc_channelinfo;
    }

    public void setVc_channelinfo(String vcChannelinfo) {
        vc_channelinfo = vcChannelinfo;
    }

    public String getVc_channelpic() {
        return vc_channelpic;
    }

    public void setVc_channelpic(String vcChannelpic) {
        vc_channelpic = vcChannelpic;
    }

    public String getVc_flag() {
        return vc_flag;
    }

    public void setVc_flag(String vcFlag) {
        vc_flag = vcFlag;
    }

    public String getVc_resids() {
        return vc_resids;
    }

    public void setVc_resids(String vcResids) {
        vc_resids = vcResids;
    }
}
