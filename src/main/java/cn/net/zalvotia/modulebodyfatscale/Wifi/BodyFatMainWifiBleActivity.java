/*
 * Runs the main screen for a body-fat scale that is reached over Bluetooth and can also be set up
 * on Wi-Fi. Bottom-bar clicks swap measurement, history and personal fragments in one container.
 * Bluetooth scan and connect callbacks find the device whose address is in mac and hand it to
 * MainModel_wifi_ble. The model reports back through showData, which posts Messages that
 * uiHandlerMessage dispatches by their what code. A reading arrives as refreshWeight and then
 * refreshBodyFat, which checks for a large weight jump and a missing adc value before saving
 * through the test fragment and posting message 118 to push the user to the scale. initData must
 * create the model before onServiceSuccess posts message 400 to start scanning.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Activity.AddRecordActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatBleAppBaseActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.HistoryCalendarShareActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.MeActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.SetUnitActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.ShareActivity;
import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Dialog.NoDataDialog;
import cn.net.zalvotia.wifibodyfatscale.Dialog.WifiTipDialog;
import cn.net.zalvotia.modulebodyfatscale.Fragment.HistoryFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.MeFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.WifiTestFragment;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.MainModel_wifi_ble;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;
import cn.net.zalvotia.modulebodyfatscale.imp.MoveListener;
import cn.net.zalvotia.modulebodyfatscale.imp.OnMoveActionListener;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;
import cn.net.zalvotia.modulebodyfatscale.imp.ToRefreshActivity;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.DialogSetStringAdapter;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulebase.menu.MenuAdapter;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements six callback interfaces so the Bluetooth service, the model, the fragments and the
 * Wi-Fi device all report into this one activity, which keeps the shared state (mac, device, user,
 * weight, adc, bodyFatRecord) in fields.
 */
public class BodyFatMainWifiBleActivity extends BodyFatBleAppBaseActivity implements OnCallbackBle, RefreshUICallback, BaseModel, ToRefreshActivity, OnWifiInfoListener, OnBleConnectStatus {

    private static String TAG = BodyFatMainWifiBleActivity.class.getName();
    /**
     * Handler what code. When it fires, startWifiActivity runs. It must differ from the other
     * codes handled in uiHandlerMessage: 3, 7, 8, 115, 117, 118, 121, 213, 214, 216, 217 and 400.
     */
    public static final int ToWifiActivity = 10087;
    private DrawerLayout mDrFamily;
    private FragmentManager fm;
    /**
     * The fragment now shown in main_fl. addFragment sets it and the next bottom-bar click hides
     * it. onClick shows the title-bar menu only while it is a WifiTestFragment.
     */
    private Fragment fragment;
    /**
     * Created by bottomMeasureClick or downDataSuccess, whichever runs first. Bluetooth and model
     * callbacks can arrive before then, so most uses check it for null.
     */
    private WifiTestFragment testFragment;
    private FrameLayout frameLayout;

    /**
     * 历史数据
     */
    private HistoryFragment historyFragment;

    /**
     * 个人中心页面
     */
    private MeFragment meFragment;

    /**
     * Created once in initData with this activity as all five of its callback arguments. Its
     * results come back through showData, refreshWeight, refreshBodyFat, TestStatus and the other
     * model callbacks.
     */
    private MainModel_wifi_ble mainModel;

