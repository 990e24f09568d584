/*
 * Settings screen for one stored height-meter device: it shows the name and MAC, the firmware
 * version, the device image and a height-unit switch, and offers rename and removal through server
 * requests. initData loads the Device named by the intent's device_id and finishes if it is
 * absent; it also registers with CallbackDisIm, and onDestroy removes that registration. A unit
 * change goes to the connected HeightDevice when one is held, and that device's getUnit callback
 * either confirms the change or rolls it back; without a connection only the local Device is
 * changed. The HeightDevice reference is set when services are discovered or ready and cleared on
 * disconnect or Bluetooth close. Leaving through myFinish saves the Device to the database and
 * returns the chosen unit as the activity result.
 */
package com.normevik.moduleheightmeter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.normevik.moduleheightmeter.HeightBleAppBaseActivity;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.ble.HeightDevice;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.moduleheightmeter.util.SPHeightMeter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class HeightMeterSettingActivity extends HeightBleAppBaseActivity implements OnSettingUnit, OnCallbackDis {
    private ImageView mIvBack;
    private Device mDevice;
    private TextView mTvMac,mTvFirmware,mTvRemove;
    private long mDeviceId, mAppUserId;
    private String mMac, mToken;
    private UnitSwitchView height_device_unit;
    /**
     * The weight unit is read from the Device and passed back unchanged in setUnit; this screen
     * never changes it.
     */
    private int mHeightUnit = 0, mWeightUnit = 0;
    private HeightDevice mHeightDevice;
    private DeviceHttpUtils mDeviceHttpUtils;
    private HintDataDialog mHintDataDialog;
    private MoveDataDialog mMoveDataDialog;
    private ImageView iv_height_meter;
    /**
     * Counts taps on the firmware row.
     */
    private int versionShow = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_setting;
    }

    @Override
    protected void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvMac = findViewById(R.id.tv_mac);
        mTvFirmware = findViewById(R.id.tv_firmware);
        mTvRemove = findViewById(R.id.tv_remove_device);
        height_device_unit = findViewById(R.id.height_device_unit);
        iv_height_meter = findViewById(R.id.iv_height_meter);
    }

    @Override
    protected void initData() {
        mDeviceHttpUtils = new DeviceHttpUtils();
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId != -1) {
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            if (mDevice == null) {
                finish();
                return;
            }
            mMac = mDevice.getMac();
            mAppUserId = SP.getInstance().getAppUserId();
            mToken = SP.getInstance().getToken();

            // A null unit field on the stored device falls back to unit 0.
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
            final String deviceName = mDevice.getDeviceName() == null ? "" : mDevice.getDeviceName();
            final String version = mDevice.getVersion() == null ? "" : mDevice.getVersion();
            // Selectable height units come from the device's supported-unit value. When that list
            // is null or empty the switch offers units 0 and 2. For example, an empty result gives
            // the pairs (0, label for 0) and (2, label for 2).
            final List<Integer> unitList = BleUnitUtils.getUnits("2", mDevice.getSupportUnit());
            List<Integer> list = unitList == null ? new ArrayList<>() : unitList;
            if (list.size() <= 0) {
                list.add(0);
                list.add(2);
            }
            ArrayList<Pair<Integer, String>> pairs = new ArrayList<>();
            for (Integer integer : list) {
                pairs.add(new Pair<>(integer, HeightMeterUtil.getInstance().getHeightUnitStr(integer)));
            }
            height_device_unit.setUnits(pairs);
            height_device_unit.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
            height_device_unit.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
            height_device_unit.setSelectValue(mHeightUnit);
            mTvMac.setText(TextUtils.setTitleText(this, deviceName,
                    getResources().getColor(R.color.colorFont1), 14, mMac));
            mTvFirmware.setText(version);

            // Registered only after the device was found; the matching removeListener call is in
            // onDestroy.
            CallbackDisIm.getInstance().addListListener(this);

            //设备图片
            GlideShowImgUtil.showDefaultImgDevice(mContext,
                    DeviceTypeUtils.getDeviceBindImage(mDevice.getType()),
                    mDevice.getBindUrl(),
                    iv_height_meter);
            //自定义UI
            new CustomizeLayoutUtils().init(this, iv_height_meter,
                    mAppUserId, mToken, mDevice.getType(),
                    mDevice.getVid(), mDevice.getPid());

        } else finish();
    }

    @Override
    protected void initListener() {
        // Back goes through myFinish, so unit changes are saved and returned as the result.
        mIvBack.setOnClickListener(v -> myFinish());
        // The switch passes the unit value, not its index, to switchUnit.
        height_device_unit.setOnSwitchListener((index, unit) -> switchUnit(unit));
        mTvRemove.setOnClickListener(v -> {
            // The confirmation dialog is created on the first tap and reused after that.
            if (mHintDataDialog == null)
                mHintDataDialog = new HintDataDialog(mContext, " ", getResources().getString(R.string.delete_device_tips_title), true,
                        getResources().getString(R.string.ok_bt),getResources().getString(R.string.cancel_bt),
                        new HintDataDialog.DialogListener() {
                    @Override
                    public void tvCancelListener(View dialogView) {
                        // The delete request is sent from the dialog's tvCancelListener callback.
                        mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId,
                                new DeviceHttpUtils.OnDeleteDeviceListener() {
                                    @Override
                                    public void onSuccess(DeleteDeviceBean bean) {
                                        int code = bean.getCode();
                                        // On code 200 the local device row is deleted, listeners
                                        // are told to refresh device data, and the app navigates
                                        // to the main route. Any other code is passed to the
                                        // shared HttpCodeIm handler.
                                        if (code == 200) {
                                            //删除数据库设备
                                            DBHelper.getInstance().deleteDevice(mDevice);

                                            //刷新首页数据
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast((new Intent(BroadcastConfig.REFRESH_DEVICE_DATA)));

                                            //回到主页
                                            ARouter.getInstance().build("/app/MainActivity").navigation();
                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }
                                    }

                                    @Override
                                    public void onFailed(DeleteDeviceBean bean) {
                                        L.e("身高仪：删除设备：网络异常");
                                        // A network failure is reported to the shared handler as
                                        // HTTP 400.
                                        HttpCodeIm.getInstance().onCode(HttpURLConnection.HTTP_BAD_REQUEST);
                                    }
                                });

                    }
                });
            mHintDataDialog.show();
        });

        mTvMac.setOnClickListener(v -> {
            // The rename dialog is created once, with the device name current at that moment, and
            // reused on later taps.
            if (mMoveDataDialog == null)
                mMoveDataDialog = new MoveDataDialog(mContext,
                        new MoveDataDialog.DialogListener() {
                            @Override
                            public void tvSucceedListener(View dialogView, String name) {
                                // An empty name closes the dialog without sending a request.
                                if (android.text.TextUtils.isEmpty(name)) {
                                    if (mMoveDataDialog != null) mMoveDataDialog.cancel();
                                    return;
                                }
                                mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(),
                                        name, mDevice.getMac(), mDevice.getType(),
                                        mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                                            @Override
                                            public void onSuccess(UpdateDeviceBean bean) {
                                                int code = bean.getCode();
                                                // Only on code 200 are the label, the Device name
                                                // and its database row updated, a refresh broadcast
                                                // sent and the dialog dismissed. On any other code
                                                // the dialog stays open.
                                                if (code == 200) {
                                                    mTvMac.setText(TextUtils.setTitleText(HeightMeterSettingActivity.this, name,
                                                            getResources().getColor(R.color.colorFont1), 14, mMac));
                                                    mDevice.setDeviceName(name);
                                                    DBHelper.getInstance().updateDevice(mDevice);
                                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast((new Intent(BroadcastConfig.REFRESH_DEVICE_DATA)));
                                                    if (mMoveDataDialog != null)
                                                        mMoveDataDialog.dismiss();
                                                } else {
                                                    HttpCodeIm.getInstance().onCode(code);
                                                }
                                            }

                                            @Override
                                            public void onFailed(UpdateDeviceBean bean) {
                                                L.e("身高仪：重命名设备：网络异常");
                                                HttpCodeIm.getInstance().onCode(HttpURLConnection.HTTP_BAD_REQUEST);
                                            }
                                        });

                            }

                            @Override
                            public void etModifyName(EditText editText) {

                            }
                        }, getResources().getString(R.string.rename_input), mDevice.getDeviceName());
            mMoveDataDialog.show();
        });
        findViewById(R.id.constraint_firmware).setOnClickListener(v->{
            // The counter is never reset, so from the fifth tap onward every tap shows the VID and
            // PID toast.
            versionShow = versionShow + 1;
            if (versionShow >= 5){
                MyToast.makeText(mContext,"VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    /**
     * 切换身高单位
     */
    private void switchUnit(int position) {
        // With a connected device, mDevice.setUnit1 waits until getUnit reports status 0. Without
        // a connection the local Device is changed at once. Either way the preferred unit is
        // stored immediately, and getUnit reverts it on failure. The Device reaches the database
        // only in myFinish.
        mHeightUnit = position;
        //修改手机端设备对应单位
        if (mHeightDevice != null) {
            mHeightDevice.setUnit(mHeightUnit, mWeightUnit);
        } else {
            mDevice.setUnit1(mHeightUnit);//更新手机本地单位
        }
        //修改优选单位
        SPHeightMeter.getInstance().setHeightUnit(mHeightUnit);
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Only this screen's device is handled, with the MAC compared case-insensitively.
        if (mac.equalsIgnoreCase(mMac)) {
            final BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
            if (bleDevice != null) {
                mHeightDevice = HeightDevice.getInstance(bleDevice);
                mHeightDevice.setOnSettingUnit(HeightMeterSettingActivity.this);
            }
        }
    }

    @Override
    public void onDisConnected(String mac,int status) {
        if (mac.equalsIgnoreCase(mMac)) {
            mHeightDevice = null;
        }
    }

    @Override
    public void onServiceSuccess() {
        // Picks up a device that is already connected when the Bluetooth service becomes
        // available, without waiting for service discovery.
        if (mBluetoothService != null) {
            final BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
            if (bleDevice != null) {
                mHeightDevice = HeightDevice.getInstance(bleDevice);
                mHeightDevice.setOnSettingUnit(HeightMeterSettingActivity.this);
            }
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void bleClose() {
        // With the reference cleared, later unit switches change only the local Device.
        mHeightDevice = null;
    }

    /**
     * Status 0 commits the pending height unit to the local Device. Status 1, or any other value,
     * restores the last stored unit1 (0 if null) into the field, the saved preference and the
     * switch. For example, choosing 2 over a stored 0 and receiving status 1 puts the switch back
     * on 0.
     */
    @Override
    public void getUnit(byte status) {
        if (status == 0) {
            L.i(TAG, "设置单位成功");
            mDevice.setUnit1(mHeightUnit);//更新手机本地单位
        } else if (status == 1) {
            L.i(TAG, "设置单位失败");
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            SPHeightMeter.getInstance().setHeightUnit(mHeightUnit);
            height_device_unit.setSelectValue(mHeightUnit);
        } else {
            L.e(TAG, "设置单位不支持");
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            SPHeightMeter.getInstance().setHeightUnit(mHeightUnit);
            height_device_unit.setSelectValue(mHeightUnit);
        }
    }

    @Override
    public void unbindServices() {

    }

    @Override
    protected void myFinish() {
        // Saves any unit or name change first; the "unit" extra carries the height unit, which may
        // already have been reverted by getUnit.
        DBHelper.getInstance().updateDevice(mDevice);
        Intent intent = getIntent();
        intent.putExtra("unit", mHeightUnit);
        setResult(Activity.RESULT_OK, intent);
        super.myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops disconnect callbacks to this destroyed activity.
        CallbackDisIm.getInstance().removeListener(this);
    }

}
