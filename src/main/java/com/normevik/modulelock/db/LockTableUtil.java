/*
 * Converts lock data between server beans, Bluetooth open-log entries and the local database
 * entities LockDecodeInfo, LockRecord and LockKey. The one shared instance holds no state, and
 * each conversion builds a fresh entity and copies fields across. Open-log entries become records
 * by matching their user ID against the device's keys, falling back to a name table or a generated
 * name, and then pass through the field-level record builder. List overloads loop over the
 * single-item versions and keep input order.
 */
package com.normevik.modulelock.db;

import android.content.Context;
import android.text.TextUtils;

import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.httplib.device.lock.bean.HttpLockDecodeInfoBean;
import com.normevik.httplib.device.lock.bean.HttpLockKeyBean;
import com.normevik.httplib.device.lock.bean.HttpLockRecordBean;
import com.normevik.modulebase.utils.L;
import com.normevik.modulelock.ble.LockOpenLogBean;
import com.normevik.modulelock.utils.LockKeyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LockTableUtil {
    private static String TAG = LockTableUtil.class.getCanonicalName();
    private static LockTableUtil instance;
    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static LockTableUtil getInstance(){
        if(instance == null){
            synchronized (LockTableUtil.class){
                if(instance == null){
                    instance = new LockTableUtil();
                }
            }
        }
        return instance;
    }

    private LockTableUtil(){ }


    /**
     * Only the MAC comes from the caller; the device ID, key, method and random string are copied
     * from data, which must not be null.
     */
    public LockDecodeInfo getLockDecodeInfo(HttpLockDecodeInfoBean data, String deviceMac) {
        LockDecodeInfo lockDecodeInfo = new LockDecodeInfo();
        lockDecodeInfo.setDeviceMac(deviceMac);
        lockDecodeInfo.setDeviceId(data.getDeviceId());
        lockDecodeInfo.setDecodeKey(data.getDecodeKey());
        lockDecodeInfo.setDecodeMethod(data.getDecodeMethod());
        lockDecodeInfo.setRandomStr(data.getRandomStr());
        return lockDecodeInfo;
    }

    /**
     * Builds one record from an open-log entry, taking keyId and keyName from the first key in
     * lockKeys whose user ID matches the entry. Example: with user ID 5 and keys for users 3 and
     * 5, the second key's ID and name are used.
     */
    private LockRecord getLockRecord(Context context, LockOpenLogBean data, long appUserId, long deviceId, List<LockKey> lockKeys, Map<Integer,String> map) {
        String keyName;
        long keyId;
        long createTime = data.getOpenTime();
        int acOpenType = data.getKeyType();
        int recordType = 2;
        // A user ID of -1 marks an entry with no user, so recordType stays 2, keyId is -1 and
        // keyName is null if map has no entry for the key type.
        if(data.getUserId() == -1){
            // 无用户ID，按开锁类型取名称
            keyName = map.get(data.getKeyType());
            keyId = -1;
        }else {
            // 按用户ID查找对应的钥匙
            recordType = 1;
            keyName = "";
            keyId = -1;
            boolean find = false;
            for(LockKey lockKey: lockKeys){
                if(lockKey.getUserId() == data.getUserId()) {
                    find = true;
                    keyId = lockKey.getKeyId();
                    keyName = lockKey.getKeyName();
                    break;
                }
            }
            // This covers both no matching key and a matched key with an empty name; in the second
            // case the matched keyId is kept and only the name is regenerated from key type and
            // user ID.
            if(!find || TextUtils.isEmpty(keyName)){
                L.i(TAG, "不满足,新的userIdP:" + data.getUserId());
                keyName = LockKeyUtils.getKeyName(context, data.getKeyType(), data.getUserId());
            }
        }
        return getLockRecord(appUserId, deviceId, keyId, keyName, createTime, acOpenType, recordType);
    }

    /**
     * Field-level builder for records made on the device. recordId is always -1 here, unlike the
     * HttpLockRecordBean overload, which copies the server's ID.
     */
    public LockRecord getLockRecord(long appUserId, long deviceId, long keyId, String keyName, long createTime, int unlockType,int recordType) {
        LockRecord record = new LockRecord();
        record.setCreateTime(createTime);
        record.setUnlockType(unlockType);
        record.setRecordType(recordType);
        record.setKeyName(keyName);
        record.setRecordId(-1L);
        record.setDeviceId(deviceId);
        record.setAppUserId(appUserId);
        record.setKeyId(keyId);
        return record;
    }

    /**
     * The same lockKeys and map serve every entry; data must not be null.
     */
    public List<LockRecord> getLockRecord(Context context, List<LockOpenLogBean> data, long appUserId, long deviceId, List<LockKey> lockKeys,Map<Integer,String> map) {
        List<LockRecord> list = new ArrayList<>();
        for(LockOpenLogBean openLog : data){
            list.add(getLockRecord(context, openLog, appUserId, deviceId,lockKeys, map));
        }
        return list;
    }

    /**
     * Copies every field of a server record, including its recordId.
     */
    public LockRecord getLockRecord(HttpLockRecordBean data) {
        LockRecord record = new LockRecord();
        record.setCreateTime(data.getCreateTime());
        record.setRecordId(data.getRecordId());
        record.setAppUserId(data.getAppUserId());
        record.setDeviceId(data.getDeviceId());
        record.setKeyId(data.getKeyId());
        record.setKeyName(data.getKeyName());
        record.setUnlockType(data.getUnlockType());
        record.setRecordType(data.getRecordType());
        return record;
    }

    /**
     * data must not be null; the record download checks this before calling.
     */
    public List<LockRecord> getLockRecord(List<HttpLockRecordBean> data) {
        List<LockRecord> list = new ArrayList<>();
        for(HttpLockRecordBean recordBean: data){
            list.add(getLockRecord(recordBean));
        }
        return list;
    }

    //-----------------------------------------------------LockKey表-----------------------------------------------------------------------------

    public LockKey getLockKey(HttpLockKeyBean data) {
        LockKey key = new LockKey();
        key.setKeyId(data.getKeyId());
        key.setDeviceId(data.getDeviceId());
        key.setKeyType(data.getKeyType());
        key.setUserId(data.getUserId());
        key.setKeyName(data.getKeyName());
        key.setExpireType(data.getExpireType());
        key.setStartTime(data.getStartTime());
        key.setEndTime(data.getEndTime());
        key.setRepeatType(data.getRepeatType());
        key.setRepeatDay(data.getRepeatDay());
        // A null attach is stored as an empty string; every other field is copied as it is.
        key.setAttach(data.getAttach() == null ? "" : data.getAttach());
        return key;
    }

    /**
     * Null input gives an empty list, so callers can iterate the result directly.
     */
    public List<LockKey> getLockKey(List<HttpLockKeyBean> data) {
        List<LockKey> list = new ArrayList<>();
        if(data == null){
            return list;
        }
        for(HttpLockKeyBean key: data){
            list.add(getLockKey(key));
        }
        return list;
    }
}
