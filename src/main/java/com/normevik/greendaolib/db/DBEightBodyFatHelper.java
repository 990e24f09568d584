/*
 * Wraps the eight electrode body fat record DAO. It inserts or replaces, updates and deletes by
 * CreateTime key, and reads the latest record, the latest two and a paged history per device and
 * sub user. Unlike DBBodyFatHelper it has no upload id or offline flag filters, so every stored
 * row counts in the reads.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.dao.EightBodyFatRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

/**
 * 八电极体脂秤记录，以 CreateTime 为主键
 */
public class DBEightBodyFatHelper {
    /**
     * Static and fixed to this class name; used as the log tag.
     */
    private static String TAG = DBEightBodyFatHelper.class.getName();
    private EightBodyFatRecordDao mEightBodyFatRecordDao;

    public DBEightBodyFatHelper(EightBodyFatRecordDao eightBodyFatRecordDao) {
        this.mEightBodyFatRecordDao = eightBodyFatRecordDao;
    }

    public void addEightBodyFat(EightBodyFatRecord record) {
        // A stored row with the same CreateTime is replaced. The returned row id is only logged.
        long insert = mEightBodyFatRecordDao.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    /**
     * 按主键（CreateTime）更新，如服务器返回的带 id 的记录
     */
    public void updateEightBodyFat(EightBodyFatRecord record) {
        // The row to overwrite is found by the record's CreateTime. All columns take the passed
        // values.
        mEightBodyFatRecordDao.update(record);
    }

    /**
     * 按主键（CreateTime）删除
     */
    public void deleteEightBodyFat(EightBodyFatRecord record) {
        // Only the key of the passed record is used to find the row.
        mEightBodyFatRecordDao.delete(record);
    }

    /**
     * 设备上最新一条记录
     */
    public EightBodyFatRecord getNewData(long deviceId) {
        // Returns the latest record for any sub user on the device, or null when there is none.
        List<EightBodyFatRecord> list = mEightBodyFatRecordDao.queryBuilder()
                .where(EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 用户在设备上最新的两条记录，第 0 条最新
     */
    public List<EightBodyFatRecord> getNewSecondData(long subUserId, long deviceId) {
        // Returns an empty list, not null, when nothing matches, and one entry when only one
        // record exists. Callers should check the size before reading index 1.
        return mEightBodyFatRecordDao.queryBuilder()
                .where(EightBodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                        EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime)
                .limit(2)
                .list();
    }

    /**
     * 用户在设备上的记录，新的在前，分页
     */
    public List<EightBodyFatRecord> getBodyDataByDeviceAndSubUserId(long deviceId, long subUserId, int limit, int offset) {
        // Example: limit 10 with offset 0 gives the ten newest records, and offset 10 gives the
        // next ten.
        return mEightBodyFatRecordDao.queryBuilder()
                .where(EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        EightBodyFatRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime)
                .limit(limit)
                .offset(offset)
                .list();
    }
}
