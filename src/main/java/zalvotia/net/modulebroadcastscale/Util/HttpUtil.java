/*
 * Wraps the app's sub-user, device and body-fat history server calls behind one shared instance
 * that is created on first use. Each public method takes ids and the token from its arguments or
 * from the SP store. It then sends an asynchronous request through SubUserHttpUtils,
 * DeviceHttpUtils or the Retrofit HttpApi and routes the reply into a ResultCallback. A reply with
 * code 200 goes to onSuccess; any other code is handed to HttpCodeIm, and in all but one method
 * the caller's callback then hears nothing. The history methods flatten a BodyFatRecord into a
 * key/value map and replace null measurements with zero.
 */
package zalvotia.net.modulebroadcastscale.Util;

import zalvotia.net.modulebroadcastscale.Bean.AddHistoryBean;
import zalvotia.net.modulebroadcastscale.Bean.HistoryBean;
import zalvotia.net.modulebroadcastscale.Bean.UpdataHistoryBean;
import zalvotia.net.modulebroadcastscale.imp.HttpApi;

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
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpUtil {
    /**
     * Single shared instance, built by the first getHttpUtil call and returned by every later one.
     */
    private static HttpUtil httpUtil;

    /**
     * Receives the outcome of one request. It is used raw here, so onSuccess gets whatever the
     * method passes: the decoded reply bean for most calls, and an Integer count for isbing. A
     * reply with a non-200 code usually reaches neither method, so a caller must not expect one of
     * the two to fire every time.
     */
    public static interface ResultCallback<T> {
        void onSuccess(T bean);

        void onFailed();
    }

    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * Not built by the constructor, so each device method checks it for null and creates it on
     * first use.
     */
    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Retrofit proxy for the history endpoints, made from the shared Retrofit that RetrofitUtils
     * returns when the instance is built; every map-based history method goes through it.
     */
    private HttpApi httpApi = RetrofitUtils.getRetrofit().create(HttpApi.class);


    /**
     * Creates the instance on the first call and returns the same one afterwards, so the helper
     * objects and httpApi are shared by all callers.
     */
    public static HttpUtil getHttpUtil() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * Builds the sub-user helper right away; the device helper waits for its first use.
     */
    private HttpUtil() {
        if (mSubUserHttpUtils == null)
            mSubUserHttpUtils = new SubUserHttpUtils();
    }

    /**
     * 更新用户
     */
    public void updateUser(final User userDataBean) {
        // Fire-and-forget variant with no result for the caller. The user is written to the local
        // database through DBHelper only after the server answers 200, so a failed or rejected
        // update leaves the local record as it was.
        if (mSubUserHttpUtils == null)
            mSubUserHttpUtils = new SubUserHttpUtils();
        // With no app user id (0), or with a null or empty token, no request is sent and nothing
        // is reported.
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        if (userId == 0 || token == null || token.equals("")) {
            return;
        }

        // The weight goal and its unit are passed as they are, null included, whereas the callback
        // overload sends "0" in their place.
        mSubUserHttpUtils.postUpdateSubUser(
                Long.valueOf(userId),
                token,
                userDataBean.getSubUserId(),
                userDataBean.getNickname(),
                userDataBean.getPhoto(),
                userDataBean.getSex(),
                userDataBean.getBirthday(),
                userDataBean.getHeight(),
                userDataBean.getWeight(),
                userDataBean.getHeightUnit(),
                userDataBean.getWeightUnit(),
                userDataBean.getWieghtGoal(),
                userDataBean.getWeightGoalUnit(),
                userDataBean.getModeType(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        // Only code 200 triggers the local write; any other code is dropped here
                        // without reaching HttpCodeIm.
                        if (updateSubUserBean.getCode() == 200) {

                            DBHelper.getInstance().updateUser(userDataBean);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    /**
     * Sends the same request as the one-argument updateUser, but reports to resultCallback and
     * does not write to the local database.
     */
    public void updateUser(final User user, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null)
            mSubUserHttpUtils = new SubUserHttpUtils();
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Returning here skips both callback methods, so a caller with no session gets no reply at
        // all.
        if (userId == 0 || token == null || token.equals("")) {
            return;
        }
        // A null weight goal or goal unit is sent as the string "0" rather than null.
        mSubUserHttpUtils.postUpdateSubUser(
                Long.valueOf(userId),
                token,
                user.getSubUserId(),
                user.getNickname(),
                user.getPhoto(),
                user.getSex(),
                user.getBirthday(),
                user.getHeight(),
                user.getWeight(),
                user.getHeightUnit(),
                user.getWeightUnit(),
                user.getWieghtGoal() == null ? "0" : user.getWieghtGoal(),
                user.getWeightGoalUnit() == null ? "0" : user.getWeightGoalUnit(),
                user.getModeType(),
                new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean updateSubUserBean) {
                        // A null bean counts as failure. A bean with any code other than 200 goes
                        // only to HttpCodeIm, and resultCallback is not called.
                        if (updateSubUserBean != null) {
                            if (updateSubUserBean.getCode() == 200) {
                                resultCallback.onSuccess(updateSubUserBean);
                            } else {
                                HttpCodeIm.getInstance().onCode(updateSubUserBean.getCode());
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
     * Creates a sub-user on the server. Unlike updateUser, it sends a relation and no sub-user id
     * or mode type, and it passes the weight goal fields without putting "0" in place of null.
     */
    public void addUser(final User user, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null)
            mSubUserHttpUtils = new SubUserHttpUtils();
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Same session guard as updateUser: when it fails, neither a request nor a callback
        // happens.
        if (userId == 0 || token == null || token.equals("")) {
            return;
        }
        mSubUserHttpUtils.postAddSubUser(
                userId,
                token,
                user.getNickname(),
                user.getPhoto(),
                user.getSex(),
                user.getBirthday(),
                user.getHeight(),
                user.getWeight(),
                user.getHeightUnit(),
                user.getWeightUnit(),
                user.getRelation(),
                user.getWieghtGoal(),
                user.getWeightGoalUnit(),
                new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(SubUserDataBean subUserDataBean) {
                        if (subUserDataBean != null) {
                            // On 200 the whole SubUserDataBean goes to the caller; other codes go
                            // only to HttpCodeIm.
                            if (subUserDataBean.getCode() == 200) {
                                resultCallback.onSuccess(subUserDataBean);
                            } else {
                                HttpCodeIm.getInstance().onCode(subUserDataBean.getCode());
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
     * Sends a device's name, room and identifiers to the server. The token comes from SP but the
     * app user id comes from the passed user, and there is no session check before the request.
     */
    public void updataDevices(Device devices, User user, boolean islookall, final ResultCallback resultCallback) {
        // A null device or user returns without any callback.
        if (devices == null || user == null)
            return;
        if (deviceHttpUtils == null)
            deviceHttpUtils = new DeviceHttpUtils();
        // When islookall is true the room is sent as 0 whatever the device holds; otherwise the
        // device's own roomId is sent. For example, a device in room 5 sends 5 when islookall is
        // false and 0 when it is true.
        long roomid = 0L;
        if (!islookall)
            roomid = devices.getRoomId();
        deviceHttpUtils.postUpdateDevice(user.getAppUserId(), SP.getInstance().getToken(), devices.getDeviceId(), roomid, devices.getDeviceName(), devices.getMac(), devices.getType(), devices.getVid(),
                devices.getPid(), devices.getSupportUnit(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        if (updateDeviceBean != null) {
                            if (updateDeviceBean.getCode() == 200) {//修改成功
                                resultCallback.onSuccess(updateDeviceBean);
                            } else {
                                // A non-200 code reports onFailed and then goes to HttpCodeIm,
                                // except code 20998, which goes to HttpCodeIm alone so the caller
                                // hears nothing. This is the only method here that calls onFailed
                                // for a server error code.
                                if (updateDeviceBean.getCode() != 20998)
                                    resultCallback.onFailed();
                                HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                            }
                        } else {
                            resultCallback.onFailed();
                        }
                    }

                    // The failure bean passed in is ignored; only onFailed is reported.
                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {
                        resultCallback.onFailed();
                    }
                });
    }

    /**
     * Deletes a device on the server by the id held in the Device object. The overload below takes
     * the id directly and handles the reply the same way.
     */
    public void delDevices(Device devices, User user, final ResultCallback resultCallback) {
        if (devices == null || user == null) {
            return;
        }
        if (deviceHttpUtils == null)
            deviceHttpUtils = new DeviceHttpUtils();
        deviceHttpUtils.postDeleteDevice(user.getAppUserId(), SP.getInstance().getToken(), devices.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                // Code 200 hands the DeleteDeviceBean to the caller; any other code goes only to
                // HttpCodeIm, and resultCallback is not called.
                int code = deleteDeviceBean.getCode();
                if (code == 200) {
                    resultCallback.onSuccess(deleteDeviceBean);
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Same delete as above, keyed by a boxed id so that a null id can be rejected before any
     * request. A null id or user returns without a callback.
     */
    public void delDevices(Long deviceId, User user, final ResultCallback resultCallback) {
        if (deviceId == null || user == null) {
            return;
        }
        if (deviceHttpUtils == null)
            deviceHttpUtils = new DeviceHttpUtils();
        deviceHttpUtils.postDeleteDevice(user.getAppUserId(), SP.getInstance().getToken(), deviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                int code = deleteDeviceBean.getCode();
                if (code == 200) {
                    resultCallback.onSuccess(deleteDeviceBean);
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Deletes a sub-user using the app user id stored on the user and the token from SP. Unlike
     * addUser and updateUser, no session check runs first, so the request is sent even with an
     * empty token.
     */
    public void deldateUser(User user, final ResultCallback resultCallback) {
        if (mSubUserHttpUtils == null)
            mSubUserHttpUtils = new SubUserHttpUtils();
        mSubUserHttpUtils.postDeleteSubUser(user.getAppUserId(), SP.getInstance().getToken(), user.getSubUserId(), new SubUserHttpUtils.OnDeleteSubUserListener() {
            @Override
            public void onSuccess(DeleteSubUserBean deleteSubUserBean) {
                int code = deleteSubUserBean.getCode();
                if (code == 200) {
                    resultCallback.onSuccess(deleteSubUserBean);
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            // A transport failure maps to onFailed. This listener supplies no bean, unlike the
            // device listeners.
            @Override
            public void onFailed() {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Fetches body-fat history for one sub-user on one device. All ids and the token come from the
     * arguments rather than from SP, and maxId is forwarded unchanged.
     */
    public void getHistoryRecord(long appUserId, long subUserId, long deviceId, int maxId, String token, final ResultCallback resultCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("maxId", maxId);
        map.put("token", token);
        // The same endpoint serves getOfflineHistoryRecord; only the map contents differ.
        Call<HistoryBean> call = httpApi.postBFscalehistory(map);
        call.enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {
                // In Retrofit, an HTTP error status still arrives in onResponse with a null body,
                // so it ends in the onFailed branch below.
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            // The code passed on here is the code field in the body that was
                            // tested above.
                            HttpCodeIm.getInstance().onCode(response.body().getCode());
                        }
                    } else {
                        resultCallback.onFailed();
                    }
                } else {
                    resultCallback.onFailed();
                }
            }

            // Network and conversion errors land here; the Throwable is discarded.
            @Override
            public void onFailure(Call<HistoryBean> call, Throwable t) {
                resultCallback.onFailed();
            }
        });
    }

    /**
     * Edits an existing history entry identified by bodyFatId. The app user id and token come from
     * SP and the sub-user id from the argument. Unlike addHistoryRecord, it sends no deviceId or
     * createTime.
     */
    public void updataHistoryBean(long subuserId, BodyFatRecord bodyFatRecord, final ResultCallback resultCallback) {
        // These keys must match the field names the endpoint reads. The same set is built again in
        // both addHistoryRecord overloads, so a new measurement has to be added in all three
        // places.
        Map map = new HashMap<String, Object>();
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("subUserId", subuserId);
        map.put("bodyFatId", bodyFatRecord.getBodyFatId());
        map.put("token", SP.getInstance().getToken());
        // weight, weightUnit and weightPoint are sent as they are, null included; each metric
        // below has a default instead.
        map.put("weight", bodyFatRecord.getWeight());
        map.put("weightUnit", bodyFatRecord.getWeightUnit());
        map.put("weightPoint", bodyFatRecord.getWeightPoint());
        // Each nullable float metric becomes 0.0f when absent and its floatValue otherwise. For
        // example, a bmi of 21.5 is sent as 21.5f and a missing bfr as 0.0f.
        map.put("bmi", bodyFatRecord.getBmi() == null ? 0.0f : bodyFatRecord.getBmi().floatValue());
        map.put("bfr", bodyFatRecord.getBfr() == null ? 0.0f : bodyFatRecord.getBfr().floatValue());
        map.put("sfr", bodyFatRecord.getSfr() == null ? 0.0f : bodyFatRecord.getSfr().floatValue());
        map.put("uvi", bodyFatRecord.getUvi() == null ? 0.0f : bodyFatRecord.getUvi().floatValue());
        map.put("rom", bodyFatRecord.getRom() == null ? 0.0f : bodyFatRecord.getRom().floatValue());
        map.put("bmr", bodyFatRecord.getBmr() == null ? 0.0f : bodyFatRecord.getBmr().floatValue());
        // bm keeps its own value, or becomes an Integer 0, with no conversion.
        map.put("bm", bodyFatRecord.getBm() == null ? Integer.valueOf(0) : bodyFatRecord.getBm());
        map.put("vwc", bodyFatRecord.getVwc() == null ? 0.0f : bodyFatRecord.getVwc().floatValue());
        map.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0.0f : bodyFatRecord.getBodyAge().floatValue());
        map.put("pp", bodyFatRecord.getPp() == null ? 0.0f : bodyFatRecord.getPp().floatValue());
        map.put("adc", bodyFatRecord.getAdc() == null ? 0.0f : bodyFatRecord.getAdc().floatValue());
        // heartRate is narrowed to int, so a stored 72 goes out as 72 and a null as 0.
        map.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate().intValue());
        // fatLevel is the one field left out of the map entirely when null, instead of being sent
        // as zero.
        if (bodyFatRecord.getFatLevel() != null)
            map.put("fatLevel", bodyFatRecord.getFatLevel());
        map.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? Integer.valueOf(0) : bodyFatRecord.getStandardWeight());
        map.put("weightControl", bodyFatRecord.getWeightControl() == null ? Integer.valueOf(0) : bodyFatRecord.getWeightControl());
        map.put("musleMass", bodyFatRecord.getMusleMass() == null ? Integer.valueOf(0) : bodyFatRecord.getMusleMass());
        map.put("proteinMass", bodyFatRecord.getProteinMass() == null ? Integer.valueOf(0) : bodyFatRecord.getProteinMass());
        map.put("fatMass", bodyFatRecord.getFatMass() == null ? Integer.valueOf(0) : bodyFatRecord.getFatMass());

        // dataMode defaults to 1 rather than 0 when unset, while dataFrom defaults to 0.
        map.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? Integer.valueOf(0) : bodyFatRecord.getWeightWithoutFat());

        // Reply handling matches getHistoryRecord, with the UpdataHistoryBean passed to onSuccess.
        Call<UpdataHistoryBean> call = httpApi.postUpBFscalehistory(map);
        call.enqueue(new Callback<UpdataHistoryBean>() {
            @Override
            public void onResponse(Call<UpdataHistoryBean> call, Response<UpdataHistoryBean> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            // The body's own code that failed the 200 test is passed on here.
                            HttpCodeIm.getInstance().onCode(response.body().getCode());
                        }
                    } else {
                        resultCallback.onFailed();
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

    /**
     * Fetches history for a device using the passed user's app user id, with subUserId always sent
     * as 1; otherwise the map matches getHistoryRecord.
     */
    public void getOfflineHistoryRecord(User user, long deviceId, int maxId, String token, final ResultCallback resultCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("maxId", maxId);
        map.put("token", token);
        map.put("appUserId", user.getAppUserId());
        map.put("subUserId", 1);
        Call<HistoryBean> call = httpApi.postBFscalehistory(map);
        call.enqueue(new Callback<HistoryBean>() {
            @Override
            public void onResponse(Call<HistoryBean> call, Response<HistoryBean> response) {
                // A missing body, including one caused by an HTTP error status, goes to onFailed.
                if (response.body() != null) {
                    if (response.body().getCode() == 200) {
                        resultCallback.onSuccess(response.body());
                    } else {
                        // The code field from the body, read by the test above, is handed on here.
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
     * Uploads a new measurement for the given user. The long mac parameter is sent under the
     * deviceId key, and the sub-user id comes from the user. createTime is included, which the
     * update call leaves out.
     */
    public void addHistoryRecord(User user, long mac, BodyFatRecord bodyFatRecord, String token, final ResultCallback resultCallback) {
        Map map = new HashMap<String, Object>();
        map.put("appUserId", user.getAppUserId());
        map.put("deviceId", mac);
        map.put("subUserId", user.getSubUserId());
        map.put("token", token);
        map.put("weight", bodyFatRecord.getWeight());
        map.put("weightUnit", bodyFatRecord.getWeightUnit());
        map.put("weightPoint", bodyFatRecord.getWeightPoint());
        map.put("bmi", bodyFatRecord.getBmi() == null ? 0.0f : bodyFatRecord.getBmi().floatValue());
        map.put("bfr", bodyFatRecord.getBfr() == null ? 0.0f : bodyFatRecord.getBfr().floatValue());
        map.put("sfr", bodyFatRecord.getSfr() == null ? 0.0f : bodyFatRecord.getSfr().floatValue());
        map.put("uvi", bodyFatRecord.getUvi() == null ? 0.0f : bodyFatRecord.getUvi().floatValue());
        map.put("rom", bodyFatRecord.getRom() == null ? 0.0f : bodyFatRecord.getRom().floatValue());
        map.put("bmr", bodyFatRecord.getBmr() == null ? 0.0f : bodyFatRecord.getBmr().floatValue());
        map.put("bm", bodyFatRecord.getBm() == null ? Integer.valueOf(0) : bodyFatRecord.getBm());
        map.put("vwc", bodyFatRecord.getVwc() == null ? 0.0f : bodyFatRecord.getVwc().floatValue());
        map.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0.0f : bodyFatRecord.getBodyAge().floatValue());
        map.put("pp", bodyFatRecord.getPp() == null ? 0.0f : bodyFatRecord.getPp().floatValue());
        map.put("adc", bodyFatRecord.getAdc() == null ? 0.0f : bodyFatRecord.getAdc().floatValue());
        map.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate().intValue());
        map.put("createTime", bodyFatRecord.getCreateTime());
        if (bodyFatRecord.getFatLevel() != null)
            map.put("fatLevel", bodyFatRecord.getFatLevel());

        map.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? Integer.valueOf(0) : bodyFatRecord.getStandardWeight());
        map.put("weightControl", bodyFatRecord.getWeightControl() == null ? Integer.valueOf(0) : bodyFatRecord.getWeightControl());
        map.put("musleMass", bodyFatRecord.getMusleMass() == null ? Integer.valueOf(0) : bodyFatRecord.getMusleMass());
        map.put("proteinMass", bodyFatRecord.getProteinMass() == null ? Integer.valueOf(0) : bodyFatRecord.getProteinMass());
        map.put("fatMass", bodyFatRecord.getFatMass() == null ? Integer.valueOf(0) : bodyFatRecord.getFatMass());

        map.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? Integer.valueOf(0) : bodyFatRecord.getWeightWithoutFat());

        // Same endpoint as the record-only overload; the two differ only in where the ids come
        // from.
        Call<AddHistoryBean> call = httpApi.postaddBFscalehistory(map);
        call.enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            // As in the history fetch, this passes on the body's own code.
                            HttpCodeIm.getInstance().onCode(response.body().getCode());
                        }
                    } else {
                        resultCallback.onFailed();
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
     * Same upload as the overload above, but the app user, device and sub-user ids all come from
     * the record itself, so the record must already carry them.
     */
    public void addHistoryRecord(BodyFatRecord bodyFatRecord, String token, final ResultCallback resultCallback) {
        Map map = new HashMap<String, Object>();
        map.put("appUserId", bodyFatRecord.getAppUserId());
        map.put("deviceId", bodyFatRecord.getDeviceId());
        map.put("subUserId", bodyFatRecord.getSubUserId());
        map.put("token", token);
        map.put("weight", bodyFatRecord.getWeight());
        map.put("weightUnit", bodyFatRecord.getWeightUnit());
        map.put("weightPoint", bodyFatRecord.getWeightPoint());
        map.put("bmi", bodyFatRecord.getBmi() == null ? 0.0f : bodyFatRecord.getBmi().floatValue());
        map.put("bfr", bodyFatRecord.getBfr() == null ? 0.0f : bodyFatRecord.getBfr().floatValue());
        map.put("sfr", bodyFatRecord.getSfr() == null ? 0.0f : bodyFatRecord.getSfr().floatValue());
        map.put("uvi", bodyFatRecord.getUvi() == null ? 0.0f : bodyFatRecord.getUvi().floatValue());
        map.put("rom", bodyFatRecord.getRom() == null ? 0.0f : bodyFatRecord.getRom().floatValue());
        map.put("bmr", bodyFatRecord.getBmr() == null ? 0.0f : bodyFatRecord.getBmr().floatValue());
        map.put("bm", bodyFatRecord.getBm() == null ? Integer.valueOf(0) : bodyFatRecord.getBm());
        map.put("vwc", bodyFatRecord.getVwc() == null ? 0.0f : bodyFatRecord.getVwc().floatValue());
        map.put("bodyAge", bodyFatRecord.getBodyAge() == null ? 0.0f : bodyFatRecord.getBodyAge().floatValue());
        map.put("pp", bodyFatRecord.getPp() == null ? 0.0f : bodyFatRecord.getPp().floatValue());
        map.put("adc", bodyFatRecord.getAdc() == null ? 0.0f : bodyFatRecord.getAdc().floatValue());
        map.put("heartRate", bodyFatRecord.getHeartRate() == null ? 0 : bodyFatRecord.getHeartRate().intValue());
        map.put("createTime", bodyFatRecord.getCreateTime());
        if (bodyFatRecord.getFatLevel() != null)
            map.put("fatLevel", bodyFatRecord.getFatLevel());

        map.put("standardWeight", bodyFatRecord.getStandardWeight() == null ? Integer.valueOf(0) : bodyFatRecord.getStandardWeight());
        map.put("weightControl", bodyFatRecord.getWeightControl() == null ? Integer.valueOf(0) : bodyFatRecord.getWeightControl());
        map.put("musleMass", bodyFatRecord.getMusleMass() == null ? Integer.valueOf(0) : bodyFatRecord.getMusleMass());
        map.put("proteinMass", bodyFatRecord.getProteinMass() == null ? Integer.valueOf(0) : bodyFatRecord.getProteinMass());
        map.put("fatMass", bodyFatRecord.getFatMass() == null ? Integer.valueOf(0) : bodyFatRecord.getFatMass());

        map.put("dataMode", bodyFatRecord.getDataMode() == null ? 1 : bodyFatRecord.getDataMode());
        map.put("dataFrom", bodyFatRecord.getDataFrom() == null ? 0 : bodyFatRecord.getDataFrom());
        map.put("weightWithoutFat", bodyFatRecord.getWeightWithoutFat() == null ? Integer.valueOf(0) : bodyFatRecord.getWeightWithoutFat());

        Call<AddHistoryBean> call = httpApi.postaddBFscalehistory(map);
        call.enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                // A body with code 200 goes to onSuccess, any other code only to HttpCodeIm, and a
                // missing body to onFailed.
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
     * Deletes one history entry by bodyFatId using the session ids from SP. The reply is decoded
     * as AddHistoryBean, the same type the add call uses.
     */
    public void delHistoryRecord(long bodyFatId, final ResultCallback resultCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("token", SP.getInstance().getToken());
        map.put("bodyFatId", bodyFatId);
        Call<AddHistoryBean> call = httpApi.postdelBFscalehistory(map);
        call.enqueue(new Callback<AddHistoryBean>() {
            @Override
            public void onResponse(Call<AddHistoryBean> call, Response<AddHistoryBean> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 200) {
                            resultCallback.onSuccess(response.body());
                        } else {
                            HttpCodeIm.getInstance().onCode(response.body().getCode());
                        }
                    } else {
                        resultCallback.onFailed();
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
     * Asks the server whether a device, given by its mac, type, vid, pid and id, is already bound.
     * On 200, onSuccess receives an Integer rather than the bean; for example, a reply listing two
     * devices yields 2.
     */
    public void isbing(long appUserId, String token, Device devices, final ResultCallback resultCallback){
        if (deviceHttpUtils == null)
            deviceHttpUtils = new DeviceHttpUtils();
        // devices is read before any null check, so callers must pass a non-null Device.
        deviceHttpUtils.getDeviceIsBind(appUserId,token,devices.getMac(),devices.getType(),devices.getVid(),devices.getPid(),devices.getDeviceId(),new DeviceHttpUtils.OnDeviceIsBindListener() {
            @Override
            public void onSuccess(DeviceIsBindBean deviceIsBindBean) {
                if (deviceIsBindBean != null){
                    if (deviceIsBindBean.getCode() == 200){
                        // reports the number of devices bound in the response: 0 when data is 0
                        // (not bound), more when the device is already bound
                        resultCallback.onSuccess(deviceIsBindBean.getDevice() == null ? 0:deviceIsBindBean.getDevice().size());
                    }else {
                        HttpCodeIm.getInstance().onCode(deviceIsBindBean.getCode());
                    }
                }else {
                    resultCallback.onFailed();
                }
            }

            // A transport failure reports onFailed; the bean argument is ignored.
            @Override
            public void onFailed(DeviceIsBindBean deviceIsBindBean) {
                resultCallback.onFailed();
            }
        });
    }



}
