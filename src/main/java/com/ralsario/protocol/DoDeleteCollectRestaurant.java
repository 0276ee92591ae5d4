/*
 * Builds the DoDeleteCollectRestaurant request that removes a restaurant from favourites. Its Body
 * has exactly the same CityID, AreaID and RestaurantID keys as DoAddCollectRestaurant, so the two
 * requests differ only in Command.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 删除收藏
 */
public class DoDeleteCollectRestaurant {
	/**
	* @param cityID
	* @param areaID
	* @param restaurantID
	* @return 请求JSONObject
	 */
	public JSONObject encoding(int cityID,int areaID,int restaurantID) {
		JSONObject deleleCollectRestaurantRequest = new JSONObject();
		try
        {
			deleleCollectRestaurantRequest.put("Command", "DoDeleteCollectRestaurant");
			deleleCollectRestaurantRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleCollectRestaurantRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			
			// The IDs are sent as numbers, and no PhoneType is added.
			Body.put("CityID", cityID);
			Body.put("AreaID", areaID);
			Body.put("RestaurantID", restaurantID);
			
			deleleCollectRestaurantRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return deleleCollectRestaurantRequest;
	}
	
	public void decoding(String deleleCollectRestaurantResponse) {
		
	}

}
