/*
 * Maps BleBloodOxygenRecord objects to the BLE_BLOOD_OXYGEN_RECORD table for greenDAO's
 * AbstractDao. The key column is _id, alongside INTEGER and REAL measurement columns. bindValues
 * and the readEntity methods convert between entity fields and columns using one shared order:
 * ordinal i is bind index i+1 and cursor column offset+i. Float fields pass through SQLite as
 * doubles and are narrowed back to float when read.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.BleBloodOxygenRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BLE_BLOOD_OXYGEN_RECORD".
*/
public class BleBloodOxygenRecordDao extends AbstractDao<BleBloodOxygenRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BLE_BLOOD_OXYGEN_RECORD";

    /**
     * Properties of entity BleBloodOxygenRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key maps to a column named _id, the name Android's CursorAdapter expects for row
         * ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property Stamp = new Property(3, Long.class, "stamp", false, "STAMP");
        public final static Property Spo2 = new Property(4, Integer.class, "spo2", false, "SPO2");
        /**
         * pi and rr are Floats stored in REAL columns; spo2 and pr are Integers.
         */
        public final static Property Pi = new Property(5, Float.class, "pi", false, "PI");
        public final static Property Pr = new Property(6, Integer.class, "pr", false, "PR");
        public final static Property Rr = new Property(7, Float.class, "rr", false, "RR");
    }

    public BleBloodOxygenRecordDao(DaoConfig config) {
        super(config);
    }
    
    public BleBloodOxygenRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless instead of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLE_BLOOD_OXYGEN_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 2: subUserId
                "\"STAMP\" INTEGER," + // 3: stamp
                "\"SPO2\" INTEGER," + // 4: spo2
                "\"PI\" REAL," + // 5: pi
                "\"PR\" INTEGER," + // 6: pr
                "\"RR\" REAL);"); // 7: rr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLE_BLOOD_OXYGEN_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BleBloodOxygenRecord entity) {
        // Resets the reused statement so a null field below ends up NULL instead of keeping the
        // last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(3, subUserId);
        }
 
        Long stamp = entity.getStamp();
        if (stamp != null) {
            stmt.bindLong(4, stamp);
        }
 
        Integer spo2 = entity.getSpo2();
        if (spo2 != null) {
            stmt.bindLong(5, spo2);
        }
 
        Float pi = entity.getPi();
        if (pi != null) {
            // The float widens to double for bindDouble. Reading it back with getFloat narrows it
            // again, so a value like 0.1f round-trips to 0.1f even though the REAL holds its wider
            // double form.
            stmt.bindDouble(6, pi);
        }
 
        Integer pr = entity.getPr();
        if (pr != null) {
            stmt.bindLong(7, pr);
        }
 
        Float rr = entity.getRr();
        if (rr != null) {
            stmt.bindDouble(8, rr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BleBloodOxygenRecord entity) {
        // Adapts the raw Android statement to the shared binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset+0 and reads as null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BleBloodOxygenRecord readEntity(Cursor cursor, int offset) {
        // Column offset+i fills constructor argument i: with offset 0, id is column 0 and rr is
        // column 7. The isNull checks keep NULL as null instead of 0 or 0.0.
        BleBloodOxygenRecord entity = new BleBloodOxygenRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // subUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // stamp
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // spo2
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // pi
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pr
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // rr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BleBloodOxygenRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSpo2(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // getFloat on a REAL column narrows the stored double back to float.
        entity.setPi(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setPr(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRr(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BleBloodOxygenRecord entity, long rowId) {
        // _id aliases the rowid, so this copies back the id SQLite assigned, or the same id the
        // entity already had.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BleBloodOxygenRecord entity) {
        if(entity != null) {
            // Returns null both for a null entity and for an entity with no id.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BleBloodOxygenRecord entity) {
        // Throws NullPointerException for a null entity; true only once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true for this entity type.
        return true;
    }
    
}
