/*
 * Maps TpmsSetting objects to and from rows of the TPMS_SETTING SQLite table for greenDAO's
 * AbstractDao. The key is deviceId, declared INTEGER PRIMARY KEY, so the table holds at most one
 * row per deviceId and that value is the SQLite rowid. bindValues writes fields as statement
 * parameters, readKey and the readEntity methods read them back from a cursor, and
 * updateKeyAfterInsert stores the row id. The voiceAlarm Boolean is kept as an INTEGER 0 or 1.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.TpmsSetting;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TPMS_SETTING".
*/
public class TpmsSettingDao extends AbstractDao<TpmsSetting, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TPMS_SETTING";

    /**
     * Properties of entity TpmsSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0. A second row with the same deviceId breaks the key constraint
         * on a plain insert, while an insert-or-replace overwrites the existing row.
         */
        public final static Property DeviceId = new Property(0, Long.class, "deviceId", true, "DEVICE_ID");
        public final static Property TyreUnit = new Property(1, Integer.class, "tyreUnit", false, "TYRE_UNIT");
        public final static Property TempUnit = new Property(2, Integer.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property FrontWheelTypeMin = new Property(3, Float.class, "frontWheelTypeMin", false, "FRONT_WHEEL_TYPE_MIN");
        public final static Property FrontWheelTypeMax = new Property(4, Float.class, "frontWheelTypeMax", false, "FRONT_WHEEL_TYPE_MAX");
        public final static Property BackWheelTypeMin = new Property(5, Float.class, "backWheelTypeMin", false, "BACK_WHEEL_TYPE_MIN");
        public final static Property BackWheelTypeMax = new Property(6, Float.class, "backWheelTypeMax", false, "BACK_WHEEL_TYPE_MAX");
        public final static Property TempMax = new Property(7, Integer.class, "tempMax", false, "TEMP_MAX");
        /**
         * SQLite has no boolean column type, so this is stored in an INTEGER column as 1 or 0.
         */
        public final static Property VoiceAlarm = new Property(8, Boolean.class, "voiceAlarm", false, "VOICE_ALARM");
        public final static Property LastUseTime = new Property(9, Long.class, "lastUseTime", false, "LAST_USE_TIME");
    }

    /**
     * Builds the DAO without a session; the next constructor also passes the DaoSession to the
     * base class.
     */
    public TpmsSettingDao(DaoConfig config) {
        super(config);
    }
    
    public TpmsSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false the CREATE fails once the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This order fixes every ordinal below. A new column has to be appended here, to
        // Properties, to bindValues and to both readEntity methods, with matching indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"TPMS_SETTING\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY ," + // 0: deviceId
                "\"TYRE_UNIT\" INTEGER," + // 1: tyreUnit
                "\"TEMP_UNIT\" INTEGER," + // 2: tempUnit
                "\"FRONT_WHEEL_TYPE_MIN\" REAL," + // 3: frontWheelTypeMin
                "\"FRONT_WHEEL_TYPE_MAX\" REAL," + // 4: frontWheelTypeMax
                "\"BACK_WHEEL_TYPE_MIN\" REAL," + // 5: backWheelTypeMin
                "\"BACK_WHEEL_TYPE_MAX\" REAL," + // 6: backWheelTypeMax
                "\"TEMP_MAX\" INTEGER," + // 7: tempMax
                "\"VOICE_ALARM\" INTEGER," + // 8: voiceAlarm
                "\"LAST_USE_TIME\" INTEGER);"); // 9: lastUseTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TPMS_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TpmsSetting entity) {
        // Resets every parameter to NULL first, so a reused statement never keeps a previous
        // entity's value where this one has a null.
        stmt.clearBindings();
 
        // A null deviceId on insert leaves the key unbound, so SQLite assigns a rowid, and
        // updateKeyAfterInsert writes that rowid into deviceId.
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(1, deviceId);
        }
 
        Integer tyreUnit = entity.getTyreUnit();
        if (tyreUnit != null) {
            stmt.bindLong(2, tyreUnit);
        }
 
        Integer tempUnit = entity.getTempUnit();
        if (tempUnit != null) {
            stmt.bindLong(3, tempUnit);
        }
 
        // Float thresholds are widened to double for the REAL column and narrowed back with
        // getFloat when read.
        Float frontWheelTypeMin = entity.getFrontWheelTypeMin();
        if (frontWheelTypeMin != null) {
            stmt.bindDouble(4, frontWheelTypeMin);
        }
 
        Float frontWheelTypeMax = entity.getFrontWheelTypeMax();
        if (frontWheelTypeMax != null) {
            stmt.bindDouble(5, frontWheelTypeMax);
        }
 
        Float backWheelTypeMin = entity.getBackWheelTypeMin();
        if (backWheelTypeMin != null) {
            stmt.bindDouble(6, backWheelTypeMin);
        }
 
        Float backWheelTypeMax = entity.getBackWheelTypeMax();
        if (backWheelTypeMax != null) {
            stmt.bindDouble(7, backWheelTypeMax);
        }
 
        Integer tempMax = entity.getTempMax();
        if (tempMax != null) {
            stmt.bindLong(8, tempMax);
        }
 
        Boolean voiceAlarm = entity.getVoiceAlarm();
        if (voiceAlarm != null) {
            // true is stored as 1 and false as 0; a null Boolean leaves the column NULL.
            stmt.bindLong(9, voiceAlarm ? 1L: 0L);
        }
 
        Long lastUseTime = entity.getLastUseTime();
        if (lastUseTime != null) {
            stmt.bindLong(10, lastUseTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TpmsSetting entity) {
        // Wraps the raw Android statement so that both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the deviceId column at the start of this table's columns, so the base class
        // can find an already loaded entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TpmsSetting readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose parameter order must match
        // the column order; SQL NULL becomes Java null.
        TpmsSetting entity = new TpmsSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // deviceId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // tyreUnit
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tempUnit
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // frontWheelTypeMin
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // frontWheelTypeMax
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // backWheelTypeMin
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // backWheelTypeMax
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tempMax
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // voiceAlarm
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // lastUseTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TpmsSetting entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included.
        entity.setDeviceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTyreUnit(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTempUnit(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFrontWheelTypeMin(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setFrontWheelTypeMax(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setBackWheelTypeMin(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBackWheelTypeMax(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setTempMax(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Any non-zero stored value reads as true, so 5 gives true and 0 gives false; NULL stays
        // null.
        entity.setVoiceAlarm(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUseTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TpmsSetting entity, long rowId) {
        // rowId equals the DEVICE_ID value of the new row because that column is the rowid.
        entity.setDeviceId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TpmsSetting entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDeviceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TpmsSetting entity) {
        // The entity must be non-null because the getter is called without a check.
        return entity.getDeviceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys into entities and refresh loaded
        // instances in place.
        return true;
    }
    
}
