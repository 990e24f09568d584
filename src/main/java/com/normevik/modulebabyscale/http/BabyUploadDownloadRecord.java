/*
 * Keeps baby measurement records in step between the local database and the server. Uploading
 * stores a new record locally, sends it and any local data as one request per record, and writes
 * the server-assigned id back on success. Downloading fetches records newer than the latest stored
 * creation time and saves them on a background thread. Deleting sends the ids as one comma-joined
 * string and removes the local rows only after the server reports code 200. All three read the
 * user id and token from SP at the time of the call, and they share one lazily created instance.
 */
package com.normevik.modulebabyscale.http;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.baby.BabyHttpUtils;
import com.normevik.httplib.device.baby.bean.AddBabyBean;
import com.normevik.httplib.device.baby.bean.DeleteBabyBean;
import com.normevik.httplib.device.baby.bean.ListBabyBean;
import com.normevik.modulebabyscale.db.BabyTableUtil;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 宝宝的记录的上传
 */
public class BabyUploadDownloadRecord {
    /**
     * Created on the first call to getInstance and reused for every later call.
     */
    private static BabyUploadDownloadRecord sBabyUploadDownloadRecord;
    private String TAG = BabyUploadDownloadRecord.class.getName();
    private BabyHttpUtils mBabyHttpUtils = new BabyHttpUtils();
    /**
     * True until the first upload in the life of this object, so local data is added to an upload
     * only once unless a null record asks for it again.
     */
    private boolean uploadAll = true;

    private BabyUploadDownloadRecord() {
    }

    public static BabyUploadDownloadRecord getInstance() {
        if (sBabyUploadDownloadRecord == null) {
            sBabyUploadDownloadRecord = new BabyUploadDownloadRecord();
        }
        return sBabyUploadDownloadRecord;
    }

    /**
     * 上传宝宝数据
     *
     * @param subUserId
     */
    public void uploadRecord(BabyRecord babyRecord, long subUserId, long deviceId) {

        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        List<BabyRecord> addBabyRecords = new ArrayList<>();
        if (babyRecord != null) {
            addBabyRecords.add(babyRecord);
        }
        //首次上传时附带本地的数据
        if (uploadAll || babyRecord == null) {
            // This query runs before the new record is stored below, so the list holds the new
            // record once from the argument and not again from the database.
            List<BabyRecord> localData = DBHelper.getBaby().getLocalData(appUserId);
            if (localData != null && localData.size() > 0) {
                addBabyRecords.addAll(localData);
            }
            // Cleared even when no local data was found, so later uploads with a record send just
            // that record.
            uploadAll = false;
        }

        if (mBabyHttpUtils == null) {
            mBabyHttpUtils = new BabyHttpUtils();
        }

        if (babyRecord != null) {
            // The same object is already in the upload list, so this user id also applies to the
            // request sent below.
            babyRecord.setAppUserId(appUserId);
            DBHelper.getBaby().addBabyData(babyRecord);

            BabyUnitUtils.getWeightToKg(babyRecord.getWeightUnit(), babyRecord.getWeight(), babyRecord.getWeightPoint());
            BabyUnitUtils.babyHeightToCm(babyRecord.getHeightUnit(), babyRecord.getHeight(), babyRecord.getHeightPoint());
            UserDataHelper.getInstance().saveUserBodyFat(babyRecord);
        }
        // Requests go out even when the list is empty; postAddRecord then does nothing.
        postAddRecord(addBabyRecords, appUserId, token, subUserId, deviceId);
    }

    /**
     * Same as downloading with a listener, except that no success or failure is reported.
     */
    public void downloadRecord() {
        downloadRecord(null);
    }

