/*
 * Stores area-region records in the areaRegions table and reads them all back.
 * insertOrUpdataAreaRegions upserts one record keyed by AreaId and writes the record's
 * strServiceRegions text as its regions. getAreaRegions rebuilds every record and parses that text
 * as a JSON array of objects with Latitude and Longitude. Both methods go through the shared
 * RalsaRioDatabase helper. Because a model class with the same simple name is imported, the table
 * and column names are reached by their full package path.
 */
package com.ralsario.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsario.db.RalsaRioDatabase;
import com.ralsario.models.AreaRegions;
import com.ralsario.models.ServiceRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the areaRegions table through the shared RalsaRioDatabase helper.
 */
public class AreaRegionsDBUtil {
    /**
     * Built by the first getinstanse call, which keeps that caller's context.
     */
    private static AreaRegionsDBUtil instanse = null;

    private Context context;

    public AreaRegionsDBUtil(Context context) {
        this.context = context;
    }

    public static AreaRegionsDBUtil getinstanse(Context context) {
        if (instanse == null) {
            instanse = new AreaRegionsDBUtil(context);
        }
        return instanse;
    }

    /**
     * Upserts by AreaId: it counts rows with that id, updates all of them if any exist, and
     * otherwise inserts one row. The id goes into the WHERE text itself, so AreaId 12 gives the
     * filter AreaId=12. For a record to read back with its regions, strServiceRegions must hold a
     * JSON array of objects with numeric Latitude and Longitude.
     */
    public void insertOrUpdataAreaRegions(AreaRegions areaRegions) {

        ContentValues values = new ContentValues();
        values.put(com.ralsario.db.model.AreaRegions.AreaId,
                areaRegions.AreaId);
        values.put(com.ralsario.db.model.AreaRegions.AreaName,
                areaRegions.AreaName);
        values.put(com.ralsario.db.model.AreaRegions.RestaurantTotal,
                areaRegions.RestaurantTotal);
        values.put(com.ralsario.db.model.AreaRegions.serviceRegions,
                areaRegions.strServiceRegions);

        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String where = com.ralsario.db.model.AreaRegions.AreaId + "="
                + areaRegions.AreaId;
        // Only the row count is used, and the cursor is closed after the write.
        Cursor c = db.query(com.ralsario.db.model.AreaRegions.tableName, null,
                where, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            db.update(com.ralsario.db.model.AreaRegions.tableName, values,
                    where, null);
        } else {
            db.insert(com.ralsario.db.model.AreaRegions.tableName, null, values);
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }

    }

    public List<AreaRegions> getAreaRegions() {
        AreaRegions areaRegion = null;
        List<AreaRegions> areaRegions = new ArrayList<AreaRegions>();
        RalsaRioDatabase databaseHelper = RalsaRioDatabase.getinstanse(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor c = db.query(com.ralsario.db.model.AreaRegions.tableName, null,
                null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                areaRegion = new AreaRegions();

                // The column is TEXT, so getInt depends on SQLite converting the stored text, and
                // text that is not a number reads as 0.
                areaRegion.AreaId = c.getInt(c
                        .getColumnIndexOrThrow(com.ralsario.db.model.AreaRegions.AreaId));
                areaRegion.AreaName = c.getString(c
                        .getColumnIndexOrThrow(com.ralsario.db.model.AreaRegions.AreaName));
                areaRegion.RestaurantTotal = c.getInt(c
                        .getColumnIndexOrThrow(com.ralsario.db.model.AreaRegions.RestaurantTotal));

                // If the stored text is null or not a JSON array, or an entry lacks a numeric
                // Latitude or Longitude, this fails and the exception is dropped. The record then
                // keeps only the regions added before the failure and is still returned.
                try {
                    JSONArray regionsArray = new JSONArray(
                            c.getString(c
                                    .getColumnIndexOrThrow(com.ralsario.db.model.AreaRegions.serviceRegions)));
                    for (int i = 0; i < regionsArray.length(); i++) {
                        ServiceRegion serviceRegion = new ServiceRegion();
                        JSONObject regionObject = regionsArray.getJSONObject(i);
                        serviceRegion.Latitude = regionObject.getDouble(
                                "Latitude");
                        serviceRegion.Longitude = regionObject.getDouble(
                                "Longitude");
                        areaRegion.serviceRegions.add(serviceRegion);
                    }
                } catch (Exception e) {
                }
                areaRegions.add(areaRegion);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        // Holds one record per row and is empty when the table has none.
        return areaRegions;
    }

}
