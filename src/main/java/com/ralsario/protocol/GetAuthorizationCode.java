/*
 * Sends a mobile number in a GetAuthorizationCode request and reads the numeric Code from the
 * reply. encoding builds the usual session header with a Body; decoding returns the code as a
 * long.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/** 获取授权码接口
 * */
public class GetAuthorizationCode {
	public GetAuthorizationCode() {

	}
	public JSONObject encoding(String phone) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetAuthorizationCode");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("Mobile", phone);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * If Code is missing or not numeric, org.json's getLong throws and 0 is returned. A caller
	 * cannot tell that apart from a real code of 0.
	 */
	public long decoding(JSONObject bodyJsonObject) {
		long user_regcode = 0;
		try {
			user_regcode = bodyJsonObject.getLong("Code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_regcode;
	}
}
