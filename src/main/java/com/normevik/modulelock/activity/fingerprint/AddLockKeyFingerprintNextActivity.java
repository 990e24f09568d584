/*
 * Guides the remaining fingerprint presses. It takes the LockKeyBean and device id from the
 * previous screen, counts down from 30 with START_TIME ticks one second apart, and shows step
 * images from an array resource. After the service binds, it registers with CallbackDisIm and,
 * through BIND_SUCCESS and CONNECT_SUCCESS, becomes the LockDevice add-key listener. Each status-2
 * reply restarts the countdown and advances the images, status 0 stores the user id and opens the
 * finished screen, and status 1 or a disconnect ends the flow through AddKeyManageUtil. When the
 * countdown runs out, a dialog appears whose confirm posts ADD_FAIL to cancel and delete the
 * partial user.
 */
package com.normevik.modulelock.activity.fingerprint;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ArraysUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.AddKeyManageUtil;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 添加指纹
 */
public class AddLockKeyFingerprintNextActivity extends LockBleAppBaseActivity implements OnCallbackBle, LockDevice.OnAddLockKey {

    private final int BIND_SUCCESS = 1;
    /**
     * Countdown tick, handled once a second while mTime is above zero.
     */
    private final int START_TIME = 2;
    private final int CONNECT_SUCCESS = 3;
    private final int CONNECT_FAIL = 4;
    private final int ADD_FAIL = 5;

