/*
 * Builds the DoActiveUser request that reports this device and user to the server. encoding
 * gathers manufacturer, model, OS version and IMEI from DeviceInfoUtils, and the city and GPS
 * coordinates from AddressUtil. It then packs them, under the session's SequenceID and CheckDigit,
 * into one Body.
 */
package com.ralsario.protocol;

import com.ralsario.RalsarioApplication;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DeviceInfoUtils;

import org.json.JSONObject;

/**
 * 激活用户
 */
public class DoActiveUser {
	/**
	* @param channelid
	* @param user
	* @return 请求JSONObject
	 */
	public JSONObject encoding(String channelid,String user) {
		JSONObject deleleHistoryAddressRequest = new JSONObject();
		try
        {
			String Manufacturer = DeviceInfoUtils.getManufacturer();
			String Model = DeviceInfoUtils.getModel();
			String OS = DeviceInfoUtils.getOSVersion();
			String IMEI = DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance());
			String Terminal = channelid;
			// Application is one comma-joined string in the order user, city ID, GPS longitude,
			// GPS latitude, IMEI, for example "u1,3,120.1,30.2,<imei>".
			String Application = user + "," + AddressUtil.getCurrentLandmarkInfo().CityID + "," + AddressUtil.getCoordinates("gpsLongitude") + "," + AddressUtil.getCoordinates("gpsLatitude") + "," + IMEI;
			deleleHistoryAddressRequest.put("Command", "DoActiveUser");
			deleleHistoryAddressRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleHistoryAddressRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject Body = new JSONObject();
			Body.put("OS", OS);
			// Spaces are removed from manufacturer and model, and a null value is sent as an empty
			// string. OS and IMEI get no such handling and are sent as returned.
			Body.put("Manufacturer", Manufacturer == null ? "" : Manufacturer.replace(" ", ""));
			Body.put("Model", Model == null ? "" : Model.replace(" ", ""));
			// Terminal is "user,channelid" with the user first, the same order CreateOrder uses
			// for userid and channelid.
			Body.put("Terminal", user + "," + Terminal);
			Body.put("Application", Application);
			Body.put("DeviceMark", IMEI);
			Body.put("PhoneType", "1");
			
			deleleHistoryAddressRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return deleleHistoryAddressRequest;
	}
	
	public void decoding(JSONObject deleleHistoryAddressResponse) {
		
	}

}
