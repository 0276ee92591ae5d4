/*
 * Coordinate-based restaurant query: double latitude and longitude, with Num and the city ID as
 * Strings.
 */
package com.ralsario.models.request.body;

/**
 * 根据坐标获取餐馆列表信息类
 * 
 */
public class GetRestaurantListByCoordRequestBody {

	public double Latitude;

	public String PhoneType;
	public double Longitude;
	public String Num;
	public String CityID;
	
}
