/*
 * Keeps one greenDAO DaoSession, opened by init, and routes all family, room, device and user
 * storage through it. The private constructor caches the Family, Room, Device and User DAOs in
 * instance fields and builds each per-record helper into a static field from its matching DAO.
 * init must run before getInstance or any static getter is used, because until then they all
 * return null. Families, rooms and devices are linked by HOME_ID and ROOM_ID, and deletes cascade
 * by hand down that chain. Many reads call detachAll first, so that rows come from the database
 * rather than from the session's identity cache.
 */
package com.normevik.greendaolib.db;

import android.content.Context;
import android.database.Cursor;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.config.DBConfig;
import com.normevik.greendaolib.dao.AlarmDataDao;
import com.normevik.greendaolib.dao.AnemometerRecordDao;
import com.normevik.greendaolib.dao.BabyRecordDao;
import com.normevik.greendaolib.dao.BleBloodOxygenRecordDao;
import com.normevik.greendaolib.dao.BloodSugarRecordDao;
import com.normevik.greendaolib.dao.BodyFatRecordDao;
import com.normevik.greendaolib.dao.CoffeeDataDao;
import com.normevik.greendaolib.dao.CustomizeInfoDao;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.dao.DeviceDao;
import com.normevik.greendaolib.dao.EightBodyFatRecordDao;
import com.normevik.greendaolib.dao.FamilyDao;
import com.normevik.greendaolib.dao.ForeHeadRecordDao;
import com.normevik.greendaolib.dao.HeightRecordDao;
import com.normevik.greendaolib.dao.LockDecodeInfoDao;
import com.normevik.greendaolib.dao.LockKeyDao;
import com.normevik.greendaolib.dao.LockRecordDao;
import com.normevik.greendaolib.dao.RoomDao;
import com.normevik.greendaolib.dao.SleepRecordDao;
import com.normevik.greendaolib.dao.SphyRecordDao;
import com.normevik.greendaolib.dao.TempBodyRecordDao;
import com.normevik.greendaolib.dao.ThermometerRecordDao;
import com.normevik.greendaolib.dao.TpmsRecordDao;
import com.normevik.greendaolib.dao.TpmsSettingDao;
import com.normevik.greendaolib.dao.TpmsThemeDataDao;
import com.normevik.greendaolib.dao.UserDao;
import com.normevik.greendaolib.dao.WatchRecordDao;
import com.normevik.greendaolib.db.data.DBSleepHelper;
import com.normevik.greendaolib.db.data.DBUserDataHelper;
import com.normevik.greendaolib.db.data.DBWatchHelper;
import com.normevik.greendaolib.utils.DbLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库帮助类
 */
public class DBHelper {
    /**
     * A device with this share id is not shared: findShareDeviceList only picks devices whose
     * ShareId is greater than 0.
     */
    public static final long NO_SHARE_DEVICE_ID = 0L;

    public static final long SHARE_DEVICE_ROOM_ID = 0L;
    public static final long SHARE_DEVICE_USER_ID = 0L;
    private static String TAG = DBHelper.class.getName();

    /**
     * Volatile, so that the double-checked locking in init publishes a fully built instance to
     * other threads. It stays null until init runs, and nothing in this class resets it.
     */
    private static volatile DBHelper instance;

    /**
     * The one session behind every DAO and helper built here. The raw SQL joins in this class also
     * read through its database.
     */
    private DaoSession mDaoSession;
    //添加数据（如：保存一个Entity）、删除数据（如：删除一个Entity）、更新数据（如：更新一个Entity）
    private AsyncSession mAsyncSession;

    /**
     * Fetched once in the constructor. Each public method that uses one of these checks it for
     * null first, and then does nothing or returns null, 0 or an empty list.
     */
    private FamilyDao mFamilyDao;
    private RoomDao mRoomDao;
    private DeviceDao mDeviceDao;
    private UserDao mUserDao;
    /**
     * These helpers are static but are set by the instance constructor, so every static getter
     * returns null until init has built the instance. Each helper wraps one or more DAOs from the
     * same session.
     */
    private static DBSphyHelper sDBSphyHelper;
    private static DBBabyHelper sDBBabyHelper;
    private static DBBodyFatHelper sDBBodyFatHelper;
    private static DBForeheadHelper sDBForeheadHelper;
    private static DBHeightHelper sDBHeightHelper;
    private static DBThermometerHelper sDBThermometerHelper;
    private static DBEightBodyFatHelper sDBEightBodyFatHelper;
    private static DBAnemometerHelper sDBAnemometerHelper;
    private static DBCoffeeHelper sCoffeeHelper;
    private static DBTpmsHelper sTpmsHelper;
    private static DBBleBloodOxygenHelper sBleBloodOxygenHelper;
    private static DBLockHelper sLockHelper;
    private static DBCustomizeHelper sDBCustomizeHelper;
    private static DBUserDataHelper sDBUserDataHelper;
    private static DBAlarmHelper sDBAlarmHelper;
    private static DBWatchHelper sDBWatchHelper;
    private static DBSleepHelper sDBSleepHelper;
    private static DBTpmsTHemeHeleper dbTpmsTHemeHeleper;
    private static DBBloodSugarHelper dbBloodSugarHelper;

