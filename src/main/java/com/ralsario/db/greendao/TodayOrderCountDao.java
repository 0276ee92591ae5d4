/*
 * Stores TodayOrderCount entities in the todayordercount table through greenDAO. Rows are keyed by
 * a primitive long _id that SQLite assigns with AUTOINCREMENT, alongside the text columns
 * telephone, orderTime and todayOrderCount. Writes go through bindValues into insert or update
 * statements, after which updateKeyAfterInsert copies the new rowId into the entity. Reads go
 * through readKey and readEntity from cursor rows. Because the id is primitive, it is bound and
 * read without null checks, unlike the text columns.
 */
package com.ralsario.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsario.db.greenmodel.TodayOrderCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "todayordercount".
*/
public class TodayOrderCountDao extends AbstractDao<TodayOrderCount, Long> {

    public static final String TABLENAME = "todayordercount";

    /**
     * Properties of entity TodayOrderCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The property named id maps to the _id column. Its type is long.class, a primitive, so
         * the entity never holds a null id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Telephone = new Property(1, String.class, "telephone", false, "telephone");
        public final static Property OrderTime = new Property(2, String.class, "orderTime", false, "orderTime");
        public final static Property TodayOrderCount = new Property(3, String.class, "todayOrderCount", false, "todayOrderCount");
    }


    public TodayOrderCountDao(DaoConfig config) {
        super(config);
    }
    
    public TodayOrderCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL. The three text columns accept NULL, which bindValues leaves in
        // place whenever a field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"todayordercount\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"telephone\" TEXT," + // 1: telephone
                "\"orderTime\" TEXT," + // 2: orderTime
                "\"todayOrderCount\" TEXT);"); // 3: todayOrderCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todayordercount\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodayOrderCount entity) {
        // Clearing first means that a text field skipped for being null is sent as NULL, not as
        // the value bound for the previous entity.
        stmt.clearBindings();
        // The id is bound unconditionally at index 1 because a primitive long cannot be null, so
        // every entity sends its current id value.
        stmt.bindLong(1, entity.getId());
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(2, telephone);
        }
 
        String orderTime = entity.getOrderTime();
        if (orderTime != null) {
            stmt.bindString(3, orderTime);
        }
 
        String todayOrderCount = entity.getTodayOrderCount();
        if (todayOrderCount != null) {
            stmt.bindString(4, todayOrderCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TodayOrderCount entity) {
        stmt.clearBindings();
        // Same unconditional id binding for the raw SQLiteStatement overload. Keep it in step with
        // the overload above.
        stmt.bindLong(1, entity.getId());
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(2, telephone);
        }
 
        String orderTime = entity.getOrderTime();
        if (orderTime != null) {
            stmt.bindString(3, orderTime);
        }
 
        String todayOrderCount = entity.getTodayOrderCount();
        if (todayOrderCount != null) {
            stmt.bindString(4, todayOrderCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check because _id is NOT NULL and the key is read straight into a
        // long at the first column of this entity.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TodayOrderCount readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. The id uses getLong directly, while the text columns map
        // NULL to null.
        TodayOrderCount entity = new TodayOrderCount( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // telephone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // todayOrderCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodayOrderCount entity, int offset) {
        // Refreshes an existing instance in place, including its id, from the same offsets as the
        // constructor path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTelephone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTodayOrderCount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TodayOrderCount entity, long rowId) {
        // Writes the SQLite-assigned rowId back into the entity and returns it as the key. After
        // an insert that yields rowId 7, getId() is 7 and the key is 7L.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TodayOrderCount entity) {
        if(entity != null) {
            // The primitive id is autoboxed to Long for the key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TodayOrderCount entity) {
        // Always throws, so callers cannot use hasKey to ask whether a TodayOrderCount instance
        // already has an id.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be updated in place through their
        // setters.
        return true;
    }
    
}
