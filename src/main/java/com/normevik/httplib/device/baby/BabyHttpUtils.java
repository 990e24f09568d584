/*
 * Sends the add, delete and list baby requests asynchronously and reports each outcome to a
 * listener the caller supplies. Each method builds a query map, gets the shared proxy through the
 * BabyAPIServiceIm singleton, and enqueues the call, so the method returns at once. Every callback
 * follows one pattern: a 2xx status with a parsed body goes to onSuccess, any other reply is
 * logged and sent to onFailed, and a transport failure calls onFailed with null.
 */
package com.normevik.httplib.device.baby;

import com.normevik.httplib.device.baby.bean.AddBabyBean;
import com.normevik.httplib.device.baby.bean.DeleteBabyBean;
import com.normevik.httplib.device.baby.bean.ListBabyBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BabyHttpUtils {
    /**
     * Full class name, used to tag every HttpLog error line the callbacks below write.
     */
    private String TAG = BabyHttpUtils.class.getName();


    /**
     * 添加宝宝信息
     * @param appUserId 用户Id
     * @param token         token
     * @param deviceId      设备Id
     * @param subUserId     宝宝Id(如果为0则新建一个，如果不为0则对原来的数据进行更新)
     * @param height        身高
     * @param heightUnit    长度单位：0 无；1 厘米cm；2 英寸inch；3 英尺feet；
     * @param heightPoint   小数点
     * @param weight        体重
     * @param weightUnit  体重单位：0 无；1 千克kg；2 磅lb ；3斤
     * @param weightPoint 小数点
     * @param headCirc    头围(cm)
     * @param headUnit    头围单位：0 无；1 厘米cm；2 英寸inch ；
     * @param headPoint   小数点
     * @param createTime  创建时间(宝宝的生日)
     * @param listener
     */
    public void postAddBaby(Long appUserId, String token, Long deviceId, Long subUserId, String height, int heightUnit, int heightPoint, String weight, int weightUnit, int weightPoint, String headCirc, int headUnit, int headPoint, Long createTime, OnAddBabyListener listener) {
        // Null fields are left out of the request; a subUserId of 0 asks the server to create a
        // new record instead of updating.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("height", height);
        map.put("heightUnit", heightUnit);
        map.put("heightPoint", heightPoint);
        map.put("weight", weight);
        map.put("weightUnit", weightUnit);
        map.put("weightPoint", weightPoint);
        map.put("headCirc", headCirc);
        map.put("headUnit", headUnit);
        map.put("headPoint", headPoint);
        map.put("createTime", createTime);
        // Removing through the values() view deletes the matching entries from map itself. Only
        // the eight boxed or String arguments can be null, and the six int arguments always stay.
        // For example, with height and headCirc both null, 12 of the 14 keys are sent. Retrofit's
        // QueryMap refuses null values, so this removal has to happen before the call is made.
        map.values().removeAll(Collections.singleton(null));

        // The map is sent as URL query parameters even though the endpoint is POST.
        BabyAPIServiceIm.getInstance().httpPost().postAddBaby(map).enqueue(new Callback<AddBabyBean>() {
            @Override
            public void onResponse(Call<AddBabyBean> call, Response<AddBabyBean> response) {
                AddBabyBean bean = response.body();
                // The return sits inside the listener check, so with a null listener even a
                // successful reply falls through to the log line below.
                if (response.isSuccessful() && bean != null) {
                    if (listener != null) {
                        listener.onSuccess(bean);
                        return;
                    }
                }
                // Reached on a non-2xx status or on a 2xx reply with no body. Retrofit gives no
                // body for error statuses, so in both cases bean is null and onFailed gets null.
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(bean);
                }
            }

            @Override
            public void onFailure(Call<AddBabyBean> call, Throwable e) {
                // Called when no usable response exists, such as a network error or a body the
                // converter could not read. Only the exception text is logged.
                HttpLog.e(TAG, "onFailure->error:" + e.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * 删除宝宝信息
     * @param appUserId   用户Id
     * @param token       token
     * @param babyDataId  宝宝Id
     * @param listener
     */
    public void postDeleteBaby(Long appUserId, String token, String babyDataId, OnDeleteBabyListener listener) {
        // None of the three values is checked for null. babyDataId is a String here while
        // HttpBabyBean stores it as a long, so callers convert it first.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("babyDataId", babyDataId);

        BabyAPIServiceIm.getInstance().httpPost().postDeleteBaby(map).enqueue(new Callback<DeleteBabyBean>() {
            @Override
            public void onResponse(Call<DeleteBabyBean> call, Response<DeleteBabyBean> response) {
                DeleteBabyBean bean = response.body();
                if (response.isSuccessful() && bean != null) {
                    if (listener != null) {
                        listener.onSuccess(bean);
                        return;
                    }
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(bean);
                }
            }

            @Override
            public void onFailure(Call<DeleteBabyBean> call, Throwable e) {
                HttpLog.e(TAG, "onFailure->error:" + e.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * 获取宝宝信息列表
     * @param appUserId   用户Id
     * @param token       token
     * @param subUserId   宝宝Id(可为null，为null时不作为查询条件)
     * @param deviceId    设备Id(可为null，为null时不作为查询条件)
     * @param maxId       最大Id（查询babyId小于maxId/旧数据翻页用）
     * @param page        页数
     * @param size        每页数量
     * @param listener
     */
    public void getListBaby(Long appUserId, String token, Long subUserId, Long deviceId, Long maxId, Long page, Long size, OnListBabyListener listener) {
        // appUserId and token are always added, and each optional filter below is added only when
        // it is non-null. For example, subUserId null and deviceId 5 sends deviceId=5 with no
        // subUserId key.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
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

        // httpPost() returns the one proxy shared by all three endpoints, and this call goes out
        // as a GET.
        BabyAPIServiceIm.getInstance().httpPost().getListBaby(map).enqueue(new Callback<ListBabyBean>() {
            @Override
            public void onResponse(Call<ListBabyBean> call, Response<ListBabyBean> response) {
                ListBabyBean bean = response.body();
                if (response.isSuccessful() && bean != null) {
                    if (listener != null) {
                        listener.onSuccess(bean);
                        return;
                    }
                }
                HttpLog.e(TAG, "onResponse->error:" + response.code());
                if (listener != null) {
                    listener.onFailed(bean);
                }
            }

            @Override
            public void onFailure(Call<ListBabyBean> call, Throwable e) {
                HttpLog.e(TAG, "onFailure->error:" + e.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }


    /**
     * Both methods are called only from the Retrofit callback, never directly from getListBaby.
     */
    public interface OnListBabyListener {
        void onSuccess(ListBabyBean bean);

        void onFailed(ListBabyBean bean);
    }

    /**
     * Receives postDeleteBaby's outcome; onFailed gets null whenever no parsed body exists.
     */
    public interface OnDeleteBabyListener {
        void onSuccess(DeleteBabyBean bean);

        void onFailed(DeleteBabyBean bean);
    }

    public interface OnAddBabyListener {
        void onSuccess(AddBabyBean bean);

        void onFailed(AddBabyBean bean);
    }
}
