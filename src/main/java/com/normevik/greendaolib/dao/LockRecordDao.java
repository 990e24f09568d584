/*
 * Maps LockRecord objects to rows of the LOCK_RECORD SQLite table for greenDAO's AbstractDao,
 * which calls bindValues when writing and readKey or readEntity when loading. The row key is
 * createTime, declared INTEGER PRIMARY KEY, so it doubles as SQLite's rowid; recordId is an
 * ordinary column. As in the other tables, one column order is shared by the Properties ordinals,
 * the CREATE TABLE text, the bind indices (ordinal + 1) and the cursor offsets (offset + ordinal).
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.LockRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOCK_RECORD".
*/
public class LockRecordDao extends AbstractDao<LockRecord, Long> {

    public static final String TABLENAME = "LOCK_RECORD";

    /**
     * Properties of entity LockRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * createTime is the primary key, so two records with the same createTime value cannot
         * exist as separate rows. recordId carries no uniqueness rule.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property RecordId = new Property(1, Long.class, "recordId", false, "RECORD_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property DeviceId = new Property(3, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property KeyId = new Property(4, Long.class, "keyId", false, "KEY_ID");
        public final static Property KeyName = new Property(5, String.class, "keyName", false, "KEY_NAME");
        /**
         * recordType and unlockType are Integer, stored in INTEGER columns and read back with
         * getInt; all the other numeric fields are Long.
         */
        public final static Property RecordType = new Property(6, Integer.class, "recordType", false, "RECORD_TYPE");
        public final static Property UnlockType = new Property(7, Integer.class, "unlockType", false, "UNLOCK_TYPE");
    }

    public LockRecordDao(DaoConfig config) {
        super(config);
    }
    
    public LockRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the first column carries a constraint; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCK_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"RECORD_ID\" INTEGER," + // 1: recordId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"DEVICE_ID\" INTEGER," + // 3: deviceId
                "\"KEY_ID\" INTEGER," + // 4: keyId
                "\"KEY_NAME\" TEXT," + // 5: keyName
                "\"RECORD_TYPE\" INTEGER," + // 6: recordType
                "\"UNLOCK_TYPE\" INTEGER);"); // 7: unlockType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCK_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LockRecord entity) {
        // Clears leftover parameters so that fields skipped as null below become NULL rather than
        // values from the entity bound last on this statement.
        stmt.clearBindings();
 
        // A null createTime leaves parameter 1 unbound, so SQLite assigns the next rowid as its
        // value. updateKeyAfterInsert then stores that number back into createTime.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(3, appUserId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(4, deviceId);
        }
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(5, keyId);
        }
 
        // keyName is stored as plain text in this row. The schema has no reference to LOCK_KEY, so
        // the value is kept as written.
        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(6, keyName);
        }
 
        Integer recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindLong(7, recordType);
        }
 
        Integer unlockType = entity.getUnlockType();
        if (unlockType != null) {
            stmt.bindLong(8, unlockType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LockRecord entity) {
        // Routes Android statements to the shared binding routine through a wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads createTime at offset + 0 as the key. isNull keeps a NULL as null, because getLong
        // has no null result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LockRecord readEntity(Cursor cursor, int offset) {
        // Creates a record from eight consecutive columns starting at offset; for example, offset
        // 0 covers columns 0 to 7. NULL columns become null fields rather than numbers.
        LockRecord entity = new LockRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // recordId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // keyId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // keyName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // recordType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // unlockType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LockRecord entity, int offset) {
        // Overwrites all eight fields of an existing object in place, using the same positions as
        // the constructor path.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setKeyId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setKeyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecordType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUnlockType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LockRecord entity, long rowId) {
        // rowId equals the primary key because createTime is the rowid alias, so storing it keeps
        // the object and its row in step. For example, an insert with createTime set to 1000
        // returns rowId 1000, and an insert with createTime null gets a SQLite-chosen rowid that
        // replaces the null.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LockRecord entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LockRecord entity) {
        // The entity must be non-null; a null createTime means it has no key yet.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing LockRecord objects to be overwritten in place on refresh.
        return true;
    }
    
}
