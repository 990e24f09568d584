/*
 * Wraps a greenDAO DAO for height records and turns caller requests into inserts, updates, deletes
 * and queries on its table. The caller builds the DAO and passes it to the constructor, and every
 * method runs synchronously through it or its database. Queries filter by sub-user, app user or
 * device and return newest first by create time, with optional paging. Raw-SQL lookups return the
 * highest HeightId per sub-user or app user, and two queries pick out rows whose HeightId is -1.
 */
package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.dao.HeightRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBHeightHelper {

    private static String TAG = DBHeightHelper.class.getCanonicalName();

    private HeightRecordDao mHeightRecordDao;

    public DBHeightHelper(HeightRecordDao heightRecordDao) {
        this.mHeightRecordDao = heightRecordDao;
    }

    /**
     * 添加数据到本地
     */
    public void addHeightData(HeightRecord heightRecord) {
        //表示相同主键直接替换
        long insert = mHeightRecordDao.insertOrReplace(heightRecord);
        // insertOrReplace returns the row id, which is only logged.
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    /**
     * 添加List数据到本地
     */
    public void addHeightData(List<HeightRecord> heightRecordList) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载数据到本地 ");
        // The list is written in one transaction, so an exception part way stores none of it.
        mHeightRecordDao.insertOrReplaceInTx(heightRecordList);
    }

    /**
     * 更新本地数据
     */
    public void updateHeightDataId(HeightRecord heightRecord) {
        DbLog.i(TAG, "DbHelper 更新数据 Id " + heightRecord.getHeightId());
        // update matches on the entity's key, so the record must already carry the key of a stored
        // row.
        mHeightRecordDao.update(heightRecord);
    }

    /**
     * 删除指定的身高数据
     */
    public void deleteHeightData(List<HeightRecord> heightRecordList) {
        // Each record is removed by its key inside a single transaction.
        mHeightRecordDao.deleteInTx(heightRecordList);
    }

    /**
     * 删除数据
     */
    public void deleteHeightData(HeightRecord heightRecord) {
        // Removes the row whose key matches this entity's key.
        mHeightRecordDao.delete(heightRecord);
    }


    /**
     * 删除子用户在指定设备上的所有身高数据
     */
    public void deleteAllHeightData(long subUserId, long deviceId) {
        // Raw DELETE with both ids bound as parameters; entities already loaded through the DAO
        // are not touched by this statement.
        mHeightRecordDao.getDatabase().execSQL("delete from HEIGHT_RECORD where " +
                HeightRecordDao.Properties.SubUserId.columnName + " = ? and " +
                HeightRecordDao.Properties.DeviceId.columnName + " = ?", new Object[]{subUserId, deviceId});
    }

    /**
     * 清空当前子用户所有数据
     */
    public void deleteAllHeightData(long subUserId) {
        // Removes this sub-user's rows on every device; executeDeleteWithoutDetachingEntities
        // leaves already loaded entities in the DAO's identity scope.
        mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.SubUserId.eq(subUserId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询所有数据，按时间从大到小
     */
    public List<HeightRecord> getHeightDataByDeviceAndSubUserId(long deviceId, long subUserId, int pageCapacity, int offset) {
        // limit must precede offset, since greenDAO rejects an offset without a limit. With
        // pageCapacity 10 and offset 20, rows 21 to 30 counted from the newest come back.
        return mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.SubUserId.eq(subUserId), HeightRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HeightRecordDao.Properties.CreateTime)
                .limit(pageCapacity).offset(offset)
                .list();
    }

    /**
     * 查询所有数据，按时间从大到小
     */
    public List<HeightRecord> getHeightDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        // Unpaged, so every matching row is loaded at once.
        return mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.SubUserId.eq(subUserId), HeightRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HeightRecordDao.Properties.CreateTime)
                .list();
    }


    /**
     * 查询所有数据，按时间从大到小
     */
    public List<HeightRecord> getHeightDataBySubUserId(long subUserId, int pageCapacity, int offset) {
        return mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(HeightRecordDao.Properties.CreateTime)
                .limit(pageCapacity).offset(offset)
                .list();
    }

    /**
     * 查询所有数据，按时间从大到小
     */
    public List<HeightRecord> getHeightDataBySubUserId(long subUserId) {
        // Loads every height row of this sub-user across all devices.
        return mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(HeightRecordDao.Properties.CreateTime)
                .list();
    }

    /**
     * 查询指定创建时间的数据
     */
    public HeightRecord getHeightData(long subUserId, Long createTime) {
        // unique() returns null when nothing matches and throws if two rows share this sub-user
        // and create time.
        return mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.CreateTime.eq(createTime), HeightRecordDao.Properties.SubUserId.eq(subUserId))
                .unique();
    }

    /**
     * 获取当前要添加数据的最大ID
     */
    public long getMaxIdByUser(long subUserId) {
        // The id is concatenated into the SQL as a number. max() over no rows still yields one
        // row, holding SQL NULL.
        String sql = "select max(" + HeightRecordDao.Properties.HeightId.columnName + ") from HEIGHT_RECORD where " +
                HeightRecordDao.Properties.SubUserId.columnName + " = " + subUserId;
        Cursor cursor = mHeightRecordDao.getDatabase().rawQuery(sql, null);
        long maxId = 0;
        // maxId stays 0 if the cursor has no row.
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        // Closed before returning so the cursor does not keep the database open.
        cursor.close();
        DbLog.i("TAG", "getMaxIdByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * 获取当前要添加数据的最大ID 根据用户ID
     */
    public long getMaxByUser(long appUserId) {
        // Filtered by app user, so rows of all that user's sub-users count toward the maximum.
        String sql = "select max(" + HeightRecordDao.Properties.HeightId.columnName + ") from HEIGHT_RECORD where " +
                HeightRecordDao.Properties.AppUserId.columnName + " = " + appUserId;
        Cursor cursor = mHeightRecordDao.getDatabase().rawQuery(sql, null);
        long maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        cursor.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * 查询本地数据 (HeightId 为 -1)
     */
    public List<HeightRecord> getLocalData(long appUserId) {
        // No order clause, so the rows come in whatever order SQLite yields.
        return mHeightRecordDao
                .queryBuilder()
                .where(HeightRecordDao.Properties.HeightId.eq(-1), HeightRecordDao.Properties.AppUserId.eq(appUserId))
                .list();

    }

    /**
     * 获取最新一条数据
     */
    public HeightRecord getNewData(long deviceId){
        // At most one row, the newest by create time for this device, for any user.
        List<HeightRecord> foreHeadRecord = mHeightRecordDao.queryBuilder()
                .where(HeightRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HeightRecordDao.Properties.CreateTime)
                .limit(1).offset(0)
                .list();
        // An empty result means the device has no height rows and yields null.
        if (foreHeadRecord != null && !foreHeadRecord.isEmpty()) {
            return foreHeadRecord.get(0);
        }
        return null;
    }

    /**
     * 查询本地数据 根据设备 (HeightId 为 -1)
     */
    public List<HeightRecord> getLocalDataDevice(long appUserId, long deviceId) {
        // Narrows the -1 HeightId lookup to one device as well as one app user; unordered.
        return mHeightRecordDao
                .queryBuilder()
                .where(HeightRecordDao.Properties.HeightId.eq(-1), HeightRecordDao.Properties.AppUserId.eq(appUserId),
                        HeightRecordDao.Properties.DeviceId.eq(deviceId))
                .list();

    }
}