    private static DBClampTableHelper dbClampTableHelper;
    private static DBToothBrushHelper dbToothBrushHelper;

    private static DBHPInfraredTempHelper dbhpInfraredTempHelper;

    /**
     * Runs once, from init. It opens the session, starts an async session on it, caches the four
     * core DAOs and builds every record helper. Most helpers get one DAO. The forehead, tpms and
     * lock helpers get two or three related DAOs, and the user data and clamp table helpers get
     * the whole session.
     */
    private DBHelper(Context context) {
        mDaoSession = getDaoSession(context);
        mAsyncSession = mDaoSession.startAsyncSession();
        mFamilyDao = mDaoSession.getFamilyDao();
        mRoomDao = mDaoSession.getRoomDao();
        mDeviceDao = mDaoSession.getDeviceDao();
        mUserDao = mDaoSession.getUserDao();
        SphyRecordDao sphyRecordDao = mDaoSession.getSphyRecordDao();
        sDBSphyHelper = new DBSphyHelper(sphyRecordDao);
        BabyRecordDao babyRecordDao = mDaoSession.getBabyRecordDao();
        sDBBabyHelper = new DBBabyHelper(babyRecordDao);
        BodyFatRecordDao bodyFatRecordDao = mDaoSession.getBodyFatRecordDao();
        sDBBodyFatHelper = new DBBodyFatHelper(bodyFatRecordDao);
        ForeHeadRecordDao foreHeadRecordDao = mDaoSession.getForeHeadRecordDao();
        TempBodyRecordDao tempBodyRecordDao = mDaoSession.getTempBodyRecordDao();
        // The forehead helper also gets the body temperature DAO, so it can reach both kinds of
        // temperature record.
        sDBForeheadHelper = new DBForeheadHelper(foreHeadRecordDao, tempBodyRecordDao);
        HeightRecordDao heightRecordDao = mDaoSession.getHeightRecordDao();
        sDBHeightHelper = new DBHeightHelper(heightRecordDao);
        ThermometerRecordDao thermometerRecordDao = mDaoSession.getThermometerRecordDao();
        sDBThermometerHelper = new DBThermometerHelper(thermometerRecordDao);
        EightBodyFatRecordDao eightBodyFatRecordDao = mDaoSession.getEightBodyFatRecordDao();
        sDBEightBodyFatHelper = new DBEightBodyFatHelper(eightBodyFatRecordDao);
        TpmsRecordDao tpmsRecordDao = mDaoSession.getTpmsRecordDao();
        TpmsSettingDao tpmsSettingDao = mDaoSession.getTpmsSettingDao();
        sTpmsHelper = new DBTpmsHelper(tpmsSettingDao, tpmsRecordDao);

        AnemometerRecordDao anemometerRecordDao = mDaoSession.getAnemometerRecordDao();
        sDBAnemometerHelper = new DBAnemometerHelper(anemometerRecordDao);

        BleBloodOxygenRecordDao bleBloodOxygenRecordDao = mDaoSession.getBleBloodOxygenRecordDao();
        sBleBloodOxygenHelper = new DBBleBloodOxygenHelper(bleBloodOxygenRecordDao);

        CoffeeDataDao coffeeDataDao = mDaoSession.getCoffeeDataDao();
        sCoffeeHelper = new DBCoffeeHelper(coffeeDataDao);

        LockKeyDao lockKeyDao = mDaoSession.getLockKeyDao();
        LockRecordDao lockRecordDao = mDaoSession.getLockRecordDao();
        LockDecodeInfoDao lockDecodeInfoDao = mDaoSession.getLockDecodeInfoDao();
        // Keys, records and decode info all go to one lock helper; clean later calls deleteAllKey
        // and deleteAllDecodeInfo on it.
        sLockHelper = new DBLockHelper(lockKeyDao, lockRecordDao, lockDecodeInfoDao);

        // Gets the whole session rather than a single DAO, so it can reach any table itself.
        sDBUserDataHelper = new DBUserDataHelper(mDaoSession);
        CustomizeInfoDao customizeInfoDao = mDaoSession.getCustomizeInfoDao();
        sDBCustomizeHelper = new DBCustomizeHelper(customizeInfoDao);

        AlarmDataDao alarmDataDao = mDaoSession.getAlarmDataDao();
        sDBAlarmHelper = new DBAlarmHelper(alarmDataDao);
        TpmsThemeDataDao tpmsThemeDataDao = mDaoSession.getTpmsThemeDataDao();
        dbTpmsTHemeHeleper = new DBTpmsTHemeHeleper(tpmsThemeDataDao);

        //手表
        WatchRecordDao watchRecordDao = mDaoSession.getWatchRecordDao();
        sDBWatchHelper = new DBWatchHelper(watchRecordDao);
        //睡眠
        SleepRecordDao sleepRecordDao = mDaoSession.getSleepRecordDao();
        sDBSleepHelper = new DBSleepHelper(sleepRecordDao);
        //血糖
        BloodSugarRecordDao bloodSugarRecordDao = mDaoSession.getBloodSugarRecordDao();
        dbBloodSugarHelper = new DBBloodSugarHelper(bloodSugarRecordDao);
        //钳表
        dbClampTableHelper = new DBClampTableHelper(mDaoSession);
        //医用额温枪
        dbhpInfraredTempHelper = new DBHPInfraredTempHelper(mDaoSession.getHpInfraredTempDao());
        //牙刷
        dbToothBrushHelper = new DBToothBrushHelper(mDaoSession.getToothBrushRecordDao());

        // Turns off greenDAO's logging of query SQL and bound values for the whole process, and
        // starts DbLog with its flag off.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        DbLog.init(false);  //Log打印

    }

