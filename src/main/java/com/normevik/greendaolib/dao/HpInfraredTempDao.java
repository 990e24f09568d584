/*
 * Converts HpInfraredTemp objects to rows of HP_INFRARED_TEMP and back for greenDAO. One row
 * covers a main temperature with its status, plus dew and environment temperatures and humidity.
 * createTime is the primary key and is replaced by the SQLite row id after insert. The fifteen
 * Property ordinals, the createTable column list, the bind indices and the cursor offsets follow
 * one order, so a column change has to touch all of them. Float fields travel as REAL through
 * bindDouble on write and getFloat on read; time fields are Longs stored as INTEGER.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.HpInfraredTemp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HP_INFRARED_TEMP".
*/
public class HpInfraredTempDao extends AbstractDao<HpInfraredTemp, Long> {

    /**
     * Shares its value with the quoted literal in createTable and dropTable; all three must change
     * together.
     */
    public static final String TABLENAME = "HP_INFRARED_TEMP";

    /**
     * Properties of entity HpInfraredTemp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary-key property; its values must be unique across rows.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property DeviceId = new Property(2, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * starTime and endTime are Longs stored as INTEGER, so range queries compare them
         * numerically.
         */
        public final static Property StarTime = new Property(3, Long.class, "starTime", false, "STAR_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        public final static Property TimeAllDate = new Property(5, String.class, "timeAllDate", false, "TIME_ALL_DATE");
        /**
         * Float property mapped to a REAL column; each float temperature has a separate Integer
         * decimal property beside it.
         */
        public final static Property Temp = new Property(6, Float.class, "temp", false, "TEMP");
        public final static Property TempDecimal = new Property(7, Integer.class, "tempDecimal", false, "TEMP_DECIMAL");
        public final static Property TempUnit = new Property(8, Integer.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property TempStatus = new Property(9, String.class, "tempStatus", false, "TEMP_STATUS");
        public final static Property DewTemp = new Property(10, Float.class, "dewTemp", false, "DEW_TEMP");
        public final static Property DewTempDecimal = new Property(11, Integer.class, "dewTempDecimal", false, "DEW_TEMP_DECIMAL");
        public final static Property EnvTemp = new Property(12, Float.class, "envTemp", false, "ENV_TEMP");
        public final static Property EnvTempDecimal = new Property(13, Integer.class, "envTempDecimal", false, "ENV_TEMP_DECIMAL");
        /**
         * Ordinal 14, the last, binding at index 15.
         */
        public final static Property Humidity = new Property(14, Integer.class, "humidity", false, "HUMIDITY");
    }

    public HpInfraredTempDao(DaoConfig config) {
        super(config);
    }
    
    public HpInfraredTempDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Non-empty only when ifNotExists is true, turning a repeat create into a no-op instead of
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATE_TIME INTEGER PRIMARY KEY is the rowid alias. A row inserted with a null
        // createTime gets a generated key, and a duplicate createTime violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"HP_INFRARED_TEMP\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"DEVICE_ID\" INTEGER," + // 2: deviceId
                "\"STAR_TIME\" INTEGER," + // 3: starTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"TIME_ALL_DATE\" TEXT," + // 5: timeAllDate
                "\"TEMP\" REAL," + // 6: temp
                "\"TEMP_DECIMAL\" INTEGER," + // 7: tempDecimal
                "\"TEMP_UNIT\" INTEGER," + // 8: tempUnit
                "\"TEMP_STATUS\" TEXT," + // 9: tempStatus
                "\"DEW_TEMP\" REAL," + // 10: dewTemp
                "\"DEW_TEMP_DECIMAL\" INTEGER," + // 11: dewTempDecimal
                "\"ENV_TEMP\" REAL," + // 12: envTemp
                "\"ENV_TEMP_DECIMAL\" INTEGER," + // 13: envTempDecimal
                "\"HUMIDITY\" INTEGER);"); // 14: humidity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the ifExists form tolerates a missing table; otherwise execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HP_INFRARED_TEMP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HpInfraredTemp entity) {
        // Fields left null below are not bound, so clearing first is what stores them as NULL.
        // Otherwise values from a previous use of the statement would remain.
        stmt.clearBindings();
 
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
 
        Long starTime = entity.getStarTime();
        if (starTime != null) {
            // The two time bounds are bound independently; a null endTime leaves index 5 NULL
            // while starTime is still stored.
            stmt.bindLong(4, starTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(6, timeAllDate);
        }
 
        Float temp = entity.getTemp();
        if (temp != null) {
            // The float is widened to double for bindDouble: 36.6f is stored as
            // 36.59999847412109375, and getFloat in readEntity narrows it back to exactly 36.6f.
            stmt.bindDouble(7, temp);
        }
 
        Integer tempDecimal = entity.getTempDecimal();
        if (tempDecimal != null) {
            stmt.bindLong(8, tempDecimal);
        }
 
        Integer tempUnit = entity.getTempUnit();
        if (tempUnit != null) {
            stmt.bindLong(9, tempUnit);
        }
 
        String tempStatus = entity.getTempStatus();
        if (tempStatus != null) {
            stmt.bindString(10, tempStatus);
        }
 
        Float dewTemp = entity.getDewTemp();
        if (dewTemp != null) {
            // dewTemp, like temp and envTemp, is a Float bound as double at its own index, here 11
            // for ordinal 10.
            stmt.bindDouble(11, dewTemp);
        }
 
        Integer dewTempDecimal = entity.getDewTempDecimal();
        if (dewTempDecimal != null) {
            stmt.bindLong(12, dewTempDecimal);
        }
 
        Float envTemp = entity.getEnvTemp();
        if (envTemp != null) {
            stmt.bindDouble(13, envTemp);
        }
 
        Integer envTempDecimal = entity.getEnvTempDecimal();
        if (envTempDecimal != null) {
            stmt.bindLong(14, envTempDecimal);
        }
 
        Integer humidity = entity.getHumidity();
        if (humidity != null) {
            // humidity is an Integer widened to long; unlike the three temperatures, it has no
            // decimal companion.
            stmt.bindLong(15, humidity);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HpInfraredTemp entity) {
        // Funnels the raw SQLiteStatement into the DatabaseStatement overload so the binding is
        // written once.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the createTime key at offset+0, null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HpInfraredTemp readEntity(Cursor cursor, int offset) {
        // Reads fifteen columns from offset+0 to offset+14. With offset 1, createTime comes from
        // column 1 and humidity from column 15. getFloat narrows the REAL columns back to Float.
        HpInfraredTemp entity = new HpInfraredTemp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // starTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // timeAllDate
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // temp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tempDecimal
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // tempUnit
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tempStatus
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // dewTemp
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // dewTempDecimal
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // envTemp
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // envTempDecimal
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // humidity
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HpInfraredTemp entity, int offset) {
        // Overwrites every field of the given instance, the key included, using the same offsets
        // as the constructing readEntity.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStarTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTimeAllDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTemp(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setTempDecimal(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTempUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTempStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDewTemp(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setDewTempDecimal(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setEnvTemp(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setEnvTempDecimal(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setHumidity(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HpInfraredTemp entity, long rowId) {
        // After insert the row id replaces createTime; a record inserted with a null createTime
        // into row 8 ends with createTime 8.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HpInfraredTemp entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HpInfraredTemp entity) {
        // Needs a non-null entity; returns true only once createTime holds a value.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Same constant true for every instance; no field is consulted.
        return true;
    }
    
}
