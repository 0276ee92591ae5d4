/*
 * Builds a tea restaurant request for a city and an area, and parses the reply's Tea array into
 * restaurants keyed by ID.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.DSRestaurant;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTeaList {

	public JSONObject encoding(String GETRESTAURANTLISTREQUEST,
			String sequenceID, String checkDigit, String cityID, String areaID) {
		// Body carries CityID, AreaID and PhoneType "1"; on a JSONException the trace is printed
		// and the partly built envelope is returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETRESTAURANTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/* 解析器 */
	public LinkedHashMap<String, DSRestaurant> decoding(String body) {
		LinkedHashMap<String, DSRestaurant> restaurantList = new LinkedHashMap<String, DSRestaurant>();
		try {
			com.alibaba.fastjson.JSONObject Jo = com.alibaba.fastjson.JSONObject.parseObject(body);
			// 奶茶餐馆列表
			JSONArray DSRestaurantArray = Jo.getJSONArray("Tea");
			// The map keeps the reply's order, keyed by businessDetails.RestaurantID as a string,
			// so a repeated ID replaces the earlier restaurant in its first position; a missing
			// Tea array or a caught parse error returns an empty map.
			for (int i = 0; DSRestaurantArray != null && i < DSRestaurantArray.size(); i++) {
				com.alibaba.fastjson.JSONObject json = DSRestaurantArray.getJSONObject(i);
				DSRestaurant announcement = JSON.toJavaObject(json,
						DSRestaurant.class);
				restaurantList.put(announcement.businessDetails.RestaurantID + "", announcement);
			}
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		return restaurantList;
	}
}
