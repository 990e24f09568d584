/*
 * Stores and reads clamp meter samples that belong to recording sessions keyed by device and
 * StarTime. A whole session is saved in one batch. Its DataType 2 row also serves as the session
 * summary, so listing sessions means listing those rows, and opening one means querying all its
 * samples by the same StarTime. Unlike the other helpers, it takes the DaoSession and gets its own
 * DAO from it.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.greendaolib.dao.ClampMeterDataDao;
import com.normevik.greendaolib.dao.DaoSession;

import java.util.List;

/**
 * 钳表记录。一次记录的采样点一起保存，最后一个点的 DataType 为 2（记录完成），
 * 带着开始、结束时间和最大、最小、平均值。
 */
public class DBClampTableHelper {
    /**
     * Taken from the session once in the constructor and reused for every call.
     */
    private ClampMeterDataDao mClampMeterDataDao;

    public DBClampTableHelper(DaoSession daoSession) {
        this.mClampMeterDataDao = daoSession.getClampMeterDataDao();
    }

    /**
     * The whole list goes in one transaction. Rows with an existing key replace the stored ones.
     */
    public void addClampTable(List<ClampMeterData> list) {
        mClampMeterDataDao.insertOrReplaceInTx(list);
    }

    /**
     * 设备的每次完成的记录（DataType 2），开始时间新的在前
     */
    public List<ClampMeterData> getAllStartClampTable(long deviceId) {
        // Gives one row per session when each session holds a single DataType 2 point. That row's
        // StarTime is the value getRecordClampTable takes to load the samples.
        return mClampMeterDataDao.queryBuilder()
                .where(ClampMeterDataDao.Properties.DeviceId.eq(deviceId),
                        ClampMeterDataDao.Properties.DataType.eq(2))
                .orderDesc(ClampMeterDataDao.Properties.StarTime)
                .list();
    }

    /**
     * 一次记录保留的采样点(DataType 0、1、2,不含采样间隔之间的点),按时间先后
     */
    public List<ClampMeterData> getRecordClampTable(long deviceId, long starTime) {
        // ge(0) keeps every non-negative type and drops any row stored with a negative DataType.
        return mClampMeterDataDao.queryBuilder()
                .where(ClampMeterDataDao.Properties.DeviceId.eq(deviceId),
                        ClampMeterDataDao.Properties.StarTime.eq(starTime),
                        ClampMeterDataDao.Properties.DataType.ge(0))
                .orderAsc(ClampMeterDataDao.Properties.CreateTime)
                .list();
    }
}
