/*
 * Builds the GetTodayOrderList request for the current city and turns the reply's OrderItems into
 * OrderBean objects keyed by cart ID. The map keeps the reply's order, so callers can iterate in
 * server order and also look orders up by cart.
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

public class GetTodayOrderList {
	public JSONObject encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetTodayOrderList");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID + "");
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public LinkedHashMap<String, OrderBean> decoding(String body) {
		LinkedHashMap<String, OrderBean> todayOrders = new LinkedHashMap<String, OrderBean>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(body);
			JSONArray itemsArray = json.getJSONArray("OrderItems");
			// If OrderItems is absent, itemsArray is null, so size() throws. The exception is
			// caught and an empty map is returned.
			for (int i = 0; i < itemsArray.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
				OrderBean order = JSON.toJavaObject(jsonObject, OrderBean.class);
				// A repeated CartID overwrites the earlier order while keeping its original
				// position in the map.
				todayOrders.put(order.CartID + "", order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return todayOrders;
	}
}
