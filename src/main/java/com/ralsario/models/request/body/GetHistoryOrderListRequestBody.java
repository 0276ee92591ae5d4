/*
 * History-order payload with only an int phone type and a String city ID.
 */
package com.ralsario.models.request.body;

/**
 * 获取历史订单列表请求模型
 * 
 */
public class GetHistoryOrderListRequestBody {

	public int PhoneType;
	public String CityID;
}
