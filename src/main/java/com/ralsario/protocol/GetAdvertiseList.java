/*
 * Builds the GetAdvertiseList request for one advert category and parses the list of banner items
 * from the reply. Besides the session header, encoding gathers the app version, the device IMEI
 * and the screen resolution, plus the city of the current landmark from AddressUtil. decoding
 * hands the AdvertiseItems text to fastjson.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.RalsarioApplication;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAdvertiseList {
	public GetAdvertiseList() {

	}
	public JSONObject encoding(String adCatagory) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The device values are read before anything is put. If one of these calls throws, the
			// catch skips every put and an empty JSONObject is returned.
			String version = AppUtil.getVersion();
			String orderNeedIMEI = DeviceInfoUtils
					.getIMEI(RalsarioApplication.getInstance());
			String sreenResolution = DeviceInfoUtils
					.getResolution(RalsarioApplication.getInstance());

			jsonObject.put("Command", "GetAdvertiseList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("AdvertiseCatagory", adCatagory);
			bodyJsonObject.put("Resolution", sreenResolution);
			bodyJsonObject.put("IMEI", orderNeedIMEI);

			// Concatenating with "" sends CityID as a string, for example 21 becomes "21".
			bodyJsonObject.put("CityID", ""
					+ AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("Version", version);
			bodyJsonObject.put("PhoneType", "1");

			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * If parsing throws, the empty list created above is returned; otherwise the result is
	 * whatever parseArray gives for the AdvertiseItems text.
	 */
	public List<DSLunbo> decoding(String bodyjson) {
		List<DSLunbo> listarray = new ArrayList<DSLunbo>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(bodyjson);
			String dsinternallist = json.getString("AdvertiseItems");
			listarray = JSON.parseArray(dsinternallist, DSLunbo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listarray;
	}
}
