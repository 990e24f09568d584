/*
 * Maps UserDataTemp entities to and from the USER_DATA_TEMP table for the greenDAO base class.
 * That class prepares the statements and cursors and calls bindValues to write a row and
 * readEntity or readKey to read one. The primary key is UPLOAD_TIME, not ID, so getKey, hasKey and
 * updateKeyAfterInsert all work on uploadTime. Column positions are shared by Properties, the
 * CREATE TABLE text, the 1-based bind indexes and the 0-based cursor offsets, so adding or
 * reordering a column means changing all four together.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataTemp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_TEMP".
*/
public class UserDataTempDao extends AbstractDao<UserDataTemp, Long> {

    public static final String TABLENAME = "USER_DATA_TEMP";

    /**
     * Properties of entity UserDataTemp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        /**
         * ID is an ordinary nullable column with no uniqueness constraint, so two rows may share
         * it. The false flag means it plays no part in key handling.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DataSource = new Property(5, Integer.class, "dataSource", false, "DATA_SOURCE");
        /**
         * The value is stored as TEXT and bound with bindString, while unit, point and standard
         * are INTEGER columns read back with getInt.
         */
        public final static Property TemperatureValue = new Property(6, String.class, "temperatureValue", false, "TEMPERATURE_VALUE");
        public final static Property TemperatureUnit = new Property(7, Integer.class, "temperatureUnit", false, "TEMPERATURE_UNIT");
        public final static Property TemperaturePoint = new Property(8, Integer.class, "temperaturePoint", false, "TEMPERATURE_POINT");
        public final static Property TemperatureValueStandard = new Property(9, Integer.class, "temperatureValueStandard", false, "TEMPERATURE_VALUE_STANDARD");
    }

    public UserDataTempDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataTempDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "USER_DATA_TEMP", so
        // running it on an existing table does nothing instead of failing. Each column has its
        // type and position as listed in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_TEMP\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"ID\" INTEGER," + // 1: id
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"DATA_SOURCE\" INTEGER," + // 5: dataSource
                "\"TEMPERATURE_VALUE\" TEXT," + // 6: temperatureValue
                "\"TEMPERATURE_UNIT\" INTEGER," + // 7: temperatureUnit
                "\"TEMPERATURE_POINT\" INTEGER," + // 8: temperaturePoint
                "\"TEMPERATURE_VALUE_STANDARD\" INTEGER);"); // 9: temperatureValueStandard
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_TEMP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataTemp entity) {
        // Bindings are cleared first so that any field skipped below as null is written as NULL
        // and does not inherit a value from a previous use of the statement.
        stmt.clearBindings();
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            // A null uploadTime leaves index 1 unbound. SQLite then assigns the key on insert, and
            // updateKeyAfterInsert copies it back.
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
            // Integer fields are widened to long for binding. SQLite stores them the same way, and
            // getInt narrows them again on read.
            stmt.bindLong(6, dataSource);
        }
 
        String temperatureValue = entity.getTemperatureValue();
        if (temperatureValue != null) {
            stmt.bindString(7, temperatureValue);
        }
 
        Integer temperatureUnit = entity.getTemperatureUnit();
        if (temperatureUnit != null) {
            stmt.bindLong(8, temperatureUnit);
        }
 
        Integer temperaturePoint = entity.getTemperaturePoint();
        if (temperaturePoint != null) {
            stmt.bindLong(9, temperaturePoint);
        }
 
        Integer temperatureValueStandard = entity.getTemperatureValueStandard();
        if (temperatureValueStandard != null) {
            stmt.bindLong(10, temperatureValueStandard);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataTemp entity) {
        // Wraps the Android statement so that both overloads go through the one binding method
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the key at the start of the row, without building an entity. It gives null
        // if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataTemp readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i. With offset 4, for example, uploadTime
        // comes from cursor column 4 and temperatureValueStandard from column 13.
        UserDataTemp entity = new UserDataTemp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dataSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // temperatureValue
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // temperatureUnit
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // temperaturePoint
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // temperatureValueStandard
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataTemp entity, int offset) {
        // Overwrites every field of an existing instance, so a NULL column clears any value the
        // object held before.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDataSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTemperatureValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTemperatureUnit(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTemperaturePoint(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTemperatureValueStandard(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataTemp entity, long rowId) {
        // Keeps the entity's key equal to the rowid SQLite reports for the inserted row.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataTemp entity) {
        if(entity != null) {
            // A null entity gives a null key, and so does an entity that has not been inserted and
            // has no uploadTime.
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataTemp entity) {
        // Needs a non-null entity. It is false for an entity whose key SQLite will assign on
        // insert.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
