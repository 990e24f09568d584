/*
 * Declares the smart-lock endpoints as a Retrofit interface. LockAPIServiceIm turns it into a
 * proxy, and LockHttpUtils builds the parameter maps and calls it. Each method returns an
 * unexecuted Call typed to its response bean. Every parameter travels through @QueryMap, so even
 * the POST endpoints send their values in the URL query string rather than in a request body.
 * Retrofit rejects a map that contains a null key or value.
 */
package com.normevik.httplib.device.lock;

import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.httplib.device.lock.bean.AddLockRecordBean;
import com.normevik.httplib.device.lock.bean.DeleteLockKeyBean;
import com.normevik.httplib.device.lock.bean.DeleteLockRecordBean;
import com.normevik.httplib.device.lock.bean.ListDecodeInfoBean;
import com.normevik.httplib.device.lock.bean.ListLockKeyBean;
import com.normevik.httplib.device.lock.bean.ListLockRecordBean;
import com.normevik.httplib.device.lock.bean.UpdateLockKeyBean;
import com.normevik.httplib.device.lock.bean.UploadDecodeInfoBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Package-private, so outside this package the endpoints can only be reached through the public
 * LockHttpUtils.
 */
interface LockAPIService {

    @GET("api/lock/getDecodeInfo")
    Call<ListDecodeInfoBean> getDecodeInfo(@QueryMap Map<String, Object> params);

    @POST("api/lock/uploadDecodeInfo")
    Call<UploadDecodeInfoBean> postUploadDecodeInfo(@QueryMap Map<String, Object> params);

    @POST("api/lock/addUnlockRecord")
    Call<AddLockRecordBean> postAddLockRecord(@QueryMap Map<String, Object> params);

    @POST("api/lock/deleteUnlockRecord")
    Call<DeleteLockRecordBean> postDeleteLockRecord(@QueryMap Map<String, Object> params);

    @GET("api/lock/listUnlockRecord")
    Call<ListLockRecordBean> getListLockRecord(@QueryMap Map<String, Object> params);

    @GET("api/lock/getKey")
    Call<ListLockKeyBean> getLockKey(@QueryMap Map<String, Object> params);

    @POST("api/lock/addKey")
    Call<AddLockKeyBean> postAddLockKey(@QueryMap Map<String, Object> params);

    @POST("api/lock/updateKey")
    Call<UpdateLockKeyBean> postUpdateLockKey(@QueryMap Map<String, Object> params);

    /**
     * Single deletion and the batch deletion declared next both return DeleteLockKeyBean, so the
     * same listener type serves both.
     */
    @POST("api/lock/deleteKey")
    Call<DeleteLockKeyBean> postDeleteLockKey(@QueryMap Map<String, Object> params);

    //批量删除
    @POST("api/lock/batchDeleteKey")
    Call<DeleteLockKeyBean> postDeleteLockKeyAll(@QueryMap Map<String, Object> params);

}
