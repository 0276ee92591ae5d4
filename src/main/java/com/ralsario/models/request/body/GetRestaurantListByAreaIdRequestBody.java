/*
 * Area-based restaurant query payload; the coordinates are doubles and the phone type is a String.
 */
package com.ralsario.models.request.body;

/**
 * 根据地标获取商家列表的请求body
 * 
 */
public class GetRestaurantListByAreaIdRequestBody {

	public int AreaId;
	
	public String PhoneType;
	public double Latitude;
	public double Longitude;
	public String CityID;
}
