/*
 * Syncs unlock records between the server and the local database, and deletes them on both.
 * Uploads post each record separately and on success write the server's copy back through
 * updateLockRecord. Downloads send the highest stored record ID for the current user, then convert
 * and insert the result on a new thread and report to a listener. Deletion joins record IDs into
 * one comma-separated request and removes local rows only on a 200 response. User ID and token are
 * read from SP on each call.
 */
package com.normevik.modulelock.http;

import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockRecordBean;
import com.normevik.httplib.device.lock.bean.DeleteLockRecordBean;
import com.normevik.httplib.device.lock.bean.ListLockRecordBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.db.LockTableUtil;

import java.util.ArrayList;
import java.util.List;

public class LockUploadDownloadRecord {
    private String TAG = LockUploadDownloadRecord.class.getName();
    private static LockUploadDownloadRecord sLockUploadDownloadRecord = null;
    private LockHttpUtils mLockHttpUtils = new LockHttpUtils();
    /**
     * Creates the shared instance on first call; later calls return the same object.
     */
    public static LockUploadDownloadRecord getInstance(){
        if(sLockUploadDownloadRecord == null){
            sLockUploadDownloadRecord = new LockUploadDownloadRecord();
        }
        return sLockUploadDownloadRecord;
    }
    private LockUploadDownloadRecord(){

    }

    /**
     * 上传单条记录，不用判断本地是否存在，直接上传服务器
     * @param data 上传数据
     * @param deviceId 设备ID
     */
    public synchronized void uploadRecord(LockRecord data, long deviceId) {
        // Wraps one record in a list and calls the list overload with refresh false, so no local
        // records are added to the upload.
        List<LockRecord> list = new ArrayList<>();
        list.add(data);
        uploadRecord(list, false, deviceId);
    }

    /**
     * 上传记录,，可以为多个，也可以为1个，是否根据上传的数据判断，是否需要从本地获取数据，
     * @param list  上传数据
     * @param refresh 是否需要从本地刷新数据
     * @param deviceId 设备ID
     */
    public synchronized void uploadRecord(List<LockRecord> list, boolean refresh, long deviceId){
        long app_user_id = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // With refresh, a null list is replaced and local records are appended, changing the
        // caller's list in place. Local records are looked up by user ID, not device ID, and all
        // of them are then posted under the given deviceId.
        if(refresh){
            if(list == null){
                list = new ArrayList<>();
            }
            List<LockRecord> listData = DBHelper.getLock().getLocalData(app_user_id);
            if(listData != null && listData.size() > 0) {
                list.addAll(listData);
            }
        }
        postAddRecord(list, deviceId,app_user_id, token);
    }


    /**
     * 下载记录并保存到本地
     * @param downloadListener 是否下载完成监听
     */
    public void downloadRecord( OnMainDownloadListener downloadListener) {
        long app_user_id = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // The highest record ID stored for this user is sent with the request; the other filters
        // are left null.
        long maxId = DBHelper.getLock().getMaxByUser(app_user_id);
        mLockHttpUtils.getListLockRecord(app_user_id, token,
                null, maxId, null, null, new LockHttpUtils.OnListLockRecordListener() {
            @Override
            public void onSuccess(ListLockRecordBean data) {
                int code = data.getCode();
                if(code == 200) {
                    // Insert runs on a new thread, so the listener's onSuccess is called from that
                    // thread. A 200 response with null data inserts nothing and calls neither
                    // listener method.
                    new Thread(() -> {
                        if(data.getData() != null) {
                            List<LockRecord> list = LockTableUtil.getInstance().getLockRecord(data.getData());
                            DBHelper.getLock().addLockRecord(list);
                            if(downloadListener!=null) {
                                // The same value 11 is passed on success and on both failure
                                // paths.
                                downloadListener.onSuccess(11);
                            }
                        }
                    }).start();
                }else {
                    L.e(TAG, "下传数据网络异常:" + code);
                    if(downloadListener!=null) {
                        downloadListener.onFailed(11);
                    }
                }
            }

            @Override
            public void onFailed(ListLockRecordBean data) {
                L.e(TAG, "下传数据网络异常:null");
                if(downloadListener!=null) {
                    downloadListener.onFailed(11);
                }
            }
        });
    }

