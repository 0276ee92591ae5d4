/*
 * Cancel payload naming the order by SerialNo; CityID is a String here.
 */
package com.ralsario.models.request.body;

/**
 * 取消订单请求模型
 * 
 */
public class DoCancelOrderRequestBody {

	public int PhoneType;
	public String SerialNo;
	public String CityID;
}
