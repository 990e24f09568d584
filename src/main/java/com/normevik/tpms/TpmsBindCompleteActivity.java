/*
 * Finishes binding a tyre-pressure device. It takes the device type and the per-wheel sensor ids
 * from the launching Intent and joins the ids into one mac string that keeps each wheel's
 * position. The user names the device, and the button posts it to the server. A successful reply
 * is stored in the local database and two local broadcasts go out. The main page for that type
 * then opens and this page closes. The mac and deviceType fields carry state from onCreate to
 * addDevice.
 */
package com.normevik.tpms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.SP;

/**
 * 绑定完成: 各绑定页选好传感器ID后到这里, 给设备起名后添加到服务器(mac 为按轮位顺序用逗号连接的ID,
 * 没绑定的轮位为空), 存到本地, 通知主页刷新、关闭添加设备页, 然后打开该类型的胎压主页。
 * <p>
 * Extras: "deviceType" (6, 7, 8, 9, 10) and "device_id", the String[] of sensor ids, one per wheel.
 */
public class TpmsBindCompleteActivity extends BaseLanguageActivity {
    private int deviceType;
    private String mac;
    private EditText nameEt;
    private LoadingIosDialogFragment loadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_bind_complete);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.bind_device_title);

        // Without the extra, the type falls back to 6, which startMain maps to
        // TpmsMainTwoActivity.
        deviceType = getIntent().getIntExtra("deviceType", 6);
        String[] ids = getIntent().getStringArrayExtra("device_id");
        // A missing id array is treated as empty, which gives an empty mac and no ids on screen.
        if (ids == null) {
            ids = new String[0];
        }
        StringBuilder macBuilder = new StringBuilder();
        StringBuilder shown = new StringBuilder();
        // Every slot adds to mac, empty or not, and the separator goes only between slots, so
        // wheel positions survive. Ids {"1A2B3C", "", "4D5E6F"} give 1A2B3C, separator, separator,
        // 4D5E6F with an empty middle field, while the shown text lists only 1A2B3C and 4D5E6F,
        // one per line.
        for (int i = 0; i < ids.length; i++) {
            String id = TextUtils.isEmpty(ids[i]) ? "" : ids[i];
            macBuilder.append(id);
            if (i != ids.length - 1) {
                macBuilder.append(TpmsBindThreeActivity.TPMS_DEVICE_ID_SPLIT);
            }
            if (!id.isEmpty()) {
                if (shown.length() > 0) {
                    shown.append('\n');
                }
                shown.append(id);
            }
        }
        mac = macBuilder.toString();

        ImageView deviceIv = findViewById(R.id.bind_complete_iv);
        deviceIv.setImageResource(DeviceTypeUtils.getDeviceImage(deviceType));
        ((TextView) findViewById(R.id.bind_complete_ids_tv)).setText(shown);
        nameEt = findViewById(R.id.bind_complete_name_et);
        nameEt.setText(R.string.motorcycle_tpms_smart_tpms);
        findViewById(R.id.bind_complete_btn).setOnClickListener(v -> addDevice());
    }

    private void addDevice() {
        // A name that is blank after trimming falls back to the same default text the field starts
        // with.
        String name = nameEt.getText().toString().trim();
        if (name.isEmpty()) {
            name = getString(R.string.motorcycle_tpms_smart_tpms);
        }
        final String deviceName = name;
        Room mainRoom = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId());
        // With no main room in the selected home, the device is posted with room id 0.
        final long roomId = mainRoom == null ? 0 : mainRoom.getRoomId();
        // The dialog is created once and reused across repeated taps.
        if (loadingFragment == null) {
            loadingFragment = new LoadingIosDialogFragment();
        }
        loadingFragment.show(getSupportFragmentManager());
        new DeviceHttpUtils().postAddDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), roomId,
                deviceName, mac, deviceType, 0, 0, "", "", new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        loadingFragment.dismiss();
                        // Any code other than 200 goes to HttpCodeIm and the page stays open, so
                        // the user can tap again.
                        if (bean.getCode() != 200) {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                            return;
                        }
                        HttpDevice device = bean.getData();
                        // The room id is set here because the stored row is built from this
                        // HttpDevice.
                        device.setRoomId(roomId);
                        DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(device));
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(TpmsBindCompleteActivity.this);
                        // The steps run in order: save locally, tell listeners the list changed,
                        // report the add as successful, then open the main page and finish.
                        manager.sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
                        Intent added = new Intent(BroadcastConfig.ADD_DEVICE_BROADCAST);
                        added.putExtra(BroadcastConfig.ADD_DEVICE_BROADCAST_STATUS, true);
                        manager.sendBroadcast(added);
                        startMain(device.getDeviceId(), device.getDeviceName());
                        finish();
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        loadingFragment.dismiss();
                        // A failed request is always reported as code 400, whatever the bean
                        // holds.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    /**
     * 打开该类型的胎压主页, extras 与设备列表打开时相同
     */
    private void startMain(long deviceId, String deviceName) {
        Class<?> main;
        // Types 7 and 8 share the three-wheel page, and 9 and 10 each have their own. Any other
        // value, including the default 6, opens TpmsMainTwoActivity.
        switch (deviceType) {
            case 7:
            case 8:
                main = TpmsMainThreeActivity.class;
                break;
            case 9:
                main = TpmsMainFourActivity.class;
                break;
            case 10:
                main = TpmsMainManyActivity.class;
                break;
            default:
                main = TpmsMainTwoActivity.class;
                break;
        }
        Intent intent = new Intent(this, main);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", deviceName);
        startActivity(intent);
    }
}
