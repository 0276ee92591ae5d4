/*
 * Fetches one tab's restaurant list with the GetRestaurantListOfTab command and returns its Items
 * as BusinessDetails. Unlike most sibling requests, the caller supplies CityID along with area,
 * type and collection, so no landmark lookup happens.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.BusinessDetails;
import com.ralsario.models.utils.RalsaRioSession;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetPackageList {
	public JSONObject encoding(String cityID, int areaID, String type, String collection) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetRestaurantListOfTab");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", cityID);
			bodyJsonObject.put("AreaID", areaID);
			bodyJsonObject.put("Type", type);
			bodyJsonObject.put("Collection", collection);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public ArrayList<BusinessDetails> decoding(String body) {
		// packageItems stays null if the body or Items fails to parse. If a single item fails
		// later, the caller gets a partial list instead.
		ArrayList<BusinessDetails> packageItems = null;
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			String str = json.getString("Items");
			JSONArray jsonArray = JSON.parseArray(str);

			// The list is created only after Items has parsed as an array.
			packageItems = new ArrayList<BusinessDetails>();
			for (int i = 0; i < jsonArray.size(); i++) {
				// Each element is read back as text and parsed on its own into BusinessDetails.
				String item = jsonArray.getString(i);
				BusinessDetails businessDetails = JSON.parseObject(item, BusinessDetails.class);
				packageItems.add(businessDetails);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageItems;
	}
}
