/*
 * Maps BabyRecord objects to the BABY_RECORD table for greenDAO's AbstractDao. The schema is built
 * and removed by the static createTable and dropTable, entities are written through bindValues,
 * and rows are read back by readKey and the two readEntity forms. The fourteen columns mix INTEGER
 * ids and codes with three TEXT measurements. Their order is shared by the Properties ordinals,
 * the CREATE TABLE list, the 1-based bind indexes and the cursor positions, so any change must be
 * made in all four. createTime is the key and, as an INTEGER PRIMARY KEY, doubles as the SQLite
 * rowid.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.BabyRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BABY_RECORD".
*/
public class BabyRecordDao extends AbstractDao<BabyRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BABY_RECORD";

    /**
     * Properties of entity BabyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property with the primary-key flag; its ordinal 0 is the cursor position
         * readKey reads.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property BabyDataId = new Property(1, Long.class, "babyDataId", false, "BABY_DATA_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * weight, height and headCirc are Strings stored as TEXT. Each is followed by two Integer
         * columns, the unit and point values, that are saved and loaded independently of it.
         */
        public final static Property Weight = new Property(5, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(6, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property WeightPoint = new Property(7, Integer.class, "weightPoint", false, "WEIGHT_POINT");
        public final static Property Height = new Property(8, String.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(9, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property HeightPoint = new Property(10, Integer.class, "heightPoint", false, "HEIGHT_POINT");
        public final static Property HeadCirc = new Property(11, String.class, "headCirc", false, "HEAD_CIRC");
        public final static Property HeadUnit = new Property(12, Integer.class, "headUnit", false, "HEAD_UNIT");
        public final static Property HeadPoint = new Property(13, Integer.class, "headPoint", false, "HEAD_POINT");
    }

    /**
     * Passes only the table configuration to the base class, so no session is attached.
     */
    public BabyRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Form used by a DaoSession, which the base class keeps for session-level work.
     */
    public BabyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a second create into a no-op instead of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so any field may be stored as NULL. Two rows with the same
        // CREATE_TIME conflict on the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"BABY_DATA_ID\" INTEGER," + // 1: babyDataId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"WEIGHT\" TEXT," + // 5: weight
                "\"WEIGHT_UNIT\" INTEGER," + // 6: weightUnit
                "\"WEIGHT_POINT\" INTEGER," + // 7: weightPoint
                "\"HEIGHT\" TEXT," + // 8: height
                "\"HEIGHT_UNIT\" INTEGER," + // 9: heightUnit
                "\"HEIGHT_POINT\" INTEGER," + // 10: heightPoint
                "\"HEAD_CIRC\" TEXT," + // 11: headCirc
                "\"HEAD_UNIT\" INTEGER," + // 12: headUnit
                "\"HEAD_POINT\" INTEGER);"); // 13: headPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BabyRecord entity) {
        // The statement is reused across entities, and null fields are skipped below. Clearing
        // first makes those skipped fields NULL rather than leftovers from the last bind.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Bind index is the ordinal plus one: createTime (ordinal 0) binds at 1, headPoint
            // (ordinal 13) at 14. A null createTime lets SQLite pick the rowid on insert.
            stmt.bindLong(1, createTime);
        }
 
        Long babyDataId = entity.getBabyDataId();
        if (babyDataId != null) {
            stmt.bindLong(2, babyDataId);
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
 
        String weight = entity.getWeight();
        if (weight != null) {
            // Strings are bound as text unchanged, so a weight of "3.50" reads back as "3.50", not
            // as a number.
            stmt.bindString(6, weight);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            // The Integer unit and point values widen to long for the INTEGER column without loss.
            stmt.bindLong(7, weightUnit);
        }
 
        Integer weightPoint = entity.getWeightPoint();
        if (weightPoint != null) {
            stmt.bindLong(8, weightPoint);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(9, height);
        }
 
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(10, heightUnit);
        }
 
        Integer heightPoint = entity.getHeightPoint();
        if (heightPoint != null) {
            stmt.bindLong(11, heightPoint);
        }
 
        String headCirc = entity.getHeadCirc();
        if (headCirc != null) {
            stmt.bindString(12, headCirc);
        }
 
        Integer headUnit = entity.getHeadUnit();
        if (headUnit != null) {
            stmt.bindLong(13, headUnit);
        }
 
        Integer headPoint = entity.getHeadPoint();
        if (headPoint != null) {
            stmt.bindLong(14, headPoint);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BabyRecord entity) {
        // Delegates to the DatabaseStatement form so both statement types share one field mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, rather than the 0 getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BabyRecord readEntity(Cursor cursor, int offset) {
        // Column offset+i feeds constructor argument i. For example, with offset 5, createTime is
        // read from column 5 and headPoint from column 18. getString serves the TEXT columns and
        // getInt the unit and point columns.
        BabyRecord entity = new BabyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // babyDataId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weightUnit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weightPoint
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // height
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // heightUnit
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // heightPoint
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // headCirc
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // headUnit
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // headPoint
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BabyRecord entity, int offset) {
        // Refills an existing instance in place, overwriting every field, including with null
        // where a column is NULL.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBabyDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // getString returns the stored text as is; the isNull check keeps a NULL distinct from an
        // empty string.
        entity.setWeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeightUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeightPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeightUnit(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHeightPoint(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHeadCirc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeadUnit(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setHeadPoint(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BabyRecord entity, long rowId) {
        // Writes SQLite's rowid back into createTime. Since CREATE_TIME aliases the rowid, an
        // insert with createTime 42 returns 42 and changes nothing. An insert with createTime null
        // receives the rowid SQLite assigned.
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BabyRecord entity) {
        // Tolerates a null entity by answering null.
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BabyRecord entity) {
        // Dereferences the entity, so null throws NullPointerException; a null createTime means no
        // key has been set.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true for this entity; the setters used by the in-place readEntity are what allow
        // refreshed values to be written back.
        return true;
    }
    
}
