/*
 * Maps UserDataBloodOxygen objects to the USER_DATA_BLOOD_OXYGEN table through greenDAO, keyed by
 * the nullable STAMP column. bindValues writes fields into a reused statement, and readKey and
 * both readEntity forms read a cursor row starting at a given offset. updateKeyAfterInsert copies
 * the row id back into stamp. The property ordinals, CREATE TABLE column order, bind indexes
 * (ordinal plus one) and cursor offsets must all move together whenever a field changes.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataBloodOxygen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_BLOOD_OXYGEN".
*/
public class UserDataBloodOxygenDao extends AbstractDao<UserDataBloodOxygen, Long> {

    public static final String TABLENAME = "USER_DATA_BLOOD_OXYGEN";

    /**
     * Properties of entity UserDataBloodOxygen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * STAMP is the primary key and may be null before insert; UID at ordinal 1 is an ordinary
         * column.
         */
        public final static Property Stamp = new Property(0, Long.class, "stamp", true, "STAMP");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property Spo2 = new Property(5, Integer.class, "spo2", false, "SPO2");
        /**
         * pi is the only floating-point property, stored in a REAL column and bound as a double.
         */
        public final static Property Pi = new Property(6, Float.class, "pi", false, "PI");
        public final static Property CreatedAt = new Property(7, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(8, Long.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Pr = new Property(9, Integer.class, "pr", false, "PR");
    }

    /**
     * Both constructors pass the config to AbstractDao; the second also links the owning session.
     */
    public UserDataBloodOxygenDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataBloodOxygenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is even if its columns differ, so
        // column changes need their own migration.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STAMP INTEGER PRIMARY KEY aliases the rowid. A NULL stamp on insert gets a key chosen by
        // SQLite, and inserting a stamp that already exists breaks the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_BLOOD_OXYGEN\" (" + //
                "\"STAMP\" INTEGER PRIMARY KEY ," + // 0: stamp
                "\"UID\" INTEGER," + // 1: uid
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"SPO2\" INTEGER," + // 5: spo2
                "\"PI\" REAL," + // 6: pi
                "\"CREATED_AT\" INTEGER," + // 7: createdAt
                "\"UPDATED_AT\" INTEGER," + // 8: updatedAt
                "\"PR\" INTEGER);"); // 9: pr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the drop fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_BLOOD_OXYGEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataBloodOxygen entity) {
        // The statement is reused from entity to entity; clearing first makes every skipped null
        // field bind as NULL rather than a leftover value.
        stmt.clearBindings();
 
        // Nullable fields are bound only when present, at index ordinal plus one; a null stamp
        // leaves parameter 1 NULL so that SQLite picks the key.
        Long stamp = entity.getStamp();
        if (stamp != null) {
            stmt.bindLong(1, stamp);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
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
 
        Integer spo2 = entity.getSpo2();
        if (spo2 != null) {
            stmt.bindLong(6, spo2);
        }
 
        // The Float is widened to double for the REAL column, and readEntity narrows it back with
        // getFloat to the same float. For example, 0.1f is stored as 0.10000000149011612 and reads
        // back as 0.1f.
        Float pi = entity.getPi();
        if (pi != null) {
            stmt.bindDouble(7, pi);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(8, createdAt);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAt);
        }
 
        Integer pr = entity.getPr();
        if (pr != null) {
            // Index 10 is the last placeholder, for ordinal 9.
            stmt.bindLong(10, pr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataBloodOxygen entity) {
        // Adapts the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may be NULL, so this can return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataBloodOxygen readEntity(Cursor cursor, int offset) {
        // Arguments are read in ordinal order from offset+0 to offset+9, and isNull guards keep
        // NULL columns null instead of zero. Example: with offset 5, pi comes from column 11.
        UserDataBloodOxygen entity = new UserDataBloodOxygen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stamp
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // spo2
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // pi
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // updatedAt
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // pr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataBloodOxygen entity, int offset) {
        // Overwrites every field of the given instance, including resetting fields to null where
        // the row holds NULL.
        entity.setStamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSpo2(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPi(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPr(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataBloodOxygen entity, long rowId) {
        // The returned row id is the STAMP value, because the column aliases the rowid; a stamp
        // that was bound comes back unchanged.
        entity.setStamp(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataBloodOxygen entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getStamp();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataBloodOxygen entity) {
        // A null stamp means the entity has no key yet; a null entity throws NullPointerException
        // here.
        return entity.getStamp() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true enables updates and in-place refresh through the second readEntity.
        return true;
    }
    
}
