/*
 * Restaurant category reply holding DSRestaurantCatagory entries, the same type the restaurant
 * list replies use for CatagoryItems.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSRestaurantCatagory;

import java.util.ArrayList;

public class GetRestaurantCatagoryListResponseBody extends BaseResponseBody {

	public ArrayList<DSRestaurantCatagory> CatagoryItems;//分类列表
}
