/*
 * Lets the user name a key the lock has already stored, then registers that key with the server.
 * It reads the key data, device id and an optional comma-separated SN string from the launching
 * intent, and fills a default name from the key type: 2 for IC card, 3 for remote. On the confirm
 * tap it posts everything through LockHttpUtils. A 200 reply saves the returned key locally, flags
 * the key list for refresh and closes the add-key screens; any other reply, or a failed request,
 * removes the key from the lock again, and also its SN for remotes. Service binding runs the same
 * BIND_SUCCESS/CONNECT_SUCCESS chain as the pairing step but registers for the lock's setting
 * results.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.AddKeyManageUtil;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.db.LockTableUtil;
import com.normevik.modulelock.utils.LockKeyUtils;

import java.lang.ref.WeakReference;

public class AddLockKeyOkActivity extends LockBleAppBaseActivity implements OnCallback, LockDevice.OnSettingResult {
    private TextView tv_add_lock_key_ok;
    private EditText et_add_lock_key_name;
    private long mDeviceId;
    //钥匙名称
    private String mKeyName;
    //钥匙类型
    private int mType;

    private String mMac;

    /**
     * Key data from the pairing step, including the user id the lock assigned.
     */
    private LockKeyBean mLockKeyBean;

    /**
     * Lock connection from CONNECT_SUCCESS; deleteLockKey sends nothing while it is null, which is
     * the case after a disconnect, Bluetooth off or a failed service binding.
     */
    private LockDevice mLockDevice;
    /**
     * 绑定服务完成
     */
    private final int BIND_SUCCESS = 1;
    /**
     * 连接服务完成
     */
    private final int CONNECT_SUCCESS = 3;
    /**
     * 连接锁的服务断开成功
     */
    private final int CONNECT_FAIL = 4;
    /**
     * 添加钥匙出错
     */
    private final int ADD_FAIL = 5;
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Comma-separated byte values of a remote's SN, or an empty string when the intent has none,
     * so it is never null when sent to the server.
     */
    private String mSnCodeStr;

    /**
     * Runs the connection chain and its failures; unlike in the pairing step, CONNECT_FAIL here
     * sends nothing to the lock.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SUCCESS:
                if (mBluetoothService != null) {
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                }
                break;

            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mLockDevice = LockDevice.getInstance();
                    if (mLockDevice != null) {
                        // Routes the lock's setting results to onResult.
                        mLockDevice.setOnSettingResult(this);
                    } else {
                        mHandler.sendEmptyMessage(CONNECT_FAIL);
                    }
                }
                break;
            case CONNECT_FAIL:
                mLockDevice = null;
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, Toast.LENGTH_SHORT);
                AddKeyManageUtil.getInstance().exitActivity();
                break;
            case ADD_FAIL://添加钥匙失败

                // Removes the key from the lock before mLockDevice is cleared below.
                deleteLockKey();
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                AddKeyManageUtil.getInstance().exitActivity();
                mLockDevice = null;
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key_ok;
    }

    @Override
    protected void initListener() {
        // Each tap validates the name and then starts a server request.
        tv_add_lock_key_ok.setOnClickListener(view -> {
            httpAddLockKey();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initData reads the new launch's extras.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A null title view is handled like a missing intent, and the screen closes.
        if (mTvTopTitle != null && intent != null) {
            mLockKeyBean = (LockKeyBean) intent.getSerializableExtra(LockConfig.LOCK_KEY_DATA);
            mDeviceId = intent.getLongExtra("device_id", -1);
            mSnCodeStr = intent.getStringExtra(LockConfig.LOCK_KEY_SN);
            if (mSnCodeStr == null) {
                mSnCodeStr = "";
            }
            Device device = DBHelper.getInstance().findDevice(mDeviceId);
            if (mLockKeyBean == null || device == null) {
                finish();
            } else {
                mMac = device.getMac();
                mType = mLockKeyBean.getKeyType();
                // Number used in the default name, derived from the lock user id by LockKeyUtils.
                int index = LockKeyUtils.getKeyUserId(mLockKeyBean.getUserId());
                // Key types other than 2 and 3 leave the title and name field unchanged.
                if (mType == 2) {
                    mTvTopTitle.setText("设置IC卡");
                    et_add_lock_key_name.setText("IC卡用户" + index);
                } else if (mType == 3) {
                    mTvTopTitle.setText("设置遥控器");
                    et_add_lock_key_name.setText("遥控器用户" + index);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Registers a weak reference so AddKeyManageUtil.exitActivity can close this screen with
        // the rest of the flow.
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_ok = findViewById(R.id.tv_add_lock_key_ok);
        et_add_lock_key_name = findViewById(R.id.et_add_lock_key_name);
        if (mToolbar != null) {
            // Removes the toolbar's navigation icon, so this screen offers no back arrow.
            mToolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SUCCESS);

    }

    /**
     * A failed binding only drops the lock reference; the screen stays open, and later deletions
     * send nothing to the lock.
     */
    @Override
    public void onServiceErr() {
        //绑定服务失败
        mLockDevice = null;
    }

    /**
     * 删除刚才添加的钥匙信息
     */
    private void deleteLockKey() {
        // Sends nothing without both a connection and key data; otherwise it sends a cancel and
        // then a delete for this key's type and user id.
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(),
                    mLockKeyBean.getUserId(), false);
            // For remotes (type 3) the SN is also cleared; only a string containing a comma is
            // parsed, so a single value with no comma is never sent.
            if (mType == 3) {//删除sn码
                if (!TextUtils.isEmpty(mSnCodeStr) && mSnCodeStr.contains(",")) {
                    String[] strSn = mSnCodeStr.split(",");
                    byte[] sn = new byte[strSn.length];
                    for (int i = 0; i < strSn.length; i++) {
                        String value = strSn[i];
                        if (!TextUtils.isEmpty(value)) {
                            // Worked example: "12,200,7" gives bytes 12, -56 (200 cut to a byte)
                            // and 7; an empty middle token leaves its byte at 0, and a non-numeric
                            // token throws NumberFormatException.
                            sn[i] = (byte) Integer.valueOf(value).intValue();
                        }
                    }
                    if (mLockKeyBean != null) {
                        mLockDevice.setSn(sn, mLockKeyBean.getUserId(), false);
                    }
                }
            }
        }
    }

    /**
     * Empty override that does not call super, so the base myFinish behaviour is skipped and no
     * cleanup message is posted.
     */
    @Override
    protected void myFinish() {

    }

    private void httpAddLockKey() {
        mKeyName = et_add_lock_key_name.getText().toString().trim();
        // A blank or whitespace-only name stops here with a toast and sends no request.
        if (TextUtils.isEmpty(mKeyName)) {
            MyToast.makeText(mContext, R.string.lock_name_no_null, Toast.LENGTH_SHORT);
            return;
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        StringBuilder repeatStr = new StringBuilder();

        // Joins the repeat values with commas and drops the trailing one: [1, 3, 5] becomes
        // "1,3,5", and an empty list gives "".
        for (Integer integer : mLockKeyBean.getRepeatList()) {
            repeatStr.append(integer).append(",");
        }
        if (repeatStr.length() > 0) {
            repeatStr.deleteCharAt(repeatStr.length() - 1);
        }

        // The dialog is dismissed in onSuccess when a reply arrives.
        showLoading();
        new LockHttpUtils().postAddLockKey(appUserId, token, mDeviceId,
                mLockKeyBean.getKeyType(),
                mLockKeyBean.getUserId(),
                mKeyName, mLockKeyBean.getValidTimeType(),
                mLockKeyBean.getStartTime(), mLockKeyBean.getStopTime(),
                mLockKeyBean.getRepeat(), repeatStr.toString(), mSnCodeStr, new LockHttpUtils.OnAddLockKeyListener() {
                    @Override
                    public void onSuccess(AddLockKeyBean addLockKeyBean) {
                        dismissLoading();
                        int code = addLockKeyBean.getCode();
                        // Only code 200 counts as saved; the returned data becomes a local lock
                        // key row, and REFRESH_KEY tells LockKeyActivity to reload its list.
                        if (code == 200) {

                            DBHelper.getLock().addLockKey(LockTableUtil.getInstance().getLockKey(addLockKeyBean.getData()));
                            LockKeyActivity.REFRESH_KEY = true;
                            AddKeyManageUtil.getInstance().exitActivity();
                        } else {
                            // A rejected request removes the key from the lock so lock and server
                            // match, then hands the code to HttpCodeIm.
                            deleteLockKey();
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(AddLockKeyBean addLockKeyBean) {
                        deleteLockKey();
                        // A failed request removes the lock-side key and is reported to HttpCodeIm
                        // as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    private void showLoading() {
        // Reuses one dialog fragment across requests.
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

    @Override
    public void unbindServices() {

    }


    @Override
    public void onResult(int setType, boolean status) {
        // Whatever the status, a result of type 7 ends the flow through CONNECT_FAIL; other
        // setting results are ignored.
        if (setType == 7) {//删除钥匙
            L.iw(TAG, "删除钥匙:" + status);
            mHandler.sendEmptyMessage(CONNECT_FAIL);
        }
    }

    @Override
    public void onDisConnected(String mac, int state) {
        // A disconnect of any MAC drops the lock reference without closing the screen, so a later
        // deletion sends nothing.
        mLockDevice = null;
    }

    @Override
    public void bleClose() {
        // Bluetooth off likewise only drops the lock reference.
        mLockDevice = null;
    }
}
