/*
 * Identifies the restaurant to collect by restaurant ID, area, city and phone type, all ints.
 */
package com.ralsario.models.request.body;

/**
 * 添加收藏餐厅
 * 
 */
public class DoAddCollectRestaurantRequestBody {

	public int RestaurantID;
	public int AreaID;
	public int PhoneType;
	public int CityID;
}
