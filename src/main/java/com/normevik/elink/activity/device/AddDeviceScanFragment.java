/*
 * Shows a live scan of nearby Bluetooth devices around a water-wave animation and routes a tap on
 * one of them either to a bind screen or to the module screen of a device the user already has. On
 * creation the fragment loads the user's shared and family devices into mSet and binds to
 * ELinkBleServer. Scans are started only by delayed SCAN_DEVICE messages from onResume, bleOpen,
 * reScanBle and onScanTimeOut, and only once the service reference is set. Each accepted
 * advertisement adds a ScanDevicesBean to mList and requests customize info, whose replies fill
 * mMap and refresh the view's icon or name.
 */
package com.normevik.elink.activity.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.elink.DeviceGroupUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.views.ScanDeviceView;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.LicenceConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.WaterWaveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 扫描
 */
public class AddDeviceScanFragment extends Fragment implements ScanDeviceView.OnSelectListener, OnCallbackBle, View.OnClickListener,
        CustomizeInfoUtils.onCustomizeInfoListener, OnScanFilterListener {

    /**
     * Log tag used by every L.i/L.e call in the fragment.
     */
    private static String TAG = AddDeviceScanFragment.class.getName();
    private WaterWaveView mWaterWaveView;
    private ScanDeviceView mScanDeviceView;

    /**
     * what codes for mHandler; only SCAN_DEVICE is posted from more than one place, and it is
     * always removed before being re-posted so at most one scan request is pending.
     */
    private static final int BIND_SERVER_OK = 2;
    private static final int BIND_SERVER_ERR = 3;
    private static final int SCAN_DEVICE = 4;
    private TextView tv_faq;
    private Context mContext;
    private int scanOut = 30000;
    /*定制信息*/
    private long mAppUserId;
    private String mToken;
    /**
     * Customize info keyed by device MAC, filled in onSuccess and read in onSelect to pick icons
     * and the client's device name.
     */
    private Map<String, CustomizeInfo> mMap = new HashMap<>();
    /**
     * Last device of type 29 found in mSet; while set, tapping a new unbound type-29 device shows
     * a dialog instead of starting a bind.
     */
    private Device mBindWatchDevice = null;
    /**
     * One entry per device the scan view accepted, in the order they were accepted; onSelect
     * indexes into this list directly.
     */
    private ArrayList<ScanDevicesBean> mList;
    /**
     * Raw advertisements already handled, so the same bean is not processed twice; cleared with
     * mList at the start of each scan.
     */
    private ArrayList<BleValueBean> mBleList;

    private DeviceGroupUtils mDeviceGroupUtils;
    /**
     * Shared plus selected-home devices, rebuilt by initSaveMac and used to decide if a scanned
     * MAC is already added.
     */
    private Set<Device> mSet;
    /*---------蓝牙连接start--------*/
    /**
     * 绑定服务
     */
    private ELinkBleServer mBluetoothService;

    /**
     * Icon URLs and name for the device being bound, rebuilt on each tap in onSelect and passed to
     * the bind activity as intent extras.
     */
    private String mBindIconUrl;
    private String mIconUrl;
    private String mDeviceName;

    /**
     * Bluetooth-off dialog, created lazily on the first bleClose and reused afterwards; dropped in
     * onDestroy.
     */
    private HintDataDialog mHintDataDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        View root = inflater.inflate(R.layout.fragment_add_device_scan, container, false);
        mWaterWaveView = root.findViewById(R.id.water_wave_view);
        mScanDeviceView = root.findViewById(R.id.scan_device_view);
        /*水波动画*/
        {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int heightPixels = dm.heightPixels;
            int widthPixels = dm.widthPixels;
            mWaterWaveView.setColor(mContext.getResources().getColor(R.color.colorPrimary));
            mWaterWaveView.setStyle(Paint.Style.STROKE);
            mWaterWaveView.setDuration(7500);
            mWaterWaveView.setSpeed(1200);
            // Wave rings grow to half the screen height, e.g. 1920 px tall gives a 960 px maximum
            // radius.
            mWaterWaveView.setMaxRadiusPx(heightPixels >> 1);
            mWaterWaveView.start();
        }
        mList = new ArrayList<>();
        mBleList = new ArrayList<>();
        tv_faq = root.findViewById(R.id.tv_faq);
        tv_faq.setOnClickListener(this);
        mScanDeviceView.setOnSelectListener(this);
        //设置绑定图片
        mScanDeviceView.setBindImage(R.drawable.nearby_device_connected_ic, -1);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views exist because initData writes into tv_faq.
        initData();
    }


    private void initData() {
        // Load known devices before any scan so scan results can be marked as family devices
        // straight away.
        initSaveMac();
        bindService();
        tv_faq.setText(getResources().getString(R.string.add_device_not_find_devices_tips) + " " + getResources().getString(R.string.add_device_view_help));
        mAppUserId = SP.getInstance().getAppUserId();
        mToken = SP.getInstance().getToken();
        mDeviceGroupUtils = new DeviceGroupUtils();
    }

    /**
     * 获取是否允许添加设备,没有启用绑定设备的不允许绑定
     *
     * @param ble
     * @return
     */
    private boolean getIsAdd(BleValueBean ble) {
        // Type 11 (the lock type, as in getConnectWay) is allowed only when its binding byte
        // equals 0xaa; every other type is allowed.
        if (ble.getCid() == 11) {
            //智能锁
            return ble.getBinding() == (byte) 0xaa;
        }
        return true;
    }


    @Override
    public void onSelect(int index) {
        /*点击附近的设备*/
        List<ScanDevicesBean> devicesBeans = mList;
        // index is assumed to be valid for mList; no range check is made here.
        ScanDevicesBean bleValueBean = devicesBeans.get(index);
        int cid = bleValueBean.getType();

        /*查找当前设备是否已经存在*/
        Device device = isPresenceCurrentFamily(bleValueBean.getMac());
        /*连接*/
        if (device == null) {
            /*绑定其他被扫描设备界面*/
            if (mBindWatchDevice != null && (bleValueBean.getType() == 29)) {
                showTipDialog();
                return;
            }
            mBindIconUrl = "";
            mIconUrl = "";
            mDeviceName = DeviceTypeUtils.getDeviceBindName(mContext, cid);
            /*定制信息*/
            CustomizeInfo customizeInfo = mMap.get(bleValueBean.getMac());
            if (customizeInfo != null) {
                mBindIconUrl = customizeInfo.getBindIcon();
                mIconUrl = customizeInfo.getIcon();
                /*优先使用客户名称*/
                mDeviceName = CustomizeInfoUtils.getInstance(getContext()).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName());
            }
            // Type 65536 always uses the body-fat string, overriding both the default and the
            // client name.
            if (cid == 65536) {
                mDeviceName = getString(R.string.bodyfat_device);
            }
            Intent intent = getConnectWay(bleValueBean);
            intent.putExtra("deviceType", cid);
            intent.putExtra("BingIconUrl", mBindIconUrl);
            intent.putExtra("IconUrl", mIconUrl);
            intent.putExtra("deviceMac", bleValueBean.getMac());
            intent.putExtra("devicePid", bleValueBean.getPid());
            intent.putExtra("deviceVid", bleValueBean.getVid());
            intent.putExtra("device_name", mDeviceName);
            startActivity(intent);
        } else {
            // Already-added device: open its module screen, stop scanning and close the host
            // activity, unbinding first so the connection is not left open.
            AppStart.startModuleActivity(mContext, cid, device.getDeviceId(), device.getDeviceName());
            if (mBluetoothService != null) {
                mBluetoothService.stopScan();
            }
            if (getActivity() != null) {
                unbindService();
                getActivity().finish();
            }
        }
    }

    private void initSaveMac() {
        // Reuses the set on repeat calls so callers keep the same instance.
        if (mSet == null) {
            mSet = new ArraySet<>();
        } else {
            mSet.clear();
        }
        long homeId = SP.getInstance().getSelectedHomeId();
        /*查询分享设备*/
        List<Device> devices = DBHelper.getInstance().findShareDeviceList();
        if (devices != null) {
            mSet.addAll(devices);
        }
        /*添加家庭设备*/
        List<Device> devices1 = DBHelper.getInstance().findFamilyDeviceListSQL(homeId);
        if (devices1 != null) {
            mSet.addAll(devices1);
        }

        /*查找已经关联的手表设备*/
        for (Device deviceBean : mSet) {
            if (deviceBean.getType() == 29) {
                mBindWatchDevice = deviceBean;
            }
        }
    }


    /**
     * 获取连接方式
     *
     * @param bleValueBean
     * @return
     */
    private Intent getConnectWay(ScanDevicesBean bleValueBean) {
        //获取许可证设备启用情况
        boolean licenceProtocol = LicenceConfig.isLicenceProtocol(bleValueBean.getType(), bleValueBean.getVid(), bleValueBean.getPid());
        Intent intent;
        // Licence-protocol devices always use the no-connect bind screen, whatever their type.
        if (licenceProtocol) {
            intent = new Intent(mContext, NotConnectBindDeviceActivity.class);
        } else {
            int cid = bleValueBean.getType();
            switch (cid) {
                // Type 65536 is also the value onScanning assigns to body-fat scales, so scales
                // take the no-connect bind screen.
                case 29://手表
                case 65536://人体秤
                case 65538:
                case 65557:
                    intent = new Intent(mContext, NotConnectBindDeviceActivity.class);
                    break;
                case 11://锁
                    intent = new Intent(mContext, AddDeviceNextLockActivity.class);
                    break;
                case 18://牙刷设备
                    intent = new Intent(mContext, BindDeviceToothBrushActivity.class);
                    break;
                default:
                    /*其他设备*/
                    intent = new Intent(mContext, BindDeviceActivity.class);
                    break;

            }

        }
        return intent;
    }

    /**
     * 显示绑定手表对话框提示
     */
    private void showTipDialog() {
        // Confirming finishes the host activity and opens the module screen of mBindWatchDevice;
        // cancelling only closes the dialog.
        HintDataDialogFragment.newInstance().setTitle(getString(R.string.tip)).setContent(getString(R.string.bound_watch_to_unbind), true).setCancel(getString(R.string.cancel_bt), 0).setOk(getString(R.string.ok_bt), 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
            @Override
            public void onSucceedListener(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                /*启动子模块手表TabActivity*/
                AppStart.startModuleActivity(mContext, mBindWatchDevice.getType(), mBindWatchDevice.getDeviceId(), mBindWatchDevice.getDeviceName());
            }
        }).show(getChildFragmentManager());
    }


    /**
     * 当前扫描到的mac是否存在
     *
     * @param mac
     * @return
     */
    private Device isPresenceCurrentFamily(String mac) {
        // Entries with a null MAC are skipped; the first case-insensitive match is returned.
        if (mSet != null && !mSet.isEmpty()) {
            for (Device device : mSet) {
                if (device.getMac() != null) {
                    if (device.getMac().equalsIgnoreCase(mac)) {
                        return device;
                    }
                }

            }
        }
        return null;

    }

    private Intent bindIntent;

    /**
     * 绑定服务
     */
    private void bindService() {
        L.i(TAG, "绑定服务");
        // Binding happens only once per bind cycle; unbindService resets bindIntent so a later
        // call can bind again.
        if (bindIntent == null) {
            bindIntent = new Intent(mContext, ELinkBleServer.class);
            if (mFhrSCon != null && mContext != null) {
                // isBound records the result of bindService so unbindService only unbinds a
                // connection that was actually made.
                isBound = mContext.bindService(bindIntent, mFhrSCon, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * 解绑服务
     */
    private void unbindService() {
        L.i(TAG, "解绑服务");
        if (mFhrSCon != null) {
            // Skipped when the fragment is detached or never bound; the service reference is
            // cleared either way so no scan starts afterwards.
            if (getContext() != null && isBound) {
                getContext().unbindService(mFhrSCon);
                isBound = false;
            }
        }

        bindIntent = null;
        mBluetoothService = null;

    }

    private boolean isBound = false;
    /**
     * Only stores or clears the service reference; scanning still waits for the next SCAN_DEVICE
     * message.
     */
    private ServiceConnection mFhrSCon = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            L.i(TAG, "服务与界面建立连接成功");
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) rawBinder).getService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            L.e(TAG, "服务与界面连接断开");
            mBluetoothService = null;
            mHandler.sendEmptyMessage(BIND_SERVER_ERR);
        }

    };
    /**
     * Created with the looper of the thread that builds the fragment, so messages are handled on
     * that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_SERVER_ERR:
                    L.i(TAG, "绑定服务失败");
                    break;
                case BIND_SERVER_OK://绑定服务成功
                    if (mBluetoothService != null) {
                        mHandler.sendEmptyMessage(SCAN_DEVICE);
                    }
                    break;
                case SCAN_DEVICE://扫描设备
                    // If the service is not yet connected the message is dropped; the next
                    // onResume, bleOpen or retry schedules another one.
                    if (mBluetoothService != null) {

                        // The view and both lists are cleared together so onSelect indexes stay in
                        // step with what is shown.
                        mScanDeviceView.cleanDevice();
                        mList.clear();
                        mBleList.clear();

                        //扫描设备
                        mBluetoothService.setOnScanFilterListener(AddDeviceScanFragment.this);
                        mBluetoothService.setOnCallback(AddDeviceScanFragment.this);
                        mBluetoothService.scanLeDevice(0);
                        L.i(TAG, "开始搜索:" + mBluetoothService);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        /*扫描设备*/
        if (!mBleList.contains(bleValueBean)) {
            String mac = bleValueBean.getMac();
            int rssi = bleValueBean.getRssi();
            int cid = bleValueBean.getCid();
            /*判断是否是广播模式*/
            if (bleValueBean.isBroadcastModule()) {
                // Broadcast devices are moved into a separate type range by adding 65535, e.g. cid
                // 1 becomes 65536.
                cid = bleValueBean.getCid() + 65535;
            }
            int vid = bleValueBean.getVid();
            int pid = bleValueBean.getPid();
            /*人体秤处理*/
            byte[] bytes1 = bleValueBean.getManufacturerData();

            if (bytes1 != null && bleValueBean.getManufacturerData().length == 15) {
                byte[] bytes = bleValueBean.getManufacturerData();
                // Bytes 6 and 7 of a 15-byte manufacturer record form a big-endian id, e.g. 0x00,
                // 0x02 gives 2, which marks a body-fat scale with vid 38 and pid 1.
                int id = (((bytes[6] & 0xff) << 8 | ((bytes[7] & 0xff))));
                if (id == 2) {
                    /*人体秤*/
                    cid = 65536;
                    vid = 38;
                    pid = 1;
                }
            }
            // Types the device group does not list, and types with no image, are not shown.
            if (!mDeviceGroupUtils.isShowScanDevice(cid)) {
                /*不显示*/
                return;
            }

            String name = DeviceTypeUtils.getDeviceBindName(mContext, cid);

            int image = DeviceTypeUtils.getDeviceImage(cid);
            if (image <= 0) {
                return;
            }
            // Already-added devices show their saved name and are flagged for the view; unknown
            // ones keep the type's default name.
            boolean isFamilyDevice = true;
            /*查询此mac是否添加*/
            Device device = isPresenceCurrentFamily(bleValueBean.getMac());
            if (device != null) {
                name = device.getDeviceName();
            } else {
                isFamilyDevice = false;
            }
            if (getContext() != null && cid == 65536) {
                name = getContext().getResources().getString(R.string.bodyfat_device);
            }
            // The bean is recorded only when the view accepts the device, which keeps mList
            // aligned with the view's entries.
            if (mScanDeviceView.addDevice(mac, rssi, name, image, isFamilyDevice)) {
                mBleList.add(bleValueBean);
                ScanDevicesBean bleValueBean1 = new ScanDevicesBean();
                if (cid == 65536) {
                    bleValueBean1.setDeviceName(getString(R.string.bodyfat_device));
                } else {
                    bleValueBean1.setDeviceName(DeviceTypeUtils.getDeviceBindName(mContext, cid));
                }
                bleValueBean1.setMac(bleValueBean.getMac());
                bleValueBean1.setType(cid);
                bleValueBean1.setPid(pid);
                bleValueBean1.setVid(vid);
                bleValueBean1.setBledb(bleValueBean.getRssi());
                mList.add(bleValueBean1);
                //获取定制信息
                CustomizeInfoUtils.getInstance(getContext()).getCustomizeInfo(mAppUserId, mToken, cid, vid, pid, true, this);
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        L.i(TAG, "onScanTimeOut");
        //扫描超时
        mHandler.removeMessages(SCAN_DEVICE);
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 2000);
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
    }


    @Override
    public void onSuccess(CustomizeInfo customizeInfo) {
        /*替换标题与图片*/
        for (ScanDevicesBean bleValueBean : mList) {
            // Matched on type, vid and pid, so every scanned device sharing that model gets the
            // same info in mMap.
            if (bleValueBean.getType().intValue() == customizeInfo.getCid().intValue() && bleValueBean.getVid() == customizeInfo.getVid() && bleValueBean.getPid() == customizeInfo.getPid()) {
                /*器件定制*/
                mMap.put(bleValueBean.getMac(), customizeInfo);
                /*下载图片*/
                String icon = customizeInfo.getIcon();
                if (icon != null && !icon.isEmpty()) {
                    // With an icon, the view gets the downloaded bitmap plus the type's default
                    // name and the bind icon is preloaded; without one, only the name is replaced
                    // by the client's name.
                    GlideShowImgUtil.downloadImg(mContext, customizeInfo.getIcon(), new GlideShowImgUtil.onDownImgCallback<Bitmap>() {
                        @Override
                        public void success(Bitmap resource) {
                            String deviceName;
                            if (customizeInfo.getCid().intValue() == 65536) {
                                deviceName = getString(R.string.bodyfat_device);
                            } else {
                                deviceName = DeviceTypeUtils.getDeviceBindName(mContext, customizeInfo.getCid().intValue());
                            }
                            /*刷新图片*/
                            mScanDeviceView.refreshBitmap(bleValueBean.getMac(), deviceName, resource);
                            /*预加载*/
                            GlideShowImgUtil.prestrain(mContext, customizeInfo.getBindIcon());
                        }
                    });
                } else {
                    /*刷新名称,使用客户名称*/
                    mScanDeviceView.refreshBitmap(bleValueBean.getMac(), CustomizeInfoUtils.getInstance(getContext()).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName()));
                }
            }
        }
    }

    @Override
    public void onFailure() {
        // 定制信息接口数据返回失败
    }

    /**
     * 重试---重新扫描
     */
    public void reScanBle() {
        L.i(TAG, "reScanBle");
        if (mBluetoothService != null) {
            // While scanning, the scan is stopped and the callback re-attached; no new scan is
            // queued in that branch. Otherwise a scan is queued one second later.
            boolean scanStatus = mBluetoothService.isScanStatus();
            if (scanStatus) {
                //扫描中,需要断开
                mBluetoothService.stopScan();
                mBluetoothService.setOnCallback(this);
            } else {
                mHandler.removeMessages(SCAN_DEVICE);
                mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
            }
        } else {
            mHandler.removeMessages(SCAN_DEVICE);
            mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Accepts every advertisement; filtering is done in onScanning instead.
        return true;
    }

    @Override
    public void onScanRecord(BleValueBean bleValueBean) {

    }

    @Override
    public void bleOpen() {
        //蓝牙打开
        L.i(TAG, "bleOpen");
        mHandler.removeMessages(SCAN_DEVICE);
        // One second after Bluetooth turns on, a scan is queued.
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
    }

    @Override
    public void bleClose() {
        //蓝牙关闭
        L.i(TAG, "bleClose");
        // getActivity is checked so the dialog is not built for a detached fragment; the button
        // asks the user to turn Bluetooth on.
        if (mHintDataDialog == null && getActivity() != null) {
            mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt),
                    true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View v) {
                    CheckBluetoothPermissionUtils.requestBluetooth(getActivity());
                }
            }, ContextCompat.getColor(mContext, R.color.lightGrayTextColor), ContextCompat.getColor(mContext, R.color.white));

        }
        if (mHintDataDialog != null) {
            mHintDataDialog.setBottom(true);
            mHintDataDialog.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
        /*蓝牙状态变化*/
        mHandler.removeMessages(SCAN_DEVICE);
        // Every return to the screen queues a fresh scan one second later.
        mHandler.sendEmptyMessageDelayed(SCAN_DEVICE, 1000);
    }


    @Override
    public void onDestroy() {
        // Unbinds before the base teardown, while getContext is still available.
        unbindService();
        super.onDestroy();
        L.i(TAG, "onDestroy");
        mHintDataDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_faq) {
            // Opens the scan help page in the app's selected language.
            AppStart.startWeb(getContext(), getResources().getString(R.string.add_device_scan_help), "http://faq.example/scanFaq/index.html?lang=" + LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()));
        }
    }
}
