package com.ralsario.models.request.body;

/**
 * 获取广告列表请求消息体模型
 * 
 */
public class GetAdvertiseListRequestBody {
	
	// 分辨率
	public String Resolution;
	// 广告分类
	public String AdvertiseCatagory;
	// 版本
	public String Version;
	// 城市ID
	public String CityID;
	// 手机类型
	public String PhoneType;
	// IMEI号
	public String IMEI;
	

}
