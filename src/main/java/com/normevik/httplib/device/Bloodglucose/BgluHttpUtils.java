/*
 * Sends blood-sugar records to the server and reads them back through one lazily created instance.
 * Each public method packs its arguments into a raw map of query parameters and calls the matching
 * BloodSugarAPIService method. It then passes the resulting Call, the listener and the expected
 * response class to the inherited post. The service proxy is built once, when the instance is
 * first created, from the Retrofit object that RetrofitUtils returns.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class BgluHttpUtils extends BaseHttpUtils {
    private BloodSugarAPIService bloodglucoseAPIService;

    private static BgluHttpUtils bgluHttpUtils;

    private BgluHttpUtils() {
        if (bloodglucoseAPIService == null) {
            bloodglucoseAPIService = RetrofitUtils.getRetrofit().create(BloodSugarAPIService.class);
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call,
     * so all callers share one service proxy.
     */
    public static BgluHttpUtils getInstance() {
        if (bgluHttpUtils == null) {
            bgluHttpUtils = new BgluHttpUtils();
        }
        return bgluHttpUtils;
    }

    /**
     * 上传血糖数据到服务器
     *
     * @param appUserId
     * @param token
     * @param deviceId
     * @param subUserId
     * @param uploadTime
     * @param gluFasting
     * @param gluFastingStandard
     * @param gluUnit
     * @param gluEatType
     * @param gluFastingResult
     * @param gluFastingInterval
     */
    public void addBloodSugarData(long appUserId, String token, long deviceId, long subUserId, long uploadTime, String gluFasting, String gluFastingStandard, Integer gluUnit, Integer gluEatType, Integer gluFastingResult, String gluFastingInterval, OnHttpNewListener onHttpNewListener) {
        // Every key is put even when its argument is null, and Retrofit rejects a null value in a
        // @QueryMap when it builds the request. The String and Integer arguments therefore must be
        // non-null.
        Map params = new HashMap();
        params.put("appUserId", appUserId);
        params.put("token", token);
        params.put("deviceId", deviceId);
        params.put("subUserId", subUserId);
        params.put("uploadTime", uploadTime);
        params.put("gluUnit", gluUnit);
        params.put("gluFasting", gluFasting);
        params.put("gluFastingResult", gluFastingResult);
        params.put("gluFastingStandard", gluFastingStandard);
        params.put("gluFastingInterval", gluFastingInterval);
        params.put("gluEatType", gluEatType);

        Call<AddBloodsugarBean> call = bloodglucoseAPIService.postAddBloodSugar(params);
        post(onHttpNewListener, AddBloodsugarBean.class, call);
    }

    public void getBloodSugarData(long appUserId, String token, long deviceId, long subUserId, long maxSize, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        params.put("appUserId", appUserId);
        params.put("token", token);
        // The caller's maxSize is sent under the key maxId.
        params.put("maxId", maxSize);
        params.put("deviceId", deviceId);
        params.put("subUserId", subUserId);
        // Paging is fixed: start 1 with pageSize 10000 asks for one page of up to 10000 records in
        // a single call.
        params.put("pageSize", 10000);
        params.put("start", 1);
        Call<ListBloodSugarBean> call = bloodglucoseAPIService.getListBloodSugar(params);
        post(onHttpNewListener, ListBloodSugarBean.class, call);
    }

    /**
     * 删除血糖数据
     * @param id
     * @param onHttpNewListener
     */
    public void deleteBloodSugarData(long id, OnHttpNewListener onHttpNewListener) {
        Map params = new HashMap();
        // Only the record id is sent; no user id or token goes with this request.
        params.put("id", id);
        Call<BaseHttpBean> call = bloodglucoseAPIService.postDeleteBloodSugar(params);
        post(onHttpNewListener, BaseHttpBean.class, call);
    }

}
