/*
 * Wraps the three forehead-temperature requests: each method copies its arguments into a query
 * map, gets the shared proxy from ForeheadAPIServiceIm, and enqueues the call so it returns at
 * once. The result comes back later through the matching listener interface. onSuccess fires only
 * for a 2xx response with a non-null body. Every other outcome logs through HttpLog and calls
 * onFailed. Instances hold no request state apart from the log tag, so one instance can start any
 * number of requests.
 */
package com.normevik.httplib.device.foreheadthermometer;

import com.normevik.httplib.device.foreheadthermometer.bean.AddForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.DeleteForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.ListForeheadBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForeheadHttpUtils {
    /**
     * The fully qualified class name serves as the HttpLog tag.
     */
    private String TAG = ForeheadHttpUtils.class.getName();

    /**
     * 添加体温数据
     *
     * @param appUserId        用户ID
     * @param token            用户登录状态的token
     * @param deviceId         设备ID
     * @param subUserId        设备所存储的用户ID
     * @param temp             体温
     * @param tempUnit         温度单位
     * @param tempPoint        体温小数位
     * @param createTime       添加的时间
     * @param onAddForeheadListener
     */
    public void postAddForehead(Long appUserId, String token, Long deviceId, Long subUserId, String temp, int tempUnit, int tempPoint, Long createTime,final OnAddForeheadListener onAddForeheadListener) {
        // Every argument goes into the map unchecked, so appUserId, token, deviceId, subUserId,
        // temp and createTime must be non-null; Retrofit's @QueryMap rejects null values. tempUnit
        // and tempPoint are autoboxed ints and can never be null.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("temp", temp);
        map.put("tempUnit", tempUnit);
        map.put("tempPoint", tempPoint);
        map.put("createTime", createTime);
        // The proxy is fetched on every call, so a resetAPIService between requests takes effect
        // on the next one.
        final Call<AddForeheadBean> addForeheadCall = ForeheadAPIServiceIm.getInstance().httpPost().postAddForehead(map);
        addForeheadCall.enqueue(new Callback<AddForeheadBean>() {
            @Override
            public void onResponse(Call<AddForeheadBean> call, Response<AddForeheadBean> response) {
                AddForeheadBean body = response.body();
                // All three conditions must hold for onSuccess; with a null listener the result is
                // only logged.
                if (response.isSuccessful() && body != null && onAddForeheadListener != null) {
                    onAddForeheadListener.onSuccess(body);
                } else {
                    // onFailed gets null in practice here: Retrofit gives an unsuccessful response
                    // a null body(), and the only other path to this branch is a null body.
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (onAddForeheadListener != null) {
                        onAddForeheadListener.onFailed(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<AddForeheadBean> call, Throwable t) {
                // Retrofit calls this when no response is produced, such as a network error or a
                // failure while building the request or converting the reply; there is no body to
                // pass.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (onAddForeheadListener != null) {
                    onAddForeheadListener.onFailed(null);
                }
            }
        });
    }




    /**
     * Result callback for postAddForehead; the null passed to onFailed means no usable response
     * was parsed.
     */
    public  interface  OnAddForeheadListener{

        void onSuccess(AddForeheadBean body);

        void onFailed(AddForeheadBean body);
    }

    /**
     * 删除一条体温
     *
     * @param appUserId 用户ID
     * @param token     用户登录状态的token
     * @param tempId    体温ID
     * @param onDeleteForeheadListener
     */
    public void postDeleteForehead(Long appUserId, String token, String tempId,final OnDeleteForeheadListener onDeleteForeheadListener) {
        // Unlike the list query, nothing is filtered out, so all three arguments must be non-null
        // for Retrofit to build the query.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("tempId", tempId);
        // The record to remove is named only by tempId; the server response is the bare
        // BaseHttpBean form.
        final Call<DeleteForeheadBean> deleteForeheadCall = ForeheadAPIServiceIm.getInstance().httpPost().postDeleteForehead(map);
        deleteForeheadCall.enqueue(new Callback<DeleteForeheadBean>() {
            @Override
            public void onResponse(Call<DeleteForeheadBean> call, Response<DeleteForeheadBean> response) {
                DeleteForeheadBean body = response.body();
                // A 2xx response with a non-null body is the only success case, the same rule as
                // in postAddForehead.
                if (response.isSuccessful() && body != null && onDeleteForeheadListener != null) {
                    onDeleteForeheadListener.onSuccess(body);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (onDeleteForeheadListener != null) {
                        onDeleteForeheadListener.onFailed(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeleteForeheadBean> call, Throwable t) {
                // Transport or conversion failures end here, and the listener sees onFailed(null).
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (onDeleteForeheadListener != null) {
                    onDeleteForeheadListener.onFailed(null);
                }
            }
        });
    }


    /**
     * Result callback for postDeleteForehead; onFailed receives null when nothing usable came
     * back.
     */
    public  interface  OnDeleteForeheadListener{

        void onSuccess(DeleteForeheadBean body);

        void onFailed(DeleteForeheadBean body);
    }

    /**
     * 查询体温
     *
     * @param appUserId         用户ID
     * @param token             用户登录状态的token
     * @param subUserId         设备所存储的用户ID
     * @param deviceId          设备ID
     * @param maxId             起始记录号（可不填）
     * @param page              第几页
     * @param size              一页大小
     * @param onListForeheadListener
     */
    public void getListForehead(Long appUserId, String token, Long subUserId, Long deviceId, Long maxId, Long page, Long size,final OnListForeheadListener onListForeheadListener) {
        // appUserId and token are always sent and must be non-null; the other filters are
        // optional.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Each optional filter is added only when non-null, which keeps nulls away from @QueryMap.
        // For example, getListForehead(1L, "t", null, 5L, null, 1L, 20L) sends appUserId=1,
        // token=t, deviceId=5, page=1, size=20, with subUserId and maxId absent.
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
        // The list call is a GET, so these values travel as query parameters exactly like the POST
        // calls.
        final Call<ListForeheadBean> listForeheadCall = ForeheadAPIServiceIm.getInstance().httpPost().getListForehead(map);
        listForeheadCall.enqueue(new Callback<ListForeheadBean>() {
            @Override
            public void onResponse(Call<ListForeheadBean> call, Response<ListForeheadBean> response) {
                ListForeheadBean body = response.body();
                // A 2xx response with an empty page still has a body, so it counts as success;
                // only a null body fails.
                if (response.isSuccessful() && body != null && onListForeheadListener != null) {
                    onListForeheadListener.onSuccess(body);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (onListForeheadListener != null) {
                        onListForeheadListener.onFailed(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<ListForeheadBean> call, Throwable t) {
                // Failure without a response is logged with the Throwable's text before the
                // listener is told.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (onListForeheadListener != null) {
                    onListForeheadListener.onFailed(null);
                }
            }
        });
    }

    /**
     * Result callback for getListForehead; onSuccess receives the page as a ListForeheadBean.
     */
    public  interface  OnListForeheadListener{

        void onSuccess(ListForeheadBean body);

        void onFailed(ListForeheadBean body);
    }

}
