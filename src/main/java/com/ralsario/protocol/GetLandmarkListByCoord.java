/*
 * Asks for landmarks near a coordinate and parses the LandmarkItems array into LandmarkItem
 * objects. CityID comes from the GPS city name looked up through CityDBUtil, unlike the sibling
 * requests that read it from the current landmark. Num fixes the requested count at 30.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.ralsario.dbutil.CityDBUtil;
import com.ralsario.models.LandmarkItem;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetLandmarkListByCoord {
	public JSONObject encoding(String longitude, String latitude){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetLandmarkListByCoord");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			String currentCity = AddressUtil.getGpsLocationCityName();
			bodyJsonObject.put("CityID", CityDBUtil.getCityIdByCityName(currentCity));
			bodyJsonObject.put("Longitude", longitude);
			bodyJsonObject.put("Latitude", latitude);
			bodyJsonObject.put("PhoneType", "1");
			bodyJsonObject.put("Num", "30");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	/**
	 * There is no try/catch here, so an unparsable body throws to the caller instead of being
	 * printed.
	 */
	public ArrayList<LandmarkItem> decoding(String body){
		com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
		String landmarkItemstr = json.getString("LandmarkItems");
		ArrayList<LandmarkItem> landmarkItems = (ArrayList<LandmarkItem>) JSON.parseArray(landmarkItemstr,LandmarkItem.class);
		return landmarkItems;
	}
}
