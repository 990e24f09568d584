/*
 * Final step of adding a device: it shows the device image, an editable name and a room grid, then
 * registers the device and opens its own screen. initData reads the extras left by the previous
 * step, cleans the default name, loads the rooms of the selected home with the main room
 * preselected, and reads the user id and token from SP. initData expects initView to have run
 * first, since it uses rv_room_data and layout_room without null checks. On "next", type 25 with a
 * parsed device goes to upDataDevice. Every other case goes to addDevice, where type 18 is only
 * saved locally and other types are posted to the server. After a post, type 17 gets a follow-up
 * update, and the rest go through httpSaveKey. Every successful path ends in one of the
 * selectActivity overloads, which close the flow and broadcast the change.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.adapter.FamilyRoomAdapter;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.UploadDecodeInfoBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.SpaceItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  绑定成功界面
 */
public class BindDeviceOkActivity extends AppBaseActivity implements View.OnClickListener, FamilyRoomAdapter.OnItemClickListener {
    //下一步
    private TextView tv_add_device_next;
    //设备名称
    private MyTextHintImage ll_bind_device_name;
    //图片
    private ImageView img_add_desktop_status;
    /**
     * Filled in initData by GlideShowImgUtil, which uses the image for the device type as the
     * default and bindiconUrl as the source.
     */
    private ImageView img_bind_device_ok_logo;
    //基础网络请求
    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Created on the first showLoading and reused afterwards, so dismissLoading always closes the
     * same instance.
     */
    private LoadingIosDialogFragment mDialogFragment;
    //房间Id
    private long mRoomId = 0;
    //房间列表
    private RecyclerView rv_room_data;
    /**
     * Backs the room adapter and is indexed by onItemClick. initData clears and refills the same
     * list instance.
     */
    private List<Room> mList;
    //房间布局
    private ConstraintLayout layout_room;
    //添加到桌面
    private LinearLayoutCompat ll_add_desktop;
    //适配器
    private FamilyRoomAdapter mAdapter;
    /**
     * Read from SP at the end of initData. addDevice returns without any feedback when the id is 0
     * or the token is null or empty.
     */
    private long appUserId;
    private String toKen;
    /**
     * Picks the save path: 25 updates an existing record, 18 is stored only locally, 17 gets an
     * extra update after the add. It is also the type passed to AppStart when opening the device
     * screen.
     */
    private int deviceType;
    private int deviceVid;
    private int devicePid;
    private String mDeviceName;
    private String mac;
    private String mSupportUnit;
    /**
     * Parsed from the "devicestr" JSON extra, and only when deviceType is 25.
     */
    private HttpDevice httpDevice;
    private String mVersion;
    private String bindiconUrl;
    /**
     * Both randomStr and decodeKey must be non-empty for httpSaveKey to upload anything.
     */
    private String randomStr;
    private String iconUrl;
    /**
     * Always set to the same string as mSupportUnit in initData.
     */
    private String decodeMethod;
    private String decodeKey;

    /**
     * This screen posts no handler messages, so nothing is handled here.
     */
    @Override
    protected void uiHandlerMessage(Message message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_ok;
    }


