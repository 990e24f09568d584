/*
 * Converts ForeHeadRecord objects to rows of FORE_HEAD_RECORD and back for greenDAO. createTime
 * serves as the primary key; there is no separate id column. The eight Property ordinals, the
 * createTable column list, the bind indices (ordinal plus one) and the readEntity offsets must
 * stay in the same order. Inserts bind through bindValues and then copy the row id into createTime
 * via updateKeyAfterInsert. Reads rebuild or refresh an entity column by column from a Cursor.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.ForeHeadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FORE_HEAD_RECORD".
*/
public class ForeHeadRecordDao extends AbstractDao<ForeHeadRecord, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "FORE_HEAD_RECORD";

    /**
     * Properties of entity ForeHeadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key property, so two records with the same createTime cannot both be stored.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property TempId = new Property(1, Long.class, "tempId", false, "TEMP_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Declared as String, so it is kept as TEXT rather than as a number.
         */
        public final static Property Temp = new Property(5, String.class, "temp", false, "TEMP");
        public final static Property TempUnit = new Property(6, Integer.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property TempPoint = new Property(7, Integer.class, "tempPoint", false, "TEMP_POINT");
    }

    public ForeHeadRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ForeHeadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATE_TIME as INTEGER PRIMARY KEY aliases the SQLite rowid. A record inserted with a
        // null createTime receives a generated rowid. A plain insert of a createTime already
        // present, say 1000 twice, fails the key constraint, while the library's insertOrReplace
        // replaces the older row.
        db.execSQL("CREATE TABLE " + constraint + "\"FORE_HEAD_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"TEMP_ID\" INTEGER," + // 1: tempId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"TEMP\" TEXT," + // 5: temp
                "\"TEMP_UNIT\" INTEGER," + // 6: tempUnit
                "\"TEMP_POINT\" INTEGER);"); // 7: tempPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORE_HEAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ForeHeadRecord entity) {
        // Reused statements keep earlier bindings, and clearing them makes every null field below
        // go in as NULL.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindLong(2, tempId);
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
 
        String temp = entity.getTemp();
        if (temp != null) {
            // TEMP is TEXT, so SQL ordering on it is by characters: "100.2" sorts before "39.5"
            // because '1' precedes '3'.
            stmt.bindString(6, temp);
        }
 
        Integer tempUnit = entity.getTempUnit();
        if (tempUnit != null) {
            // tempUnit and tempPoint are Integers widened to long for binding, e.g. 1 is bound as
            // 1L.
            stmt.bindLong(7, tempUnit);
        }
 
        Integer tempPoint = entity.getTempPoint();
        if (tempPoint != null) {
            stmt.bindLong(8, tempPoint);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ForeHeadRecord entity) {
        // Delegates to the DatabaseStatement overload so the null checks and indices live in one
        // place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the createTime key at offset+0, null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ForeHeadRecord readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 through offset+7; with offset 2, createTime comes from
        // column 2 and tempPoint from column 9.
        ForeHeadRecord entity = new ForeHeadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tempId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // temp
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tempUnit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // tempPoint
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ForeHeadRecord entity, int offset) {
        // Refreshes an existing instance in place, key included, with the same column mapping as
        // the constructing readEntity.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTempId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTemp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTempUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTempPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ForeHeadRecord entity, long rowId) {
        // The generated row id becomes createTime, so after inserting a record with a null
        // createTime into row 17, getCreateTime returns 17.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ForeHeadRecord entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ForeHeadRecord entity) {
        // Requires a non-null entity; a null createTime means the record has no key yet.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
