/*
 * Restaurant list reply for a cuisine filter: a page total and the same five lists as
 * GetRestaurantListByAreaIdBody, with no area ID and no recommended address.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.Showcase;

import java.util.ArrayList;

/**
 * 根据菜系获取商家列表
 */
public class GetRestaurantListByFiltrateBody extends BaseResponseBody{

	public int TotalPage;//总页数
	public ArrayList<BusinessDetails> RestaurantItems;//商家列表
	public ArrayList<DSRestaurantCatagory> CatagoryItems;//分类列表
	public ArrayList<Showcase> Showcase;//特色列表
	public ArrayList<DSAnnouncement> AnnouncementItems;//公告列表
	public ArrayList<FilterLists> FilterLists;//过滤项列表

}
