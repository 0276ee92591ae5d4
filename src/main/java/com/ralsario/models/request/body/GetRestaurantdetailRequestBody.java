/*
 * Restaurant-detail payload: int restaurant ID, area and phone type, and a String city ID.
 */
package com.ralsario.models.request.body;

/**
 * 
 * 获取商家详情请求models
 *
 */
public class GetRestaurantdetailRequestBody {
	public int RestaurantID;
	public int AreaID;
	public int PhoneType;
	public String CityID;
}
