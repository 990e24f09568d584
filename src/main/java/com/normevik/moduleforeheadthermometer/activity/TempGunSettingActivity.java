/*
 * Settings screen for one stored forehead thermometer, found by the "device_id" intent extra. It
 * shows the device's name, MAC, firmware and image, and lets the user switch the temperature unit,
 * rename or delete the device through HTTP plus the local database, set high and low alert
 * temperatures, and toggle the alert sound. The loaded Device row (mDevice) and the current unit
 * (mUnit) are shared by the handlers. When the Bluetooth service reports the device, unit changes
 * are also sent over BLE and the reply arrives in getUnit. Leaving through myFinish writes mDevice
 * back and returns the unit to the caller.
 */
package com.normevik.moduleforeheadthermometer.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunBleAppBaseActivity;
import com.normevik.moduleforeheadthermometer.ble.TempGunDevice;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.util.ArrayList;
import java.util.List;

import static com.normevik.moduleforeheadthermometer.util.TempGunUtil.getCByF;
import static com.normevik.moduleforeheadthermometer.util.TempGunUtil.getFByC;
import static com.normevik.moduleforeheadthermometer.util.TempGunUtil.getPreFloat;

/**
 * Registers itself with CallbackDisIm for connection events and with TempGunDevice for
 * unit-setting replies.
 */
public class TempGunSettingActivity extends TempGunBleAppBaseActivity implements OnCallbackDis, OnSettingUnit {

    private long mAppUserId;
    private String mToken;
    private long mDeviceId;
    private Device mDevice;

    private ImageView mIvBack;

    private TextView mTvMac;
    private TextView mTvFirmware;
    private TextView mTvRemove;

    private DeviceHttpUtils mDeviceHttpUtils;
    private HintDataDialog mHintDataDialog;
    private MoveDataDialog mMoveDataDialog;
    private String mMac;

    private LoadingIosDialogFragment mDialogFragment;

    private UnitSwitchView mUnitSwitchView;
    private int mUnit = 0;//0℃   1℉
    /**
     * Non-null only between a service or discovery callback that finds the device and a disconnect
     * or Bluetooth close, so switchUnit can tell whether to talk to the hardware.
     */
    private TempGunDevice mTempGunDevice;
    private ImageView iv_temp_gun;

    private ConstraintLayout cons_alert_high, cons_alert_low;
    private TextView tv_alert_high, tv_alert_low;
    private BottomSheetDialog mBottomDialog;

    private Switch switch_sound_remind;

