/*
 * Settings screen for one device, chosen by the "device_id" intent extra and loaded from DBHelper.
 * It shows the name and MAC, firmware version, alarm switch and unit selector, and offers rename,
 * delete and a home-screen shortcut. Unit and alarm changes go to SPSphy and, when a connected
 * SphyDevice exists, to the device, whose getUnit and onAlarm callbacks report the result.
 * mSphyDevice is attached when the Bluetooth service becomes ready or services are discovered for
 * this MAC, and cleared on disconnect or bleClose. Rename and delete go through DeviceHttpUtils
 * behind a loading dialog, and edits to mDevice are written to the database in myFinish.
 */
package com.normevik.sphygmometer.device;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.SwitchCompat;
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
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyBleAppBaseActivity;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.ble.SphyDevice;
import com.normevik.sphygmometer.ble.SphyUnitUtil;
import com.normevik.sphygmometer.db.SPSphy;

import java.util.ArrayList;
import java.util.List;

public class SphyDeviceSetActivity extends SphyBleAppBaseActivity implements View.OnClickListener, OnSettingUnit, SphyDevice.OnAlarmListener, OnCallbackDis {


    private TextView mac_address_tv;
    private MyTextHintImage firmware_update_view;

    private UnitSwitchView sphy_device_unit;
    private TextView remove_device_btn;


    /**
     * MAC of the shown device: the key for its alarm flag and the filter for Bluetooth callbacks.
     */
    private String mMac;
    /**
     * Null whenever no connection is attached, so every send checks it first.
     */
    private SphyDevice mSphyDevice;


    private long mAppUserId;
    private String mToken;

    private DeviceHttpUtils mDeviceHttpUtils;

    private LoadingIosDialogFragment mDialogFragment;
    private long mDeviceId;
    private Device mDevice;
    private AppCompatCheckedTextView shortcut_view;
    private HintDataDialog mHintDataDialog;
    private MoveDataDialog mMoveDataDialog;

