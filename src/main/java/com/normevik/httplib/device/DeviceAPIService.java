/*
 * Retrofit contract for device add, update, delete and bind checks, and for lock sharing. Each
 * method sends its map as URL query parameters, whether the verb is POST or GET, and parses the
 * reply into the bean it names. DeviceHttpUtils builds the maps and passes the resulting calls on.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.DeviceBySNBean;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.device.bean.ShareAddDeviceBean;
import com.normevik.httplib.device.bean.ShareDeleteDeviceBean;
import com.normevik.httplib.device.bean.ShareDeviceInfoBean;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.httplib.device.bean.ShareHostDeviceInfoListBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

interface DeviceAPIService {

    @POST("api/device/add")
    Call<AddDeviceBean> postAddDevice(@QueryMap Map<String, Object> map);

    /**
     * Every postUpdateDevice overload in DeviceHttpUtils goes through this one endpoint. The
     * overload a caller chooses decides which keys are sent.
     */
    @POST("api/device/update")
    Call<UpdateDeviceBean> postUpdateDevice(@QueryMap Map<String, Object> map);

    /**
     * Both postDeleteDevice overloads use this path: one sends credentials plus deviceId, the
     * other sends deviceId alone.
     */
    @POST("api/device/delete")
    Call<DeleteDeviceBean> postDeleteDevice(@QueryMap Map<String, Object> map);

    /**
     * Both bind checks share DeviceIsBindBean as their reply type, so OnDeviceIsBindListener
     * serves both.
     */
    @GET("api/device/isBind")
    Call<DeviceIsBindBean> getDeviceIsBind(@QueryMap Map<String, Object> map);

    @GET("api/device/isBoundLock")
    Call<DeviceIsBindBean> getIsBoundLock(@QueryMap Map<String, Object> map);

    /**
     * Its caller, getDeviceByChipId, fills a chipId key for this lookup.
     */
    @POST("api/device/getDeviceByChipId")
    Call<DeviceBySNBean> getDeviceBySN(@QueryMap Map<String, Object> map);

    /**
     * 获取分享设备信息
     *
     * @param map 参数
     * @return 返回参数
     */
    @POST("api/lock/getLockShareInfoById")
    Call<ShareDeviceInfoBean> getShareDeviceInfo(@QueryMap Map<String, Object> map);

    /**
     * 获取分享设备列表
     *
     * @param map 参数
     * @return 返回参数
     */
    @POST("api/lock/shareDeviceList")
    Call<ShareDeviceListBean> postShareDeviceList(@QueryMap Map<String, Object> map);

    /**
     * 分享设备
     *
     * @param map 参数
     * @return 返回参数
     */
    @POST("api/lock/addShare")
    Call<ShareAddDeviceBean> postAddDeviceShare(@QueryMap Map<String, Object> map);

    /**
     * 修改共享属性
     *
     * @param map 参数
     * @return 返回参数
     */
    @POST("api/lock/updateShare")
    Call<ShareAddDeviceBean> postUpdateShareDevice(@QueryMap Map<String, Object> map);


    /**
     * Its caller, postGetLockShareInfoList, narrows the list by shareUserId and deviceId.
     */
    @POST("api/lock/getLockShareInfoList")
    Call<ShareHostDeviceInfoListBean> postGetShareDeviceInfoList(@QueryMap Map<String, Object> map);

    /**
     * Removes one share record, named by the shareId key.
     */
    @POST("api/lock/delLockShareInfoById")
    Call<ShareDeleteDeviceBean> postDelDeviceShareInfoById(@QueryMap Map<String, Object> map);

}
