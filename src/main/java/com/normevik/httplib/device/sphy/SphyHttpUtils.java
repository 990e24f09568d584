/*
 * Wraps the blood-pressure endpoints of SphyAPIService in four asynchronous helpers: add, delete
 * one, delete all and paged listing. Each helper copies its arguments into a HashMap of query
 * parameters, gets the service through SphyAPIServiceIm.getInstance().httpPost(), and enqueues the
 * Call, so the method returns before the server answers. The result reaches the caller only
 * through the matching nested listener. onSuccess receives the parsed body of a successful
 * response with a non-null body. onFailed covers HTTP errors, empty bodies and transport failures.
 * A null listener is allowed, and outcomes are then only logged.
 */
package com.normevik.httplib.device.sphy;

import com.normevik.httplib.device.sphy.bean.AddSphyBean;
import com.normevik.httplib.device.sphy.bean.DeleteSphyBean;
import com.normevik.httplib.device.sphy.bean.ListSphyBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 血压数据
 * SDK 只提供简单的API 接口,其它请自己实现
 */
public class SphyHttpUtils {
    /**
     * Fully qualified class name, used as the tag for every error log. The info log in
     * postAddSphy's onResponse is written without it.
     */
    private String TAG = SphyHttpUtils.class.getName();

    /**
     * Puts twelve keys into the map. dia and sys go as strings, the int values are autoboxed, and
     * the boxed Long arguments are placed as given, including null.
     */
    public void postAddSphy(final Long appUserId, final String token, final Long deviceId, final Long subUserId,
                            final String dia, final int unit, int point, final String sys, final int pul,
                            final int medicine, final int feel, final Long createTime, final OnAddSphyListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("dia", dia);
        map.put("unit", unit);
        map.put("point", point);
        map.put("sys", sys);
        map.put("createTime", createTime);
        map.put("pul", pul);
        map.put("medicine", medicine);
        map.put("feel", feel);

        // enqueue runs the request asynchronously, so nothing after this point can use the
        // server's reply.
        Call<AddSphyBean> call = SphyAPIServiceIm.getInstance().httpPost().uploadSphyData(map);
        call.enqueue(new Callback<AddSphyBean>() {
            @Override
            public void onResponse(Call<AddSphyBean> call, Response<AddSphyBean> response) {
                // Retrofit's body() is null for a non-2xx response, so in practice bean here is
                // the parsed body only when the response succeeded.
                AddSphyBean bean = response.body();
                HttpLog.i("onResponse->OK:" + response.code());
                // Both an HTTP error status and a successful response with an empty body end here.
                // For either case, bean is null, so onFailed receives null.
                if (!response.isSuccessful() || bean == null) {
                    //Http响应错误
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (listener != null) {
                        listener.onFailed(bean);
                    }
                    return;
                }
                // Reached only with a 2xx code and a non-null body. Without a listener, even this
                // success is logged at error level, for example with code 200.
                if (listener != null) {
                    listener.onSuccess(bean);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<AddSphyBean> call, Throwable t) {
                // Called for transport or conversion failures, where no response code exists. The
                // listener sees null, the same value as for HTTP errors, so the two cases cannot
                // be told apart from the argument.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }


    /**
     * Sends exactly three keys. bpId is a String and identifies the single record to delete.
     */
    public void postDeleteSphy(final Long appUserId, final String token, final String bpId,
                               final OnDeleteSphyListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("bpId", bpId);

        Call<DeleteSphyBean> call = SphyAPIServiceIm.getInstance().httpPost().deleteSphyData(map);
        call.enqueue(new Callback<DeleteSphyBean>() {
            @Override
            public void onResponse(Call<DeleteSphyBean> call, Response<DeleteSphyBean> response) {
                DeleteSphyBean bean = response.body();
                // Same rule as the other helpers: onFailed gets null for both a bad status and an
                // empty body, and the early return keeps onSuccess from firing as well.
                if (!response.isSuccessful() || bean == null) {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (listener != null) {
                        listener.onFailed(bean);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(bean);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<DeleteSphyBean> call, Throwable t) {
                // Network-level failure. Only the log keeps t's class and message, because the
                // listener receives null.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }


    /**
     * Unlike getListSphy, all four keys are put unconditionally, so a null subUserId or deviceId
     * goes into the map as a null value instead of being left out.
     */
    public void postDeleteAllSphy(final Long appUserId, final String token, final Long subUserId,
                                  final Long deviceId, final OnDeleteAllSphyListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("deviceId", deviceId);

        Call<DeleteSphyBean> call = SphyAPIServiceIm.getInstance().httpPost().deleteAllSphyData(map);
        call.enqueue(new Callback<DeleteSphyBean>() {
            @Override
            public void onResponse(Call<DeleteSphyBean> call, Response<DeleteSphyBean> response) {
                DeleteSphyBean bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    //Http响应错误
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (listener != null) {
                        listener.onFailed(bean);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(bean);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<DeleteSphyBean> call, Throwable t) {
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }


    /**
     * appUserId and token are always sent. The five remaining keys are added only when non-null.
     * For example, page 2 and size 20 with the others null produce a four-key map: appUserId,
     * token, page, size.
     */
    public void getListSphy(final Long appUserId, final String token, final Long subUserId, final Long deviceId,
                            final Long maxId, final Long page, final Long size, final OnListSphyListener listener) {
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

        // The httpPost() accessor is used here too. The request still goes out as GET because the
        // verb comes from the interface annotation.
        Call<ListSphyBean> call = SphyAPIServiceIm.getInstance().httpPost().getSphyListByUser(map);
        call.enqueue(new Callback<ListSphyBean>() {
            @Override
            public void onResponse(Call<ListSphyBean> call, Response<ListSphyBean> response) {
                ListSphyBean bean = response.body();
                // A successful response with an empty body is treated as failure, so onSuccess
                // always receives a non-null ListSphyBean.
                if (!response.isSuccessful() || bean == null) {
                    //Http响应错误
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (listener != null) {
                        listener.onFailed(bean);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(bean);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ListSphyBean> call, Throwable t) {
                // onFailed(null) is used for transport failures, matching the empty-body path.
                // Callers must not dereference the argument.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * For each request, exactly one of the two methods fires, and only if a listener was passed.
     * onFailed's argument is null on every failure path shown.
     */
    public interface OnAddSphyListener {
        void onSuccess(AddSphyBean bean);

        void onFailed(AddSphyBean bean);
    }

    /**
     * Same contract as OnAddSphyListener, used for deleting a single record.
     */
    public interface OnDeleteSphyListener {
        void onSuccess(DeleteSphyBean bean);

        void onFailed(DeleteSphyBean bean);
    }

    /**
     * Separate from OnDeleteSphyListener although the signatures match, so one class can handle
     * single and bulk deletes differently.
     */
    public interface OnDeleteAllSphyListener {
        void onSuccess(DeleteSphyBean bean);

        void onFailed(DeleteSphyBean bean);
    }

    /**
     * onSuccess receives the whole ListSphyBean wrapper, not just the records it holds.
     */
    public interface OnListSphyListener {
        void onSuccess(ListSphyBean bean);

        void onFailed(ListSphyBean bean);
    }
}
