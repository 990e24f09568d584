/*
 * Maps SphyRecord objects to the SQLite table SPHY_RECORD for greenDAO's AbstractDao. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based indices used by bindValues and
 * the cursor offsets in readEntity all describe the same twelve columns in one order. CREATE_TIME
 * is the INTEGER PRIMARY KEY and so the SQLite rowid. When a record is inserted without it,
 * updateKeyAfterInsert copies the rowid that SQLite chose back into createTime.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.SphyRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPHY_RECORD".
*/
public class SphyRecordDao extends AbstractDao<SphyRecord, Long> {

    /**
     * Must match the quoted name written into the SQL strings of createTable and dropTable, which
     * do not use this constant.
     */
    public static final String TABLENAME = "SPHY_RECORD";

    /**
     * Properties of entity SphyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true argument makes createTime the primary key. It has ordinal 0, so it is bind
         * index 1 and cursor offset + 0, and its INTEGER PRIMARY KEY column keeps one unique value
         * per row.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property BpId = new Property(1, Long.class, "bpId", false, "BP_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Sys and Dia are String properties stored as TEXT, while Pul and the properties after it
         * are Integer values in INTEGER columns. Queries on Sys or Dia therefore compare text, not
         * numbers.
         */
        public final static Property Sys = new Property(5, String.class, "sys", false, "SYS");
        public final static Property Dia = new Property(6, String.class, "dia", false, "DIA");
        public final static Property Pul = new Property(7, Integer.class, "pul", false, "PUL");
        public final static Property Unit = new Property(8, Integer.class, "unit", false, "UNIT");
        public final static Property Point = new Property(9, Integer.class, "point", false, "POINT");
        public final static Property Feel = new Property(10, Integer.class, "feel", false, "FEEL");
        /**
         * Medicine is the last column, ordinal 11, so it is bound at index 12 and read from offset
         * + 11.
         */
        public final static Property Medicine = new Property(11, Integer.class, "medicine", false, "MEDICINE");
    }

    /**
     * Builds the DAO from its configuration without a DaoSession.
     */
    public SphyRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also records the owning DaoSession with the base class.
     */
    public SphyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause separate from the quoted table name. When
        // ifNotExists is false, creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CREATE_TIME carries a constraint, and every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SPHY_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"BP_ID\" INTEGER," + // 1: bpId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"SYS\" TEXT," + // 5: sys
                "\"DIA\" TEXT," + // 6: dia
                "\"PUL\" INTEGER," + // 7: pul
                "\"UNIT\" INTEGER," + // 8: unit
                "\"POINT\" INTEGER," + // 9: point
                "\"FEEL\" INTEGER," + // 10: feel
                "\"MEDICINE\" INTEGER);"); // 11: medicine
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, the statement fails if SPHY_RECORD does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPHY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SphyRecord entity) {
        // Resets all twelve parameters to NULL first, so that a null field skipped below does not
        // keep a value bound by an earlier use of this statement.
        stmt.clearBindings();
 
        // A null createTime leaves parameter 1 NULL, which on insert lets SQLite assign the rowid.
        // A createTime that is already stored breaks the key's uniqueness.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long bpId = entity.getBpId();
        if (bpId != null) {
            stmt.bindLong(2, bpId);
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
 
        String sys = entity.getSys();
        if (sys != null) {
            stmt.bindString(6, sys);
        }
 
        String dia = entity.getDia();
        if (dia != null) {
            stmt.bindString(7, dia);
        }
 
        Integer pul = entity.getPul();
        if (pul != null) {
            // The Integer fields from here on are widened to long for binding.
            stmt.bindLong(8, pul);
        }
 
        Integer unit = entity.getUnit();
        if (unit != null) {
            stmt.bindLong(9, unit);
        }
 
        Integer point = entity.getPoint();
        if (point != null) {
            stmt.bindLong(10, point);
        }
 
        Integer feel = entity.getFeel();
        if (feel != null) {
            stmt.bindLong(11, feel);
        }
 
        Integer medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindLong(12, medicine);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SphyRecord entity) {
        // Adapts the Android statement so that both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, and the key sits at
        // that position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SphyRecord readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order, and NULL columns become Java nulls.
        SphyRecord entity = new SphyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bpId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sys
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dia
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pul
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // unit
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // point
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // feel
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // medicine
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SphyRecord entity, int offset) {
        // Refreshes an existing instance in place. Every setter runs, so NULL columns clear fields
        // that held values.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBpId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSys(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDia(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPul(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPoint(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFeel(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMedicine(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SphyRecord entity, long rowId) {
        // Stores SQLite's rowid as the entity key. For example, if createTime was null and the
        // largest CREATE_TIME is 500, the row usually receives 501 and createTime becomes 501.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SphyRecord entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SphyRecord entity) {
        // There is no null check here, so the entity must not be null.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that SphyRecord instances are mutable, so it may set their key
        // after insert and refresh them in place.
        return true;
    }
    
}
