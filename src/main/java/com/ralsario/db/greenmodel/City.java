/*
 * Holds one city record as twenty-five String fields: identity and name, phone numbers, morning
 * and afternoon start and end times, delivery values, search keywords, a map URL, a support-time
 * value and a center coordinate. Every field is public. Each accessor pair only reads or replaces
 * its own field, so a getter returns whatever was last stored, or null before that. No method
 * parses a value, checks it, or ties one field to another, so any rule linking fields has to live
 * with the caller.
 */
package com.ralsario.db.greenmodel;

/**
 * Times, costs, phone numbers and the coordinate are all text. Any range check, such as
 * amStartTime falling before amEndTime, and any sum involving deliveryCost or costThreshold,
 * happens only after the caller parses the strings and handles null.
 */
public class City {
	/**
     * cityID
     */
    public String cityID;
    
	/**
     * name
     */
    public String name;
    
	/**
     * pinyin
     */
    public String pinyin;
    
	/**
     * servicePhone
     */
    public String servicePhone;
    
	/**
     * amStartTime
     */
    public String amStartTime;
    
	/**
     * amEndTime
     */
    public String amEndTime;
    
	/**
     * pmStartTime
     */
    public String pmStartTime;
    
	/**
     * pmEndTime
     */
    public String pmEndTime;
    
	/**
     * deliveryDelay
     */
    public String deliveryDelay;
    
	/**
     * am2pm
     */
    public String am2pm;
    
	/**
     * deliveryCost
     */
    public String deliveryCost;
    
	/**
     * costThreshold
     */
    public String costThreshold;
    
	/**
     * code
     */
    public String code;
    
	/**
     * timestampDiff
     */
    public String timestampDiff;
    
	/**
     * isOpening
     */
    public String isOpening;
    
	/**
     * pausePrompt
     */
    public String pausePrompt;
    
	/**
     * complaintPhone
     */
    public String complaintPhone;
    
	/**
     * serviceHotline
     */
    public String serviceHotline;
    
	/**
     * restaurantSearchKeyword
     */
    public String restaurantSearchKeyword;
    
	/**
     * foodSearchKeyword
     */
    public String foodSearchKeyword;
    
	/**
     * servicePhonebjsh
     */
    public String servicePhonebjsh;
    
	/**
     * salePhonebjsh
     */
    public String salePhonebjsh;
    
	/**
     * serviceMapUrl
     */
    public String serviceMapUrl;
    
	/**
     * serviceSupportTime
     */
    public String serviceSupportTime;
    
	/**
     * CityCenterCoord
     */
    public String CityCenterCoord;

    public String getServiceSupportTime(){
    	return this.serviceSupportTime;
    }
    
    public void setServiceSupportTime(String serviceSupportTime){
    	this.serviceSupportTime = serviceSupportTime;
    }
    
    public String getServiceMapUrl(){
    	return this.serviceMapUrl;
    }
    
    public void setServiceMapUrl(String serviceMapUrl){
    	this.serviceMapUrl = serviceMapUrl;
    }
    
    public String getSalePhonebjsh(){
    	return this.salePhonebjsh;
    }
    
    public void setSalePhonebjsh(String salePhonebjsh){
    	this.salePhonebjsh = salePhonebjsh;
    }
    
    public String getServicePhonebjsh(){
    	return this.servicePhonebjsh;
    }
    
    public void setServicePhonebjsh(String servicePhonebjsh){
    	this.servicePhonebjsh = servicePhonebjsh;
    }
    
    public String getFoodSearchKeyword(){
    	return this.foodSearchKeyword;
    }
    
    public void setFoodSearchKeyword(String foodSearchKeyword){
    	this.foodSearchKeyword = foodSearchKeyword;
    }
    
    public String getRestaurantSearchKeyword(){
    	return this.restaurantSearchKeyword;
    }
    
    public void setRestaurantSearchKeyword(String restaurantSearchKeyword){
    	this.restaurantSearchKeyword = restaurantSearchKeyword;
    }
    
    public String getServiceHotline(){
    	return this.serviceHotline;
    }
    
    public void setServiceHotline(String serviceHotline){
    	this.serviceHotline = serviceHotline;
    }
    
    public String getComplaintPhone(){
    	return this.complaintPhone;
    }
    
    public void setComplaintPhone(String complaintPhone){
    	this.complaintPhone = complaintPhone;
    }
    
    public String getPausePrompt(){
    	return this.pausePrompt;
    }
    
    public void setPausePrompt(String pausePrompt){
    	this.pausePrompt = pausePrompt;
    }
    
    public String getIsOpening(){
    	return this.isOpening;
    }
    
    public void setIsOpening(String isOpening){
    	this.isOpening = isOpening;
    }
    
    /**
     * Returned exactly as stored. This class applies no time arithmetic with it and never updates
     * it itself.
     */
    public String getTimestampDiff(){
    	return this.timestampDiff;
    }
    
    public void setTimestampDiff(String timestampDiff){
    	this.timestampDiff = timestampDiff;
    }
    
    public String getCode(){
    	return this.code;
    }
    
    public void setCode(String code){
    	this.code = code;
    }
    
