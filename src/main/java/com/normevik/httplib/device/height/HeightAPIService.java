/*
 * Declares the height add, delete and list endpoints for Retrofit, each sending its map as URL
 * query parameters. Being package-private, the interface cannot be named outside this package;
 * HeightHttpUtils is the public entry point here.
 */
package com.normevik.httplib.device.height;

import com.normevik.httplib.device.height.bean.AddHeightBean;
import com.normevik.httplib.device.height.bean.DeleteHeightBean;
import com.normevik.httplib.device.height.bean.ListHeightBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

interface  HeightAPIService {

    @POST("api/height/add")
    Call<AddHeightBean> postAddHeight(@QueryMap Map<String, Object> map);

    @POST("api/height/delete")
    Call<DeleteHeightBean> postDeleteHeight(@QueryMap Map<String, Object> map);

    @GET("api/height/list")
    Call<ListHeightBean> getListHeight(@QueryMap Map<String,Object> map);
}