    // 点击固件版本的次数，达到 5 次后显示 VID/PID
    private int versionShow = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_gun_setting;
    }

    @Override
    protected void initData() {
        // Reads the device row and session values, then fills the views bound in initView. A
        // missing id closes the screen at once.
        mDeviceHttpUtils = new DeviceHttpUtils();
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId != -1) {
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            mAppUserId = SP.getInstance().getAppUserId();
            mToken = SP.getInstance().getToken();
            // A null stored unit is saved as 0 and mUnit keeps its default of 0; otherwise the
            // stored unit becomes the starting selection.
            if (mDevice.getUnit1() == null) {
                mDevice.setUnit1(0);
            } else {
                mUnit = mDevice.getUnit1();
            }
            String deviceName = mDevice.getDeviceName();
            mMac = mDevice.getMac();
            String version = mDevice.getVersion() == null ? "" : mDevice.getVersion();
            // The unit choices come from the device's supported-unit data; a null or empty result
            // falls back to offering both 0 and 1.
            List<Integer> units = BleUnitUtils.getUnits("3", mDevice.getSupportUnit());
            if (units == null) {
                units = new ArrayList<>();
            }
            if (units.size() <= 0) {
                units.add(0);
                units.add(1);
            }
            ArrayList list = new ArrayList();
            Pair pair;
            // Each choice becomes a pair of unit code and display label, which UnitSwitchView
            // shows as selectable entries.
            for (Integer integer : units) {
                pair = new Pair(integer, TempGunUtil.getUnitString(integer));
                list.add(pair);
            }
            mUnitSwitchView.setUnits(list);
            mUnitSwitchView.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
            mUnitSwitchView.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
            mUnitSwitchView.setSelectValue(mUnit);

            mTvMac.setText(TextUtils.setTitleText(this, deviceName,
                    getResources().getColor(R.color.blackTextColor), 14, "Mac: " + mMac));
            mTvFirmware.setText(version);
            GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), iv_temp_gun);
            CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
            customizeLayoutUtils.init(this, iv_temp_gun, SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                    mDevice.getType(),
                    mDevice.getVid(),
                    mDevice.getPid());

            // Alert settings live in SPTempGun, not in the Device row, so they are shared
            // preferences rather than per-device fields.
            switch_sound_remind.setChecked(SPTempGun.isTempAlertEnable());
            refreshAlertTemp();
        } else {
            finish();
        }
        // Paired with removeListener in myFinish.
        CallbackDisIm.getInstance().addListListener(this);
    }

    @Override
    protected void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvMac = (TextView) findViewById(R.id.tv_mac);
        mTvFirmware = (TextView) findViewById(R.id.tv_firmware);
        mTvRemove = (TextView) findViewById(R.id.tv_remove_device);
        mUnitSwitchView = (UnitSwitchView) findViewById(R.id.temp_gun_device_unit);
        iv_temp_gun = (ImageView) findViewById(R.id.iv_temp_gun);

        cons_alert_high = (ConstraintLayout) findViewById(R.id.constraint_alert_high);
        cons_alert_low = (ConstraintLayout) findViewById(R.id.constraint_alert_low);
        tv_alert_high = (TextView) findViewById(R.id.tv_alert_high);
        tv_alert_low = (TextView) findViewById(R.id.tv_alert_low);

        switch_sound_remind = (Switch) findViewById(R.id.switch_sound_remind);
    }

    @Override
    protected void initListener() {
        // The back arrow goes through myFinish so the device row is saved and the unit is
        // returned, the same as the hardware back key.
        mIvBack.setOnClickListener(view -> myFinish());
        // The alert labels are redrawn after each unit change so the stored Celsius thresholds
        // show in the new unit.
        mUnitSwitchView.setOnSwitchListener((position, unit) -> {
            switchUnit(unit);
            refreshAlertTemp();
        });
        mTvRemove.setOnClickListener(view -> {
            // The confirmation dialog is built on first tap and reused afterwards.
            if (mHintDataDialog == null) {
                mHintDataDialog = new HintDataDialog(mContext, " ", getResources().getString(R.string.delete_device_tips_title), true, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View dialog) {

                    }

                    // The delete request is sent from this callback; tvSucceedListener above does
                    // nothing.
                    @Override
                    public void tvCancelListener(View dialog) {

                        showLoading();
                        mDeviceHttpUtils.postDeleteDevice(mAppUserId
                                , mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
                                    @Override
                                    public void onSuccess(DeleteDeviceBean data) {
                                        dismissLoading();
                                        int code = data.getCode();
                                        // Only code 200 removes the local row, tells other screens
                                        // to reload the device list, and routes to the main
                                        // screen. Other codes go to the shared HTTP code handler.
                                        if (code == 200) {
                                            DBHelper.getInstance().deleteDevice(mDevice);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            ARouter.getInstance().build("/app/MainActivity").navigation();
                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }

                                    }

                                    @Override
                                    public void onFailed(DeleteDeviceBean data) {
                                        L.e("额温枪：删除设备：网络异常");
                                        dismissLoading();
                                        // A network failure is reported to the shared handler as
                                        // code 400.
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                });

                    }
                });
            }
            mHintDataDialog.show();

        });
        mTvMac.setOnClickListener(view -> {
            if (mMoveDataDialog == null) {
                mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String name) {
                        // An empty name closes the dialog without any request.
                        if (android.text.TextUtils.isEmpty(name)) {
                            if (mMoveDataDialog != null) {
                                mMoveDataDialog.cancel();
                            }
                        } else {
                            showLoading();
                            mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(),
                                    name, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                                        @Override
                                        public void onSuccess(UpdateDeviceBean data) {
                                            dismissLoading();
                                            int code = data.getCode();
                                            if (code == 200) {
                                                // The label is rebuilt with the new name and the
                                                // bare MAC, without the "Mac: " prefix used in
                                                // initData.
                                                mTvMac.setText(TextUtils.setTitleText(TempGunSettingActivity.this, name,
                                                        getResources().getColor(R.color.blackTextColor), 14, mMac));
                                                mDevice.setDeviceName(name);
                                                // The local row and other screens are updated only
                                                // after the server accepts the rename.
                                                DBHelper.getInstance().updateDevice(mDevice);
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                                if (mMoveDataDialog != null) {
                                                    mMoveDataDialog.dismiss();
                                                }
                                            } else {
                                                HttpCodeIm.getInstance().onCode(code);
                                            }

                                        }

                                        @Override
                                        public void onFailed(UpdateDeviceBean data) {
                                            dismissLoading();
                                            L.e("额温枪：重命名设备：网络异常");
                                            HttpCodeIm.getInstance().onCode(400);
                                        }
                                    });
                        }


                    }
                }, getResources().getString(R.string.rename_input), mDevice.getDeviceName());
            }
            mMoveDataDialog.show();

        });

        // The counter is never reset, so every tap from the fifth onward shows the VID and PID
        // toast.
        findViewById(R.id.constraint_firmware).setOnClickListener(v -> {
            versionShow++;
            if (versionShow >= 5) {
                MyToast.makeText(mContext, "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        });

        cons_alert_high.setOnClickListener(view -> showBottomAlertSheet(true));
        cons_alert_low.setOnClickListener(view -> showBottomAlertSheet(false));

        // The choice is saved first and then broadcast as "TEMP_ALERT_ENABLE" so listeners can
        // read the new value.
        switch_sound_remind.setOnClickListener(view -> {
            //提示音
            SPTempGun.setTempAlertEnable(switch_sound_remind.isChecked());
            Intent intent = new Intent("TEMP_ALERT_ENABLE");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        });
    }

    /**
     * 警戒温度Pop
     *
     * @param isHigh 是否为高温警戒
     */
    private void showBottomAlertSheet(boolean isHigh) {

        // A fresh bottom sheet is built on each call, and mBottomDialog points to the newest one.
        mBottomDialog = new BottomSheetDialog(mContext);
        mBottomDialog.setContentView(R.layout.dialog_temp_gun_bottom_alert);
        mBottomDialog.setCancelable(false);
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();

        ImageView iv_cancel = mBottomDialog.findViewById(R.id.btn_pop_cancel);
        TextView tv_title = mBottomDialog.findViewById(R.id.tv_pop_title);
        ImageView iv_query = mBottomDialog.findViewById(R.id.btn_pop_query);

        RulerSelectView ruler_bottom_sheet = mBottomDialog.findViewById(R.id.tv_bottom_sheet_ruler);
        TextView tv_bottom_sheet_temp = mBottomDialog.findViewById(R.id.tv_bottom_sheet_temp);
        TextView tv_bottom_sheet_temp_unit = mBottomDialog.findViewById(R.id.tv_bottom_sheet_temp_unit);
        if (isHigh) {
            tv_title.setText(getResources().getString(R.string.forehead_thermometer_alert_high));
        } else {
            tv_title.setText(getResources().getString(R.string.forehead_thermometer_alert_low));
        }

        // High alerts use the range 36.5–42.2 ℃ and low alerts 32.0–36.5 ℃, so 36.5 is the
        // boundary between them. The selected position is the stored value's distance from the
        // range start in 0.1 steps. For example, a stored high of 37.5 gives about (37.5 − 36.5) /
        // 0.1 = 10.
        if (mUnit == 0) {
            tv_bottom_sheet_temp_unit.setText("℃");
            if (isHigh) {
                ruler_bottom_sheet.setRulerRange(36.5f, 42.2f);
                ruler_bottom_sheet.setSelectedPosition(Math.round(getPreFloat((getPreFloat(SPTempGun.getTempAlertHigh()) - 36.5f) / 0.1f)));
            } else {
                ruler_bottom_sheet.setRulerRange(32.0f, 36.5f);
                ruler_bottom_sheet.setSelectedPosition(Math.round(getPreFloat((getPreFloat(SPTempGun.getTempAlertLow()) - 32.0f) / 0.1f)));
            }
        } else {
            tv_bottom_sheet_temp_unit.setText("℉");
            // In ℉ the same Celsius endpoints and the stored value are each converted with
            // getFByC. The position is still counted in 0.1 steps, now of Fahrenheit.
            if (isHigh) {
                ruler_bottom_sheet.setRulerRange(getPreFloat(getFByC(36.5f)), getPreFloat(getFByC(42.2f)));
                ruler_bottom_sheet.setSelectedPosition(Math.round((getPreFloat(getFByC(getPreFloat(SPTempGun.getTempAlertHigh()))) - getPreFloat(getFByC(36.5f))) / 0.1f));
            } else {
                ruler_bottom_sheet.setRulerRange(getPreFloat(getFByC(32.0f)), getPreFloat(getFByC(36.5f)));
                ruler_bottom_sheet.setSelectedPosition(Math.round((getPreFloat(getFByC(getPreFloat(SPTempGun.getTempAlertLow()))) - getPreFloat(getFByC(32.0f))) / 0.1f));
            }
        }


        // The ruler listener writes each selected value into the text view, and the confirm button
        // reads it back from there.
        ruler_bottom_sheet.setRulerSelectChangeListener((rulerSelectView, i, pos) -> tv_bottom_sheet_temp.setText(pos + ""));
        iv_cancel.setOnClickListener(v -> {
            mBottomDialog.dismiss();
        });

        // The confirm handler converts the chosen value to Celsius when the unit is ℉ and saves it
        // as the high or low alert.
        iv_query.setOnClickListener(v -> {
            String temp = tv_bottom_sheet_temp.getText().toString();
            float tempFloat = Float.parseFloat(temp);
            // 本地统一以℃保存
            float save = 0;
            if (mUnit == 0) {
                if (isHigh) {
                    // A new high equal to the stored low, or a new low equal to the stored high,
                    // is refused with a toast. The sheet stays open and nothing is saved.
                    if (SPTempGun.getTempAlertLow() == (tempFloat)) {
                        Toast.makeText(mContext, getResources().getString(R.string.forehead_thermometer_alert_cant_same), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    save = tempFloat;
                    SPTempGun.setTempAlertHigh(save);
                } else {
                    if (SPTempGun.getTempAlertHigh() == (tempFloat)) {
                        Toast.makeText(mContext, getResources().getString(R.string.forehead_thermometer_alert_cant_same), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    save = tempFloat;
                    SPTempGun.setTempAlertLow(save);
                }
            } else {
                if (isHigh) {
                    // In ℉ the converted value is passed through getPreFloat before the equality
                    // test, but the unrounded getCByF result is what gets saved.
                    if (SPTempGun.getTempAlertLow() == (getPreFloat(getCByF(tempFloat)))) {
                        Toast.makeText(mContext, getResources().getString(R.string.forehead_thermometer_alert_cant_same), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    save = getCByF(tempFloat);
                    SPTempGun.setTempAlertHigh(save);
                } else {
                    if (SPTempGun.getTempAlertHigh() == (getPreFloat(getCByF(tempFloat)))) {
                        Toast.makeText(mContext, getResources().getString(R.string.forehead_thermometer_alert_cant_same), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    save = getCByF(tempFloat);
                    SPTempGun.setTempAlertLow(save);
                }
            }
            // The labels are redrawn only after a successful save.
            mBottomDialog.dismiss();
            refreshAlertTemp();
        });

    }


    /**
     * A single loading dialog instance is reused across the delete and rename requests.
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }

        mDialogFragment.show(getSupportFragmentManager());
    }


    /**
     * Every HTTP callback calls this before handling its result, so the spinner closes on both
     * success and failure.
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * If the service already holds a BleDevice for this MAC, it is wrapped and this screen is
     * registered for unit replies. Otherwise mTempGunDevice stays null.
     */
    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
            if (bleDevice != null) {
                mTempGunDevice = TempGunDevice.getInstance(bleDevice);
                mTempGunDevice.setOnSettingUnit(this);
            }
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {

    }

    /**
     * Called when services are discovered for some device. Only a match on this screen's MAC,
     * compared ignoring case, attaches the wrapper, the same way onServiceSuccess does.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mMac)) {
            //已连接
            BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
            if (bleDevice != null) {
                mTempGunDevice = TempGunDevice.getInstance(bleDevice);
                mTempGunDevice.setOnSettingUnit(this);
            }
        }
    }

    /**
     * Clearing the wrapper makes later unit switches update only the local row and preferences.
     */
    @Override
    public void onDisConnected(String mac, int cause) {
        if (mac.equalsIgnoreCase(mMac)) {
            mTempGunDevice = null;
        }
    }

    @Override
    public void bleClose() {
        mTempGunDevice = null;
    }


    /**
     * When connected, the unit is sent to the thermometer and the hardware's answer arrives in
     * getUnit. In every case the new unit is written to mDevice and SPTempGun right away.
     */
    private void switchUnit(int unit) {
        mUnit = unit;
        if (mTempGunDevice != null) {
            mTempGunDevice.setUnit(unit);
        } else {
            mDevice.setUnit1(unit);
        }
        mDevice.setUnit1(mUnit);
        SPTempGun.setTempUnit(mUnit);
    }

    @Override
    public void getUnit(byte i) {
        switch (i) {
            case 0:
                //设置成功
                L.i(TAG, "设置单位成功");
                mDevice.setUnit1(mUnit);

                break;
            case 1:
                //失败
                L.i(TAG, "设置单位失败");
                mUnitSwitchView.setSelectValue(mDevice.getUnit1());
                break;
            default:
                //不支持
                L.e(TAG, "设置单位不支持");
                mUnitSwitchView.setSelectValue(mDevice.getUnit1());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with repeat count 0, is consumed and routed to myFinish;
        // other keys and repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void myFinish() {
        // The database write happens here, so unit changes made on this screen reach storage only
        // when leaving through myFinish.
        DBHelper.getInstance().updateDevice(mDevice);
        CallbackDisIm.getInstance().removeListener(this);
        // The launching intent is reused as the result, with the chosen unit added under "unit".
        Intent data = getIntent();
        data.putExtra("unit", mUnit);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Alerts are stored in Celsius and converted with getFByC for display when the unit is ℉, each
     * shown with its unit sign.
     */
    private void refreshAlertTemp() {
        float high = SPTempGun.getTempAlertHigh();
        float low = SPTempGun.getTempAlertLow();
        if (mUnit == 0) {
            tv_alert_high.setText(getPreFloat(high) + "℃");
            tv_alert_low.setText(getPreFloat(low) + "℃");
        } else {
            tv_alert_high.setText(getPreFloat(getFByC(high)) + "℉");
            tv_alert_low.setText(getPreFloat(getFByC(low)) + "℉");
        }
    }
}
