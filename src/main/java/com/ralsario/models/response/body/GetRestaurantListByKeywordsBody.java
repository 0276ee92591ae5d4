/*
 * Keyword search reply holding an integer source value and a list of LandmarkItem entries rather
 * than restaurants.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.LandmarkItem;

import java.util.ArrayList;

/**
 * 根据搜索词获取商家列表
 */
public class GetRestaurantListByKeywordsBody extends BaseResponseBody{
	
	public int Source;//数据来源
	public  ArrayList<LandmarkItem> LandmarkItems;
}
