/*
 * Requests the restaurant history for a city and, on reply, hands back the Items array
 * re-serialized as a JSON string rather than as objects.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryRestaurantList {
	public JSONObject encoding(String GETHISTORYRESTAURANTLISTREQUEST,
			String sequenceID, String checkDigit,String cityID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETHISTORYRESTAURANTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("PhoneType", "1");
			
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Returns null when fastjson yields no object for the body or throws a parse error; otherwise
	 * returns the text of Items.
	 */
	public String decoding(String body) {
		String historyRestaurantString = null;
		try {
			com.alibaba.fastjson.JSONObject foodsTypejsonObjects = com.alibaba.fastjson.JSONObject
					.parseObject(body);
			if (foodsTypejsonObjects == null) {
				return null;
			}
			JSONArray itemsArray = foodsTypejsonObjects.getJSONArray("Items");
			// Only the Items array is kept; any other top-level fields of the reply are dropped.
			historyRestaurantString = JSON.toJSONString(itemsArray);
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		return historyRestaurantString;
	}
	
}
