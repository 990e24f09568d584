/*
 * Retrofit interface for four blood-pressure endpoints under api/BP. Every method sends its
 * parameters through @QueryMap, so each map entry becomes a query-string pair even for the POST
 * calls, and the body is parsed into the named bean type. The interface is package-private.
 * SphyHttpUtils reaches it through SphyAPIServiceIm.getInstance().httpPost().
 */
package com.normevik.httplib.device.sphy;

import com.normevik.httplib.device.sphy.bean.AddSphyBean;
import com.normevik.httplib.device.sphy.bean.DeleteSphyBean;
import com.normevik.httplib.device.sphy.bean.ListSphyBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

interface SphyAPIService {

    /**
     * 上传血压数据
     */
    @POST("api/BP/add")
    Call<AddSphyBean> uploadSphyData(@QueryMap Map<String, Object> map);

    /**
     * 平台删除BP数据
     */
    @POST("api/BP/delete")
    Call<DeleteSphyBean> deleteSphyData(@QueryMap Map<String, Object> map);

    /**
     * 平台删除全部BP数据
     */
    @POST("api/BP/deleteAll")
    Call<DeleteSphyBean> deleteAllSphyData(@QueryMap Map<String, Object> map);

    /**
     * 平台获取BP列表信息
     */
    @GET("api/BP/list")
    Call<ListSphyBean> getSphyListByUser(@QueryMap Map<String, Object> map);

}
