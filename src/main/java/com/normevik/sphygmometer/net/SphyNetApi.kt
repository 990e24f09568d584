/*
 * Declares the blood pressure HTTP endpoints as a Retrofit interface, which SphyNetClient turns
 * into an implementation. Each method sends its arguments as URL query parameters, even the POST
 * calls. Each returns an RxJava Maybe that runs the request on subscription and emits the
 * Gson-parsed response.
 */
package com.normevik.sphygmometer.net

import io.reactivex.Maybe
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SphyNetApi {

    @GET("api/BP/list")
    fun getSphyListByUser(@Query("appUserId") appUserId: Long,
                          @Query("token") token: String?,
                          @Query("subUserId") subUserId: Long,
                          @Query("maxId") maxId: Long): Maybe<SphyDataListResponse>

    /**
     * All measurement values, including dia, sys, pul, unit and createTime, travel in the query
     * string rather than a request body.
     */
    @POST("api/BP/add")
    fun uploadSphyData(@Query("appUserId") appUserId: Long,
                       @Query("token") token: String?,
                       @Query("deviceId") deviceId: Long,
                       @Query("subUserId") subUserId: Long,
                       @Query("dia") dia: Float,
                       @Query("sys") sys: Float,
                       @Query("pul") pul: Int,
                       @Query("unit") unit: String,
                       @Query("createTime") createTime: Long,
                       @Query("medicine") medicine: Int,
                       @Query("feel") feel: Int): Maybe<AddSphyDataResponse>


    @POST("api/BP/deleteAll")
    fun deleteAllSphyData(@Query("appUserId") appUserId: Long,
                          @Query("token") token: String?,
                          @Query("subUserId") subUserId: Long,
                          @Query("deviceId") deviceId: Long): Maybe<BaseResponse>


    /**
     * Takes one string under the bpId parameter, so any combining of several ids must happen
     * before this call.
     */
    @POST("api/BP/delete")
    fun deleteSphyData(@Query("appUserId") appUserId: Long,
                       @Query("token") token: String?,
                       @Query("bpId") bpIds: String): Maybe<BaseResponse>

}
