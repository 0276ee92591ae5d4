/*
 * Saves the last restaurant's water items to a local table and reads them back as DSFood objects.
 * Writing goes through the greenDAO entity; reading uses a raw SQL cursor and copies a fixed set
 * of columns by name.
 */
package com.ralsario.dbutil;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralsario.db.DaoManager;
import com.ralsario.db.greendao.LastResWaterItemsDao;
import com.ralsario.db.greenmodel.LastResWaterItems;
import com.ralsario.models.DSFood;
import com.ralsario.network.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LastResWaterItemsUtil {
    /**
     * Inserts a row for every map value without checking for or clearing earlier rows, so repeated
     * calls add duplicates.
     */
    public static synchronized void insertOrUpdataWaterItems(HashMap<String,DSFood>lastResCartItemsMap) {

        ArrayList<DSFood>  lastResWaterItems = new ArrayList<DSFood>(lastResCartItemsMap.values());
        LastResWaterItems items = null;
        LastResWaterItemsDao lastResWaterItemsDao = DaoManager.getInstance().getLastResWaterItemsDao();
        for(DSFood food : lastResWaterItems){
            items = JsonUtils.jsonToObject(JsonUtils.objectToJson(food),LastResWaterItems.class);
            lastResWaterItemsDao.insert(items);
        }

    }
    public static ArrayList<DSFood> getWaterItems() {

        // Raw query on the LastResWaterItems table through the session's database, bypassing the
        // DAO, so column names below must match the table's real columns.
        Cursor cursor = DaoManager.getInstance()
                .getDaoSession()
                .getDatabase()
                .rawQuery("select * from LastResWaterItems", null);
        ArrayList<DSFood> lastResWaterItems = new ArrayList<>();

        // The finally block closes the cursor even if a parse below throws, so it is not left
        // open.
        try {
        while (cursor.moveToNext()) {
            DSFood dsFood = new DSFood();
            dsFood.Name = cursor.getString(cursor.getColumnIndex("Name"));
            dsFood.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
            dsFood.Unit = cursor.getString(cursor.getColumnIndex("Unit"));
            String wbid = cursor.getString(cursor.getColumnIndex("FoodID"));
            // Empty or null text reads as 0; other text must parse as a number or valueOf throws
            // NumberFormatException.
            dsFood.FoodID = TextUtils.isEmpty(wbid)?0:Integer.valueOf(wbid);
            String quantity = cursor.getString(cursor.getColumnIndex("Quantity"));
            dsFood.Quantity = TextUtils.isEmpty(quantity)?0:Float.valueOf(quantity);
            String price = cursor.getString(cursor.getColumnIndex("Price"));
            dsFood.Price = TextUtils.isEmpty(price)?0:Float.valueOf(price);
            String foodCatagoryID = cursor.getString(cursor.getColumnIndex("FoodCatagoryID"));
            dsFood.FoodCatagoryID = TextUtils.isEmpty(foodCatagoryID)?0:Integer.valueOf(foodCatagoryID);
            // This column is looked up as "packagingBoxID" with a lowercase p, unlike the other
            // column names.
            String packagingBoxID = cursor.getString(cursor.getColumnIndex("packagingBoxID"));
            dsFood.PackagingBoxID = TextUtils.isEmpty(packagingBoxID)?0:Integer.valueOf(packagingBoxID);
            String packagingQ = cursor.getString(cursor.getColumnIndex("PackagingQuantity"));
            // The PackagingQuantity column fills the PackagingBoxQuantity field.
            dsFood.PackagingBoxQuantity =TextUtils.isEmpty(packagingQ)?0:Float.valueOf(packagingQ);
            String supportFloatQuantity = cursor.getString(cursor.getColumnIndex("SupportFloatQuantity"));
            dsFood.SupportFloatQuantity = TextUtils.isEmpty(supportFloatQuantity)?0:Integer.valueOf(supportFloatQuantity);
            String minOrderQuantity = cursor.getString(cursor.getColumnIndex("MinOrderQuantity"));
            dsFood.MinOrderQuantity = TextUtils.isEmpty(minOrderQuantity)?0:Float.valueOf(minOrderQuantity);


            // DSFood fields not read above keep the values a new DSFood starts with.
            lastResWaterItems.add(dsFood);
        }
        } finally {
            cursor.close();
        }
           return lastResWaterItems;
    }
}
