/*
 * Converts HeightRecord objects to rows of HEIGHT_RECORD and back for greenDAO; each row carries a
 * height and a weight reading. createTime is the primary key and is filled from the SQLite row id
 * after insert through updateKeyAfterInsert. The eleven Property ordinals, the createTable column
 * list, the bind indices in bindValues and the cursor offsets in both readEntity methods share one
 * order. They must be edited together.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.HeightRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HEIGHT_RECORD".
*/
public class HeightRecordDao extends AbstractDao<HeightRecord, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "HEIGHT_RECORD";

    /**
     * Properties of entity HeightRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key: ordinal 0, bind index 1, cursor column offset+0.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property HeightId = new Property(1, Long.class, "heightId", false, "HEIGHT_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Height and weight are Strings stored as TEXT, each with its own unit and point integers.
         */
        public final static Property Height = new Property(5, String.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(6, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property HeightPoint = new Property(7, Integer.class, "heightPoint", false, "HEIGHT_POINT");
        public final static Property Weight = new Property(8, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(9, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        /**
         * Last ordinal, 10, which maps to bind index 11 and cursor column offset+10.
         */
        public final static Property WeightPoint = new Property(10, Integer.class, "weightPoint", false, "WEIGHT_POINT");
    }

    public HeightRecordDao(DaoConfig config) {
        super(config);
    }
    
    public HeightRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the create run against a database that already has the table without
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes CREATE_TIME the rowid alias. Its values must be unique, and a
        // null key on insert is replaced by a generated rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"HEIGHT_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"HEIGHT_ID\" INTEGER," + // 1: heightId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"HEIGHT\" TEXT," + // 5: height
                "\"HEIGHT_UNIT\" INTEGER," + // 6: heightUnit
                "\"HEIGHT_POINT\" INTEGER," + // 7: heightPoint
                "\"WEIGHT\" TEXT," + // 8: weight
                "\"WEIGHT_UNIT\" INTEGER," + // 9: weightUnit
                "\"WEIGHT_POINT\" INTEGER);"); // 10: weightPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEIGHT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeightRecord entity) {
        // Null fields are left unbound below, so clearing first is what turns them into NULL.
        // Otherwise values from the previous entity stay bound to this reused statement.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long heightId = entity.getHeightId();
        if (heightId != null) {
            stmt.bindLong(2, heightId);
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
 
        String height = entity.getHeight();
        if (height != null) {
            // Bound as text, so comparisons and ORDER BY on HEIGHT follow character order: "180"
            // sorts before "95".
            stmt.bindString(6, height);
        }
 
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(7, heightUnit);
        }
 
        Integer heightPoint = entity.getHeightPoint();
        if (heightPoint != null) {
            stmt.bindLong(8, heightPoint);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            // WEIGHT shares the row with HEIGHT; a record with only a height simply leaves index 9
            // NULL.
            stmt.bindString(9, weight);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(10, weightUnit);
        }
 
        Integer weightPoint = entity.getWeightPoint();
        if (weightPoint != null) {
            // Index 11 is ordinal 10 plus one; every bind index here is the Property ordinal plus
            // one.
            stmt.bindLong(11, weightPoint);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeightRecord entity) {
        // Adapts the raw SQLiteStatement so the binding logic exists once, in the
        // DatabaseStatement overload.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the createTime key at offset+0, giving null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HeightRecord readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset+ordinal, so with offset 4 the key comes from column 4
        // and weightPoint from column 14. NULL columns become null fields, never zero.
        HeightRecord entity = new HeightRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // heightId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // heightUnit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // heightPoint
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // weight
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // weightUnit
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // weightPoint
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HeightRecord entity, int offset) {
        // Same mapping as the constructor version, applied to an existing instance, so its key and
        // all ten other fields are overwritten.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeightId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeightUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHeightPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWeightUnit(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setWeightPoint(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HeightRecord entity, long rowId) {
        // Writes the SQLite row id into createTime; a record inserted with a null createTime into
        // row 5 then reports createTime 5.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HeightRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeightRecord entity) {
        // Dereferences entity without a check, so it must not be null. Returns true once
        // createTime is set.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
