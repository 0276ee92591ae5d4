/*
 * Builds a GetPopUpsInfo request for pop-up content from the last landmark's city and area ids,
 * the given type and the device IMEI.
 */
package com.ralsario.protocol;

import com.ralsario.RalsarioApplication;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DeviceInfoUtils;

import org.json.JSONObject;

/**
 * 获取弹窗信息接口
 *
 */
public class CheckProsperity {

	public JSONObject encoding(String type) {
		JSONObject json = new JSONObject();
		try {
			json.put("Command", "GetPopUpsInfo");
			json.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);// 令牌

			JSONObject bodyJson = new JSONObject();
			// Unlike the other requests here, these ids come from the last landmark rather than
			// the current one, and both are sent as strings.
			bodyJson.put("CityID", "" + AddressUtil.getLastLandmarkInfo().CityID);// 城市ID
			bodyJson.put("AreaID", "" + AddressUtil.getLastLandmarkInfo().AreaId);// 地址所在地域ID
			bodyJson.put("Type", type);// 请求类型
			bodyJson.put("DeviceID", DeviceInfoUtils.getImei(RalsarioApplication.getInstance()));// 设备ID
			bodyJson.put("PhoneType", "1");

			json.put("Body", bodyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
