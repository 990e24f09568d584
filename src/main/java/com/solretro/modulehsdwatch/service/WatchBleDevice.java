/*
 * Manages one wristband connection for the app: it fetches the band's configuration, copies it
 * into local preferences, sends settings, weather and phone notifications to the band, and turns
 * synced health data into local and uploaded records. Construction posts a delayed GET_CONFIG
 * message. The handler then either requests the config, retrying through REFRESH_CONFIG while the
 * link is up, or, once a config exists, starts the data sync and caches the version and settings.
 * Sync chunks are parsed by type and passed to the save methods, several of which write on
 * background threads using mUser and mDeviceId. UI code registers listener interfaces to receive
 * band messages, sync state and command results.
 */
package com.solretro.modulehsdwatch.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solretro.modulehsdwatch.bean.AppInfoBean;
import com.solretro.modulehsdwatch.bean.WatchRemindBean;
import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.solretro.modulehsdwatch.utils.WatchWeatherUtils;
import com.google.gson.Gson;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.BatteryStatus;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband2.bean.data.HeartRateData;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.TemperatureData;
import com.garmetor.wristband2.bean.data.TodayTotalData;
import com.garmetor.wristband2.dfu.DfuCallback;
import com.garmetor.wristband2.dfu.DfuManager;
import com.garmetor.wristband2.packet.SyncDataParser;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.weather.WeatherHttpUtils;
import com.normevik.httplib.weather.bean.WeatherForecastBean;
import com.normevik.httplib.weather.bean.WeatherForecastDataBean;
import com.normevik.modulebase.listener.OnHttpListenerIm;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WatchBleDevice {
    protected static String TAG = "com.solretro.modulehsdwatch.service.WatchBleDevice";
    /**
     * Message codes for mHandler. GET_CONFIG processes the band config, fetching it first if
     * needed. REFRESH_CONFIG only re-requests it. requestWristbandConfig posts one or the other
     * depending on how the request ends.
     */
    private static final int GET_CONFIG = 1;
    private static final int REFRESH_CONFIG = 2;
    /**
     * Obtained once in the constructor from the application-wide accessor. Every command and
     * stream in this class goes through it. Most setters change the config objects it returns in
     * place and then send them back.
     */
    private WristbandManager mWristbandManager;
    private Context mContext;
    /**
     * Display string built from the band's app and project versions when GET_CONFIG is handled
     * with a versioned config. It is null until then, so setOnBleVersionListener replays it only
     * when it is non-empty.
     */
    private String mVersion;
    /**
     * Created in init. watchUpdate installs a fresh callback on it for each update and cancels and
     * releases it when the update ends.
     */
    private DfuManager mDfuManager;

    /**
     * Subscription handles for band commands and streams. The null-or-disposed checks on the
     * message, sync-state, sync, alarm-request and live heart-rate handles block a second
     * subscription while one is live. Handles such as mSendNotificationDisposable or
     * mSetWeatherDisposable are simply replaced on each call.
     */
    private Disposable mFindWristbandDisposable;
    private Disposable mSendNotificationDisposable;
    private Disposable mMsgDisposable;
    private Disposable mSyncStateDisposable;
    private Disposable mSetCameraStateDisposable;
    private Disposable mRequestAlarmDisposable;
    private Disposable mSetAlarmListDisposable;
    private Disposable mConnectWristbandStateDisposable;
    private Disposable mConnectWristbandErrorDisposable;
    private Disposable mRequestWristbandConfigDisposable;
    private Disposable mSetSedentaryDisposable;
    private Disposable mSetDrinkWaterDisposable;
    private Disposable mSetNotDisturbDisposable;
    private Disposable mSetTurnWristLightDisposable;
    private Disposable mSetHandDisposable;
    private Disposable mSetUnitDisposable;
    private Disposable mSetTimeDisplayDisposable;
    private Disposable mHeartRealtimeDisposable;
    private Disposable mSetNotificationDisposable;
    private Disposable mSetHealthyDisposable;
    private Disposable mSetLanguageDisposable;
    private Disposable mSetGoalDisposable;
    private Disposable mSetWeatherDisposable;
    private Disposable mSyncDisposable;

    /**
     * Listener slots filled by the public setters near the end of the class. Each may be null, and
     * every place that calls one checks for null first.
     */
    private OnFindWristband mOnFindWristband;
    private OnWatchNotificationPhone mOnWatchNotificationPhone;
    private OnSwitchMusic mOnSwitchMusic;
    private OnCamera mOnCamera;
    private OnRequestAlarm mOnRequestAlarm;
    private OnSetAlarm mOnSetAlarm;
    private OnHeartRealtime mOnHeartRealtime;
    private OnSyncState mOnSyncState;
    private OnSync mOnSync;
    private OnBleVersionListener mOnBleVersionListener;
    private OnBatteryStatusListener mOnBatteryStatusListener;
    private OnResetWristbandListener mOnResetWristbandListener;
    /**
     * Last battery reading, stored by getBattery on success and returned by getBatteryStatus. It
     * stays null until a request succeeds and keeps the old value when a later request fails.
     */
    private BatteryStatus mBatteryStatus;

    /**
     * Created on the first weather sync and reused after that.
     */
    private WeatherHttpUtils mWeatherHttpUtils;

    /**
     * Device id stamped onto every record saved here. It stays 0 until setDeviceId is called, so
     * set it before sync data arrives.
     */
    private long mDeviceId;

    /**
     * Address passed at construction. disconnect sets it to null, after which sendNotify returns
     * without sending anything.
     */
    private String mac = null;
    /**
     * Main user loaded once at construction. The save methods take the app and sub user ids from
     * it, so it must be non-null when they run; userUpdate instead reloads the user from the
     * database.
     */
    private User mUser;

    /**
     * Field initializers run before this body, so mHandler already exists when init posts the
     * delayed GET_CONFIG. The handler is bound to Looper.myLooper(), so construction must happen
     * on a thread that has a Looper, and handleMessage then runs on that same thread.
     */
    public WatchBleDevice(Context context, String mac) {
        this.mac = mac;
        this.mContext = context;
        if (mWristbandManager == null) {
            mWristbandManager = WristbandApplication.getWristbandManager();
        }
        mUser = DBHelper.getInstance().findUserMain();
        init();
        initListener();
        // A negative stored flag means the enable-all-notifications default has not been applied
        // yet. setNotificationAll returns null when the band config or its notification part is
        // not yet known. In that case the flag stays negative and the next instance tries again.
        if (SPWatch.getInstance().getWatchNotificationAll() < 0) {
            NotificationConfig notificationConfig = setNotificationAll(true);
            if (notificationConfig != null) {
                initNotificationAppInfo(notificationConfig);
                SPWatch.getInstance().setWatchNotificationAll(1);
            }
        }
    }

    /**
     * Same as the two-argument form with no listener: the band is still updated, but nothing is
     * reported back.
     */
    public void synchronizeTheWeather(String city) {
        synchronizeTheWeather(city, null);
    }

    /**
     * Fetches today's forecast for the city in the web language. On success it reports the
     * forecast, stores the temperatures and pushes them to the band through setWeather. The date
     * is formatted with Locale.US so the digits stay ASCII whatever the device locale.
     */
    public void synchronizeTheWeather(String city, OnWeatherListener onWeatherListener) {
        if (mWeatherHttpUtils == null)
            mWeatherHttpUtils = new WeatherHttpUtils();
        // 当前日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = df.format(new Date());// new Date()为获取当前系统时间
        String webLanguage = LanguageUtils.getWebLanguage(0);
        mWeatherHttpUtils.postGetForecastWeather(date, city, webLanguage, new OnHttpListenerIm() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                if (result instanceof WeatherForecastBean) {
                    //获取城市天气成功
                    WeatherForecastBean weatherForecastBean = (WeatherForecastBean) result;
                    // A response without data stops here after the log line, with no listener call
                    // and no band update.
                    if (weatherForecastBean.getData() == null) {//返回天气数据异常
                        BleLog.e("获取天气数据异常");
                        return;
                    }
                    // The forecast arrives as a JSON string inside the response and is parsed with
                    // Gson into WeatherForecastDataBean.
                    String weatherData = weatherForecastBean.getData().getWeatherData();
                    Gson gson = new Gson();
                    WeatherForecastDataBean weatherForecastDataBean = gson.fromJson(weatherData, WeatherForecastDataBean.class);

                    // Temperatures and condition codes arrive as strings and go through
                    // Integer.parseInt, so a non-integer value such as a decimal throws inside
                    // onSuccess. The current temperature is the integer mean of low and high: 18
                    // and 25 give (18 + 25) / 2 = 21, with the fraction dropped.
                    int lowTemp = Integer.parseInt(weatherForecastDataBean.getTmp_min());
                    int highTemp = Integer.parseInt(weatherForecastDataBean.getTmp_max());
                    int twoTemp = (lowTemp + highTemp) / 2;

                    // The local hour in 24-hour form picks day or night data. Hours 6 to 17 use
                    // the day condition code, so 17:59 counts as day and 18:00 as night; midnight
                    // to 05:59 is night as well.
                    int hours = Integer.parseInt(new SimpleDateFormat("HH", Locale.US).format(new Date()));
                    int type;
                    if (hours >= 6 && hours < 18) {
                        type = Integer.parseInt(weatherForecastDataBean.getCond_code_d());
                    } else {
                        type = Integer.parseInt(weatherForecastDataBean.getCond_code_n());
                    }

                    // The forecast code is mapped to the band's own weather code for setWeather,
                    // while the listener receives the unmapped code.
                    int wristbandWeatherCode = WatchWeatherUtils.getWristbandWeatherCode(type);
                    BleLog.i(String.format(Locale.US, "获取到天气：当前温度：%d，最低温度：%d，最高温度：%d，天气码：%d，天气：%s，城市名：%s"
                            , twoTemp, lowTemp, highTemp, type, weatherForecastDataBean.getCond_txt_d(), city));
                    if (onWeatherListener != null) {
                        // Uses the same day/night split as above to choose the text passed to the
                        // listener. The log line above always shows the day text.
                        if (hours >= 6 && hours < 18) {
                            onWeatherListener.onWeather(lowTemp, highTemp
                                    , twoTemp, type, weatherForecastDataBean.getCond_txt_d());
                        } else {
                            onWeatherListener.onWeather(lowTemp, highTemp
                                    , twoTemp, type, weatherForecastDataBean.getCond_txt_n());
                        }
                    }
                    //更新手表的温度
                    SPWatch.getInstance().setTemperature(lowTemp + ";" + highTemp + ";" + twoTemp);
                    setWeather(twoTemp, lowTemp, highTemp, wristbandWeatherCode, city);
                }
            }

            @Override
            public <T> void onFailed(T error) {
                super.onFailed(error);
                BleLog.e("获取天气失败");
            }
        });
    }

    /**
     * Builds the app entries for the notification settings screen from the band's notification
     * flags. Indices 0 to 4, 8, 9, 10 and 12 are always listed; the others are added only when the
     * band version reports the matching extension. Each index becomes an AppInfoBean carrying its
     * current enabled flag, and entries for which PackNameUtils returns null are dropped. The list
     * is stored in SPWatch in the order the indices were added, not sorted. Both
     * getWristbandConfig() and its version must be non-null here.
     */
    private void initNotificationAppInfo(NotificationConfig notificationConfig) {
        WristbandConfig wristbandConfig = getWristbandConfig();
        List<Integer> appInfos = new ArrayList<>();
        appInfos.add(0);
        appInfos.add(1);
        appInfos.add(2);
        appInfos.add(3);
        appInfos.add(4);
        appInfos.add(8);
        appInfos.add(9);
        appInfos.add(10);
        appInfos.add(12);
        if (wristbandConfig.getWristbandVersion().isExtAncsEmail()) {//邮箱
            appInfos.add(14);
        }
        if (wristbandConfig.getWristbandVersion().isExtAncsViberTelegram()) {//Viber、Telegram
            appInfos.add(15);
            appInfos.add(16);
        }
        if (wristbandConfig.getWristbandVersion().isExtAncsExtra1()) {//扩展通知
            appInfos.add(5);
            appInfos.add(6);
            appInfos.add(7);
            appInfos.add(11);
            appInfos.add(13);
            appInfos.add(18);
        }
        List<AppInfoBean> appInfoBeans = new ArrayList<>();
        PackNameUtils packNameUtils = PackNameUtils.getInstance(mContext);
        for (Integer appInfo : appInfos) {
            boolean flagEnable = notificationConfig.isFlagEnable(appInfo);
            // The installed-app list is requested again for every index, together with that
            // index's enabled flag.
            AppInfoBean appInfoBean = packNameUtils.getAppInfoBean(appInfo, AppStart.getAllInstallApps(mContext.getApplicationContext()), flagEnable);
            if (appInfoBean != null) {
                appInfoBeans.add(appInfoBean);
            }
        }
        SPWatch.getInstance().setWatchNotificationData(appInfoBeans);
    }

    /**
     * Subscribes once each to the band's message stream and its sync-state stream, delivering on
     * the main thread. The null-or-disposed guards make a repeat call harmless while the streams
     * are live. An error on either stream goes to an empty handler, which ends that subscription
     * without any callback, and nothing here subscribes again.
     */
    private void initListener() {
        if (mMsgDisposable == null || mMsgDisposable.isDisposed()) {
            mMsgDisposable = mWristbandManager
                    .observerWristbandMessage().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(msg -> {
                        L.i(TAG, "收到手环消息：" + msg);
                        // Each message code is explained in its case comment. Codes that are not
                        // listed, and codes whose listener is unset, are ignored.
                        switch (msg) {
                            case 1://查找手机
                                if (mOnWatchNotificationPhone != null)
                                    mOnWatchNotificationPhone.onFindPhone();
                                break;
                            case 2://挂断电话
                                if (mOnWatchNotificationPhone != null)
                                    mOnWatchNotificationPhone.onHungUpPhone();
                                break;
                            case 3://拍照
                                if (mOnCamera != null)
                                    mOnCamera.onTakePhone();
                                break;
                            case 4://拍照 唤醒
                                if (mOnCamera != null)
                                    mOnCamera.onWakeUP();
                                break;
                            case 11://切换音乐
                                if (mOnSwitchMusic != null)
                                    mOnSwitchMusic.onSwitchMusic();
                                break;
                            case 12://下一首
                                if (mOnSwitchMusic != null)
                                    mOnSwitchMusic.onNextMusic();
                                break;
                            case 13://上一首
                                if (mOnSwitchMusic != null)
                                    mOnSwitchMusic.onPrevMusic();
                                break;
                            default:
                                break;
                        }
                    }, throwable -> {

                    });
        }
        if (mSyncStateDisposable == null || mSyncStateDisposable.isDisposed()) {
            mSyncStateDisposable = mWristbandManager
                    .observerSyncDataState().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        // A null state is dropped; otherwise it is unboxed and passed to
                        // mOnSyncState unchanged.
                        if (state == null) {
                            return;
                        }
                        int syncState = state;
                        if (mOnSyncState != null) {
                            mOnSyncState.onSyncState(syncState);
                        }
                    }, throwable -> {

                    });
        }
    }


    /**
     * Runs the config-driven setup on the Looper of the constructing thread. GET_CONFIG with no
     * cached config calls requestWristbandConfig, whose success posts GET_CONFIG again. With a
     * config, it clears function flag 2, starts the sync, reads the latest health sample, builds
     * mVersion, and copies the reminder, function, wrist-light, notification and health settings
     * into SPWatch. REFRESH_CONFIG only repeats the request.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @SuppressLint("CheckResult")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_CONFIG) {
                WristbandConfig wristbandConfig = getWristbandConfig();
                if (wristbandConfig == null) {
                    requestWristbandConfig();
                } else {
                    // These three calls run on every GET_CONFIG that finds a config, so each
                    // successful config request sends them again. startSyncData skips its work
                    // while a sync is already running.
                    setTimeDisplay(false);
                    startSyncData();
                    requestLatestHealthy();
                    if (wristbandConfig.getWristbandVersion() != null) {
                        String versions = wristbandConfig.getWristbandVersion().getApp();
                        String hard = wristbandConfig.getWristbandVersion().getProject();
                        // Only the last four characters of each version string are used, so both
                        // strings need at least four characters. An app version ending in 1203
                        // becomes 12.03, and with a project ending in 0507 mVersion reads V12.03
                        // followed by three spaces and 0507.
                        String strAppVersion = versions.substring(versions.length() - 4);
                        String appVersion = strAppVersion.substring(0, 2) + "." + strAppVersion.substring(2);
                        String strHardVersion = hard.substring(hard.length() - 4);
                        mVersion = "V" + appVersion + "   " + strHardVersion;
                    }
                    // A config without a wristband version is logged as not supporting
                    // do-not-disturb.
                    if (wristbandConfig.getWristbandVersion() != null && wristbandConfig.getWristbandVersion().isExtNotDisturb()) {
                        BleLog.i("支持勿扰模式");
                    } else {
                        BleLog.i("不支持勿扰模式");
                    }
                    // Reminder rows are written only when both configs exist. Id 2 holds the
                    // drink-water config and id 1 the sedentary config, each with the enable flag
                    // and the start and end values as the band reports them.
                    DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
                    SedentaryConfig sedentaryConfig = wristbandConfig.getSedentaryConfig();
                    if (drinkWaterConfig != null && sedentaryConfig != null) {
                        List<WatchRemindBean> watchRemindBeans = new ArrayList<>();
                        watchRemindBeans.add(new WatchRemindBean(2, drinkWaterConfig.isEnable(), drinkWaterConfig.getStart(), drinkWaterConfig.getEnd()));
                        watchRemindBeans.add(new WatchRemindBean(1, sedentaryConfig.isEnable(), sedentaryConfig.getStart(), sedentaryConfig.getEnd()));
                        SPWatch.getInstance().setWatchRemindData(watchRemindBeans);
                    }
                    // Function flags 0, 3 and 4 are copied to the wearing method, distance unit
                    // and temperature unit. These are the same indices that setHand, setUnit and
                    // setTemperatureUnit write.
                    FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
                    if (functionConfig != null) {
                        boolean flagEnable = functionConfig.isFlagEnable(0);
                        boolean flagEnable4 = functionConfig.isFlagEnable(3);
                        boolean flagEnable5 = functionConfig.isFlagEnable(4);
                        SPWatch.getInstance().setDistanceUnit(flagEnable4);
                        SPWatch.getInstance().setTemperatureUnit(flagEnable5);
                        SPWatch.getInstance().setWearingMethod(flagEnable);
                    }
                    TurnWristLightingConfig turnWristLightingConfig = wristbandConfig.getTurnWristLightingConfig();
                    if (turnWristLightingConfig != null) {
                        SPWatch.getInstance().setTurnWristLight(turnWristLightingConfig.isEnable());
                    }
                    NotificationConfig notificationConfig = wristbandConfig.getNotificationConfig();
                    // The notification app info is built on a new thread, so the per-index app
                    // lookups do not run on the handler thread. The config reference is captured
                    // before the thread starts.
                    new Thread(() -> {
                        if (notificationConfig != null) {
                            initNotificationAppInfo(notificationConfig);
                        }
                    }).start();
                    // Only the health config's enable flag is copied; its start and end times are
                    // not stored.
                    HealthyConfig healthyConfig = wristbandConfig.getHealthyConfig();
                    if (healthyConfig != null) {
                        boolean healthyConfigFlag = healthyConfig.isEnable();
                        SPWatch.getInstance().setHealthyConfig(healthyConfigFlag);
                    }
                }
            } else if (msg.what == REFRESH_CONFIG) {
                requestWristbandConfig();
            }
        }
    };

    @SuppressLint("CheckResult")
    private void init() {
        // Posts GET_CONFIG one second after construction; handleMessage then uses the
        // cached wristband config or requests it first.
        mHandler.sendEmptyMessageDelayed(GET_CONFIG, 1000);
        // The DFU manager is created once, with the context, for watchUpdate, which does nothing
        // while it is null.
        mDfuManager = new DfuManager(mContext);
    }

    /**
     * Reads one health sample and saves its heart rate stamped with the current time. A body
     * temperature of exactly 0 counts as no reading and skips the temperature save. Errors are
     * ignored, and mUser must be non-null. saveTempData is called directly, so that upload runs on
     * the main thread.
     */
    @SuppressLint("CheckResult")
    public void requestLatestHealthy() {
        mWristbandManager.requestLatestHealthy()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<HealthyDataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HealthyDataResult healthyDataResult) {
                        UserDataHelper.getInstance()
                                .saveHeartRate(System.currentTimeMillis(), mUser.getAppUserId(), mUser.getSubUserId(), SP.getInstance().getToken(), mDeviceId, healthyDataResult.getHeartRate());
                        if (healthyDataResult.getTemperatureBody() != 0) {
                            TemperatureData temperatureData = new TemperatureData();
                            // Both temperatures are cut to one decimal by truncation, not
                            // rounding: 36.57 times 10 is 365.7, the int cast gives 365, and
                            // dividing by 10 gives 36.5.
                            temperatureData.setBody((float) ((int) (healthyDataResult.getTemperatureBody() * 10)) / 10);
                            temperatureData.setWrist((float) ((int) (healthyDataResult.getTemperatureWrist() * 10)) / 10);
                            temperatureData.setTimeStamp(System.currentTimeMillis());
                            saveTempData(temperatureData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Starts a full data sync unless one is already running. Live heart-rate streaming is stopped
     * first. Between 04:00 and 12:00 an exit-sleep-monitor command is fired, with any error turned
     * into completion so it cannot fail the sync. Each raw chunk goes first to mOnSync and is then
     * parsed by data type. Heart-rate, sleep, sport and daily-total data are saved, and a
     * completed sync ends with mOnSync.onSync(null).
     */
    @SuppressLint("CheckResult")
    public void startSyncData() {
        if (mSyncDisposable == null || mSyncDisposable.isDisposed()) {
            stopHeartRealtime();
            if (isInExitSleepMonitorTime()) {
                //在4点~12点之间退出睡眠监测
                mWristbandManager.exitSleepMonitor()
                        .onErrorComplete()
                        .subscribe();
            }
            // Chunks are handled one at a time on the main thread inside flatMapCompletable. Each
            // returns an already completed Completable, so they are processed in the order they
            // arrive.
            mSyncDisposable = mWristbandManager.syncData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable(rawData -> {
                        if (mOnSync != null) {
                            mOnSync.onSync(rawData);
                        }

                        // Type codes follow the labels in the branch comments and logs. Type 3 is
                        // heart rate, saved on a background thread by saveHeart when the parser
                        // returns a list.
                        if (rawData.getDataType() == 3) {
                            List<HeartRateData> heartRateDataList = SyncDataParser.parserHeartRateData(rawData.getDatas());
                            BleLog.i("心率数据" + new Gson().toJson(heartRateDataList));
                            if (heartRateDataList != null) {
                                saveHeart(heartRateDataList);
                            }
                        } else if (rawData.getDataType() == 5) {
                            // 血压数据
                            SyncDataParser.parserBloodPressureData(rawData.getDatas());
                            BleLog.i("血压数据");
                        } else if (rawData.getDataType() == 4) {
                            // 血氧数据
                            SyncDataParser.parserOxygenData(rawData.getDatas());
                            BleLog.i("血氧数据");
                        } else if (rawData.getDataType() == 6) {
                            // 呼吸频率数据
                            SyncDataParser.parserRespiratoryRateData(rawData.getDatas());
                            BleLog.i("呼吸频率数据");
                        } else if (rawData.getDataType() == 2) {
                            // 睡眠数据
                            List<SleepData> sleepDataList = SyncDataParser.parserSleepData(rawData.getDatas(), rawData.getConfig());
                            BleLog.i("睡眠数据" + new Gson().toJson(sleepDataList));
                            if (sleepDataList != null) {
                                saveSleepData(sleepDataList);
                            }
                        } else if (rawData.getDataType() == 16) {
                            // 运动数据
                            List<SportData> sportDataList = SyncDataParser.parserSportData(rawData.getDatas(), rawData.getConfig());
                            BleLog.i("运动数据");
                            if (sportDataList != null) {
                                saveSportData(sportDataList);
                            }
                        } else if (rawData.getDataType() == 1) {
                            // 步数数据
                            SyncDataParser.parserStepData(rawData.getDatas(), rawData.getConfig());
                            BleLog.i("步数数据");
                        } else if (rawData.getDataType() == 7) {
                            // 心电数据
                            SyncDataParser.parserEcgData(rawData.getDatas());
                            BleLog.i("心电数据");
                        } else if (rawData.getDataType() == -1) {
                            // 当天总数据
                            TodayTotalData todayTotalData = SyncDataParser.parserTotalData(rawData.getDatas());
                            BleLog.i("当天总数据" + todayTotalData.toString());
                            SPWatch.getInstance().setTodayAllData(todayTotalData.getStep(), todayTotalData.getCalorie(), todayTotalData.getDistance());
                            saveStepData(todayTotalData.getTimeStamp(), todayTotalData.getStep(), todayTotalData.getCalorie(), todayTotalData.getDistance(), todayTotalData.getHeartRate());
                        }
                        return Completable.complete();
                    })
                    .doOnComplete(() -> {
                        L.i("同步doOnComplete()");
                    })
                    .observeOn(Schedulers.io())
                    .subscribe(() -> {
                                L.i("同步subscribe()");
                                if (mOnSync != null) {
                                    mOnSync.onSync(null);
                                }
                            },
                            throwable -> {
                                L.i("同步throwable：" + throwable);

                            });
        }
    }

    /**
     * Turns each synced workout into a WatchRecord and saves and uploads all of them on one new
     * thread. Distance and calories are multiplied by 1000, so 1.25 becomes 1250.0. A workout is
     * skipped when the scaled calories are below 0.0001, when its average heart rate exceeds 250,
     * or when its sport type has no mapping.
     */
    public void saveSportData(List<SportData> sportDataList) {
        new Thread(() -> {
            String token = SP.getInstance().getToken();
            for (SportData sportData : sportDataList) {
                long timeStamp = sportData.getTimeStamp();
                int sportType = sportData.getSportType();
                int steps = sportData.getSteps();
                float distance = sportData.getDistance() * 1000;//千米数据需要乘以1000，此项目纪录使用米单位
                float calories = sportData.getCalories() * 1000;//千卡数据需要乘以1000，此项目纪录使用卡路里
                float sportTime = sportData.getDuration();

                WatchRecord watchRecord = new WatchRecord();
                watchRecord.setCreateTime(timeStamp);
                watchRecord.setUploadTime(timeStamp);
                watchRecord.setAppUserId(mUser.getAppUserId());
                watchRecord.setDeviceId(mDeviceId);
                watchRecord.setSubUserId(mUser.getSubUserId());
                watchRecord.setWatchId(-1L);
                watchRecord.setRunResult("1");
                watchRecord.setStepNumber(steps);
                watchRecord.setStepNumberTarget(SPWatch.getInstance().getSportsGoal());
                watchRecord.setRunLength(String.valueOf(distance));
                watchRecord.setRunLengthUnit(String.valueOf(3));
                watchRecord.setRunCalories(String.valueOf(calories));
                watchRecord.setRunCaloriesUnit(String.valueOf(0));
                watchRecord.setRunTime(String.valueOf(sportTime));
                watchRecord.setRunTimeUnit(String.valueOf(0));
                StringBuilder stringBuilder = new StringBuilder();
                int sumMaxHeart = 0;
                int avgHeart = 0;
                // Heart rates of 0 or below are left out of both the list and the average. Items
                // 80, 0, 90 and 100 give the string 80,90,100 and an integer average of 270 / 3 =
                // 90. With no positive values the string is empty and the average is 0.
                for (SportItem item : sportData.getItems()) {
                    int heartRate = item.getHeartRate();
                    if (heartRate <= 0) continue;
                    sumMaxHeart += heartRate;
                    avgHeart++;
                    stringBuilder.append(heartRate);
                    stringBuilder.append(",");
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                watchRecord.setHeartRateAll(stringBuilder.toString());
                if (avgHeart != 0)
                    avgHeart = sumMaxHeart / avgHeart;
                watchRecord.setHeartRate(avgHeart);
                BleLog.i("运动数据:类型:" + sportType + ",步数:" + steps + ",距离:" + distance + ",卡路里:" + calories + ",时间:" + sportTime + ",心率:" + avgHeart + ",心率值:" + stringBuilder);
                // The calorie check runs after the scaling, so any raw value under 0.0000001
                // counts as zero. The heart-rate cap applies to the integer average, not to single
                // items.
                if (calories < 0.0001) {
                    BleLog.i("卡路里为0，无效数据，不添加进数据库");
                    continue;
                }
                if (avgHeart > 250) {
                    BleLog.i("心率值大于250，无效数据，不添加进数据库");
                    continue;
                }
                // Band sport types map to record run types: 1 to 3, 5 and 9 to 2, 13 to 1, 17 to
                // 4, and 21 to 5. Types 25, 29, 33 and any other value map to -1, and the check
                // below skips them.
                int watchSportType;
                switch (sportType) {
                    case 1:
                        watchSportType = 3;
                        break;
                    case 5:
                    case 9:
                        watchSportType = 2;
                        break;
                    case 13:
                        watchSportType = 1;
                        break;
                    case 17:
                        watchSportType = 4;
                        break;
                    case 21:
                        watchSportType = 5;
                        break;
                    case 25:
                    case 29:
                    case 33:
                        watchSportType = -1;
                        break;
                    default:
                        watchSportType = -1;
                        BleLog.i("暂不支持的运动:" + watchSportType);
                        break;
                }
                if (watchSportType < 0) {
                    continue;
                }
                watchRecord.setRunType(watchSportType);
                // The date fields come from the upload time, which equals the workout timestamp: a
                // year-month string, the day as an int, and the two joined with a hyphen.
                watchRecord.setTimeDate(TimeUtils.longtoYM(watchRecord.getUploadTime()));
                watchRecord.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(watchRecord.getUploadTime())));
                watchRecord.setTimeAllDate(watchRecord.getTimeDate() + "-" + watchRecord.getTimeDay());
                // Each workout's average heart rate is also saved as a heart-rate sample at the
                // workout time, before the record itself goes to saveStepOrSport.
                UserDataHelper.getInstance()
                        .saveHeartRate(timeStamp, mUser.getAppUserId(), mUser.getSubUserId(), token, mDeviceId, watchRecord.getHeartRate());
                UserDataHelper.getInstance()
                        .saveStepOrSport(mUser.getAppUserId(), token, mUser.getSubUserId(), mDeviceId, watchRecord);
            }
        }).start();
    }

    /**
     * Builds the daily-total record with run type 0 and adds it to the local watch table directly.
     * When mUser is set, it also passes the record to the helper for heart-rate and step saving.
     * It runs on the caller's thread, which during a sync is the main thread. The app user id
     * comes from SP and the sub user id from a fresh main-user lookup, not from mUser.
     */
    public void saveStepData(long timeStamp, int steps, int calories, int distance, int heartRate) {
        WatchRecord watchRecord = new WatchRecord();
        watchRecord.setCreateTime(timeStamp);
        watchRecord.setUploadTime(timeStamp);
        watchRecord.setAppUserId(SP.getInstance().getAppUserId());
        watchRecord.setDeviceId(mDeviceId);
        watchRecord.setSubUserId(DBHelper.getInstance().findUserMain().getSubUserId());
        watchRecord.setWatchId(-1L);
        watchRecord.setRunResult("1");
        watchRecord.setStepNumber(steps);
        watchRecord.setStepNumberTarget(SPWatch.getInstance().getSportsGoal());
        watchRecord.setRunLength(String.valueOf(distance));
        watchRecord.setRunLengthUnit(String.valueOf(3));
        watchRecord.setRunCalories(String.valueOf(calories));
        watchRecord.setRunCaloriesUnit(String.valueOf(0));
        watchRecord.setRunType(0);
        watchRecord.setHeartRate(heartRate);
        watchRecord.setTimeDate(TimeUtils.longtoYM(watchRecord.getUploadTime()));
        watchRecord.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(watchRecord.getUploadTime())));
        watchRecord.setTimeAllDate(watchRecord.getTimeDate() + "-" + watchRecord.getTimeDay());
        DBHelper.getWatch().addWatchRecord(watchRecord);
        if (null != mUser) {
            UserDataHelper.getInstance().saveHeartRate(timeStamp, mUser.getAppUserId(), mUser.getSubUserId(), SP.getInstance().getToken(), mDeviceId, watchRecord.getHeartRate());
            UserDataHelper.getInstance().saveStepOrSport(mUser.getAppUserId(), SP.getInstance().getToken(), mUser.getSubUserId(), mDeviceId, watchRecord);
            UserDataHelper.getInstance().saveHeartRate(timeStamp, mUser.getAppUserId(), mUser.getSubUserId(), SP.getInstance().getToken(), mDeviceId, watchRecord.getHeartRate());
        }
    }

    /**
     * Sums each night's sleep segments into a SleepRecord, in seconds per status, and uploads the
     * records on one new thread. Status 1 adds to heavy sleep, 2 to light sleep and 3 to wake
     * time. Other statuses are ignored and left out of the total.
     */
    public void saveSleepData(List<SleepData> sleepDataList) {
        new Thread(() -> {
            for (SleepData sleepData : sleepDataList) {
                long timeStamp = sleepData.getTimeStamp();
                List<SleepItemData> items = sleepData.getItems();
                SleepRecord sleepRecord = new SleepRecord();
                sleepRecord.setCreateTime(timeStamp);
                sleepRecord.setUploadTime(timeStamp);
                sleepRecord.setAppUserId(mUser.getAppUserId());
                sleepRecord.setDeviceId(mDeviceId);
                sleepRecord.setSubUserId(mUser.getSubUserId());
                sleepRecord.setSleepId(-1L);
                sleepRecord.setTimeDate(TimeUtils.longtoYM(sleepRecord.getUploadTime()));
                sleepRecord.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(sleepRecord.getUploadTime())));
                sleepRecord.setTimeAllDate(sleepRecord.getTimeDate() + "-" + sleepRecord.getTimeDay());
                sleepRecord.setSleepTimeUnit(0);
                long deepTimes = 0;
                long lightTimes = 0;
                long wakeTimes = 0;
                for (SleepItemData item : items) {
                    long startTime = item.getStartTime();
                    long endTime = item.getEndTime();
                    int status = item.getStatus();
                    switch (status) {
                        case 1:
                            // A segment from 22:00 to 23:30 spans 5,400,000 ms, which divided by
                            // 1000 gives 5400 seconds. The setter runs after each addition, so a
                            // status with no segments leaves its field unset on the record.
                            deepTimes += ((endTime - startTime) / 1000);
                            sleepRecord.setSleepHeavy(deepTimes);
                            break;
                        case 2:
                            lightTimes += ((endTime - startTime) / 1000);
                            sleepRecord.setSleepLight(lightTimes);
                            break;
                        case 3:
                            wakeTimes += ((endTime - startTime) / 1000);
                            sleepRecord.setSleepUp(wakeTimes);
                            break;
                    }
                }
                // Total sleep is heavy plus light plus wake time, for example 5400 + 3600 + 600 =
                // 9600 seconds.
                sleepRecord.setSleepIn(deepTimes + lightTimes + wakeTimes);
                UserDataHelper.getInstance()
                        .saveSleep(mUser.getAppUserId(), SP.getInstance().getToken(), mUser.getSubUserId(), mDeviceId, sleepRecord);
            }
        }).start();
    }

    /**
     * Saves each synced heart-rate sample at its own timestamp, all on one new thread. Unlike
     * saveSportData, no value is filtered out.
     */
    public void saveHeart(List<HeartRateData> heartRateDataList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (HeartRateData data : heartRateDataList) {
                    UserDataHelper.getInstance()
                            .saveHeartRate(data.getTimeStamp(), mUser.getAppUserId(), mUser.getSubUserId(), SP.getInstance().getToken(), mDeviceId, data.getHeartRate());
                }
            }
        }).start();
    }

    /**
     * Saves a list of temperature samples one after another on a single new thread, using the
     * single-sample overload.
     */
    public void saveTempData(List<TemperatureData> temperatureDataList) {
        new Thread(() -> {
            for (TemperatureData temperatureData : temperatureDataList) {
                saveTempData(temperatureData);
            }
        }).start();
    }

    /**
     * Builds a UserDataTemp from the body temperature with unit 0 and one decimal point. The
     * standard value is derived from those three fields through AllUnitUtils.getC. Id -1 and data
     * source 0 are fixed, and the upload runs on the caller's thread.
     */
    public void saveTempData(TemperatureData temperatureData) {
        UserDataTemp userDataTemp = new UserDataTemp();
        long timeStamp = temperatureData.getTimeStamp();
        float body = temperatureData.getBody();
        float wrist = temperatureData.getWrist();
        userDataTemp.setUploadTime(timeStamp);
        userDataTemp.setAppUserId(mUser.getAppUserId());
        userDataTemp.setDeviceId(mDeviceId);
        userDataTemp.setSubUserId(mUser.getSubUserId());
        userDataTemp.setTemperatureUnit(0);
        userDataTemp.setTemperatureValue(String.valueOf(body));
        userDataTemp.setTemperaturePoint(1);
        userDataTemp.setTemperatureValueStandard(AllUnitUtils.getC(userDataTemp.getTemperatureValue(), userDataTemp.getTemperaturePoint(), userDataTemp.getTemperatureUnit()));
        userDataTemp.setDataSource(0);
        userDataTemp.setId(-1L);
        UserDataHelper.getInstance().uploadTemp(userDataTemp);
    }

    /**
     * Counts CONNECTING as well as CONNECTED as success, and returns false when the manager has no
     * device yet. requestWristbandConfig uses this to decide whether to retry.
     */
    public boolean isConnectSuccess() {
        boolean flag = false;
        RxBleDevice rxBleDevice = mWristbandManager.getRxBleDevice();
        if (rxBleDevice != null) {
            RxBleConnection.RxBleConnectionState rxBleConnectionState = mWristbandManager.getRxBleDevice().getConnectionState();
            if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTED ||
                    rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTING) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Disposes the running sync, if any. The handle is kept, and startSyncData's isDisposed check
     * then lets a new sync start.
     */
    public void stopSyncData() {
        if (mSyncDisposable != null) {
            mSyncDisposable.dispose();
        }
    }

    /**
     * True from 04:00 through 12:00 inclusive, counted in minutes since midnight. 04:00 gives 240
     * and 12:00 gives 720, both true; 03:59 gives 239 and 12:01 gives 721, both false.
     */
    public boolean isInExitSleepMonitorTime() {
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int minute = rightNow.get(Calendar.MINUTE);
        int mm = hour * 60 + minute;
        return mm >= 4 * 60 && mm <= 12 * 60;
    }

    /**
     * Sends a phone notification to the band. It returns silently for type -1, after disconnect
     * has cleared mac, or when the title or text is empty. Live heart-rate streaming is stopped
     * before sending, and the result is only logged.
     */
    @SuppressLint("CheckResult")
    public void sendNotify(byte type, String title, String text) {

        if (type == -1) {
            return;
        }

        if (mac == null) {
            return;
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return;
        }

        WristbandNotification notification = new WristbandNotification();
        notification.setType(type);
        notification.setName(title);
        notification.setContent(text);
        // Type 12 joins title and text into the content, so Team and Lunch at one are sent as
        // Team: Lunch at one. Other types send the text alone, with the title as the name.
        if (type == 12) {//其他
            String content = title + ": " + text;
            notification.setContent(content);
        }

        L.i(TAG, "开始发送通知：title：" + title + "， text：" + text);

        stopHeartRealtime();

        mSendNotificationDisposable = mWristbandManager.sendWristbandNotification(notification)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "run: 发送通知成功"),
                        e -> L.e(TAG, "err: 发送通知失败：" + e.toString()));
    }

    /**
     * Returns the manager's cached config, which can be null before the first request succeeds.
     * Most setters below need it to be non-null.
     */
    public WristbandConfig getWristbandConfig() {
        return mWristbandManager.getWristbandConfig();
    }

    /**
     * Requests the battery level, stores the result in mBatteryStatus and passes it to the
     * listener on the main thread. A failure is only logged, and any earlier reading stays stored.
     */
    @SuppressLint("CheckResult")
    public void getBattery() {
        mWristbandManager
                .requestBattery()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BatteryStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BatteryStatus batteryStatus) {
                        L.i(TAG, "run: 电量:" + batteryStatus.getPercentage() + "%");
                        mBatteryStatus = batteryStatus;
                        if (mOnBatteryStatusListener != null) {
                            mOnBatteryStatusListener.onBatteryStatus(batteryStatus);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(TAG, "run: 电量失败.");
                    }
                });
    }

    /**
     * Opens a live health stream and passes every sample to mOnHeartRealtime on the main thread.
     * The guard keeps it to a single stream. Sync, notifications and alarm requests call
     * stopHeartRealtime, and nothing here restarts the stream, so the UI must call this again to
     * resume. Stream errors are swallowed.
     */
    @SuppressLint("CheckResult")
    public void startHeartRealtime() {
        if (mHeartRealtimeDisposable == null || mHeartRealtimeDisposable.isDisposed()) {
            Log.i(TAG, "开启实时心率检测");
            mHeartRealtimeDisposable = mWristbandManager.openHealthyRealTimeData(1, 5)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (mOnHeartRealtime != null) {
                            mOnHeartRealtime.onHeartRealtime(data);
                        }
                    }, throwable -> {

                    });
        }
    }

    /**
     * Disposes the live stream only if it is still active. Afterwards startHeartRealtime's
     * isDisposed check allows a new stream.
     */
    public void stopHeartRealtime() {
        if (mHeartRealtimeDisposable != null) {
            if (!mHeartRealtimeDisposable.isDisposed()) {
                L.i(TAG, "关闭实时心率检测");
                mHeartRealtimeDisposable.dispose();
            }
        }
    }

    /**
     * Sends weather only when a config with a version exists and that version reports weather
     * support. With no config or version nothing happens, not even a log line; with weather
     * unsupported only a log line is written. The callbacks only log, so they are not moved to the
     * main thread.
     */
    @SuppressLint("CheckResult")
    public void setWeather(int temp, int minTemp, int maxTemp, int weatherType, String cityName) {
        if (mWristbandManager.getWristbandConfig() != null
                && mWristbandManager.getWristbandConfig().getWristbandVersion() != null) {
            if (mWristbandManager.getWristbandConfig().getWristbandVersion().isWeatherEnabled()) {
                mSetWeatherDisposable = mWristbandManager
                        .setWeather(temp, minTemp, maxTemp, weatherType, cityName)
                        .subscribe(() -> L.i(TAG, "run: 设置天气成功"),
                                e -> L.e(TAG, "err: 设置天气失败：" + e.toString()));
            } else {
                L.i(TAG, "设备不支持天气");
            }
        }
    }

    /**
     * Asks the band to signal itself. The listener gets true when the command completes and false
     * on error. A repeat call starts a new command even while the last one is pending.
     */
    @SuppressLint("CheckResult")
    public void findWatch() {
        mFindWristbandDisposable = mWristbandManager.findWristband()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            L.i(TAG, "run: 查找手环成功");
                            if (mOnFindWristband != null) {
                                mOnFindWristband.onFindWristband(true);
                            }
                        },
                        e -> {
                            L.e(TAG, "err: 查找手环失败：" + e.toString());
                            if (mOnFindWristband != null) {
                                mOnFindWristband.onFindWristband(false);
                            }
                        });
    }

    /**
     * Fetches the band's alarm list, one request at a time, after stopping live heart rate. On
     * failure the listener receives null, so null signals a failed request.
     */
    @SuppressLint("CheckResult")
    public void requestAlarmList() {
        stopHeartRealtime();
        if (mRequestAlarmDisposable == null || mRequestAlarmDisposable.isDisposed()) {
            mRequestAlarmDisposable = mWristbandManager.requestAlarmList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(alarms -> {
                                L.i(TAG, "获取闹钟列表成功");
                                if (mOnRequestAlarm != null) {
                                    mOnRequestAlarm.onRequestAlarm(alarms);
                                }
                            },
                            e -> {
                                L.e(TAG, "获取闹钟列表失败：" + e.toString());
                                if (mOnRequestAlarm != null) {
                                    mOnRequestAlarm.onRequestAlarm(null);
                                }
                            });
        }
    }

    /**
     * Replaces the band's alarm list after stopping live heart rate and reports true or false to
     * mOnSetAlarm.
     */
    @SuppressLint("CheckResult")
    public void setAlarmList(List<WristbandAlarm> alarmList) {
        stopHeartRealtime();
        mSetAlarmListDisposable = mWristbandManager.setAlarmList(alarmList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            L.i(TAG, "设置闹钟列表成功");
                            if (mOnSetAlarm != null) {
                                mOnSetAlarm.onSetAlarm(true);
                            }
                        },
                        e -> {
                            L.e(TAG, "设置闹钟列表失败：" + e.toString());
                            if (mOnSetAlarm != null) {
                                mOnSetAlarm.onSetAlarm(false);
                            }
                        });
    }

    @SuppressLint("CheckResult")
    public void setCameraState(boolean state) {
        // Sends the camera state to the band; the result is only logged.
        mSetCameraStateDisposable = mWristbandManager.setCameraStatus(state)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置手环拍照状态成功"),
                        e -> L.e(TAG, "设置手环拍照状态失败：" + e.toString()));
    }

    /**
     * Requests the config and drives the retry loop. On success it posts GET_CONFIG, so the
     * handler re-reads the config through getWristbandConfig instead of using the value emitted
     * here. On failure it posts REFRESH_CONFIG one second later, but only while isConnectSuccess
     * holds, so the retries stop once the link is down.
     */
    @SuppressLint("CheckResult")
    public void requestWristbandConfig() {
        mRequestWristbandConfigDisposable =
                mWristbandManager.requestWristbandConfig()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wristbandConfig -> {
                            L.i(TAG, "请求手环配置成功");
                            mHandler.sendEmptyMessage(GET_CONFIG);
                        }, throwable -> {
                            L.i(TAG, "请求手环配置失败");
                            if (isConnectSuccess()) {
                                mHandler.sendEmptyMessageDelayed(REFRESH_CONFIG, 1000);
                            }
                        });
    }

    /**
     * Turns all-day do-not-disturb on or off by changing the cached NotDisturbConfig and sending
     * it whole, so the period set by setNotDisturbConfig goes along in the same object. It does
     * nothing when the config has no do-not-disturb part, but the config itself must exist.
     */
    @SuppressLint("CheckResult")
    public void setNotDisturb(boolean enable) {
        NotDisturbConfig notDisturbConfig = mWristbandManager.getWristbandConfig().getNotDisturbConfig();
        if (notDisturbConfig != null) {
            notDisturbConfig.setEnableAllDay(enable);
            mSetNotDisturbDisposable = mWristbandManager.setNotDisturbConfig(notDisturbConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> L.i(TAG, "设置忽扰模式成功：" + enable),
                            throwable -> L.e(TAG, "设置忽扰模式失败: " + throwable));
        }
    }

    /**
     * Sets the wrist-lift screen flag with a fixed window in minutes since midnight: 9 * 60 = 540
     * is 09:00 and 22 * 60 + 37 = 1357 is 22:37. Any window set earlier is overwritten. The config
     * and its wrist-light part must exist.
     */
    public void setTurnWristLight(boolean enable) {
        TurnWristLightingConfig turnWristLightingConfig = mWristbandManager.getWristbandConfig().getTurnWristLightingConfig();
        turnWristLightingConfig.setEnable(enable);
        turnWristLightingConfig.setStart(9 * 60);
        turnWristLightingConfig.setEnd(22 * 60 + 37);
        mSetTurnWristLightDisposable = mWristbandManager.setTurnWristLightingConfig(turnWristLightingConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置翻腕亮屏成功"),
                        throwable -> L.e(TAG, "设置翻腕亮屏失败: " + throwable));
    }

    /**
     * Writes function flag 2 and sends the whole FunctionConfig. Because the cached object is
     * changed in place, flags set by setHand, setUnit or setTemperatureUnit go out with their
     * current values. GET_CONFIG handling always calls this with false.
     */
    public void setTimeDisplay(boolean timeFormat) {
        FunctionConfig functionConfig = mWristbandManager.getWristbandConfig().getFunctionConfig();
        functionConfig.setFlagEnable(2, timeFormat);
        mSetTimeDisplayDisposable = mWristbandManager.setFunctionConfig(functionConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置小时制成功"),
                        throwable -> L.e(TAG, "设置小时制失败: " + throwable));
    }

    /**
     * Same pattern on function flag 3, which the handler copies to the distance unit.
     */
    public void setUnit(boolean isImperial) {
        FunctionConfig functionConfig = mWristbandManager.getWristbandConfig().getFunctionConfig();
        functionConfig.setFlagEnable(3, isImperial);
        mSetUnitDisposable = mWristbandManager.setFunctionConfig(functionConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置手环单位成功"),
                        throwable -> L.e(TAG, "设置手环单位失败: " + throwable));
    }

    /**
     * Function flag 4, which the handler copies as the temperature unit. This shares
     * mSetUnitDisposable with setUnit, so only the latest handle is kept.
     */
    public void setTemperatureUnit(boolean isImperial) {
        FunctionConfig functionConfig = mWristbandManager.getWristbandConfig().getFunctionConfig();
        functionConfig.setFlagEnable(4, isImperial);
        mSetUnitDisposable = mWristbandManager.setFunctionConfig(functionConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置手环温度单位成功"),
                        throwable -> L.e(TAG, "设置手环温度单位失败: " + throwable));
    }

    /**
     * Function flag 0, which the handler copies as the wearing method.
     */
    public void setHand(boolean isLeft) {
        FunctionConfig functionConfig = mWristbandManager.getWristbandConfig().getFunctionConfig();
        functionConfig.setFlagEnable(0, isLeft);
        mSetHandDisposable = mWristbandManager.setFunctionConfig(functionConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置左右手成功：" + isLeft),
                        throwable -> L.e(TAG, "设置左右手失败: " + throwable));
    }

    /**
     * Despite its name, this sends the sedentary reminder. The enable flag, start and end are
     * written into the cached config, which is then sent; the interval stays as the band had it.
     */
    public void setSetSedentaryDisposable(boolean enable, int start, int end) {
        SedentaryConfig sedentaryConfig = mWristbandManager.getWristbandConfig().getSedentaryConfig();
        sedentaryConfig.setEnable(enable);
        sedentaryConfig.setStart(start);
        sedentaryConfig.setEnd(end);
        mSetSedentaryDisposable = mWristbandManager.setSedentaryConfig(sedentaryConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置久坐提醒成功：" + enable + ", start:" + start + ", end:" + end),
                        throwable -> L.e(TAG, "设置久坐提醒失败: " + throwable));
    }

    /**
     * Updates the drink-water reminder the same way but also fixes the interval at 60. The success
     * log reads the values back from the config object.
     */
    public void setSetDrinkWaterDisposable(boolean enable, int start, int end) {
        DrinkWaterConfig drinkWaterConfig = mWristbandManager.getWristbandConfig().getDrinkWaterConfig();
        drinkWaterConfig.setEnable(enable);
        drinkWaterConfig.setStart(start);
        drinkWaterConfig.setEnd(end);
        drinkWaterConfig.setInterval(60);
        mSetDrinkWaterDisposable = mWristbandManager.setDrinkWaterConfig(drinkWaterConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置喝水提醒成功：" + drinkWaterConfig.isEnable() +
                                ", start:" + drinkWaterConfig.getStart() +
                                ", end:" + drinkWaterConfig.getEnd() +
                                ", interval:" + drinkWaterConfig.getInterval()),
                        throwable -> L.e(TAG, "设置喝水提醒失败: " + throwable));
    }

    /**
     * Sets the timed do-not-disturb period. Its period flag is separate from the all-day flag used
     * by setNotDisturb, and both live in the same cached object. The config's do-not-disturb part
     * must exist here.
     */
    public void setNotDisturbConfig(boolean enable, int start, int end) {
        NotDisturbConfig notDisturbConfig = mWristbandManager.getWristbandConfig().getNotDisturbConfig();
        notDisturbConfig.setEnablePeriodTime(enable);
        notDisturbConfig.setStart(start);
        notDisturbConfig.setEnd(end);
        mSetDrinkWaterDisposable = mWristbandManager.setNotDisturbConfig(notDisturbConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置勿扰模式成功：" + notDisturbConfig.isEnablePeriodTime() +
                                ", start:" + notDisturbConfig.getStart() +
                                ", end:" + notDisturbConfig.getEnd()),
                        throwable -> L.e(TAG, "设置勿扰模式失败: " + throwable));
    }

    /**
     * Changes one notification flag by index in the cached config and sends the whole config, so
     * the other flags go out unchanged.
     */
    public void setNotification(int type, boolean enable) {
        NotificationConfig notificationConfig = mWristbandManager.getWristbandConfig().getNotificationConfig();
        notificationConfig.setFlagEnable(type, enable);
        mSetNotificationDisposable = mWristbandManager.setNotificationConfig(notificationConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置通知配置成功: " + type),
                        throwable -> L.e(TAG, "设置通知配置失败: " + throwable));
    }

    /**
     * Sends a NotificationConfig built by the caller as it is, without changing the cached one
     * first.
     */
    public void setNotificationConfig(NotificationConfig notificationConfig) {
        mSetNotificationDisposable = mWristbandManager.setNotificationConfig(notificationConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "通知配置成功"),
                        throwable -> L.e(TAG, "通知配置失败: " + throwable));
    }

    /**
     * Sets flags 0 through 17 to the given value and sends the config. Returns null and sends
     * nothing when the config or its notification part is missing. Otherwise it returns the same
     * object that was sent, which the constructor passes to initNotificationAppInfo.
     */
    public NotificationConfig setNotificationAll(boolean enable) {
        if (mWristbandManager.getWristbandConfig() == null) {
            return null;
        }
        NotificationConfig notificationConfig = mWristbandManager.getWristbandConfig().getNotificationConfig();
        if (notificationConfig == null) {
            return null;
        }
        notificationConfig.setFlagEnable(0, enable);
        notificationConfig.setFlagEnable(1, enable);
        notificationConfig.setFlagEnable(2, enable);
        notificationConfig.setFlagEnable(3, enable);
        notificationConfig.setFlagEnable(4, enable);
        notificationConfig.setFlagEnable(5, enable);
        notificationConfig.setFlagEnable(6, enable);
        notificationConfig.setFlagEnable(7, enable);
        notificationConfig.setFlagEnable(8, enable);
        notificationConfig.setFlagEnable(9, enable);
        notificationConfig.setFlagEnable(10, enable);
        notificationConfig.setFlagEnable(11, enable);
        notificationConfig.setFlagEnable(12, enable);
        notificationConfig.setFlagEnable(13, enable);
        notificationConfig.setFlagEnable(14, enable);
        notificationConfig.setFlagEnable(15, enable);
        notificationConfig.setFlagEnable(16, enable);
        notificationConfig.setFlagEnable(17, enable);
        mSetNotificationDisposable = mWristbandManager.setNotificationConfig(notificationConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置全部通知配置成功"),
                        throwable -> L.e(TAG, "设置全部通知配置失败: " + throwable));
        return notificationConfig;
    }

    /**
     * Sets the health-monitoring window to the whole day, 0 to 23 * 60 + 59 = 1439 minutes, with
     * the given enable flag, then sends it through the overload below.
     */
    public void setHealthyConfig(boolean enable) {
        HealthyConfig healthyConfig = mWristbandManager.getWristbandConfig().getHealthyConfig();
        healthyConfig.setStart(0);
        healthyConfig.setEnd(23 * 60 + 59);
        healthyConfig.setEnable(enable);
        setHealthyConfig(healthyConfig);
    }

    public void setHealthyConfig(HealthyConfig healthyConfig) {
        mSetHealthyDisposable = mWristbandManager.setHealthyConfig(healthyConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "run: 设置数据检测时间段成功:" + healthyConfig.isEnable())
                        , throwable -> L.e(TAG, "设置数据err: " + throwable));
    }

    /**
     * Passes the language byte through to the band; the result is only logged.
     */
    public void setLanguage(byte language) {
        mSetLanguageDisposable = mWristbandManager.setLanguage(language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置手环语言成功")
                        , throwable -> L.e(TAG, "设置手环语言失败: " + throwable));
    }

    /**
     * Factory-resets the band and reports true or false to mOnResetWristbandListener.
     */
    public void resetWristband() {
        mSetLanguageDisposable = mWristbandManager.resetWristband()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            L.i(TAG, "手环恢复出厂设置成功");
                            if (mOnResetWristbandListener != null) {
                                mOnResetWristbandListener.onResetWristband(true);
                            }
                        }
                        , throwable -> {
                            L.e(TAG, "手环恢复出厂设置失败: " + throwable);
                            if (mOnResetWristbandListener != null) {
                                mOnResetWristbandListener.onResetWristband(false);
                            }
                        });
    }

    /**
     * Turns the band off; the result is only logged.
     */
    public void turnOffWristband() {
        mSetLanguageDisposable = mWristbandManager.turnOffWristband()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "手环关机设置成功")
                        , throwable -> L.e(TAG, "手环关机设置失败: " + throwable));
    }

    /**
     * Restarts the band; the result is only logged.
     */
    public void restartWristband() {
        mSetLanguageDisposable = mWristbandManager.restartWristband()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "手环重启设置成功")
                        , throwable -> L.e(TAG, "手环重启设置失败: " + throwable));
    }

    /**
     * 更新用户信息
     */
    @SuppressLint("CheckResult")
    public void userUpdate() {

        // The user is reloaded from the database into a local variable that hides the mUser field,
        // so edits made since construction are sent. Height and weight are converted from their
        // stored units into centimetres and kilograms. A null user, or a unit or number that
        // cannot be parsed, throws; the catch prints the stack trace and no command is sent.
        try {
            User mUser = DBHelper.getInstance().findUserMain();

            // Sex code 1 is sent as male; any other value is sent as not male.
            boolean isMale = mUser.getSex() == 1;
            int age = TimeUtils.getAge(mUser.getBirthday());
            String height = AllUnitUtils.getHeightToCm(Integer.parseInt(mUser.getHeightUnit()),
                    mUser.getHeight(), 2);
            float heightCm = Float.parseFloat(height);
            String weight = AllUnitUtils.getWeightToKg(Integer.parseInt(mUser.getWeightUnit()),
                    mUser.getWeight(), 2);
            float weightKg = Float.parseFloat(weight);
            mWristbandManager.setUserInfo(isMale, age, heightCm, weightKg)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> L.i(TAG, "更新用户信息成功"),
                            throwable -> L.e(TAG, "更新用户信息失败: " + throwable)
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑用户
     */
    @SuppressLint("CheckResult")
    public void userUnBind() {
        // Unbinds the user on the band. Both outcomes are only logged, and the Boolean result is
        // ignored.
        mWristbandManager.userUnBind()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        L.i(TAG, "解绑用户成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(TAG, "解绑用户失败");
                    }
                });
    }

    /**
     * Sets the exercise target, passing 0 for the two trailing arguments.
     */
    public void setExerciseTarget(int exerciseTarget) {
        mSetGoalDisposable = mWristbandManager.setExerciseTarget(exerciseTarget, 0, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> L.i(TAG, "设置目标成功")
                        , throwable -> L.e(TAG, "设置目标失败: " + throwable));
    }

    /**
     * 设备升级
     */
    public void watchUpdate(String filePath, OnWatchUpdateListener onWatchUpdateListener) {
        // Runs a firmware update from the given file. Each call installs a new callback that logs
        // state codes 1 to 4 and passes state, progress, error and success events to the optional
        // listener. init runs before every start.
        if (mDfuManager != null) {
            mDfuManager.setDfuCallback(new DfuCallback() {
                @Override
                public void onStateChanged(int state, boolean success) {
                    switch (state) {
                        case 4:
                            L.i("准备");
                            break;
                        case 3:
                            L.i("搜索");
                            break;
                        case 1:
                            L.i("准备文件");
                            break;
                        case 2:
                            L.i("进入DFU");
                            break;
                    }
                    if (onWatchUpdateListener != null) {
                        onWatchUpdateListener.onStateChanged(state, success);
                    }
                }

                @Override
                public void onProgressChanged(int progress) {
                    if (onWatchUpdateListener != null) {
                        onWatchUpdateListener.onProgressChanged(progress);
                    }
                }

                @Override
                public void onError(int state, int step) {
                    if (onWatchUpdateListener != null) {
                        onWatchUpdateListener.onError(state, step);
                    }
                    // Cancel and release run after the listener call, so the listener learns the
                    // outcome before the manager is shut down.
                    mDfuManager.cancel();
                    mDfuManager.release();
                }

                @Override
                public void onSuccess() {
                    if (onWatchUpdateListener != null) {
                        onWatchUpdateListener.onSuccess();
                    }
                    mDfuManager.cancel();
                    mDfuManager.release();
                }
            });
            mDfuManager.init();
            mDfuManager.start(filePath,false);
        }
    }

    /**
     * Closes the manager and clears mac. It is synchronized on this instance, so two callers
     * cannot interleave.
     */
    public final synchronized void disconnect() {
        if (mWristbandManager != null) {
            mWristbandManager.close();
            mac = null;
        }
        L.e(TAG, "断开连接:" + mac);
    }

    /**
     * Stores the listener and, when config handling has already built a version, calls it at once
     * with that version. Otherwise this method reports nothing.
     */
    public void setOnBleVersionListener(OnBleVersionListener onBleVersionListener) {
        this.mOnBleVersionListener = onBleVersionListener;
        if (!TextUtils.isEmpty(mVersion)) {
            if (mOnBleVersionListener != null) {
                mOnBleVersionListener.onBmVersion(mVersion);
            }
        }
    }

    public String getMac() {
        return mac;
    }

    /**
     * Null until the first GET_CONFIG with a versioned config has been handled.
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 获取闹钟列表
     */
    public void setOnRequestAlarm(OnRequestAlarm onRequestAlarm) {
        this.mOnRequestAlarm = onRequestAlarm;
    }

    public void setOnSetAlarm(OnSetAlarm onSetAlarm) {
        this.mOnSetAlarm = onSetAlarm;
    }

    /**
     * 查找手环
     */
    public void setOnFindWristband(OnFindWristband onFindWristband) {
        this.mOnFindWristband = onFindWristband;
    }

    /**
     * Registers the listener for the find-phone and hang-up codes from the band's message stream.
     */
    public void setOnFindPhone(OnWatchNotificationPhone onWatchNotificationPhone) {
        this.mOnWatchNotificationPhone = onWatchNotificationPhone;
    }

    public void setOnSwitchMusic(OnSwitchMusic onSwitchMusic) {
        this.mOnSwitchMusic = onSwitchMusic;
    }

    /**
     * Receives the two camera message codes; setCameraState is the matching command sent to the
     * band.
     */
    public void setOnCamera(OnCamera onCamera) {
        this.mOnCamera = onCamera;
    }

    public void setOnHeartRealtime(OnHeartRealtime onHeartRealtime) {
        this.mOnHeartRealtime = onHeartRealtime;
    }

    public void setOnSyncState(OnSyncState onSyncState) {
        this.mOnSyncState = onSyncState;
    }

    /**
     * mOnSync receives every raw chunk, then null when a sync completes; see startSyncData for
     * which thread each call runs on.
     */
    public void setOnSync(OnSync onSync) {
        this.mOnSync = onSync;
    }

    public void setOnBatteryStatusListener(OnBatteryStatusListener onBatteryStatusListener) {
        this.mOnBatteryStatusListener = onBatteryStatusListener;
    }

    public void setOnResetWristbandListener(OnResetWristbandListener onResetWristbandListener) {
        this.mOnResetWristbandListener = onResetWristbandListener;
    }

    public BatteryStatus getBatteryStatus() {
        return mBatteryStatus;
    }

    public void setDeviceId(long deviceId) {
        this.mDeviceId = deviceId;
    }


    public interface OnFindWristband {
        void onFindWristband(boolean isSuccess);
    }

    public interface OnWatchNotificationPhone {
        /*
         * 查找手机
         * */
        void onFindPhone();

        /*
         * 挂断电话
         * */
        void onHungUpPhone();
    }

    public interface OnCamera {
        void onWakeUP();

        void onTakePhone();
    }

    public interface OnSwitchMusic {
        void onSwitchMusic();

        void onNextMusic();

        void onPrevMusic();
    }

    /**
     * The result is null when the request failed.
     */
    public interface OnRequestAlarm {
        void onRequestAlarm(List<WristbandAlarm> result);
    }

    public interface OnSetAlarm {
        void onSetAlarm(boolean isSuccess);
    }

    /**
     * Called on the main thread for each live sample while the stream is open.
     */
    public interface OnHeartRealtime {
        void onHeartRealtime(HealthyDataResult healthyDataResult);
    }

    public interface OnSyncState {
        void onSyncState(int syncState);
    }

    /**
     * A null argument marks the end of a completed sync.
     */
    public interface OnSync {
        void onSync(SyncDataRaw syncDataRaw);
    }

    public interface OnBatteryStatusListener {
        void onBatteryStatus(BatteryStatus batteryStatus);
    }

    public interface OnResetWristbandListener {
        void onResetWristband(boolean isSuccess);
    }

    /**
     * Temperatures are the forecast's int values widened to float. weatherType is the forecast
     * code before it is mapped to the band code.
     */
    public interface OnWeatherListener {
        /**
         * 获取到天气回调
         *
         * @param lowTemp       最低温度
         * @param highTemp      最高温度
         * @param twoTemp       当前温度
         * @param weatherType   天气标识
         * @param weatherString 天气字符串
         */
        void onWeather(float lowTemp, float highTemp, float twoTemp, int weatherType, String weatherString);
    }

    /*
        固件升级进度通知
     */
    public interface OnWatchUpdateListener {
        /**
         * The no-op defaults let callers implement only the events they need. State codes are the
         * ones logged in watchUpdate.
         */
        default void onStateChanged(int state, boolean success) {
        }

        default void onProgressChanged(int progress) {
        }

        default void onError(int state, int step) {
        }

        default void onSuccess() {
        }
    }
}
