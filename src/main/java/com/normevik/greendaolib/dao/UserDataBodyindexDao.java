/*
 * Maps UserDataBodyindex objects to the 30-column USER_DATA_BODYINDEX table through greenDAO,
 * keyed by the nullable UPLOAD_TIME column. bindValues writes each present field into a reused
 * statement at index ordinal plus one, and readKey and the two readEntity forms read the same
 * fields back from cursor column offset plus ordinal. updateKeyAfterInsert copies the
 * database-assigned key into the entity. Most measurement fields come as a REAL value followed by
 * a TEXT field at the next ordinal, and that pairing repeats identically across Properties, CREATE
 * TABLE, binding and reading, which must all stay aligned.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.UserDataBodyindex;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_DATA_BODYINDEX".
*/
public class UserDataBodyindexDao extends AbstractDao<UserDataBodyindex, Long> {

    public static final String TABLENAME = "USER_DATA_BODYINDEX";

    /**
     * Properties of entity UserDataBodyindex.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is uploadTime, a boxed Long that may be null until insert; ID at ordinal
         * 1 is an ordinary column without uniqueness.
         */
        public final static Property UploadTime = new Property(0, Long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DataSource = new Property(5, Integer.class, "dataSource", false, "DATA_SOURCE");
        /**
         * weight is a TEXT column while weightUnit and weightStandard are INTEGER, so SQL ordering
         * on WEIGHT is by text: '100' sorts before '60'.
         */
        public final static Property Weight = new Property(6, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(7, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property WeightStandard = new Property(8, Integer.class, "weightStandard", false, "WEIGHT_STANDARD");
        /**
         * From ordinal 9 on, fields mostly come in pairs: a Float stored as REAL, then a String
         * stored as TEXT at the next ordinal. Example: bmi at 9 with bmiInterval at 10.
         */
        public final static Property Bmi = new Property(9, Float.class, "bmi", false, "BMI");
        public final static Property BmiInterval = new Property(10, String.class, "bmiInterval", false, "BMI_INTERVAL");
        public final static Property Bfr = new Property(11, Float.class, "bfr", false, "BFR");
        public final static Property BfrInterval = new Property(12, String.class, "bfrInterval", false, "BFR_INTERVAL");
        public final static Property Rom = new Property(13, Float.class, "rom", false, "ROM");
        public final static Property RomInterval = new Property(14, String.class, "romInterval", false, "ROM_INTERVAL");
        public final static Property Vwc = new Property(15, Float.class, "vwc", false, "VWC");
        public final static Property VwcInterval = new Property(16, String.class, "vwcInterval", false, "VWC_INTERVAL");
        /**
         * bm breaks the pattern: it is a String stored as TEXT, and bmStandard adds an Integer at
         * ordinal 19 after its pair.
         */
        public final static Property Bm = new Property(17, String.class, "bm", false, "BM");
        public final static Property BmInterval = new Property(18, String.class, "bmInterval", false, "BM_INTERVAL");
        public final static Property BmStandard = new Property(19, Integer.class, "bmStandard", false, "BM_STANDARD");
        /**
         * From bmr at ordinal 20, the pairs resume with even ordinals for the Float value and odd
         * ordinals for the String field.
         */
        public final static Property Bmr = new Property(20, Float.class, "bmr", false, "BMR");
        public final static Property BmrInterval = new Property(21, String.class, "bmrInterval", false, "BMR_INTERVAL");
        public final static Property Pp = new Property(22, Float.class, "pp", false, "PP");
        public final static Property PpInterval = new Property(23, String.class, "ppInterval", false, "PP_INTERVAL");
        public final static Property BodyAge = new Property(24, Float.class, "bodyAge", false, "BODY_AGE");
        public final static Property BodyAgeInterval = new Property(25, String.class, "bodyAgeInterval", false, "BODY_AGE_INTERVAL");
        public final static Property Uvi = new Property(26, Float.class, "uvi", false, "UVI");
        public final static Property UviInterval = new Property(27, String.class, "uviInterval", false, "UVI_INTERVAL");
        public final static Property Sfr = new Property(28, Float.class, "sfr", false, "SFR");
        /**
         * Ordinal 29 is the last of 30 properties, so bind indexes run from 1 to 30 and cursor
         * offsets from offset+0 to offset+29.
         */
        public final static Property SfrInterval = new Property(29, String.class, "sfrInterval", false, "SFR_INTERVAL");
    }

    /**
     * Both constructors hand the config to AbstractDao; the second also links the owning session.
     */
    public UserDataBodyindexDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataBodyindexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS skips creation when the table is already there, even with different
        // columns, so adding a column here does not reach existing databases without a migration.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UPLOAD_TIME INTEGER PRIMARY KEY aliases the rowid. A NULL key on insert lets SQLite
        // choose one, usually the largest existing key plus one, and a repeated key breaks the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_BODYINDEX\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY ," + // 0: uploadTime
                "\"ID\" INTEGER," + // 1: id
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"DATA_SOURCE\" INTEGER," + // 5: dataSource
                "\"WEIGHT\" TEXT," + // 6: weight
                "\"WEIGHT_UNIT\" INTEGER," + // 7: weightUnit
                "\"WEIGHT_STANDARD\" INTEGER," + // 8: weightStandard
                "\"BMI\" REAL," + // 9: bmi
                "\"BMI_INTERVAL\" TEXT," + // 10: bmiInterval
                "\"BFR\" REAL," + // 11: bfr
                "\"BFR_INTERVAL\" TEXT," + // 12: bfrInterval
                "\"ROM\" REAL," + // 13: rom
                "\"ROM_INTERVAL\" TEXT," + // 14: romInterval
                "\"VWC\" REAL," + // 15: vwc
                "\"VWC_INTERVAL\" TEXT," + // 16: vwcInterval
                "\"BM\" TEXT," + // 17: bm
                "\"BM_INTERVAL\" TEXT," + // 18: bmInterval
                "\"BM_STANDARD\" INTEGER," + // 19: bmStandard
                "\"BMR\" REAL," + // 20: bmr
                "\"BMR_INTERVAL\" TEXT," + // 21: bmrInterval
                "\"PP\" REAL," + // 22: pp
                "\"PP_INTERVAL\" TEXT," + // 23: ppInterval
                "\"BODY_AGE\" REAL," + // 24: bodyAge
                "\"BODY_AGE_INTERVAL\" TEXT," + // 25: bodyAgeInterval
                "\"UVI\" REAL," + // 26: uvi
                "\"UVI_INTERVAL\" TEXT," + // 27: uviInterval
                "\"SFR\" REAL," + // 28: sfr
                "\"SFR_INTERVAL\" TEXT);"); // 29: sfrInterval
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is ignored instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_BODYINDEX\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataBodyindex entity) {
        // The compiled statement is reused across entities, and SQLite keeps bindings until they
        // are cleared. Without this clear, a null field would silently carry over the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null uploadTime leaves parameter 1 NULL, so on insert SQLite assigns the key.
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(1, uploadTime);
        }
 
