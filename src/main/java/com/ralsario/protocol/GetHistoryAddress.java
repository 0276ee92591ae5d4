/*
 * Requests the user's saved addresses for the current city and maps the reply's AddressItems array
 * into DSAddressItem objects. encoding sends the GetAddressList command with the session's
 * SequenceID and CheckDigit. decoding takes an org.json reply object rather than text.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSAddressItem;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询历史地址
 * 
 */
public class GetHistoryAddress {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetAddressList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID","" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The exception is only printed, so the caller gets an empty list, or the items read before a
	 * failure, when AddressItems is missing or unparsable.
	 */
	public ArrayList<DSAddressItem> decoding(JSONObject json) {
		String addressStr = null;
		ArrayList<DSAddressItem> addressItems = new ArrayList<DSAddressItem>();
		// mAddressItem is reassigned on every pass, so each list entry is a distinct object.
		DSAddressItem mAddressItem = null;
		try {
			addressStr = json.getString("AddressItems");
			JSONArray mJsonArray = new JSONArray(addressStr);
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject jsonObject = mJsonArray.getJSONObject(i);
				mAddressItem = new DSAddressItem();
				// The opt getters give an empty string or 0 for absent fields instead of throwing,
				// so one missing field never aborts the loop.
				mAddressItem.Address = jsonObject.optString("Address");
				mAddressItem.LandmarkName = jsonObject.optString("LandmarkName");
				mAddressItem.CityID = jsonObject.optInt("CityID");
				mAddressItem.Longitude = jsonObject.optString("Longitude");
				mAddressItem.Latitude = jsonObject.optString("Latitude");
				mAddressItem.AreaId = jsonObject.optInt("AreaId");
				mAddressItem.AddressId = jsonObject.optString("AddressId");
				mAddressItem.LinkMan = jsonObject.optString("LinkMan");
				mAddressItem.Sex = jsonObject.optInt("Sex");
				mAddressItem.Phone = jsonObject.optString("Phone");
				addressItems.add(mAddressItem);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressItems;
	}
}
