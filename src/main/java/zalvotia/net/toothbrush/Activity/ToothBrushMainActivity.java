/*
 * Runs the three-tab toothbrush screen (device, records, settings), keeps a Bluetooth link to the
 * toothbrush whose address equals mac, and syncs brushing records and brush settings between the
 * device, the local database and the HTTP backend. Once the service is ready a delayed MSG_SCAN
 * starts scanning; the matching device is connected, and on service discovery the
 * ToothBrushBleData singleton is set up, handed to the fragments and asked for a token. A token
 * result either shows a 15-second countdown dialog or runs initCmd, which spaces out device
 * queries through mHandler messages. Device replies land in the callbacks, which write into the
 * static ToothConfig state that the fragments read. TitleClickStatus decides what a tap on the
 * home status line does. Records are pulled from the server when the screen opens, saved or
 * uploaded when brushing ends, and pending ones are pushed in onStop; onDestroy uploads the
 * settings and then clears ToothConfig.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.Activity.Wifi.BleConnectingActivity;
import zalvotia.net.toothbrush.Activity.Wifi.WifiInfoListActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.Bean.ModeBean;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Fragment.HistoryFragment;
import zalvotia.net.toothbrush.Fragment.HomeFragment;
import zalvotia.net.toothbrush.Fragment.SettingFragment;
import zalvotia.net.toothbrush.FragmentToActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.TabLayoutBean;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.ToothBrush.AddToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigHttp;
import com.normevik.httplib.device.ToothBrush.ToothBrushHttpBean;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both toothbrush callback interfaces so that device replies arrive here, and
 * FragmentToActivity so that the fragments can send requests back through toActivity.
 */
public class ToothBrushMainActivity extends BaseBleActivity implements ToothBrushBleData.ToothBrushCallback, ToothBrushBleData.ToothBrushWiFiCallback, FragmentToActivity {

    private TabLayout tab_layout;
    /**
     * Title and icon for each tab, in the same order as mFragments, so one tab position indexes
     * both lists.
     */
    private List<TabLayoutBean> mTabLayouts;

    /**
     * Fragment now on screen. showFragment hides it before it shows the next one. It stays null
     * until the first tab is selected.
     */
    private ToothbrushAppBaseFragment currentShowFragment;

    private HomeFragment homeFragment;
    //设置
    private SettingFragment settingFragment;
    //记录
    private HistoryFragment historyFragment;
    /**
     * Fragments indexed by tab position: 0 home, 1 history, 2 settings. onTabSelected relies on
     * this order.
     */
    private List<ToothbrushAppBaseFragment> mFragments;

    /**
     * Set from the Bluetooth service in onServicesDiscovered and passed to ToothBrushBleData.init.
     */
    private BleDevice mBleDevice;
    /**
     * User whose records and settings are read and written. getUser_2 sets it at the start of
     * initData, before any other step there uses it.
     */
    private User mUser;
    /**
     * Device id reported by the toothbrush through onGetDeviceId. 0 means no id has been reported,
     * and onBleConnectStatus then asks the device again.
     */
    private long formDeviceId = 0;
    /**
     * Chooses what onClickListener does: 1 scans again, 2 opens the Wi-Fi list, 3 asks to turn
     * Bluetooth on. Any other value, including the starting 0, does nothing.
     */
    private int TitleClickStatus = 0;
    /**
     * True only from onServicesDiscovered until the next scan start, connecting or disconnect
     * event. toActivity uses it to pick the Wi-Fi list or the Bluetooth connecting screen.
     */
    private boolean isConnectBle = false;
    /**
     * Set when a scan times out and cleared when a scan starts or reports a device. toActivity
     * reads it to decide whether to schedule a new scan.
     */
    private boolean isStopScan = false;
    /**
     * Last non-blank Wi-Fi name reported by the device. getToothNetConfig puts it in place of the
     * server's Wi-Fi name.
     */
    private String currentWifiName = "";
    private int OtherScanCount = 0;
    public boolean bleIsOpen = true;
    /**
     * Seconds shown in the token countdown dialog. onGetTokenResult resets it to 15, and each
     * MSG_RETRY_TOKEN takes one off.
     */
    private int time = 15;
    /**
     * Cached text built once by getConfigNetTip.
     */
    private SpannableString spannableString;
    /**
     * Handed to the home fragment with the status text. The branch it takes is read from
     * TitleClickStatus at tap time, not at the time it was handed over.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TitleClickStatus == 1) {
                startScanBleDevice();
            } else if (TitleClickStatus == 2) {
                Intent intent = new Intent(ToothBrushMainActivity.this, WifiInfoListActivity.class);
                intent.putExtra("device_id", mDevice.getDeviceId());
                startActivity(intent);
            } else if (TitleClickStatus == 3) {
                requestOpenBle(false);
            }
        }
    };
    /**
     * Set in onStop. onResume only re-registers callbacks and refreshes when it is set, so the
     * first resume after creation skips that work.
     */
    private boolean isleave = false;
    private ToothBrushDialogFragment toothBrushDialogFragment;
    /**
     * Duration passed in through toActivity code 15. It is copied into the settings only when the
     * device confirms the change in onSetDefaultModeAndManualModeResult.
     */
    private int defaultTime = 0;
    /**
     * Created on first use by bindDevice or checkOutDeviceIsOtherBind and then reused.
     */
    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Read once in initData and sent with the record and binding requests. getToothNetConfig and
     * upDataConfig read the token again from SP instead.
     */
    private String token;
    /**
     * Created once by requestOpenBle and reused on later calls.
     */
    private HintDataDialog bleopneDialog;

    /**
     * Registers this activity for Bluetooth events and schedules the first scan 500 ms later. If
     * there is no service it returns at once, so no scan is ever scheduled.
     */
    @Override
    public void onServiceSuccess() {
        if (mBluetoothService == null) {
            return;
        }
        mBluetoothService.setOnCallback(this);
        mHandler.sendEmptyMessageDelayed(MSG_SCAN, 500);
    }

    @Override
    protected void onClickRight() {

    }

    /**
     * 开始扫描
     */
    @Override
    public void onStartScan() {
        // Resets both flags so that toActivity treats the device as not connected and the scan as
        // still running.
        isConnectBle = false;
        isStopScan = false;
        if (homeFragment != null) {
            homeFragment.setConnectStatus(getResources().getString(R.string.connecting_device), true, null);
        }
    }

    /**
     * 正在扫描
     */
    @Override
    public void onScanning(BleValueBean bleValue) {
        isStopScan = false;
        // Only an advert from mac leads to a connection. Scanning stops before connectDevice is
        // called. This check is case-sensitive, while onDisConnected compares addresses ignoring
        // case.
        if (mac.equals(bleValue.getMac())) {
            if (mBluetoothService != null) {
                mBluetoothService.stopScan();
                mBluetoothService.connectDevice(mac);
            }
        }

    }

