/*
 * Requests the GetPublicAllocation settings for the current city and maps the whole reply text
 * onto PublicAllocation.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.PublicAllocation;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

public class GetPublicAllocation {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetPublicAllocation");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * There is no try/catch, so invalid JSON throws to the caller, whereas encoding prints its
	 * errors and returns what it built.
	 */
	public PublicAllocation decoding(String body) {
		return JSON.parseObject(body, PublicAllocation.class);
	}
}
