/*
 * Carries four String values for one area, named like AreaRegions' fields: AreaName, AreaId,
 * RestaurantTotal and serviceRegions. All are public, and the accessors neither check nor convert.
 * The type is separate from AreaRegions, so copying between them is done field by field.
 */
package com.ralsario.db.greenmodel;

public class TempAreaRegions {
	/**
     * AreaName
     */
    public String AreaName;
    
	/**
     * AreaId
     */
    public String AreaId;
    
	/**
     * RestaurantTotal
     */
    public String RestaurantTotal;
    
	/**
     * serviceRegions
     */
    public String serviceRegions;

    public String getServiceRegions(){
    	return this.serviceRegions;
    }
    
    public void setServiceRegions(String serviceRegions){
    	this.serviceRegions = serviceRegions;
    }
    
    /**
     * RestaurantTotal is text. Summing totals across areas means parsing each value and handling
     * null.
     */
    public String getRestaurantTotal(){
    	return this.RestaurantTotal;
    }
    
    public void setRestaurantTotal(String RestaurantTotal){
    	this.RestaurantTotal = RestaurantTotal;
    }
    
    public String getAreaId(){
    	return this.AreaId;
    }
    
    public void setAreaId(String AreaId){
    	this.AreaId = AreaId;
    }
    
    public String getAreaName(){
    	return this.AreaName;
    }
    
    public void setAreaName(String AreaName){
    	this.AreaName = AreaName;
    }


    public TempAreaRegions() {}

    /**
     * Parameter order is AreaName, AreaId, RestaurantTotal, serviceRegions, the same as
     * AreaRegions. A swapped pair still compiles because every parameter is String.
     */
    public TempAreaRegions(String AreaName,String AreaId,String RestaurantTotal,String serviceRegions){
    	this.AreaName = AreaName;
    	this.AreaId = AreaId;
    	this.RestaurantTotal = RestaurantTotal;
    	this.serviceRegions = serviceRegions;
    }

}
