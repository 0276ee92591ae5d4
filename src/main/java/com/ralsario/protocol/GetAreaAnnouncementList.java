/*
 * Requests the announcements for a city and area and parses the reply's AnnouncementItems into
 * announcement objects with title, content and issue date.
 */
package com.ralsario.protocol;

import com.ralsario.models.DSAnnouncement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreaAnnouncementList {
	public JSONObject encoding(String GETAREAANNOUNCEMENTLISTREQUEST,
			String sequenceID, String checkDigit,String cityID,String areaID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", GETAREAANNOUNCEMENTLISTREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("PhoneType", "1");
			
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public ArrayList<DSAnnouncement> decoding(JSONObject json,ArrayList<DSAnnouncement> announcements) {	
		try {
			// A passed-in list is cleared and refilled in place, so a caller holding it sees the
			// new items; null gets a fresh list.
			if (announcements == null) {
				announcements = new ArrayList<DSAnnouncement>();
			} else {
				announcements.clear();
			}
				
			
			// The array is read as text and then parsed again into a JSONArray.
			String Items = json.getString("AnnouncementItems");
			JSONArray itemsArray = new JSONArray(Items);
			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject jsonObject = itemsArray.getJSONObject(i);
				DSAnnouncement announcement = new DSAnnouncement();
				// optString yields an empty string for a missing field, so absent values never
				// stop parsing.
				announcement.Title = jsonObject.optString("Title");
				announcement.Content = jsonObject.optString("Content");
				announcement.IssuedDate = jsonObject.optString("IssuedDate");

				announcements.add(announcement);
			}
			
		} catch (JSONException e) {
			// A bad reply is only logged; the list returned then holds the items parsed before the
			// error.
			e.printStackTrace();
		}
		return announcements;
	}
}
