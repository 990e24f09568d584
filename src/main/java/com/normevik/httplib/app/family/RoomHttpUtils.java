/*
 * Sends the add, update, delete and list calls for rooms, following the same pattern as the family
 * calls. Arguments go into a map keyed by request field name, and the map goes to the matching
 * method on APIServiceIm.getInstance().httpPost(). The enqueued call reports back through a
 * listener supplied by the caller. Success needs both a 2xx status and a non-null body; empty
 * bodies, HTTP errors and transport failures all end in a no-argument onFailed. Methods return
 * before the request completes, and the class holds no state besides its log tag.
 */
package com.normevik.httplib.app.family;

import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.AddRoomBean;
import com.normevik.httplib.app.bean.DeleteRoomBean;
import com.normevik.httplib.app.bean.ListRoomBean;
import com.normevik.httplib.app.bean.UpdateRoomBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomHttpUtils {
    private static String TAG = RoomHttpUtils.class.getName();

    /**
     * roomList is sent as a single string exactly as given, together with homeId, with no encoding
     * or validation here.
     */
    public void postAddRoom(long appUserId, String token, String roomList, long homeId, OnAddRoomListener onAddRoomListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("roomList", roomList);
        map.put("homeId", homeId);
        APIServiceIm.getInstance().httpPost().postAddRoom(map).enqueue(new Callback<AddRoomBean>() {
            @Override
            public void onResponse(Call<AddRoomBean> call, Response<AddRoomBean> response) {
                // A 2xx status with no parsed body still counts as a failure.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onAddRoomListener.onSuccess(response.body());
                    } else {
                        onAddRoomListener.onFailed();
                    }
                } else {
                    // onFailed runs before the log line and gives the listener no status code or
                    // error body.
                    onAddRoomListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<AddRoomBean> call, Throwable throwable) {
                // Reached when no response arrived or when request or response handling threw;
                // only the log keeps the exception.
                HttpLog.e(TAG, "error: " + throwable.toString());
                onAddRoomListener.onFailed();
            }
        });
    }

    /**
     * Sends roomId to pick the room, along with homeId and the new roomName. No value is checked
     * here; all five go into the map as given.
     */
    public void postUpdateRoom(long appUserId, String token, String roomName, long homeId, long roomId, OnUpdateRoomListener onUpdateRoomListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("roomName", roomName);
        map.put("homeId", homeId);
        map.put("roomId", roomId);
        APIServiceIm.getInstance().httpPost().postUpdateRoom(map).enqueue(new Callback<UpdateRoomBean>() {
            @Override
            public void onResponse(Call<UpdateRoomBean> call, Response<UpdateRoomBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onUpdateRoomListener.onSuccess(response.body());
                    } else {
                        onUpdateRoomListener.onFailed();
                    }
                } else {
                    onUpdateRoomListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateRoomBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onUpdateRoomListener.onFailed();
            }
        });
    }

    /**
     * Only roomId identifies the room; no homeId is sent, unlike in add and update.
     */
    public void postDeleteRoom(long appUserId, String token, long roomId, OnDeleteRoomListener onDeleteRoomListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("roomId", roomId);
        APIServiceIm.getInstance().httpPost().postDeleteRoom(map).enqueue(new Callback<DeleteRoomBean>() {
            @Override
            public void onResponse(Call<DeleteRoomBean> call, Response<DeleteRoomBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onDeleteRoomListener.onSuccess(response.body());
                    } else {
                        onDeleteRoomListener.onFailed();
                    }
                } else {
                    onDeleteRoomListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<DeleteRoomBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onDeleteRoomListener.onFailed();
            }
        });
    }

    /**
     * appUserId is an int here, while the other methods take a long, so it is boxed as Integer in
     * the map and only ids within int range can be passed. No homeId is sent.
     */
    public void getListRoom(int appUserId, String token, OnListRoomListener onListRoomListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        APIServiceIm.getInstance().httpPost().getListRoom(map).enqueue(new Callback<ListRoomBean>() {
            @Override
            public void onResponse(Call<ListRoomBean> call, Response<ListRoomBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onListRoomListener.onSuccess(response.body());
                    } else {
                        // Unlike the family list call, failures here carry no message, so callers
                        // cannot show the cause.
                        onListRoomListener.onFailed();
                    }
                } else {
                    onListRoomListener.onFailed();
                    HttpLog.e(TAG, "响应失败");
                }
            }

            @Override
            public void onFailure(Call<ListRoomBean> call, Throwable throwable) {
                HttpLog.e(TAG, "error: " + throwable.toString());
                onListRoomListener.onFailed();
            }
        });
    }


    /**
     * Each listener must be non-null, since the callbacks call it without checking. One of its two
     * methods runs per request.
     */
    public interface OnAddRoomListener {
        void onSuccess(AddRoomBean addRoomBean);

        void onFailed();
    }

    public interface OnUpdateRoomListener {
        void onSuccess(UpdateRoomBean updateRoomBean);

        void onFailed();
    }

    public interface OnDeleteRoomListener {
        void onSuccess(DeleteRoomBean deleteRoomBean);

        void onFailed();
    }

    public interface OnListRoomListener {
        void onSuccess(ListRoomBean listRoomBean);

        void onFailed();
    }
}
