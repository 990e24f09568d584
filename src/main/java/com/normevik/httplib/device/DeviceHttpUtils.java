/*
 * Wraps each device and lock-sharing endpoint in a method that packs its arguments into a query
 * map, adds fixed values where the request uses them, and passes the Retrofit call from
 * DeviceAPIServiceIm.getInstance().httpPost() to the inherited post helper along with the reply
 * bean class and a listener. The listener interfaces at the end fix which bean type each callback
 * receives. Several update methods share one endpoint, so the overload chosen decides which keys
 * go out. Maps that get logged are copied first, and secrets are removed only from the copy.
 */
package com.normevik.httplib.device;

import android.text.TextUtils;
import android.util.Log;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.OnHttpNewListener;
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

import java.util.HashMap;
import java.util.Map;

public class DeviceHttpUtils extends BaseHttpUtils {
    /**
     * Tag for the update-device log lines below.
     */
    private static String TAG = DeviceHttpUtils.class.getCanonicalName();


    /**
     * 添加设备
     *
     * @param cid       类型 必填
     * @param vid       没有传0
     * @param pid       没有传0
     * @param mac       MAC
     * @param supportUnit       为null时传空字符串
     * @param version       版本
     */
    public void postAddDevice(Long appUserId, String token, Long roomId, String deviceName,
                              String mac, Integer cid, Integer vid,Integer pid,String supportUnit,String version, OnAddDeviceListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("roomId", roomId);
        map.put("deviceName", deviceName);
        map.put("mac", mac);
        map.put("cid", cid);
        // vid and pid never go out as null; each falls back to 0. For example, vid null and pid 5
        // send vid=0 and pid=5.
        map.put("vid", vid == null ? 0 : vid);
        int p = 0;
        if (pid != null){
            p = pid;
        }
        map.put("pid", p);

        // TextUtils.isEmpty is true for both null and "", so either becomes "" and the supportUnit
        // key is still sent.
        if(TextUtils.isEmpty(supportUnit)){
            supportUnit = "";
        }
        map.put("supportUnit", supportUnit);
        map.put("version", version);
        post(listener, AddDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postAddDevice(map));
    }


    /**
     * 修改设备
     *  cId 类型 必填    vId 传null 或 0
     */
    public void postUpdateDevice(Long appUserId, String token, Long deviceId, Long roomId, String deviceName, String mac, Integer cId, Integer vId, Integer pId, OnUpdateDeviceListener listener) {
        // Delegates with supportUnit null. The full overload then leaves supportUnit out of the
        // map.
        postUpdateDevice(appUserId,token,deviceId,roomId,deviceName,mac,cId,vId,pId,null,listener);
    }

    /**
     * 修改设备
     * @param cId 类型 必填
     * @param vId 传null 或 0
     * @param supportUnit       为空时不传
     */
    public void postUpdateDevice(Long appUserId, String token, Long deviceId, Long roomId, String deviceName, String mac, Integer cId, Integer vId, Integer pId, String supportUnit, OnUpdateDeviceListener listener) {
        Map map = new HashMap<String, Object>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("roomId", roomId);
        map.put("deviceName", deviceName);
        // mac and cid are left out of the request entirely when null. vid and pid behave
        // differently: a null value for either is sent as 0.
        if (mac != null) {
            map.put("mac", mac);
        }
        if (cId != null) {
            map.put("cid", cId);
        }
        // For example, vId null and pId 2 send vid=0 and pid=2.
        map.put("vid", vId == null ? 0 : vId);
        map.put("pid", pId == null ? 0 : pId);
        int p = 0;
        if (pId != null){
            p = pId;
        }
        map.put("pid", p);

        // supportUnit is sent only when it is non-empty. This is the reverse of postAddDevice,
        // which sends "" for a null or empty value.
        if(!TextUtils.isEmpty(supportUnit)){
            map.put("supportUnit", supportUnit);
        }

        // 日志中不输出token
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        // The token is removed from a copy only, so the map handed to post still carries it.
        logMap.remove("token");
        Log.i(TAG,"更新设备接口: " +logMap.toString());

        post(listener, UpdateDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postUpdateDevice(map));
    }


    /**
     * 修改设备型号(设备单位)
     */
    public void postUpdateDevice(Long appUserId, String token, Long deviceId, String deviceUnit, Long roomId, String deviceName,OnUpdateDeviceListener listener) {
        // Uses the same update endpoint, but sends deviceUnit and none of the mac, cid, vid, pid
        // or supportUnit keys.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("deviceUnit", deviceUnit);
        map.put("roomId", roomId);
        map.put("deviceName", deviceName);
        post(listener, UpdateDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postUpdateDevice(map));
    }


