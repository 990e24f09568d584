/*
 * Wraps tooth brush record storage in one-line upserts, deletes and greenDAO queries, all run
 * through the inherited mDBHelper DAO. Every lookup filters on both AppUserId and SubUserId. It
 * then narrows by device id, by creation time, or by either device id or MAC address, and sorts by
 * CreateTime descending so the newest record comes first. Single-record lookups cap the query at
 * one row and return null when nothing matches. Records whose ToothbrushId is -1 are picked out
 * separately as the ones to send to the backend.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.dao.ToothBrushRecordDao;

import java.util.List;

public class DBToothBrushHelper extends BaseDBHelper<ToothBrushRecordDao> {
    public DBToothBrushHelper(ToothBrushRecordDao tootBrushRecordDao) {
        // The DAO given here becomes the mDBHelper that every method below queries through.
        super(tootBrushRecordDao);
    }

    /**
     * 添加数据到本地
     *
     * @param toothBrushRecord
     */
    public void addTootBrushRecord(ToothBrushRecord toothBrushRecord) {
        // insertOrReplace overwrites any row with the same primary key, so saving the same record
        // twice updates it rather than duplicating it.
        mDBHelper.insertOrReplace(toothBrushRecord);
    }

    /**
     * 删除数据
     *
     * @param toothBrushRecord
     */
    public void DelTootBrushRecord(ToothBrushRecord toothBrushRecord) {
        // The creation time is passed as the primary key, so only the row with exactly that
        // CreateTime is removed and the argument's other fields are ignored.
        mDBHelper.deleteByKey(toothBrushRecord.getCreateTime());
    }

    /**
     * 保存集合
     *
     * @param list
     */
    public void addTootBrushRecord(List<ToothBrushRecord> list) {
        // The whole list is written in one transaction; an empty list writes nothing.
        mDBHelper.insertOrReplaceInTx(list);
    }

    /**
     * 获取离线数据
     */
    public ToothBrushRecord getTootBrushRecord( long appUserId, long subUserId, long deviceId) {
        ToothBrushRecord toothBrushRecord = null;
        // Conditions passed to where are ANDed, and ordering by CreateTime descending with limit 1
        // selects the newest record for this user pair and device.
        List<ToothBrushRecord> toothBrushRecordList = mDBHelper.queryBuilder().where(ToothBrushRecordDao.Properties.SubUserId.eq(subUserId),
                ToothBrushRecordDao.Properties.AppUserId.eq(appUserId),
                ToothBrushRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(ToothBrushRecordDao.Properties.CreateTime).limit(1).list();
        // An empty result skips the assignment, so null is returned.
        if (toothBrushRecordList != null && toothBrushRecordList.size() == 1) {
            toothBrushRecord = toothBrushRecordList.get(0);
        }
        return toothBrushRecord;
    }

    /**
     * 获取离线数据
     */
    public ToothBrushRecord getTootBrushRecordById( long appUserId, long subUserId, long createTime) {
        ToothBrushRecord toothBrushRecord = null;
        // An exact CreateTime match picks one record for this user pair, whatever device it came
        // from.
        List<ToothBrushRecord> toothBrushRecordList = mDBHelper.queryBuilder().where(ToothBrushRecordDao.Properties.SubUserId.eq(subUserId),
                ToothBrushRecordDao.Properties.AppUserId.eq(appUserId),
                ToothBrushRecordDao.Properties.CreateTime.eq(createTime)).orderDesc(ToothBrushRecordDao.Properties.CreateTime).limit(1).list();
        if (toothBrushRecordList != null && toothBrushRecordList.size() == 1) {
            toothBrushRecord = toothBrushRecordList.get(0);
        }
        return toothBrushRecord;
    }

    /**
     * 获取离线数据
     */
    public List<ToothBrushRecord> getTootBrushRecordList( long appUserId, long subUserId, long deviceId) {
        return mDBHelper.queryBuilder().where(ToothBrushRecordDao.Properties.SubUserId.eq(subUserId),
                ToothBrushRecordDao.Properties.AppUserId.eq(appUserId),
                ToothBrushRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(ToothBrushRecordDao.Properties.CreateTime).list();
    }

    /**
     * 获取本地数据
     */
    public List<ToothBrushRecord> getTootBrushRecordLocalList( long appUid, long sub_user_id, long deviceId, String mac) {
        // whereOr is ANDed with the user filters, giving SubUserId AND AppUserId AND (DeviceId OR
        // Mac), so records saved under either identifier for the device are found.
        List<ToothBrushRecord> toothBrushRecordList = mDBHelper.queryBuilder()
                .where(ToothBrushRecordDao.Properties.SubUserId.eq(sub_user_id),
                        ToothBrushRecordDao.Properties.AppUserId.eq(appUid)).whereOr(ToothBrushRecordDao.Properties.DeviceId.eq(deviceId),
                        ToothBrushRecordDao.Properties.Mac.eq(mac)).orderDesc(ToothBrushRecordDao.Properties.CreateTime).list();
        return toothBrushRecordList;
    }

    /**
     * 获取本地数据数量
     */
    public long getTootBrushRecordLocalList( long appUid, long sub_user_id, long deviceId, String mac,long localId) {
        // Uses the same filter as the list query plus CreateTime >= localId; for localId 1000, a
        // record created at 1000 counts and one at 999 does not. count returns the number of
        // matching rows, not the rows themselves.
        long allicountNum = mDBHelper.queryBuilder()
                .where(ToothBrushRecordDao.Properties.SubUserId.eq(sub_user_id),
                        ToothBrushRecordDao.Properties.AppUserId.eq(appUid),ToothBrushRecordDao.Properties.CreateTime.ge(localId)).whereOr(ToothBrushRecordDao.Properties.DeviceId.eq(deviceId),
                        ToothBrushRecordDao.Properties.Mac.eq(mac)).orderDesc(ToothBrushRecordDao.Properties.CreateTime).count();
        return allicountNum;
    }


    //牙刷ID==-1 获取上传到后台数据
    public List<ToothBrushRecord> getTootBrushRecordNeedUpLocalList(long appUid, long subUserId, long deviceId, String mac) {
        // Adds ToothbrushId == -1 to the user filters together with the same DeviceId-or-Mac
        // group, and returns the rows newest first.
        List<ToothBrushRecord> toothBrushRecordList = mDBHelper.queryBuilder()
                .where(ToothBrushRecordDao.Properties.SubUserId.eq(subUserId),
                        ToothBrushRecordDao.Properties.AppUserId.eq(appUid),ToothBrushRecordDao.Properties.ToothbrushId.eq(-1)).
                        whereOr(ToothBrushRecordDao.Properties.DeviceId.eq(deviceId),
                        ToothBrushRecordDao.Properties.Mac.eq(mac)).orderDesc(ToothBrushRecordDao.Properties.CreateTime).list();
        return toothBrushRecordList;
    }


}
