/*
 * Loads the preset remark tags for an area with the DoLoadRemark command and returns them as
 * strings. The request carries only city and area, and decoding reads the Tags array from an
 * org.json reply.
 */
package com.ralsario.protocol;

import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRemarkList {
	public JSONObject encoding(int areaID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "DoLoadRemark");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("AreaID", areaID);
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * A missing or non-array Tags leaves the list empty, and a failure partway through keeps the
	 * tags read so far.
	 */
	public List<String> decoding(JSONObject json) {
		List<String> tags = new ArrayList<String>();
		try {
			JSONArray tagArray = json.getJSONArray("Tags");

			for (int i = 0; i < tagArray.length(); i++) {
				tags.add(tagArray.getString(i));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return tags;
	}
}
