/*
 * Builds the DoDeleteAddress request that removes a saved contact address, and reads the tip text
 * from the reply. The address is identified both by AddressId and by Original.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 删除地址
 */
public class DoDeleteAddress {
	/**
	* @param address
	* @return 请求JSONObject
	 */
	public JSONObject encoding(DSAddressItem address) {
		JSONObject deleleAddressRequest = new JSONObject();
		try
        {
			deleleAddressRequest.put("Command", "DoDeleteAddress");
			deleleAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			Body.put("CityID", address.CityID);
			Body.put("PhoneType", "1");
			// Original joins the current LandmarkName and Address in that order with no separator,
			// whereas DoChangeAddress uses the Old fields.
			Body.put("Original", address.LandmarkName + address.Address);
			Body.put("AddressId", address.AddressId);
			
			deleleAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return deleleAddressRequest;
	}
	
	public String decoding(String deleleAddressResponse) {	
		// "" is returned when the reply cannot be parsed or has no Tips value.
		String Tip = "";
        try
        {

            Tip = new org.json.JSONObject(deleleAddressResponse).getString("Tips");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return Tip;
	}

}
