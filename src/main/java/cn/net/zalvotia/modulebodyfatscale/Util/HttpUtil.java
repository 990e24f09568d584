/*
 * Wraps the app's server calls for sub-users, devices and body-fat history behind one shared
 * instance, obtained through getHttpUtil. Sub-user and device calls go through SubUserHttpUtils
 * and DeviceHttpUtils. History calls instead build a key-value map and send it through the
 * Retrofit HttpApi service made in the constructor. Each method takes the app user id and token
 * from SP or from its arguments, and answers through ResultCallback: onSuccess only for server
 * code 200, and onFailed on a transport failure or an empty reply. In most methods any other code
 * is handed only to HttpCodeIm, so the caller hears nothing back.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.UpdataHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.imp.HttpApi;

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
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.HttpLog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state; the fields are the Retrofit service and two helper objects that
 * every call reuses.
 */
public class HttpUtil {
    /**
     * Retrofit service used by the history methods, built once from the shared Retrofit instance.
     */
    private HttpApi httpApi;
    /**
     * The single shared instance, set on the first getHttpUtil call.
     */
    private static HttpUtil httpUtil;
    /**
     * Stays null until the first device method runs and creates it; later device calls reuse it.
     */
    private DeviceHttpUtils deviceHttpUtils;
    private SubUserHttpUtils mSubUserHttpUtils;

