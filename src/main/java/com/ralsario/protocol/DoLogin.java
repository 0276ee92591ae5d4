/*
 * Builds the DoLogin request for signing in with a password or an SMS code, as chosen by
 * loginSort. It gathers the device IMEI, the current city, the push IDs passed by the caller, and
 * the session's header values into one request.
 */
package com.ralsario.protocol;

import android.text.TextUtils;

import com.ralsario.RalsarioApplication;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.DeviceInfoUtils;

import org.json.JSONObject;

/**
 * 登录
 */
public class DoLogin {
	/**
	* @param loginSort   登录类型
	* @param mobile      手机号
	* @param passwd      密码
	* @param messageCode    验证码
	* @return 请求JSONObject
	 */
	public JSONObject encoding(int loginSort, String mobile, String passwd,String messageCode, String baiDuUserId, String channel_id) {
		
		// The IMEI is read before the try, so an exception from that lookup is not caught here and
		// reaches the caller.
		String DeviceMark = DeviceInfoUtils.getIMEI(RalsarioApplication.getInstance());
		JSONObject deleleCollectRestaurantRequest = new JSONObject();
		try
        {
			deleleCollectRestaurantRequest.put("Command", "DoLogin");
			deleleCollectRestaurantRequest.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			deleleCollectRestaurantRequest.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject Body = new JSONObject();
			
			String cityIdStr = "" + AddressUtil.getCurrentLandmarkInfo().CityID;
			// The comparison is done on text because CityID was first turned into a string. Only
			// exactly "0" is replaced.
			if(TextUtils.equals(cityIdStr, "0")){// cityId为0时使用1
				cityIdStr = "1";
			}
			Body.put("CityID", cityIdStr);
            // LoginType is sent as a number. With org.json's put, a null Mobile, Password or
            // SmsCode leaves that key out.
            Body.put("LoginType", loginSort);
            Body.put("Mobile", mobile);
            Body.put("Password", passwd);
            Body.put("SmsCode", messageCode);
            Body.put("BaiDuUserId", baiDuUserId);
            Body.put("ChannelId", channel_id);
            Body.put("PhoneType", "1");
            Body.put("DeviceMark", DeviceMark);
			
			deleleCollectRestaurantRequest.put("Body", Body);
        }
		catch (Exception e) {
			e.printStackTrace();
		}
		return deleleCollectRestaurantRequest;
	}
	
	public void decoding(JSONObject deleleCollectRestaurantResponse) {
		
	}

}
