/*
 * Maps TempBodyRecord objects to the eight-column SQLite table TEMP_BODY_RECORD for greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE order, the 1-based bind indices and the
 * cursor offsets must stay in step. CREATE_TIME is the INTEGER PRIMARY KEY, so it doubles as the
 * rowid, and updateKeyAfterInsert fills it in from the rowid when an entity is inserted without
 * one.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.TempBodyRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TEMP_BODY_RECORD".
*/
public class TempBodyRecordDao extends AbstractDao<TempBodyRecord, Long> {

    /**
     * Must stay equal to the table name written into the SQL strings of createTable and dropTable.
     */
    public static final String TABLENAME = "TEMP_BODY_RECORD";

    /**
     * Properties of entity TempBodyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key by the true argument. It is ordinal 0, bind index 1 and cursor
         * offset + 0.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        /**
         * This table has no SUB_USER_ID column, so AppUserId is ordinal 1 and DeviceId is ordinal
         * 2, earlier than in the other record tables.
         */
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property DeviceId = new Property(2, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Temp is a String stored as TEXT, while the three properties after it are Integer values
         * in INTEGER columns.
         */
        public final static Property Temp = new Property(3, String.class, "temp", false, "TEMP");
        public final static Property TempUnit = new Property(4, Integer.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property TempPoint = new Property(5, Integer.class, "tempPoint", false, "TEMP_POINT");
        public final static Property TempType = new Property(6, Integer.class, "tempType", false, "TEMP_TYPE");
        public final static Property TempName = new Property(7, String.class, "tempName", false, "TEMP_NAME");
    }

    /**
     * Builds the DAO from its configuration only.
     */
    public TempBodyRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to the base class.
     */
    public TempBodyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space separates the clause from the quoted table name. Without IF NOT
        // EXISTS, creating the table a second time fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except CREATE_TIME allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_BODY_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"DEVICE_ID\" INTEGER," + // 2: deviceId
                "\"TEMP\" TEXT," + // 3: temp
                "\"TEMP_UNIT\" INTEGER," + // 4: tempUnit
                "\"TEMP_POINT\" INTEGER," + // 5: tempPoint
                "\"TEMP_TYPE\" INTEGER," + // 6: tempType
                "\"TEMP_NAME\" TEXT);"); // 7: tempName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, the statement fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_BODY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempBodyRecord entity) {
        // Clears old bindings so that null fields skipped below bind as SQL NULL.
        stmt.clearBindings();
 
        // A null createTime leaves the key NULL, so SQLite assigns the rowid on insert.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(3, deviceId);
        }
 
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(4, temp);
        }
 
        Integer tempUnit = entity.getTempUnit();
        if (tempUnit != null) {
            // tempUnit, tempPoint and tempType are Integer values widened to long for binding.
            stmt.bindLong(5, tempUnit);
        }
 
        Integer tempPoint = entity.getTempPoint();
        if (tempPoint != null) {
            stmt.bindLong(6, tempPoint);
        }
 
        Integer tempType = entity.getTempType();
        if (tempType != null) {
            stmt.bindLong(7, tempType);
        }
 
        String tempName = entity.getTempName();
        if (tempName != null) {
            stmt.bindString(8, tempName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempBodyRecord entity) {
        // Wraps the raw statement so that the single routine above does all the binding.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which start at offset in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempBodyRecord readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order, and NULL columns become nulls.
        TempBodyRecord entity = new TempBodyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // temp
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tempUnit
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tempPoint
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tempType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // tempName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempBodyRecord entity, int offset) {
        // Overwrites all eight fields of an existing instance, setting fields to null for NULL
        // columns.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTemp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTempUnit(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTempPoint(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTempType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTempName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TempBodyRecord entity, long rowId) {
        // Copies SQLite's rowid into createTime. For example, if createTime was null and the
        // table's largest CREATE_TIME is 20, the new row usually gets 21.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempBodyRecord entity) {
        // Returns null both for a null entity and for an unsaved one.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempBodyRecord entity) {
        // Does not check for a null entity, so callers must pass a non-null one.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class write the key back and refresh instances, since TempBodyRecord is
        // mutable.
        return true;
    }
    
}
