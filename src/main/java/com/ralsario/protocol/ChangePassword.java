/*
 * Builds the change-password request as an envelope of Command, SequenceID and CheckDigit whose
 * Body carries the new and old passwords and a PhoneType fixed at "1".
 */
package com.ralsario.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword {
	public JSONObject encoding(String CHANGEPASSWORDREQUEST,
			String sequenceID, String checkDigit, String newPassword,
			String oldPassword) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", CHANGEPASSWORDREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("NewPassword", newPassword);
			bodyJsonObject.put("OldPassword", oldPassword);
			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			// A failed put is only logged, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void decoding(JSONObject json) {
		
	}
}
