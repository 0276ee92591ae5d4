/*
 * Collected-list payload with an int phone type and area and a String city ID.
 */
package com.ralsario.models.request.body;

/**
 * 获取收藏的店铺列表的RequestModel
 * 
 */
public class GetCollectRestaurantListRequestBody {
	public int PhoneType;
	public int AreaID;
	public String CityID;
}
