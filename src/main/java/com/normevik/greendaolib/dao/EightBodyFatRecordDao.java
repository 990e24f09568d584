/*
 * Maps EightBodyFatRecord objects to the EIGHT_BODY_FAT_RECORD table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes 40 fields into a
 * statement, and readKey and the readEntity methods rebuild keys and records from cursor rows.
 * Each field's Properties ordinal fixes its column position for reads and, plus one, its parameter
 * index for writes, so the property list, the CREATE TABLE text, bindValues and both readEntity
 * methods must keep the same order. The key is createTime, not bodyFatId: it is the SQLite row id,
 * set back on the record by updateKeyAfterInsert and reported by getKey and hasKey.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.EightBodyFatRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EIGHT_BODY_FAT_RECORD".
*/
public class EightBodyFatRecordDao extends AbstractDao<EightBodyFatRecord, Long> {

    /**
     * The same name is typed again by hand in createTable and dropTable, and all three must agree.
     */
    public static final String TABLENAME = "EIGHT_BODY_FAT_RECORD";

    /**
     * Properties of entity EightBodyFatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property with the primary-key flag, so the Long createTime is the
         * record's identity. BodyFatId at ordinal 1 is an ordinary column that this DAO never
         * treats as a key.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property BodyFatId = new Property(1, Long.class, "bodyFatId", false, "BODY_FAT_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Weight is kept as a String in a TEXT column, while WeightUnit and WeightPoint next to it
         * are Integers. bindValues and readEntity match this with bindString/getString and
         * bindLong/getInt.
         */
        public final static Property Weight = new Property(5, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(6, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property WeightPoint = new Property(7, Integer.class, "weightPoint", false, "WEIGHT_POINT");
        /**
         * Float properties map to REAL columns. They are written as doubles and read back as
         * floats, as shown in bindValues and readEntity.
         */
        public final static Property Adc = new Property(8, Float.class, "adc", false, "ADC");
        public final static Property Bmi = new Property(9, Float.class, "bmi", false, "BMI");
        public final static Property Bfr = new Property(10, Float.class, "bfr", false, "BFR");
        public final static Property Sfr = new Property(11, Float.class, "sfr", false, "SFR");
        public final static Property Uvi = new Property(12, Float.class, "uvi", false, "UVI");
        public final static Property Rom = new Property(13, Float.class, "rom", false, "ROM");
        public final static Property Bmr = new Property(14, Float.class, "bmr", false, "BMR");
        public final static Property Bm = new Property(15, String.class, "bm", false, "BM");
        public final static Property Vwc = new Property(16, Float.class, "vwc", false, "VWC");
        public final static Property BodyAge = new Property(17, Float.class, "bodyAge", false, "BODY_AGE");
        public final static Property Pp = new Property(18, Float.class, "pp", false, "PP");
        public final static Property HeartRate = new Property(19, Integer.class, "heartRate", false, "HEART_RATE");
        /**
         * From here through ProteinMass the values are Strings in TEXT columns, so a query
         * comparing them through these properties compares text, not numbers: "9" sorts after
         * "10".
         */
        public final static Property StandardWeight = new Property(20, String.class, "standardWeight", false, "STANDARD_WEIGHT");
        public final static Property WeightControl = new Property(21, String.class, "weightControl", false, "WEIGHT_CONTROL");
        public final static Property WeightWithoutFat = new Property(22, String.class, "weightWithoutFat", false, "WEIGHT_WITHOUT_FAT");
        public final static Property FatMass = new Property(23, String.class, "fatMass", false, "FAT_MASS");
        public final static Property MusleMass = new Property(24, String.class, "musleMass", false, "MUSLE_MASS");
        public final static Property ProteinMass = new Property(25, String.class, "proteinMass", false, "PROTEIN_MASS");
        public final static Property FatLevel = new Property(26, Integer.class, "fatLevel", false, "FAT_LEVEL");
        public final static Property DataFrom = new Property(27, Integer.class, "dataFrom", false, "DATA_FROM");
        public final static Property DataMode = new Property(28, Integer.class, "dataMode", false, "DATA_MODE");
        public final static Property FatMassBody = new Property(29, String.class, "fatMassBody", false, "FAT_MASS_BODY");
        public final static Property FatMassLeftTop = new Property(30, String.class, "fatMassLeftTop", false, "FAT_MASS_LEFT_TOP");
        public final static Property FatMassLeftBottom = new Property(31, String.class, "fatMassLeftBottom", false, "FAT_MASS_LEFT_BOTTOM");
        public final static Property FatMassRightTop = new Property(32, String.class, "fatMassRightTop", false, "FAT_MASS_RIGHT_TOP");
        public final static Property FatMassRightBottom = new Property(33, String.class, "fatMassRightBottom", false, "FAT_MASS_RIGHT_BOTTOM");
        public final static Property MusleMassBody = new Property(34, String.class, "musleMassBody", false, "MUSLE_MASS_BODY");
        public final static Property MusleMassLeftTop = new Property(35, String.class, "musleMassLeftTop", false, "MUSLE_MASS_LEFT_TOP");
        public final static Property MusleMassLeftBottom = new Property(36, String.class, "musleMassLeftBottom", false, "MUSLE_MASS_LEFT_BOTTOM");
        public final static Property MusleMassRightTop = new Property(37, String.class, "musleMassRightTop", false, "MUSLE_MASS_RIGHT_TOP");
        public final static Property MusleMassRightBottom = new Property(38, String.class, "musleMassRightBottom", false, "MUSLE_MASS_RIGHT_BOTTOM");
        /**
         * Ordinal 39 is the last, giving 40 columns; this field is bound as parameter 40 and read
         * from offset + 39.
         */
        public final static Property MusleMassLimbs = new Property(39, Float.class, "musleMassLimbs", false, "MUSLE_MASS_LIMBS");
    }

    /**
     * Passes the configuration straight to AbstractDao without a session.
     */
    public EightBodyFatRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the DaoSession to AbstractDao.
     */
    public EightBodyFatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the CREATE becomes a no-op on a database that already has this
        // table, instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order mirrors the ordinals. CREATE_TIME is INTEGER PRIMARY KEY, which makes it
        // SQLite's row id and requires it to be unique, so inserting a second record with an equal
        // createTime conflicts with the first, while a record inserted with createTime null is
        // given a new row id. Float fields use REAL, Integer and Long fields use INTEGER, and
        // Strings use TEXT; no column carries NOT NULL or a default.
        db.execSQL("CREATE TABLE " + constraint + "\"EIGHT_BODY_FAT_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"BODY_FAT_ID\" INTEGER," + // 1: bodyFatId
                "\"APP_USER_ID\" INTEGER," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER," + // 4: deviceId
                "\"WEIGHT\" TEXT," + // 5: weight
                "\"WEIGHT_UNIT\" INTEGER," + // 6: weightUnit
                "\"WEIGHT_POINT\" INTEGER," + // 7: weightPoint
                "\"ADC\" REAL," + // 8: adc
                "\"BMI\" REAL," + // 9: bmi
                "\"BFR\" REAL," + // 10: bfr
                "\"SFR\" REAL," + // 11: sfr
                "\"UVI\" REAL," + // 12: uvi
                "\"ROM\" REAL," + // 13: rom
                "\"BMR\" REAL," + // 14: bmr
                "\"BM\" TEXT," + // 15: bm
                "\"VWC\" REAL," + // 16: vwc
                "\"BODY_AGE\" REAL," + // 17: bodyAge
                "\"PP\" REAL," + // 18: pp
                "\"HEART_RATE\" INTEGER," + // 19: heartRate
                "\"STANDARD_WEIGHT\" TEXT," + // 20: standardWeight
                "\"WEIGHT_CONTROL\" TEXT," + // 21: weightControl
                "\"WEIGHT_WITHOUT_FAT\" TEXT," + // 22: weightWithoutFat
                "\"FAT_MASS\" TEXT," + // 23: fatMass
                "\"MUSLE_MASS\" TEXT," + // 24: musleMass
                "\"PROTEIN_MASS\" TEXT," + // 25: proteinMass
                "\"FAT_LEVEL\" INTEGER," + // 26: fatLevel
                "\"DATA_FROM\" INTEGER," + // 27: dataFrom
                "\"DATA_MODE\" INTEGER," + // 28: dataMode
                "\"FAT_MASS_BODY\" TEXT," + // 29: fatMassBody
                "\"FAT_MASS_LEFT_TOP\" TEXT," + // 30: fatMassLeftTop
                "\"FAT_MASS_LEFT_BOTTOM\" TEXT," + // 31: fatMassLeftBottom
                "\"FAT_MASS_RIGHT_TOP\" TEXT," + // 32: fatMassRightTop
                "\"FAT_MASS_RIGHT_BOTTOM\" TEXT," + // 33: fatMassRightBottom
                "\"MUSLE_MASS_BODY\" TEXT," + // 34: musleMassBody
                "\"MUSLE_MASS_LEFT_TOP\" TEXT," + // 35: musleMassLeftTop
                "\"MUSLE_MASS_LEFT_BOTTOM\" TEXT," + // 36: musleMassLeftBottom
                "\"MUSLE_MASS_RIGHT_TOP\" TEXT," + // 37: musleMassRightTop
                "\"MUSLE_MASS_RIGHT_BOTTOM\" TEXT," + // 38: musleMassRightBottom
                "\"MUSLE_MASS_LIMBS\" REAL);"); // 39: musleMassLimbs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EIGHT_BODY_FAT_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Binds each non-null field to parameter ordinal + 1, using bindLong for Long and Integer,
     * bindDouble for Float and bindString for String. Null fields stay unbound and so are stored
     * as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EightBodyFatRecord entity) {
        // A statement may be reused across records, so earlier values are cleared first. Otherwise
        // a field that is null in this record would be written with the previous record's value.
        stmt.clearBindings();
 
        // createTime is the key, so leaving it null on insert lets SQLite choose the row id, which
        // updateKeyAfterInsert then stores into createTime.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long bodyFatId = entity.getBodyFatId();
        if (bodyFatId != null) {
            stmt.bindLong(2, bodyFatId);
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
 
        // The weight text is bound exactly as given; no number conversion or formatting happens
        // here or when it is read back.
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(6, weight);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(7, weightUnit);
        }
 
        Integer weightPoint = entity.getWeightPoint();
        if (weightPoint != null) {
            stmt.bindLong(8, weightPoint);
        }
 
        // Floats are widened to double for bindDouble, and the widening is exact: 0.1f is stored
        // as the REAL 0.100000001490116..., and getFloat in readEntity narrows it back to exactly
        // 0.1f.
        Float adc = entity.getAdc();
        if (adc != null) {
            stmt.bindDouble(9, adc);
        }
 
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(10, bmi);
        }
 
