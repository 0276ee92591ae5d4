/*
 * Menu reply with two DSFood lists, regular items and water bar items, plus an integer restaurant
 * status.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSFood;

import java.util.List;

/**
 * 获取菜谱(返回参数)
 */
public class GetFoodListBody extends BaseResponseBody {
	
	public List<DSFood> FoodItems;
	public List<DSFood> WaterBarItems;
	public int RestaurantStatus;
}
