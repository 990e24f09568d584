/*
 * Maps BloodSugarRecord objects to and from rows of the BLOOD_SUGAR_RECORD SQLite table for
 * greenDAO's AbstractDao base class. Each entry in Properties fixes a field's ordinal, and that
 * ordinal is used three ways: as its column position in createTable, plus one as its parameter
 * index in bindValues, and plus the cursor offset as its read position in readEntity. The
 * uploadTime field is the INTEGER PRIMARY KEY, so it serves as the row id. When it is unset,
 * bindValues leaves it NULL, SQLite assigns a row id, and updateKeyAfterInsert writes that id back
 * into the entity. Every column is nullable, and nulls survive the round trip because writes skip
 * null fields and reads test isNull first.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.BloodSugarRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BLOOD_SUGAR_RECORD".
*/
public class BloodSugarRecordDao extends AbstractDao<BloodSugarRecord, Long> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable, which spell it out
     * separately.
     */
    public static final String TABLENAME = "BLOOD_SUGAR_RECORD";

    /**
     * Properties of entity BloodSugarRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boolean true marks this as the primary key. The first argument is the ordinal that
         * bindValues (plus one) and readEntity (plus the offset) rely on, so reordering these
         * entries without changing those methods and the DDL would shift every column.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property BsId = new Property(1, Long.class, "bsId", false, "BS_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Declared Float but stored in a REAL column, so it is widened to double on write and
         * narrowed back with getFloat on read.
         */
        public final static Property BsValue = new Property(5, Float.class, "bsValue", false, "BS_VALUE");
        public final static Property BsUnit = new Property(6, Integer.class, "bsUnit", false, "BS_UNIT");
        public final static Property BsPoint = new Property(7, Integer.class, "bsPoint", false, "BS_POINT");
        public final static Property BsStandard = new Property(8, Float.class, "bsStandard", false, "BS_STANDARD");
        public final static Property TimeType = new Property(9, Integer.class, "timeType", false, "TIME_TYPE");
        public final static Property TimeDate = new Property(10, String.class, "timeDate", false, "TIME_DATE");
        public final static Property TimeDay = new Property(11, Integer.class, "timeDay", false, "TIME_DAY");
        public final static Property TimeAllDate = new Property(12, String.class, "timeAllDate", false, "TIME_ALL_DATE");
        public final static Property GluFastingResult = new Property(13, Integer.class, "gluFastingResult", false, "GLU_FASTING_RESULT");
        public final static Property GluFastingInterval = new Property(14, String.class, "gluFastingInterval", false, "GLU_FASTING_INTERVAL");
    }

    public BloodSugarRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the table configuration.
     */
    public BloodSugarRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. UPLOAD_TIME as INTEGER PRIMARY KEY
        // makes it SQLite's row id, so two records with the same upload time collide on a plain
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_SUGAR_RECORD\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"BS_ID\" INTEGER," + // 1: bsId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"BS_VALUE\" REAL," + // 5: bsValue
                "\"BS_UNIT\" INTEGER," + // 6: bsUnit
                "\"BS_POINT\" INTEGER," + // 7: bsPoint
                "\"BS_STANDARD\" REAL," + // 8: bsStandard
                "\"TIME_TYPE\" INTEGER," + // 9: timeType
                "\"TIME_DATE\" TEXT," + // 10: timeDate
                "\"TIME_DAY\" INTEGER," + // 11: timeDay
                "\"TIME_ALL_DATE\" TEXT," + // 12: timeAllDate
                "\"GLU_FASTING_RESULT\" INTEGER," + // 13: gluFastingResult
                "\"GLU_FASTING_INTERVAL\" TEXT);"); // 14: gluFastingInterval
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_SUGAR_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodSugarRecord entity) {
        // Resets every parameter to NULL first. A null field below is skipped rather than bound,
        // and a reused statement would otherwise keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            // Parameter indices are one-based, so each one is the property ordinal plus one.
            // Leaving a null uploadTime unbound lets SQLite pick the row id.
            stmt.bindLong(1, uploadTime);
        }
 
        Long bsId = entity.getBsId();
        if (bsId != null) {
            stmt.bindLong(2, bsId);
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
 
        Float bsValue = entity.getBsValue();
        if (bsValue != null) {
            // A Float goes through bindDouble because the statement has no float binder; bsValue,
            // ordinal 5, lands in parameter 6.
            stmt.bindDouble(6, bsValue);
        }
 
        Integer bsUnit = entity.getBsUnit();
        if (bsUnit != null) {
            // Integer values are bound with bindLong, widening them to SQLite's INTEGER type.
            stmt.bindLong(7, bsUnit);
        }
 
        Integer bsPoint = entity.getBsPoint();
        if (bsPoint != null) {
            stmt.bindLong(8, bsPoint);
        }
 
        Float bsStandard = entity.getBsStandard();
        if (bsStandard != null) {
            stmt.bindDouble(9, bsStandard);
        }
 
        Integer timeType = entity.getTimeType();
        if (timeType != null) {
            stmt.bindLong(10, timeType);
        }
 
        String timeDate = entity.getTimeDate();
        if (timeDate != null) {
            stmt.bindString(11, timeDate);
        }
 
        Integer timeDay = entity.getTimeDay();
        if (timeDay != null) {
            stmt.bindLong(12, timeDay);
        }
 
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(13, timeAllDate);
        }
 
        Integer gluFastingResult = entity.getGluFastingResult();
        if (gluFastingResult != null) {
            stmt.bindLong(14, gluFastingResult);
        }
 
        String gluFastingInterval = entity.getGluFastingInterval();
        if (gluFastingInterval != null) {
            stmt.bindString(15, gluFastingInterval);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodSugarRecord entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which sits at ordinal 0 and therefore at the offset itself.
        // The isNull check keeps a NULL key from turning into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BloodSugarRecord readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the offset lets this entity's columns
        // start anywhere in a wider row. isNull is tested first because getLong, getInt and
        // getFloat would report a NULL as zero.
        BloodSugarRecord entity = new BloodSugarRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bsId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // bsValue
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // bsUnit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // bsPoint
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // bsStandard
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // timeType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // timeDate
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // timeDay
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timeAllDate
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // gluFastingResult
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // gluFastingInterval
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BloodSugarRecord entity, int offset) {
        // Overwrites every field of an existing instance, the key included, using the same
        // offset-and-ordinal reads as the constructor path.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBsId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBsValue(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBsUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBsPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBsStandard(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setTimeType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTimeDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimeDay(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTimeAllDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGluFastingResult(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setGluFastingInterval(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BloodSugarRecord entity, long rowId) {
        // Copies the row id SQLite returned back into uploadTime, so an entity inserted with a
        // null key now carries the id it was given.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BloodSugarRecord entity) {
        // Tolerates a null entity, unlike hasKey, which dereferences it directly.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodSugarRecord entity) {
        // False only when uploadTime is null, which is the case where an insert leaves the key for
        // SQLite to assign.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Gives a fixed answer of true to the base class's check on whether these entities can be
        // updated.
        return true;
    }
    
}
