/*
 * Restaurant-list payload; IsRefresh is an int and Collection is an untyped Object.
 */
package com.ralsario.models.request.body;

/**
 * 获取餐馆列表的请求Body
 * 
 */
public class GetRestaurantListRequestBody {

	public String PhoneType;
	// 区域ID
	public int AreaID;
	public int IsRefresh;
	public Object Collection;
	public String CityID;
}
