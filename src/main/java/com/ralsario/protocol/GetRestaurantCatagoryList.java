/*
 * Requests the restaurant categories for a city and parses the reply's RestaurantCatagoryItems
 * into a map from category ID text to category, kept in reply order.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSRestaurantCatagory;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRestaurantCatagoryList {
	public JSONObject encoding(String GETRESTAURANTCATAGORYLISTREQUEST,
			String sequenceID, String checkDigit,String cityID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETRESTAURANTCATAGORYLISTREQUEST);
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
	 * The map is created before parsing, so a JSON error returns the categories read before it
	 * rather than null.
	 */
	public LinkedHashMap<String, DSRestaurantCatagory> decoding(JSONObject json) {
		LinkedHashMap<String, DSRestaurantCatagory> restaurantCatagoryList = new LinkedHashMap<String, DSRestaurantCatagory>();		
		
		try {
			
			String Items = json.getString("RestaurantCatagoryItems");
			JSONArray itemsArray = new JSONArray(Items);
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject jsonObject = itemsArray.getJSONObject(i);
				DSRestaurantCatagory announcement = new DSRestaurantCatagory();
				// A missing ID reads as 0; a repeated ID replaces the earlier value but keeps its
				// first position, so IDs 5, 2, 5 give keys "5" then "2".
				announcement.RestaurantCatagoryID = jsonObject.optInt("RestaurantCatagoryID");
				announcement.Name = jsonObject.optString("Name");

				restaurantCatagoryList.put(""+announcement.RestaurantCatagoryID, announcement);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return restaurantCatagoryList;
	}
}
