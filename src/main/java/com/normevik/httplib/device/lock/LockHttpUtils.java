/*
 * Public entry point for the smart-lock HTTP calls. Each method packs its arguments into a fresh
 * HashMap keyed by the server's parameter names. It then gets the shared proxy through
 * LockAPIServiceIm.getInstance().httpPost(), builds the matching Call, and hands that Call to the
 * inherited post helper along with the expected response bean class and a typed listener. The
 * methods share no request state, so they can be called in any order. The nested listener
 * interfaces tie each operation to its response bean type.
 */
package com.normevik.httplib.device.lock;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.httplib.device.lock.bean.AddLockRecordBean;
import com.normevik.httplib.device.lock.bean.DeleteLockKeyBean;
import com.normevik.httplib.device.lock.bean.DeleteLockRecordBean;
import com.normevik.httplib.device.lock.bean.ListDecodeInfoBean;
import com.normevik.httplib.device.lock.bean.ListLockKeyBean;
import com.normevik.httplib.device.lock.bean.ListLockRecordBean;
import com.normevik.httplib.device.lock.bean.UpdateLockKeyBean;
import com.normevik.httplib.device.lock.bean.UploadDecodeInfoBean;

import java.util.HashMap;
import java.util.Map;

public class LockHttpUtils extends BaseHttpUtils {
    /**
     * Holds the fully qualified class name of LockHttpUtils.
     */
    private String TAG = LockHttpUtils.class.getName();

    //添加智能锁开锁记录 api/lock/addUnlockRecord POST
    public void postAddLockRecord(Long appUserId, String token, Long deviceId, Long keyId, String keyName,
                                   int unlockType, int recordType, Long createTime, OnAddLockRecordListener listener) {
        // Keys must match the server's query parameter names. The boxed Long arguments are stored
        // as given, so a null one here reaches Retrofit, which rejects null query values.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("keyId", keyId);
        map.put("keyName", keyName);
        map.put("unlockType", unlockType);
        map.put("recordType", recordType);
        map.put("createTime", createTime);

        // The proxy is built on the first request and reused afterwards. The Call is only created
        // here; sending it and reporting the result to the listener are left to the inherited
        // post.
        post(listener, AddLockRecordBean.class, LockAPIServiceIm.getInstance().httpPost().postAddLockRecord(map));
    }

    //删除智能锁开锁记录 api/lock/deleteUnlockRecord POST
    public void postDeleteLockRecord(Long appUserId, String token, String  recordId, OnDeleteLockRecordListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // recordId is passed as a String, unlike the numeric ids used by the other methods in this
        // class.
        map.put("recordId", recordId);

        post(listener, DeleteLockRecordBean.class, LockAPIServiceIm.getInstance().httpPost().postDeleteLockRecord(map));
    }


    //查询智能锁开锁记录 api/lock/listUnlockRecord get
    public void getListLockRecord(Long appUserId,String token,Long deviceId,Long maxId,Long page,Long size, OnListLockRecordListener listener) {
        // Only appUserId and token are always sent; each optional filter is added only when it is
        // non-null. For example, deviceId=7, maxId=null, page=1, size=20 sends appUserId, token,
        // deviceId=7, page=1 and size=20, and leaves maxId out.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        if (deviceId!=null)
            map.put("deviceId", deviceId);
        if (maxId!=null)
            map.put("maxId", maxId);
        if (page!=null)
            map.put("page", page);
        if (size!=null)
            map.put("size", size);
        // Goes through the same post helper as the POST endpoints; the HTTP method actually used
        // comes from the @GET annotation on the interface method.
        post(listener, ListLockRecordBean.class, LockAPIServiceIm.getInstance().httpPost().getListLockRecord(map));
    }



    //保存智能锁解码信息 api/lock/uploadDecodeInfo  POST
    public void postUploadDecodeInfo(long appUserId,String token,long deviceId,String decodeKey,String decodeMethod,
                                     String randomStr, OnUploadDecodeInfoListener listener){
        Map<String, Object> map = new HashMap<>();
        // The primitive long arguments are autoboxed, so these numeric entries can never be null.
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("decodeKey", decodeKey);
        map.put("decodeMethod", decodeMethod);
        map.put("randomStr", randomStr);

        post(listener, UploadDecodeInfoBean.class, LockAPIServiceIm.getInstance().httpPost().postUploadDecodeInfo(map));
    }

    //获取智能锁解码信息 api/lock/getDecodeInfo GET
    public void getDecodeInfo(long appUserId,String token,long deviceId, OnGetDecodeInfoListener listener){
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);

