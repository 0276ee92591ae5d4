/*
 * Food-category query payload scoped to a restaurant and area; CityID is a String.
 */
package com.ralsario.models.request.body;

/**
 * 获取食物分类列表请求Model
 * 
 */
public class GetFoodCatagoryListRequestBody {

	// 手机类型
	public int PhoneType;
	// 餐馆ID号
	public int RestaurantID;
	// 获取食物分类的查询区域ID
	public int AreaID;
	public String CityID;
}
