/*
 * Preparation step of adding a device. It reads deviceType, device_sn and devicestr from the
 * intent and shows the bind name, hint image and hint text for that type. On Next it opens the
 * binding screen and finishes itself. Type 25 goes to InputWifiPawActivity with the serial and the
 * optional string, and every other type goes to BindDeviceActivity with only the type.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;

/**
 * 添加设备的准备步骤: 显示让设备进入配对状态的图示和提示, 下一步开始绑定。
 * 蓝牙设备 (类型 1-5, 8, 13) 进入 BindDeviceActivity 扫描并连接; Wi-Fi 秤 (类型 25, 带 device_sn,
 * 可带 devicestr) 进入 InputWifiPawActivity 输入 Wi-Fi 密码后配网。
 */
public class AddDeviceNextActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView img_add_device_next_logo;
    private TextView tv_add_device_next_hint;
    private TextView tv_add_device_next;

    private int mDeviceType;
    private String mDeviceSn;
    private String mDeviceStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_next;
    }

    @Override
    protected void initView() {
        img_add_device_next_logo = findViewById(R.id.img_add_device_next_logo);
        tv_add_device_next_hint = findViewById(R.id.tv_add_device_next_hint);
        tv_add_device_next = findViewById(R.id.tv_add_device_next);
    }

    @Override
    protected void initData() {
        // A missing extra gives type 0, which takes the non-25 paths.
        mDeviceType = getIntent().getIntExtra("deviceType", 0);
        mDeviceSn = getIntent().getStringExtra("device_sn");
        mDeviceStr = getIntent().getStringExtra("devicestr");
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(DeviceTypeUtils.getDeviceBindName(mContext, mDeviceType));
        }
        img_add_device_next_logo.setImageResource(DeviceTypeUtils.getDeviceBindHintImage(mDeviceType));
        // The hint text only tells 25 apart from all other types.
        tv_add_device_next_hint.setText(mDeviceType == 25 ? R.string.weight_body_fat_wifi_bind_device_s1 : R.string.add_device_next_hint);
    }

    @Override
    protected void initListener() {
        tv_add_device_next.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_device_next) {
            Intent intent;
            if (mDeviceType == 25) {
                //Wi-Fi 秤: 输入 Wi-Fi 密码后配网
                intent = new Intent(mContext, InputWifiPawActivity.class);
                intent.putExtra("device_sn", mDeviceSn);
                // devicestr is only added when present, so the next screen finds the key absent
                // instead of mapped to null.
                if (mDeviceStr != null) {
                    intent.putExtra("devicestr", mDeviceStr);
                }
            } else {
                intent = new Intent(mContext, BindDeviceActivity.class);
            }
            intent.putExtra("deviceType", mDeviceType);
            startActivity(intent);
            // Finishing here means going back from the next screen skips this step.
            finish();
        }
    }
}
