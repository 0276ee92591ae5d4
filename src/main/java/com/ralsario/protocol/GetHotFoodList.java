/*
 * Requests a restaurant's best-selling foods and resolves each returned FoodID against the
 * caller's full menu map, so the result reuses the menu's own food objects in the reply's order.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSFood;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotFoodList {
	public JSONObject encoding(String GETHOTFOODLISTREQUEST,
				String sequenceID, String checkDigit,String cityID,String areaID,String restaurantID) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Command", GETHOTFOODLISTREQUEST);
				jsonObject.put("SequenceID", sequenceID);
				jsonObject.put("CheckDigit", checkDigit);
				
				JSONObject bodyJsonObject = new JSONObject();
				bodyJsonObject.put("CityID", cityID);
				bodyJsonObject.put("AreaID", areaID);
				bodyJsonObject.put("RestaurantID", restaurantID);
				bodyJsonObject.put("PhoneType", "1");
				
				jsonObject.put("Body", bodyJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		
		/**
		 * foodList must not be null; the result is a new map whose values are the very objects
		 * held in foodList.
		 */
		public LinkedHashMap<String, DSFood> decoding(JSONObject json,LinkedHashMap<String, DSFood> foodList) {	
			LinkedHashMap<String, DSFood> hotFoodList= new LinkedHashMap<String, DSFood>();
			try {
				String Items = json.getString("Items");
				JSONArray itemsArray = new JSONArray(Items);
				for (int i = 0; i < itemsArray.length(); i++) {
					JSONObject jsonObject = itemsArray.getJSONObject(i);
					DSFood announcement = new DSFood();
					announcement.FoodID = jsonObject.optInt("FoodID");
					
					// Lookup uses the ID as a string key; a missing FoodID reads as 0 and looks up
					// key "0".
					DSFood announcement1 = foodList.get(""+announcement.FoodID);
					// 跳过菜单中不存在的热卖菜品
					if (announcement1 == null) {
						continue;
					}
					// The label is set on the shared menu object, so it also shows through
					// foodList; for example, reply IDs 12 and 99 with only 12 on the menu give one
					// entry, key "12".
					announcement1.selectName="热卖菜品";
					hotFoodList.put(""+announcement1.FoodID, announcement1);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return hotFoodList;
		}
}
