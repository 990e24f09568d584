/*
 * Wraps the app's server calls for sub-users, devices and body-fat history behind one lazily
 * created instance obtained through getHttpUtil. Sub-user and device requests go through
 * SubUserHttpUtils and DeviceHttpUtils, while history requests build a key/value map and send it
 * through a Retrofit HttpApi proxy with enqueue, so results arrive asynchronously. Many methods
 * read the app user id and token from SP at call time. A code of 200 reaches the caller's
 * ResultCallback through onSuccess, a missing body or network failure through onFailed, and other
 * codes are handed to HttpCodeIm, in several methods without notifying the caller.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

import cn.net.zalvotia.wifibodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Bean.UpdataHistoryBean;
import cn.net.zalvotia.wifibodyfatscale.imp.HttpApi;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.RetrofitUtils;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpUtil {
    /**
     * Single shared instance, created on the first getHttpUtil call and reused afterwards, so
     * every caller shares the same Retrofit proxy and helper objects.
     */
    private static HttpUtil httpUtil;
    /**
     * Retrofit proxy built once in the constructor; only the history methods (fetch, add, update,
     * delete) go through it, each turning a parameter map into an enqueued call.
     */
    private HttpApi httpApi;
    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * Not created by the constructor; updataDevices, updataDevicesUnit and isbing each create it
     * on first use, so it stays null until one of them runs.
     */
    private DeviceHttpUtils deviceHttpUtils;

    private HttpUtil() {
        // RetrofitUtils supplies the configured Retrofit instance, and create builds the HttpApi
        // implementation whose post methods return Call objects.
        httpApi = RetrofitUtils.getRetrofit().create(HttpApi.class);
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
    }

    /**
     * Lazily creates the instance on the first call and returns the same object on every later
     * call.
     */
    public static HttpUtil getHttpUtil() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }


    /**
     * 更新数据数据库
     */
    public void updateUser(final User userDataBean) {
        // Recreates the sub-user helper if the field is null before it is used.
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // Both the app user id and the token come from SP; when the id is 0 or the token is null
        // or empty, the method returns before any request, so nothing is sent and the local
        // database is left unchanged.
        final long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        // Final reference captured by the anonymous listener, so the same User object can be
        // written to the database once the server answers.
        final User use = userDataBean;
        // Sends every profile field of the user, including mode type; weight goal and goal unit go
        // out as they are, even when null, unlike the callback overload below.
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(), userDataBean.getNickname(),
                userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(),
                userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(),
                userDataBean.getWeightUnit(), userDataBean.getWieghtGoal(),
                userDataBean.getWeightGoalUnit(), userDataBean.getModeType(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean subUserBean) {
                        // The local database row is updated only after the server confirms with
                        // code 200; any other code and onFailed leave the local copy untouched and
                        // report nothing.
                        if (subUserBean.getCode() == 200) {
                            DBHelper.getInstance().updateUser(use);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * 更新用户信息
     */
    public void updateUser(final User userDataBean, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }

        final long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Same session check as above: a missing id or token returns at once and resultCallback is
        // never called, so the caller gets neither onSuccess nor onFailed.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        // A null weight goal and a null goal unit are each replaced by the string "0" before
        // sending; for example, a user with no goal set is posted with goal "0" and unit "0".
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(), userDataBean.getNickname(),
                userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(),
                userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(),
                userDataBean.getWeightUnit(), userDataBean.getWieghtGoal() == null ? "0" :
                        userDataBean.getWieghtGoal(),
                userDataBean.getWeightGoalUnit() == null ? "0" : userDataBean.getWeightGoalUnit(), userDataBean.getModeType(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        // Three outcomes: a 200 code passes the response bean to onSuccess,
                        // another code goes only to HttpCodeIm with no callback, and a null bean
                        // goes to onFailed.
                        if (bean != null) {
                            if (bean.getCode() == 200) {
                                resultCallback.onSuccess(bean);
                            } else {
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        } else {
                            resultCallback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed() {
                        resultCallback.onFailed();
                    }
                });
    }

    /**
     * 添加用户
     */
    public void addUser(User userDataBean, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Without a stored id and token, the add is skipped and resultCallback is never invoked.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        // No sub-user id is sent; the relation field is included here while mode type is not, and
        // the weight goal values go out without any null replacement.
        mSubUserHttpUtils.postAddSubUser(appUserId, token, userDataBean.getNickname(),
                userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(),
                userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(),
                userDataBean.getWeightUnit(), userDataBean.getRelation(),
                userDataBean.getWieghtGoal(),
                userDataBean.getWeightGoalUnit(), new SubUserHttpUtils.OnAddSubUserListener() {

                    @Override
                    public void onSuccess(SubUserDataBean bean) {
                        if (bean != null) {
                            // The SubUserDataBean of a 200 response is what reaches onSuccess; a
                            // non-200 code is passed only to HttpCodeIm.
                            if (bean.getCode() == 200) {
                                resultCallback.onSuccess(bean);
                            } else {
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        } else {
                            resultCallback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed() {
                        resultCallback.onFailed();
                    }
                });
    }


    /**
     * 更新设备信息
     */
    public void updataDevices(Device userDataBean, long appUserId, boolean unbind, final ResultCallback resultCallback) {
        // A null device returns immediately without calling resultCallback.
        if (userDataBean == null) {
            return;
        }
        // The device helper is created on first use here rather than in the constructor.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        long roomId;
        // When unbinding, the fixed room id -888 is sent instead of the device's own room id;
        // otherwise the stored roomId is sent, so the same request serves both plain updates and
        // unbinding.
        if (unbind) {
            roomId = -888;
        } else {
            roomId = userDataBean.getRoomId();
        }
        // The token is read from SP at call time and is not checked, unlike in the sub-user
        // methods; appUserId comes from the caller.
        deviceHttpUtils.postUpdateDevice(appUserId, SP.getInstance().getToken(),
                userDataBean.getDeviceId(),
                roomId, userDataBean.getDeviceName(), userDataBean.getMac(),
                userDataBean.getType(), userDataBean.getVid(), userDataBean.getPid(), userDataBean.getSupportUnit(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        if (bean != null) {
                            if (bean.getCode() == 200) {
                                resultCallback.onSuccess(bean);
                            } else {
                                // Any non-200 code except 20998 calls the caller's onFailed first,
                                // while code 20998 skips it; HttpCodeIm receives the code in both
                                // cases.
                                if (bean.getCode() != 20998) {
                                    resultCallback.onFailed();
                                }
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        } else {
                            resultCallback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        resultCallback.onFailed();
                    }
                });

    }

    /**
     * 更新设备信息
     */
    public void updataDevicesUnit(Device userDataBean, long appUserId, final ResultCallback resultCallback) {
        // Same null-device early return as updataDevices, with no callback.
        if (userDataBean == null) {
            return;
        }
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // Uses the shorter postUpdateDevice overload, which sends only the device id, its unit,
        // room id and name; mac, type, vid and pid are not part of this request.
        deviceHttpUtils.postUpdateDevice(appUserId, SP.getInstance().getToken(), userDataBean.getDeviceId(),
                userDataBean.getDeviceUnit(), userDataBean.getRoomId(), userDataBean.getDeviceName(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        if (bean != null) {
                            if (bean.getCode() == 200) {
                                resultCallback.onSuccess(bean);
                            } else {
                                // Result handling matches updataDevices: code 20998 reaches only
                                // HttpCodeIm, and other non-200 codes also trigger onFailed.
                                if (bean.getCode() != 20998) {
                                    resultCallback.onFailed();
                                }
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        } else {
                            resultCallback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        resultCallback.onFailed();
                    }
                });

    }

    /**
     * 删除用户
     */
    public void deldateUser(User user, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // The app user id comes from the User object rather than SP, and there is no early return
        // for a missing token, so the request is sent with whatever SP holds.
        mSubUserHttpUtils.postDeleteSubUser(user.getAppUserId(),
                SP.getInstance().getToken(),
                user.getSubUserId(), new SubUserHttpUtils.OnDeleteSubUserListener() {
                    @Override
                    public void onSuccess(DeleteSubUserBean bean) {
                        // The code is read straight from the bean; a 200 passes the
                        // DeleteSubUserBean to onSuccess, and other codes go only to HttpCodeIm.
                        int code = bean.getCode();
                        if (code == 200) {
                            resultCallback.onSuccess(bean);
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed() {
                        resultCallback.onFailed();
                    }
                });
    }

    /**
     * Fetches stored scale history for the given app user, sub-user and device; all five
     * parameters are sent unchanged under fixed keys.
     */
    public void getHistoryRecord(long appUserId, long subUserId, long deviceId, int maxId, String token, final ResultCallback resultCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("maxId", maxId);
        map.put("token", token);

        Call<HistoryBean> call = httpApi.postBFscalehistory(map);
        // enqueue runs the request asynchronously, so this method returns at once and the outcome
        // arrives later through the Retrofit callback.
        call.enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {
                // A response without a body, which Retrofit gives for a non-2xx HTTP status, is
                // treated the same as a network failure.
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // This passes the body's own code to HttpCodeIm, and the caller's
                        // callback is not invoked.
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<HistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

// 修改历史数据记录
    public void updataHistoryBean(long subUserId, BodyFatRecord bodyFatRecord, final ResultCallback resultCallback) {

        // Builds the update request: ids and token come from SP and the arguments, weight, unit
        // and point are sent as stored, and each optional metric that is null is sent as 0.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("appUserId", SP.getInstance().getAppUserId());
        map1.put("subUserId", subUserId);
        map1.put("bodyFatId", bodyFatRecord.getBodyFatId());//体脂称记录id
        map1.put("token", SP.getInstance().getToken());
        map1.put("weight", bodyFatRecord.getWeight());//体重
        map1.put("weightUnit", bodyFatRecord.getWeightUnit());//体重单位
        map1.put("weightPoint", bodyFatRecord.getWeightPoint());
        // Null metrics become 0 so every key is present; for example, a record with bfr null and
        // bmi 22.5 sends bfr 0 and bmi 22.5.
        map1.put("bmi", bodyFatRecord.getBmi() == null ? 0 : bodyFatRecord.getBmi());//Bmi
        map1.put("bfr", bodyFatRecord.getBfr() == null ? 0 : bodyFatRecord.getBfr());//体脂率
        map1.put("sfr", bodyFatRecord.getSfr() == null ? 0 : bodyFatRecord.getSfr());//皮下脂肪率
        map1.put("uvi", bodyFatRecord.getUvi() == null ? 0 : bodyFatRecord.getUvi());//内脂等级
        map1.put("rom", bodyFatRecord.getRom() == null ? 0 : bodyFatRecord.getRom());//肌肉率
        map1.put("bmr", bodyFatRecord.getBmr() == null ? 0 : bodyFatRecord.getBmr());//BMR基础代谢率
        map1.put("bm", bodyFatRecord.getBm() == null ? 0 : bodyFatRecord.getBm());//骨量
        map1.put("vwc", bodyFatRecord.getVwc() == null ? 0 : bodyFatRecord.getVwc());//水分
        map1.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0 : bodyFatRecord.getBodyAge());//身体年龄
        map1.put("pp", bodyFatRecord.getPp() == null ? 0 : bodyFatRecord.getPp());
        map1.put("adc", bodyFatRecord.getAdc() == null ? 0 : bodyFatRecord.getAdc());//阻抗值
        map1.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate());// 心率值
        // fatLevel is the one metric that is left out of the map when null rather than defaulted.
        if (bodyFatRecord.getFatLevel() != null) {
            map1.put("fatLevel", bodyFatRecord.getFatLevel());//肥胖等级
        }
        map1.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? 0 : bodyFatRecord.getStandardWeight());//标准体重
        map1.put("weightControl", bodyFatRecord.getWeightControl() == null ? 0 : bodyFatRecord.getWeightControl());
        map1.put("musleMass", bodyFatRecord.getMusleMass() == null ? 0 : bodyFatRecord.getMusleMass());//肌肉量
        map1.put("proteinMass", bodyFatRecord.getProteinMass() == null ? 0 : bodyFatRecord.getProteinMass());//蛋白质
        map1.put("fatMass", bodyFatRecord.getFatMass() == null ? 0 : bodyFatRecord.getFatMass());//脂肪量
        // dataMode defaults to 1 rather than 0 when null, while dataFrom and weightWithoutFat
        // default to 0.
        map1.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map1.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map1.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? 0 : bodyFatRecord.getWeightWithoutFat());

        // The request goes to the update endpoint of HttpApi with the record chosen by bodyFatId,
        // and its response is routed the same way as the history fetch.
        Call<UpdataHistoryBean> upHis = httpApi.postUpBFscalehistory(map1);
        upHis.enqueue(new Callback<UpdataHistoryBean>() {
            @Override
            public void onResponse(Call<UpdataHistoryBean> call, Response<UpdataHistoryBean> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // Like the history fetch, a non-200 body code is reported to HttpCodeIm,
                        // and resultCallback is not called.
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            // Network failure is reported to the caller through onFailed.
            @Override
            public void onFailure(Call<UpdataHistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Queries history by device: the mac argument is sent as deviceId, the sub-user id is always
     * 1, and only the app user id is taken from the User.
     */
    public void getOfflineHistoryRecord(User user, long mac, int maxId, String token,
                                        final ResultCallback resultCallback) {

        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", mac);
        map.put("maxId", maxId);
        map.put("token", token);
        map.put("appUserId", user.getAppUserId());
        map.put("subUserId", 1);
        // Shares the fetch endpoint with getHistoryRecord; only the map contents differ.
        Call<HistoryBean> call = httpApi.postBFscalehistory(map);
        call.enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {
                // Only the body is checked for null here; a 200 code hands the HistoryBean to
                // onSuccess.
                if (response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // Passes the body's code to HttpCodeIm; the caller
                        // gets no callback on this path.
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }

                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<HistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });


    }

    /**
     * Adds a new record for the given user: the mac argument becomes deviceId, and the sub-user id
     * comes from the User, not from the record.
     */
    public void addHistoryRecord(User user, long mac, BodyFatRecord bodyFatRecord, String token,
                                 final ResultCallback resultCallback) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("appUserId", user.getAppUserId());
        map1.put("deviceId", mac);
        map1.put("subUserId", user.getSubUserId());
        map1.put("token", token);
        // Weight, unit and point are sent as stored; the metrics below default to 0 when null, the
        // same as in updataHistoryBean.
        map1.put("weight", bodyFatRecord.getWeight());
        map1.put("weightUnit", bodyFatRecord.getWeightUnit());
        map1.put("weightPoint", bodyFatRecord.getWeightPoint());
        map1.put("bmi", bodyFatRecord.getBmi() == null ? 0 : bodyFatRecord.getBmi());
        map1.put("bfr", bodyFatRecord.getBfr() == null ? 0 : bodyFatRecord.getBfr());
        map1.put("sfr", bodyFatRecord.getSfr() == null ? 0 : bodyFatRecord.getSfr());
        map1.put("uvi", bodyFatRecord.getUvi() == null ? 0 : bodyFatRecord.getUvi());
        map1.put("rom", bodyFatRecord.getRom() == null ? 0 : bodyFatRecord.getRom());
        map1.put("bmr", bodyFatRecord.getBmr() == null ? 0 : bodyFatRecord.getBmr());
        map1.put("bm", bodyFatRecord.getBm() == null ? 0 : bodyFatRecord.getBm());
        map1.put("vwc", bodyFatRecord.getVwc() == null ? 0 : bodyFatRecord.getVwc());

        map1.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0 : bodyFatRecord.getBodyAge());
        map1.put("pp", bodyFatRecord.getPp() == null ? 0 : bodyFatRecord.getPp());
        map1.put("adc", bodyFatRecord.getAdc() == null ? 0 : bodyFatRecord.getAdc());
        map1.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate());
        // Unlike the update map, the record's createTime is included and there is no bodyFatId
        // key.
        map1.put("createTime", bodyFatRecord.getCreateTime());
        //肥胖等级
        if (bodyFatRecord.getFatLevel() != null) {
            map1.put("fatLevel", bodyFatRecord.getFatLevel());
        }
        map1.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? 0 : bodyFatRecord.getStandardWeight());
        map1.put("weightControl", bodyFatRecord.getWeightControl() == null ? 0 : bodyFatRecord.getWeightControl());

        map1.put("musleMass", bodyFatRecord.getMusleMass() == null ? 0 : bodyFatRecord.getMusleMass());
        map1.put("proteinMass", bodyFatRecord.getProteinMass() == null ? 0 : bodyFatRecord.getProteinMass());
        map1.put("fatMass", bodyFatRecord.getFatMass() == null ? 0 : bodyFatRecord.getFatMass());
        // Same defaults as the update request: dataMode 1, and dataFrom and weightWithoutFat 0.
        map1.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map1.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map1.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? 0 : bodyFatRecord.getWeightWithoutFat());

        Call<AddHistoryBean> upHis = httpApi.postaddBFscalehistory(map1);
        upHis.enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                // A 200 response passes the AddHistoryBean to onSuccess; other codes reach only
                // HttpCodeIm, and the caller is not called.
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
     * Variant that takes the app user id, device id and sub-user id from the record itself, so the
     * record must already carry them; the other fields are built exactly as in the overload above.
     */
    public void addHistoryRecord(BodyFatRecord bodyFatRecord, String token,
                                 final ResultCallback resultCallback) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("appUserId", bodyFatRecord.getAppUserId());
        map1.put("deviceId", bodyFatRecord.getDeviceId());
        map1.put("subUserId", bodyFatRecord.getSubUserId());
        map1.put("token", token);
        map1.put("weight", bodyFatRecord.getWeight());
        map1.put("weightUnit", bodyFatRecord.getWeightUnit());
        map1.put("weightPoint", bodyFatRecord.getWeightPoint());
        map1.put("bmi", bodyFatRecord.getBmi() == null ? 0 : bodyFatRecord.getBmi());
        map1.put("bfr", bodyFatRecord.getBfr() == null ? 0 : bodyFatRecord.getBfr());
        map1.put("sfr", bodyFatRecord.getSfr() == null ? 0 : bodyFatRecord.getSfr());
        map1.put("uvi", bodyFatRecord.getUvi() == null ? 0 : bodyFatRecord.getUvi());
        map1.put("rom", bodyFatRecord.getRom() == null ? 0 : bodyFatRecord.getRom());
        map1.put("bmr", bodyFatRecord.getBmr() == null ? 0 : bodyFatRecord.getBmr());
        map1.put("bm", bodyFatRecord.getBm() == null ? 0 : bodyFatRecord.getBm());
        map1.put("vwc", bodyFatRecord.getVwc() == null ? 0 : bodyFatRecord.getVwc());

        map1.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0 : bodyFatRecord.getBodyAge());
        map1.put("pp", bodyFatRecord.getPp() == null ? 0 : bodyFatRecord.getPp());
        map1.put("adc", bodyFatRecord.getAdc() == null ? 0 : bodyFatRecord.getAdc());
        map1.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate());
        map1.put("createTime", bodyFatRecord.getCreateTime());
        //肥胖等级
        if (bodyFatRecord.getFatLevel() != null) {
            map1.put("fatLevel", bodyFatRecord.getFatLevel());
        }
        map1.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? 0 : bodyFatRecord.getStandardWeight());
        map1.put("weightControl", bodyFatRecord.getWeightControl() == null ? 0 : bodyFatRecord.getWeightControl());

        map1.put("musleMass", bodyFatRecord.getMusleMass() == null ? 0 : bodyFatRecord.getMusleMass());
        map1.put("proteinMass", bodyFatRecord.getProteinMass() == null ? 0 : bodyFatRecord.getProteinMass());
        map1.put("fatMass", bodyFatRecord.getFatMass() == null ? 0 : bodyFatRecord.getFatMass());
        map1.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map1.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map1.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? 0 : bodyFatRecord.getWeightWithoutFat());

        Call<AddHistoryBean> upHis = httpApi.postaddBFscalehistory(map1);
        upHis.enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                // Only the body is null-checked, as in getOfflineHistoryRecord.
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
     * Deletes one stored record by bodyFatId, with the app user id and token read from SP at call
     * time.
     */
    public void delHistoryRecord(final long bodyFatId,
                                 final ResultCallback resultCallback) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("appUserId", SP.getInstance().getAppUserId());
        map1.put("token", SP.getInstance().getToken());
        map1.put("bodyFatId", bodyFatId);
        // The delete endpoint returns the same AddHistoryBean type as the add endpoint, and its
        // result is routed the same way.
        Call<AddHistoryBean> delHis = httpApi.postdelBFscalehistory(map1);
        delHis.enqueue(new Callback<AddHistoryBean>() {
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
     * Asks the server whether the device is bound, sending its mac, type, vid, pid and device id
     * with the caller's id and token.
     */
    public void isbing(long appUserId, String token, Device device, final ResultCallback resultCallback) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.getDeviceIsBind(appUserId, token, device.getMac(), device.getType(),
                device.getVid(), device.getPid(), device.getDeviceId(), new DeviceHttpUtils.OnDeviceIsBindListener() {
                    @Override
                    public void onSuccess(DeviceIsBindBean bean) {
                        if (bean != null) {
                            // Unlike most methods here, a non-200 code calls the caller's onFailed
                            // as well as reporting the code to HttpCodeIm, so the caller hears
                            // back on every path once the listener fires.
                            if (bean.getCode() == 200) {
                                resultCallback.onSuccess(bean);
                            } else {
                                resultCallback.onFailed();
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }

                        } else {
                            resultCallback.onFailed();
                        }

                    }

                    @Override
                    public void onFailed(DeviceIsBindBean bean) {
                        resultCallback.onFailed();
                    }
                });
    }

    /**
     * Result listener taken as a raw type by every method that accepts one, so onSuccess receives
     * whichever response bean that method produced; each request calls at most one of its two
     * methods.
     */
    public interface ResultCallback<T> {
        void onSuccess(T resultData);

        void onFailed();
    }
}
