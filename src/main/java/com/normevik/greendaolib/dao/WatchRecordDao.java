/*
 * Maps WatchRecord entities, each a row of 21 columns, to and from the WATCH_RECORD table for the
 * greenDAO base class. Saving calls bindValues, which binds each non-null field by index onto a
 * statement whose parameters were first cleared to NULL. Loading calls readEntity or readKey on a
 * cursor positioned on a row, reading from a caller-supplied column offset. Key handling covers
 * getKey, hasKey and updateKeyAfterInsert, and always uses UPLOAD_TIME, which SQLite treats as the
 * rowid. Properties, createTable, bindValues and both readEntity forms list the same columns in
 * the same order; the index used for any field is derived from that shared order.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.WatchRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WATCH_RECORD".
*/
public class WatchRecordDao extends AbstractDao<WatchRecord, Long> {

    public static final String TABLENAME = "WATCH_RECORD";

    /**
     * Properties of entity WatchRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; WATCH_ID and the other id-like fields are plain columns.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        /**
         * Ordinary nullable INTEGER column. Rows are not unique on it, and it is not used by
         * getKey or hasKey.
         */
        public final static Property WatchId = new Property(1, Long.class, "watchId", false, "WATCH_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * CREATE_TIME is an INTEGER column kept separately from UPLOAD_TIME. It is bound as a long
         * and plays no part in key handling.
         */
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property TimeDate = new Property(6, String.class, "timeDate", false, "TIME_DATE");
        public final static Property TimeAllDate = new Property(7, String.class, "timeAllDate", false, "TIME_ALL_DATE");
        public final static Property TimeDay = new Property(8, Integer.class, "timeDay", false, "TIME_DAY");
        public final static Property RunType = new Property(9, Integer.class, "runType", false, "RUN_TYPE");
        /**
         * The run fields from RUN_TIME to RUN_RESULT are all TEXT. Each value and its unit are
         * stored as two separate strings, with no numeric type enforced here.
         */
        public final static Property RunTime = new Property(10, String.class, "runTime", false, "RUN_TIME");
        public final static Property RunTimeUnit = new Property(11, String.class, "runTimeUnit", false, "RUN_TIME_UNIT");
        public final static Property RunLength = new Property(12, String.class, "runLength", false, "RUN_LENGTH");
        public final static Property RunLengthUnit = new Property(13, String.class, "runLengthUnit", false, "RUN_LENGTH_UNIT");
        public final static Property RunCalories = new Property(14, String.class, "runCalories", false, "RUN_CALORIES");
        public final static Property RunCaloriesUnit = new Property(15, String.class, "runCaloriesUnit", false, "RUN_CALORIES_UNIT");
        public final static Property RunResult = new Property(16, String.class, "runResult", false, "RUN_RESULT");
        public final static Property StepNumber = new Property(17, Integer.class, "stepNumber", false, "STEP_NUMBER");
        public final static Property StepNumberTarget = new Property(18, Integer.class, "stepNumberTarget", false, "STEP_NUMBER_TARGET");
        public final static Property HeartRate = new Property(19, Integer.class, "heartRate", false, "HEART_RATE");
        /**
         * Last ordinal, 20, so it is bound at index 21 and read from offset + 20. A new column
         * would take ordinal 21 and index 22 in every method.
         */
        public final static Property HeartRateAll = new Property(20, String.class, "heartRateAll", false, "HEART_RATE_ALL");
    }

    public WatchRecordDao(DaoConfig config) {
        super(config);
    }
    
    public WatchRecordDao(DaoConfig config, DaoSession daoSession) {
        // Passes the DaoSession through to the base class along with the table configuration.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Creates the table with 21 columns. Only UPLOAD_TIME has a constraint, as INTEGER PRIMARY
        // KEY; every other column accepts NULL and duplicates.
        db.execSQL("CREATE TABLE " + constraint + "\"WATCH_RECORD\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"WATCH_ID\" INTEGER," + // 1: watchId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"TIME_DATE\" TEXT," + // 6: timeDate
                "\"TIME_ALL_DATE\" TEXT," + // 7: timeAllDate
                "\"TIME_DAY\" INTEGER," + // 8: timeDay
                "\"RUN_TYPE\" INTEGER," + // 9: runType
                "\"RUN_TIME\" TEXT," + // 10: runTime
                "\"RUN_TIME_UNIT\" TEXT," + // 11: runTimeUnit
                "\"RUN_LENGTH\" TEXT," + // 12: runLength
                "\"RUN_LENGTH_UNIT\" TEXT," + // 13: runLengthUnit
                "\"RUN_CALORIES\" TEXT," + // 14: runCalories
                "\"RUN_CALORIES_UNIT\" TEXT," + // 15: runCaloriesUnit
                "\"RUN_RESULT\" TEXT," + // 16: runResult
                "\"STEP_NUMBER\" INTEGER," + // 17: stepNumber
                "\"STEP_NUMBER_TARGET\" INTEGER," + // 18: stepNumberTarget
                "\"HEART_RATE\" INTEGER," + // 19: heartRate
                "\"HEART_RATE_ALL\" TEXT);"); // 20: heartRateAll
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WATCH_RECORD\"";
        // Deletes the table with its data. Passing ifExists false makes the call fail if the table
        // is not there.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WatchRecord entity) {
        // Necessary because null fields are skipped below. After clearing, each skipped index
        // holds NULL, not a value from an entity bound earlier on the same statement.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            // Left unbound when null, so on insert SQLite assigns the rowid as the key.
            stmt.bindLong(1, uploadTime);
        }
 
