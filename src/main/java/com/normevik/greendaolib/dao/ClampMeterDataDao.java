/*
 * Maps ClampMeterData objects to rows of the CLAMP_METER_DATA SQLite table and back, through the
 * greenDAO AbstractDao base class. The static createTable and dropTable build and remove the
 * schema. On insert and update, the base class calls bindValues, which copies sixteen fields into
 * statement slots 1 to 16. On queries it calls readKey and readEntity, which rebuild objects from
 * cursor columns offset+0 to offset+15. The createTime field is the primary key: getKey and hasKey
 * read it, and updateKeyAfterInsert writes the SQLite row id back into it. Property ordinals,
 * CREATE TABLE column order, bind slots and cursor offsets must all stay in the same order.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.ClampMeterData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLAMP_METER_DATA".
*/
public class ClampMeterDataDao extends AbstractDao<ClampMeterData, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out directly instead
     * of reading this constant.
     */
    public static final String TABLENAME = "CLAMP_METER_DATA";

    /**
     * Properties of entity ClampMeterData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only CreateTime sets it. So this is the
         * column the base class uses for key lookups, and its ordinal 0 is the offset readKey
         * reads.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DataType = new Property(2, Integer.class, "dataType", false, "DATA_TYPE");
        public final static Property StarTime = new Property(3, Long.class, "starTime", false, "STAR_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        public final static Property Value = new Property(5, Float.class, "value", false, "VALUE");
        public final static Property ShowValue = new Property(6, String.class, "showValue", false, "SHOW_VALUE");
        public final static Property Unit = new Property(7, String.class, "unit", false, "UNIT");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property Point = new Property(9, Integer.class, "point", false, "POINT");
        /**
         * SQLite has no boolean type, so this is kept in an INTEGER column as 1 or 0; see
         * bindValues and readEntity.
         */
        public final static Property ValidData = new Property(10, Boolean.class, "validData", false, "VALID_DATA");
        public final static Property MaxValue = new Property(11, String.class, "maxValue", false, "MAX_VALUE");
        public final static Property MaxValuetime = new Property(12, Long.class, "maxValuetime", false, "MAX_VALUETIME");
        public final static Property MinValue = new Property(13, String.class, "minValue", false, "MIN_VALUE");
        public final static Property MinValuetime = new Property(14, Long.class, "minValuetime", false, "MIN_VALUETIME");
        public final static Property AvgValue = new Property(15, String.class, "avgValue", false, "AVG_VALUE");
    }

    public ClampMeterDataDao(DaoConfig config) {
        super(config);
    }
    
    public ClampMeterDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement is skipped on an existing table; with false,
        // running it where the table already exists throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATE_TIME is declared INTEGER PRIMARY KEY, which makes it an alias for the SQLite row
        // id. It must be unique, so a second insert with the same createTime fails, and a row
        // inserted with a null createTime gets an id chosen by SQLite. The other columns have no
        // constraints and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLAMP_METER_DATA\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"DATA_TYPE\" INTEGER," + // 2: dataType
                "\"STAR_TIME\" INTEGER," + // 3: starTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"VALUE\" REAL," + // 5: value
                "\"SHOW_VALUE\" TEXT," + // 6: showValue
                "\"UNIT\" TEXT," + // 7: unit
                "\"TYPE\" TEXT," + // 8: type
                "\"POINT\" INTEGER," + // 9: point
                "\"VALID_DATA\" INTEGER," + // 10: validData
                "\"MAX_VALUE\" TEXT," + // 11: maxValue
                "\"MAX_VALUETIME\" INTEGER," + // 12: maxValuetime
                "\"MIN_VALUE\" TEXT," + // 13: minValue
                "\"MIN_VALUETIME\" INTEGER," + // 14: minValuetime
                "\"AVG_VALUE\" TEXT);"); // 15: avgValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped; with false it throws. Every stored row
        // is lost when the table is dropped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLAMP_METER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClampMeterData entity) {
        // The base class reuses cached statements across entities, so old bindings are cleared
        // first. Null fields are then simply not bound, so their slots hold NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Slots are one-based and equal the property ordinal plus one: createTime at ordinal 0
            // goes to slot 1, and avgValue at ordinal 15 goes to slot 16.
            stmt.bindLong(1, createTime);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Integer dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindLong(3, dataType);
        }
 
        Long starTime = entity.getStarTime();
        if (starTime != null) {
            stmt.bindLong(4, starTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }
 
        Float value = entity.getValue();
        if (value != null) {
            // The Float is widened to double for the REAL column. Widening is exact, so getFloat
            // returns the same float: 0.1f is stored as 0.10000000149011612 and read back as 0.1f.
            stmt.bindDouble(6, value);
        }
 
        String showValue = entity.getShowValue();
        if (showValue != null) {
            stmt.bindString(7, showValue);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(8, unit);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        Integer point = entity.getPoint();
        if (point != null) {
            stmt.bindLong(10, point);
        }
 
        Boolean validData = entity.getValidData();
        if (validData != null) {
            // true is stored as 1 and false as 0, while a null Boolean leaves the column NULL, so
            // the column keeps three distinct states.
            stmt.bindLong(11, validData ? 1L: 0L);
        }
 
        String maxValue = entity.getMaxValue();
        if (maxValue != null) {
            stmt.bindString(12, maxValue);
        }
 
        Long maxValuetime = entity.getMaxValuetime();
        if (maxValuetime != null) {
            stmt.bindLong(13, maxValuetime);
        }
 
        String minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindString(14, minValue);
        }
 
        Long minValuetime = entity.getMinValuetime();
        if (minValuetime != null) {
            stmt.bindLong(15, minValuetime);
        }
 
        String avgValue = entity.getAvgValue();
        if (avgValue != null) {
            stmt.bindString(16, avgValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClampMeterData entity) {
        // Wraps the raw Android SQLiteStatement in the DatabaseStatement interface so both
        // statement kinds share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query. The
        // isNull check returns a null key rather than letting a NULL be read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClampMeterData readEntity(Cursor cursor, int offset) {
        // Builds a new object from sixteen consecutive columns starting at offset, so a cursor
        // with other columns before these can still be read. Each column is checked with isNull
        // first, so NULL becomes a null wrapper. validData is read as a short and any non-zero
        // value becomes true: 1 gives true and 0 gives false.
        ClampMeterData entity = new ClampMeterData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dataType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // starTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // value
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // showValue
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // unit
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // point
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // validData
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // maxValue
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // maxValuetime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // minValue
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // minValuetime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // avgValue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClampMeterData entity, int offset) {
        // Overwrites every field of an existing object, createTime included, from the same
        // positions the constructor form uses. The base class uses this when refreshing an object
        // in place.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDataType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStarTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setShowValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPoint(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setValidData(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setMaxValue(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMaxValuetime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setMinValue(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMinValuetime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setAvgValue(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClampMeterData entity, long rowId) {
        // Called after an insert with the SQLite row id. Because CREATE_TIME aliases the row id,
        // rowId equals the stored key, so an entity inserted with a null createTime comes back
        // holding the value SQLite assigned, for example 5 when the largest existing key was 4.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClampMeterData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClampMeterData entity) {
        // True once createTime holds a value, whether set by the caller or written back after an
        // insert.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class modify entities it handles, such as writing the key
        // back through updateKeyAfterInsert.
        return true;
    }
    
}
