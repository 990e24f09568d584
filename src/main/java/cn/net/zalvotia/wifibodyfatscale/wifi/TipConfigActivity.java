/*
 * Hint screen before Wi-Fi setup: it loads the stored device, titles itself with the device's bind
 * name, or a customised name when one exists, plays the animated hint image and, on the next
 * button, opens InputWifiPawActivity and closes. initData relies on the device and views that
 * initView sets.
 */
package cn.net.zalvotia.wifibodyfatscale.wifi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;
import cn.net.zalvotia.wifibodyfatscale.Activity.BaseActivity;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.DeviceTypeUtils;

/**
 * 操作提示需要配网界面
 */
public class TipConfigActivity extends BaseActivity {

    private TextView tv_add_device_next_hint;
    private TextView tv_add_device_next;
    private AppCompatImageView img_add_device_next_logo;

    private Device mDevice;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_tip_config;
    }

    @Override
    protected void initView() {
        mTvTopTitle.setText(R.string.wifi_config);

        // Without a stored device the views stay unbound and initData closes the screen.
        mDevice = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        if (mDevice == null) {
            return;
        }

        img_add_device_next_logo = findViewById(R.id.img_add_device_next_logo);
        tv_add_device_next_hint = findViewById(R.id.tv_add_device_next_hint);
        tv_add_device_next = findViewById(R.id.tv_add_device_next);
        tv_add_device_next.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        if (mDevice == null) {
            finish();
            return;
        }

        String deviceBindName = DeviceTypeUtils.getDeviceBindName(this, mDevice.getType());
        // A customised record with a non-empty name replaces the default bind name through
        // CustomizeInfoUtils.
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.getName())) {
            deviceBindName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid().intValue(), customizeInfo.getName());
        }
        // Line breaks in the name are removed so the title stays on one line.
        mTvTopTitle.setText(deviceBindName.replace("\n", ""));
        img_add_device_next_logo.setImageResource(DeviceTypeUtils.getDeviceBindHintImage(mDevice.getType()));
        // Device type 25 gets a different hint text; other types keep the layout's text.
        if (mDevice.getType().intValue() == 25) {
            tv_add_device_next_hint.setText(R.string.weight_body_fat_wifi_bind_device_s1);
        }
        // The hint image must be an AnimationDrawable or the cast throws; finish repeats the same
        // cast.
        AnimationDrawable animation_set_wifi = (AnimationDrawable) img_add_device_next_logo.getDrawable();
        animation_set_wifi.start();
    }


    @Override
    protected void onclickEvent(int id) {
        // Next opens password entry and closes this screen; any other click, such as back, just
        // closes.
        if (id == R.id.tv_add_device_next) {
            Intent intent = new Intent(this, InputWifiPawActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is stopped after super.finish(), when img_add_device_next_logo was bound.
        if (img_add_device_next_logo == null) {
            return;
        }
        // Stops the animation started in initData.
        AnimationDrawable animation_set_wifi = (AnimationDrawable) img_add_device_next_logo.getDrawable();
        animation_set_wifi.stop();
    }
}
