/*
 * Keeps the user's forehead readings in step between the local database (DBHelper) and the server
 * (ForeheadHttpUtils) through one shared instance. Uploads save a new reading locally first, then
 * post it one request per record, adding the local backlog on the first call. Downloads fetch
 * records and store them on a worker thread. Deletes remove rows locally only after the server
 * confirms. User id and token are read from SP on each call, and results arrive through the given
 * callbacks.
 */
package com.normevik.moduleforeheadthermometer.http;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.foreheadthermometer.ForeheadHttpUtils;
import com.normevik.httplib.device.foreheadthermometer.bean.AddForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.DeleteForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.ListForeheadBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.moduleforeheadthermometer.db.ForeheadTableUtil;

import java.util.ArrayList;
import java.util.List;

public class ForeheadUploadDownloadRecord {
    /**
     * Callback for deleteRecord. deleteSuccess also fires when the list is empty and nothing is
     * sent.
     */
    public  interface  onDeleteRecord{
        void  deleteSuccess();
        void  deleteFailure();
    }
    private String TAG = ForeheadUploadDownloadRecord.class.getName();
    private ForeheadHttpUtils mForeheadHttpUtils;
    private static ForeheadUploadDownloadRecord sForeheadUploadDownloadRecord;
    /**
     * True until the first uploadRecord call, and cleared even if the backlog was empty. After
     * that, the backlog is added only when uploadRecord receives a null record.
     */
    private boolean uploadAll = true;

    private ForeheadUploadDownloadRecord() {
        mForeheadHttpUtils = new ForeheadHttpUtils();

    }

    /**
     * Lazily creates one shared instance, so all callers share the uploadAll flag.
     */
    public static ForeheadUploadDownloadRecord getInstance() {
        if (sForeheadUploadDownloadRecord == null) {
            sForeheadUploadDownloadRecord = new ForeheadUploadDownloadRecord();
        }
        return sForeheadUploadDownloadRecord;
    }

    /**
     * 保存数据到本地并上传到服务器
     * <p>
     * 第一次调用或recordBean为null时，同时上传本地所有数据
     */
    public void uploadRecord(ForeHeadRecord recordBean, long mDeviceId, long mSubUserId) {
        final long appUserId = SP.getInstance().getAppUserId();
        final String token = SP.getInstance().getToken();
        final List<ForeHeadRecord> mList = new ArrayList<>();
        if (recordBean != null) {
            mList.add(recordBean);
        }

        // The backlog is read before the new record is saved below, so the list holds that record
        // once, from the argument.
        if (uploadAll || recordBean == null) {//只有第一次时候需要上传所有数据
            List<ForeHeadRecord> localList = DBHelper.getForehead().getLocalData(appUserId);
            if (localList != null && localList.size() > 0) {
                mList.addAll(localList);
            }
            uploadAll = false;
        }


        if (mForeheadHttpUtils == null) {
            mForeheadHttpUtils = new ForeheadHttpUtils();
        }
        if (recordBean != null) {
            // The record is stamped with the current user id before it is stored and handed to
            // UserDataHelper.saveTemp. The upload itself passes appUserId separately.
            recordBean.setAppUserId(appUserId);
            DBHelper.getForehead().addForeheadData(recordBean);
            UserDataHelper.getInstance().saveTemp(recordBean);
        }
        postAddRecord(mList, appUserId, token, mDeviceId, mSubUserId);
    }

    /**
     * 服务器下载测量历史记录
     */
    public void downloadRecord(final OnMainDownloadListener onDownloadListener) {
        final long appUserId = SP.getInstance().getAppUserId();
        final String token = SP.getInstance().getToken();
        // The largest local value from getMaxByUser fills the request's id argument. The other
        // filters are null.
        long localId = DBHelper.getForehead().getMaxByUser(appUserId);
        mForeheadHttpUtils.getListForehead(appUserId, token, null, null, localId, null, null, new ForeheadHttpUtils.OnListForeheadListener() {
            @Override
            public void onSuccess(final ListForeheadBean listForeheadBean) {
                int code = listForeheadBean.getCode();
                if (code == 200) {
                    // Conversion and insert run on a new thread, so onDownloadListener.onSuccess
                    // is called on that worker thread. Callers that touch the UI must switch
                    // threads. A null data list converts to an empty list.
                    new Thread(() -> {
                        List<ForeHeadRecord> foreHeadRecords = ForeheadTableUtil.getForeHeadRecord(listForeheadBean.getData());
                        DBHelper.getForehead().addForeheadData(foreHeadRecords);
                        if (onDownloadListener != null) {
                            onDownloadListener.onSuccess(2);
                        }
                    }).start();
                } else {
                    // Non-200 replies and transport failures both reach the listener as
                    // onFailed(2), and success uses the same argument.
                    L.e(TAG, "下传数据网络异常:" + code);
                    if (onDownloadListener != null) {
                        onDownloadListener.onFailed(2);
                    }
                }
            }

            @Override
            public void onFailed(ListForeheadBean listForeheadBean) {
                L.e(TAG, "下传数据网络异常:null");
                if (onDownloadListener != null) {
                    onDownloadListener.onFailed(2);
                }
            }
        });
    }

