/*
 * Syncs the lock's open records and error records into the local database and shows them in two
 * tabs, one OpenLockLogFragment for each record type. When the Bluetooth service binds, a handler
 * message registers this activity as the LockDevice log listener and starts reading normal
 * records. Normal records come first: when they finish, they are saved and uploaded, and then the
 * read of error records starts. Each finished phase refreshes the fragment for that phase. Records
 * arrive one by one and are buffered in two lists until saveLogKeyData writes and clears them. On
 * finishing, RESULT_OK is set only if new normal records arrived.
 */
package com.normevik.modulelock.activity.status;

import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.status.adapter.FmPagerAdapter;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockOpenLogBean;
import com.normevik.modulelock.db.LockTableUtil;
import com.normevik.modulelock.http.LockUploadDownloadRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockLogActivity extends LockBleAppBaseActivity implements LockDevice.OnLockLogListener {
    private final int BIND_SUCCESS = 1;

    /**
     * Read from the stored Device in initData; nothing shown here reads it afterwards.
     */
    private String mMac;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mList;
    private final int[] mTabArr = new int[]{R.string.smart_door_lock_unlock_record,
            R.string.smart_door_lock_security_incident};
    private LockDevice mLockDevice;
    private long mDeviceId;
    private long mAppUserId;

    private List<LockOpenLogBean> mListLog = new ArrayList<>();
    private List<LockOpenLogBean> mListErrLog = new ArrayList<>();
    private List<LockKey> mLockKeyList = new ArrayList<>();
    /**
     * Maps a numeric code to an error label and is passed to LockTableUtil with each batch; it is
     * filled in initLockKeyList.
     */
    private Map<Integer, String> mOpenLockErrName = new HashMap<>();

    /**
     * 是否有新门锁数据
     */
    private boolean mNewLog = false;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Posted by onServiceSuccess, so the LockDevice setup runs on the UI handler and not
            // on the service callback's thread.
            case BIND_SUCCESS:
                if (mBluetoothService == null) {
                    return;
                }
                mLockDevice = LockDevice.getInstance();
                if (mLockDevice != null) {
                    mLockDevice.setOnLockLog(this);
                    // Without local keys no read starts, so neither log callback fires and both
                    // tabs show only what the database already holds.
                    if (mLockKeyList.size() > 0) {
                        mLockDevice.setReadLog();
                    } else {
                        L.e(TAG, "钥匙列表为空,不同步记录");
                    }
                }
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_log;
    }

    @Override
    protected void initData() {
        // Reused when present so that a second initData call does not append a second pair of
        // fragments.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mAppUserId = SP.getInstance().getAppUserId();
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        // The -1 default is how a missing extra shows up; either an absent id or an unknown device
        // closes the screen before any fragment is built.
        if (mDeviceId == -1 || device == null) {
            finish();
            return;
        } else {
            mMac = device.getMac();
        }
        // The numbers 1 and 2 are the record types that each fragment filters on. Index 0 is then
        // the normal-record tab and index 1 the error tab, which the log callbacks rely on when
        // they cast mList.get(0) and mList.get(1).
        mList.add(OpenLockLogFragment.newInstance(mDeviceId, 1));
        mList.add(OpenLockLogFragment.newInstance(mDeviceId, 2));

        // A limit equal to the page count keeps both fragments alive, so the callbacks can refresh
        // a tab that is not on screen.
        mViewPager.setOffscreenPageLimit(mList.size());
        mViewPager.setAdapter(new FmPagerAdapter(
                getSupportFragmentManager(), mList, mTabArr, mContext));
        mTabLayout.setupWithViewPager(mViewPager);

        //钥匙列表
        initLockKeyList(mDeviceId);
    }

    private void initLockKeyList(long deviceId) {
        mLockKeyList.clear();
        // Replaces the list with the stored keys for this device. The size of this list decides
        // whether BIND_SUCCESS starts a read.
        mLockKeyList = DBHelper.getLock().getLockKeyList(deviceId);
        //255是密码开门异常
        mOpenLockErrName.put(255,"密码错误");
        mOpenLockErrName.put(0,"密码错误");
        mOpenLockErrName.put(1,"指纹开锁异常");
        mOpenLockErrName.put(2,"IC卡开锁异常");
        mOpenLockErrName.put(3,"遥控器开锁异常");
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_lock_log);
        mViewPager = findViewById(R.id.vp_lock_log);
    }

    /**
     * 保存钥匙记录
     */
    private void saveLogKeyData(boolean isUpLoad) {
        // Only normal records set the flag; a batch with only error records leaves mNewLog as it
        // was.
        if (mListLog.size() > 0) {
            mNewLog = true;
        }
        //开锁记录
        DBHelper.getLock().addLockRecord(LockTableUtil.getInstance().
                getLockRecord(mContext, mListLog, mAppUserId,
                        mDeviceId, mLockKeyList,mOpenLockErrName));
        //开异常锁记录
        DBHelper.getLock().addLockRecord(LockTableUtil.getInstance().
                getLockRecord(mContext, mListErrLog, mAppUserId,
                        mDeviceId, mLockKeyList,mOpenLockErrName));

        // The upload runs on a new plain thread, so it does not block the UI handler; nothing
        // waits for it or reports its result here.
        if (isUpLoad) {
            new Thread(() -> {
                LockUploadDownloadRecord.getInstance().uploadRecord(null, true, mDeviceId);
            }).start();
        }
        // Both buffers are written on every call and cleared afterwards, so no record is stored
        // twice by a later call.
        mListLog.clear();
        mListErrLog.clear();
    }

    @Override
    public void onServiceSuccess() {
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void openLockLog(LockOpenLogBean lockOpenLogBean) {
        // A null bean means the read timed out. The read is cancelled but not deleted on the lock,
        // what arrived is still saved, and the error-log phase starts anyway.
        if (lockOpenLogBean == null) {
            L.i(TAG, "读取开锁记录超时完成");
            mLockDevice.cancelLockLog(0);
            saveLogKeyData(true);
            //读取异常记录
            mLockDevice.setReadErrLog();
            ((OpenLockLogFragment) mList.get(0)).initLogList();
        } else {
            mListLog.add(lockOpenLogBean);
            // Completion is detected when the zero-based id reaches the last slot. For example,
            // with logSize 5, logId 4 gives 5 <= 5 and ends the read, while logId 3 keeps waiting.
            if (lockOpenLogBean.getLogSize() <= lockOpenLogBean.getLogId() + 1) {
                L.i(TAG, "读取开锁记录完成");
                mLockDevice.cancelLockLog(0);
                // Deleting type 0 on the lock happens only on a full read, so records are not
                // removed after a timeout.
                mLockDevice.deleteLockLog(0);
                saveLogKeyData(true);
                //读取异常记录
                mLockDevice.setReadErrLog();
                ((OpenLockLogFragment) mList.get(0)).initLogList();
            }
        }
        L.i(TAG, "开锁记录:" + (lockOpenLogBean == null ? -1 : lockOpenLogBean.getLogId()));
    }

    @Override
    public void openLockErrLog(LockOpenLogBean lockOpenErrLogBean) {
        // Timing out on the error phase saves what was buffered without deleting it on the lock
        // and does not start another read.
        if (lockOpenErrLogBean == null) {
            L.i(TAG, "读取异常记录超时完成");
            mLockDevice.cancelLockLog(1);
            saveLogKeyData(true);
            ((OpenLockLogFragment) mList.get(1)).initLogList();
        } else {
            mListErrLog.add(lockOpenErrLogBean);
            if (lockOpenErrLogBean.getLogSize() <= lockOpenErrLogBean.getLogId() + 1) {
                L.i(TAG, "读取异常记录完成");
                mLockDevice.cancelLockLog(1);
                mLockDevice.deleteLockLog(1);
                saveLogKeyData(true);
                ((OpenLockLogFragment) mList.get(1)).initLogList();
            }
        }
        L.i(TAG, "异常开锁记录:" + (lockOpenErrLogBean == null ? -1 : lockOpenErrLogBean.getLogId()));
    }

    @Override
    public void deleteLockLog(int type, boolean result) {
        // Reports from the lock only; a failed delete or cancel is logged as a warning and not
        // retried.
        if (!result) {
            if (type == 0) {
                L.iw(TAG, "删除记录:" + result);
            } else if (type == 1) {
                L.iw(TAG, "删除异常记录:" + result);
            }
        } else {
            L.i(TAG, "删除记录:" + type + "||" + result);
        }
    }

    @Override
    public void cancelLockLog(int type, boolean result) {
        if (!result) {
            if (type == 0) {
                L.iw(TAG, "取消读取记录:" + result);
            } else if (type == 1) {
                L.iw(TAG, "取消读取异常记录:" + result);
            }
        } else {
            L.i(TAG, "取消读取记录:" + type + "||" + result);
        }
    }

    @Override
    protected void myFinish() {
        // Must run before super.myFinish so the result is set before the activity finishes.
        if (mNewLog) {
            setResult(RESULT_OK);
        }
        super.myFinish();
        onBackPressed();
    }

    @Override
    public void unbindServices() {

    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops the instance returned by LockDevice.getInstance from
        // calling back into this destroyed activity.
        if (mLockDevice != null) {
            mLockDevice.setOnLockLog(null);
        }
        super.onDestroy();
    }
}
