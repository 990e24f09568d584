/*
 * Wraps the body fat record DAO with insert, update, delete and query calls that all key on
 * CreateTime and filter by device, sub user and offline flag. A new measurement is stored with
 * BodyFatId -1. It is found again through getAllDataNeedUpDate and gets its server id through one
 * of the updateBabyDataId overloads. All state lives in the inherited DAO; no method keeps a cache
 * of its own.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.dao.BodyFatRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

/**
 * 体脂秤记录。记录以 CreateTime 为主键；BodyFatId 为 -1 的是还没上传的记录。
 * IsofflineRecord 为 0 的是已确认的记录，313/314/315 是等待用户确认的离线记录，
 * 只有确认后的记录参与最新数据、历史和上传。
 */
public class DBBodyFatHelper extends BaseDBHelper<BodyFatRecordDao> {

    /**
     * The DAO is kept in the inherited mDBHelper field, and every call below uses it.
     */
    public DBBodyFatHelper(BodyFatRecordDao bodyFatRecordDao) {
        super(bodyFatRecordDao);
    }

    public void addBabyData(BodyFatRecord record) {
        // CreateTime is the key, so a record whose CreateTime already exists replaces that row
        // instead of adding a second one. The returned value is the row id, which is only logged.
        long insert = mDBHelper.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    /**
     * The whole list is written in one transaction. Any entry whose CreateTime matches a stored
     * row replaces that row.
     */
    public void addBabyData(List<BodyFatRecord> list) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的数据到本地 ");
        mDBHelper.insertOrReplaceInTx(list);
    }

    /**
     * 按主键（CreateTime）更新
     */
    public void updateBabyDataId(BodyFatRecord record) {
        DbLog.i(TAG, "DbHelper 更新数据 Id " + record.getBodyFatId());
        // 服务器返回的记录不带本地的离线标记,沿用本地那条的
        if (record.getIsofflineRecord() == null) {
            // Looks up the stored row by the same key. When there is none, the flag stays null.
            BodyFatRecord local = mDBHelper.load(record.getCreateTime());
            record.setIsofflineRecord(local == null ? null : local.getIsofflineRecord());
        }
        // update matches on the key, so the record's CreateTime decides which row is overwritten.
        // Every column, BodyFatId included, takes its value from the passed record.
        mDBHelper.update(record);
    }

    /**
     * 服务器返回的 id 写到最新一条还没上传的记录上
     */
    public void updateBabyDataId(long id) {
        // Picks the newest confirmed record that still has no server id. Example: with pending
        // records created at 1000 and 2000, the id goes to the one at 2000, and the one at 1000
        // stays at -1 for a later call.
        List<BodyFatRecord> list = mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.BodyFatId.eq(-1),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        // When no record is pending, the id is dropped and nothing is written.
        if (!list.isEmpty()) {
            BodyFatRecord record = list.get(0);
            record.setBodyFatId(id);
            mDBHelper.update(record);
        }
    }

    public void deleteBabyData(BodyFatRecord record) {
        mDBHelper.delete(record);
    }

    /**
     * 按创建时间（主键）删除
     */
    public void deleteBabyData(long createTime) {
        // Removes the row whose CreateTime equals the value. A key that is not stored removes
        // nothing.
        mDBHelper.deleteByKey(createTime);
    }

    /**
     * 某设备上 BodyFatId 等于 id 的已确认记录，id 为 -1 时即需要上传的记录
     */
    public List<BodyFatRecord> getAllDataNeedUpDate(long deviceId, long id) {
        // Any id can be passed. With -1 the result is every confirmed record still waiting for
        // upload on that device, across all sub users.
        return mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        BodyFatRecordDao.Properties.BodyFatId.eq(id),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .list();
    }

    /**
     * 某设备上某种离线记录（313、314、315），新的在前
     */
    public List<BodyFatRecord> getAllofflineRecord(int type, long deviceId) {
        // Unlike the other reads, this one does not require IsofflineRecord 0. It selects exactly
        // the given flag value, across all sub users of the device.
        return mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.IsofflineRecord.eq(type),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .list();
    }

    /**
     * 用户在设备上的已确认记录，新的在前，分页
     */
    public List<BodyFatRecord> getBabyDataByDeviceAndSubUserId(long deviceId, long subUserId, int limit, int offset) {
        // Offset counts the rows skipped after sorting. Example: limit 20 and offset 40 return the
        // 41st to 60th newest records, which is the third page.
        return mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        BodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .limit(limit)
                .offset(offset)
                .list();
    }

    /**
     * 按创建时间取用户在设备上的一条记录，没有时为 null
     */
    public BodyFatRecord getDatabyId(long subUserId, long deviceId, long createTime) {
        // CreateTime is the key, so at most one row matches. The sub user and device conditions
        // make the result null when that row belongs to someone else. The offline flag is not
        // checked, so an unconfirmed offline record can be returned here.
        List<BodyFatRecord> list = mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.CreateTime.eq(createTime),
                        BodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId))
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 设备上最新一条已确认记录
     */
    public BodyFatRecord getNewData(long deviceId) {
        // Newest first with limit 1 gives the latest confirmed record of any sub user on the
        // device, or null.
        List<BodyFatRecord> list = mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 用户在设备上最新一条已确认记录
     */
    public BodyFatRecord getNewData(long subUserId, long deviceId) {
        List<BodyFatRecord> list = mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 用户在设备上最新的两条已确认记录，第 0 条最新；没有时为 null
     */
    public List<BodyFatRecord> getNewSecondData(long subUserId, long deviceId, boolean isWifi) {
        // The list holds at most two records, or one when only one exists. When nothing matches it
        // is null rather than empty, so callers must check for null before reading index 0 or 1.
        List<BodyFatRecord> list = mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .limit(2)
                .list();
        return list.isEmpty() ? null : list;
    }

    /**
     * 账号下用户在设备上最新一条已确认记录
     */
    public BodyFatRecord getlastData(long subUserId, long deviceId, long appUserId) {
        // Works like getNewData(subUserId, deviceId) with an extra AppUserId match, so records
        // with the same sub user id under another account are left out.
        List<BodyFatRecord> list = mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                        BodyFatRecordDao.Properties.AppUserId.eq(appUserId),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(0))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime)
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }
}
