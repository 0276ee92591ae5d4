/*
 * Builds the DoLogout request, which carries only the session's SequenceID and CheckDigit and a
 * Body with PhoneType "1".
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 退出登录
 */
public class DoLogout {
	/**
	* @return 请求JSONObject
	 */
	public JSONObject encoding() {
		
		// Returned even when a put throws, in which case the Body may be missing.
		JSONObject deleleCollectRestaurantRequest = new JSONObject();
		try
        {
			deleleCollectRestaurantRequest.put("Command", "DoLogout");
			deleleCollectRestaurantRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleCollectRestaurantRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			Body.put("PhoneType", "1");
			
			deleleCollectRestaurantRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return deleleCollectRestaurantRequest;
	}
	
	public void decoding(JSONObject deleleCollectRestaurantResponse) {
		
	}

}
