/*
 * Runs a toothbrush's Wi-Fi setup screen over BLE. It takes the network MAC, name and password
 * from the launching intent and sends the MAC through ToothBrushBleData. It then reacts to the
 * device's callbacks by sending the password and the connect command, reading the connected
 * network name and polling the device ID. A main-thread handler, keyed by the int constants,
 * drives a five-dot progress animation, a 45-second failure timeout and delayed connect and
 * ID-check retries. A changed device ID is posted to the server and swapped into the local
 * database, then off-line brushing records are fetched before the screen closes with result 8.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import zalvotia.net.toothbrush.Activity.BaseActivity;
import zalvotia.net.toothbrush.BaseConfig;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.ToothBrush.ToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushHttpBean;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiConfigActivity extends BaseActivity implements ToothBrushBleData.ToothBrushWiFiCallback, View.OnClickListener {
    private LinearLayout configLayout;
    private View view1, view2, view3, view4, view5;
    private List<View> viewList;
    /**
     * Handler message codes handled in uiHandlerMessage; each timer or retry here is a delayed
     * message that later steps remove or re-post.
     */
    private final int Animation = 1;
    private final int CONNECTWIFI = 2;//连接wifi
    private final int CONNECTWIFIFAIL = 3;//连接超时
    private final int CONNECTSUCCESS = 4;//连接成功
    private final int FinishActivity = 5;//结束页面
    private final int CHECKID = 6;//检查ID
    private final int RECONNECT = 7;//重新配网
    /**
     * Index into viewList of the dot currently drawn green; uiHandlerMessage keeps it in the range
     * 0 to 4.
     */
    private int postion = 0;
    private TextView tv_config_status, tv_config_wifi_name, tv_config_fail_why, tv_config_wifi_tip, tv_cancel, tv_retry;
    private ImageView iv_fail, img_;
    private String wifiMac, wifiPassword, wifiName;
    /**
     * Set only when callback type 132 reports state 0, so the connect under type 134 happens only
     * after the password step was started.
     */
    private boolean setWifiMacISsucccess = false;
    /**
     * Number of zero device-ID replies so far; it is never reset, so the four retries are shared
     * by every ID check in this screen.
     */
    private int chekId = 0;
    private ToothBrushBleData toothBrushBleData;
    private DeviceHttpUtils deviceHttpUtils;
    private User mUser;
    private Device mDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_wifi_config;
    }

    @Override
    protected void initView() {
        // These three extras come from the screen that launched this one; a null name is shown as
        // is and a null password is sent as an empty one.
        wifiMac = getIntent().getStringExtra("wifi_mac");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        wifiName = getIntent().getStringExtra("wifi_name");
        Log.e("devtest", wifiName + "   " + wifiMac);
        configLayout = findViewById(R.id.ll);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        tv_config_status = findViewById(R.id.tv_config_status);
        tv_config_wifi_name = findViewById(R.id.tv_config_wifi_name);
        tv_config_fail_why = findViewById(R.id.tv_config_fail_why);
        tv_config_wifi_tip = findViewById(R.id.tv_config_wifi_tip);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_retry = findViewById(R.id.tv_retry);
        iv_fail = findViewById(R.id.iv_fail);
        img_ = findViewById(R.id.img_);
    }

    @Override
    protected void initData() {
        mDevice = DBHelper.getInstance().findDevice(deviceid);
        // Without a local device record nothing starts: no animation, no timeout and no BLE
        // callback registration.
        if (mDevice == null) {
            return;
        }
        getUser_2();
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);
        view1.setBackgroundResource(R.drawable.tooth_brush_bg_cir_green);
        // Starts the 350 ms animation tick that re-posts itself until it is removed.
        mHandler.sendEmptyMessageDelayed(Animation, 350);
        tv_config_wifi_name.setText(getResources().getString(R.string.tooth_brush_config_current_net, wifiName));
        toothBrushBleData = ToothBrushBleData.getInstance();
        if (toothBrushBleData != null) {
            toothBrushBleData.setToothBrushWiFiCallback(this);
            // The 45-second failure fires unless a success or another failure path removes it
            // first; CONNECTWIFI at 10 s is a fallback in case the device never answers the setup
            // steps, and each answer to type 132 or 134 re-arms it for 3 s.
            mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 45000);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 10000);
            // Sending the MAC starts the setup chain; the next step is taken in
            // onSetWifiNameOrPawOrConnectCallback.
            toothBrushBleData.setWifimac(wifiMac);
        }
        GlideShowImgUtil.showDefaultImg(this,
                DeviceTypeUtils.getDeviceBindImage(mDevice.getType()),
                mDevice.getBindUrl(),
                img_);
    }

    /**
     * Sends the password in pieces of at most 14 bytes, flag 1 meaning more follows and flag 0
     * marking the last piece. An empty password sends one empty piece with flag 0. For 30 bytes:
     * bytes 0–13 go with flag 1, then bytes 14–27 with flag 1, then the last 2 bytes with flag 0.
     * Exactly 14 bytes go in one piece with flag 0, because the loop only splits while more than
     * 14 bytes remain.
     */
    private void setPaw() {
        if (TextUtils.isEmpty(wifiPassword)) {
            byte[] bytes = new byte[0];
            toothBrushBleData.setWifiPwd(0, bytes);
        } else {
            byte[] allData = BleStrUtils.stringToBytes(wifiPassword);
            if (allData == null) {
                // If the conversion yields null, no password is sent and the chain only continues
                // through the CONNECTWIFI fallback.
                return;
            }
            if (allData.length < 14) {
                toothBrushBleData.setWifiPwd(0, allData);
            } else {
                boolean isFinishLoop = false;
                byte allLength[] = allData;
                int end = 0;
                while (!isFinishLoop) {
                    if (allLength.length > 14) {
                        byte bytes[] = new byte[14];
                        System.arraycopy(allData, end, bytes, 0, bytes.length);
                        toothBrushBleData.setWifiPwd(1, bytes);
                        end = end + 14;
                        // Only the length of allLength is used: it tracks how many bytes remain
                        // after end, and its contents are never read.
                        allLength = Arrays.copyOf(allData, allData.length - end);

                    } else {
                        byte bytes[] = new byte[allData.length - end];
                        System.arraycopy(allData, end, bytes, 0, bytes.length);
                        toothBrushBleData.setWifiPwd(0, bytes);
                        isFinishLoop = true;
                    }
                }
            }
        }

    }

    private void getOffLineRecord() {
        // Looks up the user with the sub-user id stored for this device's MAC and falls back to
        // the main account, like getUser_2. A stored toothbrushId of -1 is sent as 0.
        if (deviceid < 0) return;
        User user = DBHelper.getInstance().findUserId(SPToothbrush.getInstance().getCurrenSubUserId(mDevice.getMac()));
        //没有则获取主账号记录
        if (user == null)
            user = DBHelper.getInstance().findUserMain();
        long labId = 0;
        ToothBrushRecord tootBrushRecord = DBHelper.getDbToothBrushHelper().getTootBrushRecord(user.getAppUserId(), user.getSubUserId(), deviceid);
        if (tootBrushRecord != null) {
            labId = tootBrushRecord.getToothbrushId();
        }
        if (labId == -1) {
            labId = 0;
        }
        ToothbrushHttpUtil.getInstance().getToothBrushOffLineRecord(user.getAppUserId(), SP.getInstance().getToken(), labId, 1, deviceid
                , new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        ToothBrushHttpBean offLineRecordBeanHttpBean = (ToothBrushHttpBean) t;
                        if (offLineRecordBeanHttpBean != null && offLineRecordBeanHttpBean.getData() != null && offLineRecordBeanHttpBean.getData().getList() != null) {
                            httpToLocal(offLineRecordBeanHttpBean.getData().getList());
                            mHandler.removeMessages(FinishActivity);
                            mHandler.sendEmptyMessage(FinishActivity);
                        }
                    }

                    @Override
                    public <T> void onFailed(T t) {
                        mHandler.removeMessages(FinishActivity);
                        mHandler.sendEmptyMessage(FinishActivity);
                    }
                }
        );

    }

    private void httpToLocal(List<ToothBrushBean> list) {
        // Converts the server records on a background thread so the database write stays off the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ToothBrushRecord> list1 = new ArrayList<>();
                for (ToothBrushBean bean2 : list) {
                    ToothBrushRecord bean = new ToothBrushRecord();
                    bean.setCreateTime(bean2.getUploadTime());
                    bean.setAppUserId(bean2.getAppUserId());
                    bean.setDeviceId(bean2.getDeviceId());
                    // A server sub-user id of 0 is replaced with the current user's sub-user id,
                    // so mUser must have been set by getUser_2 beforehand.
                    bean.setSubUserId(bean2.getSubUserId() == 0 ? mUser.getSubUserId() : bean2.getSubUserId());
                    bean.setDataFrom(bean2.getDataFrom());
                    bean.setToothbrushId(bean2.getId());
                    // Numeric fields arrive as strings. A missing default time becomes 0, and
                    // other missing fields stay null. A non-numeric string makes Integer.parseInt
                    // throw on this thread, so nothing is saved.
                    bean.setBrushdefaultTime(bean2.getBrushTimeDefault() != null ? Integer.parseInt(bean2.getBrushTimeDefault()) : 0);
                    bean.setLastBattery(bean2.getLastBattery() != null ? Integer.parseInt(bean2.getLastBattery()) : null);
                    bean.setBrushTime(bean2.getBrushTime() != null ? Integer.parseInt(bean2.getBrushTime()) : null);
                    bean.setBrushTimeLeft(bean2.getBrushTimeLeft() != null ? Integer.parseInt(bean2.getBrushTimeLeft()) : null);
                    bean.setBrushTimeRight(bean2.getBrushTimeRight() != null ? Integer.parseInt(bean2.getBrushTimeRight()) : null);
                    bean.setBrushModel(bean2.getBrushModel() != null ? Integer.parseInt(bean2.getBrushModel()) : null);
                    list1.add(bean);
                }
                DBHelper.getDbToothBrushHelper().addTootBrushRecord(list1);
                mHandler.sendEmptyMessage(14);
            }
        }).start();


    }


    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case Animation:
                // Example: at postion 4 the fourth-index dot is cleared, postion becomes 5 and
                // wraps to 0, and the first dot turns green.
                viewList.get(postion++).setBackgroundResource(R.drawable.tooth_brush_bg_cir);
                if (postion >= 5) {
                    postion = 0;
                }
                viewList.get(postion).setBackgroundResource(R.drawable.tooth_brush_bg_cir_green);
                mHandler.sendEmptyMessageDelayed(Animation, 350);
                break;
            case FinishActivity:
                // Result 8 is returned only on this path, which is reached after a successful
                // connection. Cancel returns 10 instead.
                setResult(8);
                finish();
                break;
            case CONNECTSUCCESS:
                // Success stops ID polling, the animation and the timeout, and then allows 6
                // seconds before the screen closes unless off-line records close it sooner.
                mHandler.removeMessages(CHECKID);
                mHandler.removeMessages(Animation);
                mHandler.removeMessages(CONNECTWIFIFAIL);
                mHandler.sendEmptyMessageDelayed(FinishActivity, 6000);
                break;
            case CONNECTWIFIFAIL://连接超时
                // Failure stops ID polling and any queued success, and hides the progress dots
                // behind the failure view. The cancel and retry listeners are attached only here,
                // so those buttons do nothing before a failure.
                mHandler.removeMessages(CHECKID);
                mHandler.removeMessages(CONNECTSUCCESS);
                tv_config_status.setText(getResources().getString(R.string.tooth_brush_config_wifi_fail));
                tv_config_status.setTextColor(getResources().getColor(R.color.publicWarningRed));
                tv_config_wifi_tip.setText(getResources().getString(R.string.tooth_brush_wifi_config_fail_tip));
                configLayout.setVisibility(View.GONE);
                iv_fail.setVisibility(View.VISIBLE);
                tv_config_fail_why.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_retry.setVisibility(View.VISIBLE);
                tv_cancel.setOnClickListener(this);
                tv_retry.setOnClickListener(this);
                tv_config_wifi_name.setVisibility(View.GONE);
                break;
            case CONNECTWIFI:
                // Fallback connect attempt, used when the device's own answers did not trigger or
                // cancel it in time.
                if (toothBrushBleData != null)
                    toothBrushBleData.connectWifi();
                break;
            case CHECKID:
                if (toothBrushBleData != null) {
                    toothBrushBleData.getDevicedid();
                }
                break;
            case RECONNECT:
                // Retry returns to the network list and closes this screen, so setup starts again
                // from scratch.
                Intent intent = new Intent(WifiConfigActivity.this, WifiInfoListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void finish() {
        // The pending animation ticks are removed before viewList is cleared, so no later tick
        // indexes a null list.
        super.finish();
        mHandler.removeMessages(Animation);
        viewList = null;
    }

    @Override
    protected void onClickRight() {

    }


    @Override
    public void onGetCurrentMac() {

    }

    @Override
    public void onClearWifiResult(int state) {
        // State 0 means the device's saved network was cleared, so the cached network name is
        // emptied to match.
        if (state == 0 && ToothConfig.getToothBrushConfigBean() != null) {
            ToothConfig.getToothBrushConfigBean().setWifiName("");
        }

    }

    @Override
    public void onScanWifiInfo(int state, String wifiName, int rssi, int isboolen, int security) {
        Log.e("devtest", "WifiConfigActivitywifi消息");
    }

    @Override
    public void onScanWifiName(int totalCount, String wifiName) {

    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int type, int state) {
        Log.e("dev", "设置密码类型" + type + " 状态" + state);
        if (type == 132) {
            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 3000);
            if (state == 0) {
                setPaw();
                setWifiMacISsucccess = true;
            }
        } else if (type == 134) {
            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 3000);
            if (state == 0 && setWifiMacISsucccess) {
                if (toothBrushBleData != null)
                    toothBrushBleData.connectWifi();
            }
        } else if (type == 136) {
            mHandler.removeMessages(CONNECTWIFI);
            if (state != 0) {
                mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 2000);
            }
        }
    }

    @Override
    public void onScanFinish() {

    }

    @Override
    public void onBleConnectStatus(int BleStatus, int wifiState, int workstate) {
        Log.e("dev", "蓝牙状态" + BleStatus + " wifi状态 " + wifiState + " 工作状态" + workstate);
        // Only this wifiState leads on to reading the connected network name, which in turn starts
        // the device-ID check.
        if (wifiState == 3) {
            if (toothBrushBleData != null)
                toothBrushBleData.getConnectWifiName();
        }

    }

    @Override
    public void onConnectedWifiName(String wifiname) {
        Log.e("dev", "当前连接的蓝牙名称" + wifiname);
        // The ID check starts at once; the trimmed network name is cached for the rest of the app.
        mHandler.sendEmptyMessage(CHECKID);
        ToothConfig.getToothBrushConfigBean().setWifiName(wifiname.trim());
    }

    @Override
    public void onGetDeviceId(long deviceId) {
        if (deviceId != 0) {
            if (deviceId != deviceid) {//id不一样，则更新到服务器
                // The cached config takes the new ID before the server confirms it, so it stays
                // updated even if the update fails.
                ToothConfig.getToothBrushConfigBean().setDeviceId(deviceId);
                upDevice(deviceId, deviceid);
            } else {//id一样，表示不用更新  并且发送连接成功
                mHandler.removeMessages(CONNECTWIFIFAIL);//移除超时失败
                mHandler.sendEmptyMessage(CONNECTSUCCESS);
                tv_config_status.setText(getResources().getString(R.string.tooth_brush_config_wifi_success));
            }
        } else {//没获取到ID  需要在重试
            chekId++;
            if (chekId <= 4)
                mHandler.sendEmptyMessageDelayed(CHECKID, chekId * 1000);
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // The global cancel flag and result 10 tell the caller that the user dropped setup.
            BaseConfig.ISCANCEL = true;
            setResult(10);
            finish();

        } else if (v.getId() == R.id.tv_retry) {
            if (toothBrushBleData != null) {
                // The device's scanned network list is cleared first, and the network list screen
                // opens 400 ms later.
                toothBrushBleData.clearWifiList();
            }
            mHandler.sendEmptyMessageDelayed(RECONNECT, 400);
        }
    }

    /**
     * 更新设备
     */
    private void upDevice(long id, long oldid) {
        // Posts the new device ID together with the stored device's room, name, MAC, type, vid and
        // pid. On code 200 the device is saved under the new ID before the old record is deleted,
        // so a local record exists throughout. The deviceid field, the refresh broadcast and the
        // off-line record fetch then all use the new ID. Any other code, and any request failure,
        // shows the failure view at once instead of waiting for the timeout.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(
                Long.valueOf(SP.getInstance().getAppUserId()),
                SP.getInstance().getToken(),
                id,
                mDevice.getRoomId(),
                mDevice.getDeviceName(),
                mDevice.getMac(),
                mDevice.getType(),
                mDevice.getVid(),
                mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {

                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        if (bean.getCode() == 200) {
                            SPToothbrush.getInstance().setDeviceId(id);
                            mDevice.setDeviceId(id);
                            DBHelper.getInstance().addDevice(mDevice);
                            DBHelper.getInstance().deleteDevice(oldid);
                            deviceid = id;
                            LocalBroadcastManager.getInstance(WifiConfigActivity.this)
                                    .sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            getOffLineRecord();
                            mHandler.removeMessages(CONNECTWIFIFAIL);//移除超时失败
                            mHandler.sendEmptyMessage(CONNECTSUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
                        }

                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        mHandler.sendEmptyMessage(CONNECTWIFIFAIL);
                    }


                });

    }

    private void getUser_2() {
        // The sub-user id stored for this device's MAC picks the user, falling back to the main
        // account when none is found.
        mUser = DBHelper.getInstance().findUserId(SPToothbrush.getInstance().getCurrenSubUserId(mDevice.getMac()));
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }
    }


}
