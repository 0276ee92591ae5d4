/*
 * Restaurant-message query payload scoped to a restaurant, area and city.
 */
package com.ralsario.models.request.body;

/**
 * 获取商家消息列表请求模型
 * 
 */
public class GetRestaurantMessageListRequestBody {

	public int RestaurantID;
	
	public int AreaID;
	
	public int PhoneType;
	
	public String CityID;
	
}
