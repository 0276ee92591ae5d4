/*
 * Fetches the user's past orders for the current city and returns them keyed by CartID. encoding
 * sends only CityID and PhoneType in the Body, beside the session's SequenceID and CheckDigit.
 * decoding converts each OrderItems entry to an OrderBean with fastjson.
 */
package com.ralsario.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralsario.models.OrderBean;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.util.AddressUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryOrderList {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetHistoryOrderList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID","" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public LinkedHashMap<String,OrderBean> decoding(String body)  {
		// LinkedHashMap keeps the server's order of OrderItems when the caller iterates the
		// result.
		LinkedHashMap<String,OrderBean> orderList = new LinkedHashMap<String,OrderBean>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			JSONArray itemsArray = json.getJSONArray("OrderItems");
			// A missing OrderItems array makes size() throw, and the catch then returns an empty
			// map.
			for (int i = 0; i < itemsArray.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
				OrderBean order = JSON.toJavaObject(jsonObject, OrderBean.class);
				// Orders that share a CartID collapse into one entry: the later order wins but
				// keeps the earlier one's position.
				orderList.put("" + order.CartID, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}
}
