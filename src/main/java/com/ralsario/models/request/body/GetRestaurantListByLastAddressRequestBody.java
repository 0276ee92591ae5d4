/*
 * Last-address restaurant query payload holding just the phone type and city ID, both Strings.
 */
package com.ralsario.models.request.body;

/**
 * 根据最后更新地址信息获取餐馆列表的RequestModel
 * 
 */

public class GetRestaurantListByLastAddressRequestBody {

	public String PhoneType;
	public String CityID;
	
}
