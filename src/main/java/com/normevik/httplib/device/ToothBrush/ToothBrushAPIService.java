/*
 * Declares the Retrofit endpoints for tooth-brushing records and the brush configuration. Every
 * call sends its whole map as URL query parameters, POST ones included, and parses the reply into
 * the named response class. All three configuration calls reply with ToothBrushConfigHttp.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * ToothbrushHttpUtil.addToothBrushConfig picks saveConfigToothBrush when the bean's id is -1 and
 * upDataConfigToothBrush for any other id.
 */
public interface ToothBrushAPIService {
    /**
     * 删除刷牙数据
     * @param map
     * @return
     */
    @POST("api/deDataBrush/deleteDeDataBrush")
    Call<BaseHttpBean> postDeleteToothBrush(@QueryMap Map<String, Object> map);

    /**
     * 添加刷牙数据
     * @param map
     * @return
     */
    @POST("/api/deDataBrush/saveOrUpdateDeDataBrush")
    Call<AddToothBrushBean> postAddToothBrush(@QueryMap Map<String, Object> map);

    /**
     * 获取刷牙数据
     * @param map
     * @return
     */
    @GET("api/deDataBrush/getDeDataBrushPage")
    Call<ToothBrushHttpBean> getListToothBrush(@QueryMap Map<String, Object> map);

    /**
     * 获取配置信息
     * @param map
     * @return
     */
    @GET("api/deDataBrush/getConfBrush")
    Call<ToothBrushConfigHttp> getConfigToothBrush(@QueryMap Map<String, Object> map);


    /**
     * 保存配置
     * @param map
     * @return
     */
    @POST("api/deDataBrush/saveConfBrush")
    Call<ToothBrushConfigHttp> saveConfigToothBrush(@QueryMap Map<String, Object> map);

    /**
     * 更新配置
     * @param map
     * @return
     */
    @POST("api/deDataBrush/updateConfBrush")
    Call<ToothBrushConfigHttp> upDataConfigToothBrush(@QueryMap Map<String, Object> map);
}
