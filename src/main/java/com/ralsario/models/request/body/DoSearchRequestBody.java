/*
 * Search payload: keyword, area and city, plus the current and landmark coordinates as Strings.
 */
package com.ralsario.models.request.body;

/**
 * 搜索模型
 * 
 */
public class DoSearchRequestBody {

	public int PhoneType;
	
	public int AreaID;
	
	public String KeyWord;
	
	public String CityID;
	
	public String CurrentCoord;
	
	public String LandmarkCoord;
	
}