        Long watchId = entity.getWatchId();
        if (watchId != null) {
            stmt.bindLong(2, watchId);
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
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Long fields bind directly. Integer fields such as timeDay below are widened to long
            // by bindLong.
            stmt.bindLong(6, createTime);
        }
 
        String timeDate = entity.getTimeDate();
        if (timeDate != null) {
            // String fields use bindString. timeDate, timeAllDate, the run values with their
            // units, runResult and heartRateAll are all stored as TEXT.
            stmt.bindString(7, timeDate);
        }
 
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(8, timeAllDate);
        }
 
        Integer timeDay = entity.getTimeDay();
        if (timeDay != null) {
            stmt.bindLong(9, timeDay);
        }
 
        Integer runType = entity.getRunType();
        if (runType != null) {
            stmt.bindLong(10, runType);
        }
 
        String runTime = entity.getRunTime();
        if (runTime != null) {
            stmt.bindString(11, runTime);
        }
 
        String runTimeUnit = entity.getRunTimeUnit();
        if (runTimeUnit != null) {
            stmt.bindString(12, runTimeUnit);
        }
 
        String runLength = entity.getRunLength();
        if (runLength != null) {
            stmt.bindString(13, runLength);
        }
 
        String runLengthUnit = entity.getRunLengthUnit();
        if (runLengthUnit != null) {
            stmt.bindString(14, runLengthUnit);
        }
 
        String runCalories = entity.getRunCalories();
        if (runCalories != null) {
            stmt.bindString(15, runCalories);
        }
 
        String runCaloriesUnit = entity.getRunCaloriesUnit();
        if (runCaloriesUnit != null) {
            stmt.bindString(16, runCaloriesUnit);
        }
 
        String runResult = entity.getRunResult();
        if (runResult != null) {
            stmt.bindString(17, runResult);
        }
 
        Integer stepNumber = entity.getStepNumber();
        if (stepNumber != null) {
            // stepNumber, stepNumberTarget and heartRate are Integer fields, bound as long and
            // read back with getInt.
            stmt.bindLong(18, stepNumber);
        }
 
        Integer stepNumberTarget = entity.getStepNumberTarget();
        if (stepNumberTarget != null) {
            stmt.bindLong(19, stepNumberTarget);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(20, heartRate);
        }
 
        String heartRateAll = entity.getHeartRateAll();
        if (heartRateAll != null) {
            stmt.bindString(21, heartRateAll);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WatchRecord entity) {
        // Converts the platform statement so this overload reuses the DatabaseStatement binding
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns in the cursor, so it is read at offset + 0.
        // NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WatchRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. With offset 0, createTime is read from column 5 and
        // heartRateAll from column 20; with offset 10, they come from columns 15 and 30.
        WatchRecord entity = new WatchRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // watchId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timeDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // timeAllDate
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // timeDay
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // runType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // runTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // runTimeUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // runLength
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // runLengthUnit
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // runCalories
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // runCaloriesUnit
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // runResult
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // stepNumber
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // stepNumberTarget
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // heartRate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // heartRateAll
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WatchRecord entity, int offset) {
        // Refreshes an existing object field by field from the same positions, so NULL columns
        // overwrite earlier values with null.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWatchId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimeDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeAllDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeDay(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRunType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setRunTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRunTimeUnit(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRunLength(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRunLengthUnit(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRunCalories(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRunCaloriesUnit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRunResult(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStepNumber(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setStepNumberTarget(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setHeartRate(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setHeartRateAll(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WatchRecord entity, long rowId) {
        // Stores the new rowid as uploadTime, so the entity can be found by key right after the
        // insert.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WatchRecord entity) {
        // Null-tolerant: a null entity, like one not yet inserted without an uploadTime, yields a
        // null key.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WatchRecord entity) {
        // Requires a non-null entity. It reports false until uploadTime is set or assigned by an
        // insert.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
