/*
 * Tab query payload pairing the Collection and Type Strings with phone type, area and city.
 */
package com.ralsario.models.request.body;

/**
 * 获取选定类别的商家列表请求模型
 */

public class GetRestaurantListOfTabRequestBody {
	
	public int PhoneType;
	public String Collection;
	public String Type;
	public int AreaID;
	public String CityID;
}
