/*
 * Builds a GetDeliveryTime request from a restaurant, city and area ID, all sent as numbers. It
 * has no decoding method, and unlike most requests here it adds no PhoneType.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class GetDeliveryTime {
	public GetDeliveryTime() {

	}
	/**
	 * The parameter order is restaurant, city, area; a caller that swaps them builds a valid but
	 * different request.
	 */
	public JSONObject encoding(int restaurantID, int cityID, int areaID) {
		
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("Command", "GetDeliveryTime");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("RestaurantID", restaurantID);
			
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

}
