/*
 * Wraps the sub-user endpoints (add, two update variants, delete and list) behind callback
 * methods. Each method copies its arguments into a string-keyed map, gets the matching Retrofit
 * call from the shared APIServiceIm singleton and enqueues it. The method returns before the
 * request finishes. The result comes back later through a per-operation listener. Every callback
 * follows the same rule: a successful HTTP status with a non-null body goes to onSuccess, and
 * anything else goes to onFailed. Non-2xx responses and transport errors are also logged under
 * TAG. No state is kept between calls, so the methods can be called in any order.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.ListSubUserBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubUserHttpUtils {
    /**
     * Creates a sub-user under appUserId. The body-building and callback logic is shared with the
     * update methods. The listener is called without a null check, so it must be non-null or the
     * callback throws when the response arrives.
     */
    public void postAddSubUser(Long appUserId, String token, String nickname, String photo,
                               int sex, String birthday, String height, String weight,
                               String heightUnit, String weightUnit, String relation,
                               String weightGoal,String weightGoalUnit,
                               OnAddSubUserListener listener) {
        // HashMap accepts null values, so nickname, photo, birthday and the body fields are stored
        // even when null. Only the two goal keys below are left out of the map.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("nickname", nickname);
        map.put("photo", photo);
        map.put("sex", sex);
        map.put("birthday", birthday);
        map.put("height", height);
        map.put("weight", weight);
        map.put("heightUnit", heightUnit);
        map.put("weightUnit", weightUnit);
        map.put("relation", relation);
        // The goal unit and goal value are added only when given, so a caller without a weight
        // goal sends no goal keys at all instead of null entries.
        if (weightGoalUnit!=null){
            map.put("weightGoalUnit",weightGoalUnit);
        }
        if (weightGoal!=null){
            map.put("weightGoal",weightGoal);
        }
        // httpPost() supplies the Retrofit service, and enqueue runs the request asynchronously,
        // so nothing here blocks or throws on network errors. Those arrive in onFailure instead.
        APIServiceIm.getInstance().httpPost().postAddSubUser(map).enqueue(new Callback<SubUserDataBean>() {
            @Override
            public void onResponse(Call<SubUserDataBean> call, Response<SubUserDataBean> response) {
                // isSuccessful is true only for 2xx codes. A 2xx with an empty or unparsed body
                // still reports onFailed, so onSuccess never receives null.
                if (response.isSuccessful()) {
                    SubUserDataBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    // Non-2xx responses notify the listener first and then log the failure
                    // message. The status code itself is not passed on.
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<SubUserDataBean> call, Throwable e) {
                // Reached for connection, timeout or conversion errors. The exception is only
                // logged, and the listener gets the same argument-less onFailed as an HTTP error.
                HttpLog.e(TAG, "error: " + e.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Updates an existing sub-user identified by subUserId without goal or mode fields. Body
     * fields left null are omitted so they are not sent. Example: passing height "170" with weight
     * null sends height but no weight key.
     */
    public void postUpdateSubUser(Long appUserId, String token, Long subUserId, String nickname, String photo,
                                  int sex, String birthday, String height, String weight,
                                  String heightUnit, String weightUnit, OnUpdateSubUserListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("nickname", nickname);
        // photo is always present in the body: a null photo is sent as an empty string, not
        // omitted.
        if (photo==null){
            map.put("photo","");
        }else {
            map.put("photo", photo);
        }
        map.put("sex", sex);
        map.put("birthday", birthday);
        // Height, weight and their units are each added only when non-null, independently of one
        // another.
        if (height != null) {
            map.put("height", height);
        }
        if (weight != null) {
            map.put("weight", weight);
        }
        if (heightUnit != null) {
            map.put("heightUnit", heightUnit);
        }
        if (weightUnit != null) {
            map.put("weightUnit", weightUnit);
        }
        APIServiceIm.getInstance().httpPost().postUpdateSubUser(map).enqueue(new Callback<UpdateSubUserBean>() {
            @Override
            public void onResponse(Call<UpdateSubUserBean> call, Response<UpdateSubUserBean> response) {
                if (response.isSuccessful()) {
                    UpdateSubUserBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateSubUserBean> call, Throwable e) {
                HttpLog.e(TAG, "error: " + e.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Overload of the update that also carries the weight goal, its unit and a mode type. The
     * photo and height handling matches the shorter overload. weightUnit differs: here it is
     * always sent.
     */
    public void postUpdateSubUser(Long appUserId, String token, Long subUserId, String nickname, String photo,
                                  int sex, String birthday, String height, String weight,
                                  String heightUnit, String weightUnit, String weightGoal,String weightGoalUnit,Integer modeType,
                                  OnUpdateSubUserListener listener) {
        Map map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("nickname", nickname);
        if (photo==null){
            map.put("photo","");
        }else {
            map.put("photo", photo);
        }
        map.put("sex", sex);
        map.put("birthday", birthday);
        if (height != null) {
            map.put("height", height);
        }
        if (weight != null) {
            map.put("weight", weight);
        }
        if (heightUnit != null) {
            map.put("heightUnit", heightUnit);
        }
        // A null weightUnit is replaced by the Integer 0, not a string. The key is therefore
        // always present, and its value type depends on whether a unit was passed.
        map.put("weightUnit", weightUnit==null?0:weightUnit);
        if (weightGoalUnit!=null){
            map.put("weightGoalUnit",weightGoalUnit);
        }
        if (weightGoal!=null){
            map.put("weightGoal",weightGoal);
        }
        // modeType is boxed so that null can mean "not sent". Any non-null value, including 0, is
        // included.
        if (modeType!=null){
            map.put("modeType",modeType);
        }
        APIServiceIm.getInstance().httpPost().postUpdateSubUser(map).enqueue(new Callback<UpdateSubUserBean>() {
            @Override
            public void onResponse(Call<UpdateSubUserBean> call, Response<UpdateSubUserBean> response) {
                if (response.isSuccessful()) {
                    UpdateSubUserBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateSubUserBean> call, Throwable e) {
                HttpLog.e(TAG, "error: " + e.toString());
                listener.onFailed();
            }
        });
    }
    /**
     * Deletes one sub-user. Only the owner id, token and subUserId are sent, and the response is
     * handled exactly as in the other methods.
     */
    public void postDeleteSubUser(Long appUserId, String token, Long subUserId, OnDeleteSubUserListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        APIServiceIm.getInstance().httpPost().postDeleteSubUser(map).enqueue(new Callback<DeleteSubUserBean>() {
            @Override
            public void onResponse(Call<DeleteSubUserBean> call, Response<DeleteSubUserBean> response) {
                if (response.isSuccessful()) {
                    DeleteSubUserBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<DeleteSubUserBean> call, Throwable e) {
                HttpLog.e(TAG, "error: " + e.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Lists the sub-users of an account. appUserId is a primitive int here, so the map holds an
     * Integer, whereas the other methods put a Long.
     */
    public void getListSubUser(int appUserId, String token, OnListSubUserListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        APIServiceIm.getInstance().httpPost().getListSubUser(map).enqueue(new Callback<ListSubUserBean>() {
            @Override
            public void onResponse(Call<ListSubUserBean> call, Response<ListSubUserBean> response) {
                if (response.isSuccessful()) {
                    ListSubUserBean bean = response.body();
                    if (bean != null) {
                        listener.onSuccess(bean);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<ListSubUserBean> call, Throwable e) {
                HttpLog.e(TAG, "error: " + e.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Each listener pairs one typed success callback with an onFailed that carries no detail.
     * Callers cannot tell HTTP errors, empty bodies and network failures apart.
     */
    public interface OnAddSubUserListener {
        void onSuccess(SubUserDataBean bean);

        void onFailed();
    }

    public interface OnListSubUserListener {
        void onSuccess(ListSubUserBean bean);

        void onFailed();
    }

    public interface OnDeleteSubUserListener {
        void onSuccess(DeleteSubUserBean bean);

        void onFailed();
    }

    public interface OnUpdateSubUserListener {
        void onSuccess(UpdateSubUserBean bean);

        void onFailed();
    }

    /**
     * Uses the fully qualified class name as the log tag. Being static, it is set before any
     * callback can log.
     */
    private static String TAG =SubUserHttpUtils.class.getName();
}
