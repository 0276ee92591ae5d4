/*
 * Builds the DoUrgent request for one cart. encoding puts the cart ID in a Body object, under a
 * header with the command name and the session's current SequenceID and CheckDigit.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/** DoUrgent	加急订单接口
 * */
public class DoUrgent {
	public DoUrgent() {
		
	}

	public JSONObject encoding(String cartID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "DoUrgent");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CartID", cartID);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Reads nothing from the reply, so a caller gets nothing back beyond the call finishing.
	 */
	public void decoding(JSONObject jsonObject) {
		

	}
}
