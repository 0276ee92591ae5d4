/*
 * Builds the request that adds an email: the shared Command, SequenceID and CheckDigit envelope
 * around a Body of city ID, address, email and PhoneType "1".
 */
package com.ralsario.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class DoAddEmail {
	public JSONObject encoding(String DOADDEMAIL,
			String sequenceID, String checkDigit,String cityID,String address,String email) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", DOADDEMAIL);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("Address", address);
			bodyJsonObject.put("Email", email);
			bodyJsonObject.put("PhoneType", "1");
			
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			// On a JSON error the object is returned with whatever keys were set before it.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void decoding() {
		
	}
}
