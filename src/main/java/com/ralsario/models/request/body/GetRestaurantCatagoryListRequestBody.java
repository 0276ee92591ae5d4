/*
 * Restaurant-category payload whose only field is the String city ID.
 */
package com.ralsario.models.request.body;

/**
 * 获取餐馆类别列表的请求body
 * 
 */
public class GetRestaurantCatagoryListRequestBody {
	
	public String CityID;
}
