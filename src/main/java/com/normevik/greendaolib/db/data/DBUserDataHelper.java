/*
 * Stores, reads and deletes per-user measurement records of several kinds through one greenDAO
 * DaoSession, with a lazily cached DAO getter per record kind. Every add, get and del method goes
 * through its getter, which takes the DAO from the session on first use and reuses it afterwards.
 * Writes are insert-or-replace, either one entity or a list written inside a single transaction.
 * Most reads filter on both SubUserId and AppUserId and return the newest UploadTime first, either
 * capped by a limit or narrowed to rows whose Id is -1. Watch and sleep lists are not written here
 * but handed to the stores returned by DBHelper.
 */
package com.normevik.greendaolib.db.data;

import com.normevik.greendaolib.bean.SleepRecord;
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
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.dao.UserDataBPMDao;
import com.normevik.greendaolib.dao.UserDataBloodOxygenDao;
import com.normevik.greendaolib.dao.UserDataBodyindexDao;
import com.normevik.greendaolib.dao.UserDataGluDao;
import com.normevik.greendaolib.dao.UserDataHeartRateDao;
import com.normevik.greendaolib.dao.UserDataHeightDao;
import com.normevik.greendaolib.dao.UserDataStepDao;
import com.normevik.greendaolib.dao.UserDataTempDao;
import com.normevik.greendaolib.dao.UserDataWeightDao;
import com.normevik.greendaolib.db.DBHelper;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 用户信息管理类，创建、更新
 */
public class DBUserDataHelper {


    /**
     * Session that every DAO getter reads from; it is set only by the constructor and must be
     * non-null before any add, get or del method runs, because each getter dereferences it on
     * first use.
     */
    private DaoSession mDaoSession;

    /**
     * Cached DAOs, each null until its getter first runs and then kept for the life of this
     * helper; methods in this class reach them only through the getters so the null case is
     * covered.
     */
    private UserDataWeightDao userDataWeightDao;
    private UserDataBodyindexDao userDataBodyindexDao;
    private UserDataHeightDao userDataHeightDao;
    private UserDataBPMDao userDataBPMDao;
    private UserDataTempDao userDataTempDao;
    private UserDataHeartRateDao userHeartRateDataDao;
    private UserDataStepDao userDataStepDao;
    private UserDataBloodOxygenDao userDataBloodOxygenDao;
    private UserDataGluDao userDataGluDao;

