/*
 * Shows the home screen for one paired watch: its connection state, battery level and today's
 * steps, calories and distance, plus entry points to the watch's settings screens. initData loads
 * the Device and main User from the database and reads cached totals from SPWatch. The bluetooth
 * service and its scan/connect callbacks (onServiceSuccess, onScanning, onServicesDiscovered,
 * onDisConnected, bleClose) post CONNECT_SUCCESS or CONNECT_FAILURE to mHandler, and
 * uiHandlerMessage turns them into UI state. CONNECT_SUCCESS also attaches the watch listeners and
 * starts one data sync, whose onSync result is saved to SPWatch and redrawn through REFRESH_DATA.
 */
package com.solretro.modulehsdwatch.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.config.WatchDialConfig;
import com.solretro.modulehsdwatch.dialog.WatchSynDialDialogFragment;
import com.solretro.modulehsdwatch.service.AILinkWatchServer;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.garmetor.wristband2.bean.BatteryStatus;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.data.TodayTotalData;
import com.garmetor.wristband2.packet.SyncDataParser;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ImageUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.MyTextHintImage;

/**
 * 手表主界面
 */
public class WatchHomeActivity extends WatchBleAppBaseActivity implements OnCallbackBle, WatchBleDevice.OnBatteryStatusListener, WatchBleDevice.OnSync, WatchBleDevice.OnFindWristband, View.OnClickListener, WatchBleDevice.OnResetWristbandListener {
    /**
     * Message codes posted to mHandler and handled in uiHandlerMessage; callbacks post these codes
     * instead of changing state themselves, so connection state is changed in that one place.
     */
    private static final int CONNECT_SUCCESS = 2;
    private static final int CONNECT_FAILURE = 3;
    private static final int REFRESH_DATA = 4;
    private static final int REFRESH_USER_DATA = 5;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; REFRESH_USER_DATA is
     * also used there as the request code for the profile screen.
     */
    private static final int WATCH_SET = 50;
    private static final int NOTIFICATION_ACTIVITY = 51;
    /**
     * Scan timeout passed to startScanBle, in milliseconds: 30000 is 30 seconds before
     * onScanTimeOut shows the reconnect button.
     */
    private final int mScanTimeout = 30000;
    /**
     * 是否是新用户连接手表
     */
    private boolean newWatchUser = false;
    /**
     * Set only in the CONNECT_SUCCESS branch and cleared to null in CONNECT_FAILURE, so every
     * watch command first checks it for null.
     */
    private WatchBleDevice mWatchBleDevice;


    /**
     * Both copied from the Device in initData; mDeviceMac is the key for every connection query
     * and is compared without case against MACs reported by the service.
     */
    private String mDeviceMac;
    private long mDeviceId;
    private TextView tv_watch_home_reconnect;

    /**
     * Gates the menu items in the last branch of onClick: while false, those taps do nothing. It
     * is also what showConnectStatus receives to tint the items.
     */
    private boolean mConnectWatchStatus = false;
    private Device mDevice;
    private User mUser;
    private AnimationTextView tv_watch_home_connect_status;
    private ImageView img_watch_home_power;
    private TextView tv_watch_home_distance_unit;
    private TextView tv_watch_home_distance;
    private TextView tv_watch_home_kcal_unit;
    private TextView tv_watch_home_kcal;
    private TextView tv_watch_home_step_unit;
    private TextView tv_watch_home_step;
    private MyTextHintImage ll_watch_reset;
    private MyTextHintImage ll_watch_set_alarm;
    private MyTextHintImage ll_watch_remove_device;
    private MyTextHintImage ll_watch_find;
    private MyTextHintImage ll_watch_firmware_upgrade;
    private MyTextHintImage ll_watch_notification;
    private MyTextHintImage ll_watch_set_help;
    private MyTextHintImage ll_watch_set_health_monitoring;
    private MyTextHintImage ll_watch_set_weather;
    private MyTextHintImage ll_watch_set;
    private ImageView img_watch_home_logo;
    private ConstraintLayout cl_watch_home_data;
    private ConstraintLayout cl_watch_home_dial;
    /**
     * 表盘更新是否关闭
     */
    private boolean mWatchDialUpdateIsClose = true;
    /**
     * Holds the most recently built dial dialog; showWatchDialUpdateDialog replaces it each time.
     * Disconnect and Bluetooth-off use it to report failure with progress -1.
     */
    private WatchSynDialDialogFragment mWatchSynDialDialogFragment;
    private ImageView img_home_dial_1;
    private ImageView img_home_dial_2;
    private ImageView img_home_dial_3;
    /**
     * Ensures the sync and health request in CONNECT_SUCCESS run once per activity instance;
     * nothing in this class sets it back to false, so later reconnects skip the sync.
     */
    private boolean mSynWatchData = false;


