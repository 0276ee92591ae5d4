/*
 * Names the areaRegions table and its four columns, for RalsaRioDatabase and AreaRegionsDBUtil.
 */
package com.ralsario.db.model;

public class AreaRegions {
    public static String tableName = "areaRegions";
    public static String AreaName = "AreaName";
    public static String AreaId = "AreaId";
    public static String RestaurantTotal = "RestaurantTotal";
    public static String serviceRegions = "serviceRegions";

}
