/*
 * Shows a full-screen launch page and, after a two-second delay, routes either to the main screen
 * or to the login and registration choice. initData reads the saved user id and token. With both
 * present and a main user row stored, it starts a token refresh, resets the attach field on the
 * devices returned by findDevice(29) and queues OPEN_APP; otherwise it queues LOGIN_APP. The token
 * callback can override that choice: it clears preferences and the database, removes the pending
 * OPEN_APP and sends LOGIN_APP at once. uiHandlerMessage cancels the token request, starts the
 * chosen activity and finishes this one.
 */
package com.normevik.elink.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.TokenBean;
import com.normevik.httplib.app.user.ToKenHttpUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.List;

public class SplashActivity extends AppBaseActivity {


    /**
     * These are the handler message codes. Only these two start an activity; any other message
     * just finishes this one.
     */
    private final int OPEN_APP = 1;
    private final int LOGIN_APP = 2;

    /**
     * This is the delay in milliseconds before routing: 2 * 1000 = 2000 ms.
     */
    private int outTime = 2 * 1000;
    private ToKenHttpUtils mGetToKenUtils;
    private long appUserId;
    private String token;

    @Override
    protected void uiHandlerMessage(Message msg) {
        Intent mIntent = null;

        // The token request is cancelled before leaving because the next screen has already been
        // chosen.
        switch (msg.what) {
            case OPEN_APP:
                if (mGetToKenUtils != null) {
                    mGetToKenUtils.cancel();
                }
                mIntent = new Intent(this, MainActivity.class);
                break;
            case LOGIN_APP:
                if (mGetToKenUtils != null) {
                    mGetToKenUtils.cancel();
                }
                mIntent = new Intent(this, SelectLoginRegisteredActivity.class);
                break;
        }
        if (mIntent != null) {
            startActivity(mIntent);
        }
        // finish() runs for every message, so the splash screen leaves the back stack and Back
        // does not return to it.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initWindows() {
        super.initWindows();
        // On API 21 and later, content is drawn behind a transparent status bar. Older versions
        // hide the status bar entirely with FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 21) {
            View window = getWindow().getDecorView();
            window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }//小于5.0
    }

    private void refreshToken() {
        // The helper is created before the credential check, so uiHandlerMessage has an object to
        // cancel even when no request is sent.
        if (mGetToKenUtils == null) {
            mGetToKenUtils = new ToKenHttpUtils();
        }
        // This is the same guard as in initData: a zero id or a null or empty token sends no
        // request.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        mGetToKenUtils.getToKen(appUserId, token, new ToKenHttpUtils.OnTokenListener() {
            @Override
            public void onSuccess(TokenBean mTokenBean) {
                // Code 200 stores the new token. Codes 20999 and 20998 take the same path. Every
                // other code, and a failed request reported as code 400, goes to the shared
                // HttpCodeIm handler, and the delayed OPEN_APP still fires.
                switch (mTokenBean.getCode()) {
                    case 200:
                        SP.getInstance().putToken(mTokenBean.getToken());
                        break;

                    case 20999:
                        L.e(TAG, "身份信息过期");
                        // OPEN_APP is removed before LOGIN_APP is sent, so the two-second timer
                        // cannot later open the main screen after the data has been cleared.
                        mHandler.removeMessages(OPEN_APP);
                        mHandler.sendEmptyMessage(LOGIN_APP);
                        SP.getInstance().clear();
                        DBHelper.getInstance().clean();
                        break;
                    case 20998:// 账号在其他设备登录
                        L.e(TAG, "账号在其他设备登录");
                        L.e(TAG, "身份信息过期");
                        mHandler.removeMessages(OPEN_APP);
                        mHandler.sendEmptyMessage(LOGIN_APP);
                        SP.getInstance().clear();
                        DBHelper.getInstance().clean();
                        break;
                    default:
                        httpDataProcess(mTokenBean.getCode());
                        break;
                }
            }

            @Override
            public void onFailed(TokenBean mTokenBean) {
                httpDataProcess(400);
            }
        });
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }


    @Override
    protected void initData() {
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        // The credential check runs first, so refreshToken and the device reset only run when a
        // session is stored.
        if (appUserId == 0 || token == null || token.equals("")) {
            mHandler.sendEmptyMessageDelayed(LOGIN_APP, outTime);
            return;
        }
        if (DBHelper.getInstance().findUserMain() != null) {
            refreshToken();
            // Each device in the list has attach set to the string "false", and the list is
            // written back. A null list skips this step.
            List<Device> dayList = DBHelper.getInstance().findDevice(29);
            if (dayList != null) {
                for (Device device : dayList) {
                    device.setAttach(String.valueOf(false));
                }
                DBHelper.getInstance().addDevice(dayList);
            }
            mHandler.sendEmptyMessageDelayed(OPEN_APP, outTime);
        } else {
            mHandler.sendEmptyMessageDelayed(LOGIN_APP, outTime);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loading waits for storage permission. The lambda ignores its boolean and calls initData
     * either way, so routing still happens if permission is refused.
     */
    protected void initPermissions() {
        if (CheckStoragePermissionUtils.checkPermissionIsOk(this)) {
            initData();
        } else {
            // 判断SD权限，有就加载数据，没有就申请权限
            new CheckStoragePermissionUtils(this).checkPermissions(aBoolean -> initData());
        }

    }


}
