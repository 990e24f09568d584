/*
 * Converts Family objects to rows of the FAMILY table and back for greenDAO's AbstractDao, which
 * calls every method here. The Property ordinals, the column order in createTable, the 1-based
 * bind indices in bindValues and the cursor offsets in readEntity all follow one sequence. A
 * column that is added or moved must therefore change in all four places together. On insert the
 * library binds through bindValues and then writes the new row id back with updateKeyAfterInsert.
 * getKey and hasKey tell it whether an entity already has an identity.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.Family;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAMILY".
*/
public class FamilyDao extends AbstractDao<Family, Long> {

    public static final String TABLENAME = "FAMILY";

    /**
     * Properties of entity Family.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property. Ordinal n maps to bind index n+1 and to
         * cursor column offset+n.
         */
        public final static Property HomeId = new Property(0, Long.class, "homeId", true, "HOME_ID");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property HomeName = new Property(2, String.class, "homeName", false, "HOME_NAME");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property HomeFlag = new Property(4, Integer.class, "homeFlag", false, "HOME_FLAG");
        public final static Property Selected = new Property(5, Integer.class, "selected", false, "SELECTED");
    }

    public FamilyDao(DaoConfig config) {
        super(config);
    }
    
    public FamilyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when FAMILY already exists, instead of
        // failing, so repeated calls are harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HOME_ID is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with
        // a null homeId is given the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY\" (" + //
                "\"HOME_ID\" INTEGER PRIMARY KEY ," + // 0: homeId
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"HOME_NAME\" TEXT," + // 2: homeName
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"HOME_FLAG\" INTEGER," + // 4: homeFlag
                "\"SELECTED\" INTEGER);"); // 5: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Family entity) {
        // Null fields below are skipped rather than bound. Clearing first makes them NULL instead
        // of keeping values left from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long homeId = entity.getHomeId();
        if (homeId != null) {
            stmt.bindLong(1, homeId);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        String homeName = entity.getHomeName();
        if (homeName != null) {
            stmt.bindString(3, homeName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        Integer homeFlag = entity.getHomeFlag();
        if (homeFlag != null) {
            stmt.bindLong(5, homeFlag);
        }
 
        Integer selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(6, selected);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Family entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and turns SQL NULL into null rather than calling getLong on
        // it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Family readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 3 homeId comes
        // from column 3 and selected from column 8.
        Family entity = new Family( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // homeId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // homeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // homeFlag
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // selected
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Family entity, int offset) {
        entity.setHomeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHomeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHomeFlag(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSelected(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Family entity, long rowId) {
        // Stores the row id SQLite produced in homeId. An entity inserted with a null id that
        // lands in row 42 ends with homeId 42.
        entity.setHomeId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Family entity) {
        if(entity != null) {
            return entity.getHomeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Family entity) {
        // Unlike getKey this dereferences entity, so a non-null Family is required. A false result
        // means no id has been set yet.
        return entity.getHomeId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
