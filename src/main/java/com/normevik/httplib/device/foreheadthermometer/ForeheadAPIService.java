/*
 * Declares the forehead-temperature add, delete and list endpoints for Retrofit; each method sends
 * its map as URL query parameters and returns an unstarted Call that ForeheadHttpUtils enqueues.
 */
package com.normevik.httplib.device.foreheadthermometer;

import com.normevik.httplib.device.foreheadthermometer.bean.AddForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.DeleteForeheadBean;
import com.normevik.httplib.device.foreheadthermometer.bean.ListForeheadBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ForeheadAPIService {

    @POST("api/temp/add")
    Call<AddForeheadBean> postAddForehead(@QueryMap Map<String, Object> map);

    @POST("api/temp/delete")
    Call<DeleteForeheadBean> postDeleteForehead(@QueryMap Map<String, Object> map);

    @GET("api/temp/list")
    Call<ListForeheadBean> getListForehead(@QueryMap Map<String, Object> map);
}