    private ImageView deviceicon_img;
    private SwitchCompat sphy_alarm_switch;
    /**
     * Unit last chosen or loaded; it stays 0 when the stored device has no unit.
     */
    private int mUnit = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sphy_device_setting;
    }

    @Override
    protected void initListener() {
        // These listeners use the views found in initView, so initView must run before this
        // method.
        mac_address_tv.setOnClickListener(this);
        firmware_update_view.setOnClickListener(this);
        remove_device_btn.setOnClickListener(this);
        shortcut_view.setOnClickListener(this);
        // The position is ignored, and only the unit value of the chosen pair reaches initUnit.
        sphy_device_unit.setOnSwitchListener((position, value) -> initUnit(value));
        // The flag is saved even with no connection, but it is sent to the device only when one is
        // attached.
        sphy_alarm_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPSphy.getInstance().setAlarm(mMac, isChecked);
            if (mSphyDevice != null) {
                mSphyDevice.setAlarm(isChecked);
            }
        });

    }

    /**
     * When connected, mDevice takes the new unit only after getUnit reports success. When not
     * connected, mDevice is changed at once. SPSphy stores the unit in both cases, and mDevice
     * itself reaches the database in myFinish.
     */
    private void initUnit(int unit) {
        SphyMainNewActivity.sphyUnitIsChanged = true;
        mUnit = unit;
        if (mSphyDevice != null) {
            mSphyDevice.setUnit(unit);
        } else {
            mDevice.setUnit1(mUnit);
        }
        SPSphy.getInstance().putUnitId(mUnit);
    }

    /**
     * Counts taps on the firmware row: taps one to four do nothing, and the fifth and every later
     * tap show the VID/PID toast.
     */
    private int versionShow = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mac_address_tv) {
            // The rename dialog opens pre-filled with the current device name.
            showMoveName(mDevice.getDeviceName());
        } else if (view.getId() == R.id.firmware_update_view) {
            versionShow++;
            if (versionShow >= 5) {
                MyToast.makeText(mContext, "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == R.id.remove_device_btn) {
            showDeleteDevice();
        } else if (view.getId() == R.id.shortcut_view) {
            // Creates a home-screen shortcut that opens this device's module again (through MainActivity).
            AppStart.createShortCut(mContext, SphyDeviceSetActivity.class, mDeviceId, mDevice.getType(), R.drawable.type_sphygmomanometer_ic, mDevice.getDeviceName());
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads getIntent(), so the new intent must be set first or the old device_id
        // would be used again.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mDeviceId = getIntent().getLongExtra("device_id", -1);
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            // A missing extra gives -1, so the screen closes, and the return keeps the code below
            // from using a null mDevice.
            if (mDevice == null || mDeviceId == -1) {
                finish();
                return;
            }

        }
        mMac = mDevice.getMac();
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();

        // A null unit is stored as 0 and mUnit stays 0; otherwise mUnit starts from the stored
        // unit.
        if (mDevice.getUnit1() == null) {
            mDevice.setUnit1(0);
        } else {
            mUnit = mDevice.getUnit1();
        }
        mac_address_tv.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(),
                getResources().getColor(R.color.blackTextColor), 14, mMac));
        String version = "";
        // A null version is replaced by "" and saved to the database at once, so later reads get a
        // non-null string.
        if (mDevice.getVersion() == null) {
            mDevice.setVersion("");
            DBHelper.getInstance().updateDevice(mDevice);
        } else {
            version = mDevice.getVersion();
        }
        firmware_update_view.setTextHint(version);
        //获取当前是否开启语音开关
        sphy_alarm_switch.setChecked(SPSphy.getInstance().getAlarm(mMac));
        // If the device's supported-unit data gives a null or empty list, units 0 and 1 are
        // offered instead.
        List<Integer> integerList = BleUnitUtils.getUnits("4", mDevice.getSupportUnit());
        if (integerList == null) {
            integerList = new ArrayList<>();
        }
        if (integerList.size() <= 0) {
            integerList.add(0);
            integerList.add(1);
        }
        // Pairs each unit id with its display string, which is the form the switch view takes.
        ArrayList<Pair<Integer, String>> list = new ArrayList<>();
        for (Integer integer : integerList) {
            list.add(new Pair<>(integer, SphyUnitUtil.getBloodPressureUnitStr(integer)));
        }
        sphy_device_unit.setUnits(list);
        sphy_device_unit.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        sphy_device_unit.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
        sphy_device_unit.setSelectValue(mUnit);
        // Registers for disconnect callbacks, which onDestroy removes again.
        CallbackDisIm.getInstance().addListListener(this);
        GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), deviceicon_img);
        new CustomizeLayoutUtils().init(this, deviceicon_img, SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(), mDevice.getType(), mDevice.getVid(), mDevice.getPid());
    }

    @Override
    public void unbindServices() {

    }

    @Override
    protected void initView() {
        firmware_update_view = findViewById(R.id.firmware_update_view);
        sphy_device_unit = findViewById(R.id.sphy_device_unit);
        remove_device_btn = findViewById(R.id.remove_device_btn);
        mac_address_tv = findViewById(R.id.mac_address_tv);
        shortcut_view = findViewById(R.id.shortcut_view);
        sphy_alarm_switch = findViewById(R.id.sphy_alarm_switch);
        deviceicon_img = findViewById(R.id.deviceicon_img);
    }

    /**
     * 显示删除设备
     */
    private void showDeleteDevice() {
        // The delete runs from tvCancelListener, and tvSucceedListener does nothing.
        mHintDataDialog = new HintDataDialog(mContext, " ", mContext.getString(R.string.delete_device_tips_title)
                , true, getResources().getString(R.string.ok_bt),
                getResources().getString(R.string.cancel_bt), new HintDataDialog.DialogListener() {

            @Override
            public void tvCancelListener(View view) {
                deleteDevice();
            }

            @Override
            public void tvSucceedListener(View view) {
            }
        });
        mHintDataDialog.show();
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        // With no user id, an empty token or device id -1, the request is skipped silently and no
        // loading dialog is shown.
        if (mAppUserId == 0
                || (mToken == null || mToken.equals(""))
                || mDeviceId == -1) {
            return;
        }
        showLoading();
        mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                dismissLoading();
                int code = deleteDeviceBean.getCode();
                // On 200 the local row is deleted, other screens are told to refresh, and the app
                // navigates to the main route; any other code goes to HttpCodeIm unchanged.
                if (code == 200) {
                    DBHelper.getInstance().deleteDevice(mDevice);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                L.e(TAG, "网络异常");
                dismissLoading();
                // A network failure is reported to HttpCodeIm as code 400.
                httpDataProcess(400);
            }
        });
    }

    /**
     * 显示修改设备名称
     */
    private void showMoveName(String content) {
        mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View view, String result) {
                // Empty input closes the dialog without sending a request.
                if (android.text.TextUtils.isEmpty(result)) {
                    if (mMoveDataDialog != null) {
                        mMoveDataDialog.cancel();
                    }
                    return;
                }
                moveDeviceName(result);
            }
        }, mContext.getString(R.string.rename_input), content);
        mMoveDataDialog.show();
    }

    /**
     * 修改设备名称
     *
     * @param deviceName 新的设备名称
     */
    private void moveDeviceName(String deviceName) {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        // Same guard as deleteDevice: the rename is dropped silently without a user id, a token or
        // a valid device id.
        if (mAppUserId == 0
                || (mToken == null || mToken.equals(""))
                || mDeviceId == -1) {
            return;
        }

        showLoading();
        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(), deviceName, mDevice.getMac(),
                mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        dismissLoading();
                        int code = updateDeviceBean.getCode();
                        // On 200 the label, the model, the broadcast and the database are updated
                        // before the dialog closes. Any other code is passed on as 400 and the
                        // dialog stays open.
                        if (code == 200) {
                            mac_address_tv.setText(TextUtils.setTitleText(SphyDeviceSetActivity.this, deviceName,
                                    getResources().getColor(R.color.blackTextColor), 14, mMac));
                            mDevice.setDeviceName(deviceName);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            DBHelper.getInstance().updateDevice(mDevice);
                            if (mMoveDataDialog != null) {
                                mMoveDataDialog.cancel();
                            }
                        } else {
                            httpDataProcess(400);
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {
                        L.e(TAG, "网络异常");
                        dismissLoading();
                        httpDataProcess(400);
                    }
                });
    }

    /**
     * http通用返回解析
     *
     * @param response 返回码
     */
    private void httpDataProcess(int response) {
        HttpCodeIm.getInstance().onCode(response);
    }

    /**
     * 显示加载等待
     */
    private void showLoading() {
        // A single loading fragment is created once and reused for every request.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 去掉加载等待
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    @Override
    public void onServiceSuccess() {
        // Attaches to a connection that already exists when the service becomes ready; if
        // getBleDevice returns null, mSphyDevice stays null until onServicesDiscovered.
        if (mBluetoothService != null) {
            BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
            if (bleDevice != null) {
                mSphyDevice = SphyDevice.getInstance(bleDevice);
                mSphyDevice.setOnSettingUnit(this);
                mSphyDevice.setOnAlarmListener(this);
            }
        }

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Matches the MAC ignoring case, so only this screen's device gets the unit and alarm
        // listeners.
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            BleDevice bleDevice = mBluetoothService.getBleDevice(mac);
            if (bleDevice != null) {
                mSphyDevice = SphyDevice.getInstance(bleDevice);
                mSphyDevice.setOnSettingUnit(this);
                mSphyDevice.setOnAlarmListener(this);
            }
        }
    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        // Only a disconnect of this screen's MAC drops the handle; other devices are ignored.
        if (mac.equalsIgnoreCase(mMac)) {
            mSphyDevice = null;
        }
    }


    @Override
    public void bleClose() {
        mSphyDevice = null;
    }


    @Override
    public void getUnit(byte unit) {
        // 0 makes the chosen unit final in mDevice. 1 (failed) and any other code (unsupported)
        // move the selector back to mDevice's unit.
        if (unit == 0) {
            L.i(TAG, "设置单位成功");
            mDevice.setUnit1(mUnit);
        } else if (unit == 1) {
            L.iw(TAG, "设置单位失败");
            sphy_device_unit.setSelectValue(mDevice.getUnit1());

        } else {
            L.iw(TAG, "设置单位不支持");
            sphy_device_unit.setSelectValue(mDevice.getUnit1());

        }
    }


    @Override
    public void onAlarm(boolean isAlarm, int result) {
        // Only logs the result code; the switch and the stored SPSphy flag keep the value the user
        // set.
        if (result == 0) {
            L.i(TAG, "设置语音成功:" + isAlarm);
        } else if (result == 1) {
            L.iw(TAG, "设置语音失败:" + isAlarm);
        } else if (result == 2) {
            L.iw(TAG, "设置语音不支持:" + isAlarm);
        }

    }

    @Override
    protected void myFinish() {
        // Saves the unit, name and version changes held in mDevice before the screen closes.
        DBHelper.getInstance().updateDevice(mDevice);
        super.myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackDisIm.getInstance().removeListener(this);
    }
}