    /**
     * 修改设备信息
     */
    public void postUpdateDevice(Long appUserId, String token, Long deviceId, Long roomId, String deviceName, OnUpdateDeviceListener listener) {
        // Sends only the ids, room and name. None of the model or network keys used by the other
        // overloads are included.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("roomId", roomId);
        map.put("deviceName", deviceName);
        post(listener, UpdateDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postUpdateDevice(map));
    }

    /**
     * 修改IMEI,绑定WiFi
     */
    public void postUpdateDevice(Long appUserId, String token, Long deviceId, Long roomId, String deviceName, String imei, String wifiName, OnUpdateDeviceListener listener) {
        // imei and wifiName are put as given, with no null or empty check, unlike supportUnit in
        // the other overloads.
        Map map = new HashMap<String, Object>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("roomId", roomId);
        map.put("deviceName", deviceName);
        map.put("imei", imei);
        map.put("wifiName", wifiName);
        // 日志中不输出token
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.remove("token");
        // The logged copy has no token, but the request map below still sends it.
        Log.i(TAG,"更新设备接口: " +logMap.toString());
        post(listener, UpdateDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postUpdateDevice(map));
    }


    /**
     * 删除设备
     */
    public void postDeleteDevice(Long appUserId, String token, Long deviceId, OnDeleteDeviceListener listener) {
        // Sends credentials with deviceId. The overload below sends deviceId alone.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        post(listener, DeleteDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postDeleteDevice(map));
    }
    /**
     * 仅按设备ID删除设备
     */
    public void postDeleteDevice(Long dId, OnDeleteDeviceListener listener) {
        // Only the deviceId key is sent; appUserId and token are not included.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", dId);
        post(listener, DeleteDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postDeleteDevice(map));
    }

    /**
     * 判断设备是否绑定了
     *
     * @param cid 类型 必填
     * @param vid 填null 或 0
     */
    public void getDeviceIsBind(Long appUserId, String token, String mac, Integer cid, Integer vid,Integer pid, Long deviceId, OnDeviceIsBindListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("mac", mac);
        map.put("cid", cid);
        // vid, pid and deviceId are added only when non-null, so a null omits the key instead of
        // sending 0 as the add and update calls do.
        if (vid != null) {
            map.put("vid", vid);
        }
        if (pid != null){
            map.put("pid",pid);
        }

        if (deviceId != null) {
            map.put("deviceId", deviceId);
        }
        post(listener, DeviceIsBindBean.class, DeviceAPIServiceIm.getInstance().httpPost().getDeviceIsBind(map));
    }

    /**
     * 判断锁是否绑定了
     *
     * @param cid 类型 必填
     * @param vid 填null 或 0
     */
    public void getIsBoundLock(Long appUserId, String token, String mac, Integer cid, Integer vid,Integer pid, Long deviceId, OnDeviceIsBindListener listener) {
        // Builds the same keys as getDeviceIsBind; the two methods differ only in the endpoint
        // they call.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("mac", mac);
        map.put("cid", cid);
        if (vid != null) {
            map.put("vid", vid);
        }
        if (pid != null){
            map.put("pid",pid);
        }

        if (deviceId != null) {
            map.put("deviceId", deviceId);
        }
        post(listener, DeviceIsBindBean.class, DeviceAPIServiceIm.getInstance().httpPost().getIsBoundLock(map));
    }



    /**
     * 根据芯片ID获取设备信息
     */
    public void getDeviceByChipId(Long appUserId, String token, String chipId, OnHttpNewListener listener) {
        // Takes an OnHttpNewListener rather than one of the typed listeners below, yet the reply
        // is still parsed as DeviceBySNBean.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("chipId", chipId);
        post(listener, DeviceBySNBean.class, DeviceAPIServiceIm.getInstance().httpPost().getDeviceBySN(map));
    }


    /**
     * 获取分享设备信息
     */
    public void getShareDeviceInfo(long appUserId, String token, long shareId, OnShareDeviceInfoListener listener) {
        // appUserId and shareId are primitive longs, so they can never be null and both keys are
        // always present.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("shareId", shareId);
        post(listener, ShareDeviceInfoBean.class, DeviceAPIServiceIm.getInstance().httpPost().getShareDeviceInfo(map));
    }

    /**
     * 获取分享设备列表
     */
    public void postShareDeviceList(long appUserId, String token,OnShareDeviceListListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("key", HttpConfig.HTTP_KEY);
        // The caller's own id is sent both as appUserId and as reviceUserId, so the list is
        // requested with that user as the receiver.
        map.put("reviceUserId", appUserId);
        post(listener, ShareDeviceListBean.class, DeviceAPIServiceIm.getInstance().httpPost().postShareDeviceList(map));
    }


