/*
 * Maps AreaRegions entities to rows of the areaRegions SQLite table for greenDAO, using four text
 * columns with AreaId as the string primary key. The static createTable and dropTable run the DDL.
 * The bindValues overloads copy entity fields into statement parameters, and readKey and
 * readEntity turn cursor rows back into keys and entities. Every method shares one column order:
 * Properties ordinals, the CREATE TABLE list, 1-based bind indexes and 0-based cursor offsets must
 * change together.
 */
package com.ralsario.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsario.db.greenmodel.AreaRegions;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "areaRegions".
*/
public class AreaRegionsDao extends AbstractDao<AreaRegions, String> {

    public static final String TABLENAME = "areaRegions";

    /**
     * Properties of entity AreaRegions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset used in readEntity and, plus one, the bind index in
         * bindValues. The fourth argument marks the primary key, which is true here only for
         * AreaId.
         */
        public final static Property AreaName = new Property(0, String.class, "AreaName", false, "AreaName");
        public final static Property AreaId = new Property(1, String.class, "AreaId", true, "AreaId");
        public final static Property RestaurantTotal = new Property(2, String.class, "RestaurantTotal", false, "RestaurantTotal");
        /**
         * The Java property and the column are both lower-case serviceRegions, while the constant
         * is ServiceRegions. Queries built from this constant use the column name given last.
         */
        public final static Property ServiceRegions = new Property(3, String.class, "serviceRegions", false, "serviceRegions");
    }


    public AreaRegionsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor and passes its own cloned config, so this DAO shares that
     * session's identity scope.
     */
    public AreaRegionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"areaRegions\" (" + //
                "\"AreaName\" TEXT," + // 0: AreaName
                "\"AreaId\" TEXT PRIMARY KEY NOT NULL ," + // 1: AreaId
                "\"RestaurantTotal\" TEXT," + // 2: RestaurantTotal
                "\"serviceRegions\" TEXT);"); // 3: ServiceRegions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"areaRegions\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AreaRegions entity) {
        // Earlier parameters are cleared first because statements are reused. A skipped null field
        // then stays bound as SQL NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        String AreaName = entity.getAreaName();
        if (AreaName != null) {
            stmt.bindString(1, AreaName);
        }
 
        // A null AreaId is left unbound, so an insert hits the NOT NULL constraint on the primary
        // key column and SQLite rejects it.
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
    protected final void bindValues(SQLiteStatement stmt, AreaRegions entity) {
        // Does the same binding as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement. The two must keep identical index order.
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
        // AreaId sits one column after AreaName, so it is read at offset + 1. With offset 4, as
        // when this entity's columns follow others in a joined cursor, the key comes from column
        // 5.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public AreaRegions readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Each column maps SQL NULL to a Java null
        // instead of calling getString on it.
        AreaRegions entity = new AreaRegions( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // AreaName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // AreaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // RestaurantTotal
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ServiceRegions
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AreaRegions entity, int offset) {
        // Refreshes an existing instance in place, reading the same column positions as the
        // constructor path above.
        entity.setAreaName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAreaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRestaurantTotal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServiceRegions(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(AreaRegions entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller-supplied AreaId string, which
        // the insert stored unchanged.
        return entity.getAreaId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AreaRegions entity) {
        // This is null-safe, unlike hasKey below, which dereferences the entity directly.
        if(entity != null) {
            return entity.getAreaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AreaRegions entity) {
        return entity.getAreaId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place,
        // which the setter-based readEntity overload supports.
        return true;
    }
    
}