    /**
     * 扫描超时
     */
    @Override
    public void onScanTimeOut() {
        isConnectBle = false;
        // Marks the scan as ended so that toActivity code 5 knows a new scan is needed.
        isStopScan = true;
        if (homeFragment != null) {
            homeFragment.setConnectStatus(getResources().getString(R.string.connected_failed_retry), false, onClickListener);
            // Set only when the home fragment exists, so without it a tap on the retry text has no
            // branch to run.
            TitleClickStatus = 1;
        }
        // Sent as a global broadcast so that other screens waiting on the connection learn it
        // failed.
        sendBroadcast(new Intent(BaseConfig.BROAD_BLE_CONNECT_FAIL));
    }

    /**
     * 正在连接
     *
     * @param mac 连接的设备mac地址
     */
    @Override
    public void onConnecting(String mac) {
        isConnectBle = false;
    }

    /**
     * 断开连接
     *
     * @param mac        断开连接的设备mac地址
     * @param UnusualCode 异常断开代码
     */
    @Override
    public void onDisConnected(String mac, int UnusualCode) {
        // Disconnects of other devices are ignored. For this device, both fragments' controls are
        // disabled and a rescan is queued 500 ms later. The rescan is queued only when the home
        // fragment exists.
        if (mac.equalsIgnoreCase(this.mac)) {
            isConnectBle = false;
            if (homeFragment != null) {
                homeFragment.setClickEnable(false);
                mHandler.sendEmptyMessageDelayed(MSG_SCAN, 500);
                TitleClickStatus = 1;
            }

            if (settingFragment != null) {
                settingFragment.setClickEnable(false);
            }

        }
    }

    /**
     * 扫描完成
     */
    @Override
    public void onScanFinish() {

    }

    /**
     * 连接成功
     *
     * @param mac 连接设备的mac地址
     */
    @Override
    public void onConnectionSuccess(String mac) {

    }


    /**
     * 连接完成，获取到服务
     *
     * @param mac 连接的设备的mac地址
     */
    @Override
    public void onServicesDiscovered(String mac) {
        if (mBluetoothService == null) {
            return;
        }
        // Connection counts as usable only here, after service discovery, and not in
        // onConnectionSuccess.
        isConnectBle = true;
        if (homeFragment != null) {
            homeFragment.setConnectStatus(getResources().getString(R.string.connected), false, null);
            homeFragment.setClickEnable(true);
        }
        if (settingFragment != null) {
            settingFragment.setClickEnable(true);
        }
        mBleDevice = mBluetoothService.getBleDevice(mac);
        //是给到ToothBrushBleData 用于指令的发送
        ToothBrushBleData.init(mBleDevice);

        if (homeFragment != null) {

            // Both fragments get the same singleton that this activity caches below, so commands
            // from any tab go over this one link.
            homeFragment.setToothBrushBleData(ToothBrushBleData.getInstance());
        }
        if (settingFragment != null) {
            settingFragment.setToothBrushBleData(ToothBrushBleData.getInstance());
        }


        toothBrushBleData = ToothBrushBleData.getInstance();
        if (toothBrushBleData != null) {
            // Registers for device replies before the token request, so that onGetTokenResult
            // reaches this activity.
            toothBrushBleData.setToothBrushCallback(this);
            toothBrushBleData.setToothBrushWiFiCallback(this);
            //请求token 用于鉴权
            toothBrushBleData.requestToken(SPToothbrush.getInstance().getTokenId());
        }
        // Global broadcast so that other screens waiting for the link, such as the connecting
        // screen, can go on.
        sendBroadcast(new Intent(BaseConfig.BROAD_BLE_CONNECT_SUCESS));
    }


