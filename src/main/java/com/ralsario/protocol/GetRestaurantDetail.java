/*
 * Requests one restaurant's details with the GetRestaurantdetail command and maps the reply's
 * items field to BusinessDetails. The area and restaurant ids arrive as strings and go into the
 * Body unchanged.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

/**
 * 获取商家详情
 * 
 */
public class GetRestaurantDetail {
	public JSONObject encoding(String areaID, String restaurantID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetRestaurantdetail");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("RestaurantID", restaurantID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public BusinessDetails decoding(JSONObject json) {
		// optString gives an empty string instead of throwing when items is absent, and nothing
		// here catches a parse failure.
		String detailStr = json.optString("items");
		return JSON.parseObject(detailStr,BusinessDetails.class);
	}
}
