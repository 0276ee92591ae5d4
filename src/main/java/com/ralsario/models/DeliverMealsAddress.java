/*
 * Holds a delivery address as strings, with coordinates, landmark and area, plus the previous
 * address, area and landmark values.
 */
package com.ralsario.models;

public class DeliverMealsAddress {
	public String Address;
	public String AddressId;
	public String AreaId;
	public String CityID;
	public String Latitude;
	public String LnadmarkName;
	public String Longitude;
	
	public String OldAddress;
	public String OldAreaId;
	public String OldLandmarkName;
}
