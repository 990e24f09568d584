/*
 * Second step of pairing a remote: it takes the key bean and serial string from the first step,
 * shows a 30-second countdown while the user presses the remote's unlock button toward the lock,
 * and waits for the lock to confirm the key. A lock result of 0 opens the success screen. A
 * failure result, the countdown running out, a lock disconnect or Bluetooth shutdown each call
 * AddKeyManageUtil.exitActivity. The timeout path, through ADD_FAIL, also rolls back the partial
 * key by rebuilding the serial bytes from the comma string.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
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

public class AddLockKeyRemoteControlNextActivity extends LockBleAppBaseActivity implements OnCallbackBle, LockDevice.OnAddLockKey {

    private TextView tv_add_lock_key_hint;

   private TextView tv_add_lock_key_time;
    private LockDevice mLockDevice;
    private LockKeyBean mLockKeyBean;
    private final int BIND_SUCCESS = 1;
    private final int START_TIME = 2;
    private final int CONNECT_SUCCESS = 3;
    private final int CONNECT_FAIL = 4;
    private final int ADD_FAIL = 5;

    private long mDeviceId;
    /**
     * Seconds left on the countdown; each START_TIME tick shows the value and then decrements it.
     */
    private int mTime = 30;
    //遥控器钥匙类型
    private int mType = 3;
    private String mMac;
    /**
     * Serial as comma-separated decimal bytes from the previous screen, such as "18,171".
     */
    private String mSnCodeStr;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SUCCESS:
                if (null == mBluetoothService) {
                    return;
                }
                // Unlike the first step, setOnCallback is not called here; disconnect and close
                // events come through CallbackDisIm, which is registered in onServiceSuccess.
                mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                break;

            case CONNECT_SUCCESS:
                //连接门锁
                if (null == mBluetoothService) {
                    return;
                }
                mLockDevice = LockDevice.getInstance();
                if (mLockDevice != null) {
                    mLockDevice.setOnAddLockKey(this);
                } else {
                    mHandler.sendEmptyMessage(CONNECT_FAIL);
                }
                break;

            case CONNECT_FAIL: {
                //门锁断开
                if (mLockDevice != null && mLockKeyBean != null) {
                    mLockDevice.setLockCancelUser();
                }
                // The countdown is stopped so it cannot post ADD_FAIL after the screen is already
                // exiting.
                mHandler.removeMessages(START_TIME);
                mLockDevice = null;
                AddKeyManageUtil.getInstance().exitActivity();
                break;
            }

            case ADD_FAIL:
                deleteLockKey();
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                AddKeyManageUtil.getInstance().exitActivity();
                mLockDevice = null;
                break;

            case START_TIME:
                // Starting from 30, the label shows 30 down to 1 over 30 ticks, one second apart,
                // and the 31st tick, with mTime at 0, posts ADD_FAIL about 30 s after start.
                if (mTime > 0) {
                    tv_add_lock_key_time.setText(String.valueOf(mTime));
                    mTime--;
                    mHandler.sendEmptyMessageDelayed(START_TIME, 1000);
                } else {
                    mHandler.sendEmptyMessage(ADD_FAIL);
                }


            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (tv_add_lock_key_hint != null) {
            tv_add_lock_key_hint.setText("请将遥控器对准门按下开锁按键\n完成遥控器配对");
        }
        // The countdown starts before the extras are checked.
        mHandler.sendEmptyMessage(START_TIME);

        Intent intent = getIntent();
        if (intent != null) {
            // The bean already carries the user id the lock assigned in the first step, so
            // deleteLockKey can target that slot.
            mLockKeyBean = (LockKeyBean) intent.getSerializableExtra(LockConfig.LOCK_KEY_DATA);
            mDeviceId = intent.getLongExtra("device_id", -1);
            mSnCodeStr = intent.getStringExtra(LockConfig.LOCK_KEY_SN);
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
    }


    @Override
    protected void initView() {
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_hint = findViewById(R.id.tv_add_lock_key_hint);
        ImageView img_lock_add_key = findViewById(R.id.img_lock_add_key);
        tv_add_lock_key_time = findViewById(R.id.tv_add_lock_key_time);
        tv_add_lock_key_time.setVisibility(View.VISIBLE);

    }

    @Override
    public void onServiceSuccess() {
        // Registers for disconnect and close callbacks; unbindServices removes the listener again.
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
        // The base finish runs first; CONNECT_FAIL then cancels the pending add on the lock and
        // exits the add-key chain without deleting the slot.
        super.myFinish();
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }


    /**
     * Stores the final user id, stops the countdown so no timeout fires, opens the success screen
     * with the same extras, and closes this step.
     */
    private void addKeyOk(int userId) {
        mLockKeyBean.setUserId(userId);
        mHandler.removeMessages(START_TIME);

        Intent intent = new Intent(mContext, AddLockKeyOkActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
        intent.putExtra(LockConfig.LOCK_KEY_SN, mSnCodeStr);
        startActivity(intent);
        finish();
    }

    /**
     * Rolls back like the first step, but it has to rebuild the serial bytes from the string. For
     * example, "18,171" becomes {18, (byte) 171}, which is -85 as a signed byte. An empty item
     * leaves a zero byte. A serial with no comma, such as "5", skips setSn entirely.
     */
    private void deleteLockKey() {
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
            if (TextUtils.isEmpty(mSnCodeStr)) {
                return;
            }
            if (mSnCodeStr.contains(",")) {
                //把逗号分隔的sn字符串还原为字节数组
                String[] split = mSnCodeStr.split(",");
                byte[] bytesSn = new byte[split.length];
                for (int i = 0; i < split.length; i++) {
                    String item = split[i];
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    bytesSn[i] = (byte) Integer.valueOf(item).intValue();
                }
                if (mLockKeyBean == null) {
                    return;
                }
                mLockDevice.setSn(bytesSn, mLockKeyBean.getUserId(), false);
            }

        }
    }


    /**
     * Only remote-type results count. 0 completes the key with the lock's user id. 1 shows the
     * failure toast and exits the chain without the rollback that ADD_FAIL does. 2 only logs the
     * reported temperature while the lock keeps waiting.
     */
    @Override
    public void addLockKey(int addResult, int keyType, int userId, int keyCount, int temperature) {
        if (keyType != mType) {
            return;
        }
        switch (addResult) {
            case 0:
                addKeyOk(userId);
                break;
            case 1:
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                AddKeyManageUtil.getInstance().exitActivity();
                break;
            case 2:
                L.iw(TAG, "添加中:" + temperature);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDisConnected(String mac, int code) {
        L.e(TAG, "onDisConnected:" + mac + "||code:" + code);
        // Only the lock's MAC is watched here; by this step the remote is no longer tracked.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            mLockDevice = null;
        }
    }

    @Override
    public void bleClose() {
        mHandler.sendEmptyMessage(CONNECT_FAIL);
        mLockDevice = null;
    }

}
