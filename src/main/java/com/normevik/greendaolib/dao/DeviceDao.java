/*
 * Maps Device objects to rows of the DEVICE table through greenDAO's AbstractDao, which calls the
 * methods here. createTable and dropTable manage the schema. bindValues copies an entity's 22
 * fields into a prepared statement for writes, and readKey and the two readEntity methods turn a
 * cursor row back into a key or an entity. Everything rests on one shared ordering: a field's
 * Properties ordinal is its column position in the CREATE TABLE text and in cursor reads, and that
 * ordinal plus one is its statement parameter index. After an insert, updateKeyAfterInsert writes
 * the row id back into deviceId, which getKey and hasKey then report.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * This is the same name that createTable and dropTable hard-code in their quoted SQL, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set: deviceId is read from cursor column offset + 0
         * and bound as parameter 1. Every property below follows the same ordinal-to-position
         * rule, ending at Attach with ordinal 21, for 22 columns in all.
         */
        public final static Property DeviceId = new Property(0, Long.class, "deviceId", true, "DEVICE_ID");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property RoomId = new Property(3, Long.class, "roomId", false, "ROOM_ID");
        public final static Property DeviceName = new Property(4, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property Vid = new Property(8, Integer.class, "vid", false, "VID");
        public final static Property Pid = new Property(9, Integer.class, "pid", false, "PID");
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property SupportUnit = new Property(11, String.class, "supportUnit", false, "SUPPORT_UNIT");
        public final static Property Unit1 = new Property(12, Integer.class, "unit1", false, "UNIT1");
        public final static Property Unit2 = new Property(13, Integer.class, "unit2", false, "UNIT2");
        public final static Property Unit3 = new Property(14, Integer.class, "unit3", false, "UNIT3");
        public final static Property DeviceUnit = new Property(15, String.class, "deviceUnit", false, "DEVICE_UNIT");
        public final static Property IconUrl = new Property(16, String.class, "iconUrl", false, "ICON_URL");
        public final static Property BindUrl = new Property(17, String.class, "bindUrl", false, "BIND_URL");
        public final static Property Imei = new Property(18, String.class, "imei", false, "IMEI");
        public final static Property WifiName = new Property(19, String.class, "wifiName", false, "WIFI_NAME");
        public final static Property ShareId = new Property(20, Long.class, "shareId", false, "SHARE_ID");
        public final static Property Attach = new Property(21, String.class, "attach", false, "ATTACH");
    }

    /**
     * Passes the configuration straight to AbstractDao without a session.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the DaoSession to AbstractDao.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has DEVICE does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must appear in Properties ordinal order because readEntity reads by position.
        // DEVICE_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id, so an
        // insert that leaves it NULL is assigned a fresh id. No other column has NOT NULL or a
        // default, which is why every field may round-trip as null.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY ," + // 0: deviceId
                "\"APP_USER_ID\" INTEGER," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 2: subUserId
                "\"ROOM_ID\" INTEGER," + // 3: roomId
                "\"DEVICE_NAME\" TEXT," + // 4: deviceName
                "\"MAC\" TEXT," + // 5: mac
                "\"CREATE_TIME\" TEXT," + // 6: createTime
                "\"TYPE\" INTEGER," + // 7: type
                "\"VID\" INTEGER," + // 8: vid
                "\"PID\" INTEGER," + // 9: pid
                "\"VERSION\" TEXT," + // 10: version
                "\"SUPPORT_UNIT\" TEXT," + // 11: supportUnit
                "\"UNIT1\" INTEGER," + // 12: unit1
                "\"UNIT2\" INTEGER," + // 13: unit2
                "\"UNIT3\" INTEGER," + // 14: unit3
                "\"DEVICE_UNIT\" TEXT," + // 15: deviceUnit
                "\"ICON_URL\" TEXT," + // 16: iconUrl
                "\"BIND_URL\" TEXT," + // 17: bindUrl
                "\"IMEI\" TEXT," + // 18: imei
                "\"WIFI_NAME\" TEXT," + // 19: wifiName
                "\"SHARE_ID\" INTEGER," + // 20: shareId
                "\"ATTACH\" TEXT);"); // 21: attach
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Each non-null field goes to parameter
     * ordinal + 1, using bindLong or bindString according to its column type, and a null field is
     * simply not bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // A statement may be reused from one entity to the next, so its old values are wiped
        // first. Without this, a field that is null now would keep the previous entity's value,
        // because only a parameter left unbound reads as NULL in SQLite.
        stmt.clearBindings();
 
        // A null deviceId leaves parameter 1 NULL, so on insert SQLite assigns the next row id,
        // which updateKeyAfterInsert then copies back into the entity.
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(1, deviceId);
        }
 
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
 
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(3, subUserId);
        }
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(4, roomId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }
 
        // Integer fields are widened to long for bindLong, and readEntity narrows them back with
        // getInt, so any int value round-trips unchanged: type 3 is stored as INTEGER 3 and read
        // back as 3.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        Integer vid = entity.getVid();
        if (vid != null) {
            stmt.bindLong(9, vid);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(10, pid);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }
 
        String supportUnit = entity.getSupportUnit();
        if (supportUnit != null) {
            stmt.bindString(12, supportUnit);
        }
 
        Integer unit1 = entity.getUnit1();
        if (unit1 != null) {
            stmt.bindLong(13, unit1);
        }
 
        Integer unit2 = entity.getUnit2();
        if (unit2 != null) {
            stmt.bindLong(14, unit2);
        }
 
        Integer unit3 = entity.getUnit3();
        if (unit3 != null) {
            stmt.bindLong(15, unit3);
        }
 
        String deviceUnit = entity.getDeviceUnit();
        if (deviceUnit != null) {
            stmt.bindString(16, deviceUnit);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(17, iconUrl);
        }
 
        String bindUrl = entity.getBindUrl();
        if (bindUrl != null) {
            stmt.bindString(18, bindUrl);
        }
 
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(19, imei);
        }
 
        String wifiName = entity.getWifiName();
        if (wifiName != null) {
            stmt.bindString(20, wifiName);
        }
 
        Long shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindLong(21, shareId);
        }
 
        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(22, attach);
        }
    }

    /**
     * Wraps the Android statement so that both overloads share the one binding routine above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the key column at offset + 0, returning null when that column is NULL, without
     * building a whole Device.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Device from 22 consecutive columns starting at offset, passing them in the
     * constructor's parameter order, which must match the ordinals. With offset 0, deviceName
     * comes from column 4; with offset 10, meaning ten other columns precede this entity's in the
     * row, it comes from column 14. isNull is checked first, so a NULL column yields null rather
     * than a primitive value.
     */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // deviceId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // subUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // roomId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mac
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // vid
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // pid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // version
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // supportUnit
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // unit1
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // unit2
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // unit3
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // deviceUnit
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // iconUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bindUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imei
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // wifiName
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // shareId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // attach
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Device from the same column layout, setting fields to
     * null where a column is NULL, so no earlier value survives, the key included.
     */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        entity.setDeviceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRoomId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setVid(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPid(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSupportUnit(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnit1(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUnit2(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUnit3(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setDeviceUnit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIconUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBindUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setImei(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWifiName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setShareId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setAttach(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /**
     * Receives the row id of a just-inserted row. Since DEVICE_ID is the row id column, storing
     * the id in deviceId makes the object match its row: an insert that gets row id 42 leaves
     * deviceId at 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        entity.setDeviceId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(Device entity) {
        if(entity != null) {
            return entity.getDeviceId();
        } else {
            return null;
        }
    }

    /**
     * True once deviceId is non-null, whether the caller set it or updateKeyAfterInsert did after
     * an insert.
     */
    @Override
    public boolean hasKey(Device entity) {
        return entity.getDeviceId() != null;
    }

    /**
     * Returning true tells AbstractDao that Device rows may be updated in place through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
