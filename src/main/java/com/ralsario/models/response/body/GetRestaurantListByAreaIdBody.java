/*
 * Restaurant list reply for an area: a page total, an area ID, and lists of restaurants,
 * categories, showcase entries, announcements and filters. The coordinate, filter and last-address
 * list replies declare the same five lists with the same types and names.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.Showcase;

import java.util.ArrayList;

/**
 * 根据区域ID 获取商家列表
 */
public class GetRestaurantListByAreaIdBody extends BaseResponseBody{

	public int TotalPage;//总页数
	/**
	 * Spelled AreaId with a lower-case d, while GetIndexInfoItem uses AreaID.
	 */
	public  int AreaId;
	public ArrayList<BusinessDetails> RestaurantItems;//商家列表
	public ArrayList<DSRestaurantCatagory> CatagoryItems;//分类列表
	public ArrayList<Showcase> Showcase;//特色列表
	public ArrayList<DSAnnouncement> AnnouncementItems;//公告列表
	public ArrayList<FilterLists> FilterLists;//过滤项列表
}
