/*
 * Wraps the height requests in the same way as the forehead utilities: build a query map, enqueue
 * the call on the HeightAPIServiceIm proxy, and report through a per-request listener. Each
 * request returns at once, and its outcome reaches exactly one of onSuccess or onFailed when a
 * listener is given. onSuccess needs a 2xx status and a parsed body. HTTP errors and transport
 * failures are logged through HttpLog before onFailed runs.
 */
package com.normevik.httplib.device.height;

import com.normevik.httplib.device.height.bean.AddHeightBean;
import com.normevik.httplib.device.height.bean.DeleteHeightBean;
import com.normevik.httplib.device.height.bean.ListHeightBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeightHttpUtils {

    /**
     * The full class name is the log tag for HttpLog.
     */
    private String TAG = HeightHttpUtils.class.getName();


    /**
     * 添加身高数据
     *
     * @param appUserId
     * @param token     用户登录状态的token
     * @param deviceId  设备ID
     * @param subUserId 设备所存储的用户ID
     * @param height    身高
     * @param heightUnit
     * @param heightPoint
     * @param weight
     * @param weightUnit
     * @param weightPoint
     * @param createTime
     * @param onAddHeightListener
     */
    public void postAddHeight(Long appUserId, String token, Long deviceId, Long subUserId, String height, int heightUnit, int heightPoint, String weight, int weightUnit, int weightPoint, Long createTime, final OnAddHeightListener onAddHeightListener) {
        // The add call sends height and weight together, each with its own unit and decimal-place
        // count.
        Map<String, Object> map = new HashMap<>();
        // None of these puts is guarded, so every boxed or String argument must be non-null,
        // because Retrofit refuses null values in @QueryMap; the int unit and point values are
        // always present.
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
        map.put("createTime", createTime);
        // The proxy is fetched per request, so it follows any resetAPIService done since the last
        // one.
        final Call<AddHeightBean> addHeightCall = HeightAPIServiceIm.getInstance().httpPost().postAddHeight(map);
        addHeightCall.enqueue(new Callback<AddHeightBean>() {
            @Override
            public void onResponse(Call<AddHeightBean> call, Response<AddHeightBean> response) {
                AddHeightBean body = response.body();
                // Success needs a 2xx status, a non-null body and a listener; with no listener the
                // result is only logged.
                if (response.isSuccessful() && body != null && onAddHeightListener != null) {
                    onAddHeightListener.onSuccess(body);
                } else {
                    // The HTTP status is logged here; the body passed on is null because Retrofit
                    // leaves body() null on non-2xx responses, and the other path to this branch
                    // is a null body.
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (onAddHeightListener != null) {
                        onAddHeightListener.onFailed(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<AddHeightBean> call, Throwable t) {
                // Reached when no response exists, for example a network error, so onFailed can
                // only be given null.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (onAddHeightListener != null) {
                    onAddHeightListener.onFailed(null);
                }
            }
        });
    }

    /**
     * Result callback for postAddHeight; a null argument to onFailed means nothing was parsed.
     */
    public interface OnAddHeightListener {

        void onSuccess(AddHeightBean body);

        void onFailed(AddHeightBean body);
    }


    /**
     * 删除一条身高数据
     *
     * @param appUserId          用户ID
     * @param token              用户登录状态的token
     * @param height_id          身高ID
     * @param onDeleteHeightListener
     */
    public void postDeleteHeight(Long appUserId, String token, String height_id, final OnDeleteHeightListener onDeleteHeightListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // The parameter height_id is sent under the key heightId, which is the name the server
        // sees.
        map.put("heightId", height_id);
        // As in the add call, appUserId, token and height_id must all be non-null for the query to
        // be built.
        final Call<DeleteHeightBean> deleteHeightCall = HeightAPIServiceIm.getInstance().httpPost().postDeleteHeight(map);
        deleteHeightCall.enqueue(new Callback<DeleteHeightBean>() {
            @Override
            public void onResponse(Call<DeleteHeightBean> call, Response<DeleteHeightBean> response) {
                DeleteHeightBean body = response.body();
                // The same success rule as the other requests applies: 2xx, non-null body,
                // listener present.
                if (response.isSuccessful() && body != null && onDeleteHeightListener != null) {
                    onDeleteHeightListener.onSuccess(body);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (onDeleteHeightListener != null) {
                        onDeleteHeightListener.onFailed(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeleteHeightBean> call, Throwable t) {
                // A failure without a response is logged, then reported as onFailed(null).
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (onDeleteHeightListener != null) {
                    onDeleteHeightListener.onFailed(null);
                }
            }
        });
    }


    /**
     * Result callback for postDeleteHeight; onFailed gets null when no response body exists.
     */
    public interface OnDeleteHeightListener {

        void onSuccess(DeleteHeightBean body);

        void onFailed(DeleteHeightBean body);
    }

    /**
     * 查询身高
     *
     * @param appUserId     用户ID
     * @param token         用户登录状态的token
     * @param subUserId     设备所存储的用户ID
     * @param deviceId      设备ID
     * @param maxId         起始记录号（可不填）
     * @param page          第几页
     * @param size          一页大小
     * @param onListHeightListener
     */
    public void getListHeight(Long appUserId, String token, Long subUserId, Long deviceId, Long maxId, Long page, Long size, final OnListHeightListener onListHeightListener) {
        // appUserId and token are required and sent as given; the remaining filters are optional.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Null filters are skipped rather than stored. For example, getListHeight(1L, "t", 3L,
        // null, null, 2L, 10L) sends appUserId=1, token=t, subUserId=3, page=2, size=10, and no
        // deviceId or maxId.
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
        // The list endpoint is a GET, and the filters reach it as query parameters.
        final Call<ListHeightBean> listHeightCall = HeightAPIServiceIm.getInstance().httpPost().getListHeight(map);
        listHeightCall.enqueue(new Callback<ListHeightBean>() {
            @Override
            public void onResponse(Call<ListHeightBean> call, Response<ListHeightBean> response) {
                ListHeightBean body = response.body();
                // An empty result page still arrives as a body, so only a non-2xx status or a null
                // body counts as failure.
                if (response.isSuccessful() && body != null && onListHeightListener != null) {
                    onListHeightListener.onSuccess(body);
                } else {
                    HttpLog.e(TAG, "onResponse->error:" + response.code());
                    if (onListHeightListener != null) {
                        onListHeightListener.onFailed(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<ListHeightBean> call, Throwable t) {
                // The Throwable's text is logged, and the listener learns only that the call
                // failed.
                HttpLog.e(TAG, "onFailure->error:" + t.toString());

                if (onListHeightListener != null) {
                    onListHeightListener.onFailed(null);
                }
            }
        });
    }

    /**
     * Result callback for getListHeight; onSuccess receives the parsed ListHeightBean page.
     */
    public interface OnListHeightListener {

        void onSuccess(ListHeightBean body);

        void onFailed(ListHeightBean body);
    }

}
