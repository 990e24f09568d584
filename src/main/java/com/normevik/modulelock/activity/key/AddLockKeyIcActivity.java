/*
 * Drives adding an IC card key. Once the Bluetooth service binds, it asks the shared LockDevice to
 * add a user of type mType, then waits for the lock's addLockKey callback while an animated hint
 * loops. A status of 0 opens AddLockKeyOkActivity and a status of 2 opens
 * AddLockKeyIcNextActivity, each given the device id and the bean carrying the user id the lock
 * returned. A 30-second timeout, a failure status or leaving the screen triggers ADD_FAIL, which
 * deletes the user and closes. Losing this lock's connection or Bluetooth triggers CONNECT_FAIL,
 * which cancels and closes.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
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
import java.util.List;

/**
 * @ClassName AddLockKeyIcActivity
 */
public class AddLockKeyIcActivity extends LockBleAppBaseActivity implements OnCallback, LockDevice.OnAddLockKey {
    /**
     * Handler codes: BIND_SUCCESS leads to CONNECT_SUCCESS, which starts the add; START_MUSIC
     * drives the signal animation; CONNECT_FAIL and ADD_FAIL close the screen.
     */
    private final int BIND_SUCCESS = 1;
    private final int CONNECT_SUCCESS = 3;
    private final int CONNECT_FAIL = 4;
    private final int ADD_FAIL = 5;

    private final int START_MUSIC = 2;

    /**
     * Index into mList of the next signal frame that START_MUSIC shows.
     */
    private int mImgId = 0;

    private TextView tv_add_lock_key_hint;
    private ImageView img_lock_add_key, img_lock_add_key_hand, img_lock_add_key_music;

    /**
     * Key type sent to the lock in addLockKey and compared against the keyType of each callback.
     */
    private int mType = 2;

    /**
     * Last status reported by the lock, -1 until a callback arrives; showBtn reads it to pick the
     * next screen.
     */
    private int mAddStatus = -1;
    private long mDeviceId;
    private String mMac;
    private LockDevice mLockDevice;
    /**
     * Milliseconds before an unanswered add is treated as failed.
     */
    private int mAddOutTime = 30 * 1000;

