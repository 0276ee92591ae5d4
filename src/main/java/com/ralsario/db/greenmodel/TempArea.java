/*
 * Holds the same fifteen String fields as Area, in the same order and with identically named
 * accessors, so code can fill either class the same way. The two types are unrelated and neither
 * converts to the other, so copying between them is done field by field. All fields are public,
 * accessors only read or replace them, and every value is null until stored.
 */
package com.ralsario.db.greenmodel;

/**
 * Numeric-looking and status-like values are held as text, including restaurantNum, delay, status,
 * isOpening and starLevelStatus. Parsing, range checks and null handling fall to the caller.
 */
public class TempArea {
	/**
     * areaID
     */
    public String areaID;
    
	/**
     * cityID
     */
    public String cityID;
    
	/**
     * name
     */
    public String name;
    
	/**
     * description
     */
    public String description;
    
	/**
     * map
     */
    public String map;
    
	/**
     * restaurantNum
     */
    public String restaurantNum;
    
	/**
     * delay
     */
    public String delay;
    
	/**
     * status
     */
    public String status;
    
	/**
     * isOpening
     */
    public String isOpening;
    
	/**
     * pausePrompt
     */
    public String pausePrompt;
    
	/**
     * serviceRegions
     */
    public String serviceRegions;
    
	/**
     * hotSearchWord
     */
    public String hotSearchWord;
    
	/**
     * starLevelStatus
     */
    public String starLevelStatus;
    
	/**
     * IsopenWaterBar
     */
    public String IsopenWaterBar;
    
	/**
     * DrinkRestaurantID
     */
    public String DrinkRestaurantID;

    /**
     * The upper-case field name gives the accessors getDrinkRestaurantID and setDrinkRestaurantID,
     * the same spelling Area uses. Name-based mapping code must match it exactly.
     */
    public String getDrinkRestaurantID(){
    	return this.DrinkRestaurantID;
    }
    
    public void setDrinkRestaurantID(String DrinkRestaurantID){
    	this.DrinkRestaurantID = DrinkRestaurantID;
    }
    
    /**
     * The accessor spelling follows the field IsopenWaterBar exactly, the same as in Area.
     */
    public String getIsopenWaterBar(){
    	return this.IsopenWaterBar;
    }
    
    public void setIsopenWaterBar(String IsopenWaterBar){
    	this.IsopenWaterBar = IsopenWaterBar;
    }
    
    public String getStarLevelStatus(){
    	return this.starLevelStatus;
    }
    
    public void setStarLevelStatus(String starLevelStatus){
    	this.starLevelStatus = starLevelStatus;
    }
    
    public String getHotSearchWord(){
    	return this.hotSearchWord;
    }
    
    public void setHotSearchWord(String hotSearchWord){
    	this.hotSearchWord = hotSearchWord;
    }
    
    /**
     * serviceRegions is one string. Any list or shape inside it is not split or checked here, and
     * TempAreaRegions and AreaRegions carry their own copy as a separate string.
     */
    public String getServiceRegions(){
    	return this.serviceRegions;
    }
    
    public void setServiceRegions(String serviceRegions){
    	this.serviceRegions = serviceRegions;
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
    
    public String getStatus(){
    	return this.status;
    }
    
    public void setStatus(String status){
    	this.status = status;
    }
    
    public String getDelay(){
    	return this.delay;
    }
    
    public void setDelay(String delay){
    	this.delay = delay;
    }
    
    /**
     * Returned as stored text. For example, "0" and null are different values, so a caller
     * treating this as a count must parse it and decide how to handle a missing value.
     */
    public String getRestaurantNum(){
    	return this.restaurantNum;
    }
    
    public void setRestaurantNum(String restaurantNum){
    	this.restaurantNum = restaurantNum;
    }
    
    public String getMap(){
    	return this.map;
    }
    
    public void setMap(String map){
    	this.map = map;
    }
    
    public String getDescription(){
    	return this.description;
    }
    
    public void setDescription(String description){
    	this.description = description;
    }
    
    public String getName(){
    	return this.name;
    }
    
    public void setName(String name){
    	this.name = name;
    }
    
    public String getCityID(){
    	return this.cityID;
    }
    
    public void setCityID(String cityID){
    	this.cityID = cityID;
    }
    
    public String getAreaID(){
    	return this.areaID;
    }
    
    public void setAreaID(String areaID){
    	this.areaID = areaID;
    }


    /**
     * Leaves all fifteen fields null until they are filled.
     */
    public TempArea() {}

    /**
     * Same parameter order as Area's full constructor, from areaID to DrinkRestaurantID. Keep the
     * two in step when adding a field, because every argument is String and a misplaced value
     * still compiles.
     */
    public TempArea(String areaID,String cityID,String name,String description,String map,String restaurantNum,String delay,String status,String isOpening,String pausePrompt,String serviceRegions,String hotSearchWord,String starLevelStatus,String IsopenWaterBar,String DrinkRestaurantID){
    	this.areaID = areaID;
    	this.cityID = cityID;
    	this.name = name;
    	this.description = description;
    	this.map = map;
    	this.restaurantNum = restaurantNum;
    	this.delay = delay;
    	this.status = status;
    	this.isOpening = isOpening;
    	this.pausePrompt = pausePrompt;
    	this.serviceRegions = serviceRegions;
    	this.hotSearchWord = hotSearchWord;
    	this.starLevelStatus = starLevelStatus;
    	this.IsopenWaterBar = IsopenWaterBar;
    	this.DrinkRestaurantID = DrinkRestaurantID;
    }

}
