/*
 * Stores blood-sugar readings and serves them per device, app user and sub-user, mostly newest
 * first by UploadTime. The recent views take two steps: one query finds the latest reading, and
 * its UploadTime then bounds a second query. That second query covers either the seven calendar
 * days before it or at most 56 rows. Calendar views use the TimeDate and TimeDay columns to list
 * grouped dates, grouped days within a date, and the readings of one day or one month.
 */
package com.normevik.greendaolib.db;

import android.util.Log;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.dao.BloodSugarRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBBloodSugarHelper extends BaseDBHelper<BloodSugarRecordDao> {

    public DBBloodSugarHelper(BloodSugarRecordDao bloodSugarRecordDao) {
        super(bloodSugarRecordDao);
    }

    /**
     * 保存采样数据列表
     */
    public void addBloodSugarRecord(List<BloodSugarRecord> list) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的baby数据到本地 ");

        // Every record is inserted or replaced within one transaction.
        mDBHelper.insertOrReplaceInTx(list);
    }

    /**
     * 保存采样数据
     */
    public void addBloodSugarRecord(BloodSugarRecord bloodSugarRecord) {
        // A single record still goes through the transactional varargs call, so it is written in
        // its own transaction.
        mDBHelper.insertOrReplaceInTx(bloodSugarRecord);
    }

    /**
     * 删除一条记录
     */
    public void delRecord(BloodSugarRecord bloodSugarRecord) {
        mDBHelper.delete(bloodSugarRecord);
    }

    /**
     * 获取 降序的 某个设备的记录
     */
    public List<BloodSugarRecord> getBloodSugarRecordListDesc(long deviceId, long appUserId, long subUserId) {
        // Filters on all three ids and sorts newest first by UploadTime. Returns an empty list
        // when nothing matches.
        return mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .list();
    }

    /**
     * 获取 一条最新的记录
     */
    public BloodSugarRecord getBloodSugarRecord(long deviceId, long appUserId, long subUserId) {
        // With limit 1 the list holds at most one row, so size() == 1 means a reading was found;
        // otherwise the method returns null.
        List<BloodSugarRecord> list = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .limit(1)
                .list();

        if (list != null && list.size() == 1) {

            return list.get(0);

        } else {

            return null;
        }
    }

    /**
     * 获取 某个设备一条最新的记录
     */
    public BloodSugarRecord getBloodSugarRecordNew(long deviceId) {
        // Filters on the device only, ignoring app user and sub-user, and returns the latest
        // reading by UploadTime or null.
        List<BloodSugarRecord> list = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .limit(1)
                .list();

        if (list != null && list.size() == 1) {

            return list.get(0);

        } else {

            return null;
        }
    }


    /**
     * 获取 指定上传时间的记录
     */
    public BloodSugarRecord getBloodSugarRecord(long deviceId, long appUserId, long subUserId,long uploadTime) {
        // Requires an exact UploadTime match within the three ids. If several rows share that
        // time, limit 1 returns one of them; with none, the method returns null.
        List<BloodSugarRecord> list = mDBHelper.queryBuilder()
                .where(
                        BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),

                        BloodSugarRecordDao.Properties.UploadTime.eq(uploadTime),

                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .limit(1)
                .list();

        if (list != null && list.size() == 1) {

            return list.get(0);

        } else {

            return null;
        }
    }


    /**
     * 获取 最新记录及其之前七天内的记录
     */
    public List<BloodSugarRecord> getSevenRecord(long deviceId, long appUserId, long subUserId) {
        // The first step finds the newest reading. If there is none, the method returns null
        // rather than an empty list.
        List<BloodSugarRecord> list = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .limit(1)
                .list();

        if (list != null && list.size() == 1) {

            BloodSugarRecord bloodSugarRecord = list.get(0);

            // Debug log of the computed lower bound next to the newest UploadTime.
            Log.e("debug", Front7day(bloodSugarRecord.getUploadTime()) + "   " + bloodSugarRecord.getUploadTime());

            // Both bounds are inclusive, so a reading exactly seven days before the newest one is
            // included. Results are newest first.
            return mDBHelper.queryBuilder()
                    .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                            BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                            BloodSugarRecordDao.Properties.SubUserId.eq(subUserId),
                            BloodSugarRecordDao.Properties.UploadTime.le(bloodSugarRecord.getUploadTime() ),
                            BloodSugarRecordDao.Properties.UploadTime.ge(Front7day(bloodSugarRecord.getUploadTime())))
                    .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                    .list();

        } else {

            return null;
        }
    }

    /**
     * 获取 给定时间七天前的时间戳
     */
    private long Front7day(long oldTime) {

        // Calendar.getInstance uses the default time zone, so subtracting seven DAY_OF_YEAR units
        // keeps the wall-clock time. A reading at 10:00 on the 15th gives 10:00 on the 8th, which
        // can differ from 7 × 86,400,000 ms across a daylight-saving change.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(oldTime));

        // Calendar.add rolls across month and year boundaries; for example, 3 March in a non-leap
        // year becomes 24 February.
        calendar.add(Calendar.DAY_OF_YEAR, -7);

        return calendar.getTimeInMillis();
    }


    /**
     * 获取 最新记录及其之前的至多56条记录
     */
    public List<BloodSugarRecord> get56Record(long deviceId, long appUserId, long subUserId) {
        // This first step only decides whether any reading exists and supplies the newest
        // UploadTime.
        List<BloodSugarRecord> list = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .limit(1)
                .list();

        if (list != null && list.size() == 1) {

            BloodSugarRecord bloodSugarRecord = list.get(0);

            // The bound is the newest UploadTime, so the le condition admits every reading that
            // has an UploadTime. The limit of 7 * 8 then caps the result at the 56 most recent.
            return mDBHelper.queryBuilder()
                    .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                            BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                            BloodSugarRecordDao.Properties.SubUserId.eq(subUserId),
                            BloodSugarRecordDao.Properties.UploadTime.le(bloodSugarRecord.getUploadTime()))
                    .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                    .limit(7 * 8)
                    .list();

        } else {

            return null;
        }
    }

    /**
     * 月查询 降序的记录
     */
    public List<BloodSugarRecord> getMonthData(long deviceId, long appUserId, long subUserId) {
        // The PropertyCondition text puts "group by TIME_DATE" into the generated WHERE clause, so
        // rows collapse to one per TIME_DATE value. Which row represents each group is left to
        // SQLite; the groups are then ordered by UploadTime descending.
        return mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId),
                        new WhereCondition.PropertyCondition(BloodSugarRecordDao.Properties.TimeDate, "group by TIME_DATE"))
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .list();
    }

    /**
     * 月查询 降序的记录
     */
    public List<BloodSugarRecord> getMonthDayData(long deviceId, long appUserId, long subUserId, String timeDate) {
        // Uses the same grouping trick on TIME_DAY, limited to one TimeDate value, giving one row
        // per day within that date.
        return mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId),
                        BloodSugarRecordDao.Properties.TimeDate.eq(timeDate),
                        new WhereCondition.PropertyCondition(BloodSugarRecordDao.Properties.TimeDay, "group by TIME_DAY"))
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .list();
    }


    /**
     * 获取 量测记录
     */
    public List<BloodSugarRecord> getDayData(long deviceId, long appUserId, long subUserId, String timeDate, String timeDay) {
        // Sorts by TimeType ascending first, and by UploadTime descending only among readings with
        // the same TimeType.
        return mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId),
                        BloodSugarRecordDao.Properties.TimeDate.eq(timeDate),
                        BloodSugarRecordDao.Properties.TimeDay.eq(timeDay)
                )
                .orderAsc(BloodSugarRecordDao.Properties.TimeType)
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime)
                .list();
    }

    /**
     * 获取 一个月的数据
     */
    public List<BloodSugarRecord> getDayInMonthData(long deviceId, long appUserId, long subUserId, String timeDate) {
        // Returns every reading for the TimeDate value, oldest first, without grouping.
        return mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(appUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(subUserId),
                        BloodSugarRecordDao.Properties.TimeDate.eq(timeDate)
                        )
                .orderAsc(BloodSugarRecordDao.Properties.UploadTime)
                .list();
    }

}
