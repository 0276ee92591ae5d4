/*
 * Hot-food query payload scoped to a restaurant, area and city.
 */
package com.ralsario.models.request.body;

/**
 * 获取热卖食物列表请求模型
 * 
 */
public class GetHotFoodListRequestBody {

	public int PhoneType;
	
	public int RestaurantID;
	
	public int AreaID;
	
	public String CityID;
	
}
