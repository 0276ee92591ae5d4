/*
 * Builds a server lookup request for a city and reads the reply's server list and mapping into a
 * string map.
 */
package com.ralsario.protocol;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookUpServer {

	public JSONObject encoding(String LOOKUPSERVERREQUEST, String sequenceID,
			String checkDigit, String cityID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", LOOKUPSERVERREQUEST);
			jsonObject.put("SequenceID", sequenceID);
			jsonObject.put("CheckDigit", checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);

			JSONArray array = new JSONArray();
			array.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public HashMap<String, String> decoding(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONArray array = jsonObject.getJSONArray("Servers");

			// optString with a default gives "" when Servers has too few entries, so a one-element
			// array leaves host1 empty.
			String host0 = array.optString(0, "");
			String host1 = array.optString(1, "");

			// Servers and Mapping are both required: if either is missing, getJSONArray or
			// getString throws before any put, so the returned map is empty.
			String mapping = jsonObject.getString("Mapping");
			map.put("host0", host0);
			map.put("host1", host1);
			map.put("mapping", mapping);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
