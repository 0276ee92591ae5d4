/*
 * Builds the DoAddCollectRestaurant request that adds a restaurant to the user's favourites, keyed
 * by city, area and restaurant ID. Unlike most requests here, it sends no PhoneType.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 添加到收藏
 */
public class DoAddCollectRestaurant {
	/**
	* @param cityID
	* @param areaID
	* @param restaurantID
	* @return 请求JSONObject
	 */
	public JSONObject encoding(int cityID,int areaID,int restaurantID){
		JSONObject addAddressRequest = new JSONObject();
		try
        {
			addAddressRequest.put("Command", "DoAddCollectRestaurant");
			addAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			addAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			
			// The three IDs go as JSON numbers, not as strings.
			Body.put("CityID", cityID);
			Body.put("AreaID", areaID);
			Body.put("RestaurantID", restaurantID);
			
			addAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return addAddressRequest;
	}
	
	public void decoding(String addAddressResponse) {
		
	}

}
