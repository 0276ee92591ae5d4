/*
 * Identifies the restaurant to uncollect by restaurant ID, area, city and phone type, all ints.
 */
package com.ralsario.models.request.body;

/**
 * 取消店铺收藏标记的RequestBody
 * 
 */
public class DoDeleteCollectRestaurantRequestBody {

	public int RestaurantID;

	public int AreaID;

	public int PhoneType;
	
	public int CityID;
}
