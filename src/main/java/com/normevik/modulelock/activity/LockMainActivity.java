/*
 * Runs the main screen for one Bluetooth door lock. It loads the device row and its decode method
 * from the local database, builds the menu list of history, key-type and sharing rows, then scans
 * for the lock by MAC and connects so the user can slide to open it. Bluetooth service callbacks
 * update connectStatus and post message codes to mHandler. uiHandlerMessage turns those codes into
 * UI changes, LockDevice setup, rescans, open timeouts and timed disconnects. Lock results from
 * LockDevice move the slider and status text, and each app-side open is saved as a LockRecord,
 * shown in the first row and uploaded. A shared device shows only the history row, reads only the
 * current user's records and has its share time window checked with the server.
 */
package com.normevik.modulelock.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareDeviceInfoBean;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.ListDecodeInfoBean;
import com.normevik.httplib.device.lock.bean.UploadDecodeInfoBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.DialogSetStringAdapter;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.activity.key.SynchronizeKeyActivity;
import com.normevik.modulelock.activity.share.LockDeviceShareActivity;
import com.normevik.modulelock.activity.share.LockKeyShareListActivity;
import com.normevik.modulelock.activity.status.LockLogActivity;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.db.LockTableUtil;
import com.normevik.modulelock.http.LockUploadDownloadKey;
import com.normevik.modulelock.http.LockUploadDownloadRecord;
import com.normevik.modulelock.utils.LockLogUtils;
import com.normevik.modulelock.utils.LockTimeUtils;
import com.normevik.modulelock.utils.SPLock;
import com.normevik.modulelock.view.SlideUnlockView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself as the listener for its own list rows and click events, for the
 * Bluetooth service callback, and for the LockDevice result, setting, send/receive, version and
 * battery callbacks. So all connection and lock events arrive as the overrides below.
 */
public class LockMainActivity extends LockBleAppBaseActivity implements OnCallbackBle, LockMainAdapter.OnItemClickListener, LockDevice.OnOpenLockListener, LockDevice.OnSettingResult, LockDevice.OnSendReceiveListener, OnBleVersionListener, OnMcuParameterListener, View.OnClickListener {

    private RecyclerView rv_lock_main;

    private LockMainAdapter mAdapter;
    private List<LockMainBean> mList;
    private TextView tv_lock_use_time;
    private AnimationTextView tv_lock_status;
    private ConstraintLayout view_open;
    private ImageView img_lock_status;

    private SlideUnlockView view_lock_open;
    private HintDataDialog mHintDataDialog;
    /**
     * Request code for the system prompt that turns Bluetooth on. onActivityResult only acts on
     * request code 5, so a reply to this request changes nothing there.
     */
    private final int REQUEST_ENABLE_BT = 100;
    private TextView tv_lock_use_electricity;
    private TextView tv_lock_use_electricity_time;

    /**
     * Message codes that uiHandlerMessage handles. They only need to be distinct from each other.
     */
    private final int BIND_FAILURE = 2;
    private final int CONNECT_OK = 3;

    private final int DISCONNECT_OK = 7;
    private final int SCAN_DEVICE = 4;
    private final int CLOSE_LOCK = 5;
    private final int TIME_OUT = 6;
    /**
     * Scan length in milliseconds passed to startScanBle, so a scan gives up after 30 seconds.
     */
    private int mOutTime = 30000;
    /**
     * Used as the DISCONNECT_OK delay after the app goes to the background, and less 1000 as the
     * open timeout: 5000 - 1000 = 4000 ms before TIME_OUT resets the slider.
     */
    private int mCmdOutTimeBackstage = 5000;//指令操作超时时间_后台
    /**
     * DISCONNECT_OK delay that onSendStatus re-arms while this screen is in front, so the link
     * drops 30 seconds after the last re-arm.
     */
    private int mCmdOutTimeFrontDesk = 30000;//指令操作超时时间_前台

    private LockDevice mLockDevice;
    /**
     * Compared with the cid of each scan result; only an advertisement carrying this value and the
     * matching MAC leads to connectBle.
     */
    private int mType = 11;
    private String mMac;
    /**
     * Set by onLockType. When true, an open needs no user action to close. When false, the opened
     * state asks for a long press, and the slider's closeLock sends the close command.
     */
    private boolean mAutoLock = true;
    /**
     * Values as used here: 0 is idle or disconnected, and a tap starts a new scan; 1 is scanning;
     * 2 means the link dropped while auto-connect was on; 3 means services were discovered.
     * onScanTimeOut turns 1 or 2 into 0.
     */
    private int connectStatus = 1;
    private String mToken;
    private long mAppUserId;
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * Replaced by the main user's nickname in initData. It becomes the key name of records saved
     * after an app open.
     */
    private String mUserName = "我";
    /**
     * SCAN_DEVICE only starts a scan while this is true. DISCONNECT_OK clears it so that the
     * disconnect it causes shows the disconnected state without reconnecting.
     */
    private boolean mAutoConnect = true;
    /**
     * User filter passed to getLockRecordByDevice. It stays -1 for an owned device; initList
     * replaces it with mAppUserId for a shared one.
     */
    private long allUserRecord = -1;//分享设备时只查当前用户的记录
    /**
     * True from onResume until onStop. onSendStatus only re-arms the disconnect timer while it is
     * true.
     */
    private boolean mMainActivity = true;
    private Device mDevice;

