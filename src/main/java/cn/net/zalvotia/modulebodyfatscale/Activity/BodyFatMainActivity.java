/*
 * Runs the body-fat scale's main screen: it swaps three pages (measure, history, personal) in one
 * container, receives Bluetooth callbacks, and turns the model's results into on-screen updates.
 * MainModel reports back through showData, which wraps each result in a handler message;
 * uiHandlerMessage dispatches it, and the same handler also carries delayed self-posted steps. The
 * connection path starts when onServiceSuccess registers this class as the callback and posts
 * message 400 to start scanning. onScanning connects only to the stored mac, and
 * onServicesDiscovered then queues unit, history and user-list syncs in that order. A finished
 * reading goes through refreshBodyFat and isHasAdc, which may show a dialog, then saves through
 * the measure page and posts message 118 to push the current user to the scale.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Dialog.NoDataDialog;
import cn.net.zalvotia.modulebodyfatscale.Fragment.HistoryFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.MeFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.TestFragment;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.MainModel;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.imp.MoveListener;
import cn.net.zalvotia.modulebodyfatscale.imp.OnMoveActionListener;
import cn.net.zalvotia.modulebodyfatscale.imp.RefreshUICallback;
import cn.net.zalvotia.modulebodyfatscale.imp.ToRefreshActivity;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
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
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves four roles at once: Bluetooth callback target, UI-refresh target for parsed readings,
 * BaseModel receiver for MainModel via showData, and ToRefreshActivity receiver for requests from
 * its pages.
 */
public class BodyFatMainActivity extends BodyFatBleAppBaseActivity implements OnCallbackBle, RefreshUICallback, BaseModel, ToRefreshActivity {
    private static String TAG = "cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity";
    private int connectNum;
    /**
     * Last live reading with its unit appended, e.g. "65.3" and "kg" give "65.3kg"; shown in the
     * title once the full record arrives.
     */
    private String weight;
    /**
     * Latest weight converted to kilograms; compared with the measure page's last weight and sent
     * with adc to updataPresentUser when message 118 fires.
     */
    private float weight_float;
    private MainModel mainModel;
    private TestFragment testFragment;
    private HistoryFragment historyFragment;
    private MeFragment meFragment;
    /**
     * Page currently in the container; null until the first addFragment, and HideFragment skips it
     * while null.
     */
    private Fragment fragment;
    private FragmentManager fm;
    private Device device;
    private HintDataDialog mHintDataDialog;
    private int mMenuId = 101;
    /**
     * Latest parsed record, kept in a field so the dialog buttons can save it after refreshBodyFat
     * has returned.
     */
    private BodyFatRecord bodyFatRecord;
    private Message message;
    /**
     * Last value received by getAdc; sent with weight_float when message 118 is handled.
     */
    private int adc;
    private DrawerLayout mDrFamily;
    /**
     * Current user, set by message 8, the drawer menu, MeFragment's type 711 request, request
     * 404's result, or a lookup by the stored sub-user id in refreshBodyFat.
     */
    private User user;
    private MenuUtils mMenuUtils;
    /**
     * Built once on the first right-title click; each entry's type (0, 1, 2) picks the action in
     * the list dialog's switch.
     */
    private List<DialogSetStringAdapter.DialogStringBean> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_main;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Registers the listener whose drag value fades the title bar text.
        MoveListener.init(onMoveActionListener);
        setTitle(getResources().getString(R.string.body_fat_scale_scaning_tips), Theme_color, getResources().getColor(R.color.white),
                getResources().getColor(R.color.white));
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        mDrFamily = findViewById(R.id.drawer_layout_data);

        //设置内容不能与菜单项交互,只能通过按钮修改
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Must be set before any page switch, because HideFragment and addFragment both commit
        // through fm.
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initfragment() {
    }


