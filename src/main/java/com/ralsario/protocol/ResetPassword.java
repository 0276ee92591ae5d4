/*
 * Builds the ResetPassword request, sending the mobile number and new password in the body under
 * the session's SequenceID and CheckDigit.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class ResetPassword {
	
	public JSONObject encoding(String mobile,String newPassword) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "ResetPassword");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit",
					RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			// No city or area is included, unlike most other requests here. Only Mobile, PhoneType
			// and NewPassword go in the body.
			bodyJsonObject.put("Mobile", mobile);
			bodyJsonObject.put("PhoneType", "1");
			bodyJsonObject.put("NewPassword", newPassword);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void decoding(JSONObject json){
	}
	
}
