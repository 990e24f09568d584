package cn.net.zalvotia.wifibodyfatscale.imp;

import cn.net.zalvotia.wifibodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.DeviceStatusBean;
import cn.net.zalvotia.wifibodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Bean.UpdataHistoryBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 网络请求集合定义
 */

public interface HttpApi {


    //获取设备绑定状态
    @GET("api/device/isBind")
    Call<DeviceStatusBean> getDeviceStatus(@QueryMap Map<String, Object> map);


    //获取历史用户数据
    @GET("api/BFScale/list")
    Call<HistoryBean> postBFscalehistory(@QueryMap Map<String, Object> map);
    //绑定历史数据
    @POST("api/BFScale/add")
    Call<AddHistoryBean> postaddBFscalehistory(@QueryMap Map<String,Object> map);

    //解绑历史数据
    @POST("api/BFScale/delete")
    Call<AddHistoryBean> postdelBFscalehistory(@QueryMap Map<String,Object> map);


    //更新历史数据
    @POST("api/BFScale/update")
    Call<UpdataHistoryBean> postUpBFscalehistory(@QueryMap Map<String,Object> map);

}
