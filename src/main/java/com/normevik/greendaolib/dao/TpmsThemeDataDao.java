/*
 * Maps TpmsThemeData objects to and from rows of the TPMS_THEME_DATA SQLite table for greenDAO's
 * AbstractDao. The key is the nullable id in the "_id" column, declared INTEGER PRIMARY KEY and
 * therefore the rowid. bindValues writes fields at index ordinal + 1, and the read methods take
 * them from cursor column offset + ordinal, both in the column order of createTable.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.TpmsThemeData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TPMS_THEME_DATA".
*/
public class TpmsThemeDataDao extends AbstractDao<TpmsThemeData, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TPMS_THEME_DATA";

    /**
     * Properties of entity TpmsThemeData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0. A null id on insert lets SQLite choose the rowid, which is
         * then copied back into the entity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property Cid = new Property(2, Integer.class, "cid", false, "CID");
        public final static Property ImgId = new Property(3, Integer.class, "imgId", false, "IMG_ID");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
    }

    /**
     * Builds the DAO without a session; the next constructor also passes the DaoSession to the
     * base class.
     */
    public TpmsThemeDataDao(DaoConfig config) {
        super(config);
    }
    
    public TpmsThemeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false the CREATE fails once the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This order fixes every ordinal below. A new column has to be appended here, to
        // Properties, to bindValues and to both readEntity methods, with matching indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"TPMS_THEME_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"CID\" INTEGER," + // 2: cid
                "\"IMG_ID\" INTEGER," + // 3: imgId
                "\"IMG_URL\" TEXT);"); // 4: imgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TPMS_THEME_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TpmsThemeData entity) {
        // Resets every parameter to NULL, so a null field never keeps the previous entity's value
        // in a reused statement.
        stmt.clearBindings();
 
        // Each field is bound only when it is non-null; skipped indexes stay NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Integer cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(3, cid);
        }
 
        Integer imgId = entity.getImgId();
        if (imgId != null) {
            stmt.bindLong(4, imgId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TpmsThemeData entity) {
        // Wraps the raw Android statement so that both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column so the base class can find an already loaded entity; offset is
        // where this table's columns start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TpmsThemeData readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor; SQL NULL becomes Java null. With
        // offset 2, imgUrl is read from cursor column 6.
        TpmsThemeData entity = new TpmsThemeData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // imgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // imgUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TpmsThemeData entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImgId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TpmsThemeData entity, long rowId) {
        // rowId is the "_id" of the inserted row, so the entity receives the key the database
        // chose.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TpmsThemeData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TpmsThemeData entity) {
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