    /**
     * ble 关闭
     */
    @Override
    public void bleClose() {

        // Posted to the UI thread because it shows a dialog and changes fragment views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bleIsOpen = false;
                // Passing true means the dialog only shows when it is created here for the first
                // time. Later Bluetooth-off events just update the status text.
                requestOpenBle(true);
                if (homeFragment != null) {

                    homeFragment.setConnectStatus(getResources().getString(R.string.bluetooth_off_tips) + "," + getResources().getString(R.string.click_to_open_bluetooth_bt), false, onClickListener);
                }
                TitleClickStatus = 3;
            }
        });
    }

    /**
     * ble 打开
     */
    @Override
    public void bleOpen() {
        bleIsOpen = true;
        // Scans again as soon as Bluetooth comes back.
        startScanBleDevice();
    }

    /**
     * Creating the dialog also shows it, so the first call shows it whatever isShow is. After that
     * it shows again only when isShow is false, as from a status-line tap with TitleClickStatus 3.
     */
    private void requestOpenBle(boolean isShow) {
        if (bleopneDialog == null) {
            bleopneDialog = new HintDataDialog(this, null
                    , getResources().getString(R.string.bluetooth_off_tips_txt)
                    , true
                    , getResources().getString(R.string.cancel_bt)
                    , getResources().getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View view) {
                    // Uses the system Bluetooth-enable request. The result is not awaited here,
                    // and bleOpen reacts when the adapter turns on.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(intent);

                }

                @Override
                public void tvCancelListener(View view) {

                }
            }, getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.public_white));
            bleopneDialog.setBottom(true);
            bleopneDialog.show();
        }
        if (!isShow) {
            bleopneDialog.show();
        }

    }

    /**
     * 获取设备支持的档位
     */
    @Override
    public void onGetSupportGears(List<Integer> oneMode, List<Integer> twoMode) {
        // When the second list has entries, -1 is added to the end of the first list. For example,
        // oneMode [1, 2] with twoMode [5] gives oneMode [1, 2, -1]. The list passed in is changed
        // in place.
        ModeBean data = new ModeBean();
        if (twoMode.size() > 0) {
            oneMode.add(-1);
        }
        data.setOneMode(oneMode);
        data.setTwoMode(twoMode);
        // Stored statically so that the fragments can read the supported gears.
        ToothConfig.modeBean = data;

    }

    @Override
    public void onGetBattery(int chargeStatus, int electricity) {
        Log.e("ToothLog", " 电池状态 " + chargeStatus + " 电量% " + electricity);
        // Kept in shared state for the home fragment, which is then redrawn.
        ToothConfig.currentBattery = electricity;
        if (homeFragment != null) {
            homeFragment.RefreshUI();
        }

    }

    /**
     * 刷牙时长 档位
     *
     * @param birTime 刷牙时长
     * @param gears   档位类型
     * @param level   档位级别
     */
    @Override
    public void onGetDefaultGearAndDuration(int birTime, int gears, int level) {
        Log.e("ToothLog", " 刷牙时长 " + birTime + " 档位 " + gears + " 哪级档位 " + level);
        // Writes the device's current duration, mode and level into the shared settings bean that
        // the fragments display.
        ToothConfig.getToothBrushConfigBean().setCurrentDuration(birTime);
        ToothConfig.getToothBrushConfigBean().setModeLevel(level);
        ToothConfig.getToothBrushConfigBean().setCurrentMode(gears);
        //如果是自定义模式
        if (level == 2 && gears == 255) {
            toothBrushBleData.getManualParameter();
        }
        // Redrawn after the optional manual-parameter request is sent. That request's reply
        // arrives later in onGetManualParameter.
        if (homeFragment != null) {
            homeFragment.RefreshUI();

        }
    }

    @Override
    public void onGetTokenResult(int type) {
        // A result of 0 shows the countdown dialog and starts the once-a-second MSG_RETRY_TOKEN
        // ticks. Any other value runs initCmd, and 3 also stops the countdown and closes the
        // dialog first.
        if (type != 0) {
            if (type == 3) {
                mHandler.removeMessages(MSG_RETRY_TOKEN);
                if (toothBrushDialogFragment != null) {
                    toothBrushDialogFragment.dismiss();
                }
                initCmd();
            } else {
                initCmd();
            }
        } else {
            // The dialog is built once with the device's bind image and link, then reused, and
            // only its tip text changes.
            if (toothBrushDialogFragment == null) {
                toothBrushDialogFragment = new ToothBrushDialogFragment(getResources().getString(R.string.toothbrush_connected_time, "" + time)
                        , DeviceTypeUtils.getDeviceBindImage(mDevice.getType())
                        , mDevice.getBindUrl()
                        , R.color.blue);
            }
            // Resets the countdown to 15 every time a 0 result arrives, then shows the dialog and
            // schedules the first tick 1 s later.
            time = 15;
            toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, "" + time), R.color.blue);
            toothBrushDialogFragment.show(getSupportFragmentManager());
            mHandler.sendEmptyMessageDelayed(MSG_RETRY_TOKEN, 1000);
        }
    }

    /**
     * Asks for the device id at once, then spaces out the other queries so that each is sent
     * separately: gear and duration at 100 ms, battery at 200, supported gears at 500, two-level
     * default at 750, and link status at 1000. A pending gear query is removed first so that only
     * one stays queued. Nothing is sent before the device is connected or after destruction.
     */
    private void initCmd() {
        //依次延时获取设备端的配置
        if (toothBrushBleData != null && mHandler != null) {
            toothBrushBleData.getDevicedid();
            mHandler.removeMessages(MSG_INIT_CMD);
            mHandler.sendEmptyMessageDelayed(MSG_INIT_CMD, 100);
            mHandler.sendEmptyMessageDelayed(MSG_GET_BATTERY, 200);
            mHandler.sendEmptyMessageDelayed(MSG_GET_SUPPORT_GEARS, 500);
            mHandler.sendEmptyMessageDelayed(MSG_GET_TWO_FINISH_FLAG, 750);
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_BLE_STATE, 1000);
        }
    }

    /**
     * 获取手动模式下的参数
     *
     * @param gears     手动档位
     * @param frequency 手动频率
     * @param duty      占空比
     */
    @Override
    public void onGetManualParameter(int gears, int frequency, int duty) {
        // Raw duty and frequency values from the device are turned into their model values by
        // ModeUtil before they are stored.
        ToothConfig.getToothBrushConfigBean().setManualDuty(ModeUtil.getDutyModel(duty));
        ToothConfig.getToothBrushConfigBean().setManualHz(ModeUtil.getHzModel(frequency));
    }

    /**
     * 刷牙时长  和档位    回调
     */
    @Override
    public void onSetDefaultModeAndManualModeResult(byte result, int type) {
        // Acts only when result is 2 and type is 0. It copies the duration chosen in the settings
        // into the shared bean, asks the device again for its gear and duration, and redraws both
        // fragments.
        if (result == 2) {
            if (type == 0) {
                ToothConfig.getToothBrushConfigBean().setCurrentDuration(defaultTime);
                if (toothBrushBleData != null) {
                    toothBrushBleData.getdefaultGearAndDuration();

                }
                if (homeFragment != null) {
                    homeFragment.RefreshUI();
                }
                if (settingFragment != null) {
                    settingFragment.RefreshUI();
                }
            }
        }
    }

    /**
     * 刷牙完成
     */
    @Override
    public void onTestFinish(int birTime, int leftBirTime, int rightBirTime, int gears, int electricity) {
        Log.e("ToothDebug", "刷牙完成");

        //保存到本地 在回复
        saveToothBrushRecord(electricity, birTime, leftBirTime, rightBirTime, gears);
        // The record is saved or queued for upload first, then the finish is acknowledged to the
        // device through MSG_TEST_FINISH_SUCCESS, which calls testFinishSuccess.
        mHandler.sendEmptyMessage(MSG_TEST_FINISH_SUCCESS);

    }

    @Override
    public void onTwoLevelModeDefault(int level) {
        //修改2级模式 首选模式
        ToothConfig.defaultTwoLevelMode = level;
    }


    /**
     * 蓝牙模块、Wi-Fi连接状态、工作状态
     *
     * @param bleStatus  蓝牙模块状态
     * @param wifiStatus wifi模块状态
     * @param workStatus 工作状态
     */
    @Override
    public void onBleConnectStatus(int bleStatus, int wifiStatus, int workStatus) {
        Log.e("ToothLog", "蓝牙状态" + bleStatus + " wifi状态 " + wifiStatus + " 工作状态" + workStatus);
        // Status 3 queues a Wi-Fi name query 500 ms later, and also asks for the device id if none
        // has been reported yet. For any other status, a negative deviceid shows the network-setup
        // dialog. Otherwise the stored Wi-Fi name is cleared and the home status line offers
        // network setup with TitleClickStatus 2.
        if (wifiStatus == 3) {
            mHandler.sendEmptyMessageDelayed(MSG_NET_COMMAND, 500);
            if (formDeviceId == 0) {
                Log.e("ToothLog", "formDeviceId" + formDeviceId);

                if (toothBrushBleData != null) {
                    toothBrushBleData.getDevicedid();
                }
            }
        } else {
            if (deviceid < 0) {
                //弹窗提示去配网
                showDialog();

            } else {
                if (homeFragment != null) {
                    ToothConfig.getToothBrushConfigBean().setWifiName("");
                    homeFragment.setConnectStatus(getConfigNetTip(), false, onClickListener);
                    TitleClickStatus = 2;

                }
            }

        }
    }

    /**
     * 获取连接的Wi-Fi名称
     */
    @Override
    public void onConnectedWifiName(String name) {
        Log.e("ToothLog", "连接wifi名称" + name);
        // Blank names are ignored, so a name received before is kept.
        if (!name.trim().isEmpty()) {
            currentWifiName = name.trim();
            ToothConfig.getToothBrushConfigBean().setWifiName(name.trim());
            if (homeFragment != null) {
                homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_conntect_current_net, name.trim()), false, null);
            }
            if (settingFragment != null) {
                settingFragment.RefreshUI();
            }
        }

    }


    @Override
    public void onTryOutResult(int resu) {

    }

    @Override
    public void onGetDeviceId(long id) {
        // Stored even when it is 0, which lets onBleConnectStatus know that it should ask again.
        formDeviceId = id;
        // A rebind happens only when the device reports a non-zero id that differs from deviceid.
        // Any pending MSG_BIND is removed and one is sent again after 300 ms, so several quick
        // reports lead to a single bind with the latest formDeviceId. The handler reads the field
        // when the message runs.
        if (formDeviceId != 0 && formDeviceId != deviceid) {
            Log.e("ToothDebug", "设备id:" + formDeviceId);
            ToothConfig.getToothBrushConfigBean().setDeviceId(formDeviceId);
            mHandler.removeMessages(MSG_BIND);
            mHandler.sendEmptyMessageDelayed(MSG_BIND, 300);
        }
    }

    //删除wifi
    @Override
    public void onClearWifiResult(int status) {
    }

    //设置wifi账号失败 密码 连接 结果
    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int ty, int status) {
    }

    @Override
    public void onScanWifiInfo(int wifiHide
            , String ssid
            , int rssi
            , int channel
            , int encryptionType) {
        Log.e("ToothDebug", "Main" + "wifi消息");
    }

    /**
     * Set in onServicesDiscovered and set to null in onDestroy. The handler cases check it for
     * null because messages can fire before a connection or after destruction.
     */
    private ToothBrushBleData toothBrushBleData;
    /**
     * The what codes of mHandler messages, handled in uiHandlerMessage. Each must differ from the
     * others, or one case would catch another's messages.
     */
    private static final int MSG_SCAN = 1;
    private static final int MSG_RETRY_TOKEN = 2;
    private static final int MSG_INIT_CMD = 13;
    private static final int MSG_GET_BATTERY = 3;
    private static final int MSG_GET_SUPPORT_GEARS = 4;
    private static final int MSG_NET_COMMAND = 21;
    private static final int MSG_SYN_DATA_SUCCESS = 17;
    private static final int MSG_TEST_FINISH_SUCCESS = 18;
    private static final int MSG_GET_TWO_FINISH_FLAG = 19;
    private static final int MSG_BIND = 20;
    private static final int MSG_QUERY_BLE_STATE = 12;
    private static final int MSG_REFRESH_RECORD = 14;

    /**
     * Runs the delayed steps posted through mHandler. Most cases send one device query through
     * toothBrushBleData. The rest drive the countdown, binding, sync status and record refresh.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCAN:
                startScanBleDevice();
                break;
            case MSG_RETRY_TOKEN:
                // Countdown tick: while time is above 0 it takes one off, updates the dialog and
                // reschedules. Starting from 15, time reaches 0 on the 15th tick, about 15 s in.
                // The next tick, about 16 s after the dialog opened, closes it.
                if (time == 0) {
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.dismiss();
                    }
                } else {
                    time--;
                    if (toothBrushDialogFragment != null) {
                        toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, "" + time), R.color.blue);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_RETRY_TOKEN, 1000);
                }
                break;
            case MSG_INIT_CMD:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getdefaultGearAndDuration();
                }
                break;
            case MSG_GET_SUPPORT_GEARS:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getSupportGears();
                }

                break;
            case MSG_GET_BATTERY:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getBattery();
                }
                break;
            case MSG_NET_COMMAND:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getConnectWifiName();
                }
                break;
            case MSG_SYN_DATA_SUCCESS:
                if (homeFragment != null) {
                    // Fires either 10 s after getOffLineRecord as a fallback, or 100 ms after
                    // httpToLocal has stored the downloaded records.
                    homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_syn_data_success), false, null);

                }

                break;
            case MSG_TEST_FINISH_SUCCESS:
                if (toothBrushBleData != null) {
                    toothBrushBleData.testFinishSuccess();
                }
                break;
            case MSG_GET_TWO_FINISH_FLAG:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getTwoLevelDefault();
                }
                break;
            case MSG_BIND:
                // Uses the formDeviceId and deviceid values current when the message runs, not
                // those from when it was posted.
                bindDevice(formDeviceId, deviceid);
                break;
            case MSG_QUERY_BLE_STATE:
                if (toothBrushBleData != null) {
                    toothBrushBleData.queryBleStatus();
                }
                break;
            case MSG_REFRESH_RECORD:
                if (homeFragment != null) {
                    // Shows the newest local record for this user and device, or zeros when there
                    // is none. It also reloads the history list, which is reloaded even without a
                    // home fragment.
                    ToothBrushRecord tootBrushRecord = DBHelper.getDbToothBrushHelper().getTootBrushRecord(mUser.getAppUserId()
                            , mUser.getSubUserId(), deviceid);
                    if (tootBrushRecord == null) {
                        homeFragment.showValue(0L, 0, 0, 0, 0);
                    } else {
                        homeFragment.showValue(tootBrushRecord.getCreateTime(), tootBrushRecord.getBrushdefaultTime(), tootBrushRecord.getBrushTime()
                                , tootBrushRecord.getBrushTimeLeft(), tootBrushRecord.getBrushTimeRight());
                    }
                }
                if (historyFragment != null) {
                    historyFragment.initRecordData();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_main;
    }

    @Override
    protected void initView() {
        tab_layout = findViewById(R.id.tab_layout);


    }

    @Override
    protected void initData() {
        // The order of these steps matters: getUser_2 sets mUser, which createConfigLocal, the
        // record queries and the fragments need.
        token = SP.getInstance().getToken();
        getUser_2();
        getConfigLocal();
        // The one-argument bindDevice does nothing for ids of 0 or below.
        bindDevice(deviceid);
        mTabLayouts = new ArrayList<TabLayoutBean>() {
            {
                add(new TabLayoutBean(getResources().getString(R.string.tooth_brush_device), R.drawable.tooth_brush_tab_layout_home_ic));
                add(new TabLayoutBean(getResources().getString(R.string.tooth_brush_data), R.drawable.tooth_brush_tab_layout_history_ic));
                add(new TabLayoutBean(getResources().getString(R.string.tooth_brush_setting), R.drawable.tooth_brush_tab_layout_setting_ic));

            }
        };
        homeFragment = new HomeFragment();
        homeFragment.setDevice(mDevice);
        homeFragment.setFragmentToActivity(this);
        historyFragment = new HistoryFragment();
        historyFragment.setUser(mUser);
        historyFragment.setDevice(mDevice);
        historyFragment.setFragmentToActivity(this);
        historyFragment.setFragmentToActivity(this);
        settingFragment = new SettingFragment();
        settingFragment.setDevice(mDevice);
        settingFragment.setFragmentToActivity(this);
        mFragments = new ArrayList<ToothbrushAppBaseFragment>() {
            {

                add(homeFragment);
                add(historyFragment);
                add(settingFragment);
            }
        };
        // Tabs are added in a posted runnable. The listener below is registered first, so when
        // TabLayout selects the first tab added, onTabSelected fires and shows the home fragment.
        tab_layout.post(() -> {
            for (int i = 0; i < mTabLayouts.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_tooth_brush_tab_layout, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                ImageView ivImg = view.findViewById(R.id.iv_img);
                tvTitle.setText(mTabLayouts.get(i).getTitle());
                ivImg.setImageResource(mTabLayouts.get(i).getImg());

                tab_layout.addTab(tab_layout.newTab().setCustomView(view));
            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The tab position indexes mFragments and is also used as the title style code in
                // testStatusView.
                showFragment(mFragments.get(position), position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Fills the home summary and history from local data 350 ms after startup.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 350);

        // Both downloads return early when deviceid is negative.
        getHistoryRecord();
        getOffLineRecord();
    }

    /**
     * Hides the current fragment, sets the title bar for the tab, then shows the fragment, or adds
     * it to frame_layout on first use. Adding uses commitAllowingStateLoss, while show and hide
     * use commit.
     */
    private void showFragment(ToothbrushAppBaseFragment fragment, int type) {
        hideFragment();
        testStatusView(type);
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        }
        currentShowFragment = fragment;
    }

    private void hideFragment() {
        if (currentShowFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
        }

    }

    /**
     * Sets the title bar per tab: 0 shows a back icon and an empty title, 1 shows the records
     * title aligned left with no icon, and 2 shows neither. Left gravity set by case 1 is not
     * undone by the other cases.
     */
    private void testStatusView(int type) {
        switch (type) {
            case 0:
                tv_public_title.setText("");
                tb_public_title.setNavigationIcon(R.drawable.back);
                break;
            case 1:
                tv_public_title.setGravity(Gravity.LEFT);
                tv_public_title.setText(R.string.tooth_brush_bru_records);
                tb_public_title.setNavigationIcon(null);
                break;
            case 2:
                tv_public_title.setText("");
                tb_public_title.setNavigationIcon(null);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the screen comes back after onStop. It registers this activity as the
        // singleton's callback target again and asks for link status after 500 ms.
        if (isleave) {
            isleave = false;
            if (toothBrushBleData != null) {
                toothBrushBleData.setToothBrushCallback(this);
                toothBrushBleData.setToothBrushWiFiCallback(this);
                mHandler.sendEmptyMessageDelayed(MSG_QUERY_BLE_STATE, 500);
            }
            if (homeFragment != null) {
                homeFragment.RefreshUI();
                // Shows the Bluetooth-off text again if Bluetooth was off, because redrawing may
                // have replaced it.
                if (!bleIsOpen) {
                    homeFragment.setConnectStatus(getResources().getString(R.string.bluetooth_off_tips) + "," + getResources().getString(R.string.click_to_open_bluetooth_bt), false, onClickListener);
                    TitleClickStatus = 3;
                }
            }
            if (settingFragment != null) {
                settingFragment.RefreshUI();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isleave = true;
        // Saves the shared settings on every stop, so the next launch's getConfigLocal can read
        // them back for this mac.
        SPToothbrush.getInstance().saveBasicBrushParameter(ToothConfig.getToothBrushConfigBean());

        uploadLocalToNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the settings to the server. upDataConfig then clears ToothConfig, either after the
        // response or at once.
        upDataConfig(ToothConfig.getToothBrushConfigBean());
        try {
            // Wrapped in try so that a null singleton, which onServicesDiscovered also allows for,
            // does not abort destruction.
            ToothBrushBleData.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        toothBrushBleData = null;

    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onScanWifiName(int type, String wifiName) {

    }

    @Override
    public void onGetCurrentMac() {

    }

    @Override
    public void onServiceErr() {

    }


    private void getUser_2() {
        // The chosen sub-user is stored per mac. When the stored one is not found, the main user
        // is used and their id is saved for next time.
        mUser = DBHelper.getInstance().findUserId(SPToothbrush.getInstance().getCurrenSubUserId(mac));
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
            SPToothbrush.getInstance().saveCurrenSubUserId(mac, mUser.getSubUserId());
        }

    }

    /**
     * 保存到本地
     *
     * @param electricity  电池
     * @param birTime      总时间
     * @param leftBirTime  左时间
     * @param rightBirTime 右时间
     * @param gears        档位
     */
    private void saveToothBrushRecord(int electricity, int birTime, int leftBirTime, int rightBirTime, int gears) {

        // Builds a record of a session that just finished. The device id is deviceid when the
        // record is made. The default duration is the one in the shared settings at that moment.
        ToothConfig.currentBattery = electricity;
        ToothBrushRecord data = new ToothBrushRecord();
        data.setCreateTime(System.currentTimeMillis());
        data.setAppUserId(mUser.getAppUserId());
        data.setDeviceId(deviceid);
        data.setSubUserId(mUser.getSubUserId());
        data.setDataFrom(2);
        // -1 is replaced by the server id when the upload in uploadRecord succeeds.
        // getHistoryRecord treats -1 the same as 0.
        data.setToothbrushId(-1L);
        data.setBrushdefaultTime(ToothConfig.getToothBrushConfigBean().getCurrentDuration());
        data.setMac(mac);
        data.setLastBattery(electricity);
        data.setBrushTime(birTime);
        data.setBrushTimeLeft(leftBirTime);
        data.setBrushTimeRight(rightBirTime);
        data.setBrushModel(gears);
        uploadRecord(data);
    }


    /**
     * 鉴权成功后 需要和本地的deviceId 跟组mcu 返回的deviceId 绑定
     *
     * @param deviceId
     */
    private void bindDevice(long deviceId, long olddeviceId) {
        // Sends deviceId to the server for this device. On code 200 it stores the new id in
        // preferences, the device object and the database, then removes the row under olddeviceId.
        // It then updates deviceid, tells listeners to refresh the device list and pulls offline
        // records for the new id.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), token, deviceId, mDevice.getRoomId(), mDevice.getDeviceName(), mDevice.getMac(),
                mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean data) {
                        if (data.getCode() == 200) {
                            SPToothbrush.getInstance().setDeviceId(deviceId);
                            mDevice.setDeviceId(deviceId);
                            // The new row is added before the old id's row is deleted.
                            DBHelper.getInstance().addDevice(mDevice);
                            DBHelper.getInstance().deleteDevice(olddeviceId);
                            deviceid = deviceId;
                            LocalBroadcastManager.getInstance(ToothBrushMainActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            getOffLineRecord();
                        }

                    }

                    @Override
                    public void onFailed(UpdateDeviceBean objects) {
                    }
                });
    }

    private void bindDevice(long deviceId) {
        // Returns at once for ids of 0 or below, so no request is made. When a request is made,
        // its response is not acted on.
        if (deviceId <= 0) {
            return;
        }
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), token, deviceId, mDevice.getRoomId(), mDevice.getDeviceName(), mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean data) {
                if (data.getCode() == 200) {

                }

            }

            @Override
            public void onFailed(UpdateDeviceBean objects) {
            }
        });
    }

    /**
     * Started through toActivity code 22. On code 200, a data value of 0, or 1 with no device,
     * deletes the device locally, broadcasts a refresh and goes to /app/MainActivity. Any other
     * data value hands removal to the settings fragment.
     */
    private void checkOutDeviceIsOtherBind() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.getDeviceIsBind(mUser.getAppUserId(), token, mac, mDevice.getType(), mDevice.getVid(), mDevice.getPid(), mDevice.getDeviceId(), new DeviceHttpUtils.OnDeviceIsBindListener() {
            @Override
            public void onSuccess(DeviceIsBindBean data) {
                if (data.getCode() == 200) {
                    if (data.getData() == 0 || (data.getData() == 1 && data.getDevice() == null)) {
                        DBHelper.getInstance().deleteDevice(mDevice);
                        LocalBroadcastManager.getInstance(ToothBrushMainActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        ARouter.getInstance().build("/app/MainActivity").navigation();
                    } else {
                        if (settingFragment != null) {
                            settingFragment.deleteDevice();
                        }
                    }
                }
            }

            @Override
            public void onFailed(DeviceIsBindBean objects) {

            }
        });
    }

    //上传本地无网络记录刷牙记录
    private void uploadLocalToNet() {
        // The database is queried on the calling thread. Only the uploads run on a worker thread.
        List<ToothBrushRecord> toothBrushRecordList = DBHelper.getDbToothBrushHelper().getTootBrushRecordNeedUpLocalList(mUser.getAppUserId()
                , mUser.getSubUserId(), mDevice.getDeviceId(), mDevice.getMac());


        // Uploads only when deviceid is positive and there are pending records.
        if (deviceid > 0 && toothBrushRecordList != null && toothBrushRecordList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each record is sent on its own. On success the record gets the server id and
                    // the current deviceid before it is stored again. On failure it is stored
                    // again unchanged.
                    for (ToothBrushRecord brushRecord : toothBrushRecordList) {
                        ToothbrushHttpUtil.getInstance().addToothBrush(brushRecord.getAppUserId(), token, deviceid, brushRecord.getSubUserId(), brushRecord.getToothbrushId(), brushRecord.getCreateTime(), brushRecord.getBrushdefaultTime(), brushRecord.getBrushModel(), brushRecord.getBrushTime(), brushRecord.getBrushTimeLeft(), brushRecord.getBrushTimeRight(), brushRecord.getLastBattery(), brushRecord.getDataFrom(), new OnHttpNewListener() {
                            @Override
                            public <T> void onSuccess(T data) {
                                AddToothBrushBean addDeviceBeans = (AddToothBrushBean) data;
                                if (addDeviceBeans != null && addDeviceBeans.getData() != null) {
                                    ToothBrushBean bean = addDeviceBeans.getData();
                                    brushRecord.setToothbrushId(bean.getId());
                                    brushRecord.setDeviceId(deviceid);
                                    DBHelper.getDbToothBrushHelper().addTootBrushRecord(brushRecord);
                                }
                            }

                            @Override
                            public <T> void onFailed(T errorBeans) {
                                DBHelper.getDbToothBrushHelper().addTootBrushRecord(brushRecord);

                            }
                        });
                    }

                }
            }).start();
        }

    }

    //获取离线刷牙记录
    private void getOffLineRecord() {
        // A negative deviceid returns early. 0 goes on.
        if (deviceid < 0) {
            return;
        }

        if (homeFragment != null) {
            homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_syn_data), true, null);
        }
        // Fallback that shows the sync-done text after 10 s. A successful download brings it
        // forward, and an empty one cancels it.
        mHandler.sendEmptyMessageDelayed(MSG_SYN_DATA_SUCCESS, 10 * 1000);
        ToothbrushHttpUtil.getInstance().getToothBrushOffLineRecord(mUser.getAppUserId(), token, 0L, 1, deviceid, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T data) {

                ToothBrushHttpBean addDeviceBeans = (ToothBrushHttpBean) data;
                if (addDeviceBeans != null && addDeviceBeans.getData() != null && addDeviceBeans.getData().getList() != null &&
                        addDeviceBeans.getData().getList().size() > 0) {
                    httpToLocal(addDeviceBeans.getData().getList(), MSG_SYN_DATA_SUCCESS);
                    // Adds the number of records received to the user count in the shared
                    // settings.
                    ToothConfig.getToothBrushConfigBean().addUserNumber(addDeviceBeans.getData().getList().size());
                } else {
                    mHandler.removeMessages(MSG_SYN_DATA_SUCCESS);
                    if (homeFragment != null) {
                        homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_syn_data_no_new_data), false, null);
                    }
                }
            }

            @Override
            public <T> void onFailed(T errorBeans) {

            }
        });

    }

    /**
     * 从网络上拿到的数据保存到数据库中
     *
     * @param beans
     */
    private void httpToLocal(List<ToothBrushBean> beans, int type) {
        // Converts server records on a worker thread. A sub-user id of -1 is replaced by mUser's
        // id. Each non-null numeric string is parsed with Integer.parseInt, so it must hold a
        // decimal integer. A missing default time becomes 0, and other missing values are passed
        // as null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ToothBrushRecord> tootBrushRecords = new ArrayList<>();
                for (ToothBrushBean bean : beans) {
                    ToothBrushRecord toothBrushRecord = new ToothBrushRecord();
                    toothBrushRecord.setCreateTime(bean.getUploadTime());
                    toothBrushRecord.setAppUserId(bean.getAppUserId());
                    toothBrushRecord.setDeviceId(bean.getDeviceId());
                    toothBrushRecord.setSubUserId(bean.getSubUserId() == -1L ? mUser.getSubUserId() : bean.getSubUserId());
                    toothBrushRecord.setDataFrom(bean.getDataFrom());
                    toothBrushRecord.setToothbrushId(bean.getId());
                    toothBrushRecord.setBrushdefaultTime(bean.getBrushTimeDefault() != null ? Integer.parseInt(bean.getBrushTimeDefault()) : 0);
                    toothBrushRecord.setLastBattery(bean.getLastBattery() != null ? Integer.parseInt(bean.getLastBattery()) : null);
                    toothBrushRecord.setBrushTime(bean.getBrushTime() != null ? Integer.parseInt(bean.getBrushTime()) : null);
                    toothBrushRecord.setBrushTimeLeft(bean.getBrushTimeLeft() != null ? Integer.parseInt(bean.getBrushTimeLeft()) : null);
                    toothBrushRecord.setBrushTimeRight(bean.getBrushTimeRight() != null ? Integer.parseInt(bean.getBrushTimeRight()) : null);
                    toothBrushRecord.setBrushModel(bean.getBrushModel() != null ? Integer.parseInt(bean.getBrushModel()) : null);
                    tootBrushRecords.add(toothBrushRecord);
                    // Only the offline-sync path sends each converted record to the server again
                    // through upDataRecord.
                    if (type == MSG_SYN_DATA_SUCCESS) {
                        upDataRecord(toothBrushRecord);
                    }

                }
                // All converted records are written in one call after the loop.
                DBHelper.getDbToothBrushHelper().addTootBrushRecord(tootBrushRecords);
                if (type == MSG_SYN_DATA_SUCCESS) {
                    // Replaces the 10 s fallback with a 100 ms message, so the sync-done text
                    // appears soon after the write.
                    mHandler.removeMessages(MSG_SYN_DATA_SUCCESS);
                    mHandler.sendEmptyMessageDelayed(MSG_SYN_DATA_SUCCESS, 100);
                }
                //刷新界面
                mHandler.removeMessages(MSG_REFRESH_RECORD);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 350);
            }
        }).start();

    }

    private void getHistoryRecord() {
        if (deviceid < 0) {
            return;
        }
        // The toothbrushId of the newest local record is sent as the starting id. No record, or
        // -1, becomes 0. For example, a newest local id of 57 sends 57.
        ToothBrushRecord toothBrushRecord = DBHelper.getDbToothBrushHelper().getTootBrushRecord(mUser.getAppUserId()
                , mUser.getSubUserId(), deviceid);
        long id = toothBrushRecord == null ? 0 : toothBrushRecord.getToothbrushId();

        ToothbrushHttpUtil.getInstance().getToothBrushRecord(mUser.getAppUserId(), token, mUser.getSubUserId(), id == -1L ? 0 : id, deviceid, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T data) {
                ToothBrushHttpBean addDeviceBeans = (ToothBrushHttpBean) data;
                if (addDeviceBeans != null && addDeviceBeans.getData() != null && addDeviceBeans.getData().getList() != null &&
                        addDeviceBeans.getData().getList().size() > 0) {
                    httpToLocal(addDeviceBeans.getData().getList(), 0);
                }
            }

            @Override
            public <T> void onFailed(T errorBeans) {
            }
        });
    }


    private void uploadRecord(ToothBrushRecord data) {

        // The user count goes up before any save, whichever path follows.
        ToothConfig.getToothBrushConfigBean().addUserNumber(1);
        // With a negative deviceid the record is only stored locally and the view is refreshed 50
        // ms later.
        if (deviceid < 0) {

            DBHelper.getDbToothBrushHelper().addTootBrushRecord(data);
            mHandler.removeMessages(MSG_REFRESH_RECORD);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 50);
            return;
        }
        ToothbrushHttpUtil.getInstance().addToothBrush(data.getAppUserId(), token, deviceid, data.getSubUserId(), data.getToothbrushId()
                , data.getCreateTime(), data.getBrushdefaultTime(), data.getBrushModel(), data.getBrushTime()
                , data.getBrushTimeLeft(), data.getBrushTimeRight(), data.getLastBattery(), data.getDataFrom(), new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T data2) {
                        AddToothBrushBean addDeviceBeans = (AddToothBrushBean) data2;
                        // Whatever the outcome, the record is stored locally and the view is
                        // refreshed. The server id is set only when the response has data.
                        if (addDeviceBeans != null && addDeviceBeans.getData() != null) {
                            ToothBrushBean bean = addDeviceBeans.getData();
                            data.setToothbrushId(bean.getId());
                            DBHelper.getDbToothBrushHelper().addTootBrushRecord(data);

                            mHandler.removeMessages(MSG_REFRESH_RECORD);
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 50);
                        } else {
                            DBHelper.getDbToothBrushHelper().addTootBrushRecord(data);
                            mHandler.removeMessages(MSG_REFRESH_RECORD);
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 50);
                        }
                    }

                    @Override
                    public <T> void onFailed(T errorBeans) {
                        DBHelper.getDbToothBrushHelper().addTootBrushRecord(data);
                        mHandler.removeMessages(MSG_REFRESH_RECORD);
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 50);

                    }
                });
    }

    /**
     * Sends the record with the current deviceid, not the record's own device id. Both outcomes
     * are ignored.
     */
    private void upDataRecord(ToothBrushRecord data) {
        ToothbrushHttpUtil.getInstance().addToothBrush(data.getAppUserId(), token, deviceid, data.getSubUserId(), data.getToothbrushId()
                , data.getCreateTime(), data.getBrushdefaultTime(), data.getBrushModel(), data.getBrushTime()
                , data.getBrushTimeLeft(), data.getBrushTimeRight(), data.getLastBattery(), data.getDataFrom(), new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T data2) {
                    }

                    @Override
                    public <T> void onFailed(T errorBeans) {
                    }
                });
    }


    private void getToothNetConfig() {
        // Runs for any deviceid of 0 or above.
        if (deviceid >= 0L) {
            ToothbrushHttpUtil.getInstance().getToothBrushConfig(mUser.getAppUserId(), SP.getInstance().getToken(), mUser.getSubUserId(), deviceid
                    , new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T data2) {
                            ToothBrushConfigHttp config = (ToothBrushConfigHttp) data2;
                            Log.e("ToothDebug", "网络上的配置" + JsonHelper.toJsonString(config));
                            if (config != null && config.getData() != null) {
                                //如果连接wifi
                                if (!currentWifiName.isEmpty() && !config.getData().getWifiName().equals(currentWifiName)) {
                                    config.getData().setWifiName(currentWifiName);
                                }
                                SPToothbrush.getInstance().saveBasicBrushParameter(config.getData());
                                ToothConfig.setToothBrushConfigBean(config.getData());
                                // When connected, the device's gear and duration are queried again
                                // 100 ms later, so device values overwrite the duration, mode and
                                // level from the server. When not connected, only the home view is
                                // redrawn.
                                if (toothBrushBleData != null) {
                                    mHandler.removeMessages(MSG_INIT_CMD);
                                    mHandler.sendEmptyMessageDelayed(MSG_INIT_CMD, 100);
                                } else {
                                    if (homeFragment != null) {
                                        homeFragment.RefreshUI();
                                    }
                                }

                            }

                        }

                        @Override
                        public <T> void onFailed(T errorBeans) {
                        }
                    });
        }
    }

    private void getConfigLocal() {
        // createConfigLocal first makes sure a settings bean exists. A non-empty string saved for
        // this mac then replaces it. When nothing is saved, or the saved bean's id is -1, the
        // server copy is requested.
        createConfigLocal();
        String data = SPToothbrush.getInstance().getBasicBrushParameter(mac);
        if (!data.equals("")) {
            Log.e("ToothDebug", "本地牙刷配置  " + data);
            ToothBrushConfigBean bean = JsonHelper.transToObject(data, ToothBrushConfigBean.class);
            ToothConfig.setToothBrushConfigBean(bean);
            // A bean made by createConfigLocal has id -1 and is saved in onStop, so the next
            // launch still asks the server.
            if (bean.getId() == -1L) {
                getToothNetConfig();
            }

        } else {
            getToothNetConfig();
        }

    }

    private void createConfigLocal() {
        // Does nothing when a bean already exists. Otherwise it creates one with id -1 for this
        // user, sub-user, device and mac.
        if (ToothConfig.getToothBrushConfigBean() != null) {
            return;
        }

        ToothBrushConfigBean bean = new ToothBrushConfigBean(-1L,
                mUser.getAppUserId(), mUser.getSubUserId(), deviceid, mac);
        ToothConfig.setToothBrushConfigBean(bean);

    }


    private void upDataConfig(ToothBrushConfigBean bean) {
        // Uploads when the bean's device id is 0 or above. On code 200 with data, the returned
        // bean is saved locally. Every path ends in clearToothConfig, so the shared settings must
        // not be read after this.
        if (bean.getDeviceId() >= 0 && bean != null) {
            ToothbrushHttpUtil.getInstance().addToothBrushConfig(bean, SP.getInstance().getToken(), new OnHttpNewListener() {
                @Override
                public <T> void onSuccess(T data) {

                    ToothBrushConfigHttp config = (ToothBrushConfigHttp) data;
                    if (config.getCode() == 200 && config.getData() != null) {
                        SPToothbrush.getInstance().saveBasicBrushParameter(config.getData());
                    }
                    Log.e("ToothDebug", JsonHelper.toJsonString(config));
                    ToothConfig.clearToothConfig();
                }

                @Override
                public <T> void onFailed(T errorBeans) {
                    ToothConfig.clearToothConfig();

                }
            });
        } else {
            ToothConfig.clearToothConfig();

        }


    }

    @Override
    public void toActivity(int msDaley, Object o) {
        // Request codes from the fragments: 15 stores o as defaultTime, 16 refreshes records at
        // once, 22 checks the binding, 5 opens a network screen, and 23 shows the name in o on the
        // home status line. For code 15, o must be an Integer.
        if (msDaley == 15) {
            defaultTime = (int) o;
        } else if (msDaley == 16) {
            mHandler.sendEmptyMessage(MSG_REFRESH_RECORD);
        } else if (msDaley == 22) {
            checkOutDeviceIsOtherBind();
        } else if (msDaley == 5) {
            // With Bluetooth on, a connected device opens the Wi-Fi list; otherwise the connecting
            // screen opens. A new scan is queued 1 s later if the last scan timed out. With
            // Bluetooth off, only a toast is shown.
            if (bleIsOpen) {
                Intent intent = new Intent();
                if (isConnectBle) {
                    intent.setClass(this, WifiInfoListActivity.class);
                } else {
                    intent.setClass(this, BleConnectingActivity.class);
                    if (isStopScan) {
                        mHandler.sendEmptyMessageDelayed(MSG_SCAN, 1000);


                    }
                }
                startActivity(intent);
            } else {

                Toast.makeText(this, getResources().getString(R.string.tooth_brush_ble_is_close), Toast.LENGTH_SHORT).show();
            }
        } else if (msDaley == 23) {
            homeFragment.setConnectStatus(getResources().getString(R.string.tooth_brush_conntect_current_net, o), false, null);
        }
    }

    private HintDataDialogFragment hintDataDialogFragment;

    //Wifi 设备没有谅解自己连接wifi的对话框
    private void showDialog() {
        // Called from onBleConnectStatus when the Wi-Fi status is not 3 and deviceid is negative.
        // The dialog object is created once. Confirming opens the Wi-Fi list with this device's
        // id.
        if (hintDataDialogFragment == null) {
            hintDataDialogFragment = HintDataDialogFragment.newInstance();
        }
        hintDataDialogFragment.setTitle(getResources().getString(R.string.tooth_brush_warm_prompt))
                .setOk(getResources().getString(R.string.tooth_brush_go_to_config_net), getResources().getColor(R.color.public_white)
                        , getResources().getDrawable(R.drawable.booth_bg_btn))
                .setCancel(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.tooth_brush_config_wifi_tip), true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        Intent intent = new Intent(ToothBrushMainActivity.this, WifiInfoListActivity.class);
                        intent.putExtra("device_id", mDevice.getDeviceId());
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelListener(View view) {
                    }
                })
                .show(getSupportFragmentManager());

    }

    private SpannableString getConfigNetTip() {
        // Built once and cached. The first part is drawn in black text colour and the second in
        // the theme colour. For example, tip lengths 10 and 4 give spans 0 to 10 and 10 to 14.
        if (spannableString == null) {
            String tip = getString(R.string.tooth_brush_online_record_need_net_tip);
            String tip2 = getString(R.string.tooth_brush_go_to_config_net);
            spannableString = new SpannableString(tip + tip2);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blackTextColor)), 0, tip.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_brush_them)), tip.length(),
                    tip.length() + tip2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;

    }
}
