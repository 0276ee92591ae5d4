/*
 * Builds the GetRestaurantMessageList request for one restaurant in an area, and reads the reply's
 * MessageItems into DSMessage objects. The city comes from AddressUtil's current landmark and is
 * sent as a string. The area and restaurant IDs are passed through unchanged.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSMessage;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRestaurantMessageList {
	public JSONObject encoding(int areaID, String restaurantID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetRestaurantMessageList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("RestaurantID", restaurantID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ArrayList<DSMessage> decoding(JSONObject json) {
		ArrayList<DSMessage> messages = new ArrayList<DSMessage>();
		try {
			// MessageItems is read as text and parsed again as an array. If the key is missing,
			// getString throws, which is caught and yields an empty list.
			String Items = json.getString("MessageItems");
			JSONArray itemsArray = new JSONArray(Items);
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject jsonObject = itemsArray.getJSONObject(i);
				DSMessage announcement = new DSMessage();
				// optString returns an empty string for a missing field, so each message gets
				// non-null Title, Content and IssuedDate.
				announcement.Title = jsonObject.optString("Title");
				announcement.Content = jsonObject.optString("Content");
				announcement.IssuedDate = jsonObject.optString("IssuedDate");
				messages.add(announcement);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messages;
	}
}