    /**
     * 执行上传数据
     */
    private void postAddRecord(List<ForeHeadRecord> mList, final long appUserId, String token, final long mDeviceId, final long mSubUserId) {
        // Each record is posted in its own request, and each reply is handled on its own, so one
        // failure does not stop the rest. Null entries are skipped.
        if (mList != null && mList.size() > 0) {//如果有数据则上传
            for (ForeHeadRecord record : mList) {
                if (record != null) {
                    mForeheadHttpUtils.postAddForehead(appUserId, token, mDeviceId, mSubUserId, record.getTemp(), record.getTempUnit(), record.getTempPoint(), record.getCreateTime(), new ForeheadHttpUtils.OnAddForeheadListener() {
                        @Override
                        public void onSuccess(AddForeheadBean addForeheadBean) {
                            int code = addForeheadBean.getCode();
                            if (code == 200) {
                                // On 200, the record the server returns is converted and passed to
                                // updateForeheadDataId. Other codes and transport failures are
                                // only logged, and the local row is left unchanged.
                                DBHelper.getForehead().updateForeheadDataId(ForeheadTableUtil.getForeHeadRecord(addForeheadBean.getData()));
                            } else {
                                L.e(TAG, "上传数据异常:" + code);
                            }
                        }

                        @Override
                        public void onFailed(AddForeheadBean addForeheadBean) {
                            L.e(TAG, "上传数据网络异常");
                        }
                    });
                }

            }
        }
    }

    /**
     * 删除服务器和本地数据
     */
    public void deleteRecord(final List<ForeHeadRecord> mList, final onDeleteRecord onDeleteRecord) {
        // A null or empty list reports success at once, without a network call.
        if (mList != null && mList.size() > 0) {
            final long appUserId = SP.getInstance().getAppUserId();
            final String token = SP.getInstance().getToken();
            final StringBuilder ids = new StringBuilder();
            for (ForeHeadRecord record : mList) {
                // Ids are comma-joined and the trailing comma is removed. For example, tempIds 5
                // and 9 give "5,9".
                ids.append(record.getTempId() + ",");
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            // The request is sent only with a non-zero user id and a non-empty token. Otherwise
            // the method returns without calling either callback.
            if (appUserId != 0 && !"".equals(token)) {
                mForeheadHttpUtils.postDeleteForehead(appUserId, token, ids.toString(), new ForeheadHttpUtils.OnDeleteForeheadListener() {
                    @Override
                    public void onSuccess(DeleteForeheadBean deleteForeheadBean) {
                        int code = deleteForeheadBean.getCode();
                        if (code == 200) {//服务器删除成功
                            // Local rows are removed only after the server returns 200, so a
                            // failed delete leaves both copies in place.
                            DBHelper.getForehead().deleteForeheadData(mList);
                            if (onDeleteRecord != null) {
                                onDeleteRecord.deleteSuccess();
                            }
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                            if (onDeleteRecord != null) {
                                onDeleteRecord.deleteFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailed(DeleteForeheadBean deleteForeheadBean) {
                        // Transport failures reach HttpCodeIm as 400, while server errors pass
                        // their own code. Both then call deleteFailure.
                        HttpCodeIm.getInstance().onCode(400);
                        if (onDeleteRecord != null) {
                            onDeleteRecord.deleteFailure();
                        }
                    }
                });
            }
        } else {
            if (onDeleteRecord != null) {
                onDeleteRecord.deleteSuccess();
            }
        }
    }
}
