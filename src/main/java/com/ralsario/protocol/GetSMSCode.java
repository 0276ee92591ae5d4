/*
 * Builds the GetSMSCode request, sending the caller's code type with the current city, and reads
 * the Type field back from the reply.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

public class GetSMSCode {
	public JSONObject encoding(int setSmsCodeType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetSMSCode");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			bodyJsonObject.put("Type", setSmsCodeType);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public int decoding(JSONObject json) {
		int getSmsCodeType = 0;
		try {
			// A missing or non-integer Type is caught and 0 is returned, so 0 doubles as the
			// failure value.
			getSmsCodeType = json.getInt("Type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getSmsCodeType;
	}
}
