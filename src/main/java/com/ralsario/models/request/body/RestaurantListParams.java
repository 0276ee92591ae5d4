package com.ralsario.models.request.body;

/**
 * 餐馆受限参数
 * 
 */
public class RestaurantListParams {
	// 纬度
	public float Latitude;
	// 经度
	public float Longitude;
	// 地标数量
	public int landmarkNum;
	// 页数
	public int Page;
}
