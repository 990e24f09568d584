/*
 * Wraps two greenDAO DAOs, one for forehead readings and one for body temperature readings, and
 * turns caller requests into inserts, updates, deletes and queries on their tables. The caller
 * builds both DAOs and passes them to the constructor. Every method then runs synchronously
 * through those DAOs or the database they expose. Forehead queries filter by sub-user, app user or
 * device and return rows newest first by create time, with optional paging by capacity and offset.
 * Two raw-SQL lookups return the highest TempId per user, and two queries pick out rows whose
 * TempId is -1.
 */
package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.TempBodyRecord;
import com.normevik.greendaolib.dao.ForeHeadRecordDao;
import com.normevik.greendaolib.dao.TempBodyRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBForeheadHelper {
    private static String TAG = DBForeheadHelper.class.getCanonicalName();

    private ForeHeadRecordDao mForeHeadRecordDao;
    private TempBodyRecordDao mTempBodyRecordDao;

    public DBForeheadHelper(ForeHeadRecordDao foreHeadRecordDao, TempBodyRecordDao tempBodyRecordDao) {
        this.mForeHeadRecordDao = foreHeadRecordDao;
        this.mTempBodyRecordDao = tempBodyRecordDao;
    }

    public void addForeheadData(ForeHeadRecord foreHeadRecord) {
        // insertOrReplace issues INSERT OR REPLACE, so a record whose key already exists
        // overwrites the stored row; the returned row id is only logged.
        long insert = mForeHeadRecordDao.insertOrReplace(foreHeadRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    public void addTempBodyData(TempBodyRecord tempBodyRecord) {
        // Same overwrite-on-key behaviour as the forehead insert, without logging.
        mTempBodyRecordDao.insertOrReplace(tempBodyRecord);
    }

    /**
     * 添加List数据到本地
     */
    public void addForeheadData(List<ForeHeadRecord> foreHeadRecordList) {
        DbLog.i("TAG", "DbHelper 添加从服务器下载数据到本地 ");
        // The whole list is written inside one transaction, so an exception part way leaves none
        // of the list stored.
        mForeHeadRecordDao.insertOrReplaceInTx(foreHeadRecordList);
    }

    /**
     * 更新本地数据
     */
    public void updateForeheadDataId(ForeHeadRecord foreHeadRecord) {
        DbLog.i("TAG", "DbHelper 更新数据  " + foreHeadRecord.getTempId());
        // update matches on the entity's key, so the record must already carry the key of a stored
        // row.
        mForeHeadRecordDao.update(foreHeadRecord);
    }

    /**
     * 更新本地数据
     */
    public void updateTempBodyData(TempBodyRecord tempBodyRecord) {
        mTempBodyRecordDao.update(tempBodyRecord);
    }

    /**
     * 删除指定的额温数据
     */
    public void deleteForeheadData(List<ForeHeadRecord> foreHeadRecordList) {
        // Each given record is removed by its key, all within one transaction.
        mForeHeadRecordDao.deleteInTx(foreHeadRecordList);
    }

    /**
     * 删除子用户在指定设备上的所有额温数据
     */
    public void deleteAllForeheadData(long subUserId, long deviceId) {
        // Runs a raw DELETE with both ids bound as parameters rather than going through the query
        // builder; entities already loaded through the DAO are not touched by this statement.
        mForeHeadRecordDao.getDatabase().execSQL("delete from FORE_HEAD_RECORD where " +
                ForeHeadRecordDao.Properties.SubUserId.columnName + " = ? and " +
                ForeHeadRecordDao.Properties.DeviceId.columnName + " = ?", new Object[]{subUserId, deviceId});
    }

    public void deleteAllForeheadData(long subUserId) {

        // Deletes this sub-user's forehead rows on every device;
        // executeDeleteWithoutDetachingEntities leaves any already loaded entities in the DAO's
        // identity scope.
        mForeHeadRecordDao
                .queryBuilder()
                .where(ForeHeadRecordDao.Properties.SubUserId.eq(subUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询所有数据，按时间从大到小
     */
    public List<ForeHeadRecord> getForeheadDataByDeviceAndSubUserId(long deviceId, long subUserId, int pageCapacity, int offset) {
        // limit must come before offset, since greenDAO rejects an offset without a limit. With
        // pageCapacity 20 and offset 40 this returns the third page, rows 41 to 60 counted from
        // the newest.
        return mForeHeadRecordDao.queryBuilder()
                .where(ForeHeadRecordDao.Properties.SubUserId.eq(subUserId), ForeHeadRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ForeHeadRecordDao.Properties.CreateTime)
                .limit(pageCapacity).offset(offset)
                .list();
    }

    public List<ForeHeadRecord> getForeheadDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        // No limit, so every matching row is loaded at once.
        return mForeHeadRecordDao.queryBuilder()
                .where(ForeHeadRecordDao.Properties.SubUserId.eq(subUserId), ForeHeadRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ForeHeadRecordDao.Properties.CreateTime)
                .list();
    }


    /**
     * 查询所有数据，按时间从大到小
     */
    public List<ForeHeadRecord> getForeheadDataBySubUserId(long subUserId, int pageCapacity, int offset) {
        return mForeHeadRecordDao.queryBuilder()
                .where(ForeHeadRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(ForeHeadRecordDao.Properties.CreateTime)
                .limit(pageCapacity).offset(offset)
                .list();
    }


    /**
     * 查询指定创建时间的数据
     */
    public ForeHeadRecord getForeheadData(long subUserId, Long createTime) {
        // unique() returns null when nothing matches and throws if more than one row shares this
        // sub-user and create time.
        return mForeHeadRecordDao.queryBuilder()
                .where(ForeHeadRecordDao.Properties.CreateTime.eq(createTime), ForeHeadRecordDao.Properties.SubUserId.eq(subUserId))
                .unique();
    }

    /**
     * 分页查询体温数据，按时间从大到小
     */
    public List<TempBodyRecord> getTempBodyData(long deviceId, int pageCapacity, int offset) {
        return mTempBodyRecordDao
                .queryBuilder()
                .where(TempBodyRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(TempBodyRecordDao.Properties.CreateTime)
                .limit(pageCapacity).offset(offset)
                .list();
    }

    /**
     * 查询体温数据
     *
     * @param deviceId 根据设备ID查询
     */
    public List<TempBodyRecord> getTempBodyData(long deviceId) {
        return mTempBodyRecordDao.queryBuilder()
                .where(TempBodyRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(TempBodyRecordDao.Properties.CreateTime)
                .list();
    }


    /**
     * 获取当前要添加数据的最大ID
     */
    public long getMaxIdByUser(long subUserId) {
        // The sub-user id is a number concatenated into the SQL text. An aggregate max() yields
        // one row even when the user has no records, and that row then holds SQL NULL.
        String sql = "select max(" + ForeHeadRecordDao.Properties.TempId.columnName + ") from FORE_HEAD_RECORD where " +
                ForeHeadRecordDao.Properties.SubUserId.columnName + " = " + subUserId;
        Cursor cursor = mForeHeadRecordDao.getDatabase().rawQuery(sql, null);
        long maxId = 0;
        // maxId stays 0 if the cursor has no row.
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        // Closed before returning so the cursor does not hold the database open.
        cursor.close();
        DbLog.i(TAG, "getMaxIdByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * 获取当前要添加数据的最大ID 根据用户ID
     */
    public long getMaxByUser(long appUserId) {
        // Same lookup as getMaxIdByUser but filtered by app user, so rows of all that user's
        // sub-users are counted.
        String sql = "select max(" + ForeHeadRecordDao.Properties.TempId.columnName + ") from FORE_HEAD_RECORD where " +
                ForeHeadRecordDao.Properties.AppUserId.columnName + " = " + appUserId;
        Cursor cursor = mForeHeadRecordDao.getDatabase().rawQuery(sql, null);
        long maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        cursor.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * 查询本地数据 (TempId 为 -1)
     */
    public List<ForeHeadRecord> getLocalData(long appUserId) {
        // No order clause, so the rows come back in whatever order SQLite yields.
        return mForeHeadRecordDao
                .queryBuilder()
                .where(ForeHeadRecordDao.Properties.TempId.eq(-1), ForeHeadRecordDao.Properties.AppUserId.eq(appUserId))
                .list();

    }

    /**
     * 获取最新一条数据
     */
    public ForeHeadRecord getNewData(long deviceId) {
        // Fetches at most one row, the one with the largest create time for this device, whatever
        // user it belongs to.
        List<ForeHeadRecord> foreHeadRecord = mForeHeadRecordDao.queryBuilder()
                .where(ForeHeadRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ForeHeadRecordDao.Properties.CreateTime)
                .limit(1).offset(0)
                .list();
        // An empty result means the device has no forehead rows, which is reported as null.
        if (foreHeadRecord != null && !foreHeadRecord.isEmpty()) {
            return foreHeadRecord.get(0);
        }
        return null;
    }

    /**
     * 查询本地数据 根据设备 (TempId 为 -1)
     */
    public List<ForeHeadRecord> getLocalDataDevice(long appUserId, long deviceId) {
        return mForeHeadRecordDao
                .queryBuilder()
                .where(ForeHeadRecordDao.Properties.TempId.eq(-1), ForeHeadRecordDao.Properties.AppUserId.eq(appUserId),
                        ForeHeadRecordDao.Properties.DeviceId.eq(deviceId))
                .list();

    }


    /**
     * 统计设备的体温数据条数
     */
    public long getTempBodyDataCount(long deviceId) {
        // count() runs a COUNT over the device's body temperature rows; the order clause does not
        // change the number.
        return this.mTempBodyRecordDao.queryBuilder()
                .where(TempBodyRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(TempBodyRecordDao.Properties.CreateTime)
                .count();
    }
}
