/*
 * Maps SleepRecord objects to rows of the SQLITE table SLEEP_RECORD for greenDAO's AbstractDao,
 * which calls these overrides during inserts, queries, refreshes and key lookups. The Properties
 * ordinals, the column order in createTable, the 1-based bind indices in bindValues and the cursor
 * offsets in both readEntity methods all describe the same 19 columns in the same order, so
 * changing one means changing all of them. UPLOAD_TIME is the INTEGER PRIMARY KEY, so SQLite
 * treats it as the rowid. When an entity is inserted without one, updateKeyAfterInsert copies the
 * row id SQLite assigned back into uploadTime.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.SleepRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP_RECORD".
*/
public class SleepRecordDao extends AbstractDao<SleepRecord, Long> {

    /**
     * Must match the quoted table name written into the SQL strings of createTable and dropTable,
     * because those strings do not read this constant.
     */
    public static final String TABLENAME = "SLEEP_RECORD";

    /**
     * Properties of entity SleepRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument, true, marks this as the primary-key property. It has ordinal 0, so
         * it is the first column, bind index 1 and cursor offset + 0. Its column is declared
         * INTEGER PRIMARY KEY, so every row has a unique value that is also the SQLite rowid.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        /**
         * For each property, the ordinal is its column position, and its bind index is that
         * ordinal plus one. For example, TimeDate has ordinal 6, so bindValues binds it at index 7
         * and readEntity reads it from offset + 6.
         */
        public final static Property SleepId = new Property(1, Long.class, "sleepId", false, "SLEEP_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property TimeDate = new Property(6, String.class, "timeDate", false, "TIME_DATE");
        /**
         * The Integer properties are stored in INTEGER columns. They are widened to long when
         * bound and read back with getInt, so the Java type and the SQL type are not the same
         * width.
         */
        public final static Property TimeDay = new Property(7, Integer.class, "timeDay", false, "TIME_DAY");
        public final static Property TimeAllDate = new Property(8, String.class, "timeAllDate", false, "TIME_ALL_DATE");
        public final static Property SleepIn = new Property(9, Long.class, "sleepIn", false, "SLEEP_IN");
        public final static Property SleepUp = new Property(10, Long.class, "sleepUp", false, "SLEEP_UP");
        public final static Property SleepLight = new Property(11, Long.class, "sleepLight", false, "SLEEP_LIGHT");
        public final static Property SleepHeavy = new Property(12, Long.class, "sleepHeavy", false, "SLEEP_HEAVY");
        public final static Property SleepTimeUnit = new Property(13, Integer.class, "sleepTimeUnit", false, "SLEEP_TIME_UNIT");
        public final static Property SleepResult = new Property(14, String.class, "sleepResult", false, "SLEEP_RESULT");
        public final static Property SleepInStandard = new Property(15, Integer.class, "sleepInStandard", false, "SLEEP_IN_STANDARD");
        public final static Property SleepUpStandard = new Property(16, String.class, "sleepUpStandard", false, "SLEEP_UP_STANDARD");
        public final static Property SleepLightStandard = new Property(17, String.class, "sleepLightStandard", false, "SLEEP_LIGHT_STANDARD");
        public final static Property SleepHeavyStandard = new Property(18, String.class, "sleepHeavyStandard", false, "SLEEP_HEAVY_STANDARD");
    }

