/*
 * Runs the last step of binding a Bluetooth door lock. initData registers this activity as the
 * LockDevice listener and posts BIND_SERVER_OK, which starts a countdown of OUT_TIME seconds and
 * then either shows a six-digit code for the lock to echo back or asks the lock for a button
 * press. A matching code (onCode) or a button press (onBtn) reports a result of 0, initialises the
 * lock, clears its users and sends a fresh key pair through sendKey. OnKeyStatus then stores the
 * keys and opens the success screen, while a timeout or a disconnect of this MAC leads to a
 * failure path.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.normevik.bluetoothlib.device.AiLinkBleCheckUtil;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnBleKeyListener;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.ScrollNumView;
import com.normevik.modulelock.ble.LockDevice;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * desc   : 绑定门锁
 */
public class BindDeviceLockActivity extends AppBaseActivity implements OnCallbackDis, LockDevice.OnBindingReturn, LockDevice.OnSettingResult, OnBleKeyListener {
    /**
     * 连接失败
     */
    private final static int CONNECT_FAILURE = 7;
    /**
     * 开始校验
     */
    private static final int BIND_SERVER_OK = 2;
    /**
     * 校验倒计时
     */
    private static final int SCAN_OUT_TIME = 5;
    /**
     * Countdown length in seconds, and the starting value of mTime.
     */
    private final int OUT_TIME = 30;
    /**
     * 设备类型SN
     */
    private int deviceType;
    /**
     * Vendor and product ids, read from the intent and passed on unchanged to the success or
     * failure screen.
     */
    private int deviceVid;
    private int devicePid;
    /**
     * MAC of the lock being bound; onDisConnected reacts only to disconnects of this address,
     * compared ignoring case.
     */
    private String mMac;
    /**
     * 显示密码
     */
    private boolean mShowPassword;
    private TextView tv_bind_device_lock_code_time;/*校验倒计时*/
    private LinearLayoutCompat ll_bind_device_lock_code;/*随机数*/
    /**
     * Code the lock must send back, built by generatePwd before the lock is asked for it, and
     * compared in onCode.
     */
    private String mCode;/*随机数*/
    private List<ScrollNumView> mNumViews;/*随机数*/
    private String mUnitStr = "";
    private String mVersion = "";
    private String iconUrl;//设备图标
    private String bingIconUrl;//设备绑定图标
    private LockDevice mDevice;
    private TextView tv_bind_device_lock_code_title;
    private TextView tv_bind_device_lock_code_hint;
    private ImageView img_bind_device_lock_code;
    private HintDataDialog mHintDataDialog = null;
    /**
     * Holds the same six digits as mCode, one per entry, so each can be handed to its
     * ScrollNumView.
     */
    private List<Integer> mRandomList = new ArrayList<>();
    /**
     * Seconds left, lowered once per SCAN_OUT_TIME tick; onCode also reads it to decide whether to
     * ask for the code again.
     */
    private int mTime = OUT_TIME;

