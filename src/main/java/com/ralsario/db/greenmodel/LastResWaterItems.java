/*
 * Stores twelve String values for one item. It has the same first eleven fields as
 * LastResOrderFoodItems, with MinOrderQuantity in place of MaxQuantity. The fields are public, so
 * direct assignment and the setters both change what the getters return, and no method here
 * validates, parses or copies a value. The two classes share no supertype here, so moving data
 * between them means copying field by field and handling the last field separately.
 */
package com.ralsario.db.greenmodel;

/**
 * Each instance holds its own set of values. A setter called on one instance, or the
 * constructor, changes only what that instance returns.
 */
public class LastResWaterItems {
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
     * MinOrderQuantity
     */
    public String MinOrderQuantity;

    /**
     * Returns the value stored on this instance.
     */
    public String getMinOrderQuantity(){
    	// The minimum is held as text and not checked against Quantity. For example, Quantity "1"
    	// with MinOrderQuantity "2" is accepted, so the caller must parse and compare before
    	// relying on it.
    	return this.MinOrderQuantity;
    }
    
    public void setMinOrderQuantity(String MinOrderQuantity){
    	this.MinOrderQuantity = MinOrderQuantity;
    }
    
    /**
     * Quantity stays a String whatever this value says, so a fractional quantity such as "0.5" is
     * stored as given. The class does not interpret this field.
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
     * No fixed set of allowed values. Setting it does not change packagingBoxID or
     * PackagingQuantity, which keep their own values until set separately.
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
     * Price is text. A caller computing a cost, such as Price "3" times Quantity "4" giving 12,
     * parses both strings first and handles null.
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
    
    /**
     * Returned as stored, with no parsing. An empty or non-numeric quantity stays as it is until a
     * caller tries to convert it.
     */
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
     * Leaves all fields of this instance null.
     */
    public LastResWaterItems() {}

    /**
     * Sets all twelve fields of this instance. The parameter order follows the declarations and ends with
     * MinOrderQuantity, not MaxQuantity.
     */
    public LastResWaterItems(String FoodID,String Quantity,String Remark,String Name,String Price,String Unit,String FoodCatagoryID,String IsPackagingBox,String packagingBoxID,String PackagingQuantity,String SupportFloatQuantity,String MinOrderQuantity){
    	// Assignments run in declaration order. A call copied from LastResOrderFoodItems still
    	// compiles, so a maximum-quantity value passed as the last argument lands in
    	// MinOrderQuantity.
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
    	this.MinOrderQuantity = MinOrderQuantity;
    }

}
