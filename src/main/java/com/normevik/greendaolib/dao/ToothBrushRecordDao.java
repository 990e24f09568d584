/*
 * Maps ToothBrushRecord objects to and from rows of the TOOTH_BRUSH_RECORD SQLite table for
 * greenDAO's AbstractDao. The base class calls bindValues when it writes a row, readKey and
 * readEntity when it reads a cursor, and updateKeyAfterInsert after an insert. The key is
 * createTime, whose column is declared INTEGER PRIMARY KEY, so it is also the SQLite rowid of the
 * row. Three numberings must stay in step: the Property ordinal, the bind index (ordinal + 1) and
 * the cursor column (offset + ordinal), all in the column order of createTable.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.ToothBrushRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TOOTH_BRUSH_RECORD".
*/
public class ToothBrushRecordDao extends AbstractDao<ToothBrushRecord, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable so that queries built from it
     * reach the same table.
     */
    public static final String TABLENAME = "TOOTH_BRUSH_RECORD";

    /**
     * Properties of entity ToothBrushRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key, so CREATE_TIME identifies the
         * row and two records with the same createTime cannot both be stored.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property ToothbrushId = new Property(1, Long.class, "toothbrushId", false, "TOOTHBRUSH_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * MAC is the only TEXT column; ordinal 5 means bind index 6 and cursor column offset + 5.
         */
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        /**
         * Integer properties go into INTEGER columns and are read back with getInt.
         */
        public final static Property BrushModel = new Property(6, Integer.class, "brushModel", false, "BRUSH_MODEL");
        public final static Property BrushTime = new Property(7, Integer.class, "brushTime", false, "BRUSH_TIME");
        public final static Property BrushTimeLeft = new Property(8, Integer.class, "brushTimeLeft", false, "BRUSH_TIME_LEFT");
        public final static Property BrushTimeRight = new Property(9, Integer.class, "brushTimeRight", false, "BRUSH_TIME_RIGHT");
        public final static Property BrushdefaultTime = new Property(10, Integer.class, "brushdefaultTime", false, "BRUSHDEFAULT_TIME");
        public final static Property LastBattery = new Property(11, Integer.class, "lastBattery", false, "LAST_BATTERY");
        public final static Property DataFrom = new Property(12, Integer.class, "dataFrom", false, "DATA_FROM");
    }

    /**
     * Builds the DAO without a session; the next constructor also passes the DaoSession to the
     * base class.
     */
    public ToothBrushRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ToothBrushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false a second call fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes every ordinal below. A new column has to be appended here, to
        // Properties, to bindValues and to both readEntity methods, with matching indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"TOOTH_BRUSH_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"TOOTHBRUSH_ID\" INTEGER," + // 1: toothbrushId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"MAC\" TEXT," + // 5: mac
                "\"BRUSH_MODEL\" INTEGER," + // 6: brushModel
                "\"BRUSH_TIME\" INTEGER," + // 7: brushTime
                "\"BRUSH_TIME_LEFT\" INTEGER," + // 8: brushTimeLeft
                "\"BRUSH_TIME_RIGHT\" INTEGER," + // 9: brushTimeRight
                "\"BRUSHDEFAULT_TIME\" INTEGER," + // 10: brushdefaultTime
                "\"LAST_BATTERY\" INTEGER," + // 11: lastBattery
                "\"DATA_FROM\" INTEGER);"); // 12: dataFrom
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOOTH_BRUSH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ToothBrushRecord entity) {
        // The statement may be reused for several entities, so all parameters are first reset to
        // NULL. Without this, a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // Each field is bound only when it is non-null, so a skipped index stays NULL. A null
        // createTime on insert lets SQLite choose the rowid, which updateKeyAfterInsert then
        // copies back.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long toothbrushId = entity.getToothbrushId();
        if (toothbrushId != null) {
            stmt.bindLong(2, toothbrushId);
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
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }
 
        // bindLong widens the Integer to a long, so a brushTime of 120 is stored as INTEGER 120.
        Integer brushModel = entity.getBrushModel();
        if (brushModel != null) {
            stmt.bindLong(7, brushModel);
        }
 
        Integer brushTime = entity.getBrushTime();
        if (brushTime != null) {
            stmt.bindLong(8, brushTime);
        }
 
        Integer brushTimeLeft = entity.getBrushTimeLeft();
        if (brushTimeLeft != null) {
            stmt.bindLong(9, brushTimeLeft);
        }
 
        Integer brushTimeRight = entity.getBrushTimeRight();
        if (brushTimeRight != null) {
            stmt.bindLong(10, brushTimeRight);
        }
 
        Integer brushdefaultTime = entity.getBrushdefaultTime();
        if (brushdefaultTime != null) {
            stmt.bindLong(11, brushdefaultTime);
        }
 
        Integer lastBattery = entity.getLastBattery();
        if (lastBattery != null) {
            stmt.bindLong(12, lastBattery);
        }
 
        Integer dataFrom = entity.getDataFrom();
        if (dataFrom != null) {
            stmt.bindLong(13, dataFrom);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ToothBrushRecord entity) {
        // Wraps the raw Android statement in greenDAO's DatabaseStatement so that both overloads
        // share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which lets the base class find an already loaded entity
        // before building a new one. offset is where this table's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ToothBrushRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose parameter order must match
        // the column order. An SQL NULL becomes Java null rather than 0; with offset 3, mac is
        // read from cursor column 8.
        ToothBrushRecord entity = new ToothBrushRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // toothbrushId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mac
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // brushModel
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // brushTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // brushTimeLeft
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // brushTimeRight
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // brushdefaultTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // lastBattery
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // dataFrom
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ToothBrushRecord entity, int offset) {
        // Overwrites every field of an existing instance, nulls included, so no stale value
        // survives a reload.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToothbrushId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrushModel(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBrushTime(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBrushTimeLeft(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBrushTimeRight(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBrushdefaultTime(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLastBattery(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDataFrom(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ToothBrushRecord entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which is the CREATE_TIME value itself; a
        // record inserted with createTime 42 gets 42 back.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ToothBrushRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ToothBrushRecord entity) {
        // The entity must be non-null because the getter is called without a check. A false result
        // means no key is set yet, and an insert will assign one.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated keys into entities and refresh loaded
        // instances in place through readEntity(cursor, entity, offset).
        return true;
    }
    
}
