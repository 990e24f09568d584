/*
 * Generates a six-digit one-time lock password for one device and shows it in six scrolling digit
 * views. initData reads the device id, loads the lock's stored decode key and random bytes into
 * key and randomData, and picks a randomT in 0..9 that is not already in the comma-separated list
 * kept by SPLock. Tapping OK computes the password bytes with LockDevice and registers the key
 * with the server. Only on code 200 does it record randomT, store the key locally and scroll the
 * digits into mList. Once a digit finishes scrolling with mList filled, OK is hidden and share,
 * copy and hint appear.
 */
package com.normevik.modulelock.activity.password;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.ScrollNumView;
import com.normevik.modulelock.LockAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.dailog.LockShareOneTimePwdDialog;
import com.normevik.modulelock.db.LockTableUtil;
import com.normevik.modulelock.utils.LockTimeUtils;
import com.normevik.modulelock.utils.SPLock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 一次性密码
 */
public class AddLockOneTimePwdActivity extends LockAppBaseActivity implements View.OnClickListener, ScrollNumView.ScrollDoneListener {
    /**
     * Comes from the device_id intent extra, or -1 when absent, in which case initData closes the
     * activity.
     */
    private long mDeviceId;
    private TextView tv_lock_one_time_pwd_ok, tv_lock_one_time_pwd_share, tv_lock_one_time_pwd_hint, tv_lock_one_time_pwd_copy;
    private ArrayList<ScrollNumView> mNumViews;
    /**
     * Filled from the comma-separated decimal decode key, each entry cast to byte, so "200"
     * becomes -56; the stored key must have at most 16 entries to fit.
     */
    private byte[] key = new byte[16];//加密秘钥
    private byte[] randomData = new byte[3];//随机码
    private String mMac;
    /**
     * Digits of the last successful password, cleared before each request and whenever the request
     * fails.
     */
    private List<Integer> mList;//保存密码碼结果

