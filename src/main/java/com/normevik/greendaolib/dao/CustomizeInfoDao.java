/*
 * Maps CustomizeInfo objects to rows of CUSTOMIZE_INFO, a table with no primary key, which is why
 * the key type is Void. bindValues writes ten fields into statement slots 1 to 10, and readEntity
 * rebuilds an object from ten columns starting at offset. readKey, getKey and hasKey always return
 * null or false, so the base class has no key with which to identify, cache or target one row.
 * Rows are reached through queries on column values.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.CustomizeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOMIZE_INFO".
*/
public class CustomizeInfoDao extends AbstractDao<CustomizeInfo, Void> {

    public static final String TABLENAME = "CUSTOMIZE_INFO";

    /**
     * Properties of entity CustomizeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument is false for every property here, so no column acts as key and no
         * column is indexed as one.
         */
        public final static Property Cid = new Property(0, Integer.class, "cid", false, "CID");
        public final static Property Vid = new Property(1, Integer.class, "vid", false, "VID");
        public final static Property Pid = new Property(2, Integer.class, "pid", false, "PID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property BindIcon = new Property(5, String.class, "bindIcon", false, "BIND_ICON");
        public final static Property BuyLink = new Property(6, String.class, "buyLink", false, "BUY_LINK");
        public final static Property BuyEmail = new Property(7, String.class, "buyEmail", false, "BUY_EMAIL");
        public final static Property BuyFaq = new Property(8, String.class, "buyFaq", false, "BUY_FAQ");
        public final static Property BuyTelPhone = new Property(9, String.class, "buyTelPhone", false, "BUY_TEL_PHONE");
    }

    public CustomizeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CustomizeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY or UNIQUE constraint is declared. Inserting the same cid, vid and pid
        // twice stores two separate rows, and every column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMIZE_INFO\" (" + //
                "\"CID\" INTEGER," + // 0: cid
                "\"VID\" INTEGER," + // 1: vid
                "\"PID\" INTEGER," + // 2: pid
                "\"NAME\" TEXT," + // 3: name
                "\"ICON\" TEXT," + // 4: icon
                "\"BIND_ICON\" TEXT," + // 5: bindIcon
                "\"BUY_LINK\" TEXT," + // 6: buyLink
                "\"BUY_EMAIL\" TEXT," + // 7: buyEmail
                "\"BUY_FAQ\" TEXT," + // 8: buyFaq
                "\"BUY_TEL_PHONE\" TEXT);"); // 9: buyTelPhone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table and its rows. ifExists true ignores a table that is not there, while
        // false makes that case throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMIZE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomizeInfo entity) {
        // The statement may be reused, so bindings are reset first. Null fields are then left
        // unbound and stored as NULL rather than as the last entity's values.
        stmt.clearBindings();
 
        Integer cid = entity.getCid();
        if (cid != null) {
            // Integer fields go into INTEGER columns via bindLong; slot numbers run from 1 for cid
            // to 10 for buyTelPhone, one more than each ordinal.
            stmt.bindLong(1, cid);
        }
 
        Integer vid = entity.getVid();
        if (vid != null) {
            stmt.bindLong(2, vid);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String bindIcon = entity.getBindIcon();
        if (bindIcon != null) {
            stmt.bindString(6, bindIcon);
        }
 
        String buyLink = entity.getBuyLink();
        if (buyLink != null) {
            stmt.bindString(7, buyLink);
        }
 
        String buyEmail = entity.getBuyEmail();
        if (buyEmail != null) {
            stmt.bindString(8, buyEmail);
        }
 
        String buyFaq = entity.getBuyFaq();
        if (buyFaq != null) {
            stmt.bindString(9, buyFaq);
        }
 
        String buyTelPhone = entity.getBuyTelPhone();
        if (buyTelPhone != null) {
            stmt.bindString(10, buyTelPhone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomizeInfo entity) {
        // Wraps the Android SQLiteStatement so it can use the DatabaseStatement binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so nothing is read and the result is always null.
        return null;
    }    

    @Override
    public CustomizeInfo readEntity(Cursor cursor, int offset) {
        // Reads ten columns starting at offset, in ordinal order, turning NULL columns into null
        // fields rather than zero or empty values.
        CustomizeInfo entity = new CustomizeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // cid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // pid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bindIcon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // buyLink
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // buyEmail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // buyFaq
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // buyTelPhone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomizeInfo entity, int offset) {
        // Overwrites all ten fields of an existing object from the same column positions as the
        // constructor form.
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBindIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBuyLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBuyEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBuyFaq(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBuyTelPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(CustomizeInfo entity, long rowId) {
        // Unused for entities without keys
        return null;
    }
    
    @Override
    public Void getKey(CustomizeInfo entity) {
        // Always null, whatever the entity holds, since no field serves as the key.
        return null;
    }

    @Override
    public boolean hasKey(CustomizeInfo entity) {
        // Always false, so the base class never treats an instance as already having a stored key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports entities as modifiable even though no key is ever written back to them.
        return true;
    }
    
}
