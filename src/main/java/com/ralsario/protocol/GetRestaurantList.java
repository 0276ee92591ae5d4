/*
 * Requests restaurants near a point in a city and area, sending longitude and latitude as numbers,
 * and returns the reply's RestaurantItems as a JSON string.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantList {

	public JSONObject encoding(String GETRESTAURANTLISTREQUEST,
			String sequenceID, String checkDigit, String cityID, String areaID, double longitude, double latitude) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETRESTAURANTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("Longitude", longitude);
			bodyJsonObject.put("Latitude", latitude);
			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Parsing uses fastjson rather than org.json; a fastjson parse error is logged and null is
	 * returned.
	 */
	public String decoding(String body) {

		com.alibaba.fastjson.JSONObject foodsTypejsonObjects = null;
		String restaurantList = null;
		
		try {
			foodsTypejsonObjects = com.alibaba.fastjson.JSONObject
					.parseObject(body);
			JSONArray itemsArray = foodsTypejsonObjects
					.getJSONArray("RestaurantItems");

			// Only RestaurantItems is kept, re-serialized to text; other reply fields are dropped.
			restaurantList = JSON
					.toJSONString(itemsArray);

		} catch (com.alibaba.fastjson.JSONException e) {

			e.printStackTrace();
		}

		return restaurantList;
	}

}
