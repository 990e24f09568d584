/*
 * Maps CoffeeData objects to rows of the COFFEE_DATA SQLite table and back, through the greenDAO
 * AbstractDao base class. bindValues copies twelve fields into statement slots 1 to 12 for inserts
 * and updates. readEntity rebuilds objects from columns offset+0 to offset+11 for queries.
 * createTime is the primary key, read by getKey and hasKey and filled from the row id after an
 * insert. appUserId, subUserId and deviceId are plain INTEGER columns with no foreign-key
 * constraint, so the table does not tie them to rows elsewhere.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.CoffeeData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COFFEE_DATA".
*/
public class CoffeeDataDao extends AbstractDao<CoffeeData, Long> {

    public static final String TABLENAME = "COFFEE_DATA";

    /**
     * Properties of entity CoffeeData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as primary key, so key lookups, readKey and the identity
         * cache all go through CREATE_TIME.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(3, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property BrewTime = new Property(4, Integer.class, "brewTime", false, "BREW_TIME");
        public final static Property Percent = new Property(5, Integer.class, "percent", false, "PERCENT");
        public final static Property PotId = new Property(6, Integer.class, "potId", false, "POT_ID");
        /**
         * Weights and temperature are Float fields kept in REAL columns, while their unit fields
         * are separate INTEGER columns. A stored number has to be read together with its unit
         * column.
         */
        public final static Property CoffeeWeight = new Property(7, Float.class, "coffeeWeight", false, "COFFEE_WEIGHT");
        public final static Property WaterWeight = new Property(8, Float.class, "waterWeight", false, "WATER_WEIGHT");
        public final static Property WeightUnit = new Property(9, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property Temp = new Property(10, Float.class, "temp", false, "TEMP");
        public final static Property TempUnit = new Property(11, Integer.class, "tempUnit", false, "TEMP_UNIT");
    }

    public CoffeeDataDao(DaoConfig config) {
        super(config);
    }
    
    public CoffeeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes CREATE_TIME the SQLite row id: two rows with the same
        // createTime cannot coexist, and a null createTime on insert is replaced by an id SQLite
        // picks. With ifNotExists false, an existing table makes this throw.
        db.execSQL("CREATE TABLE " + constraint + "\"COFFEE_DATA\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 2: subUserId
                "\"DEVICE_ID\" INTEGER," + // 3: deviceId
                "\"BREW_TIME\" INTEGER," + // 4: brewTime
                "\"PERCENT\" INTEGER," + // 5: percent
                "\"POT_ID\" INTEGER," + // 6: potId
                "\"COFFEE_WEIGHT\" REAL," + // 7: coffeeWeight
                "\"WATER_WEIGHT\" REAL," + // 8: waterWeight
                "\"WEIGHT_UNIT\" INTEGER," + // 9: weightUnit
                "\"TEMP\" REAL," + // 10: temp
                "\"TEMP_UNIT\" INTEGER);"); // 11: tempUnit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows. ifExists decides whether a missing table is ignored
        // or raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COFFEE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoffeeData entity) {
        // Clears the previous entity's bindings on the reused statement, so every null field below
        // ends up as NULL.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Slot index is the property ordinal plus one: createTime at 0 goes to slot 1, and
            // tempUnit at 11 goes to slot 12.
            stmt.bindLong(1, createTime);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(3, subUserId);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(4, deviceId);
        }
 
        Integer brewTime = entity.getBrewTime();
        if (brewTime != null) {
            stmt.bindLong(5, brewTime);
        }
 
        Integer percent = entity.getPercent();
        if (percent != null) {
            stmt.bindLong(6, percent);
        }
 
        Integer potId = entity.getPotId();
        if (potId != null) {
            stmt.bindLong(7, potId);
        }
 
        Float coffeeWeight = entity.getCoffeeWeight();
        if (coffeeWeight != null) {
            // Float widens exactly to double for REAL storage, so reading back with getFloat
            // restores the original float.
            stmt.bindDouble(8, coffeeWeight);
        }
 
        Float waterWeight = entity.getWaterWeight();
        if (waterWeight != null) {
            stmt.bindDouble(9, waterWeight);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(10, weightUnit);
        }
 
        Float temp = entity.getTemp();
        if (temp != null) {
            stmt.bindDouble(11, temp);
        }
 
        Integer tempUnit = entity.getTempUnit();
        if (tempUnit != null) {
            stmt.bindLong(12, tempUnit);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CoffeeData entity) {
        // Adapts the Android SQLiteStatement to DatabaseStatement so there is one binding routine
        // for both.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, returning null for a NULL column instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CoffeeData readEntity(Cursor cursor, int offset) {
        // Creates a new object from twelve consecutive columns starting at offset, in property
        // ordinal order. Each isNull check turns NULL into a null wrapper, so missing numbers are
        // never read as values.
        CoffeeData entity = new CoffeeData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // subUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // brewTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // percent
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // potId
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // coffeeWeight
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // waterWeight
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // weightUnit
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // temp
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // tempUnit
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CoffeeData entity, int offset) {
        // Refills an existing object from the same column positions, overwriting all twelve
        // fields, including the key.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBrewTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPercent(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPotId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCoffeeWeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setWaterWeight(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setWeightUnit(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTemp(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setTempUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CoffeeData entity, long rowId) {
        // rowId equals the stored CREATE_TIME because that column aliases the row id. Writing it
        // back means an entity inserted without a createTime now holds the one SQLite chose.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CoffeeData entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CoffeeData entity) {
        // True once createTime is set, either by the caller or by updateKeyAfterInsert.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to modify entities, which it needs to store the row id back after
        // insert.
        return true;
    }
    
}
