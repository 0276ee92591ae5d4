/*
 * Builds the DoRegister request for a new account with name, gender, mobile and password. It also
 * adds the push IDs passed by the caller, the device IMEI, the current city and the session's
 * header values.
 */
package com.ralsario.protocol;

import com.ralsario.RalsarioApplication;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DeviceInfoUtils;

import org.json.JSONObject;

/**
 * 注册
 */
public class DoRegister {
	/**
	 * @param name 姓名
	 * @param gender 性别
	 * @param mobile 手机号
	 * @param passwd 密码
	 * @return 请求JSONObject
	 */
	public JSONObject encoding(String name, int gender, String mobile,
			String passwd, String baiDuUserId, String channel_id) {
		// As in DoLogin, the IMEI lookup sits outside the try, so its exceptions reach the caller.
		String DeviceMark = DeviceInfoUtils.getIMEI(RalsarioApplication
				.getInstance());
		JSONObject deleleCollectRestaurantRequest = new JSONObject();
		try {
			deleleCollectRestaurantRequest.put("Command", "DoRegister");
			deleleCollectRestaurantRequest.put("SequenceID",
					RalsaRioSession.getInstance().sequenceID);
			deleleCollectRestaurantRequest.put("CheckDigit",
					RalsaRioSession.getInstance().checkDigit);

			JSONObject Body = new JSONObject();
			Body.put("Name", name);
			Body.put("Gender", gender);
			// CityID is sent as a string. Unlike DoLogin, a city ID of 0 is sent as "0".
			Body.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			Body.put("Mobile", mobile);
			Body.put("Password", passwd);
			Body.put("PhoneType", "1");
			Body.put("BaiDuUserId", baiDuUserId);
			// The key is spelled ChannelID here, while DoLogin sends ChannelId.
			Body.put("ChannelID", channel_id);
			Body.put("DeviceMark", DeviceMark);

			deleleCollectRestaurantRequest.put("Body", Body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleleCollectRestaurantRequest;
	}

	public void decoding(JSONObject deleleCollectRestaurantResponse) {

	}
}
