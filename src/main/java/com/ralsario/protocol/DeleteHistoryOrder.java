/*
 * Builds the DeleteHistoryOrder request that removes one past order, named by its serial number,
 * from the history. The header carries the session's SequenceID and CheckDigit, and the Body holds
 * only SerialNo and PhoneType "1".
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 删除历史订单
 */
public class DeleteHistoryOrder {
	/**
	* @param serialNo
	* @return 请求JSONObject
	 */
	public JSONObject encoding(String serialNo) {
		// Created before the try so that a failing put still yields an object, though possibly
		// without a Body.
		JSONObject deleleHistoryAddressRequest = new JSONObject();
		try
        {
			deleleHistoryAddressRequest.put("Command", "DeleteHistoryOrder");
			deleleHistoryAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleHistoryAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject Body = new JSONObject();
			Body.put("SerialNo", serialNo);
			Body.put("PhoneType", "1");
			
			deleleHistoryAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return deleleHistoryAddressRequest;
	}

}
