/*
 * Retrofit endpoints for adding, deleting, updating and listing body-fat-scale history, plus a
 * device binding check. Each method puts its map entries into the URL query string and returns a
 * Call that the caller must execute or enqueue.
 */
package zalvotia.net.modulebroadcastscale.imp;

import zalvotia.net.modulebroadcastscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.DeviceStatusBean;
import zalvotia.net.modulebroadcastscale.Bean.HistoryBean;
import zalvotia.net.modulebroadcastscale.Bean.UpdataHistoryBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit声明接口
 */

public interface HttpApi {

    @POST("api/BFScale/add")
    Call<AddHistoryBean> postaddBFscalehistory(@QueryMap Map<String, Object> map);

    @POST("api/BFScale/delete")
    Call<AddHistoryBean> postdelBFscalehistory(@QueryMap Map<String, Object> map);

    @POST("api/BFScale/update")
    Call<UpdataHistoryBean> postUpBFscalehistory(@QueryMap Map<String, Object> map);

    /**
     * Despite the post prefix in its name, the list is fetched with GET.
     */
    @GET("api/BFScale/list")
    Call<HistoryBean> postBFscalehistory(@QueryMap Map<String, Object> map);

    @GET("api/device/isBind")
    Call<DeviceStatusBean> getDeviceStatus(@QueryMap Map<String,Object> map);
}
