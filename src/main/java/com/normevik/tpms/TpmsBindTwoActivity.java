/*
 * Lets the user bind or edit a two-tire TPMS device with a fixed device type of 6. Each ID comes
 * from typing, a QR scan or a live sensor packet, and it passes through inputText into the slot
 * chosen by the last tapped row. On confirm the two IDs are checked for length and difference. A
 * new binding then goes with the type to TpmsBindCompleteActivity. For a stored device whose IDs
 * changed, the IDs are joined with a comma and posted to the server, and the device is saved
 * locally on a 200 reply.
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
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.tpms.base.BaseBindTpmsActivity;
import com.normevik.tpms.utils.TpmsBindUtils;

import java.util.Arrays;

public class TpmsBindTwoActivity extends BaseBindTpmsActivity implements View.OnClickListener, MoveDataDialogFragment.OnDialogListener, Toolbar.OnMenuItemClickListener {
    /**
     * Rows for slot 0 and slot 1; their text is passed to showAddType as the current value.
     */
    private TextView fwTv, rwTv;
    /**
     * Slot written by the next accepted ID: 0 for the first row and 1 for the second; inputText
     * treats any non-zero value as slot 1.
     */
    private int mIdIndex;
    private Drawable menuIcon;
    private MenuItem menuItem;
    private Device tpmsDevice;
    private int themeColor, grayColor;
    /**
     * Fixed type 6, sent to the server on update and to the completion screen in bind mode.
     */
    private final int deviceType = 6;
    /**
     * Turns true once an ID that differs from the stored one is entered and is never cleared;
     * while it is false, confirming in edit mode just closes.
     */
    private boolean isChangeDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_bind_two);
        findViewById(R.id.help_iv).setOnClickListener(this);
        fwTv = findViewById(R.id.one_id_tv);
        fwTv.setOnClickListener(this);
        rwTv = findViewById(R.id.two_id_tv);
        rwTv.setOnClickListener(this);
        TextView mTitleTv = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        toolbar.setOnMenuItemClickListener(this);
        menuItem = toolbar.getMenu().findItem(R.id.img_public_right);
        menuItem.setIcon(R.drawable.edit_ok_bt);
        menuIcon = menuItem.getIcon();
        themeColor = getResources().getColor(R.color.colorPrimary);
        grayColor = getResources().getColor(R.color.grayTextColor);
        // Two slots, both null until filled from the stored device or by inputText.
        mTpmsDeviceArr = new String[2];
        long deviceId = getIntent().getLongExtra("device_id", -1);
        if (deviceId != -1) {
            tpmsDevice = DBHelper.getInstance().findDevice(deviceId);
            if (tpmsDevice != null) {
                String[] tpmsSplit = tpmsDevice.getMac().split(",");
                // A stored mac needs at least two comma-separated parts; e.g. "A1B2C3,D4E5F6"
                // fills both slots, while "A1B2C3" leaves both null and the rows show their hints.
                if (tpmsSplit.length > 1) {
                    mTpmsDeviceArr[0] = tpmsSplit[0];
                    mTpmsDeviceArr[1] = tpmsSplit[1];
                }
            }
            mTitleTv.setText(R.string.motorcycle_tpms_change_tire_title);
            if (!TextUtils.isEmpty(mTpmsDeviceArr[0])) {
                fwTv.setText(mTpmsDeviceArr[0]);
                fwTv.setTextColor(themeColor);
            }

            if (!TextUtils.isEmpty(mTpmsDeviceArr[1])) {
                rwTv.setText(mTpmsDeviceArr[1]);
                rwTv.setTextColor(themeColor);
            }
            Log.i("TAG", "TpmsBindTwoActivity onCreate: deviceId " + deviceId + " mTpmsDeviceArr " + Arrays.toString(mTpmsDeviceArr));
        } else {
            // Bind mode starts with the confirm item disabled and grayed; inputText enables it
            // once both slots are filled.
            if (menuIcon != null) {
                menuItem.setEnabled(false);
                menuIcon.setColorFilter(getResources().getColor(R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
            }
            mTitleTv.setText(R.string.motorcycle_tpms_bind_title);
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.help_iv) {
            new HintDataDialog(this, null, getString(R.string.motorcycle_tpms_bind_help_txt),
                    true, null, getString(R.string.motorcycle_tpms_got_bt), null, 0, 0).show();
        } else if (viewId == R.id.one_id_tv) {
            // The slot must be recorded before the input opens, because its result lands in
            // mIdIndex.
            mIdIndex = 0;
            showAddType(0, fwTv.getText().toString().trim());
        } else if (viewId == R.id.two_id_tv) {
            mIdIndex = 1;
            showAddType(1, rwTv.getText().toString().trim());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both IDs must exist and be at least 5 characters long; otherwise the click is consumed
        // and the screen stays open.
        if (mTpmsDeviceArr[0] == null || mTpmsDeviceArr[1] == null || mTpmsDeviceArr[0].length() < 5 || mTpmsDeviceArr[1].length() < 5) {
            Toast.makeText(this, R.string.motorcycle_tpms_id_description_txt, Toast.LENGTH_SHORT).show();
            return true;
        }
        // With only two slots, a single equality check covers duplicates.
        boolean equals = mTpmsDeviceArr[0].equals(mTpmsDeviceArr[1]);
        if (equals) {
            Toast.makeText(this, getString(R.string.tpms_number_same_tip), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (tpmsDevice != null) {
            if (isChangeDeviceId) {
                LoadingIosDialogFragment mLoadingFragment = new LoadingIosDialogFragment();
                mLoadingFragment.show(getSupportFragmentManager());
                Log.i("TAG", "TpmsBindTwoActivity onMenuItemClick: 修改了设备ID " + Arrays.toString(mTpmsDeviceArr));
                // The IDs are joined with the shared separator, e.g. "A1B2C3,D4E5F6"; onCreate
                // splits on a literal comma, which is the same string.
                tpmsDevice.setMac(mTpmsDeviceArr[0] + TpmsBindThreeActivity.TPMS_DEVICE_ID_SPLIT + mTpmsDeviceArr[1]);
                //修改设备
                DeviceHttpUtils deviceHttpUtils=new DeviceHttpUtils();
                final long userId = SP.getInstance().getAppUserId();
                String token = SP.getInstance().getToken();
                // The update is filed under the main room of the selected home.
                long mRoomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
                deviceHttpUtils.postUpdateDevice(userId, token, tpmsDevice.getDeviceId(),
                        mRoomId, tpmsDevice.getDeviceName(), tpmsDevice.getMac(), deviceType, 0, 0, new DeviceHttpUtils.OnUpdateDeviceListener() {
                            @Override
                            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                                mLoadingFragment.dismiss();
                                int code = updateDeviceBean.getCode();
                                // A 200 reply saves the entity locally, broadcasts
                                // REFRESH_DEVICE_DATA, returns RESULT_OK and closes; any other
                                // code goes to HttpCodeIm.
                                if (code == 200) {
                                    DBHelper.getInstance().updateDevice(tpmsDevice);
                                    //发送刷新数据的广播
                                    LocalBroadcastManager.getInstance(TpmsBindTwoActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                    setResult(RESULT_OK);
                                    //修改成功
                                    finish();
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                                mLoadingFragment.dismiss();
                                // A failed request is reported as code 400, and the screen stays
                                // open.
                                HttpCodeIm.getInstance().onCode(400);
                            }
                        });
            } else {
                // Edit mode with unchanged IDs closes without a request.
                finish();
            }
        } else {
            // Bind mode hands over the two IDs as a String array under device_id.
            Intent intent = new Intent(this, TpmsBindCompleteActivity.class);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("device_id", mTpmsDeviceArr);
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    public void tvSucceedListener(View v, String id) {
        // The value goes into the current slot before the base listener runs.
        inputText(id);
        super.tvSucceedListener(v, id);
    }

    /**
     * Strips spaces and uppercases the value, keeps it only if it has exactly 6 characters and
     * TpmsBindUtils.isRegularOk accepts it, then stores it in slot mIdIndex, flags a change in
     * edit mode and refreshes the row and the confirm item. The pattern check gets rawId, the
     * value as given; e.g. "ab12 cd" passes the length test as "AB12CD", but isRegularOk sees
     * "ab12 cd".
     */
    private void inputText(String id) {
        String rawId = id;
        id = id.replace(" ", "");
        id = id.toUpperCase();
        if (id.length() != 6) {
            //不处理
            return;
        }

        if (!TpmsBindUtils.isRegularOk(rawId)) {
            return;
        }
        boolean stringEmpty = TextUtils.isEmpty(id);
        if (mIdIndex == 0) {
            if (tpmsDevice != null) {
                // The comparison is with the slot's current value, so entering the same ID again
                // does not count as an edit.
                if (!id.equals(mTpmsDeviceArr[0])) {
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[0] = id;
            if (stringEmpty) {
                fwTv.setTextColor(grayColor);
                fwTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                fwTv.setTextColor(themeColor);
                fwTv.setText(id);
            }
        } else {
            if (tpmsDevice != null) {
                if (!id.equals(mTpmsDeviceArr[1])) {
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[1] = id;
            if (stringEmpty) {
                rwTv.setTextColor(grayColor);
                rwTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                rwTv.setTextColor(themeColor);
                rwTv.setText(id);
            }
        }
        //开启菜单功能
        if (menuIcon != null) {
            // The item is enabled only when both slots are non-empty; it is disabled and tinted
            // only if it is currently enabled.
            if (TextUtils.isEmpty(mTpmsDeviceArr[0]) || TextUtils.isEmpty(mTpmsDeviceArr[1])) {
                if (menuItem.isEnabled()) {
                    menuItem.setEnabled(false);
                    menuIcon.setColorFilter(getResources().getColor(R.color.lightGrayTextColor), PorterDuff.Mode.SRC_IN);
                }
            } else {
                menuItem.setEnabled(true);
                menuIcon.setColorFilter(null);
            }
        }
    }

    /**
     * Handles sensor packets from the base scan; packets whose hexPressure TpmsBindUtils.isAddBind
     * rejects are ignored.
     */
    @Override
    public void onGetData(String name, String mac, int bit, float z0, float z1, int rssi, int hexPressure, float per, int c, int code, int state, float count) {
        super.onGetData(name, mac, bit, z0, z1, rssi, hexPressure, per, c, code, state, count);
        if (!TpmsBindUtils.isAddBind(hexPressure)) return;
        // isRepeat ends true only if mac matches neither slot, ignoring case; null slots never
        // match.
        boolean isRepeat = true;
        for (String idArr : mTpmsDeviceArr) {
            if (mac.equalsIgnoreCase(idArr)) {
                isRepeat = false;
            }
        }
        // A new mac is passed to inputText for slot mIdIndex, then scanning stops and the success
        // dialog is shown.
        if (isRepeat) {
            inputText(mac);
            //停止扫描
            stopScan();
            showScanSuccessDialog();
        }
    }

    @Override
    protected void onScanCodeResult(String scanConfig) {
        // Scanned codes get the same duplicate check; a code already held by a slot is reported
        // through MyToast and not stored.
        boolean isRepeat = true;
        for (String idArr : mTpmsDeviceArr) {
            if (scanConfig.equalsIgnoreCase(idArr)) {
                isRepeat = false;
            }
        }
        if (isRepeat) {
            inputText(scanConfig);
        } else {
            MyToast.makeText(this, getString(R.string.tpms_id_code_repeat), Toast.LENGTH_SHORT);
        }
    }

}
