/*
 * Turns home-screen JSON responses into stored channel and resource rows. parserHome walks the
 * channel array and, for each channel, upserts its ChannelResData row, then its resources and
 * their links, then the ChannelData record, and finally starts the service's GetPic task.
 * parserChannelPic refreshes resource pictures and channel picture or text. parserSonCate replaces
 * the stored children of one parent resource. The literal response "outime" means no data: the
 * static methods return without writing, and parserHome returns an empty list.
 */
package com.eldero.model.dataparser;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.blf.HomeService;
import com.eldero.model.dao.ChannelData;
import com.eldero.model.dao.ChannelResData;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.entity.ChannelEntity;
import com.eldero.model.entity.ResourceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHome {

	/**
	 * Both "resource" and "channel" must be present, since getJSONArray and getString throw
	 * JSONException on a missing key; an exception leaves the rows written before it in place.
	 */
	public static void parserChannelPic(String data) throws JSONException {
		if ("outime".equals(data)) {
		} else {
			JSONObject jsonObject = new JSONObject(data);
			ChannelData cd = new ChannelData(WeimenHuApp.context);
			JSONArray jsonArray = jsonObject.getJSONArray("resource");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject channelJson = new JSONObject(jsonArray.get(i).toString());
					ResourceEntity resEntity = new ResourceEntity();
					if (!channelJson.isNull("resourId")) {
						resEntity.setI_id(channelJson.getInt("resourId"));
					}
					if (!channelJson.isNull("resName")) {
						resEntity.setVc_resname(channelJson.getString("resName"));
					}
					if (!channelJson.isNull("columnStatus")) {
						resEntity.setVc_columnstatus(channelJson.getString("columnStatus"));
					}
					if (!channelJson.isNull("resourceTitle")) {
						JSONObject jsonObject2 = new JSONObject(channelJson.getString("resourceTitle"));
						if (!jsonObject2.isNull("titleText")) {
							resEntity.setVc_resfirstinfo(jsonObject2.getString("titleText"));
						}
						if (!jsonObject2.isNull("time")) {
							resEntity.setVc_time(jsonObject2.getString("time"));
						}
						if (!jsonObject2.isNull("imageUrl")) {
							resEntity.setVc_respic(jsonObject2.getString("imageUrl"));
						}
						// haveNew is copied only when it is exactly "1", so any other value leaves
						// the entity without a flag.
						if (!jsonObject2.isNull("haveNew")) {
							if ("1".equals(jsonObject2.getString("haveNew"))) {
								resEntity.setHaveNew(jsonObject2.getString("haveNew"));
							}
						}
					}
					ResourceData rd = new ResourceData(WeimenHuApp.context);
					rd.updateResPic(resEntity);
				}
			}
			JSONArray jsonArrayChannel = new JSONArray(jsonObject.getString("channel"));
			ArrayList<String> jsonChaIds = new ArrayList<String>();
			for (int i = 0; i < jsonArrayChannel.length(); i++) {
				JSONObject channelJson = new JSONObject(jsonArrayChannel.get(i).toString());
				// A non-empty picture wins over text, so a channel with both only gets
				// insertChannelPic. channelId and haveNew are required in either branch because
				// getString throws when they are missing. A channel with neither picture nor text
				// writes nothing.
				if (!channelJson.isNull("channelfirstpic") && !channelJson.getString("channelfirstpic").equals("")) {
					String pic = channelJson.getString("channelfirstpic");
					String channelId = channelJson.getString("channelId");
					String haveNew = channelJson.getString("haveNew");
					cd.insertChannelPic(pic, channelId, haveNew);
				} else if (!channelJson.isNull("channelText")) {
					if (!channelJson.getString("channelText").equals("")) {
						String info = channelJson.getString("channelText");
						String channelId = channelJson.getString("channelId");
						String haveNew = channelJson.getString("haveNew");
						cd.getChannelInfo(info, channelId, haveNew);
					}
				}
				jsonChaIds.add(channelJson.getString("channelId"));
			}
		}
	}

	/**
	 * Builds one ChannelEntity per non-blank element of "channel" and returns them in array order.
	 * A JSONException midway propagates, leaving the earlier channels already stored.
	 */
	public ArrayList<ChannelEntity> parserHome(String data, HomeService homeservice) throws JSONException {

		ArrayList<ChannelEntity> channelList;
		if ("outime".equals(data)) {
			channelList = new ArrayList<ChannelEntity>();
		} else {
			channelList = new ArrayList<ChannelEntity>();
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = jsonObject.getJSONArray("channel");

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Blank elements are skipped but still advance i, which is the fallback sort
					// position below.
					if (jsonArray.get(i) == null || jsonArray.get(i).toString().length() == 0) {
					} else {
						JSONObject channelJson = new JSONObject(jsonArray.get(i).toString());
						ChannelEntity channelEntity = new ChannelEntity();
						if (!channelJson.isNull("channelId")) {
							channelEntity.setI_id(channelJson.getInt("channelId"));
						}
						if (!channelJson.isNull("orderId")) {
							channelEntity.setI_orderid(channelJson.getInt("orderId"));
						}
						if (!channelJson.isNull("channelType")) {
							channelEntity.setVc_channelType(channelJson.getInt("channelType"));
						}
						if (!channelJson.isNull("channelName")) {
							channelEntity.setVc_channelname(channelJson.getString("channelName"));
						}

						ChannelResData crd = new ChannelResData(WeimenHuApp.context);
						ChannelData cd = new ChannelData(WeimenHuApp.context);

						if (!crd.isExist(channelJson.getString("channelId"), "0")) {
							// An orderId of 0 falls back to the array position, so the third
							// element (i = 2) is inserted at 2. orderId must be present and
							// numeric, because parseInt throws otherwise.
							if (Integer.parseInt(channelJson.getString("orderId")) == 0) {
								crd.insertCheRes(channelEntity, "c", i);
							} else {
								crd.insertCheRes(channelEntity, "c", Integer.parseInt(channelJson.getString("orderId")));
							}

						} else {
							crd.updateCheRes(channelEntity, "c");
						}

						// channelResource is required. When its array is empty, no resource rows
						// or ChannelData record are written, but the entity is still returned.
						JSONArray array = new JSONArray(channelJson.getString("channelResource"));
						if (array != null && array.length() > 0) {
							ArrayList<ResourceEntity> resList = new ArrayList<ResourceEntity>();
							// sb collects each resourId followed by a comma. For example, ids 5
							// and 9 give "5,9,", which becomes "5,9" once the last character is
							// cut below.
							StringBuffer sb = new StringBuffer();
							for (int j = 0, len = array.length(); j < len; j++) {
								JSONObject jsonObject2 = new JSONObject(array.get(j).toString());
								ResourceEntity resEntity = new ResourceEntity();
								if (!jsonObject2.isNull("resourId")) {
									resEntity.setI_id(jsonObject2.getInt("resourId"));
									sb.append(jsonObject2.getInt("resourId"));
									sb.append(",");
								}
								if (!jsonObject2.isNull("resourceName")) {
									resEntity.setVc_resname(jsonObject2.getString("resourceName"));
								}
								if (!jsonObject2.isNull("orderId")) {
									resEntity.setI_orderid(jsonObject2.getInt("orderId"));
								}
								if (!jsonObject2.isNull("hasCate")) {
									resEntity.setHasCate(jsonObject2.getString("hasCate"));
								}
								if (!jsonObject2.isNull("hasSonCate")) {
									resEntity.setHasSonCate(jsonObject2.getString("hasSonCate"));
								}
								if (!jsonObject2.isNull("tempType")) {
									resEntity.setVc_type(jsonObject2.getString("tempType"));
								}
								if (!jsonObject2.isNull("hudongType")) {
									resEntity.setVc_hudongtype(jsonObject2.getString("hudongType"));
								}
								if (!jsonObject2.isNull("url")) {
									resEntity.setVc_url(jsonObject2.getString("url"));
								}
								if (!jsonObject2.isNull("showtype")) {
									resEntity.setShowtype(jsonObject2.getString("showtype"));
								}
                                if (!jsonObject2.isNull("infotype")){
                                    resEntity.setInfotype(jsonObject2.getString("infotype"));
                                }
								resList.add(resEntity);
								// resList already holds this same object, so it also sees the
								// channel id set after the add.
								resEntity.setI_channelid(channelEntity.getI_id());
								ResourceData rd = new ResourceData(WeimenHuApp.context);

								// Every resource needs resourId here, because getInt throws
								// JSONException when it is absent even though the isNull check
								// above allowed it.
								if (!rd.isExist(jsonObject2.getInt("resourId"))) {
									rd.insertRes(resEntity);
								} else {
									rd.updateRes(resEntity);
								}

								// Channel "211" places its resources after the channels: orderId 0
								// maps to the channel count plus j, so with 4 channels the first
								// resource gets 4; otherwise orderId is used. Other channels
								// ignore orderId and use j + 1.
								if (channelJson.getString("channelId").equals("211")) {
									if (!crd.isExist(channelJson.getString("channelId"), jsonObject2.getString("resourId"))) {
										if (Integer.parseInt(jsonObject2.getString("orderId")) == 0) {
											crd.insertCheRes(resEntity, "r", jsonArray.length() + j);
										} else {
											crd.insertCheRes(resEntity, "r", Integer.parseInt(jsonObject2.getString("orderId")));
										}
									} else {
										crd.updateCheRes(resEntity, "r");
									}
								} else {
									if (!crd.isExist(channelJson.getString("channelId"), jsonObject2.getString("resourId"))) {
										crd.insertCheRes(resEntity, "r", j + 1);
									} else {
										crd.updateCheRes(resEntity, "r");
									}
								}

							}
							String resIds = sb.toString().substring(0, sb.toString().length() - 1);
							channelEntity.setVc_resids(resIds);
							channelEntity.setResList(resList);
							if (!cd.isExist(channelJson.getString("channelId"))) {
								cd.insertChannel(channelEntity);
							} else {
								cd.updateChannel(channelEntity);
							}
						}

						channelList.add(channelEntity);
					}
				}
			}
			// GetPic is created on the passed HomeService instance and is executed once per parsed
			// response, after every channel is written.
			homeservice.new GetPic().execute();
		}
		return channelList;
	}

	/**
	 * Old children are deleted only when the new array is non-empty, so an empty reply keeps them.
	 * data must not be null, since equals is called on it.
	 */
	public static void parserSonCate(String data, int resid) throws JSONException {
		if (!data.equals("outime")) {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = jsonObject.getJSONArray("resource");
			if (jsonArray != null && jsonArray.length() > 0) {
				ResourceData rd= new ResourceData(WeimenHuApp.context);

				String resids = rd.getSonResids(resid);
				if(!"".equals(resids))
				{
		    		// The stored children form a comma-separated id string. Each part goes through
		    		// parseInt and back, so "07" is deleted as "7" and a non-numeric part throws
		    		// NumberFormatException.
		    		String[] date = resids.split(",");
		    		for(int i=0;i<date.length;i++){
		    			int sonresid = Integer.parseInt(date[i]);
		    			rd.deleteResource(String.valueOf(sonresid));
		    		}
		    	}


				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject channelJson = new JSONObject(jsonArray.get(i).toString());
					ResourceEntity resEntity = new ResourceEntity();
					if (!channelJson.isNull("resourceId")) {
						resEntity.setI_id(channelJson.getInt("resourceId"));
					}
					if (!channelJson.isNull("resourceName")) {
						resEntity.setVc_resname(channelJson.getString("resourceName"));
					}
					if (!channelJson.isNull("resourceType")) {
						resEntity.setVc_type(channelJson.getString("resourceType"));
					}
					if (!channelJson.isNull("infoType")) {
						resEntity.setVc_contenttype(channelJson.getString("infoType"));
                        resEntity.setInfotype(channelJson.getString("infoType"));
					}
                    if (!channelJson.isNull("cateimgUrl")) {
						resEntity.setVc_resourcecatepic(channelJson.getString("cateimgUrl"));
					}
					if (!channelJson.isNull("parid")) {
						resEntity.setI_parresourceid(channelJson.getInt("parid"));
					}
					// resourceId is required here because getInt throws when it is missing; a
					// child whose id is still stored goes through updateSonRes.
					if(!rd.isExist(channelJson.getInt("resourceId"))){
						rd.insertRes(resEntity);
					}else{
						rd.updateSonRes(resEntity);
					}
				}
			}
		}

	}

}
