/*
 * Retrofit endpoints that list, add and delete scale history records. Every call sends its
 * parameters as query-string entries from a map, including the two POSTs. Add and delete share one
 * response type.
 */
package zalvotia.net.eightscale.Interface;

import zalvotia.net.eightscale.Bean.AddHistoryBean;
import zalvotia.net.eightscale.Bean.HistoryBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HttpApi {

    @GET("api/BFScale/list")
    Call<HistoryBean> postBFscalehistory(@QueryMap Map<String, Object> map);

    @POST("api/BFScale/add")
    Call<AddHistoryBean> postaddBFscalehistory(@QueryMap Map<String, Object> map);

    @POST("api/BFScale/delete")
    Call<AddHistoryBean> postdelBFscalehistory(@QueryMap Map<String, Object> map);

}