    /**
     * costThreshold and deliveryCost are separate strings. Deciding whether a cost applies means
     * parsing both and comparing against an order total elsewhere; for example, a threshold of
     * "20" against a total of 25 must be worked out by the caller.
     */
    public String getCostThreshold(){
    	return this.costThreshold;
    }
    
    public void setCostThreshold(String costThreshold){
    	this.costThreshold = costThreshold;
    }
    
    public String getDeliveryCost(){
    	return this.deliveryCost;
    }
    
    public void setDeliveryCost(String deliveryCost){
    	this.deliveryCost = deliveryCost;
    }
    
    /**
     * Returned as stored. Changing any of the four am or pm time fields neither reads nor updates
     * this value.
     */
    public String getAm2pm(){
    	return this.am2pm;
    }
    
    public void setAm2pm(String am2pm){
    	this.am2pm = am2pm;
    }
    
    public String getDeliveryDelay(){
    	return this.deliveryDelay;
    }
    
    public void setDeliveryDelay(String deliveryDelay){
    	this.deliveryDelay = deliveryDelay;
    }
    
    public String getPmEndTime(){
    	return this.pmEndTime;
    }
    
    public void setPmEndTime(String pmEndTime){
    	this.pmEndTime = pmEndTime;
    }
    
    public String getPmStartTime(){
    	return this.pmStartTime;
    }
    
    public void setPmStartTime(String pmStartTime){
    	this.pmStartTime = pmStartTime;
    }
    
    public String getAmEndTime(){
    	return this.amEndTime;
    }
    
    public void setAmEndTime(String amEndTime){
    	this.amEndTime = amEndTime;
    }
    
    /**
     * The four time fields are independent. Setting amStartTime leaves amEndTime, pmStartTime and
     * pmEndTime as they were, and nothing checks that the two pairs form valid or non-overlapping
     * ranges.
     */
    public String getAmStartTime(){
    	return this.amStartTime;
    }
    
    public void setAmStartTime(String amStartTime){
    	this.amStartTime = amStartTime;
    }
    
    public String getServicePhone(){
    	return this.servicePhone;
    }
    
    public void setServicePhone(String servicePhone){
    	this.servicePhone = servicePhone;
    }
    
    public String getPinyin(){
    	return this.pinyin;
    }
    
    public void setPinyin(String pinyin){
    	this.pinyin = pinyin;
    }
    
    public String getName(){
    	return this.name;
    }
    
    public void setName(String name){
    	this.name = name;
    }
    
    /**
     * cityID is the only identifier this class holds. Area and TempArea store a cityID string of
     * their own, and matching the two is left to callers.
     */
    public String getCityID(){
    	return this.cityID;
    }
    
    public void setCityID(String cityID){
    	this.cityID = cityID;
    }
    
    /**
     * Returns the coordinate text in whatever form it was stored. The class does not split it into
     * parts or parse it as numbers.
     */
    public String getCityCenterCoord(){
    	return this.CityCenterCoord;
    }
    
    public void setCityCenterCoord(String CityCenterCoord){
    	this.CityCenterCoord = CityCenterCoord;
    }


    /**
     * Leaves all twenty-five fields null. Callers fill them afterwards through setters or direct
     * assignment.
     */
    public City() {}

    /**
     * Takes all twenty-five values in field declaration order, from cityID to CityCenterCoord.
     * With this many String parameters a shifted argument still compiles. For example, passing
     * deliveryCost in the costThreshold slot silently stores each value in the other's field, so
     * match positions carefully when editing a call.
     */
    public City(String cityID,String name,String pinyin,String servicePhone,String amStartTime,String amEndTime,String pmStartTime,String pmEndTime,String deliveryDelay,String am2pm,String deliveryCost,String costThreshold,String code,String timestampDiff,String isOpening,String pausePrompt,String complaintPhone,String serviceHotline,String restaurantSearchKeyword,String foodSearchKeyword,String servicePhonebjsh,String salePhonebjsh,String serviceMapUrl,String serviceSupportTime,String CityCenterCoord){
    	this.cityID = cityID;
    	this.name = name;
    	this.pinyin = pinyin;
    	this.servicePhone = servicePhone;
    	this.amStartTime = amStartTime;
    	this.amEndTime = amEndTime;
    	this.pmStartTime = pmStartTime;
    	this.pmEndTime = pmEndTime;
    	this.deliveryDelay = deliveryDelay;
    	this.am2pm = am2pm;
    	this.deliveryCost = deliveryCost;
    	this.costThreshold = costThreshold;
    	this.code = code;
    	this.timestampDiff = timestampDiff;
    	this.isOpening = isOpening;
    	this.pausePrompt = pausePrompt;
    	this.complaintPhone = complaintPhone;
    	this.serviceHotline = serviceHotline;
    	this.restaurantSearchKeyword = restaurantSearchKeyword;
    	this.foodSearchKeyword = foodSearchKeyword;
    	this.servicePhonebjsh = servicePhonebjsh;
    	this.salePhonebjsh = salePhonebjsh;
    	this.serviceMapUrl = serviceMapUrl;
    	this.serviceSupportTime = serviceSupportTime;
    	this.CityCenterCoord = CityCenterCoord;
    }

}
