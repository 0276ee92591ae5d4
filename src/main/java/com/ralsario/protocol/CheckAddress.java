/*
 * Builds a CheckAddress request for a typed address in the current landmark's city, and turns the
 * AddressItems reply into DSAddressItem objects.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校验地址接口
 * 
 */
public class CheckAddress {

	public JSONObject encoding(String address) {
		JSONObject json = new JSONObject();
		try {
			json.put("Command", "CheckAddress");
			json.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);// 令牌

			JSONObject bodyJson = new JSONObject();
			// The city id is sent as a string by concatenating it onto an empty string.
			bodyJson.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJson.put("Address", address);
			bodyJson.put("PhoneType", "1");
			
			json.put("Body", bodyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public ArrayList<Object> decoding(JSONObject res) {
		ArrayList<Object> reply = new ArrayList<Object>();
		try {
			// AddressItems is fetched as text and reparsed into an array; if anything fails, the
			// items added before the failure are still returned, possibly none.
			String items = res.getString("AddressItems");
			JSONArray array = new JSONArray(items);
			for (int i = 0; i < array.length(); ++i) {
				JSONObject object =array.getJSONObject(i);

				DSAddressItem item=new DSAddressItem();
				// optString and optInt fill missing fields with an empty string and zero instead
				// of throwing.
				item.Address=object.optString("Address");
				item.AttachedAreaID=object.optInt("AttachedAreaID");
				item.AreaId=object.optInt("AreaID");
				reply.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply ;
	}

}
