/*
 * Shows and edits the settings of one stored device. initData looks the device up in the local
 * database by the "device_id" extra and finishes when the extra is missing or no row matches;
 * otherwise it fills the unit switch, the name and MAC line, the firmware text and the picture.
 * The listeners then change the height unit in memory, rename the device on the server and then
 * locally, or delete it on the server, then locally, and route to the main screen. myFinish writes
 * mDevice back to the database and returns the chosen height unit to the caller. Every handler
 * reads mDevice, which only initData sets.
 */
package com.normevik.HeightMeterBroadcast.activity;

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
import com.normevik.HeightMeterBroadcast.HeightAppBaseActivity;
import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.util.HeightMeterUtil;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 身高仪设置页面
 */
public class HeightMeterSettingActivity extends HeightAppBaseActivity {
    private ImageView mIvBack;
    private TextView mTvMac, mTvFirmware, mTvRemove;
    private UnitSwitchView height_device_unit;

    private ImageView iv_height_meter;

    /**
     * mHeightUnit starts from the device's unit1 (null counts as 0), is changed by the unit switch
     * and is handed back under "unit" in myFinish.
     */
    private int mHeightUnit = 0, mWeightUnit = 0;

    private MoveDataDialog mMoveDataDialog;

    private HintDataDialog mHintDataDialog;

    /**
     * The database row that all handlers share; it is written back in myFinish and in the rename
     * success path.
     */
    private Device mDevice;

