/*
 * Builds the GetRestaurantListByKeywords request for a city and search text, and parses the reply
 * into LandmarkItem objects. The request carries the session's SequenceID and CheckDigit. The
 * reply's LandmarkItems array is mapped one entry at a time.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.LandmarkItem;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantListByKeywords {
	public JSONObject encoding(String cityID, String Keywords) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetRestaurantListByKeywords");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("Keywords", Keywords);
			// Num is sent as the constant 30 on every call; callers have no way to change it.
			bodyJsonObject.put("Num", 30);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ArrayList<LandmarkItem> decoding(String body) {
		ArrayList<LandmarkItem> reply = new ArrayList<LandmarkItem>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			JSONArray LandmarkItems = json.getJSONArray("LandmarkItems");
			// An absent LandmarkItems array gives an empty list instead of an error. Any parsing
			// exception also returns whatever items were added before it.
			if (LandmarkItems != null) {
				for (int i = 0; i < LandmarkItems.size(); i++) {
					com.alibaba.fastjson.JSONObject jsonObject = LandmarkItems.getJSONObject(i);
					LandmarkItem landmarkItem = JSON.toJavaObject(jsonObject, LandmarkItem.class);
					reply.add(landmarkItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply;
	}
}
