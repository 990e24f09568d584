/*
 * Screen that shows a device shared with the current user and lets the user remove that share.
 * initData reads the device id and the share period from the Intent. It then loads the device from
 * the local database and fills in the title, icon and expiry text, and it closes the screen if the
 * id or the stored record is missing. Tapping the OK view opens a dialog whose tvCancelListener
 * callback sends a delete request by share id. On code 200 the device is removed from the
 * database, a refresh broadcast is sent and the main screen opens. Any other code, or a failure,
 * goes to the shared HTTP code handler.
 */
package com.normevik.modulelock.activity.share;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareDeleteDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulelock.LockAppBaseActivity;
import com.normevik.modulelock.R;

public class LockDeviceShareActivity extends LockAppBaseActivity implements View.OnClickListener {

    private TextView tv_device_ok;
    private TextView tv_device_title;
    private AppCompatImageView deviceIcon;
    private long mAppUserId;
    private String mToken;
    private HintDataDialog mHintDataDialog;
    private LoadingIosDialogFragment mDialogFragment;
    private int versionShow = 0;
    private long mDeviceId;
    private Device mDevice;
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * Share record id, copied from the stored device. The delete request is skipped when it is -1.
     */
    private long mShareId;
    private String mMac;
    private LinearLayout ll_device_expiration_date;
    private TextView tv_device_expiration_date;
    /**
     * Share start time from the Intent, -1 when the extra is absent. If it or the stop time is 0,
     * the expiry is shown as permanent.
     */
    private long mStartTime;
    private long mSopTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_share_device;
    }

    @Override
    protected void initListener() {
        tv_device_ok.setOnClickListener(this);
        ll_device_expiration_date.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_device_ok) {
            showDeleteDevice();
        } else if (id == R.id.ll_device_expiration_date) {

        }

    }

    @Override
    protected void initData() {
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        // -1 marks a missing extra. It sends the screen to finish() below.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mStartTime = getIntent().getLongExtra("startTime", -1);
        mSopTime = getIntent().getLongExtra("stopTime", -1);
        if (mDeviceId != -1) {
            //通过设备ID在数据库查找设备
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            if (mDevice != null) {
                mMac = mDevice.getMac();
                mShareId = mDevice.getShareId();
                tv_device_title.setText(TextUtils.setTitleText(this, mDevice.getDeviceName() ,
                        getResources().getColor(R.color.blackTextColor),14,mMac));
                GlideShowImgUtil.showDefaultImgDevice(this, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), deviceIcon);
                // A zero in either bound means no time limit. Otherwise both times are formatted
                // and shown on two lines, start first.
                if (mStartTime == 0 || mSopTime == 0) {
                    tv_device_expiration_date.setText(R.string.smart_door_lock_time_permanent);
                } else {
                    String time = TimeUtils.getTimeMinuteAll(mStartTime) + "\n" + TimeUtils.getTimeMinuteAll(mSopTime);
                    tv_device_expiration_date.setText(time);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        tv_device_ok = findViewById(R.id.tv_device_ok);
        tv_device_title = findViewById(R.id.tv_device_title);
        deviceIcon = findViewById(R.id.device_icon);
        ll_device_expiration_date = findViewById(R.id.ll_device_expiration_date);
        tv_device_expiration_date = findViewById(R.id.tv_device_expiration_date);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    //显示清除设备弹框
    private void showDeleteDevice() {
        // Of the two callbacks, only tvCancelListener is wired to deletion; tvSucceedListener does
        // nothing.
        mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.delete_device_tips_title),
                true, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt), new HintDataDialog.DialogListener() {
            @Override
            public void tvCancelListener(View view) {
                //确定
                deleteDevice();
            }

            @Override
            public void tvSucceedListener(View view) {

            }
        });
        mHintDataDialog.show();
    }

    //删除设备
    private void deleteDevice() {
        // The HTTP helper is created on the first delete and reused for later ones.
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        // With no user id, no token or no share id, the request is dropped silently: no loading
        // dialog and no message are shown.
        if (mAppUserId == 0 || null == mToken || mToken.equals("") || mShareId == -1) {
            return;
        }
        // The loading dialog is shown only after validation, so the early return above cannot
        // leave it open.
        showLoading();
        mDeviceHttpUtils.postDelLockShareInfoById(mAppUserId, mToken, mShareId, new DeviceHttpUtils.OnShareDeleteDeviceListener() {
            @Override
            public void onSuccess(ShareDeleteDeviceBean data) {
                dismissLoading();
                int code = data.getCode();
                if (code == 200) {//200清除成功
                    //删除数据库设备,然后返回主界面
                    DBHelper.getInstance().deleteDevice(mDevice);
                    // Notifies receivers registered with LocalBroadcastManager for
                    // REFRESH_DEVICE_DATA in this process.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    // Opens the main screen through its ARouter path. This activity does not call
                    // finish() here.
                    ARouter.getInstance()
                            .build("/app/MainActivity")
                            .navigation();
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed(ShareDeleteDeviceBean data) {
                L.e(TAG, "网络异常");
                dismissLoading();
                // A network failure is reported through the same handler as a response with code
                // 400.
                httpDataProcess(400);
            }
        });
    }

    private void showLoading() {
        // One loading fragment is created and then reused for every later request.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    private void httpDataProcess(int code) {
        // Delegates to the HttpCodeIm singleton, which decides how each non-200 code is surfaced.
        HttpCodeIm.getInstance().onCode(code);
    }
}