    @Override
    protected void initData() {
        // The model is created only once. It takes this activity as its result receiver and the
        // base class's deviceid.
        if (mainModel == null) {
            mainModel = new MainModel(BodyFatMainActivity.this, this, deviceid);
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

    /**
     * Every tab handler follows the same steps: create the page if needed, hide the current one,
     * then add or show the new one. Only this tab shows the right icon, which matches onClick
     * opening the menu only when the measure page is current.
     */
    @Override
    protected void bottomMeasureClick() {
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        if (testFragment == null) {
            testFragment = new TestFragment();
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
            meFragment = new MeFragment();
            // Gives the personal page a way back in, so it can send type 711 user changes to
            // refreshfromFragment.
            meFragment.setToRefreshActivity(this);
        }
        HideFragment(fragment);
        addFragment(meFragment);
    }

    @Override
    protected void onClick(int i) {
        if (i == R.id.title_back) {
            myFinish();
        }
        if (i == R.id.title_right) {

            if (list == null) {
                list = new ArrayList<>();
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_wifi_manual_input), 0));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_data_share), 1));
                list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_data_vs), 2));
            }

            // The right-title menu opens only when the measure page is the current one. Clicks
            // made while another page is showing do nothing.
            if (fragment instanceof TestFragment) {

                SetListDialogFragment.newInstance().setList(list).setOnDialogListener(position -> {

                    switch (list.get(position).getType()) {
                        case 0:
                            // Request code 120 makes onActivityResult refresh the measure page's
                            // records when the add screen returns.
                            startActivityforreslut(AddRecordActivity.class, 120);
                            break;
                        case 1:
                            // Sharing stops with a toast when there is no measure page or its
                            // record id is -1L. The return leaves only the dialog lambda.
                            if (testFragment == null || testFragment.getRecordId() == -1L) {
                                MyToast.makeText(BodyFatMainActivity.this, getResources().getString(R.string.body_fat_scale_no_data_share), 0);
                                return;
                            }
                            Intent intent = new Intent(BodyFatMainActivity.this, ShareActivity.class);
                            intent.putExtra("share_data_id", testFragment.getRecordId());
                            startActivity(intent);
                            break;
                        case 2:

                            // Looks up the latest record for the current user and device. If there
                            // is one with a nonzero createTime, that time goes along as an extra;
                            // otherwise the calendar screen starts without it.
                            BodyFatRecord bodyFatRecord = DBHelper.getBodyFat().getlastData(user.getSubUserId(), deviceid, user.getAppUserId());
                            Intent intent5 = new Intent(this, HistoryCalendarShareActivity.class);
                            if (bodyFatRecord != null && bodyFatRecord.getCreateTime() != 0) {
                                intent5.putExtra("shijan", bodyFatRecord.getCreateTime());
                            }
                            startActivity(intent5);
                            break;
                    }

                }).show(getSupportFragmentManager());
            }
        }
    }


    /**
     * Builds the user drawer with the measure page's current sub-user marked, so testFragment must
     * already exist when this runs. Type 710 requests from the pages are what call it.
     */
    private void initMenu() {

        if (mMenuUtils == null) {
            mMenuUtils = new MenuUtils(this);
        }
        mMenuUtils.init(false, testFragment.getUser().getSubUserId(), new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, User user) {
                if (user == null) {//添加用户
                    // Adding is allowed while the stored user count is below 8. For example, 7
                    // users opens MeActivity with request 404, and 8 shows the limit toast.
                    if (DBHelper.getInstance().findUserNum() < 8) {
                        startActivityforreslut(MeActivity.class, 404, "AcToSFg", 404);
                    } else {
                        MyToast.makeText(BodyFatMainActivity.this, R.string.user_data_add_eight_user, 0);
                    }

                } else {
                    // Saves the chosen sub-user id and list position, so later lookups by the
                    // stored sub-user id (request 404, refreshBodyFat) find this user. The model
                    // then reloads all data.
                    SPbodyfat.getInstance().setDataSubUserId(user.getSubUserId());
                    SPbodyfat.getInstance().setUserBodyId(pos);
                    BodyFatMainActivity.this.user = user;
                    testFragment.refreshUser(user);
                    //需要刷新
                    if (mainModel != null) {
                        mainModel.getAllData();
                    }
                }
                // Runs for both the add and the select path, so the drawer always closes after a
                // tap.
                mDrFamily.closeDrawer(GravityCompat.START);
            }
        }, this);
        // Fills the drawer list after init has set up the adapter and listener.
        mMenuUtils.refreshData();

    }

    /**
     * Runs every model result from showData and every delayed self-post. Case 3 stores the
     * device's mac so onScanning can match it, then opens the unit screen (request 4) while the
     * stored unit is -1, or pushes the unit otherwise.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 3:
                device = (Device) msg.obj;
                if (device != null) {
                    mac = device.getMac();
                }
                //判断实体单位是否存在,不存在则让用户设置
                if (SPbodyfat.getInstance().getWeightUnit() == -1) {
                    startActivityforreslut(SetUnitActivity.class, 4, "DevicesType", 14);
                } else {
                    mainModel.setUnit();
                }
                break;
            case 8:
                // Right after the user arrives, the Fitbit token refresh runs, and its failure
                // branches read this user.
                user = (User) msg.obj;
                setRefreshThirdShard();
                break;
            case 115:
                // Cases 115 to 118 arrive after a delay from onServicesDiscovered or
                // updateScalesUser, so each one checks that the model exists.
                if (mainModel != null)
                    mainModel.synUserList();
                break;
            case 116:
                if (mainModel != null)
                    mainModel.synHistory();
                break;
            case 117:
                if (mainModel != null)
                    mainModel.setUnit();
                break;
            case 118:
                if (mainModel != null)
                    mainModel.updataPresentUser(weight_float, adc);
                break;
            case 119:
                if (testFragment != null) {
                    // The message object carries an Integer, which is unboxed by the cast before
                    // it reaches the measure page.
                    testFragment.showOfflineRecord((Integer) msg.obj);
                }
                break;
            case 121:
                // Sends an in-app broadcast so other screens listening for REFRESH_DEVICE_DATA
                // reload, then refreshes this page's records.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                if (testFragment != null) {
                    testFragment.refreRecordUi();
                }
                break;
            case 400:
                // Message 400 is how the scan restarts. It is posted 350 ms after the service
                // binds and 600 ms after a disconnect.
                initPermissions();
                break;
        }
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before the delayed scan trigger, so scan results reach this
        // class.
        mBluetoothService.setOnCallback(this);
        mHandler.sendEmptyMessageDelayed(400, 350);
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {
        super.unbindServices();
    }

    @Override
    public void onConnecting(String mac) {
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
    public void onDisConnected(String mac, int position) {

        // Only a disconnect from the stored scale sets IsNeedScan. The mac check ignores case, so
        // "AA:BB" matches "aa:bb".
        if (mac.equalsIgnoreCase(this.mac)) {
            IsNeedScan = true;
        }
        if (testFragment != null) {
            testFragment.stopTestAnima();
            testFragment.disconnect();

            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_scaning_tips));
            testFragment.setRefreshtatusAnima(true);
            mTvTopTitle.setText("");
            mTvTopTitle.stopAnim();
            // Clearing pending 400 messages first means several quick disconnects lead to just one
            // rescan, 600 ms after the last one.
            mHandler.removeMessages(400);
            mHandler.sendEmptyMessageDelayed(400, 600);
        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Any scan result clears IsNeedScan, but only the stored mac stops the scan and starts a
        // connection.
        IsNeedScan = false;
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
            // After a timeout the status text becomes tappable; a tap sets IsNeedScan and starts
            // the scan again.
            testFragment.setTest_statusOnclick(v -> {
                IsNeedScan = true;
                initPermissions();
            });
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // A successful connection resets the counter and marks that no rescan is needed.
        connectNum = 0;
        IsNeedScan = false;
        if (testFragment != null) {
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_connection_success));
            testFragment.setRefreshtatusAnima(false);
            testFragment.connectSuccess();
        }
        mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_connection_success));

        mTvTopTitle.stopAnim();
        if (mBluetoothService != null) {
            // Hands the connected device to the model. Pending sync messages from an earlier
            // connection are cleared, then new ones are queued: unit at 100 and 250 ms, history at
            // 1 s, and user list at 3 s.
            mainModel.ConnectBlue(mBluetoothService.getBleDevice(mac));
            mHandler.removeMessages(117);
            mHandler.removeMessages(116);
            mHandler.removeMessages(115);
            mHandler.sendEmptyMessageDelayed(117, 100L);
            mHandler.sendEmptyMessageDelayed(117, 250L);
            mHandler.sendEmptyMessageDelayed(116, 1000L);
            mHandler.sendEmptyMessageDelayed(115, 3000L);
        }
    }

    @Override
    public void bleClose() {
        // Runs the view and dialog updates through runOnUiThread, so the views and the dialog are
        // touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (testFragment != null) {
                    testFragment.refreshBleTatus(getResources().getString(R.string.bluetooth_off_tips));
                    testFragment.setRefreshtatusAnima(false);
                    mTvTopTitle.setText(getResources().getString(R.string.bluetooth_off_tips));
                    mTvTopTitle.stopAnim();
                }

                // The dialog is created and shown together, only while the field is null. The
                // first Bluetooth-off event shows it, and later events skip it because the field
                // is already set.
                if (mHintDataDialog == null) {
                    mHintDataDialog = new HintDataDialog(BodyFatMainActivity.this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true, getResources().getString(R.string.cancel_bt), getResources().getString(R.string.turn_on_bt_txt),
                            new HintDataDialog.DialogListener() {
                                @Override
                                public void tvSucceedListener(View view) {
                                    // Asks the system to turn Bluetooth on; bleOpen then restarts
                                    // scanning.
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(intent);
                                }

                                @Override
                                public void tvCancelListener(View view) {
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
        // The flag is set before initPermissions, as the timeout retry in onScanTimeOut also does.
        IsNeedScan = true;
        initPermissions();
    }

    /**
     * Shown by isHasAdc when a record has no adc. Confirm does nothing, so the record is not
     * saved. Cancel saves it and queues the scale-user update, and nextshow stores the per-device
     * flag that lets isHasAdc skip this dialog.
     */
    private void showtipNoadcDialog() {
        NoDataDialog.newInstance().setTitle("").setContent("", false).setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                .setCancel("", 0).setBackground(true)
                .setOnClickListener(new NoDataDialog.OnDialogListener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancel() {
                        if (testFragment != null) {
                            updateScalesUser();
                            testFragment.tosaveData(bodyFatRecord);
                        }
                    }

                    @Override
                    public void nextshow(boolean toshow) {
                        // The key is the device id followed by "ToshowTipDialog", so each scale
                        // keeps its own choice.
                        SPbodyfat.getInstance().putBoolean(SPbodyfat.getInstance().getDeviceeId() + "ToshowTipDialog", toshow);
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * Shown when the weight jumps from the last one. The cancel button, labelled save, continues
     * to isHasAdc; the ok button, labelled delete, does nothing, so the record is dropped.
     */
    private void showtipDifweightDialog() {
        HintDataDialogFragment.newInstance().setTitle(getResources().getString(R.string.body_fat_scale_tips_title)).setContent(getResources().getString(R.string.body_fat_scale_data_exception_tips), true)
                .setCancel(getResources().getString(R.string.body_fat_scale_blewifi_save_bt), 0).setOk(getResources().getString(R.string.body_fat_scale_blewifi_delete_bt), 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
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


    @Override
    public void refreshWeight(String weight, String weightUnitStr) {

        if (testFragment != null) {
            testFragment.startTestAnima();
            testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_measuring));
            mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_measuring));
            mTvTopTitle.stopAnim();
            testFragment.setRefreshtatusAnima(false);
            testFragment.refreshWeight(weight, weightUnitStr);
        }
        this.weight = weight + weightUnitStr;
    }

    @Override
    public void refreshBodyFat(Object obj) {
        // A null object means the measurement failed, so only a toast is shown.
        if (obj == null) {
            T.showShort(BodyFatMainActivity.this, getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            return;
        }
        // Turns any result object into a BodyFatRecord through a JSON round trip. Fields are
        // matched by their JSON names.
        bodyFatRecord = JsonHelper.transToObject(JsonHelper.toJsonString(obj), BodyFatRecord.class);
        if (bodyFatRecord.getWeight() == null || bodyFatRecord.getWeightUnit() == null) {
            T.showShort(BodyFatMainActivity.this, getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            mTvTopTitle.setText(getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            mTvTopTitle.stopAnim();
        } else {

            mTvTopTitle.setText(TextUtils.setTitleText(this, weight, getResources().getColor(R.color.white), 15, getString(R.string.body_fat_scale_measurement_completed)));
            mTvTopTitle.stopAnim();
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_measurement_completed));
                testFragment.setRefreshtatusAnima(false);
                testFragment.stopTestAnima();
                // Falls back to the user stored under the saved sub-user id when no user has been
                // set yet.
                if (user == null) {
                    user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
                }
                // A null mode type becomes 0 before isHasAdc compares it with 3.
                if (user.getModeType() == null) {
                    user.setModeType(0);
                }
                weight_float = UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit());
                // A last weight of 0 means there is no earlier reading, so the record goes
                // straight to isHasAdc. With a last weight of 70 kg, 72.9 gives abs 2.9, cast to
                // 2, which is not above 2, so it saves; 73.0 gives 3 and shows the difference
                // dialog.
                if (testFragment.getLastWeight() == 0) {
                    isHasAdc(bodyFatRecord);
                } else if ((int) Math.abs(weight_float - testFragment.getLastWeight()) > 2) {
                    showtipDifweightDialog();
                } else {
                    isHasAdc(bodyFatRecord);
                }
            }
        }
    }

    /**
     * Saves directly when the record has a nonzero adc, when the mode type is 3, or when the
     * per-device skip flag is set. Otherwise it shows the no-adc dialog. updateScalesUser only
     * posts a delayed message, so calling it before or after tosaveData gives the same result.
     */
    private void isHasAdc(BodyFatRecord bodyFatRecord) { // 是否有ADC也可以存
        if (bodyFatRecord.getAdc() == null || bodyFatRecord.getAdc() == 0) {
            if (user.getModeType() != 3) {
                if (!SPbodyfat.getInstance().getBooleandefalutflase(SPbodyfat.getInstance().getDeviceeId() + "ToshowTipDialog"))
                    showtipNoadcDialog();
                else {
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
    public void TestStatus(byte[] bleValue) {
        // The mask reads the byte as unsigned. The byte 0x82 is -126 as a signed byte but 130
        // after masking, which is the value the unit branch compares against.
        int status = bleValue[0] & 0xff;
        if (status == 4) {//发送BFR开始测量
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_data_analyzing));
                testFragment.setRefreshtatusAnima(true);
            }
        } else if (status == 6) {//bfr测量失败
            if (testFragment != null)
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_bfr_fail_tip));
        } else if (status == 8) {
            // Status 8 with 0x01 in the second byte makes the model send the current user.
            if (bleValue[1] == 0x01) {
                mainModel.setmUser();
            } else {
                byte backType = bleValue[1];
            }
        } else if (status == 11) {//发送开始测量心率
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_heart_measreing));
                testFragment.setRefreshtatusAnima(true);
            }
        } else if (status == 12) {//心率成功
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_hr_measure_success));
                testFragment.setRefreshtatusAnima(false);
            }
        } else if (status == 13) {
            if (testFragment != null) {
                testFragment.refreshBleTatus(getResources().getString(R.string.body_fat_scale_heart_fail_tips));
            }
        } else if (status == 130) {//设置单位
            // A result of 1 re-sends the unit through message 117 after 200 ms.
            int type = BodyFatDataUtil.getInstance().SetUnitcallback(bleValue);
            if (type == 0) {
                if (weight != null) {
                    weight.contains(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
                }
            } else if (type == 1) {
                mHandler.sendEmptyMessageDelayed(117, 200L);//设置单位
            }
        }
    }

    @Override
    public void A6order(byte[] value) {
        // The command sits in the second byte. Command 4 goes to the user-update parser, and
        // command 5 returns a type; any type other than 0 or 1 makes the model save the record for
        // the selected user.
        byte byteCommand = value[1];
        switch (byteCommand) {
            case 4:
                BodyFatDataUtil.getInstance().UpdateUserorUsersCallback(value);
                break;
            case 5:
                int type = BodyFatDataUtil.getInstance().RequestSynhistoryCallback(value);
                if (type != 0 && type != 1) {
                    if (mainModel != null) {
                        mainModel.selectUserSaveRecord();
                    }
                }
                break;
        }
    }

    @Override
    public void getOfflinerecordsApp(AppHistoryRecordBean appHistoryRecordBean) {
        // App-side and MCU-side offline records both go to the model's overloaded
        // whoofflineHistory.
        if (mainModel != null)
            mainModel.whoofflineHistory(appHistoryRecordBean);
    }

    @Override
    public void getOfflinerecordsMcu(McuHistoryRecordBean mcuHistoryRecordBean) {
        if (mainModel != null)
            mainModel.whoofflineHistory(mcuHistoryRecordBean);
    }

    @Override
    public void getMcuParamet(int type, int value) {
        // Only parameter type 3 is shown, as a short toast with the value appended.
        if (type == 3) {
            T.showShort(this, "剩余电量" + value);
        }
    }

    @Override
    public void getAdc(final int adc) {
        // Stored for message 118 before the value is shown on the main thread.
        this.adc = adc;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (testFragment != null)
                    testFragment.showadc(adc);
            }
        });
    }

    @Override
    public void showData(int what, Object obj) {
        // Each call builds a new Message, so results from the model are handled one by one, in
        // order, by uiHandlerMessage.
        message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private OnMoveActionListener onMoveActionListener = new OnMoveActionListener() {
        @Override
        public void onMove(float moveX) {
            // Alpha falls as the drag value rises; a move of 0.25 leaves the title at 0.75
            // opacity.
            mTvTopTitle.setAlpha(1 - moveX);
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    /**
     * Creates and adds the measure page once the model's data download finishes, wired to this
     * activity. A measure page created earlier by bottomMeasureClick is kept as it is.
     */
    @Override
    public void downDataSuccess() {


        if (testFragment == null) {
            testFragment = new TestFragment();
            testFragment.setToRefreshActivity(this);
            addFragment(testFragment);
        }
    }


    /**
     * Hides the current page; does nothing when no page is showing yet, as before downDataSuccess.
     */
    private void HideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fm.beginTransaction().hide(fragment).commit();

    }

    /**
     * Becomes the current page before the commit. The first time the page is added with its
     * toString as tag; after that it is shown and refreshed.
     */
    private void addFragment(Fragment fragment) {
        this.fragment = fragment;
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commit();
            refreshFragment(fragment);
        } else {
            fm.beginTransaction().add(R.id.main_fl, fragment, fragment.toString()).commit();
        }

    }

    /**
     * Calls the refresh on the matching field (meFragment, historyFragment, testFragment) instead
     * of the parameter; addFragment passes the same object.
     */
    private void refreshFragment(Fragment fragment) {
        if (fragment instanceof MeFragment) {
            meFragment.refreUserInfo();
        } else if (fragment instanceof HistoryFragment) {
            historyFragment.refreshUi();
        } else if (fragment instanceof TestFragment) {
            testFragment.refreRecordUi();
        }
    }

    @Override
    public void refreshfromFragment(int type, Fragment fragment, Object object) {

        // Type 710 rebuilds the user menu and toggles the drawer. Type 711 takes a new user from
        // MeFragment and passes it to the measure page.
        switch (type) {
            case 710:

                initMenu();

                if (mDrFamily.isDrawerOpen(GravityCompat.START)) {
                    mDrFamily.closeDrawer(GravityCompat.START);
                } else {
                    mDrFamily.openDrawer(GravityCompat.START);
                }
                break;
            case 711:
                if (fragment instanceof MeFragment) {
                    user = (User) object;
                    if (testFragment != null) {
                        testFragment.refreshUser(user);
                    }


                }

                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SetUnitActivity's choice is read from the stored unit, saved by the model, sent to the
        // scale and shown on the measure page. This runs whatever the resultCode is.
        if (requestCode == 4) {//设置单位回调
            mainModel.saveUnit(SPbodyfat.getInstance().getWeightUnit());
            mainModel.setUnit();
            if (testFragment != null) {
                testFragment.refreshWeightUnit();
            }
        }

        if (requestCode == 120) {//添加数据回调
            if (testFragment != null) {
                testFragment.refreRecordUi();
            }
        }
        if (requestCode == 404) {//添加用户回调
            // Reloads the user under the stored sub-user id after the add-user screen closes, then
            // passes it to the measure page.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the model to keep offline records when the activity is destroyed.
        mainModel.saveOfflineRecord();
    }

    private void updateScalesUser() {
        // Removing before posting merges calls that come close together. Two saves 50 ms apart
        // send only one message 118, 200 ms after the second save.
        mHandler.removeMessages(118);
        mHandler.sendEmptyMessageDelayed(118, 200);
    }

    /**
     * 刷新token状态
     */
    private void setRefreshThirdShard() {
        // Runs only while Fitbit sync is on. The stored token JSON is parsed, and nothing happens
        // if it does not parse to a token.
        if (SPbodyfat.getInstance().IsOpenFitBit()) { //判断是否打开了
            FitbitToken token = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class); // 获取到token模型
            if (token == null) {
                return;
            }
            // On success the new token's string form replaces the stored one. An error or a cancel
            // turns Fitbit off for the current user and device.
            FitbitUtils.getInstance().refreshToken(token.getRefresh_token(), new PlatformActionListener<FitbitToken>() {
                @Override
                public void onComplete(FitbitToken o) {
                    //更新token
                    SPThird.getInstance().saveFitBitToken(o.toString());
                }

                @Override
                public void onError(int message) {
                    //只要刷新token失败,关闭FITBIT
                    SPThird.getInstance().saveIsOpenFitBit(user.getSubUserId(), deviceid, false);
                }

                @Override
                public void onCancel(int point) {
                    //只要刷新token失败,关闭FITBIT
                    SPThird.getInstance().saveIsOpenFitBit(user.getSubUserId(), deviceid, false);
                }
            });
        }
    }

}