    /**
     * Never creates the instance. It returns null until init has been called once.
     */
    public static DBHelper getInstance() {
        return instance;
    }

    /**
     * Each static getter simply returns the helper the constructor stored. These helpers are what
     * deleteUserData and clean call, and they are null before init.
     */
    public static DBBabyHelper getBaby() {
        return sDBBabyHelper;
    }

    public static DBSphyHelper getSphy() {
        return sDBSphyHelper;
    }

    public static DBForeheadHelper getForehead() {
        return sDBForeheadHelper;
    }

    public static DBHeightHelper getHeight() {
        return sDBHeightHelper;
    }

    public static DBThermometerHelper getTemp() {
        return sDBThermometerHelper;
    }

    public static DBTpmsHelper getTpms() {
        return sTpmsHelper;
    }

    public static DBAnemometerHelper getAnemometer() {
        return sDBAnemometerHelper;
    }

    public static DBBleBloodOxygenHelper getBleBloodOxygenHelper() {
        return sBleBloodOxygenHelper;
    }

    public static DBCoffeeHelper getCoffeeHelper() {
        return sCoffeeHelper;
    }

    public static DBLockHelper getLock() {
        return sLockHelper;
    }

    public static DBBodyFatHelper getBodyFat() {
        return sDBBodyFatHelper;
    }

    public static DBBloodSugarHelper getBloodSugar() {
        return dbBloodSugarHelper;
    }

    public static DBClampTableHelper getDbClampTableHelper() {
        return dbClampTableHelper;
    }

    public static DBCustomizeHelper getCustomize() {
        return sDBCustomizeHelper;
    }

    public static DBUserDataHelper getsDBUserDataHelper() {
        return sDBUserDataHelper;
    }

    public static DBAlarmHelper getsDBAlarmHelper() {
        return sDBAlarmHelper;
    }

    public static DBTpmsTHemeHeleper getDbTpmsTHemeHeleper() {
        return dbTpmsTHemeHeleper;
    }

    public static DBEightBodyFatHelper getEightBodyFat() {
        return sDBEightBodyFatHelper;
    }

    public static DBWatchHelper getWatch() {
        return sDBWatchHelper;
    }

    public static DBSleepHelper getSleep() {
        return sDBSleepHelper;
    }

    public static DBToothBrushHelper getDbToothBrushHelper() {
        return dbToothBrushHelper;
    }

    public static DBHPInfraredTempHelper getDbhpInfraredTempHelper() {
        return dbhpInfraredTempHelper;
    }

    /**
     * Double-checked locking: only the first call builds the instance, under the class lock. Later
     * calls do nothing, so a context passed after the first call is ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
    }

    /**
     * Opens the database named by DBConfig.DB_NAME through the generated DaoMaster's dev session.
     */
    private DaoSession getDaoSession(Context context) {
        //调试模式
        return DaoMaster.newDevSession(context, DBConfig.DB_NAME);
    }

    /**
     * insertOrReplace overwrites any row with the same primary key instead of failing, and runs
     * inside its own transaction.
     */
    public void addUser(User User) {
        if (mUserDao != null) {
            mUserDao.insertOrReplaceInTx(User);
        }
    }

