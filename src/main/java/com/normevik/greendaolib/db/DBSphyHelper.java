/*
 * Stores, updates, deletes and queries SphyRecord rows through one greenDAO DAO passed to the
 * constructor. List queries sort newest first by CreateTime and can be paged with limit and
 * offset. Other helpers return the highest BpId for an app user and the rows whose BpId is still
 * -1.
 */
package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.dao.SphyRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBSphyHelper {
    private static String TAG = DBSphyHelper.class.getName();
    private SphyRecordDao mSphyRecordDao;

    public DBSphyHelper(SphyRecordDao sphyRecordDao) {
        this.mSphyRecordDao = sphyRecordDao;
    }


    /**
     * 添加数据到本地
     */
    public void addSphyData(SphyRecord sphyRecord) {
        // insertOrReplace overwrites a row with the same primary key and returns the row id, which
        // is only logged.
        long id = mSphyRecordDao.insertOrReplace(sphyRecord);
        DbLog.i(TAG, "DbHelper 添加血压数据到本地 insert " + id);
    }

    /**
     * 添加服务器下载的数据到本地
     */
    public void addSphyData(List<SphyRecord> recordList) {
        DbLog.i("TAG", "DbHelper 添加从服务器下载的血压数据到本地 ");
        // The whole list is written in a single transaction.
        mSphyRecordDao.insertOrReplaceInTx(recordList);
    }


    /**
     * 更新数据
     */
    public void updateSphyDataId(SphyRecord record) {
        DbLog.i("TAG", "DbHelper 更新血压数据 bpId " + record.getBpId());
        // update finds the row by primary key, so the record must already have one.
        mSphyRecordDao.update(record);
    }

    /**
     * 删除数据
     */
    public void deleteSphyData(List<SphyRecord> recordList) {
        mSphyRecordDao.deleteInTx(recordList);
    }

    /**
     * 删除某个用户在某个设备上的全部数据
     */
    public void deleteAllSphyData(long subUserId, long deviceId) {
        // Plain SQL with bound arguments removes every row for this sub-user on this device,
        // acting on the database directly rather than through the DAO's cached entities.
        mSphyRecordDao.getDatabase().execSQL("delete from SPHY_RECORD" +
                        " where " + SphyRecordDao.Properties.SubUserId.columnName + " = ? and " +
                        SphyRecordDao.Properties.DeviceId.columnName + " = ?",
                new Object[]{subUserId, deviceId});
    }

    public void deleteAllSphyData(long subUserId) {
        // Removes the sub-user's rows on every device with a greenDAO bulk delete that leaves
        // loaded entities attached.
        mSphyRecordDao.queryBuilder().where(SphyRecordDao.Properties.SubUserId.eq(subUserId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<SphyRecord> getSphyDataByDeviceAndSubUserId(long deviceId, long subUserId, int number, int pageNo) {
        // offset counts rows, not pages; for example, number 10 with pageNo 20 returns rows 21 to
        // 30 of the newest-first list.
        return mSphyRecordDao.queryBuilder()
                .where(SphyRecordDao.Properties.SubUserId.eq(subUserId),
                        SphyRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(SphyRecordDao.Properties.CreateTime)
                .limit(number).offset(pageNo).list();
    }

    public List<SphyRecord> getSphyDataBySubUserId(long subUserId, int number, int pageNo) {
        return mSphyRecordDao.queryBuilder()
                .where(SphyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(SphyRecordDao.Properties.CreateTime)
                .limit(number).offset(pageNo).list();
    }

    public List<SphyRecord> getSphyDataBySubUserId(long subUserId) {
        return mSphyRecordDao.queryBuilder()
                .where(SphyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(SphyRecordDao.Properties.CreateTime)
                .list();
    }


    public SphyRecord getSphyData(long subUserId, Long createTime) {
        // unique throws DaoException if the sub-user has more than one record with this CreateTime
        // and returns null if there is none.
        return mSphyRecordDao.queryBuilder()
                .where(SphyRecordDao.Properties.CreateTime.eq(createTime)
                        , SphyRecordDao.Properties.SubUserId.eq(subUserId))
                .unique();
    }

    public long getMaxByUser(long appUserId) {
        long maxId;
        // With no rows for the user, max yields NULL, and getLong turns that into 0.
        Cursor c = mSphyRecordDao.getDatabase().rawQuery("select max(" + SphyRecordDao.Properties.BpId.columnName + ") " +
                "from SPHY_RECORD where " + SphyRecordDao.Properties.AppUserId.columnName + " = " + appUserId, null);
        if (c.moveToFirst()) {
            maxId = c.getLong(0);
        } else {
            maxId = 0;
        }
        c.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }


    public List<SphyRecord> getLocalData(long subUserId) {
        // Rows of the sub-user whose BpId is still -1; getLocalAllData applies the same test per
        // app user.
        return mSphyRecordDao.queryBuilder().
                where(SphyRecordDao.Properties.BpId.eq(-1),
                        SphyRecordDao.Properties.SubUserId.eq(subUserId)).list();
    }


    public SphyRecord getNewData(long deviceId) {
        // Newest record of the device across all users, or null for a device with none.
        List<SphyRecord> list = mSphyRecordDao.queryBuilder()
                .where(SphyRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(SphyRecordDao.Properties.CreateTime)
                .limit(1).offset(0).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public List<SphyRecord> getLocalAllData(long appUserId) {
        return mSphyRecordDao.queryBuilder().
                where(SphyRecordDao.Properties.BpId.eq(-1),
                        SphyRecordDao.Properties.AppUserId.eq(appUserId)).list();
    }
}
