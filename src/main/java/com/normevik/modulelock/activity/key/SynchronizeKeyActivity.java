/*
 * Reconciles the keys stored on a Bluetooth lock with the keys this app keeps for the device, both
 * in the local database and on the server. After the Bluetooth service binds, the activity
 * registers itself as key and SN listener on the LockDevice singleton. A tap asks the lock for its
 * user list and collects key reports until the reported total is reached. It then requests SN
 * records, collecting them until an end marker, a no-SN marker, or a gap of mSnTimeOut ms, and
 * reruns synchronizeKeyOk with that map. The second pass works out keys to add and delete,
 * attaches SNs to new password keys, and writes leftover SNs back to the lock. It then deletes
 * removed keys on the server and locally before storing and uploading new ones, with mStartSyn,
 * mGetSn and mBleSaveSN carrying state between the passes.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.DeleteLockKeyBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.dailog.LoadingScheduleDialogFragment;
import com.normevik.modulelock.http.LockUploadDownloadKey;
import com.normevik.modulelock.utils.LockKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步钥匙
 */
public class SynchronizeKeyActivity extends LockBleAppBaseActivity implements LockDevice.OnLockKeyListener, LockDevice.OnLockSnListener, OnCallbackDis {

    /**
     * Message codes for uiHandlerMessage; connection and SN-timeout events go through mHandler so
     * they are handled by uiHandlerMessage rather than inside the listener callbacks.
     */
    private final int BIND_SUCCESS = 1;
    private final int CONNECT_SUCCESS = 3;
    private final int CONNECT_FAIL = 4;
    private final int RECEIVE_SN_DATA = 5;

    private TextView tv_device_ok;

