/*
 * Shows and edits the settings of one stored thermometer: its name, firmware version, temperature
 * unit, low and high alarm thresholds, compensation state and binding. initData loads the Device
 * record for the "device_id" extra from the local database, fills the views and registers for
 * disconnect callbacks. When the Bluetooth service connects or discovers services for the same
 * MAC, a TempDevice is attached, so unit changes go to the thermometer and its reply arrives in
 * getUnit. Alarm thresholds are kept in SPThermometer in Celsius and converted only for display.
 * Rename and delete go through DeviceHttpUtils and, on code 200, update the database and send a
 * REFRESH_DEVICE_DATA local broadcast.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.ThermometerBleAppBaseActivity;
import com.eldanex.modulethermometer.ble.TempDevice;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：温度计设置界面
 */
public class ThermometerSettingActivity extends ThermometerBleAppBaseActivity implements View.OnClickListener, OnSettingUnit, OnCallbackDis {

    /**
     * Device picture; it is also handed to CustomizeLayoutUtils.init in initData.
     */
    private ImageView iv_thermometer;
    /**
     * 警报上限
     */
    private ConstraintLayout mConsHigh;
    /**
     * 警报下限
     */
    private ConstraintLayout mConsLow;
    /**
     * 温度补偿
     */
    private ConstraintLayout mConsCompensation;
    /**
     * Mac 地址
     */
    private TextView mTvMac;
    /**
     * 版本
     */
    private TextView mTvVersion;
    /**
     * Alarm height（报警高量温度）
     */
    private TextView mTvHigh;
    /**
     * Alarm low（报警低量温度）
     */
    private TextView mTvLow;
    /**
     * Removethebinding（删除绑定）
     */
    private TextView mTvRemove;
    /**
     * Temperature unit
     */
    private UnitSwitchView mUnitSwitchView;
    /**
     * 设备ID
     */
    private long mDeviceId;
    /**
     * User id and token are read from SP in initData and sent with every rename and delete
     * request.
     */
    private long mAppUserId;
    private String mToken;
    /**
     * <p>
     * 0:摄氏度
     * ；
     * 1：华氏度
     * </p>
     */
    private int mUnit = 0;
    /**
     * Database record for the shown device; its unit1 is the unit that is restored when the
     * thermometer rejects a change, and myFinish writes the record back.
     */
    private Device mDevice;
    private String mMac;
    /**
     * Non-null only while a BLE connection for mMac is known; it is cleared on disconnect or
     * Bluetooth close, and while it is null unit changes touch only mDevice.
     */
    private TempDevice mTempDevice;
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * Both dialogs are built on the first click and then reused, so the rename dialog keeps the
     * device name it was first created with.
     */
    private HintDataDialog mHintDataDialog;
    private MoveDataDialog mMoveDataDialog;
    /**
     * Counts taps on the version row; it is never reset, so every tap from the fifth on shows the
     * VID/PID toast.
     */
    private int versionShow = 0;
    /*** 温度补偿*/
    private TextView tv_compensation;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermometer_setting;
    }


    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    /**
     * Runs on each resume so that a compensation change made in ThermometerCompensationActivity
     * shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //温度补偿是否打开状态
        if (SPThermometer.getInstance().getHasCompensation()) {
            tv_compensation.setText(getString(R.string.thermometer_open));
        } else {
            tv_compensation.setText(getString(R.string.thermometer_close));
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.constraint_version).setOnClickListener(this);
        mTvMac.setOnClickListener(this);
        mConsHigh.setOnClickListener(this);
        mConsLow.setOnClickListener(this);
        mConsCompensation.setOnClickListener(this);
        mTvRemove.setOnClickListener(this);

    }

    /**
     * setIntent must come before initData, because initData reads device_id from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        mDeviceHttpUtils = new DeviceHttpUtils();

        // The default is -1 when the extra is absent; if no record is found for the id, the
        // activity finishes and returns before any view is filled.
        if (getIntent() != null) {
            mDeviceId = getIntent().getLongExtra("device_id", -1);
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            if (mDevice == null) {
                finish();
                return;
            }
        }
        mMac = mDevice.getMac();
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        // A record with no stored unit is set to 0 (Celsius) and mUnit keeps its default 0;
        // otherwise mUnit takes the stored unit.
        if (mDevice.getUnit1() == null) {
            mDevice.setUnit1(0);
        } else {
            mUnit = mDevice.getUnit1();
        }
        mTvMac.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, mMac));
        // A null or empty list from BleUnitUtils falls back to the two units 0 and 1, each paired
        // with its label for the switch.
        List<Integer> units = BleUnitUtils.getUnits("3", mDevice.getSupportUnit());

        if (units == null) {
            units = new ArrayList<>();
        }
        // 设备未上报支持的单位时，默认摄氏度和华氏度
        if (units.size() <= 0) {
            units.add(0);
            units.add(1);
        }
        ArrayList<Pair<Integer, String>> unitList = new ArrayList<>();
        for (Integer unit : units) {
            unitList.add(new Pair<>(unit, ThermometerUtil.getUnitString(unit)));
        }
        mUnitSwitchView.setUnits(unitList);
        mUnitSwitchView.setDrawLine(false);
        mUnitSwitchView.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchView.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
        // Every switch change goes to updateUnit, which is also the only code that fills the alarm
        // texts mTvLow and mTvHigh.
        mUnitSwitchView.setOnSwitchListener((oldValue, newValue) -> updateUnit(newValue));
        if (mDevice.getVersion() != null) {
            mTvVersion.setText(mDevice.getVersion());
        }
        GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), iv_thermometer);
        CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
        customizeLayoutUtils.init(this, iv_thermometer, SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        // The switch starts on the stored unit, after its units and listener are set.
        mUnitSwitchView.setSelectValue(mUnit);
        // Registers for disconnect and service callbacks; onDestroy removes the registration.
        CallbackDisIm.getInstance().addListListener(this);
    }

    @Override
    protected void initView() {
        mConsHigh = findViewById(R.id.constraint_high);
        mConsLow = findViewById(R.id.constraint_low);
        mConsCompensation = findViewById(R.id.constraint_compensation);
        mTvMac = findViewById(R.id.tv_mac);
        mTvVersion = findViewById(R.id.tv_version);
        mTvHigh = findViewById(R.id.tv_high);
        mTvLow = findViewById(R.id.tv_low);
        mTvRemove = findViewById(R.id.tv_remove);
        mUnitSwitchView = findViewById(R.id.unit_switch_view);
        iv_thermometer = findViewById(R.id.iv_thermometer);
        tv_compensation = findViewById(R.id.tv_compensation);
    }

    /**
     * 切换单位
     *
     * @param curUnit 0 :摄氏度 ；1：华氏度
     */
    private void updateUnit(int curUnit) {
        // With a connected TempDevice the unit is sent to the thermometer and mDevice.unit1 waits
        // for getUnit to report success, so a failure can restore the old value; without a
        // connection the record is changed at once.
        mUnit = curUnit;
        if (mTempDevice != null) {
            mTempDevice.setUnit(mUnit);
        } else {
            mDevice.setUnit1(mUnit);
        }
        SPThermometer.getInstance().setUnit(mUnit);
        // Thresholds are stored in Celsius, so with unit 1 they pass through getFByC before
        // getPreFloat(…, 1), and with unit 0 they are shown as stored; other unit values leave the
        // texts as they were.
        switch (mUnit) {
            case 1:
                mTvLow.setText(ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(SPThermometer.getInstance().getAlertLow()), 1) + "");
                mTvHigh.setText(ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(SPThermometer.getInstance().getAlertHigh()), 1) + "");
                break;
            case 0:
                mTvLow.setText(ThermometerUtil.getPreFloat(SPThermometer.getInstance().getAlertLow(), 1) + "");
                mTvHigh.setText(ThermometerUtil.getPreFloat(SPThermometer.getInstance().getAlertHigh(), 1) + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The delete request is issued from tvCancelListener; tvSucceedListener is empty.
        if (i == R.id.tv_remove) {
            if (mHintDataDialog == null) {
                mHintDataDialog = new HintDataDialog(mContext,
                        null,
                        getResources().getString(R.string.delete_device_tips_title),
                        true,
                        getResources().getString(R.string.ok_bt),
                        getResources().getString(R.string.cancel_bt)
                        , new HintDataDialog.DialogListener() {
                    @Override
                    public void tvCancelListener(View view) {
                        mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
                            @Override
                            public void onSuccess(DeleteDeviceBean bean) {
                                // On code 200 the BLE link is dropped, the local record is
                                // deleted, other screens are told to refresh and the app goes to
                                // the /app/MainActivity route; any other code goes to HttpCodeIm.
                                int code = bean.getCode();
                                if (code == 200) {
                                    if (mTempDevice != null) {
                                        mTempDevice.disconnect();
                                    }
                                    DBHelper.getInstance().deleteDevice(mDevice);
                                    Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    ARouter.getInstance().build("/app/MainActivity").navigation();
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(DeleteDeviceBean bean) {
                                // A network failure is reported to HttpCodeIm as code 400.
                                L.e("体温计：删除设备：网络异常");
                                HttpCodeIm.getInstance().onCode(400);
                            }
                        });
                    }

                    @Override
                    public void tvSucceedListener(View view) {
                    }
                });
            }
            mHintDataDialog.show();
        } else if (i == R.id.tv_mac) {
            if (mMoveDataDialog == null) {
                mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {

                    @Override
                    public void etModifyName(EditText name) {

                    }

                    @Override
                    public void tvSucceedListener(View view, String name) {
                        // An empty name closes the dialog without any request.
                        if (android.text.TextUtils.isEmpty(name)) {
                            if (mMoveDataDialog != null) {
                                mMoveDataDialog.cancel();
                            }
                            return;
                        }
                        // Room, MAC, type, VID and PID are sent unchanged with the new name; the
                        // label and database are updated only after code 200, and the dialog stays
                        // open on other codes.
                        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(), name, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                            @Override
                            public void onSuccess(UpdateDeviceBean bean) {
                                int code = bean.getCode();
                                if (code == 200) {
                                    mTvMac.setText(TextUtils.setTitleText(ThermometerSettingActivity.this, name, getResources().getColor(R.color.blackTextColor), 14, mMac));
                                    mDevice.setDeviceName(name);
                                    DBHelper.getInstance().updateDevice(mDevice);
                                    Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    if (mMoveDataDialog != null) {
                                        mMoveDataDialog.dismiss();
                                    }
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(UpdateDeviceBean bean) {
                                L.e("体温计：重命名设备：网络异常");
                                HttpCodeIm.getInstance().onCode(400);
                            }
                        });
                    }
                }, getResources().getString(R.string.rename_input), mDevice.getDeviceName());
            }
            mMoveDataDialog.show();
        } else if (i == R.id.constraint_low) {
            //低温
            float lowtemp = Float.parseFloat(mTvLow.getText().toString());
            float hightemp = Float.parseFloat(mTvHigh.getText().toString());
            // The listener is a static hook on ThermometerDialog that each click replaces; a
            // result of -1 is ignored.
            ThermometerDialog.setOnTempListener(temp -> {
                if (temp == -1) {
                    return;
                }
                // A Fahrenheit choice is turned back into Celsius for storage, while the text
                // shows the value as chosen.
                if (mUnit == 1) {
                    SPThermometer.getInstance().setAlertLow(ThermometerUtil.getCByF(temp));
                } else {
                    SPThermometer.getInstance().setAlertLow(temp);
                }
                mTvLow.setText(temp + "");
            });

            // The low dialog gets the current low, then 32 and the current high as its further
            // arguments; in Fahrenheit the 32 is converted first, so all three arguments are in
            // the shown unit.
            if (mUnit == 0) {
                ThermometerDialog.showTempDialog(mContext, 0, getString(R.string.thermometer_value_low_temperature_alarm),
                        lowtemp, 32, hightemp);
            } else {
                ThermometerDialog.showTempDialog(mContext, 0, getString(R.string.thermometer_value_low_temperature_alarm),
                        lowtemp, ThermometerUtil.getFByC(32), hightemp);
            }


        } else if (i == R.id.constraint_high) {
            //高温
            float hightemp = Float.parseFloat(mTvHigh.getText().toString());
            float lowtemp = Float.parseFloat(mTvLow.getText().toString());
            // Same flow as the low threshold, but the result is stored with setAlertHigh.
            ThermometerDialog.setOnTempListener(temp -> {
                if (temp == -1) {
                    return;
                }
                if (mUnit == 1) {
                    SPThermometer.getInstance().setAlertHigh(ThermometerUtil.getCByF(temp));
                } else {
                    SPThermometer.getInstance().setAlertHigh(temp);
                }
                mTvHigh.setText(temp + "");
            });

            // The high dialog gets the current high, then the current low and 42.2 as its further
            // arguments; the 42.2 is converted when Fahrenheit is shown.
            if (mUnit == 0) {
                ThermometerDialog.showTempDialog(mContext, 0, getString(R.string.thermometer_value_height_temperature_alarm), hightemp,
                        lowtemp, 42.2f);
            } else {
                ThermometerDialog.showTempDialog(mContext, 0, getString(R.string.thermometer_value_height_temperature_alarm), hightemp,
                        lowtemp, ThermometerUtil.getFByC(42.2f));
            }


        } else if (i == R.id.constraint_compensation) {
            // The label for this row is refreshed in onResume when the user comes back.
            startActivity(new Intent(mContext, ThermometerCompensationActivity.class));

        } else if (i == R.id.constraint_version) {
            ++versionShow;
            if (versionShow >= 5) {
                MyToast.makeText(mContext, "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), 0);
            }
        }
    }


    @Override
    public void unbindServices() {
    }

    @Override
    public void onServiceSuccess() {
        // After the service binds, the BleDevice for mMac is looked up; only if one exists is a
        // TempDevice attached and this activity set to receive its unit replies.
        if (mBluetoothService != null) {
            BleDevice device = mBluetoothService.getBleDevice(mMac);
            if (device != null) {
                mTempDevice = TempDevice.getInstance(device);
                mTempDevice.setOnSettingUnit(this);
            }
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Covers a connection that finishes after this screen opened; MACs from other devices are
        // ignored, and case differences do not matter.
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            BleDevice device = mBluetoothService.getBleDevice(mac);
            if (device != null) {
                mTempDevice = TempDevice.getInstance(device);
                mTempDevice.setOnSettingUnit(this);
            }

        }
    }

    @Override
    public void onDisConnected(String mac, int status) {
        // Only a disconnect of this device's MAC drops the TempDevice, so later unit changes fall
        // back to the database record.
        if (mac.equalsIgnoreCase(mMac)) {
            mTempDevice = null;
        }
    }

    @Override
    public void bleClose() {
        mTempDevice = null;
    }

    @Override
    public void getUnit(byte param) {
        // Reply to a unit change: 0 commits mUnit to the record; 1 or any other value moves the
        // switch back to the record's unit.
        if (param == 0) {
            L.i(TAG, "设置单位成功");
            mDevice.setUnit1(mUnit);
        } else if (param == 1) {
            L.i(TAG, "设置单位失败");
            mUnitSwitchView.setSelectValue(mDevice.getUnit1());
        } else {
            L.e(TAG, "设置单位不支持");
            mUnitSwitchView.setSelectValue(mDevice.getUnit1());
        }
    }


    @Override
    protected void myFinish() {
        // Persists the record, including any unit change, and returns the chosen unit as the
        // "unit" extra with RESULT_OK.
        DBHelper.getInstance().updateDevice(mDevice);
        Intent intent = getIntent();
        intent.putExtra("unit", mUnit);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registration added in initData.
        super.onDestroy();
        CallbackDisIm.getInstance().removeListener(this);
    }
}
