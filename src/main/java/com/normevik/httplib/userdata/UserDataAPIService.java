/*
 * Declares the Retrofit endpoints for a user's health records: blood pressure, glucose, body
 * index, blood oxygen, heart rate, height, sleep, sport, temperature and weight. Each record type
 * has one method that fetches a page or list of records and one that saves or updates a record.
 * Six of the types also have a delete method that returns BaseHttpBean. Every method is a POST
 * whose arguments go in the params map, and the caller runs the returned Call. Proxies of this
 * interface come from UserDataAPIServiceIm.httpPost().
 */
package com.normevik.httplib.userdata;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.device.Bloodglucose.AddBloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.ListBloodSugarBean;
import com.normevik.httplib.userdata.bean.AddBloodOxygenBean;
import com.normevik.httplib.userdata.bean.AddSleepBean;
import com.normevik.httplib.userdata.bean.AddSportsBean;
import com.normevik.httplib.userdata.bean.AddUserBPMBean;
import com.normevik.httplib.userdata.bean.AddUserBodyindexBean;
import com.normevik.httplib.userdata.bean.AddUserHeartRateBean;
import com.normevik.httplib.userdata.bean.AddUserHeighBean;
import com.normevik.httplib.userdata.bean.AddUserTempBean;
import com.normevik.httplib.userdata.bean.AddUserWeightBean;
import com.normevik.httplib.userdata.bean.UserBPMBean;
import com.normevik.httplib.userdata.bean.UserBloodOxygenBean;
import com.normevik.httplib.userdata.bean.UserBodyIndexBean;
import com.normevik.httplib.userdata.bean.UserHeartRateBean;
import com.normevik.httplib.userdata.bean.UserHeighBean;
import com.normevik.httplib.userdata.bean.UserSleepBean;
import com.normevik.httplib.userdata.bean.UserSportsBean;
import com.normevik.httplib.userdata.bean.UserTempBean;
import com.normevik.httplib.userdata.bean.UserWeightBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UserDataAPIService {

    /**
     * 获取血压记录
     *
     * @param params
     * @return
     */
    @POST("api/reportBp/getReportBpPage")
    Call<UserBPMBean> getBPMRecord(@QueryMap Map<String, Object> params);

    /**
     * 获取血糖记录
     *
     * @return
     */
    @POST("api/reportGlu/getReportGluPage")
    Call<ListBloodSugarBean> getReportGlu(@QueryMap Map<String, Object> params);

    /**
     * 獲取身體指數記錄
     */
    @POST("api/reportBodyMass/getReportBodyMassPage")
    Call<UserBodyIndexBean> getBodyIndexRecord(@QueryMap Map<String, Object> params);

    /**
     * 獲取血氧
     *
     * @param params
     * @return
     */
    @POST("api/reportOximeter/getList")
    Call<UserBloodOxygenBean> getBloodOxygenRecord(@QueryMap Map<String, Object> params);

    /**
     * Takes the same kind of map and returns the same UserBloodOxygenBean as getBloodOxygenRecord,
     * but calls the getListOfFriend path. Blood oxygen uses getList and save rather than the page
     * and saveOrUpdate naming of the other types. Like glucose, sleep and sport, it has no delete
     * endpoint here; only height, heart rate, blood pressure, body index, temperature and weight
     * can be deleted. The glucose request and result beans come from the device package instead of
     * userdata.bean.
     */
    @POST("api/reportOximeter/getListOfFriend")
    Call<UserBloodOxygenBean> getFriendBloodOxygenRecord(@QueryMap Map<String, Object> params);

    /**
     * 獲取心率記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportHr/getReportHrPage")
    Call<UserHeartRateBean> getHeartRateRecord(@QueryMap Map<String, Object> params);

    /**
     * 獲取身高指數記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportHeight/getReportHeightPage")
    Call<UserHeighBean> getHeightRecord(@QueryMap Map<String, Object> params);

    /**
     * 獲取睡眠記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportSleep/getReportSleepPage")
    Call<UserSleepBean> getSleepRecord(@QueryMap Map<String, Object> params);

    /**
     * 獲取運動記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportRun/getReportRunPage")
    Call<UserSportsBean> getSportRecord(@QueryMap Map<String, Object> params);

    /**
     * 獲取體溫記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportTemperature/getReportTemperaturePage")
    Call<UserTempBean> getTempRecord(@QueryMap Map<String, Object> params);

    /**
     * 获取体重记录
     *
     * @param params
     * @return
     */
    @POST("api/reportWeight/getReportWeightPage")
    Call<UserWeightBean> getWeightRecord(@QueryMap Map<String, Object> params);

    /**
     * 上传血压记录
     *
     * @param params
     * @return
     */
    @POST("api/reportBp/saveOrUpdateReportBp")
    Call<AddUserBPMBean> uploadBPMRecord(@QueryMap Map<String, Object> params);

    /**
     * 上传血糖记录
     *
     * @param params
     * @return
     */
    @POST("api/reportGlu/saveOrUpdateReportGlu")
    Call<AddBloodsugarBean> uploadReportGlu(@QueryMap Map<String, Object> params);

    /**
     * 上傳身體指數記錄
     */
    @POST("api/reportBodyMass/saveOrUpdateReportBodyMass")
    Call<AddUserBodyindexBean> uploadBodyIndexRecord(@QueryMap Map<String, Object> params);

    /**
     * 上传血氧
     *
     * @param params
     * @return
     */
    @POST("api/reportOximeter/save")
    Call<AddBloodOxygenBean> uploadBloodOxygenRecord(@QueryMap Map<String, Object> params);

    /**
     * 上傳心率
     *
     * @param params
     * @return
     */
    @POST("api/reportHr/saveOrUpdateReportHr")
    Call<AddUserHeartRateBean> uploadHeartRateRecord(@QueryMap Map<String, Object> params);

    /**
     * 上傳身高指數
     *
     * @param params
     * @return
     */
    @POST("api/reportHeight/saveOrUpdateReportHeight")
    Call<AddUserHeighBean> uploadHeightRecord(@QueryMap Map<String, Object> params);


    /**
     * 上傳睡眠
     *
     * @param params
     * @return
     */
    @POST("api/reportSleep/saveOrUpdateReportSleep")
    Call<AddSleepBean> uploadSleepRecord(@QueryMap Map<String, Object> params);

    /**
     * 上傳運動記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportRun/saveOrUpdateReportRun")
    Call<AddSportsBean> uploadSportRecord(@QueryMap Map<String, Object> params);

    /**
     * 上傳體溫記錄
     *
     * @param params
     * @return
     */
    @POST("api/reportTemperature/saveOrUpdateReportTemperature")
    Call<AddUserTempBean> uploadTempRecord(@QueryMap Map<String, Object> params);

    /**
     * 上传体重记录
     *
     * @param params
     * @return
     */
    @POST("api/reportWeight/saveOrUpdateReportWeight")
    Call<AddUserWeightBean> UploadWeightRecord(@QueryMap Map<String, Object> params);

    /**
     * 删除身高数据
     */
    @POST("api/reportHeight/deleteReportHeight")
    Call<BaseHttpBean> delHeightRecord(@QueryMap Map<String, Object> params);

    /**
     * 删除心率数据
     */
    @POST("api/reportHr/deleteReportHr")
    Call<BaseHttpBean> delHeartRateRecord(@QueryMap Map<String, Object> params);

    /**
     * 删除血压数据
     *
     * @param params
     * @return
     */
    @POST("api/reportBp/deleteReportBp")
    Call<BaseHttpBean> delBPMRecord(@QueryMap Map<String, Object> params);

    /**
     * 删除身体指数数据
     *
     * @param params
     * @return
     */
    @POST("api/reportBodyMass/deleteReportBodyMass")
    Call<BaseHttpBean> delBodyIndexRecord(@QueryMap Map<String, Object> params);

    /**
     * 删除温度记录
     *
     * @param params
     * @return
     */
    @POST("api/reportTemperature/deleteReportTemperature")
    Call<BaseHttpBean> delTempRecord(@QueryMap Map<String, Object> params);

    /**
     * 删除体重记录
     *
     * @param params
     * @return
     */
    @POST("api/reportWeight/deleteReportWeight")
    Call<BaseHttpBean> delWeightRecord(@QueryMap Map<String, Object> params);


}