    @Override
    protected void initWindows() {
        super.initWindows();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置手机常亮
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_lock;
    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void initView() {
        // Registers this screen with AddDeviceManageUtil, which myFinish later calls through
        // exitActivity.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<Activity>(this));
        tv_bind_device_lock_code_time = findViewById(R.id.tv_bind_device_lock_code_time);
        tv_bind_device_lock_code_title = findViewById(R.id.tv_bind_device_lock_code_title);
        tv_bind_device_lock_code_hint = findViewById(R.id.tv_bind_device_lock_code_hint);
        img_bind_device_lock_code = findViewById(R.id.img_bind_device_lock_code);
        ll_bind_device_lock_code = findViewById(R.id.ll_bind_device_lock_code);
        mNumViews = new ArrayList<>();
        // The layout must define ids rnv_bind_lock_1 to rnv_bind_lock_6, because each view is
        // looked up by its built name and styled straight away.
        int rnv_bind_device_lock_code_num = 6;
        for (int i = 0; i < rnv_bind_device_lock_code_num; i++) {
            String str = "rnv_bind_lock_" + (i + 1);
            ScrollNumView rnv_bind_device_lock_code = findViewById(getResources().getIdentifier(str, "id", mContext.getPackageName()));
            rnv_bind_device_lock_code.setBackgroundColor(mContext.getResources().getColor(R.color.public_white));
            rnv_bind_device_lock_code.setBorderColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            rnv_bind_device_lock_code.setFontColor(mContext.getResources().getColor(R.color.blackTextColor));
            rnv_bind_device_lock_code.setFontDefaultColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            mNumViews.add(rnv_bind_device_lock_code);
        }
    }


    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mContext.getString(R.string.bind_device_title));
        }
        if (getIntent() != null) {
            deviceType = getIntent().getIntExtra("deviceType", 0);
            deviceVid = getIntent().getIntExtra("deviceVid", 0);
            devicePid = getIntent().getIntExtra("devicePid", 0);
            mMac = getIntent().getStringExtra("deviceMac");
            mUnitStr = getIntent().getStringExtra("deviceUnitAll");
            mVersion = getIntent().getStringExtra("device_version");
            iconUrl = getIntent().getStringExtra("IconUrl");
            bingIconUrl = getIntent().getStringExtra("BingIconUrl");
            // A missing lockType counts as 1, meaning the code-entry flow; any other value selects
            // the press-the-button flow.
            mShowPassword = getIntent().getIntExtra("lockType", 1) == 1;
        }
        //处理需要显示密码的逻辑
        tv_bind_device_lock_code_time.setText(mTime + "S");
        // In button mode the digit row is hidden and replaced by an image and pairing texts.
        if (!mShowPassword) {
            ll_bind_device_lock_code.setVisibility(View.GONE);
            img_bind_device_lock_code.setVisibility(View.VISIBLE);
            tv_bind_device_lock_code_title.setTextSize(22);
            tv_bind_device_lock_code_title.setText(mContext.getString(R.string.bind_device_pair_code_title));
            tv_bind_device_lock_code_hint.setText(mContext.getString(R.string.bind_device_pair_code_hint));
        }
        //绑定设备
        CallbackDisIm.getInstance().addListListener(this);
        mDevice = LockDevice.getInstance();
        // Without a LockDevice instance nothing can be bound, so the screen closes at once.
        if (mDevice != null) {
            mDevice.setOnBindingCode(this);
            mDevice.setOnSettingResult(this);
            mDevice.setOnBleKeyListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        } else {
            myFinish();
        }
    }

    /***
     * 生成随机校验码
     */
    private void generatePwd() {
        mRandomList.clear();
        // Six draws of nextInt(9) give digits from 0 to 8, e.g. 3,0,8,1,5,2 becomes mCode
        // "308152".
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int num = random.nextInt(9);//生成[0,9)的整数
            builder.append(num);
            mRandomList.add(num);
        }
        mCode = builder.toString();
        L.i(TAG, "随机生成密码:" + mCode);
        // Index i of mRandomList matches the i-th digit view, so the views show mCode left to
        // right.
        for (int i = 0; i < mNumViews.size(); i++) {
            ScrollNumView mNumView = mNumViews.get(i);
            if (mNumView != null) {
                mNumView.setNum(mRandomList.get(i));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent replaces the stored one and reruns initData, which re-registers the
        // listeners and posts BIND_SERVER_OK again.
        initData();
    }


    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SERVER_OK:
                /*请求校验*/
                if (mDevice != null) {
                    // Starts the countdown first; generatePwd runs before setBindingCode so mCode
                    // is ready when the lock replies.
                    mHandler.sendEmptyMessage(SCAN_OUT_TIME);
                    if (mShowPassword) {
                        generatePwd();
                        mDevice.setBindingCode();
                    } else {
                        mDevice.setBindingBtn();
                    }
                    L.i(TAG, "请求输入校验码");
                }
                break;
            case SCAN_OUT_TIME:
                tv_bind_device_lock_code_time.setText(mTime + "S");
                // Once 0S has been shown, a result of 1 is reported and the lock is disconnected
                // before the screen closes.
                if (mTime <= 0) {
                    L.i(TAG, "超时,绑定失败,断开连接");
                    if (mDevice != null) {
                        mDevice.setBindingResult(1);
                        mDevice.disconnect();
                        MyToast.makeText(mContext, "校验超时,请重新绑定", Toast.LENGTH_SHORT);
                        myFinish();
                    }
                } else {
                    mTime--;
                    // Drops any tick still pending before posting the next one, so two chains of
                    // ticks cannot both run and count down twice as fast.
                    mHandler.removeMessages(SCAN_OUT_TIME);
                    mHandler.sendEmptyMessageDelayed(SCAN_OUT_TIME, 1000);
                }
                break;
            // Forwards every binding extra to the result screen with BIND_FAILURE, then closes
            // this screen.
            case CONNECT_FAILURE:
                L.e(TAG, "断开连接");
                mHandler.removeMessages(CONNECT_FAILURE);
                Intent intent = new Intent(mContext, BindDeviceResultActivity.class);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceVid", deviceVid);
                intent.putExtra("devicePid", devicePid);
                intent.putExtra("deviceMac", mMac);
                intent.putExtra("deviceUnitAll", mUnitStr);
                intent.putExtra("device_version", mVersion);
                intent.putExtra("IconUrl", iconUrl);
                intent.putExtra("BingIconUrl", bingIconUrl);
                intent.putExtra("result", BindDeviceResultActivity.BIND_FAILURE);
                startActivity(intent);
                myFinish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDisConnected(String mac, int status) {
        // Disconnects of other devices are only logged.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(CONNECT_FAILURE);
        }
        L.i(TAG, "连接断开:" + status);
    }


    @Override
    public void bleClose() {
        myFinish();
    }

    @Override
    public void onResult(int code, boolean result) {/*设置结果*/

    }

    @Override
    public void onBtn() {
        // Button pairing skips the code check and runs the same success steps as a matching code
        // in onCode.
        mDevice.setBindingResult(0);
        mDevice.setLockInit();
        mDevice.setLockClearUser();
        sendKey();
    }

    @Override
    public void onCode(List<Integer> keys) {
        // Keys are joined in order as decimal text, e.g. [3,0,8,1,5,2] gives "308152", and
        // compared with mCode.
        if (keys != null && !keys.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Integer key : keys) {
                builder.append(key);
            }
            L.iw(TAG, "返回的校验码:" + builder.toString());
            if (mCode.equalsIgnoreCase(builder.toString())) {
                mDevice.setBindingResult(0);
                mDevice.setLockInit();
                mDevice.setLockClearUser();
                sendKey();
            } else {
                L.iw(TAG, "校验失败,验证码错误");
                // A wrong or empty reply asks the lock for the code again only while more than 5
                // seconds remain, so a late retry is not started just before the timeout.
                if (mTime > 5) {
                    if (mDevice != null) {
                        mDevice.setBindingCode();
                    }
                }
            }
        } else {
            L.iw(TAG, "校验失败,验证码为空");
            if (mTime > 5) {
                if (mDevice != null) {
                    mDevice.setBindingCode();
                }
            }
        }
    }

    @Override
    public void OnKeyStatus(boolean status) {
        L.i(TAG, "OnKeyStatus:" + status);
        if (status) {
            // Stops the countdown and any queued failure message so neither can close or redirect
            // the flow after success.
            mHandler.removeMessages(SCAN_OUT_TIME);
            mHandler.removeMessages(CONNECT_FAILURE);
            Intent intent = new Intent(mContext, BindDeviceOkActivity.class);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("deviceVid", deviceVid);
            intent.putExtra("devicePid", devicePid);
            intent.putExtra("deviceMac", mMac);
            intent.putExtra("deviceUnitAll", mUnitStr);
            intent.putExtra("device_version", mVersion);
            intent.putExtra("randomStr", randomStr);
            intent.putExtra("keyStr", keyStr);
            intent.putExtra("IconUrl", iconUrl);
            intent.putExtra("BingIconUrl", bingIconUrl);
            intent.putExtra("result", BindDeviceResultActivity.BIND_SUCCESS);
            // Stores the keys from the latest sendKey call for this MAC before the success screen
            // opens.
            LockDecodeInfo lockDecodeInfo = new LockDecodeInfo(mMac, -1L, keyStr, mUnitStr, randomStr);
            DBHelper.getLock().addLockDecodeInfo(lockDecodeInfo);
            startActivity(intent);
        } else {
            // sendKey is incremented on each send, so the first failure sends again (count 2) and
            // a second failure closes the screen.
            if (sendKey < 2) {//尝试发送两次,然后退出
                sendKey();
            } else {
                myFinish();
            }
        }
    }

    /**
     * Comma-separated unsigned byte values of the 16-byte key last sent, stored with the lock
     * record.
     */
    private String keyStr;
    /**
     * Comma-separated unsigned values of the 3 random bytes sent with the second key half.
     */
    private String randomStr;
    private int sendKey = 0;

    /***
     * 发送密钥
     */
    private void sendKey() {
        // Counts sends; OnKeyStatus uses it to limit retries.
        sendKey++;
        byte[] key1 = new byte[16];
        byte[] key2 = AiLinkBleCheckUtil.getRandomKey(8);
        byte[] key3 = AiLinkBleCheckUtil.getRandomKey(8);
        byte[] rKey = AiLinkBleCheckUtil.getRandomKey(3);
        // key1 is filled from the raw halves here, before key2 and key3 are replaced by their
        // command bytes below.
        System.arraycopy(key2, 0, key1, 0, key2.length);
        System.arraycopy(key3, 0, key1, key2.length, key3.length);
        SendBleBean bleBean = new SendBleBean();
        // The first half goes out on its own; the second half goes out with rKey in a separate
        // packet.
        key2 = BleSendCmdUtil.getInstance().setDecodingKeyOne(key2);
        bleBean.setHex(key2);
        mDevice.sendData(bleBean);


        bleBean = new SendBleBean();
        key3 = BleSendCmdUtil.getInstance().setDecodingKeyTwo(key3, rKey);
        bleBean.setHex(key3);
        mDevice.sendData(bleBean);

        StringBuilder stringBuilder = new StringBuilder();
        // Each byte is masked with 0xff so it prints as 0 to 255, e.g. bytes 0x0A and 0xFF give
        // "10,255".
        for (int i = 0; i < key1.length; i++) {
            stringBuilder.append(key1[i] & 0xff);
            stringBuilder.append(",");
        }
        // Removes the trailing comma left by the loop.
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        keyStr = stringBuilder.toString();

        stringBuilder = new StringBuilder();
        for (byte b : rKey) {
            stringBuilder.append(b & 0xff);
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        randomStr = stringBuilder.toString();
        L.i(TAG, "一次性秘钥已生成");
    }

    @Override
    protected void myFinish() {
        super.myFinish();
        // Reports RESULT_OK to the caller on each way out, timeout and failure included.
        setResult(RESULT_OK);
        AddDeviceManageUtil.getInstance().exitActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
        if (mHintDataDialog != null) {
            mHintDataDialog.dismiss();
        }
        // Undoes the addListListener call made in initData.
        CallbackDisIm.getInstance().removeListener(this);
    }

}
