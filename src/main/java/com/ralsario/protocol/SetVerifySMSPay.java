/*
 * Builds the SetVerifySMSPay request and reads the Tips text from the reply.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

public class SetVerifySMSPay {
	public JSONObject encoding(String verifyCode,String payNotifyAmount,String mode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "SetVerifySMSPay");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit",
					RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			// TextUtils.isEmpty is true for null or zero-length text, so an empty PayNotifyAmount
			// or VerifyCode is left out of the body rather than sent blank. Mode is always
			// written.
			if (!TextUtils.isEmpty(payNotifyAmount)) {
				bodyJsonObject.put("PayNotifyAmount", payNotifyAmount);	
			}
			if (!TextUtils.isEmpty(verifyCode)) {
				bodyJsonObject.put("VerifyCode", verifyCode);
			}
			bodyJsonObject.put("PhoneType", "1");
			bodyJsonObject.put("Mode", mode);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public String decoding(JSONObject json){
		String tip = "";
		try {
			// A missing Tips key is caught and the empty string is returned.
			tip = json.getString("Tips");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
		
	}
}
