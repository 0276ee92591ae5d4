/*
 * Same food category list as GetFoodCatagoryListBody, but declared as a concrete ArrayList.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSFoodCategory;

import java.util.ArrayList;

public class GetFoodCatagoryListResponseBody extends BaseResponseBody {
	
	public ArrayList<DSFoodCategory> FoodCatagoryItems;

}
