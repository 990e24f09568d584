/*
 * Maps Room objects to rows of the ROOM SQLite table for greenDAO's AbstractDao. bindValues writes
 * a room's five fields into statement parameters, and readKey and the readEntity methods read them
 * back from a cursor. roomId is INTEGER PRIMARY KEY, so it is SQLite's rowid and is filled in on
 * insert when left null. The Properties ordinals, the CREATE TABLE columns, the bind indices
 * (ordinal + 1) and the cursor offsets (offset + ordinal) follow one shared column order.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.Room;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ROOM".
*/
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes roomId the key used by load, update and
         * delete.
         */
        public final static Property RoomId = new Property(0, Long.class, "roomId", true, "ROOM_ID");
        public final static Property HomeId = new Property(1, Long.class, "homeId", false, "HOME_ID");
        public final static Property RoomName = new Property(2, String.class, "roomName", false, "ROOM_NAME");
        /**
         * createTime is a String held in a TEXT column, so SQL ordering on it is textual, not
         * numeric as in LOCK_RECORD.
         */
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property RoomFlag = new Property(4, Integer.class, "roomFlag", false, "ROOM_FLAG");
    }

    public RoomDao(DaoConfig config) {
        super(config);
    }
    
    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HOME_ID and the later columns carry no constraint; only ROOM_ID is keyed.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM\" (" + //
                "\"ROOM_ID\" INTEGER PRIMARY KEY ," + // 0: roomId
                "\"HOME_ID\" INTEGER," + // 1: homeId
                "\"ROOM_NAME\" TEXT," + // 2: roomName
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"ROOM_FLAG\" INTEGER);"); // 4: roomFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Room entity) {
        // Clearing stops a reused statement from carrying a previous room's value into a parameter
        // that is skipped below because its field is null.
        stmt.clearBindings();
 
        // With roomId null, parameter 1 stays NULL and SQLite assigns a fresh rowid on insert.
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(1, roomId);
        }
 
        Long homeId = entity.getHomeId();
        if (homeId != null) {
            stmt.bindLong(2, homeId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        // roomFlag widens from Integer to long for bindLong and comes back through getInt.
        Integer roomFlag = entity.getRoomFlag();
        if (roomFlag != null) {
            stmt.bindLong(5, roomFlag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Room entity) {
        // Sends Android statements through the same binding routine via a wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL becomes null, not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // Builds a Room from five columns starting at offset; with offset 2, for example, roomId
        // is read from column 2 and roomFlag from column 6.
        Room entity = new Room( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // roomId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // homeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // roomFlag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        // Updates an existing Room in place from the same positions, so an object already held
        // elsewhere sees the refreshed values.
        entity.setRoomId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHomeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomFlag(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Room entity, long rowId) {
        // roomId is the rowid alias, so the insert's rowId is the room's key. It is copied onto
        // the entity so that later updates and deletes find the row.
        entity.setRoomId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Room entity) {
        if(entity != null) {
            // Returns null for a null entity rather than throwing.
            return entity.getRoomId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Room entity) {
        // Must be given a non-null entity; a room whose roomId is null has no key yet.
        return entity.getRoomId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks Room as mutable so that refresh can overwrite an existing object.
        return true;
    }
    
}