        // Every later field repeats the same pattern: skip when null, otherwise bind at ordinal
        // plus one. For example, id (ordinal 1) goes to index 2.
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
 
        // Integer fields are widened to long by bindLong and read back with getInt.
        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(6, dataSource);
        }
 
        // weight is bound as a string, matching its TEXT column, at index 7 for ordinal 6.
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(7, weight);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(8, weightUnit);
        }
 
        Integer weightStandard = entity.getWeightStandard();
        if (weightStandard != null) {
            stmt.bindLong(9, weightStandard);
        }
 
        // Float fields are widened to double for the REAL columns, which loses nothing. getFloat
        // later returns the same float, so 21.5f stored as 21.5 reads back as 21.5f.
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(10, bmi);
        }
 
        // Each interval string sits one index after its value; bmi is at 10, so bmiInterval is at
        // 11.
        String bmiInterval = entity.getBmiInterval();
        if (bmiInterval != null) {
            stmt.bindString(11, bmiInterval);
        }
 
        Float bfr = entity.getBfr();
        if (bfr != null) {
            stmt.bindDouble(12, bfr);
        }
 
        String bfrInterval = entity.getBfrInterval();
        if (bfrInterval != null) {
            stmt.bindString(13, bfrInterval);
        }
 
        Float rom = entity.getRom();
        if (rom != null) {
            stmt.bindDouble(14, rom);
        }
 
        String romInterval = entity.getRomInterval();
        if (romInterval != null) {
            stmt.bindString(15, romInterval);
        }
 
        Float vwc = entity.getVwc();
        if (vwc != null) {
            stmt.bindDouble(16, vwc);
        }
 
        String vwcInterval = entity.getVwcInterval();
        if (vwcInterval != null) {
            stmt.bindString(17, vwcInterval);
        }
 
        // bm is bound with bindString, not bindDouble, because it is a String stored as TEXT.
        String bm = entity.getBm();
        if (bm != null) {
            stmt.bindString(18, bm);
        }
 
        String bmInterval = entity.getBmInterval();
        if (bmInterval != null) {
            stmt.bindString(19, bmInterval);
        }
 
        // bmStandard at index 20 shifts the pairs after it: bmr is then bound at 21 rather than
        // 20.
        Integer bmStandard = entity.getBmStandard();
        if (bmStandard != null) {
            stmt.bindLong(20, bmStandard);
        }
 
        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(21, bmr);
        }
 
        String bmrInterval = entity.getBmrInterval();
        if (bmrInterval != null) {
            stmt.bindString(22, bmrInterval);
        }
 
        Float pp = entity.getPp();
        if (pp != null) {
            stmt.bindDouble(23, pp);
        }
 
        String ppInterval = entity.getPpInterval();
        if (ppInterval != null) {
            stmt.bindString(24, ppInterval);
        }
 
        Float bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindDouble(25, bodyAge);
        }
 
        String bodyAgeInterval = entity.getBodyAgeInterval();
        if (bodyAgeInterval != null) {
            stmt.bindString(26, bodyAgeInterval);
        }
 
        Float uvi = entity.getUvi();
        if (uvi != null) {
            stmt.bindDouble(27, uvi);
        }
 
        String uviInterval = entity.getUviInterval();
        if (uviInterval != null) {
            stmt.bindString(28, uviInterval);
        }
 
        Float sfr = entity.getSfr();
        if (sfr != null) {
            stmt.bindDouble(29, sfr);
        }
 
        // Index 30 is the last placeholder, for ordinal 29; the total must equal the 30 columns of
        // the table.
        String sfrInterval = entity.getSfrInterval();
        if (sfrInterval != null) {
            stmt.bindString(30, sfrInterval);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataBodyindex entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is nullable, so rows without a key give null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserDataBodyindex readEntity(Cursor cursor, int offset) {
        // Arguments reach the constructor in ordinal order, each read from offset+n. The isNull
        // guards keep NULL columns as null, because getLong, getInt and getFloat would otherwise
        // yield a number. Example: with offset 3, uploadTime is read from column 3 and sfrInterval
        // from column 32.
        UserDataBodyindex entity = new UserDataBodyindex( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uploadTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // dataSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // weight
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weightUnit
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // weightStandard
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // bmi
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bmiInterval
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // bfr
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bfrInterval
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // rom
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // romInterval
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // vwc
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // vwcInterval
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bm
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // bmInterval
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // bmStandard
            cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20), // bmr
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bmrInterval
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // pp
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ppInterval
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // bodyAge
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // bodyAgeInterval
            cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26), // uvi
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // uviInterval
            cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28), // sfr
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // sfrInterval
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserDataBodyindex entity, int offset) {
        // Applies the same mapping to an existing instance, overwriting every field; a NULL column
        // sets its field back to null rather than leaving the previous value.
        entity.setUploadTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDataSource(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWeight(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeightUnit(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWeightStandard(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // getFloat narrows the stored REAL back to the entity's Float type.
        entity.setBmi(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setBmiInterval(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBfr(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setBfrInterval(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRom(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setRomInterval(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVwc(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setVwcInterval(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // bm is read with getString to match its TEXT column, unlike the neighbouring Float
        // fields.
        entity.setBm(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBmInterval(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBmStandard(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBmr(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setBmrInterval(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPp(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setPpInterval(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBodyAge(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setBodyAgeInterval(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUvi(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setUviInterval(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSfr(cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28));
        // The final setter reads offset+29, the last of the 30 columns.
        entity.setSfrInterval(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserDataBodyindex entity, long rowId) {
        // The row id SQLite returns is the UPLOAD_TIME value, since that column aliases the rowid;
        // a key that was bound comes back unchanged, and a null key is filled in here.
        entity.setUploadTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserDataBodyindex entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataBodyindex entity) {
        // An entity with a null uploadTime is treated as having no key; a null entity throws
        // NullPointerException here.
        return entity.getUploadTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true enables updates and in-place refresh through the second readEntity.
        return true;
    }
    
}
