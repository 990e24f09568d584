/*
 * Runs the IC-card pairing step of adding a lock key. While it waits for the lock to report the
 * card, it shows a repeating hand animation, cycles three signal frames and counts down 30
 * seconds. When the Bluetooth service binds, a handler chain runs BIND_SUCCESS and then
 * CONNECT_SUCCESS, which registers this activity as the lock's add-key listener. A success report
 * of type 2 passes the key data, now holding the lock's user id, to AddLockKeyOkActivity. A
 * timeout, disconnection or Bluetooth shutdown cancels or deletes the pending user on the lock and
 * closes the add-key screens through AddKeyManageUtil; a failure report only closes them.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.view.View;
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

public class AddLockKeyIcNextActivity extends LockBleAppBaseActivity implements OnCallback, LockDevice.OnAddLockKey {
    private ImageView img_lock_add_key_hand;
    private ImageView img_lock_add_key_music;
    private TextView tv_add_lock_key_hint;
    private TextView tv_add_lock_key_time;
    private long mDeviceId;
    private String mMac;

    /**
     * Key data from the previous step; it goes on to the OK screen, and its type and user id
     * identify the key to delete on the lock when pairing fails.
     */
    private LockKeyBean mLockKeyBean;
    /**
     * Lock connection taken in CONNECT_SUCCESS; it is set to null on disconnect, Bluetooth off or
     * failure, and every lock command here checks it first.
     */
    private LockDevice mLockDevice;

    /**
     * Drawable ids of the signal frames cycled by START_MUSIC, filled in initData.
     */
    private List<Integer> mList;

    /**
     * 开始倒计时
     */
    private final int START_TIME = 2;
    /**
     * 绑定服务完成
     */
    private final int BIND_SUCCESS = 1;
    /**
     * 连接服务完成
     */
    private final int CONNECT_SUCCESS = 3;
    /**
     * 连接断开
     */
    private final int CONNECT_FAIL = 4;

    /**
     * 开始音乐播放
     */
    private final int START_MUSIC = 5;
    /**
     * IC卡添加失败
     */
    private final int ADD_FAIL = 6;

    /**
     * Index into mList of the next signal frame to show.
     */
    private int mImgId = 0;
    /**
     * 倒计时剩余秒数
     */
    private int mTime = 30;
    /**
     * 钥匙类型，2为IC卡
     */
    private int mType = 2;

    /**
     * Handles the message ids defined above; the countdown and frame timers re-post themselves
     * here at fixed delays.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SUCCESS:
                if (mBluetoothService != null) {
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                }
                break;
            case START_TIME:
                // Worked timing: starting from 30, the view shows 30, 29 … 1 one second apart, and
                // the tick after 1 finds mTime at 0 and posts ADD_FAIL, about 30 seconds after the
                // first number.
                if (mTime > 0) {
                    tv_add_lock_key_time.setText(String.valueOf(mTime));
                    mTime--;
                    mHandler.sendEmptyMessageDelayed(START_TIME, 1000);
                } else {
                    //添加IC卡失败，超时不响应发送删除指令
                    mHandler.sendEmptyMessage(ADD_FAIL);
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    // Registers this activity so the lock's add-key reports arrive in addLockKey;
                    // without a LockDevice instance the flow is handled as a lost connection.
                    mLockDevice = LockDevice.getInstance();
                    if (mLockDevice != null) {
                        mLockDevice.setOnAddLockKey(this);
                    } else {
                        mHandler.sendEmptyMessage(CONNECT_FAIL);
                    }
                }
                break;
            case CONNECT_FAIL:
                // Cancels the pending user only while both a connection and key data exist; the
                // countdown is removed so it cannot post ADD_FAIL afterwards.
                if (mLockDevice != null && mLockKeyBean != null) {
                    //清空锁上的用户信息
                    mLockDevice.setLockCancelUser();
                }
                mHandler.removeMessages(START_TIME);
                mLockDevice = null;
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, Toast.LENGTH_SHORT);
                // Closes every screen registered with AddKeyManageUtil, not only this one.
                AddKeyManageUtil.getInstance().exitActivity();
                break;

            case START_MUSIC: {//开始音乐播放
                // With three frames, mImgId goes 0, 1, 2 and shows each frame; at 3 it resets to 0
                // without changing the image, so the last frame stays for two 500 ms ticks before
                // the cycle repeats.
                if (mImgId < mList.size()) {
                    img_lock_add_key_music.setImageResource(mList.get(mImgId));
                    mImgId++;
                } else {
                    mImgId = 0;
                }
                mHandler.sendEmptyMessageDelayed(START_MUSIC, 500);
            }
            break;

            case ADD_FAIL:
                //添加失败
                //删掉这个用户的信息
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
        return R.layout.activity_lock_add_key_ic;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initData reads the extras of the new launch instead of the
        // first one.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        mList.add(R.drawable.smart_lock_ic_card_signal_1);
        mList.add(R.drawable.smart_lock_ic_card_signal_2);
        mList.add(R.drawable.smart_lock_ic_card_signal_3);
        Intent intent = getIntent();
        if (intent != null) {
            mLockKeyBean = (LockKeyBean) intent.getSerializableExtra(LockConfig.LOCK_KEY_DATA);
            // -1 marks a missing device id extra, and the screen closes before any device lookup.
            mDeviceId = intent.getLongExtra("device_id", -1);
            //获取设备id失败
            if (mDeviceId == -1) {
                finish();
                return;
            }
        }
        // The device row supplies the MAC that onDisConnected compares against.
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device == null) {
            finish();
            return;
        } else {
            mMac = device.getMac();
        }
        if (mTvTopTitle != null) {
            mTvTopTitle.setText("添加IC卡");
        }

        if (tv_add_lock_key_hint != null) {
            tv_add_lock_key_hint.setText("请再次将卡对准门锁感应区刷卡\n完成IC卡配对");
        }
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_add_lock_ic_hand);
        //无限重复
        animation.setRepeatCount(-1);
        // Uses the views found in initView without null checks.
        img_lock_add_key_hand.setAnimation(animation);
        //开始播放音乐
        mHandler.sendEmptyMessage(START_MUSIC);
        //开始倒计时
        mHandler.sendEmptyMessage(START_TIME);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Registers a weak reference so AddKeyManageUtil.exitActivity can close this screen
        // together with the rest of the add-key flow.
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_hint = findViewById(R.id.tv_add_lock_key_hint);
        ImageView img_lock_add_key = findViewById(R.id.img_lock_add_key);

        img_lock_add_key_hand = findViewById(R.id.img_lock_add_key_hand);
        img_lock_add_key_music = findViewById(R.id.img_lock_add_key_music);

        tv_add_lock_key_time = findViewById(R.id.tv_add_lock_key_time);

        tv_add_lock_key_time.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServiceSuccess() {
        // Adds this activity to CallbackDisIm's listener list before starting the connection
        // chain; unbindServices removes it again.
        CallbackDisIm.getInstance().addListListener(this);
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        //绑定服务失败
        finish();
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    protected void myFinish() {
        super.myFinish();
        // Finishing through myFinish also cancels the pending user on the lock and closes the
        // whole flow.
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }


    /**
     * 添加用户成功
     */
    private void addKeyOk(int userId) {
        // Stores the user id the lock assigned so the OK screen and any later deletion use it, and
        // stops the countdown before leaving so the timeout cannot fire.
        mLockKeyBean.setUserId(userId);
        mHandler.removeMessages(START_TIME);
        Intent intent = new Intent(mContext, AddLockKeyOkActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
        startActivity(intent);
        finish();
    }


    /**
     * Sends a cancel and then a delete for this key's type and user id; sends nothing without a
     * connection or key data.
     */
    private void deleteLockKey() {
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
        }
    }

    /**
     * Handles only reports whose type equals mType (2): state 0 is success, 1 failure, 2 in
     * progress, and other states are ignored.
     */
    @Override
    public void addLockKey(int state, int type, int userId, int unknown, int setChange) {
        if (type != mType) {
            //不是IC卡，不处理
            return;
        }
        switch (state) {
            case 0://添加钥匙成功
                addKeyOk(userId);
                break;
            case 1://添加失败
                // A failure report closes the flow without the cancel and delete that the timeout
                // path sends.
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                AddKeyManageUtil.getInstance().exitActivity();
                break;
            case 2://添加中
                L.iw(TAG, "添加中:" + unknown);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisConnected(String mac, int state) {
        L.e(TAG, "onDisConnected:" + mac + "||code:" + state);
        // Only a disconnect of this screen's lock, with MAC compared case-insensitively, ends the
        // flow; mac is dereferenced and must not be null.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            mLockDevice = null;
        }
    }

    @Override
    public void bleClose() {
        // Bluetooth turning off ends the flow whichever lock is connected.
        mHandler.sendEmptyMessage(CONNECT_FAIL);
        mLockDevice = null;
    }
}
