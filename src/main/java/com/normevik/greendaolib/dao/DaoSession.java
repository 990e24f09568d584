/*
 * Builds and holds one greenDAO data-access object for each of the 38 entity types in the bean
 * package, all bound to the single Database handed to the constructor. The constructor takes a
 * template config per DAO class from the supplied map, clones it, gives the clone an identity
 * scope of the requested type, builds the DAO on that clone, and finally registers every DAO under
 * its entity class. Once that is done, the session's inherited generic methods can route any
 * registered entity to its DAO, and callers can also fetch a specific DAO through its getter. The
 * cloned configs are the state shared between the session and its DAOs: each DAO is built on the
 * same config object that clear() later empties, so one call drops every cached entity across all
 * 38 tables.
 */
package com.normevik.greendaolib.dao;

import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BleBloodOxygenRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.TempBodyRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.TpmsSetting;
import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataStep;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations, one per entity type. Each is a clone rather
     * than the map's own entry, so the identity scope attached to it belongs to this session
     * alone. Because each DAO below is constructed on exactly this object, clearing a scope here
     * empties the cache that DAO reads through.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig familyDaoConfig;
    private final DaoConfig sphyRecordDaoConfig;
    private final DaoConfig babyRecordDaoConfig;
    private final DaoConfig tpmsRecordDaoConfig;
    private final DaoConfig tpmsSettingDaoConfig;
    private final DaoConfig foreHeadRecordDaoConfig;
    private final DaoConfig tempBodyRecordDaoConfig;
    private final DaoConfig heightRecordDaoConfig;
    private final DaoConfig thermometerRecordDaoConfig;
    private final DaoConfig lockKeyDaoConfig;
    private final DaoConfig lockDecodeInfoDaoConfig;
    private final DaoConfig lockRecordDaoConfig;
    private final DaoConfig bodyFatRecordDaoConfig;
    private final DaoConfig customizeInfoDaoConfig;
    private final DaoConfig alarmDataDaoConfig;
    private final DaoConfig userDataHeartRateDaoConfig;
    private final DaoConfig tpmsThemeDataDaoConfig;
    private final DaoConfig userDataBPMDaoConfig;
    private final DaoConfig userDataTempDaoConfig;
    private final DaoConfig userDataHeightDaoConfig;
    private final DaoConfig userDataWeightDaoConfig;
    private final DaoConfig userDataBodyindexDaoConfig;
    private final DaoConfig userDataStepDaoConfig;
    private final DaoConfig clampMeterDataDaoConfig;
    private final DaoConfig eightBodyFatRecordDaoConfig;
    private final DaoConfig watchRecordDaoConfig;
    private final DaoConfig bloodSugarRecordDaoConfig;
    private final DaoConfig sleepRecordDaoConfig;
    private final DaoConfig toothBrushRecordDaoConfig;
    private final DaoConfig hpInfraredTempDaoConfig;
    private final DaoConfig bleBloodOxygenRecordDaoConfig;
    private final DaoConfig userDataBloodOxygenDaoConfig;
    private final DaoConfig anemometerRecordDaoConfig;
    private final DaoConfig userDataGluDaoConfig;
    private final DaoConfig coffeeDataDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and never reassigned because the
     * fields are final. Every getter below therefore returns the same instance for the whole life
     * of the session, and that instance keeps using the config field of the same name.
     */
    private final UserDao userDao;
    private final RoomDao roomDao;
    private final DeviceDao deviceDao;
    private final FamilyDao familyDao;
    private final SphyRecordDao sphyRecordDao;
    private final BabyRecordDao babyRecordDao;
    private final TpmsRecordDao tpmsRecordDao;
    private final TpmsSettingDao tpmsSettingDao;
    private final ForeHeadRecordDao foreHeadRecordDao;
    private final TempBodyRecordDao tempBodyRecordDao;
    private final HeightRecordDao heightRecordDao;
    private final ThermometerRecordDao thermometerRecordDao;
    private final LockKeyDao lockKeyDao;
    private final LockDecodeInfoDao lockDecodeInfoDao;
    private final LockRecordDao lockRecordDao;
    private final BodyFatRecordDao bodyFatRecordDao;
    private final CustomizeInfoDao customizeInfoDao;
    private final AlarmDataDao alarmDataDao;
    private final UserDataHeartRateDao userDataHeartRateDao;
    private final TpmsThemeDataDao tpmsThemeDataDao;
    private final UserDataBPMDao userDataBPMDao;
    private final UserDataTempDao userDataTempDao;
    private final UserDataHeightDao userDataHeightDao;
    private final UserDataWeightDao userDataWeightDao;
    private final UserDataBodyindexDao userDataBodyindexDao;
    private final UserDataStepDao userDataStepDao;
    private final ClampMeterDataDao clampMeterDataDao;
    private final EightBodyFatRecordDao eightBodyFatRecordDao;
    private final WatchRecordDao watchRecordDao;
    private final BloodSugarRecordDao bloodSugarRecordDao;
    private final SleepRecordDao sleepRecordDao;
    private final ToothBrushRecordDao toothBrushRecordDao;
    private final HpInfraredTempDao hpInfraredTempDao;
    private final BleBloodOxygenRecordDao bleBloodOxygenRecordDao;
    private final UserDataBloodOxygenDao userDataBloodOxygenDao;
    private final AnemometerRecordDao anemometerRecordDao;
    private final UserDataGluDao userDataGluDao;
    private final CoffeeDataDao coffeeDataDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the 38 DAO classes. A missing key
     * makes get return null, and the chained clone then throws a NullPointerException, so no
     * session is produced. The type argument decides caching for every DAO at once. With
     * IdentityScopeType.None no cache is created, and each load builds a fresh entity object. With
     * a caching type, repeated loads of the same key return the same object until clear() runs.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which keeps it as the connection shared by every
        // DAO built below.
        super(db);

        // The clone matters because initIdentityScope on the next line changes the config it is
        // called on. If the map's entry were used directly, the caller's template would gain this
        // session's cache, and any other session later built from the same map would share it.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // This must run before the DAO is constructed. A greenDAO DAO reads the identity scope
        // from its config in its constructor, so a scope attached afterwards would never be used
        // by that DAO.
        userDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        familyDaoConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyDaoConfig.initIdentityScope(type);

        sphyRecordDaoConfig = daoConfigMap.get(SphyRecordDao.class).clone();
        sphyRecordDaoConfig.initIdentityScope(type);

        babyRecordDaoConfig = daoConfigMap.get(BabyRecordDao.class).clone();
        babyRecordDaoConfig.initIdentityScope(type);

        tpmsRecordDaoConfig = daoConfigMap.get(TpmsRecordDao.class).clone();
        tpmsRecordDaoConfig.initIdentityScope(type);

        tpmsSettingDaoConfig = daoConfigMap.get(TpmsSettingDao.class).clone();
        tpmsSettingDaoConfig.initIdentityScope(type);

        foreHeadRecordDaoConfig = daoConfigMap.get(ForeHeadRecordDao.class).clone();
        foreHeadRecordDaoConfig.initIdentityScope(type);

        tempBodyRecordDaoConfig = daoConfigMap.get(TempBodyRecordDao.class).clone();
        tempBodyRecordDaoConfig.initIdentityScope(type);

        heightRecordDaoConfig = daoConfigMap.get(HeightRecordDao.class).clone();
        heightRecordDaoConfig.initIdentityScope(type);

        thermometerRecordDaoConfig = daoConfigMap.get(ThermometerRecordDao.class).clone();
        thermometerRecordDaoConfig.initIdentityScope(type);

        lockKeyDaoConfig = daoConfigMap.get(LockKeyDao.class).clone();
        lockKeyDaoConfig.initIdentityScope(type);

        lockDecodeInfoDaoConfig = daoConfigMap.get(LockDecodeInfoDao.class).clone();
        lockDecodeInfoDaoConfig.initIdentityScope(type);

        lockRecordDaoConfig = daoConfigMap.get(LockRecordDao.class).clone();
        lockRecordDaoConfig.initIdentityScope(type);

        bodyFatRecordDaoConfig = daoConfigMap.get(BodyFatRecordDao.class).clone();
        bodyFatRecordDaoConfig.initIdentityScope(type);

        customizeInfoDaoConfig = daoConfigMap.get(CustomizeInfoDao.class).clone();
        customizeInfoDaoConfig.initIdentityScope(type);

        alarmDataDaoConfig = daoConfigMap.get(AlarmDataDao.class).clone();
        alarmDataDaoConfig.initIdentityScope(type);

        userDataHeartRateDaoConfig = daoConfigMap.get(UserDataHeartRateDao.class).clone();
        userDataHeartRateDaoConfig.initIdentityScope(type);

        tpmsThemeDataDaoConfig = daoConfigMap.get(TpmsThemeDataDao.class).clone();
        tpmsThemeDataDaoConfig.initIdentityScope(type);

        userDataBPMDaoConfig = daoConfigMap.get(UserDataBPMDao.class).clone();
        userDataBPMDaoConfig.initIdentityScope(type);

        userDataTempDaoConfig = daoConfigMap.get(UserDataTempDao.class).clone();
        userDataTempDaoConfig.initIdentityScope(type);

        userDataHeightDaoConfig = daoConfigMap.get(UserDataHeightDao.class).clone();
        userDataHeightDaoConfig.initIdentityScope(type);

        userDataWeightDaoConfig = daoConfigMap.get(UserDataWeightDao.class).clone();
        userDataWeightDaoConfig.initIdentityScope(type);

        userDataBodyindexDaoConfig = daoConfigMap.get(UserDataBodyindexDao.class).clone();
        userDataBodyindexDaoConfig.initIdentityScope(type);

        userDataStepDaoConfig = daoConfigMap.get(UserDataStepDao.class).clone();
        userDataStepDaoConfig.initIdentityScope(type);

        clampMeterDataDaoConfig = daoConfigMap.get(ClampMeterDataDao.class).clone();
        clampMeterDataDaoConfig.initIdentityScope(type);

        eightBodyFatRecordDaoConfig = daoConfigMap.get(EightBodyFatRecordDao.class).clone();
        eightBodyFatRecordDaoConfig.initIdentityScope(type);

        watchRecordDaoConfig = daoConfigMap.get(WatchRecordDao.class).clone();
        watchRecordDaoConfig.initIdentityScope(type);

        bloodSugarRecordDaoConfig = daoConfigMap.get(BloodSugarRecordDao.class).clone();
        bloodSugarRecordDaoConfig.initIdentityScope(type);

        sleepRecordDaoConfig = daoConfigMap.get(SleepRecordDao.class).clone();
        sleepRecordDaoConfig.initIdentityScope(type);

        toothBrushRecordDaoConfig = daoConfigMap.get(ToothBrushRecordDao.class).clone();
        toothBrushRecordDaoConfig.initIdentityScope(type);

        hpInfraredTempDaoConfig = daoConfigMap.get(HpInfraredTempDao.class).clone();
        hpInfraredTempDaoConfig.initIdentityScope(type);

        bleBloodOxygenRecordDaoConfig = daoConfigMap.get(BleBloodOxygenRecordDao.class).clone();
        bleBloodOxygenRecordDaoConfig.initIdentityScope(type);

        userDataBloodOxygenDaoConfig = daoConfigMap.get(UserDataBloodOxygenDao.class).clone();
        userDataBloodOxygenDaoConfig.initIdentityScope(type);

        anemometerRecordDaoConfig = daoConfigMap.get(AnemometerRecordDao.class).clone();
        anemometerRecordDaoConfig.initIdentityScope(type);

        userDataGluDaoConfig = daoConfigMap.get(UserDataGluDao.class).clone();
        userDataGluDaoConfig.initIdentityScope(type);

        // Last of the 38 clone-and-init pairs. A new entity type needs one entry in each of the
        // six places in this class: this pair, a config field, a DAO field, the DAO construction,
        // the registration and the clear call, plus a getter. Leaving one out either throws here
        // or silently skips that table on a later path.
        coffeeDataDaoConfig = daoConfigMap.get(CoffeeDataDao.class).clone();
        coffeeDataDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is cloned and initialised, because each
        // constructor reads its finished config. Each DAO also receives this session while its
        // constructor is still running. At that moment the DAO fields assigned later are still
        // null; for example, roomDao is null while userDao is being built.
        userDao = new UserDao(userDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        familyDao = new FamilyDao(familyDaoConfig, this);
        sphyRecordDao = new SphyRecordDao(sphyRecordDaoConfig, this);
        babyRecordDao = new BabyRecordDao(babyRecordDaoConfig, this);
        tpmsRecordDao = new TpmsRecordDao(tpmsRecordDaoConfig, this);
        tpmsSettingDao = new TpmsSettingDao(tpmsSettingDaoConfig, this);
        foreHeadRecordDao = new ForeHeadRecordDao(foreHeadRecordDaoConfig, this);
        tempBodyRecordDao = new TempBodyRecordDao(tempBodyRecordDaoConfig, this);
        heightRecordDao = new HeightRecordDao(heightRecordDaoConfig, this);
        thermometerRecordDao = new ThermometerRecordDao(thermometerRecordDaoConfig, this);
        lockKeyDao = new LockKeyDao(lockKeyDaoConfig, this);
        lockDecodeInfoDao = new LockDecodeInfoDao(lockDecodeInfoDaoConfig, this);
        lockRecordDao = new LockRecordDao(lockRecordDaoConfig, this);
        bodyFatRecordDao = new BodyFatRecordDao(bodyFatRecordDaoConfig, this);
        customizeInfoDao = new CustomizeInfoDao(customizeInfoDaoConfig, this);
        alarmDataDao = new AlarmDataDao(alarmDataDaoConfig, this);
        userDataHeartRateDao = new UserDataHeartRateDao(userDataHeartRateDaoConfig, this);
        tpmsThemeDataDao = new TpmsThemeDataDao(tpmsThemeDataDaoConfig, this);
        userDataBPMDao = new UserDataBPMDao(userDataBPMDaoConfig, this);
        userDataTempDao = new UserDataTempDao(userDataTempDaoConfig, this);
        userDataHeightDao = new UserDataHeightDao(userDataHeightDaoConfig, this);
        userDataWeightDao = new UserDataWeightDao(userDataWeightDaoConfig, this);
        userDataBodyindexDao = new UserDataBodyindexDao(userDataBodyindexDaoConfig, this);
        userDataStepDao = new UserDataStepDao(userDataStepDaoConfig, this);
        clampMeterDataDao = new ClampMeterDataDao(clampMeterDataDaoConfig, this);
        eightBodyFatRecordDao = new EightBodyFatRecordDao(eightBodyFatRecordDaoConfig, this);
        watchRecordDao = new WatchRecordDao(watchRecordDaoConfig, this);
        bloodSugarRecordDao = new BloodSugarRecordDao(bloodSugarRecordDaoConfig, this);
        sleepRecordDao = new SleepRecordDao(sleepRecordDaoConfig, this);
        toothBrushRecordDao = new ToothBrushRecordDao(toothBrushRecordDaoConfig, this);
        hpInfraredTempDao = new HpInfraredTempDao(hpInfraredTempDaoConfig, this);
        bleBloodOxygenRecordDao = new BleBloodOxygenRecordDao(bleBloodOxygenRecordDaoConfig, this);
        userDataBloodOxygenDao = new UserDataBloodOxygenDao(userDataBloodOxygenDaoConfig, this);
        anemometerRecordDao = new AnemometerRecordDao(anemometerRecordDaoConfig, this);
        userDataGluDao = new UserDataGluDao(userDataGluDaoConfig, this);
        coffeeDataDao = new CoffeeDataDao(coffeeDataDaoConfig, this);

        // registerDao records the entity class to DAO pair in the base session's lookup map. The
        // inherited generic methods such as insert, update, delete and load find the DAO by the
        // entity's class there. An entity type left unregistered makes those generic calls fail
        // with an exception, although its own DAO would still work through the getter.
        registerDao(User.class, userDao);
        registerDao(Room.class, roomDao);
        registerDao(Device.class, deviceDao);
        registerDao(Family.class, familyDao);
        registerDao(SphyRecord.class, sphyRecordDao);
        registerDao(BabyRecord.class, babyRecordDao);
        registerDao(TpmsRecord.class, tpmsRecordDao);
        registerDao(TpmsSetting.class, tpmsSettingDao);
        registerDao(ForeHeadRecord.class, foreHeadRecordDao);
        registerDao(TempBodyRecord.class, tempBodyRecordDao);
        registerDao(HeightRecord.class, heightRecordDao);
        registerDao(ThermometerRecord.class, thermometerRecordDao);
        registerDao(LockKey.class, lockKeyDao);
        registerDao(LockDecodeInfo.class, lockDecodeInfoDao);
        registerDao(LockRecord.class, lockRecordDao);
        registerDao(BodyFatRecord.class, bodyFatRecordDao);
        registerDao(CustomizeInfo.class, customizeInfoDao);
        registerDao(AlarmData.class, alarmDataDao);
        registerDao(UserDataHeartRate.class, userDataHeartRateDao);
        registerDao(TpmsThemeData.class, tpmsThemeDataDao);
        registerDao(UserDataBPM.class, userDataBPMDao);
        registerDao(UserDataTemp.class, userDataTempDao);
        registerDao(UserDataHeight.class, userDataHeightDao);
        registerDao(UserDataWeight.class, userDataWeightDao);
        registerDao(UserDataBodyindex.class, userDataBodyindexDao);
        registerDao(UserDataStep.class, userDataStepDao);
        registerDao(ClampMeterData.class, clampMeterDataDao);
        registerDao(EightBodyFatRecord.class, eightBodyFatRecordDao);
        registerDao(WatchRecord.class, watchRecordDao);
        registerDao(BloodSugarRecord.class, bloodSugarRecordDao);
        registerDao(SleepRecord.class, sleepRecordDao);
        registerDao(ToothBrushRecord.class, toothBrushRecordDao);
        registerDao(HpInfraredTemp.class, hpInfraredTempDao);
        registerDao(BleBloodOxygenRecord.class, bleBloodOxygenRecordDao);
        registerDao(UserDataBloodOxygen.class, userDataBloodOxygenDao);
        registerDao(AnemometerRecord.class, anemometerRecordDao);
        registerDao(UserDataGlu.class, userDataGluDao);
        // Example of the routing set up by these calls: passing a CoffeeData object to the
        // session's generic insert looks up CoffeeData.class, finds coffeeDataDao, and delegates
        // the insert to it. That insert then goes through coffeeDataDaoConfig's identity scope.
        registerDao(CoffeeData.class, coffeeDataDao);
    }
    
    /**
     * Empties the identity scope of every config, which is also the cache each DAO reads through.
     * The DAOs and the database stay as they are. Entity objects already handed out stay usable,
     * but they are no longer tied to the cache. A later load of the same key reads the row again
     * and returns a new instance. With IdentityScopeType.None there is no scope to empty, and each
     * call here does nothing.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        familyDaoConfig.clearIdentityScope();
        sphyRecordDaoConfig.clearIdentityScope();
        babyRecordDaoConfig.clearIdentityScope();
        tpmsRecordDaoConfig.clearIdentityScope();
        tpmsSettingDaoConfig.clearIdentityScope();
        foreHeadRecordDaoConfig.clearIdentityScope();
        tempBodyRecordDaoConfig.clearIdentityScope();
        heightRecordDaoConfig.clearIdentityScope();
        thermometerRecordDaoConfig.clearIdentityScope();
        lockKeyDaoConfig.clearIdentityScope();
        lockDecodeInfoDaoConfig.clearIdentityScope();
        lockRecordDaoConfig.clearIdentityScope();
        bodyFatRecordDaoConfig.clearIdentityScope();
        customizeInfoDaoConfig.clearIdentityScope();
        alarmDataDaoConfig.clearIdentityScope();
        userDataHeartRateDaoConfig.clearIdentityScope();
        tpmsThemeDataDaoConfig.clearIdentityScope();
        userDataBPMDaoConfig.clearIdentityScope();
        userDataTempDaoConfig.clearIdentityScope();
        userDataHeightDaoConfig.clearIdentityScope();
        userDataWeightDaoConfig.clearIdentityScope();
        userDataBodyindexDaoConfig.clearIdentityScope();
        userDataStepDaoConfig.clearIdentityScope();
        clampMeterDataDaoConfig.clearIdentityScope();
        eightBodyFatRecordDaoConfig.clearIdentityScope();
        watchRecordDaoConfig.clearIdentityScope();
        bloodSugarRecordDaoConfig.clearIdentityScope();
        sleepRecordDaoConfig.clearIdentityScope();
        toothBrushRecordDaoConfig.clearIdentityScope();
        hpInfraredTempDaoConfig.clearIdentityScope();
        bleBloodOxygenRecordDaoConfig.clearIdentityScope();
        userDataBloodOxygenDaoConfig.clearIdentityScope();
        anemometerRecordDaoConfig.clearIdentityScope();
        userDataGluDaoConfig.clearIdentityScope();
        // Last of the 38 clears. A config left off this list would keep its cached entities after
        // clear(), so callers could still get stale objects for that one table.
        coffeeDataDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor, not a new one. Its cache follows the identity
     * scope type chosen when the session was created.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * Like every getter here, this returns the final field and is cheap enough to call each time
     * instead of caching the result elsewhere.
     */
    public RoomDao getRoomDao() {
        return roomDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

    public SphyRecordDao getSphyRecordDao() {
        return sphyRecordDao;
    }

    public BabyRecordDao getBabyRecordDao() {
        return babyRecordDao;
    }

    public TpmsRecordDao getTpmsRecordDao() {
        return tpmsRecordDao;
    }

    public TpmsSettingDao getTpmsSettingDao() {
        return tpmsSettingDao;
    }

    public ForeHeadRecordDao getForeHeadRecordDao() {
        return foreHeadRecordDao;
    }

    public TempBodyRecordDao getTempBodyRecordDao() {
        return tempBodyRecordDao;
    }

    public HeightRecordDao getHeightRecordDao() {
        return heightRecordDao;
    }

    public ThermometerRecordDao getThermometerRecordDao() {
        return thermometerRecordDao;
    }

    public LockKeyDao getLockKeyDao() {
        return lockKeyDao;
    }

    public LockDecodeInfoDao getLockDecodeInfoDao() {
        return lockDecodeInfoDao;
    }

    public LockRecordDao getLockRecordDao() {
        return lockRecordDao;
    }

    public BodyFatRecordDao getBodyFatRecordDao() {
        return bodyFatRecordDao;
    }

    public CustomizeInfoDao getCustomizeInfoDao() {
        return customizeInfoDao;
    }

    public AlarmDataDao getAlarmDataDao() {
        return alarmDataDao;
    }

    /**
     * The heart-rate DAO shares the session's database but has its own cache. Clearing it only
     * through clear() also clears every other table's cache.
     */
    public UserDataHeartRateDao getUserDataHeartRateDao() {
        return userDataHeartRateDao;
    }

    public TpmsThemeDataDao getTpmsThemeDataDao() {
        return tpmsThemeDataDao;
    }

    public UserDataBPMDao getUserDataBPMDao() {
        return userDataBPMDao;
    }

    public UserDataTempDao getUserDataTempDao() {
        return userDataTempDao;
    }

    public UserDataHeightDao getUserDataHeightDao() {
        return userDataHeightDao;
    }

    public UserDataWeightDao getUserDataWeightDao() {
        return userDataWeightDao;
    }

    public UserDataBodyindexDao getUserDataBodyindexDao() {
        return userDataBodyindexDao;
    }

    public UserDataStepDao getUserDataStepDao() {
        return userDataStepDao;
    }

    public ClampMeterDataDao getClampMeterDataDao() {
        return clampMeterDataDao;
    }

    public EightBodyFatRecordDao getEightBodyFatRecordDao() {
        return eightBodyFatRecordDao;
    }

    public WatchRecordDao getWatchRecordDao() {
        return watchRecordDao;
    }

    /**
     * Same instance for the whole session. Objects loaded through it are cached in
     * bloodSugarRecordDaoConfig's scope until clear() runs.
     */
    public BloodSugarRecordDao getBloodSugarRecordDao() {
        return bloodSugarRecordDao;
    }

    public SleepRecordDao getSleepRecordDao() {
        return sleepRecordDao;
    }

    public ToothBrushRecordDao getToothBrushRecordDao() {
        return toothBrushRecordDao;
    }

    public HpInfraredTempDao getHpInfraredTempDao() {
        return hpInfraredTempDao;
    }

    public BleBloodOxygenRecordDao getBleBloodOxygenRecordDao() {
        return bleBloodOxygenRecordDao;
    }

    public UserDataBloodOxygenDao getUserDataBloodOxygenDao() {
        return userDataBloodOxygenDao;
    }

    public AnemometerRecordDao getAnemometerRecordDao() {
        return anemometerRecordDao;
    }

    public UserDataGluDao getUserDataGluDao() {
        return userDataGluDao;
    }

    /**
     * Last getter, matching the last DAO built and registered in the constructor. A caller using
     * the session's generic methods with a CoffeeData object reaches this same DAO.
     */
    public CoffeeDataDao getCoffeeDataDao() {
        return coffeeDataDao;
    }

}