        Float bfr = entity.getBfr();
        if (bfr != null) {
            stmt.bindDouble(11, bfr);
        }
 
        Float sfr = entity.getSfr();
        if (sfr != null) {
            stmt.bindDouble(12, sfr);
        }
 
        Float uvi = entity.getUvi();
        if (uvi != null) {
            stmt.bindDouble(13, uvi);
        }
 
        Float rom = entity.getRom();
        if (rom != null) {
            stmt.bindDouble(14, rom);
        }
 
        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(15, bmr);
        }
 
        // bm is the one String among the REAL fields around it, so it uses bindString at parameter
        // 16 while its neighbours use bindDouble.
        String bm = entity.getBm();
        if (bm != null) {
            stmt.bindString(16, bm);
        }
 
        Float vwc = entity.getVwc();
        if (vwc != null) {
            stmt.bindDouble(17, vwc);
        }
 
        Float bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindDouble(18, bodyAge);
        }
 
        Float pp = entity.getPp();
        if (pp != null) {
            stmt.bindDouble(19, pp);
        }
 
        // Integer fields such as heartRate are widened for bindLong and read back with getInt,
        // which round-trips any int value.
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(20, heartRate);
        }
 
        String standardWeight = entity.getStandardWeight();
        if (standardWeight != null) {
            stmt.bindString(21, standardWeight);
        }
 
        String weightControl = entity.getWeightControl();
        if (weightControl != null) {
            stmt.bindString(22, weightControl);
        }
 
        String weightWithoutFat = entity.getWeightWithoutFat();
        if (weightWithoutFat != null) {
            stmt.bindString(23, weightWithoutFat);
        }
 
        String fatMass = entity.getFatMass();
        if (fatMass != null) {
            stmt.bindString(24, fatMass);
        }
 
        String musleMass = entity.getMusleMass();
        if (musleMass != null) {
            stmt.bindString(25, musleMass);
        }
 
        String proteinMass = entity.getProteinMass();
        if (proteinMass != null) {
            stmt.bindString(26, proteinMass);
        }
 
        Integer fatLevel = entity.getFatLevel();
        if (fatLevel != null) {
            stmt.bindLong(27, fatLevel);
        }
 
        Integer dataFrom = entity.getDataFrom();
        if (dataFrom != null) {
            stmt.bindLong(28, dataFrom);
        }
 
        Integer dataMode = entity.getDataMode();
        if (dataMode != null) {
            stmt.bindLong(29, dataMode);
        }
 
        // The ten segment String fields from here through musleMassRightBottom take parameters 30
        // to 39 in property order.
        String fatMassBody = entity.getFatMassBody();
        if (fatMassBody != null) {
            stmt.bindString(30, fatMassBody);
        }
 
        String fatMassLeftTop = entity.getFatMassLeftTop();
        if (fatMassLeftTop != null) {
            stmt.bindString(31, fatMassLeftTop);
        }
 
        String fatMassLeftBottom = entity.getFatMassLeftBottom();
        if (fatMassLeftBottom != null) {
            stmt.bindString(32, fatMassLeftBottom);
        }
 
        String fatMassRightTop = entity.getFatMassRightTop();
        if (fatMassRightTop != null) {
            stmt.bindString(33, fatMassRightTop);
        }
 
        String fatMassRightBottom = entity.getFatMassRightBottom();
        if (fatMassRightBottom != null) {
            stmt.bindString(34, fatMassRightBottom);
        }
 
        String musleMassBody = entity.getMusleMassBody();
        if (musleMassBody != null) {
            stmt.bindString(35, musleMassBody);
        }
 
        String musleMassLeftTop = entity.getMusleMassLeftTop();
        if (musleMassLeftTop != null) {
            stmt.bindString(36, musleMassLeftTop);
        }
 
        String musleMassLeftBottom = entity.getMusleMassLeftBottom();
        if (musleMassLeftBottom != null) {
            stmt.bindString(37, musleMassLeftBottom);
        }
 
        String musleMassRightTop = entity.getMusleMassRightTop();
        if (musleMassRightTop != null) {
            stmt.bindString(38, musleMassRightTop);
        }
 
        String musleMassRightBottom = entity.getMusleMassRightBottom();
        if (musleMassRightBottom != null) {
            stmt.bindString(39, musleMassRightBottom);
        }
 
        // The last parameter is 40, one more than the ordinal 39 that readEntity uses for the same
        // field.
        Float musleMassLimbs = entity.getMusleMassLimbs();
        if (musleMassLimbs != null) {
            stmt.bindDouble(40, musleMassLimbs);
        }
    }

    /**
     * Wraps the Android statement so that both overloads run the single binding routine above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EightBodyFatRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Reads only the createTime column at offset + 0; a NULL there gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new record from 40 consecutive columns starting at offset, passing them in the
     * constructor's parameter order, which must match the ordinals. With offset 0, bmi comes from
     * column 9; with offset 22, meaning 22 other columns precede this record's in the row, it
     * comes from column 31. Each column is checked with isNull first, so a NULL becomes null
     * rather than a primitive value.
     */
    @Override
    public EightBodyFatRecord readEntity(Cursor cursor, int offset) {
        EightBodyFatRecord entity = new EightBodyFatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bodyFatId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weightUnit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weightPoint
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // adc
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // bmi
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // bfr
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // sfr
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // uvi
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // rom
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // bmr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bm
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // vwc
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // bodyAge
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // pp
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // heartRate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // standardWeight
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // weightControl
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // weightWithoutFat
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // fatMass
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // musleMass
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // proteinMass
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // fatLevel
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // dataFrom
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // dataMode
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // fatMassBody
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // fatMassLeftTop
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // fatMassLeftBottom
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // fatMassRightTop
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // fatMassRightBottom
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // musleMassBody
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // musleMassLeftTop
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // musleMassLeftBottom
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // musleMassRightTop
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // musleMassRightBottom
            cursor.isNull(offset + 39) ? null : cursor.getFloat(offset + 39) // musleMassLimbs
        );
        return entity;
    }
     
    /**
     * Overwrites all 40 fields of an existing record in place, using the same offsets as the
     * constructor form. NULL columns set fields to null, so nothing from the record's earlier
     * state is kept.
     */
    @Override
    public void readEntity(Cursor cursor, EightBodyFatRecord entity, int offset) {
        // This also replaces the key createTime, so refreshing a record from a different row
        // changes its identity too.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBodyFatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setWeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeightUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeightPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // getFloat narrows the stored REAL back to float, undoing the widening done by bindDouble
        // in bindValues.
        entity.setAdc(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setBmi(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setBfr(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setSfr(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setUvi(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setRom(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setBmr(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setBm(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVwc(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setBodyAge(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setPp(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setHeartRate(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setStandardWeight(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setWeightControl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWeightWithoutFat(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFatMass(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMusleMass(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setProteinMass(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFatLevel(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setDataFrom(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setDataMode(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setFatMassBody(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setFatMassLeftTop(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setFatMassLeftBottom(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setFatMassRightTop(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setFatMassRightBottom(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setMusleMassBody(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setMusleMassLeftTop(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setMusleMassLeftBottom(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMusleMassRightTop(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMusleMassRightBottom(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setMusleMassLimbs(cursor.isNull(offset + 39) ? null : cursor.getFloat(offset + 39));
     }
    
    /**
     * Receives the row id after an insert. Because CREATE_TIME is the row id column, the id and
     * createTime are the same number: a row inserted as id 1700 leaves createTime at 1700. When
     * the record already carried a createTime, that same value is the row id, so the write leaves
     * the field unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(EightBodyFatRecord entity, long rowId) {
        entity.setCreateTime(rowId);
        return rowId;
    }
    
    /**
     * A null record yields a null key instead of throwing.
     */
    @Override
    public Long getKey(EightBodyFatRecord entity) {
        if(entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    /**
     * True once createTime is non-null, whether the caller set it or updateKeyAfterInsert did
     * after an insert.
     */
    @Override
    public boolean hasKey(EightBodyFatRecord entity) {
        return entity.getCreateTime() != null;
    }

    /**
     * Returning true tells AbstractDao that records in this table may be updated in place through
     * this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
