/*
 * Requests the user's profile and maps the reply to a Profile. encoding sends a Terminal value
 * that joins the user id and the stored push channelId with a comma.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.models.Profile;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.SPUtil;

import org.json.JSONObject;

// 获取个人资料
public class GetProfile {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetProfile");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			// 获取推送 channelId
			String channelId = SPUtil.get("channelId");
			String userId = AppUtil.getUserId();
			// For example, user id 1001 and channel abc give "1001,abc", and a null from either
			// call appears as the text null.
			bodyJsonObject.put("Terminal", userId + "," + channelId);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Without PersonalInformation in the reply, the empty Profile created first is returned. With
	 * it, the whole reply, not just that key, is mapped onto Profile.
	 */
	public Profile decoding(JSONObject json) {
		Profile obj = new Profile();
		try {
			if (json.has("PersonalInformation")) {
				obj = JSON.parseObject(json.toString(), Profile.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
