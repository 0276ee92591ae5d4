package com.ralsario.models.request.body;

/**
 * 获取广告受限参数模型
 * 
 */
public class AdvertiseListParams {
	// 广告分类
	public int AdvertiseCatagory;
	// 版本
	public String version;
	// 分辨率
	public String Resolution;
	// 页数
	public int Page;
}