    @Override
    protected void uiHandlerMessage(@NonNull Message msg) {
        // Each case runs on the handler that receives these codes. Cases that touch the Bluetooth
        // service check it for null first, because unbindServices clears it on destroy.
        switch (msg.what) {
            case BIND_FAILURE:
                finish();
                break;
            case CONNECT_OK:
                L.i(TAG, "连接成功:" + mAutoConnect);
                showConnectStatus(true);
                if (mBluetoothService != null) {
                    // The LockDevice is built from the service's BleDevice for this MAC. If the
                    // service no longer has that device, auto-connect is forced on and scanning
                    // restarts instead.
                    BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                    if (bleDevice != null) {
                        mLockDevice = LockDevice.init(bleDevice);
                        // The first-time setup also asks for version, battery and a time sync.
                        // onSendStatus(true) then starts the 30 second idle disconnect countdown.
                        initLockDevice(true);
                        onSendStatus(true);
                    } else {
                        mAutoConnect = true;
                        mHandler.sendEmptyMessage(SCAN_DEVICE);
                    }
                }
                break;
            case SCAN_DEVICE:
                //搜索
                if (mBluetoothService != null) {
                    // Registers this activity for scan and connection callbacks again before every
                    // scan, so onScanning, onDisConnected and the other callbacks keep reaching
                    // this screen.
                    mBluetoothService.setOnCallback(this);
                }
                // The disconnected look is drawn even when mAutoConnect is false and no scan
                // follows. This is how DISCONNECT_OK ends up on the disconnected screen.
                showConnectStatus(false);
                if (mAutoConnect) {
                    startScanBle(mOutTime);
                }
                L.i(TAG, "搜索连接:" + mAutoConnect);
                break;
            case CLOSE_LOCK:
                L.i(TAG, "关锁消息");
                // Pending CLOSE_LOCK and TIME_OUT messages are removed so a late timeout cannot
                // reset the slider a second time after this close.
                mHandler.removeMessages(CLOSE_LOCK);
                mHandler.removeMessages(TIME_OUT);
                view_lock_open.closeLock();
                showLockStatusId(1);
                break;
            case TIME_OUT:
                L.i(TAG, "操作超时");
                // A timeout is handled exactly like a close: the slider returns and the connected,
                // closed state is shown.
                mHandler.sendEmptyMessage(CLOSE_LOCK);
                break;
            case DISCONNECT_OK:
                L.iw(TAG, "连接时间到,主动断开");
                if (mBluetoothService != null) {
                    // mAutoConnect is cleared before disconnecting. The onDisConnected that
                    // follows then sets connectStatus to 0, and its delayed SCAN_DEVICE only
                    // redraws the screen. A tap can then reconnect.
                    mAutoConnect = false;
                    connectStatus = 0;
                    if (mLockDevice != null) {
                        mLockDevice.disconnect();
                        mLockDevice.clear();
                        mLockDevice = null;
                    } else {
                        BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                        if (bleDevice != null) {
                            bleDevice.disconnect();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_main;
    }

    @Override
    protected void initListener() {
        tv_lock_use_time.setOnClickListener(this);
        tv_lock_status.setOnClickListener(this);
        view_lock_open.setOnClickListener(this);
        // On slide-open a TIME_OUT is armed 4000 ms ahead before the open command is sent. If
        // onOpenLock reports first it removes the timeout; otherwise the slider is reset after 4
        // seconds. Nothing happens while no LockDevice is connected.
        view_lock_open.setOnLockListener(new SlideUnlockView.OnLockListener() {
            @Override
            public void openLock() {
                if (mLockDevice != null) {
                    mHandler.removeMessages(TIME_OUT);
                    mHandler.sendEmptyMessageDelayed(TIME_OUT, mCmdOutTimeBackstage - 1000);
                    mLockDevice.setLockOpen(true);
                    showLockStatusId(2);
                }
            }

            @Override
            public void closeLock() {
                // Sends the close command only for a lock that does not close by itself, and only
                // while showLockStatusId(0) has left mOpenLongPress set after an open.
                if (!mAutoLock) {
                    if (mOpenLongPress) {
                        if (mLockDevice != null) {
                            mLockDevice.setLockOpen(false);
                            showLockStatusId(3);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The slider and the status text both start a new scan, but only when connectStatus is 0.
        // Taps during a scan, a pending reconnect or a live connection are ignored.
        final int id = view.getId();
        L.i(TAG, "点击连接:" + connectStatus);
        if (id == R.id.view_lock_open) {
            if (connectStatus == 0) {
                mAutoConnect = true;
                mHandler.sendEmptyMessage(SCAN_DEVICE);
            }
        } else if (id == R.id.tv_lock_status) {
            if (connectStatus == 0) {
                mAutoConnect = true;
                mHandler.sendEmptyMessage(SCAN_DEVICE);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Row type 5 opens the history with request code 5, so a successful return refreshes the
        // first-row hint. Type 6 opens the shared-user list. Key types 0 to 3 open the key screen
        // with their type and title.
        LockMainBean item = mList.get(position);
        if (item != null) {
            if (item.getType() == 5) {//门锁动态
                Intent intent1 = new Intent(mContext, LockLogActivity.class);
                intent1.putExtra("device_id", mDeviceId);
                startActivityForResult(intent1, 5);
            } else if (item.getType() == 6) { //管理已分享用户
                Intent intent = new Intent(mContext, LockKeyShareListActivity.class);
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, LockKeyActivity.class);
                intent.putExtra(LockConfig.LOCK_KEY_TYPE, item.getType());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
            }
        }
    }

    private long mDeviceId;

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.smart_lock);
        }
        // A missing extra gives the default -1 and closes the screen. The same happens when the id
        // has no stored device.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }
        this.mAppUserId = SP.getInstance().getAppUserId();
        this.mToken = SP.getInstance().getToken();
        SPLock.getInstance().setDeviceId(mDeviceId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        // Records download in the background. The success callback posts refreshLogHint through
        // runOnUiThread before touching the list and adapter. A failure leaves the locally stored
        // records as they are.
        LockUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
            @Override
            public void onSuccess(int num) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //刷新首条记录
                        refreshLogHint();
                    }
                });
            }

            @Override
            public void onFailed(int code) {
            }
        });
        L.iw(TAG, "连接的设备ID:" + mDevice.getDeviceId() + "||MAC:" + mDevice.getMac());
        this.mDeviceHttpUtils = new DeviceHttpUtils();

        // A device counts as shared when its share id is 0 or more and its room id is 0 or less;
        // for example share id 0 with room id 0 is shared. The flag must be set before initList,
        // which chooses the rows and record filter from it.
        if (mDevice.getShareId() >= 0 && mDevice.getRoomId() <= 0) {
            mShareDevice = true;
            getShareDeviceInfo(mDevice.getShareId());
        } else {//我绑定的
            mShareDevice = false;
        }
        User user = DBHelper.getInstance().findUserMain();
        if (user != null) {
            mUserName = user.getNickname();
        }
        mList = new ArrayList<>();
        mAdapter = new LockMainAdapter(mList, this, mContext);
        // Stored upper-cased because it is the key for the decode-info lookup and the battery
        // cache. Scan and disconnect callbacks compare against it ignoring case.
        mMac = mDevice.getMac().toUpperCase();
        LockDecodeInfo lockDecodeInfo = DBHelper.getLock().getLockDecodeInfo(mMac);
        // With a stored decode method the key rows are built straight away. Otherwise an owned
        // device fetches it from the server, and the list is shown without key rows until
        // httpGetDecodeInfo rebuilds it. Shared devices never fetch.
        if (lockDecodeInfo != null && !TextUtils.isEmpty(lockDecodeInfo.getDecodeMethod())) {//已有加密
            initList(lockDecodeInfo.getDecodeMethod(), mShareDevice);
        } else {//没有加密
            L.i("没有秘钥");
            if (!mShareDevice) {//我的设备
                httpGetDecodeInfo();
            }
            initList("", mShareDevice);
        }
        rv_lock_main.setAdapter(mAdapter);
        refreshLogHint();
        // Uploads a locally created decode record that has not yet been tied to a device id.
        httpSetDecodeInfo();
        tv_lock_use_time.setText(getResources().getString(R.string.smart_door_lock_equipment_use, "" + LockTimeUtils.getOverDay(mDevice.getCreateTime())));
        //下载秘钥
        LockUploadDownloadKey.getInstance().downloadLockKey(mDeviceId);
        // Cached as [percent, time it was read]. The reading and its time are shown only for a
        // percentage from 1 to 100; otherwise both labels are hidden but keep their space.
        long[] battery = SPLock.getInstance().getBattery(mMac);
        if (battery[0] > 0 && battery[0] <= 100) {
            tv_lock_use_electricity.setVisibility(View.VISIBLE);
            tv_lock_use_electricity_time.setVisibility(View.VISIBLE);
            tv_lock_use_electricity.setText(getString(R.string.lock_device_electricity) + battery[0] + "%");
            tv_lock_use_electricity_time.setText("(" + LockTimeUtils.getTimeAllNoSec(battery[1]) + ")");
        } else {
            tv_lock_use_electricity.setVisibility(View.INVISIBLE);
            tv_lock_use_electricity_time.setVisibility(View.INVISIBLE);
        }
        // Registered last and unregistered in onDestroy. The receiver reacts to the app moving
        // between foreground and background.
        initHomeReceiver();
    }

    private FrontDeskReceiver mReceiver;

    private void initHomeReceiver() {
        mReceiver = new FrontDeskReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(BroadcastConfig.APP_FRONT_DESK);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, iFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK, so cancelled returns are ignored.
        int resultOk = -1;
        if (resultCode != resultOk) {
            return;
        }
        if (requestCode == 5) {//刷新记录
            L.i(TAG, "刷新记录");
            refreshLogHint();
        }
    }

    /**
     * Rebuilds the hint of the history row from the first record the query returns, as "key name,
     * log type" then the time on a second line. With no records the hint becomes empty. The step
     * is skipped while the list is empty, and a REFRESH_DEVICE_DATA broadcast follows so other
     * screens reload.
     */
    private void refreshLogHint() {
        if (mList.size() > 0) {
            List<LockRecord> lockRecords = DBHelper.getLock().getLockRecordByDevice(mDeviceId, allUserRecord);
            String hint = "";
            if (!lockRecords.isEmpty()) {
                LockRecord record = lockRecords.get(0);
                hint = record.getKeyName() + " " +
                        LockLogUtils.getInstance().getLockLogType(mContext, record.getUnlockType(), record.getRecordType())
                        + "\n" + LockTimeUtils.getTimeAllNoSec(record.getCreateTime());
            }
            // Index 0 is always the history row, because initList adds it before anything else.
            LockMainBean lockMainBean = mList.get(0);
            lockMainBean.setHint(hint);
            mList.set(0, lockMainBean);
            mAdapter.notifyDataSetChanged();
            //刷新列表
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        }
    }

    private boolean mShareDevice = false;

    /**
     * Rebuilds the rows from scratch: history first, then for an owned device one row per key type
     * in the decode method, then the shared-user row. A shared device gets only the history row
     * and has its record filter narrowed to the current user.
     */
    private void initList(String data, boolean shareDevice) {
        if (shareDevice) {
            allUserRecord = mAppUserId;
        }
        List<LockRecord> lockRecords = DBHelper.getLock().getLockRecordByDevice(mDeviceId, allUserRecord);
        String hint = "";
        if (!lockRecords.isEmpty()) {
            LockRecord record = lockRecords.get(0);
            hint = record.getKeyName() + " " +
                    LockLogUtils.getInstance().getLockLogType(mContext, record.getUnlockType(), record.getRecordType())
                    + "\n" + LockTimeUtils.getTimeAllNoSec(record.getCreateTime());
        }
        mList.clear();
        mList.add(new LockMainBean(getString(R.string.smart_door_lock_equipment_dynamic), R.drawable.smart_lock_device_history_ic, hint, 5));//门锁设备动态
        if (!shareDevice) {
            if (data != null) {
                // Examples: "0,1,3" splits into password, fingerprint and remote rows. "2" is one
                // character and gives only the IC card row. "" adds no key rows. A value of two or
                // more characters without a comma also adds none, and numbers other than 0 to 3
                // are skipped by the switch.
                if (data.trim().contains(",") || data.trim().length() == 1) {
                    String[] split;
                    if (data.trim().length() == 1) {
                        split = new String[1];
                        split[0] = data.trim();
                    } else {
                        split = data.split(",");
                    }
                    for (String s : split) {
                        if (!TextUtils.isEmpty(s)) {
                            int type = Integer.valueOf(s);
                            switch (type) {
                                case 0: //门锁密码
                                    mList.add(new LockMainBean(getString(R.string.smart_door_lock_management_password), R.drawable.smart_lock_password_ic, null, 0));
                                    break;
                                case 1: //管理指纹
                                    mList.add(new LockMainBean(getString(R.string.smart_door_lock_management_fingerprint), R.drawable.smart_lock_fingerprint_ic, null, 1));
                                    break;
                                case 2:
                                    //门锁IC卡
                                    mList.add(new LockMainBean(getString(R.string.smart_door_lock_management_ic), R.drawable.smart_lock_ic_card_ic, null, type));
                                    break;
                                case 3:
                                    mList.add(new LockMainBean(getString(R.string.smart_door_lock_management_remote), R.drawable.smart_lock_remote_control_ic, null, type));
                                    break;
                            }
                        }
                    }
                }
                //门锁管理已分享用户
                mList.add(new LockMainBean(mContext.getString(R.string.smart_door_lock_equipment_shared), R.drawable.smart_lock_share_device_ic, null, 6));
            }
        }
        // The adapter is notified only if it already exists; initData creates it before the first
        // call.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The connected look is blue with a lock-on icon, and the slider is reset with touch and close
     * turned off. The disconnected look is gray with the connection-error text.
     */
    private void showConnectStatus(boolean connect) {
        if (connect) {
            showLockStatus(R.string.smart_door_lock_lock_right);
            view_lock_open.setColor(ContextCompat.getColor(mContext, R.color.colorMain), ContextCompat.getColor(mContext, R.color.colorCloseLock));
            view_open.setBackground(mContext.getResources().getDrawable(R.drawable.lock_bg_rectangle_circle_blue));
            img_lock_status.setImageResource(R.drawable.smart_lock_on);
            view_lock_open.setOpen(false);
            view_lock_open.setValidTouch(false);
            view_lock_open.setClose(false);
        } else {
            showLockStatus(getString(R.string.smart_door_lock_connect_err));
            view_lock_open.setColor(ContextCompat.getColor(mContext, R.color.lightGrayTextColor), ContextCompat.getColor(mContext, R.color.colorCloseLock));
            view_open.setBackground(mContext.getResources().getDrawable(R.drawable.lock_bg_rectangle_circle_gray));
            img_lock_status.setImageResource(R.drawable.smart_lock_lock_disconnect);
            view_lock_open.setOpen(true);
        }
    }

    private boolean mOpenLongPress = false;

    /**
     * Status codes here: 0 opened, 1 closed, 2 opening, 3 closing. Opened with mAutoLock false
     * shows the long-press prompt and arms the slider's close. Opening and closing animate the
     * white status text.
     */
    private void showLockStatusId(int status) {
        // Cleared on every call, so any status other than an opened manual lock ends the
        // long-press close.
        mOpenLongPress = false;
        switch (status) {
            case 0:
                if (mAutoLock) {
                    L.i(TAG, "开锁成功");
                    showLockStatus(R.string.smart_door_lock_open_ok);
                    tv_lock_status.setTextColor(mContext.getResources().getColor(R.color.public_white));
                } else {
                    L.i(TAG, "长按关锁");
                    showLockStatus(getResources().getString(R.string.smart_door_lock_long_press_lock));
                    mOpenLongPress = true;
                    if (!mAutoLock) {
                        view_lock_open.setClose(true);
                    }
                    tv_lock_status.setTextColor(mContext.getResources().getColor(R.color.public_white));
                }
                break;
            case 1:
                L.i(TAG, "已关锁");
                showConnectStatus(true);
                break;
            case 2:
                L.i(TAG, "开锁中");
                showLockStatus(getResources().getString(R.string.smart_door_lock_unlocking));
                tv_lock_status.setTextColor(mContext.getResources().getColor(R.color.public_white));
                tv_lock_status.startAnim();
                break;
            case 3:
                L.i(TAG, "关锁中");
                showLockStatus(getResources().getString(R.string.smart_door_lock_locking));
                tv_lock_status.setTextColor(mContext.getResources().getColor(R.color.public_white));
                tv_lock_status.startAnim();
                break;
            default:

                break;
        }

    }

    /**
     * Both overloads make the text visible, stop any animation and reset it to gray. Callers that
     * want white or animated text set that after calling.
     */
    private void showLockStatus(String data) {
        if (tv_lock_status.getVisibility() != View.VISIBLE) {
            tv_lock_status.setVisibility(View.VISIBLE);
        }
        tv_lock_status.setText(data);
        tv_lock_status.stopAnim();
        tv_lock_status.setTextColor(mContext.getResources().getColor(R.color.grayTextColor));
    }

    private void showLockStatus(int data) {
        if (tv_lock_status.getVisibility() != View.VISIBLE) {
            tv_lock_status.setVisibility(View.VISIBLE);
        }
        tv_lock_status.setText(data);
        tv_lock_status.stopAnim();
        tv_lock_status.setTextColor(mContext.getResources().getColor(R.color.grayTextColor));
    }

    /**
     * Only a local decode record whose device id is still -1 is uploaded. A 200 reply stores it
     * with this device id, so later calls skip it; any other reply leaves it pending for the next
     * visit.
     */
    private void httpSetDecodeInfo() {
        if (TextUtils.isEmpty(mMac)) {
            return;
        }
        LockDecodeInfo lockDecodeInfo = DBHelper.getLock().getLockDecodeInfo(mMac);
        if (lockDecodeInfo != null && lockDecodeInfo.getDeviceId() == -1) {
            LockHttpUtils lockHttpUtils = new LockHttpUtils();
            lockHttpUtils.postUploadDecodeInfo(mAppUserId, mToken, mDeviceId, lockDecodeInfo.getDecodeKey(), lockDecodeInfo.getDecodeMethod(), lockDecodeInfo.getRandomStr(), new LockHttpUtils.OnUploadDecodeInfoListener() {
                @Override
                public void onSuccess(@NonNull UploadDecodeInfoBean bean) {
                    if (bean.getCode() == 200) {
                        //上传成功改变表
                        lockDecodeInfo.setDeviceId(mDeviceId);
                        DBHelper.getLock().addLockDecodeInfo(lockDecodeInfo);
                    }
                }

                @Override
                public void onFailed(UploadDecodeInfoBean bean) {

                }
            });
        }
    }

    /**
     * A 200 reply with data is saved under this MAC and rebuilds the list with its key rows. Any
     * other reply removes the device on the server and locally and closes the screen. A request
     * failure only closes the screen.
     */
    private void httpGetDecodeInfo() {
        LockHttpUtils lockHttpUtils = new LockHttpUtils();
        lockHttpUtils.getDecodeInfo(mAppUserId, mToken, mDeviceId, new LockHttpUtils.OnGetDecodeInfoListener() {
            @Override
            public void onSuccess(@NonNull ListDecodeInfoBean bean) {
                if (bean.getCode() == 200 && bean.getData() != null) {
                    DBHelper.getLock().addLockDecodeInfo(LockTableUtil.getInstance().getLockDecodeInfo(bean.getData(), mMac));
                    initList(bean.getData().getDecodeMethod(), mShareDevice);
                } else {
                    L.e(TAG, "获取钥匙秘钥失败1=" + mDeviceId);
                    mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, null);
                    DBHelper.getInstance().deleteDevice(mDeviceId);
                    finish();
                }
            }

            @Override
            public void onFailed(@Nullable ListDecodeInfoBean bean) {
                L.e(TAG, "获取钥匙秘钥失败2=" + mDeviceId);
                finish();
            }
        });
    }

    private long mStartTime, mStopTime;

    /**
     * Checks the share window of a shared device. Outside the window, or if the share was removed,
     * a dialog explains why, and its button ends the screen. The start and stop times are also
     * kept for the share details screen.
     */
    private void getShareDeviceInfo(long shareId) {
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        mDeviceHttpUtils.getShareDeviceInfo(mAppUserId, mToken, shareId, new DeviceHttpUtils.OnShareDeviceInfoListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSuccess(@NonNull ShareDeviceInfoBean bean) {
                if (bean.getCode() == 200) {
                    ShareDeviceInfoBean.DataEntity data = bean.getData();
                    if (data != null) {
                        mStartTime = Long.valueOf(data.getTimeStart());
                        mStopTime = Long.valueOf(data.getTimeEnd());
                        long timeMillis = System.currentTimeMillis();
                        // Both times 0 means no window, so nothing is shown. Example: start 1000,
                        // end 5000 and now 6000 gives the expired dialog; start 7000 with now 6000
                        // gives the not-yet-active dialog with the start time.
                        if (mStartTime != 0 || mStopTime != 0) {
                            String content = "";
                            if (mStartTime > timeMillis) {//未启用
                                content = getString(R.string.lock_share_not_active, TimeUtils.getTimeMinuteAll(mStartTime));
                                showDialog(content, false);
                            } else if (mStopTime < timeMillis) {//已过期
                                content = getString(R.string.lock_share_expired);
                                showDialog(content, false);
                            }
                        }
                    } else {
                        //分享设备已被删除
                        String content = getString(R.string.lock_share_delete);
                        DBHelper.getInstance().deleteDevice(mDeviceId);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        showDialog(content, false);
                    }
                } else {
                    // Any non-200 code is handed to HttpCodeIm without a dialog.
                    HttpCodeIm.getInstance().onCode(bean.getCode(), bean.getMsg());
                }
            }

            @SuppressLint("StringFormatInvalid")
            @Override
            public void onFailed(@Nullable ShareDeviceInfoBean bean) {
                if (bean == null) {
                    // With no response body a generic message for code 400 is shown, and the
                    // dialog gets a retry button.
                    String content = HttpCodeIm.getInstance().onCode(400, "", false);
                    showDialog(content, true);
                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode(), bean.getMsg());
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Its one default button ends the screen;
     * the optional second button repeats the share-info request.
     */
    private void showDialog(String content, boolean showOk) {
        HintDataDialogFragment hintDataDialogFragment = HintDataDialogFragment.newInstance().setTitle(mContext.getString(R.string.warm_reminder_title)).setContent(content, true)
                .setBottom(false).setCancelBlank(false).setBackground(true)
                .setCancel(mContext.getString(R.string.ok_bt), ContextCompat.getColor(mContext, R.color.blackTextColor)).setOk(null, 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View view) {
                        myFinish();
                    }

                    @Override
                    public void onSucceedListener(View view) {
                        getShareDeviceInfo(mDevice.getShareId());
                    }
                });
        // Only the network-failure path passes true, so only that dialog offers a retry.
        if (showOk) {
            hintDataDialogFragment.setOk(mContext.getString(R.string.try_again_txt), ContextCompat.getColor(mContext, R.color.public_white));
        }
        hintDataDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    protected void initView() {

        // Draws the gray disconnected state until a connection is reported, and sets up the record
        // list with a one-pixel divider.
        view_lock_open = (SlideUnlockView) findViewById(R.id.view_lock_open);
        img_lock_status = (ImageView) findViewById(R.id.img_lock_status);
        view_open = (ConstraintLayout) findViewById(R.id.view_open);
        tv_lock_status = (AnimationTextView) findViewById(R.id.tv_lock_status);
        tv_lock_status.setTextSize(14);
        view_lock_open.setColor(ContextCompat.getColor(mContext, R.color.colorMain), ContextCompat.getColor(mContext, R.color.colorCloseLock));
        view_lock_open.setOpen(true);
        view_open.setBackground(mContext.getResources().getDrawable(R.drawable.lock_bg_rectangle_circle_gray));
        img_lock_status.setImageResource(R.drawable.smart_lock_lock_disconnect);

        tv_lock_use_time = (TextView) findViewById(R.id.tv_lock_use_time);
        tv_lock_use_electricity = (TextView) findViewById(R.id.tv_lock_use_electricity);
        tv_lock_use_electricity_time = (TextView) findViewById(R.id.tv_lock_use_electricity_time);

        rv_lock_main = (RecyclerView) findViewById(R.id.rv_lock_main);
        rv_lock_main.setLayoutManager(new LinearLayoutManager(mContext));
        rv_lock_main.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // Shows the toolbar's right-hand item as a settings icon.
        final MenuItem menuView = menu.findItem(R.id.img_public_right);
        if (menuView != null) {
            menuView.setVisible(true);
            menuView.setEnabled(true);
            menuView.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        // For a shared device the share details screen opens, with the window times (0 until the
        // share info has loaded). For an owned device a dialog offers general settings and
        // uploading lock data.
        if (mShareDevice) {
            Intent intent = new Intent(mContext, LockDeviceShareActivity.class);
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("startTime", mStartTime);
            intent.putExtra("stopTime", mStopTime);
            startActivity(intent);
        } else {
            List<DialogSetStringAdapter.DialogStringBean> list = new ArrayList<>();
            list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.smart_door_lock_general_setting_title), 0));
            list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.smart_door_lock_upload_lock_data), 1));
            SetListDialogFragment setListDialogFragment = SetListDialogFragment.newInstance()
                    .setList(list).setOnDialogListener(position -> {
                        Intent intent = null;
                        switch (list.get(position).getType()) {
                            case 0: //门锁通用设置
                                intent = new Intent(mContext, LockDeviceActivity.class);
                                break;
                            case 1: //上传锁数据
                                // Uploading lock data needs a connected lock; otherwise a toast
                                // asks the user to connect first and no screen opens.
                                if (mLockDevice == null) {
                                    MyToast.makeText(mContext, getString(R.string.smart_door_lock_first_connect), 0);
                                    return;
                                }
                                intent = new Intent(mContext, SynchronizeKeyActivity.class);
                                break;
                            default:

                                break;
                        }
                        if (intent != null) {
                            intent.putExtra("device_id", mDeviceId);
                            startActivity(intent);
                        }
                    });
            setListDialogFragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            //权限
            initPermissions();
        } else {
            mHandler.sendEmptyMessage(BIND_FAILURE);
        }
    }

