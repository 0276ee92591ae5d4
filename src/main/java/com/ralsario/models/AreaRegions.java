package com.ralsario.models;

/**
 * Field names are kept as written; other models spell this AreaID.
 */
public class AreaRegions {
	public int AreaId;

	public String AreaName;
	
	public int RestaurantTotal;
}