    /**
     * Private, so instances come only from getHttpUtil; the null checks in the sub-user methods
     * recreate the sub-user helper only if it is ever null.
     */
    private HttpUtil() {
        httpApi = RetrofitUtils.getRetrofit().create(HttpApi.class);
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static HttpUtil getHttpUtil() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * Sends the user's profile to the server without telling the caller anything. Only when the
     * reply code is 200 is the same User object written to the local database through DBHelper, so
     * a rejected or failed update does not change the local copy here.
     */
    public void updateUser(final User userDataBean) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        // Id and token are read from SP on each call, so a login or logout between calls takes
        // effect on the next one.
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        // With no logged-in app user (id 0), or with a null or empty token, the request is not
        // sent at all.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(), userDataBean.getNickname(), userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(), userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(), userDataBean.getWeightUnit(), userDataBean.getWieghtGoal(), userDataBean.getWeightGoalUnit(), userDataBean.getModeType(), new SubUserHttpUtils.OnUpdateSubUserListener() {
            @Override
            public void onSuccess(UpdateSubUserBean bean) {
                if (bean.getCode() == 200) {
                    DBHelper.getInstance().updateUser(userDataBean);
                }
            }

            // Network failures are ignored here; nothing is logged or retried.
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Same update as the overload above, but the result goes to the caller instead of to the local
     * database, so any local write is the caller's job.
     */
    public void updateUser(final User userDataBean, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        // Returns before any request when not logged in, and the callback is then never called, so
        // a caller waiting on it gets no answer.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        // A missing weight goal or goal unit is sent as the string "0" here, while the
        // callback-free overload and addUser pass these values through unchanged.
        mSubUserHttpUtils.postUpdateSubUser(appUserId, token, userDataBean.getSubUserId(), userDataBean.getNickname(), userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(), userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(), userDataBean.getWeightUnit(),
                userDataBean.getWieghtGoal() ==null?"0":userDataBean.getWieghtGoal(),
                userDataBean.getWeightGoalUnit()==null?"0":userDataBean.getWeightGoalUnit(),
                userDataBean.getModeType(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean bean) {
                        // A null reply counts as failure. A reply whose code is not 200 goes only
                        // to HttpCodeIm: for example, code 401 reaches onCode(401), and neither
                        // onSuccess nor onFailed is called.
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
     * Creates a new sub-user on the server from the User's profile and relation. The
     * SubUserDataBean reply goes to the callback on code 200, and nothing is stored locally here.
     */
    public void addUser(final User userDataBean, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        // Same login guard as updateUser: when the id is 0 or the token is empty, no request is
        // made and no callback is called.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        mSubUserHttpUtils.postAddSubUser(appUserId, token, userDataBean.getNickname(), userDataBean.getPhoto(), userDataBean.getSex(), userDataBean.getBirthday(), userDataBean.getHeight(), userDataBean.getWeight(), userDataBean.getHeightUnit(), userDataBean.getWeightUnit(), userDataBean.getRelation(), userDataBean.getWieghtGoal(), userDataBean.getWeightGoalUnit(),new SubUserHttpUtils.OnAddSubUserListener() {
            @Override
            public void onSuccess(SubUserDataBean bean) {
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
     * Pushes the device's details to the server under the given app user id; the token comes from
     * SP and is not checked here.
     */
    public void updataDevices(final Device device, long appUserId, final boolean isRemove, final ResultCallback resultCallback) {
        if (device == null) {
            return;
        }
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }

        // With isRemove the device is sent with room id -888 instead of its own room. For example,
        // a device in room 5 is posted with -888 when isRemove is true and with 5 otherwise; the
        // Device object itself is not changed.
        long roomId = isRemove ? -888 : device.getRoomId();
        deviceHttpUtils.postUpdateDevice(appUserId, SP.getInstance().getToken(), device.getDeviceId(), roomId, device.getDeviceName(), device.getMac(), device.getType(), device.getVid(), device.getPid(), device.getSupportUnit(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean bean) {
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        resultCallback.onSuccess(bean);
                    } else {
                        // Unlike most methods here, a non-200 code also fails the callback, except
                        // code 20998, which goes only to HttpCodeIm. For example, code 500 gives
                        // onFailed then onCode(500), while 20998 gives onCode(20998) alone and the
                        // callback stays silent.
                        if (bean.getCode() != 20998) {
                            resultCallback.onFailed();
                        }
                        HttpCodeIm.getInstance().onCode(bean.getCode());
                    }

                } else {
                    resultCallback.onFailed();
                }
            }

            // The failure listener receives a bean that is not read; only onFailed is passed on.
            @Override
            public void onFailed(UpdateDeviceBean bean) {
                resultCallback.onFailed();
            }
        });

    }

    /**
     * Deletes the device on the server by its device id, using the user's app user id and the
     * stored token; nothing is removed from the local database here.
     */
    public void delDevices(Device device, User user, final ResultCallback resultCallback) {
        if (device == null || user == null) {
            return;
        }

        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(user.getAppUserId(), SP.getInstance().getToken(), device.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                // Only code 200 reaches the callback; any other code is handed to HttpCodeIm and
                // the callback is not called.
                int code = bean.getCode();
                if (code == 200) {
                    resultCallback.onSuccess(bean);
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                resultCallback.onFailed();
            }
        });

    }

    /**
     * Same delete as the overload above, for callers holding only the id; a null id or user
     * returns without calling the callback.
     */
    public void delDevices(Long deviceId, User user, final ResultCallback resultCallback) {
        if (deviceId == null || user == null) {
            return;
        }

        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(user.getAppUserId(), SP.getInstance().getToken(), deviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    resultCallback.onSuccess(bean);
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                resultCallback.onFailed();
            }
        });

    }


    /**
     * Deletes the user's sub-user record on the server. Unlike updateUser and addUser there is no
     * login check, so the request goes out with whatever app user id the User holds and whatever
     * token SP holds.
     */
    public void deldateUser(User user, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        mSubUserHttpUtils.postDeleteSubUser(user.getAppUserId(), SP.getInstance().getToken(), user.getSubUserId(), new SubUserHttpUtils.OnDeleteSubUserListener() {
            @Override
            public void onSuccess(DeleteSubUserBean bean) {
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

    //获取历史记录
    public void getHistoryRecord(long appUserId, long subUserId, long deviceId, final int maxId, String token, boolean isZero, final ResultCallback resultCallback) {
        // Builds the request from the given ids, maxId and token rather than from SP, so the
        // caller decides which user, device and token are used.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("maxId", maxId);
        map.put("token", token);

        // The source key is present only when isZero is true, and then its value is 0. Otherwise
        // the request carries no source at all, unlike the offline fetch, which always sends 1.
        if (isZero) {
            map.put("source", 0);
        }
        httpApi.postBFscalehistory(map).enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {

                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // This passes the code inside the body, so when the body code is not 200
                        // HttpCodeIm sees the server's result code, as in addHistoryRecord and
                        // delHistoryRecord.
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
     * Sends only the record's bodyFatId with the stored app user id and token to the same update
     * endpoint that updataHistoryBean uses, with none of the measurement fields.
     */
    public void loseHistoryBean(BodyFatRecord bodyFatRecord, final ResultCallback resultCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("bodyFatId", bodyFatRecord.getBodyFatId());
        map.put("token", SP.getInstance().getToken());
        // deviceId is fixed at 0 here rather than taken from the record.
        map.put("deviceId", 0);
        httpApi.postUpBFscalehistory(map).enqueue(new Callback<UpdataHistoryBean>() {
            @Override
            public void onResponse(Call<UpdataHistoryBean> call, Response<UpdataHistoryBean> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // As in getHistoryRecord, the body code is passed here; the caller's
                        // callback is not called on this path.
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<UpdataHistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

    //更新历史记录
    public void updataHistoryBean(long subUserId, BodyFatRecord bodyFatRecord, final ResultCallback resultCallback) {
        // Builds the full update request from the record, but takes subUserId from the argument
        // and the app user id and token from SP. Of the record's own ids, only bodyFatId is sent.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("subUserId", subUserId);
        map.put("bodyFatId", bodyFatRecord.getBodyFatId());
        map.put("token", SP.getInstance().getToken());
        // weight, weightUnit and weightPoint are sent as stored, null included; each optional
        // measure after them is sent as 0 when missing.
        map.put("weight", bodyFatRecord.getWeight());
        map.put("weightUnit", bodyFatRecord.getWeightUnit());
        map.put("weightPoint", bodyFatRecord.getWeightPoint());
        map.put("bmi", bodyFatRecord.getBmi() == null ? 0 : bodyFatRecord.getBmi());
        map.put("bfr", bodyFatRecord.getBfr() == null ? 0 : bodyFatRecord.getBfr());
        map.put("sfr", bodyFatRecord.getSfr() == null ? 0 : bodyFatRecord.getSfr());
        map.put("uvi", bodyFatRecord.getUvi() == null ? 0 : bodyFatRecord.getUvi());
        map.put("rom", bodyFatRecord.getRom() == null ? 0 : bodyFatRecord.getRom());
        map.put("bmr", bodyFatRecord.getBmr() == null ? 0 : bodyFatRecord.getBmr());
        map.put("bm", bodyFatRecord.getBm() == null ? 0 : bodyFatRecord.getBm());
        map.put("vwc", bodyFatRecord.getVwc() == null ? 0 : bodyFatRecord.getVwc());
        map.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0 : bodyFatRecord.getBodyAge());
        map.put("pp", bodyFatRecord.getPp() == null ? 0 : bodyFatRecord.getPp());
        map.put("adc", bodyFatRecord.getAdc() == null ? 0 : bodyFatRecord.getAdc());
        map.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate());

        // fatLevel is the one optional field left out entirely when null instead of being sent as
        // a default.
        if (bodyFatRecord.getFatLevel() != null) {
            map.put("fatLevel", bodyFatRecord.getFatLevel());
        }
        map.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? 0 : bodyFatRecord.getStandardWeight());
        map.put("weightControl", bodyFatRecord.getWeightControl() == null ? 0 : bodyFatRecord.getWeightControl());
        map.put("musleMass", bodyFatRecord.getMusleMass() == null ? 0 : bodyFatRecord.getMusleMass());

        map.put("proteinMass", bodyFatRecord.getProteinMass() == null ? 0 : bodyFatRecord.getProteinMass());
        map.put("fatMass", bodyFatRecord.getFatMass() == null ? 0 : bodyFatRecord.getFatMass());
        // A missing dataMode defaults to 1, not 0. For example, a record with dataMode and
        // dataFrom both null is sent with dataMode 1 and dataFrom 0.
        map.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? 0 : bodyFatRecord.getWeightWithoutFat());

        // Updates always carry source 0, matching the add calls.
        map.put("source", 0);


        httpApi.postUpBFscalehistory(map).enqueue(new Callback<UpdataHistoryBean>() {
            @Override
            public void onResponse(Call<UpdataHistoryBean> call, Response<UpdataHistoryBean> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // The body code is passed here; on a non-200 body code only HttpCodeIm
                        // is told.
                        HttpCodeIm.getInstance().onCode(response.body().getCode());
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<UpdataHistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

    //获取离线历史记录
    public void getOfflineHistoryRecord(User user, long deviceId, final int maxId, String token, final ResultCallback resultCallback) {
        // Requests records stored against the device rather than a sub-user: no subUserId is sent,
        // source is 1, and the app user id comes from the User argument.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("maxId", maxId);
        map.put("token", token);
        map.put("appUserId", user.getAppUserId());
        map.put("source", 1);
        // The Call is created first so its request URL can be logged before it is queued;
        // call.request() builds the request without sending it.
        Call<HistoryBean> call = httpApi.postBFscalehistory(map);
        HttpLog.i("发送数据:url:" + call.request().url().toString());
        call.enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {
                // Here only the body is checked: an empty body counts as failure, and a non-200
                // body code goes only to HttpCodeIm.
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
            public void onFailure(Call<HistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });

    }

    //添加历史记录

    public void addHistoryRecord(User user, long deviceId, BodyFatRecord bodyFatRecord, String token, final ResultCallback resultCallback) {
        // Uploads a new record using the User for appUserId and subUserId and the deviceId
        // argument, not any ids stored in the record. The field defaults match updataHistoryBean,
        // with createTime added.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", user.getAppUserId());
        map.put("deviceId", deviceId);
        map.put("subUserId", user.getSubUserId());
        map.put("token", token);
        map.put("weight", bodyFatRecord.getWeight());
        map.put("weightUnit", bodyFatRecord.getWeightUnit());
        map.put("weightPoint", bodyFatRecord.getWeightPoint());
        map.put("bmi", bodyFatRecord.getBmi() == null ? 0 : bodyFatRecord.getBmi());
        map.put("bfr", bodyFatRecord.getBfr() == null ? 0 : bodyFatRecord.getBfr());
        map.put("sfr", bodyFatRecord.getSfr() == null ? 0 : bodyFatRecord.getSfr());
        map.put("uvi", bodyFatRecord.getUvi() == null ? 0 : bodyFatRecord.getUvi());
        map.put("rom", bodyFatRecord.getRom() == null ? 0 : bodyFatRecord.getRom());
        map.put("bmr", bodyFatRecord.getBmr() == null ? 0 : bodyFatRecord.getBmr());
        map.put("bm", bodyFatRecord.getBm() == null ? 0 : bodyFatRecord.getBm());
        map.put("vwc", bodyFatRecord.getVwc() == null ? 0 : bodyFatRecord.getVwc());
        map.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0 : bodyFatRecord.getBodyAge());
        map.put("pp", bodyFatRecord.getPp() == null ? 0 : bodyFatRecord.getPp());
        map.put("adc", bodyFatRecord.getAdc() == null ? 0 : bodyFatRecord.getAdc());
        map.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate());


        // createTime is sent as stored, with no default for null.
        map.put("createTime", bodyFatRecord.getCreateTime());
        if (bodyFatRecord.getFatLevel() != null) {
            map.put("fatLevel", bodyFatRecord.getFatLevel());
        }
        map.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? 0 : bodyFatRecord.getStandardWeight());
        map.put("weightControl", bodyFatRecord.getWeightControl() == null ? 0 : bodyFatRecord.getWeightControl());
        map.put("musleMass", bodyFatRecord.getMusleMass() == null ? 0 : bodyFatRecord.getMusleMass());

        map.put("proteinMass", bodyFatRecord.getProteinMass() == null ? 0 : bodyFatRecord.getProteinMass());
        map.put("fatMass", bodyFatRecord.getFatMass() == null ? 0 : bodyFatRecord.getFatMass());
        map.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? 0 : bodyFatRecord.getWeightWithoutFat());

        map.put("source", 0);

        httpApi.postaddBFscalehistory(map).enqueue(new Callback<AddHistoryBean>() {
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
     * Same upload as the overload above, but every id comes from the record itself, so it fits
     * records that already carry appUserId, deviceId and subUserId.
     */
    public void addHistoryRecord(BodyFatRecord bodyFatRecord, String token, final ResultCallback resultCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", bodyFatRecord.getAppUserId());
        map.put("deviceId", bodyFatRecord.getDeviceId());
        map.put("subUserId", bodyFatRecord.getSubUserId());
        map.put("token", token);
        map.put("weight", bodyFatRecord.getWeight());
        map.put("weightUnit", bodyFatRecord.getWeightUnit());
        map.put("weightPoint", bodyFatRecord.getWeightPoint());
        map.put("bmi", bodyFatRecord.getBmi() == null ? 0 : bodyFatRecord.getBmi());
        map.put("bfr", bodyFatRecord.getBfr() == null ? 0 : bodyFatRecord.getBfr());
        map.put("sfr", bodyFatRecord.getSfr() == null ? 0 : bodyFatRecord.getSfr());
        map.put("uvi", bodyFatRecord.getUvi() == null ? 0 : bodyFatRecord.getUvi());
        map.put("rom", bodyFatRecord.getRom() == null ? 0 : bodyFatRecord.getRom());
        map.put("bmr", bodyFatRecord.getBmr() == null ? 0 : bodyFatRecord.getBmr());
        map.put("bm", bodyFatRecord.getBm() == null ? 0 : bodyFatRecord.getBm());
        map.put("vwc", bodyFatRecord.getVwc() == null ? 0 : bodyFatRecord.getVwc());
        map.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0 : bodyFatRecord.getBodyAge());
        map.put("pp", bodyFatRecord.getPp() == null ? 0 : bodyFatRecord.getPp());
        map.put("adc", bodyFatRecord.getAdc() == null ? 0 : bodyFatRecord.getAdc());
        map.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate());
        map.put("createTime", bodyFatRecord.getCreateTime());
        if (bodyFatRecord.getFatLevel() != null) {
            map.put("fatLevel", bodyFatRecord.getFatLevel());
        }
        map.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? 0 : bodyFatRecord.getStandardWeight());
        map.put("weightControl", bodyFatRecord.getWeightControl() == null ? 0 : bodyFatRecord.getWeightControl());
        map.put("musleMass", bodyFatRecord.getMusleMass() == null ? 0 : bodyFatRecord.getMusleMass());

        map.put("proteinMass", bodyFatRecord.getProteinMass() == null ? 0 : bodyFatRecord.getProteinMass());
        map.put("fatMass", bodyFatRecord.getFatMass() == null ? 0 : bodyFatRecord.getFatMass());
        map.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? 0 : bodyFatRecord.getWeightWithoutFat());

        map.put("source", 0);

        httpApi.postaddBFscalehistory(map).enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {

                // Only the body is checked on this path; an empty body leads to onFailed.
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


    //删除记录
    public void delHistoryRecord(long bodyFatId, final ResultCallback resultCallback) {

        // Deletes one record by bodyFatId using the stored app user id and token. The reply is
        // parsed as AddHistoryBean and passed on unchanged on code 200.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("token", SP.getInstance().getToken());
        map.put("bodyFatId", bodyFatId);
        httpApi.postdelBFscalehistory(map).enqueue(new Callback<AddHistoryBean>() {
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
     * Asks the server whether the device is bound, identifying it by mac, type, vid, pid and
     * device id, using the caller's id and token.
     */
    public void isbing(long appUserId, String token, Device device, final ResultCallback resultCallback) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.getDeviceIsBind(appUserId, token, device.getMac(), device.getType(), device.getVid(), device.getPid(), device.getDeviceId(), new DeviceHttpUtils.OnDeviceIsBindListener() {
            @Override
            public void onSuccess(DeviceIsBindBean bean) {
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        resultCallback.onSuccess(bean);
                    } else {
                        // Unlike the other methods, a non-200 code both fails the callback and
                        // goes to HttpCodeIm, in that order, so the caller gets exactly one
                        // callback for any reply.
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
     * Generic result listener shared by every request method here. They use it raw, so onSuccess
     * receives whichever reply bean the call produced (for example an AddHistoryBean from
     * delHistoryRecord), and the caller must cast it.
     */
    public interface ResultCallback<T> {
        void onSuccess(T bean);

        /**
         * Called on a transport failure or an empty reply, and in some methods on a rejected code;
         * it carries no reason.
         */
        void onFailed();
    }
}