    private long mAppUserId, mDeviceId;
    private String mMac, mToken;
    private DeviceHttpUtils mDeviceHttpUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_setting_broadcast;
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
        // -1L marks a missing extra, which the else branch answers with finish().
        mDeviceId = getIntent().getLongExtra("device_id", -1L);
        if (mDeviceId != -1L) {
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            if (mDevice == null) {
                finish();
                return;
            }
            mMac = mDevice.getMac();
            mAppUserId = SP.getInstance().getAppUserId();
            mToken = SP.getInstance().getToken();
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
            String deviceName = mDevice.getDeviceName() == null ? "" : mDevice.getDeviceName();
            String firmware = mDevice.getVersion() == null ? "" : mDevice.getVersion();

            // Supported height units are parsed for type "2" from the device's support string.
            // When that yields null or an empty list, the codes 0 and 2 are used, so the switch
            // always has choices: an empty result becomes [0, 2].
            List<Integer> units = BleUnitUtils.getUnits("2", mDevice.getSupportUnit());
            if (units == null) {
                units = new ArrayList<>();
            }
            if (units.size() <= 0) {
                units.add(0);
                units.add(2);
            }
            // Each unit code is paired with its label, so the switch shows the label but reports
            // the code back to the listener.
            ArrayList<Pair<Integer, String>> sUnits = new ArrayList<>();
            for (Integer integer : units) {
                sUnits.add(new Pair<Integer, String>(integer, HeightMeterUtil.getInstance().getHeightUnitStr(integer)));
            }
            height_device_unit.setUnits(sUnits);
            height_device_unit.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
            height_device_unit.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));

            height_device_unit.setSelectValue(mHeightUnit);
            // The title line is built from the device name (empty when null) and the MAC, at size
            // 14.
            mTvMac.setText(TextUtils.setTitleText(this, deviceName,
                    getResources().getColor(R.color.colorFont1), 14, mMac));
            mTvFirmware.setText(firmware);
            GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), iv_height_meter);
            new CustomizeLayoutUtils().init(this, iv_height_meter, mAppUserId, mToken, mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        } else {
            finish();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(view -> myFinish());

        // value is the unit code taken from the pair, not the position of the chosen item.
        height_device_unit.setOnSwitchListener((position, value) -> {
            // No link to the meter: the unit is kept on the phone (saved by myFinish).
            mHeightUnit = value;
            mDevice.setUnit1(value);
        });

        // The confirm dialog is built on the first tap and reused on later taps.
        mTvRemove.setOnClickListener(view -> {
            if (mHintDataDialog == null) {
                mHintDataDialog = new HintDataDialog(
                        mContext,
                        " ",
                        getResources().getString(R.string.delete_device_tips_title),
                        true,
                        getResources().getString(R.string.ok_bt),
                        getResources().getString(R.string.cancel_bt),
                        new HintDataDialog.DialogListener() {
                            @Override
                            public void tvCancelListener(View view) {
                                // The local row is left untouched until the server answers with
                                // code 200.
                                mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
                                    @Override
                                    public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                                        int code = deleteDeviceBean.getCode();
                                        if (code == 200) {
                                            // After the local delete, a REFRESH_DEVICE_DATA
                                            // broadcast lets other screens reload their device
                                            // lists. The app then routes to "/app/MainActivity",
                                            // because the device this screen shows no longer
                                            // exists.
                                            DBHelper.getInstance().deleteDevice(mDevice);

                                            LocalBroadcastManager.getInstance(mContext).
                                                    sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

                                            ARouter.getInstance().build("/app/MainActivity").navigation();

                                        } else {
                                            // Any other code is handed to HttpCodeIm and the
                                            // device is kept.
                                            HttpCodeIm.getInstance().onCode(code);
                                        }

                                    }

                                    @Override
                                    public void onFailed(DeleteDeviceBean e) {
                                        L.e("身高仪：删除设备：网络异常");
                                        // A network failure is reported as code 400.
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                });

                            }
                        }
                );
            }

            mHintDataDialog.show();
        });


        // The rename dialog is built on the first tap, prefilled with the device name as it was
        // then, and reused afterwards.
        mTvMac.setOnClickListener(view -> {
            if (mMoveDataDialog == null) {
                mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
                    @Override
                    public void etModifyName(EditText etName) {
                    }

                    @Override
                    public void tvSucceedListener(View view, String name) {
                        // An empty name closes the dialog and sends no request.
                        if (android.text.TextUtils.isEmpty(name)) {
                            if (mMoveDataDialog != null) {
                                mMoveDataDialog.cancel();
                            }
                            return;
                        }

                        // The update request resends the device's stored room, MAC, type, VID and
                        // PID, and changes only the name.
                        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId,
                                mDevice.getRoomId(), name, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(),
                                new DeviceHttpUtils.OnUpdateDeviceListener() {
                                    @Override
                                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                                        int code = updateDeviceBean.getCode();
                                        if (code == 200) {
                                            // The screen text, mDevice and the database change
                                            // only after code 200, followed by a refresh
                                            // broadcast.
                                            mTvMac.setText(TextUtils.setTitleText(HeightMeterSettingActivity.this, name,
                                                    getResources().getColor(R.color.colorFont1), 14, mMac));
                                            mDevice.setDeviceName(name);
                                            DBHelper.getInstance().updateDevice(mDevice);

                                            LocalBroadcastManager.getInstance(mContext).
                                                    sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            // This code closes the dialog only here, so after an
                                            // error code or a failure it stays open for another
                                            // try.
                                            if (mMoveDataDialog != null) {
                                                mMoveDataDialog.dismiss();
                                            }

                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }

                                    }

                                    @Override
                                    public void onFailed(UpdateDeviceBean e) {
                                        L.e("身高仪：重命名设备：网络异常");
                                        HttpCodeIm.getInstance().onCode(400);

                                    }
                                });
                    }
                }, getResources().getString(R.string.rename_input), mDevice.getDeviceName());
            }
            mMoveDataDialog.show();
        });

        // The anonymous listener keeps its own tap counter, which is never reset. From the fifth
        // tap on, every tap shows the device's VID and PID in a toast.
        findViewById(R.id.constraint_firmware).setOnClickListener(new View.OnClickListener() {
            int i = 0;

            @Override
            public void onClick(View v) {
                i++;
                if (i >= 5) {
                    MyToast.makeText(mContext, "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void myFinish() {
        // Saving here is what stores a unit chosen with the switch.
        DBHelper.getInstance().updateDevice(mDevice);
        // The Intent that started this screen is reused as the result, with "unit" added.
        Intent intent = getIntent();
        // The caller receives the height unit under "unit", the one chosen with the switch.
        intent.putExtra("unit", mHeightUnit);
        setResult(RESULT_OK, intent);
        super.myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
