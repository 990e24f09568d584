/*
 * Package-private Retrofit interface for the discover endpoints; both GET calls send all
 * parameters as query strings and parse the reply into SlideshowBean.
 */
package com.normevik.httplib.health;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

interface DiscoverAPIService {

    @GET("api/appServices/getRotations")
    Call<SlideshowBean> getRotation(@QueryMap Map<String,Object> options);

    @GET("api/appServices/getList")
    Call<SlideshowBean> getDiscoverList(@QueryMap Map<String,Object> options);
}
