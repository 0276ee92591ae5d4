/*
 * Builds the DoChangeAddress request that edits a saved contact address, and reads the tip text
 * from the reply. The Body carries the new values of a DSAddressItem, the record's AddressId, and
 * the former landmark and address joined as Original.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 修改联系地址
 */
public class DoChangeAddress {
	/**
	* @param address
	* @return 请求JSONObject
	 */
	public JSONObject encoding(DSAddressItem address) {
		JSONObject doChangeAddressRequest = new JSONObject();
		try
        {
			doChangeAddressRequest.put("Command", "DoChangeAddress");
			doChangeAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			doChangeAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			Body.put("CityID", address.CityID);
			Body.put("PhoneType", "1");
			Body.put("Address", address.Address);
			// Original is the old landmark name followed directly by the old address with no
			// separator, so "Park" and "No. 5" give "ParkNo. 5". DoDeleteAddress builds Original
			// the same way but from the current fields.
			Body.put("Original", address.OldLandmarkName + address.OldAddress);
			Body.put("LandmarkName", address.LandmarkName);
			Body.put("AreaId", address.AreaId);
			Body.put("AddressId", address.AddressId);
			Body.put("Longitude", address.Longitude);
			Body.put("Latitude", address.Latitude);
			Body.put("Name", address.LinkMan);
			Body.put("Gender", address.Sex);
			Body.put("Mobile", address.Phone);
			
			doChangeAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return doChangeAddressRequest;
	}
	
	public String decoding(String addAddressResponse) {
	
		// "" is returned when the reply cannot be parsed or has no Tips value.
		String Tip = "";
        try
        {

            Tip = new org.json.JSONObject(addAddressResponse).getString("Tips");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return Tip;
	}

}
