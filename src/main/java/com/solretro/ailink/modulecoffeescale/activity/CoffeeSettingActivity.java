/*
 * Settings screen for the coffee scale whose id SPCoffee holds. It loads that Device row from
 * DBHelper, shows its name and MAC, and binds the sound switches, the weight and temperature unit
 * selectors and an auto-shutdown dialog to SPCoffee values. Each setting change is written to
 * SPCoffee first and then announced with a local broadcast, so receivers read the new value from
 * storage rather than from the intent. Renaming and removal go through DeviceHttpUtils. Only a
 * response code of 200 changes local data and broadcasts REFRESH_DEVICE_DATA; any other code is
 * passed to HttpCodeIm.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.UnitSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：设置
 */
public class CoffeeSettingActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ConstraintLayout cons_device;
    private ImageView iv_device;
    private TextView tv_device_name;
    private TextView tv_device_mac;
    private ConstraintLayout cons_version;
    private TextView tv_version;
    private ConstraintLayout cons_help;
    private ConstraintLayout cons_sound_coffee;
    private Switch sw_sound_coffee;
    private ConstraintLayout cons_sound_app;
    private Switch sw_sound_app;
    private ConstraintLayout cons_unit_weight;
    private UnitSwitchView unit_weight;
    private UnitSwitchView unit_temp;
    private ConstraintLayout cons_unit_temp;
    private ConstraintLayout cons_shutdown;
    private ConstraintLayout cons_remove_device;

    /**
     * Row loaded in onCreate. The rename and delete flows read its name, MAC, room id, type, vid
     * and pid, and a successful rename updates it in place before it is written back to the
     * database.
     */
    private Device mDevice;

    /**
     * Created on the first rename request and reused for every later one.
     */
    private MoveDataDialog mMoveDataDialog;
    /**
     * Id read from SPCoffee, or -1 when none is stored. Both the update request and the delete
     * request send this id.
     */
    private long mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_setting);
        cons_top = (ConstraintLayout) findViewById(R.id.cons_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cons_device = (ConstraintLayout) findViewById(R.id.cons_device);
        iv_device = (ImageView) findViewById(R.id.iv_device);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_mac = (TextView) findViewById(R.id.tv_device_mac);
        cons_version = (ConstraintLayout) findViewById(R.id.cons_version);
        tv_version = (TextView) findViewById(R.id.tv_version);
        cons_help = (ConstraintLayout) findViewById(R.id.cons_help);
        cons_sound_coffee = (ConstraintLayout) findViewById(R.id.cons_sound_coffee);
        sw_sound_coffee = (Switch) findViewById(R.id.sw_sound_coffee);
        cons_sound_app = (ConstraintLayout) findViewById(R.id.cons_sound_app);
        sw_sound_app = (Switch) findViewById(R.id.sw_sound_app);
        cons_unit_weight = (ConstraintLayout) findViewById(R.id.cons_unit_weight);
        unit_weight = (UnitSwitchView) findViewById(R.id.unit_weight);
        cons_unit_temp = (ConstraintLayout) findViewById(R.id.cons_unit_temp);
        unit_temp = (UnitSwitchView) findViewById(R.id.unit_temp);
        cons_shutdown = (ConstraintLayout) findViewById(R.id.cons_shutdown);
        cons_remove_device = (ConstraintLayout) findViewById(R.id.cons_remove_device);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        cons_device.setOnClickListener(this);
        cons_version.setOnClickListener(this);
        cons_help.setOnClickListener(this);
        cons_shutdown.setOnClickListener(this);
        cons_remove_device.setOnClickListener(this);

        // The click listeners above are attached before these checks. If no device id is stored,
        // or the database has no matching row, the activity finishes and nothing below runs, so
        // the labels, switches and unit selectors are never bound.
        mDeviceId = SPCoffee.getDeviceId();
        if (mDeviceId == -1) {
            finish();
            return;
        }
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        tv_device_name.setText(mDevice.getDeviceName());
        tv_device_mac.setText("Mac:" + mDevice.getMac());

        // These are click listeners, not checked-change listeners, so the setChecked calls below
        // that restore saved state neither write back nor broadcast. Only a user tap saves a
        // value. The scale-sound switch also sends BROADCAST_SET_ALERT after saving.
        sw_sound_coffee.setOnClickListener(v -> {
            SPCoffee.setSoundCoffee(sw_sound_coffee.isChecked());
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("BROADCAST_SET_ALERT"));
        });
        sw_sound_app.setOnClickListener(v -> SPCoffee.setSoundApp(sw_sound_app.isChecked()));
        sw_sound_coffee.setChecked(SPCoffee.getSoundCoffee());
        sw_sound_app.setChecked(SPCoffee.getSoundApp());

        // getUnits is called with the keys "1" and "3" against the device's support-unit value. A
        // null or empty result makes the selector fall back to the fixed pairs below.
        String supportUnit = mDevice.getSupportUnit();
        List<Integer> weightUnitList = BleUnitUtils.getUnits("1", supportUnit);
        List<Integer> tempUnitList = BleUnitUtils.getUnits("3", supportUnit);

        unit_weight.setColorBgSelect(getResources().getColor(R.color.coffeeColorTheme));
        // Double-brace initialisation: the anonymous ArrayList fills itself with (value, label)
        // pairs in its initializer, then sizes the selector at 15 per entry. For example, two
        // units give setWidth(30).
        unit_weight.setUnits(new ArrayList<Pair<Integer, String>>() {{
            if (weightUnitList != null && weightUnitList.size() > 0) {
                for (int val : weightUnitList) {
                    add(new Pair<>(val, CoffeeUtil.getWeightUnitStr(val)));
                }
            } else {
                // Fallback used when the device reports no weight units: values 5 and 3, labelled
                // through CoffeeUtil.
                add(new Pair<>(5, CoffeeUtil.getWeightUnitStr(5)));
                add(new Pair<>(3, CoffeeUtil.getWeightUnitStr(3)));
            }
            unit_weight.setWidth(size() * 15);
        }});
        unit_temp.setColorBgSelect(getResources().getColor(R.color.coffeeColorTheme));
        unit_temp.setUnits(new ArrayList<Pair<Integer, String>>() {{

            if (tempUnitList != null && tempUnitList.size() > 0) {
                for (int val : tempUnitList) {
                    add(new Pair<>(val, CoffeeUtil.getTempUnitStr(val)));
                }
            } else {
                // Fallback used when the device reports no temperature units: values 0 and 1 with
                // fixed symbol labels.
                add(new Pair<>(0, "\u2103"));
                add(new Pair<>(1, "\u2109"));
            }
            unit_temp.setWidth(size() * 15);
        }});
        // itemValue is the integer half of the chosen pair. SPCoffee stores that value, and
        // setSelectValue below restores it.
        unit_weight.setOnSwitchListener((index, itemValue) -> {
            SPCoffee.setWeightUnit(itemValue);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("BROADCAST_ACTION_SET_WEIGHT_UNIT"));
        });
        unit_temp.setOnSwitchListener((index, itemValue) -> {
            SPCoffee.setTempUnit(itemValue);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("BROADCAST_ACTION_SET_TEMP_UNIT"));
        });
        // The saved selection is restored only after the unit lists exist. The switch listeners
        // are already attached at this point.
        unit_weight.setSelectValue(SPCoffee.getWeightUnit());
        unit_temp.setSelectValue(SPCoffee.getTempUnit());
    }

    /**
     * Tap counter for the version row. It is never reset, so the ID toast appears on the fifth tap
     * and on every tap after it for as long as this activity lives.
     */
    private int mVersionCount = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.cons_device) {
            showEditDeviceNameDialog();
        } else if (id == R.id.cons_version) {
            mVersionCount++;
            if (mVersionCount >= 5) {
                Toast.makeText(mContext, "CID：" + mDevice.getType() + "，VID：" + mDevice.getVid() + "，PID：" + mDevice.getPid(), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.cons_shutdown) {
            showAutoShutdownDialog();
        } else if (id == R.id.cons_remove_device) {
            showRemoveDeviceDialog();
        }
    }

    /**
     * The picker opens with the saved auto-shutdown value. A chosen integer is saved to SPCoffee
     * before BROADCAST_ACTION_SET_AUTO_SHUTDOWN is sent.
     */
    private void showAutoShutdownDialog() {
        DialogUtil.showCoffeeAutoShutdownDialog(mActivity, SPCoffee.getAutoShutdown(), new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int val) {
                SPCoffee.setAutoShutdown(val);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(new Intent("BROADCAST_ACTION_SET_AUTO_SHUTDOWN"));
            }
        });
    }

    /**
     * The dialog is built once, with the current name as its preset text, and kept for reuse.
     * Confirming dismisses it, ignores an empty name and otherwise starts the rename request.
     */
    private void showEditDeviceNameDialog() {
        final String deviceName = mDevice.getDeviceName();
        if (mMoveDataDialog == null) {
            mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
                @Override
                public void tvCancelListener(View view) {
                }

                @Override
                public void etModifyName(EditText editName) {

                }

                @Override
                public void tvSucceedListener(View view, String modifyName) {
                    if (mMoveDataDialog != null) {
                        mMoveDataDialog.dismiss();
                    }
                    if (TextUtils.isEmpty(modifyName)) {
                        return;
                    }
                    httpRename(modifyName);
                }
            }, mContext.getString(R.string.rename_input), deviceName);
        }
        mMoveDataDialog.show();
    }

    /**
     * A new confirmation dialog is built on every call. The delete request starts from
     * tvCancelListener, the only callback overridden here, and sends the user id from SP boxed as
     * a Long.
     */
    private void showRemoveDeviceDialog() {
        new HintDataDialog(
                mContext,
                getResources().getString(R.string.delete_device_tips_title),
                getResources().getString(R.string.delete_device_tips_txt),
                true,
                getResources().getString(R.string.ok_bt),
                getResources().getString(R.string.cancel_bt),
                new HintDataDialog.DialogListener() {
                    @Override
                    public void tvCancelListener(View view) {
                        //删除设备
                        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
                        deviceHttpUtils.postDeleteDevice(
                                Long.valueOf(SP.getInstance().getAppUserId()),
                                SP.getInstance().getToken(),
                                mDeviceId,
                                new DeviceHttpUtils.OnDeleteDeviceListener() {
                                    @Override
                                    public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                                        int code = deleteDeviceBean.getCode();
                                        // On code 200 the local record is removed in this order:
                                        // SPCoffee's stored device, then the database row, then a
                                        // list-refresh broadcast. After that, ARouter navigates to
                                        // /app/MainActivity. Any other code goes to HttpCodeIm.
                                        if (code == 200) {
                                            SPCoffee.removeDevice();
                                            //删除数据库的数据
                                            DBHelper.getInstance().deleteDevice(mDevice);
                                            //更新数据列表
                                            LocalBroadcastManager.getInstance(mContext)
                                                    .sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            ARouter.getInstance().build("/app/MainActivity").navigation();
                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }
                                    }

                                    @Override
                                    public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                                        L.e("咖啡秤：删除设备：网络异常");
                                        // A transport failure is always reported to HttpCodeIm as
                                        // code 400, whatever the bean holds.
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                }
                        );
                    }
                }
        ).show();
    }

    /**
     * Sends the new name together with the device's current room, MAC, type, vid and pid. It
     * returns without sending a request when the user id is 0, the token is null or empty, or no
     * device id is set. The local name, label and database row change only after the server
     * answers 200.
     */
    private void httpRename(String modifyName) {
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        if (mDeviceId == -1) {
            return;
        }
        deviceHttpUtils.postUpdateDevice(
                appUserId,
                token,
                mDeviceId,
                mDevice.getRoomId(),
                modifyName,
                mDevice.getMac(),
                mDevice.getType(),
                mDevice.getVid(),
                mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        int code = updateDeviceBean.getCode();
                        if (code == 200) {
                            // mDevice is updated before updateDevice runs, so the database write
                            // carries the new name.
                            mDevice.setDeviceName(modifyName);
                            tv_device_name.setText(modifyName);
                            //更新数据列表
                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            //更新数据库数据
                            DBHelper.getInstance().updateDevice(mDevice);
                        } else {
                            HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {
                        // A failure forwards the code carried by the failure bean.
                        HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                    }
                }
        );
    }
}
