/*
 * Stores and queries sleep records through the SleepRecordDao given to the constructor, logging
 * writes under the class-name tag. Queries filter by app user, sub user or device id, and most
 * sort by UploadTime descending so the first element is the most recent upload. A SleepId of -1
 * selects the records returned by the offline queries. The single-record getters return null when
 * nothing matches. Besides the DAO's own deletes, deleteAllSleepRecord runs raw SQL against the
 * same database.
 */
package com.normevik.greendaolib.db.data;

import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.dao.SleepRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBSleepHelper {
    private static String TAG = DBSleepHelper.class.getName();
    private SleepRecordDao mSleepRecordDao;

    public DBSleepHelper(SleepRecordDao appDao) {
        mSleepRecordDao = appDao;
    }

    /**
     * 添加数据 保存数据
     **/
    public void addSleepRecord(SleepRecord sleepRecord) {
        // insertOrReplace returns the row id of the written record, which is then logged.
        long insert = mSleepRecordDao.insertOrReplace(sleepRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    /**
     * 添加 多条数据
     * 数据库插入数据
     **/
    public void addSleepRecord(List<SleepRecord> sleepRecordList) {
        DbLog.i(TAG, "DbHelper 添加数据到本地 ");
        mSleepRecordDao.insertOrReplaceInTx(sleepRecordList);
    }

    /**
     * 更新本地数据
     */
    public void updateSleepRecordId(SleepRecord sleepRecord) {
        DbLog.i(TAG, "DbHelper 更新数据 Id " + sleepRecord.getSleepId());
        // update matches on the primary key, so the record must already be stored; the log line
        // shows only its SleepId.
        mSleepRecordDao.update(sleepRecord);
    }

    /**
     * 删除多条数据
     */
    public void deleteSleepRecord(List<SleepRecord> sleepRecordList) {
        mSleepRecordDao.deleteInTx(sleepRecordList);
    }


    public void deleteSleepRecord(SleepRecord sleepRecord) {
        mSleepRecordDao.delete(sleepRecord);
    }

    public void deleteAllSleepRecord(long subUserId, long deviceId) {
        // The table name is written literally while the column names come from the DAO properties,
        // and both ids are bound as parameters rather than concatenated.
        String sql = "delete from " + "SLEEP_RECORD" + " where " + SleepRecordDao.Properties.SubUserId.columnName +
                " = ? and " + SleepRecordDao.Properties.DeviceId.columnName + " = ?";
        // Running SQL directly on the database skips the DAO, so any entity objects it has already
        // loaded stay as they are.
        mSleepRecordDao.getDatabase().execSQL(sql, new Object[]{subUserId, deviceId});

    }

    /**
     * 获取历史数据
     **/

    public List<SleepRecord> getSleepRecordBySubUserId(long appUserId, long subUserId, int limit, int offset) {
        // Pages newest first: limit 10 with offset 20 returns the 21st to 30th most recent uploads
        // for this user pair.
        List<SleepRecord> list = mSleepRecordDao.queryBuilder().where(
                SleepRecordDao.Properties.AppUserId.eq(appUserId),
                SleepRecordDao.Properties.SubUserId.eq(subUserId)
        )
                .orderDesc(SleepRecordDao.Properties.UploadTime)
                .limit(limit)
                .offset(offset)
                .list();
        return list;
    }

    public List<SleepRecord> getSleepRecordBySubUserId(long appUserId, long subUserId) {
        List<SleepRecord> list = mSleepRecordDao.queryBuilder().where(
                SleepRecordDao.Properties.AppUserId.eq(appUserId),
                SleepRecordDao.Properties.SubUserId.eq(subUserId)
        ).orderDesc(SleepRecordDao.Properties.UploadTime)
                .list();

        return list;
    }

    public List<SleepRecord> getSleepRecordByNoToNet(long appUserId, long subUserId) {
        // All three conditions are ANDed, narrowing the user pair's records to rows whose SleepId
        // is still -1.
        List<SleepRecord> list = mSleepRecordDao.queryBuilder().where(
                SleepRecordDao.Properties.AppUserId.eq(appUserId),
                SleepRecordDao.Properties.SleepId.eq(-1),
                SleepRecordDao.Properties.SubUserId.eq(subUserId)
        ).orderDesc(SleepRecordDao.Properties.UploadTime)
                .list();

        return list;
    }

    /**
     * 获取最新一条数据
     **/

    public SleepRecord getSleepRecord(long appUserId, long subUserId) {
        List<SleepRecord> list = mSleepRecordDao.queryBuilder().where(
                SleepRecordDao.Properties.AppUserId.eq(appUserId),
                SleepRecordDao.Properties.SubUserId.eq(subUserId)
        ).orderDesc(SleepRecordDao.Properties.UploadTime)
                .limit(1)
                .list();
        // With limit 1 the list holds at most one element, so an empty result returns null.
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return null;
    }

    //查找离线数据
    public List<SleepRecord> getLocalData(long appUid) {
        // No ordering is applied, so the order of the returned rows is left to the database.
        return mSleepRecordDao.queryBuilder().where(SleepRecordDao.Properties.SleepId.eq(-1), SleepRecordDao.Properties.AppUserId.eq(appUid)).list();
    }

    // 取最新一条数据
    public SleepRecord getNewData(long deviceId) {
        // Unlike getSleepRecord, this ignores users and picks the newest upload for the device
        // alone.
        List<SleepRecord> list = mSleepRecordDao.queryBuilder().where(SleepRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(SleepRecordDao.Properties.UploadTime)
                .limit(1)
                .offset(0)
                .list();

        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    //设备数据 查找本地数据
    public List<SleepRecord> getLocalDataDevice(long appUid, long deviceId) {
        return mSleepRecordDao.queryBuilder().where(SleepRecordDao.Properties.SleepId.eq(-1), SleepRecordDao.Properties.AppUserId.eq(appUid),
                SleepRecordDao.Properties.DeviceId.eq(deviceId)).list();
    }
}
