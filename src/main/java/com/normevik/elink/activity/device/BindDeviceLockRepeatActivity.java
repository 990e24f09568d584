/*
 * Shows that the lock has already been added; the finish button closes the screen and leaves the
 * add-device flow through AddDeviceManageUtil.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;

/**
 * desc   : 已被添加
 */
public class BindDeviceLockRepeatActivity extends AppBaseActivity {
    private TextView tv_bind_device_lock_finish;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_lock_reoeat;
    }

    @Override
    protected void initListener() {

        // The view is found in initView, so this listener setup relies on initView running first.
        tv_bind_device_lock_finish.setOnClickListener(view -> {
            myFinish();
        });
    }

    @Override
    protected void initView() {
        // Registration is paired with the exitActivity call in myFinish.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<Activity>(this));
        tv_bind_device_lock_finish = findViewById(R.id.tv_bind_device_lock_finish);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void myFinish() {
        super.myFinish();
        // Besides closing this screen, asks AddDeviceManageUtil to close the add-device flow.
        AddDeviceManageUtil.getInstance().exitActivity();

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }

}
