/*
 * Same three fields as GetFoodListBody, with the two food lists declared as ArrayList.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSFood;

import java.util.ArrayList;

public class GetFoodListResponseBody extends BaseResponseBody{

	public ArrayList<DSFood> FoodItems;
	public ArrayList<DSFood> WaterBarItems;
	public int RestaurantStatus;
	
}
