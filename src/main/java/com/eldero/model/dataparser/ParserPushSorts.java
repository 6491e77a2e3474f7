/*
 * Stores the push categories sent by the server. The uuid goes into the static uuidFromServer, and
 * each classfications element becomes a PushSortsEntity inserted through PushSortsData. Every
 * inserted category starts checked.
 */
package com.eldero.model.dataparser;

import android.content.Context;

import com.eldero.model.dao.PushSortsData;
import com.eldero.model.entity.PushSortsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserPushSorts {

	public static String uuidFromServer;
	
	public static void parserSorts(String str,Context context) {
		try {
			JSONObject obj = new JSONObject(str);
					// Left at its previous value when the response has no uuid.
					if(!obj.isNull("uuid")){
						uuidFromServer = obj.getString("uuid");
					}
					JSONArray ja = obj.getJSONArray("classfications");
					for (int i = 0; i < ja.length(); i++) {
						PushSortsEntity pushSortsEntity = new PushSortsEntity();
						JSONObject obj1 = new JSONObject(ja.get(i).toString());
						if(!obj1.isNull("id")){
							pushSortsEntity.setId(obj1.getString("id"));
						}
						if(!obj1.isNull("name")){
							pushSortsEntity.setName(obj1.getString("name"));
						}
						if(!obj1.isNull("orderId")){
							pushSortsEntity.setOrderId(obj1.getString("orderId"));
						}
						if(!obj1.isNull("publicSort")){
							
							pushSortsEntity.setIsPublicSort(obj1.getString("publicSort"));
									
						}
						if(!obj1.isNull("state")){
							pushSortsEntity.setState(obj1.getString("state"));
						}
						pushSortsEntity.setChecked(true);
						// A JSON error stops the loop, but categories inserted before it stay
						// stored.
						PushSortsData pushData = new PushSortsData(context);
						pushData.insertPushSort(pushSortsEntity);
					}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