    /**
     * 分享设备
     */
    public void postAddDeviceShare(long appUserId, String token, long deviceId, long shareUserId, long reviceUserId, long timeStart, long timeEnd,OnShareAddDeviceListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // parentShareId is fixed at 0, and shareRole and shareReadStatus are fixed at 1, whatever
        // the caller passes. timeStart and timeEnd go out as the raw longs given.
        map.put("parentShareId", 0);
        map.put("deviceId", deviceId);
        map.put("shareUserId", shareUserId);
        map.put("reviceUserId", reviceUserId);
        map.put("shareRole", 1);//默认用户
        map.put("timeStart", timeStart);
        map.put("timeEnd", timeEnd);
        map.put("shareReadStatus", 1);//0-未阅读 1-已阅读
        map.put("key", HttpConfig.HTTP_KEY);
        post(listener, ShareAddDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postAddDeviceShare(map));
    }

    /**
     * 修改共享属性
     */
    public void postUpdateShare(long appUserId, String token, long deviceId, long shareId,long shareUserId, long reviceUserId, long timeStart, long timeEnd,OnShareAddDeviceListener listener) {
        // Sends the same fixed values as postAddDeviceShare plus shareId, but to the updateShare
        // endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("shareId", shareId);
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("parentShareId", 0);
        map.put("deviceId", deviceId);
        map.put("shareUserId", shareUserId);
        map.put("reviceUserId", reviceUserId);
        map.put("shareRole", 1);//默认用户
        map.put("timeStart", timeStart);
        map.put("timeEnd", timeEnd);
        map.put("shareReadStatus", 1);//0-未阅读 1-已阅读
        map.put("key", HttpConfig.HTTP_KEY);
        // 日志中不输出token和key
        Map<String, Object> logMap = new HashMap<>(map);
        // token and key are removed from the logged copy only; the request still sends both.
        logMap.remove("token");
        logMap.remove("key");
        // Logged at error level under its own tag instead of TAG.
        Log.e("锁分享",logMap.toString());
        post(listener, ShareAddDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postUpdateShareDevice(map));
    }

    /**
     * 根据设备Id获取分享列表
     */
    public void postGetLockShareInfoList(long appUserId, String token, long shareUserId, long deviceId, OnShareDeviceInfoListListener listener) {
        // The list is narrowed by shareUserId and deviceId. All four values are primitives or the
        // token, so every key is always put.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("shareUserId", shareUserId);
        map.put("deviceId", deviceId);
        post(listener, ShareHostDeviceInfoListBean.class, DeviceAPIServiceIm.getInstance().httpPost().postGetShareDeviceInfoList(map));
    }

    /**
     * 删除分享设备
     */
    public void postDelLockShareInfoById(long appUserId, String token, long shareId, OnShareDeleteDeviceListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Only the share record's id and the caller's credentials are sent; deviceId is not needed
        // to remove a share.
        map.put("shareId", shareId);
        post(listener, ShareDeleteDeviceBean.class, DeviceAPIServiceIm.getInstance().httpPost().postDelDeviceShareInfoById(map));
    }

    /**
     * 获取分享设备列表
     */
    public interface OnShareDeviceListListener extends OnHttpListener<ShareDeviceListBean> {

    }

    /**
     * 添加分享
     */
    public interface OnShareAddDeviceListener extends OnHttpListener<ShareAddDeviceBean> {

    }

    /*
    获取所有分享设备 监听
     */
    public  interface  OnShareDeviceInfoListListener extends OnHttpListener<ShareHostDeviceInfoListBean>{

    }

    /**
     * 获取分享设备信息的回调
     */
    public interface OnShareDeviceInfoListener extends OnHttpListener<ShareDeviceInfoBean> {

    }


    /**
     * 添加设备
     */
    public interface OnAddDeviceListener extends OnHttpListener<AddDeviceBean> {

    }


    /**
     * 设备是否绑定了
     */
    public interface OnDeviceIsBindListener extends OnHttpListener<DeviceIsBindBean> {

    }

    /**
     * 修改设备
     */
    public interface OnUpdateDeviceListener extends OnHttpListener<UpdateDeviceBean> {

    }

    /**
     * 删除设备
     */
    public interface OnDeleteDeviceListener extends OnHttpListener<DeleteDeviceBean> {

    }

    /**
     * 删除分享
     */
    public interface OnShareDeleteDeviceListener extends OnHttpListener<ShareDeleteDeviceBean> {

    }



}
