/*
 * Restaurant list reply for a coordinate lookup: an area ID, a page total, a recommended
 * LandmarkItem, and the same five lists as GetRestaurantListByAreaIdBody.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.LandmarkItem;
import com.ralsario.models.Showcase;

import java.util.ArrayList;

/**
 * 根据经纬度 获取商家列表
 */
public class GetRestaurantListByCoordBody extends BaseResponseBody{
	public int AreaId;			//区域id

	public int TotalPage;//总页数
	/**
	 * Typed LandmarkItem here, while the last-address reply and GetIndexInfoItem use DSAddressItem
	 * under the same field name.
	 */
	public LandmarkItem LandmarkItem;//推荐地址
	public ArrayList<BusinessDetails> RestaurantItems;//商家列表
	public ArrayList<DSRestaurantCatagory> CatagoryItems;//分类列表
	public ArrayList<Showcase> Showcase;//特色列表
	public ArrayList<DSAnnouncement> AnnouncementItems;//公告列表
	public ArrayList<FilterLists> FilterLists;//过滤项列表
}
