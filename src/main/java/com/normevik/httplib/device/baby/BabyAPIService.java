/*
 * Declares the Retrofit interface for baby records: two POST endpoints and one GET. Each one takes
 * all of its parameters as a single query map and returns a Call typed with its response bean.
 */
package com.normevik.httplib.device.baby;

import com.normevik.httplib.device.baby.bean.AddBabyBean;
import com.normevik.httplib.device.baby.bean.DeleteBabyBean;
import com.normevik.httplib.device.baby.bean.ListBabyBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

interface BabyAPIService {

    //添加宝宝
    @POST("api/baby/add")
    Call<AddBabyBean> postAddBaby(@QueryMap Map<String, Object> map);

    //删除宝宝
    @POST("api/baby/delete")
    Call<DeleteBabyBean> postDeleteBaby(@QueryMap Map<String, Object> map);

    //获取宝宝信息列表
    @GET("api/baby/list")
    Call<ListBabyBean> getListBaby(@QueryMap Map<String, Object> map);


}