    private void postAddRecord(List<LockRecord> list,final long deviceId, long appUserId, String token) {
        // A null or empty list sends nothing; null entries are skipped and every other record gets
        // its own add request.
        if(list != null && list.size() >0){
            for(LockRecord record:list){
                if(record == null){
                    continue;
                }
                // Rebuilds the HTTP helper if the field has been set to null.
                if(mLockHttpUtils == null){
                    mLockHttpUtils = new LockHttpUtils();
                }
                mLockHttpUtils.postAddLockRecord(appUserId, token, deviceId,
                        record.getKeyId(), record.getKeyName(),
                        record.getUnlockType(), record.getRecordType(),
                        record.getCreateTime(), new LockHttpUtils.OnAddLockRecordListener() {
                            @Override
                            public void onSuccess(AddLockRecordBean addLockRecordBean) {
                                int code = addLockRecordBean.getCode();
                                if(code == 200){
                                    // getData() must be non-null on a 200 code; both this log line
                                    // and the conversion read it.
                                    L.i(TAG, "上传成功,刷新本地数据:"+ addLockRecordBean.getData().getRecordId());
                                    LockRecord listLockRecordBean = LockTableUtil.getInstance().getLockRecord(addLockRecordBean.getData());
                                    // The server's copy, carrying its recordId, is written through
                                    // updateLockRecord rather than inserted as a new row.
                                    DBHelper.getLock().updateLockRecord(listLockRecordBean);
                                }else {
                                    L.e(TAG, "上传数据异常:" + code);
                                }
                            }

                            @Override
                            public void onFailed(AddLockRecordBean data) {
                                L.e(TAG, "上传数据网络异常");
                            }
                        });
            }
        }
    }

    /**
     * Callback for deleteRecord, reporting whether the server delete and the local delete
     * succeeded.
     */
    public interface onDeleteRecord{
        void deleteSuccess();
        void deleteFailure();
    }

    /**
     * Sends one delete request for all records in list and removes them locally only after the
     * server confirms.
     */
    public void deleteRecord(List<LockRecord> list, onDeleteRecord onDeleteRecord) {
        if(list != null && list.size() > 0) {
            // Example: recordIds 7, 9 and 12 build "7,9,12,", and the trailing comma is removed
            // below to give "7,9,12".
            StringBuilder append = new StringBuilder();
            for (LockRecord lockRecord : list) {
                append.append(lockRecord.getRecordId());
                append.append(",");
            }
            if (append.length() > 0) {
                append.deleteCharAt(append.length() - 1);
            }
            long app_user_id = SP.getInstance().getAppUserId();
            String token = SP.getInstance().getToken();
            // With a user ID of 0 or an empty token no request is sent and neither callback fires;
            // a null token passes this check.
            if (app_user_id != 0 && !"".equals(token)) {
                mLockHttpUtils.postDeleteLockRecord(app_user_id, token, append.toString(), new LockHttpUtils.OnDeleteLockRecordListener() {
                    @Override
                    public void onSuccess(DeleteLockRecordBean data) {
                        int code = data.getCode();
                        if(code == 200) {
                            // Local rows are deleted only after a 200 code, so any other outcome
                            // leaves them in place.
                            DBHelper.getLock().deleteLockRecord(list);
                            if(onDeleteRecord!=null){
                                onDeleteRecord.deleteSuccess();
                            }
                        }else {
                            // Non-200 codes are handed to HttpCodeIm; a failed request is reported
                            // to it as 400.
                            HttpCodeIm.getInstance().onCode(code);
                            if(onDeleteRecord!=null){
                                onDeleteRecord.deleteFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailed(DeleteLockRecordBean data) {
                        HttpCodeIm.getInstance().onCode(400);
                        if(onDeleteRecord!=null){
                            onDeleteRecord.deleteFailure();
                        }
                    }
                });
            }
        }else {
            // A null or empty list counts as success without any request.
            if(onDeleteRecord!=null){
                onDeleteRecord.deleteSuccess();
            }
        }
    }
}