    private List<Integer> mList;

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
                        mLockDevice.setOnAddLockKey(this);
                        addLockKey();
                    } else {
                        mHandler.sendEmptyMessage(CONNECT_FAIL);
                    }
                }
                break;
            case CONNECT_FAIL:
                // A cancel is only sent if addLockKey already built a bean, meaning a request
                // reached the lock.
                if (mLockDevice != null && mLockKeyBean!=null) {
                    mLockDevice.setLockCancelUser();
                }
                mLockDevice = null;
                finish();
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, Toast.LENGTH_SHORT);
                break;
            case START_MUSIC:
                // Frames 0, 1 and 2 show on successive 500 ms ticks. At index 3 the index resets
                // without changing the image, so one full cycle takes four ticks, or 2 s.
                if (mImgId < mList.size()) {
                    img_lock_add_key_music.setImageResource(mList.get(mImgId));
                    mImgId++;
                } else {
                    mImgId = 0;
                }
                // Reposts itself on every tick, so the animation keeps running until the handler's
                // messages are cleared.
                mHandler.sendEmptyMessageDelayed(START_MUSIC, 500);
                break;
            case ADD_FAIL:
                // Removes any user the lock may already hold, then closes with a failure toast.
                deleteLockKey();
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                finish();
                mLockDevice = null;
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key_ic;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        mList.add(R.drawable.smart_lock_ic_card_signal_1);
        mList.add(R.drawable.smart_lock_ic_card_signal_2);
        mList.add(R.drawable.smart_lock_ic_card_signal_3);

        // -1 marks a missing extra; that value and an unknown device both close the screen before
        // the animation starts.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDeviceId == -1 || device == null) {
            finish();
            return;
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setText("添加IC卡");
        }
        if (tv_add_lock_key_hint != null) {
            tv_add_lock_key_hint.setText("请将卡对准门锁感应区刷卡\n感应声响起,点击下一步");
        }
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_add_lock_ic_hand);
        // -1 is Animation.INFINITE, so the hand animation repeats without end.
        animation.setRepeatCount(-1);
        img_lock_add_key_hand.setAnimation(animation);
        mHandler.sendEmptyMessage(START_MUSIC);
        mMac = device.getMac();

    }

    private void showBtn() {
        Intent intent = null;
        // Any status other than 0 or 2, including the initial -1, leaves intent null and opens
        // nothing.
        switch (mAddStatus) {
            case 0:
                intent = new Intent(mContext, AddLockKeyOkActivity.class);
                break;
            case 2:
                intent = new Intent(mContext, AddLockKeyIcNextActivity.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("device_id", mDeviceId);
            //保存类型
            intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        // Registers through a WeakReference so AddKeyManageUtil can close this screen with the
        // rest of the flow without keeping it alive.
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_hint = findViewById(R.id.tv_add_lock_key_hint);
        img_lock_add_key = findViewById(R.id.img_lock_add_key);
        img_lock_add_key_hand = findViewById(R.id.img_lock_add_key_hand);
        img_lock_add_key_music = findViewById(R.id.img_lock_add_key_music);
    }

    private LockKeyBean mLockKeyBean;

    private void addLockKey() {
        if (mLockDevice != null) {
            L.i(TAG, "addLockKey");
            // Builds a fresh bean for each request: password 0, validity type 3 with zero start,
            // stop and repeat, and an empty repeat list. The lock assigns the user id later.
            mLockKeyBean = new LockKeyBean();
            mLockKeyBean.setKeyType(mType);
            mLockKeyBean.setPassword(0);

            mLockKeyBean.setValidTimeType(3);
            mLockKeyBean.setStartTime(0);
            mLockKeyBean.setStopTime(0);
            mLockKeyBean.setRepeat(0);
            mLockKeyBean.setRepeatList(new ArrayList<>());
            mLockDevice.setLockAddUser(mLockKeyBean);
            // Arms the timeout; the addLockKey callback removes it on any reply for this key type.
            mHandler.sendEmptyMessageDelayed(ADD_FAIL, mAddOutTime);
        } else {
            L.e(TAG, "添加钥匙连接断开type=:" + mType);
        }
    }


    /**
     * 删除钥匙
     */
    private void deleteLockKey() {
        // Cancels the pending operation, then deletes the user by key type and the user id the
        // lock assigned. It is skipped when there is no device or no request was built.
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
        }
    }

    @Override
    public void unbindServices() {
        // Stops disconnect and Bluetooth-close notifications, matching the registration made in
        // onServiceSuccess.
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    public void onServiceSuccess() {
        CallbackDisIm.getInstance().addListListener(this);
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "onServiceErr");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addLockKey(int addStatus, int keyType, int userId, int data0, int dataLen) {
        //钥匙类型
        if (keyType != mType) {
            // Replies for other key types are ignored and leave the timeout running.
            return;
        }
        // The user id from the lock is stored first so that both the next screen and deleteLockKey
        // use it.
        mLockKeyBean.setUserId(userId);
        mAddStatus = addStatus;
        mHandler.removeMessages(ADD_FAIL);
        switch (addStatus) {
            case 0:
                //成功
                showBtn();
                break;
            case 1:
                //失败
                mHandler.sendEmptyMessage(ADD_FAIL);
                break;
            case 2:
                //成功下一步
                showBtn();
                break;
        }
    }


    @Override
    public void onDisConnected(String mac, int status) {
        // Only a disconnect from this lock's address fails the add; any other disconnect is just
        // logged.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            mLockDevice = null;
        }
        L.e(TAG, "连接断开:" + status);
    }

    @Override
    public void bleClose() {
        // Bluetooth being closed fails the add regardless of which device was in use.
        mHandler.sendEmptyMessage(CONNECT_FAIL);
        mLockDevice = null;
    }

    @Override
    protected void myFinish() {
        // Backing out counts as a failed add and deletes any user the lock already created.
        mHandler.sendEmptyMessage(ADD_FAIL);
        super.myFinish();

    }
}
