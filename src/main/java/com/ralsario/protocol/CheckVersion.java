/*
 * Sends the app version and device details to CheckVersion, and maps the reply's Package object
 * onto an APKInfo with fastjson.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.RalsarioApplication;
import com.ralsario.models.APKInfo;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;

import org.json.JSONObject;

/**
 * 检测新版本接口
 */
public class CheckVersion{

	public JSONObject encoding() {
		JSONObject json = new JSONObject();
		try {
			String version = AppUtil.getVersion();
			String Manufacturer = DeviceInfoUtils.getManufacturer();
			String Model = DeviceInfoUtils.getModel();
			String OS = DeviceInfoUtils.getOSVersion();
			// All device details are read before the JSON is built, so a failure in any getter
			// returns an empty request object.
			String MAC = DeviceInfoUtils.getMAC(RalsarioApplication.getInstance());

			json.put("Command", "CheckVersion");
			json.put("SequenceID",RalsaRioSession.getInstance().sequenceID);
			json.put("CheckDigit",RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJson = new JSONObject();
			bodyJson.put("Version", version);
			// A null manufacturer or model becomes an empty string, and spaces are stripped, so
			// "ABC Phone" is sent as "ABCPhone".
			bodyJson.put("Manufacturer", Manufacturer == null ? "" : Manufacturer.replace(" ", ""));//厂商
			bodyJson.put("Model", Model == null ? "" : Model.replace(" ", ""));//型号
			bodyJson.put("PhoneType", "1");
			bodyJson.put("OS", OS);//系统版本
			bodyJson.put("MAC", MAC);//Mac地址

			json.put("Body", bodyJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public APKInfo decoding(JSONObject res) {
		APKInfo apkinfo = new APKInfo();
		try {
			String packageinfo = res.getString("Package");
			// If Package is missing or fails to parse, the empty APKInfo created first is returned
			// instead.
			apkinfo = JSON.parseObject(packageinfo, APKInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apkinfo;
	}

}
