/*
 * Data holder for a channel. Its fields are public and also reached through getters and setters,
 * so code may use either. Picture, info and flag have getters only, so they can be set solely
 * through the fields.
 */
package com.eldero.model.entity;

import java.util.ArrayList;

/**
 * 频道实体类
 */
public class ChannelEntity {
	public int i_id;//唯一标识频道id
	public String vc_channelpic;//频道图片的长链接
	public String vc_channelname;//栏目的名称
	public String vc_channelinfo;//栏目的描述
	public String vc_flag;//标识
	public int vc_channelType;//频道类型 2为列表 3为单个图文
	public int i_orderid;//排序
	/**
	 * Starts as an empty list, so readers need no null check unless setResList is given null.
	 */
	public ArrayList<ResourceEntity> resList = new ArrayList<ResourceEntity>();
	public String vc_resids;//资源id集合

	public int getVc_channelType() {
		return vc_channelType;
	}

	public void setVc_channelType(int vc_channelType) {
		this.vc_channelType = vc_channelType;
	}

	public void setResList(ArrayList<ResourceEntity> resList) {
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

	public String getVc_channelpic() {
		return vc_channelpic;
	}

	public String getVc_flag() {
		return vc_flag;
	}

	public String getVc_resids() {
		return vc_resids;
	}

	public void setVc_resids(String vcResids) {
		vc_resids = vcResids;
	}
}
