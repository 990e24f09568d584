/*
 * Stores and reads infrared temperature records through the DAO that BaseDBHelper holds as
 * mDBHelper. Rows whose StarTime is -1 are returned by the manual query, and the rest are grouped
 * by date and by start time. Every query filters by device and app user, then by date or start
 * time, newest first by create time.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.dao.HpInfraredTempDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBHPInfraredTempHelper extends BaseDBHelper<HpInfraredTempDao> {
    public DBHPInfraredTempHelper(HpInfraredTempDao dbHelper) {
        super(dbHelper);
    }

    /**
     * 添加数据到本地
     */
    public void addRecord(HpInfraredTemp hpInfraredTemp) {
        mDBHelper.insertOrReplace(hpInfraredTemp);
    }

    /**
     * 删除本地数据
     */
    public void DelRecord(HpInfraredTemp hpInfraredTemp) {
        // The record's create time is passed as its key, so only that field of the argument
        // decides which row is removed.
        mDBHelper.deleteByKey(hpInfraredTemp.getCreateTime());
    }

    /**
     * 删除所有数据
     */
    public void DelALLRecord() {
        // Clears the whole table, for every device and user.
        mDBHelper.deleteAll();
    }

    /**
     * 添加List数据到本地
     */
    public void addRecord(List<HpInfraredTemp> list) {
        // One transaction for the whole list; existing keys are overwritten.
        mDBHelper.insertOrReplaceInTx(list);
    }

    /**
     * 查询所有非手动测量的数据，按日期分组
     */
    public List<HpInfraredTemp> getAllDayData(long deviceId, long appUserId) {
        // A PropertyCondition given only an operator writes the column followed by this text into
        // the WHERE clause. That appends a GROUP BY, so one row per distinct TimeAllDate comes
        // back instead of every reading.
        return mDBHelper
                .queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                        HpInfraredTempDao.Properties.AppUserId.eq(appUserId),
                        HpInfraredTempDao.Properties.StarTime.notEq(-1),
                        new WhereCondition.PropertyCondition(HpInfraredTempDao.Properties.TimeAllDate, "group by TIME_ALL_DATE"))
                .orderDesc(HpInfraredTempDao.Properties.CreateTime)
                .list();
    }

    /**
     * 查询手动测量的数据
     */
    public List<HpInfraredTemp> getAllManualDayData(long deviceId, long appUserId) {
        // No grouping here, so every manual reading is returned.
        return mDBHelper
                .queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                        HpInfraredTempDao.Properties.AppUserId.eq(appUserId),
                        HpInfraredTempDao.Properties.StarTime.eq(-1))
                .orderDesc(HpInfraredTempDao.Properties.CreateTime)
                .list();
    }

    /**
     * 查看指定日期的数据
     */
    public List<HpInfraredTemp> getTheDayData(long deviceId, long appUserId, String timeAllDate) {
        // Uses the same appended-text condition as getAllDayData, grouping by StarTime so each
        // start time within the chosen date appears once.
        return mDBHelper
                .queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                        HpInfraredTempDao.Properties.AppUserId.eq(appUserId),
                        HpInfraredTempDao.Properties.TimeAllDate.eq(timeAllDate),
                        new WhereCondition.PropertyCondition(HpInfraredTempDao.Properties.StarTime, "group by STAR_TIME"))
                .orderDesc(HpInfraredTempDao.Properties.CreateTime)
                .list();
    }

    /**
     * 查看指定一天 某个测量数据
     */
    public List<HpInfraredTemp> getData(long deviceId, long appUserId, long starTime) {
        // Not grouped, so every reading with this start time is returned, not one per session.
        return mDBHelper
                .queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId)
                        , HpInfraredTempDao.Properties.AppUserId.eq(appUserId)
                        , HpInfraredTempDao.Properties.StarTime.eq(starTime)
                )
                .orderDesc(HpInfraredTempDao.Properties.CreateTime)
                .list();
    }
}
