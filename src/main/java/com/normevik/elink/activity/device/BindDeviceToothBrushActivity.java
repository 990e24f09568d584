/*
 * Drives binding of a Bluetooth toothbrush. Once the Bluetooth service is bound and permissions
 * are granted, it scans for advertisers whose cid matches the requested type, connects to the
 * chosen MAC and runs an authorization handshake before opening BindDeviceOkActivity. Almost every
 * step runs as a message on mHandler: BLE callbacks only post or cancel message codes, and
 * uiHandlerMessage does the work. The handshake sends a 0x7f token, waits for the device's 0x7f
 * reply, then requests the unit list, and success is posted once both a unit list and a firmware
 * version are known, or two seconds after an accepted reply. A delayed BIND_FAILURE message serves
 * as the shared timeout and is cancelled whenever the flow makes progress.
 */
package com.normevik.elink.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.elink.activity.device.Ble.ToothbrushBle;
import com.normevik.mbluetoothlib.BleByteUtils;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.ToothBrushDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;
import java.util.List;

public class BindDeviceToothBrushActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener, OnBleVersionListener, ToothbrushBle.ToothBrushBleCallBack {
    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult compares against the
     * literal 100, so both must change together.
     */
    private final int REQUEST_ENABLE_BT=100;
    /**
     * Message codes handled by uiHandlerMessage; BIND_SUCCESS and BIND_FAILURE are also checked as
     * request codes in onActivityResult, so their values must stay distinct from
     * REQUEST_ENABLE_BT.
     */
    private final static int BIND_SERVER_OK = 2;
    private final static int SCAN_DEVICE = 4;
    private final static int CONNECT_SUCCESS = 6;
    private final static int BIND_SERVER_ERR = 3;
    private final static int ADD_Device = 300;
    private static final int BIND_SUCCESS = 200;
    private static final int BIND_FAILURE = 400;
    private int deviceType;
    private int deviceVid;
    private int devicePid;
    private Intent intent;
    private String mBindIconUrl;
    private BleDevice mBleDevice;
    private String mDeviceName;
    private String mIconUrl;
    private String mMac;
    private boolean isConnect = false;
    /**
     * True when the launching intent supplied a MAC, which restricts onScanning to that one device
     * instead of the first matching advertiser.
     */
    private boolean scanOk = false;
    private int mLockType = 1;
    /**
     * Seconds shown in the power-on countdown; reset to 15 by SHOWDIALOG and decremented by each
     * COUNT_DOWN tick.
     */
    private int time=15;
    private static final int COUNT_DOWN=406;
    private final static int REQUESTTOKEN =407;
    private final static int SHOWDIALOG=408;
    /**
     * Unit list as JSON and firmware version; the callbacks post BIND_SUCCESS only when both are
     * non-empty, whichever arrives second.
     */
    private String mUnitStr="";
    private String mVersion="";
    private ToothBrushDialogFragment toothBrushDialogFragment;
    /**
     * Thirty seconds, used both as the scan duration and as the delay of the BIND_FAILURE timeout
     * posted at scan start and after sending the token.
     */
    private int scanOut=30*1000;
    private ToothbrushBle toothbrushBle;
    @Override
    protected void initWindows(){
        super.initWindows();
        //设置窗口常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SERVER_OK:
                // Queued duplicates are removed because bleOpen and onActivityResult post this
                // code as well; the scan itself starts from onPermissionsOk.
                mHandler.removeMessages(BIND_SERVER_OK);
                initPermissions();
                break;
            case BIND_SERVER_ERR:
                L.e(TAG, "绑定服务失败");
                myFinish();
                break;
            case ADD_Device:
                // intent is only assigned by BIND_SUCCESS, so reaching this case without it just
                // finishes; the extras hand every device detail, including the timestamp sent as
                // the token, to the next screen.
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
                    intent.putExtra("TOOTHBRUSHID", toothbrushId);

                    startActivity(intent);
                }
                finish();
                break;
            case BIND_SUCCESS:
                L.i(TAG, "绑定成功");
                mHandler.removeMessages(BIND_FAILURE);
                mHandler.removeMessages(BIND_SUCCESS);
                // Listeners are detached first so later version, scan and connection callbacks no
                // longer reach this activity; unbindServices then disconnects all devices and
                // drops the service reference.
                if (mBluetoothService != null && mBleDevice != null) {
                    mBleDevice.setOnBleVersionListener(null);
                    mBluetoothService.setOnCallback(null);
                    mBluetoothService.setOnScanFilterListener(null);
                }
                if (bindDeviceStatusFragment != null)
                    bindDeviceStatusFragment.bindSuccess();
                intent = new Intent(mContext, BindDeviceOkActivity.class);
                stopScanBle();
                unbindServices();
                mHandler.sendEmptyMessage(ADD_Device);
                break;
            case BIND_FAILURE:
                L.i(TAG, "连接失败");
                if (bindDeviceStatusFragment != null)
                    bindDeviceStatusFragment.bindFail();
                break;
            case SCAN_DEVICE:
                if (mBluetoothService != null) {
                    isConnect = false;
                    // Scans for 30 s on the service UUID; the BIND_FAILURE posted below fires
                    // after the same delay unless onScanning cancels it on a hit.
                    mBluetoothService.scanLeDevice(scanOut, BleConfig.UUID_SERVER_AILINK);
                    L.i(TAG, "开始搜索");
                    mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mBleDevice = mBluetoothService.getBleDevice(mMac);
                    // When the service has no device object for the MAC, posting BIND_SERVER_OK
                    // repeats the permission and scan path as a retry.
                    if (mBleDevice == null) {
                        L.e(TAG, "连接成功:mBleDevice=null");
                        mHandler.sendEmptyMessage(BIND_SERVER_OK);
                        return;
                    }
                    bleSendCmdUtil = BleSendCmdUtil.getInstance();
                    toothbrushBle=new ToothbrushBle(mBleDevice,this);
                    mBleDevice.setOnBleVersionListener(this);//设置版本号的回调
                    mHandler.removeMessages(REQUESTTOKEN);
                    // The token is sent one second later; removing first keeps at most one token
                    // request pending.
                    mHandler.sendEmptyMessageDelayed(REQUESTTOKEN,1000);
                    L.i(TAG, "请求授权");
                }
                break;
            case SHOWDIALOG:
                time=15;
                toothBrushDialogFragment = new ToothBrushDialogFragment(getResources().getString(R.string.toothbrush_connected_time, ""+time), DeviceTypeUtils.getDeviceBindImage(deviceType), mBindIconUrl,R.color.blue);
                toothBrushDialogFragment.show(getSupportFragmentManager());
                mHandler.sendEmptyMessageDelayed(COUNT_DOWN,1000);
                break;
            case COUNT_DOWN:
                mHandler.removeMessages(COUNT_DOWN);
                // Each tick shows the current value and then decrements, so the dialog reads 15
                // when shown, 15 again after one second, then 14 down to 1, and is dismissed on
                // the sixteenth tick when time reaches 0. Removing first avoids overlapping tick
                // chains.
                if (time==0){
                    toothBrushDialogFragment.dismiss();
                }else{
                    mHandler.sendEmptyMessageDelayed(COUNT_DOWN,1000);
                    if (toothBrushDialogFragment != null){
                        toothBrushDialogFragment.setTips(getResources().getString(R.string.toothbrush_connected_time, ""+(time--)), R.color.blue);
                    }
                }
                break;
            case REQUESTTOKEN:

