/*
 * Runs the app's device-binding flow: it scans for a device of the requested type, connects to the
 * first acceptable one, queries its data, and then opens the next screen. The Bluetooth service
 * callbacks, the BLE listeners and the dialog result all post message codes to mHandler, and
 * uiHandlerMessage handles them in the order service ready, permissions, scan, connect, query,
 * success or failure. For most devices, a reply with supported units plus a version reply
 * completes the bind. For electronic locks (cid 11), the bind needs the unlock methods plus the
 * version, and for lock type 3 it then needs a two-packet key exchange whose key is saved to the
 * database. Fields such as mMac, isConnect, mUnitStr and mVersion carry state between these
 * asynchronous steps.
 */
package com.normevik.elink.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.collection.ArraySet;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.AiLinkBleCheckUtil;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleKeyListener;
import com.normevik.bluetoothlib.listener.OnBleUnlockingMethod;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulelock.ble.LockDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * app绑定设备
 */
public class BindDeviceActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener, OnBleVersionListener, OnBleUnlockingMethod, OnBleKeyListener, OnBleHandshakeListener {
    private BindDeviceStatusFragment bindDeviceStatusFragment;
    /**
     * Handler message codes; BIND_SUCCESS and BIND_FAILURE are also compared against requestCode
     * in onActivityResult.
     */
    private static final int BIND_SERVER_OK = 2;
    private static final int BIND_SERVER_ERR = 3;
    private static final int SCAN_DEVICE = 4;
    private static final int CONNECT_SUCCESS = 6;
    /**
     * Request code for the system enable-Bluetooth prompt; a RESULT_OK reply with it restarts
     * setup through BIND_SERVER_OK.
     */
    private final int REQUEST_ENABLE_BT = 100;
    private static final int BIND_SUCCESS = 200;
    /**
     * For ordinary devices this holds the supported-unit list as JSON; for locks it holds
     * comma-joined unlock method codes. A non-empty value is half of the condition for sending
     * BIND_SUCCESS early.
     */
    private String mUnitStr = "";
    private String mVersion = "";
    private int deviceType;
    private int deviceVid;
    private int devicePid;
    private BleDevice mBleDevice;
    /**
     * Milliseconds, used both as the scan duration and as the delay before BIND_FAILURE is posted.
     */
    private int scanOut = 30000;
    private String mDeviceName;
    private Intent intent;
    private String mIconUrl;
    private String mBindIconUrl;
    private HintDataDialog mHintDataDialog = null;
    private String keyStr;
    private String randomStr;
    /**
     * Set once addDevice accepts a device, so later advertisements are ignored; SCAN_DEVICE clears
     * it before each new scan.
     */
    private boolean isConnect = false;
    private static final int BIND_FAILURE = 400;
    private static final int ADD_Device = 300;
    /**
     * True when the caller passed a MAC, which limits onScanning to that one address.
     */
    private boolean scanOk = false;
    private String mMac;
    /**
     * MACs already present in the shared and selected-home device lists; addDevice skips these.
     */
    private Set<String> mSet;
    /**
     * Starts at 1 and is set from onMethod; only the value 3 takes the direct key-exchange path in
     * BIND_SUCCESS.
     */
    private int mLockType = 1;
    private LockDevice mLockDevice;
    /**
     * Counts key transmissions; OnKeyStatus stops retrying once it reaches 2.
     */
    private int sendKey = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initWindows() {
        super.initWindows();
        // Keeps the screen awake for the whole scan, connect and bind sequence.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that initData reads the new extras rather than the
        // original ones.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            deviceType = getIntent().getIntExtra("deviceType", 0);
            mIconUrl = getIntent().getStringExtra("IconUrl");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mDeviceName = getIntent().getStringExtra("device_name");
            mMac = getIntent().getStringExtra("deviceMac");
            deviceVid = getIntent().getIntExtra("deviceVid", 0);
            devicePid = getIntent().getIntExtra("devicePid", 0);
            scanOk = !TextUtils.isEmpty(mMac);
        }
        // Rebuilt on every initData call, so a new intent also sees the current device lists.
        mSet = new ArraySet<>();
        initSaveMac();

