/*
 * Central registry for the database schema: it knows every DAO class, creates or drops all their
 * tables, and hands out DaoSession objects. The constructor takes an open Database and registers
 * each DAO class, building the per-DAO configuration map that every new session receives.
 * OpenHelper creates all tables when the database is first created. DevOpenHelper handles a
 * version change by dropping and recreating every table, losing stored rows. The usual order is:
 * open a helper, get a writable Database, wrap it in a DaoMaster, then call newSession.
 */
package com.normevik.greendaolib.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and opens the sessions DBHelper works on.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version. Raising it makes Android call onUpgrade
     * the next time an existing database is opened, which with DevOpenHelper deletes all data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Calls each DAO's static createTable in turn. With ifNotExists false, the first table
        // that already exists throws, and the tables after it in this list are not created.
        UserDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        FamilyDao.createTable(db, ifNotExists);
        SphyRecordDao.createTable(db, ifNotExists);
        BabyRecordDao.createTable(db, ifNotExists);
        TpmsRecordDao.createTable(db, ifNotExists);
        TpmsSettingDao.createTable(db, ifNotExists);
        ForeHeadRecordDao.createTable(db, ifNotExists);
        TempBodyRecordDao.createTable(db, ifNotExists);
        HeightRecordDao.createTable(db, ifNotExists);
        ThermometerRecordDao.createTable(db, ifNotExists);
        LockKeyDao.createTable(db, ifNotExists);
        LockDecodeInfoDao.createTable(db, ifNotExists);
        LockRecordDao.createTable(db, ifNotExists);
        BodyFatRecordDao.createTable(db, ifNotExists);
        CustomizeInfoDao.createTable(db, ifNotExists);
        AlarmDataDao.createTable(db, ifNotExists);
        UserDataHeartRateDao.createTable(db, ifNotExists);
        TpmsThemeDataDao.createTable(db, ifNotExists);
        UserDataBPMDao.createTable(db, ifNotExists);
        UserDataTempDao.createTable(db, ifNotExists);
        UserDataHeightDao.createTable(db, ifNotExists);
        UserDataWeightDao.createTable(db, ifNotExists);
        UserDataBodyindexDao.createTable(db, ifNotExists);
        UserDataStepDao.createTable(db, ifNotExists);
        ClampMeterDataDao.createTable(db, ifNotExists);
        EightBodyFatRecordDao.createTable(db, ifNotExists);
        WatchRecordDao.createTable(db, ifNotExists);
        BloodSugarRecordDao.createTable(db, ifNotExists);
        SleepRecordDao.createTable(db, ifNotExists);
        ToothBrushRecordDao.createTable(db, ifNotExists);
        HpInfraredTempDao.createTable(db, ifNotExists);
        BleBloodOxygenRecordDao.createTable(db, ifNotExists);
        UserDataBloodOxygenDao.createTable(db, ifNotExists);
        AnemometerRecordDao.createTable(db, ifNotExists);
        UserDataGluDao.createTable(db, ifNotExists);
        CoffeeDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, missing tables are skipped so the rest are still dropped; with
        // false, the first missing table throws.
        UserDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        FamilyDao.dropTable(db, ifExists);
        SphyRecordDao.dropTable(db, ifExists);
        BabyRecordDao.dropTable(db, ifExists);
        TpmsRecordDao.dropTable(db, ifExists);
        TpmsSettingDao.dropTable(db, ifExists);
        ForeHeadRecordDao.dropTable(db, ifExists);
        TempBodyRecordDao.dropTable(db, ifExists);
        HeightRecordDao.dropTable(db, ifExists);
        ThermometerRecordDao.dropTable(db, ifExists);
        LockKeyDao.dropTable(db, ifExists);
        LockDecodeInfoDao.dropTable(db, ifExists);
        LockRecordDao.dropTable(db, ifExists);
        BodyFatRecordDao.dropTable(db, ifExists);
        CustomizeInfoDao.dropTable(db, ifExists);
        AlarmDataDao.dropTable(db, ifExists);
        UserDataHeartRateDao.dropTable(db, ifExists);
        TpmsThemeDataDao.dropTable(db, ifExists);
        UserDataBPMDao.dropTable(db, ifExists);
        UserDataTempDao.dropTable(db, ifExists);
        UserDataHeightDao.dropTable(db, ifExists);
        UserDataWeightDao.dropTable(db, ifExists);
        UserDataBodyindexDao.dropTable(db, ifExists);
        UserDataStepDao.dropTable(db, ifExists);
        ClampMeterDataDao.dropTable(db, ifExists);
        EightBodyFatRecordDao.dropTable(db, ifExists);
        WatchRecordDao.dropTable(db, ifExists);
        BloodSugarRecordDao.dropTable(db, ifExists);
        SleepRecordDao.dropTable(db, ifExists);
        ToothBrushRecordDao.dropTable(db, ifExists);
        HpInfraredTempDao.dropTable(db, ifExists);
        BleBloodOxygenRecordDao.dropTable(db, ifExists);
        UserDataBloodOxygenDao.dropTable(db, ifExists);
        AnemometerRecordDao.dropTable(db, ifExists);
        UserDataGluDao.dropTable(db, ifExists);
        CoffeeDataDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, which runs onCreate for a new database, or
        // DevOpenHelper.onUpgrade when the stored version is lower than SCHEMA_VERSION. Each call
        // builds a fresh helper and DaoMaster.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(Database db) {
        // The base class keeps db and the schema version. Each registerDaoClass call then builds a
        // DaoConfig from that DAO's TABLENAME and Properties and stores it in daoConfigMap.
        super(db, SCHEMA_VERSION);
        // A DAO left out of this list has no entry in daoConfigMap, so sessions cannot build it
        // even if its table exists.
        registerDaoClass(UserDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(FamilyDao.class);
        registerDaoClass(SphyRecordDao.class);
        registerDaoClass(BabyRecordDao.class);
        registerDaoClass(TpmsRecordDao.class);
        registerDaoClass(TpmsSettingDao.class);
        registerDaoClass(ForeHeadRecordDao.class);
        registerDaoClass(TempBodyRecordDao.class);
        registerDaoClass(HeightRecordDao.class);
        registerDaoClass(ThermometerRecordDao.class);
        registerDaoClass(LockKeyDao.class);
        registerDaoClass(LockDecodeInfoDao.class);
        registerDaoClass(LockRecordDao.class);
        registerDaoClass(BodyFatRecordDao.class);
        registerDaoClass(CustomizeInfoDao.class);
        registerDaoClass(AlarmDataDao.class);
        registerDaoClass(UserDataHeartRateDao.class);
        registerDaoClass(TpmsThemeDataDao.class);
        registerDaoClass(UserDataBPMDao.class);
        registerDaoClass(UserDataTempDao.class);
        registerDaoClass(UserDataHeightDao.class);
        registerDaoClass(UserDataWeightDao.class);
        registerDaoClass(UserDataBodyindexDao.class);
        registerDaoClass(UserDataStepDao.class);
        registerDaoClass(ClampMeterDataDao.class);
        registerDaoClass(EightBodyFatRecordDao.class);
        registerDaoClass(WatchRecordDao.class);
        registerDaoClass(BloodSugarRecordDao.class);
        registerDaoClass(SleepRecordDao.class);
        registerDaoClass(ToothBrushRecordDao.class);
        registerDaoClass(HpInfraredTempDao.class);
        registerDaoClass(BleBloodOxygenRecordDao.class);
        registerDaoClass(UserDataBloodOxygenDao.class);
        registerDaoClass(AnemometerRecordDao.class);
        registerDaoClass(UserDataGluDao.class);
        registerDaoClass(CoffeeDataDao.class);
    }

    public DaoSession newSession() {
        // Uses a session identity scope: within one session, loading the same keyed row twice
        // returns the same cached object. Keyless entities such as CustomizeInfo are not cached
        // this way.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope; IdentityScopeType.None makes every load create a new
        // object instead of reusing a cached one.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Binds the helper to the named database file and to SCHEMA_VERSION, which decides
            // whether onCreate or onUpgrade runs on open.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs when the database is first created, so no tables are expected. false means any
            // table that already exists would throw instead of being silently kept.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true because an older schema may lack some of these tables. onCreate then rebuilds
            // every table empty, so moving from version 1 to 2 discards all stored rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