    @Override
    protected void onPermissionsOk() {
        L.i(TAG, "权限正常");
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    @Override
    public void onServiceErr() {
        mHandler.sendEmptyMessage(BIND_FAILURE);
    }

    @Override
    public void unbindServices() {
        if (mLockDevice != null) {
            mLockDevice.clear();
        }
        mLockDevice = null;
        mBluetoothService = null;
    }

    @Override
    public void onStartScan() {
        L.i(TAG, "扫描开始");
        connectStatus = 1;
        tv_lock_status.setVisibility(View.VISIBLE);
        tv_lock_status.setText(getResources().getString(R.string.smart_door_lock_connection_for));
        tv_lock_status.startAnim();
    }

    @Override
    public void onScanning(@NonNull BleValueBean bleValueBean) {
        // Connects only when the MAC matches, the cid equals mType and the binding value is not
        // -86. Other matching advertisements are only logged.
        if (bleValueBean.getMac().equalsIgnoreCase(mMac)) {//蓝牙MAC相等
            if (bleValueBean.getCid() == mType && bleValueBean.getBinding() != -86) {
                connectBle(bleValueBean);
            } else {
                L.i(TAG, "当前为不可连接状态:" + mMac);
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        L.i(TAG, "扫描完成");
        // A scan that ends while searching or reconnecting sets the idle state and error text.
        // When already connected the status stays as it is.
        if (connectStatus == 1 || connectStatus == 2) {//未找到 || 连接失败
            connectStatus = 0;
            showLockStatus(R.string.smart_door_lock_connect_err);
        }
    }

    @Override
    public void onDisConnected(String mac, int code) {
        L.i(TAG, "断开连接:" + code);
        // A null MAC is treated as this lock. The follow-up SCAN_DEVICE one second later
        // reconnects if mAutoConnect is set, or only shows the disconnected look if it is not.
        if (mac != null && !mac.equalsIgnoreCase(mMac)) {
            return;
        }
        if (mAutoConnect) {
            connectStatus = 2;
        } else {
            connectStatus = 0;
        }
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
        mLockDevice = null;
    }

    @Override
    public void onServicesDiscovered(String mac) {
        L.iw(TAG, "连接成功回调(获取服务成功):" + mac + "||mMac" + mMac);
        // Sets the opened status text at once. One second later CONNECT_OK builds the LockDevice
        // and redraws the connected, closed state.
        if (mac.equalsIgnoreCase(mMac)) {
            connectStatus = 3;
            showLockStatusId(0);
            mHandler.sendEmptyMessageDelayed(CONNECT_OK, 1000);
        }
    }


    @Override
    public void bleOpen() {
        L.i(TAG, "蓝牙打开");
        // Cancels any queued scan and schedules one 1.5 seconds later with auto-connect on.
        mHandler.removeMessages(SCAN_DEVICE);
        mAutoConnect = true;
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1500);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "蓝牙关闭");
        // Drops the lock, cancels queued scans and shows the disconnected state with a
        // Bluetooth-off message. The dialog is created once and reused; its confirm button asks
        // the system to turn Bluetooth on.
        connectStatus = 0;
        mLockDevice = null;
        mHandler.removeMessages(SCAN_DEVICE);
        showConnectStatus(false);
        showLockStatus(R.string.smart_door_lock_ble_close);
        if (mHintDataDialog == null) {
            mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View view) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.public_white));
        }
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    @Override
    public void onLockStatus(int status) {
        L.i(TAG, "锁当前的状态:" + status);
        // Device status codes map to screen codes: 0 open goes to opened, 1 goes to opening, 2
        // closed goes to closed, and 3 goes to closing.
        switch (status) {
            case 0:
                view_lock_open.openLock();
                showLockStatusId(0);
                break;
            case 1:
                showLockStatusId(2);
                break;
            case 2:
                view_lock_open.closeLock();
                showLockStatusId(1);
                break;
            case 3:
                showLockStatusId(3);
                break;

            default:
                break;
        }
    }

    @Override
    public void onOpenLock(int type, boolean status) {
        // Any open result cancels the 4 second TIME_OUT. A successful open saves a record with the
        // current user and time, refreshes the first row and uploads the record on a new thread. A
        // failed open resets the slider through CLOSE_LOCK.
        mHandler.removeMessages(TIME_OUT);
        switch (type) {
            case 0:
                if (status) {
                    L.i(TAG, "开锁成功");
                    mHandler.removeMessages(CLOSE_LOCK);
                    view_lock_open.openLock();
                    showLockStatusId(0);
                    //保存记录
                    LockRecord lockRecord = LockTableUtil.getInstance().getLockRecord(mAppUserId, mDeviceId, -1, mUserName, System.currentTimeMillis(), -1, 1);
                    DBHelper.getLock().addLockRecord(lockRecord);
                    //刷新记录
                    refreshLogHint();
                    //上传记录
                    new Thread(() -> LockUploadDownloadRecord.getInstance().uploadRecord(lockRecord, mDeviceId)).start();
                } else {
                    mHandler.sendEmptyMessage(CLOSE_LOCK);
                }
                break;
            case 1:
                L.i(TAG, "关锁成功");
                mHandler.sendEmptyMessage(CLOSE_LOCK);
                break;
            case 2:
                L.i(TAG, "开锁中成功");
                showLockStatusId(type);
                break;
            case 3:
                L.i(TAG, "关锁中成功");
                showLockStatusId(type);
                break;
            default:

                break;
        }
    }

    @Override
    public void onResult(int status, boolean result) {

    }

    @Override
    public void onBmVersion(String version) {
        // Stores a non-empty firmware version on the device row.
        if (!TextUtils.isEmpty(version) && mDevice != null) {
            mDevice.setVersion(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void onMcuBatteryStatus(int status, int mcuBattery) {
        // Only readings from 1 to 100 are shown and cached with the current time. The time label
        // is hidden because the value is live.
        if (mcuBattery > 0 && mcuBattery <= 100) {
            tv_lock_use_electricity.setVisibility(View.VISIBLE);
            tv_lock_use_electricity_time.setVisibility(View.INVISIBLE);
            tv_lock_use_electricity.setText(getString(R.string.lock_device_electricity) + mcuBattery + "%");
            SPLock.getInstance().setBattery(mMac, mcuBattery, System.currentTimeMillis());
        }
    }

    @Override
    public void onLockType(int type) {
        L.i(TAG, "锁类型:" + type);
        // Type 1 makes the lock close by itself; any other type needs a long-press close.
        if (type == 1) {
            mAutoLock = true;
        } else {
            mAutoLock = false;
        }
    }

    @Override
    public void onSendStatus(boolean connect) {
        // While a lock is connected and this screen is in front, each call pushes the
        // DISCONNECT_OK deadline 30 seconds ahead. The parameter is not used.
        if (mLockDevice != null) {//锁连接正常
            if (mMainActivity) {
                mHandler.removeMessages(DISCONNECT_OK);
                mHandler.sendEmptyMessageDelayed(DISCONNECT_OK, mCmdOutTimeFrontDesk);
            }
        }
    }

    /**
     * Routes all lock callbacks to this activity and asks for device info and lock status.
     * Version, battery and time sync are only requested on the first setup after a connection.
     */
    private void initLockDevice(boolean first) {
        if (mLockDevice != null) {
            mLockDevice.setOnOpenLockListener(this);
            mLockDevice.setOnMcuParameterListener(this);
            mLockDevice.setOnBleVersionListener(this);
            mLockDevice.setOnSettingResult(this);
            mLockDevice.setOnSendReceiveListener(this);
            mLockDevice.getDeviceInfo();
            mLockDevice.getLockStatus();
            if (first) {
                mLockDevice.getVersion(mDevice.getVersion());
                mLockDevice.getMcuBatteryStatus();
                mLockDevice.setSynTime();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i(TAG, "onStop");
        // Stops the idle disconnect while another screen is on top. onSendStatus will not re-arm
        // it until onResume sets the flag again.
        mMainActivity = false;
        mHandler.removeMessages(DISCONNECT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the idle countdown, then takes the current LockDevice from
        // LockDevice.getInstance() and re-registers listeners without the first-time queries. If
        // none exists while the state says connected, the disconnected state is shown.
        mMainActivity = true;
        if (mBluetoothService != null) {
            onSendStatus(false);
            mLockDevice = LockDevice.getInstance();
            if (mLockDevice != null) {
                initLockDevice(false);
            } else {
                if (connectStatus == 3) {
                    L.i(TAG, "断开连接:" + connectStatus);
                    connectStatus = 0;
                    showConnectStatus(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the service is unbound and the lock cleared.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        unbindServices();
    }

    /**
     * Reacts to the app foreground flag (default true). Returning to the foreground with no lock
     * schedules a scan one second later. Going to the background replaces the idle disconnect with
     * a 5 second one.
     */
    public class FrontDeskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            L.i(TAG, "intentAction =" + intentAction);
            if (TextUtils.equals(intentAction, BroadcastConfig.APP_FRONT_DESK)) {
                boolean isAppFrontDesk = intent.getBooleanExtra(BroadcastConfig.APP_FRONT_DESK_DATA, true);
                if (isAppFrontDesk) {
                    if (mLockDevice == null) {
                        mAutoConnect = true;
                        mHandler.removeMessages(SCAN_DEVICE);
                        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
                    }
                } else {
                    mHandler.removeMessages(DISCONNECT_OK);
                    mHandler.sendEmptyMessageDelayed(DISCONNECT_OK, mCmdOutTimeBackstage);
                }
            }
        }
    }
}