    private HintDataDialog mHintDataDialog;
    private LockDevice mLockDevice;
    private long mDeviceId;
    /**
     * Seconds left in the countdown. The first tick at t=0 takes it to 29, and it reaches 0 at
     * t=29, so the timeout dialog appears about 30 s after the last reset.
     */
    private int mTime = 30;
    private int mType = 1;
    private LockKeyBean mLockKeyBean;
    private TextView tv_add_lock_key_hint;
    private ImageView img_lock_add_key;
    private ImageView img_lock_add_key_fingerprint;
    private ImageView img_lock_add_key_fingerprint_will;
    private String mMac;
    private AlphaAnimation mAlphaAnimation;
    /**
     * Step images indexed by state - 1 from the lock's progress replies.
     */
    private List<Integer> mListImg;
    private SpannableStringBuilder mShowHintOne;
    private SpannableStringBuilder mShowHintTwo;
    private TextView tv_add_lock_key_title;
    private HintDataDialogFragment mHintDataDialogFragment;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SUCCESS:
                if (mBluetoothService != null) {
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                }
                break;
            case START_TIME:
                // Each tick lowers mTime and schedules the next tick; at zero no tick is scheduled
                // and the dialog is shown once.
                if (mTime > 0) {
                    mTime--;
                    mHandler.sendEmptyMessageDelayed(START_TIME, 1000);
                } else {
                    //显示倒计时结束dialog
                    addOutTime();
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mLockDevice = LockDevice.getInstance();
                    if (mLockDevice != null) {
                        // Unlike the first screen, no add request is sent here, because enrollment
                        // already started on the lock and this screen only listens for progress.
                        mLockDevice.setOnAddLockKey(this);
                    } else {
                        mHandler.sendEmptyMessage(CONNECT_FAIL);
                    }
                }
                break;
            case CONNECT_FAIL:
                // Stops the countdown so the timeout dialog cannot appear after the flow has
                // ended.
                mHandler.removeMessages(START_TIME);
                mLockDevice = null;
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, 0);
                // Ends the flow through AddKeyManageUtil, where both fingerprint screens register,
                // instead of finishing only this screen.
                AddKeyManageUtil.getInstance().exitActivity();
                break;
            case ADD_FAIL:
                deleteLockKey();
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, 0);
                AddKeyManageUtil.getInstance().exitActivity();
                mLockDevice = null;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key_fingerprint_next;
    }

    @Override
    protected void initData() {
        L.i(TAG, "initData");
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getString(R.string.smart_door_lock_fingerprint_create));
        }
        mShowHintOne = new SpannableStringBuilder("\u8bf7\u5f55\u5165\u6307\u7eb9");
        ForegroundColorSpan fg = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
        // The text has five escaped characters, so span 0–5 colors all of it in the primary color.
        mShowHintOne.setSpan(fg, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShowHintTwo = new SpannableStringBuilder("\u8bf7\u53d8\u6362\u624b\u6307\u90e8\u4f4d");
        ForegroundColorSpan fg1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.publicWarningRed));
        // Seven characters, so span 0–7 colors the whole warning text red.
        mShowHintTwo.setSpan(fg1, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tv_add_lock_key_title != null) {
            tv_add_lock_key_title.setText(mShowHintOne);
        }
        // The countdown starts as soon as the screen opens, not when the lock connects.
        mHandler.sendEmptyMessage(START_TIME);
        Intent intent = getIntent();
        if (intent != null) {
            // The bean passed from the previous screen; addKeyOk writes the final user id into it.
            mLockKeyBean = (LockKeyBean) intent.getSerializableExtra(LockConfig.LOCK_KEY_DATA);
            mDeviceId = intent.getLongExtra("device_id", -1);
            // -1 is the default when device_id is missing; that case, or an unknown device, closes
            // the screen.
            if (mDeviceId == -1) {
                finish();
                return;
            }
        }
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device == null) {
            finish();
            return;
        }
        mMac = device.getMac();
        mListImg = ArraysUtils.getArray(mContext, R.array.lock_add_fingerprint_step);
        // Fades the next-step image from 0.1 to full opacity over 1500 ms and restarts forever, so
        // the next area to press pulses.
        mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(1500);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setRepeatMode(Animation.RESTART);
        img_lock_add_key_fingerprint_will.setAnimation(mAlphaAnimation);
        mAlphaAnimation.start();
    }




    @Override
    protected void initView() {
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_hint = findViewById(R.id.tv_add_lock_key_hint);
        tv_add_lock_key_title = findViewById(R.id.tv_add_lock_key_title);
        img_lock_add_key = findViewById(R.id.img_lock_add_key);
        img_lock_add_key_fingerprint = findViewById(R.id.img_lock_add_key_fingerprint);
        img_lock_add_key_fingerprint_will = findViewById(R.id.img_lock_add_key_fingerprint_will);
    }

    @Override
    protected void initListener() {
    }


    private void addOutTime() {
        mHintDataDialogFragment = HintDataDialogFragment.newInstance();
        // The dialog has no usable cancel button; only its confirm listener acts, posting ADD_FAIL
        // to clean up on the lock and leave.
        mHintDataDialogFragment.setTitle(getString(R.string.smart_door_lock_add_failure))
                .setContent("指纹注册超时",true)
                .setCancel(null, 0)
                .setOk("", getResources().getColor(R.color.public_white))
                .setBackground(true)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        mHandler.sendEmptyMessage(ADD_FAIL);
                    }
                }).show(getSupportFragmentManager());

    }


    @Override
    public void onServiceSuccess() {
        // Registers for disconnect and Bluetooth-off callbacks; unbindServices removes the same
        // listener.
        CallbackDisIm.getInstance().addListListener(this);
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        finish();
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    protected void myFinish() {
        super.myFinish();
        // Here the base finish runs first, then ADD_FAIL cancels and deletes the partial user and
        // ends the flow.
        mHandler.sendEmptyMessage(ADD_FAIL);
    }

    private void addKeyOk(int userId) {
        // Stores the final user id so the finished screen receives a complete bean.
        mLockKeyBean.setUserId(userId);
        mHandler.removeMessages(START_TIME);
        Intent intent = new Intent(mContext, AddLockKeyFingerprintOkActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
        startActivity(intent);
        // Finishes after starting the next screen so that Back does not return to this progress
        // step.
        finish();
    }

    private void deleteLockKey() {
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
        }
    }


    @Override
    public void addLockKey(int addStatus, int keyType, int userId, int step, int state) {
        // Replies for other key types are ignored and leave the countdown running.
        if (keyType != mType) {
            return;
        }
        switch (addStatus) {
            case 0:
                addKeyOk(userId);
                break;
            case 2:
                // Each progress reply resets the countdown to 30, so the limit applies to each
                // press, not to the whole enrollment.
                mTime = 30;
                // Removes any pending tick before sending a new one; otherwise two tick chains
                // would lower mTime twice a second.
                mHandler.removeMessages(START_TIME);
                mHandler.sendEmptyMessage(START_TIME);
                // Step 255 switches the title to the warning text and hides the hint; any other
                // step shows progress images.
                if (step != 255) {
                    if (tv_add_lock_key_title != null) {
                        tv_add_lock_key_title.setText(mShowHintOne);
                    }
                    if (tv_add_lock_key_hint != null) {
                        tv_add_lock_key_hint.setVisibility(View.VISIBLE);
                    }
                    // Example: with six images and state 3, i is 2, so the current image shows
                    // mListImg[1] and the pulsing image shows mListImg[2].
                    int i = state - 1;
                    // On the first state, the current image is the general entry drawable because
                    // no earlier step image exists.
                    if (i == 0) {
                        img_lock_add_key_fingerprint.setImageResource(R.drawable.smart_lock_fingerprint_entry);
                        img_lock_add_key_fingerprint_will.setImageResource(mListImg.get(i));
                    } else if (state == mListImg.size()) {
                        if (mAlphaAnimation != null) {
                            mAlphaAnimation.cancel();
                        }
                        img_lock_add_key_fingerprint_will.setImageResource(mListImg.get(i));
                        img_lock_add_key_fingerprint.setImageResource(mListImg.get(i));
                    } else {
                        img_lock_add_key_fingerprint.setImageResource(mListImg.get(state - 2));
                        img_lock_add_key_fingerprint_will.setImageResource(mListImg.get(i));
                    }
                } else {
                    if (tv_add_lock_key_title != null) {
                        tv_add_lock_key_title.setText(mShowHintTwo);
                    }
                    if (tv_add_lock_key_hint != null) {
                        tv_add_lock_key_hint.setVisibility(View.INVISIBLE);
                    }
                }
                L.iw(TAG, "添加中:" + state);
                break;
            case 1:
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, 0);
                // A failure reply shows the message and ends the flow directly, without the cancel
                // and delete commands that ADD_FAIL sends.
                AddKeyManageUtil.getInstance().exitActivity();
                break;
        }
    }


    @Override
    public void onDisConnected(String mac, int code) {
        L.e(TAG, "onDisConnected:" + mac + "||code:" + code);
        // Any disconnect ends the flow here; the MAC is only logged and is not compared with mMac.
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }

    @Override
    public void bleClose() {
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }


}
