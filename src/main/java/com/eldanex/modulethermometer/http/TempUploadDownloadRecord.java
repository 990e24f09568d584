/*
 * Keeps a user's temperature records in step between the local database and the temperature web
 * service through one lazily created shared instance. Downloads ask the service for readings using
 * the newest locally stored time for the current user, and the converted rows are inserted on a
 * worker thread. Deletes send the chosen record ids to the service first and remove the local rows
 * only after it answers 200. The current user id and token are read from SP on each call, and
 * results reach callers through listener interfaces.
 */
package com.eldanex.modulethermometer.http;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.eldanex.modulethermometer.db.TempTableUtil;

import java.util.ArrayList;
import java.util.List;

public class TempUploadDownloadRecord {
    private String TAG = TempUploadDownloadRecord.class.getName();
    private static TempUploadDownloadRecord sTempUploadDownloadRecord;
    private TempHttpUtils mTempHttpUtils = new TempHttpUtils();
    private boolean uploadAll = true;

    private TempUploadDownloadRecord() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object, so its HTTP
     * helper is shared by every caller.
     */
    public static TempUploadDownloadRecord getInstance() {
        if (sTempUploadDownloadRecord == null) {
            sTempUploadDownloadRecord = new TempUploadDownloadRecord();
        }
        return sTempUploadDownloadRecord;
    }

    /**
     * 保存当前数据到本地
     *
     * @param record 记录
     */
    public void uploadRecord(ThermometerRecord record, long deviceId, long subUserId) {
        long appUserId = SP.getInstance().getAppUserId();
        SP.getInstance().getToken();
        List<ThermometerRecord> tempList = new ArrayList<>();
        if (record != null) {
            tempList.add(record);
        }
        if (uploadAll || record == null) {
            List<ThermometerRecord> recordList = DBHelper.getTemp().getLocalData(appUserId);
            if (recordList != null && recordList.size() > 0) {
                tempList.addAll(recordList);

            }
            uploadAll = false;
        }
        if (mTempHttpUtils == null) {
            mTempHttpUtils = new TempHttpUtils();
        }


        // Only a non-null record is stored, and it is stamped with the signed-in user's id first
        // so that per-user queries such as getMaxByUser and getLocalData can find it.
        if (record != null) {
            record.setAppUserId(appUserId);
            DBHelper.getTemp().addThermometerData(record);
        }
    }


    /**
     * 下载体温记录
     */
    public void downloadRecord(OnMainDownloadListener listener) {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // The largest stored value for this user is passed as the time argument of the list
        // request.
        long maxTime = DBHelper.getTemp().getMaxByUser(appUserId);
        mTempHttpUtils.getListTemp(appUserId, token, null, null, maxTime, null, null,
                new TempHttpUtils.OnListTempListener() {
                    @Override
                    public void onSuccess(ListTempBean listTempBean) {
                        int code = listTempBean.getCode();

                        if (code == 200) {
                            // Conversion and insertion run on a new thread, so the listener's
                            // onSuccess is called from that thread rather than from the HTTP
                            // callback; a null data list converts to an empty list in
                            // TempTableUtil, so nothing is inserted.
                            new Thread(() -> {
                                List<ThermometerRecord> temp = TempTableUtil.getTempRecord(listTempBean.getData());
                                DBHelper.getTemp().addThermometerData(temp);
                                if (listener != null) {
                                    listener.onSuccess(3);
                                }
                            }).start();

                        } else {
                            // A non-200 reply and a transport failure both end in onFailed, with
                            // the same argument 3 that onSuccess receives.
                            L.e(TAG, "下传数据网络异常:" + code);
                            if (listener != null) {
                                listener.onFailed(3);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ListTempBean listTempBean) {
                        L.e(TAG, "下传数据网络异常:null");
                        if (listener != null) {
                            listener.onFailed(3);
                        }
                    }
                });
    }

    /**
     * 上传记录
     *
     * @param tempList  温度记录
     * @param appUserId 用户id
     * @param token     sp
     */
    private void postAddRecord(List<ThermometerRecord> tempList, long appUserId, String token, long subUserId, long deviceId) {
        if (tempList != null && tempList.size() > 0) {
            for (ThermometerRecord temp : tempList) {
                if (temp != null) {
                    mTempHttpUtils.postAddTemp(appUserId, token, subUserId, deviceId, temp.getTemp(), temp.getTempUnit(),
                            temp.getTempPoint(), temp.getCreateTime(), new TempHttpUtils.OnAddTempListener() {
                                @Override
                                public void onSuccess(AddTempBean addTempBean) {
                                    int code = addTempBean.getCode();
                                    if (code == 200) {
                                        DBHelper.getTemp().updateThermometerDataId(TempTableUtil.getTempRecord(addTempBean.getData()));
                                    } else {
                                        L.e(TAG, "上传数据异常:" + code);
                                    }
                                }

                                @Override
                                public void onFailed(AddTempBean addTempBean) {
                                    L.e(TAG, "上传数据网络异常");

                                }
                            });
                }
            }
        }
    }


    /**
     * 删除功能
     * 网络数据删除成功后再删除本地数据
     */

    public void deleteRecord(List<ThermometerRecord> list, onDeleteRecord onDeleteRecord) {
        // A null or empty list sends no request and reports deleteSuccess straight away.
        if (list != null && list.size() > 0) {
            long appUserId = SP.getInstance().getAppUserId();
            String token = SP.getInstance().getToken();
            StringBuilder sb = new StringBuilder();
            // Joins the record ids with commas and then drops the last comma, so ids 5 and 9
            // become "5,9".
            for (ThermometerRecord temp : list) {
                sb.append(temp.getTempId() + ",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // With no user id (0) or an empty token, no request is sent and neither callback runs.
            if (appUserId != 0 && !"".equals(token)) {
                mTempHttpUtils.postDeleteTemp(appUserId, token, sb.toString(), new TempHttpUtils.OnDeleteTempListener() {
                    @Override
                    public void onSuccess(DeleteTempBean deleteTempBean) {
                        int code = deleteTempBean.getCode();
                        if (code == 200) {
                            // Local rows are removed only after the service accepts the delete
                            // with 200, so a refused or failed request leaves the local rows in
                            // place.
                            DBHelper.getTemp().deleteThermometerData(list);
                            if (onDeleteRecord != null) {
                                onDeleteRecord.deleteSuccess();
                            }
                        } else {
                            // Non-200 codes go to the shared HttpCodeIm handler; a transport
                            // failure below is reported to it as 400.
                            HttpCodeIm.getInstance().onCode(code);
                            if (onDeleteRecord != null) {
                                onDeleteRecord.deleteFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailed(DeleteTempBean deleteTempBean) {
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

    /**
     * Receives the outcome of deleteRecord; deleteSuccess also covers the empty-list case, where
     * nothing was sent.
     */
    public interface onDeleteRecord {
        /**
         * 成功
         */
        void deleteSuccess();

        /**
         * 失败
         */
        void deleteFailure();
    }
}