    /**
     * 下载
     */
    public void downloadRecord(final OnMainDownloadListener listener) {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        //获取最大的创建时间
        long maxByUser = DBHelper.getBaby().getMaxByUser(appUserId);
        // The latest stored creation time is the only filter passed; the other null arguments
        // leave those criteria unset.
        mBabyHttpUtils.getListBaby(appUserId, token, null, null, maxByUser, null, null,
                new BabyHttpUtils.OnListBabyListener() {
                    @Override
                    public void onSuccess(final ListBabyBean bean) {
                        int code = bean.getCode();
                        if (code == 200) {
                            // Converting and storing run on a new thread, so listener.onSuccess is
                            // called on that thread and not on the callback's thread.
                            new Thread(() -> {
                                List<BabyRecord> babyRecord = BabyTableUtil.getBabyRecord(bean.getData());
                                DBHelper.getBaby().addBabyData(babyRecord);
                                if (listener != null) {
                                    listener.onSuccess(4);
                                }
                            }).start();

                        } else {
                            // A reply other than 200 is logged with its code and reported as a
                            // failure; nothing is written to the database.
                            L.e(TAG, "下传数据网络异常:" + code);
                            if (listener != null) {
                                listener.onFailed(4);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ListBabyBean bean) {
                        L.e(TAG, "下传数据网络异常:" + null);
                        if (listener != null) {
                            listener.onFailed(4);
                        }
                    }
                });
    }

    /**
     * Sends one add request per non-null record, each with its own device and sub-user id from the
     * record, not the ones passed to uploadRecord.
     */
    private void postAddRecord(List<BabyRecord> addBabyRecords, long appUserId, String token, long subUserId, long deviceId) {
        if (addBabyRecords != null && addBabyRecords.size() > 0) {
            for (BabyRecord fat : addBabyRecords) {
                if (fat != null) {
                    mBabyHttpUtils.postAddBaby(appUserId, token, fat.getDeviceId(), fat.getSubUserId(), fat.getHeight(), fat.getHeightUnit(), fat.getHeightPoint(),
                            fat.getWeight(), fat.getWeightUnit(), fat.getWeightPoint(), fat.getHeadCirc(), fat.getHeadUnit(), fat.getHeadPoint(),
                            fat.getCreateTime(), new BabyHttpUtils.OnAddBabyListener() {
                                @Override
                                public void onSuccess(AddBabyBean bean) {
                                    int code = bean.getCode();
                                    // Only code 200 links the stored record to the server id;
                                    // other codes and network failures are just logged, so those
                                    // records are not resent here.
                                    if (code == 200) {
                                        //关联了babyDataId
                                        DBHelper.getBaby().updateBabyDataId(BabyTableUtil.getBabyRecord(bean.getData()));
                                    } else {
                                        L.e(TAG, "上传数据异常:" + code);
                                    }
                                }

                                @Override
                                public void onFailed(AddBabyBean bean) {
                                    L.e(TAG, "上传数据网络异常");
                                }
                            });
                }
            }
        }
    }

    /**
     * 删除宝宝数据
     *
     * @param list
     * @param listener
     */
    public void deleteRecord(final List<BabyRecord> list, final onDeleteRecord listener) {
        // A null or empty list reports success at once without any request.
        if (list == null || list.size() <= 0) {
            if (listener != null) {
                listener.deleteSuccess();
            }
            return;
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        StringBuilder data = new StringBuilder();
        // Ids are joined with commas and the last comma is dropped, for example ids 5 and 7 give
        // "5,7," and then "5,7".
        for (BabyRecord inventory : list) {
            data.append(inventory.getBabyDataId()).append(",");
        }
        if (data.length() > 0) {
            data.deleteCharAt(data.length() - 1);
        }
        // With no user id or an empty token no request is sent and neither listener method is
        // called.
        if (appUserId != 0L && !"".equals(token)) {
            mBabyHttpUtils.postDeleteBaby(appUserId, token, data.toString(),
                    new BabyHttpUtils.OnDeleteBabyListener() {
                        @Override
                        public void onSuccess(DeleteBabyBean bean) {
                            int code = bean.getCode();
                            if (code == 200) {
                                // 更新本地宝宝数据
                                DBHelper.getBaby().deleteBabyData(list);
                                if (listener != null) {
                                    listener.deleteSuccess();
                                }
                            } else {
                                // Other codes go to the shared code handler before the caller
                                // hears of the failure.
                                HttpCodeIm.getInstance().onCode(code);
                                if (listener != null) {
                                    listener.deleteFailure();
                                }
                            }
                        }

                        @Override
                        public void onFailed(DeleteBabyBean bean) {
                            // Network failures are passed to the shared code handler as code 400.
                            HttpCodeIm.getInstance().onCode(400);
                            if (listener != null) {
                                listener.deleteFailure();
                            }
                        }
                    });
        }
    }

    /**
     * 删除记录
     */
    public interface onDeleteRecord {
        void deleteSuccess();

        void deleteFailure();
    }
}
