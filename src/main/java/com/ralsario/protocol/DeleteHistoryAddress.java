/*
 * Builds the DeleteHistoryAddress request that removes one address string from the address history
 * of the current city. SequenceID and CheckDigit come from the shared session, and CityID comes
 * from the current landmark.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

/**
 * 删除历史地址
 */
public class DeleteHistoryAddress {
	/**
	* @param address
	* @return 请求JSONObject
	 */
	public JSONObject encoding(String address) {
		JSONObject deleleHistoryAddressRequest = new JSONObject();
		try
        {
			deleleHistoryAddressRequest.put("Command", "DeleteHistoryAddress");
			deleleHistoryAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleHistoryAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			// CityID is sent as a string, so 3 becomes "3", while some other requests here send it
			// as a number.
			Body.put("CityID",""+ AddressUtil.getCurrentLandmarkInfo().CityID);
			Body.put("Address", address);
			Body.put("PhoneType", "1");
			
			deleleHistoryAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returned even when a put throws, in which case the Body may be missing.
		return deleleHistoryAddressRequest;
	}
	
	public void decoding(JSONObject deleleHistoryAddressResponse) {
		
	}

}