        // The result arrives through the listener as a ListDecodeInfoBean.
        post(listener, ListDecodeInfoBean.class, LockAPIServiceIm.getInstance().httpPost().getDecodeInfo(map));
    }

    //添加智能锁密钥 api/lock/addKey  POST
    public void postAddLockKey(long appUserId,String token,long deviceId,
                               int keyType,int userId,String keyName,int expireType,long startTime,long endTime,int repeatType,String repeatDay,
                               OnAddLockKeyListener listener){
        // Shorter overload: forwards every argument and supplies an empty attach, so the attach
        // parameter is still sent, just with no value.
        postAddLockKey(appUserId, token, deviceId, keyType, userId, keyName, expireType, startTime, endTime, repeatType, repeatDay,"", listener);

    }

        //添加智能锁密钥 api/lock/addKey  POST
    public void postAddLockKey(long appUserId,String token,long deviceId,
                               int keyType,int userId,String keyName,int expireType,long startTime,long endTime,int repeatType,String repeatDay,String attach,
                               OnAddLockKeyListener listener){
        // All twelve values are put with no null checks, so a null token, keyName, repeatDay or
        // attach would make Retrofit reject the request.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("keyType", keyType);
        map.put("userId", userId);
        map.put("keyName", keyName);
        map.put("expireType", expireType);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("repeatType", repeatType);
        map.put("repeatDay", repeatDay);
        map.put("attach", attach);

        post(listener, AddLockKeyBean.class, LockAPIServiceIm.getInstance().httpPost().postAddLockKey(map));
    }

    //修改智能锁密钥 api/lock/updateKey POST
    public void postUpdateLockKey(long appUserId,String token,long deviceId,long keyId,
                               int keyType,int userId,String keyName,int expireType,long startTime,long endTime,int repeatType,String repeatDay,
                               OnUpdateLockKeyListener listener){
        // Same fields as addKey plus keyId to select the key being changed, but without attach, so
        // an update never sends that value.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("keyId", keyId);
        map.put("keyType", keyType);
        map.put("userId", userId);
        map.put("keyName", keyName);
        map.put("expireType", expireType);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("repeatType", repeatType);
        map.put("repeatDay", repeatDay);

        post(listener, UpdateLockKeyBean.class, LockAPIServiceIm.getInstance().httpPost().postUpdateLockKey(map));
    }

    //删除智能锁密钥 api/lock/deleteKey
    public void postDeleteLockKey(long appUserId,String token,long keyId, OnDeleteLockKeyListener listener){
        // Single-key delete. Overload resolution picks this method when keyId is a long, and the
        // batch variant below when a String keyIds is passed.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("keyId", keyId);
        post(listener, DeleteLockKeyBean.class, LockAPIServiceIm.getInstance().httpPost().postDeleteLockKey(map));
    }

    //批量删除智能锁密钥 api/lock/batchDeleteKey
    public void postDeleteLockKey(long appUserId,String token,String keyIds, OnDeleteLockKeyListener listener){
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("keyIds", keyIds);
        // Uses the batchDeleteKey endpoint but reports through the same DeleteLockKeyBean listener
        // as the single delete, so callers cannot tell the two apart by listener type.
        post(listener, DeleteLockKeyBean.class, LockAPIServiceIm.getInstance().httpPost().postDeleteLockKeyAll(map));
    }

    //查询智能锁密钥 api/lock/getKey
    public void getLockKey(long appUserId, String token,long deviceId,OnListLockKeyListener listener){
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Only the device is sent; unlike getListLockRecord, there are no paging or filter
        // parameters.
        map.put("deviceId", deviceId);
        post(listener, ListLockKeyBean.class, LockAPIServiceIm.getInstance().httpPost().getLockKey(map));
    }

    /**
     * Each listener interface only fixes OnHttpListener's type parameter, which lets post deliver
     * the matching response bean with no casts at the call site.
     */
    public interface OnAddLockRecordListener extends OnHttpListener<AddLockRecordBean> {
    }

    public interface OnDeleteLockRecordListener extends OnHttpListener<DeleteLockRecordBean> {
    }
    public interface OnListLockRecordListener extends OnHttpListener<ListLockRecordBean> {
    }

    public interface OnUploadDecodeInfoListener extends OnHttpListener<UploadDecodeInfoBean> {
    }
    public interface OnGetDecodeInfoListener extends OnHttpListener<ListDecodeInfoBean> {
    }

    public interface OnAddLockKeyListener extends OnHttpListener<AddLockKeyBean> {
    }
    public interface OnUpdateLockKeyListener extends OnHttpListener<UpdateLockKeyBean> {
    }
    public interface OnDeleteLockKeyListener extends OnHttpListener<DeleteLockKeyBean> {
    }
    public interface OnListLockKeyListener extends OnHttpListener<ListLockKeyBean> {
    }
}
