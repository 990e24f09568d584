/*
 * Collects up to twelve tire sensor IDs for a multi-wheel vehicle, either as a new binding or as
 * an edit of an existing device loaded through the "device_id" extra. The car view shows wheel
 * positions, and tapping one routes it to the left or right ID input panel. IDs come from typed
 * entry, a sensor scan (onGetData) or a barcode scan, and all of them pass through inputText.
 * inputText stores each ID in mTpmsDeviceArr at the selected wheel and updates that wheel's status
 * and the confirm menu item. Confirming validates the array, then either posts the comma-joined
 * IDs to the server or hands the array to TpmsBindCompleteActivity.
 */
package com.normevik.tpms;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

public class TpmsBindManyActivity extends BaseBindTpmsActivity implements TpmsManyCarView.OnCarViewClickListener, View.OnClickListener, MoveDataDialogFragment.OnDialogListener, Toolbar.OnMenuItemClickListener {

    /**
     * Sent as the device type both in the server update and in the extras for the completion
     * screen.
     */
    private final int deviceType = 10;

    private int grayColor;
    private int lightColor;
    private int themeColor;
    /**
     * Drawable of the confirm item: tinted with lightColor while the item is disabled, filter
     * cleared when it is enabled again.
     */
    private Drawable menuIcon;
    private MenuItem menuItem;

    //车视图
    private TpmsManyCarView mTpmsCarView;
    //屏幕ID控件1 初始为显示车左前轮胎ID
    private TpmsInputIdView mTpmsInputIdView1;
    //屏幕ID控件2 初始为显示车右前轮胎ID
    private TpmsInputIdView mTpmsInputIdView2;
    //初始选中左前 车视图左前轮胎(左边输入框)
    private int mLeftCheckedIndex = 0;
    //初始选中右前 车视图右前轮胎(右边输入框)
    private int mRightCheckedIndex = 1;

