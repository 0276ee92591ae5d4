/*
 * Carries four String values for one area: AreaName, AreaId, RestaurantTotal and serviceRegions.
 * Each is a public field that callers can also reach through a getter and setter. The accessors do
 * no checking or conversion, so a getter returns null until something is stored.
 */
package com.ralsario.db.greenmodel;

public class AreaRegions {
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
     * RestaurantTotal is text. A caller summing or comparing totals must parse it and cope with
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


    public AreaRegions() {}

    /**
     * The order is AreaName, AreaId, RestaurantTotal, serviceRegions. Because every parameter is
     * String, swapping name and id still compiles.
     */
    public AreaRegions(String AreaName,String AreaId,String RestaurantTotal,String serviceRegions){
    	this.AreaName = AreaName;
    	this.AreaId = AreaId;
    	this.RestaurantTotal = RestaurantTotal;
    	this.serviceRegions = serviceRegions;
    }

}
