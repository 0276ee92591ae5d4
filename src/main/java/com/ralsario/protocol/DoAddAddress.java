/*
 * Builds the DoAddAddress request that saves a new contact address, and reads the server's tip
 * text from the reply. encoding copies the location, landmark and contact fields of a
 * DSAddressItem into the Body under the session's SequenceID and CheckDigit. decoding parses the
 * raw response string.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.RalsaRioSession;

import org.json.JSONObject;

/**
 * 添加联系地址
 */
public class DoAddAddress {
	/**
	* @param address 地址数据实体类
	* @return 请求JSONObject
	 */
	public JSONObject encoding(DSAddressItem address){
		JSONObject addAddressRequest = new JSONObject();
		try
        {
			addAddressRequest.put("Command", "DoAddAddress");
			addAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			addAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			Body.put("CityID", address.CityID);
			Body.put("PhoneType", "1");
			Body.put("Address", address.Address);
			Body.put("LandmarkName", address.LandmarkName);
			Body.put("AreaId", address.AreaId);
			Body.put("Longitude", address.Longitude);
			Body.put("Latitude", address.Latitude);
			// The server keys differ from the model's names: LinkMan goes as Name, Sex as Gender
			// and Phone as Mobile.
			Body.put("Name", address.LinkMan);
			Body.put("Gender", address.Sex);
			Body.put("Mobile", address.Phone);
			
			addAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return addAddressRequest;
	}
	
	public String decoding(String addAddressResponse) {
		// Starts empty so that a reply that is not valid JSON, or that has no Tips value, returns
		// "" instead of throwing.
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
