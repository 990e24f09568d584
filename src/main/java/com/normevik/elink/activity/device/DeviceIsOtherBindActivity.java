/*
 * Shows a screen telling the user that the device is already bound to another account. initData
 * picks the device bind image from the deviceType extra, which defaults to 0. The exit button only
 * finishes the screen.
 */
package com.normevik.elink.activity.device;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;

/**
 * 被其他账号绑定
 */
public class DeviceIsOtherBindActivity extends AppBaseActivity {
    private ImageView iv_device_icon;
    private TextView tv_tip;
    private TextView tv_exit;
    private int cid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_other_bind;
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText("");
        cid = getIntent().getIntExtra("deviceType", 0);
        // DeviceTypeUtils.getDeviceBindImage maps cid to a drawable resource.
        iv_device_icon.setImageResource(DeviceTypeUtils.getDeviceBindImage(cid));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        tv_exit = findViewById(R.id.tv_exit);
        tv_tip = findViewById(R.id.tv_tip);
        iv_device_icon = findViewById(R.id.iv_device_icon);
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result.
                finish();
            }
        });
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
