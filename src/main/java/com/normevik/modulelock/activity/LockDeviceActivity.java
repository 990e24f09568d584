/*
 * Shows one stored device's name, version and image, and lets the user rename or delete it through
 * the server. initData loads the device from the local database by the id passed in the intent and
 * finishes the screen if no record is found; the title, version and logo views are then filled
 * from that record. Rename and delete both check the saved user id and token, show a shared
 * loading dialog and call DeviceHttpUtils. On a 200 reply they update or remove the local record
 * and broadcast REFRESH_DEVICE_DATA so device lists reload, and other replies go to HttpCodeIm.
 */
package com.normevik.modulelock.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulelock.LockAppBaseActivity;
import com.normevik.modulelock.R;

public class LockDeviceActivity extends LockAppBaseActivity implements View.OnClickListener {

    private TextView tv_device_ok;

    private TextView tv_device_title;

    private MyTextHintImage ll_device_version;

    private ImageView img_lock_device_logo;
    /**
     * 更新设备
     */
    private DeviceHttpUtils mDeviceHttpUtils;
    private Device mDevice;
    private long mAppUserId;
    private String mToken;
    private HintDataDialog mHintDataDialog;
    /**
     * 设备id
     */
    private long mDeviceId;
    /**
     * 设备mac
     */
    private String mMac;
    private MoveDataDialog mMoveDataDialog;
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * 设备版本
     */
    private String mDeviceVersion = "";
    /**
     * Counts taps on the version row; from the fifth tap on, each tap shows the device's VID and
     * PID.
     */
    private int versionShow = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_device;
    }

    @Override
    protected void initListener() {
        tv_device_ok.setOnClickListener(this);
        tv_device_title.setOnClickListener(this);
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
            // Pre-increment means taps one to four only count, while tap five and every later tap
            // show the toast, because the counter is never reset.
            if (++versionShow >= 5) {
                MyToast.makeText(mContext, "VID=" + mDevice.getVid() + " PID=" + mDevice.getPid(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void initData() {
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        // -1 marks a missing extra; it makes the screen finish and also stops deleteDevice and
        // moveDeviceName before any request.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // Whenever the device record is found, this value is replaced by the stored version below.
        mDeviceVersion = getIntent().getStringExtra("device_version");
        if (mDeviceId != -1) {
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);

            if (mDevice != null) {
                mMac = mDevice.getMac();
                tv_device_title.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, mMac));

                // A null stored version is replaced by an empty string and written back, so later
                // reads of the record get an empty string rather than null.
                if (mDevice.getVersion() == null) {
                    mDeviceVersion = "";
                    mDevice.setVersion(mDeviceVersion);
                    DBHelper.getInstance().updateDevice(mDevice);
                } else {
                    mDeviceVersion = mDevice.getVersion();
                }
                ll_device_version.setTextHint(mDeviceVersion);
                GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()), mDevice.getBindUrl(), img_lock_device_logo);
                CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
                // Receives the same logo view that the default device image was just requested
                // for, along with the user credentials and the device's type, VID and PID.
                customizeLayoutUtils.init(this, img_lock_device_logo, mAppUserId, mToken, mDevice.getType(), mDevice.getVid(), mDevice.getPid());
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
        ll_device_version = findViewById(R.id.ll_device_version);
        img_lock_device_logo = findViewById(R.id.img_lock_device_logo);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


    /**
     * 显示删除设备
     */
    private void showDeleteDevice() {
        // Deletion is started from the dialog's tvCancelListener callback; tvSucceedListener does
        // nothing.
        mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.delete_device_tips_title),
                true, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt), new HintDataDialog.DialogListener() {
            @Override
            public void tvCancelListener(View v) {
                deleteDevice();
            }

            @Override
            public void tvSucceedListener(View v) {
            }
        });
        mHintDataDialog.show();
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {

        // The HTTP helper is created on first use and reused by later delete or rename calls.
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        // Without a user id, a non-empty token and a device id, the method just returns: no
        // loading dialog appears and no request is sent.
        if (mAppUserId == 0 || mToken == null || mToken.equals("") || mDeviceId == -1) {
            return;
        }
        showLoading();

        mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                // The loading dialog is dismissed before the code is checked, so it closes on
                // every reply.
                dismissLoading();
                int code = deleteDeviceBean.getCode();
                if (code == 200) {
                    //删除缓存的设备
                    DBHelper.getInstance().deleteDevice(mDevice);
                    DBHelper.getLock().clearKey(mDevice.getDeviceId());
                    //发送广播，刷新设备列表
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    // Opens the main screen through its ARouter path; this activity itself is not
                    // finished here.
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean throwable) {
                L.e(TAG, "网络异常");
                dismissLoading();
                // A failed request is reported to HttpCodeIm as code 400.
                httpDataProcess(400);

            }
        });
    }

    /**
     * 显示修改设备的名字
     */
    private void showMoveName(String deviceName) {
        mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
            @Override
            public void etModifyName(EditText editText) {

            }

            @Override
            public void tvSucceedListener(View v, String deviceName) {
                // An empty entry closes the dialog without a request, so the name stays as it was.
                if (android.text.TextUtils.isEmpty(deviceName)) {
                    if (mMoveDataDialog != null) {
                        mMoveDataDialog.cancel();
                    }
                } else {
                    moveDeviceName(deviceName);
                }
            }

            @Override
            public void tvCancelListener(View v) {

            }
        }, mContext.getString(R.string.rename_input), deviceName);
        mMoveDataDialog.show();

    }

    /**
     * 修改设备名字
     */
    private void moveDeviceName(String deviceName) {

        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        if (mAppUserId == 0 || mToken == null || mToken.equals("") || mDeviceId == -1) {
            return;
        }

        showLoading();
        // The update resends the device's current room, MAC, type, VID and PID, with only the name
        // changed.
        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(),
                deviceName, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        dismissLoading();
                        int code = updateDeviceBean.getCode();
                        if (code == 200) {
                            // The title and the cached record change only after the server accepts
                            // the name, using the same title styling as initData.
                            tv_device_title.setText(TextUtils.setTitleText(LockDeviceActivity.this, deviceName, getResources().getColor(R.color.blackTextColor), 14, mMac));
                            mDevice.setDeviceName(deviceName);
                            DBHelper.getInstance().updateDevice(mDevice);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

                            if (mMoveDataDialog != null) {
                                mMoveDataDialog.cancel();
                            }
                        } else {
                            // Any non-200 reply is passed on as 400, and the rename dialog stays
                            // open.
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
     * One loading fragment is created lazily and reused for each request.
     */
    private void showLoading() {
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


    /**
     * All error reporting on this screen goes through HttpCodeIm.onCode.
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }
}
