/*
 * Settings screen for one saved baby-scale device, chosen by the "device_id" intent extra and
 * loaded from the local database. It lets the user rename the device or delete it through server
 * calls, pick weight and height units, and add a home-screen shortcut. Changing a unit updates the
 * in-memory Device, the SPBaby preferences and, when a BabyDevice is connected, the scale itself.
 * That BabyDevice is picked up from the bound Bluetooth service and dropped again on disconnect or
 * Bluetooth close. A failed unit reply from the scale puts the switch back. The Device row is
 * written back to the database when the screen finishes through myFinish.
 */
package com.normevik.modulebabyscale.activity.device;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.normevik.modulebabyscale.BabyBleAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;
import com.normevik.modulebabyscale.ble.BabyDevice;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebabyscale.utils.SPBaby;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.UnitSwitchView;

import java.util.ArrayList;
import java.util.List;

public class BabyDeviceActivity extends BabyBleAppBaseActivity implements View.OnClickListener, OnSettingUnit, OnCallbackDis {
    private TextView tv_device_ok, tv_device_title, tv_baby_add_short_cut;
    //体重单位选择
    private UnitSwitchView mUnitSwitchViewWeight;
    /**
     * Unit ids shown as selected when the screen opens; initData fills them from the stored
     * Device, and getUnit falls back to them when the scale rejects a change.
     */
    private UnitSwitchView mUnitSwitchViewHeight;
    private int mWeightUnit = 0;
    private int mHeightUnit = 0;
    private Device mDevice;
    private long mDeviceId;
    private long mAppUserId;
    private String mToken;
    private LoadingIosDialogFragment mDialogFragment;
    private MoveDataDialog mMoveDataDialog;
    private DeviceHttpUtils mDeviceHttpUtils;
    private ImageView deviceicon_img;
    private BabyDevice mBabyDevice;
    /**
     * True when the weight switch was changed last and false for the height switch; getUnit uses
     * it to decide which switch to reset.
     */
    private boolean mWeight = true;
    private MyTextHintImage ll_device_version;
    /**
     * Counts taps on the version row; it is never reset.
     */
    private int versionShow = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_device_setting;
    }

    @Override
    protected void initListener() {
        tv_device_ok.setOnClickListener(this);
        tv_device_title.setOnClickListener(this);
        // The listener gets the unit id from the chosen pair, not the position, and passes it to
        // initWeight or initHeight.
        mUnitSwitchViewWeight.setOnSwitchListener((position, unit) -> initWeight(unit));
        mUnitSwitchViewHeight.setOnSwitchListener(((position, unit) -> initHeight(unit)));
        tv_baby_add_short_cut.setOnClickListener(this);
        ll_device_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_device_ok) {
            showDeleteDevice();
        } else if (id == R.id.tv_device_title) {
            showMoveName(mDevice.getDeviceName());
        } else if (id == R.id.ll_device_version) {
            // From the fifth tap onward, every tap shows the device VID and PID.
            versionShow++;
            if (versionShow >= 5) {
                MyToast.makeText(mContext, "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.tv_baby_add_short_cut) {
            AppStart.createShortCut(mContext, BabyScaleHomeActivity.class, mDeviceId, 4, R.drawable.type_baby_scale_ic, mDevice.getDeviceName());
        }
    }

    /**
     * 删除设备
     */
    private void showDeleteDevice() {
        // The labels are swapped: the cancel slot carries the confirm text and the warning colour.
        // Because of this, onCancelListener is the path that deletes, and the other button only
        // closes the dialog.
        HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(mContext.getString(R.string.delete_device_tips_title), true, 0)
                .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View v) {
                        deleteDevice();
                    }

                    @Override
                    public void onSucceedListener(View v) {

                    }
                })
                .show(getSupportFragmentManager());
    }

    private void deleteDevice() {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        // Without a user id, a token or a device id, it returns without showing the loading dialog
        // or giving any feedback.
        if (mAppUserId == 0 || mToken == null || mToken.equals("") || mDeviceId == -1) {
            return;
        }
        showLoading();
        mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                dismissLoading();
                int code = deleteDeviceBean.getCode();
                // On code 200 the local row is deleted, device lists are told to refresh, and the
                // app goes to the main route. Any other code is handed to the shared result-code
                // handler.
                if (code == 200) {
                    //开始删除
                    DBHelper.getInstance().deleteDevice(mDevice);
                    //发送刷新广播
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
                    //返回首页
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                L.e(TAG, "网络异常");
                dismissLoading();
                // A transport failure is reported to the shared handler as code 400.
                httpDataProcess(400);
            }
        });
    }

    private void showMoveName(String deviceName) {
        mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View v, String move) {
                // Confirming an empty name only closes the dialog and sends no request.
                if (TextUtils.isEmpty(move)) {
                    if (mMoveDataDialog != null) {
                        mMoveDataDialog.cancel();
                    }
                } else {
                    moveDeviceName(move);
                }
            }

            @Override
            public void etModifyName(EditText etModifyName) {

            }

            @Override
            public void tvCancelListener(View v) {

            }
        }, mContext.getString(R.string.rename_input), deviceName);
        mMoveDataDialog.show();
    }

    private void moveDeviceName(String deviceName) {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        if (mAppUserId == 0 || mToken == null || mToken.equals("") || mDeviceId == -1) {
            return;
        }
        showLoading();
        // The update request resends the device's current room, MAC, type, VID and PID, with only
        // the name changed.
        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(), deviceName, mDevice.getMac(), mDevice.getType(), mDevice.getVid(),mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                dismissLoading();
                int code = updateDeviceBean.getCode();
                // The title, the in-memory Device and the database row are changed only after the
                // server returns 200. The dialog stays open on failure, so the user can try again.
                if (code == 200) {
                    //更新标题显示的名称
                    tv_device_title.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(BabyDeviceActivity.this, deviceName, getResources().getColor(R.color.blackTextColor),14,mDevice.getMac()));
                    mDevice.setDeviceName(deviceName);
                    //发送刷新广播
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    //更新数据库
                    DBHelper.getInstance().updateDevice(mDevice);
                    if (mMoveDataDialog != null) {
                        mMoveDataDialog.cancel();
                    }
                } else {
                    // Every non-200 code is passed on as 400 here, not as the server's value.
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
     * 显示Loading
     */
    private void showLoading() {
        // A single loading fragment is reused across requests.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 关闭Loading
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * http请求的结果码统一处理
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored first, so that initData reads the new device_id extra and
        // not the old one.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        // A missing extra gives -1, and the screen closes.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        mDevice.getMac();
        // A device with no stored unit gets the default 0 written into the in-memory Device.
        // Otherwise the stored value becomes the initial selection.
        if (mDevice.getUnit1() == null) {
            mDevice.setUnit1(mWeightUnit);
        } else {
            mWeightUnit = mDevice.getUnit1();
        }
        if (mDevice.getUnit2() == null) {
            mDevice.setUnit2(mHeightUnit);
        } else {
            mHeightUnit = mDevice.getUnit2();
        }
        //mac名称
        tv_device_title.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor),  14,mDevice.getMac()));

        // A null version is replaced with an empty string and saved at once, so the version row
        // always has text.
        if (mDevice.getVersion() == null) {
            mDevice.setVersion("");
            DBHelper.getInstance().updateDevice(mDevice);
        }
        ll_device_version.setTextHint(mDevice.getVersion());

        Log.e("=======", String.valueOf(mDevice.getBindUrl()));
        GlideShowImgUtil.showDefaultImgDevice(mContext, R.drawable.baby_scale_device_photo, mDevice.getBindUrl(), deviceicon_img);

        CustomizeLayoutUtils mCustomizeLayoutUtils = new CustomizeLayoutUtils();
        mCustomizeLayoutUtils.init(this, deviceicon_img, mAppUserId, mToken, mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        String supportUnit = mDevice.getSupportUnit();
        // The "1" list feeds the weight switch and the "2" list feeds the height switch. A null or
        // empty result falls back to a fixed pair of unit ids for each.
        List<Integer> units = BleUnitUtils.getUnits("1", supportUnit);
        List<Integer> units1 = BleUnitUtils.getUnits("2", supportUnit);
        if (units == null) {
            units = new ArrayList<>();
        }
        // 没有支持的单位时使用默认体重单位
        if (units.size() <= 0) {
            units.add(0);
            units.add(6);
        }
        if (units1 == null) {
            units1 = new ArrayList<>();
        }
        // 没有支持的单位时使用默认身高单位
        if (units1.size() <= 0) {
            units1.add(0);
            units1.add(2);
        }
        // Each entry pairs a unit id with its display label; the switch reports this id back in
        // its listener.
        ArrayList pairs = new ArrayList<>();
        for (Integer unit : units) {
            pairs.add(new Pair(unit, BabyUnitUtils.getWeightUnitStr(unit)));
        }

        ArrayList pairs1 = new ArrayList<>();
        for (Integer unit : units1) {
            pairs1.add(new Pair(unit, BabyUnitUtils.getHeightUnitStr(unit)));
        }

        mUnitSwitchViewWeight.setUnits(pairs);
        mUnitSwitchViewWeight.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchViewWeight.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));

        mUnitSwitchViewHeight.setUnits(pairs1);
        mUnitSwitchViewHeight.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
        mUnitSwitchViewHeight.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));

        // These calls come after setUnits, so the stored unit can be matched against the loaded
        // pairs.
        mUnitSwitchViewWeight.setSelectValue(mWeightUnit);
        mUnitSwitchViewHeight.setSelectValue(mHeightUnit);

        // The listener is removed in onDestroy. Because onNewIntent runs initData again, it can be
        // added more than once.
        CallbackDisIm.getInstance().addListListener(this);
    }

    private void initWeight(int pos) {
        mWeight = true;
        // Only the in-memory Device changes here; the database row is updated later in myFinish.
        mDevice.setUnit1(pos);
        if (mBabyDevice != null) {
            // The scale gets height first, then weight. It is only told when a BabyDevice is
            // connected; otherwise the choice is just stored.
            mBabyDevice.setUnit(mDevice.getUnit2(), mDevice.getUnit1());
        }
        // The unit is also saved as the module-wide weight preference in SPBaby.
        SPBaby.getInstance().putUnitWeightId(pos);
    }

    private void initHeight(int pos) {
        mWeight = false;

        // Same flow as initWeight, but it records height, so a rejected reply resets the height
        // switch.
        mDevice.setUnit2(pos);
        if (mBabyDevice != null) {
            mBabyDevice.setUnit(mDevice.getUnit2(), mDevice.getUnit1());
        }
        SPBaby.getInstance().putUnitHeightId(pos);

    }

    @Override
    protected void initView() {
        tv_device_ok = findViewById(R.id.tv_device_ok);
        tv_device_title = findViewById(R.id.tv_device_title);
        tv_baby_add_short_cut = findViewById(R.id.tv_baby_add_short_cut);

        ll_device_version = findViewById(R.id.ll_device_version);

        mUnitSwitchViewWeight = findViewById(R.id.device_unit_three);
        mUnitSwitchViewHeight = findViewById(R.id.device_unit_two);
        deviceicon_img = findViewById(R.id.deviceicon_img);
    }

    @Override
    public void onServiceSuccess() {
        //蓝牙服务绑定成功
        if (mBluetoothService != null) {
            // If the scale is already connected when the service binds, it is picked up here.
            // Otherwise it is picked up in onServicesDiscovered.
            BleDevice bleDevice = mBluetoothService.getBleDevice(mDevice.getMac());
            if (bleDevice != null) {
                mBabyDevice = BabyDevice.getInstance(bleDevice);
                mBabyDevice.setOnSettingUnit(this);
            }
        }
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServicesDiscovered(String mac) {
        //对应蓝牙的服务被发现
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            //同一个设备才需要处理
            BleDevice bleDevice = mBluetoothService.getBleDevice(mac);
            if (bleDevice == null) {
                return;
            }
            // getInstance is called again on each discovery, and the unit reply listener is
            // attached again to the returned object.
            mBabyDevice = BabyDevice.getInstance(bleDevice);
            mBabyDevice.setOnSettingUnit(this);
        }
    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            // Once the device is gone, unit changes only update the Device and preferences until
            // the scale is found again.
            mBabyDevice = null;
        }
    }

    @Override
    public void bleClose() {
        // When Bluetooth is closed, the device reference is dropped whatever its MAC.
        mBabyDevice = null;
    }

    @Override
    public void getUnit(byte unit) {
        // The scale replies 0 for success and 1 for failure; any other value means the unit is
        // unsupported. Both non-zero cases reset the switch changed last. For example, if the
        // weight switch was loaded at 0 and the user picks another unit, a reply of 1 selects 0
        // again.
        if (unit == 0) {
            //设置单位成功
            L.i(TAG, "设置单位成功");
        } else if (unit == 1) {
            L.i(TAG, "设置单位失败");
            if (mWeight) {
                mUnitSwitchViewWeight.setSelectValue(mWeightUnit);
            } else {
                mUnitSwitchViewHeight.setSelectValue(mHeightUnit);
            }
        } else {
            L.e(TAG, "设置单位不支持");
            if (mWeight) {
                mUnitSwitchViewWeight.setSelectValue(mWeightUnit);
            } else {
                mUnitSwitchViewHeight.setSelectValue(mHeightUnit);
            }
        }
    }

    @Override
    protected void myFinish(){
        // Unit changes made on this screen reach the database only through this write.
        DBHelper.getInstance().updateDevice(mDevice);
        super.myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The disconnect listener added in initData is removed here, and an open rename dialog is
        // cancelled.
        CallbackDisIm.getInstance().removeListener(this);
        if (mMoveDataDialog != null) {
            mMoveDataDialog.cancel();
        }
        L.i(TAG, "onDestroy");
    }
}
