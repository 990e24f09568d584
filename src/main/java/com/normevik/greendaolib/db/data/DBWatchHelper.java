/*
 * Saves, updates, deletes and queries watch activity records through one WatchRecordDao passed to
 * the constructor. Queries key on app user id, sub-user id and device id; RunType 0 selects step
 * records and any other RunType selects sport records, while WatchId -1 selects the rows the
 * comments call failed or local. Several step and month queries splice a GROUP BY into the WHERE
 * text to get one row per date value, paged queries combine limit and offset, and the two max
 * lookups run raw SQL through a Cursor.
 */
package com.normevik.greendaolib.db.data;

import android.database.Cursor;

import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.dao.WatchRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 手表数据保存
 */

public class DBWatchHelper {

    /**
     * Supplied once by the constructor; every method uses it directly with no null check.
     */
    private WatchRecordDao mWatchRecordDao;

    private static String TAG = DBWatchHelper.class.getName();

    public DBWatchHelper(WatchRecordDao watchRecordDao) {
        this.mWatchRecordDao = watchRecordDao;
    }

    /**
     * 保存数据
     */
    public void addWatchRecord(WatchRecord watchRecord) {

        // insertOrReplace returns the row id of the inserted or replaced row, which is only logged
        // here.
        long insert = mWatchRecordDao.insertOrReplace(watchRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    /**
     * 保存多条数据
     */
    public void addWatchRecord(List<WatchRecord> list) {
        DbLog.i(TAG, "DbHelper 添加数据到本地 ");
        // The list is written inside one transaction, replacing rows whose keys already exist.
        mWatchRecordDao.insertOrReplaceInTx(list);
    }

    /**
     * 更新ID
     */
    public void updateWatchRecordId(WatchRecord watchRecord) {
        DbLog.i(TAG, "DbHelper 更新数据 Id " + watchRecord.getWatchId());
        // update writes to the row matching the record's key, so a record that was never inserted
        // has no row to change.
        mWatchRecordDao.update(watchRecord);
    }

    /**
     * 删除多条数据
     */
    public void deleteWatchRecord(List<WatchRecord> list) {
        // Deletes every entity in the list inside one transaction.
        mWatchRecordDao.deleteInTx(list);
    }

    public void deleteWatchRecord(WatchRecord list) {
        // Removes the single record whose key matches the argument.
        mWatchRecordDao.delete(list);
    }

    /**
     * 删除对应数据
     */
    public void deleteAllWatchRecord(long subUserId, long deviceId) {
        Database db = mWatchRecordDao.getDatabase();
        // Raw SQL with bound placeholders deletes every row for that sub-user on that device in
        // one statement without loading entities; the table name is a literal and must match the
        // DAO's table.
        db.execSQL("delete from WATCH_RECORD where " +
                        WatchRecordDao.Properties.SubUserId.columnName + " = ? and " +
                        WatchRecordDao.Properties.DeviceId.columnName + " = ?",
                new Object[]{subUserId, deviceId});
    }


    public List<WatchRecord> getWatchRecordByDeviceAndSubUserId(long deviceId, long subUserId, int pageSize, int pages) {
        // pages is passed straight to offset, so it counts rows to skip: pageSize 20 with pages 40
        // returns rows 41 to 60 in newest-first order.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.SubUserId.eq(subUserId),
                WatchRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .limit(pageSize)
                .offset(pages)
                .list();
        return list;
    }

    public List<WatchRecord> getWatchRecordByDeviceAndSubUserId(long deviceId, long subUserId) {
        // Same filter without paging, returning every matching row.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(

                WatchRecordDao.Properties.SubUserId.eq(subUserId),
                WatchRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获取运动数据(除步数)
     */
    public List<WatchRecord> getWatchRecordBySubUserId(long textAppUserId, long SubUserId, int pageSize, int pages) {
        // RunType not equal to 0 keeps only non-step rows; pages is again a row offset.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId),
                WatchRecordDao.Properties.RunType.notEq(0)
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .limit(pageSize)
                .offset(pages)
                .list();
        return list;
    }

    /**
     * 获取步数数据
     */
    public List<WatchRecord> getWatchRecordByStep(long textAppUserId, long SubUserId, int pageSize, int pages) {
        // RunType 0 plus the spliced GROUP BY on TIME_ALL_DATE yields one step row per date value
        // before paging applies.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(

                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId),
                WatchRecordDao.Properties.RunType.eq(0)
                ,new WhereCondition.PropertyCondition(WatchRecordDao.Properties.TimeAllDate,"group by TIME_ALL_DATE ")
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .limit(pageSize)
                .offset(pages)
                .list();
        return list;
    }

    public List<WatchRecord> getWatchRecordByStepNoZero(long textAppUserId, long SubUserId, int pageSize, int pages) {
        // Like getWatchRecordByStep but drops rows whose StepNumber is 0 before grouping.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(

                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId),
                WatchRecordDao.Properties.RunType.eq(0),
                WatchRecordDao.Properties.StepNumber.notEq(0)
                ,new WhereCondition.PropertyCondition(WatchRecordDao.Properties.TimeAllDate,"group by TIME_ALL_DATE ")
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .limit(pageSize)
                .offset(pages)
                .list();
        return list;
    }

    /**
     * 获取运动数据
     */
    public List<WatchRecord> getWatchRecordSportNoToNet(long textAppUserId, long subUserId) {
        // WatchId -1 with non-zero RunType gives every unsynced sport row for the user pair,
        // unpaged.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.WatchId.eq(-1),
                WatchRecordDao.Properties.RunType.notEq(0),
                WatchRecordDao.Properties.SubUserId.eq(subUserId)
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获取步数据
     */
    public List<WatchRecord> getWatchRecordStepNoToNet(long appUserId, long subUserId) {

        // Step counterpart of the sport query, grouped to one row per TIME_ALL_DATE.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(

                WatchRecordDao.Properties.AppUserId.eq(appUserId),
                WatchRecordDao.Properties.WatchId.eq(-1),
                WatchRecordDao.Properties.RunType.eq(0),
                WatchRecordDao.Properties.SubUserId.eq(subUserId)
                ,new WhereCondition.PropertyCondition(WatchRecordDao.Properties.TimeAllDate,"group by TIME_ALL_DATE ")
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获取本地时间重复的数据
     */
    public WatchRecord getWatchRecord(long textAppUserId, long SubUserId, Long uploadTime) {

        // unique returns null when no row matches and throws if more than one row shares this
        // UploadTime for the pair.
        WatchRecord watchRecord = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.UploadTime.eq(uploadTime),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId)
                )
                .unique();
        return watchRecord;
    }

    /**
     * 获取一年中的所有月份
     */
    public List<WatchRecord> getWatchRecordGroupByMonth(long textAppUserId, long SubUserId) {
        // GROUP BY on TIME_DATE returns one sport row per distinct month value.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId),
                WatchRecordDao.Properties.RunType.notEq(0)
                , new WhereCondition.PropertyCondition(WatchRecordDao.Properties.TimeDate, "group by TIME_DATE")
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .list();
        return list;
    }


    /**
     * 获取某一年中的某一个月的数据
     */
    public List<WatchRecord> getWatchRecordInMonthByType(long textAppUserId, long SubUserId, String yearAndMonth, int type) {
        // yearAndMonth must equal the stored TIME_DATE text exactly, and type must equal RunType
        // exactly.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId),
                WatchRecordDao.Properties.TimeDate.eq(yearAndMonth),
                WatchRecordDao.Properties.RunType.eq(type)
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获取某一年中的某一个月的所有天数数据
     */
    public List<WatchRecord> getWatchRecordInMonthAllDay(long textAppUserId, long SubUserId, String yearAndMonth) {
        // Every sport row in the given TIME_DATE, all run types except 0, newest first.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.AppUserId.eq(textAppUserId),
                WatchRecordDao.Properties.SubUserId.eq(SubUserId),
                WatchRecordDao.Properties.TimeDate.eq(yearAndMonth),
                WatchRecordDao.Properties.RunType.notEq(0),
                WatchRecordDao.Properties.RunType.notEq(0)
                )
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .list();
        return list;
    }

    /**
     * 获取最大的数据Id
     */
    public long getMaxIdByUser(long userId) {
        long maxId = 0;
        // Despite the parameter name, the id is compared with the SubUserId column; the value is
        // concatenated into the SQL text rather than bound.
        String sql = "select max(" + WatchRecordDao.Properties.WatchId.columnName + ") from WATCH_RECORD"
                + " where " + WatchRecordDao.Properties.SubUserId.columnName + " = " + userId;
        //1、使用rawQuery执行sql语句查询
        Cursor cursor = mWatchRecordDao.getDatabase().rawQuery(sql, null);

        //2、读取查询结果
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        // Closes the cursor before returning so its resources are released.
        cursor.close();
        DbLog.i("TAG", "getMaxIdByUser maxId: " + maxId);
        return maxId;
    }
    public long getMaxByUser( long appUsrId) {
        long maxId = 0;
        // Same maximum lookup, filtered on the AppUserId column instead.
        String sql = "select max(" + WatchRecordDao.Properties.WatchId.columnName + ") from WATCH_RECORD"
                + " where " + WatchRecordDao.Properties.AppUserId.columnName + " = " + appUsrId;
        //1、使用rawQuery执行sql语句查询
        Cursor cursor = mWatchRecordDao.getDatabase().rawQuery(sql, null);

        //2、读取查询结果
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        // Closes the cursor before returning so its resources are released.
        cursor.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * 获取本地保存失败的数据
     */
    public List<WatchRecord> getLocalData(long appUserId) {
        // WatchId -1 rows for the account across all sub-users and devices, in no set order.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(

                WatchRecordDao.Properties.WatchId.eq(-1),
                WatchRecordDao.Properties.AppUserId.eq(appUserId)
                )
                .list();
        return list;
    }
    /**
     * 获取最新数据
     */
    public WatchRecord getNewData(long deviceId) {
        // Filters only on device, so the newest UploadTime row of any user on that device wins;
        // offset 0 is paired with limit because greenDAO accepts an offset only when a limit is
        // set.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(
                WatchRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(WatchRecordDao.Properties.UploadTime)
                .limit(1)
                .offset(0)
                .list();
        // Null when the device has no records.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 获取本地保存失败的数据
     */
    public List<WatchRecord> getLocalDataDevice(long appUserId, long deviceId) {
        // Narrows getLocalData to a single device, still unordered.
        List<WatchRecord> list = mWatchRecordDao.queryBuilder().where(

                WatchRecordDao.Properties.WatchId.eq(-1),
                WatchRecordDao.Properties.AppUserId.eq(appUserId),
                WatchRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .list();
        return list;
    }
}