    // 修改模式下从数据库读取的设备
    private Device mTpmsDevice;
    /**
     * Set only in edit mode, when an entered ID differs from what its slot held. It decides
     * whether confirming sends an update or simply closes.
     */
    private boolean mIsChangeDeviceId;
    /**
     * Which input panel opened the add dialog (0 left, 1 right), so inputText knows whether to
     * write into mLeftCheckedIndex or mRightCheckedIndex.
     */
    private int mIdIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_bind_many);
        //初始化toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.motorcycle_tpms_bind_title);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.inflateMenu(R.menu.public_toolbar_menu);
        mToolbar.setOnMenuItemClickListener(this);
        menuItem = mToolbar.getMenu().findItem(R.id.img_public_right);
        menuItem.setIcon(R.drawable.edit_ok_bt);
        menuIcon = menuItem.getIcon();
        //初始化颜色
        themeColor = getResources().getColor(R.color.colorPrimary);
        grayColor = getResources().getColor(R.color.grayTextColor);
        lightColor = getResources().getColor(R.color.lightGrayTextColor);


        //车视图
        mTpmsCarView = findViewById(R.id.car_view);
        mTpmsCarView.setmOnCarViewClinkListener(this);
        //初始选中左前轮位置为第0
        mTpmsCarView.setLeftAndRightCheckedIndex(mLeftCheckedIndex, mRightCheckedIndex);

        findViewById(R.id.help_iv).setOnClickListener(this);

        String tips = getString(R.string.motorcycle_tpms_input_tire_id_tips);
        mTpmsInputIdView1 = findViewById(R.id.tpmsInputIdView1);
        mTpmsInputIdView1.setTipText(tips);
        mTpmsInputIdView1.setTitleText(mTpmsCarView.getTitle(0));
        mTpmsInputIdView2 = findViewById(R.id.tpmsInputIdView2);
        mTpmsInputIdView2.setTitleIsRight(true);
        mTpmsInputIdView2.setTipText(tips);
        mTpmsInputIdView2.setTitleText(mTpmsCarView.getTitle(1));


        mTpmsInputIdView1.setOnClickListener(this);
        mTpmsInputIdView2.setOnClickListener(this);


        // Twelve slots indexed like the car view's wheel positions; a null or empty slot means no
        // sensor bound there.
        mTpmsDeviceArr = new String[12];


        // 传进 device_id 变成修改
        long deviceId = getIntent().getLongExtra("device_id", -1);
        // A stored device id switches the screen into edit mode; -1 is the default when the extra
        // is absent.
        if (deviceId != -1) {
            mTpmsDevice = DBHelper.getInstance().findDevice(deviceId);
            if (mTpmsDevice != null) {
                // The stored value is the IDs joined by commas. Java's split drops trailing empty
                // strings, so "A,,B,,," yields three entries and slots 3 to 11 stay null. Empty
                // entries get status 1, filled ones status 2.
                String[] tpmsDevice = mTpmsDevice.getMac().split(",");
                int length = tpmsDevice.length;
                for (int i = 0; i < length; i++) {
                    mTpmsDeviceArr[i] = tpmsDevice[i];
                    mTpmsCarView.setStatus(i, TextUtils.isEmpty(tpmsDevice[i])? 1:2);
                }

            }
            mToolbarTitle.setText(R.string.motorcycle_tpms_change_tire_title);
            // If the device was not found, the array is still all null and both panels keep their
            // blank state.
            if (!TextUtils.isEmpty(mTpmsDeviceArr[0])){
                mTpmsInputIdView1.setIdText(mTpmsDeviceArr[0]);
            }
            if (!TextUtils.isEmpty(mTpmsDeviceArr[1])){
                mTpmsInputIdView2.setIdText(mTpmsDeviceArr[1]);
            }
            Log.i("TAG", "TpmsBindManyActivity onCreate: deviceId "+deviceId+" mTpmsDeviceArr "+ Arrays.toString(mTpmsDeviceArr));
        } else {
            // New binding starts with confirm disabled and greyed until a valid ID is entered.
            if (menuIcon != null){
                menuItem.setEnabled(false);
                menuIcon.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            }
            mToolbarTitle.setText(R.string.motorcycle_tpms_bind_title);
        }

    }


    @Override
    public void onCarClick(int index) {
        // Positions 0, 2, 4, 5, 8 and 9 belong to the left panel, all others to the right. Tapping
        // 5, for example, shows slot 5's ID in the left panel and makes 5 the left selection,
        // leaving the right one untouched.
        if (index == 0 || index == 2 || index == 4
                || index == 5 || index == 8 || index == 9) {
            mTpmsInputIdView1.setTitleText(mTpmsCarView.getTitle(index));
            mTpmsInputIdView1.setIdText(mTpmsDeviceArr[index]);
            mLeftCheckedIndex = index;
            mTpmsCarView.setLeftAndRightCheckedIndex(mLeftCheckedIndex,mRightCheckedIndex);
        } else {
            mTpmsInputIdView2.setTitleText(mTpmsCarView.getTitle(index));
            mTpmsInputIdView2.setIdText(mTpmsDeviceArr[index]);
            mRightCheckedIndex = index;
            mTpmsCarView.setLeftAndRightCheckedIndex(mLeftCheckedIndex,mRightCheckedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.help_iv) {

            String msg = getString(R.string.multi_wheel_tire_add)
                    + "\n\n" + getString(R.string.multi_wheel_tire_switch)
                    + "\n\n" + getString(R.string.motorcycle_tpms_bind_help_txt);
            HintDataDialog hintDataDialog = new HintDataDialog(this, null, msg
                    , true, null, getString(R.string.motorcycle_tpms_got_bt)
                    , null, 0, 0);
            hintDataDialog.setContentGravity(Gravity.START);//左对齐
            hintDataDialog.show();

        } else if (id == R.id.tpmsInputIdView1) {
            // Recorded before the dialog opens, because the result comes back later through
            // tvSucceedListener.
            mIdIndex = 0;
            showAddType(0,mTpmsInputIdView1.getTextString());

        } else if (id == R.id.tpmsInputIdView2) {
            mIdIndex = 1;
            showAddType(1, mTpmsInputIdView2.getTextString());

        }
    }

    @Override
    public void tvSucceedListener(View v, String id) {
        // Stores the ID before the base class handles the same callback.
        inputText(id);
        super.tvSucceedListener(v, id);
    }

    private void inputText(String id) {
        // Normalises input, so "ab 12 cd" becomes "AB12CD" before validation.
        id = id.replace(" ", "");
        id = id.toUpperCase();
        //验证id
        if (id.length() != 6) {
            return;
        }
        if (!TpmsBindUtils.isRegularOk(id)){
            return;
        }

        // After the checks above, id has six characters here, so isOk is true and the wheel gets
        // status 2.
        boolean isOk = !TextUtils.isEmpty(id);// id是否有效

        int status = isOk ? 2 : 1;

        if (mIdIndex == 0){//输入框0，即左侧车胎
            // The change flag is tracked only when editing an existing device.
            if (mTpmsDevice != null){
                if (!TextUtils.equals(id,mTpmsDeviceArr[mLeftCheckedIndex]))
                    mIsChangeDeviceId = true;
            }
            mTpmsDeviceArr[mLeftCheckedIndex] = id;
            mTpmsInputIdView1.setIdText(id);
            mTpmsCarView.setStatus(mLeftCheckedIndex,status);
        } else {
            if (mTpmsDevice != null){
                if (!TextUtils.equals(id,mTpmsDeviceArr[mRightCheckedIndex]))
                    mIsChangeDeviceId = true;
            }
            mTpmsDeviceArr[mRightCheckedIndex] = id;
            mTpmsInputIdView2.setIdText(id);
            mTpmsCarView.setStatus(mRightCheckedIndex,status);
        }
        if (menuIcon != null) {
            // With an empty ID, confirm is disabled again only once every slot is empty.
            if (!isOk) {//若id无效，判断是否全部为空
                boolean allDeviceInvalid = true;
                for (String deviceId : mTpmsDeviceArr) {
                    if (!TextUtils.isEmpty(deviceId)) {
                        allDeviceInvalid = false;
                        break;
                    }
                }
                if (allDeviceInvalid && menuItem.isEnabled()) {
                    menuItem.setEnabled(false);
                    menuIcon.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
                }
            }else{
                if (!menuItem.isEnabled()) {
                    menuItem.setEnabled(true);
                    menuIcon.setColorFilter(null);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each filled ID must be at least five characters and must not repeat in any later slot;
        // the pairwise check compares i only with j > i. For example, slots 0 and 7 both holding
        // "A1B2C3" show the duplicate toast. The first failure returns true, which keeps the
        // screen open.
        int length = mTpmsDeviceArr.length;
        for (int i = 0; i < length; i++) {
            String id = mTpmsDeviceArr[i];
            if (!TextUtils.isEmpty(id)){
                if (id.length() < 5){
                    Toast.makeText(this, R.string.motorcycle_tpms_id_description_txt, Toast.LENGTH_SHORT).show();
                    return true;
                }
                for (int j = i+1; j < length; j++) {
                    if (id.equals(mTpmsDeviceArr[j])){
                        Toast.makeText(this, R.string.tpms_number_same_tip, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
            }
        }

        // Edit mode updates the existing device; otherwise the IDs go on to the completion screen.
        if (mTpmsDevice != null){
            if (mIsChangeDeviceId){
                // The loading dialog stays up until either callback dismisses it.
                LoadingIosDialogFragment dialog = new LoadingIosDialogFragment();
                dialog.show(getSupportFragmentManager());
                long userId = SP.getInstance().getAppUserId();
                String token = SP.getInstance().getToken();
                long roomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
                StringBuilder builder = new StringBuilder();
                // All twelve slots are joined with empty text for null, so there are always eleven
                // commas. Only slot 0 set to "ABC123" gives "ABC123,,,,,,,,,,,".
                int size = mTpmsDeviceArr.length;
                for (int i = 0; i < size; i++) {
                    String id = TextUtils.isEmpty(mTpmsDeviceArr[i]) ? "" : mTpmsDeviceArr[i];
                    builder.append(id);
                    if (i != size-1){
                        builder.append(",");
                    }
                }
                // The entity gets the new value before the request; the database is written only
                // after a 200 response.
                mTpmsDevice.setMac(builder.toString());
                DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
                deviceHttpUtils.postUpdateDevice(userId, token, mTpmsDevice.getDeviceId(), roomId, mTpmsDevice.getDeviceName(), mTpmsDevice.getMac(), deviceType, 0, 0, new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        dialog.dismiss();
                        int code = updateDeviceBean.getCode();
                        // On success: persist locally, report RESULT_OK, broadcast a device
                        // refresh and close. Any other code goes to the shared code handler.
                        if (code == 200) {
                            DBHelper.getInstance().updateDevice(mTpmsDevice);
                            Log.i("TAG", "TpmsBindManyActivity onMenuItemClick: 修改了设备ID "+mTpmsDevice.getMac());
                            setResult(RESULT_OK);
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(TpmsBindManyActivity.this);
                            broadcastManager.sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            finish();
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean call) {
                        dialog.dismiss();
                        // A failed request is reported through the same handler as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
            }else {
                // Editing without any changed ID closes without a network call.
                finish();
            }
        }else {
            // Unlike edit mode's long extra, here "device_id" carries the whole string array of
            // twelve slots.
            Intent intent = new Intent(this, TpmsBindCompleteActivity.class);
            intent.putExtra("device_id", mTpmsDeviceArr);
            intent.putExtra("deviceType", deviceType);
            startActivity(intent);
            finish();
        }
        // Returning true marks the menu click as consumed on every path.
        return true;
    }

    @Override
    public void onGetData(String mMac, String mDeviceName, int mBatteryOrSignal, float mTemperature, float mPressure,
                          int mWorkingState, int mAlarmVapor, float mLastPressure, int mReserve, int mVoltageState,
                          int mTemperatureUnit, float mVoltage) {
        super.onGetData(mMac, mDeviceName, mBatteryOrSignal, mTemperature, mPressure, mWorkingState, mAlarmVapor,
                mLastPressure, mReserve, mVoltageState, mTemperatureUnit, mVoltage);
        // Only sensor packets whose mAlarmVapor passes isAddBind are taken for binding.
        if (!TpmsBindUtils.isAddBind(mAlarmVapor))return;
        boolean notEqual = true;
        // The name is compared case-insensitively against every slot, and null slots never match,
        // so any sensor already bound is skipped.
        for (String arr : mTpmsDeviceArr) {
            if (mDeviceName.equalsIgnoreCase(arr))
                notEqual = false;
        }
        if (notEqual) {
            // Scanning stops and the success dialog shows even if inputText rejects the name for
            // its length or format.
            inputText(mDeviceName);
            stopScan();
            showScanSuccessDialog();
        }
    }

    @Override
    protected void onScanCodeResult(String barCode) {
        boolean notEqual = true;
        for (String scan : mTpmsDeviceArr) {
            // A barcode already in any slot triggers the repeat toast. Otherwise it still has to
            // pass inputText's six-character and format checks.
            if (barCode.equalsIgnoreCase(scan)) {
                notEqual = false;
            }
        }
        if (notEqual) {
            inputText(barCode);
        } else {
            MyToast.makeText(this, getString(R.string.tpms_id_code_repeat),
                    Toast.LENGTH_SHORT);
        }
    }
}
