/*
 * Wraps the friend and friend-message HTTP endpoints: each public method copies its arguments into
 * a form map, posts it through the service returned by APIServiceIm.getInstance().httpPost(), and
 * reports the outcome through a small listener interface nested in this class. Every request
 * carries the same "key" entry together with appUserId and token, and maskToken is used only for
 * log text, so the real token still goes to the server. Calls are queued with Retrofit's enqueue,
 * so each method returns before the server answers and the listener is called later from the
 * Retrofit callback. The class holds no state between calls apart from the TAG string.
 */
package com.normevik.httplib.app.friend;

import android.util.Log;

import com.google.gson.Gson;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.AddFriendBean;
import com.normevik.httplib.app.bean.AddOneFriendBean;
import com.normevik.httplib.app.bean.ChageFriendMessageStautsBean;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddfrienHttpUtils {
    /**
     * Log tag passed to android.util.Log in addfriend; every other method in this class logs
     * through HttpLog instead, which takes no tag.
     */
    public String TAG = "AddfrienHttpUtils";

    /**
     * 请求参数的日志文本，token 被遮盖
     */
    private static String maskToken(Map<String, Object> map) {
        // The map is copied before masking so the caller's map, which is still sent to the server,
        // keeps the real token. For example {appUserId=5, token=abc} logs as {appUserId=5,
        // token=***}.
        Map<String, Object> copy = new HashMap<>(map);
        // A map without a "token" key is logged unchanged, and a token key mapped to null is still
        // replaced by the mask.
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        // HashMap gives no fixed key order, so the order of entries in the log line can differ
        // from the order in which they were put.
        return copy.toString();
    }

    /**
     * Listener for addfriend; onSuccess gets the parsed body, and onFailed carries no status code
     * or error detail, so a caller cannot tell an HTTP error from a network failure.
     */
    public interface OnAddFriendListener {
        void onSuccess(AddFriendBean addFriendBean);

        void onFailed();
    }


    /**
     * 添加好友
     *
     * @param appUserIdFriend 好友appid
     * @param subUserIdFriend 好友subUserid
     * @param remarkName      邀请人的名称
     * @param remark          邀请时候附件的消息
     * @param subUsers        添加好友的时候选择的子用户
     */
    public void addfriend(long appUserIdFriend, long subUserIdFriend, String remarkName,
                          String remark, String subUsers, long appUserId, long subUserId, String token, final OnAddFriendListener addFriendListener) {
        // Builds the form fields for the friend invitation; subUsers is sent as one string exactly
        // as the caller formatted it, with no splitting or checks here.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserIdFriend", appUserIdFriend);
        map.put("subUserIdFriend", subUserIdFriend);
        map.put("remarkName", remarkName);
        map.put("remark", remark);
        map.put("subUsers", subUsers);
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("subUserId", subUserId);
        map.put("token", token);
        // Only the masked copy is logged; the original map with the real token is the one posted
        // on the next line.
        Log.e(TAG, maskToken(map));
        // enqueue returns at once; the listener passed in must stay valid until Retrofit calls
        // back, since it is captured by the anonymous Callback.
        APIServiceIm.getInstance().httpPost().postAddfriend(map)
                .enqueue(new Callback<AddFriendBean>() {
                    @Override
                    public void onResponse(Call<AddFriendBean> call, Response<AddFriendBean> response) {
                        // The body is logged before the status is checked; for a non-2xx response
                        // Retrofit leaves body() null, so this line then logs the text "null".
                        HttpLog.e(String.valueOf(response.body()));
                        // isSuccessful only tests for an HTTP status from 200 to 299; no field
                        // inside AddFriendBean is inspected, so a server-side refusal inside a 200
                        // reply still reaches onSuccess.
                        if (response.isSuccessful()) {
                            AddFriendBean addFriendBean = response.body();
                            if (addFriendBean != null) {
                                addFriendListener.onSuccess(addFriendBean);
                            }
                        } else {
                            HttpLog.e(String.valueOf(response.body()));
                            addFriendListener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<AddFriendBean> call, Throwable t) {
                        // onFailure is Retrofit's path for transport errors or a body that could
                        // not be converted, and it is mapped to the same onFailed as an HTTP
                        // error.
                        HttpLog.e(t.getMessage());
                        addFriendListener.onFailed();
                    }
                });
    }

    /**
     * Listener for queryUserIsExist; onSuccess hands over the whole HttpUserOtherBean, and whether
     * the user exists has to be read from that bean by the caller.
     */
    public interface OnQueryUserIsExistListener {
        void onSuccess(HttpUserOtherBean httpUserOtherBean);

        void onFailed();
    }

    /**
     * 查询一个用户是否存在
     */
    public void queryUserIsExist(final long appUserId, final String token, final String email, final OnQueryUserIsExistListener queryUserIsExistListener) {
        // Looks a user up by email through postGetUserDetailByEmail; unlike the friend-list calls,
        // nothing here is logged, neither the request nor the reply.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("email", email);
        APIServiceIm.getInstance().httpPost().postGetUserDetailByEmail(map)
                .enqueue(new Callback<HttpUserOtherBean>() {
                    @Override
                    public void onResponse(Call<HttpUserOtherBean> call, Response<HttpUserOtherBean> response) {
                        // As in addfriend, only the HTTP status decides success; the bean's own
                        // content is not checked before it is passed on.
                        if (response.isSuccessful()) {
                            HttpUserOtherBean httpUserOtherBean = response.body();
                            if (httpUserOtherBean != null) {
                                queryUserIsExistListener.onSuccess(httpUserOtherBean);
                            }
                        } else {
                            queryUserIsExistListener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpUserOtherBean> call, Throwable t) {
                        queryUserIsExistListener.onFailed();
                    }
                });
    }

    /**
     * Shared by friendList, findfriendId, findfriendIsExist, friendUserList and myOpenFriendList,
     * so the same listener type can receive lists built from different filters.
     */
    public interface OnFriendListListener {
        void onSuccess(FriendListBean info);

        void onFailed();
    }

    /**
     * 获取好友信息
     */
    public void friendList(final long appUserId, final String token,
                           final int start, final int pageSize, final OnFriendListListener friendListListener) {
        // start and pageSize are passed through unchanged; the method does not check them for
        // negative or zero values.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("friendStatus", 1);//状态为1的，好友关系
        map.put("dataTypeIsNull", 1);//datatype 为 空
        map.put("sortColumns", "updateTime desc");//根据更新时间倒序排序

        // Logs the request with the token masked, including the three fixed filter fields added
        // above.
        HttpLog.e(maskToken(map));
        APIServiceIm.getInstance().httpPost().postfriendlist(map)
                .enqueue(new Callback<FriendListBean>() {
                    @Override
                    public void onResponse(Call<FriendListBean> call, Response<FriendListBean> response) {
                        if (response.isSuccessful()) {
                            FriendListBean info = response.body();
                            // A 2xx reply with an empty body is mapped to onFailed, so with the
                            // branches below the listener gets exactly one callback for every
                            // outcome.
                            if (info != null) {
                                friendListListener.onSuccess(info);
                            } else {
                                friendListListener.onFailed();
                            }
                        } else {
                            friendListListener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendListBean> call, Throwable t) {
                        HttpLog.e(t.getMessage());
                        friendListListener.onFailed();
                    }
                });
    }

    /**
     * 根据appUserIdFriend 获取好友信息
     */
    public void findfriendId(final long appUserId, final String token,
                             final int start, final int pageSize, final long appUserIdFriend,
                             final long subUserId, final OnFriendListListener friendListListener) {
        // Same endpoint as friendList but with no friendStatus, dataTypeIsNull or sortColumns
        // fields; instead it narrows by appUserIdFriend and subUserId, so the rows returned are
        // not limited to status 1.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("appUserIdFriend", appUserIdFriend);
        map.put("subUserId", subUserId);

        APIServiceIm.getInstance().httpPost().postfriendlist(map)
                .enqueue(new Callback<FriendListBean>() {
                    @Override
                    public void onResponse(Call<FriendListBean> call, Response<FriendListBean> response) {
                        // Logs Retrofit's Response summary, which includes the HTTP status code,
                        // before the success branch runs.
                        HttpLog.e(response.toString());
                        if (response.isSuccessful()) {
                            // A new Gson instance turns the parsed body back into JSON only for
                            // the log line; a null body logs as "null".
                            HttpLog.e(new Gson().toJson(response.body()));
                            FriendListBean info = response.body();
                            if (info != null) {
                                friendListListener.onSuccess(info);
                            } else {
                                friendListListener.onFailed();
                            }
                        } else {
                            friendListListener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<FriendListBean> call, Throwable t) {
                        HttpLog.e(t.getMessage());
                        friendListListener.onFailed();
                    }
                });
    }

    /**
     * 根据appUserIdFriend 获取
     */
    public void findfriendIsExist(final long appUserId, final String token,
                                  final int start, final int pageSize,
                                  final long appUserIdFriend,
                                  final long subUserId,
                                  final OnFriendListListener friendListListener) {
        // Sends the same fields to the same postfriendlist endpoint as findfriendId and handles
        // the reply the same way, so both methods give the listener the same kind of
        // FriendListBean.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("appUserIdFriend", appUserIdFriend);
        map.put("subUserId", subUserId);

        APIServiceIm.getInstance().httpPost().postfriendlist(map)
                .enqueue(new Callback<FriendListBean>() {
                    @Override
                    public void onResponse(Call<FriendListBean> call, Response<FriendListBean> response) {
                        HttpLog.e(response.toString());
                        if (response.isSuccessful()) {
                            HttpLog.e(new Gson().toJson(response.body()));
                            FriendListBean info = response.body();
                            if (info != null) {
                                friendListListener.onSuccess(info);
                            } else {
                                friendListListener.onFailed();
                            }
                        } else {
                            friendListListener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<FriendListBean> call, Throwable t) {
                        HttpLog.e(t.getMessage());
                        friendListListener.onFailed();
                    }
                });
    }

    /**
     * 根据appUserIdFriend 获取好友关系列表
     */
    public void friendUserList(final long appUserId, final String token,
                               final long appUserIdFriend, final int start,
                               final int pageSize, final OnFriendListListener friendListListener) {
        // Lists relations with one friend: filtered by appUserIdFriend and friendStatus 1, with no
        // subUserId and no sortColumns, so the row order is whatever the server returns.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("friendStatus", 1);//状态为1的，好友关系
        map.put("appUserIdFriend", appUserIdFriend);

        // Request is logged with the token masked; the reply is logged below both as a status
        // summary and as JSON.
        HttpLog.e(maskToken(map));
        APIServiceIm.getInstance().httpPost().postfriendlist(map)
                .enqueue(new Callback<FriendListBean>() {
                    @Override
                    public void onResponse(Call<FriendListBean> call, Response<FriendListBean> response) {
                        HttpLog.e(response.toString());
                        if (response.isSuccessful()) {
                            HttpLog.e(new Gson().toJson(response.body()));
                            FriendListBean info = response.body();
                            if (info != null) {
                                friendListListener.onSuccess(info);
                            } else {
                                friendListListener.onFailed();
                            }
                        } else {
                            friendListListener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendListBean> call, Throwable t) {
                        HttpLog.e(t.getMessage());
                        friendListListener.onFailed();
                    }
                });
    }

    /**
     * Result listener for the four calls that change data and return only a BaseHttpBean:
     * remarkNickName, delOneFriend, delFriend and amendFriendRelation.
     */
    public interface OnPostCallbackListener {
        void onSuccess(BaseHttpBean bean);

        void onFailed();
    }

    /**
     * 修改备注名字
     */
    public void remarkNickName(long appUserId, String token, long id, String remarkName, final OnPostCallbackListener listener) {
        // Renames one record, identified by id, to remarkName; the id and name are sent as given,
        // with no checks for null or empty values.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("id", id);
        map.put("remarkName", remarkName);
        HttpLog.e(maskToken(map));
        APIServiceIm.getInstance().httpPost().postremarkName(map)
                .enqueue(new Callback<BaseHttpBean>() {
                    @Override
                    public void onResponse(Call<BaseHttpBean> call, Response<BaseHttpBean> response) {
                        // Success needs both a 2xx status and a non-null body; either missing
                        // leads to onFailed.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseHttpBean> call, Throwable t) {
                        // Only transport or conversion failures are logged here; HTTP errors reach
                        // onFailed without a log line.
                        HttpLog.e(t.getMessage());
                        listener.onFailed();
                    }
                });
    }

    /**
     * 根据我的id和好友id获取对应的好友列表
     */
    public void myOpenFriendList(long appUserId, String token, long appUserIdFriend, final OnFriendListListener listListener) {
        // Unlike the other list calls it sends no start or pageSize, so whatever paging applies is
        // decided by the server, and it uses its own endpoint, postmyOpenFriendList.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("appUserIdFriend", appUserIdFriend);
        HttpLog.e(maskToken(map));
        APIServiceIm.getInstance().httpPost().postmyOpenFriendList(map)
                .enqueue(new Callback<FriendListBean>() {
                    @Override
                    public void onResponse(Call<FriendListBean> call, Response<FriendListBean> response) {
                        if (response.isSuccessful()) {
                            // The body is logged as JSON before the null check, so an empty 2xx
                            // reply logs "null" and then calls onFailed.
                            HttpLog.e(new Gson().toJson(response.body()));
                            FriendListBean info = response.body();
                            if (info != null) {
                                listListener.onSuccess(info);
                            } else {
                                listListener.onFailed();
                            }
                        } else {
                            listListener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<FriendListBean> call, Throwable t) {
                        HttpLog.e(t.getMessage());
                        listListener.onFailed();
                    }
                });

    }

    /**
     * Listener for addOneFriend; onFailed is also used when the reply is 2xx but has no body.
     */
    public interface AddOneFriendListener {
        void onSuccess(AddOneFriendBean addOneFriendBean);

        void onFailed();
    }

    /**
     * 添加一个好友
     */
    public void addOneFriend(final long appUserId, String token, long subUserId, final long appUserIdFriend, final long subUserIdFriend,
                             String remarkName, final AddOneFriendListener addOneFriendListener) {
        // Creates the relation directly with friendStatus 1 and userFlag 0, whereas addfriend
        // sends remark and subUsers and no friendStatus; nothing is logged for this call.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("remarkName", remarkName);
        map.put("appUserIdFriend", appUserIdFriend);
        map.put("subUserIdFriend", subUserIdFriend);
        map.put("friendStatus", 1);//状态为1的，好友关系
        map.put("userFlag", 0);
        APIServiceIm.getInstance().httpPost().postaddOnefriend(map)
                .enqueue(new Callback<AddOneFriendBean>() {
                    @Override
                    public void onResponse(Call<AddOneFriendBean> call, Response<AddOneFriendBean> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                addOneFriendListener.onSuccess(response.body());
                            } else {
                                addOneFriendListener.onFailed();
                            }
                        } else {
                            addOneFriendListener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<AddOneFriendBean> call, Throwable t) {
                        addOneFriendListener.onFailed();
                    }
                });
    }

    /**
     * 根据Id剔除一个好友
     */
    public void delOneFriend(final long appUserId, final String token,
                             final long id, final OnPostCallbackListener listener) {
        // Removes a relation by its record id, whereas delFriend removes it by the friend's
        // appUserIdFriend; neither call is logged.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("id", id);
        // onFailure here calls onFailed without logging the Throwable, so network errors from this
        // call leave no log line.
        APIServiceIm.getInstance().httpPost().postdelOnefriend(map)
                .enqueue(new Callback<BaseHttpBean>() {
                    @Override
                    public void onResponse(Call<BaseHttpBean> call, Response<BaseHttpBean> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpBean> call, Throwable t) {
                        listener.onFailed();
                    }
                });

    }

    /**
     * 删除好友
     */
    public void delFriend(long appUserId, String token,
                          final long appUserIdFriend, final OnPostCallbackListener listener) {
        // Deletes by appUserIdFriend together with the caller's appUserId, so the server picks the
        // relation from this pair rather than from a record id.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("appUserIdFriend", appUserIdFriend);

        APIServiceIm.getInstance().httpPost().postdelfriend(map)
                .enqueue(new Callback<BaseHttpBean>() {
                    @Override
                    public void onResponse(Call<BaseHttpBean> call, Response<BaseHttpBean> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpBean> call, Throwable t) {
                        listener.onFailed();
                    }
                });
    }

    /**
     * Listener for sendMessage; ChageFriendMessageStautsBean is handed over whole, and onFailed
     * covers HTTP errors, empty bodies and transport failures alike.
     */
    public interface OnPutFriendMessage {
        void onSuccess(ChageFriendMessageStautsBean bean);

        void onFailed();
    }

    /**
     * ID   如果是添加消息的话，是传参-1
     */
    public void sendMessage(long appUserId, String token,
                            long userId, String msgTitle, String msgTxt,
                            String msgType, String urlJsonParams,
                            String pushToUser, int readNum, long id,
                            final OnPutFriendMessage listener) {
        // One call serves both adding and changing a message; the other fields are sent in both
        // cases, and readNum is passed as given so the caller sets the read count.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("userId", userId);
        map.put("msgTitle", msgTitle);
        map.put("msgTxt", msgTxt);
        map.put("msgType", msgType);
        // sendType is fixed at 1 for every message sent through this method; callers cannot choose
        // another value.
        map.put("sendType", 1);
        map.put("urlJsonParams", urlJsonParams);
        map.put("pushToUser", pushToUser);
        map.put("readNum", readNum);
        // With id = -1 the map has no "id" entry, so the request carries only the message fields;
        // with id = 42 the entry id=42 is added and the same endpoint receives the record id. Any
        // other negative value is still sent as an id.
        if (id != -1) {//不是新增
            map.put("id", id);
        }
        // Both the add and the change case go to postAddorChangedFriendMessage; only the presence
        // of "id" separates them.
        APIServiceIm.getInstance().httpPost().postAddorChangedFriendMessage(map)
                .enqueue(new Callback<ChageFriendMessageStautsBean>() {
                    @Override
                    public void onResponse(Call<ChageFriendMessageStautsBean> call, Response<ChageFriendMessageStautsBean> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ChageFriendMessageStautsBean> call, Throwable t) {
                        listener.onFailed();
                    }
                });
    }

    /**
     * 修改好友关系
     * 根据userid 和 朋友的id
     */
    public void amendFriendRelation(long appUserId, String token,
                                    final long appUserIdFriend,
                                    final OnPostCallbackListener listener) {
        // friendStatus is always set to 1, the same value friendList and friendUserList filter on,
        // so a relation changed here matches those lists' filter.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("appUserIdFriend", appUserIdFriend);
        map.put("friendStatus", 1);
        // Logs the request with the token masked before it is queued.
        HttpLog.e(maskToken(map));
        APIServiceIm.getInstance().httpPost().postAmendFriendRelation(map)
                .enqueue(new Callback<BaseHttpBean>() {
                    @Override
                    public void onResponse(Call<BaseHttpBean> call, Response<BaseHttpBean> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpBean> call, Throwable t) {
                        listener.onFailed();
                    }
                });
    }

    /**
     * Listener for both message queries, getMyMessge and getMyMessgeNoRead, so a caller can use
     * one implementation for both.
     */
    public interface OnFriendMessage {
        void onSuccess(FriendMessageBean bean);

        void onFailed();
    }

    /**
     * 获取我得全部消息
     */
    public void getMyMessge(long appUserId, String token,
                            int start, int pageSize,
                            final OnFriendMessage listener) {
        // Fetches all messages for appUserId, newest first by createTime; no readNum filter is
        // sent, so read and unread messages both come back.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("sortColumns", "createTime desc");
        APIServiceIm.getInstance().httpPost().postFriendMessageList(map)
                .enqueue(new Callback<FriendMessageBean>() {
                    @Override
                    public void onResponse(Call<FriendMessageBean> call, Response<FriendMessageBean> response) {
                        if (response.isSuccessful()) {
                            // JSON of the body is logged before the null check and at error level,
                            // while getMyMessgeNoRead logs the same kind of body at info level.
                            HttpLog.e(new Gson().toJson(response.body()));
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<FriendMessageBean> call, Throwable t) {
                        HttpLog.e(t.getMessage());
                        listener.onFailed();
                    }
                });
    }

    /**
     * 获取我得未读消息
     */
    public void getMyMessgeNoRead(long appUserId, String token,
                                  int start, int pageSize,
                                  final OnFriendMessage listener) {
        // Filters on readNum 0 to ask for unread messages only; no sortColumns is sent, so unlike
        // getMyMessge the order is left to the server.
        Map<String, Object> map = new HashMap<>();
        map.put("key", "YOUR_APP_KEY");
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("start", start);
        map.put("pageSize", pageSize);
        map.put("readNum", 0);
        APIServiceIm.getInstance().httpPost().postFriendMessageList(map)
                .enqueue(new Callback<FriendMessageBean>() {
                    @Override
                    public void onResponse(Call<FriendMessageBean> call, Response<FriendMessageBean> response) {
                        if (response.isSuccessful()) {
                            // Serialises the reply only for logging; the listener still receives
                            // the parsed FriendMessageBean object, not this JSON text.
                            HttpLog.i(new Gson().toJson(response.body()));
                            if (response.body() != null) {
                                listener.onSuccess(response.body());
                            } else {
                                listener.onFailed();
                            }
                        } else {
                            listener.onFailed();
                        }

                    }

                    @Override
                    public void onFailure(Call<FriendMessageBean> call, Throwable t) {
                        // Transport or conversion failures are logged and then reported through
                        // the same onFailed used for HTTP errors and empty bodies.
                        HttpLog.e(t.getMessage());
                        listener.onFailed();
                    }
                });
    }
}
