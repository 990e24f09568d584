/*
 * Persists baby measurement records and queries them, mostly per sub-user ordered by CreateTime.
 * Reads return paged lists, the earliest or latest single record, or the highest BabyDataId for a
 * user. Rows whose BabyDataId is -1 are what the local-data queries return. Bulk inserts and
 * deletes each run in one transaction, while the max-id and pair-delete paths issue SQL directly
 * on the DAO's database.
 */
package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.dao.BabyRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBBabyHelper extends BaseDBHelper<BabyRecordDao> {

    public DBBabyHelper(BabyRecordDao babyRecordDao) {
        super(babyRecordDao);
    }

    /**
     * insertOrReplace returns the row id, which is logged. A record with an existing primary key
     * overwrites that row rather than duplicating it.
     */
    public void addBabyData(BabyRecord babyRecord) {
        long insert = mDBHelper.insertOrReplace(babyRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    /**
     * All records are written inside a single transaction, so a failure part-way leaves none of
     * the list stored.
     */
    public void addBabyData(List<BabyRecord> list) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的baby数据到本地 ");
        mDBHelper.insertOrReplaceInTx(list);
    }


    public void updateBabyDataId(BabyRecord babyRecord) {
        DbLog.i(TAG, "DbHelper 更新数据 Id " + babyRecord.getBabyDataId());
        mDBHelper.update(babyRecord);
    }

    public void deleteBabyData(List<BabyRecord> list) {
        mDBHelper.deleteInTx(list);
    }

    public void deleteBabyData(BabyRecord babyRecord) {
        mDBHelper.delete(babyRecord);
    }

    /**
     * Removes every row for the pair with one SQL statement, without going through entity objects.
     * The values are bound as parameters rather than concatenated into the SQL.
     */
    public void deleteAllBabyData(long appUserId, long deviceId) {
        // Parameters are bound in order: appUserId fills the AppUserId placeholder and deviceId
        // the DeviceId placeholder.
        mDBHelper.getDatabase().execSQL("delete from BABY_RECORD where " +
                        BabyRecordDao.Properties.AppUserId.columnName
                        + " = ? " +
                        "and " +

                        BabyRecordDao.Properties.DeviceId.columnName
                        + " = ?",
                new Object[]{appUserId, deviceId});
    }

    /**
     * The delete is built from the query and run as SQL without detaching entities, so BabyRecord
     * objects already loaded stay in the DAO's identity scope.
     */
    public void deleteAllBabyData(long deviceId) {
        mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(deviceId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Results are newest first by CreateTime, and offset skips rows before limit applies. For
     * example, limit 20 with offset 40 returns the 41st to 60th newest records. greenDAO requires
     * a limit whenever an offset is set.
     */
    public List<BabyRecord> getBabyDataByDeviceAndSubUserId(long deviceId, long subUserId, int limit, int offset) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .limit(limit)
                .offset(offset)
                .list();
        return list;
    }

    public List<BabyRecord> getBabyDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .list();
        return list;
    }

    /**
     * Ascending order with limit 1 picks the record with the earliest CreateTime for the sub-user,
     * or null when none exist.
     */
    public BabyRecord getOldBabyDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderAsc(BabyRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public BabyRecord getNewBabyDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Matches on BabyDataId, not the primary key, and returns the first hit if several share that
     * value.
     */
    public BabyRecord getBabyDataById(long id) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.BabyDataId.eq(id))
                .list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * CreateTime lt time is strict, so a record created exactly at time is excluded. The result is
     * the closest earlier record, or null.
     */
    public BabyRecord getBabyDataBySubUserIdBeforeData(long subUserId, long time) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId), BabyRecordDao.Properties.CreateTime.lt(time))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<BabyRecord> getBabyDataBySubUserId(long subUserId, int limit, int offset) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .limit(limit)
                .offset(offset)
                .list();
        return list;
    }

    public List<BabyRecord> getBabyDataBySubUserId(long subUserId) {
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .list();
        return list;
    }

    /**
     * unique() returns null when nothing matches and throws if more than one row shares this
     * CreateTime and sub-user.
     */
    public BabyRecord getBabyData(long subUserId, Long createTime) {
        return mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.CreateTime.eq(createTime), BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .unique();
    }

    /**
     * Takes max() of BabyDataId for the sub-user. maxId stays 0 if the cursor has no first row,
     * and the cursor is closed before returning.
     */
    public long getMaxIdByUser(long subUserId) {
        Cursor cursor = mDBHelper.getDatabase().rawQuery("select max(" + BabyRecordDao.Properties.BabyDataId.columnName + ")" +
                " from BABY_RECORD where " + BabyRecordDao.Properties.SubUserId.columnName + " = " + subUserId, null);
        long maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        cursor.close();
        DbLog.i(TAG, "getMaxIdByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * Same as getMaxIdByUser, but scoped by AppUserId.
     */
    public long getMaxByUser(long appUserId) {
        Cursor cursor = mDBHelper.getDatabase().rawQuery("select max(" + BabyRecordDao.Properties.BabyDataId.columnName + ")" +
                " from BABY_RECORD where " + BabyRecordDao.Properties.AppUserId.columnName + " = " + appUserId, null);
        long maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
        }
        cursor.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }

    /**
     * Selects the app user's rows that still carry BabyDataId -1.
     */
    public List<BabyRecord> getLocalData(long appUserId) {
        return mDBHelper.queryBuilder().
                where(BabyRecordDao.Properties.BabyDataId.eq(-1),
                        BabyRecordDao.Properties.AppUserId.eq(appUserId)).list();
    }

    /**
     * 获取一条最新测量记录
     */
    public BabyRecord getNewData(long appUserId) {
        // Matches the DeviceId column against the appUserId argument, sorts newest first by
        // CreateTime and keeps one row. Returns null when nothing matches.
        List<BabyRecord> list = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.DeviceId.eq(appUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime)
                .limit(1).offset(0).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Like getLocalData, with an added DeviceId filter.
     */
    public List<BabyRecord> getLocalDataDevice(long subUserId, long deviceId) {
        return mDBHelper.queryBuilder().
                where(BabyRecordDao.Properties.BabyDataId.eq(-1),
                        BabyRecordDao.Properties.AppUserId.eq(subUserId),
                        BabyRecordDao.Properties.DeviceId.eq(deviceId))
                .list();
    }

}
