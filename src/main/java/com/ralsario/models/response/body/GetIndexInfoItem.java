/*
 * Payload nested in GetIndexInfoBody that gathers the home page data: area ID, city ID and page
 * total, then lists of ads, areas, restaurants, categories, announcements, showcase entries and
 * filters, plus one recommended address. It does not extend BaseResponseBody, so status and tips
 * live on the wrapper.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.BusinessDetails;
import com.ralsario.models.DSAddressItem;
import com.ralsario.models.DSAnnouncement;
import com.ralsario.models.DSArea;
import com.ralsario.models.DSLunbo;
import com.ralsario.models.DSRestaurantCatagory;
import com.ralsario.models.FilterLists;
import com.ralsario.models.Showcase;

import java.util.ArrayList;

/**
 * A plain holder that does not implement Serializable, unlike the response bodies.
 */
public class GetIndexInfoItem {
	public int AreaID;
	public int CityID;
	public int TotalPage;
	//广告位列表
	public ArrayList<DSLunbo> AdvertiseItems;
	//区域列表
	public ArrayList<DSArea> AreaItems;
	//首页商家列表
	public ArrayList<BusinessDetails> RestaurantItems;
	//分类列表
	public ArrayList<DSRestaurantCatagory> CatagoryItems;
	//公告列表
	public ArrayList<DSAnnouncement> AnnouncementItems;
	//展示列表
	public ArrayList<Showcase> Showcase;
	//推荐地址
	public DSAddressItem LandmarkItem;
	//过滤项列表
	public  ArrayList<FilterLists> FilterLists;
	

}