    @Override
    protected void initListener() {
        ll_bind_device_name.setOnClickListener(this);
        ll_add_desktop.setOnClickListener(this);
        tv_add_device_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改设备名称
            case R.id.ll_bind_device_name:
                showMoveDeviceName(ll_bind_device_name.getText());
                break;
            //添加到桌面
            case R.id.ll_add_desktop:
                // Only shows a toast; nothing is actually added.
                MyToast.makeText(mContext, "已添加", Toast.LENGTH_SHORT);
                break;
            case R.id.tv_add_device_next:
                // A type 25 device already has a server record, so it is updated rather than
                // added. If the JSON gave no device, this falls through to the plain add.
                if (deviceType == 25) {
                    if (httpDevice!=null){
                        upDataDevice(mRoomId, httpDevice);
                        return;
                    }
                }

                // The name sent is whatever the name field currently shows, including any rename
                // from the dialog.
                addDevice(mRoomId, mac, ll_bind_device_name.getText(), deviceType, deviceVid, devicePid, mSupportUnit, mVersion);
                break;
        }
    }

    /**
     * Kept as a field so the listener created inside showMoveDeviceName can dismiss the dialog it
     * belongs to.
     */
    private MoveDataDialogFragment moveRelationDialog;

    /**
     * Opens the rename dialog prefilled with the current name. Its OK callback writes non-empty
     * text back into the name field.
     */
    private void showMoveDeviceName(String name) {
        moveRelationDialog = MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename_input), null)
                .setContent(name, "", 1)
                .setCancel("", 0)
                .setOk("", 0)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View tv, String text) {
                        // Empty input only closes the dialog, so the previous name stays.
                        if (TextUtils.isEmpty(text)) {
                            if (moveRelationDialog != null) {
                                moveRelationDialog.dismiss();
                            }
                            return;
                        }
                        if (moveRelationDialog != null) {
                            moveRelationDialog.dismiss();
                        }
                        ll_bind_device_name.setTextHint(text);
                    }
                });
        moveRelationDialog.show(getSupportFragmentManager());
    }

    private void addDevice(long deviceRoomId, String mac, String deviceName, int deviceType, int devicevid, int devicePid, String mSupportUnit, String mVersion) {


        // Missing login data or an empty name aborts before the loading dialog, so nothing is
        // shown to the user.
        if (appUserId == 0 || toKen == null || toKen.equals("") || deviceName.equals("")) {
            return;
        }
        //此类型只保存到本地，不上传服务器
        if (deviceType == 18) {
            AddDeviceBean data = new AddDeviceBean();
            HttpDevice device = new HttpDevice();
            device.setIconUrl(iconUrl);
            device.setBingIconUrl(bindiconUrl);
            device.setRoomId(deviceRoomId);
            device.setMac(mac);
            device.setDeviceName(deviceName);
            device.setType(deviceType);
            device.setVid(devicevid);
            device.setPid(devicePid);
            device.setSupportUnit(mSupportUnit);
            device.setVersion(mVersion);
            // The id is the negated Unix time in seconds. For example, a clock of 123456789 ms
            // gives -123456.
            device.setDeviceId(0 - (System.currentTimeMillis() / 1000));
            DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(device));
            data.setData(device);
            // The loading dialog was never shown on this path; selectActivity still dismisses it
            // safely because of its null check.
            selectActivity(data);
            return;
        }
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // From here, each failure path calls dismissLoading and each success path reaches
        // selectActivity, so the dialog is always closed.
        showLoading();
        deviceHttpUtils.postAddDevice(appUserId, toKen, deviceRoomId, deviceName, mac, deviceType, devicevid, devicePid,
                mSupportUnit, mVersion, new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean data) {
                        int code = data.getCode();
                        // Only code 200 counts as added. Any other code goes to HttpCodeIm and the
                        // user stays on this screen.
                        if (code == 200) {
                            HttpDevice data1 = data.getData();
                            L.e("添加设备成功" + JsonHelper.toJsonString(data1));
                            L.e("房间号" + deviceRoomId);
                            // The icon URLs and the chosen room are copied from this screen onto
                            // the returned device before it is stored locally.
                            data1.setBingIconUrl(bindiconUrl);
                            data1.setIconUrl(iconUrl);
                            data1.setRoomId(deviceRoomId);
                            DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(data1));
                            // Type 17 gets a second request with the room and name. If that
                            // request fails, 400 is reported even though the device is already
                            // stored locally.
                            if (data1.getType() == 17) {
                                deviceHttpUtils.postUpdateDevice(appUserId, toKen, data1.getDeviceId(), deviceRoomId, deviceName, new DeviceHttpUtils.OnUpdateDeviceListener() {
                                    @Override
                                    public void onSuccess(UpdateDeviceBean bean) {
                                        L.e("修改房间号成功" + JsonHelper.toJsonString(bean));
                                        selectActivity(data);
                                    }

                                    @Override
                                    public void onFailed(UpdateDeviceBean bean) {
                                        dismissLoading();
                                        // Request failures are reported as code 400 whatever the
                                        // cause.
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                });
                            } else {
                                DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(data1));
                                // All other types continue to the decode-key upload before leaving
                                // the screen.
                                httpSaveKey(data);
                            }
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onFailed(AddDeviceBean data) {
                        dismissLoading();
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    /**
     * Updates an existing server device with the chosen room and the trimmed name, passing along
     * its IMEI and Wi-Fi name. On code 200, the same object gets the current user id, name, icons
     * and room, is saved locally, and the overload taking an id and a name finishes the flow.
     */
    private void upDataDevice(long mRoomId, HttpDevice httpDevice) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        showLoading();
        String deviceName = ll_bind_device_name.getText().trim();
        deviceHttpUtils.postUpdateDevice(appUserId, toKen, httpDevice.getDeviceId(), mRoomId, deviceName, httpDevice.getImei(), httpDevice.getWifiName(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean data) {
                        int code = data.getCode();
                        if (code == 200) {
                            httpDevice.setAppUserId(SP.getInstance().getAppUserId());
                            httpDevice.setDeviceName(deviceName);
                            httpDevice.setBingIconUrl(bindiconUrl);
                            httpDevice.setIconUrl(iconUrl);
                            httpDevice.setRoomId(mRoomId);
                            DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(httpDevice));
                            selectActivity(httpDevice.getDeviceId(), httpDevice.getDeviceName());
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean data) {
                        dismissLoading();
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    /**
     * Uploads decode data only when both decodeKey and randomStr are present; otherwise it
     * finishes at once. Any upload result, including a non-200 code or a failure, still calls
     * selectActivity, so this step never blocks completion.
     */
    public void httpSaveKey(AddDeviceBean addDeviceBean) {
        if (TextUtils.isEmpty(decodeKey)) {
            selectActivity(addDeviceBean);
            return;
        }
        if (TextUtils.isEmpty(randomStr)) {
            selectActivity(addDeviceBean);
            return;
        }
        /*上传解码信息*/
        LockHttpUtils lockHttpUtils = new LockHttpUtils();
        lockHttpUtils.postUploadDecodeInfo(appUserId, toKen, addDeviceBean.getData().getDeviceId(), decodeKey, decodeMethod, randomStr, new LockHttpUtils.OnUploadDecodeInfoListener() {
            @Override
            public void onSuccess(UploadDecodeInfoBean data) {
                if (data.getCode() == 200) {
                    // The local decode record is looked up by MAC and given the server device id,
                    // so it can later be matched to the device by id.
                    LockDecodeInfo lockDecodeInfo = DBHelper.getLock().getLockDecodeInfo(addDeviceBean.getData().getMac());
                    if (lockDecodeInfo != null) {
                        lockDecodeInfo.setDeviceId(addDeviceBean.getData().getDeviceId());
                        DBHelper.getLock().addLockDecodeInfo(lockDecodeInfo);
                    }
                    selectActivity(addDeviceBean);
                } else {
                    selectActivity(addDeviceBean);
                }

            }

            @Override
            public void onFailed(UploadDecodeInfoBean data) {
                selectActivity(addDeviceBean);
            }
        });

    }

    /**
     * Closes the loading dialog first, then ends the registered add-device activities. It then
     * sends the device-list refresh and the add_device_broadcast success broadcast, and opens the
     * device screen. The screen is chosen by this activity's deviceType field, not by the type in
     * the response.
     */
    public void selectActivity(AddDeviceBean data) {
        dismissLoading();
        //结束配网界面
        AddDeviceManageUtil.getInstance().exitActivity();
        //发送广播更新设备列表
        Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent mIntent = new Intent("add_device_broadcast");
        mIntent.putExtra("add_device_broadcast_status", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
        AppStart.startModuleActivity(mContext, deviceType, data.getData().getDeviceId(), data.getData().getDeviceName());
    }

    /**
     * Same sequence as the other overload, for the update path, which has a device id and name but
     * no AddDeviceBean.
     */
    public void selectActivity(long id, String name) {
        dismissLoading();
        //结束配网界面
        AddDeviceManageUtil.getInstance().exitActivity();
        //发送广播更新设备列表
        Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent mIntent = new Intent("add_device_broadcast");
        mIntent.putExtra("add_device_broadcast_status", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
        AppStart.startModuleActivity(mContext, deviceType, id, name);
    }

    /**
     * Lazily creates the dialog, so repeated calls reuse one fragment.
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * 房间点击回调
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // The position must be valid for mList. A null room keeps the previous mRoomId, but the
        // grid selection still moves.
        Room room = mList.get(position);
        if (room != null) {
            mRoomId = room.getRoomId();
        }
        //刷新数据
        mAdapter.setSelectId(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Closing this screen goes through the same exitActivity call used when the flow completes,
     * instead of the base myFinish.
     */
    @Override
    protected void myFinish() {
        AddDeviceManageUtil.getInstance().exitActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent must return the new intent, or initData would reread the old extras.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            deviceType = intent.getIntExtra("deviceType", 0);
            // For type 25 only the JSON extra is read. The MAC, version and key fields keep
            // whatever earlier values they had.
            if (deviceType == 25) {
                L.e(intent.getStringExtra("devicestr"));
                httpDevice = JsonHelper.transToObject(intent.getStringExtra("devicestr"), HttpDevice.class);
                // Falls back to the generic bind name for the type when the device has no product
                // name.
                mDeviceName = httpDevice.getProductName() == null ? DeviceTypeUtils.getDeviceBindName(this, deviceType) : httpDevice.getProductName();
                bindiconUrl = httpDevice.getBingIconUrl();
            } else {
                deviceVid = intent.getIntExtra("deviceVid", 0);
                devicePid = intent.getIntExtra("devicePid", 0);
                mac = intent.getStringExtra("deviceMac");
                mSupportUnit = intent.getStringExtra("deviceUnitAll");
                mVersion = intent.getStringExtra("device_version");
                bindiconUrl = intent.getStringExtra("BingIconUrl");
                iconUrl = intent.getStringExtra("IconUrl");
                decodeMethod = mSupportUnit;
                decodeKey = intent.getStringExtra("keyStr");
                randomStr = intent.getStringExtra("randomStr");
                mDeviceName = intent.getStringExtra("device_name");
            }
        }

        if (ll_bind_device_name != null) {
            if (mDeviceName == null || mDeviceName.isEmpty()){
                // The name shown loses its line breaks and the BLE, Wi-Fi and Wi-Fi+BLE property
                // texts, whether it comes from the extra or from the type's default name.
                ll_bind_device_name.setTextHint(DeviceTypeUtils.getDeviceBindName(mContext,deviceType).replaceAll("\n","")
                        .replace(getResources().getString(R.string.device_property_ble),"")
                        .replace(getResources().getString(R.string.device_property_wifi),"")
                        .replace(getResources().getString(R.string.device_property_wifi_ble),""));
            }else {
                ll_bind_device_name.setTextHint(mDeviceName.replaceAll("\n","")
                        .replace(getResources().getString(R.string.device_property_ble),"")
                        .replace(getResources().getString(R.string.device_property_wifi),"")
                        .replace(getResources().getString(R.string.device_property_wifi_ble),""));
            }

        }
        // The same list instance is reused, so only its contents change.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }


        long homeId = SP.getInstance().getSelectedHomeId();
        List<Room> list = DBHelper.getInstance().findRoomList(homeId);

        // Rooms come from the local database for the home stored in SP, and RoomNameUtils adjusts
        // their names before display.
        List<Room> mlist = RoomNameUtils.updateMainRoomNameList(mContext, list);
        Room mMainRoom = DBHelper.getInstance().findRoomMain(homeId);
        // The main room is the default target. With no main room, mRoomId keeps its earlier value,
        // which is 0 on first load.
        if (mMainRoom != null) {
            mRoomId = mMainRoom.getRoomId();
        }
        if (mlist != null && mlist.size() > 0) {
            mList.addAll(mlist);
        }

        // A new adapter is built on every initData, so a selection made before onNewIntent is not
        // kept in the grid.
        mAdapter = new FamilyRoomAdapter(mList, this, mContext, -1);
        rv_room_data.setAdapter(mAdapter);
        GlideShowImgUtil.showDefaultImgDevice(mContext,  DeviceTypeUtils.getDeviceBindImage(deviceType),bindiconUrl,img_bind_device_ok_logo);

        //这些设备类型或没有房间时不显示房间选择
        if (deviceType == 13 || mList.size() <= 0
                || deviceType == 29
                ||deviceType == 34
                ||deviceType == 32
        ) {
            layout_room.setVisibility(View.GONE);
        }
        if (layout_room.getVisibility() == View.VISIBLE) {
            layout_room.setVisibility(View.GONE);
        }
        // Read last, so addDevice's guard sees the current login when the user taps "next".
        appUserId = SP.getInstance().getAppUserId();
        toKen = SP.getInstance().getToken();
    }

    @Override
    protected void initView() {
        // Registered through a weak reference so exitActivity can end this screen with the rest of
        // the flow.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference(this));
        img_bind_device_ok_logo = findViewById(R.id.img_bind_device_ok_logo);

        ll_bind_device_name = findViewById(R.id.ll_bind_device_name);
        rv_room_data = findViewById(R.id.rv_room_data);
        ll_add_desktop = findViewById(R.id.ll_add_desktop);

        layout_room = findViewById(R.id.layout_room);
        img_add_desktop_status = findViewById(R.id.img_add_desktop_status);
        if (img_add_desktop_status != null) {
            // The desktop icon starts tagged false.
            img_add_desktop_status.setTag(false);
        }
        tv_add_device_next = findViewById(R.id.tv_add_device_next);
        // The room grid has 4 columns with a spacing of 10.
        rv_room_data.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        rv_room_data.addItemDecoration(new SpaceItemDecoration(10));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only logs; no state is released here.
        L.i(TAG, "onDestroy");
    }
}
