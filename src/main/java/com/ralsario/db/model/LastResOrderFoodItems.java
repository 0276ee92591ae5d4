/*
 * Gives the table name and the 11 column names of LastResOrderFoodItems, all of which creatTables
 * turns into TEXT columns. deleteANDCreateLastResOrderFoodItemsTable drops the table and rebuilds
 * it from these names.
 */
package com.ralsario.db.model;

public class LastResOrderFoodItems {
    public static String tableName = "LastResOrderFoodItems";
    public static String FoodID = "FoodID";
    public static String Quantity = "Quantity";
    public static String Remark = "Remark";
    public static String Name = "Name";
    public static String Price = "Price";
    public static String Unit = "Unit";
    public static String FoodCatagoryID = "FoodCatagoryID";
    public static String IsPackagingBox = "IsPackagingBox";
    public static String packagingBoxID = "packagingBoxID";
    public static String PackagingQuantity = "PackagingQuantity";
    public static String SupportFloatQuantity = "SupportFloatQuantity";

}
