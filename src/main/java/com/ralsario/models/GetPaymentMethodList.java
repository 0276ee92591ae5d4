/*
 * Builds the JSON request for the GetPaymentMethodList command. It stamps the session's sequence
 * and check values onto the request and nests a body with city, area and restaurant ids.
 */
package com.ralsario.models;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class GetPaymentMethodList {

	public JSONObject encoding(int areaID, String restaurantID, String cityId) {
		JSONObject data = new JSONObject();
		// JSON errors are only printed, so the returned object may be partly filled, but it is
		// never null.
		try {
			data.put("Command", "GetPaymentMethodList");
			data.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			data.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject body = new JSONObject();
			body.put("CityID", cityId);
			body.put("PhoneType", "1");
			body.put("AreaID", areaID);//必传值
			body.put("RestaurantID", restaurantID);//必传值
			data.put("Body", body);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
