/*
 * Sends scale history requests through the Retrofit HttpApi proxy and reports results to a
 * ResultCallback. Each method packs its arguments into a query map and enqueues the call
 * asynchronously. The response handler passes the body on only when its code is 200. Any other
 * code goes to the shared HttpCodeIm handler without invoking the callback, while a missing body
 * or a transport failure calls onFailed. One instance, created on the first getHttpUtil call and
 * reused afterwards, holds the proxy.
 */
package zalvotia.net.eightscale.Utils;

import zalvotia.net.eightscale.Bean.AddHistoryBean;
import zalvotia.net.eightscale.Bean.HistoryBean;
import zalvotia.net.eightscale.Interface.HttpApi;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.httplib.RetrofitUtils;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpUtil {
    private SubUserHttpUtils mSubUserHttpUtils;
    private HttpApi httpApi;

    /**
     * Builds the Retrofit proxy once per instance, so every request made through the shared object
     * reuses the same HttpApi.
     */
    private HttpUtil() {
        httpApi = RetrofitUtils.getRetrofit().create(HttpApi.class);
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
    }


    public static HttpUtil getHttpUtil() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    private static HttpUtil httpUtil;

    public void getHistoryRecord(long appuserid, long subid, long deviceId, long max_id, String token, final ResultCallback resultCallback) {
        // All five values travel as query parameters of a GET, including the token.
        Map<String, Object> mFileMap = new HashMap<>();
        mFileMap.put("appUserId", appuserid);
        mFileMap.put("deviceId", deviceId);
        mFileMap.put("subUserId", subid);
        mFileMap.put("maxId", max_id);
        mFileMap.put("token", token);
        httpApi.postBFscalehistory(mFileMap).enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {
                // Retrofit gives a null body for non-2xx HTTP statuses, and a null body ends in
                // onFailed. The 200 test applies to the code inside the body, not to the HTTP
                // status.
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // For a body code other than 200 the caller's callback is never called, so
                        // a caller waiting on it gets no answer. The code is passed to HttpCodeIm
                        // instead.
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<HistoryBean> call, Throwable t) {
                // Transport errors, such as no network or a body that fails to convert, arrive
                // here and end in onFailed.
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Takes the user and sub-user ids from the User object and the measurement from the record.
     * Unlike the other overload it sends no per-part masses and no limb muscle value, and dataFrom
     * comes from the record.
     */
    public void addHistoryRecord(User userinfo, long deviceId, final EightBodyFatRecord record, String token, final ResultCallback resultCallback) {
        Map<String, Object> mFileMap = new HashMap<>();
        mFileMap.put("appUserId", userinfo.getAppUserId());
        mFileMap.put("deviceId", deviceId);
        mFileMap.put("subUserId", userinfo.getSubUserId());
        mFileMap.put("token", token);

        // Weight, unit, point and createTime are sent unchanged, while each nullable metric below
        // falls back to zero.
        mFileMap.put("weight", record.getWeight());
        mFileMap.put("weightUnit", record.getWeightUnit());
        mFileMap.put("weightPoint", record.getWeightPoint());
        // Null metrics default to 0f for most fields and to the int 0 for bm and heartRate, so
        // these keys never carry a null.
        mFileMap.put("bmi", (record.getBmi() == null) ? 0f : record.getBmi());
        mFileMap.put("bfr", (record.getBfr() == null) ? 0f : record.getBfr());
        mFileMap.put("sfr", (record.getSfr() == null) ? 0f : record.getSfr());
        mFileMap.put("uvi", (record.getUvi() == null) ? 0f : record.getUvi());
        mFileMap.put("rom", (record.getRom() == null) ? 0f : record.getRom());
        mFileMap.put("bmr", (record.getBmr() == null) ? 0f : record.getBmr());
        mFileMap.put("bm", (record.getBm() == null) ? 0 : record.getBm());
        mFileMap.put("vwc", (record.getVwc() == null) ? 0f : record.getVwc());
        mFileMap.put("bodyAge", (record.getBodyAge() == null) ? 0f : record.getBodyAge());
        mFileMap.put("pp", (record.getPp() == null) ? 0f : record.getPp());
        mFileMap.put("adc", (record.getAdc() == null) ? 0f : record.getAdc());
        mFileMap.put("heartRate", (record.getHeartRate() == null) ? 0 : record.getHeartRate());
        mFileMap.put("createTime", record.getCreateTime());
        // fatLevel is left out when null rather than defaulted. The levels HealthyStatusUtil
        // computes run from 1 to 5, so zero would not be one of them.
        if (record.getFatLevel() != null) {
            mFileMap.put("fatLevel", record.getFatLevel());
        }
        mFileMap.put("standardWeight", record.getStandardWeight() == null ? 0 : record.getStandardWeight());
        mFileMap.put("weightControl", record.getWeightControl() == null ? 0 : record.getWeightControl());
        mFileMap.put("musleMass", record.getMusleMass() == null ? 0 : record.getMusleMass());
        mFileMap.put("proteinMass", record.getProteinMass() == null ? 0 : record.getProteinMass());
        mFileMap.put("fatMass", record.getFatMass() == null ? 0 : record.getFatMass());

        // A null dataMode is sent as 1, the only non-zero default in this map, and a null dataFrom
        // becomes 0.
        mFileMap.put("dataMode", record.getDataMode() == null ? 1 : record.getDataMode());
        mFileMap.put("dataFrom", record.getDataFrom() == null ? 0 : record.getDataFrom());
        mFileMap.put("weightWithoutFat", record.getWeightWithoutFat() == null ? 0 : record.getWeightWithoutFat());//去脂体重

        httpApi.postaddBFscalehistory(mFileMap).enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                // Same routing as in getHistoryRecord: code 200 calls onSuccess with the
                // AddHistoryBean, any other code goes only to HttpCodeIm, and a missing body calls
                // onFailed.
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<AddHistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Takes every id from the record itself and always sends dataFrom 4 instead of the record's
     * own value. Besides the shared fields it adds five fat and five muscle masses by body part,
     * plus the limb muscle index that AlgorithmsUnit fills in.
     */
    public void addHistoryRecord(final EightBodyFatRecord record, String token, final ResultCallback resultCallback) {
        Map<String, Object> mFileMap = new HashMap<>();
        mFileMap.put("appUserId", record.getAppUserId());
        mFileMap.put("deviceId", record.getDeviceId());
        mFileMap.put("subUserId", record.getSubUserId());
        mFileMap.put("token", token);
        mFileMap.put("dataFrom", 4);
        mFileMap.put("weight", record.getWeight());
        mFileMap.put("weightUnit", record.getWeightUnit());
        mFileMap.put("weightPoint", record.getWeightPoint());
        mFileMap.put("bmi", (record.getBmi() == null) ? 0f : record.getBmi());
        mFileMap.put("bfr", (record.getBfr() == null) ? 0f : record.getBfr());
        mFileMap.put("sfr", (record.getSfr() == null) ? 0f : record.getSfr());
        mFileMap.put("uvi", (record.getUvi() == null) ? 0f : record.getUvi());
        mFileMap.put("rom", (record.getRom() == null) ? 0f : record.getRom());
        mFileMap.put("bmr", (record.getBmr() == null) ? 0f : record.getBmr());
        mFileMap.put("bm", (record.getBm() == null) ? 0 : record.getBm());
        mFileMap.put("vwc", (record.getVwc() == null) ? 0f : record.getVwc());
        mFileMap.put("bodyAge", (record.getBodyAge() == null) ? 0f : record.getBodyAge());
        mFileMap.put("pp", (record.getPp() == null) ? 0f : record.getPp());
        mFileMap.put("adc", (record.getAdc() == null) ? 0f : record.getAdc());
        mFileMap.put("heartRate", (record.getHeartRate() == null) ? 0 : record.getHeartRate());
        mFileMap.put("createTime", record.getCreateTime());
        if (record.getFatLevel() != null) {

            mFileMap.put("fatLevel", record.getFatLevel());
        }
        mFileMap.put("standardWeight", record.getStandardWeight() == null ? 0 : record.getStandardWeight());
        mFileMap.put("weightControl", record.getWeightControl() == null ? 0 : record.getWeightControl());
        mFileMap.put("musleMass", record.getMusleMass() == null ? 0 : record.getMusleMass());
        mFileMap.put("proteinMass", record.getProteinMass() == null ? 0 : record.getProteinMass());
        mFileMap.put("fatMass", record.getFatMass() == null ? 0 : record.getFatMass());

        mFileMap.put("dataMode", record.getDataMode() == null ? 1 : record.getDataMode());
        mFileMap.put("weightWithoutFat", record.getWeightWithoutFat() == null ? 0 : record.getWeightWithoutFat());//去脂体重

        //各部位脂肪量与肌肉量
        mFileMap.put("fatMassRightTop", record.getFatMassRightTop() == null ? 0 : record.getFatMassRightTop());
        // Per-part keys use Top for arms and Bottom for legs, matching how AlgorithmsUnit stores
        // the library's arm and leg values. A null part is sent as 0.
        mFileMap.put("fatMassRightBottom", record.getFatMassRightBottom() == null ? 0 : record.getFatMassRightBottom());
        mFileMap.put("fatMassLeftTop", record.getFatMassLeftTop() == null ? 0 : record.getFatMassLeftTop());
        mFileMap.put("fatMassLeftBottom", record.getFatMassLeftBottom() == null ? 0 : record.getFatMassLeftBottom());
        mFileMap.put("fatMassBody", record.getFatMassBody() == null ? 0 : record.getFatMassBody());
        mFileMap.put("musleMassRightTop", record.getMusleMassRightTop() == null ? 0 : record.getMusleMassRightTop());
        mFileMap.put("musleMassRightBottom", record.getMusleMassRightBottom() == null ? 0 : record.getMusleMassRightBottom());
        mFileMap.put("musleMassLeftTop", record.getMusleMassLeftTop() == null ? 0 : record.getMusleMassLeftTop());
        mFileMap.put("musleMassLeftBottom", record.getMusleMassLeftBottom() == null ? 0 : record.getMusleMassLeftBottom());
        mFileMap.put("musleMassBody", record.getMusleMassBody() == null ? 0 : record.getMusleMassBody());



        mFileMap.put("musleMassLimbs", record.getMusleMassLimbs() == null ? 0.0f : record.getMusleMassLimbs());


        httpApi.postaddBFscalehistory(mFileMap).enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<AddHistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Needs only the record id. The app user id and token are read from SP at call time rather
     * than passed in, so they must be stored there before deleting.
     */
    public void delHistoryRecord(long bodyFatID, final ResultCallback resultCallback) {
        Map<String, Object> mFileMap = new HashMap<>();
        mFileMap.put("appUserId", SP.getInstance().getAppUserId());
        mFileMap.put("token", SP.getInstance().getToken());
        mFileMap.put("bodyFatId", bodyFatID);
        // The delete endpoint answers with the same AddHistoryBean type as add, so callers of both
        // receive that type in onSuccess.
        httpApi.postdelBFscalehistory(mFileMap).enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<AddHistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });

    }

    /**
     * The methods above use this as a raw type. getHistoryRecord passes a HistoryBean to onSuccess
     * and the other methods pass an AddHistoryBean, so an implementation's T has to match the
     * method it is given to, or a cast fails when onSuccess runs.
     */
    public interface ResultCallback<T> {
        /**
         * Invoked when the request fails.
         */
        void onFailed();

        /**
         * Successful callback
         */
        void onSuccess(T entity);
    }

}
