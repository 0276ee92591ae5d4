/*
 * Builds a GetFeedbackTypes request from a city ID and a phone type, both passed in as strings. It
 * has no decoding method.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class GetFeedbackTypes {
	
	public GetFeedbackTypes() {
	}

	public JSONObject encoding(String cityID, String androidPhoneType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetFeedbackTypes");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			// PhoneType comes from the caller instead of the fixed "1" that most other requests
			// send.
			bodyJsonObject.put("PhoneType", androidPhoneType);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
