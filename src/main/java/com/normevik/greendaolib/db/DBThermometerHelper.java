/*
 * Persists and reads ThermometerRecord rows through one greenDAO DAO supplied at construction.
 * Writes use insertOrReplace, or update and delete by primary key. Reads filter by sub-user,
 * device or app user, sort newest first by CreateTime and can be paged with limit and offset. Raw
 * SQL aggregates give the highest TempId per sub-user or per app user, and several helpers select
 * rows whose TempId is still -1.
 */
package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.dao.ThermometerRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBThermometerHelper {
    private static String TAG = DBThermometerHelper.class.getName();
    private ThermometerRecordDao mThermometerRecordDao;


    public DBThermometerHelper(ThermometerRecordDao thermometerRecordDao) {
        this.mThermometerRecordDao = thermometerRecordDao;
    }


    /**
     * 添加数据到本地
     */
    public void addThermometerData(ThermometerRecord thermometerRecord) {
        // Returns the row id of the inserted or replaced row, which is only logged.
        long id = mThermometerRecordDao.insertOrReplace(thermometerRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + id);
    }

    /**
     * 添加服务器下载的数据到本地
     */
    public void addThermometerData(List<ThermometerRecord> recordList) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载数据到本地 ");
        // One transaction covers the whole list, so a failure stores none of it.
        mThermometerRecordDao.insertOrReplaceInTx(recordList);
    }


    /**
     * 更新数据
     */
    public void updateThermometerDataId(ThermometerRecord record) {
        DbLog.i(TAG, "DbHelper 更新数据 Id " + record.getTempId());
        // update finds the row by primary key, so a record that was never stored has nothing to
        // match.
        mThermometerRecordDao.update(record);
    }

    /**
     * 删除数据
     */
    public void deleteThermometerData(List<ThermometerRecord> recordList) {
        mThermometerRecordDao.deleteInTx(recordList);
    }

    /**
     * 删除数据
     */
    public void deleteThermometerData(ThermometerRecord record) {
        mThermometerRecordDao.delete(record);
    }

    /**
     * 删除某个用户在某个设备上的全部数据
     */
    public void deleteAllThermometerData(long subUserId, long deviceId) {
        // Deletes with bound arguments directly on the database, outside the DAO and its cached
        // entities.
        mThermometerRecordDao.getDatabase().execSQL("delete from THERMOMETER_RECORD" +
                        " where " + ThermometerRecordDao.Properties.SubUserId.columnName + " = ? and " +
                        ThermometerRecordDao.Properties.DeviceId.columnName + " = ?",
                new Object[]{subUserId, deviceId});
    }

    public void deleteAllThermometerData(long subUserId) {
        // Bulk delete across all devices of the sub-user; entities already loaded stay attached to
        // the session.
        mThermometerRecordDao.queryBuilder().where(ThermometerRecordDao.Properties.SubUserId.eq(subUserId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<ThermometerRecord> getThermometerDataByDeviceAndSubUserId(long deviceId, long subUserId, int number, int pageNo) {
        // offset skips pageNo rows, not pages; for example, number 5 with pageNo 5 returns the
        // sixth to tenth newest rows.
        return mThermometerRecordDao.queryBuilder()
                .where(ThermometerRecordDao.Properties.SubUserId.eq(subUserId),
                        ThermometerRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(ThermometerRecordDao.Properties.CreateTime)
                .limit(number).offset(pageNo).list();
    }

    public List<ThermometerRecord> getThermometerDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        return mThermometerRecordDao.queryBuilder()
                .where(ThermometerRecordDao.Properties.SubUserId.eq(subUserId),
                        ThermometerRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(ThermometerRecordDao.Properties.CreateTime).list();
    }

    public List<ThermometerRecord> getThermometerDataBySubUserId(long subUserId, int number, int pageNo) {
        return mThermometerRecordDao.queryBuilder()
                .where(ThermometerRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(ThermometerRecordDao.Properties.CreateTime)
                .limit(number).offset(pageNo).list();
    }

    public List<ThermometerRecord> getThermometerDataBySubUserId(long subUserId) {
        return mThermometerRecordDao.queryBuilder()
                .where(ThermometerRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(ThermometerRecordDao.Properties.CreateTime).list();
    }


    public ThermometerRecord getThermometerData(long subUserId, long deviceId, Long createTime) {

        QueryBuilder<ThermometerRecord> builder = mThermometerRecordDao.queryBuilder();
        // createTime is unboxed here, so null throws NullPointerException; a value of 0 selects
        // the newest record of this device and sub-user instead of an exact match.
        if (createTime == 0) {
            List<ThermometerRecord> list = builder.where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId),
                    ThermometerRecordDao.Properties.SubUserId.eq(subUserId)).orderDesc(ThermometerRecordDao.Properties.CreateTime).limit(1).list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        } else {
            // unique returns null when nothing matches and throws DaoException when several rows
            // share this time, device and sub-user.
            return builder
                    .where(ThermometerRecordDao.Properties.CreateTime.eq(createTime),
                            ThermometerRecordDao.Properties.DeviceId.eq(deviceId),
                            ThermometerRecordDao.Properties.SubUserId.eq(subUserId))
                    .unique();

        }
    }


    public long getMaxIdByUser(long subUserId) {
        long maxId;
        // Filters by sub-user, whereas getMaxByUser filters by app user; both read the largest
        // TempId.
        Cursor c = mThermometerRecordDao.getDatabase().rawQuery("select max(" + ThermometerRecordDao.Properties.TempId.columnName + ") " +
                "from THERMOMETER_RECORD where " + ThermometerRecordDao.Properties.SubUserId.columnName + " = " + subUserId, null);
        // max over zero rows still returns one NULL row, which getLong reads as 0, so a sub-user
        // without records gets 0.
        if (c.moveToFirst()) {
            maxId = c.getLong(0);
        } else {
            maxId = 0;
        }
        c.close();
        DbLog.i("TAG", "getMaxIdByUser maxId: " + maxId);
        return maxId;
    }

    public long getMaxByUser(long appUserId) {
        long maxId;
        Cursor c = mThermometerRecordDao.getDatabase().rawQuery("select max(" + ThermometerRecordDao.Properties.TempId.columnName + ") " +
                "from THERMOMETER_RECORD where " + ThermometerRecordDao.Properties.AppUserId.columnName + " = " + appUserId, null);
        if (c.moveToFirst()) {
            maxId = c.getLong(0);
        } else {
            maxId = 0;
        }
        c.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }


    public List<ThermometerRecord> getLocalData(long appUserId) {
        // Rows of the app user whose TempId is still -1 on any device; getLocalDataDevice narrows
        // this to one device.
        return mThermometerRecordDao.queryBuilder().
                where(ThermometerRecordDao.Properties.TempId.eq(-1),
                        ThermometerRecordDao.Properties.AppUserId.eq(appUserId)).list();
    }


    public ThermometerRecord getNewData(long deviceId) {
        // Newest record of the device for any user, or null when it has none.
        List<ThermometerRecord> list = mThermometerRecordDao.queryBuilder()
                .where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.CreateTime)
                .limit(1).offset(0).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public List<ThermometerRecord> getLocalDataDevice(long appUserId, long deviceId) {
        return mThermometerRecordDao.queryBuilder().
                where(ThermometerRecordDao.Properties.TempId.eq(-1),
                        ThermometerRecordDao.Properties.AppUserId.eq(appUserId),
                        ThermometerRecordDao.Properties.DeviceId.eq(deviceId)).list();
    }
}
