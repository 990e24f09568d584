/*
 * Declares the Retrofit endpoints the module calls. HttpUtils turns this interface into a live
 * client, and each relative path is resolved against the base URL chosen there, so one interface
 * serves both the token host and the data host.
 */
package com.normevik.modulethird.utils;

import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.WeightLog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HttpAPIListener {


    @FormUrlEncoded
    @POST("token")
    Call<FitbitToken> postFitBitToken(@Header("Authorization") String Authorization, @FieldMap Map<String, String> param);

    /**
     * Unlike the call above, these parameters travel in the query string rather than in a
     * form-encoded body.
     */
    @POST("token")
    Call<FitbitToken> postRefreshFitBitToken(@HeaderMap Map<String, String> headerMap, @QueryMap Map<String, String> param);

    @POST("fat.json")
    Call<Object> postbodyfatFitBitToken(@HeaderMap Map<String, String> headerMap, @QueryMap Map<String, String> param);

    @POST("weight.json")
    Call<WeightLog> postbodyweightFitBitToken(@HeaderMap Map<String, String> headerMap, @QueryMap Map<String, String> param);

    @GET("sns/oauth2/access_token")
    Call<WxBean> getLoginUser(@QueryMap Map<String, String> param);

}
