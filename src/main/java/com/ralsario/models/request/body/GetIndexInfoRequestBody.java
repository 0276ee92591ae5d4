package com.ralsario.models.request.body;

/**
 * 获取首页信息请求参数模型
 * 
 */
public class GetIndexInfoRequestBody {

	// 手机类型
	public int PhoneType;
	// 地区Id
	public int AreaId;
	// 城市Id
	public int CityID;
	// 首页餐馆请求
	public RestaurantListParams RestaurantListParams;
	// 广告
	public AdvertiseListParams AdvertiseListParams;
}
