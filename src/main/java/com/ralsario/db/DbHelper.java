/*
 * Upgrades the local database step by step instead of using the drop-and-recreate upgrade that
 * greenDAO's DevOpenHelper provides, which this class extends. onUpgrade walks each schema version
 * after the stored one, up to the new one, and runs that version's SQL built from DBContant names.
 * New tables use CREATE TABLE IF NOT EXISTS, new columns use ALTER TABLE ADD, and version 8
 * rebuilds a table by copy and rename. DaoManager constructs the helper, and opening the writable
 * database there is what triggers this method.
 */
package com.ralsario.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralsario.db.greendao.DaoMaster;
import com.ralsario.db.greendao.TodayOrderCountDao;

import org.greenrobot.greendao.database.Database;

/**
 * Only onUpgrade is replaced; creating a fresh database is left to the inherited onCreate.
 */
public class DbHelper extends DaoMaster.DevOpenHelper {
    public DbHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * DaoManager uses this form with a null factory, which leaves cursor creation to SQLite's
     * default.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * super is never called, so the parent's upgrade, which drops every table, does not run and
     * stored rows survive. Android runs this method inside one transaction. If any execSQL throws,
     * all steps roll back and the stored version stays at oldVersion.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // Runs every version step after oldVersion through newVersion, in ascending order. For
        // example, oldVersion 5 and newVersion 8 runs cases 6, 7 and 8. A step number with no
        // case, such as 9, only logs.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            StringBuilder builder;
            switch (i) {
                case 1:
                    builder = new StringBuilder();
                    // Case 1 creates areaRegions with all four columns as TEXT. IF NOT EXISTS
                    // makes this a no-op when the table is already present.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.AreaRegions.tableName)
                            .append(" (")
                            .append(DBContant.AreaRegions.AreaId).append(" TEXT,")
                            .append(DBContant.AreaRegions.AreaName).append(" TEXT,")
                            .append(DBContant.AreaRegions.RestaurantTotal).append(" TEXT,")
                            .append(DBContant.AreaRegions.serviceRegions).append(" TEXT")
                            .append(");");
                    // execSQL runs a single statement, so each table or column change is built and
                    // executed on its own.
                    db.execSQL(builder.toString());
                    break;
                case 2:
                    //升级User表
                    builder = new StringBuilder();
                    // Creates User with only the seven columns known at version 2; the five later
                    // columns come from step 6.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.User.tableName).append(" (")
                            .append(DBContant.User.mobile).append(" TEXT,")
                            .append(DBContant.User.userName).append(" TEXT,")
                            .append(DBContant.User.Point).append(" TEXT,")
                            .append(DBContant.User.PaymentNotifyAmount).append(" TEXT,")
                            .append(DBContant.User.gender).append(" TEXT,")
                            .append(DBContant.User.BalancePayment).append(" TEXT,")
                            .append(DBContant.User.Balance).append(" TEXT")
                            .append(");");
                    db.execSQL(builder.toString());
                    break;
                case 3:
                    builder = new StringBuilder();
                    // Creates the order-food table without MaxQuantity. The ALTER below adds that
                    // column whether the table was just created or already existed without it.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.LastResOrderFoodItems.tableName)
                            .append(" (")
                            .append(DBContant.LastResOrderFoodItems.Quantity).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.FoodID).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.Remark).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.Name).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.Price).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.Unit).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.FoodCatagoryID).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.IsPackagingBox).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.packagingBoxID).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.PackagingQuantity).append(" TEXT,")
                            .append(DBContant.LastResOrderFoodItems.SupportFloatQuantity).append(" TEXT")
                            .append(");");
                    // This must run before the ALTER below, which needs the table to exist.
                    db.execSQL(builder.toString());
                    builder = new StringBuilder();
                    // SQLite's ALTER TABLE ADD has no IF NOT EXISTS form, so this throws if
                    // MaxQuantity is already present. The step must therefore meet the table
                    // without that column.
                    builder.append("alter TABLE ").append(DBContant.LastResOrderFoodItems.tableName)
                            .append(" add ")
                            .append(DBContant.LastResOrderFoodItems.MaxQuantity)
                            .append(" TEXT;");
                    db.execSQL(builder.toString());
                    break;
                case 4:
                    builder = new StringBuilder();
                    // Creates the water-items table with MinOrderQuantity already in its column
                    // list, so no ALTER follows for it.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.LastResWaterItems.tableName)
                            .append(" (")
                            .append(DBContant.LastResWaterItems.FoodID).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.Quantity).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.Remark).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.Name).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.Price).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.Unit).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.FoodCatagoryID).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.IsPackagingBox).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.packagingBoxID).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.PackagingQuantity).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.SupportFloatQuantity).append(" TEXT,")
                            .append(DBContant.LastResWaterItems.MinOrderQuantity).append(" TEXT")
                            .append(");");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    // city and Area are not created in this method. These three ALTERs need those
                    // tables to exist already; otherwise execSQL throws and the whole upgrade
                    // rolls back.
                    builder.append("alter TABLE ").append(DBContant.City.tableName)
                            .append(" add ")
                            .append(DBContant.City.serviceMapUrl)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    builder.append("alter TABLE ").append(DBContant.Area.tableName)
                            .append(" add ")
                            .append(DBContant.Area.IsopenWaterBar)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    builder.append("alter TABLE ").append(DBContant.Area.tableName)
                            .append(" add ")
                            .append(DBContant.Area.DrinkRestaurantID)
                            .append(" TEXT");
                    db.execSQL(builder.toString());
                    break;
                case 5:
                    builder = new StringBuilder();
                    // tempArea mirrors Area's columns, including the two added in step 4, but has
                    // no serviceRegions column.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.Area.tempTableName)
                            .append(" (")
                            .append(DBContant.Area.areaID).append(" TEXT,")
                            .append(DBContant.Area.cityID).append(" TEXT,")
                            .append(DBContant.Area.name).append(" TEXT,")
                            .append(DBContant.Area.description).append(" TEXT,")
                            .append(DBContant.Area.map).append(" TEXT,")
                            .append(DBContant.Area.restaurantNum).append(" TEXT,")
                            .append(DBContant.Area.delay).append(" TEXT,")
                            .append(DBContant.Area.status).append(" TEXT,")
                            .append(DBContant.Area.hotSearchWord).append(" TEXT,")
                            .append(DBContant.Area.starLevelStatus).append(" TEXT,")
                            .append(DBContant.Area.isOpening).append(" TEXT,")
                            .append(DBContant.Area.pausePrompt).append(" TEXT,")
                            .append(DBContant.Area.IsopenWaterBar).append(" TEXT,")
                            .append(DBContant.Area.DrinkRestaurantID).append(" TEXT")
                            .append(");");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    // tempAreaRegions repeats the areaRegions layout from step 1.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.AreaRegions.tempTableName)
                            .append(" (")
                            .append(DBContant.AreaRegions.AreaId).append(" TEXT,")
                            .append(DBContant.AreaRegions.AreaName).append(" TEXT,")
                            .append(DBContant.AreaRegions.RestaurantTotal).append(" TEXT,")
                            .append(DBContant.AreaRegions.serviceRegions).append(" TEXT")
                            .append(");");
                    db.execSQL(builder.toString());
                    // Adds serviceSupportTime to city. Like every ALTER ADD here, it must run only
                    // once per database.
                    builder = new StringBuilder();
                    builder.append("alter TABLE ").append(DBContant.City.tableName)
                            .append(" add ")
                            .append(DBContant.City.serviceSupportTime)
                            .append(" TEXT");
                    db.execSQL(builder.toString());
                    break;
                case 6:
                    builder = new StringBuilder();
                    // Adds the five remaining User columns one statement at a time, because
                    // SQLite's ALTER TABLE adds only one column per statement. If any of them
                    // already exists, that statement throws and the whole upgrade is rolled back.
                    builder.append("alter TABLE ")
                            .append(DBContant.User.tableName).append(" add ")
                            .append(DBContant.User.Avatar)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    builder.append("alter TABLE ")
                            .append(DBContant.User.tableName).append(" add ")
                            .append(DBContant.User.VipEffectiveStatus)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    builder.append("alter TABLE ")
                            .append(DBContant.User.tableName).append(" add ")
                            .append(DBContant.User.VipEffectiveTips)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    builder.append("alter TABLE ")
                            .append(DBContant.User.tableName).append(" add ")
                            .append(DBContant.User.CouponNum)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    builder.append("alter TABLE ")
                            .append(DBContant.User.tableName).append(" add ")
                            .append(DBContant.User.VipStatus)
                            .append(" TEXT");
                    db.execSQL(builder.toString());
                    break;
                case 7:
                    builder = new StringBuilder();
                    // Creates todayordercount with three TEXT columns and no key; step 8 later
                    // rebuilds it with an id primary key.
                    builder.append("CREATE TABLE IF NOT EXISTS ").append(DBContant.TodayOrderCount.tableName)
                            .append(" (")
                            .append(DBContant.TodayOrderCount.telephone).append(" TEXT,")
                            .append(DBContant.TodayOrderCount.todayOrderCount).append(" TEXT,")
                            .append(DBContant.TodayOrderCount.orderTime).append(" TEXT")
                            .append(");");
                    db.execSQL(builder.toString());
                    break;
                case 8:
                    builder = new StringBuilder();
                    // Adds CityCenterCoord to city before the todayordercount rebuild; the two
                    // changes do not depend on each other.
                    builder.append("alter TABLE ")
                            .append(DBContant.City.tableName).append(" add ")
                            .append(DBContant.City.CityCenterCoord)
                            .append(" TEXT");
                    db.execSQL(builder.toString());

                    // ALTER TABLE cannot add a PRIMARY KEY column, so the table is rebuilt with
                    // the DAO's id column and its rows are copied over.
                    builder = new StringBuilder();
                    // This is a plain CREATE TABLE without IF NOT EXISTS, so a leftover
                    // todayordercount_new table makes it throw and rolls the upgrade back.
                    builder.append("CREATE TABLE ")
                            .append(DBContant.TodayOrderCount.tableName).append("_new (")
                            .append(TodayOrderCountDao.Properties.Id.columnName).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                            .append(DBContant.TodayOrderCount.telephone).append(" TEXT,")
                            .append(DBContant.TodayOrderCount.todayOrderCount).append(" TEXT,")
                            .append(DBContant.TodayOrderCount.orderTime).append(" TEXT")
                            .append(");");
                    db.execSQL(builder.toString());

                    builder = new StringBuilder();
                    // Copies the three data columns in matching order. The id column is left out,
                    // so AUTOINCREMENT gives each copied row a fresh id.
                    builder.append("INSERT INTO ")
                            .append(DBContant.TodayOrderCount.tableName).append("_new (")
                            .append(DBContant.TodayOrderCount.telephone).append(",")
                            .append(DBContant.TodayOrderCount.todayOrderCount).append(",")
                            .append(DBContant.TodayOrderCount.orderTime)
                            .append(") SELECT ")
                            .append(DBContant.TodayOrderCount.telephone).append(",")
                            .append(DBContant.TodayOrderCount.todayOrderCount).append(",")
                            .append(DBContant.TodayOrderCount.orderTime)
                            .append(" FROM ").append(DBContant.TodayOrderCount.tableName);
                    db.execSQL(builder.toString());

                    // The table is dropped only after the copy, so its rows already live in the
                    // _new table. The old name must also be free before the rename below.
                    db.execSQL("DROP TABLE " + DBContant.TodayOrderCount.tableName);
                    // Renaming gives the rebuilt table the name DBContant uses, now with the id
                    // column, so later steps and queries keep finding it.
                    db.execSQL("ALTER TABLE " + DBContant.TodayOrderCount.tableName + "_new RENAME TO "
                            + DBContant.TodayOrderCount.tableName);
                    break;
            }
            // Logs newVersion rather than the step number i, so an upgrade from 5 to 8 writes
            // three identical lines, each showing 8. Log.e writes at error level even though
            // nothing failed.
            Log.e("db", newVersion + "--------------------->");
        }
    }

}
