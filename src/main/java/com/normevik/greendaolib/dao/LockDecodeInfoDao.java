/*
 * Maps LockDecodeInfo objects to rows of the LOCK_DECODE_INFO SQLite table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, loads, refreshes or deletes. createTable
 * and dropTable manage the schema, bindValues turns an entity into statement parameters, and
 * readKey and the two readEntity methods turn cursor columns back into a key or an object. Every
 * path relies on one column order: deviceMac, deviceId, decodeKey, decodeMethod, randomStr. The
 * Properties ordinals, the CREATE TABLE text, the bind indices (ordinal + 1) and the cursor
 * offsets (offset + ordinal) all follow that order. The row is keyed by the text deviceMac, so one
 * row is kept per MAC value.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.LockDecodeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOCK_DECODE_INFO".
*/
public class LockDecodeInfoDao extends AbstractDao<LockDecodeInfo, String> {

    public static final String TABLENAME = "LOCK_DECODE_INFO";

    /**
     * Properties of entity LockDecodeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark deviceMac as the primary key. The ordinals must match
         * the column order in createTable, because the bind and read positions are derived from
         * them.
         */
        public final static Property DeviceMac = new Property(0, String.class, "deviceMac", true, "DEVICE_MAC");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DecodeKey = new Property(2, String.class, "decodeKey", false, "DECODE_KEY");
        public final static Property DecodeMethod = new Property(3, String.class, "decodeMethod", false, "DECODE_METHOD");
        public final static Property RandomStr = new Property(4, String.class, "randomStr", false, "RANDOM_STR");
    }

    public LockDecodeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LockDecodeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and can run on a
        // database that already has the table; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCK_DECODE_INFO\" (" + //
                "\"DEVICE_MAC\" TEXT PRIMARY KEY NOT NULL ," + // 0: deviceMac
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"DECODE_KEY\" TEXT," + // 2: decodeKey
                "\"DECODE_METHOD\" TEXT," + // 3: decodeMethod
                "\"RANDOM_STR\" TEXT);"); // 4: randomStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCK_DECODE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LockDecodeInfo entity) {
        // The statement may be reused for several entities, and null fields below are skipped
        // rather than bound. Clearing first makes each skipped parameter NULL instead of the
        // previous entity's value; for example, a second entity with a null randomStr would
        // otherwise be stored with the first one's randomStr.
        stmt.clearBindings();
 
        // SQL parameter indices start at 1, so deviceMac (ordinal 0) is bound at 1 and randomStr
        // (ordinal 4) at 5. A null deviceMac leaves the key unbound, which the NOT NULL constraint
        // rejects on insert.
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(1, deviceMac);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        String decodeKey = entity.getDecodeKey();
        if (decodeKey != null) {
            stmt.bindString(3, decodeKey);
        }
 
        String decodeMethod = entity.getDecodeMethod();
        if (decodeMethod != null) {
            stmt.bindString(4, decodeMethod);
        }
 
        String randomStr = entity.getRandomStr();
        if (randomStr != null) {
            stmt.bindString(5, randomStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LockDecodeInfo entity) {
        // Wraps the Android statement so that both statement types share the single binding
        // routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which lets the entity's
        // columns start partway through a wider result row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public LockDecodeInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object from five consecutive columns starting at offset. Each column is
        // checked with isNull first because getLong cannot return null, so a NULL deviceId stays
        // null rather than becoming a number.
        LockDecodeInfo entity = new LockDecodeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deviceMac
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // decodeKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // decodeMethod
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // randomStr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LockDecodeInfo entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column positions
        // as the constructor path, so the refreshed entity keeps its identity.
        entity.setDeviceMac(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDecodeKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDecodeMethod(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRandomStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(LockDecodeInfo entity, long rowId) {
        // The key is the text deviceMac, not the SQLite rowid, so rowId is ignored and the key
        // already set on the entity is returned.
        return entity.getDeviceMac();
    }
    
    @Override
    public String getKey(LockDecodeInfo entity) {
        // Tolerates a null entity by returning null, unlike hasKey below.
        if(entity != null) {
            return entity.getDeviceMac();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LockDecodeInfo entity) {
        // Requires a non-null entity; an entity with no deviceMac counts as keyless.
        return entity.getDeviceMac() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares the entity mutable, so the in-place readEntity may be used to update an
        // existing object.
        return true;
    }
    
}
