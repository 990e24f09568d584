/*
 * Drives Wi-Fi provisioning of a body-fat scale over BLE and shows a connecting, success or
 * failure screen. initView reads the target network's MAC, name and password from the launching
 * intent. initData arms a 40-second failure timeout, registers this activity as BLE and Wi-Fi
 * listener on the shared BodyfatbleUtils device, and sends the MAC. Each acknowledgement from the
 * scale triggers the next step: MAC, then password packets, then the connect command; once the
 * scale reports a connected network, its serial number is requested. All timing goes through
 * mHandler messages handled in uiHandlerMessage, which swaps the view groups and finishes with a
 * result code.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.View.DrawHookView;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;

import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.Arrays;

/**
 * The view fields are looked up lazily by the add*View methods. The hide*View methods test them
 * for null, so they can run before the matching group has been looked up.
 */
public class WifiConfigActivity extends BodyFatBleWifiBaseActivity implements OnBleConnectStatus, OnWifiInfoListener{
    private Device mDevice;
    private BodyfatbleUtils bodyfatbleUtils;
    private String wifiMac,wifiName,wifiPassword;
    private  TextView fail_title,connectwifi_tip_1,connectwifi_tip_2,connectwifi_tip_3,connectwifi_tip_4;
    private  DrawHookView connectwifi_success;
    private ImageView connectwifi_icon,connectwifi_icon_fail,connectwifi_icon_1;
    private TextView connectwifi_name_tv,connectwifi_status_tv,connectwifi_cancel;
    private Button connectwifi_try_again;
    /**
     * These codes are mHandler message types, and they are used both to post messages and to
     * cancel them with removeMessages.
     */
    private final int CONNECTWIFI = 110;
    private final int CONNECTWIFIFAIL = 404;
    private final int CONNECTSUCCESS = 405;
    private final int SUCCESSBack = 406;
    private final int CHECKUP = 407;
    /**
     * Counts serial-number replies of zero; it paces and caps the CHECKUP retries in getSN.
     */
    private int checkFail;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_configur_wifii;
    }

    @Override
    protected void initData() {

         // This is the overall deadline. Only CONNECTSUCCESS removes it, so without a confirmed
         // serial number the failure view appears after 40 s even if the scale never answers.
         mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 40000);
        bodyfatbleUtils = BodyfatbleUtils.getInstance();
        // Listeners are registered before sendWifiMac so that the MAC acknowledgement (type 132)
        // reaches this activity.
        if (bodyfatbleUtils != null && bodyfatbleUtils.getmBleDevice() != null) {
            bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(this);
            bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(this);
            sendWifiMac();
        }



    }

    @Override
    protected void initView() {
        // Cleared again in the finish override, so the flag is true only while this screen is
        // open.
        WifiConfig.ISCONFIGWIFIVIEW = true;
        mDevice = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        wifiMac = getIntent().getStringExtra("wifi_mac");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        // Double quotes are stripped from the network name before it is shown; a name given as
        // "Home" in quotes displays as Home.
        wifiName = getIntent().getStringExtra("wifi_name").replace("\"","");
        addConnectingView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initfragment() {

    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Cancelling CHECKUP stops serial-number polling, so a late zero reply cannot keep
            // requesting after the failure view is shown.
            case CONNECTWIFIFAIL:
                mHandler.removeMessages(CHECKUP);
                addConnectFailView();
                break;

            // Removes both pending failure messages and any CHECKUP, so the success view is not
            // replaced by the failure view afterwards.
            case CONNECTSUCCESS:
                mHandler.removeMessages(CHECKUP);
                mHandler.removeMessages(CONNECTWIFIFAIL);
                addConnectSuccessView();
                // The success view stays visible for 2.8 s before SUCCESSBack returns result 212
                // to the caller.
                mHandler.sendEmptyMessageDelayed(SUCCESSBack, 2800);
                break;
            case SUCCESSBack:
                setResult(212);
                finish();
                break;
            // Retries the serial-number request that getSN scheduled after a zero reply.
            case CHECKUP:
                if (bodyfatbleUtils!=null){
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getSN_devicedid());
                }
                break;

            default:

                break;
        }
    }

    @Override
    public void onScanWiFiStatus(int status) {

    }

    @Override
    public void onWifiListName(int count, String name) {

    }

    @Override
    public void onWifiListInfo(int count, String wifiMac, int battery, int wifi80211, int wifiState) {

    }

    @Override
    public void onBleConnectStatus(int meshBleModule, int connectStatus, int ble_version) {

        // Status 3 leads to a request for the connected Wi-Fi name; the reply arrives in
        // onConnectedWifiName.
        if (connectStatus == 3){
            if (bodyfatbleUtils != null) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getConnectWifiName());
            }
        }


    }

    @Override
    public void onWifiScanFinish(int status) {

    }

    @Override
    public void onServiceSuccess() {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onConnectedWifiName(String wifiName) {
        // A reported network name triggers the serial-number request, and getSN then decides
        // between success and retry.
        if (bodyfatbleUtils != null) {
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().getSN_devicedid());
        }
    }

    @Override
    public void getSelectWifiMac(String wiffMac) {

    }

    @Override
    public void getSelectWifiPaw(String wifipaw) {

    }

    private void addConnectingView() {
        // connectwifi_icon guards the one-time lookup of the whole connecting group.
        if (connectwifi_icon == null) {
            connectwifi_icon = findViewById(R.id.connectwifi_icon);
            connectwifi_icon_1 = findViewById(R.id.connectwifi_icon_1);
            connectwifi_name_tv = findViewById(R.id.connectwifi_name_tv);
            connectwifi_status_tv = findViewById(R.id.connectwifi_status_tv);
            connectwifi_tip_1 = findViewById(R.id.connectwifi_tip_1);
            connectwifi_tip_2 = findViewById(R.id.connectwifi_tip_2);
        }
        // Shows the bound device's image, with the mipmap as default; with no device row found, an
        // empty URL is passed, so the default image is used.
        GlideShowImgUtil.showDefaultImg(this, R.mipmap.wifi_ble_connect_device_2,mDevice == null?"":mDevice.getBindUrl(),connectwifi_icon_1);
        connectwifi_icon.setVisibility(View.VISIBLE);
        // The cast in startAnimation requires this ImageView's drawable to be an
        // AnimationDrawable.
        startAnimation(connectwifi_icon);
        hideConnectFailView();
        hideConnectSuccessView();
        connectwifi_status_tv.setTextColor(getResources().getColor(R.color.blue));

        connectwifi_tip_1.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_1));
        connectwifi_tip_2.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_4));
        connectwifi_status_tv.setText(getResources().getString(R.string.body_fat_wifi_connecting));
        connectwifi_name_tv.setText(getString(R.string.body_fat_scale_blewifi_currently_configured_txt, wifiName));

    }

    private void hideConnectingView() {
        // Needs only connectwifi_icon as a guard, because addConnectingView looks up all of its
        // views together.
        if (connectwifi_icon != null) {
            stoptAnimation(connectwifi_icon);
            connectwifi_icon.setVisibility(View.INVISIBLE);
            connectwifi_name_tv.setVisibility(View.GONE);
        }
    }


    /**
     * 连接成功显示
     */
    private void addConnectSuccessView() {
        if (connectwifi_success == null) {
            connectwifi_success = findViewById(R.id.connectwifi_success);
        }
        // Order matters: hideConnectingView sets connectwifi_name_tv to GONE, and the lines below
        // make it visible again with the success text.
        hideConnectingView();
        hideConnectFailView();
        connectwifi_success.setVisibility(View.VISIBLE);
        connectwifi_name_tv.setVisibility(View.VISIBLE);
        connectwifi_status_tv.setTextColor(getResources().getColor(R.color.blue));

        connectwifi_tip_1.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_1));
        connectwifi_tip_2.setText(getResources().getString(R.string.body_fat_wifi_connect_tip_4));

        connectwifi_status_tv.setText(getResources().getString(R.string.body_fat_scale_blewifi_wifi_configure_succeeded_tips));
        connectwifi_name_tv.setText(getString(R.string.body_fat_scale_blewifi_currently_configured_txt, wifiName));

    }

    private void hideConnectSuccessView() {
        if (connectwifi_success != null) {
            connectwifi_name_tv.setVisibility(View.GONE);
            connectwifi_success.setVisibility(View.GONE);
        }
    }

    /**
     * 连接失败显示
     */
    private void addConnectFailView() {
        // The click listeners are attached only on this first lookup, so repeated failures do not
        // rebind them.
        if (connectwifi_icon_fail == null) {
            fail_title = findViewById(R.id.fail_title);
            connectwifi_icon_fail = findViewById(R.id.connectwifi_icon_fail);
            connectwifi_cancel = findViewById(R.id.connectwifi_cancel);
            connectwifi_try_again = findViewById(R.id.connectwifi_try_again);
            connectwifi_tip_3 = findViewById(R.id.connectwifi_tip_3);
            connectwifi_tip_4 = findViewById(R.id.connectwifi_tip_4);
            connectwifi_tip_3.setVisibility(View.VISIBLE);
            connectwifi_tip_4.setVisibility(View.VISIBLE);
            connectwifi_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel sets the shared WifiConfig.ISCANCEL flag and returns result 215. Try
                    // again closes without setting a result.
                    WifiConfig.ISCANCEL = true;
                    setResult(215);
                    finish();
                }
            });
            connectwifi_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Hides the other two groups first, so only the failure views remain visible.
        hideConnectSuccessView();
        hideConnectingView();
        fail_title.setVisibility(View.VISIBLE);
        connectwifi_try_again.setVisibility(View.VISIBLE);//重试
        connectwifi_cancel.setVisibility(View.VISIBLE);//取消
        connectwifi_icon_fail.setVisibility(View.VISIBLE);//失败图片

        connectwifi_status_tv.setTextColor(getResources().getColor(R.color.red));//红色失败的文字

        connectwifi_status_tv.setText(getResources().getString(R.string.body_fat_wifi_connect_fail));
        connectwifi_tip_1.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_1));
        connectwifi_tip_2.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_2));

        connectwifi_tip_3.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_3));
        connectwifi_tip_4.setText(getResources().getString(R.string.body_fat_wifi_connect_defeated_tip_4));
    }

    private void hideConnectFailView() {
        if (connectwifi_icon_fail != null) {
            fail_title.setVisibility(View.GONE);
            connectwifi_icon_fail.setVisibility(View.GONE);
            connectwifi_cancel.setVisibility(View.GONE);
            connectwifi_try_again.setVisibility(View.GONE);
            connectwifi_tip_3.setVisibility(View.GONE);
            connectwifi_tip_4.setVisibility(View.GONE);
        }
    }


    /**
     * 开始动画
     *
     * @param i_v 图片容器
     */
    private void startAnimation(ImageView i_v) {
        // A ClassCastException follows if the drawable is not an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) i_v.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止动画
     *
     * @param i_v 图片容器
     */
    private void stoptAnimation(ImageView i_v) {
        AnimationDrawable animationDrawable = (AnimationDrawable) i_v.getDrawable();
        animationDrawable.stop();
    }


    /**
     * 发送wifimac
     */
    private void sendWifiMac() {
        // With no MAC, the 40 s deadline is replaced by a 3 s one, but the MAC is still sent
        // below.
        if (wifiMac.isEmpty()){
            mHandler.removeMessages(CONNECTWIFIFAIL);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 3000);
        }
        if (bodyfatbleUtils!=null){
            // CONNECTWIFI is rescheduled with a shorter delay by each acknowledgement in
            // onSetWifiNameOrPawOrConnectCallback, and removed on the connect result.
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 5000);
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifimac(wifiMac));
        }
    }

    /**
     * 发送wifi密码
     */
    private void sendWifiPaw() {
        // An empty password is still sent, as one final packet (flag 0) with zero bytes, so the
        // scale receives an answer for the password step.
        if (wifiPassword.isEmpty()) {
            byte[] bytes = new byte[0];
            bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(0, bytes));
        } else {
            byte[] source = BleStrUtils.stringToBytes(wifiPassword);
            // If conversion returns null, nothing is sent, so no type 134 acknowledgement follows
            // and only the failure timeout ends the flow.
            if (null == source) {
                return;
            }
            // Fewer than 14 bytes fit one final packet. Exactly 14 bytes go through the loop,
            // which sends them as one final packet too.
            if (source.length < 14) {
                bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(0, source));
                return;
            }
            // Split into 14-byte packets; 1 marks more packets to follow, 0 the last one
            byte[] sourceLength = source;
            byte[] sourcest = null;
            int number = 0;
            boolean lastnumber = false;
            while (!lastnumber) {
                // sourceLength serves only to carry the count of bytes still unsent. Example with
                // 30 bytes: bytes 0–13 and 14–27 go out with flag 1; then 2 remain, and bytes
                // 28–29 go out with flag 0.
                if (sourceLength.length > 14) {
                    sourcest = new byte[14];
                    System.arraycopy(source, number, sourcest, 0, 14);
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(1, sourcest));
                    number += 14;
                    // Its length, source.length minus number, is all the loop reads. The bytes
                    // themselves are always copied from source at offset number.
                    sourceLength = Arrays.copyOf(source, source.length - number);
                } else {
                    lastnumber = true;
                    int resultLength = source.length - number;
                    sourcest = new byte[resultLength];
                    System.arraycopy(source, number, sourcest, 0, resultLength);
                    bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().setWifiPwd(0, sourcest));
                }

            }
        }

    }

    /**
     * Set only when the scale accepts the MAC (type 132, value 0); the connect command after the
     * password acknowledgement waits on it.
     */
    private boolean setWifiMacISsucccess = false;
    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int type, int value) {
        // 132: wifi mac set, 134: wifi password set, 136: connect result
        if (type == 132) {
            // Each acknowledgement pushes CONNECTWIFI back before the next step starts: 3 s after
            // the MAC, 2 s after the password.
            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 3000);
            if (value==0) {
                sendWifiPaw();
                setWifiMacISsucccess = true;
            }
        } else if (type == 134) {
            mHandler.removeMessages(CONNECTWIFI);
            mHandler.sendEmptyMessageDelayed(CONNECTWIFI, 2000);
            if (value==0) {
                // The connect command is sent only if both MAC and password were accepted with
                // value 0. A nonzero value sends nothing further, so only the failure timeout ends
                // the flow.
                if (setWifiMacISsucccess){
                    if (bodyfatbleUtils!=null){
                        bodyfatbleUtils.sendData(BodyFatDataUtil.getInstance().connectWifi());
                    }
                }
            }
        } else if (type == 136) {
            mHandler.removeMessages(CONNECTWIFI);
            // A nonzero connect result shows failure after 2 s. A zero result only cancels
            // CONNECTWIFI and waits for onConnectedWifiName.
            if (value!=0) {
                mHandler.sendEmptyMessageDelayed(CONNECTWIFIFAIL, 2000);
            }
        }

    }

    @Override
    public void getSN(long snid) {
        L.e("设备id"+snid);
        // A nonzero serial number confirms the scale is on the network. Zero means try again.
        if (snid!=0){
            mHandler.sendEmptyMessage(CONNECTSUCCESS);
        }else {
            checkFail++;
            // The first three zero replies schedule retries; a fourth returns without
            // rescheduling, and only the failure deadline remains.
            if (checkFail>3){
                return;
            }
            // The delay grows with each zero reply: 1 s, then 2 s, then 3 s.
            mHandler.sendEmptyMessageDelayed(CHECKUP, checkFail* 1000);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the flag set in initView after the activity has been asked to close.
        WifiConfig.ISCONFIGWIFIVIEW = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("notifyotheractivity", 0);
        // Extra value 12 causes this activity to re-fetch the BodyfatbleUtils singleton and
        // register itself as listener again, so callbacks keep coming here.
        if (type ==12){
            if (BodyfatbleUtils.getInstance() != null) {
                bodyfatbleUtils = BodyfatbleUtils.getInstance();
                bodyfatbleUtils.getmBleDevice().setOnBleConnectListener(this);
                bodyfatbleUtils.getmBleDevice().setOnWifiInfoListener(this);
            }

        }
    }

    private void bindDeviceId(){
        // Uploads mDevice under the current app user. On success, the device is stored in the
        // local database, its id saved as current, and the success view shown via CONNECTSUCCESS.
        // Nothing happens on failure.
        HttpUtil.getHttpUtil().updataDevices(mDevice, SP.getInstance().getAppUserId(), false, new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DBHelper.getInstance().addDevice(mDevice);
                SPbodyfat.getInstance().setDeviceId(mDevice.getDeviceId());
                mHandler.sendEmptyMessage(CONNECTSUCCESS);
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
