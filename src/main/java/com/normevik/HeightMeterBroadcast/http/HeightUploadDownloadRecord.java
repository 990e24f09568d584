/*
 * Sends height records to the server, pulls newer records into the local database, and deletes
 * records on both sides. Every request uses the app user id and token read from SP. Uploading
 * stores a new record locally first, then sends one add request per record, and writes each
 * successful reply back with updateHeightDataId. Downloading asks only for records above the
 * highest version stored locally for that user and inserts them on a worker thread. Deleting joins
 * the records' heightIds into one comma-separated request and removes the local rows only after a
 * 200 reply.
 */
package com.normevik.HeightMeterBroadcast.http;

import com.normevik.HeightMeterBroadcast.db.HeightTableUtil;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.height.HeightHttpUtils;
import com.normevik.httplib.device.height.bean.AddHeightBean;
import com.normevik.httplib.device.height.bean.DeleteHeightBean;
import com.normevik.httplib.device.height.bean.ListHeightBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class HeightUploadDownloadRecord {
    private String TAG = HeightUploadDownloadRecord.class.getName();
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static HeightUploadDownloadRecord sHeightUploadDownloadRecord;
    /**
     * Created with the instance; uploadRecord creates a new one if this is ever null.
     */
    private HeightHttpUtils mHeightHttpUtils = new HeightHttpUtils();
    /**
     * True until the first uploadRecord call, so that call also uploads every row getLocalData
     * returns for the user. Later calls add the local rows only when no new record is given.
     */
    private boolean uploadAll = true;

    public static HeightUploadDownloadRecord getInstance() {
        if (sHeightUploadDownloadRecord == null) {
            sHeightUploadDownloadRecord = new HeightUploadDownloadRecord();
        }
        return sHeightUploadDownloadRecord;
    }

    private HeightUploadDownloadRecord() {
    }

    /**
     * 上传数据，第一次上传本地所有数据
     */
    public void uploadRecord(HeightRecord mAddRecord, long deviceId, long heightUserId) {
        // The new record, if any, heads the list. With a null record and no local rows the list
        // stays empty and postAddRecord sends nothing.
        List<HeightRecord> mLocalList = new ArrayList();
        if (mAddRecord != null) {
            mLocalList.add(mAddRecord);
        }
        long mAppUserId = SP.getInstance().getAppUserId();
        String mToken = SP.getInstance().getToken();
        // Example: a first call with record R and two local rows sends three requests. A second
        // call with R2 sends one, and a call with null sends the local rows again.
        if (uploadAll || mAddRecord == null) {
            List<HeightRecord> mLocalListNo = DBHelper.getHeight().getLocalData(mAppUserId);
            if (mLocalListNo != null && mLocalListNo.size() > 0) {
                mLocalList.addAll(mLocalListNo);
            }
            uploadAll = false;
        }
        if (mHeightHttpUtils == null) {
            mHeightHttpUtils = new HeightHttpUtils();
        }
        // The record is tagged with the app user id and saved before any request is made, so it
        // stays stored locally even if its upload fails.
        if (mAddRecord != null) {
            mAddRecord.setAppUserId(mAppUserId);
            DBHelper.getHeight().addHeightData(mAddRecord);
        }
        postAddRecord(mLocalList, mAppUserId, mToken, deviceId, heightUserId);
    }

    /**
     * 下载数据
     */
    public void downloadRecord(OnMainDownloadListener listener) {
        long mAppUserId = SP.getInstance().getAppUserId();
        String mToken = SP.getInstance().getToken();
        // The largest version held locally for this user is passed as the lower bound, so the
        // server returns only newer records.
        long mLocalVersion = DBHelper.getHeight().getMaxByUser(mAppUserId);
        mHeightHttpUtils.getListHeight(mAppUserId, mToken, null, null, mLocalVersion, null, null, new HeightHttpUtils.OnListHeightListener() {
            @Override
            public void onSuccess(ListHeightBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    // Conversion and insertion run on a new thread, and listener.onSuccess is
                    // called from that thread, not from the thread that delivers the response.
                    new Thread(() -> {
                        List<HeightRecord> mHeightIndoorRecords = HeightTableUtil.getHeightRecord(bean.getData());
                        DBHelper.getHeight().addHeightData(mHeightIndoorRecords);
                        if (listener != null) {
                            listener.onSuccess(5);
                        }
                    }).start();
                } else {
                    L.e(TAG, "下传数据网络异常:" + code);
                    if (listener != null) {
                        listener.onFailed(5);
                    }
                }
            }

            @Override
            public void onFailed(ListHeightBean bean) {
                L.e(TAG, "下传数据网络异常:null");
                if (listener != null) {
                    listener.onFailed(5);
                }
            }
        });
    }

    /**
     * 循环上传数据
     */
    private void postAddRecord(List<HeightRecord> mLocalList, long mAppUserId, String mToken, long deviceId, long heightUserId) {
        // Each non-null record gets its own add request. A missing weight is sent as "-1" and a
        // missing weight unit or point as 0. Failed or non-200 replies are only logged, and the
        // local row stays as stored.
        if (mLocalList != null && mLocalList.size() > 0) {
            for (HeightRecord record : mLocalList) {
                if (record != null) {
                    mHeightHttpUtils.postAddHeight(mAppUserId, mToken, deviceId, heightUserId, record.getHeight(),
                            record.getHeightUnit(), record.getHeightPoint(),
                            record.getWeight() == null ? "-1" : record.getWeight(),
                            record.getWeightUnit() == null ? 0 : record.getWeightUnit(),
                            record.getWeightPoint() == null ? 0 : record.getWeightPoint(),
                            record.getCreateTime(), new HeightHttpUtils.OnAddHeightListener() {
                                @Override
                                public void onSuccess(AddHeightBean bean) {
                                    int code = bean.getCode();
                                    if (code == 200) {
                                        // The server's copy, converted back to a HeightRecord, is
                                        // used to update the id of the matching local row.
                                        DBHelper.getHeight().updateHeightDataId(HeightTableUtil.getHeightRecord(bean.getData()));
                                    } else {
                                        L.e(TAG, "上传数据异常:" + code);
                                    }
                                }

                                @Override
                                public void onFailed(AddHeightBean bean) {
                                    L.e(TAG, "上传数据网络异常");
                                }
                            });
                }
            }
        }
    }

    /**
     * 删除数据
     */
    public void deleteRecord(List<HeightRecord> list, onDeleteRecord listener) {
        // A null or empty list counts as success without any request.
        if (list != null && list.size() > 0) {
            StringBuilder deleteIds = new StringBuilder();
            for (HeightRecord heightRecord : list) {
                // Example: heightIds 7 and 9 build "7,9,", and the trailing comma is removed below
                // to give "7,9".
                deleteIds.append(heightRecord.getHeightId()).append(",");
            }
            if (deleteIds.length() > 0) {
                deleteIds.deleteCharAt(deleteIds.length() - 1);
            }
            long mAppUserId = SP.getInstance().getAppUserId();
            String mToken = SP.getInstance().getToken();
            // With no user id or an empty token, no request is made and deleteFailure is called.
            if (mAppUserId != 0 && !"".equals(mToken)) {
                mHeightHttpUtils.postDeleteHeight(mAppUserId, mToken, deleteIds.toString(), new HeightHttpUtils.OnDeleteHeightListener() {
                    @Override
                    public void onSuccess(DeleteHeightBean bean) {
                        int code = bean.getCode();
                        if (code == 200) {
                            // The local rows are removed only after the server confirms with 200.
                            // Any other code is handed to HttpCodeIm and reported as a failure.
                            DBHelper.getHeight().deleteHeightData(list);
                            if (listener != null) {
                                listener.deleteSuccess();
                            }
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                            if (listener != null) {
                                listener.deleteFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailed(DeleteHeightBean bean) {
                        // A transport failure is reported to HttpCodeIm as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                        if (listener != null) {
                            listener.deleteFailure();
                        }
                    }
                });
            } else if (listener != null) {
                listener.deleteFailure();
            }
        } else {
            if (listener != null) {
                listener.deleteSuccess();
            }
        }
    }


    /**
     * Receives the outcome of deleteRecord. Each branch of deleteRecord that ends without a
     * request, and each of the request's two callbacks, calls one of these methods when a listener
     * is given.
     */
    public interface onDeleteRecord {
        void deleteSuccess();

        void deleteFailure();
    }
}
