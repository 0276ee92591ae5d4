/*
 * Holds one area record as fifteen String fields, each public, so callers can read and write them
 * directly or through the matching getter and setter. No method validates, converts or copies
 * anything. A getter returns exactly the reference last stored by the constructor, a setter or a
 * direct assignment, and null before that. TempArea declares the same fields in the same order,
 * and neither class turns into the other.
 */
package com.ralsario.db.greenmodel;

/**
 * Values such as restaurantNum, delay, status and isOpening are kept as text. Any caller that
 * needs a number or a yes/no value must parse the string itself and deal with null or malformed
 * input.
 */
public class Area {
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
     * The field name starts upper-case, so the accessor pair is getDrinkRestaurantID and
     * setDrinkRestaurantID. Code that maps properties by name must match this exact spelling.
     */
    public String getDrinkRestaurantID(){
    	return this.DrinkRestaurantID;
    }
    
    public void setDrinkRestaurantID(String DrinkRestaurantID){
    	this.DrinkRestaurantID = DrinkRestaurantID;
    }
    
    /**
     * The accessor name follows the field spelling IsopenWaterBar, with only the first letter
     * upper-case. Lookups by property name need this exact form.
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
     * Returns the stored text unchanged. For example, "12" comes back as the String "12" and null
     * comes back if nothing was set, so a caller needing a count parses it and handles both cases.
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
     * Leaves all fifteen fields null until the setters or direct assignments fill them.
     */
    public Area() {}

    /**
     * Parameters follow the field declaration order, from areaID to DrinkRestaurantID. All fifteen
     * are String, so two swapped arguments still compile and store each value in the other's
     * field. Check the order when adding or moving a field.
     */
    public Area(String areaID,String cityID,String name,String description,String map,String restaurantNum,String delay,String status,String isOpening,String pausePrompt,String serviceRegions,String hotSearchWord,String starLevelStatus,String IsopenWaterBar,String DrinkRestaurantID){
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
