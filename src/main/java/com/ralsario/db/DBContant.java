/*
 * Table and column names for the local SQLite database, grouped in one nested class per table,
 * each holding a tableName and one constant per column. DbHelper joins these strings into the
 * CREATE and ALTER statements of its upgrade steps, so changing a value changes the schema those
 * upgrades produce. SQLite compares identifiers without regard to case, so "Area" and "area" name
 * the same table.
 */
package com.ralsario.db;

/**
 * 数据库常量
 */
public class DBContant {

    /**
     * DbHelper uses only three of these columns, each added by ALTER to the existing "city" table:
     * serviceMapUrl in step 4, serviceSupportTime in step 5 and CityCenterCoord in step 8. The
     * city table itself is never created there.
     */
    public static class City {
        public static final String tableName = "city";
        /**
         * 城市id
         */
        public static final String cityID = "cityID";
        public static final String name = "name";
        public static final String pinyin = "pinyin";
        public static final String isOpening = "isOpening";
        public static final String pausePrompt = "pausePrompt";
        public static final String CityCenterCoord = "CityCenterCoord";
        public static final String code = "code";
        public static final String am2pm = "am2pm";
        public static final String amStartTime = "amStartTime";
        public static final String amEndTime = "amEndTime";
        public static final String pmStartTime = "pmStartTime";
        public static final String pmEndTime = "pmEndTime";
        public static final String servicePhone = "servicePhone";
        public static final String salePhonebjsh = "salePhonebjsh";
        public static final String servicePhonebjsh = "servicePhonebjsh";
        public static final String serviceHotline = "serviceHotline";
        public static final String deliveryDelay = "deliveryDelay";
        public static final String complaintPhone = "complaintPhone";
        public static final String deliveryCost = "deliveryCost";
        public static final String costThreshold = "costThreshold";
        public static final String restaurantSearchKeyword = "restaurantSearchKeyword";
        public static final String foodSearchKeyword = "foodSearchKeyword";
        public static final String serviceMapUrl = "serviceMapUrl";
        public static final String timestampDiff = "timestampDiff";
        public static final String serviceSupportTime = "serviceSupportTime";
    }

    /**
     * Area's tableName is capitalised while City's is not. Because SQLite matches table names
     * case-insensitively, the ALTER statements in DbHelper step 4 reach this table either way.
     */
    public static class Area {
        public static final String tableName = "Area";
        /**
         * Names the copy table that DbHelper step 5 creates with this class's columns, except
         * serviceRegions.
         */
        public static final String tempTableName = "tempArea";
        public static final String areaID = "areaID";
        public static final String cityID = "cityID";
        public static final String name = "name";
        public static final String description = "description";
        public static final String map = "map";
        public static final String restaurantNum = "restaurantNum";
        public static final String delay = "delay";
        public static final String status = "status";
        public static final String serviceRegions = "ServiceRegions";
        public static final String hotSearchWord = "HotSearchWord";
        public static final String starLevelStatus = "StarLevelStatus";
        public static final String isOpening = "isOpening";
        public static final String pausePrompt = "pausePrompt";
        /**
         * IsopenWaterBar and DrinkRestaurantID are added to Area by ALTER in step 4, and tempArea
         * includes them from its creation in step 5.
         */
        public static final String IsopenWaterBar = "IsopenWaterBar";
        public static final String DrinkRestaurantID = "DrinkRestaurantID";
    }

    /**
     * All four columns are TEXT in both areaRegions (step 1) and tempAreaRegions (step 5), which
     * DbHelper creates with identical layouts.
     */
    public static class AreaRegions {
        public static final String tableName = "areaRegions";
        public static final String tempTableName = "tempAreaRegions";
        public static final String AreaId = "AreaId";
        public static final String AreaName = "AreaName";
        public static final String RestaurantTotal = "RestaurantTotal";
        public static final String serviceRegions = "serviceRegions";
    }

    /**
     * mobile through Balance form the User table that step 2 creates. Avatar through VipStatus are
     * added by step 6, one ALTER each.
     */
    public static class User {
        public static final String tableName = "User";
        public static final String mobile = "mobile";
        public static final String userName = "userName";
        public static final String Point = "Point";
        public static final String PaymentNotifyAmount = "PaymentNotifyAmount";
        public static final String gender = "gender";
        public static final String BalancePayment = "BalancePayment";
        public static final String Balance = "Balance";
        public static final String Avatar = "Avatar";
        public static final String VipEffectiveStatus = "VipEffectiveStatus";
        public static final String VipEffectiveTips = "VipEffectiveTips";
        public static final String CouponNum = "CouponNum";
        public static final String VipStatus = "VipStatus";
    }

    /**
     * Step 3 creates this table from the columns through SupportFloatQuantity and then adds
     * MaxQuantity with a separate ALTER.
     */
    public static class LastResOrderFoodItems {
        public static final String tableName = "LastResOrderFoodItems";
        public static final String Quantity = "Quantity";
        public static final String FoodID = "FoodID";
        public static final String Remark = "Remark";
        public static final String Name = "Name";
        public static final String Price = "Price";
        public static final String Unit = "Unit";
        public static final String FoodCatagoryID = "FoodCatagoryID";
        public static final String IsPackagingBox = "IsPackagingBox";
        public static final String packagingBoxID = "packagingBoxID";
        public static final String PackagingQuantity = "PackagingQuantity";
        public static final String SupportFloatQuantity = "SupportFloatQuantity";
        public static final String MaxQuantity = "MaxQuantity";
    }

    /**
     * Unlike the order-food table, every column here is in the CREATE statement of step 4,
     * including MinOrderQuantity. There is no MaxQuantity column.
     */
    public static class LastResWaterItems {
        public static final String tableName = "LastResWaterItems";
        public static final String FoodID = "FoodID";
        public static final String Quantity = "Quantity";
        public static final String Remark = "Remark";
        public static final String Name = "Name";
        public static final String Unit = "Unit";
        public static final String Price = "Price";
        public static final String FoodCatagoryID = "FoodCatagoryID";
        public static final String IsPackagingBox = "IsPackagingBox";
        public static final String packagingBoxID = "packagingBoxID";
        public static final String PackagingQuantity = "PackagingQuantity";
        public static final String SupportFloatQuantity = "SupportFloatQuantity";
        public static final String MinOrderQuantity = "MinOrderQuantity";
    }

    /**
     * Its tableName is all lowercase. Step 8 of DbHelper rebuilds the table under this same name
     * with an added integer primary key.
     */
    public final static class TodayOrderCount {
        public static final String tableName = "todayordercount";
        /**
         * This column is not among those created in step 7; step 8 takes the key column's name
         * from TodayOrderCountDao.Properties.Id.
         */
        public static final String id = "id";
        public static final String telephone = "telephone";
        public static final String todayOrderCount = "todayOrderCount";
        public static final String orderTime = "orderTime";
    }
}
