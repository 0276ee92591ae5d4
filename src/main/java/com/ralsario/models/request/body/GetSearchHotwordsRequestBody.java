/*
 * Hot-words payload with an int phone type and area and a String city ID.
 */
package com.ralsario.models.request.body;

/**
 * 热搜词body
 * 
 */
public class GetSearchHotwordsRequestBody {

	public int PhoneType;
	public int AreaID;
	public String CityID;
	
}
