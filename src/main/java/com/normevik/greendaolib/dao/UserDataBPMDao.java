/*
 * Maps UserDataBPM objects to the USER_DATA_BPM table through greenDAO, using the nullable
 * UPLOAD_TIME column as primary key. bindValues turns an entity into statement parameters, and
 * readKey and the two readEntity forms turn cursor rows back into objects. updateKeyAfterInsert
 * writes the key the database settled on back into the entity. Property ordinals, CREATE TABLE
 * column order, bind indexes (ordinal plus one) and cursor offsets (offset plus ordinal) are
 * parallel lists that must stay aligned.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataBPM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_BPM".
*/
public class UserDataBPMDao extends AbstractDao<UserDataBPM, Long> {

    public static final String TABLENAME = "USER_DATA_BPM";

    /**
     * Properties of entity UserDataBPM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is uploadTime, a boxed Long, so an entity may be inserted without a key.
         * ID at ordinal 1 is an ordinary column with no uniqueness rule.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DataSource = new Property(5, Integer.class, "dataSource", false, "DATA_SOURCE");
        /**
         * SBP and DBP are TEXT columns, so SQL ordering or comparison on them is by text: '120'
         * sorts before '90'.
         */
        public final static Property Sbp = new Property(6, String.class, "sbp", false, "SBP");
        public final static Property Dbp = new Property(7, String.class, "dbp", false, "DBP");
        public final static Property BpUnit = new Property(8, Integer.class, "bpUnit", false, "BP_UNIT");
        public final static Property SbpStandard = new Property(9, Integer.class, "sbpStandard", false, "SBP_STANDARD");
        public final static Property DbpStandard = new Property(10, Integer.class, "dbpStandard", false, "DBP_STANDARD");
    }

    /**
     * Both constructors hand the config to AbstractDao; the second also links the owning session.
     */
    public UserDataBPMDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataBPMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS leaves an existing table untouched even when its columns differ, so schema
        // changes need a separate migration.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UPLOAD_TIME is INTEGER PRIMARY KEY without NOT NULL. Binding NULL there makes SQLite
        // choose a new rowid, usually one more than the largest existing key, and a duplicate
        // value breaks the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_BPM\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"ID\" INTEGER," + // 1: id
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"DATA_SOURCE\" INTEGER," + // 5: dataSource
                "\"SBP\" TEXT," + // 6: sbp
                "\"DBP\" TEXT," + // 7: dbp
                "\"BP_UNIT\" INTEGER," + // 8: bpUnit
                "\"SBP_STANDARD\" INTEGER," + // 9: sbpStandard
                "\"DBP_STANDARD\" INTEGER);"); // 10: dbpStandard
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table causes no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_BPM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataBPM entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null uploadTime leaves parameter 1 as NULL, which on insert lets SQLite assign the key
        // that updateKeyAfterInsert later copies back.
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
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
 
        // Integer columns go through bindLong, widening to long without loss.
        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(6, dataSource);
        }
 
        String sbp = entity.getSbp();
        if (sbp != null) {
            stmt.bindString(7, sbp);
        }
 
        String dbp = entity.getDbp();
        if (dbp != null) {
            stmt.bindString(8, dbp);
        }
 
        Integer bpUnit = entity.getBpUnit();
        if (bpUnit != null) {
            stmt.bindLong(9, bpUnit);
        }
 
        Integer sbpStandard = entity.getSbpStandard();
        if (sbpStandard != null) {
            stmt.bindLong(10, sbpStandard);
        }
 
        Integer dbpStandard = entity.getDbpStandard();
        if (dbpStandard != null) {
            // Index 11 is the final placeholder, for ordinal 10.
            stmt.bindLong(11, dbpStandard);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataBPM entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike a primitive key, this column can be NULL, so rows without a key give a null key
        // here.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataBPM readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order from offset+0 through offset+10, and isNull
        // guards keep NULL columns as null instead of zero. Example: with offset 4, dbpStandard
        // comes from column 14.
        UserDataBPM entity = new UserDataBPM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dataSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sbp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dbp
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // bpUnit
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sbpStandard
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // dbpStandard
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataBPM entity, int offset) {
        // Overwrites every field of the given instance, so a NULL column clears its field rather
        // than keeping the old value.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDataSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSbp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDbp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBpUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSbpStandard(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDbpStandard(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataBPM entity, long rowId) {
        // Stores the row id SQLite returned as uploadTime. When uploadTime was bound, the row id
        // equals it, so 1700 in gives 1700 back; when it was null, this is the first time the
        // entity learns its key.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataBPM entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataBPM entity) {
        // An entity whose uploadTime is null counts as keyless. A null entity throws
        // NullPointerException here, whereas getKey returns null for it.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates and in-place refresh through the second readEntity.
        return true;
    }
    
}
