/*
 * Requests the food categories of a restaurant in an area, with the city taken from the current
 * landmark, and decodes them into a map keyed by category ID. decoding copies four int fields and
 * the name from each FoodCatagoryItems entry.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSFoodCategory;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFoodCatagoryList {
	public GetFoodCatagoryList() {
		
	}

	public JSONObject encoding(int areaID, String restaurantID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetFoodCatagoryList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", ""+AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("RestaurantID", restaurantID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * HashMap keeps no order, so a caller that needs the server's order has to sort by Position.
	 * If an entry fails, the categories before it are kept.
	 */
	public HashMap<String, DSFoodCategory> decoding(JSONObject bodyJsonObject) {
		HashMap<String, DSFoodCategory> foodCatagoryList=new HashMap<String, DSFoodCategory>();
		try {
			// A missing FoodCatagoryItems key, or text that is not an array, throws and an empty
			// map is returned.
			JSONArray foodTemp = new JSONArray(bodyJsonObject.getString("FoodCatagoryItems"));
			for (int i = 0; i < foodTemp.length(); i++) {
				JSONObject FoodTemp = foodTemp.getJSONObject(i);
				DSFoodCategory foodItem=new DSFoodCategory();
				foodItem.FoodCatagoryID=FoodTemp.optInt("FoodCatagoryID");
				foodItem.RelatedCatagoryID=FoodTemp.optInt("RelatedCatagoryID");
				foodItem.FoodTotal=FoodTemp.optInt("FoodTotal");
				foodItem.Position=FoodTemp.optInt("Position");
				foodItem.Name=FoodTemp.optString("Name");
				// The key is the ID as text, for example 12 becomes "12". A duplicate ID
				// overwrites the earlier entry, and entries without an ID all share the key "0".
				foodCatagoryList.put(""+foodItem.FoodCatagoryID,foodItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return foodCatagoryList;
	}

}
