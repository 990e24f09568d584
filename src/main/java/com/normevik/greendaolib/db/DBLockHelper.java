/*
 * Wraps three greenDAO DAOs passed in by the caller (lock keys, lock records and lock decode info)
 * and offers insert, update, delete and query helpers over their tables. Record and decode-info
 * writes go straight to insertOrReplace. Key writes first look up a stored row by key id, or by
 * device and user id, and copy its primary key so that insertOrReplace overwrites that row instead
 * of adding another. Record queries sort newest first by CreateTime, and an appUserId of -1 drops
 * the user filter. clearKey removes a device's keys and decode info together.
 */
package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.dao.LockDecodeInfoDao;
import com.normevik.greendaolib.dao.LockKeyDao;
import com.normevik.greendaolib.dao.LockRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBLockHelper {
    private String TAG = DBLockHelper.class.getName();
    private LockKeyDao mLockKeyDao;
    private LockRecordDao mLockRecordDao;
    private LockDecodeInfoDao mLockDecodeInfoDao;

    /**
     * The DAOs are stored without a null check; only deleteAllKey and deleteAllDecodeInfo test for
     * a null DAO.
     */
    public DBLockHelper(LockKeyDao lockKeyDao, LockRecordDao lockRecordDao, LockDecodeInfoDao lockDecodeInfoDao) {
        this.mLockKeyDao = lockKeyDao;
        this.mLockRecordDao = lockRecordDao;
        this.mLockDecodeInfoDao = lockDecodeInfoDao;
    }


    /**
     * 添加数据到本地
     */
    public void addLockRecord(LockRecord lockRecord) {
        // insertOrReplace replaces any row with the same primary key and returns the SQLite row
        // id, which is only logged.
        long id = mLockRecordDao.insertOrReplace(lockRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + id);
    }

    /**
     * 批量添加数据到本地
     */
    public void addLockRecord(List<LockRecord> bodyRecordList) {
        DbLog.i(TAG, "插入保存数据");
        // All rows are written in one transaction, so an exception partway leaves none of the list
        // stored.
        mLockRecordDao.insertOrReplaceInTx(bodyRecordList);
    }


    /**
     * 更新数据
     */
    public void updateLockRecord(LockRecord record) {
        // update matches the row by primary key, so the record must already carry one from an
        // earlier insert or query.
        mLockRecordDao.update(record);
    }

    /**
     * 删除数据
     */
    public void deleteLockRecord(List<LockRecord> recordList) {
        mLockRecordDao.deleteInTx(recordList);
    }

    public List<LockRecord> getLockRecordByDevice(long deviceId) {
        QueryBuilder<LockRecord> builder = mLockRecordDao.queryBuilder();
        return builder.where(LockRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(LockRecordDao.Properties.CreateTime).list();
    }

    public List<LockRecord> getLockRecordByDevice(long deviceId, long appUserId) {
        QueryBuilder<LockRecord> builder = mLockRecordDao.queryBuilder();
        // -1 means no user filter, so every record of the device is returned, as in the
        // single-argument overload.
        if (appUserId == -1) {
            return builder.where(LockRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(LockRecordDao.Properties.CreateTime).list();
        } else {
            return builder.where(LockRecordDao.Properties.DeviceId.eq(deviceId), LockRecordDao.Properties.AppUserId.eq(appUserId)).orderDesc(LockRecordDao.Properties.CreateTime).list();
        }
    }


    public long getLockRecordCount(long deviceId) {
        QueryBuilder<LockRecord> builder = mLockRecordDao.queryBuilder();
        return builder.where(LockRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(LockRecordDao.Properties.CreateTime).count();
    }

    public long getMaxByUser(long appUserId) {
        long maxId;
        // max over zero matching rows still yields one row holding NULL, which getLong reads as 0,
        // so a user without records gets 0.
        Cursor c = mLockRecordDao.getDatabase().rawQuery("select max(" + LockRecordDao.Properties.RecordId.columnName + ") " +
                "from LOCK_RECORD where " + LockRecordDao.Properties.AppUserId.columnName + " = " + appUserId, null);
        if (c.moveToFirst()) {
            maxId = c.getLong(0);
        } else {
            maxId = 0;
        }
        c.close();
        DbLog.i(TAG, "getMaxByUser maxId: " + maxId);
        return maxId;
    }


    public List<LockRecord> getLocalData(long appUserId) {
        // Only this user's records whose RecordId is still -1.
        return mLockRecordDao.queryBuilder().
                where(LockRecordDao.Properties.RecordId.eq(-1),
                        LockRecordDao.Properties.AppUserId.eq(appUserId)).list();
    }


    public List<LockKey> getLocalKey(long deviceId) {
        return mLockKeyDao.queryBuilder().
                where(LockKeyDao.Properties.KeyId.eq(-1),
                        LockKeyDao.Properties.DeviceId.eq(deviceId)).list();
    }


    public LockRecord getNewData(long deviceId, long appUserId) {
        QueryBuilder<LockRecord> builder = mLockRecordDao.queryBuilder();

        List<LockRecord> list;
        if (appUserId == -1) {
            // limit(1) after the descending sort keeps only the record with the latest CreateTime;
            // an empty result gives null.
            list = builder.where(LockRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(LockRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        } else {
            list = builder.where(LockRecordDao.Properties.DeviceId.eq(deviceId), LockRecordDao.Properties.AppUserId.eq(appUserId)).orderDesc(LockRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        }
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    //END 记录表相关方法   --------------------------------------------------------------------------------------------------------------


    //LockDecodeInfo------------------------------------------------------------------------------------------------------------------
    /**
     * 添加数据到本地
     */
    public void addLockDecodeInfo(LockDecodeInfo lockDecodeInfo) {
        long id = mLockDecodeInfoDao.insertOrReplace(lockDecodeInfo);
        DbLog.i(TAG, "addLockDecodeInfo 添加数据到本地 insert " + id);
    }

    public LockDecodeInfo getLockDecodeInfo(String mac) {
        // unique returns null when no row has this mac and throws DaoException when more than one
        // does.
        return mLockDecodeInfoDao.queryBuilder().where(LockDecodeInfoDao.Properties.DeviceMac.eq(mac)).unique();
    }


    //LockKey-------------------------------------------------------------------------------------------------------------
    public void addLockKey(long deviceId, LockKey lockKey) {
        // Finds a stored key for the same device and user; getUserId must be non-null because
        // intValue unboxes it.
        LockKey lk = getLockKey(deviceId, lockKey.getUserId().intValue());
        if (lk != null) {
            // Adopting the stored primary key makes insertOrReplace overwrite that row; a key
            // without its own id would otherwise be inserted as another row.
            lockKey.setId(lk.getId());
        }
        long id = mLockKeyDao.insertOrReplace(lockKey);
        DbLog.i(TAG, "addLockKey 添加数据到本地 insertOrReplace " + id);
    }

    public void addLockKey(LockKey lockKey) {
        // Matches on KeyId instead, so a key with KeyId -1 matches any stored key with KeyId -1
        // and takes over that row's id.
        LockKey lk = getLockKey(lockKey.getKeyId().longValue());
        if (lk != null) {
            lockKey.setId(lk.getId());
        }
        long id = mLockKeyDao.insertOrReplace(lockKey);
        DbLog.i(TAG, "addLockKey 添加数据到本地 insertOrReplace " + id);
    }


    public void addOneTimeLockKey(LockKey lockKey) {
        // Skips the lookup, so the key becomes a new row unless it already carries a primary key.
        long id = mLockKeyDao.insertOrReplace(lockKey);
        DbLog.i(TAG, "addLockKey 添加数据到本地 insertOrReplace " + id);
    }

    public void addLockKey(long deviceId, List<LockKey> keys) {
        // Each key is looked up and written on its own, not inside one shared transaction.
        for (LockKey key : keys) {
            addLockKey(deviceId, key);
        }
    }

    public void addLockKey(List<LockKey> keys) {
        for (LockKey key : keys) {
            addLockKey(key);
        }
    }


    public void deleteLockKey(LockKey key) {
        mLockKeyDao.delete(key);
    }

    public void deleteLockKey(List<LockKey> key) {
        mLockKeyDao.deleteInTx(key);
    }

    public void updateLockKey(LockKey key) {
        // A stored key with the same KeyId lends its primary key and is updated; with no match the
        // key is written with insertOrReplace.
        LockKey lk = getLockKey(key.getKeyId().longValue());
        if (lk != null) {
            key.setId(lk.getId());
            mLockKeyDao.update(key);
        } else {
            mLockKeyDao.insertOrReplace(key);
        }
    }


    public long getLockKeyCount(long deviceId) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        return builder.where(LockKeyDao.Properties.DeviceId.eq(deviceId)).count();
    }


    public List<LockKey> getLockKeyList(long deviceId) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        builder.where(LockKeyDao.Properties.DeviceId.eq(deviceId));
        builder.orderAsc(LockKeyDao.Properties.UserId);
        return builder.list();
    }

    public List<LockKey> getLockKeySynchronizeList(long deviceId, int type) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        // Keys of the device whose KeyType differs from type; for example, type 2 returns every
        // key except those of type 2, ordered by ascending UserId.
        builder.where(builder.and(LockKeyDao.Properties.DeviceId.eq(deviceId),
                LockKeyDao.Properties.KeyType.notEq(type)));
        builder.orderAsc(LockKeyDao.Properties.UserId);
        return builder.list();
    }


    public LockKey getLockKey(long deviceId, int userId) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        builder.where(LockKeyDao.Properties.DeviceId.eq(deviceId), LockKeyDao.Properties.UserId.eq(userId));
        List<LockKey> list = builder.list();
        // Several rows may match, and the first one the unordered query returns is used.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public LockKey getLockKey(long keyId) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        builder.where(LockKeyDao.Properties.KeyId.eq(keyId));
        List<LockKey> list = builder.list();
        // greenDAO's list gives an empty list when no key has this KeyId, so null is returned; if
        // several match, the first wins.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<LockKey> getLockKeyList(long deviceId, int keyType) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        builder.where(LockKeyDao.Properties.DeviceId.eq(deviceId), LockKeyDao.Properties.KeyType.eq(keyType));
        builder.orderAsc(LockKeyDao.Properties.UserId);
        return builder.list();
    }

    public List<LockKey> getLockKeyPwd(long deviceId, int keyType1, int keyType2) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        // The two AND groups joined by OR amount to DeviceId = deviceId and KeyType in (keyType1,
        // keyType2); passing the same type twice returns only that type.
        builder.whereOr(
                builder.and(LockKeyDao.Properties.DeviceId.eq(deviceId),
                        LockKeyDao.Properties.KeyType.eq(keyType1)),
                builder.and(LockKeyDao.Properties.DeviceId.eq(deviceId),
                        LockKeyDao.Properties.KeyType.eq(keyType2)));
        builder.orderAsc(LockKeyDao.Properties.UserId);
        return builder.list();
    }

    public boolean isLockKeyRemote(String attach) {
        QueryBuilder<LockKey> builder = mLockKeyDao.queryBuilder();
        builder.where(LockKeyDao.Properties.Attach.eq(attach));
        // True when at least one key row, on any device, has exactly this Attach value.
        return builder.count() > 0;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------

    public void deleteAllKey() {
        if (mLockKeyDao != null) {
            mLockKeyDao.deleteAll();
        }
    }

    public void deleteAllDecodeInfo() {
        if (mLockDecodeInfoDao != null) {
            mLockDecodeInfoDao.deleteAll();
        }
    }

    public void clearKey(long deviceId) {
        // Bulk deletes run as SQL DELETE statements; entity objects already loaded stay attached
        // to the session's identity scope.
        mLockDecodeInfoDao.queryBuilder().
                where(LockDecodeInfoDao.Properties.DeviceId.eq(deviceId)).buildDelete().executeDeleteWithoutDetachingEntities();
        mLockKeyDao.queryBuilder().
                where(LockKeyDao.Properties.DeviceId.eq(deviceId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
