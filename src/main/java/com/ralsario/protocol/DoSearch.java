/*
 * Builds a keyword search request for a city and area, and turns the search reply into a list of
 * found foods, each with the restaurants that serve it and their matching dishes. Decoding keeps
 * only restaurants present in the caller's restaurant map and drops a food whose restaurants were
 * all filtered out, so that map should be loaded before a reply is decoded.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSRestaurant;
import com.ralsario.models.Dishes;
import com.ralsario.models.SerachFood;
import com.ralsario.models.SerachRestaurantItems;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoSearch {
	public JSONObject encoding(String DOSEARCH,
			String sequenceID, String checkDigit,String cityID,String areaID,String restaurantKeyword) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", DOSEARCH);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("KeyWord", restaurantKeyword);
			bodyJsonObject.put("PhoneType", "1");
			
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * A list that already has entries is cleared and refilled, but a null or empty list is
	 * replaced by a new one, so callers must use the return value.
	 */
	public ArrayList<SerachFood> decoding(JSONObject json,ArrayList<SerachFood> serachFoods,final HashMap<String, DSRestaurant> restaurantList) {	
		try {

			JSONArray searchItems = json.getJSONArray("SearchItems");
			if (serachFoods != null && serachFoods.size() > 0) {
				serachFoods.clear();
			} else {
				serachFoods = new ArrayList<SerachFood>();
			}
			for (int i=0;i<searchItems.length();i++) {
				SerachFood serachFood = new SerachFood();
				JSONObject foodBeans = searchItems.getJSONObject(i);
				String FoodName = foodBeans.getString("FoodName");
				String MinPrice = foodBeans.getString("MinPrice");
				serachFood.foodName=FoodName;
				serachFood.minPrice=MinPrice;
				
				JSONArray restaurantItems = foodBeans.getJSONArray("RestaurantItems");
				for (int j = 0; j < restaurantItems.length(); j++) {
					SerachRestaurantItems serachRestaurantItems = new SerachRestaurantItems();
					JSONObject foodBean =restaurantItems.getJSONObject(j);
					String restaurantID= foodBean.getString("RestaurantID");
					// Restaurants missing from the map are skipped and their FoodItems never read;
					// for example, IDs 3 and 7 where only 3 is known keep just restaurant 3.
					DSRestaurant r =restaurantList.get(restaurantID);
					if (r==null) {
						continue;
					}
					else {
						serachRestaurantItems.RestaurantID=restaurantID;
						JSONArray FoodItems= foodBean.getJSONArray("FoodItems");
						for (int k = 0; k < FoodItems.length(); k++) {
							Dishes food = new Dishes();
							JSONObject foodItem =FoodItems.getJSONObject(k);
							food.FoodName=foodItem.getString("FoodName");
							food.Unit=foodItem.getString("Unit");
							food.FoodID=foodItem.getString("FoodID");
							food.Price=foodItem.getString("Price");
							serachRestaurantItems.foods.add(food);
						}
						serachFood.restaurantItems.add(serachRestaurantItems);
					}
					
				}
				// A food is added only if at least one of its restaurants passed the filter.
				if (serachFood.restaurantItems.size()>0) {
					serachFoods.add(serachFood);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serachFoods;
	}
}
