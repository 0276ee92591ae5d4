/*
 * Creates and upgrades the SQLite file holding five tables: city, Area, areaRegions, User and
 * LastResOrderFoodItems. Their table and column names come from the public static strings in the
 * model classes. creatTables holds the schema. onCreate runs it on a new file, and each
 * deleteANDCreate method drops one table and reruns it so that only that table comes back empty.
 * onUpgrade adds tables that a version 1 file lacks. AreaRegionsDBUtil and UserDBUtil, and the
 * reset methods here, reach the helper through getinstanse and then ask it for a writable
 * database.
 */
package com.ralsario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsario.db.model.Area;
import com.ralsario.db.model.AreaRegions;
import com.ralsario.db.model.City;
import com.ralsario.db.model.LastResOrderFoodItems;
import com.ralsario.db.model.User;

/**
 * Opens the app database "ralsario.db". Every column is declared TEXT, and SQLite's type affinity
 * lets readers fetch numbers with getInt or getLong.
 */
public class RalsaRioDatabase extends SQLiteOpenHelper {

    /**
     * Name of the database file the framework opens in the app's database directory.
     */
    public static final String DATABASE_NAME = "ralsario.db";
    /**
     * Raising this makes the framework call onUpgrade on the next open, passing the file's stored
     * version, so each raise needs a matching step in that switch.
     */
    private final static int DATABASE_VERSION = 2;

    /**
     * Shared helper, built by the first getinstanse call and returned by every later one.
     */
    private static RalsaRioDatabase instanse = null;
    /**
     * Kept so the deleteANDCreate methods can pass it to getinstanse.
     */
    private Context context = null;

