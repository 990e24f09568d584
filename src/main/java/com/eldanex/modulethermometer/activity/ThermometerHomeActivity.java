/*
 * Runs the home screen for one stored thermometer: it loads the device and family member from the
 * database, scans for the device's MAC, connects, and turns each reading into a saved record that
 * redraws the dial and chart. Bluetooth and service callbacks mostly post message codes to
 * mHandler, and uiHandlerMessage carries the connection state forward from service bound to
 * scanning, connected, minute-by-minute monitoring and disconnected. Readings arrive through temp
 * (stable) and tempNow (live), both go through requestAdd to ThermometerUtil, and its add listener
 * calls refresh and raises low or high alerts. The fields mConnectStatus, mTempDevice,
 * mCreateTime, mUnit and the compensation values are shared by all of these paths.
 */
package com.eldanex.modulethermometer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.ThermometerBleAppBaseActivity;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.ble.TempDevice;
import com.eldanex.modulethermometer.http.TempUploadDownloadRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerBoardView;
import com.eldanex.modulethermometer.view.ThermometerDialog;
import com.eldanex.modulethermometer.view.ThermometerRecordView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 体温计
 */
public class ThermometerHomeActivity extends ThermometerBleAppBaseActivity implements View.OnClickListener,
        OnBleVersionListener, OnScanFilterListener,
        OnCallbackBle, TempDevice.onNotifyData, ThermometerBoardView.OnButtonClickListener {
    /**
     * Message codes for mHandler, all handled in uiHandlerMessage; BIND_SERVER_OK leads to
     * SCAN_BLE, and onServicesDiscovered leads to CONNECT_OK, which then schedules
     * BLE_CONNECT_OK_STATUS and CONNECT_TIME.
     */
    private static final int BIND_SERVER_OK = 0X2;
    private static final int BIND_SERVER_ERR = 0X3;
    private static final int SCAN_BLE = 0X4;
    private static final int CONNECT_OK = 0X5;
    private static final int BLE_CONNECT_OK_STATUS = 0X6;
    private static final int DISCONNECT_OK = 0X7;
    private static final int CONNECT_TIME = 0X8;
    /**
     * Request code for the settings screen opened by onClickRight; onActivityResult reloads unit,
     * alert limits and compensation when it returns RESULT_OK.
     */
    public static final int REQUEST_SETTING = 0x65;

    /**
     * Request code for the system Bluetooth enable prompt started from bleClose; a RESULT_OK for
     * it posts SCAN_BLE.
     */
    private final int REQUEST_ENABLE_BT = 0x64;

    private Device mDevice;
    /**
     * Read from the "device_id" intent extra, with -1 when absent; initData finishes the activity
     * when it is -1 or no device row matches it.
     */
    private long mDeviceId;
    /**
     * Address of the stored device; scan results and connect or disconnect callbacks for any other
     * address are ignored by comparing against it.
     */
    private String mMac;
    private AnimationTextView mTvState;
    private DrawerLayout mDrFamily;
    private LinearLayoutCompat mLayoutFamily;
    private ThermometerBoardView mBoard;
    private User mUser;
    /**
     * Selected family member; -1 from preferences, or an id with no user row, makes initData fall
     * back to requestMinAgeUser.
     */
    private long mSubUserId;
    /**
     * Filled by refresh through ThermometerUtil.requestHomeRecords; only the first element is
     * drawn on the chart and dial.
     */
    private ArrayList<ThermometerMyRecord> mRecords;
    private ConstraintLayout mConsNoRecord, mConsHasRecord;
    private UnitSwitchView mUnitSwitchTime;
    private ThermometerRecordView mRecordView;
    /**
     * Sound for a stable reading, created in initData and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    // 体温计服务
    private TempDevice mTempDevice;
    private MenuUtils mMenuUtils;

    /**
     * Start time of the current monitoring session, 0 when none; CONNECT_OK sets it only if it is
     * 0, so a reconnect after signal loss keeps the same session, while a user switch or a manual
     * stop resets it. It is the start time passed to requestAdd and requestHomeRecords.
     */
    private long mCreateTime = 0;
    /**
     * Number of completed plays of mMediaPlayer since the last stable reading.
     */
    private int mMediaPlayCount = 0;
    /**
     * True from onServicesDiscovered until DISCONNECT_OK; it gates the minute counter, the rescan
     * tap, the family drawer and the record screen fallback.
     */
    private boolean mConnectStatus = false;
    /**
     * Scan duration in milliseconds (30 s) passed to startScanBle.
     */
    private int timeOut = 30 * 1000;
    /**
     * 0 for Celsius and 1 for Fahrenheit; updated from the device row in refresh, from the
     * settings result, and from the unit byte of each reading.
     */
    private int mUnit = 0;
    /**
     * Minutes monitored; it starts at -1 so the CONNECT_TIME tick sent right after connecting
     * shows "0 m", then 1 after a minute.
     */
    private int mTimeMin = -1; //监控时长
    private TextView tv_monitored;
    private ConstraintLayout constraint_up;
    /**
     * Alert limits kept in Celsius; loaded from SPThermometer in initData and after settings, and
     * converted with getFByC when readings are in Fahrenheit.
     */
    private float minAlertTemp = 34f;
    private float maxAlertTemp = 39.5f;
    /**
     * Forced false on every start in initData, both here and in preferences; only the settings
     * result can turn it on.
     */
    private boolean mHasCompensation = false;
    /**
     * Offset in Celsius added to stable readings; 0 means not yet worked out, so requestAdd
     * computes it from the next stable reading.
     */
    private float mCompensation = 0;
    /**
     * Stored target the current offset was computed from; onActivityResult compares it with the
     * stored value to tell if the target changed.
     */
    private float mCompensationTarget = 0;
    private ConstraintLayout mConsClick, cons_compensation;
    /**
     * Color chosen from the latest reading in refresh; tints the time-range selector and every
     * alert dialog.
     */
    private int mColor = Color.TRANSPARENT;
    /**
     * Set when the user ends monitoring from dialog 2, so DISCONNECT_OK skips the lost-signal
     * dialog; CONNECT_OK clears it again.
     */
    private boolean mIsManuallyDisconnect = false; //手动断开

    /**
     * Handles every state change posted to mHandler; callbacks only post codes here, so view and
     * connection updates follow the order the messages arrive in.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SERVER_OK:
                // Drops any queued duplicate so the listeners are registered and a scan started
                // once per posted message.
                mHandler.removeMessages(BIND_SERVER_OK);
                // The activity registers as scan filter and callback before SCAN_BLE is sent, so
                // onFilter, onScanning and the connection callbacks see the first scan.
                if (mBluetoothService != null) {
                    mBluetoothService.setOnCallback(ThermometerHomeActivity.this);
                    mBluetoothService.setOnScanFilterListener(ThermometerHomeActivity.this);
                }
                mHandler.sendEmptyMessage(SCAN_BLE);
                break;
            case BIND_SERVER_ERR:
                L.iw(TAG, "绑定服务失败");
                break;
            case SCAN_BLE:
                // Arrow icon while not connected; CONNECT_OK swaps in the lock icon, matching
                // onClick, which refuses to open the drawer while connected.
                iv_family.setImageDrawable(getResources().getDrawable(R.drawable.thermometer_home_arrow));
                mTvState.setVisibility(View.VISIBLE);
                startScanBle(timeOut);
                break;
            case CONNECT_OK:
                iv_family.setImageDrawable(getResources().getDrawable(R.drawable.thermometer_home_lock));
                mDrFamily.closeDrawers();

                // Both branches start the session clock only when none is running, so reconnecting
                // within a session keeps its start time.
                if (mCreateTime == 0 && mIsManuallyDisconnect) {
                    mCreateTime = System.currentTimeMillis();
                } else if (mCreateTime == 0) {
                    mCreateTime = System.currentTimeMillis();
                }
                mIsManuallyDisconnect = false;
                // The connected device is looked up by the stored MAC; if the service has none,
                // the connection is only logged and no reading listener is attached.
                BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                if (bleDevice != null) {
                    mTempDevice = TempDevice.getInstance(bleDevice);
                    mTempDevice.setOnNotifyData(this);
                    //获取体温计版本
                    mTempDevice.setOnBleVersionListener(this);
                    // The version arrives asynchronously in onBmVersion, which stores it on the
                    // device row.
                    mTempDevice.getDeviceVersion();
                    // Sends the screen's current unit to the thermometer.
                    mTempDevice.setUnit(mUnit);

                    mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                    // After 3 s the label switches to the waiting-for-stable text, but only if the
                    // link is still up by then.
                    mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, 3 * 1000);
                    mBoard.setIsScaning(true);
                    // Starts the minute counter; each reconnect sends another tick, and
                    // CONNECT_TIME removes pending ones so only one loop runs.
                    mHandler.sendEmptyMessage(CONNECT_TIME);

                } else {
                    L.i(TAG, "连接成功:BleDevice==null");
                }
                break;
            case BLE_CONNECT_OK_STATUS:
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                if (mConnectStatus) {
                    mTvState.setText(getString(R.string.thermometer_wait_data_stable));
                }
                break;
            case DISCONNECT_OK:
                iv_family.setImageDrawable(getResources().getDrawable(R.drawable.thermometer_home_arrow));
                // Reset to -1 so the next connection's first tick shows 0 minutes.
                mTimeMin = -1;
                mTvState.setText(R.string.thermometer_disconnect_tips_title);
                mTvState.stopAnim();
                mBoard.setIsScaning(false);
                mConnectStatus = false;
                if (mTempDevice != null) {
                    mTempDevice.disconnect();
                }
                // Only a disconnect the user did not ask for shows the lost-signal dialog (type
                // 5), which offers a rescan.
                if (!mIsManuallyDisconnect) {
                    showAlertDialog(5);
                }
                mTempDevice = null;

                // Tells other screens listening for REFRESH_DEVICE_DATA that the device state
                // changed.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                break;
            // Reschedules itself every 60 s whether or not connected, but counts only while
            // mConnectStatus is true; after a disconnect the loop keeps running without counting.
            case CONNECT_TIME:
                if (mConnectStatus) {
                    mTimeMin += 1;
                    tv_monitored.setText(mTimeMin + " m");
                }
                mHandler.removeMessages(CONNECT_TIME);
                mHandler.sendEmptyMessageDelayed(CONNECT_TIME, 1 * 60 * 1000);
                break;

        }
    }

    private ImageView iv_family;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermometer_home;
    }

    /**
     * Every tappable area routes to onClick, and the dial's button to onButtonClick.
     */
    @Override
    protected void initListener() {
        mTvState.setOnClickListener(this);
        mLayoutFamily.setOnClickListener(this);
        mConsClick.setOnClickListener(this);
        mConsNoRecord.setOnClickListener(this);
        mBoard.setOnButtonClickListener(this);
    }

    @Override
    protected void initData() {
        // Must run before any SPThermometer.getInstance call below.
        SPThermometer.init(this);

        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // Without a valid id and a matching database row there is nothing to show, so the screen
        // closes at the else branch.
        if (mDeviceId != -1 && mDevice != null) {
            // A device with no saved unit gets the current default, 0 (Celsius).
            if (mDevice.getUnit1() == null) {
                mDevice.setUnit1(mUnit);
            }
            L.i(TAG, "连接的设备id:" + mDeviceId);
            // The device id is stored before the alert limits and last user are read back from
            // SPThermometer.
            SPThermometer.getInstance().setDeviceId(mDeviceId);

            minAlertTemp = SPThermometer.getInstance().getAlertLow();
            maxAlertTemp = SPThermometer.getInstance().getAlertHigh();
            //最后一个用户id
            mSubUserId = SPThermometer.getInstance().getSubUserId();
            mMac = mDevice.getMac();
            // With no remembered user, or one whose row is gone, the youngest family member is
            // chosen and remembered.
            if (mSubUserId == -1) {
                requestMinAgeUser();
            } else {
                mUser = DBHelper.getInstance().findUserId(mSubUserId);
                if (mUser == null) {
                    requestMinAgeUser();
                }
            }
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.keep);
            // Compensation starts off on every launch, in preferences and in this field alike.
            SPThermometer.getInstance().setHasCompensation(false);
            mHasCompensation = false;
            mTvState.setSelected(true);
            mRecords = new ArrayList<>();
            mMenuUtils = new MenuUtils(mContext);
            //初始化菜单
            mMenuUtils.init(false, mSubUserId, (position, user) -> {
                if (user == null) {
                    //家庭人数不能大于8
                    if (DBHelper.getInstance().findUserNum() < 8) {
                        //添加家庭成员
                        AppStart.addFamilyPeople(this, 3);
                    } else {
                        MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                    }
                    mDrFamily.closeDrawer(GravityCompat.START);
                    return;
                }
                mUser = user;

                if (mDevice != null) {
                    mDevice.setSubUserId(mUser.getSubUserId());
                    DBHelper.getInstance().updateDevice(mDevice);
                }

                mSubUserId = mUser.getSubUserId();
                SPThermometer.getInstance().setSubUserId(mSubUserId);
                // Clearing the session start means refresh queries home records with 0, and the
                // next connection opens a new session.
                mCreateTime = 0;
                refresh();
                mDrFamily.closeDrawer(GravityCompat.START);
            }, this);

            // When the record download succeeds the redraw and broadcast are moved to the UI
            // thread with runOnUiThread; a failure is ignored and the screen keeps local records.
            TempUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
                @Override
                public void onSuccess(int type) {
                    ThermometerHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                            LocalBroadcastManager.getInstance(ThermometerHomeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        }
                    });
                }

                @Override
                public void onFailed(int type) {

                }
            });

            mUnitSwitchTime.setDrawLine(true);
            mUnitSwitchTime.setDrawRound(true);
            mUnitSwitchTime.setColorBgSelect(mContext.getResources().getColor(R.color.colorFont3));
            mUnitSwitchTime.setColorBgUnSelect(mContext.getResources().getColor(R.color.colorWhite));
            mUnitSwitchTime.setColorTextSelect(mContext.getResources().getColor(R.color.colorWhite));
            mUnitSwitchTime.setColorTextUnSelect(mContext.getResources().getColor(R.color.colorFont3));
            // Labels for the five time ranges, with indexes 0 to 4 that the switch listener below
            // maps to chart intervals.
            ArrayList<Pair<Integer, String>> values = new ArrayList<>();
            values.add(new Pair<>(0x0, "2m"));
            values.add(new Pair<>(0x1, "30m"));
            values.add(new Pair<>(0x2, "1h"));
            values.add(new Pair<>(0x3, "6h"));
            values.add(new Pair<>(0x4, "12h"));
            mUnitSwitchTime.setUnits(values);
            // Each range sets the chart's x interval, written as multiples of 60: 2m uses 30, 30m
            // uses 10*60 = 600, 1h uses 900, 6h uses 5400 and 12h uses 10800. Any other index
            // keeps the previous interval but still redraws.
            mUnitSwitchTime.setOnSwitchListener((position, index) -> {
                switch (index) {
                    case 0:
                        mRecordView.setXInterval(30);
                        break;
                    case 1:
                        mRecordView.setXInterval(10 * 60);
                        break;
                    case 2:
                        mRecordView.setXInterval(15 * 60);
                        break;
                    case 3:
                        mRecordView.setXInterval(90 * 60);
                        break;
                    case 4:
                        mRecordView.setXInterval(180 * 60);
                        break;
                }
                mRecordView.refresh();
            });
            mRecordView.setOnCallbackColor(color -> {
            });
            mRecordView.setOnClickListener(() -> {
            });
            // The no-record state is shown until refresh finds at least one record.
            mBoard.setDrawNoData(true);
            mConsNoRecord.setVisibility(View.VISIBLE);
            mConsHasRecord.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        mTvState = findViewById(R.id.tv_state);
        mDrFamily = findViewById(R.id.drawer_layout);
        mLayoutFamily = findViewById(R.id.layout_family);
        mBoard = findViewById(R.id.thermometer_board_view);
        mConsNoRecord = findViewById(R.id.constraint_no_record);
        mConsHasRecord = findViewById(R.id.constraint_has_record);
        mConsClick = findViewById(R.id.constraint_click);
        mUnitSwitchTime = findViewById(R.id.unit_switch_time);
        mRecordView = findViewById(R.id.thermometer_record_view);
        tv_monitored = findViewById(R.id.tv_monitored);
        constraint_up = findViewById(R.id.constraint_up);
        cons_compensation = findViewById(R.id.cons_compensation);
        tv_compensation = findViewById(R.id.tv_compensation);
        view_compensation_padding = findViewById(R.id.view_compensation_padding);
        iv_family = findViewById(R.id.iv_family);
        // Caps the compensation text at the screen width less 50 dp; on a 1080 px screen at
        // density 3 that is 1080 - 150 = 930 px.
        tv_compensation.setMaxWidth(getScreenWidth(mContext) - dp2px(mContext, 50f));

        // Swiping cannot open the family drawer; it only opens through onLayoutFamilyClick, which
        // onClick calls only while not connected.
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void onLayoutFamilyClick() {
        if (mDrFamily.isDrawerOpen(GravityCompat.START)) {
            //展开的时候闭合
            mDrFamily.closeDrawer(GravityCompat.START);
        } else {
            //没展开的时候展开
            mDrFamily.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 判断最小年龄用户
     */
    private void requestMinAgeUser() {
        // Picks the member whose "yyyy-MM-dd" birthday is latest, that is the youngest: 2015-03-01
        // beats 2010-06-20, and on a tie the earlier member in the list stays. A birthday that
        // fails to parse is logged and that member skipped; the pick is saved in preferences.
        List<User> users = DBHelper.getInstance().findUser();
        ArrayList<User> datas = new ArrayList<>();
        if (users != null) {
            datas.addAll(users);
        }
        User minUser = datas.get(0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (User data : datas) {
            try {
                if (sdf.parse(data.getBirthday()).getTime() > sdf.parse(minUser.getBirthday()).getTime()) {
                    minUser = data;
                }
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
        mUser = minUser;
        mSubUserId = mUser.getSubUserId();
        SPThermometer.getInstance().setSubUserId(mSubUserId);
    }

    /**
     * 显示内容对话框
     */
    private void showAlertDialog(int alertType) {

        String title = "";
        String content = "";

        String bt_cancel = "";
        String bt_ok = "";

        switch (alertType) {
            case 1:
                title = getString(R.string.thermometer_failed_to_find_thermometer_title);
                content = getString(R.string.thermometer_failed_to_find_thermometer_tips);
                bt_cancel = getString(R.string.thermometer_re_scan_bt);
                bt_ok = getString(R.string.thermometer_exit_bt);

                ThermometerDialog.setOnAlertListener((dialog, alertResult) -> {
                    switch (alertResult) {
                        case 0:
                        case 2:
                            L.i("Tag2", "重新扫描或不选择");
                            dialog.dismiss();
                            break;
                        case 1:
                            L.i("Tag2", "退出插件");
                            // Result 1 here closes the whole screen.
                            finish();
                            break;
                    }
                });
                break;
            case 2:
                title = getString(R.string.thermometer_disconnect_bt);
                content = getString(R.string.thermometer_disconnect_tips);
                bt_cancel = getString(R.string.thermometer_cancel_bt);
                bt_ok = getString(R.string.thermometer_stop_bt);

                ThermometerDialog.setOnAlertListener((dialog, alertResult) -> {
                    switch (alertResult) {
                        case 0:
                        case 2:
                            L.i("Tag2", "取消或不选择");
                            dialog.dismiss();
                            break;
                        case 1:
                            L.i("Tag2", "结束监控");
                            // Stopping marks the disconnect as manual so DISCONNECT_OK shows no
                            // lost-signal dialog, and resets the session start so the next connect
                            // begins a new session; with no device connected only the broadcast is
                            // sent.
                            if (mTempDevice != null) {
                                mTempDevice.disconnect();
                                mTempDevice = null;
                                dialog.dismiss();
                                mCreateTime = 0;
                                mIsManuallyDisconnect = true;
                            }
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

                            break;
                    }
                });
                break;
            case 3:
                title = getString(R.string.thermometer_low_temperature_alert_title);
                bt_cancel = getString(R.string.thermometer_got_bt);
                // A null second label gives a one-button dialog.
                bt_ok = null;
                // The text template's first "**" becomes the nickname and the second the limit
                // with one decimal and unit; in Fahrenheit the Celsius limit is converted first,
                // so the stored 34 is shown converted, not as 34.0.
                content = getString(R.string.thermometer_low_temperature_alert_txt)
                        .replaceFirst("\\*\\*", mUser.getNickname());
                if (mUnit == 0) {
                    content = content.replaceFirst("\\*\\*",
                            ThermometerUtil.getPreFloat(minAlertTemp, 1) + ThermometerUtil.getUnitString(mUnit));
                } else {
                    content = content.replaceFirst("\\*\\*",
                            ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(minAlertTemp), 1) + ThermometerUtil.getUnitString(mUnit));
                }
                ThermometerDialog.setOnAlertListener((dialog, alertResult) -> {
                    switch (alertResult) {
                        case 0:
                        case 2:
                            L.i("Tag2", "知道了");
                            dialog.dismiss();
                            break;
                    }
                });
                break;
            case 4:
                title = getString(R.string.thermometer_heigh_temperature_alert_title);
                bt_cancel = getString(R.string.thermometer_got_bt);
                bt_ok = null;
                content = getString(R.string.thermometer_heigh_temperature_alert_txt)
                        .replaceFirst("\\*\\*", mUser.getNickname());
                if (mUnit == 0) {
                    content = content.replaceFirst("\\*\\*",
                            ThermometerUtil.getPreFloat(maxAlertTemp, 1) + ThermometerUtil.getUnitString(mUnit));
                } else {
                    content = content.replaceFirst("\\*\\*",
                            ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(maxAlertTemp), 1) + ThermometerUtil.getUnitString(mUnit));
                }
                ThermometerDialog.setOnAlertListener((dialog, alertResult) -> {
                    switch (alertResult) {
                        case 0:
                        case 2:
                            L.i("Tag2", "知道了");
                            dialog.dismiss();
                            break;
                    }
                });
                break;
            case 5:
                title = getString(R.string.thermometer_disconnect_tips_title);
                content = getString(R.string.thermometer_lost_singnal_disconnect_tips);
                bt_cancel = getString(R.string.thermometer_re_scan_bt);
                bt_ok = getString(R.string.thermometer_got_bt);

                ThermometerDialog.setOnAlertListener((dialog, alertResult) -> {
                    switch (alertResult) {
                        case 0:
                        case 2:
                            L.i("Tag2", "重新扫描或不选择");
                            // Rescan starts a new scan through SCAN_BLE before the dialog closes.
                            mHandler.sendEmptyMessage(SCAN_BLE);
                            dialog.dismiss();
                            break;
                        case 1:
                            L.i("Tag2", "知道了");
                            dialog.dismiss();
                            break;
                    }
                });
                break;
            default:
                return;
        }
        // mColor from the last refresh tints the dialog.
        ThermometerDialog.showAlertDialog(mContext, title, content, bt_cancel, bt_ok, mColor);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the status text rescans only when not connected; pending SCAN_BLE messages are
        // removed first so a single scan starts.
        if (id == R.id.tv_state) {
            if (!mConnectStatus) {
                mHandler.removeMessages(SCAN_BLE);
                mHandler.sendEmptyMessage(SCAN_BLE);
            }
        } else if (id == R.id.layout_family) {
            // The family drawer is refused while connected, so the member cannot change during a
            // session.
            if (mConnectStatus) {
                return;
            } else {
                onLayoutFamilyClick();
            }
        } else if (id == R.id.constraint_click || id == R.id.constraint_no_record) {
            if (mRecords != null && mRecords.size() > 0) {
                startActivity(new Intent(mContext, ThermometerRecordActivity.class));
            } else if (mRecords == null || mRecords.size() == 0) {
                ThermometerUtil.requestRecords(mRecords);
                if (mRecords != null && mRecords.size() > 0) {
                    if (!mConnectStatus) {
                        startActivity(new Intent(mContext, ThermometerRecordActivity.class));
                    }
                }
            }
        }
    }

    @Override
    protected void onClickRight() {
        // Passes the device id so settings act on the same device; the result lands in
        // onActivityResult under REQUEST_SETTING.
        Intent intent = new Intent(mContext, ThermometerSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    public void onButtonClick() {
        // With no device linked the button starts a scan; with one linked it asks to stop
        // monitoring through dialog 2.
        if (mTempDevice == null) {
            mHandler.sendEmptyMessage(SCAN_BLE);
        } else {
            showAlertDialog(2);
        }
    }

    /***
     *
     * @param createTime 起始时间
     * @param endTime    结束时间
     * @param temp       温度
     * @param unit       0：摄氏度，1：华氏度
     */
    public void requestAdd(long createTime, long endTime, float temp, int unit, int recordType, boolean isStableTemp) {
        // Compensation applies only to stable readings with compensation on; live readings and
        // others are stored as received.
        float mDeviceTemp = 0;
        //补偿是摄氏度，先转换成摄氏度，再取补偿
        if (isStableTemp && mHasCompensation) {
            if (unit == 1) {
                mDeviceTemp = ThermometerUtil.getCByF(temp);
            } else {
                mDeviceTemp = temp;
            }
            // The offset is worked out only once, from the first stable reading after compensation
            // is enabled: stored target (°C) minus device reading (°C). For example, a target of
            // 37.0 and a reading of 36.4 give +0.6, which is then added to every later stable
            // reading. It is set to 0 again when settings return with compensation off or a new
            // target.
            if (mCompensation == 0) {
                mCompensationTarget = SPThermometer.getInstance().getCompensation();
                mCompensation = mCompensationTarget - mDeviceTemp;
            }
            //判断是否用补偿，补偿的温度必须不为0
            if (mCompensation != 0) {
                // Keeps the uncompensated Celsius reading, which refresh shows in the compensation
                // text.
                mDeviceTempC = mDeviceTemp;
                temp = mDeviceTemp + mCompensation;
                //默认是摄氏度，判断再把温度转成华氏度
                if (unit != 0) {
                    temp = ThermometerUtil.getFByC(temp);
                }
            }
        }
        // The possibly adjusted value is copied into a final local so the lambda below can capture
        // it.
        float finalTemp = temp;
        // The listener is set before the add call so it is in place when ThermometerUtil reports
        // the record added; it redraws, then checks stable readings against the limits in the
        // reading's own unit.
        ThermometerUtil.setOnAddListener(() -> {
            refresh();

            if (unit == 0) {
                if (isStableTemp) {
                    if (minAlertTemp > finalTemp) {
                        showAlertDialog(3);
                    } else if (maxAlertTemp < finalTemp) {
                        showAlertDialog(4);
                    }
                }
            } else {
                if (isStableTemp) {
                    // Limits are Celsius, so in Fahrenheit they are converted before comparing; a
                    // reading below the low limit gives dialog 3, above the high limit dialog 4,
                    // and one on a limit gives none.
                    float min = ThermometerUtil.getFByC(minAlertTemp);
                    float max = ThermometerUtil.getFByC(maxAlertTemp);
                    if (min > finalTemp) {
                        showAlertDialog(3);
                    } else if (max < finalTemp) {
                        showAlertDialog(4);
                    }
                }
            }
        });
        ThermometerUtil.requestAdd(createTime, endTime, finalTemp, unit, recordType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled, so cancelled screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            L.i(TAG, "刷新家人");
            mMenuUtils.refreshData();
            refresh();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            //蓝牙打开成功
            L.iw(TAG, "蓝牙打开成功");
            mHandler.sendEmptyMessage(SCAN_BLE);
        } else if (requestCode == REQUEST_SETTING) {
            if (data != null) {
                // The unit extra defaults to 0 (Celsius) if missing.
                mUnit = data.getIntExtra("unit", 0);
                L.i(TAG, "设置界面返回:" + mUnit);
            }
            minAlertTemp = SPThermometer.getInstance().getAlertLow();
            maxAlertTemp = SPThermometer.getInstance().getAlertHigh();
            // Redraws with the new limits before the compensation flag below is reloaded.
            refresh();
            mHasCompensation = SPThermometer.getInstance().getHasCompensation();
            // Turning compensation off or changing its target clears the offset, so the next
            // stable reading works out a new one.
            if (!mHasCompensation || mCompensationTarget != SPThermometer.getInstance().getCompensation()) {
                mCompensation = 0;
            }
            //是否补偿
            if (mHasCompensation) {
                cons_compensation.setVisibility(View.VISIBLE);
                view_compensation_padding.setVisibility(View.VISIBLE);
                String open = getString(R.string.thermometer_compensation_is_open);
                tv_compensation.setText(open);
            } else {
                cons_compensation.setVisibility(View.GONE);
                view_compensation_padding.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onServiceSuccess() {
        // The bound service is not used here; the handler registers the listeners and starts the
        // scan.
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void onServiceErr() {
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    @Override
    public void unbindServices() {

    }

    private TextView tv_compensation;
    private View view_compensation_padding;

    @Override
    public void onStartScan() {
        // Animated label while searching; onScanTimeOut or a connection replaces it.
        mTvState.setText(R.string.thermometer_getting_data_tips);
        mTvState.startAnim();
        L.iw(TAG, "体温计：开始扫描：" + mMac);
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Only the stored device is connected, and only when its signal is above -90.
        if (!TextUtils.isEmpty(mMac) && mMac.equals(bleValueBean.getMac())) {
            if (bleValueBean.getRssi() > -90) {
                L.iw(TAG, "体温计：扫描到设备：" + bleValueBean.getMac() +
                        "；信号强度：" + bleValueBean.getRssi() +
                        "；c,v,pid：" + bleValueBean.getCid() + "；" + bleValueBean.getVid() + "；" + bleValueBean.getPid());
                connectBle(bleValueBean.getMac());
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        L.iw(TAG, "体温计：搜索超时");
        // A timeout while already connected leaves the label as it is.
        if (!mConnectStatus) {
            mConnectStatus = false;
            mTvState.setText(R.string.thermometer_disconnect_tips_title);
            mTvState.stopAnim();
        }
    }

    @Override
    public void onConnecting(String s) {
        mTvState.setText(R.string.thermometer_getting_data_tips);
        mTvState.stopAnim();
        L.iw(TAG, "体温计：连接中：" + s);
    }

    @Override
    public void onDisConnected(String s, int i) {
        // Disconnects of other addresses are ignored; with no stored MAC every disconnect is
        // handled.
        if (mMac != null && !mMac.equals(s)) {
            return;
        }
        L.iw(TAG, "体温计：连接断开：" + s + "；" + i);
        mHandler.sendEmptyMessage(DISCONNECT_OK);
    }

    @Override
    public void onServicesDiscovered(String s) {
        if (mMac != null && !mMac.equals(s)) {
            return;
        }
        mTvState.setText(R.string.thermometer_connected_tips);
        mTvState.stopAnim();
        // Set before CONNECT_OK is posted, so that message and the delayed status and minute
        // messages find the link up.
        mConnectStatus = true;
        mHandler.sendEmptyMessage(CONNECT_OK);
        L.iw(TAG, "体温计：连接成功,发现服务：" + s);
    }

    @Override
    public void bleClose() {
        mTvState.setText(mContext.getResources().getString(R.string.bluetooth_off_tips));
        mTvState.stopAnim();
        L.iw(TAG, "体温计：蓝牙未开启");
        // Offers to turn Bluetooth on; confirming starts the system prompt, whose RESULT_OK posts
        // SCAN_BLE, and cancelling does nothing.
        final HintDataDialog dialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt),
                true, mContext.getString(R.string.cancel_bt),
                mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View view) {
                //请求打开蓝牙
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, REQUEST_ENABLE_BT);
            }

            @Override
            public void tvCancelListener(View view) {

            }
        }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.public_white));
        dialog.setBottom(true);
        dialog.show();
    }

    /**
     * Uncompensated Celsius value of the last compensated stable reading; 0 until one arrives, and
     * refresh then shows the record's own value.
     */
    private float mDeviceTempC = 0;

    @Override
    public void temp(int integer, int decimal, byte unit) {
        mTvState.setText(R.string.thermometer_temperature_stable_tips);
        mTvState.setVisibility(View.VISIBLE);
        mTvState.stopAnim();
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayCount = 0;
            // Each completion adds one and restarts while the count is below 3, so one start plus
            // two restarts gives three plays per stable reading.
            mMediaPlayer.setOnCompletionListener(mp -> {
                mMediaPlayCount += 1;
                if (mMediaPlayCount < 3) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.start();
        }
        // The integer and decimal parts are joined into a string by BleDensityUtil and parsed with
        // Float.valueOf below.
        String f = BleDensityUtil.getInstance().holdDecimals(integer, decimal);
        // The thermometer's own unit wins over the screen's and is saved on the device row, so
        // refresh and later readings use it.
        if (mUnit != unit) {
            mUnit = unit;
            mDevice.setUnit1(((int) unit));
            DBHelper.getInstance().updateDevice(mDevice);
        }
        // Stable reading, so compensation and the low and high alerts apply in requestAdd.
        requestAdd(mCreateTime, System.currentTimeMillis(), Float.valueOf(f), unit, decimal, true);
    }

    @Override
    public void getErr(byte b) {

    }

    @Override
    public void tempNow(int integer, int decimal, byte unit) {
        String f = BleDensityUtil.getInstance().holdDecimals(integer, decimal);
        if (mUnit != unit) {
            mUnit = unit;
            mDevice.setUnit1(((int) unit));
            DBHelper.getInstance().updateDevice(mDevice);
        }
        requestAdd(mCreateTime, System.currentTimeMillis(), Float.valueOf(f), unit, decimal, false);

    }

    @Override
    public void onBmVersion(String s) {
        if (mDevice != null) {
            mDevice.setVersion(s);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        return 3 == bleValueBean.getCid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // The toolbar's right item gets the settings icon; onClickRight opens the settings screen.
        MenuItem menuItem = menu.findItem(R.id.img_public_right);
        if (menuItem != null) {
            menuItem.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, which also ends any pending replays set up in temp.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    // 刷新设备单位和首页记录
    private void refresh() {
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        Boolean isNo = false;
        if (mDevice != null) {
            if (mDevice.getUnit1() == null) {
                mUnit = 0;
                mDevice.setUnit1(0);
                DBHelper.getInstance().updateDevice(mDevice);
            } else {
                mUnit = mDevice.getUnit1();
            }
        }
        mRecords.clear();
        ThermometerUtil.requestHomeRecords(mRecords, mCreateTime);
        if (mRecords.size() > 0) {
            mRecordView.setRecord(mRecords.get(0));
            mRecordView.setUnit(mRecords.get(0).getUnit());
            mRecordView.setAlertLow(minAlertTemp);
            mRecordView.setAlertHigh(maxAlertTemp);
            mRecordView.refresh();
            // Temps and units are parallel lists in the record; the last entry, at times.size() -
            // 1, is the newest reading drawn on the dial.
            float temp = mRecords.get(0).getTemps().get(mRecords.get(0).getTimes().size() - 1);
            int unit = mRecords.get(0).getUnits().get(mRecords.get(0).getUnits().size() - 1);
            // With compensation on, the text shows the uncompensated device reading while the dial
            // shows the stored target converted to the record's unit; with a Fahrenheit record the
            // target is converted and rounded to one decimal.
            if (mHasCompensation) {
                if (unit != 0) {
                    temp = ThermometerUtil.getCByF(temp);
                }
                if (mDeviceTempC != 0) {
                    temp = mDeviceTempC;
                }

                String str;
                if (unit == 0) { //摄氏度
                    str = ThermometerUtil.getPreFloat(temp, 1) + ThermometerUtil.getUnitString(mUnit);
                } else {
                    str = ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(temp), 1) + ThermometerUtil.getUnitString(mUnit);
                }
                String open = String.format(getString(R.string.thermometer_compensation_open), str);
                tv_compensation.setText(open);

                float compen = SPThermometer.getInstance().getCompensation();
                //1:华氏度
                if (unit == 1) {
                    compen = ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(compen), 1);
                }

                mBoard.setTemp(compen);
                mBoard.setUnit(unit);
                mBoard.setDrawNoData(isNo);
                mColor = ThermometerUtil.getColorByTemp(mContext, compen, mRecords.get(0).getUnit());

            } else {
                // Without compensation the dial shows the newest stored reading, and its color
                // follows that value.
                mBoard.setTemp(temp);
                mBoard.setUnit(unit);
                mBoard.setDrawNoData(isNo);
                mColor = ThermometerUtil.getColorByTemp(mContext, temp, mRecords.get(0).getUnit());
            }
            // The selected time range takes the reading's color.
            mUnitSwitchTime.setColorBgSelect(mColor);
            mConsNoRecord.setVisibility(View.INVISIBLE);
            mConsHasRecord.setVisibility(View.VISIBLE);
        } else {
            // No records: the dial draws its no-data state and the placeholder is shown.
            isNo = true;
            mBoard.setDrawNoData(isNo);
            mConsNoRecord.setVisibility(View.VISIBLE);
            mConsHasRecord.setVisibility(View.INVISIBLE);
        }
    }

    private int getScreenWidth(Context context) {
        // Width in pixels of the default display, used to cap the compensation text.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int dp2px(Context context, float dp) {
        // Result is truncated to int, so 50 dp at density 2.75 gives 137.5 and returns 137.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
