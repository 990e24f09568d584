/*
 * Maps UserDataHeartRate objects to the nine-column USER_DATA_HEART_RATE table for greenDAO's
 * AbstractDao: table creation and removal, binding an entity's fields into a statement, and
 * building or refilling entities from a cursor row. Property ordinals, column order in the CREATE
 * TABLE text, bind indices (ordinal plus one) and cursor offsets must stay in step. UPLOAD_TIME is
 * the primary key and row id alias, while ID is a plain column.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataHeartRate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_HEART_RATE".
*/
public class UserDataHeartRateDao extends AbstractDao<UserDataHeartRate, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so a rename has to touch all three
     * places.
     */
    public static final String TABLENAME = "USER_DATA_HEART_RATE";

    /**
     * Properties of entity UserDataHeartRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property marked as primary key; its column is INTEGER PRIMARY KEY, making it
         * the SQLite row id.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Every field after deviceId is an Integer stored in an INTEGER column.
         */
        public final static Property DataSource = new Property(5, Integer.class, "dataSource", false, "DATA_SOURCE");
        public final static Property HrValue = new Property(6, Integer.class, "hrValue", false, "HR_VALUE");
        public final static Property HrStandard = new Property(7, Integer.class, "hrStandard", false, "HR_STANDARD");
        public final static Property HrType = new Property(8, Integer.class, "hrType", false, "HR_TYPE");
    }

    public UserDataHeartRateDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op when the table is already present; without it an
        // existing table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_HEART_RATE\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"ID\" INTEGER," + // 1: id
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"DATA_SOURCE\" INTEGER," + // 5: dataSource
                "\"HR_VALUE\" INTEGER," + // 6: hrValue
                "\"HR_STANDARD\" INTEGER," + // 7: hrStandard
                "\"HR_TYPE\" INTEGER);"); // 8: hrType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists lets the drop succeed on a database where the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_HEART_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataHeartRate entity) {
        // Clears every slot first, since null fields are skipped below and would otherwise keep
        // whatever was bound on the statement's previous use.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            // Leaving a null uploadTime unbound inserts NULL into the INTEGER PRIMARY KEY column,
            // and SQLite assigns a fresh row id instead.
            stmt.bindLong(1, uploadTime);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(3, appUserId);
        }
 
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(4, subUserId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(5, deviceId);
        }
 
        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            // The int is widened to long; readEntity narrows it back with getInt.
            stmt.bindLong(6, dataSource);
        }
 
        Integer hrValue = entity.getHrValue();
        if (hrValue != null) {
            stmt.bindLong(7, hrValue);
        }
 
        Integer hrStandard = entity.getHrStandard();
        if (hrStandard != null) {
            stmt.bindLong(8, hrStandard);
        }
 
        Integer hrType = entity.getHrType();
        if (hrType != null) {
            stmt.bindLong(9, hrType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataHeartRate entity) {
        // Adapts the Android SQLiteStatement so the same binding code serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, the first of the entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataHeartRate readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in Properties order; with offset 0, hrValue comes
        // from column 6. A NULL column yields a null field.
        UserDataHeartRate entity = new UserDataHeartRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dataSource
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // hrValue
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hrStandard
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // hrType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataHeartRate entity, int offset) {
        // Refills an existing entity in place, replacing every field, including with null.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDataSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHrValue(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHrStandard(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHrType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataHeartRate entity, long rowId) {
        // Stores the assigned row id as the entity's uploadTime, keeping the object's key equal to
        // the row's key after insert.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataHeartRate entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataHeartRate entity) {
        // Dereferences the entity directly, so a null argument throws; an entity with a null
        // uploadTime counts as having no key.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
