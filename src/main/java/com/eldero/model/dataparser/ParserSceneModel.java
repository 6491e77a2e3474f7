/*
 * Parses a resource feed, saving each resource through ResourceData and each of its titles through
 * InfoData, and sets the static isNext from the response's isnext flag. When a resource's stored
 * type is "1", each title's app body is fetched over HTTP during parsing. If its content type is
 * also "2", the body's media paths are copied into the title before it is saved. Because these
 * requests run inline, parserMoreCate blocks its calling thread while each one completes.
 */
package com.eldero.model.dataparser;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.InfoData;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSceneModel {

	/**
	 * Set only when isnext is present: true for 1, false for any other number; otherwise the
	 * previous value stays.
	 */
	public static boolean isNext = false;

	/**
	 * 解析获取数据
	 * 
	 * @param info
	 * @return true if the resource list was non-empty
	 * @throws JSONException
	 */
	public static boolean parserMoreCate(String info) throws JSONException {
		// Returns true when the resource array has at least one element and every element was
		// processed; an empty array or "outime" gives false.
		boolean moredataflag = false;
		// 如果接口超时或者报错，return
		if (info.equals("outime")) {
			return moredataflag;
		}
		JSONObject jo = new JSONObject(info);

		if (!jo.isNull("isnext")) {
			if (jo.getInt("isnext") == 1) {
				isNext = true;
			} else {
				isNext = false;
			}
		}
		JSONArray ja = jo.getJSONArray("resource");
		if (ja != null && ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = new JSONObject(ja.get(i).toString());
				ResourceEntity entity = new ResourceEntity();
				// resourId is required. getInt throws when it is missing, before any of this
				// resource's titles are stored.
				int resid = obj.getInt("resourId");
				if (!obj.isNull("resourId")) {
					resid = obj.getInt("resourId");
					entity.setI_id(resid);
				}
				if (!obj.isNull("resName")) {
					entity.setVc_resname(obj.getString("resName"));
				}
				if (!obj.isNull("columnStatus")) {
					entity.setVc_columnstatus(obj.getString("columnStatus"));
				}
				if (!obj.isNull("resourceTitle")) {
					JSONArray result = new JSONArray(obj.getString("resourceTitle"));
					if (result != null && result.length() > 0) {
						for (int k = 0, m = result.length(); k < m; k++) {
							JSONObject json = new JSONObject(result.get(k).toString());
							InfoEntity infoentity = new InfoEntity();
							infoentity.setI_inforesourceid(resid);
							// resName is required here for every title, even though the
							// resource-level read above is optional; a missing one throws.
							infoentity.setVc_infofrom(obj.getString("resName"));
							if (!json.isNull("titleId")) {
								infoentity.setI_id(json.getString("titleId"));
							}
							if (!json.isNull("titleText")) {
								infoentity.setVc_infotitle(json.getString("titleText"));
							}
							if (!json.isNull("titleSubtext")) {
								infoentity.setVc_infosubtext(json.getString("titleSubtext"));
							}
							if (!json.isNull("time")) {
								infoentity.setVc_infotime(json.getString("time"));
							}
							if (!json.isNull("imageUrl")) {
								infoentity.setVc_infopic(json.getString("imageUrl"));
							}
							if (!json.isNull("url")) {
								infoentity.setVc_infotitleurl(json.getString("url"));
							}

							ResourceData resourcedata = new ResourceData(WeimenHuApp.context);
							// Type and content type come from the locally stored resource, saved
							// before this call, not from this response. The body is requested
							// whenever type is "1" but parsed only when content type is also "2".
							if (resourcedata.getResById(resid).getVc_type().equals("1")) {
								// titleId must be numeric here because getInt is used, while the
								// info store keys on its string form.
								String appjson = getAppBodyJson(resid, String.valueOf(json.getInt("titleId")));
								try {
									String contenttype = resourcedata.getResById(resid).getVc_contenttype();
									String type = resourcedata.getResById(resid).getVc_type();
									if ("2".equals(contenttype) && "1".equals(type)) {
										parseAppBody(appjson, infoentity);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							InfoData infodata = new InfoData(WeimenHuApp.context);
							// Titles are upserted by titleId: inserted when absent, otherwise
							// updated.
							if (!infodata.isExist(json.getString("titleId"))) {
								infodata.insertInfo(infoentity);
							} else {
								infodata.updateInfo(infoentity);
							}
						}

					}
				}
				ResourceData resourcedata = new ResourceData(WeimenHuApp.context);
				// The resource row is written after its titles; an existing resource is updated
				// through updateResPic rather than reinserted.
				if (!resourcedata.isExist(obj.getInt("resourId"))) {
					resourcedata.insertRes(entity);
				} else {
					resourcedata.updateResPic(entity);
				}
			}
			return true;
		}
		return moredataflag;
	}

	/**
	 * 获取app正文
	 * 
	 * @param resid
	 * @param infoid
	 * @return the response body
	 */
	@SuppressWarnings("deprecation")
	private static String getAppBodyJson(int resid, String infoid) {
		// 得到请求路径
		String strUrl = GetRequestUrl.getInstance().getUrlAppBody(resid, infoid);
		// The URL comes from GetRequestUrl for the resource and title ids, and the HTTP response
		// is turned into text by StringUtil.requestResult.
		String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
		return json;
	}

	/**
	 * 解析app正文
	 * 
	 * @param info
	 * @param entity
	 * @return the given entity
	 * @throws JSONException
	 */
	private static InfoEntity parseAppBody(String info, InfoEntity entity) throws JSONException {
		// 如果接口超时或者报错，return
		if (info.equals("outime")) {
			return entity;
		}
		// Only a body starting with "{" is parsed; any other text leaves the entity unchanged, and
		// an empty string throws StringIndexOutOfBoundsException.
		if (info.substring(0, 1).equals("{")) {
			JSONObject jo = new JSONObject(info);
			if (!jo.isNull("imgPath")) {
				entity.setVc_infobigpic(jo.getString("imgPath"));
			}
			if (!jo.isNull("videoPath")) {
				entity.setVc_infovideopath(jo.getString("videoPath"));
			}
			if (!jo.isNull("audioPath")) {
				entity.setVc_infoaudiopath(jo.getString("audioPath"));
			}

		}

		return entity;

	}
}
