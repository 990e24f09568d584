/*
 * Starts enrolling a fingerprint key on a lock. Once the Bluetooth service binds, handler messages
 * pass from BIND_SUCCESS to CONNECT_SUCCESS, which registers this activity as the add-key listener
 * on the LockDevice singleton and sends an add-user request built from a fresh LockKeyBean. A
 * 30-second ADD_FAIL message guards that request, and a reply with the matching key type removes
 * it. Replies with status 0 or 2 open the finished or next-step screen, passing the device id and
 * the bean. Status 1, the timeout or myFinish post ADD_FAIL, which cancels and deletes the user on
 * the lock and closes the screen.
 */
package com.normevik.modulelock.activity.fingerprint;

import android.content.Intent;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.AddKeyManageUtil;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 添加指纹
 */
public class AddLockKeyFingerprintActivity extends LockBleAppBaseActivity implements LockDevice.OnAddLockKey, OnCallback {

    /**
     * Handler message codes for uiHandlerMessage, with the same numbers the next-step screen uses
     * for its matching cases.
     */
    private final int BIND_SUCCESS = 1;
    private final int CONNECT_SUCCESS = 3;
    private final int CONNECT_FAIL = 4;
    private final int ADD_FAIL = 5;

    private LockDevice mLockDevice;
    private long mDeviceId;
    /**
     * Key type sent in the request; addLockKey replies carrying any other key type are ignored.
     */
    private int mType = 1;
    private LockKeyBean mLockKeyBean;
    private TextView tv_add_lock_key_hint;
    private ImageView img_lock_add_key;
    private ImageView img_lock_add_key_hand;
    /**
     * Stays -1 until the first matching reply; showBtn only opens a screen for 0 or 2.
     */
    private int mAddStatus = -1;
    private String mMac;
    /**
     * Timeout in milliseconds: 30 * 1000 = 30000, so ADD_FAIL fires 30 s after the request unless
     * a matching reply removes it.
     */
    private int mAddOutTime = 30 * 1000;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what){
            case BIND_SUCCESS:
                // onServiceErr and unbindServices clear mBluetoothService, so a bind message that
                // arrives after either of them does nothing.
                if (mBluetoothService != null) {
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mLockDevice = LockDevice.getInstance();
                    // If no LockDevice instance exists, the flow is handled as a lost connection.
                    if (mLockDevice != null){
                        mLockDevice.setOnAddLockKey(this);
                        addLockKey();
                    }else {
                        mHandler.sendEmptyMessage(CONNECT_FAIL);
                    }
                }
                break;
            case CONNECT_FAIL:
                mLockDevice = null;
                finish();
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, 0);
                break;
            case ADD_FAIL:
                // Runs before mLockDevice is cleared, because deleteLockKey needs the device to
                // send the cancel and delete commands.
                deleteLockKey();
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, 0);
                finish();
                mLockDevice = null;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key_fingerprint;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initData reads the new device_id extra, not the old
        // one.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        // -1 is the default when the extra is missing; either that or an unknown device closes the
        // screen.
        mDeviceId = getIntent().getLongExtra("device_id",-1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDeviceId == -1 || device == null){
            finish();
            return;
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getString(R.string.smart_door_lock_fingerprint_create));
        }
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_add_lock_ic_fingerprint);
        // The hand hint loops for as long as the screen is shown.
        animation.setRepeatCount(Animation.INFINITE);
        // Depends on initView having already found img_lock_add_key_hand.
        img_lock_add_key_hand.setAnimation(animation);
        mMac = device.getMac();

    }

    private void showBtn() {
        Intent intent = null;
        // Status 0 means enrollment is finished and 2 means more presses are needed; other values
        // open nothing.
        if (mAddStatus == 0){
            intent = new Intent(mContext, AddLockKeyFingerprintOkActivity.class);
        }else if (mAddStatus == 2){
            intent = new Intent(mContext, AddLockKeyFingerprintNextActivity.class);
        }

        if (intent != null){
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
            startActivity(intent);
        }
    }


    @Override
    protected void initView() {
        // Registers through a WeakReference, so the shared manager does not keep this activity
        // alive after it is destroyed.
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));

        tv_add_lock_key_hint = findViewById(R.id.tv_add_lock_key_hint);

        img_lock_add_key = findViewById(R.id.img_lock_add_key);
        img_lock_add_key_hand = findViewById(R.id.img_lock_add_key_hand);
    }

    @Override
    protected void initListener() {
    }

    private void addLockKey() {
        if (mLockDevice != null) {
            L.i(TAG,"addLockKey");
            // A new bean for every request: password 0, valid-time type 3, zero start and stop
            // times, and an empty repeat list.
            mLockKeyBean = new LockKeyBean();
            mLockKeyBean.setKeyType(mType);
            mLockKeyBean.setPassword(0);
            mLockKeyBean.setValidTimeType(3);
            mLockKeyBean.setStartTime(0L);
            mLockKeyBean.setStopTime(0L);
            mLockKeyBean.setRepeat(0);
            mLockKeyBean.setRepeatList(new ArrayList<>());
            mLockDevice.setLockAddUser(mLockKeyBean);
            // The timeout is posted only after the request has been sent, and only when a device
            // exists.
            mHandler.sendEmptyMessageDelayed(ADD_FAIL,mAddOutTime);
        }else {
            L.e(TAG,"添加钥匙连接断开type=:" + mType);
        }
    }

    private void deleteLockKey() {
        if (mLockDevice != null && mLockKeyBean != null) {
            // Cancels the pending enrollment, then deletes the user by the id stored from the
            // lock's reply.
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
        }
    }


    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        mBluetoothService = null;
    }

    @Override
    public void unbindServices() {
        mBluetoothService = null;
    }

    @Override
    public void addLockKey(int addStatus, int keyType, int userId, int extra1, int extra2) {
        // A reply for another key type returns early and leaves the ADD_FAIL timeout pending.
        if (keyType != mType){
            return;
        }
        // Keeps the lock-assigned user id so that later screens and deleteLockKey can address this
        // user.
        mLockKeyBean.setUserId(userId);
        mAddStatus = addStatus;
        // Any matching reply cancels the timeout before its status is handled.
        mHandler.removeMessages(ADD_FAIL);
        switch (addStatus){
            case 0:
                showBtn();
                break;
            case 1:
                mHandler.sendEmptyMessage(ADD_FAIL);
                break;
            case 2:
                showBtn();
                break;
        }
    }


    @Override
    public void onDisConnected(String mac, int code) {
        // Only a disconnect of this device's MAC closes the screen; other devices are ignored.
        if (mac.equalsIgnoreCase(mMac)){
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            L.e(TAG,"连接断开:"+code);
        }
    }

    @Override
    public void bleClose() {
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }

    @Override
    protected void myFinish() {
        // Posts ADD_FAIL before the base finish, so leaving this way also cancels and deletes the
        // partial user on the lock.
        mHandler.sendEmptyMessage(ADD_FAIL);
        super.myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