    @Override
    protected void uiHandlerMessage(Message msg) {
        // Runs the connection state changes posted by the bluetooth callbacks and by onClick.
        switch (msg.what) {
            case CONNECT_SUCCESS:
                // The service can be null before it is bound; in that case a success message is
                // ignored.
                if (mBluetoothService != null) {
                    mBluetoothService.stopScan();
                    mConnectWatchStatus = true;
                    // Looks up the device object for this MAC; if the service has none, a failure
                    // message is posted, which undoes the true status set just above.
                    mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
                    if (mWatchBleDevice != null) {
                        mWatchBleDevice.setOnSync(this);
                        mWatchBleDevice.setOnBatteryStatusListener(this);
                        mWatchBleDevice.setOnResetWristbandListener(this);
                        mWatchBleDevice.setOnFindWristband(this);
                        // Asks the watch for a fresh battery reading and, meanwhile, shows any
                        // status the device object already holds.
                        mWatchBleDevice.getBattery();
                        BatteryStatus batteryStatus1 = mWatchBleDevice.getBatteryStatus();
                        if (batteryStatus1 != null) {
                            onBatteryStatus(batteryStatus1);
                        }
                        if (!mSynWatchData) {
                            //同步数据，获取最新的健康数据
                            mSynWatchData = true;
                            // The device id is set on the device object before the sync starts and
                            // the latest health data is requested.
                            mWatchBleDevice.setDeviceId(mDeviceId);
                            mWatchBleDevice.startSyncData();
                            mWatchBleDevice.requestLatestHealthy();
                        }
                    } else {
                        // showConnectStatus below still draws the connected state once; the queued
                        // CONNECT_FAILURE then redraws it as disconnected.
                        mHandler.sendEmptyMessage(CONNECT_FAILURE);
                    }
                    showConnectStatus(mConnectWatchStatus);
                }
                break;
            case CONNECT_FAILURE:
                // Dropping mWatchBleDevice makes every later watch command a no-op until the next
                // CONNECT_SUCCESS.
                mConnectWatchStatus = false;
                mWatchBleDevice = null;
                showConnectStatus(mConnectWatchStatus);
                L.i("连接断开");
                // A dial push in progress is marked failed (-1) only when the flag is true; it is
                // false from the dial's onStart until its first progress report, so a disconnect
                // in that window leaves the dialog as it was.
                if (mWatchDialUpdateIsClose&&mWatchSynDialDialogFragment!=null&&mWatchSynDialDialogFragment.isShow()) {
                    mWatchSynDialDialogFragment.refreshDialProgress(-1);
                }
                break;
            case REFRESH_DATA:
                //更新步数、消耗、距离
                initTodayTotalData();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_home;
    }

    @Override
    protected void initListener() {
        // Every view registered here shares the single onClick dispatcher below; only the logo
        // uses its own listener.
        tv_watch_home_reconnect.setOnClickListener(this);
        cl_watch_home_data.setOnClickListener(this);
        cl_watch_home_dial.setOnClickListener(this);
        img_home_dial_1.setOnClickListener(this);
        img_home_dial_2.setOnClickListener(this);
        img_home_dial_3.setOnClickListener(this);

        ll_watch_set_health_monitoring.setOnClickListener(this);
        ll_watch_set_help.setOnClickListener(this);
        ll_watch_set_alarm.setOnClickListener(this);
        ll_watch_set_weather.setOnClickListener(this);
        ll_watch_find.setOnClickListener(this);
        ll_watch_notification.setOnClickListener(this);
        ll_watch_set.setOnClickListener(this);
        ll_watch_reset.setOnClickListener(this);
        ll_watch_firmware_upgrade.setOnClickListener(this);
        ll_watch_remove_device.setOnClickListener(this);
        // Five taps on the logo show a toast with the MAC and, when a Device is loaded, its type,
        // vid and pid; the counter then restarts from zero.
        img_watch_home_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                macNumber++;
                if (macNumber>=5){
                    macNumber = 0;
                    String msg = "";
                    if (mDevice!=null){
                        msg = "CID:"+mDevice.getType()+" VID:"+mDevice.getVid()+" PID:"+mDevice.getPid();
                    }
                    MyToast.makeText(mContext,"MAC:"+mDeviceMac+"\n"+msg,Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Logo tap counter used by the listener in initListener.
     */
    private int macNumber = 0;
    private int progressOld = 0;

    @Override
    public void onClick(View v) {
        // Reconnect, data, dial, help, remove-device and notification work in any state. Every
        // other id goes to the final branch and works only while connected.
        int i = v.getId();
        if (i == R.id.tv_watch_home_reconnect) {
            L.i(TAG, "重新连接");
            // When not connected, a scan is started; onScanning connects once this MAC shows up.
            // When already connected, the success path runs again to refresh listeners and UI.
            if (!mBluetoothService.getConnectStatus(mDeviceMac)) {
                mBluetoothService.setOnCallback(this);
                startScanBle(mScanTimeout);
            } else {
                L.i("连接成功");
                mHandler.sendEmptyMessage(CONNECT_SUCCESS);
            }
        } else if (i == R.id.cl_watch_home_data) {
            // Leaves this screen for the user data page.
            AppStart.gotoUserData();
            myFinish();
        } else if (i == R.id.cl_watch_home_dial) {
            MyToast.makeText(mContext, R.string.stay_tuned_txt, Toast.LENGTH_SHORT);
        } else if (i == R.id.ll_watch_set_help) {
            // The help page gets a language parameter derived from the language id stored in SP.
            Intent intent = new Intent(mContext, WatchWebViewActivity.class);
            intent.putExtra("url", "https://help.example/watch/index.html?lang=" + LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()));
            startActivity(intent);
        } else if (i == R.id.ll_watch_remove_device) {
            // Deletion happens only after the user confirms, in the dialog's success callback.
            HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.watch_remove_device), 0)
                    .setContent(getString(R.string.watch_remove_content), true,ContextCompat.getColor(mContext,R.color.blackTextColor))
                    .setCancel(getString(R.string.watch_btn_title_cancel), 0)
                    .setOk(getString(R.string.watch_btn_title_confirm), 0)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View v) {
                            //删除设备
                            deleteDevice();
                        }
                    })
                    .show(getSupportFragmentManager());
        }else if (i == R.id.ll_watch_notification) {
            // Opened for a result so onActivityResult can refresh the notification hint text.
            Intent intent = new Intent(mContext, WatchNotificationActivity.class);
            intent.putExtra("deviceMac", mDeviceMac);
            startActivityForResult(intent, NOTIFICATION_ACTIVITY);
        }
        else {
            // While disconnected these items are tinted gray by showConnectStatus, and taps on
            // them do nothing.
            if (mConnectWatchStatus) {
                Intent intent = null;
                if (i == R.id.ll_watch_set_health_monitoring) {
                    intent = new Intent(mContext, WatchHealthMonitoringActivity.class);
                    intent.putExtra("deviceMac", mDeviceMac);
                } else if (i == R.id.ll_watch_set_alarm) {
                    intent = new Intent(mContext, WatchAlarmActivity.class);
                    intent.putExtra("deviceMac", mDeviceMac);
                } else if (i == R.id.ll_watch_set_weather) {
                    intent = new Intent(mContext, WatchWeatherActivity.class);
                    intent.putExtra("deviceMac", mDeviceMac);
                } else if (i == R.id.ll_watch_find) {
                    // The watch's answer arrives in onFindWristband, which shows a toast only on
                    // success.
                    if (mWatchBleDevice != null) {
                        mWatchBleDevice.findWatch();
                    }
                } else if (i == R.id.ll_watch_notification) {
                    intent = new Intent(mContext, WatchNotificationActivity.class);
                    intent.putExtra("deviceMac", mDeviceMac);
                    startActivityForResult(intent, NOTIFICATION_ACTIVITY);
                    return;
                } else if (i == R.id.ll_watch_set) {
                    // Opened for a result: WATCH_SET makes onActivityResult redraw today's totals,
                    // for example after the distance unit changes.
                    intent = new Intent(mContext, WatchSettingActivity.class);
                    intent.putExtra("deviceMac", mDeviceMac);
                    startActivityForResult(intent, WATCH_SET);
                    return;
                } else if (i == R.id.ll_watch_reset) {
                    // After confirmation, the reset command is sent, SPWatch is cleared and the
                    // screen closes without waiting for onResetWristband. If the device object is
                    // null, nothing happens.
                    HintDataDialogFragment.newInstance()
                            .setTitle(getString(R.string.watch_reset), 0)
                            .setContent(getString(R.string.watch_reset_content), true,ContextCompat.getColor(mContext,R.color.blackTextColor))
                            .setCancel(getString(R.string.watch_btn_title_cancel), 0)
                            .setOk(getString(R.string.watch_btn_title_confirm), 0)
                            .setBackground(true)
                            .setBottom(false)
                            .setCancelBlank(false)
                            .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View v) {
                                    if (mWatchBleDevice != null) {
                                        mWatchBleDevice.resetWristband();
                                        SPWatch.getInstance().clear();
                                        myFinish();
                                    }

                                }
                            }).show(getSupportFragmentManager());
                } else if (i == R.id.ll_watch_firmware_upgrade) {
                    MyToast.makeText(mContext,mContext.getString(R.string.watch_no_new_firmware_tip),Toast.LENGTH_SHORT);
                }else if (i==R.id.img_home_dial_1){
                    // Each of the three dial previews pushes its own dial URL and shows its
                    // matching picture in the dialog.
                    showWatchDialUpdateDialog(WatchDialConfig.WatchDialUrl1,R.mipmap.watch_maininterface_dial_pic);
                }else if (i==R.id.img_home_dial_2){
                    showWatchDialUpdateDialog(WatchDialConfig.WatchDialUrl2,R.mipmap.watch_maininterface_dial_pic2);
                }else if (i==R.id.img_home_dial_3){
                    showWatchDialUpdateDialog(WatchDialConfig.WatchDialUrl3,R.mipmap.watch_maininterface_dial_pic3);
                }
                // Only the branches that build an Intent reach here; the find, reset, firmware and
                // dial branches leave it null.
                if (null != intent) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds a fresh dial dialog and stores it in mWatchSynDialDialogFragment. Its onStart pushes
     * the dial at url to the watch and reports progress to the dialog: 0 at start, the reported
     * percent while running, 100 on success and -1 on error.
     */
    private void showWatchDialUpdateDialog(String url,int dialLogo){
        mWatchSynDialDialogFragment = WatchSynDialDialogFragment.newInstance()
                .setBackground(true)
                .setBottom(false)
                .setCancelBlank(false)
                .setDialLogo(dialLogo)
                .setDialContent(getString(R.string.watch_dial_sync))
                .setOnWatchDialListener(new WatchSynDialDialogFragment.OnWatchDialListener() {
                    @Override
                    public void onStart() {
                        if (mWatchBleDevice != null) {
                            // Cleared until the first progress report, which blocks the -1 marking
                            // in CONNECT_FAILURE during that window.
                            mWatchDialUpdateIsClose = false;
                            if (mWatchSynDialDialogFragment!=null){
                                mWatchSynDialDialogFragment.refreshDialProgress(0);
                            }
                            mWatchBleDevice.watchUpdate(url, new WatchBleDevice.OnWatchUpdateListener() {
                                @Override
                                public void onProgressChanged(int progress) {
                                    // The first progress report sets the flag back to true, so a
                                    // disconnect from now on marks the push as failed.
                                    mWatchDialUpdateIsClose = true;
                                    if (mWatchSynDialDialogFragment!=null){
                                        mWatchSynDialDialogFragment.refreshDialProgress(progress);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (mWatchSynDialDialogFragment!=null){
                                        mWatchSynDialDialogFragment.refreshDialProgress(100);
                                    }
                                    // After a successful push, the reconnect path runs again: it
                                    // posts CONNECT_SUCCESS if the watch is still connected, or
                                    // starts a scan if it is not.
                                    tv_watch_home_reconnect.performClick();
                                }

                                @Override
                                public void onError(int error, int progress) {
                                    if (mWatchSynDialDialogFragment!=null){
                                        // The error code and last progress are not shown; the
                                        // dialog only receives the failure marker.
                                        mWatchSynDialDialogFragment.refreshDialProgress(-1);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onClose() {

                    }
                });
        mWatchSynDialDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Created lazily by showLoading and reused for every later show.
     */
    private LoadingIosDialogFragment mDialogFragment;

    /**
     * Deletes the device on the server first; the unbind, local cleanup and navigation run only
     * when the server answers with code 200.
     */
    private void deleteDevice() {
        showLoading();
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        deviceHttpUtils.postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean dataResult) {
                dismissLoading();
                int code = dataResult.getCode();
                if (code == 200) {
                    if (mWatchBleDevice != null) {
                        // The watch is told to unbind the user before the link is dropped, so the
                        // command is sent while still connected.
                        mWatchBleDevice.userUnBind();
                        mWatchBleDevice.disconnect();
                    }
                    // Local cleanup: watch prefs, the database row and a broadcast so other
                    // screens reload their device lists, then the route to the main activity.
                    SPWatch.getInstance().clear();
                    DBHelper.getInstance().deleteDevice(mDevice);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    ARouter.getInstance()
                            .build("/app/MainActivity")
                            .navigation();
                } else {
                    // Any other server code goes to the shared handler for HTTP codes.
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean e) {
                dismissLoading();
                // A failed request is reported to the shared handler as code 400.
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extras rather than those that first started the
        // activity.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        // initData reloads the user and device, saves the watch MAC on first use, shows the cached
        // totals and asks for a profile when height or weight is missing.
        Intent intent = this.getIntent();
        if (intent == null) {
            myFinish();
            return;
        }
        mUser = DBHelper.getInstance().findUserMain();

        BleLog.i("allInstallApps=" + AppStart.getAllInstallApps(mContext).toString());

        // A missing or non-positive device_id skips the lookup; the screen then closes unless a
        // Device from an earlier intent is still held.
        long deviceId = intent.getLongExtra("device_id", -1);
        if (deviceId > 0) {
            mDevice = DBHelper.getInstance().findDevice(deviceId);
        }
        if (mDevice == null) {
            myFinish();
            return;
        }
        mDeviceId = mDevice.getDeviceId();
        mDeviceMac = mDevice.getMac();
        //未保存过手表的MAC地址时，保存当前手表MAC并作为新用户连接
        String deviceMac = SPWatch.getInstance().getDeviceMac();
        // Runs when no watch MAC is saved yet: this watch is saved and flagged as a new user, and
        // connectWatch later passes that flag to connectWristband.
        if (TextUtils.isEmpty(deviceMac) && !mDeviceMac.equals(deviceMac)) {
            newWatchUser = true;
            SPWatch.getInstance().setDeviceMac(mDeviceMac);
            // A failure to start the service is logged and ignored; the screen keeps loading.
            try {
                startService(new Intent(this, AILinkWatchServer.class));
            } catch (Exception e) {
                L.e(TAG, "启动服务异常:" + e.toString());
                e.printStackTrace();
            }
        }
        // Shows the cached totals at once, before any sync result arrives.
        mHandler.sendEmptyMessage(REFRESH_DATA);
        //判断通知是否有开启
        boolean notification = SPWatch.getInstance().getWatchNotificationAll() == 0;
        ll_watch_notification.setTextHint(notification ? getString(R.string.watch_closed) : getString(R.string.watch_turned_on));

        GlideShowImgUtil.showDefaultImgDevice(this,R.mipmap.watch_maininterface_watch_pic, mDevice.getBindUrl(), img_watch_home_logo);
        // Height and weight are converted to cm and kg; any parse error leaves 0. A zero or
        // negative value opens the profile screen, and its result reloads the user.
        float height = 0, weight = 0;
        try {
            height = Float.parseFloat(AllUnitUtils.getHeightToCm(Integer.parseInt(mUser.getHeightUnit()), mUser.getHeight(), 2));
            weight = Float.parseFloat(AllUnitUtils.getWeightToKg(Integer.parseInt(mUser.getWeightUnit()), mUser.getWeight(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (height <= 0 || weight <= 0) {
            startActivityForResult(new Intent(mContext, WatchPeopleInfoActivity.class), REFRESH_USER_DATA);
        }
    }

    /**
     * 初始化当天全部数据
     */
    private void initTodayTotalData() {
        // Slot 0 is steps, slot 1 calories divided by 1000, slot 2 distance in metres. For
        // example, {5000, 123456, 2500} gives 5000 steps, 123.456 shown to two decimals as kcal,
        // and 2500 / 1000 = 2.5 km in metric.
        int[] todayAllData = SPWatch.getInstance().getTodayAllData();
        // false means metric (km); true converts metres to yards and then to miles.
        boolean distanceUnit = SPWatch.getInstance().getDistanceUnit();
        float calorieFloat = todayAllData[1] / 1000f;
        float mDistance = todayAllData[2];
        tv_watch_home_step.setText(String.valueOf(todayAllData[0]));
        tv_watch_home_kcal.setText(UnitUtils.getHoldDecimalNotRounding(2, calorieFloat));
        tv_watch_home_kcal_unit.setText(R.string.watch_unit_kcal);
        if (!distanceUnit) {
            //公制
            tv_watch_home_distance_unit.setText(R.string.watch_unit_km);
            tv_watch_home_distance.setText(UnitUtils.getHoldDecimalNotRounding(2, mDistance / 1000f));
        } else {
            //英制
            tv_watch_home_distance_unit.setText(R.string.watch_unit_mi);
            float miles = UnitUtils.yardToMi(UnitUtils.mToYard(mDistance));
            tv_watch_home_distance.setText(UnitUtils.getHoldDecimalNotRounding(2, miles));
        }
    }

    /**
     * 连接手表
     */
    private void connectWatch() {
        // Gathers the user's age, height in cm, weight in kg and sex for the watch; if any of them
        // fails to parse, all fields not yet parsed stay 0.
        L.i(TAG, "开始连接");
        //int userId, boolean isNewUser, boolean isMale, int age, float height, float weight
        int age = 0;
        float weight = 0;
        float height=0;

        try {
            age = TimeUtils.getAge(mUser.getBirthday());
            height = Float.parseFloat(AllUnitUtils.getHeightToCm(Integer.parseInt(mUser.getHeightUnit()), mUser.getHeight(), 2));
            weight = Float.parseFloat(AllUnitUtils.getWeightToKg(Integer.parseInt(mUser.getWeightUnit()), mUser.getWeight(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan is stopped before connecting, so a scan started by the reconnect button cannot
        // call connectWatch again while the connection is being made.
        mBluetoothService.setOnCallback(this);
        mBluetoothService.stopScan();
        // Sex value 1 is passed as male; the sub-user id is cast to int for the watch.
        mBluetoothService.connectWristband(mDeviceMac, (int) mUser.getSubUserId(), newWatchUser, mUser.getSex() == 1, age, height, weight);
    }

    @Override
    protected void initView() {
        // Binds views; the closing showConnectStatus draws the disconnected state until a
        // connection is reported.
        img_watch_home_logo = findViewById(R.id.img_watch_home_logo);
        tv_watch_home_connect_status = findViewById(R.id.tv_watch_home_connect_status);
        tv_watch_home_reconnect = findViewById(R.id.tv_watch_home_reconnect);
        img_watch_home_power = findViewById(R.id.img_watch_home_power);

        tv_watch_home_step = findViewById(R.id.tv_watch_home_step);
        tv_watch_home_step_unit = findViewById(R.id.tv_watch_home_step_unit);
        tv_watch_home_kcal = findViewById(R.id.tv_watch_home_kcal);
        tv_watch_home_kcal_unit = findViewById(R.id.tv_watch_home_kcal_unit);
        tv_watch_home_distance = findViewById(R.id.tv_watch_home_distance);
        tv_watch_home_distance_unit = findViewById(R.id.tv_watch_home_distance_unit);
        img_home_dial_1 = findViewById(R.id.img_home_dial_1);
        img_home_dial_2 = findViewById(R.id.img_home_dial_2);
        img_home_dial_3 = findViewById(R.id.img_home_dial_3);

        cl_watch_home_data = findViewById(R.id.cl_watch_home_data);
        cl_watch_home_dial = findViewById(R.id.cl_watch_home_dial);

        ll_watch_set_health_monitoring = findViewById(R.id.ll_watch_set_health_monitoring);
        ll_watch_set_help = findViewById(R.id.ll_watch_set_help);
        ll_watch_set_alarm = findViewById(R.id.ll_watch_set_alarm);
        ll_watch_set_weather = findViewById(R.id.ll_watch_set_weather);
        ll_watch_find = findViewById(R.id.ll_watch_find);
        ll_watch_notification = findViewById(R.id.ll_watch_notification);
        ll_watch_set = findViewById(R.id.ll_watch_set);
        ll_watch_reset = findViewById(R.id.ll_watch_reset);
        ll_watch_firmware_upgrade = findViewById(R.id.ll_watch_firmware_upgrade);
        ll_watch_remove_device = findViewById(R.id.ll_watch_remove_device);
        showConnectStatus(mConnectWatchStatus);
    }

    /**
     * 显示连接状态
     *
     * @param show 是否已连接
     */
    public void showConnectStatus(boolean show) {
        // Stops the connecting animation, shows the reconnect button only when disconnected and
        // hides the battery icon, which reappears on the next onBatteryStatus. It then tints the
        // eight watch menu items.
        tv_watch_home_connect_status.stopAnim();
        if (show) {
            tv_watch_home_connect_status.setText(R.string.watch_connected);
            tv_watch_home_reconnect.setVisibility(View.GONE);
        } else {
            tv_watch_home_connect_status.setText(R.string.watch_not_connected);
            tv_watch_home_reconnect.setVisibility(View.VISIBLE);
        }
        img_watch_home_power.setVisibility(View.GONE);
        showViewStatus(ll_watch_set_health_monitoring, R.mipmap.watch_maininterface_monitor_icon, show);
        showViewStatus(ll_watch_set_alarm, R.mipmap.watch_maininterface_clock_icon, show);
        showViewStatus(ll_watch_set_weather, R.mipmap.watch_maininterface_weather_icon, show);
        showViewStatus(ll_watch_find, R.mipmap.watch_maininterface_watch_icon, show);
        showViewStatus(ll_watch_notification, R.mipmap.watch_maininterface_watch_maininterface_arrow_icon2, show);
        showViewStatus(ll_watch_set, R.mipmap.watch_maininterface_watch_maininterface_arrow_icon2, show);
        showViewStatus(ll_watch_reset, R.mipmap.watch_maininterface_watch_maininterface_arrow_icon2, show);
        showViewStatus(ll_watch_firmware_upgrade, R.mipmap.watch_maininterface_watch_maininterface_arrow_icon2, show);
    }

    /**
     * Connected items are tinted black and disconnected ones light gray; icon, hint and title are
     * all tinted the same way.
     */
    private void showViewStatus(MyTextHintImage linearLayout, int imageRes, boolean show) {
        if (show) {
            linearLayout.setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(mContext, imageRes), ContextCompat.getColor(mContext, R.color.blackTextColor)));
            linearLayout.setTextHintColor(ContextCompat.getColor(mContext, R.color.blackTextColor));
            linearLayout.setTextTitleColor(ContextCompat.getColor(mContext, R.color.blackTextColor));
        } else {
            linearLayout.setImageDrawable(ImageUtils.tintDrawable(ContextCompat.getDrawable(mContext, imageRes), ContextCompat.getColor(mContext, R.color.lightGrayTextColor)));
            linearLayout.setTextHintColor(ContextCompat.getColor(mContext, R.color.lightGrayTextColor));
            linearLayout.setTextTitleColor(ContextCompat.getColor(mContext, R.color.lightGrayTextColor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here a stored value of 1 shows "turned on" and any other value shows "closed".
        if (requestCode == NOTIFICATION_ACTIVITY) {
            //刷新主界面通知状态
            boolean notification = SPWatch.getInstance().getWatchNotificationAll() == 1;
            ll_watch_notification.setTextHint(notification ? getString(R.string.watch_turned_on) : getString(R.string.watch_closed));
        } else if (requestCode == WATCH_SET) {
            //刷新数据
            mHandler.sendEmptyMessage(REFRESH_DATA);
        } else if (requestCode == REFRESH_USER_DATA) {
            // Reloads the edited profile and, if connected, tells the watch to update its user
            // data.
            mUser = DBHelper.getInstance().findUserMain();
            if (mWatchBleDevice != null) {
                mWatchBleDevice.userUpdate();
            }
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    protected void onPermissionsOk() {
        // With permissions granted, shows the connecting state and connects directly, without
        // scanning first.
        onStartScan();
        connectWatch();
    }

    @Override
    public void onServiceSuccess() {
        //重连
        if (mBluetoothService != null) {
            // Once the service binds, gives it the device id and this callback, then reconnects or
            // confirms an existing connection.
            mBluetoothService.setDeviceId(mDeviceId);
            mBluetoothService.setOnCallback(this);
            if (!mBluetoothService.getConnectStatus(mDeviceMac)) {
                tv_watch_home_reconnect.performClick();
            } else {
                mHandler.sendEmptyMessage(CONNECT_SUCCESS);
            }
        }
    }

    @Override
    public void unbindServices() {
        if (mBluetoothService != null) {
            // Detaches this activity from the service's callbacks and stops any scan still
            // running.
            mBluetoothService.setOnCallback(null);
            mBluetoothService.stopScan();
        }
    }

    @Override
    public void onStartScan() {
        L.i("onStartScan");
        // Same connecting-state UI as onConnecting.
        tv_watch_home_connect_status.setText(R.string.watch_not_connecting);
        img_watch_home_power.setVisibility(View.GONE);
        tv_watch_home_reconnect.setVisibility(View.GONE);
        tv_watch_home_connect_status.startAnim();
    }

    @Override
    public void onScanning(BleValueBean result) {

        // Results for other devices are ignored; the MAC compare ignores case.
        if (result.getMac().equalsIgnoreCase(mDeviceMac)) {
            connectWatch();
        }
    }

    @Override
    public void onScanTimeOut() {
        // On timeout, the connecting animation stops and the reconnect button is shown again.
        img_watch_home_power.setVisibility(View.GONE);
        tv_watch_home_reconnect.setVisibility(View.VISIBLE);
        tv_watch_home_reconnect.setText(R.string.watch_reconnect);
        tv_watch_home_connect_status.setText(R.string.watch_not_connected);
        tv_watch_home_connect_status.stopAnim();
    }

    @Override
    public void onDisConnected(String mac, int errorCode) {
        L.i(TAG, "手表连接断开:" + mac);
        // A null MAC is treated as a disconnect of this watch; a MAC for another device is
        // ignored.
        if (null != mac) {
            if (mac.equalsIgnoreCase(mDeviceMac)) {
                mHandler.sendEmptyMessage(CONNECT_FAILURE);
            }
        } else {
            mHandler.sendEmptyMessage(CONNECT_FAILURE);
        }
    }

    @Override
    public void onConnecting(String mac) {
        L.i(TAG, "手表开始连接:" + mac);
        // Only this watch's MAC changes the UI to the connecting state.
        if (!TextUtils.isEmpty(mac) && mac.equalsIgnoreCase(mDeviceMac)) {
            tv_watch_home_connect_status.setText(R.string.watch_not_connecting);
            img_watch_home_power.setVisibility(View.GONE);
            tv_watch_home_reconnect.setVisibility(View.GONE);
            tv_watch_home_connect_status.startAnim();
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        L.i(TAG, "手表连接成功:" + mac);
        // Discovering services counts as connected for this screen.
        if (null != mac && mac.equalsIgnoreCase(mDeviceMac)) {
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
        }
    }

    @Override
    public void bleOpen() {
        tv_watch_home_connect_status.stopAnim();
    }

    @Override
    public void bleClose() {
        tv_watch_home_connect_status.stopAnim();
        // Bluetooth turning off marks the watch disconnected, offers the system enable-Bluetooth
        // request, and fails any open dial push.
        mHandler.sendEmptyMessage(CONNECT_FAILURE);
        HintDataDialogFragment.newInstance()
                .setTitle(null)
                .setContent(mContext.getString(R.string.bluetooth_off_tips_txt), true)
                .setCancel(mContext.getString(R.string.cancel_bt), mContext.getResources().getColor(R.color.lightGrayTextColor))
                .setOk(mContext.getString(R.string.turn_on_bt_txt), mContext.getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enable);
                    }
                }).show(getSupportFragmentManager());

        // Read once into a local so the null check and the call act on the same dialog.
        WatchSynDialDialogFragment fragment = mWatchSynDialDialogFragment;
        if (fragment!=null&&fragment.isShow()){
            fragment.refreshDialProgress(-1);
        }

    }

    @Override
    public void onSync(SyncDataRaw raw) {
        // A null raw marks the end of the sync; nothing is stored.
        if (raw == null) {
            //同步当天总数据完成
            L.i(TAG, "获取当天总数据完成");
            return;
        }
        //同步当天总数据
        if (raw.getDataType() == -1) {
            L.i(TAG, "获取当天总数据");
            TodayTotalData todayTotalData = SyncDataParser.parserTotalData(raw.getDatas());
            SPWatch.getInstance().setTodayAllData(todayTotalData.getStep(), todayTotalData.getCalorie(), todayTotalData.getDistance());
            mHandler.sendEmptyMessage(REFRESH_DATA);
        }
    }

    @Override
    public void onBatteryStatus(BatteryStatus status) {
        // A battery count of 1, 2 or 3 picks the matching icon; any other count, such as 0 or 4,
        // shows the fourth icon.
        img_watch_home_power.setVisibility(View.VISIBLE);
        if (status.getBatteryCount() == 1) {
            img_watch_home_power.setImageResource(R.mipmap.watch_maininterface_battery_icon1);
        } else if (status.getBatteryCount() == 2) {
            img_watch_home_power.setImageResource(R.mipmap.watch_maininterface_battery_icon2);
        } else if (status.getBatteryCount() == 3) {
            img_watch_home_power.setImageResource(R.mipmap.watch_maininterface_battery_icon3);
        } else {
            img_watch_home_power.setImageResource(R.mipmap.watch_maininterface_battery_icon4);
        }
    }

    @Override
    public void onResetWristband(boolean success) {
        // Only a confirmed reset clears the watch prefs and closes the screen; a failed reset
        // changes nothing.
        if (success) {
            SPWatch.getInstance().clear();
            myFinish();
        }

    }

    private void showLoading() {
        // The same dialog instance is reused across calls.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        // Safe to call before any show: nothing happens while the dialog was never created.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    public void onFindWristband(boolean success) {
        // Failure gives no feedback; only success shows a toast.
        if (success) {
            MyToast.makeText(mContext, R.string.watch_weather_successful_operation, Toast.LENGTH_SHORT);
        }

    }
}
