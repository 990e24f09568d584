/*
 * Maps TpmsRecord objects to and from rows of the TPMS_RECORD SQLite table for greenDAO's
 * AbstractDao. bindValues writes an entity's fields into statement parameters, readKey and the two
 * readEntity methods turn cursor rows back into entities, and updateKeyAfterInsert stores the
 * generated row id. The key is the nullable id in the "_id" column, declared INTEGER PRIMARY KEY,
 * so it is the SQLite rowid. The Property ordinal, the bind index (ordinal + 1) and the cursor
 * column (offset + ordinal) must all follow the column order of createTable.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.TpmsRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TPMS_RECORD".
*/
public class TpmsRecordDao extends AbstractDao<TpmsRecord, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TPMS_RECORD";

    /**
     * Properties of entity TpmsRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Leaving id null on insert lets SQLite pick the rowid, and
         * updateKeyAfterInsert then writes it back.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * Float properties go into REAL columns: bindDouble on write, getFloat on read.
         */
        public final static Property P = new Property(4, Float.class, "p", false, "P");
        public final static Property T = new Property(5, Integer.class, "t", false, "T");
        public final static Property V = new Property(6, Float.class, "v", false, "V");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property TyreUnit = new Property(8, Integer.class, "tyreUnit", false, "TYRE_UNIT");
        public final static Property TyreDecimal = new Property(9, Integer.class, "tyreDecimal", false, "TYRE_DECIMAL");
        public final static Property TempUnit = new Property(10, Integer.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property TempDecimal = new Property(11, Integer.class, "tempDecimal", false, "TEMP_DECIMAL");
    }

    /**
     * Builds the DAO without a session; the next constructor also passes the DaoSession to the
     * base class.
     */
    public TpmsRecordDao(DaoConfig config) {
        super(config);
    }
    
    public TpmsRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false the CREATE fails once the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This order fixes every ordinal below. A new column has to be appended here, to
        // Properties, to bindValues and to both readEntity methods, with matching indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"TPMS_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"P\" REAL," + // 4: p
                "\"T\" INTEGER," + // 5: t
                "\"V\" REAL," + // 6: v
                "\"STATUS\" INTEGER," + // 7: status
                "\"TYRE_UNIT\" INTEGER," + // 8: tyreUnit
                "\"TYRE_DECIMAL\" INTEGER," + // 9: tyreDecimal
                "\"TEMP_UNIT\" INTEGER," + // 10: tempUnit
                "\"TEMP_DECIMAL\" INTEGER);"); // 11: tempDecimal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TPMS_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TpmsRecord entity) {
        // Resets every parameter to NULL, because a reused statement would otherwise keep a value
        // from the previous entity wherever this entity has a null.
        stmt.clearBindings();
 
        // Each field is bound only when it is non-null; an unbound index stays NULL from
        // clearBindings.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        // The float is widened to double for binding, so 0.1f is stored as 0.10000000149011612;
        // getFloat narrows it back to the same float.
        Float p = entity.getP();
        if (p != null) {
            stmt.bindDouble(5, p);
        }
 
        Integer t = entity.getT();
        if (t != null) {
            stmt.bindLong(6, t);
        }
 
        Float v = entity.getV();
        if (v != null) {
            stmt.bindDouble(7, v);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        Integer tyreUnit = entity.getTyreUnit();
        if (tyreUnit != null) {
            stmt.bindLong(9, tyreUnit);
        }
 
        Integer tyreDecimal = entity.getTyreDecimal();
        if (tyreDecimal != null) {
            stmt.bindLong(10, tyreDecimal);
        }
 
        Integer tempUnit = entity.getTempUnit();
        if (tempUnit != null) {
            stmt.bindLong(11, tempUnit);
        }
 
        Integer tempDecimal = entity.getTempDecimal();
        if (tempDecimal != null) {
            stmt.bindLong(12, tempDecimal);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TpmsRecord entity) {
        // Wraps the raw Android statement so that both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of this table's columns, so the base class can
        // look up an already loaded entity before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TpmsRecord readEntity(Cursor cursor, int offset) {
        // Creates a new entity through the all-fields constructor, whose parameter order must
        // match the column order. An SQL NULL becomes Java null, never 0.
        TpmsRecord entity = new TpmsRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // p
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // t
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // v
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // tyreUnit
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // tyreDecimal
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // tempUnit
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // tempDecimal
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TpmsRecord entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setP(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setT(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setV(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTyreUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTyreDecimal(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTempUnit(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTempDecimal(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TpmsRecord entity, long rowId) {
        // rowId is the SQLite rowid of the inserted row, which is the "_id" value, so the entity
        // receives the key the database chose.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TpmsRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TpmsRecord entity) {
        // The entity must be non-null because the getter is called without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write generated ids into entities and refresh loaded
        // instances in place.
        return true;
    }
    
}