    private int randomT;
    /**
     * Comma-separated randomT values already used, as saved in SPLock; each success appends ","
     * plus the new value, so "" becomes ",3".
     */
    private String randomStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_one_time_pwd;
    }


    @Override
    protected void initListener() {
        tv_lock_one_time_pwd_ok.setOnClickListener(this);
        tv_lock_one_time_pwd_share.setOnClickListener(this);
        tv_lock_one_time_pwd_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_lock_one_time_pwd_ok) {
            getOnePwd();
        } else if (id == R.id.tv_lock_one_time_pwd_share) {
            // Joins the digits in order, so [1,0,7] gives "107"; with mList empty the shared
            // string is empty.
            StringBuilder builder = new StringBuilder();
            for (Integer i : mList) {
                builder.append(i);
            }
            LockShareOneTimePwdDialog dialog = LockShareOneTimePwdDialog.newInstance("", builder.toString(), "");
            dialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.tv_lock_one_time_pwd_copy) {
            StringBuilder builder = new StringBuilder();
            for (Integer i : mList) {
                builder.append(i);
            }
            TextUtils.copyTextToSystem(mContext, builder.toString());
            MyToast.makeText(mContext, R.string.smart_door_lock_copy_successful, 0);
        }
    }

    @Override
    public void scrollDone(int i, int i1, View view) {
        // A value of -1 is ignored, and the buttons switch only after mList holds digits, so
        // scrolls before a successful request change nothing.
        if (i != -1) {
            if (mList.size() > 0) {
                tv_lock_one_time_pwd_ok.setVisibility(View.GONE);
                tv_lock_one_time_pwd_share.setVisibility(View.VISIBLE);
                tv_lock_one_time_pwd_copy.setVisibility(View.VISIBLE);
                tv_lock_one_time_pwd_hint.setVisibility(View.VISIBLE);
            }

        }

    }

    private void getOnePwd() {
        // Cleared first so repeated taps never append to an earlier password.
        mList.clear();
        byte[] pwdByte = LockDevice.getOnePassword(key,randomData,randomT);
        // A null result stops here, before any server request is sent.
        if(pwdByte == null){
            MyToast.makeText(mContext,"生成一次性密码失败",0);
            return;
        }
        long userId = SP.getInstance().getAppUserId();
        String accessToken = SP.getInstance().getToken();
        String pwd = mContext.getString(R.string.smart_door_lock_password_one);
        long studyStartTime = System.currentTimeMillis();
        // The validity window runs from now to getFutureTime(30); the hint later shows its end
        // time formatted by getTimeMin.
        long studyEndTime = LockTimeUtils.getFutureTime(30);
        new LockHttpUtils().postAddLockKey(userId, accessToken, mDeviceId, 255, 65534,
                pwd, 4, studyStartTime, studyEndTime, 0, "", new LockHttpUtils.OnAddLockKeyListener() {
                    @Override
                    public void onSuccess(AddLockKeyBean bean) {
                        int code = bean.getCode();
                        if(code == 200){
                            // Recording randomT makes later getRandomNum calls skip it, and the
                            // saved time marks the latest generation.
                            randomStr+=","+randomT;
                            SPLock.getInstance().putPwdT(randomStr);
                            SPLock.getInstance().putPwdTime(System.currentTimeMillis());
                            DBHelper.getLock().addOneTimeLockKey(LockTableUtil.getInstance().getLockKey(bean.getData()));//本地添加
                            String validity = LockTimeUtils.getTimeMin(studyEndTime);
                            tv_lock_one_time_pwd_hint.setText(getString(R.string.smart_door_lock_password_failure, validity));
                            // Tells LockKeyActivity to reload its key list.
                            LockKeyActivity.REFRESH_KEY = true;
                            // Each of the six views takes the matching byte, so pwdByte needs at
                            // least six entries; the byte is both kept in mList and scrolled onto
                            // the view.
                            for (int i = 0; i < mNumViews.size(); i++) {
                                ScrollNumView scrollNumView = mNumViews.get(i);
                                byte b = pwdByte[i];
                                mList.add((int) b);
                                scrollNumView.scrollNum(b, 0);
                            }

                        }else{
                            // Any non-200 code goes to HttpCodeIm and no digits are shown.
                            HttpCodeIm.getInstance().onCode(code);
                            mList.clear();
                        }
                    }

                    @Override
                    public void onFailed(AddLockKeyBean bean) {
                        // A failed request is reported as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                        mList.clear();
                    }
                });
    }



    @Override
    protected void initData() {
        mList = new ArrayList<>();
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        randomT = 0;
        randomStr = SPLock.getInstance().getPwdT();
        String[] split = randomStr.split(",");
        // The saved list starts with a comma, so ",1,2,3,4,5" splits into six entries and closes
        // the activity, while ",1,2,3,4" gives five and is allowed.
        if(split.length >5){
            finish();
            MyToast.makeText(mContext,"一次性密码一分钟内最多生成5个",0);
            return;
        }
        randomT = getRandomNum(split);//随机产生数字
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        // Any of a missing device, a negative randomT or a missing id closes the activity.
        if (device == null || randomT < 0 || mDeviceId < 0) {
            finish();
            return;
        }
        // The uppercased MAC is the lookup key for the lock's decode info.
        mMac = device.getMac().toUpperCase();
        LockDecodeInfo lockDecodeInfo = DBHelper.getLock().getLockDecodeInfo(mMac);
        if (lockDecodeInfo == null) {
            finish();
            return;
        }
        String decodeKey = lockDecodeInfo.getDecodeKey();
        String[] skeys = decodeKey.split(",");
        for (int i = 0; i < skeys.length; i++) {
            key[i] = (byte) Integer.valueOf(skeys[i]).intValue();
        }
        String random = lockDecodeInfo.getRandomStr();
        // Each comma-separated decimal entry becomes one byte of randomData, which holds at most
        // three.
        String[] randoms = random.split(",");
        for (int i = 0; i < randoms.length; i++) {
            randomData[i] = (byte) Integer.valueOf(randoms[i]).intValue();
        }
    }

    @Override
    protected void initView() {
        mNumViews = new ArrayList<>();
        // Views are found by the names rnv_1 to rnv_6, so the layout must define all six ids.
        for (int i = 0; i < 6; i++) {
            String resName = "rnv_" + (i + 1);
            int id = getResources().getIdentifier(resName, "id", getPackageName());
            ScrollNumView numView = (ScrollNumView) findViewById(id);
            numView.setBackgroundColor(mContext.getResources().getColor(R.color.public_white));
            numView.setBorderColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            numView.setFontColor(mContext.getResources().getColor(R.color.colorPrimary));
            numView.setFontDefaultColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            numView.setOnScrollDone(this);//滚动结束监听
            mNumViews.add(numView);
        }

        tv_lock_one_time_pwd_ok = (TextView) findViewById(R.id.tv_lock_one_time_pwd_ok);
        tv_lock_one_time_pwd_share = (TextView) findViewById(R.id.tv_lock_one_time_pwd_share);
        tv_lock_one_time_pwd_hint = (TextView) findViewById(R.id.tv_lock_one_time_pwd_hint);
        tv_lock_one_time_pwd_copy = (TextView) findViewById(R.id.tv_lock_one_time_pwd_copy);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Draws digits 0..9 until one equals no non-empty entry of s, skipping the empty entry left by
     * the leading comma; for ["", "3", "7"] any digit but 3 and 7 is returned. initData allows at
     * most five entries, so a free digit always exists.
     */
    private  int getRandomNum(String[] s) {
        while(true){
            int rand = new Random().nextInt(10);
            boolean stop = false;
            for(String n :s){
                if(!android.text.TextUtils.isEmpty(n)){
                    int rands  = Integer.valueOf(n);
                    if(rands == rand){
                        stop = true;
                    }
                }
            }
            if(!stop){
                return  rand;
            }
        }

    }
}
