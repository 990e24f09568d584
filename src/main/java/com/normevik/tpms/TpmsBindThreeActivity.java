/*
 * Lets the user enter or change the three tire-sensor IDs of one TPMS device, either to bind a new
 * device or to edit a stored one. The IDs live in the inherited mTpmsDeviceArr, with one slot per
 * tire. Tapping a row records its slot in mIdIndex and opens the base class's input through
 * showAddType. Typed values, scanned codes and live sensor packets all pass through inputText into
 * that slot. The toolbar confirm item checks the three IDs, then either hands them to
 * TpmsBindCompleteActivity for a new binding or, when an edited ID changed, joins them with commas
 * and posts the update before saving locally.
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

public class TpmsBindThreeActivity extends BaseBindTpmsActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener, MoveDataDialogFragment.OnDialogListener {
    /**
     * Separator that joins the tire IDs into the single mac string stored on the Device; onCreate
     * splits on it, and the two-tire screen joins with it too.
     */
    public static final String TPMS_DEVICE_ID_SPLIT = ",";

    private TextView oneIdTv, twoIdTv, threeIdTv;
    /**
     * Slot (0 to 2) that the next accepted ID is written into; onClick sets it before the input
     * opens, and sensor and scanned-code results also land in it.
     */
    private int mIdIndex;
    private Drawable menuIcon;
    private MenuItem menuItem;
    /**
     * Stored device being edited; it stays null in bind mode, and that null decides both whether
     * edits are tracked and what the confirm item does.
     */
    private Device tpmsDevice;
    private int themeColor, grayColor;
    /**
     * Set once any slot receives an ID that differs from the stored one and never cleared here, so
     * confirming without a change just finishes.
     */
    private boolean isChangeDeviceId;
    /**
     * Read from the intent with a default of 7; 7 selects the first-three layout and any other
     * value the after-three layout, and the value is sent to the server or the completion screen.
     */
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceType = getIntent().getIntExtra("deviceType", 7);
        if (deviceType == 7) {
            setContentView(R.layout.tpms_activity_bind_first_three);
        } else {
            setContentView(R.layout.tpms_activity_bind_after_three);
        }
        findViewById(R.id.help_iv).setOnClickListener(this);
        oneIdTv = findViewById(R.id.one_id_tv);
        oneIdTv.setOnClickListener(this);
        twoIdTv = findViewById(R.id.two_id_tv);
        twoIdTv.setOnClickListener(this);
        threeIdTv = findViewById(R.id.three_id_tv);
        threeIdTv.setOnClickListener(this);
        TextView mTitleTv = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.public_toolbar_menu);
        menuItem = toolbar.getMenu().findItem(R.id.img_public_right);
        menuItem.setIcon(R.drawable.edit_ok_bt);
        menuIcon = menuItem.getIcon();
        toolbar.setOnMenuItemClickListener(this);
        themeColor = getResources().getColor(R.color.colorPrimary);
        grayColor = getResources().getColor(R.color.grayTextColor);
        // Three slots, one per tire; they start null, and both the confirm check and the menu
        // toggle treat null as missing.
        mTpmsDeviceArr = new String[3];
        // -1 means no device id was passed, which is bind mode.
        long deviceId = getIntent().getLongExtra("device_id", -1);
        if (deviceId != -1) {
            tpmsDevice = DBHelper.getInstance().findDevice(deviceId);
            if (tpmsDevice != null) {
                String[] tpmsSplit = tpmsDevice.getMac().split(TPMS_DEVICE_ID_SPLIT);
                // Only a mac with at least three comma-separated parts fills the slots; e.g.
                // "A1B2C3,D4E5F6" has two parts, so all three slots stay null and the rows keep
                // their hint text.
                if (tpmsSplit.length > 2) {
                    mTpmsDeviceArr[0] = tpmsSplit[0];
                    mTpmsDeviceArr[1] = tpmsSplit[1];
                    mTpmsDeviceArr[2] = tpmsSplit[2];
                }
            }
            mTitleTv.setText(R.string.motorcycle_tpms_change_tire_title);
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
            Log.i("TAG", "TpmsBindThreeActivity onCreate: deviceId " + deviceId + " mTpmsDeviceArr " + Arrays.toString(mTpmsDeviceArr));
        } else {
            // In bind mode the confirm item starts disabled and tinted light gray until inputText
            // sees all three slots filled; edit mode leaves it enabled.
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
            // The slot index must be set before showAddType, because whatever result arrives later
            // is written to mIdIndex.
            mIdIndex = 0;
            showAddType(0, oneIdTv.getText().toString().trim());
        } else if (viewId == R.id.two_id_tv) {
            mIdIndex = 1;
            showAddType(1, twoIdTv.getText().toString().trim());
        } else if (viewId == R.id.three_id_tv) {
            mIdIndex = 2;
            showAddType(2, threeIdTv.getText().toString().trim());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each ID must be non-null and at least 5 characters long; returning true consumes the
        // click and keeps the screen open.
        if (mTpmsDeviceArr[0] == null || mTpmsDeviceArr[0].length() < 5 || mTpmsDeviceArr[1] == null || mTpmsDeviceArr[1].length() < 5
                || mTpmsDeviceArr[2] == null || mTpmsDeviceArr[2].length() < 5) {
            Toast.makeText(this, R.string.motorcycle_tpms_id_description_txt, Toast.LENGTH_SHORT).show();
            return true;
        }
        // Pairwise comparison of the three IDs; any equal pair blocks saving.
        boolean equals = mTpmsDeviceArr[0].equals(mTpmsDeviceArr[1])
                || mTpmsDeviceArr[0].equals(mTpmsDeviceArr[2])
                || mTpmsDeviceArr[1].equals(mTpmsDeviceArr[2]);
        if (equals) {
            Toast.makeText(this, getString(R.string.tpms_number_same_tip), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (tpmsDevice != null) {
            if (isChangeDeviceId) {
                LoadingIosDialogFragment mLoadingFragment = new LoadingIosDialogFragment();
                mLoadingFragment.show(getSupportFragmentManager());
                Log.i("TAG", "TpmsBindTwoActivity onMenuItemClick: 修改了设备ID " + Arrays.toString(mTpmsDeviceArr));
                long userId = SP.getInstance().getAppUserId();
                String token = SP.getInstance().getToken();
                // The device is posted under the main room of the currently selected home.
                long mRoomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
                // The entity's mac is rewritten before the request, so both the request and the
                // later local update carry the joined string, e.g. "A1B2C3,D4E5F6,0A0B0C".
                tpmsDevice.setMac(mTpmsDeviceArr[0] + TPMS_DEVICE_ID_SPLIT + mTpmsDeviceArr[1] + TPMS_DEVICE_ID_SPLIT + mTpmsDeviceArr[2]);
                DeviceHttpUtils deviceHttpUtils=new DeviceHttpUtils();
                deviceHttpUtils.postUpdateDevice(userId, token, tpmsDevice.getDeviceId(),
                        mRoomId, tpmsDevice.getDeviceName(), tpmsDevice.getMac(), deviceType, 0, 0, new DeviceHttpUtils.OnUpdateDeviceListener() {
                            @Override
                            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                                mLoadingFragment.dismiss();
                                int code = updateDeviceBean.getCode();
                                // Only code 200 saves locally, returns RESULT_OK, broadcasts
                                // REFRESH_DEVICE_DATA and closes; any other code goes to
                                // HttpCodeIm.
                                if (code == 200) {
                                    DBHelper.getInstance().updateDevice(tpmsDevice);
                                    //修改成功
                                    setResult(RESULT_OK);
                                    //发送刷新数据的广播
                                    LocalBroadcastManager.getInstance(TpmsBindThreeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                    finish();
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                                mLoadingFragment.dismiss();
                                // A failed request is reported to the shared handler as code 400,
                                // and the screen stays open.
                                HttpCodeIm.getInstance().onCode(400);
                            }
                        });
            } else {
                // Editing with no changed ID closes the screen without a server call.
                finish();
            }
        } else {
            // Bind mode passes the three IDs as a String array under the key device_id, unlike the
            // long device_id this screen reads.
            Intent intent = new Intent(this, TpmsBindCompleteActivity.class);
            intent.putExtra("device_id", mTpmsDeviceArr);
            intent.putExtra("deviceType", deviceType);
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    public void tvSucceedListener(View v, String id) {
        // The typed value is stored into the current slot before the base listener runs.
        inputText(id);
        super.tvSucceedListener(v, id);
    }

    /**
     * Normalizes one ID, writes it to slot mIdIndex, marks an edit if it differs, updates that row
     * and then re-checks the confirm item. E.g. " ab12 cd" becomes "AB12CD" and is kept if
     * TpmsBindUtils.isRegularOk accepts it; "AB12C" has 5 characters and is dropped with no
     * message.
     */
    private void inputText(String id) {
        id = id.replace(" ", "");
        id = id.toUpperCase();
        if (id.length() != 6) {
            //不处理
            return;
        }

        if (!TpmsBindUtils.isRegularOk(id)) {
            return;
        }
        boolean stringEmpty = TextUtils.isEmpty(id);
        if (mIdIndex == 0) {
            if (tpmsDevice != null) {
                // The comparison is against the slot's current value, so entering the same ID
                // again leaves the flag unchanged.
                if (!id.equals(mTpmsDeviceArr[0])) {
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[0] = id;
            if (stringEmpty) {
                oneIdTv.setTextColor(grayColor);
                oneIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                oneIdTv.setTextColor(themeColor);
                oneIdTv.setText(id);
            }
        } else if (mIdIndex == 1) {
            if (tpmsDevice != null) {
                if (!id.equals(mTpmsDeviceArr[1])) {
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[1] = id;
            if (stringEmpty) {
                twoIdTv.setTextColor(grayColor);
                twoIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                twoIdTv.setTextColor(themeColor);
                twoIdTv.setText(id);
            }
        } else if (mIdIndex == 2) {
            if (tpmsDevice != null) {
                if (!id.equals(mTpmsDeviceArr[2])) {
                    isChangeDeviceId = true;
                }
            }
            mTpmsDeviceArr[2] = id;
            if (stringEmpty) {
                threeIdTv.setTextColor(grayColor);
                threeIdTv.setText(R.string.motorcycle_tpms_input_tire_id_tips);
            } else {
                threeIdTv.setTextColor(themeColor);
                threeIdTv.setText(id);
            }
        }
        //开启菜单功能
        if (menuIcon != null) {
            // The item is enabled only when all three slots are non-empty; it is disabled and
            // tinted only if it is currently enabled.
            if (TextUtils.isEmpty(mTpmsDeviceArr[0]) || TextUtils.isEmpty(mTpmsDeviceArr[1]) || TextUtils.isEmpty(mTpmsDeviceArr[2])) {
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
     * Sensor packet from the base scan; only packets whose hexPressure TpmsBindUtils.isAddBind
     * accepts are used, and a mac already held by a slot is ignored.
     */
    @Override
    public void onGetData(String name, String mac, int decimalPlaces, float z0, float z1, int rssi, int hexPressure, float per, int c, int code, int state, float count) {
        super.onGetData(name, mac, decimalPlaces, z0, z1, rssi, hexPressure, per, c, code, state, count);
        if (!TpmsBindUtils.isAddBind(hexPressure)) return;
        // isRepeat stays true only if mac matches no slot, ignoring case; equalsIgnoreCase on a
        // null slot is false, so empty slots never match.
        boolean isRepeat = true;
        for (String idArr : mTpmsDeviceArr) {
            if (mac.equalsIgnoreCase(idArr)) {
                isRepeat = false;
            }
        }
        // Once a new mac arrives, inputText tries to store it in slot mIdIndex, then the scan
        // stops and the success dialog is shown.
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
        // through MyToast instead of being stored.
        boolean isRepeat = true;
        for (String idArr : mTpmsDeviceArr) {
            if (scanConfig.equalsIgnoreCase(idArr)) {
                isRepeat = false;
            }
        }
        if (isRepeat) {
            inputText(scanConfig);
        } else {
            MyToast.makeText(this,getString(R.string.tpms_id_code_repeat), Toast.LENGTH_SHORT);
        }
    }
}
