/*
 * Wraps the three body-temperature endpoints in callback-style methods. Each method copies its
 * arguments into a query-parameter map, gets the service from
 * TempAPIServiceIm.getInstance().httpPost(), and enqueues the call asynchronously, so it returns
 * before any listener runs. onSuccess is called only when the HTTP status is 2xx, a body was
 * parsed and a listener is set; otherwise the HTTP code or throwable is logged and onFailed is
 * called. Fields inherited from BaseHttpBean are not inspected here, so a 2xx reply that reports
 * an error inside its body still reaches onSuccess.
 */
package com.normevik.httplib.device.temp;

import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TempHttpUtils {
    /**
     * Tag used for every HttpLog.e call in this class.
     */
    private String TAG = TempHttpUtils.class.getName();

    /**
     * 添加体温记录
     *
     * @param appUserId   用户id
     * @param token       校验
     * @param deviceId    设备id
     * @param subUserId   子用户id
     * @param bodyTemp    体温
     * @param tempUnit    体温单位
     * @param tempPoint   体温小数点
     * @param createTime  测量时间，时间戳毫秒
     * @param listener    回调监听
     */
    public void postAddTemp(Long appUserId, String token, Long deviceId, Long subUserId, String bodyTemp, int tempUnit, int tempPoint, Long createTime, OnAddTempListener listener) {
        // Every argument goes into the map as given, with no null checks, unlike the optional
        // parameters of getListTemp.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("bodyTemp", bodyTemp);
        map.put("tempUnit", tempUnit);
        map.put("tempPoint", tempPoint);
        map.put("createTime", createTime);

        TempAPIServiceIm.getInstance().httpPost().postAddTemp(map).enqueue(new Callback<AddTempBean>() {
            @Override
            public void onResponse(Call<AddTempBean> call, Response<AddTempBean> response) {
                AddTempBean listBean = response.body();
                // All three conditions must hold for success; with a null listener, even a good
                // response falls through to the error log.
                if (response.isSuccessful() && listBean != null && listener != null) {
                    listener.onSuccess(listBean);
                    return;
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    // Retrofit leaves body() null for non-2xx responses, so on both paths that
                    // reach here listBean is null.
                    listener.onFailed(listBean);
                }
            }

            @Override
            public void onFailure(Call<AddTempBean> call, Throwable t) {
                // Network errors and response-parsing failures end here; only the throwable's text
                // is logged, and the listener gets null.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * onSuccess always receives a non-null body, while onFailed's argument can be null and needs a
     * check.
     */
    public interface OnAddTempListener {
        void onSuccess(AddTempBean listBean);

        void onFailed(AddTempBean listBean);
    }

    /**
     * 删除体温记录
     * @param appUserId   用户id
     * @param token       校验
     * @param tempId      体温测量记录id
     * @param listener    回调监听
     */
    public void postDeleteTemp(Long appUserId, String token, String tempId, OnDeleteTempListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // tempId is a String here although HttpTempBean holds the id as a long, so callers convert
        // it; for example, 10 becomes "10".
        map.put("tempId", tempId);

        TempAPIServiceIm.getInstance().httpPost().postDeleteTemp(map).enqueue(new Callback<DeleteTempBean>() {
            @Override
            public void onResponse(Call<DeleteTempBean> call, Response<DeleteTempBean> response) {
                DeleteTempBean listBean = response.body();
                if (response.isSuccessful() && listBean != null && listener != null) {
                    listener.onSuccess(listBean);
                    return;
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(listBean);
                }
            }

            @Override
            public void onFailure(Call<DeleteTempBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    public interface OnDeleteTempListener {
        void onSuccess(DeleteTempBean listBean);

        void onFailed(DeleteTempBean listBean);
    }

    /**
     * 获取体温列表
     * @param appUserId   用户id
     * @param token       校验
     * @param subUserId   子用户id (可选)
     * @param deviceId    设备id (可选)
     * @param maxId       体温id (可选)
     * @param page        页号 (可选)
     * @param size        请求条数  (可选)
     * @param listener    回调监听
     */
    public void getListTemp(Long appUserId, String token, Long subUserId, Long deviceId, Long maxId, Long page, Long size, OnListTempListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Optional parameters are added only when non-null, so omitted ones are absent from the
        // query rather than sent empty; for example, subUserId null with size 20 sends only
        // appUserId, token and size.
        if (subUserId != null) {
            map.put("subUserId", subUserId);
        }
        if (deviceId != null) {
            map.put("deviceId", deviceId);
        }
        if (maxId != null) {
            map.put("maxId", maxId);
        }
        if (page != null) {
            map.put("page", page);
        }
        if (size != null) {
            map.put("size", size);
        }

        // The GET list call is obtained through httpPost() like the others; the HTTP method comes
        // from TempAPIService, not from that name.
        TempAPIServiceIm.getInstance().httpPost().getListTemp(map).enqueue(new Callback<ListTempBean>() {
            @Override
            public void onResponse(Call<ListTempBean> call, Response<ListTempBean> response) {
                ListTempBean listBean = response.body();
                // A successful list response is passed on even if its data list is null or empty,
                // so listeners must check getData().
                if (response.isSuccessful() && listBean != null && listener != null) {
                    listener.onSuccess(listBean);
                    return;
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(listBean);
                }
            }

            @Override
            public void onFailure(Call<ListTempBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    public interface OnListTempListener {
        void onSuccess(ListTempBean listBean);

        void onFailed(ListTempBean listBean);
    }
}
