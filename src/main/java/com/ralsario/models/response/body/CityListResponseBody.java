/*
 * Carries the city list together with a separate current-city ID on top of the base status fields.
 */
package com.ralsario.models.response.body;

import com.ralsario.models.DSCity;

import java.util.ArrayList;

public class CityListResponseBody extends BaseResponseBody {
	
	public int CurrentCityID;//当前城市ID
	public ArrayList<DSCity> CityItems;//城市列表
	
}
