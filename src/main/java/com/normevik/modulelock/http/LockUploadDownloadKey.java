/*
 * Syncs a lock's keys between the server and the local database. Download runs only when no key is
 * stored for the device, fetches the list with the saved user ID and token, and writes the
 * converted keys on a new thread. Upload posts each key separately, optionally adding the device's
 * local keys first, and stores the server's returned key on each 200 response. All requests go
 * through one LockHttpUtils held by the shared instance.
 */
package com.normevik.modulelock.http;

import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.httplib.device.lock.bean.ListLockKeyBean;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.db.LockTableUtil;

import java.util.ArrayList;
import java.util.List;

public class LockUploadDownloadKey {
    private String TAG = LockUploadDownloadKey.class.getName();
    private static LockUploadDownloadKey sLockUploadDownloadRecord = null;
    private LockHttpUtils mLockHttpUtils = new LockHttpUtils();
    /**
     * Creates the shared instance on first call; later calls return the same object.
     */
    public static LockUploadDownloadKey getInstance(){
        if(sLockUploadDownloadRecord == null){
            sLockUploadDownloadRecord = new LockUploadDownloadKey();
        }
        return sLockUploadDownloadRecord;
    }
    private LockUploadDownloadKey(){

    }

    /**
     * 下载Key,如果本地存在则不处理，如果不存在再下载
     * @param deviceId 设备ID
     */
    public void downloadLockKey( long deviceId){
        // Any stored key for the device ends the call, so keys are fetched only into an empty
        // table for that device.
        if(DBHelper.getLock().getLockKeyCount(deviceId) > 0){
            return;
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        mLockHttpUtils.getLockKey(appUserId, token, deviceId, new LockHttpUtils.OnListLockKeyListener() {
            @Override
            public void onSuccess(ListLockKeyBean data) {
                int code = data.getCode();
                if(code == 200) {
                    // Conversion and insert run on a new thread, not in the callback. A non-200
                    // code or a failure only logs, so the table stays empty and a later call
                    // fetches again.
                    new Thread(() -> {
                        List<LockKey> list = LockTableUtil.getInstance().getLockKey(data.getData());
                        DBHelper.getLock().addLockKey(deviceId,list);
                    }).start();
                }else {
                    L.e(TAG, "下传数据网络异常:" + code);
                }
            }

            @Override
            public void onFailed(ListLockKeyBean data) {
                L.e(TAG, "下传数据网络异常:null");
            }
        });
    }

    /**
     *  上传Key,可以为多个，也可以为1个，是否根据上传的数据判断，是否需要从本地获取数据，
     * @param list  上传数据
     * @param refresh  是否需要从本地刷新数据
     * @param deviceId 设备ID
     */
    public synchronized void uploadKey(List<LockKey> list, boolean refresh, long deviceId){
        long app_user_id = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // With refresh, a null list is replaced and the device's local keys are appended after the
        // given ones, which changes the caller's list in place. Without refresh the list is sent
        // as passed.
        if(refresh){
            if(list == null){
                list = new ArrayList<>();
            }
            List<LockKey> listData = DBHelper.getLock().getLocalKey(deviceId);
            if(listData != null && listData.size() > 0) {
                list.addAll(listData);
            }
        }
        postAddLock(list, deviceId,app_user_id, token);
    }

    private void postAddLock(List<LockKey> list,final long deviceId, long appUserId, String token) {
        // A null or empty list sends nothing; null entries are skipped and every other key gets
        // its own add request.
        if(list != null && list.size() >0){
            for(LockKey key:list){
                if(key == null){
                    continue;
                }
                // Rebuilds the HTTP helper if the field has been set to null.
                if(mLockHttpUtils == null){
                    mLockHttpUtils = new LockHttpUtils();
                }
                mLockHttpUtils.postAddLockKey(appUserId, token, deviceId,
                        key.getKeyType(), key.getUserId(),
                        key.getKeyName(), key.getExpireType(),
                        key.getStartTime(), key.getEndTime(),
                        key.getRepeatType(), key.getRepeatDay(),
                        key.getAttach(), new LockHttpUtils.OnAddLockKeyListener() {
                            @Override
                            public void onSuccess(AddLockKeyBean addLockKeyBean) {
                                int code = addLockKeyBean.getCode();
                                if(code == 200){
                                    // The key the server returns is converted and stored for the
                                    // device; the LockKey that was sent is not changed here.
                                    LockKey listLockKeyBean = LockTableUtil.getInstance().getLockKey(addLockKeyBean.getData());
                                    DBHelper.getLock().addLockKey(deviceId, listLockKeyBean);
                                }else {
                                    L.e(TAG, "上传key数据异常:" + code);
                                }
                            }

                            @Override
                            public void onFailed(AddLockKeyBean data) {
                                L.e(TAG, "上传key数据网络异常");
                            }
                        });
            }
        }
    }
}
