/*
 * Maps AnemometerRecord objects to the ANEMOMETER_RECORD table for greenDAO's AbstractDao, which
 * calls the methods here. createTable and dropTable manage the schema, bindValues writes an
 * entity's sixteen fields into a statement, and the two readEntity forms turn a cursor row back
 * into an entity. All of them share one column order. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes (ordinal plus one) and the cursor positions (offset plus ordinal)
 * must therefore change together. The key is endTime, an INTEGER PRIMARY KEY, which SQLite treats
 * as the table's rowid.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.AnemometerRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ANEMOMETER_RECORD".
*/
public class AnemometerRecordDao extends AbstractDao<AnemometerRecord, Long> {

    /**
     * Table name used by greenDAO for this DAO; it has to match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "ANEMOMETER_RECORD";

    /**
     * Properties of entity AnemometerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes endTime the entity key; ordinal 0 is also
         * the cursor position readKey reads.
         */
        public final static Property EndTime = new Property(0, Long.class, "endTime", true, "END_TIME");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property StartTime = new Property(2, Long.class, "startTime", false, "START_TIME");
        /**
         * Declared Boolean but kept in an INTEGER column as 1 or 0; see bindValues and readEntity
         * for the conversion both ways.
         */
        public final static Property Valid = new Property(3, Boolean.class, "valid", false, "VALID");
        public final static Property Wind = new Property(4, Integer.class, "wind", false, "WIND");
        public final static Property WindLv = new Property(5, Integer.class, "windLv", false, "WIND_LV");
        public final static Property Temp = new Property(6, Integer.class, "temp", false, "TEMP");
        public final static Property Pressure = new Property(7, Integer.class, "pressure", false, "PRESSURE");
        public final static Property Altitude = new Property(8, Integer.class, "altitude", false, "ALTITUDE");
        public final static Property Humidity = new Property(9, Integer.class, "humidity", false, "HUMIDITY");
        public final static Property Chill = new Property(10, Integer.class, "chill", false, "CHILL");
        public final static Property DewTemp = new Property(11, Integer.class, "dewTemp", false, "DEW_TEMP");
        public final static Property UnitWind = new Property(12, Integer.class, "unitWind", false, "UNIT_WIND");
        public final static Property UnitTemp = new Property(13, Integer.class, "unitTemp", false, "UNIT_TEMP");
        public final static Property UnitPressure = new Property(14, Integer.class, "unitPressure", false, "UNIT_PRESSURE");
        public final static Property UnitAltitude = new Property(15, Integer.class, "unitAltitude", false, "UNIT_ALTITUDE");
    }

    /**
     * Passes only the table configuration to the base class, leaving its session reference null.
     */
    public AnemometerRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO is created by a DaoSession, which the base class keeps for session-level
     * work.
     */
    public AnemometerRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column, VALID included, is INTEGER and none is NOT NULL, so any field may be
        // stored as NULL. Two rows with the same END_TIME violate the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"ANEMOMETER_RECORD\" (" + //
                "\"END_TIME\" INTEGER PRIMARY KEY ," + // 0: endTime
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"START_TIME\" INTEGER," + // 2: startTime
                "\"VALID\" INTEGER," + // 3: valid
                "\"WIND\" INTEGER," + // 4: wind
                "\"WIND_LV\" INTEGER," + // 5: windLv
                "\"TEMP\" INTEGER," + // 6: temp
                "\"PRESSURE\" INTEGER," + // 7: pressure
                "\"ALTITUDE\" INTEGER," + // 8: altitude
                "\"HUMIDITY\" INTEGER," + // 9: humidity
                "\"CHILL\" INTEGER," + // 10: chill
                "\"DEW_TEMP\" INTEGER," + // 11: dewTemp
                "\"UNIT_WIND\" INTEGER," + // 12: unitWind
                "\"UNIT_TEMP\" INTEGER," + // 13: unitTemp
                "\"UNIT_PRESSURE\" INTEGER," + // 14: unitPressure
                "\"UNIT_ALTITUDE\" INTEGER);"); // 15: unitAltitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANEMOMETER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnemometerRecord entity) {
        // The statement object is reused across entities, and a null field is simply not bound.
        // Without this clear, that field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            // Parameter indexes are 1-based, one above the Properties ordinal: endTime (ordinal 0)
            // binds at 1, unitAltitude (ordinal 15) at 16. A null endTime leaves the key unbound,
            // so SQLite chooses a new rowid on insert.
            stmt.bindLong(1, endTime);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(3, startTime);
        }
 
        Boolean valid = entity.getValid();
        if (valid != null) {
            // Booleans go in as numbers: true binds 1, false binds 0, and null binds nothing and
            // stays NULL.
            stmt.bindLong(4, valid ? 1L: 0L);
        }
 
        Integer wind = entity.getWind();
        if (wind != null) {
            // The Integer is widened to long for bindLong, so no value is lost on the way into the
            // INTEGER column.
            stmt.bindLong(5, wind);
        }
 
        Integer windLv = entity.getWindLv();
        if (windLv != null) {
            stmt.bindLong(6, windLv);
        }
 
        Integer temp = entity.getTemp();
        if (temp != null) {
            stmt.bindLong(7, temp);
        }
 
        Integer pressure = entity.getPressure();
        if (pressure != null) {
            stmt.bindLong(8, pressure);
        }
 
        Integer altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindLong(9, altitude);
        }
 
        Integer humidity = entity.getHumidity();
        if (humidity != null) {
            stmt.bindLong(10, humidity);
        }
 
        Integer chill = entity.getChill();
        if (chill != null) {
            stmt.bindLong(11, chill);
        }
 
        Integer dewTemp = entity.getDewTemp();
        if (dewTemp != null) {
            stmt.bindLong(12, dewTemp);
        }
 
        Integer unitWind = entity.getUnitWind();
        if (unitWind != null) {
            stmt.bindLong(13, unitWind);
        }
 
        Integer unitTemp = entity.getUnitTemp();
        if (unitTemp != null) {
            stmt.bindLong(14, unitTemp);
        }
 
        Integer unitPressure = entity.getUnitPressure();
        if (unitPressure != null) {
            stmt.bindLong(15, unitPressure);
        }
 
        Integer unitAltitude = entity.getUnitAltitude();
        if (unitAltitude != null) {
            stmt.bindLong(16, unitAltitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnemometerRecord entity) {
        // Wraps the raw Android statement so both overloads go through one binding routine and
        // cannot drift apart.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL key comes back as
        // null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AnemometerRecord readEntity(Cursor cursor, int offset) {
        // Reads ordinal i from column offset+i. For example, with offset 16, endTime comes from
        // column 16 and unitAltitude from column 31. Each isNull check keeps SQL NULL as a Java
        // null, since getLong and getInt would otherwise return 0.
        AnemometerRecord entity = new AnemometerRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // endTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // startTime
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // valid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // wind
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // windLv
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // temp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pressure
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // altitude
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // humidity
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // chill
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // dewTemp
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // unitWind
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // unitTemp
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // unitPressure
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // unitAltitude
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AnemometerRecord entity, int offset) {
        // Overwrites every field of an existing instance with the same mapping as the constructor
        // form, setting fields to null where the column is NULL.
        entity.setEndTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Any non-zero stored value reads back as true, so 1 gives true, 0 gives false and NULL
        // gives null.
        entity.setValid(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setWind(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWindLv(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTemp(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPressure(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAltitude(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHumidity(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setChill(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDewTemp(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUnitWind(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUnitTemp(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUnitPressure(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUnitAltitude(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AnemometerRecord entity, long rowId) {
        // Copies SQLite's rowid into endTime. Because END_TIME aliases the rowid, inserting
        // endTime 5000 returns rowId 5000 and leaves the field as it was. Inserting with endTime
        // null stores whatever rowid SQLite chose.
        entity.setEndTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AnemometerRecord entity) {
        // Accepts a null entity and answers null, unlike hasKey, which dereferences its argument
        // directly.
        if(entity != null) {
            return entity.getEndTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AnemometerRecord entity) {
        // Passing null throws NullPointerException; a null endTime means the record has no key
        // yet.
        return entity.getEndTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true reported to the base class; the setters used by the in-place readEntity
        // are what let loaded instances be overwritten.
        return true;
    }
    
}
