/*
 * Requests the details of one order by its CartID and turns the reply's Order object into an
 * OrderDetail. encoding adds CityID and PhoneType beside the cart id. decoding re-serializes the
 * nested object and hands it to JsonUtils.jsonToObject.
 */
package com.ralsario.protocol;

import com.ralsario.models.OrderDetail;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JsonUtils;
import com.ralsario.util.AddressUtil;

import org.json.JSONObject;

public class GetOrderDetails {
	public JSONObject encoding(String cartID){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Command", "GetOrderDetails");
			jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
			jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
			JSONObject bodyJsonObject = new JSONObject();	
			bodyJsonObject.put("CityID", "" + AddressUtil.getCurrentLandmarkInfo().CityID);
			bodyJsonObject.put("CartID", cartID);
			bodyJsonObject.put("PhoneType", "1");
			jsonObject.put("Body", bodyJsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Nothing here catches errors: a body without an Order object leaves jsonObject null, and
	 * toJSONString then throws a NullPointerException to the caller.
	 */
	public OrderDetail decoding(String body){
		OrderDetail orderDetail =null;
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(body);
		jsonObject = jsonObject.getJSONObject("Order");
		orderDetail = JsonUtils.jsonToObject(jsonObject.toJSONString(), OrderDetail.class);
		return orderDetail;
	}
	
}
