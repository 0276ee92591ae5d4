/*
 * Stores twelve String values for one food item: FoodID, Quantity, Remark, Name, Price, Unit,
 * FoodCatagoryID, IsPackagingBox, packagingBoxID, PackagingQuantity, SupportFloatQuantity and
 * MaxQuantity. The fields are public and each accessor pair only reads or replaces one of them.
 * LastResWaterItems declares the same first eleven fields but ends with MinOrderQuantity in place
 * of MaxQuantity.
 */
package com.ralsario.db.greenmodel;

/**
 * Holder for one food line of an order. Each field belongs to its own instance.
 */
public class LastResOrderFoodItems {
	/**
     * FoodID
     */
    public String FoodID;
    
	/**
     * Quantity
     */
    public String Quantity;
    
	/**
     * Remark
     */
    public String Remark;
    
	/**
     * Name
     */
    public String Name;
    
	/**
     * Price
     */
    public String Price;
    
	/**
     * Unit
     */
    public String Unit;
    
	/**
     * FoodCatagoryID
     */
    public String FoodCatagoryID;
    
	/**
     * IsPackagingBox
     */
    public String IsPackagingBox;
    
	/**
     * packagingBoxID
     */
    public String packagingBoxID;
    
	/**
     * PackagingQuantity
     */
    public String PackagingQuantity;
    
	/**
     * SupportFloatQuantity
     */
    public String SupportFloatQuantity;
    
	/**
     * MaxQuantity
     */
    public String MaxQuantity;

    /**
     * MaxQuantity is text and nothing here compares it with Quantity. For example, Quantity "3"
     * with MaxQuantity "2" is stored without complaint, so enforcing a limit means parsing and
     * comparing both.
     */
    public String getMaxQuantity(){
    	return this.MaxQuantity;
    }
    
    public void setMaxQuantity(String MaxQuantity){
    	this.MaxQuantity = MaxQuantity;
    }
    
    /**
     * Returned as stored. Quantity is also a String, so a value such as "1.5" can be held whatever
     * this field says; any rule linking the two belongs to the caller.
     */
    public String getSupportFloatQuantity(){
    	return this.SupportFloatQuantity;
    }
    
    public void setSupportFloatQuantity(String SupportFloatQuantity){
    	this.SupportFloatQuantity = SupportFloatQuantity;
    }
    
    public String getPackagingQuantity(){
    	return this.PackagingQuantity;
    }
    
    public void setPackagingQuantity(String PackagingQuantity){
    	this.PackagingQuantity = PackagingQuantity;
    }
    
    public String getPackagingBoxID(){
    	return this.packagingBoxID;
    }
    
    public void setPackagingBoxID(String packagingBoxID){
    	this.packagingBoxID = packagingBoxID;
    }
    
    /**
     * Returned as given, with no fixed set of allowed values. Changing it does not clear or fill
     * packagingBoxID or PackagingQuantity.
     */
    public String getIsPackagingBox(){
    	return this.IsPackagingBox;
    }
    
    public void setIsPackagingBox(String IsPackagingBox){
    	this.IsPackagingBox = IsPackagingBox;
    }
    
    public String getFoodCatagoryID(){
    	return this.FoodCatagoryID;
    }
    
    public void setFoodCatagoryID(String FoodCatagoryID){
    	this.FoodCatagoryID = FoodCatagoryID;
    }
    
    public String getUnit(){
    	return this.Unit;
    }
    
    public void setUnit(String Unit){
    	this.Unit = Unit;
    }
    
    /**
     * Price is text. A line total, such as Price "8.5" times Quantity "2" giving 17, has to be
     * computed by the caller after parsing both strings.
     */
    public String getPrice(){
    	return this.Price;
    }
    
    public void setPrice(String Price){
    	this.Price = Price;
    }
    
    public String getName(){
    	return this.Name;
    }
    
    public void setName(String Name){
    	this.Name = Name;
    }
    
    public String getRemark(){
    	return this.Remark;
    }
    
    public void setRemark(String Remark){
    	this.Remark = Remark;
    }
    
    public String getQuantity(){
    	return this.Quantity;
    }
    
    public void setQuantity(String Quantity){
    	this.Quantity = Quantity;
    }
    
    public String getFoodID(){
    	return this.FoodID;
    }
    
    public void setFoodID(String FoodID){
    	this.FoodID = FoodID;
    }


    /**
     * Leaves every field null. Getters return null until something is stored.
     */
    public LastResOrderFoodItems() {}

    /**
     * Arguments follow field declaration order, with MaxQuantity last. All twelve are String, so
     * mixing up Quantity and PackagingQuantity, or Price and Unit, compiles and stores the wrong
     * values.
     */
    public LastResOrderFoodItems(String FoodID,String Quantity,String Remark,String Name,String Price,String Unit,String FoodCatagoryID,String IsPackagingBox,String packagingBoxID,String PackagingQuantity,String SupportFloatQuantity,String MaxQuantity){
    	this.FoodID = FoodID;
    	this.Quantity = Quantity;
    	this.Remark = Remark;
    	this.Name = Name;
    	this.Price = Price;
    	this.Unit = Unit;
    	this.FoodCatagoryID = FoodCatagoryID;
    	this.IsPackagingBox = IsPackagingBox;
    	this.packagingBoxID = packagingBoxID;
    	this.PackagingQuantity = PackagingQuantity;
    	this.SupportFloatQuantity = SupportFloatQuantity;
    	this.MaxQuantity = MaxQuantity;
    }

}