    public void addUser(List<User> mUserList) {
        if (mUserDao != null) {
            mUserDao.insertOrReplaceInTx(mUserList);
        }
    }

    /**
     * Deletes by the entity's primary key and does not touch the user's records in the other
     * helpers. deleteUser(long) does clear them.
     */
    public void deleteUser(User User) {
        if (mUserDao != null) {
            mUserDao.delete(User);
        }
    }

    /**
     * Deletes every row with this SubUserId in one bulk statement. That statement leaves cached
     * entities attached, so detachAll must follow, or later lookups could return the deleted user
     * from the identity cache. After that, the user's rows are removed through the record helpers.
     */
    public void deleteUser(long subUserId) {
        if (mUserDao != null) {
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            builder.where(UserDao.Properties.SubUserId.eq(subUserId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mUserDao.detachAll();
            deleteUserData(subUserId);
        }
    }

    /**
     * Clears the user table only; records kept by the helpers are not removed here.
     */
    public void deleteAllUser() {
        if (mUserDao != null) {
            mUserDao.deleteAll();
        }
    }

    /**
     * 删除用户数据
     *
     * @param subUserId
     */
    private void deleteUserData(long subUserId) {
        // Clears this subUserId's rows in the baby, height, thermometer, forehead and sphy helpers
        // only. Each getter must be non-null, which holds once init has run.
        getBaby().deleteAllBabyData(subUserId);
        getHeight().deleteAllHeightData(subUserId);
        getTemp().deleteAllThermometerData(subUserId);
        getForehead().deleteAllForeheadData(subUserId);
        getSphy().deleteAllSphyData(subUserId);
    }

    /**
     * Returns null when the DAO is missing, otherwise a list that may be empty. detachAll makes
     * each returned user a fresh copy read from the table.
     */
    public List<User> findUser() {
        List<User> mUserList = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            mUserList = builder.list();
        }
        return mUserList;
    }

    /**
     * Counts by loading every user row and taking the list size, and returns 0 when the DAO is
     * missing.
     */
    public int findUserNum() {
        List<User> mUserList = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            mUserList = builder.list();
        }
        if (mUserList == null) {
            return 0;
        }
        return mUserList.size();
    }

    /**
     * UserFlag 1 marks the main user. If several rows carry it, the first in query order is
     * returned; with none it returns null.
     */
    public User findUserMain() {
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            builder.where(UserDao.Properties.UserFlag.eq(1));
            List<User> list = builder.list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws a DaoException when more
     * than one row has this SubUserId.
     */
    public User findUserId(long id) {
        User User = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            builder.where(UserDao.Properties.SubUserId.eq(id));
            User = builder.unique();
        }

        return User;
    }

