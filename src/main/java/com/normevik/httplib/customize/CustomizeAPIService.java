/*
 * Retrofit contract with one endpoint that POSTs the given map as URL query parameters and parses
 * the reply into a CustomizeInfoHttpBean.
 */
package com.normevik.httplib.customize;

import com.normevik.httplib.customize.bean.CustomizeInfoHttpBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

interface CustomizeAPIService {

    /**
     * 获取定制商信息
     *
     * @param map 参数
     * @return 返回参数
     */
    @POST("api/product/getProduct")
    Call<CustomizeInfoHttpBean> postGetCustomizeInfo(@QueryMap Map<String, Object> map);
}
