/*
 * Persists TempAreaRegions entities through greenDAO in a separate tempAreaRegions table. It has
 * the same four text columns and string AreaId key as the areaRegions layout, but its own table
 * and DAO. createTable and dropTable manage the schema, and bindValues fills insert and update
 * parameters from entity getters. readKey and both readEntity overloads rebuild keys and entities
 * from cursor rows. The column order fixed in CREATE TABLE is relied on by every bind index and
 * cursor offset below.
 */
package com.ralsario.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsario.db.greenmodel.TempAreaRegions;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "tempAreaRegions".
*/
public class TempAreaRegionsDao extends AbstractDao<TempAreaRegions, String> {

    public static final String TABLENAME = "tempAreaRegions";

    /**
     * Properties of entity TempAreaRegions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the 0-based cursor position, and ordinal + 1 is the bind index. Only
         * AreaId carries the primary-key flag, true.
         */
        public final static Property AreaName = new Property(0, String.class, "AreaName", false, "AreaName");
        public final static Property AreaId = new Property(1, String.class, "AreaId", true, "AreaId");
        public final static Property RestaurantTotal = new Property(2, String.class, "RestaurantTotal", false, "RestaurantTotal");
        /**
         * The constant is ServiceRegions, but both the property name and the column are
         * serviceRegions.
         */
        public final static Property ServiceRegions = new Property(3, String.class, "serviceRegions", false, "serviceRegions");
    }


    public TempAreaRegionsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session constructor, which ties this DAO to a DaoSession and its cloned config.
     */
    public TempAreaRegionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint string makes the plain CREATE TABLE fail when the table already
        // exists. IF NOT EXISTS makes the call repeatable.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tempAreaRegions\" (" + //
                "\"AreaName\" TEXT," + // 0: AreaName
                "\"AreaId\" TEXT PRIMARY KEY NOT NULL ," + // 1: AreaId
                "\"RestaurantTotal\" TEXT," + // 2: RestaurantTotal
                "\"serviceRegions\" TEXT);"); // 3: ServiceRegions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tempAreaRegions\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempAreaRegions entity) {
        // clearBindings runs before any bind so that null fields, which are skipped, reach SQLite
        // as NULL instead of a leftover value from the last entity.
        stmt.clearBindings();
 
        String AreaName = entity.getAreaName();
        if (AreaName != null) {
            stmt.bindString(1, AreaName);
        }
 
        // If AreaId is null, nothing is bound at index 2, and the insert violates the NOT NULL
        // primary key.
        String AreaId = entity.getAreaId();
        if (AreaId != null) {
            stmt.bindString(2, AreaId);
        }
 
        String RestaurantTotal = entity.getRestaurantTotal();
        if (RestaurantTotal != null) {
            stmt.bindString(3, RestaurantTotal);
        }
 
        String ServiceRegions = entity.getServiceRegions();
        if (ServiceRegions != null) {
            stmt.bindString(4, ServiceRegions);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempAreaRegions entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Any column change
        // must be made in both.
        stmt.clearBindings();
 
        String AreaName = entity.getAreaName();
        if (AreaName != null) {
            stmt.bindString(1, AreaName);
        }
 
        String AreaId = entity.getAreaId();
        if (AreaId != null) {
            stmt.bindString(2, AreaId);
        }
 
        String RestaurantTotal = entity.getRestaurantTotal();
        if (RestaurantTotal != null) {
            stmt.bindString(3, RestaurantTotal);
        }
 
        String ServiceRegions = entity.getServiceRegions();
        if (ServiceRegions != null) {
            stmt.bindString(4, ServiceRegions);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1. For example, offset 0 reads
        // column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public TempAreaRegions readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, with each NULL column turned into a Java null.
        TempAreaRegions entity = new TempAreaRegions( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // AreaName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // AreaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // RestaurantTotal
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ServiceRegions
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TempAreaRegions entity, int offset) {
        // Overwrites every field of the given instance from the cursor, using the same offsets as
        // the constructor path.
        entity.setAreaName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAreaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRestaurantTotal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServiceRegions(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TempAreaRegions entity, long rowId) {
        // The key is the string AreaId already on the entity, so the numeric rowId is not used.
        return entity.getAreaId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TempAreaRegions entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getAreaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempAreaRegions entity) {
        // Dereferences the entity, so passing null throws NullPointerException.
        return entity.getAreaId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that these entities are updateable in place.
        return true;
    }
    
}
