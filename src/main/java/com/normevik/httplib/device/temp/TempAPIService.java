/*
 * Retrofit interface for body-temperature records (add, delete and list), each returning a typed
 * Call that TempHttpUtils enqueues.
 */
package com.normevik.httplib.device.temp;

import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface TempAPIService {
    @POST("api/bodyTemp/add")
    Call<AddTempBean> postAddTemp(@QueryMap Map<String,Object> options);

    @POST("api/bodyTemp/delete")
    Call<DeleteTempBean> postDeleteTemp(@QueryMap Map<String,Object> options);

    @GET("api/bodyTemp/list")
    Call<ListTempBean> getListTemp(@QueryMap Map<String,Object> options);
}
