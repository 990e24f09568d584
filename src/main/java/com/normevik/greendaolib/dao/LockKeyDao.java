/*
 * Maps LockKey objects to rows of the LOCK_KEY SQLite table for greenDAO's AbstractDao, which
 * calls these methods whenever it writes, loads, refreshes or deletes a key record. Writes go
 * through bindValues, which copies twelve fields into statement parameters. Reads go through
 * readKey and the two readEntity methods, which copy the same twelve cursor columns back.
 * Properties ordinals, the CREATE TABLE column list, bind indices (ordinal + 1) and cursor offsets
 * (offset + ordinal) all follow one fixed column order, so a column must be added or moved in all
 * four places at once. The local _id column, distinct from keyId, is the primary key, and SQLite
 * fills it on insert when it is left null.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.LockKey;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOCK_KEY".
*/
public class LockKeyDao extends AbstractDao<LockKey, Long> {

    public static final String TABLENAME = "LOCK_KEY";

    /**
     * Properties of entity LockKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only key column. keyId, deviceId and userId are plain values with no
         * constraint, so several rows may share them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyId = new Property(1, Long.class, "keyId", false, "KEY_ID");
        public final static Property DeviceId = new Property(2, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * userId, keyType, expireType and repeatType are Integer, while the other numbers are
         * Long. Each is stored in an INTEGER column either way; only the Java type and the read
         * method differ.
         */
        public final static Property UserId = new Property(3, Integer.class, "userId", false, "USER_ID");
        public final static Property KeyName = new Property(4, String.class, "keyName", false, "KEY_NAME");
        public final static Property KeyType = new Property(5, Integer.class, "keyType", false, "KEY_TYPE");
        public final static Property ExpireType = new Property(6, Integer.class, "expireType", false, "EXPIRE_TYPE");
        public final static Property StartTime = new Property(7, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(8, Long.class, "endTime", false, "END_TIME");
        public final static Property RepeatType = new Property(9, Integer.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property RepeatDay = new Property(10, String.class, "repeatDay", false, "REPEAT_DAY");
        public final static Property Attach = new Property(11, String.class, "attach", false, "ATTACH");
    }

    public LockKeyDao(DaoConfig config) {
        super(config);
    }
    
    public LockKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint string gives a plain CREATE TABLE, which fails if LOCK_KEY already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" INTEGER PRIMARY KEY makes the column SQLite's rowid alias. An insert
        // with _id unbound gets the next rowid, which updateKeyAfterInsert copies back to the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCK_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY_ID\" INTEGER," + // 1: keyId
                "\"DEVICE_ID\" INTEGER," + // 2: deviceId
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"KEY_NAME\" TEXT," + // 4: keyName
                "\"KEY_TYPE\" INTEGER," + // 5: keyType
                "\"EXPIRE_TYPE\" INTEGER," + // 6: expireType
                "\"START_TIME\" INTEGER," + // 7: startTime
                "\"END_TIME\" INTEGER," + // 8: endTime
                "\"REPEAT_TYPE\" INTEGER," + // 9: repeatType
                "\"REPEAT_DAY\" TEXT," + // 10: repeatDay
                "\"ATTACH\" TEXT);"); // 11: attach
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCK_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LockKey entity) {
        // Clearing is needed because null fields are skipped below. Without it, a reused statement
        // would keep the previous entity's value at that index instead of writing NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, that is NULL, so SQLite assigns a new rowid. A set
        // id writes to that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(2, keyId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(3, deviceId);
        }
 
        // Integer values go through bindLong by widening to long; for example, userId 7 is bound
        // as 7L and read back with getInt.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }
 
        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(5, keyName);
        }
 
        Integer keyType = entity.getKeyType();
        if (keyType != null) {
            stmt.bindLong(6, keyType);
        }
 
        Integer expireType = entity.getExpireType();
        if (expireType != null) {
            stmt.bindLong(7, expireType);
        }
 
        // startTime and endTime are bound as raw longs; this class applies no unit conversion to
        // them.
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(8, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(9, endTime);
        }
 
        Integer repeatType = entity.getRepeatType();
        if (repeatType != null) {
            stmt.bindLong(10, repeatType);
        }
 
        String repeatDay = entity.getRepeatDay();
        if (repeatDay != null) {
            stmt.bindString(11, repeatDay);
        }
 
        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(12, attach);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LockKey entity) {
        // Routes the Android statement through a wrapper to the one shared binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0. A NULL _id yields null rather than a number
        // because getLong has no null result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LockKey readEntity(Cursor cursor, int offset) {
        // Builds a new LockKey from twelve consecutive columns beginning at offset; for example,
        // columns 3 to 14 when offset is 3. Each column is checked with isNull, so absent values
        // stay null instead of becoming numbers from getLong or getInt.
        LockKey entity = new LockKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // keyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // keyName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // keyType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // expireType
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // startTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // endTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // repeatType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // repeatDay
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // attach
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LockKey entity, int offset) {
        // Refreshes an existing object in place from the same column positions the constructor
        // path uses. It overwrites every field, including ones that are now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setKeyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKeyType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setExpireType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStartTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setRepeatType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setRepeatDay(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAttach(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LockKey entity, long rowId) {
        // Because _id is the rowid alias, the rowId returned by the insert is the row's key, and
        // writing it back lets a later update or delete of the same object target this row. For
        // example, inserting with id null into a table whose largest rowid is 41 normally yields
        // 42, which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LockKey entity) {
        if(entity != null) {
            // Returns the local _id, not keyId; a null entity gives null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LockKey entity) {
        // Needs a non-null entity. An id left null, as before the first insert, counts as keyless.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares LockKey mutable, so existing objects can be refreshed through the in-place
        // readEntity.
        return true;
    }
    
}