    /**
     * Builds the DAO from a configuration alone, without attaching it to a DaoSession.
     */
    public SleepRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also stores the owning DaoSession with the base class, so that entities loaded through this
     * DAO belong to that session.
     */
    public SleepRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space is needed because the value is joined directly to the quoted table
        // name. With ifNotExists false, the statement begins CREATE TABLE "SLEEP_RECORD" and fails
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The numbered trailing comments give each column's ordinal. UPLOAD_TIME is the only
        // constrained column, and every other column allows NULL, which is how null entity fields
        // are stored.
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP_RECORD\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"SLEEP_ID\" INTEGER," + // 1: sleepId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"TIME_DATE\" TEXT," + // 6: timeDate
                "\"TIME_DAY\" INTEGER," + // 7: timeDay
                "\"TIME_ALL_DATE\" TEXT," + // 8: timeAllDate
                "\"SLEEP_IN\" INTEGER," + // 9: sleepIn
                "\"SLEEP_UP\" INTEGER," + // 10: sleepUp
                "\"SLEEP_LIGHT\" INTEGER," + // 11: sleepLight
                "\"SLEEP_HEAVY\" INTEGER," + // 12: sleepHeavy
                "\"SLEEP_TIME_UNIT\" INTEGER," + // 13: sleepTimeUnit
                "\"SLEEP_RESULT\" TEXT," + // 14: sleepResult
                "\"SLEEP_IN_STANDARD\" INTEGER," + // 15: sleepInStandard
                "\"SLEEP_UP_STANDARD\" TEXT," + // 16: sleepUpStandard
                "\"SLEEP_LIGHT_STANDARD\" TEXT," + // 17: sleepLightStandard
                "\"SLEEP_HEAVY_STANDARD\" TEXT);"); // 18: sleepHeavyStandard
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing. With false, the DROP fails
        // when SLEEP_RECORD is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SleepRecord entity) {
        // Clears every parameter first, so that a field skipped below because it is null binds as
        // SQL NULL and does not keep a value from an earlier use of the same statement.
        stmt.clearBindings();
 
        // A null uploadTime leaves parameter 1 NULL, so on insert SQLite picks the rowid itself. A
        // key that is already present in the table breaks the primary key's uniqueness.
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(1, uploadTime);
        }
 
        Long sleepId = entity.getSleepId();
        if (sleepId != null) {
            stmt.bindLong(2, sleepId);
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
            stmt.bindLong(6, createTime);
        }
 
        String timeDate = entity.getTimeDate();
        if (timeDate != null) {
            stmt.bindString(7, timeDate);
        }
 
        Integer timeDay = entity.getTimeDay();
        if (timeDay != null) {
            // Integer values are bound with bindLong because the statement has no int binder, and
            // SQLite stores both as INTEGER.
            stmt.bindLong(8, timeDay);
        }
 
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(9, timeAllDate);
        }
 
        Long sleepIn = entity.getSleepIn();
        if (sleepIn != null) {
            stmt.bindLong(10, sleepIn);
        }
 
        Long sleepUp = entity.getSleepUp();
        if (sleepUp != null) {
            stmt.bindLong(11, sleepUp);
        }
 
        Long sleepLight = entity.getSleepLight();
        if (sleepLight != null) {
            stmt.bindLong(12, sleepLight);
        }
 
        Long sleepHeavy = entity.getSleepHeavy();
        if (sleepHeavy != null) {
            stmt.bindLong(13, sleepHeavy);
        }
 
        Integer sleepTimeUnit = entity.getSleepTimeUnit();
        if (sleepTimeUnit != null) {
            stmt.bindLong(14, sleepTimeUnit);
        }
 
        String sleepResult = entity.getSleepResult();
        if (sleepResult != null) {
            stmt.bindString(15, sleepResult);
        }
 
        Integer sleepInStandard = entity.getSleepInStandard();
        if (sleepInStandard != null) {
            stmt.bindLong(16, sleepInStandard);
        }
 
        String sleepUpStandard = entity.getSleepUpStandard();
        if (sleepUpStandard != null) {
            stmt.bindString(17, sleepUpStandard);
        }
 
        String sleepLightStandard = entity.getSleepLightStandard();
        if (sleepLightStandard != null) {
            stmt.bindString(18, sleepLightStandard);
        }
 
        String sleepHeavyStandard = entity.getSleepHeavyStandard();
        if (sleepHeavyStandard != null) {
            stmt.bindString(19, sleepHeavyStandard);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SleepRecord entity) {
        // Wraps the raw Android statement so that both statement types go through the single
        // binding routine above, keeping the bind indices in one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset is where those columns begin in
        // the cursor row, which need not be column 0 if the query selects other columns before
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SleepRecord readEntity(Cursor cursor, int offset) {
        // The arguments follow column order, and the SleepRecord constructor must take them in
        // that same order. Each NULL column becomes a Java null and never a default such as 0.
        SleepRecord entity = new SleepRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sleepId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timeDate
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // timeDay
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // timeAllDate
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // sleepIn
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // sleepUp
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // sleepLight
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // sleepHeavy
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // sleepTimeUnit
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sleepResult
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // sleepInStandard
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sleepUpStandard
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sleepLightStandard
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // sleepHeavyStandard
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SleepRecord entity, int offset) {
        // Overwrites every field of an existing instance from the current cursor row, including
        // setting fields to null where columns are NULL, so no earlier value survives the refresh.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSleepId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimeDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeDay(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTimeAllDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSleepIn(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSleepUp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSleepLight(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSleepHeavy(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setSleepTimeUnit(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSleepResult(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSleepInStandard(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSleepUpStandard(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSleepLightStandard(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSleepHeavyStandard(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SleepRecord entity, long rowId) {
        // rowId is the id SQLite assigned to the new row, and it is written into uploadTime. For
        // example, if the table's largest UPLOAD_TIME is 1000 and uploadTime was null, the new row
        // usually gets 1001 and the entity's uploadTime becomes 1001.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SleepRecord entity) {
        // Returns null for a null entity as well as for an entity whose key has not been set.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SleepRecord entity) {
        // Unlike getKey, this does not check the entity for null, so callers must pass a non-null
        // SleepRecord.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that SleepRecord instances are mutable, so it may
        // write the key back after insert and refresh fields in place.
        return true;
    }
    
}