        // The status fragment is created and added only once, so onNewIntent keeps it.
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment(deviceType, deviceVid, devicePid, mBindIconUrl == null ? "" : mBindIconUrl);
            getSupportFragmentManager().beginTransaction().add(R.id.bind_device_fl, bindDeviceStatusFragment).commit();
        }

    }

    /**
     * Only locks (cid 11) are filtered here: their advertisement must carry the binding byte 0xaa,
     * and all other types pass.
     */
    private boolean getIsAdd(BleValueBean bleValueBean) {
        if (bleValueBean.getCid() == 11) {//判断授权码
            return bleValueBean.getBinding() == (byte) 0xaa;
        } else return true;
    }

    /**
     * Fills mSet from shared devices plus the family devices of the home selected in SP; a null
     * list is skipped rather than added.
     */
    private void initSaveMac() {
        long corrisponderId = SP.getInstance().getSelectedHomeId();
        List<Device> deviceList = new ArrayList<>();
        List<Device> shareDeviceList = DBHelper.getInstance().findShareDeviceList();
        List<Device> FamilyDevice = DBHelper.getInstance().findFamilyDeviceListSQL(corrisponderId);
        if (shareDeviceList != null) deviceList.addAll(shareDeviceList);
        if (FamilyDevice != null) deviceList.addAll(FamilyDevice);
        for (Device device : deviceList) {
            // Catching per device lets one failing entry leave the rest of the set intact.
            try {
                mSet.add(device.getMac());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        // Registers this screen with AddDeviceManageUtil through a weak reference; myFinish later
        // calls its exitActivity.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<>(this));
    }

    @Override
    public void onScanTimeOut() {
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {
        L.i(TAG, "返回单位列表" + mVersion);
        // A null or empty list is ignored, so BIND_SUCCESS can then come only from the 6 s
        // fallback posted in CONNECT_SUCCESS.
        if (list != null && list.size() > 0) {
            mUnitStr = new Gson().toJson(list);
            L.i(TAG, "单位列表" + mUnitStr);
            if (!TextUtils.isEmpty(mVersion)) {
                // The version reply and the unit reply can arrive in either order; whichever comes
                // second sends BIND_SUCCESS, and removing any queued copy first keeps a single one
                // pending.
                mHandler.removeMessages(BIND_SUCCESS);
                mHandler.sendEmptyMessage(BIND_SUCCESS);
            }
        }
    }

    @Override
    public void onBmVersion(String version) {
        L.i(TAG, "返回版本号" + mUnitStr);
        // The version is stored before the check, so if the unit list already arrived, this reply
        // triggers the bind.
        mVersion = version;
        if (!TextUtils.isEmpty(mUnitStr)) {
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_SUCCESS);
        }
    }

    @Override
    public void onMethod(int lockType, List<Integer> list) {

        StringBuilder builder = new StringBuilder();
        // Joins the method codes, for example [1, 2, 5] becomes "1,2,5"; an empty list leaves the
        // builder empty and mUnitStr "".
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).intValue()).append(",");
        }
        if (builder.length() > 1) builder.deleteCharAt(builder.length() - 1);
        mLockType = lockType;
        mUnitStr = builder.toString();
        L.iw(TAG, "返回开锁方式:" + mLockType + "||" + mUnitStr + "||" + mVersion);
        //仅用于绑定锁发送
        if (!TextUtils.isEmpty(mVersion)) {
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_SUCCESS);
        }
    }

    //绑定成功,进行 类型进行子处理
    public void onBtn() {
        // Runs only for lock type 3, after BIND_SUCCESS. It sends init, clear-users and the key in
        // that order through mLockDevice.
        if (mLockDevice == null) return;
        mLockDevice.setBindingResult(0);
        //初始化和删除所有用户
        mLockDevice.setLockInit();
        mLockDevice.setLockClearUser();
        //生成密钥
        sendKey();
        L.i(TAG, "绑定成功初始化");
        // If OnKeyStatus never reports success within scanOut ms, the screen shows failure; a
        // successful key reply removes this message.
        mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
    }

    @Override
    public void OnKeyStatus(boolean isKey) {
        if (isKey) {
            intent = new Intent(mContext, BindDeviceOkActivity.class);
            intent.putExtra("randomStr", randomStr);
            intent.putExtra("keyStr", keyStr);
            //存入数据库
            LockDecodeInfo lockDecodeInfo = new LockDecodeInfo(mMac, -1L, keyStr, mUnitStr, randomStr);
            DBHelper.getLock().addLockDecodeInfo(lockDecodeInfo);
            mHandler.removeMessages(BIND_FAILURE);
            // Posts ADD_Device after 1 s, which starts BindDeviceOkActivity with the key and
            // random strings and then finishes.
            mHandler.sendEmptyMessageDelayed(ADD_Device, 1000);
            stopScanBle();
            unbindServices();
            L.i(TAG, "保存解码秘成功");
        } else {
            // sendKey was already 1 after onBtn, so one failure resends (count 2) and a second
            // failure posts BIND_FAILURE: at most two attempts.
            if (sendKey < 2) {
                sendKey();
            } else {
                mHandler.sendEmptyMessage(BIND_FAILURE);
            }
        }
    }

    //生成并发送秘钥
    private void sendKey() {
        L.i(TAG, "生成秘钥和随机文,并且发送给ble");
        // The counter is incremented before sending, so the first transmission counts toward the
        // retry limit.
        sendKey++;
        //生成随机秘钥的随机文
        byte[] key = new byte[16];
        byte key1[] = AiLinkBleCheckUtil.getRandomKey(8);
        byte key2[] = AiLinkBleCheckUtil.getRandomKey(8);
        byte random[] = AiLinkBleCheckUtil.getRandomKey(3);
        System.arraycopy(key1, 0, key, 0, key1.length);
        System.arraycopy(key2, 0, key, key1.length, key2.length);
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(BleSendCmdUtil.getInstance().setDecodingKeyOne(key1));//第一包秘钥
        mLockDevice.sendData(sendBleBean);
        sendBleBean = new SendBleBean();
        // The second packet carries the second key half together with the 3 random bytes.
        sendBleBean.setHex(BleSendCmdUtil.getInstance().setDecodingKeyTwo(key2, random));//第二包秘钥
        mLockDevice.sendData(sendBleBean);
        //保存随机文与秘钥
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Masking with 0xff stores unsigned values, so byte -1 is written as "255"; the result
            // is 16 comma-separated numbers.
            builder.append(key[i] & 0xff).append(",");
        }
        if (builder.length() > 1) builder.deleteCharAt(builder.length() - 1);
        keyStr = builder.toString();//秘钥

        builder = new StringBuilder();
        // Same format for the 3 random bytes, giving a string such as "12,200,7".
        for (byte aRandom : random) {
            builder.append(aRandom & 0xff).append(",");
        }
        if (builder.length() > 1) builder.deleteCharAt(builder.length() - 1);
        randomStr = builder.toString();//随机文

    }


    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            // Callbacks are attached before BIND_SERVER_OK, which leads to initPermissions, then
            // onPermissionsOk, then the scan.
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "服务与界面连接断开");
        // Clearing the reference makes later handler cases skip service work; BIND_SERVER_ERR then
        // calls myFinish.
        mBluetoothService = null;
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    @Override
    public void unbindServices() {
        L.e(TAG, "解除绑定");
        // Disconnects all devices before dropping the reference; this runs on both success paths.
        if (mBluetoothService != null)
            mBluetoothService.disconnectAll();

        mBluetoothService = null;
    }

    @Override
    public void onDisConnected(String address, int errorCode) {
        // Only a disconnect of the current target counts as failure; other addresses are just
        // logged.
        if (address.equalsIgnoreCase(mMac)) mHandler.sendEmptyMessage(BIND_FAILURE);
        L.i(TAG, "连接断开:" + errorCode);
    }

    @Override
    public void onServicesDiscovered(String address) {
        if (address.equalsIgnoreCase(mMac)) {
            L.i(TAG, "连接成功:" + mDeviceName);
            // CONNECT_SUCCESS is posted after 500 ms rather than handled in this callback.
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 500);
        }
    }

    @Override
    public void bleOpen() {
        // Removing first keeps repeated open events from queueing several setup passes.
        mHandler.removeMessages(BIND_SERVER_OK);
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "未开启蓝牙");
        mHintDataDialog = new HintDataDialog(
                mContext, null,
                mContext.getString(R.string.bluetooth_off_tips_txt),
                true,
                mContext.getString(R.string.cancel_bt),
                mContext.getString(R.string.turn_on_bt_txt),
                new HintDataDialog.DialogListener() {
                    @Override
                    public void tvCancelListener(View view) {
                        // Declining to enable Bluetooth closes the screen.
                        finish();
                    }

                    @Override
                    public void tvSucceedListener(View view) {
                        // The reply comes back in onActivityResult with REQUEST_ENABLE_BT.
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.white));

        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    @Override
    public void onScanning(BleValueBean scanBean) {
        String mac = scanBean.getMac();
        L.i(TAG, "搜索到设备:" + mac);
        if (scanOk) {
            // With a preset MAC, only an exact, case-sensitive string match proceeds to addDevice.
            if (!mMac.equals(scanBean.getMac())) return;
            addDevice(scanBean);
        } else {
            addDevice(scanBean);
        }
    }

    /**
     * 绑定设备过滤
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Only advertisements whose cid equals the requested deviceType reach onScanning.
        int cid = bleValueBean.getCid();
        L.i(TAG, "绑定设备广播类型:" + cid + "||添加的类型:" + deviceType);
        return deviceType == cid;

    }

    private void addDevice(BleValueBean bleValueBean) {
        // Checks run in order: a connection already in progress, a MAC already in the home, then
        // the lock binding flag.
        if (isConnect) return;
        String mac = bleValueBean.getMac();
        if (mSet.contains(mac)) {
            L.i(TAG, "当前家庭已添加:" + mac);
            return;
        }
        if (!getIsAdd(bleValueBean)) {
            return;
        }
        // Type, vid and pid are taken from the advertisement, replacing the intent values passed
        // on to the next screen.
        deviceType = bleValueBean.getCid();
        deviceVid = bleValueBean.getVid();
        devicePid = bleValueBean.getPid();
        isConnect = true;
        mMac = mac;
        // Cancels the scan-time failure timer and any stale success, so failure now comes from a
        // disconnect, the handshake or the key step.
        mHandler.removeMessages(BIND_SUCCESS);
        mHandler.removeMessages(BIND_FAILURE);
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
            L.i(TAG, "连接设备"+bleValueBean.getMac());
            mBluetoothService.setOnCallback(this);
            mBluetoothService.connectDevice(bleValueBean.getMac());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a refused Bluetooth prompt, is ignored.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        // Results for these two codes reset the connection flag and leave through myFinish.
        if (requestCode == BIND_FAILURE||requestCode == BIND_SUCCESS) {
            L.i(TAG,"绑定失败");
            isConnect = false;
            myFinish();
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            mHandler.removeMessages(BIND_SERVER_OK);
            // Setup restarts 500 ms after Bluetooth is reported on.
            mHandler.sendEmptyMessageDelayed(BIND_SERVER_OK, 500);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case SCAN_DEVICE:
                if (mBluetoothService != null) {
                    isConnect = false;
                    // The scan is limited to the AILINK service UUID; the failure timer below uses
                    // the same duration.
                    mBluetoothService.scanLeDevice(scanOut, BleConfig.UUID_SERVER_AILINK);
                    mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
                }
                break;
            case BIND_SERVER_OK:
                // Collapses duplicate setup requests from bleOpen and onServiceSuccess before
                // asking for permissions.
                mHandler.removeMessages(BIND_SERVER_OK);
                initPermissions();
                break;
            case BIND_SERVER_ERR:
                L.e(TAG, "绑定服务失败");
                myFinish();
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mBleDevice = mBluetoothService.getBleDevice(mMac);
                    if (mBleDevice == null) {
                        L.e(TAG, "连接成功:mBleDevice=null");
                        // With no device object, setup restarts through permissions and a fresh
                        // scan; SCAN_DEVICE then clears isConnect.
                        mHandler.sendEmptyMessage(BIND_SERVER_OK);
                        return;
                    }
                    mBleDevice.setOnBleHandshakeListener(this);
                    mBleDevice.setOnBleVersionListener(this);
                    mBleDevice.setOnBleKeyListener(this);
                    BleSendCmdUtil sendCmdUtil = BleSendCmdUtil.getInstance();
                    // cid 11 is treated as a lock: it asks for unlock methods instead of units,
                    // and onMethod sets mUnitStr.
                    if (deviceType == 11) {
                        mLockDevice = LockDevice.init(mBleDevice);
                        mLockDevice.setOnBleUnlockingMethod(this);
                        L.i(TAG, "发送电子锁支持的开锁方式");
                        mLockDevice.getUnlockingMethod();//获取开锁方式
                        mLockType = 1;
                    } else {
                        L.i(TAG, "发送获取单位");
                        mBleDevice.sendData(new SendBleBean(sendCmdUtil.getSupportUnit()));//获取单位
                    }
                    L.i(TAG, "发送获取版本");
                    mBleDevice.sendData(new SendBleBean(sendCmdUtil.getBleVersion()));//获取版本
                    mHandler.removeMessages(BIND_SUCCESS);
                    // Fallback: if the replies are incomplete, BIND_SUCCESS still fires after 6 s
                    // with whatever mUnitStr and mVersion hold.
                    mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 6000);
                }
                break;
            case BIND_SUCCESS:
                L.i(TAG, "绑定成功");
                mHandler.removeMessages(BIND_FAILURE);
                mHandler.removeMessages(BIND_SUCCESS);
                // Detaching these listeners stops later version and scan callbacks from reposting
                // messages after the bind.
                if (mBluetoothService != null && mBleDevice != null) {
                    mBleDevice.setOnBleVersionListener(null);
                    mBluetoothService.setOnCallback(null);
                    mBluetoothService.setOnScanFilterListener(null);
                }
                if (deviceType == 11) {
                    // A lock of type 3 binds directly through the key exchange, so ADD_Device is
                    // not posted here.
                    if (mLockType == 3) {
                        mLockDevice.setOnBleUnlockingMethod(null);
                        L.i(TAG, "无需校验确认的方式");
                        onBtn();
                        return;
                    }
                    L.i(TAG, "需要校验确认的方式");
                    // Other lock types go to BindDeviceLockActivity with lockType; unlike the
                    // non-lock branch, the service is not unbound here.
                    intent = new Intent(mContext, BindDeviceLockActivity.class);
                    intent.putExtra("lockType", mLockType);
                } else {
                    if (bindDeviceStatusFragment != null)
                        bindDeviceStatusFragment.bindSuccess();//成功动画
                    intent = new Intent(mContext, BindDeviceOkActivity.class);
                    //停止扫描连接服务
                    stopScanBle();
                    unbindServices();
                }
                // Every non-returning branch opens its next screen through ADD_Device one second
                // later.
                mHandler.sendEmptyMessageDelayed(ADD_Device, 1000);
                break;
            case ADD_Device:
                // The shared extras are added just before launch, so values collected during
                // binding are passed on.
                if (intent != null) {
                    intent.putExtra("deviceUnitAll", mUnitStr);
                    intent.putExtra("device_version", mVersion);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceVid", deviceVid);
                    intent.putExtra("devicePid", devicePid);
                    intent.putExtra("deviceMac", mMac);
                    intent.putExtra("IconUrl", mIconUrl);
                    intent.putExtra("BingIconUrl", mBindIconUrl);
                    intent.putExtra("device_name", mDeviceName);
                    startActivity(intent);
                }
                // Finishes even if no intent was built.
                finish();
                break;
            case BIND_FAILURE:
                L.i(TAG, "连接失败");
                // The activity stays open and the fragment shows the failure state.
                if (bindDeviceStatusFragment != null)
                    bindDeviceStatusFragment.bindFail();//绑定失败
                break;
        }
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Permission approval starts the scan through SCAN_DEVICE.
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    @Override
    protected void myFinish() {
        L.i(TAG, "myFinish");
        // Pending outcomes are removed so that a queued success or failure cannot run while the
        // screen is closing.
        mHandler.removeMessages(BIND_FAILURE);
        mHandler.removeMessages(BIND_SUCCESS);
        AddDeviceManageUtil.getInstance().exitActivity();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
        // Dismisses the Bluetooth dialog if it was created.
        if (mHintDataDialog != null) mHintDataDialog.dismiss();
    }

    @Override
    public void onHandshake(boolean status) {
        // A failed handshake disconnects, replaces any pending outcome with an immediate
        // BIND_FAILURE, and leaves successful handshakes to the normal flow.
        if (!status){
            if (mBleDevice!=null)mBleDevice.disconnect();
            mHandler.removeMessages(BIND_FAILURE);
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_FAILURE);
        }
    }
}
