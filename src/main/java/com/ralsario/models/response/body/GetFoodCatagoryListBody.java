/*
 * Food category reply declared with List, unlike the ArrayList in GetFoodCatagoryListResponseBody.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSFoodCategory;

import java.util.List;

/**
 * 获取菜品分类列表(返回参数)
 */
public class GetFoodCatagoryListBody extends BaseResponseBody {
	public List<DSFoodCategory> FoodCatagoryItems;
}
