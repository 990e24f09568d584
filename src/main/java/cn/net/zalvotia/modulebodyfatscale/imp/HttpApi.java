/*
 * Retrofit endpoint declarations for listing, adding, updating and deleting body-fat scale
 * history, and for checking device binding. Every parameter travels as URL query strings through
 * @QueryMap, including on the POST calls. The base URL comes from the Retrofit instance that
 * builds this interface, and each returned Call must be executed or enqueued before anything is
 * sent.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.DeviceStatusBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.UpdataHistoryBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HttpApi {

    //查询HistoryRecord
    @GET("api/BFScale/list")
    Call<HistoryBean> postBFscalehistory(@QueryMap Map<String, Object> map);

    //新增HistoryRecord
    @POST("api/BFScale/add")
    Call<AddHistoryBean> postaddBFscalehistory(@QueryMap Map<String, Object> map);

    //改变历史记录
    @POST("api/BFScale/update")
    Call<UpdataHistoryBean> postUpBFscalehistory(@QueryMap Map<String, Object> map);


    //删除HistoryRecord
    @POST("api/BFScale/delete")
    Call<AddHistoryBean> postdelBFscalehistory(@QueryMap Map<String, Object> map);

    //使用设备查询接口:
    @GET("api/device/isBind")
    Call<DeviceStatusBean> getDeviceStatus(@QueryMap Map<String, Object> map);


}
