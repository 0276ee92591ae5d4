/*
 * Builds the GetPreOrderTime request for one restaurant, and the class has only encoding. City,
 * area and restaurant ids all come from the caller and are sent as numbers, with no PhoneType.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class GetPreOrderTime {
	/**
	 * The parameter order is restaurant, city, area, which differs from the order of the puts.
	 */
	public JSONObject encoding(int restaurantID, int cityId, int areaId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetPreOrderTime");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityId);
			bodyJsonObject.put("AreaID", areaId);
			bodyJsonObject.put("RestaurantID", restaurantID);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
