/*
 * Maps UserDataStep entities to and from the USER_DATA_STEP table for the greenDAO base class,
 * which runs the SQL and calls back into these methods. Writes go through bindValues and reads
 * through readKey and readEntity. After an insert, the base class uses updateKeyAfterInsert,
 * getKey and hasKey to keep the UPLOAD_TIME key in step. Every method addresses columns by
 * position, so the order in Properties, createTable, the bind indexes and the cursor offsets must
 * stay the same.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataStep;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_STEP".
*/
public class UserDataStepDao extends AbstractDao<UserDataStep, Long> {

    public static final String TABLENAME = "USER_DATA_STEP";

    /**
     * Properties of entity UserDataStep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, and true marks the primary key. AppUserId at
         * position 1 is bound at index 2 and read at offset + 1.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, Long.class, "subUserId", false, "SUB_USER_ID");
    }

    public UserDataStepDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataStepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid. An insert without a
        // value gets a rowid assigned, and an insert that repeats an existing value breaks the key
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_STEP\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER);"); // 2: subUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_STEP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataStep entity) {
        // Null fields are skipped below, so every parameter is reset to NULL first. Otherwise a
        // reused statement would keep a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(1, uploadTime);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(3, subUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataStep entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index of this table's first column, so offset + 0 is the key. A
        // NULL there yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataStep readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong returns a primitive and cannot itself report
        // NULL.
        UserDataStep entity = new UserDataStep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // subUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataStep entity, int offset) {
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataStep entity, long rowId) {
        // The rowid that SQLite used, whether assigned or the one already bound, is written back
        // so the entity now carries its key.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataStep entity) {
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataStep entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
