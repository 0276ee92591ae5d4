/*
 * Builds the GetFoodList request for one restaurant and turns the reply into a ResFood that holds
 * the menu and the water-bar items. encoding wraps the caller's area, restaurant, water-bar flag
 * and coupon in a Body. The Body sits beside the session's SequenceID and CheckDigit, and the city
 * comes from the current landmark. decoding parses the reply text with fastjson and fills two
 * maps, each keyed by the item's FoodID as a string.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.DSFood;
import com.ralsario.models.ResFood;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFoodList {
	/**
	 * A JSONException during the puts is only printed, and the object built up to that point is
	 * still returned.
	 */
	public JSONObject encoding(int areaID, String restaurantID, int waterBar, String Coupon){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetFoodList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();	
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("RestaurantID", restaurantID);
			bodyJsonObject.put("WaterBar", waterBar);
			bodyJsonObject.put("PhoneType", "1");
			bodyJsonObject.put("Coupon", Coupon);
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ResFood decoding(String body){
		ResFood resFood = new ResFood();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			resFood.RestaurantStatus = json.getInteger("RestaurantStatus");

			JSONArray foodArray = json.getJSONArray("FoodItems");
			// If FoodItems is absent, foodArray is null and size() throws, so the catch returns
			// resFood with whatever was filled so far.
			for (int i = 0; i < foodArray.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = foodArray.getJSONObject(i);
				DSFood announcement = JSON.parseObject(jsonObject.toString(), DSFood.class);
				// The first tag's quantity limits how many can be ordered
				if (announcement.Tags != null && announcement.Tags.size() != 0) {
					// For example, a first tag with Quantity 3 sets MaxQuantity to 3, while items
					// without tags keep the value fastjson parsed.
					announcement.MaxQuantity = announcement.Tags.get(0).Quantity;
				}
				// A repeated FoodID overwrites the earlier item under the same key.
				resFood.foodList.put("" + announcement.FoodID, announcement);
			}	
			JSONArray waterArray = json.getJSONArray("WaterBarItems");
			// WaterBarItems is optional: unlike FoodItems, a missing or empty array leaves
			// waterList untouched.
			if (waterArray != null && waterArray.size() != 0) {
				for (int i = 0; i < waterArray.size(); i++) {
					com.alibaba.fastjson.JSONObject jsonObject = waterArray.getJSONObject(i);
					DSFood announcement = JSON.parseObject(jsonObject.toString(), DSFood.class);
					resFood.waterList.put("" + announcement.FoodID, announcement);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resFood;
	}
}
