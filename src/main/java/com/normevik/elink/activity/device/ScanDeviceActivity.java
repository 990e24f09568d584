/*
 * Lists nearby Bluetooth devices of the type passed in "deviceType" that are not already bound,
 * and opens a bind screen for the one the user picks. Once the Bluetooth service is bound,
 * onServiceSuccess registers this screen as its callback and scan filter, and a chain of handler
 * messages starts the scan after the permission check. Each advertisement goes through onScanning
 * and qualifiedDevice, which map it to a device type, drop repeats and known devices, and pass the
 * rest to ScanDeviceFragment. Picking a device posts ADD_DEVICE, which detaches the callbacks,
 * releases the service, starts the screen chosen by getConnectWay and finishes. Scan timeouts,
 * resume and Bluetooth turning on each schedule a fresh scan.
 */
package com.normevik.elink.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.config.WatchBleConfig;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.LicenceConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Scans for devices of the requested type, lists unbound matches, and on selection hands the
 * chosen device to a bind screen picked by getConnectWay. It keeps itself as the Bluetooth service
 * callback until a device is chosen or the screen is left, then detaches and unbinds.
 */
public class ScanDeviceActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener
        , OnBleVersionListener {
    private static String TAG = ScanDeviceActivity.class.getCanonicalName();
    /**
     * Handler what codes; uiHandlerMessage acts on BIND_SERVER_OK, BIND_SERVER_ERR, SCAN_DEVICE
     * and ADD_DEVICE, and every other code falls to its default branch.
     */
    private static final int BIND_SUCCESS = 200;
    private static final int BIND_SERVER_OK = 2;
    private static final int BIND_SERVER_ERR = 3;
    private static final int SCAN_DEVICE = 4;
    private static final int CONNECT_SUCCESS = 6;
    private static final int ADD_DEVICE = 300;
    private static final int BIND_FAILURE = 400;
    private Intent intent;
    private HintDataDialog mHintDataDialog;
    private ScanDeviceFragment mScanDeviceFragment;
    private ScanDevicesBean scanDevicesBean;
    /**
     * Devices already bound, either shared or in the selected home; initSaveMac fills it and
     * isPresenceCurrentFamily searches it.
     */
    private Set<Device> mSet;
    private FragmentManager mFragmentManager;
    private final int REQUEST_ENABLE_BT = 100;
    private String mUnitStr, mVersion;
    /**
     * 30 * 1000 = 30000 ms, used both as the scan length and as the delay before BIND_FAILURE is
     * posted.
     */
    private int scanOut = 30 * 1000;//扫描时间

    /**
     * 要搜索的设备类型
     */
    private int mCid = 0;
    /**
     * 搜索到设备的列表
     */
    private ArrayList<BleValueBean> mList;
    private String mAddress;
    /**
     * 广播
     */
    private int mBroadCastCid = 255;
    private BleDevice mBleDevice;
    private boolean isConnect;
    /**
     * Last type 29 device seen in mSet by initSaveMac; when it is set, choosing another type 29
     * device opens a prompt instead of binding.
     */
    private Device mBindWatchDevice = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Start-up runs BIND_SERVER_OK, then initPermissions, then onPermissionsOk, then
        // SCAN_DEVICE, so scanning starts only after the service is bound and permissions are
        // granted.
        switch (msg.what) {
            case BIND_SERVER_OK: {
                mHandler.removeMessages(BIND_SERVER_OK);
                initPermissions();
                break;
            }
            case BIND_SERVER_ERR: {
                L.e(TAG, "绑定服务失败");
                myFinish();
                break;
            }


            case SCAN_DEVICE: {
                if (mBluetoothService != null) {

                    // Scans for mostly scanOut ms across the three service UUIDs; when the window
                    // ends the service calls onScanTimeOut.
                    mBluetoothService.scanLeDevice(scanOut, BleConfig.UUID_SERVER_AILINK, WatchBleConfig.UUID_SERVER,BleConfig.UUID_SERVER_BROADCAST_AILINK);
                    L.i(TAG, "开始搜索");
                    // ADD_DEVICE removes this pending message when the user picks a device before
                    // the window closes.
                    mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
                }
                break;
            }
            case ADD_DEVICE: {
                // With no device chosen, the case only finishes the screen and starts nothing.
                if(scanDevicesBean!=null) {
                    mHandler.removeMessages(BIND_FAILURE);
                    mHandler.removeMessages(BIND_SUCCESS);
                    if (mBluetoothService != null) {
                        // Callbacks are detached before the service is released, so late scan
                        // results cannot reach a screen that is finishing.
                        mBluetoothService.setOnCallback(null);
                        mBluetoothService.setOnScanFilterListener(null);
                    }
                    unbindServices();
                    // Everything the bind screen needs travels as extras, because this screen
                    // finishes straight after starting it.
                    intent = getConnectWay(scanDevicesBean);
                    intent.putExtra("deviceType", scanDevicesBean.getType());
                    intent.putExtra("deviceVid", scanDevicesBean.getVid());
                    intent.putExtra("devicePid", scanDevicesBean.getPid());
                    intent.putExtra("deviceMac", scanDevicesBean.getMac());
                    intent.putExtra("deviceUnitAll", mUnitStr);
                    intent.putExtra("device_version", mVersion);
                    intent.putExtra("BingIconUrl", scanDevicesBean.getBigIconUrl());
                    intent.putExtra("IconUrl", scanDevicesBean.getIconurl());
                    intent.putExtra("device_name", scanDevicesBean.getDeviceName());
                    startActivity(intent);
                }
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 连接方式
     */
    private Intent getConnectWay(ScanDevicesBean scanDevicesBean) {
        // A licence-protocol match wins over the type switch below. Otherwise types 29, 65536,
        // 65538 and 65557 skip connecting, type 18 has its own screen, and any other type uses
        // BindDeviceActivity. For example, a broadcast scale advertising cid 1 gets type 65536 in
        // onScanning and lands on NotConnectBindDeviceActivity.
        if (LicenceConfig.isLicenceProtocol(scanDevicesBean.getType(), scanDevicesBean.getVid(), scanDevicesBean.getPid())) {
            return new Intent(mContext, NotConnectBindDeviceActivity.class);
        } else {
            switch (scanDevicesBean.getType()) {
                case 29:
                case 65536:
                case 65538:
                case 65557:
                    return new Intent(mContext, NotConnectBindDeviceActivity.class);
                case 18: {
                   return  new Intent(mContext, BindDeviceToothBrushActivity.class);
                }
            }
        }
        return new Intent(mContext, BindDeviceActivity.class);
    }

    @Override
    protected void initData() {
        // Cleared again only when initData runs, so a device seen in an earlier pass is not
        // offered twice.
        mList = new ArrayList<>();
        //首先获取已绑定的设备
        initSaveMac();
        // The fragment and its listener are built only once; later calls just update its type and
        // show it again.
        if(mScanDeviceFragment==null) {
            mScanDeviceFragment = new ScanDeviceFragment();
            //扫描的设备的选择
            mScanDeviceFragment.setOnSelectDevice(new ScanDeviceFragment.OnSelectDevice() {
                @Override
                public void selectDevice(ScanDevicesBean scanDevicesBean) {
                    // Scanning stops first so no more results arrive while the prompt or the bind
                    // hand-off is in progress.
                    stopScanBle();
                    // A second type 29 device is not bound while one exists. Confirming the prompt
                    // closes this screen and opens the screen of the device that is already bound.
                    if (mBindWatchDevice != null && scanDevicesBean.getType() == 29) {
                        HintDataDialogFragment.newInstance()
                                .setTitle(getString(R.string.tip))
                                .setContent(getString(R.string.bound_watch_to_unbind), true)
                                .setCancel(getString(R.string.cancel_bt), 0)
                                .setOk(getString(R.string.ok_bt), 0)
                                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                                    @Override
                                    public void onSucceedListener(View view) {
                                        finish();
                                        AppStart.startModuleActivity(
                                                mContext,
                                                mBindWatchDevice.getType(),
                                                mBindWatchDevice.getDeviceId(),
                                                mBindWatchDevice.getDeviceName());
                                    }
                                }).show(getSupportFragmentManager());
                    } else {
                        // Stored in the field because the ADD_DEVICE case reads it from there
                        // instead of from the message.
                        ScanDeviceActivity.this.scanDevicesBean = scanDevicesBean;
                        mHandler.sendEmptyMessage(ADD_DEVICE);
                    }
                }
            });
        }
        mScanDeviceFragment.setDeviceType(mCid);
        addFragment(mScanDeviceFragment);
    }

    private void addFragment(Fragment fragment) {
        // replace() puts the fragment in place of any previous one in R.id.frameLayout, so calling
        // this again does not stack copies.
        mFragmentManager
                .beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mFragmentManager = getSupportFragmentManager();
        // With no extra, mCid stays 0 and the default branch of onScanning accepts only
        // advertisements with cid 0.
        mCid = getIntent().getIntExtra("deviceType", 0);
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Posted instead of calling scanLeDevice directly, so SCAN_DEVICE stays the only path that
        // starts a scan.
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        // Removing first keeps a single pending start; a second resume within one second only
        // pushes the start back.
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
    }

    /**
     * 获取已绑定的设备（分享的设备和当前家庭的设备）
     */
    private void initSaveMac() {
        // The local name hides the mList field; it refers to the same set as mSet.
        Set<Device> mList = mSet;
        if (mList == null) {
            mSet = new ArraySet<>();
        } else {
            mList.clear();
        }
        long id = SP.getInstance().getSelectedHomeId();
        List<Device> shareDeviceList = DBHelper.getInstance().findShareDeviceList();
        // ArraySet uses equals, so a device that is both shared and in the home is kept once.
        if (shareDeviceList != null)mSet.addAll(shareDeviceList);
        List<Device> familyDeviceListSQL = DBHelper.getInstance().findFamilyDeviceListSQL(id);
        if (familyDeviceListSQL != null)mSet.addAll(familyDeviceListSQL);


        // No break, so when several type 29 devices are present the last one found in iteration is
        // kept. When none is found, the earlier value stays.
        for (Device b:mSet) {
            if (b.getType()==29){
                mBindWatchDevice = b;
            }
        }
    }

    /**
     * 是否绑定
     */
    private Device isPresenceCurrentFamily(String address) {

        Set<Device> mList = mSet;
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        for (Device b:mSet) {
            // MAC addresses are compared without case, so "aa:bb" matches "AA:BB"; the first match
            // found is returned.
            if (b.getMac().equalsIgnoreCase(address)) {
                return b;
            }
        }
        return null;
    }

    @Override
    public void onServiceSuccess() {
        // Without a service instance nothing is registered and BIND_SERVER_OK is never posted, so
        // scanning never starts.
        if (mBluetoothService != null) {
            BleLog.e(TAG, "绑定服务成功");
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        // Disconnects every link and drops the reference; null checks elsewhere then treat the
        // service as gone.
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
            mBluetoothService = null;
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mAddress.equalsIgnoreCase(mac)) {
            mHandler.removeMessages(CONNECT_SUCCESS);
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 500);
        }
    }

    @Override
    public void onScanning(BleValueBean data) {
        int cid = data.getCid();
        int pid = data.getPid();
        int vid = data.getVid();
        Log.e("scan_debug","搜索到的设备 cid"+cid +"  pid:"+pid+" mac: "+data.getMac());
        // The requested type selects the filter. Type 14 also accepts broadcast cids 1 and 22 and
        // a 15-byte vendor frame, type 5 also accepts broadcast cid 3, and any other type needs an
        // exact cid match.
        switch (mCid) {
            case 14:
                if (data.isBroadcastModule() && (cid == 1 || cid == 22)) {
                    // Broadcast devices get cid + 65535 as their type: cid 1 becomes 65536, cid 22
                    // becomes 65557, and below cid 3 becomes 65538. These are the non-connecting
                    // types in getConnectWay.
                    qualifiedDevice(data, cid + 65535, pid, vid);
                } else if (data.getManufacturerData() != null && data.getManufacturerData().length == 15) {
                    byte[] manufacturerData = data.getManufacturerData();
                    //厂家标识
                    int vendor = 0;
                    // Bytes 6 and 7 form a big-endian 16-bit vendor code; for example 0x00, 0x02
                    // gives (0 << 8) | 2 = 2, which is taken as type 65536 with pid 1 and vid
                    // 0x26.
                    vendor |= manufacturerData[6] & 0xFF;
                    vendor <<= 8;
                    vendor |= manufacturerData[7] & 0xFF;
                    if (vendor == 2){
                        qualifiedDevice(data, 65536, 1, 0x26);
                    }else if (cid == mCid) {
                        qualifiedDevice(data, cid, pid, vid);
                    }

                } else if (cid == mCid) {
                    qualifiedDevice(data, cid, pid, vid);
                }
                break;
            case 5:
                if (data.isBroadcastModule() && cid == 3) {
                    qualifiedDevice(data, cid + 65535, pid, vid);
                } else if (cid == mCid) {
                    qualifiedDevice(data, cid, pid, vid);
                }
                break;
            default:
                if (cid == mCid) {
                    qualifiedDevice(data, cid, pid, vid);
                }
                break;

        }
    }

    /**
     * 符合设备进行展示
     */
    private void qualifiedDevice(BleValueBean data, int type, int pid, int vid) {
        // The check uses the list's equals test on BleValueBean, so a repeated advertisement is
        // ignored only when its bean compares equal to the stored one.
        if (!mList.contains(data)) {
            mList.add(data);
            //判断是已绑定
            Device deviceBean = isPresenceCurrentFamily(data.getMac());
            // Devices bound already are remembered in mList but never shown.
            if (deviceBean == null) {
                BleLog.e(TAG, "添加设备" + data.getMac());
                ScanDevicesBean scanDevicesBean = new ScanDevicesBean();
                // A provisional name from the type; the fragment may replace it after its lookup
                // returns.
                scanDevicesBean.setDeviceName(DeviceTypeUtils.getDeviceBindName(mContext, type));
                scanDevicesBean.setMac(data.getMac());
                scanDevicesBean.setType(type);
                scanDevicesBean.setPid(pid);
                scanDevicesBean.setVid(vid);
                scanDevicesBean.setBledb(data.getRssi());
                if (mScanDeviceFragment != null) mScanDeviceFragment.addDevice(scanDevicesBean);
            }
        }
    }



    @Override
    public void onScanTimeOut() {
        L.i(TAG, "onScanTimeOut");
        //继续扫描
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE,2000);
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
    }

    @Override
    public void bleOpen() {
        L.i(TAG, "bleOpen");
        // Bluetooth turning back on restarts the scan after one second; removing first avoids two
        // queued starts.
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE,1000);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "bleClose");
        // The dialog is built once and reused, so repeated Bluetooth off events show the same
        // dialog again.
        if (mHintDataDialog == null) {
            mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View view) {
                    // Asks the system to turn Bluetooth on; bleOpen then restarts scanning.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(intent);
                }
            }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.white));
        }
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> unitList) {
        L.i(TAG, "返回单位列表" + mVersion);
        // An empty or null list is ignored, so mUnitStr stays unset and BIND_SUCCESS is not posted
        // from here.
        if (unitList != null && unitList.size() > 0) {
            mUnitStr = new Gson().toJson(unitList);
            L.i(TAG, "单位列表" + mUnitStr);

            // Units and version can arrive in either order; whichever arrives second posts
            // BIND_SUCCESS. Removing first leaves just one queued.
            if (!TextUtils.isEmpty(mVersion)) {
                mHandler.removeMessages(BIND_SUCCESS);
                mHandler.sendEmptyMessage(BIND_SUCCESS);
            }
        }
    }

    @Override
    public void onBmVersion(String version) {
        L.i(TAG, "返回版本号" + mUnitStr);
        mVersion = version;
        // Mirrors onSupportUnit: a version posts BIND_SUCCESS only when the unit list is already
        // stored.
        if (!TextUtils.isEmpty(mUnitStr)) {
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_SUCCESS);
        }


    }


    @Override
    protected void myFinish() {
        // Detached before the screen below resumes and registers itself again.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.setOnScanFilterListener(null);
        }
        super.myFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown; it does nothing when ADD_DEVICE has already released the
        // service.
        unbindServices();
        L.i(TAG, "onDestroy");
        mHintDataDialog = null;
    }
}
