/*
 * Maps AlarmData objects to rows of the SQLite table ALARM_DATA through greenDAO, keyed by the
 * Long id. Each of the nine fields has one fixed position, shared by the Properties ordinals, the
 * CREATE TABLE column order, bindValues (position plus one) and readEntity (cursor offset plus
 * position), so a new column must go in the same place in all four. Null fields are left unbound
 * and read back as null. A null id lets SQLite assign one on insert, and updateKeyAfterInsert
 * copies it back into the entity.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.AlarmData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ALARM_DATA".
*/
public class AlarmDataDao extends AbstractDao<AlarmData, Long> {

    public static final String TABLENAME = "ALARM_DATA";

    /**
     * Properties of entity AlarmData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name; only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property TimeHm = new Property(2, Long.class, "timeHm", false, "TIME_HM");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Tip = new Property(4, Integer.class, "tip", false, "TIP");
        public final static Property Period = new Property(5, String.class, "period", false, "PERIOD");
        public final static Property IconId = new Property(6, Integer.class, "iconId", false, "ICON_ID");
        public final static Property IconUrl = new Property(7, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Cid = new Property(8, Integer.class, "cid", false, "CID");
    }

    
    public AlarmDataDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"TIME_HM\" INTEGER," + // 2: timeHm
                "\"NAME\" TEXT," + // 3: name
                "\"TIP\" INTEGER," + // 4: tip
                "\"PERIOD\" TEXT," + // 5: period
                "\"ICON_ID\" INTEGER," + // 6: iconId
                "\"ICON_URL\" TEXT," + // 7: iconUrl
                "\"CID\" INTEGER);"); // 8: cid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmData entity) {
        // Clearing first matters because the statement may be reused; a parameter left unbound
        // then stays NULL, which is how null fields are stored.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are 1-based: the column ordinal plus one.
            stmt.bindLong(1, id);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Long timeHm = entity.getTimeHm();
        if (timeHm != null) {
            stmt.bindLong(3, timeHm);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer tip = entity.getTip();
        if (tip != null) {
            // Integer fields go through bindLong; a SQLite INTEGER column holds both widths.
            stmt.bindLong(5, tip);
        }
 
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(6, period);
        }
 
        Integer iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindLong(7, iconId);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
 
        Integer cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(9, cid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmData entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first selected column; the offset allows reading it from a wider
        // joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlarmData readEntity(Cursor cursor, int offset) {
        // Each column is checked for SQL NULL first, so the boxed fields stay null instead of
        // taking a primitive value.
        AlarmData entity = new AlarmData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timeHm
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tip
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // period
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // iconId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iconUrl
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // cid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlarmData entity, int offset) {
        // Overwrites every field of an existing object in place, for callers that reload a row
        // into the same instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimeHm(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTip(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPeriod(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIconId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIconUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCid(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlarmData entity, long rowId) {
        // rowId is the id SQLite used for the new row; writing it back gives the entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlarmData entity) {
        // A null entity gives null here, whereas hasKey dereferences its argument and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasKey(AlarmData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and reload entities of this type.
        return true;
    }
    
}
