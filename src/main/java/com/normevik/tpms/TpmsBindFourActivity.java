/*
 * Collects four tyre sensor IDs and either binds them as a new four-sensor set or saves them as
 * changes to an existing device. When started with a "device_id" extra, onCreate loads that device
 * and splits its comma-joined mac into the four slots of mTpmsDeviceArr; without it the screen
 * starts empty, in bind mode. Tapping a slot records its index in mIdIndex, and the ID that later
 * arrives from the input dialog, a sensor broadcast or a code scan is written to that slot through
 * inputText. The toolbar confirm action checks the four IDs, then updates the server and the local
 * database, or hands the array to TpmsBindCompleteActivity.
 */
package com.normevik.tpms;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.tpms.base.BaseBindTpmsActivity;
import com.normevik.tpms.utils.TpmsBindUtils;

import java.util.Arrays;

/**
 * 摩托车轮胎数据  绑定 四轮
 */
public class TpmsBindFourActivity extends BaseBindTpmsActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private TextView oneIdTv, twoIdTv, threeIdTv, fourIdTv;
    /**
     * Non-null only when an existing device was found in onCreate; this switches the confirm
     * action from new binding to update.
     */
    private Device tpmsDevice;
    /**
     * Icon of the confirm menu item; it is tinted light gray whenever the item is disabled, and
     * the filter is cleared when it is enabled again.
     */
    private Drawable menuIcon;
    /**
     * Slot 0 to 3 that the next incoming ID fills. onClick sets it before the input dialog opens,
     * and it starts at 0, so a scan before any tap fills the first slot.
     */
    private int mIdIndex;
    private MenuItem menuItem;
    /**
     * Sent as the device type both in the update request and in the extras for the completion
     * screen.
     */
    private final int deviceType = 9;
    /**
     * Set only in edit mode, when a slot receives an ID different from the one it held. Nothing
     * resets it, so a later edit back to the old value still triggers an upload.
     */
    private boolean isChangeDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_bind_four);

        findViewById(R.id.help_iv).setOnClickListener(this);

        oneIdTv = findViewById(R.id.one_id_tv);
        oneIdTv.setOnClickListener(this);
        twoIdTv = findViewById(R.id.two_id_tv);
        twoIdTv.setOnClickListener(this);
        threeIdTv = findViewById(R.id.three_id_tv);
        threeIdTv.setOnClickListener(this);
        fourIdTv = findViewById(R.id.four_id_tv);
        fourIdTv.setOnClickListener(this);


        TextView toolbarTitleTv = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        menuItem = toolbar.getMenu().findItem(R.id.img_public_right);
        menuItem.setIcon(R.drawable.edit_ok_bt);
        menuIcon = menuItem.getIcon();
        toolbar.setOnMenuItemClickListener(this);

        // Slots stay null until filled; the confirm check relies on null meaning "not entered
        // yet".
        mTpmsDeviceArr = new String[4];
        // -1 is the "no device" sentinel and selects bind mode.
        long deviceId = getIntent().getLongExtra("device_id", -1L);
        if (deviceId != -1L) {
            tpmsDevice = DBHelper.getInstance().findDevice(deviceId);
            if (tpmsDevice != null) {
                // The mac is stored as four IDs joined by commas, e.g.
                // "AAAAAA,BBBBBB,CCCCCC,DDDDDD". With fewer than four parts every slot stays null;
                // with more, only the first four are used.
                String[] deviceMac = tpmsDevice.getMac().split(",");
                if (deviceMac.length > 3) {
                    mTpmsDeviceArr[0] = deviceMac[0];
                    mTpmsDeviceArr[1] = deviceMac[1];
                    mTpmsDeviceArr[2] = deviceMac[2];
                    mTpmsDeviceArr[3] = deviceMac[3];
                }
            }
            // Edit mode gets the change title even if the device lookup returned null. The confirm
            // item is left enabled in this mode.
            toolbarTitleTv.setText(R.string.motorcycle_tpms_change_tire_title);
            if (!TextUtils.isEmpty(mTpmsDeviceArr[0])) {
                oneIdTv.setText(mTpmsDeviceArr[0]);
                oneIdTv.setTextColor(themeColor);
            }
            if (!TextUtils.isEmpty(mTpmsDeviceArr[1])) {
                twoIdTv.setText(mTpmsDeviceArr[1]);
                twoIdTv.setTextColor(themeColor);
            }
            if (!TextUtils.isEmpty(mTpmsDeviceArr[2])) {
                threeIdTv.setText(mTpmsDeviceArr[2]);
                threeIdTv.setTextColor(themeColor);
            }
            if (!TextUtils.isEmpty(mTpmsDeviceArr[3])) {
                fourIdTv.setText(mTpmsDeviceArr[3]);
                fourIdTv.setTextColor(themeColor);
            }
            Log.i("TAG", "TpmsBindFourActivity onCreate: deviceId " + deviceId +
                    " mTpmsDeviceArr " + Arrays.toString(mTpmsDeviceArr));
        } else {
            // In bind mode confirm starts disabled and gray until inputText sees four non-empty
            // slots.
            if (menuIcon != null) {
                menuItem.setEnabled(false);
                menuIcon.setColorFilter(getResources().getColor(R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
            }
            toolbarTitleTv.setText(R.string.motorcycle_tpms_bind_title);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.help_iv) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.one_id_tv) {
            // The index must be stored before showAddType so that tvSucceedListener's inputText
            // targets this slot. The passed text may be the hint string when the slot is empty.
            mIdIndex = 0;
            showAddType(0, oneIdTv.getText().toString().trim());
        } else if (id == R.id.two_id_tv) {
            mIdIndex = 1;
            showAddType(1, twoIdTv.getText().toString().trim());
        } else if (id == R.id.three_id_tv) {
            mIdIndex = 2;
            showAddType(2, threeIdTv.getText().toString().trim());
        } else if (id == R.id.four_id_tv) {
            mIdIndex = 3;
            showAddType(3, fourIdTv.getText().toString().trim());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        //设备id不少于5个字符。
        if (mTpmsDeviceArr[0] != null && mTpmsDeviceArr[0].length() >= 5 && mTpmsDeviceArr[1] != null && mTpmsDeviceArr[1].length() >= 5 && mTpmsDeviceArr[2] != null && mTpmsDeviceArr[2].length() >= 5 && mTpmsDeviceArr[3] != null && mTpmsDeviceArr[3].length() >= 5) {
            //开始绑定，先判断设备id是否有重复，有重复弹窗提示，没有先绑定设备，
            boolean equals = mTpmsDeviceArr[0].equals(mTpmsDeviceArr[1])
                    || mTpmsDeviceArr[0].equals(mTpmsDeviceArr[2])
                    || mTpmsDeviceArr[0].equals(mTpmsDeviceArr[3])

                    || mTpmsDeviceArr[1].equals(mTpmsDeviceArr[2])
                    || mTpmsDeviceArr[1].equals(mTpmsDeviceArr[3])

                    || mTpmsDeviceArr[2].equals(mTpmsDeviceArr[3]);
            if (equals) {
                Toast.makeText(this, getString(R.string.tpms_number_same_tip), Toast.LENGTH_SHORT).show();
                return true;
            }
            if (tpmsDevice != null) {
                // Nothing changed, so the screen closes without a network call.
                if (isChangeDeviceId) {
                    //如果有改变设备ID，就更新服务器数据
                    LoadingIosDialogFragment dialogFragment = new LoadingIosDialogFragment();
                    dialogFragment.show(getSupportFragmentManager());
                    Log.i("TAG", "TpmsBindTwoActivity onMenuItemClick: 修改了设备ID "+Arrays.toString(mTpmsDeviceArr));
                    long appUserId = SP.getInstance().getAppUserId();
                    String token = SP.getInstance().getToken();
                    long selectedHomeId = SP.getInstance().getSelectedHomeId();
                    // The update is filed under the main room of the currently selected home.
                    long roomId = DBHelper.getInstance().findRoomMain(selectedHomeId).getRoomId();
                    // The mac is rebuilt in the same comma-joined order that onCreate splits. It
                    // is set on the in-memory device before the request, so a failed request
                    // leaves this object changed while the database keeps the old value.
                    tpmsDevice.setMac(mTpmsDeviceArr[0] + "," + mTpmsDeviceArr[1] + "," + mTpmsDeviceArr[2] + "," + mTpmsDeviceArr[3]);
                    new DeviceHttpUtils().postUpdateDevice(appUserId, token, tpmsDevice.getDeviceId(), roomId,
                            tpmsDevice.getDeviceName(), tpmsDevice.getMac(), deviceType, 0, 0, new DeviceHttpUtils.OnUpdateDeviceListener() {
                                @Override
                                public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                                    dialogFragment.dismiss();
                                    int code = updateDeviceBean.getCode();
                                    // Only code 200 counts as success. The database write, the
                                    // result and the refresh broadcast all happen only after the
                                    // server accepts the change.
                                    if (code == 200) {
                                        //更新成功
                                        //本地数据库存储
                                        DBHelper.getInstance().updateDevice(tpmsDevice);
                                        setResult(RESULT_OK);
                                        LocalBroadcastManager.getInstance(TpmsBindFourActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                        finish();
                                    } else {
                                        // Any other code is passed to the shared HTTP code
                                        // handler.
                                        HttpCodeIm.getInstance().onCode(code);
                                    }
                                }

                                @Override
                                public void onFailed(UpdateDeviceBean updateDeviceBean) {
                                    dialogFragment.dismiss();
                                    // A failed request is reported as code 400, whatever went
                                    // wrong.
                                    HttpCodeIm.getInstance().onCode(400);
                                }
                            });
                } else {
                    finish();
                }
                return true;
            }
            //跳转到完成页面
            Intent intent = new Intent(this, TpmsBindCompleteActivity.class);
            // The extra key is reused for the four-ID string array here, whereas onCreate reads
            // the same key as a long.
            intent.putExtra("device_id", mTpmsDeviceArr);
            intent.putExtra("deviceType", deviceType);
            startActivity(intent);
            // Finishing here means Back from the completion screen does not return to this screen.
            finish();
        } else {
            //提示输出四个ID
            Toast.makeText(this, R.string.motorcycle_tpms_id_description_txt, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void tvSucceedListener(View v, String selectedString) {
        // The chosen ID is stored before the base class handles the dialog result.
        inputText(selectedString);
        super.tvSucceedListener(v, selectedString);
    }

    /**
     * 设备id赋值给当前选中的输入框
     *
     * @param deviceId 设备id
     */
    private void inputText(final String deviceId) {
        // Spaces are removed and letters uppercased, so " ab 12cd" becomes "AB12CD" and is kept.
        // Any result not exactly 6 characters long is silently dropped.
        String trim = deviceId.replace(" ", "").toUpperCase();
        if (trim.length() != 6) {
            return;
        }
        // The cleaned ID must also pass the format check in TpmsBindUtils, or nothing changes.
        if (!TpmsBindUtils.isRegularOk(trim)) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(trim);
        if (mIdIndex == 0) {
            //一号id
            if (null != tpmsDevice) {
                // This is compared with the slot's previous value before overwriting it, so
                // re-entering the same ID does not count as a change.
                if (!trim.equals(mTpmsDeviceArr[0])) {
                    //修改了设备id
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[0] = trim;
            if (isEmpty) {
                oneIdTv.setTextColor(grayColor);
                oneIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                oneIdTv.setTextColor(themeColor);
                oneIdTv.setText(trim);
            }
        } else if (mIdIndex == 1) {
            //二号id
            if (null != tpmsDevice) {
                if (!trim.equals(mTpmsDeviceArr[1])) {
                    //修改了设备id
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[1] = trim;
            if (isEmpty) {
                twoIdTv.setTextColor(grayColor);
                twoIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                twoIdTv.setTextColor(themeColor);
                twoIdTv.setText(trim);
            }
        } else if (mIdIndex == 2) {
            //三号id
            if (null != tpmsDevice) {
                if (!trim.equals(mTpmsDeviceArr[2])) {
                    //修改了设备id
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[2] = trim;
            if (isEmpty) {
                threeIdTv.setTextColor(grayColor);
                threeIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                threeIdTv.setTextColor(themeColor);
                threeIdTv.setText(trim);
            }
        } else if (mIdIndex == 3) {
            //四号id
            if (null != tpmsDevice) {
                if (!trim.equals(mTpmsDeviceArr[3])) {
                    //修改了设备id
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[3] = trim;
            if (isEmpty) {
                fourIdTv.setTextColor(grayColor);
                fourIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                fourIdTv.setTextColor(themeColor);
                fourIdTv.setText(trim);
            }
        }
        // 视图
        if (null != menuIcon) {
            //四个id 都不为空，就设置按钮可点击
            if (!TextUtils.isEmpty((mTpmsDeviceArr[0])) && !TextUtils.isEmpty(mTpmsDeviceArr[1])
                    && !TextUtils.isEmpty(mTpmsDeviceArr[2]) && !TextUtils.isEmpty(mTpmsDeviceArr[3])) {
                menuItem.setEnabled(true);
                menuIcon.setColorFilter(null);
            } else if (menuItem.isEnabled()) {
                menuItem.setEnabled(false);
                menuIcon.setColorFilter(getResources().getColor(R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }


    @Override
    public void onGetData(String deviceName, String deviceCode, int batteryMark, float regularData, float temperatureData, int frequency, int statusMark, float voltage, int pressureUnit, int temperatureUnit, int brightness, float temperatureOffset) {
        super.onGetData(deviceName, deviceCode, batteryMark, regularData, temperatureData, frequency, statusMark, voltage, pressureUnit, temperatureUnit, brightness, temperatureOffset);
        // Sensor readings are used only when their status mark passes TpmsBindUtils.isAddBind.
        if (!TpmsBindUtils.isAddBind(statusMark)) {
            return;
        }
        boolean isRepeat = false;
        // The code is compared case-insensitively with all four slots. Null slots never match,
        // because equalsIgnoreCase returns false for null.
        for (String id : mTpmsDeviceArr) {
            if (deviceCode.equalsIgnoreCase(id)) {
                isRepeat = true;
            }
        }
        //扫描结果没有重复
        if (!isRepeat) {
            // A new code fills the current mIdIndex slot, then scanning stops and the success
            // dialog shows. A repeated code is ignored without a message, and scanning continues.
            inputText(deviceCode);
            stopScan();
            showScanSuccessDialog();
        }
    }

    @Override
    protected void onScanCodeResult(String deviceCode) {
        // This uses the same duplicate check as onGetData, but a repeat shows a toast instead of
        // being ignored, and scanning is not stopped here.
        boolean isRepeat = false;
        for (String id : mTpmsDeviceArr) {
            if (deviceCode.equalsIgnoreCase(id)) {
                isRepeat = true;
            }
        }
        //扫描结果没有重复
        if (!isRepeat) {
            inputText(deviceCode);
        } else {
            MyToast.makeText(this, getString(R.string.tpms_id_code_repeat), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        // This only delegates to the base class.
        super.onDestroy();
    }

}
