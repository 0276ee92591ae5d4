package com.ralsario.db.greenmodel;

/**
 * Every field is static, so all instances share one set of values. A setter called on any
 * instance, or the constructor, changes what every other instance returns.
 */
public class LastResWaterItems {
	/**
     * FoodID
     */
    public static String FoodID;
    
	/**
     * Quantity
     */
    public static String Quantity;
    
	/**
     * Remark
     */
    public static String Remark;
    
	/**
     * Name
     */
    public static String Name;
    
	/**
     * Price
     */
    public static String Price;
    
	/**
     * Unit
     */
    public static String Unit;
    
	/**
     * FoodCatagoryID
     */
    public static String FoodCatagoryID;
    
	/**
     * IsPackagingBox
     */
    public static String IsPackagingBox;
    
	/**
     * packagingBoxID
     */
    public static String packagingBoxID;
    
	/**
     * PackagingQuantity
     */
    public static String PackagingQuantity;
    
	/**
     * SupportFloatQuantity
     */
    public static String SupportFloatQuantity;
    
	/**
     * MinOrderQuantity
     */
    public static String MinOrderQuantity;

    /**
     * The field is reached through this but is static. This getter returns whatever value any
     * instance stored last.
     */
    public String getMinOrderQuantity(){
    	return this.MinOrderQuantity;
    }
    
    public void setMinOrderQuantity(String MinOrderQuantity){
    	this.MinOrderQuantity = MinOrderQuantity;
    }
    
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
     * Leaves the shared fields as they are; it neither clears nor copies them.
     */
    public LastResWaterItems() {}

    /**
     * Overwrites all twelve shared fields. After new LastResWaterItems(a, ...), every existing
     * instance's getFoodID() returns a. The parameter order follows the declarations and ends with
     * MinOrderQuantity, not MaxQuantity.
     */
    public LastResWaterItems(String FoodID,String Quantity,String Remark,String Name,String Price,String Unit,String FoodCatagoryID,String IsPackagingBox,String packagingBoxID,String PackagingQuantity,String SupportFloatQuantity,String MinOrderQuantity){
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
