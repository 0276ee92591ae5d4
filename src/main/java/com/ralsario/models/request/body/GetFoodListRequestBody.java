/*
 * Food-list query payload scoped by restaurant and area, with a coupon String and a String city
 * ID.
 */
package com.ralsario.models.request.body;

/**
 * 获取食物消息体请求模型
 * 
 */
public class GetFoodListRequestBody {

	public int PhoneType;
	
	public int RestaurantID;
	
	public int AreaID;
	
	public String Coupon;
	
	public String CityID;
}
