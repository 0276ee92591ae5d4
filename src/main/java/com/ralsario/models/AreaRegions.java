package com.ralsario.models;

import java.util.ArrayList;

/**
 * Field names are kept as written; other models spell this AreaID.
 */
public class AreaRegions {
	public int AreaId;

	public String AreaName;
	
	public int RestaurantTotal;

	public ArrayList<ServiceRegion> serviceRegions = new ArrayList<ServiceRegion>();
	public String strServiceRegions; // serviceRegions as JSON text (db column)
}
