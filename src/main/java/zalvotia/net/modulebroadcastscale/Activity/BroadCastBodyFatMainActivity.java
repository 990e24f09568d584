/*
 * Runs a body-fat broadcast scale screen: it hosts a measure, history and personal tab plus a
 * locked user drawer, and feeds every Bluetooth scan record to MainModel. MainModel reports back
 * in two ways. showData posts Messages that uiHandlerMessage turns into device, user and refresh
 * updates. getWeightData is called once per measurement state and builds one BodyFatRecord in
 * memory across those calls. When a stable reading arrives, isFilter is cleared and the record
 * waits. A weight-jump dialog, a no-impedance dialog or a direct save then decides its fate, and
 * every path that finishes resets isFilter. Startup runs in a fixed order: service bound, then a
 * 350 ms delayed permission check, then onPermissionsOk connects the model and starts scanning.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.BroadcastScale.BroadcastScaleDeviceData;
import zalvotia.net.modulebroadcastscale.Dialog.NoDataDialog;
import zalvotia.net.modulebroadcastscale.Fragment.HistoryFragment;
import zalvotia.net.modulebroadcastscale.Fragment.MeFragment;
import zalvotia.net.modulebroadcastscale.Fragment.TestFragment;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.Model.MainModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.T;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;
import zalvotia.net.modulebroadcastscale.imp.MoveListener;
import zalvotia.net.modulebroadcastscale.imp.OnMoveActionListener;
import zalvotia.net.modulebroadcastscale.imp.ToRefreshActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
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
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

public class BroadCastBodyFatMainActivity extends BodyFatBleAppBaseActivity implements OnScanFilterListener, OnCallbackBle, BroadcastScaleDeviceData.onNotifyData, BaseModel, ToRefreshActivity {
    private static String TAG = "zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity";

    private DrawerLayout mDrFamily; //打开的画面
    private int mMenuId = 101;  //当前的模块类型
    private MainModel mainModel;
    private HintDataDialog mHintDataDialog;//打开蓝牙的对话框

    private FragmentManager fm;
    private Fragment fragment;
    private TestFragment testFragment;
    private HistoryFragment historyFragment;
    private MeFragment meFragment;
    private MenuUtils mMenuUtils;
    private NoDataDialog noDataDialog;
    private HintDataDialogFragment hintDataDialogFragment;

    /**
     * 覆盖广播的标志
     */
    private boolean isFilter = true;

    /**
     * 数据中的包
     */
    private Device device;

    /**
     * Stable weight converted to kilograms by UnitUtil.getKg; it is compared with the test
     * fragment's last weight to decide whether the jump dialog is needed.
     */
    private float weight_float;//稳定的重量

    /**
     * Shared across successive getWeightData calls: created on the first call, filled state by
     * state, and cleared only by saveData. If a dialog discards the reading, the object is kept
     * and the next measurement overwrites its fields.
     */
    private BodyFatRecord bodyFatRecord;//体脂数据类
    /**
     * Options for the title-bar menu, built once on first use; each entry's type (0 add record, 1
     * share, 2 compare) selects the branch in onClick.
     */
    private List<DialogSetStringAdapter.DialogStringBean> list;
    private Message message;
    /**
     * Current user. It is set by handler message 8, by a drawer selection, by MeFragment through
     * refreshfromFragment 711, by the 404 activity result, or as a fallback in getWeightData.
     */
    private User user;

    private int connectNum;//连接次数
    private int adc;//阻抗值


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_broad_main;
    }

    @Override
    protected void initView() {
        // Registers the listener that fades the top title as a move percentage rises; see
        // onMoveActionListener.
        MoveListener.init(onMoveActionListener);
        setTitle(getResources().getString(R.string.broad_body_fat_scale_scaning_tips), Theme_color, getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        mDrFamily = (DrawerLayout) findViewById(R.id.drawer_layout_data);
        // Locked closed so it cannot be swiped open; it is only opened or closed in code, by
        // message 710 in refreshfromFragment and after a menu item click.
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fm = getSupportFragmentManager();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initfragment() {

    }

    @Override
    protected void initData() {
        // Guarded so repeated initData calls reuse one model rather than creating a second one for
        // the same deviceid.
        if (mainModel == null) {
            mainModel = new MainModel(this, this, deviceid);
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
    protected void bottomMeasureClick() {
        // Only the measure tab shows the more icon, and onClick only opens the options list while
        // TestFragment is the current fragment.
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        if (null == testFragment) {
            testFragment = new TestFragment();
        }
        // fragment is set by downDataSuccess; before any tab was added there is nothing to hide.
        HideFragment(fragment);
        // addFragment records testFragment as the current fragment, so the next tab switch hides
        // it.
        addFragment(testFragment);
    }

    @Override
    protected void bottomHistoryClick() {

        showrighticon(false, 0);
        if (null == historyFragment) {
            historyFragment = new HistoryFragment();
        }
        // Hides whichever tab was current before showing history; with nothing current yet,
        // HideFragment returns at once.
        HideFragment(fragment);
        addFragment(historyFragment);
    }

    @Override
    protected void bottomPersonalClick() {
        showrighticon(false, 0);
        if (null == meFragment) {
            meFragment = new MeFragment();
            // Lets MeFragment call refreshfromFragment, with 711 to push an edited user or 710 to
            // toggle the user drawer.
            meFragment.setToRefreshActivity(this);
        }
        HideFragment(fragment);
        addFragment(meFragment);
    }

    @Override
    protected void onClick(int viewId) {
        // Back and the right title button are checked independently; the right button builds and
        // shows the options dialog.
        if (viewId == R.id.title_back) {
            myFinish();
        }
        if (viewId == R.id.title_right) {
            // Built lazily and reused, so the three entries are added only once however often the
            // menu opens.
            if (list == null) {
                list = new ArrayList<>();
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.broad_body_fat_scale_add_create_record), 0));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.broad_body_fat_scale_data_share), 1));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.broad_body_fat_scale_data_vs), 2));
            }
            // The options dialog opens only while the measure tab is current; on the other tabs
            // the icon is hidden and the click does nothing.
            if (fragment instanceof TestFragment) {
                SetListDialogFragment.newInstance().setList(list).setOnDialogListener(i -> {
                    int type = list.get(i).getType();
                    switch (type) {
                        case 0:
                            // Request code 120 makes onActivityResult refresh the test fragment's
                            // record UI after a manual record is added.
                            startActivityforreslut(AddRecordActivity.class, 120);
                            break;
                        case 1:
                            // A record id of -1 means the test fragment has no measurement to
                            // share, so a toast is shown instead of opening ShareActivity.
                            if (testFragment != null && testFragment.getRecordId() != -1) {
                                Intent intent = new Intent(this, ShareActivity.class);
                                intent.putExtra("share_data_id", testFragment.getRecordId());
                                startActivity(intent);
                            } else {
                                MyToast.makeText(this, getResources().getString(R.string.broad_body_fat_scale_no_data_share), Toast.LENGTH_SHORT);
                            }
                            break;
                        case 2:
                            // Looks up the newest record for this sub-user, device and app user.
                            // Its creation time is passed as "shijan" only when it is non-zero;
                            // otherwise the calendar opens with no extra.
                            BodyFatRecord record = DBHelper.getBodyFat().getlastData(user.getSubUserId(), deviceid, user.getAppUserId());
                            Intent intent = new Intent(this, HistoryCalendarShareActivity.class);
                            if (record != null && record.getCreateTime() != 0) {
                                intent.putExtra("shijan", record.getCreateTime());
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

    private void initMenu() {
        if (mMenuUtils == null) {
            mMenuUtils = new MenuUtils(this);
        }
        // The drawer is seeded with the test fragment's current sub-user id, so testFragment must
        // already exist when initMenu runs.
        mMenuUtils.init(false, testFragment.getUser().getSubUserId(), new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, User user) {
                //当点击user为空证明是head点击 1.是添加 2.是用户的切换
                if (user == null) {
                    // A header click adds a user only while fewer than 8 exist. Request code 404
                    // makes onActivityResult reload the stored sub-user afterwards. At 8 users it
                    // only shows a toast.
                    if (DBHelper.getInstance().findUserNum() < 8) {
                        startActivityforreslut(MeActivity.class, 404, "AcToSFg", 404);
                    } else {
                        MyToast.makeText(BroadCastBodyFatMainActivity.this, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Persists the chosen sub-user id and list position, switches the in-memory
                    // user, updates the test fragment, then reloads all data through the model.
                    SPBroadCastBodyFat.getInstance().setDataSubUserId(user.getSubUserId());
                    SPBroadCastBodyFat.getInstance().setUserBodyId(position);
                    BroadCastBodyFatMainActivity.this.user = user;
                    testFragment.refreshUser(user);
                    if (mainModel != null) {
                        mainModel.getAllData();
                    }
                }
                // Runs for both branches, so the drawer always closes after any item click.
                mDrFamily.closeDrawer(Gravity.START);
            }
        }, this);
        mMenuUtils.refreshData();
    }

    @Override
    protected void chagnethem() {
        // Pushes the new Theme_color to each tab that has been created; tabs not yet created are
        // skipped.
        super.chagnethem();
        if (null != testFragment) {
            testFragment.chageTheme(Theme_color);
        }
        if (null != historyFragment) {
            historyFragment.chageTheme(Theme_color);
        }

        if (null != meFragment) {

            meFragment.chageTheme(Theme_color);
        }


    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Message codes come from showData, from testStatus (124) or from onServiceSuccess (400);
        // any other code is ignored here.
        switch (msg.what) {
            case 3://设备信息
                device = (Device) msg.obj;
                if (device != null) {
                    // The scanned device's MAC is kept in the inherited mac field; a null device
                    // leaves the previous value.
                    mac = device.getMac();
                }
                break;
            case 8://用户信息
                user = (User) msg.obj;
                // Each user update also refreshes the Fitbit token if upload is enabled.
                setRefreshThirdShard();
                break;
            case 121:
                // Notifies other local listeners that device data changed, then redraws the test
                // fragment's record view.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                if (testFragment != null) {
                    testFragment.refreRecordUi();
                }
                break;
            case 124://测量超时，恢复扫描状态
                // Code 124 arrives 5 s after the last testStatus call with no newer one. It stops
                // the animation, disconnects, and puts the fragment and title back into the
                // scanning state.
                if (testFragment != null) {
                    testFragment.stopTestAnima();
                    testFragment.disconnect();
                    testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_scaning_tips));
                    testFragment.setRefreshtatusAnima(true);
                    mTvTopTitle.setText("");
                    mTvTopTitle.stopAnim();
                }
                break;
            case 400:
                // Posted with a 350 ms delay by onServiceSuccess; it starts the permission check
                // that ends in onPermissionsOk.
                initPermissions();
                break;
        }
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        mTvTopTitle.setText(getResources().getString(R.string.broad_body_fat_scale_scaning_tips));
        mTvTopTitle.startAnim();
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_scaning_tips));
            testFragment.setRefreshtatusAnima(true);
            // Clears the status click listener, so tapping the status no longer triggers anything
            // while scanning.
            testFragment.setTest_statusOnclick(null);
        }
        // Connects the model first, then registers this activity as scan filter before starting
        // the scan, so onFilter and onScanRecord receive every scanned record.
        mainModel.ConnectBlue();
        mBluetoothService.setOnScanFilterListener(this);
        mBluetoothService.scanLeDevice(0);
    }

    /**
     * 服务绑定成功回调
     */
    @Override
    public void onServiceSuccess() {
        // The BLE callback is set before the delayed permission message is posted, so bleOpen and
        // bleClose events reach this activity from then on.
        mBluetoothService.setOnCallback(this);
        mHandler.sendEmptyMessageDelayed(400, 350L);

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {
        super.unbindServices();
    }

    @Override
    public void onScanTimeOut() {
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // True by default. getWeightData clears it on a stable reading, and it becomes true again
        // when saveData runs, a dialog discards the reading, or no record exists.
        return isFilter;
    }

    @Override
    public void onScanRecord(BleValueBean bleValueBean) {
        // Every scan record goes to the model unchanged; the model posts its parsed results back
        // through this activity's callbacks.
        mainModel.BroadCast(bleValueBean);
    }

    @Override
    public void onDisConnected(String address, int mDeviceType) {
    }

    @Override
    public void bleClose() {
        // Views are touched, so the work is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.bluetooth_off_tips));
                    testFragment.setRefreshtatusAnima(false);
                    mTvTopTitle.setText(getResources().getString(R.string.bluetooth_off_tips));
                    mTvTopTitle.stopAnim();
                }
                // The dialog is built and shown only the first time Bluetooth turns off; later
                // bleClose calls only update the status texts.
                if (mHintDataDialog == null) {

                    mHintDataDialog = new HintDataDialog(BroadCastBodyFatMainActivity.this, null,
                            getResources().getString(R.string.bluetooth_off_tips_txt),
                            true,
                            getResources().getString(R.string.cancel_bt),
                            getResources().getString(R.string.turn_on_bt_txt),
                            new HintDataDialog.DialogListener() {
                                @Override
                                public void tvCancelListener(View v) {

                                }

                                @Override
                                public void tvSucceedListener(View v) {
                                    //请求打开系统蓝牙
                                    Intent systembluetooth = new Intent();
                                    // Requests the system Bluetooth enable prompt through the
                                    // standard adapter action string.
                                    systembluetooth.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
                                    startActivity(systembluetooth);
                                }
                            },
                            getResources().getColor(R.color.lightGrayTextColor),
                            getResources().getColor(R.color.white));

                    mHintDataDialog.setBottom(true);
                    mHintDataDialog.show();
                }
            }
        });
    }

    @Override
    public void bleOpen() {
        // Marks that a scan is needed and reruns the permission check, which restarts scanning
        // through onPermissionsOk.
        IsNeedScan = true;
        initPermissions();


    }

    private void showTipNoAdcDialog() {
        // The skip flag is stored per device under the device id plus "ToshowTipDialog". It is
        // written by the dialog's nextshow checkbox. When set, a reading without impedance is
        // saved at once with no prompt.
        if (SPBroadCastBodyFat.getInstance().getBooleandefalutflase(SPBroadCastBodyFat.getInstance().getDeviceeId() + "ToshowTipDialog")) {
            if (testFragment != null) {
                //更新数据广播
                updateScalesUser();
                saveData();
            }
        } else {
            // Built once and reused on later readings without impedance.
            if (null == noDataDialog) {
                noDataDialog = NoDataDialog.newInstance()
                        .setTitle("")
                        .setContent("", false)
                        .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                        .setCancel("", 0)
                        .setBackground(true)
                        .setOnClickListener(new NoDataDialog.OnDialogListener() {
                            @Override
                            public void cancel() {
                                //更新数据广播
                                updateScalesUser();
                                saveData();
                            }

                            @Override
                            public void confirm() {
                                //覆盖广播的标志
                                isFilter = true;
                                if (testFragment != null) {
                                    BodyFatRecord record = DBHelper.getBodyFat().getlastData(user.getSubUserId(), deviceid, user.getAppUserId());
                                    if (record != null)
                                        testFragment.refreshWeight(record.getWeight(), UnitUtil.weightUnitToString(record.getWeightUnit()));
                                }
                            }

                            @Override
                            public void nextshow(boolean isCheck) {
                                // Remembers the checkbox for this device so that later readings
                                // without impedance skip the dialog when it was checked.
                                SPBroadCastBodyFat.getInstance().putBoolean(SPBroadCastBodyFat.getInstance().getDeviceeId() + "ToshowTipDialog", isCheck);
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onShow() {

                            }
                        });
            }
            noDataDialog.show(getSupportFragmentManager());
        }

    }


    /**
     * Shown when a stable weight differs from the last weight by more than 2 kg after truncation;
     * the user chooses whether to keep the reading.
     */
    private void showTipDifWeightDialog() {

        if (hintDataDialogFragment == null) {
            hintDataDialogFragment = new HintDataDialogFragment();
            hintDataDialogFragment.setTitle(getResources().getString(R.string.broad_body_fat_scale_tips_title))
                    .setContent(getResources().getString(R.string.broad_body_fat_scale_data_exception_tips), true)
                    .setCancel(getResources().getString(R.string.broad_body_fat_scale_blewifi_save_bt), 0)
                    .setOk(getResources().getString(R.string.broad_body_fat_scale_blewifi_delete_bt), 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View v) {
                            // The save button continues with the normal impedance check, so a kept
                            // reading can still reach the no-impedance dialog.
                            isHasAdc(bodyFatRecord);
                        }

                        @Override
                        public void onSucceedListener(View v) {
                            //覆盖广播的标志
                            isFilter = true;
                            if (testFragment != null) {
                                BodyFatRecord record = DBHelper.getBodyFat().getlastData(user.getSubUserId(), deviceid, user.getAppUserId());
                                if (record != null)
                                    testFragment.refreshWeight(record.getWeight(), UnitUtil.weightUnitToString(record.getWeightUnit()));
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
        }
        hintDataDialogFragment.show(getSupportFragmentManager());
    }


    /**
     * 内存存的数据存到数据库
     */
    private void saveData() {

        //覆盖广播的标志
        isFilter = true;
        // isFilter is reset before this check, so even with no record in memory the scan filter is
        // restored.
        if (bodyFatRecord == null) {
            return;
        }
        if (testFragment != null) {
            // The test fragment performs the actual save. Without it the record is still cleared,
            // and the reading is lost.
            testFragment.tosaveData(bodyFatRecord);
        }
        //缓存的值置空
        bodyFatRecord = null;
    }

    @Override
    public void testStatus() {
        // Each status call pushes the timeout back: any pending 124 is removed and a new one is
        // posted 5 s later. Only 5 s without a status call triggers the reset to scanning.
        mHandler.removeMessages(124);
        mHandler.sendEmptyMessageDelayed(124, 5000L);
    }

    @Override
    public void getWeightData(int statusBfr, int unitSupport, int weightUnit, String unitStr, int weightPoint, int precision, int sign, int Stabilized, String weightStr, int devAlgosAdc, int devAlgosAdc_lo_fact, int devAlgosAdc_hi_fact, int devAlgosAdc_algos_return, boolean isend) {
        // Created on the first state callback and kept until saveData, so values from earlier
        // states carry into the final record.
        if (bodyFatRecord == null) {
            bodyFatRecord = new BodyFatRecord();
        }
        if (statusBfr == 0) {
            Log.i("Tag1", "广播秤：正在测量体重");
            if (testFragment != null) {
                testFragment.startTestAnima();
                testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_measuring));

                mTvTopTitle.setText(getResources().getString(R.string.broad_body_fat_scale_measuring));
                mTvTopTitle.stopAnim();
                if (testFragment != null) {
                    testFragment.setRefreshtatusAnima(false);

                    // sign == 1 only prefixes "-" to the shown text. The stored weight keeps the
                    // unsigned string, and sign == 1 later blocks the end-of-measurement save
                    // path.
                    testFragment.refreshWeight(sign == 1 ? "-" + weightStr : weightStr, unitStr);
                    if (bodyFatRecord != null) {
                        bodyFatRecord.setWeight(weightStr);
                        bodyFatRecord.setWeightUnit(weightUnit);
                        bodyFatRecord.setWeightPoint(weightPoint);
                    }
                }
            }
        } else if (statusBfr == 1) {
            Log.i("Tag1", "广播秤：正在测量阻抗");
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_data_analyzing));
                testFragment.setRefreshtatusAnima(true);

            }
        } else if (statusBfr == 2) {
            Log.i("Tag1", "广播秤：阻抗测量成功");
            if (bodyFatRecord != null) {
                // The impedance is stored as a float, and the lo factor is stored as the device
                // algorithm string.
                bodyFatRecord.setAdc((float) devAlgosAdc);
                bodyFatRecord.setDeviceAlgorithm(String.valueOf(devAlgosAdc_lo_fact));
            }
        } else if (statusBfr == 3) {
            Log.i("Tag1", "广播秤：阻抗测量失败");
            if (bodyFatRecord != null) {
                // A failed impedance is stored as 0, which isHasAdc later treats as missing
                // impedance.
                bodyFatRecord.setAdc((float) 0);
                bodyFatRecord.setDeviceAlgorithm(String.valueOf(devAlgosAdc_lo_fact));
            }
            if (testFragment != null) {
                testFragment.setRefreshtatusAnima(false);
                testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_bfr_fail_tip));
            }
        } else if (statusBfr == 255) {
            Log.i("Tag1", "广播秤：阻抗测量结束");
            //通过蓝牙返回的稳定状态
            if (isend == true) {
                if (testFragment != null) {
                    testFragment.refreshWeight(sign == 1 ? "-" + weightStr : weightStr, unitStr);

                    if (bodyFatRecord != null) {
                        bodyFatRecord.setWeight(weightStr);
                        bodyFatRecord.setWeightUnit(weightUnit);
                        bodyFatRecord.setWeightPoint(weightPoint);
                    }
                }
            }

            L.i("阻抗测量结束");
            if (bodyFatRecord != null) {
                bodyFatRecord.setAdc((float) devAlgosAdc);
                bodyFatRecord.setDeviceAlgorithm(String.valueOf(devAlgosAdc_lo_fact));
            }
            // A reading counts as successful only with a stored weight, a non-negative sign and a
            // non-zero Stabilized; anything else takes the failure branch below.
            if (bodyFatRecord != null && bodyFatRecord.getWeight() != null && sign != 1 && Stabilized != 0) {//稳定量测量成功
                // Cleared until saveData, a dialog choice or a missing record sets it back to
                // true.
                isFilter = false;
                mTvTopTitle.setText(TextUtils.setTitleText(this, weightStr, getResources().getColor(R.color.white), 15, getString(R.string.broad_body_fat_scale_measurement_completed)));
                mTvTopTitle.stopAnim();
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_measurement_completed));
                    testFragment.setRefreshtatusAnima(false);
                    testFragment.stopTestAnima();
                    // Falls back to the stored sub-user when no user message has arrived yet; a
                    // missing modeType defaults to 0.
                    if (user == null) {
                        user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
                    }
                    if (user.getModeType() == null) {
                        user.setModeType(0);
                    }
                    weight_float = UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit());

                    // A last weight of 0 means there is no earlier reading, so the jump check is
                    // skipped and the impedance check runs directly.
                    if (testFragment.getLastWeight() == 0f) {
                        isHasAdc(bodyFatRecord);
                    } else {
                        // The difference is truncated before comparing. For 60.0 against 62.9 the
                        // difference is 2.9, which becomes 2 and is saved normally. For 60.0
                        // against 63.1 the difference becomes 3, which is over 2 and shows the
                        // dialog. In practice a gap of at least 3 kg is needed.
                        if ((int) Math.abs(weight_float - testFragment.getLastWeight()) > 2) {
                            showTipDifWeightDialog();
                        } else {
                            isHasAdc(bodyFatRecord);
                        }
                    }
                }
            } else {
                //测量失败
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
                    testFragment.setRefreshtatusAnima(false);
                    testFragment.stopTestAnima();
                }
                T.showShort(this, getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
                mTvTopTitle.setText(getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
                mTvTopTitle.stopAnim();
            }
        }
    }


    private void isHasAdc(BodyFatRecord bodyFatRecord) {

        if (bodyFatRecord != null) {
            // A null impedance, a value of 0 or less, or the value 65535 all count as no impedance
            // and go through the no-impedance dialog or its stored skip flag.
            if (bodyFatRecord.getAdc() == null || bodyFatRecord.getAdc() <= 0 || bodyFatRecord.getAdc() == 65535) {
                showTipNoAdcDialog();
            } else {
                // Saves first, which also resets isFilter, then posts the debounced user update.
                saveData();
                //更新数据广播
                updateScalesUser();
            }
        } else {
            //没有测量数据
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
                testFragment.setRefreshtatusAnima(false);
                testFragment.stopTestAnima();
            }
            T.showShort(this, getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
            mTvTopTitle.setText(getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
            mTvTopTitle.stopAnim();
            // With no record, scanning resumes right away so the next broadcast can start a new
            // measurement.
            isFilter = true;
        }
    }

    @Override
    public void showData(int what, Object object) {
        // A fresh Message is built for each call and posted to mHandler, so uiHandlerMessage runs
        // on the handler's thread rather than the caller's.
        message = new Message();
        message.what = what;
        message.obj = object;
        mHandler.sendMessage(message);
    }

    @Override
    public void downDataSuccess() {
        // The measure tab is created and added only on the first successful download; later calls
        // do nothing.
        if (testFragment == null) {
            testFragment = new TestFragment();
            testFragment.setToRefreshActivity(this);
            addFragment(testFragment);
        }
    }

    //隐藏Fragment
    private void HideFragment(Fragment fragment) {
        // Null before any tab has been shown.
        if (fragment == null) {
            return;
        }
        fm.beginTransaction().hide(fragment).commit();
    }

    private void addFragment(Fragment fragment) {
        // The new tab becomes current before the transaction. An already added tab is shown and
        // refreshed. A new tab is added under its toString tag and is not refreshed here.
        this.fragment = fragment;
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commit();
            refreshFragment(fragment);
        } else {
            fm.beginTransaction().add(R.id.main_fl, fragment, fragment.toString()).commit();
        }
    }

    /**
     * 刷新fragment
     */
    private void refreshFragment(Fragment fragment) {
        // The type check only picks which cached field to refresh; it assumes that field is the
        // same instance passed in.
        if (fragment instanceof MeFragment) {
            meFragment.refreUserInfo();
        } else if (fragment instanceof HistoryFragment) {
            historyFragment.refreshUi();
        } else if (fragment instanceof TestFragment) {
            testFragment.refreRecordUi();
        }
    }

    @Override
    public void refreshfromFragment(int massage_what, Fragment fragment, Object data) {
        // Code 711 from MeFragment replaces the current user and forwards it to the test fragment.
        // Code 710 rebuilds the drawer menu, then toggles the drawer open or closed.
        if (massage_what == 711) {
            if (fragment instanceof MeFragment) {
                //刷新数据
                User user = (User) data;
                this.user = user;
                if (testFragment != null)
                    testFragment.refreshUser(user);

            }
        } else if (massage_what == 710) {
            initMenu();
            if (mDrFamily.isDrawerOpen(Gravity.START)) {
                mDrFamily.closeDrawer(Gravity.START);
            } else {
                mDrFamily.openDrawer(Gravity.START);
            }
        }

    }

    private OnMoveActionListener onMoveActionListener = new OnMoveActionListener() {


        @Override
        public void onMove(float percentage) {
            // Fades the title out as the move progresses: 0 keeps it opaque, 0.5 gives half alpha,
            // and 1 hides it.
            mTvTopTitle.setAlpha(1 - percentage);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 saves the stored weight unit through the model and redraws the weight unit;
        // 120 and 404 come from the add-record and user screens started in this activity.
        if (requestCode == 4) {
            mainModel.saveUnit(SPBroadCastBodyFat.getInstance().getWeightUnit());
            if (testFragment != null)
                testFragment.refreshWeightUnit();

        }
        if (requestCode == 120) {
            if (testFragment != null)
                testFragment.refreRecordUi();
        }
        if (requestCode == 404) {
            user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
            if (user != null) {
                // The reloaded user is applied only when found; testFragment is expected to exist
                // at this point.
                testFragment.refreshUser(user);
            }
        }


    }

    /**
     * Left empty, so no instance state is written here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Left empty, so no instance state is read back here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private void updateScalesUser() {
        // Debounces the update: a pending 118 is dropped and a new one is posted 200 ms later, so
        // several calls within 200 ms produce one message.
        mHandler.removeMessages(118);
        mHandler.sendEmptyMessageDelayed(118, 200L);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 设置第三方分享
     */
    private void setRefreshThirdShard() {
        // Runs only when Fitbit upload is enabled. A missing or unparsable stored token returns
        // early without refreshing.
        if (SPBroadCastBodyFat.getInstance().IsOpenFitBit()) {
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) return;
            //刷新token
            FitbitUtils.getInstance();
            FitbitUtils.refreshToken(fitbitToken.getRefresh_token(), new PlatformActionListener<FitbitToken>() {
                @Override
                public void onComplete(FitbitToken data) {//成功
                    // The refreshed token replaces the stored one as its string form.
                    SPThird.getInstance().saveFitBitToken(data.toString());
                }

                @Override
                public void onError(int errorCode) {//更新token失败，关闭上传数据
                    // A refresh error or cancel turns off Fitbit upload for the current sub-user
                    // and device.
                    SPThird.getInstance().saveIsOpenFitBit(user.getSubUserId(), deviceid, false);
                }

                @Override
                public void onCancel(int errorCode) {//更新token失败，关闭上传数据
                    SPThird.getInstance().saveIsOpenFitBit(user.getSubUserId(), deviceid, false);
                }
            });
        }

    }
}