    public DBUserDataHelper(DaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addUserWeightData(UserDataWeight userData) {
        // insertOrReplace issues SQLite INSERT OR REPLACE, so a record whose key matches an
        // existing row overwrites that row instead of failing with a constraint error.
        getUserDataWeightDao().insertOrReplace(userData);
    }

    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addUserWeightData(List<UserDataWeight> userDataWeights) {
        // The whole list is written inside one transaction, so if an insert throws the transaction
        // is not committed and none of the list is stored; an empty list writes nothing.
        getUserDataWeightDao().insertOrReplaceInTx(userDataWeights);
    }

    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addUserDataBodyindex(UserDataBodyindex userData) {
        getUserDataBodyindexDao().insertOrReplace(userData);
    }
    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addUserDataGlu(UserDataGlu userData) {
        // Same single-row insert-or-replace as the weight method, aimed at the glucose DAO.
        getUserDataGluDao().insertOrReplace(userData);
    }
    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addUserDataGlu(List<UserDataGlu> list) {
        // Batch glucose write; these rows are what getUserGluData and getUserGluDataByData read
        // back.
        getUserDataGluDao().insertOrReplaceInTx(list);
    }
    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addUserDataBodyindex(List<UserDataBodyindex> userDataBodyindex) {
        getUserDataBodyindexDao().insertOrReplaceInTx(userDataBodyindex);
    }


    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addUserDataHeartRate(UserDataHeartRate userData) {
        // Replaces any heart-rate row with the same key.
        getUserDataHeartRateDao().insertOrReplace(userData);
    }

    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addUserDataHeartRate(List<UserDataHeartRate> userData) {
        // One transaction for the whole list, like the other list overloads.
        getUserDataHeartRateDao().insertOrReplaceInTx(userData);
    }

    /**
     * 血氧健康数据
     */
    public void addUserDataBloodOxygen(UserDataBloodOxygen userData) {
        // Single blood-oxygen row, inserted or replacing a row with the same key.
        getUserDataBloodOxygenDao().insertOrReplace(userData);
    }

    /**
     * Batch counterpart of the single blood-oxygen insert, written in one transaction.
     */
    public void addUserDataBloodOxygen(List<UserDataBloodOxygen> userData) {
        getUserDataBloodOxygenDao().insertOrReplaceInTx(userData);
    }

    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addBPMData(UserDataBPM userData) {
        getUserDataBPMDao().insertOrReplace(userData);
    }

    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addBPMData(List<UserDataBPM> userDataBPMList) {
        getUserDataBPMDao().insertOrReplaceInTx(userDataBPMList);
    }

    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addTempData(List<UserDataTemp> userDataHeightList) {
        // The parameter's type is UserDataTemp, so despite its name the list is written to the
        // temperature DAO.
        getUserDataTempDao().insertOrReplaceInTx(userDataHeightList);
    }

    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addTempData(UserDataTemp userDataHeight) {
        // Single temperature row, inserted or replacing a row with the same key.
        getUserDataTempDao().insertOrReplace(userDataHeight);
    }

    /**
     * 增加一条数据 ，如果存在 替换
     */
    public void addHeightData(UserDataHeight userDataHeight) {
        // Single height row, inserted or replacing a row with the same key.
        getUserDataHeightDao().insertOrReplace(userDataHeight);
    }

    /**
     * 增加多条数据 ，如果存在 替换
     */
    public void addHeightData(List<UserDataHeight> userDataHeightList) {
        getUserDataHeightDao().insertOrReplaceInTx(userDataHeightList);
    }

    /**
     * No DAO held by this class is used: the list goes to the store returned by
     * DBHelper.getWatch(), so these rows are not what getUserStepData reads from the UserDataStep
     * table.
     */
    public void addStepData(List<WatchRecord> list) {
        DBHelper.getWatch().addWatchRecord(list);
    }

    public void addSleepData(List<SleepRecord> list) {
        // Delegates to the store returned by DBHelper.getSleep(); this class keeps no sleep DAO of
        // its own.
        DBHelper.getSleep().addSleepRecord(list);
    }

    /**
     * 获得用户身材数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataBodyindex> getUserUserDataBodyindex(long subUserId, long userId, int limit) {
        // Both ids must match; rows are sorted newest UploadTime first and cut at limit, so a
        // limit of 10 returns the ten most recent records, fewer if fewer exist, and an empty list
        // when nothing matches.
        List<UserDataBodyindex> list = getUserDataBodyindexDao().queryBuilder().where(
                UserDataBodyindexDao.Properties.SubUserId.eq(subUserId),
                UserDataBodyindexDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataBodyindexDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }
    /**
     * 获得用户身材数据--以失败数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataBodyindex> getUserUserDataBodyindex(long subUserId, long userId) {
        // Adds Id equal to -1 to the id filter and applies no limit, so every such row for the
        // pair comes back, newest UploadTime first.
        List<UserDataBodyindex> list = getUserDataBodyindexDao().queryBuilder().where(
                UserDataBodyindexDao.Properties.SubUserId.eq(subUserId),
                UserDataBodyindexDao.Properties.AppUserId.eq(userId),
                UserDataBodyindexDao.Properties.Id.eq(-1)
                )
                .orderDesc(UserDataBodyindexDao.Properties.UploadTime)
                .list();
        return list;
    }
    /**
     * 获得用户心率数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataHeartRate> getUserDataHeartRate(long subUserId, long userId, int limit) {
        // Same newest-first, limit-capped pattern as the body index query, on the heart-rate
        // table.
        List<UserDataHeartRate> list = getUserDataHeartRateDao().queryBuilder().where(

                UserDataHeartRateDao.Properties.SubUserId.eq(subUserId),
                UserDataHeartRateDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataHeartRateDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }

    /**
     * 获得用户心率数据 -- 以失败数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataHeartRate> getUserDataHeartRateDefeated(long subUserId, long userId) {
        // Only heart-rate rows whose Id is -1, all of them, with no cap.
        List<UserDataHeartRate> list = getUserDataHeartRateDao().queryBuilder().where(

                UserDataHeartRateDao.Properties.SubUserId.eq(subUserId),
                UserDataHeartRateDao.Properties.AppUserId.eq(userId),
                UserDataHeartRateDao.Properties.Id.eq(-1)
                )
                .orderDesc(UserDataHeartRateDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获得血压数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataBPM> getUserBPMData(long subUserId, long userId, int limit) {
        // Blood-pressure rows for the id pair, newest UploadTime first, at most limit rows.
        List<UserDataBPM> list = getUserDataBPMDao().queryBuilder().where(

                UserDataBPMDao.Properties.SubUserId.eq(subUserId),
                UserDataBPMDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataBPMDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }
    /**
     * 获得血压数据 -- 以失败数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataBPM> getUserBPMDataDefeated(long subUserId, long userId) {
        // Unlimited list of blood-pressure rows with Id -1 for the id pair.
        List<UserDataBPM> list = getUserDataBPMDao().queryBuilder().where(

                UserDataBPMDao.Properties.SubUserId.eq(subUserId),
                UserDataBPMDao.Properties.AppUserId.eq(userId),
                UserDataBPMDao.Properties.Id.eq(-1)
                )
                .orderDesc(UserDataBPMDao.Properties.UploadTime)
                .list();
        return list;
    }
    /**
     * 获得体温数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataTemp> getUserTempdata(long subUserId, long userId, int limit) {
        // Temperature rows for the id pair, newest first, capped at limit.
        List<UserDataTemp> list = getUserDataTempDao().queryBuilder().where(

                UserDataTempDao.Properties.SubUserId.eq(subUserId),
                UserDataTempDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataTempDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }

    /**
     * 获得体温数据 -- 以失败数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataTemp> getUserTempdataDefeated(long subUserId, long userId) {
        // Unlimited list of temperature rows with Id -1 for the id pair.
        List<UserDataTemp> list = getUserDataTempDao().queryBuilder().where(

                UserDataTempDao.Properties.SubUserId.eq(subUserId),
                UserDataTempDao.Properties.AppUserId.eq(userId),
                UserDataTempDao.Properties.Id.eq(-1)
                )
                .orderDesc(UserDataTempDao.Properties.UploadTime)
                .list();
        return list;
    }
    /**
     * 获得身高数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataHeight> getUserHeightdata(long subUserId, long userId, int limit) {
        // Height rows for the id pair, newest first, capped at limit.
        List<UserDataHeight> list = getUserDataHeightDao().queryBuilder().where(

                UserDataHeightDao.Properties.SubUserId.eq(subUserId),
                UserDataHeightDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataHeightDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }
    /**
     * 获得身高数据-- 以失败数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataHeight> getUserHeightdataDefeated(long subUserId, long userId) {
        // Unlimited list of height rows with Id -1 for the id pair.
        List<UserDataHeight> list = getUserDataHeightDao().queryBuilder().where(

                UserDataHeightDao.Properties.SubUserId.eq(subUserId),
                UserDataHeightDao.Properties.AppUserId.eq(userId),
                UserDataHeightDao.Properties.Id.eq(-1)
                )
                .orderDesc(UserDataHeightDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获得体重数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataWeight> getUserWeightdata(long subUserId, long userId, int limit) {
        // Weight rows for the id pair, newest first, capped at limit.
        List<UserDataWeight> list = getUserDataWeightDao().queryBuilder().where(
                UserDataWeightDao.Properties.SubUserId.eq(subUserId),
                UserDataWeightDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataWeightDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }

    /**
     * 获得体重数据 -- 以失败数据
     *
     * @param subUserId 用户Id 必传
     */
    public List<UserDataWeight> getUserWeightdataDefeated(long subUserId, long userId) {
        // Unlimited list of weight rows with Id -1 for the id pair.
        List<UserDataWeight> list = getUserDataWeightDao().queryBuilder().where(
                UserDataWeightDao.Properties.SubUserId.eq(subUserId),
                UserDataWeightDao.Properties.AppUserId.eq(userId),
                UserDataWeightDao.Properties.Id.eq(-1)
                )
                .orderDesc(UserDataWeightDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获得步数数据
     */
    public List<UserDataStep> getUserStepData(long subUserId, long userId, int limit) {
        // Reads the UserDataStep table, which addStepData does not write to.
        List<UserDataStep> list = getUserDataStepDao().queryBuilder().where(
                UserDataStepDao.Properties.SubUserId.eq(subUserId),
                UserDataStepDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataStepDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }

    public List<UserDataBloodOxygen> getUserDataBloodOxygen(long subUserId, long userId, int limit) {
        // Sorted by Stamp instead of UploadTime, so here newest means the largest Stamp value.
        List<UserDataBloodOxygen> list = getUserDataBloodOxygenDao().queryBuilder().where(
                UserDataBloodOxygenDao.Properties.SubUserId.eq(subUserId),
                UserDataBloodOxygenDao.Properties.AppUserId.eq(userId)
                )
                .orderDesc(UserDataBloodOxygenDao.Properties.Stamp)
                .limit(limit)
                .list();
        return list;
    }
    public UserDataBloodOxygen getLastUserDataBloodOxygen( long userId) {
        // Filters on AppUserId alone, so rows of every sub-user under that account compete;
        // descending Stamp with limit 1 yields the single row with the highest Stamp.
        List<UserDataBloodOxygen> list = getUserDataBloodOxygenDao().queryBuilder().where(
                UserDataBloodOxygenDao.Properties.AppUserId.eq(userId)
        )
                .orderDesc(UserDataBloodOxygenDao.Properties.Stamp)
                .limit(1)
                .list();
        // An empty result returns null rather than an empty list, so callers must check for null.
        if (list.size()>0){
            return list.get(0);
        }
        return null;
    }
    public List<UserDataGlu> getUserGluData(long subUserId, long userId, int limit) {
        List<UserDataGlu> list = getUserDataGluDao().queryBuilder().where(
                UserDataGluDao.Properties.SubUserId.eq(subUserId),
                UserDataGluDao.Properties.AppUserId.eq(userId)
        )
                .orderDesc(UserDataGluDao.Properties.UploadTime)
                .limit(limit)
                .list();
        return list;
    }

    public List<UserDataGlu> getUserGluDataByData(long subUserId, long userId, int timeType) {
        // The last condition appends the column followed by the text group by TIME_ALL_DATE to the
        // generated WHERE text, which adds a GROUP BY clause and so returns one row per distinct
        // TIME_ALL_DATE value for that time type; a time type with no rows yields an empty list.
        List<UserDataGlu> list = getUserDataGluDao().queryBuilder().where(
                UserDataGluDao.Properties.SubUserId.eq(subUserId),
                UserDataGluDao.Properties.AppUserId.eq(userId),
                UserDataGluDao.Properties.TimeType.eq(timeType)
                ,new WhereCondition.PropertyCondition(UserDataGluDao.Properties.TimeAllDate,"group by TIME_ALL_DATE")
        )
                .orderDesc(UserDataGluDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 删除数据
     */

    public void delUserBPM(UserDataBPM t) {
        // delete matches on the entity's key only, so the other fields of t need not equal the
        // stored row.
        getUserDataBPMDao().delete(t);
    }

    public void delUserHeartRate(UserDataHeartRate t) {
        getUserDataHeartRateDao().delete(t);
    }


    public void delUserTemp(UserDataTemp t) {
        getUserDataTempDao().delete(t);
    }

    public void delUserHeight(UserDataHeight t) {
        getUserDataHeightDao().delete(t);
    }

    public void delUserWeight(UserDataWeight t) {
        getUserDataWeightDao().delete(t);
    }

    /**
     * -----------------------下面是dao 方法
     */

    private UserDataTempDao getUserDataTempDao() {
        // First call fetches the DAO from the session; every later call returns the cached
        // instance.
        if (userDataTempDao == null) {
            userDataTempDao = mDaoSession.getUserDataTempDao();
        }
        return userDataTempDao;
    }
    /**
     * Lazy getter for the heart-rate DAO, cached in userHeartRateDataDao.
     */
    private UserDataHeartRateDao getUserDataHeartRateDao() {
        if (userHeartRateDataDao == null) {
            userHeartRateDataDao = mDaoSession.getUserDataHeartRateDao();
        }
        return userHeartRateDataDao;
    }

    private UserDataBPMDao getUserDataBPMDao() {
        if (userDataBPMDao == null) {
            userDataBPMDao = mDaoSession.getUserDataBPMDao();
        }
        return userDataBPMDao;
    }

    private UserDataHeightDao getUserDataHeightDao() {
        if (userDataHeightDao == null) {
            userDataHeightDao = mDaoSession.getUserDataHeightDao();
        }
        return userDataHeightDao;
    }

    private UserDataWeightDao getUserDataWeightDao() {
        if (userDataWeightDao == null) {
            userDataWeightDao = mDaoSession.getUserDataWeightDao();
        }
        return userDataWeightDao;
    }

    /**
     * Public, unlike most of these getters, so outside code can use the body index DAO directly;
     * caching works the same way.
     */
    public UserDataBodyindexDao getUserDataBodyindexDao() {
        if (userDataBodyindexDao == null) {
            userDataBodyindexDao = mDaoSession.getUserDataBodyindexDao();
        }
        return userDataBodyindexDao;
    }
    /**
     * Public lazy getter; the step DAO is only read in this class.
     */
    public UserDataStepDao getUserDataStepDao() {
        if (userDataStepDao == null) {
            userDataStepDao = mDaoSession.getUserDataStepDao();
        }
        return userDataStepDao;
    }

    /**
     * Public lazy getter for the glucose DAO, shared with the add and get glucose methods.
     */
    public UserDataGluDao getUserDataGluDao() {
        if (userDataGluDao == null) {
            userDataGluDao = mDaoSession.getUserDataGluDao();
        }
        return userDataGluDao;
    }

    /**
     * Private lazy getter used by both blood-oxygen writes and both blood-oxygen reads.
     */
    private UserDataBloodOxygenDao getUserDataBloodOxygenDao() {
        if (userDataBloodOxygenDao == null) {
            userDataBloodOxygenDao = mDaoSession.getUserDataBloodOxygenDao();
        }
        return userDataBloodOxygenDao;
    }
}
