/*
 * Maps UserDataGlu objects to rows of the USER_DATA_GLU SQLite table for greenDAO's AbstractDao,
 * which calls these hooks to create and drop the table, bind an entity into an insert or update
 * statement, and rebuild entities from cursor rows. The twelve columns keep one fixed order shared
 * by Properties, the CREATE TABLE text, the 1-based bind indices and the cursor offsets, so adding
 * or moving a column means changing all four together. UPLOAD_TIME, not ID, is the primary key,
 * and it is the value that readKey, getKey, hasKey and updateKeyAfterInsert all work with.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataGlu;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_GLU".
*/
public class UserDataGluDao extends AbstractDao<UserDataGlu, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "USER_DATA_GLU";

    /**
     * Properties of entity UserDataGlu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key (fourth argument true);
         * UPLOAD_TIME is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        /**
         * Despite its name, ID is an ordinary nullable INTEGER with no uniqueness constraint, so
         * two rows may share it.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * The ordinal plus one is the bind index, so BS_VALUE binds at 6 and is read back at
         * offset + 5.
         */
        public final static Property BsValue = new Property(5, Float.class, "bsValue", false, "BS_VALUE");
        public final static Property BsUnit = new Property(6, Integer.class, "bsUnit", false, "BS_UNIT");
        public final static Property BsStandard = new Property(7, Float.class, "bsStandard", false, "BS_STANDARD");
        public final static Property TimeType = new Property(8, Integer.class, "timeType", false, "TIME_TYPE");
        public final static Property TimeAllDate = new Property(9, String.class, "timeAllDate", false, "TIME_ALL_DATE");
        public final static Property GluFastingResult = new Property(10, Integer.class, "gluFastingResult", false, "GLU_FASTING_RESULT");
        public final static Property GluFastingInterval = new Property(11, String.class, "gluFastingInterval", false, "GLU_FASTING_INTERVAL");
    }

    public UserDataGluDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataGluDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_GLU\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"ID\" INTEGER," + // 1: id
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"BS_VALUE\" REAL," + // 5: bsValue
                "\"BS_UNIT\" INTEGER," + // 6: bsUnit
                "\"BS_STANDARD\" REAL," + // 7: bsStandard
                "\"TIME_TYPE\" INTEGER," + // 8: timeType
                "\"TIME_ALL_DATE\" TEXT," + // 9: timeAllDate
                "\"GLU_FASTING_RESULT\" INTEGER," + // 10: gluFastingResult
                "\"GLU_FASTING_INTERVAL\" TEXT);"); // 11: gluFastingInterval
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_GLU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataGlu entity) {
        // A null field below is simply left unbound, so clearing first makes each skipped
        // parameter NULL rather than a value left over from the statement's previous use.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            // A null uploadTime stays unbound, and SQLite then chooses the row id for the INTEGER
            // PRIMARY KEY column on insert; a non-null value that already exists violates the key.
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
 
        Float bsValue = entity.getBsValue();
        if (bsValue != null) {
            // The float is widened to double for the REAL column and narrowed back by getFloat
            // when read, e.g. 5.6f is stored as 5.599999904632568 and read back as 5.6f.
            stmt.bindDouble(6, bsValue);
        }
 
        Integer bsUnit = entity.getBsUnit();
        if (bsUnit != null) {
            // Integer fields go through bindLong; widening int to long loses nothing.
            stmt.bindLong(7, bsUnit);
        }
 
        Float bsStandard = entity.getBsStandard();
        if (bsStandard != null) {
            stmt.bindDouble(8, bsStandard);
        }
 
        Integer timeType = entity.getTimeType();
        if (timeType != null) {
            stmt.bindLong(9, timeType);
        }
 
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(10, timeAllDate);
        }
 
        Integer gluFastingResult = entity.getGluFastingResult();
        if (gluFastingResult != null) {
            stmt.bindLong(11, gluFastingResult);
        }
 
        String gluFastingInterval = entity.getGluFastingInterval();
        if (gluFastingInterval != null) {
            stmt.bindString(12, gluFastingInterval);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataGlu entity) {
        // Wraps the raw Android statement so both overloads share the one binding sequence above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataGlu readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's twelve columns begin, so the entity can
        // follow other columns in a row; with offset 3, bsValue comes from column 8. Each isNull
        // check turns a NULL column into a null field instead of relying on what getLong or getInt
        // return for NULL.
        UserDataGlu entity = new UserDataGlu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // bsValue
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // bsUnit
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // bsStandard
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // timeType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timeAllDate
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // gluFastingResult
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // gluFastingInterval
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataGlu entity, int offset) {
        // Overwrites every field of the given entity, setting null where a column is NULL, so
        // nothing from its former state survives.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBsValue(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBsUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBsStandard(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setTimeType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTimeAllDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGluFastingResult(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGluFastingInterval(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataGlu entity, long rowId) {
        // Copies the row id SQLite assigned into uploadTime, since UPLOAD_TIME is the row id
        // alias; an entity inserted with a null uploadTime gets its key here.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataGlu entity) {
        // Returns null both for a null entity and for an entity with no uploadTime yet.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataGlu entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
