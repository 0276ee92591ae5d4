/*
 * Restaurant list reply for the latest address: an integer Num, a page total, a recommended
 * address and the same five lists as GetRestaurantListByAreaIdBody.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.Showcase;

import java.util.ArrayList;

/**
 * 根据最新地址获取商家列表
 */
public class GetRestaurantListByLastAddressBody extends BaseResponseBody{

	public int Num;
	public int TotalPage;//总页数
	/**
	 * Typed DSAddressItem, matching GetIndexInfoItem, while the coordinate reply uses LandmarkItem
	 * for this field.
	 */
	public DSAddressItem LandmarkItem;//推荐地址
	public ArrayList<BusinessDetails> RestaurantItems;//商家列表
	public ArrayList<DSRestaurantCatagory> CatagoryItems;//分类列表
	public ArrayList<Showcase> Showcase;//特色列表
	public ArrayList<DSAnnouncement> AnnouncementItems;//公告列表
	public ArrayList<FilterLists> FilterLists;//过滤项列表
}
