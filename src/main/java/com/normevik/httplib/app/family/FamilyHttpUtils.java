/*
 * Sends the add, update, delete and list calls for families (homes) and reports each outcome to a
 * listener supplied by the caller. Every method puts its arguments into a map keyed by request
 * field name and hands it to the matching method of the shared
 * APIServiceIm.getInstance().httpPost() service. It then enqueues the call, so the method returns
 * at once and the listener fires later from Retrofit's callback. A call counts as a success only
 * when the HTTP status is successful and the body parsed to non-null. Every other outcome goes to
 * onFailed.
 */
package com.normevik.httplib.app.family;

import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.DeleteFamilyBean;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.UpdateFamilyBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilyHttpUtils {
    /**
     * The full class name, used as the log tag for every error logged here.
     */
    private static String TAG = FamilyHttpUtils.class.getName();

    /**
     * The listener must be non-null, since every callback path calls it without a check.
     */
    public void postAddFamily(long appUserId, String token, String homeName, OnAddFamilyListener onAddFamilyListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("homeName", homeName);
        APIServiceIm.getInstance().httpPost().postAddFamily(map).enqueue(new Callback<AddFamilyBean>() {
            @Override
            public void onResponse(Call<AddFamilyBean> call, Response<AddFamilyBean> response) {
                // Retrofit's isSuccessful means a 2xx status. A 2xx with no parsed body, such as
                // an empty 200, still goes to onFailed.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onAddFamilyListener.onSuccess(response.body());
                    } else {
                        onAddFamilyListener.onFailed();
                    }
                } else {
                    // The listener learns nothing about the cause: HTTP errors, empty bodies and
                    // transport failures all arrive as the same no-argument onFailed.
                    onAddFamilyListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<AddFamilyBean> call, Throwable throwable) {
                // Retrofit calls onFailure when no response arrived, such as on a network error,
                // or when building the request or reading the response threw.
                HttpLog.e(TAG, "error: " + throwable.toString());
                onAddFamilyListener.onFailed();
            }
        });
    }

    /**
     * Sends homeId to pick the family and homeName as its new name. Results are handled the same
     * way as in postAddFamily.
     */
    public void postUpdateFamily(long appUserId, String token, long homeId, String homeName, OnUpdateFamilyListener onAddFamilyListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("homeId", homeId);
        map.put("homeName", homeName);
        APIServiceIm.getInstance().httpPost().postUpdateFamily(map).enqueue(new Callback<UpdateFamilyBean>() {
            @Override
            public void onResponse(Call<UpdateFamilyBean> call, Response<UpdateFamilyBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onAddFamilyListener.onSuccess(response.body());
                    } else {
                        onAddFamilyListener.onFailed();
                    }
                } else {
                    onAddFamilyListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateFamilyBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onAddFamilyListener.onFailed();
            }
        });
    }

    /**
     * Identifies the family by homeId alone, besides the usual appUserId and token.
     */
    public void postDeleteFamily(long appUserId, String token, long homeId, OnDeleteFamilyListener onDeleteFamilyListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("homeId", homeId);
        APIServiceIm.getInstance().httpPost().postDeleteFamily(map).enqueue(new Callback<DeleteFamilyBean>() {
            @Override
            public void onResponse(Call<DeleteFamilyBean> call, Response<DeleteFamilyBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onDeleteFamilyListener.onSuccess(response.body());
                    } else {
                        onDeleteFamilyListener.onFailed();
                    }
                } else {
                    onDeleteFamilyListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<DeleteFamilyBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onDeleteFamilyListener.onFailed();
            }
        });
    }

    /**
     * Uses the same httpPost service as the other methods. Unlike them, its listener receives a
     * failure text: response.toString() for an HTTP error or empty body, and throwable.toString()
     * for a transport failure.
     */
    public void getListFamily(long appUserId, String token, OnListFamilyListener onListFamilyListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        APIServiceIm.getInstance().httpPost().getListFamily(map).enqueue(new Callback<ListFamilyBean>() {
            @Override
            public void onResponse(Call<ListFamilyBean> call, Response<ListFamilyBean> response) {
                // Logged at error level for every response, successful ones included, before the
                // status is checked.
                HttpLog.e(TAG, "请求家庭列表" + response.toString());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onListFamilyListener.onSuccess(response.body());
                    } else {
                        onListFamilyListener.onFailed(response.toString());
                    }
                } else {
                    onListFamilyListener.onFailed(response.toString());
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<ListFamilyBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onListFamilyListener.onFailed(throwable.toString());
            }
        });
    }


    /**
     * Only OnListFamilyListener's onFailed carries a message; the other three listeners get no
     * failure detail.
     */
    public interface OnAddFamilyListener {
        void onSuccess(AddFamilyBean addFamilyBean);

        void onFailed();
    }

    public interface OnUpdateFamilyListener {
        void onSuccess(UpdateFamilyBean updateFamilyBean);

        void onFailed();
    }

    public interface OnDeleteFamilyListener {
        void onSuccess(DeleteFamilyBean deleteFamilyBean);

        void onFailed();
    }

    public interface OnListFamilyListener {
        void onSuccess(ListFamilyBean listFamilyBean);

        void onFailed(String error);
    }
}