    //当前用户 测量用户
    private User user;
    //当前秤数据
    private Device device;
    //历史记录按钮弹出的List
    private List<DialogSetStringAdapter.DialogStringBean> list;
    /**
     * Starts true. bleClose and bleOpen toggle it. The Wi-Fi entry in MeFragment only proceeds
     * while it is true.
     */
    private boolean bleisopen = true;
    //当前测量的体重
    private String weight;
    /**
     * Weight of the latest reading converted to kilograms in refreshBodyFat. Message 118 sends it
     * to the model together with adc.
     */
    private float weight_float;
    /**
     * Last value passed to getAdc. Message 118 reads it when it fires, not when it is posted.
     */
    private int adc;
    private MenuUtils mMenuUtils;
    private HintDataDialog mHintDataDialog;
    /**
     * Latest parsed reading. The dialog callbacks read this field when a button is tapped, not a
     * copy taken when the dialog opened.
     */
    private BodyFatRecord bodyFatRecord;
    /**
     * Kept across calls so nowifiDialog reconfigures the same dialog object each time.
     */
    private WifiTipDialog wifiTipDialog;
    /**
     * Fades the title as the move rate rises. For example, rate 0.25 gives alpha 0.75, and rate 1
     * hides the title completely.
     */
    private OnMoveActionListener onMoveActionListener = new OnMoveActionListener() {
        @Override
        public void onMove(float rate) {
            mTvTopTitle.setAlpha(1 - rate);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_main;
    }

    @Override
    protected void initView() {
        MoveListener.init(onMoveActionListener);
        setTitle(getResources().getString(R.string.body_fat_scale_scaning_tips), Theme_color, getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        //抽屉布局
        mDrFamily = findViewById(R.id.drawer_layout_data);
        //屏幕关闭不滑出
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // fm does every fragment transaction in HideFragment and addFragment. main_fl is the
        // container that onActivityResult makes visible again after the Wi-Fi screens return.
        fm = getSupportFragmentManager();
        frameLayout = findViewById(R.id.main_fl);

    }

    @Override
    protected void initData() {
        // The null check keeps a single model if initData runs more than once. deviceid comes from
        // the base activity.
        if (null == mainModel) {
            mainModel = new MainModel_wifi_ble(this, this, this, this, this, deviceid);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initfragment() {

    }

    @Override
    protected void bottomMeasureClick() {
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        if (testFragment == null) {
            testFragment = new WifiTestFragment();
        }
        HideFragment(fragment);
        addFragment(testFragment);
    }

    @Override
    protected void bottomHistoryClick() {
        showrighticon(false, 0);
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();

        }
        HideFragment(fragment);
        addFragment(historyFragment);
    }

    @Override
    protected void bottomPersonalClick() {
        showrighticon(false, 0);
        if (meFragment == null) {
            meFragment = new MeFragment(true);
            meFragment.setOnItemOnClickListener(new MeFragment.OnItemOnClickListener() {
                @Override
                public void onItemClick() {
                    if (bleisopen) {
                        mHandler.removeMessages(ToWifiActivity);
                        mHandler.sendEmptyMessageDelayed(ToWifiActivity, 300);
                    } else {

                        Toast.makeText(BodyFatMainWifiBleActivity.this, getResources().getString(R.string.bluetooth_off_tips), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Lets MeFragment call back into refreshfromFragment with type 711 (user changed) or
            // 710 (toggle drawer).
            meFragment.setToRefreshActivity(this);
        }

        HideFragment(fragment);
        addFragment(meFragment);

    }

    /**
     * Opens the Wi-Fi network list if the service already holds a device for mac, and the
     * Bluetooth connecting screen otherwise. It reads device.getDeviceId(), so message 3 must have
     * set device first. Request code 210 is handled in onActivityResult.
     */
    private void startWifiActivity() {
        Intent intent;
        if (mBluetoothService.getBleDevice(mac) != null) {
            intent = new Intent(this, WiFiInfoListActivity.class);

        } else {
            intent = new Intent(this, BleConnectingActivity.class);

        }
        intent.putExtra("device_id", device.getDeviceId());
        startActivityForResult(intent, 210);
    }

    @Override
    protected void onClick(int id) {
        if (id == R.id.title_back) {
            myFinish();
        }
        if (id == R.id.title_right) {
            if (list == null) {
                list = new ArrayList<DialogSetStringAdapter.DialogStringBean>();
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_wifi_manual_input), 0));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_data_share), 1));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_data_vs), 2));
            }
            if (fragment instanceof WifiTestFragment) {
                SetListDialogFragment.newInstance()
                        .setList(list)
                        .setOnDialogListener(index -> {
                            // The switch uses the type stored in the chosen entry, not the index,
                            // so reordering the list does not change the actions.
                            switch (list.get(index).getType()) {
                                case 0:
                                    // Request code 120 refreshes the record list in
                                    // onActivityResult when manual entry returns.
                                    startActivityforreslut(AddRecordActivity.class, 120);
                                    break;

                                case 1:
                                    // A record id of -1 means the test fragment has no saved
                                    // reading to share, so a toast is shown and nothing opens.
                                    if (testFragment == null || testFragment.getRecordId() == -1) {
                                        Toast.makeText(BodyFatMainWifiBleActivity.this, getResources().getString(R.string.body_fat_scale_no_data_share), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent3 = new Intent(BodyFatMainWifiBleActivity.this, ShareActivity.class);
                                    intent3.putExtra("share_data_id", testFragment.getRecordId());
                                    startActivity(intent3);
                                    break;
                                case 2:
                                    // Looks up the latest record for the current sub-user, device
                                    // and app user. Its creation time is passed under "shijan"
                                    // only when a record exists and the time is non-zero. Inside
                                    // this lambda, this refers to the activity.
                                    BodyFatRecord bfr = DBHelper.getBodyFat().getlastData(user.getSubUserId(), deviceid, user.getAppUserId());
                                    Intent intent = new Intent(this, HistoryCalendarShareActivity.class);
                                    if (null != bfr && bfr.getCreateTime() != 0) {
                                        intent.putExtra("shijan", bfr.getCreateTime());
                                    }
                                    startActivity(intent);
                                    break;
                                default:
                                    break;

                            }
                        }).show(getSupportFragmentManager());
            }
        }
    }

    /**
     * Rebuilds the drawer's user menu, marking the test fragment's current sub-user. testFragment
     * and its user must therefore exist before this runs. Both branches of the click close the
     * drawer at the end.
     */
    private void initMenu() {
        if (mMenuUtils == null) {
            mMenuUtils = new MenuUtils(this);
        }

        mMenuUtils.init(false, testFragment.getUser().getSubUserId(), new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, User user) {
                // A null user means the add-user row was tapped. A new user may be added only
                // while fewer than 8 users are stored, and the result returns under request code
                // 404.
                if (user == null) {
                    //add new user
                    if (DBHelper.getInstance().findUserNum() < 8) {
                        startActivityforreslut(MeActivity.class, 404, "AcToSFg", 404);
                    } else {
                        MyToast.makeText(BodyFatMainWifiBleActivity.this, R.string.user_data_add_eight_user, 0);
                    }
                } else {
                    //switch user
                    SPbodyfat.getInstance().setDataSubUserId(user.getSubUserId());
                    SPbodyfat.getInstance().setUserBodyId(position);
                    BodyFatMainWifiBleActivity.this.user = user;
                    testFragment.refreshUser(user);
                    if (mainModel != null)
                        mainModel.getAllData();
                }
                mDrFamily.closeDrawer(Gravity.START);
            }
        }, this);
        mMenuUtils.refreshData();
    }

    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            case 3:
                device = (Device) message.obj;
                if (device != null) {
                    mac = device.getMac();
                }
                if (SPbodyfat.getInstance().getWeightUnit() == -1) {
                    startActivityforreslut(SetUnitActivity.class, 4, "DevicesType", 17);
                } else {
                    mainModel.setUnit();
                }
                break;
            case 115:
                if (mainModel != null) {
                    mainModel.synUserList();
                }

                break;
            case 8:
                // Message 8 only replaces the current measuring user. Later saves and message 118
                // use this user.
                user = (User) message.obj;

                break;
            case 118:
                // Posted by updateScalesUser. It sends the kilogram weight and adc held at the
                // moment it fires.
                if (mainModel != null) {
                    mainModel.updataPresentUser(weight_float, adc);
                }
                break;
            case 117:
                // Pushes the current unit to the scale. discoveredBle and the 0x82 status reply
                // post it.
                if (mainModel != null) {
                    mainModel.setUnit();
                }
                break;

            case 217:
                // showData debounces this code for 800 ms, so a burst of requests leads to a
                // single offline data fetch for deviceid.
                if (mainModel != null) {
                    mainModel.getAllOfflineData(deviceid);
                }
                break;

            case 121:
                // Tells other screens through a local broadcast to refresh device data, then
                // reloads the visible records.
                LocalBroadcastManager.getInstance(BodyFatMainWifiBleActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                if (testFragment != null)
                    testFragment.refreRecordUi();
                break;
            case 216:
                // Posted by discoveredBle when WifiConfig.ISCONFIGWIFIVIEW is set. It opens the
                // Wi-Fi list with notifyotheractivity 12.
                Intent intent = new Intent(this, WiFiInfoListActivity.class);
                intent.putExtra("notifyotheractivity", 12);
                startActivity(intent);
                break;
            case ToWifiActivity:
                startWifiActivity();
                break;
            case 213:
                if (testFragment != null) {
                    // message.obj must hold an Integer, because the cast unboxes it. Codes 213 and
                    // 214 are passed through so the fragment can tell them apart.
                    testFragment.showOfflineRecord(213, (int) (message.obj));
                }
                break;
            case 214:
                if (testFragment != null) {
                    testFragment.showOfflineRecord(214, (int) (message.obj));
                }

                break;
            case 7:
                showotherBingDialog();

                break;
            case 400:
                // Several callbacks post code 400 with short delays (100 to 600 ms) so that
                // initPermissions runs again after scan timeout, disconnect, Bluetooth turning on
                // or service binding.
                initPermissions();
                break;
            default:
        }
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before code 400 is posted, so scan and connect events from
        // the service reach this activity once permissions start the process 350 ms later.
        mBluetoothService.setOnCallback(this);
        mHandler.sendEmptyMessageDelayed(400, 350);
    }

    @Override
    public void unbindServices() {
        super.unbindServices();

    }

    @Override
    public void onStartScan() {
        mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_scaning_tips));
        mTvTopTitle.startAnim();
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_scaning_tips));
            testFragment.setRefreshtatusAnima(true);
            testFragment.setTest_statusOnclick(null);
        }
    }

    @Override
    public void onConnecting(String addr) {


    }

    @Override
    public void onDisConnected(String addr, int i) {
        if (mac.equalsIgnoreCase(addr)) {
            if (testFragment != null) {
                testFragment.stopTestAnima();
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_scaning_tips));
                mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_scaning_tips));
                mTvTopTitle.startAnim();
                testFragment.disconnect();
                //断开连接了就是添加主动搜索
                mHandler.removeMessages(400);
                mHandler.sendEmptyMessageDelayed(400, 600);
            }
        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        if (bleValueBean.getMac().equals(mac)) {
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(bleValueBean.getMac());
        }
    }

    @Override
    public void onScanTimeOut() {
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_connect_fail_retry_tip));
            testFragment.setRefreshtatusAnima(false);
            mTvTopTitle.setText("");
            mTvTopTitle.stopAnim();
            testFragment.setTest_statusOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(400);
                    mHandler.sendEmptyMessageDelayed(400, 100);
                }
            });
        }
        if (WifiConfig.ISCONNECTBLEACTIVITY) {
            Intent intent = new Intent(this, BleConnectingActivity.class);
            intent.putExtra("notifyotheractivity", 11);
            startActivity(intent);
        }

    }

    @Override
    public void onServicesDiscovered(String addr) {
        if (testFragment != null) {
            testFragment.connectSuccess();
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_connection_success));
            testFragment.setRefreshtatusAnima(false);
        }
        mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_connection_success));
        mTvTopTitle.stopAnim();

        if (null != mBluetoothService) {
            discoveredBle();
            if (WifiConfig.ISCONNECTBLEACTIVITY) {
                Intent intent = new Intent(this, BleConnectingActivity.class);
                intent.putExtra("notifyotheractivity", 7);
                startActivity(intent);
            }
        }


    }

    //连接成功后处理
    private void discoveredBle() {
        // ConnectBlue runs before the null check below, so initData must already have created the
        // model. The earlier 117 messages are cleared, then 117 is posted again at 100 ms and at
        // 250 ms, so the unit is pushed twice after a connection.
        mainModel.ConnectBlue(mBluetoothService.getBleDevice(mac));
        mHandler.removeMessages(117);
        if (mainModel != null) {
            mainModel.getBleStatus();
        }
        mHandler.sendEmptyMessageDelayed(117, 100);
        mHandler.sendEmptyMessageDelayed(117, 250);
        if (WifiConfig.ISCONFIGWIFIVIEW) {
            // With WifiConfig.ISCONFIGWIFIVIEW set, the Wi-Fi list is opened 350 ms after
            // connecting, after both unit pushes.
            mHandler.removeMessages(216);
            mHandler.sendEmptyMessageDelayed(216, 350);
        }
    }

    @Override
    public void bleClose() {
        bleisopen = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.bluetooth_off_tips));
                    testFragment.setRefreshtatusAnima(false);
                    mTvTopTitle.setText(getResources().getString(R.string.bluetooth_off_tips));
                    mTvTopTitle.stopAnim();
                }


                // The hint dialog is built and shown only on the first call, because show is
                // inside the null check. Later closes update only the status texts.
                if (mHintDataDialog == null) {
                    mHintDataDialog = new HintDataDialog(BodyFatMainWifiBleActivity.this,
                            null,
                            getResources().getString(R.string.bluetooth_off_tips_txt),
                            true,
                            getResources().getString(R.string.cancel_bt),
                            getResources().getString(R.string.turn_on_bt_txt),
                            new HintDataDialog.DialogListener() {
                                @Override
                                public void tvCancelListener(View view) {
                                }

                                @Override
                                public void tvSucceedListener(View view) {
                                    //提示打开蓝牙
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    // ACTION_REQUEST_ENABLE asks the system to show its own prompt
                                    // for turning Bluetooth on.
                                    startActivity(enableBtIntent);
                                }
                            }, getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.white));
                    mHintDataDialog.setBottom(true);
                    mHintDataDialog.show();
                }
            }
        });


    }


    @Override
    public void bleOpen() {
        bleisopen = true;
        mHandler.removeMessages(400);
        mHandler.sendEmptyMessageDelayed(400, 200);
    }


    /**
     * Shown by isHasAdc when a reading has no adc value. Cancel saves the current bodyFatRecord
     * and schedules message 118. nextshow stores the choice under the device id plus
     * "ToshowTipDialog", which isHasAdc reads to skip this dialog next time.
     */
    private void showtipNoadcDialog() {
        NoDataDialog.newInstance()
                .setTitle("")
                .setContent("", false)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                .setCancel("", 0)
                .setBackground(true)
                .setOnClickListener(new NoDataDialog.OnDialogListener() {
                    @Override
                    public void cancel() {
                        if (testFragment != null) {
                            updateScalesUser();
                            testFragment.tosaveData(bodyFatRecord);
                        }
                    }

                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void nextshow(boolean ntasks) {
                        SPbodyfat.getInstance().putBoolean(SPbodyfat.getInstance().getDeviceeId() + "ToshowTipDialog", ntasks);
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * Shown when the new weight differs from the last one by more than 2 whole kilograms. Cancel,
     * labelled save, goes on to isHasAdc. Ok, labelled delete, has an empty handler, so that
     * reading is not saved.
     */
    private void showtipDifweightDialog() {
        HintDataDialogFragment.newInstance()
                .setTitle(getResources().getString(R.string.body_fat_scale_tips_title))
                .setContent(getResources().getString(R.string.body_fat_scale_data_exception_tips), true)
                .setCancel(getResources().getString(R.string.body_fat_scale_blewifi_save_bt), 0)
                .setOk(getResources().getString(R.string.body_fat_scale_blewifi_delete_bt), 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View view) {
                        isHasAdc(bodyFatRecord);
                    }

                    @Override
                    public void onSucceedListener(View view) {

                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * Posted as message 7. Both listener bodies are empty, so the dialog only informs the user.
     */
    private void showotherBingDialog() {
        WifiTipDialog.newInstance()
                .setTitle(getResources().getString(R.string.body_fat_scale_tips_title))
                .setContent(getResources().getString(R.string.body_fat_scale_blewifi_wifi_expired_tips), true)
                .setCancel(null, 0)
                .setOk(getResources().getString(R.string.body_fat_scale_blewifi_wifi_expired_bt), getResources().getColor(R.color.white))
                .setOkbackgroud(Theme_color)
                .setBackground(true)
                .setCancelBlank(false)
                .setOnClickListener(new WifiTipDialog.OnDialogListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {

                    }
                }).show(getSupportFragmentManager());
    }

    private void nowifiDialog() {
        // Shown by getSN when the scale reports id 0. Cancel asks the model to unbind. Confirm
        // opens the Wi-Fi screen through ToWifiActivity after 300 ms.
        if (wifiTipDialog == null) {

            wifiTipDialog = WifiTipDialog.newInstance();
        }
        wifiTipDialog.setTitle(getString(R.string.tip))
                .setContent(getString(R.string.body_fat_scale_wifi_no_wifi_tips), true)
                .setCancel(getString(R.string.cancel_bt), getResources().getColor(R.color.font_2))
                .setBackground(true)
                .setCancelBlank(false)
                .setOnClickListener(new WifiTipDialog.OnDialogListener() {
                    @Override
                    public void cancel() {
                        mainModel.setOnBleConnectStatusUnbing();
                    }

                    @Override
                    public void confirm() {
                        mHandler.removeMessages(ToWifiActivity);
                        mHandler.sendEmptyMessageDelayed(ToWifiActivity, 300);
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    public void refreshWeight(String weight_, String unint) {
        if (testFragment != null) {
            testFragment.startTestAnima();
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_measuring));
            testFragment.setRefreshtatusAnima(false);
            mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_measuring));
            mTvTopTitle.stopAnim();
            testFragment.refreshWeight(weight_, unint);
        }
        weight = weight_ + unint;
    }


    @Override
    public void refreshBodyFat(Object object) {
        if (object == null) {
            Toast.makeText(this, getResources().getString(R.string.body_fat_scale_measurement_failed_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        // Round-trips the object through JSON into a BodyFatRecord, so any object with matching
        // field names can be passed in.
        bodyFatRecord = JsonHelper.transToObject(JsonHelper.toJsonString(object), BodyFatRecord.class);
        // Without a weight or a unit, the reading cannot be converted. The failure is shown and
        // status 0 is sent to the scale.
        if (null == bodyFatRecord.getWeight() || null == bodyFatRecord.getWeightUnit()) {
            Toast.makeText(this, getResources().getString(R.string.body_fat_scale_measurement_failed_tips), Toast.LENGTH_SHORT).show();
            mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            mTvTopTitle.stopAnim();
            mainModel.sendTestStatus(0);
            return;
        }
        mTvTopTitle.setText(TextUtils.setTitleText(this, weight, getResources().getColor(R.color.white), 15, getString(R.string.body_fat_scale_measurement_completed)));
        mTvTopTitle.stopAnim();

        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_measurement_completed));
            testFragment.setRefreshtatusAnima(false);
            testFragment.stopTestAnima();
            // Status 1 reports success to the scale. Saving happens only inside this branch, so a
            // reading that arrives while no test fragment exists is shown in the title but not
            // stored.
            mainModel.sendTestStatus(1);
            if (user == null) {
                // Falls back to the stored sub-user when no user was delivered by message 8 or a
                // switch. A mode type of null is set to 0.
                user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
            }
            if (user.getModeType() == null) {
                //默认正常模式
                user.setModeType(0);
            }

            weight_float = UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit());
            // A last weight of 0 means there is nothing to compare against, so the reading goes
            // straight on. Otherwise the int cast truncates the difference. With last 60 kg, 62.9
            // gives 2.9, truncated to 2, which is not over 2, so no dialog. 63.0 gives 3, which
            // shows the dialog.
            if (testFragment.getLastWeight() == 0) {
                isHasAdc(bodyFatRecord);
            } else {
                if ((int) Math.abs(weight_float - testFragment.getLastWeight()) > 2) {
                    showtipDifweightDialog();
                } else {
                    isHasAdc(bodyFatRecord);
                }

            }

        }
    }

    /**
     * A reading with adc null or 0 saves directly for mode type 3. For other modes it saves
     * directly only if the "ToshowTipDialog" preference for this device is true, and otherwise
     * shows the no-adc dialog. Every save also posts message 118 after 200 ms.
     */
    private void isHasAdc(BodyFatRecord bodyFatRecord) {
        if (bodyFatRecord.getAdc() == null || bodyFatRecord.getAdc() == 0) {
            if (user.getModeType() != 3) {
                if (!SPbodyfat.getInstance().getBooleandefalutflase(SPbodyfat.getInstance().getDeviceeId() + "ToshowTipDialog")) {
                    showtipNoadcDialog();
                } else {
                    testFragment.tosaveData(bodyFatRecord);
                    updateScalesUser();
                }
            } else {
                testFragment.tosaveData(bodyFatRecord);
                updateScalesUser();
            }



        } else {

            testFragment.tosaveData(bodyFatRecord);
            updateScalesUser();

        }

    }


    @Override
    public void TestStatus(byte[] data) {
        // The first byte is masked with 0xff because Java bytes are signed. Without the mask, 0x82
        // would read as -126 and never match its case.
        switch (data[0] & 0xff) {
            case 0x04:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_data_analyzing));
                    testFragment.setRefreshtatusAnima(true);
                }
                break;
            case 0x06:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_bfr_fail_tip));
                }
                break;

            case 0x08:
                // Status 0x08 with a second byte of 1 makes the model send the user to the scale
                // again.
                if (data[1] == 1) {
                    mainModel.setmUser();
                }

                break;
            case 0x0b:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_heart_measreing));
                    testFragment.setRefreshtatusAnima(true);
                }

                break;
            case 0x0c:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_hr_measure_success));
                    testFragment.setRefreshtatusAnima(false);
                }
                break;
            case 0x0d:
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_heart_fail_tips));
                }
                break;
            case 0x82:
                // When the unit reply parses as type 1, the unit is sent again 200 ms later
                // through message 117.
                int type = BodyFatDataUtil.getInstance().SetUnitcallback(data);
                if (type == 0) {
                    if (weight != null) {
                        weight.contains(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));

                    }
                } else if (type == 1) {
                    //重新下发单位
                    mHandler.sendEmptyMessageDelayed(117, 200);

                }
                break;
            default:
                break;
        }
    }


    @Override
    public void getAdc(int adc_) {
        adc = adc_;
    }

    @Override
    public void A6order(byte[] data) {

    }

    @Override
    public void showData(int type, Object object) {
        try {
            Message msg = new Message();
            msg.what = type;
            msg.obj = object;
            if (type == 217) {
                mHandler.removeMessages(type);
                mHandler.sendMessageDelayed(msg, 800);
            } else {
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getMcuParamet(int voice, int brightness) {
    }


    @Override
    public void downDataSuccess() {
        if (testFragment == null) {
            testFragment = new WifiTestFragment();
            testFragment.setToRefreshActivity(this);
            addFragment(testFragment);
        }
    }

    @Override
    public void getOfflinerecordsMcu(McuHistoryRecordBean bodyFatBean) {

    }


    @Override
    public void getOfflinerecordsApp(AppHistoryRecordBean appHistoryRecordBean) {

    }

    /**
     * 隐藏fragment
     */
    private void HideFragment(Fragment hide) {
        // Null on the first call, before any fragment has been shown.
        if (hide == null) {
            return;
        }
        //开启事务
        fm.beginTransaction().hide(hide).commit();
    }

    /**
     * 添加fragment
     */
    private void addFragment(Fragment show) {
        // Records the fragment as current. A fragment that is already added is shown and
        // refreshed. A new one is added to main_fl and loads its data on its own, without
        // refreshFragment.
        this.fragment = show;
        if (show.isAdded()) {
            fm.beginTransaction().show(show).commit();
            refreshFragment(show);
        } else {//没添加
            fm.beginTransaction().add(R.id.main_fl, show).commit();
        }
    }

    private void refreshFragment(Fragment show) {
        // Refreshes through the matching field. This relies on the lazily created fields being the
        // same instances that addFragment received.
        if (show instanceof MeFragment) {
            meFragment.refreUserInfo();
        } else if (show instanceof HistoryFragment) {
            historyFragment.refreshUi();
        } else if (show instanceof WifiTestFragment) {
            testFragment.refreRecordUi();
        }
    }


    /**
     * fragment 回调
     *
     * @param type     type
     * @param fragment fragment
     * @param data     data
     */
    @Override
    public void refreshfromFragment(int type, Fragment fragment, Object data) {
        // Type 711 comes from MeFragment with the newly chosen User and updates the test fragment.
        // Type 710 rebuilds the user menu, then toggles the locked drawer from code.
        switch (type) {
            case 711:
                if (fragment instanceof MeFragment) {
                    user = (User) data;
                    if (testFragment != null) {
                        testFragment.refreshUser(user);
                    }
                }
                break;
            case 710:
                initMenu();
                if (mDrFamily.isDrawerOpen(Gravity.START)) {
                    mDrFamily.closeDrawer(Gravity.START);
                } else {
                    mDrFamily.openDrawer(Gravity.START);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 returns from unit selection. The fragment redraws in the new unit, then the
        // unit is saved and pushed to the scale.
        if (requestCode == 4) {
            if (testFragment != null) {
                testFragment.refreshWeightUnit();
            }
            mainModel.saveUnit(SPbodyfat.getInstance().getWeightUnit());
            mainModel.setUnit();

        } else if (requestCode == 210) {
            // Request 210 returns from the Wi-Fi screens. The title is cleared, the container
            // shown again, and the connect and Wi-Fi listeners are set back to this activity
            // before Wi-Fi connection info is requested. Result code 212 also requests the scale
            // id.
            setTitle("", Theme_color, getResources().getColor(R.color.white), getResources().getColor(R.color.white));
            frameLayout.setVisibility(View.VISIBLE);
            if (null != BodyfatbleUtils.getInstance() && null != BodyfatbleUtils.getInstance().getmBleDevice()) {
                BodyfatbleUtils.getInstance().getmBleDevice().setOnBleConnectListener(this);
                BodyfatbleUtils.getInstance().getmBleDevice().setOnWifiInfoListener(this);
            }
            mainModel.torequestConnectWifi();
            if (resultCode == 212) {
                mainModel.torequestScalesid();
            }
        } else if (requestCode == 120) {
            if (testFragment != null) {
                testFragment.refreRecordUi();
            }
        } else if (requestCode == 404) {

            // Request 404 returns from adding a user. The user is reloaded from the stored
            // sub-user id, and the test fragment must exist to receive it.
            user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
            if (user != null) {
                testFragment.refreshUser(user);
            }
        }
    }


    @Override
    protected void chagnethem() {
        super.chagnethem();
        if (testFragment != null) {
            testFragment.chageTheme(Theme_color);
        }
        if (historyFragment != null) {
            historyFragment.chageTheme(Theme_color);
        }
        if (meFragment != null) {
            meFragment.chageTheme(Theme_color);
        }
    }

    private void updateScalesUser() {
        // Removes a pending 118 and reposts it 200 ms later, so two saves close together push the
        // user only once, using the weight and adc current when it fires.
        mHandler.removeMessages(118);
        mHandler.sendEmptyMessageDelayed(118, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void getSN(long snid) {
        L.e("获取到秤返回的设备id" + snid + "   设备id" + deviceid);
        if (snid == 0L) {
            nowifiDialog();
        }


    }

    @Override
    public void onBleConnectStatus(int status, int type1, int type2) {
        mainModel.torequestScalesid();
        if (type1 == 3) {
            mainModel.setOnBleConnectStatusUnbing();
            mainModel.torequestConnectWifi();
            if (deviceid <= 0) {
                mainModel.torequestScalesid();
            }

        } else if (type1 == 2 || type1 == 1) {
            Toast.makeText(this, getResources().getString(R.string.body_fat_scale_blewifi_wifi_unconnected_tips), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectedWifiName(String taskString) {
        //已经连接得到的wifi
        if (testFragment != null) {
            testFragment.refreshBleTatus(getString(R.string.body_fat_wifi_current_connection, taskString).trim());
        }
        SPbodyfat.getInstance().saveWifiname(taskString.trim());
        if (meFragment != null) {
            meFragment.refreWifiName(taskString.trim());
        }
    }

    @Override
    public void onWifiListInfo(int type, String wifiname, int rssi, int security, int connectType) {


    }

    @Override
    public void onWifiListName(int type, String wifiname) {

    }

    @Override
    public void onWifiScanFinish(int type) {

    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int type, int connectType) {

    }

    @Override
    public void onScanWiFiStatus(int taskStatus) {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void getSelectWifiMac(String taskString) {

    }

    @Override
    public void getSelectWifiPaw(String taskString) {

    }
}
