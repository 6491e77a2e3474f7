/*
 * Parses a JSON response of resource blocks and writes each title entry to the local info store,
 * inserting new rows and updating existing ones. A response equal to "outime" is ignored entirely.
 * The static isNext flag keeps the server's next-page answer after the call returns. For type "r",
 * a changed key for a resource clears that resource's stored info before the new key is saved and
 * new entries are written. One InfoEntity is built per resource and reused for all of its titles,
 * so fields that a title lacks and that are not reset to null keep the previous title's values.
 */
package com.eldero.model.dataparser;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.InfoData;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.entity.InfoEntity;
import com.tencent.mm.algorithm.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 场景模块信息列表解析
 *
 */
public class ParserSceneModelInfoList 
{
	/**是否有下一页**/
	public static boolean isNext = false;
	/**
	 * 解析信息列表并存入本地数据库
	 * @param resultjson
	 * @param type "r" 主页，"c" 频道
	 * @throws JSONException
	 */
	public static void parserSeneModelInfo(String resultjson,String type) throws JSONException
	{
		// A response equal to "outime" is skipped without parsing, and isNext keeps its previous
		// value.
		if (!"outime".equals(resultjson)) {
		    
			JSONObject json = new JSONObject(resultjson);
				if(!json.isNull("resource")){
					JSONArray array = json.getJSONArray("resource");
					if(!json.isNull("isnext")){
						if(json.getInt("isnext")==1){
							isNext = true;
						}else{
							isNext = false;
						}
					}
					if(array != null && array.length() > 0){
						JSONObject jo;
						// One InfoData instance handles every insert, update and delete for this
						// response.
						InfoData indata=new InfoData(WeimenHuApp.context);
						
						for(int i=0;i<array.length();i++){
							// Null or empty elements are skipped, and each other element is parsed
							// again from its string form into its own object.
							if(array.get(i) == null || array.get(i).toString().length()==0){
								continue;
							}
							
							jo=new JSONObject(array.get(i).toString());

							InfoEntity infoEntity=new InfoEntity();
							// Homepage ("r") and channel ("c") payloads spell the resource id key
							// differently.
							if("r".equals(type)){
								//主页
								if(!jo.isNull("resourceId")){
									infoEntity.setI_inforesourceid(jo.getInt("resourceId"));
								}
							}else if("c".equals(type)){
								//频道
								if(!jo.isNull("resourId")){
									infoEntity.setI_inforesourceid(jo.getInt("resourId"));
								}
							}
							if(!jo.isNull("resourceId")){
								infoEntity.setI_inforesourceid(jo.getInt("resourceId"));
							}
							if(!jo.isNull("resName")){
								infoEntity.setVc_infofrom(jo.getString("resName"));
							}
							System.out.println("========山东就靠你了0000========>"+jo.optString("key"));
							
							// Only homepage entries with a key reach this block. If a stored key
							// exists and differs, that resource's stored info is deleted before
							// the new key is saved, so the rows written below replace the old ones
							// instead of mixing with them. A null stored key deletes nothing.
							if("r".equals(type)&&!jo.isNull("key")){
								ResourceData resourceData = new ResourceData(WeimenHuApp.context);
								String res = resourceData.getKey(jo.getInt("resourceId"));
								if(res != null && !res.equals(jo.getString("key"))){
									//key变化时删除该板块的本地信息
									indata.deleteInfobyResId(jo.getInt("resourceId"));
								}
								System.out.println("========山东就靠你了1111========>"+res);
								System.out.println("========山东就靠你了2222========>"+jo.getString("key"));
								//更新key
								resourceData.updateKey(jo.getInt("resourceId"), jo.getString("key"));
								infoEntity.setKey(jo.getString("key"));
							}
							
							if (!jo.isNull("resourceTitle")) {
								// resourceTitle holds a JSON array as a string, and each element
								// becomes one stored info row.
								JSONArray temparray=new JSONArray(jo.getString("resourceTitle"));
								if(temparray != null && temparray.length() > 0){
									for(int j=0;j<temparray.length();j++){
										
										JSONObject subJo = new JSONObject(temparray.get(j).toString());
										if(!subJo.isNull("titleId")){
											infoEntity.setI_id(subJo.getString("titleId"));
										}
										if(!subJo.isNull("titleText")){
											infoEntity.setVc_infotitle(subJo.getString("titleText"));
										}
										if(!subJo.isNull("titleSubtext")){
											// Every space is removed from the subtext, so "a b"
											// becomes "ab".
											infoEntity.setVc_infosubtext(subJo.getString("titleSubtext").replaceAll(" ", ""));
										}else{
											infoEntity.setVc_infosubtext(null);
										}
										if(!subJo.isNull("time")){
											infoEntity.setVc_infotime(subJo.getString("time"));
										}
										if("r".equals(type)){
											if(!subJo.isNull("orderid")){
												infoEntity.setOrderid(subJo.getString("orderid"));
											}
										}
										if(!subJo.isNull("imageUrl")){
											infoEntity.setVc_infopic(subJo.getString("imageUrl"));
										}else{
											infoEntity.setVc_infopic(null);
										}
										if(!subJo.isNull("origImgUrl")){
											infoEntity.setVc_infobigpic(subJo.getString("origImgUrl"));
										}else{
											infoEntity.setVc_infobigpic(null);
										}
										if(!subJo.isNull("url")){
											infoEntity.setVc_infotitleurl(subJo.getString("url"));
										}
										//设置帖子置顶信息
										if("r".equals(type)){
											if(!subJo.isNull("topid")){
												infoEntity.setTopId(subJo.getString("topid"));
											}
										}
										//设置帖子位置
										if("r".equals(type) && !subJo.isNull("vc_poiLocation")){
											infoEntity.setVc_poiLocation(subJo.getString("vc_poiLocation"));
										}else{
											infoEntity.setVc_poiLocation(null);
										}
										//设置帖子位置类型
										if("r".equals(type) && !subJo.isNull("i_poitype")){
											infoEntity.setPoiType(subJo.getInt("i_poitype"));
										}
										
										if(!subJo.isNull("titleContent")){
											// titleContent arrives Base64-encoded and is decoded
											// into text using the platform default charset.
											infoEntity.setVc_infocontenttext(new String(Base64.decode(subJo.getString("titleContent"))));
										}else{
											infoEntity.setVc_infocontenttext(null);
										}
										//地址
										if(!subJo.isNull("vc_address")){
											infoEntity.setAddress(subJo.getString("vc_address"));
										}else{
											infoEntity.setAddress(null);
										}
										
										// Rows are keyed by the title id as a string: a new row is
										// inserted when none exists, otherwise the row is updated
										// in place.
										if(!indata.isExist(infoEntity.getI_id()+"")){//信息不存在
											indata.insertInfo(infoEntity);
										}else{//信息已存在，更新信息
											indata.updateInfo(infoEntity);
										}		
									}
								}
							}
						}
					}
				}else{
					// Without a resource array, there is no next page.
					isNext = false;
					}
		}
	}
}