    public RalsaRioDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Lazy singleton: the first call builds the helper with its context, and later calls return
     * that helper and ignore their argument.
     */
    public static RalsaRioDatabase getinstanse(Context context) {
        if (instanse == null) {
            instanse = new RalsaRioDatabase(context);
        }
        return instanse;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only when the file does not yet exist, and then stores
        // DATABASE_VERSION in it.
        creatTables(db);
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so calling this on a file that already has
     * some of the tables only adds the missing ones and leaves existing rows alone. No table gets
     * a primary key or unique column, so rows are kept from repeating only by callers such as the
     * upserts in the util classes, which query before they insert.
     */
    public void creatTables(SQLiteDatabase db) {
        // city表
        String createcitytable = "CREATE TABLE IF NOT EXISTS " + City.tableName
                + " ("
                + City.cityID + " TEXT,"
                + City.name + " TEXT,"
                + City.pinyin + " TEXT,"
                + City.servicePhone + " TEXT,"
                + City.amStartTime + " TEXT,"
                + City.amEndTime + " TEXT,"
                + City.pmStartTime + " TEXT,"
                + City.pmEndTime + " TEXT,"
                + City.deliveryDelay + " TEXT,"
                + City.am2pm + " TEXT,"
                + City.deliveryCost + " TEXT,"
                + City.costThreshold + " TEXT,"
                + City.code + " TEXT,"
                + City.timestampDiff + " TEXT,"
                + City.isOpening + " TEXT,"
                + City.pausePrompt + " TEXT,"
                + City.complaintPhone + " TEXT,"
                + City.serviceHotline + " TEXT,"
                + City.servicePhonebjsh + " TEXT,"
                + City.salePhonebjsh + " TEXT,"
                + City.restaurantSearchKeyword + " TEXT,"
                + City.foodSearchKeyword + " TEXT"
                + ");";
        // All 22 column names in City are used here, in an order of their own.
        db.execSQL(createcitytable);

        // area表
        String createareatable = "CREATE TABLE IF NOT EXISTS " + Area.tableName
                + " ("
                + Area.areaID + " TEXT,"
                + Area.cityID + " TEXT,"
                + Area.name + " TEXT,"
                + Area.description + " TEXT,"
                + Area.map + " TEXT,"
                + Area.restaurantNum + " TEXT,"
                + Area.delay + " TEXT,"
                + Area.status + " TEXT,"
                + Area.hotSearchWord + " TEXT,"
                + Area.starLevelStatus + " TEXT,"
                + Area.isOpening + " TEXT,"
                + Area.pausePrompt + " TEXT"
                + ");";
        // Every name in Area except serviceRegions becomes a column here.
        db.execSQL(createareatable);

        // areaRegions表
        String createAreaRegionstable = "CREATE TABLE IF NOT EXISTS " + AreaRegions.tableName
                + " ("
                + AreaRegions.AreaId + " TEXT,"
                + AreaRegions.AreaName + " TEXT,"
                + AreaRegions.RestaurantTotal + " TEXT,"
                + AreaRegions.serviceRegions + " TEXT"
                + ");";
        // serviceRegions stores the text that AreaRegionsDBUtil writes and later parses as a JSON
        // array.
        db.execSQL(createAreaRegionstable);

        // User表
        String createUsertable = "CREATE TABLE IF NOT EXISTS " + User.tableName
                + " ("
                + User.mobile + " TEXT,"
                + User.userName + " TEXT,"
                + User.Point + " TEXT,"
                + User.PaymentNotifyAmount + " TEXT,"
                + User.gender + " TEXT,"
                + User.BalancePayment + " TEXT,"
                + User.Balance + " TEXT"
                + ");";
        // UserDBUtil reads Balance back with getDouble and reads Point, BalancePayment, gender and
        // PaymentNotifyAmount with getInt.
        db.execSQL(createUsertable);

        // LastResOrderFoodItems表
        String createLastResOrderFoodItemstable = "CREATE TABLE IF NOT EXISTS " + LastResOrderFoodItems.tableName
                + " ("
                + LastResOrderFoodItems.FoodID + " TEXT,"
                + LastResOrderFoodItems.Quantity + " TEXT,"
                + LastResOrderFoodItems.Remark + " TEXT,"
                + LastResOrderFoodItems.Name + " TEXT,"
                + LastResOrderFoodItems.Price + " TEXT,"
                + LastResOrderFoodItems.Unit + " TEXT,"
                + LastResOrderFoodItems.FoodCatagoryID + " TEXT,"
                + LastResOrderFoodItems.IsPackagingBox + " TEXT,"
                + LastResOrderFoodItems.packagingBoxID + " TEXT,"
                + LastResOrderFoodItems.PackagingQuantity + " TEXT,"
                + LastResOrderFoodItems.SupportFloatQuantity + " TEXT"
                + ");";
        db.execSQL(createLastResOrderFoodItemstable);
    }

    /**
     * Empties the city table by dropping it and then rerunning creatTables. Because of IF NOT
     * EXISTS, that run recreates only city and leaves the other four tables and their rows
     * unchanged.
     */
    public void deleteANDCreateCityTable() {
        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // city表
        String deleteCityTable = "DROP TABLE IF EXISTS " + City.tableName
                + ";";
        db.execSQL(deleteCityTable);
        databaseHelper.creatTables(db);
    }

    /**
     * Same drop-and-recreate as deleteANDCreateCityTable, applied to the Area table.
     */
    public void deleteANDCreateAreaTable() {
        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // area表
        String deleteAreaTable = "DROP TABLE IF EXISTS " + Area.tableName
                + ";";
        db.execSQL(deleteAreaTable);
        databaseHelper.creatTables(db);
    }

    /**
     * Same drop-and-recreate, applied to areaRegions, so every row that AreaRegionsDBUtil stored
     * is lost.
     */
    public void deleteANDCreateAreaRegionsTable() {
        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // RegionsTable表
        String deleteRegionsTable = "DROP TABLE IF EXISTS "
                + AreaRegions.tableName + ";";
        db.execSQL(deleteRegionsTable);
        databaseHelper.creatTables(db);

    }

    /**
     * Same drop-and-recreate, applied to the User table, after which getProfile returns null until
     * a new profile is saved.
     */
    public void deleteANDCreateUserTable() {
        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // User表
        String deleteRegionsTable = "DROP TABLE IF EXISTS "
                + User.tableName + ";";
        db.execSQL(deleteRegionsTable);
        databaseHelper.creatTables(db);
    }

    /**
     * Same drop-and-recreate, applied to LastResOrderFoodItems.
     */
    public void deleteANDCreateLastResOrderFoodItemsTable() {
        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // LastResOrderFoodItems表
        String deleteRegionsTable = "DROP TABLE IF EXISTS "
                + LastResOrderFoodItems.tableName + ";";
        db.execSQL(deleteRegionsTable);
        databaseHelper.creatTables(db);

    }

    /**
     * The framework calls this inside its own transaction when the stored version is below
     * DATABASE_VERSION, which with the version at 2 means oldVersion is 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // oldVersion is the version stored in the file. Each step falls through to the next, so a
        // file gets every step from its stored version on.
        switch (oldVersion) {
            // A version 1 file has neither the areaRegions nor the User table. They get the same
            // columns as in creatTables, so keep the definitions in step. IF NOT EXISTS makes this
            // a no-op if a table is already there.
            case 1:
                // Upgrade logic from version 1 to 2

                // areaRegions表
                String createAreaRegionstable = "CREATE TABLE IF NOT EXISTS "
                        + AreaRegions.tableName + " ("
                        + AreaRegions.AreaId + " TEXT,"
                        + AreaRegions.AreaName + " TEXT,"
                        + AreaRegions.RestaurantTotal + " TEXT,"
                        + AreaRegions.serviceRegions + " TEXT"
                        + ");";
                db.execSQL(createAreaRegionstable);
            // Reached by fallthrough from case 1. A file already stored at 2 never arrives here
            // while DATABASE_VERSION is 2, because onUpgrade runs only for older files.
            case 2:
                // User表
                String createUser = "CREATE TABLE IF NOT EXISTS " + User.tableName
                        + " ("
                        + User.mobile + " TEXT,"
                        + User.userName + " TEXT,"
                        + User.Point + " TEXT,"
                        + User.PaymentNotifyAmount + " TEXT,"
                        + User.gender + " TEXT,"
                        + User.BalancePayment + " TEXT,"
                        + User.Balance + " TEXT"
                        + ");";
                db.execSQL(createUser);
                // Ends the chain. A step for version 3 would replace this break so that case 2
                // falls into it.
                break;
            default:
                break;
        }

    }
}