    private long mDeviceId;
    private LockDevice mLockDevice;
    private String mMac;
    private TextView test_log;
    private LoadingScheduleDialogFragment mDialogFragment;
    /**
     * Keys reported by the lock in the current sync; cleared on each tap and when key reading
     * times out.
     */
    private List<LockKeyBean> mLockKeyBeanList;
    /**
     * Keys the database holds for this device with filter 0xFF, used as the local side of the
     * comparison in synchronizeKeyOk.
     */
    private List<LockKey> mSaveKeyList;
    /**
     * Passed to LockKeyUtils.getCheckKey and afterwards used as the set of keys to delete from the
     * server and database.
     */
    private List<LockKey> mDeleteKeyList;
    private long mAppUserId;
    private String mToken;
    private LockHttpUtils mLockHttpUtils;
    /**
     * Result of getCheckKey; these keys are stored locally and uploaded only after the delete step
     * has finished.
     */
    private List<LockKey> mNewKeyList;
    /**
     * Null means SN records have not been fetched in this sync, which makes synchronizeKeyOk
     * request them instead of processing; it is reset to null when processing ends.
     */
    private Map<Integer, byte[]> mBleSaveSN = null;
    /**
     * Milliseconds to wait for the next SN frame before the collected SNs are treated as complete.
     */
    private int mSnTimeOut = 3000;
    /**
     * True from the tap until loadingOk; key reports and synchronizeKeyOk are ignored while it is
     * false.
     */
    private boolean mStartSyn = false;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SUCCESS:
                if (mBluetoothService != null) {
                    // A successful bind is treated at once as a connection, so both paths share
                    // the listener setup below.
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mLockDevice = LockDevice.getInstance();
                    if (mLockDevice != null) {
                        mLockDevice.setOnLockKey(this);
                        mLockDevice.setOnLockSnListener(this);
                    } else {
                        // Without a LockDevice instance nothing can be read, so this is handled
                        // like a lost connection.
                        mHandler.sendEmptyMessage(CONNECT_FAIL);
                    }
                }
                break;
            case CONNECT_FAIL:
                mLockDevice = null;
                myFinish();
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, Toast.LENGTH_SHORT);
                break;
            case RECEIVE_SN_DATA:
                // Cancels any pending timeout so a batch is processed once. Clearing mGetSn lets a
                // later sync request SNs again. An empty map is created when the timeout fires
                // with no frames, so synchronizeKeyOk takes its processing branch.
                mHandler.removeMessages(RECEIVE_SN_DATA);
                mGetSn = false;
                if (mBleSaveSN == null) mBleSaveSN = new HashMap<>();
                synchronizeKeyOk();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_synchronize_key;
    }

    @Override
    protected void initListener() {
        // Taps are ignored until CONNECT_SUCCESS has set mLockDevice.
        tv_device_ok.setOnClickListener(v -> {
            if (mLockDevice != null) {
                mLockKeyBeanList.clear();
                mStartSyn = true;
                // Replies arrive in onLockKeyInfo; the list was cleared first so counting starts
                // at zero.
                mLockDevice.getSynMcuUser();
                showLoading();
                mDialogFragment.refreshShowHint("同步中 ");
                mSaveKeyList.clear();
                // Reloads the local keys so the comparison sees any changes made since initData.
                mSaveKeyList.addAll(DBHelper.getLock().getLockKeySynchronizeList(mDeviceId, 0xFF));
            }
        });
    }

    /**
     * 测试数据
     */
    private void testSynKey() {
        // Feeds five built keys with user IDs 1, 2, 3, 8005 and 8004 into onLockKeyInfo, each
        // claiming a total of 2, with a blocking 200 ms pause between. With mStartSyn set, the
        // second report already reaches the total and triggers synchronizeKeyOk.
        LockKeyBean lockKeyBean = new LockKeyBean();
        lockKeyBean.setKeyType(1);
        lockKeyBean.setUserId(1);
        lockKeyBean.setPassword(0);
        lockKeyBean.setValidTimeType(3);
        lockKeyBean.setStartTime(0);
        lockKeyBean.setStopTime(0);
        lockKeyBean.setRepeat(0);
        lockKeyBean.setRepeatList(new ArrayList<>());
        onLockKeyInfo(lockKeyBean, 2);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cloning gives each report its own object, because mLockKeyBeanList keeps the references
        // it receives.
        lockKeyBean = lockKeyBean.clone();
        lockKeyBean.setUserId(2);
        lockKeyBean.setKeyType(1);
        onLockKeyInfo(lockKeyBean, 2);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lockKeyBean = lockKeyBean.clone();
        lockKeyBean.setUserId(3);
        lockKeyBean.setKeyType(1);
        onLockKeyInfo(lockKeyBean, 2);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lockKeyBean = lockKeyBean.clone();
        lockKeyBean.setUserId(8005);
        lockKeyBean.setKeyType(1);
        onLockKeyInfo(lockKeyBean, 2);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lockKeyBean = lockKeyBean.clone();
        lockKeyBean.setUserId(8004);
        lockKeyBean.setKeyType(1);
        onLockKeyInfo(lockKeyBean, 2);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_upload_lock_data));
        }

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }


        // -1 marks a missing extra; it or an unknown device closes the screen before any list is
        // created.
        mDeviceId = intent.getLongExtra("device_id", -1);
        final Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDeviceId == -1 || device == null) {
            finish();
            return;
        }
        mMac = device.getMac();
        mLockKeyBeanList = new ArrayList<>();
        mSaveKeyList = new ArrayList<>();
        mSaveKeyList.addAll(DBHelper.getLock().getLockKeySynchronizeList(mDeviceId, 0xFF));
        mDeleteKeyList = new ArrayList<>();
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
    }

    /**
     * 同步完成
     */
    public void synchronizeKeyOk() {
        // Guards against completion calls that arrive outside a sync started by a tap.
        if (!mStartSyn) {
            return;
        }
        // First pass: SNs are not fetched yet, so request them and wait for RECEIVE_SN_DATA to
        // call back here.
        if (mBleSaveSN == null) {
            if (mDialogFragment != null) {
                mDialogFragment.refreshShowHint("正在处理数据");
            }
            if (mLockDevice != null) {
                // mGetSn stops repeated completion calls from sending a second SN request while
                // one is pending.
                if (!mGetSn) {
                    L.i(TAG, "发送获取SN号");
                    mLockDevice.getSn();
                    mGetSn = true;
                    // This timeout ensures processing still runs if the lock never sends the end
                    // marker.
                    mHandler.sendEmptyMessageDelayed(RECEIVE_SN_DATA, mSnTimeOut);

                }
            }
            return;
        }
        boolean isHavePw = false;/**是否有密码*/
        for (LockKeyBean bean : mLockKeyBeanList) {
            if (bean.getKeyType() == 3) {
                isHavePw = true;
                break;
            }
        }
        if (!isHavePw) {
            // When the lock reports no password key (key type 3), six 0xFF bytes are sent with
            // user ID 0.
            byte[] snCodeMax = new byte[]{-1, -1, -1, -1, -1, -1};
            mLockDevice.setSn(snCodeMax, 0, false);/**设置一个最大的SN号*/
        }


        // Builds the debug text. Each SN prints as unsigned decimals, for example bytes {1, -1}
        // become "1,255".
        StringBuilder ml = new StringBuilder();
        ml.append("SN列表:");
        for (Integer integer : mBleSaveSN.keySet()) {
            byte[] bytes = mBleSaveSN.get(integer);
            StringBuilder sn = new StringBuilder();
            for (byte b : bytes) {
                sn.append(b & 0xff);
                sn.append(",");
            }
            sn.deleteCharAt(sn.length() - 1);
            ml.append(integer).append("=(").append(sn).append(")").append(";");
        }

        for (LockKeyBean lockKeyBean : mLockKeyBeanList) {
            ml.append(lockKeyBean.getUserId()).append(",");
        }
        ml.append(" app本地保存列表:");
        for (LockKey lockKey : mSaveKeyList) {
            ml.append(lockKey.getUserId()).append("attach=").append(lockKey.getAttach()).append(",");
        }
        // getCheckKey compares lock keys with saved keys, returns the keys to add and is given
        // mDeleteKeyList for the keys to delete.
        mNewKeyList = LockKeyUtils.getCheckKey(mContext, mDeviceId, mLockKeyBeanList, mSaveKeyList, mDeleteKeyList);
        for (int i = 0; i < mNewKeyList.size(); i++) {
            LockKey lockKey = mNewKeyList.get(i);
            // For a new password key, its SN is taken out of the map, so it is not rewritten
            // below. The SN is stored as attach text in the same decimal form, for example
            // "1,255".
            if (lockKey.getKeyType() == 0x03) {
                /**配置attach*/
                byte[] bytes = mBleSaveSN.remove(lockKey.getUserId());
                if (bytes != null) {
                    StringBuilder sn = new StringBuilder();
                    for (byte b : bytes) {
                        sn.append(b & 0xff);
                        sn.append(",");
                    }
                    sn.deleteCharAt(sn.length() - 1);
                    lockKey.setAttach(sn.toString());
                    mNewKeyList.set(i, lockKey);
                }
            }
        }
        // 锁端已有的密码不需要重建SN号
        for (LockKeyBean lockKeyBean : mLockKeyBeanList) {
            // SNs of password keys the lock already reports are dropped too, so they are not
            // rewritten.
            if (lockKeyBean.getKeyType() == 0x03) {
                mBleSaveSN.remove(lockKeyBean.getUserId());
            }
        }

        // Remaining SNs matched neither a new nor a lock-reported password key and are sent back
        // with their user ID. Example: map {5, 9}, new password key 5, lock reports 9, so nothing
        // is resent.
        if (mBleSaveSN.size() > 0) {
            /**需要重建App注册的密码*/
            for (Integer integer : mBleSaveSN.keySet()) {
                byte[] bytes = mBleSaveSN.get(integer);
                mLockDevice.setSn(bytes, integer, false);
            }
        }

        ml.append(" 需要删除的列表:");

        for (LockKey lockKey : mDeleteKeyList) {
            ml.append(lockKey.getUserId()).append("attach=").append(lockKey.getAttach()).append(",");
        }
        ml.append(" 新增保存的列表:");
        for (LockKey lockKey : mNewKeyList) {
            ml.append(lockKey.getUserId()).append("attach=").append(lockKey.getAttach()).append(",");
        }


        ml.append("设备ID:").append(mDeviceId);
        test_log.setText(ml.toString());
        // Starts the server chain: delete first, then httpAddKey and loadingOk.
        httpDeleteKey(mDeleteKeyList);
        // Resets so the next tap fetches SNs afresh.
        mBleSaveSN = null;
    }

    /**
     * 删除服务器的密钥
     */
    public void httpDeleteKey(List<LockKey> list) {
        // With nothing to delete, the server call is skipped and the add step runs directly.
        if (list.size() <= 0) {
            L.i(TAG, "httpDeleteKey=>list.size()<=0");
            httpAddKey(mNewKeyList);
            loadingOk();
            return;
        }
        // Joins key IDs with commas, for example IDs 12 and 15 give "12,15"; the trailing comma is
        // trimmed below.
        StringBuilder stringBuilder = new StringBuilder();
        for (LockKey mAuthorizedEntity : list) {
            stringBuilder.append(mAuthorizedEntity.getKeyId()).append(",");
        }
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        if (mLockHttpUtils == null) {
            mLockHttpUtils = new LockHttpUtils();
        }
        mLockHttpUtils.postDeleteLockKey(mAppUserId, mToken, stringBuilder.toString(), new LockHttpUtils.OnDeleteLockKeyListener() {
            @Override
            public void onSuccess(DeleteLockKeyBean deleteLockKeyBean) {
                // Only code 200 counts as success. Local rows are deleted only after the server
                // confirms, and only then are new keys added.
                if (deleteLockKeyBean.getCode() == 200) {
                    DBHelper.getLock().deleteLockKey(list);
                    L.i(TAG, "httpDeleteKey:" + deleteLockKeyBean.getCode());
                    httpAddKey(mNewKeyList);
                    loadingOk();
                } else {
                    L.e(TAG, "httpDeleteKey:" + deleteLockKeyBean.getCode());
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.lock_syn_key_time_out, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(DeleteLockKeyBean deleteLockKeyBean) {
                if (deleteLockKeyBean != null) {
                    L.e(TAG, "删除失败:" + deleteLockKeyBean.getCode());
                } else {
                    L.e(TAG, "删除失败");
                }
                dismissLoading();
                MyToast.makeText(mContext, R.string.lock_syn_key_time_out, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 上传密钥
     */
    public void httpAddKey(List<LockKey> list) {
        if (list.size() <= 0) {
            L.i(TAG, "上传钥匙列表为空");
            return;
        }
        L.i(TAG, "上传钥匙列表");
        // Keys are written to the database before the upload thread starts. The upload runs off
        // the UI thread.
        DBHelper.getLock().addLockKey(mDeviceId, list);
        new Thread(() -> LockUploadDownloadKey.getInstance().uploadKey(null, true, mDeviceId)).start();
    }

    @Override
    protected void initView() {
        tv_device_ok = findViewById(R.id.tv_device_ok);
        test_log = findViewById(R.id.test_log);
    }

    private void showLoading() {
        mDialogFragment = new LoadingScheduleDialogFragment();
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 同步成功
     */
    private void loadingOk() {
        // Ends the sync window so late key reports are ignored.
        mStartSyn = false;
        // If no dialog is showing, one is created with timeout 20 just to display the success
        // state.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingScheduleDialogFragment();
            mDialogFragment.setTimeOut(20);
            mDialogFragment.show(getSupportFragmentManager());
        }
        mDialogFragment.refreshShowData(R.drawable.smart_lock_create_password_success, "同步成功");
        // The success state stays visible for 500 ms before the dialog closes.
        mHandler.postDelayed(this::dismissLoading, 500);
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    public void onServiceSuccess() {
        // Continues on the handler thread through BIND_SUCCESS.
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        myFinish();
    }

    @Override
    public void unbindServices() {
        // Stops disconnect callbacks reaching this activity once the service is unbound.
        CallbackDisIm.getInstance().removeListener(this);
        // mLockDevice is null if CONNECT_SUCCESS never set it or CONNECT_FAIL cleared it.
        if (mLockDevice != null) {
            mLockDevice.setOnLockKey(null);
        }
    }


    /**
     * Disconnect and Bluetooth shutdown both close the screen through CONNECT_FAIL.
     */
    @Override
    public void onDisConnected(String mac, int connectType) {
        /**蓝牙断开连接*/
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }

    @Override
    public void bleClose() {

        /**蓝牙关闭*/
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }


    /**
     * A null bean ends key reading. A count of zero or more means the lock finished, including
     * when it has no keys, and goes to synchronizeKeyOk. A negative count means a timeout, which
     * clears collected keys.
     */
    @Override
    public void onLockKeyInfo(LockKeyBean lockKeyBean, int count) {
        /**获取锁端钥匙返回*/

        if (lockKeyBean == null) {
            if (count >= 0) {
                L.i(TAG, "同步完成2");
                synchronizeKeyOk();
            } else {
                L.e(TAG, "超时完成");
                dismissLoading();
                mLockKeyBeanList.clear();
                MyToast.makeText(mContext, R.string.lock_syn_key_time_out, Toast.LENGTH_SHORT);
            }
            return;
        }
        // Reports outside a tap-started sync are dropped.
        if (mStartSyn) {
            mLockKeyBeanList.add(lockKeyBean);
            L.i(TAG, "同步中:总=" + count + "当前=" + mLockKeyBeanList.size());

            // Progress uses integer division, for example 3 of 4 keys gives 3*100/4 = 75, shown as
            // "75%".
            String hint = getString(R.string.smart_door_lock_upload_sync_tips) + String.valueOf(mLockKeyBeanList.size() * 100 / count) + "%";
            if (mDialogFragment != null) {
                mDialogFragment.refreshShowHint(hint);
            }
            /**判断是否同步完成*/
            if (mLockKeyBeanList.size() >= count) {
                L.i(TAG, "同步完成1");
                synchronizeKeyOk();
            }
        }

    }

    /**
     * True while an SN request is outstanding; cleared when RECEIVE_SN_DATA is handled.
     */
    private boolean mGetSn = false;

    /**
     * SN数据
     *
     * @param snCode
     * @param userId userID  -2 表示发送完成  -1没有SN号
     */
    @Override
    public void onSnCode(byte[] snCode, int userId) {
        // Each frame cancels the pending timeout, so the wait restarts from the newest frame.
        mHandler.removeMessages(RECEIVE_SN_DATA);
        if (mBleSaveSN == null) {
            mBleSaveSN = new HashMap<>();
        }
        // End marker: process at once with the SNs collected so far.
        if (userId == -2) {
            /**发送完成*/
            L.i(TAG, "发送SN号完成");
            mHandler.sendEmptyMessage(RECEIVE_SN_DATA);
        } else if (userId == -1) {
            L.i(TAG, "没有SN号");
            mBleSaveSN.clear();
            mHandler.sendEmptyMessage(RECEIVE_SN_DATA);
        } else {
            // A normal frame rearms the mSnTimeOut wait and stores the SN under its user ID,
            // replacing any earlier SN for that ID.
            mHandler.sendEmptyMessageDelayed(RECEIVE_SN_DATA, mSnTimeOut);
            L.i(TAG, "接收到SN号数据:" + BleStrUtils.byte2HexStr(snCode));
            mBleSaveSN.put(userId, snCode);
        }
    }

    /**
     * Only defers to the base class; listeners are removed in unbindServices, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
