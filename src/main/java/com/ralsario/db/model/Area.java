/*
 * Holds the Area table's name and column names as public static strings, which RalsaRioDatabase
 * concatenates into its CREATE statement. Each value is the SQL name itself, so changing one
 * renames the column only where the table is created anew, since existing tables keep their
 * columns.
 */
package com.ralsario.db.model;

public class Area {
    public static String tableName = "Area";
    public static String areaID = "areaID";
    public static String cityID = "cityID";
    public static String name = "name";
    public static String description = "description";
    public static String map = "map";
    public static String restaurantNum = "restaurantNum";
    public static String delay = "delay";
    public static String status = "status";
    public static String isOpening = "isOpening";
    public static String pausePrompt = "pausePrompt";
    /**
     * No column of the Area table is created from this name.
     */
    public static String serviceRegions = "ServiceRegions";
    public static String hotSearchWord = "HotSearchWord";
    public static String starLevelStatus = "StarLevelStatus";
}
