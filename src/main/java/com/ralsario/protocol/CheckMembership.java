/*
 * Builds the CheckMembership request for a mobile number, putting the session sequence id and
 * token at top level and Mobile and PhoneType in Body.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 会员校验接口
 * 
 *
 */
public class CheckMembership {

	public JSONObject encoding(String mobile)
	{
		JSONObject json=new JSONObject();
		try {
			json.put("Command", "CheckMembership");
			json.put("SequenceID",RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);//令牌
			
			JSONObject bodyJson=new JSONObject();
			bodyJson.put("Mobile", mobile);
			bodyJson.put("PhoneType", "1");
			
			json.put("Body", bodyJson);
		} catch (Exception e) {
			// Any failure is only printed, so the caller may receive a partly filled object.
			e.printStackTrace();
		}
		return json;
	}
	
	public void decoding(JSONObject res)
	{
	}

}
