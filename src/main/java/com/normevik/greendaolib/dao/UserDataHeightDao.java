/*
 * Maps UserDataHeight objects to the ten-column USER_DATA_HEIGHT table for greenDAO's AbstractDao,
 * supplying the schema SQL, statement binding and cursor reading that the base class calls during
 * inserts, updates and queries. The order of columns is a shared contract across Properties
 * ordinals, the CREATE TABLE text, the bind indices (ordinal plus one) and cursor offsets.
 * UPLOAD_TIME is the primary key and SQLite row id; ID is an ordinary nullable column.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataHeight;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_HEIGHT".
*/
public class UserDataHeightDao extends AbstractDao<UserDataHeight, Long> {

    /**
     * The same name is written out as a literal in createTable and dropTable and must be kept
     * equal to it.
     */
    public static final String TABLENAME = "USER_DATA_HEIGHT";

    /**
     * Properties of entity UserDataHeight.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key; it is what getKey, hasKey, readKey and updateKeyAfterInsert
         * use.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DataSource = new Property(5, Integer.class, "dataSource", false, "DATA_SOURCE");
        /**
         * Height is kept as a String in a TEXT column, so the database holds whatever text the
         * entity carries, with no numeric conversion.
         */
        public final static Property Height = new Property(6, String.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(7, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property HeightPoint = new Property(8, Integer.class, "heightPoint", false, "HEIGHT_POINT");
        /**
         * Last ordinal, 9, so it binds at index 10 and is read at offset + 9.
         */
        public final static Property HeightStandard = new Property(9, Integer.class, "heightStandard", false, "HEIGHT_STANDARD");
    }

    public UserDataHeightDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataHeightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_HEIGHT\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"ID\" INTEGER," + // 1: id
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"DATA_SOURCE\" INTEGER," + // 5: dataSource
                "\"HEIGHT\" TEXT," + // 6: height
                "\"HEIGHT_UNIT\" INTEGER," + // 7: heightUnit
                "\"HEIGHT_POINT\" INTEGER," + // 8: heightPoint
                "\"HEIGHT_STANDARD\" INTEGER);"); // 9: heightStandard
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_HEIGHT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataHeight entity) {
        // Null fields are not bound below, so this reset is what makes them NULL instead of a
        // value left from the statement's previous use.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            // Binding a non-null uploadTime that is already in the table breaks the primary key on
            // a plain insert; a null one lets SQLite pick the row id.
            stmt.bindLong(1, uploadTime);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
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
 
        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(6, dataSource);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            // Bound as text, matching the TEXT column declared in createTable.
            stmt.bindString(7, height);
        }
 
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(8, heightUnit);
        }
 
        Integer heightPoint = entity.getHeightPoint();
        if (heightPoint != null) {
            // Both Integer fields here are widened to long by bindLong and narrowed back by getInt
            // on read.
            stmt.bindLong(9, heightPoint);
        }
 
        Integer heightStandard = entity.getHeightStandard();
        if (heightStandard != null) {
            stmt.bindLong(10, heightStandard);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataHeight entity) {
        // Routes the raw Android statement through the DatabaseStatement overload so binding logic
        // exists once.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a row whose key column is NULL, without reading the other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataHeight readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's ten columns start in the row; with offset 2, height
        // comes from column 8. NULL columns become null fields.
        UserDataHeight entity = new UserDataHeight( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dataSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // height
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // heightUnit
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // heightPoint
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // heightStandard
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataHeight entity, int offset) {
        // Sets every field from the row, so a NULL column clears a field that was previously set.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDataSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeightUnit(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHeightPoint(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHeightStandard(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataHeight entity, long rowId) {
        // Writes the inserted row id back as uploadTime, which is how an entity inserted without a
        // key learns the one SQLite chose.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataHeight entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataHeight entity) {
        // Requires a non-null entity, unlike getKey; true only once uploadTime has been set or
        // assigned.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