    /**
     * 获取没有生日的用户
     *
     * @return
     */
    public List<User> findNoBirthUser() {
        // Birthday values of "1900-01-01" or the empty string count as no birthday. Rows whose
        // birthday column is SQL NULL match neither equality, so they are not returned.
        List<User> list = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> queryBuilder = mUserDao.queryBuilder();
            queryBuilder.whereOr(UserDao.Properties.Birthday.eq("1900-01-01"), UserDao.Properties.Birthday.eq(""));
            list = queryBuilder.list();
        }
        return list;
    }

    /**
     * Writes every column of the entity by its primary key; the entity must already have a key in
     * the table.
     */
    public void updateUser(User User) {
        if (mUserDao != null) {
            mUserDao.update(User);
        }
    }

    public void addFamily(Family Family) {
        if (mFamilyDao != null) {
            mFamilyDao.insertOrReplaceInTx(Family);
        }
    }

    public void addFamily(List<Family> mFamilyList) {
        if (mFamilyDao != null) {
            mFamilyDao.insertOrReplaceInTx(mFamilyList);
        }
    }

    public void deleteFamily(Family Family) {
        if (mFamilyDao != null) {
            mFamilyDao.delete(Family);
        }
    }

    /**
     * Order matters: deleteRoomFamily first removes the family's rooms and their devices, because
     * once the family row is gone nothing here can find those rooms by home. The bulk delete then
     * leaves cached entities attached, so detachAll follows.
     */
    public void deleteFamily(long homeId) {
        if (mFamilyDao != null) {
            deleteRoomFamily(homeId);
            QueryBuilder<Family> builder = mFamilyDao.queryBuilder();
            builder.where(FamilyDao.Properties.HomeId.eq(homeId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mFamilyDao.detachAll();
        }
    }

    public void deleteAllFamily() {
        if (mFamilyDao != null) {
            mFamilyDao.deleteAll();
        }
    }

    /**
     * Unlike the user and device lookups, this does not detach first, so it can return the
     * session's cached Family instance. unique() throws if two rows share the HomeId.
     */
    public Family findFamily(long homeId) {
        Family family = null;

        if (mFamilyDao != null) {
            QueryBuilder<Family> builder = mFamilyDao.queryBuilder();
            builder.where(FamilyDao.Properties.HomeId.eq(homeId));
            family = builder.unique();
        }
        return family;
    }

    /**
     * HomeFlag 1 marks the main family. It returns the first such row, or null if there is none.
     */
    public Family findFamilyMain() {
        if (mFamilyDao != null) {
            QueryBuilder<Family> builder = mFamilyDao.queryBuilder();
            builder.where(FamilyDao.Properties.HomeFlag.eq(1));
            if (builder.list().size() > 0) {
                return builder.list().get(0);
            }
        }
        return null;
    }


    /**
     * Returns null only when the DAO is missing, otherwise all families, possibly none. No
     * detachAll runs here, so the session may hand back cached instances.
     */
    public List<Family> findFamilyList() {
        List<Family> list = null;

        if (mFamilyDao != null) {
            QueryBuilder<Family> builder = mFamilyDao.queryBuilder();
            list = builder.list();
        }
        return list;
    }

    public void updateFamily(Family Family) {
        if (mFamilyDao != null) {
            mFamilyDao.update(Family);
        }
    }

    /**
     * Renames through findFamily and a full update; it does nothing if no family has this homeId.
     */
    public void updateFamily(long homeId, String homeName) {
        if (mFamilyDao != null) {
            Family family = findFamily(homeId);
            if (family != null) {
                family.setHomeName(homeName);
                mFamilyDao.update(family);
            }
        }
    }

    /**
     * Writes the whole list in one transaction, so updateFamilySelect either changes every
     * family's flag or none of them.
     */
    private void updateFamily(List<Family> list) {
        if (mFamilyDao != null) {
            mFamilyDao.updateInTx(list);
        }
    }

    /**
     * Marks exactly the family whose HomeId equals id as selected (1) and every other family as
     * unselected (0). For example, families 5, 7 and 9 with id 7 end as 0, 1 and 0. If no family
     * matches, all of them end at 0.
     */
    public void updateFamilySelect(long id) {
        List<Family> list = findFamilyList();
        if (list != null) {
            for (Family family :
                    list) {
                if (family.getHomeId() == id) {
                    family.setSelected(1);
                } else {
                    family.setSelected(0);
                }
            }
            updateFamily(list);
        }
    }

    /**
     * Replaces any room with the same primary key, inside its own transaction.
     */
    public void addRoom(Room Room) {
        if (mRoomDao != null) {
            mRoomDao.insertOrReplaceInTx(Room);
        }
    }

    public void addRoom(List<Room> mRoomList) {
        if (mRoomDao != null) {
            mRoomDao.insertOrReplaceInTx(mRoomList);
        }
    }

    public void deleteRoom(Room Room) {
        if (mRoomDao != null) {
            mRoomDao.delete(Room);
        }
    }

    /**
     * Before removing the room, its devices move to the family's main room, so they are not left
     * pointing at a deleted room. For example, deleting room 12 in home 3, whose main room is 10,
     * gives each device in 12 the room id 10. If the room being deleted is itself the main room,
     * or the home has no main room, the devices are left unchanged.
     */
    public void deleteRoom(long roomId, long homeId) {
        if (mRoomDao != null) {
            List<Device> list = findDeviceList(roomId);
            Room mainRoom = findRoomMain(homeId);
            if (mainRoom != null) {
                if (mainRoom.getRoomId() != roomId) {
                    if (list != null) {
                        for (Device device :
                                list) {
                            // updateDevice(roomId, deviceId) looks each device up again by id, so
                            // changes to the loaded list objects themselves would not be saved.
                            updateDevice(mainRoom.getRoomId(), device.getDeviceId());
                        }
                    }
                }
            }
            QueryBuilder<Room> builder = mRoomDao.queryBuilder();
            builder.where(RoomDao.Properties.RoomId.eq(roomId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mRoomDao.detachAll();
        }
    }

    /**
     * Deletes the devices of each room in this family first, then every room with this HomeId in
     * one bulk statement. detachAll then drops the cached rooms.
     */
    public void deleteRoomFamily(long homeId) {
        if (mRoomDao != null) {
            List<Room> list = findRoomList(homeId);
            if (list != null && list.size() > 0) {
                for (Room room :
                        list) {
                    deleteDeviceRoom(room.getRoomId());
                }
            }
            QueryBuilder<Room> builder = mRoomDao.queryBuilder();
            builder.where(RoomDao.Properties.HomeId.eq(homeId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mRoomDao.detachAll();
        }
    }

    public void deleteAllRoom() {
        if (mRoomDao != null) {
            mRoomDao.deleteAll();
        }
    }

    public Room findRoom(long roomId) {
        Room mRoom = null;
        if (mRoomDao != null) {
            QueryBuilder<Room> builder = mRoomDao.queryBuilder();
            builder.where(RoomDao.Properties.RoomId.eq(roomId));
            mRoom = builder.unique();
        }
        return mRoom;
    }

    /**
     * The two conditions are ANDed: the room must belong to this home and have RoomFlag 1. The
     * first match is returned, or null if there is none.
     */
    public Room findRoomMain(long homeId) {
        if (mRoomDao != null) {
            QueryBuilder<Room> builder = mRoomDao.queryBuilder();
            builder.where(RoomDao.Properties.HomeId.eq(homeId), RoomDao.Properties.RoomFlag.eq(1));
            if (builder.list() != null && builder.list().size() > 0) {
                return builder.list().get(0);
            }
        }
        return null;
    }

    /**
     * 由SQL语句查询有设备的房间列表
     */
    public List<Room> findRoomListAndDevice(long familyId) {
        List<Room> list = new ArrayList<>();
        // The WHERE test on d.DEVICE_ID drops rooms whose LEFT JOIN found no device, so only rooms
        // holding at least one device are returned. DISTINCT covers the whole selected row, and
        // r.* is the same for every device of a room, so a room with three devices yields one
        // Room. Column positions are looked up by greenDAO column names. The Rooms are built by
        // hand and are not attached to the session.
        Cursor cursor = mDaoSession.getDatabase().rawQuery("SELECT DISTINCT(r.ROOM_ID),r.* FROM FAMILY h LEFT JOIN ROOM r ON h.`HOME_ID`=r.`HOME_ID` LEFT JOIN DEVICE d ON r.`ROOM_ID`=d.`ROOM_ID` WHERE h.HOME_ID = ? AND d.`DEVICE_ID` IS NOT NULL", new String[]{String.valueOf(familyId)});
        if (cursor.getCount() >= 0) {
            int HomeIdIndex = cursor.getColumnIndex(RoomDao.Properties.HomeId.columnName);
            int RoomIdIndex = cursor.getColumnIndex(RoomDao.Properties.RoomId.columnName);
            int RoomNameIndex = cursor.getColumnIndex(RoomDao.Properties.RoomName.columnName);
            int CreateTimexIndex = cursor.getColumnIndex(RoomDao.Properties.CreateTime.columnName);
            int RoomFlagIndex = cursor.getColumnIndex(RoomDao.Properties.RoomFlag.columnName);
            while (cursor.moveToNext()) {  //上移到下一个元素
                //添加项目到List
                Room room = new Room();
                room.setHomeId(cursor.getLong(HomeIdIndex));
                room.setRoomId(cursor.getLong(RoomIdIndex));
                room.setRoomName(cursor.getString(RoomNameIndex));
                room.setCreateTime(cursor.getString(CreateTimexIndex));
                room.setRoomFlag(cursor.getInt(RoomFlagIndex));
                list.add(room);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null only when the DAO is missing; otherwise it returns every room of the family.
     */
    public List<Room> findRoomList(long familyId) {
        List<Room> list = null;
        if (mRoomDao != null) {
            QueryBuilder<Room> builder = mRoomDao.queryBuilder();
            builder.where(RoomDao.Properties.HomeId.eq(familyId));
            list = builder.list();
        }
        return list;
    }

    /**
     * Returns one less than the number of rooms with this HomeId. For example, 4 rooms give 3, and
     * 0 rooms or a missing DAO give -1.
     */
    public long findRoomCount(long familyId) {
        long count = 0;
        if (mRoomDao != null) {
            QueryBuilder<Room> builder = mRoomDao.queryBuilder();
            builder.where(RoomDao.Properties.HomeId.eq(familyId));
            count = builder.count();
        }
        return count - 1;
    }

    public void updateRoom(Room Room) {
        if (mRoomDao != null) {
            mRoomDao.update(Room);
        }
    }

    /**
     * Renames through findRoom and a full update; it does nothing if no room has this id.
     */
    public void updateRoom(long roomid, String name) {
        if (mRoomDao != null) {
            Room room = findRoom(roomid);
            if (room != null) {
                room.setRoomName(name);
                mRoomDao.update(room);
            }
        }
    }

    /**
     * Uses a plain insertOrReplace rather than the transactional variant used by the list
     * overload.
     */
    public void addDevice(Device Device) {
        if (mDeviceDao != null) {
            mDeviceDao.insertOrReplace(Device);
        }
    }

    public void addDevice(List<Device> mDeviceList) {
        if (mDeviceDao != null) {
            mDeviceDao.insertOrReplaceInTx(mDeviceList);
        }
    }

    public void deleteDevice(Device Device) {
        if (mDeviceDao != null) {
            mDeviceDao.delete(Device);
        }
    }

    /**
     * Bulk delete by DeviceId, followed by detachAll so that no cached copy of the deleted device
     * stays in the session.
     */
    public void deleteDevice(long deviceId) {
        if (mDeviceDao != null) {
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            builder.where(DeviceDao.Properties.DeviceId.eq(deviceId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }

    public void deleteAllDevice() {
        if (mDeviceDao != null) {
            mDeviceDao.deleteAll();
        }
    }

    /**
     * Removes every device in one room. Only deleteRoomFamily calls it, which then deletes the
     * rooms themselves.
     */
    private void deleteDeviceRoom(long roomId) {
        if (mDeviceDao != null) {
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            builder.where(DeviceDao.Properties.RoomId.eq(roomId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }

    /**
     * detachAll runs first, so the result is freshly read from the table. unique() throws if two
     * rows share the DeviceId.
     */
    public Device findDevice(long deviceId) {
        Device mDevice = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            builder.where(DeviceDao.Properties.DeviceId.eq(deviceId));
            mDevice = builder.unique();
        }
        return mDevice;
    }

    /**
     * All three of type, vid and pid must match. The result is null only when the DAO is missing.
     */
    public List<Device> findDevice(int type, int vid, int pid) {
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            //查询 type、vid、pid 都相等的设备
            builder.where(DeviceDao.Properties.Type.eq(type), DeviceDao.Properties.Vid.eq(vid),
                    DeviceDao.Properties.Pid.eq(pid));
            return builder.list();
        }
        return null;
    }

    public List<Device> findDevice(int type) {
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            //查询 type 字段等于 type 的
            builder.where(DeviceDao.Properties.Type.eq(type));
            return builder.list();
        }
        return null;
    }

    /**
     * Unlike most finders here, this returns an empty list rather than null when the DAO is
     * missing. Devices come newest id first.
     */
    public List<Device> findDeviceList(long roomId) {
        List<Device> list = new ArrayList<>();
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            //查询房间内的设备，按设备id倒序
            builder.where(DeviceDao.Properties.RoomId.eq(roomId)).orderDesc(DeviceDao.Properties.DeviceId);
            list = builder.list();
        }
        return list;
    }

    /**
     * 由SQL语句查询 一个家庭的所有设备的数据
     *
     * @return
     */
    public List<Device> findFamilyDeviceListSQL(long familyId) {
        List<Device> list = new ArrayList<>();
        // Calls the device DAO without the usual null check. The query lists every device in any
        // room of the family, highest DeviceId first, and the not-null test drops rooms with no
        // device. Each row is copied into a new Device; ShareId is not read from the cursor.
        mDeviceDao.detachAll();

        Cursor cursor = mDaoSession.getDatabase().rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.HOME_ID = ? and d.DEVICE_ID not null ORDER BY d.DEVICE_ID DESC", new String[]{String.valueOf(familyId)});
        if (cursor.getCount() >= 0) {
            int DeviceIdIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int RoomIdIndex = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int DeviceNameIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int macIndex = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int CreateTimeIndex = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int TypeIndex = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            int VidIndex = cursor.getColumnIndex(DeviceDao.Properties.Vid.columnName);
            int PidIndex = cursor.getColumnIndex(DeviceDao.Properties.Pid.columnName);
            int VersionIndex = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int Unit1Index = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int Unit2Index = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int Unit3Index = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            int IconUrlIndex = cursor.getColumnIndex(DeviceDao.Properties.IconUrl.columnName);
            int AttachIndex = cursor.getColumnIndex(DeviceDao.Properties.Attach.columnName);
            while (cursor.moveToNext()) {  //上移到下一个元素
                //添加项目到List
                Device device = new Device();
                device.setDeviceId(cursor.getLong(DeviceIdIndex));
                device.setRoomId(cursor.getLong(RoomIdIndex));
                device.setDeviceName(cursor.getString(DeviceNameIndex));
                device.setMac(cursor.getString(macIndex));
                device.setCreateTime(cursor.getString(CreateTimeIndex));
                device.setType(cursor.getInt(TypeIndex));
                device.setPid(cursor.getInt(PidIndex));
                device.setVid(cursor.getInt(VidIndex));
                device.setVersion(cursor.getString(VersionIndex));
                device.setUnit1(cursor.getInt(Unit1Index));
                device.setUnit2(cursor.getInt(Unit2Index));
                device.setUnit3(cursor.getInt(Unit3Index));
                device.setIconUrl(cursor.getString(IconUrlIndex));
                device.setAttach(cursor.getString(AttachIndex));
                list.add(device);
            }
        }
        cursor.close();
        return list;
    }

    //只是查询出共享的设备
    public List<Device> findShareDeviceList() {
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
            builder.where(DeviceDao.Properties.ShareId.gt(0L)).orderDesc(DeviceDao.Properties.DeviceId);
            return builder.list();
        }
        return null;
    }

    /**
     * 由SQL查询语句 查询账号相关的所有设备
     *
     * @param appUserId
     * @return
     */
    public List<Device> findUserDeviceListSQL(long appUserId) {
        List<Device> list = new ArrayList<>();

        // Shared devices go into the list first, then the devices found through the account's
        // families are appended after them.
        List<Device> shareDeviceList = findShareDeviceList();

        if (shareDeviceList != null) {
            if (!shareDeviceList.isEmpty()) {
                list.addAll(shareDeviceList);
            }
        }

        // Joins every family whose APP_USER_ID matches to its rooms and their devices, and keeps
        // only rows where a device was found. There is no ORDER BY, so this part comes back in
        // whatever order SQLite returns.
        Cursor cursor = mDaoSession.getDatabase().rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.APP_USER_ID = ? and d.DEVICE_ID not null", new String[]{String.valueOf(appUserId)});
        if (cursor.getCount() >= 0) {
            int DeviceIdIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int RoomIdIndex = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int DeviceNameIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int macIndex = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int CreateTimeIndex = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int TypeIndex = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            int VersionIndex = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int Unit1Index = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int Unit2Index = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int Unit3Index = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            int VidIndex = cursor.getColumnIndex(DeviceDao.Properties.Vid.columnName);
            int PidIndex = cursor.getColumnIndex(DeviceDao.Properties.Pid.columnName);
            int IconUrlIndex = cursor.getColumnIndex(DeviceDao.Properties.IconUrl.columnName);
            int AttachIndex = cursor.getColumnIndex(DeviceDao.Properties.Attach.columnName);
            // Only the fields copied here are filled; any other field keeps whatever a new
            // Device has.
            while (cursor.moveToNext()) {  //上移到下一个元素
                //添加项目到List
                Device device = new Device();
                device.setDeviceId(cursor.getLong(DeviceIdIndex));
                device.setRoomId(cursor.getLong(RoomIdIndex));
                device.setDeviceName(cursor.getString(DeviceNameIndex));
                device.setMac(cursor.getString(macIndex));
                device.setCreateTime(cursor.getString(CreateTimeIndex));
                device.setType(cursor.getInt(TypeIndex));
                device.setVersion(cursor.getString(VersionIndex));
                device.setUnit1(cursor.getInt(Unit1Index));
                device.setUnit2(cursor.getInt(Unit2Index));
                device.setUnit3(cursor.getInt(Unit3Index));
                device.setPid(cursor.getInt(PidIndex));
                device.setVid(cursor.getInt(VidIndex));
                device.setIconUrl(cursor.getString(IconUrlIndex));
                device.setAttach(cursor.getString(AttachIndex));
                list.add(device);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Runs one count query per room of the family and adds them up in an int. For example, rooms
     * holding 2 and 3 devices give 5. The device DAO is used here without a null check.
     */
    public long findFamilyDeviceCount(long familyId) {
        int count = 0;
        List<Room> roomList = findRoomList(familyId);
        if (roomList != null) {
            for (Room room : roomList) {
                QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
                builder.where(DeviceDao.Properties.RoomId.eq(room.getRoomId()));
                count = (int) (count + builder.count());
            }
        }
        return count;
    }

    /**
     * Counts every device row in the table, whatever its room or family.
     */
    public long findDeviceCount() {
        QueryBuilder<Device> builder = mDeviceDao.queryBuilder();
        return builder.count();
    }

    public void updateDevice(Device Device) {
        if (mDeviceDao != null) {
            mDeviceDao.update(Device);
        }
    }

    /**
     * The room id comes first and the device id second. The device is loaded through findDevice,
     * which detaches all cached devices, then given the new room and written back. It does nothing
     * if the device is not found.
     */
    public void updateDevice(long roomid, long id) {
        if (mDeviceDao != null) {
            Device device = findDevice(id);
            if (device != null) {
                device.setRoomId(roomid);
                mDeviceDao.update(device);
            }
        }
    }

    /**
     * Empties the user, family, room and device tables, plus lock keys and lock decode info. Lock
     * records and the other helpers' record tables are left as they are.
     */
    public void clean() {
        deleteAllUser();
        deleteAllFamily();
        deleteAllRoom();
        deleteAllDevice();
        if (sLockHelper != null) {
            sLockHelper.deleteAllKey();
            sLockHelper.deleteAllDecodeInfo();
        }
    }
}
