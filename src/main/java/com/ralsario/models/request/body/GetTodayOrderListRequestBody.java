/*
 * Today's-order payload with only an int phone type and a String city ID.
 */
package com.ralsario.models.request.body;

/**
 * 获得今天的订单请求信息类
 * 
 */
public class GetTodayOrderListRequestBody {
	public int PhoneType;
	public String CityID;
}
