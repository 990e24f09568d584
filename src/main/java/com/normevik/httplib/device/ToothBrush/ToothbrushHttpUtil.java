/*
 * Sends tooth-brushing records and brush settings to the server and reads them back through one
 * lazily created instance. Each public method packs its arguments into a raw map of query
 * parameters and calls the matching ToothBrushAPIService method. It then passes the Call, the
 * listener and the expected response class to the inherited post. Optional values are left out of
 * the map rather than put as null, because Retrofit rejects null values in a @QueryMap. The
 * service proxy is built once, when the instance is created, from the Retrofit object
 * RetrofitUtils returns.
 */
package com.normevik.httplib.device.ToothBrush;

import android.text.TextUtils;
import android.util.Log;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class ToothbrushHttpUtil extends BaseHttpUtils {
    private ToothBrushAPIService toothBrushAPIService;

    private static ToothbrushHttpUtil toothbrushHttpUtil;

    private ToothbrushHttpUtil() {
        if (toothBrushAPIService == null) {
            toothBrushAPIService = RetrofitUtils.getRetrofit().create(ToothBrushAPIService.class);
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call,
     * so all callers share one service proxy.
     */
    public static ToothbrushHttpUtil getInstance() {
        if (toothbrushHttpUtil == null) {
            toothbrushHttpUtil = new ToothbrushHttpUtil();
        }
        return toothbrushHttpUtil;
    }

    /**
     * 上传刷牙数据
     *
     * @param appUserId        用户id
     * @param token            用户令牌
     * @param deviceId         设备id
     * @param subUserId        设备下的用户id
     * @param id               如果修改,id保持不变 新增时id=-1
     * @param uploadTime       绝对时间戳
     * @param brushTimeDefault 默认刷牙时长
     * @param brushModel       刷牙模式
     * @param brushTime        刷牙时长
     * @param brushTimeL       左边时长
     * @param brushTimeR       右边时长
     * @param lastBattery      最后电量
     * @param dataFrom         数据来源,为空时不上传
     */
    public void addToothBrush(long appUserId, String token, long deviceId, long subUserId, Long id, long uploadTime, Integer brushTimeDefault, Integer brushModel, Integer brushTime, Integer brushTimeL, Integer brushTimeR, Integer lastBattery, Integer dataFrom, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        // id is a boxed Long compared with -1 by unboxing, so a null id throws
        // NullPointerException. An id of -1 leaves the key out of the request, and any other value
        // sends it.
        if (id != -1) {
            params.put("id", id);
        }
        params.put("appUserId", appUserId);
        params.put("token", token);
        params.put("deviceId", deviceId);
        params.put("subUserId", subUserId);
        params.put("uploadTime", uploadTime);
        // These Integer values go in only when not null.
        putIfNotNull(params, "brushModel", brushModel);
        putIfNotNull(params, "brushTime", brushTime);
        putIfNotNull(params, "brushTimeLeft", brushTimeL);
        putIfNotNull(params, "brushTimeRight", brushTimeR);
        putIfNotNull(params, "lastBattery", lastBattery);
        putIfNotNull(params, "brushTimeDefault", brushTimeDefault);
        // The same null check as putIfNotNull, so a null dataFrom is simply not sent.
        if (dataFrom != null) {
            params.put("dataFrom", dataFrom);
        }
        Call<AddToothBrushBean> call = toothBrushAPIService.postAddToothBrush(params);
        post(onHttpNewListener, AddToothBrushBean.class, call);
    }

    /**
     * Adds the entry only for a non-null value. For example, a null brushTimeL leaves the
     * brushTimeLeft key absent rather than present with a null that Retrofit would refuse.
     */
    private static void putIfNotNull(Map params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * 获取刷牙数据
     *
     * @param appUserId 用户id
     * @param token     用户令牌
     * @param subUserId 设备下的用户id
     * @param maxSize   最大id maxSize=获取到最后一条数据的id
     * @param deviceId  设备id
     */
    public void getToothBrushRecord(long appUserId, String token, long subUserId, long maxSize, long deviceId, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        params.put("appUserId", appUserId);
        params.put("token", token);
        // maxSize is sent as maxId. Unlike getBloodSugarData, no start or pageSize goes into the
        // map, so the request carries no paging values.
        params.put("maxId", maxSize);
        params.put("deviceId", deviceId);
        params.put("subUserId", subUserId);
        Call<ToothBrushHttpBean> call = toothBrushAPIService.getListToothBrush(params);
        post(onHttpNewListener, ToothBrushHttpBean.class, call);
    }

    /**
     * 获取离线刷牙数据
     *
     * @param appUserId 用户id
     * @param token     用户令牌
     * @param maxSize   最大id maxSize=获取到最后一条数据的id
     * @param pageSize  未使用
     * @param deviceId  设备id
     */
    public void getToothBrushOffLineRecord(long appUserId, String token, long maxSize, int pageSize, long deviceId, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        params.put("appUserId", appUserId);
        params.put("token", token);
        params.put("maxId", maxSize);
        params.put("deviceId", deviceId);
        // subUserId is fixed at -1 instead of taken from a caller; otherwise this is the same
        // request as getToothBrushRecord.
        params.put("subUserId", -1);
        Call<ToothBrushHttpBean> call = toothBrushAPIService.getListToothBrush(params);
        post(onHttpNewListener, ToothBrushHttpBean.class, call);
    }

    /**
     * 删除刷牙数据
     *
     * @param appUserId 用户id
     * @param token     用户令牌
     * @param id        数据Id
     */
    public void delToothBrushRecord(long appUserId, String token, long id, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        params.put("appUserId", appUserId);
        params.put("token", token);
        // Unlike deleteBloodSugarData, the user id and token are sent along with the record id.
        params.put("id", id);
        Call<BaseHttpBean> call = toothBrushAPIService.postDeleteToothBrush(params);
        post(onHttpNewListener, BaseHttpBean.class, call);
    }

    /**
     * 更新或添加配置信息
     *
     * @param bean
     * @param token
     * @param onHttpNewListener
     */
    public void addToothBrushConfig(ToothBrushConfigBean bean, String token, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        params.put("appUserId", bean.getAppUserId());
        params.put("token", token);
        params.put("deviceId", bean.getDeviceId());
        params.put("subUserId", bean.getSubUserId());
        params.put("mac", bean.getMac());
        params.put("currentMode", bean.getCurrentMode());
        params.put("currentDuration", bean.getCurrentDuration());
        params.put("useNumber", bean.getUseNumber());
        // wifiName and manualName go in only when non-empty, so the default empty strings and null
        // are both left out; every numeric setting is sent, zeros included.
        if (!TextUtils.isEmpty(bean.getWifiName())) {
            params.put("wifiName", bean.getWifiName());
        }
        if (!TextUtils.isEmpty(bean.getManualName())) {
            params.put("manualName", bean.getManualName());
        }
        params.put("manualHz", bean.getManualHz());
        params.put("manualDuty", bean.getManualDuty());
        params.put("modeLevel", bean.getModeLevel());
        // the token is left out of the logged copy
        Map logParams = new HashMap(params);
        logParams.remove("token");
        // Logged at error level under brush_debug. The copy is taken before id is added, so id
        // never appears in this output.
        Log.e("brush_debug","配置消息"+logParams.toString());
        // -1 marks settings not yet saved, so the save call goes out without an id. Any other id
        // is added to the map and the update call is used, and both reply with
        // ToothBrushConfigHttp.
        if (bean.getId() == -1) {
            Call<ToothBrushConfigHttp> call = toothBrushAPIService.saveConfigToothBrush(params);
            post(onHttpNewListener, ToothBrushConfigHttp.class, call);
        } else {
            params.put("id", bean.getId());
            Call<ToothBrushConfigHttp> call = toothBrushAPIService.upDataConfigToothBrush(params);
            post(onHttpNewListener, ToothBrushConfigHttp.class, call);
        }
    }

    /**
     * 获取配置
     *
     * @param appUserId
     * @param token
     * @param subUserId
     * @param deviceId
     * @param onHttpNewListener
     */
    public void getToothBrushConfig(long appUserId, String token, long subUserId, long deviceId, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        params.put("appUserId", appUserId);
        params.put("token", token);
        // The settings are looked up by appUserId, subUserId and deviceId only; no mac or id is
        // sent.
        params.put("deviceId", deviceId);
        params.put("subUserId", subUserId);
        Call<ToothBrushConfigHttp> call = toothBrushAPIService.getConfigToothBrush(params);
        post(onHttpNewListener, ToothBrushConfigHttp.class, call);
    }

}