                // mBleDevice is used without a null check; CONNECT_SUCCESS only schedules this
                // after a non-null device was found.
                byte[] token = requestToken();
                mBleDevice.sendData(new SendBleBean(token));
                L.e(TAG, "下发授权命令" + BleStrUtils.byte2HexStr(token));
                // Restarts the 30 s failure timeout; an accepted 0x7f reply in onNotifyDataA6
                // cancels it.
                mHandler.sendEmptyMessageDelayed(BIND_FAILURE,scanOut);
                break;

            default:
                break;
        }
    }


    private BindDeviceStatusFragment bindDeviceStatusFragment;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, otherwise initData would read the extras of the earlier
        // intent.
        setIntent(intent);
        initData();
    }

    private long toothbrushId;
    /**
     * Stores the current epoch milliseconds as toothbrushId and builds a seven-byte command: the
     * 0x7f header followed by elements 2 to 7 of the array from long2Bytes, dropping its first two
     * elements. The same toothbrushId is later passed on as TOOTHBRUSHID.
     */
    private byte[] requestToken(){
        toothbrushId = System.currentTimeMillis();
        byte[] timeBytes = BleByteUtils.long2Bytes(toothbrushId);
        return new byte[]{ 0x7f,timeBytes[2],timeBytes[3],timeBytes[4],timeBytes[5],timeBytes[6],timeBytes[7],};
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            deviceType = getIntent().getIntExtra("deviceType", 0);
            mIconUrl = getIntent().getStringExtra("IconUrl");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mDeviceName = getIntent().getStringExtra("device_name");
            mMac = getIntent().getStringExtra("deviceMac");
            deviceVid=getIntent().getIntExtra("deviceVid",0);
            devicePid=getIntent().getIntExtra("devicePid",0);
            // An empty or absent MAC leaves scanOk false, so any advertiser passing onFilter is
            // accepted.
            scanOk=!TextUtils.isEmpty(mMac);
        }
        // The status fragment is created and added only once, so onNewIntent keeps it.
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment(deviceType, deviceVid, devicePid, mBindIconUrl == null ? "" : mBindIconUrl);
            getSupportFragmentManager().beginTransaction().add(R.id.bind_device_fl, bindDeviceStatusFragment).commit();
        }
    }

    @Override
    protected void initView() {
        // Registers this screen with AddDeviceManageUtil through a weak reference; myFinish calls
        // exitActivity on the same utility.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<>(this));
    }

    @Override
    protected void initListener() {
    }

    @Override   //蓝牙功能:连接后获取单位的返回
    public void onSupportUnit(List<SupportUnitBean> unitBeanList) {
        L.i(TAG, "返回单位列表"+mVersion);
        // Null or empty lists are ignored, leaving mUnitStr empty so onBmVersion cannot post
        // success either.
        if (unitBeanList != null && unitBeanList.size() > 0) {
            Gson gson = new Gson();
            mUnitStr = gson.toJson(unitBeanList);
            L.i(TAG, "单位列表"+mUnitStr);
            if (!TextUtils.isEmpty(mVersion)) {
                mHandler.removeMessages(BIND_SUCCESS);
                mHandler.sendEmptyMessage(BIND_SUCCESS);
            }
        }
    }

    @Override   //蓝牙功能:连接后获取的版本号的返回
    public void onBmVersion(String version) {
        L.i(TAG, "返回版本号"+mUnitStr);
        // Stored even when the unit list is not yet known; onSupportUnit checks it when the list
        // arrives.
        mVersion = version;
        if (!TextUtils.isEmpty(mUnitStr)) {
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_SUCCESS);

        }

    }




    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            // Callbacks are registered before BIND_SERVER_OK starts the permission and scan path,
            // so scan results reach this activity from the first scan.
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    @Override//服务关闭
    public void onServiceErr() {
        L.e(TAG, "服务与界面连接断开");
        // Dropping the reference makes the handler's null checks skip service calls before
        // BIND_SERVER_ERR finishes the screen.
        mBluetoothService = null;
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    @Override
    public void unbindServices() {
        L.e(TAG, "解除绑定");
        if (mBluetoothService != null)
            mBluetoothService.disconnectAll();
        mBluetoothService = null;
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
    }

    @Override
    public void onScanTimeOut() {
    }

    @Override   //蓝牙功能:断开连接的返回
    public void onDisConnected(String mac, int errorCode) {
        // Disconnects of other MACs are only logged; the bound device's disconnect shows the
        // failure state at once instead of waiting for the timeout.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(BIND_FAILURE);
        }
        L.i(TAG, "连接断开:" + errorCode);
    }

    @Override   //蓝牙功能:连接成功后对外回调
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mMac)) {
            L.i(TAG, "连接成功:" + mDeviceName);
            // A half-second delay passes before CONNECT_SUCCESS looks up the device object.
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 500);
        }
    }

    @Override
    public void bleOpen() {
        mHandler.removeMessages(BIND_SERVER_OK);
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    private HintDataDialog mHintDataDialog = null;
    @Override
    public void bleClose() {
        L.i(TAG, "未开启蓝牙");
        // Cancel closes the screen; the other button asks the system to enable Bluetooth with
        // REQUEST_ENABLE_BT, which onActivityResult handles.
        mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
            @Override
            public void tvCancelListener(View v) {
                finish();
            }

            @Override
            public void tvSucceedListener(View v) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

            }
        }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.white));
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    @Override   //搜索设备返回
    public void onScanning(BleValueBean bean) {
        String mac = bean.getMac();
        L.i(TAG, "搜索到设备:" + mac);
        // With a MAC from the intent, only that exact MAC (case-sensitive compare) is connected;
        // otherwise the first device passing onFilter is taken. Both paths cancel the pending
        // success and failure messages and stop scanning before connecting.
        if (scanOk){
            if (mMac.equals(bean.getMac())) {
                deviceType = bean.getCid();
                deviceVid = bean.getVid();
                devicePid = bean.getPid();
                isConnect = true;
                mMac = mac;
                mHandler.removeMessages(BIND_SUCCESS);
                mHandler.removeMessages(BIND_FAILURE);
                if (mBluetoothService != null) {
                    mBluetoothService.stopScan();
                    L.i(TAG, "连接设备" + bean.getMac());
                    mBluetoothService.connectDevice(bean.getMac());
                }        }
        }else {
            deviceType = bean.getCid();
            deviceVid = bean.getVid();
            devicePid = bean.getPid();
            isConnect = true;
            mMac = mac;
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.removeMessages(BIND_FAILURE);
            if (mBluetoothService != null) {
                mBluetoothService.stopScan();
                L.i(TAG, "连接设备" + bean.getMac());
                mBluetoothService.connectDevice(bean.getMac());
            }
        }
    }

    @Override   //扫描过滤的回调,只保留添加的类型
    public boolean onFilter(BleValueBean bean) {
        // Only advertisements whose cid equals deviceType reach onScanning; with the default
        // deviceType of 0, only cid 0 passes.
        int cid = bean.getCid();
        L.i(TAG, "绑定设备广播类型:" + cid + "||添加的类型:" + deviceType);
        return deviceType == cid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK returns here, so a refused Bluetooth prompt does not
        // restart the flow.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case BIND_FAILURE:
                    case BIND_SUCCESS:
                        L.i(TAG, "绑定失败");
                        isConnect=false;
                        myFinish();
                        break;
                }
                break;
            default:
                return;
        }

        // Reached only with RESULT_OK; the 500 ms delay re-enters the service and permission path
        // after the adapter turns on.
        if (requestCode == 100) {
            //蓝牙开启
            L.i(TAG, "蓝牙打开成功");
            mHandler.removeMessages(BIND_SERVER_OK);
            mHandler.sendEmptyMessageDelayed(BIND_SERVER_OK, 500);

        }
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Scanning starts only after permissions are granted.
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    //销毁界面
    @Override
    protected void myFinish() {
        L.i(TAG, "myFinish");
        // Cancels the four timed messages so none of them fires after the screen leaves, then
        // calls exitActivity on the utility that initView registered this screen with.
        mHandler.removeMessages(BIND_FAILURE);
        mHandler.removeMessages(BIND_SUCCESS);
        mHandler.removeMessages(COUNT_DOWN);
        mHandler.removeMessages(REQUESTTOKEN);
        toothbrushBle=null;
        bleSendCmdUtil=null;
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
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }
    private BleSendCmdUtil bleSendCmdUtil;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
        if (mHintDataDialog != null)
            mHintDataDialog.dismiss();
    }

    @Override
    public void onNotifyDataA6(byte[] value) {
        L.i(TAG, "onNotifyDataA6 " + BleStrUtils.byte2HexStr(value));
        // Replies shorter than two bytes are ignored. A 0x7f reply carries the authorization
        // result: second byte 0 means the brush must be switched on, so the prompt dialog is shown
        // after 500 ms. Any other value counts as accepted, which cancels the timeout and
        // countdown, requests the unit list and schedules BIND_SUCCESS in two seconds; the unit
        // and version callbacks can post it sooner.
        if (value.length>=2){
            if (value[0]==(byte) 0x7f){//授权的信息
                if ((value[1]&0xff) == 0){//请按牙刷电源键开机
                    mHandler.removeMessages(SHOWDIALOG);
                    mHandler.sendEmptyMessageDelayed(SHOWDIALOG,500);
                }else{
                    mHandler.removeMessages(BIND_FAILURE);
                    mHandler.removeMessages(COUNT_DOWN);
                    if (toothBrushDialogFragment != null)
                    toothBrushDialogFragment.dismiss();
                    if (mBleDevice != null) {
                        // bleSendCmdUtil was set in CONNECT_SUCCESS before the token was sent, so
                        // it is available once a reply arrives.
                        mBleDevice.sendData(new SendBleBean(bleSendCmdUtil.getSupportUnit()));//单位
                    }
                    mHandler.removeMessages(BIND_SUCCESS);
                    mHandler.sendEmptyMessageDelayed(BIND_SUCCESS,2*1000);
                }

            }
        }
    }

}
