/*
 * Declares the three Retrofit endpoints for blood-sugar records: save, paged list and delete.
 * Every call sends its whole map as URL query parameters, the POST ones included. Each value is
 * written as text, and the reply is parsed into the named response class.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BloodSugarAPIService {

    /**
     * 添加血糖
     *
     * @param map
     * @return
     */
    @POST("api/deDataGlu/saveOrUpdateDeDataGlu")
    Call<AddBloodsugarBean> postAddBloodSugar(@QueryMap Map<String, Object> map);

    /**
     * 获取血糖
     *
     * @param map
     * @return
     */
    @GET("api/deDataGlu/getDeDataGluPage")
    Call<ListBloodSugarBean> getListBloodSugar(@QueryMap Map<String, Object> map);
    /**
     * 删除血糖
     *
     * @param map
     * @return
     */
    @POST("api/deDataGlu/deleteDeDataGlu")
    Call<BaseHttpBean> postDeleteBloodSugar(@QueryMap Map<String, Object> map);

}
