/*
 * Syncs height records between the local database and the server through HeightHttpUtils, reading
 * the user id and token from SP on each request. uploadRecord builds a list of the new record
 * plus, on its first call or whenever no record is given, the rows getLocalData returns. It then
 * saves the new record locally and posts each listed record separately, and a 200 reply updates
 * the stored row from the server data. downloadRecord stores fetched records on a worker thread,
 * and deleteRecord removes local rows only after the server answers 200. One shared instance keeps
 * the uploadAll flag across calls.
 */
package com.normevik.moduleheightmeter.http;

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
import com.normevik.moduleheightmeter.db.HeightTableUtil;

import java.util.ArrayList;
import java.util.List;

public class HeightUploadDownloadRecord {

    private String TAG = HeightUploadDownloadRecord.class.getName();
    /**
     * Shared instance, created by the first getInstance call, with no locking around the null
     * check.
     */
    private static HeightUploadDownloadRecord sHeightUploadDownloadRecord;
    private HeightHttpUtils mHeightHttpUtils = new HeightHttpUtils();
    //是否上传全部数据
    private boolean uploadAll = true;

    /**
     * deleteRecord reports each call's outcome through one of these two methods.
     */
    public interface onDeleteRecord {
        void deleteFailure();

        void deleteSuccess();
    }

    private HeightUploadDownloadRecord() {
    }

    public static HeightUploadDownloadRecord getInstance() {
        if (sHeightUploadDownloadRecord == null) {
            sHeightUploadDownloadRecord = new HeightUploadDownloadRecord();
        }
        return sHeightUploadDownloadRecord;
    }

    /**
     * The new record goes first in the list, so it is posted before any older local rows. For
     * example, a first call with record R while 3 rows are stored locally posts 4 records, and
     * later calls post only R. Passing null always re-reads and posts the local rows. uploadAll is
     * cleared even when getLocalData returns nothing.
     */
    public void uploadRecord(HeightRecord addHeightRecord, long deviceId, long subUserId) {
            List<HeightRecord> list = new ArrayList<>();
            if (addHeightRecord != null) {
                list.add(addHeightRecord);
            }
            long appUserId = SP.getInstance().getAppUserId();
            String token = SP.getInstance().getToken();
            if (uploadAll || addHeightRecord == null) {
                List<HeightRecord> localData = DBHelper.getHeight().getLocalData(appUserId);
                if (localData != null && localData.size() > 0) {
                    list.addAll(localData);
                }
                uploadAll = false;
            }

            if (mHeightHttpUtils == null) {
                mHeightHttpUtils = new HeightHttpUtils();
            }

            // The save happens after getLocalData has been read, so the new record is not picked
            // up a second time into this upload's list. appUserId is set first so the row is
            // stored under the current user.
            if (addHeightRecord != null) {
                addHeightRecord.setAppUserId(appUserId);
                DBHelper.getHeight().addHeightData(addHeightRecord);
            }

            postAddRecord(list, appUserId, token, deviceId, subUserId);
    }


    public void downloadRecord(OnMainDownloadListener onMainDownloadListener) {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // The largest stored value for this user, passed to getListHeight along with the
        // credentials.
        long maxTime = DBHelper.getHeight().getMaxByUser(appUserId);
        mHeightHttpUtils.getListHeight(appUserId, token, null, null, maxTime, null, null, new HeightHttpUtils.OnListHeightListener() {
            @Override
            public void onSuccess(ListHeightBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    // Conversion and insertion run on a new thread, so
                    // onMainDownloadListener.onSuccess is called from that thread. The same value
                    // 5 is passed on success and on failure.
                    new Thread(() -> {
                        List<HeightRecord> heightRecord = HeightTableUtil.getHeightRecord(bean.getData());
                        DBHelper.getHeight().addHeightData(heightRecord);
                        if (onMainDownloadListener != null) {
                            onMainDownloadListener.onSuccess(5);
                        }
                    }).start();
                } else {
                    L.e(TAG, "下传数据网络异常:" + code);
                    if (onMainDownloadListener != null) {
                        onMainDownloadListener.onFailed(5);
                    }
                }
            }

            @Override
            public void onFailed(ListHeightBean bean) {
                L.e(TAG, "下传数据网络异常:null");
                if (onMainDownloadListener != null) {
                    onMainDownloadListener.onFailed(5);
                }
            }
        });
    }


    /**
     * Sends one request per non-null record, and the replies may arrive in any order. A missing
     * weight is sent as "-1", the same text as HeightMeterUtil.NO_DATA, and a missing weight unit
     * or point is sent as 0. A failed post is only logged, and that row is sent again only by a
     * later call that reads the local data.
     */
    private void postAddRecord(List<HeightRecord> addHeightRecord, long appUserId, String token, long deviceId, long subUserId) {
        if (addHeightRecord != null && addHeightRecord.size() > 0) {
            for (HeightRecord h : addHeightRecord) {
                if (h != null) {
                    mHeightHttpUtils.postAddHeight(appUserId, token, deviceId, subUserId, h.getHeight(), h.getHeightUnit(), h.getHeightPoint(), h.getWeight() == null ? "-1" : h.getWeight(), h.getWeightUnit() == null ? 0 : h.getWeightUnit(), h.getWeightPoint() == null ? 0 : h.getWeightPoint(), h.getCreateTime(), new HeightHttpUtils.OnAddHeightListener() {
                        @Override
                        public void onSuccess(AddHeightBean bean) {
                            int code = bean.getCode();
                            if (code == 200) {
                                // The reply's data is converted to a HeightRecord and used to
                                // update the stored row's id.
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

    public void deleteRecord(List<HeightRecord> deleteHeightRecords, onDeleteRecord deleteRecord) {
        if (deleteHeightRecords == null || deleteHeightRecords.size() <= 0) {
            if (deleteRecord != null) {
                deleteRecord.deleteSuccess();
            }
            return;
        }
        // Joins the ids with commas: ids 7 and 9 give "7,9" once the trailing comma is removed
        // below.
        StringBuilder str = new StringBuilder();
        for (HeightRecord h : deleteHeightRecords) {
            str.append(h.getHeightId());
            str.append(",");
        }
        if (str.length() > 0) {
            str.deleteCharAt(str.length() - 1);
        }
        long mUserId = SP.getInstance().getAppUserId();
        String mToken = SP.getInstance().getToken();

        // With no user id or an empty token nothing is sent and deleteFailure is called.
        if (mUserId != 0 && !"".equals(mToken)) {
            //删除数据
            mHeightHttpUtils.postDeleteHeight(mUserId, mToken, str.toString(), new HeightHttpUtils.OnDeleteHeightListener() {
                @Override
                public void onSuccess(DeleteHeightBean bean) {
                    int code = bean.getCode();
                    if (code == 200) {
                        // Local rows are deleted only after the server confirms, so a failed
                        // request leaves both sides unchanged.
                        DBHelper.getHeight().deleteHeightData(deleteHeightRecords);
                        if (deleteRecord != null) {
                            deleteRecord.deleteSuccess();
                        }
                    } else {
                        HttpCodeIm.getInstance().onCode(code);
                        if (deleteRecord != null) {
                            deleteRecord.deleteFailure();
                        }
                    }
                }

                @Override
                public void onFailed(DeleteHeightBean bean) {
                    // A failed request with no usable reply is reported to HttpCodeIm as code 400.
                    HttpCodeIm.getInstance().onCode(400);
                    if (deleteRecord != null) {
                        deleteRecord.deleteFailure();
                    }
                }
            });
        } else if (deleteRecord != null) {
            deleteRecord.deleteFailure();
        }
    }
}
