/*
 * Pairs a Bluetooth remote control with a door lock as a new key. Once the Bluetooth service
 * binds, it attaches to the shared LockDevice, scans for a remote whose cid equals mDeviceType,
 * connects to it, and after service discovery asks the remote for its serial. If that serial is
 * not already stored, it sends an add-user request to the lock; the lock's add result and the
 * serial write then choose the next screen in showBtn. Each callback posts a message code to
 * mHandler, and one ADD_FAIL timer armed for mAddOutTime aborts the flow unless the lock answers
 * first.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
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
import com.normevik.modulelock.ble.LockRemoteControlDevice;
import com.normevik.modulelock.config.LockConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AddLockKeyRemoteControlActivity extends LockBleAppBaseActivity implements OnCallbackBle, LockDevice.OnAddLockKey, LockRemoteControlDevice.OnLockRemoteResult {

    private TextView tv_add_lock_key_hint;

    private ImageView img_lock_add_key;
    private LockDevice mLockDevice;
    private LockKeyBean mLockKeyBean;
    private final int BIND_SUCCESS = 1;
    private final int CONNECT_SUCCESS = 3;
    private final int CONNECT_FAIL = 4;
    private final int ADD_FAIL = 5;
    private final int CONNECT_SUCCESS_REMOTE_CONTROL = 6;

    /**
     * Read from the "device_id" extra; -1 means the extra was missing, and initData then finishes
     * the screen.
     */
    private long mDeviceId;
    //遥控器钥匙类型
    private int mType = 3;

    //蓝牙匹配的设备类型
    private int mDeviceType = 16;
    /**
     * MAC of the lock from the database, used in onDisConnected to tell a lock disconnect from a
     * remote disconnect.
     */
    private String mMac;
    /**
     * Raw serial bytes reported by the remote; bound to the lock's user slot with setSn and
     * unbound again in deleteLockKey.
     */
    private byte[] mSnCode;
    /**
     * The same serial as comma-separated unsigned decimal bytes, used as the database lookup key
     * and handed to the next screen; initData creates a fresh builder.
     */
    private StringBuilder mSnCodeStr;
    /**
     * MAC of the remote chosen while scanning; stays null until onScanning sees a matching cid.
     */
    private String mMacRemoteControl;
    private LockRemoteControlDevice mLockRemoteControlDevice;

    private int mUserId = -1;
    /**
     * Last add status from the lock: 0 added, 1 failed, 2 needs the next step, -1 before any
     * result; showBtn reads it.
     */
    private int mAddStatus = -1;

    /**
     * Milliseconds, used both as the scan length and as the ADD_FAIL delay, so the flow aborts 30
     * s after binding unless addLockKey removes that message.
     */
    private int mAddOutTime = 30000;

    /**
     * Every BLE and lock callback posts one of the codes above, and the lock and views are driven
     * from here.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SUCCESS:
                if (null == mBluetoothService) {
                    return;
                }
                // The callback is registered before scanning starts so that onScanning and
                // onServicesDiscovered reach this activity.
                mBluetoothService.setOnCallback(this);
                mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                startScanBle(mAddOutTime);
                mHandler.sendEmptyMessageDelayed(ADD_FAIL, mAddOutTime);
                break;

            case CONNECT_SUCCESS:
                //连接门锁
                if (null == mBluetoothService) {
                    return;
                }
                // A null shared lock instance means no lock connection is available, so the screen
                // closes through CONNECT_FAIL.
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
                mLockDevice = null;
                mHandler.postDelayed(this::finish, 500);
                break;
            }

            case ADD_FAIL:
                // Partial work on the lock is rolled back before the BLE callback is detached.
                deleteLockKey();
                mBluetoothService.setOnCallback(null);
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                mLockDevice = null;
                mHandler.postDelayed(this::finish, 500);
                break;

            case CONNECT_SUCCESS_REMOTE_CONTROL:
                //连接遥控器
                if (null == mBluetoothService) {
                    return;
                }
                //连接上遥控器并开始绑定
                BleDevice bleDevice = mBluetoothService.getBleDevice(mMacRemoteControl);
                if (null != bleDevice) {
                    tv_add_lock_key_hint.setText("正在绑定遥控器,请稍候");
                    mLockRemoteControlDevice = LockRemoteControlDevice.getInstance(bleDevice);
                    mLockRemoteControlDevice.setOnLockRemoteResult(this);
                    mLockRemoteControlDevice.setMac(mMac);
                    // The answer arrives in onDeviceSN, which decides whether a key is added at
                    // all.
                    mLockRemoteControlDevice.getDeviceSN();
                } else {
                    mHandler.sendEmptyMessage(CONNECT_FAIL);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads the intent again and resets mSnCodeStr, so a new intent restarts with the
        // new device id.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        showAddLockImage(mType);
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDeviceId == -1 || device == null) {
            finish();
            return;
        }
        mMac = device.getMac();
        mSnCodeStr = new StringBuilder();
        if (tv_add_lock_key_hint != null) {
            tv_add_lock_key_hint.setText("请将遥控器靠近门锁,长按遥控器5秒以上");
        }
    }

    /**
     * Sets the picture and title for key type 1, 2 or 3; it does nothing when the top title view
     * is absent, and any other type closes the screen.
     */
    private void showAddLockImage(int type) {
        if (mTvTopTitle == null) {
            return;
        }
        switch (type) {
            case 1:
                img_lock_add_key.setImageResource(R.drawable.smart_lock_add_remote_control_s1);
                mTvTopTitle.setText(getString(R.string.smart_door_lock_fingerprint_createt));
                break;
            case 2:
                img_lock_add_key.setImageResource(R.drawable.smart_lock_add_remote_control_s1);
                mTvTopTitle.setText(getString(R.string.smart_door_lock_add_ic_card));
                break;
            case 3:
                img_lock_add_key.setImageResource(R.drawable.smart_lock_add_remote_control_s1);
                mTvTopTitle.setText(getString(R.string.smart_door_lock_add_remote));
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Maps mAddStatus to the next screen: 0 opens the success screen, 2 opens the remote's second
     * pairing step, and any other value opens nothing. The device id, key bean and serial string
     * travel as extras. This activity stays open.
     */
    private void showBtn() {
        Intent intent = null;
        if (mAddStatus == 0) {
            //添加成功
            intent = new Intent(mContext, AddLockKeyOkActivity.class);
        } else if (mAddStatus == 2) {
            //进入下一步绑定遥控器设备端参数
            intent = new Intent(mContext, AddLockKeyRemoteControlNextActivity.class);
        }
        if (intent != null) {
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
            intent.putExtra(LockConfig.LOCK_KEY_SN, mSnCodeStr.toString());
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        // The activity is registered with AddKeyManageUtil through a weak reference.
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_hint = findViewById(R.id.tv_add_lock_key_hint);
        img_lock_add_key = findViewById(R.id.img_lock_add_key);
    }


    /**
     * Builds the remote key (type mType, password 0, valid-time type 0x03, zero start and stop
     * time, no repeat days) and sends it to the lock. The lock's answer comes back through the
     * addLockKey(int, ...) callback.
     */
    private void addLockKey() {
        if (mLockDevice != null) {
            L.i(TAG, "addLockKey");
            mLockKeyBean = new LockKeyBean();
            mLockKeyBean.setKeyType(mType);
            mLockKeyBean.setPassword(0);
            mLockKeyBean.setValidTimeType(0x03);
            // 有效时间
            long startTime = 0 * 1000;
            mLockKeyBean.setStartTime(startTime);
            // 有效时间
            long stopTime = 0 * 1000;
            mLockKeyBean.setStopTime(stopTime);
            // 循环类型
            mLockKeyBean.setRepeat(0);
            mLockKeyBean.setRepeatList(new ArrayList<>());
            mLockDevice.setLockAddUser(mLockKeyBean);
        } else {
            L.e(TAG, "添加钥匙连接断开type=:" + mType);
        }
    }

    /**
     * Undoes a partial add: cancels the pending request, deletes the user slot, and calls setSn
     * with false, where the success path in addLockKey passes true. It has no effect until a key
     * bean exists.
     */
    private void deleteLockKey() {
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
            mLockDevice.setSn(mSnCode, mLockKeyBean.getUserId(), false);
        }
    }

    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "onServiceErr");
        finish();
    }

    @Override
    public void unbindServices() {
        if (null != mLockRemoteControlDevice) {
            mLockRemoteControlDevice.disconnect();
            mLockRemoteControlDevice.clear();
            mLockRemoteControlDevice = null;
        }
    }

    /**
     * Every scan result with the matching cid replaces mMacRemoteControl and calls connectBle.
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        //扫描到遥控器
        if (bleValueBean.getCid() == mDeviceType) {
            mMacRemoteControl = bleValueBean.getMac();
            tv_add_lock_key_hint.setText("已扫描到设备,请松开手");
            connectBle(bleValueBean);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // Only acts once a remote was scanned. Discovery before onScanning set mMacRemoteControl
        // is ignored.
        if (mMacRemoteControl != null && mMacRemoteControl.equalsIgnoreCase(mac)) {
            //连接遥控器
            mHandler.sendEmptyMessage(CONNECT_SUCCESS_REMOTE_CONTROL);
        }
    }

    @Override
    public void onDisConnected(String mac, int code) {
        // Both the lock and the remote end the screen. When no remote has been found yet,
        // equalsIgnoreCase(null) returns false, so only a lock disconnect counts.
        if (mac.equalsIgnoreCase(mMac) ||mac.equalsIgnoreCase(mMacRemoteControl) ) {
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            if (mac.equalsIgnoreCase(mMac)) {
                mLockDevice = null;
            }
        }
    }

    @Override
    public void bleClose() {
        mHandler.sendEmptyMessage(CONNECT_FAIL);
        mLockDevice = null;
    }

    /**
     * Results for other key types are ignored. Every type-3 result clears the timeout first.
     * Status 0 binds the user id to the remote and writes the serial to the lock, and onSn reports
     * when that is done. Status 1 rolls back. Status 2 moves to the second step with the user id
     * already set in the bean.
     */
    @Override
    public void addLockKey(int addResult, int keyType, int userId, int keyCount, int temperature) {
        if (keyType != mType) {
            return;
        }
        mUserId = userId;
        mLockKeyBean.setUserId(userId);
        mAddStatus = addResult;
        mHandler.removeMessages(ADD_FAIL);
        switch (addResult) {
            case 0:
                L.i(TAG, "addLockKey:添加成功");
                //绑定遥控器用户id
                mLockRemoteControlDevice.setUserId(mUserId);
                if (mLockDevice != null) {
                    mLockDevice.setSn(mSnCode, mUserId, true);
                }
                break;
            case 1:
                L.i(TAG, "addLockKey:添加失败");
                mHandler.sendEmptyMessage(ADD_FAIL);
                break;
            case 2:
                L.i(TAG, "addLockKey:添加中");
                showBtn();
                break;
            default:
                break;
        }
    }

    /**
     * The lock reports the serial write here. Code 0 with success marks the add as finished and
     * opens the success screen. Codes 1 (failed) and 2 (not supported) both roll back through
     * ADD_FAIL.
     */
    @Override
    public void onSn(boolean sucess, int code) {
        switch (code) {
            case 0:
                //sn写入成功
                if (sucess) {
                    mAddStatus = 0;
                    tv_add_lock_key_hint.setText("正在同步数据，请稍候");
                    showBtn();
                }
                break;
            case 1:
                L.i(TAG, "onSn:失败");
                mHandler.sendEmptyMessage(ADD_FAIL);
                break;
            case 2:
                //不支持
                L.i(TAG, "onSn:不支持");
                mHandler.sendEmptyMessage(ADD_FAIL);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMac(boolean sucess) {
        if (!sucess) {
            mHandler.sendEmptyMessage(ADD_FAIL);
        }
    }

    @Override
    public void onUser(boolean sucess) {
        if (!sucess) {
            mHandler.sendEmptyMessage(ADD_FAIL);
        }
    }

    /**
     * Builds the serial string from unsigned byte values; for example, bytes 0x12 and 0xAB append
     * "18,171," and the trailing comma is then removed, leaving "18,171".
     */
    @Override
    public void onDeviceSN(byte[] deviceSN) {
        L.i(TAG, "遥控器返回sn号");
        mSnCode = deviceSN;
        for (byte b : deviceSN) {
            mSnCodeStr.append((b & 0xff)).append(",");
        }
        mSnCodeStr.deleteCharAt(mSnCodeStr.length() - 1);

        // If the serial is already stored as a remote key, nothing is added and the screen closes
        // with a repeat-binding toast. No rollback is needed because the lock has received no
        // request yet.
        boolean lockKeyRemote = DBHelper.getLock().isLockKeyRemote(mSnCodeStr.toString());
        if (!lockKeyRemote) {
            addLockKey();
        } else {
            L.i(TAG, "遥控器返回sn号已存在,不再添加");
            mBluetoothService.setOnCallback(null);
            MyToast.makeText(mContext, R.string.remote_control_repeat_bind_hint, Toast.LENGTH_SHORT);
            mLockDevice = null;
            mHandler.postDelayed(this::finish, 500);
        }

    }

    /**
     * Leaving by this path posts ADD_FAIL, so the partial key is rolled back and the failure toast
     * is shown before the base class finishes.
     */
    @Override
    protected void myFinish() {
        mHandler.sendEmptyMessage(ADD_FAIL);
        super.myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBluetoothService) {
            // The scan may still be running for up to mAddOutTime.
            mBluetoothService.stopScan();
        }
    }
}
