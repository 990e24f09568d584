/*
 * Shows the paired mask's connection state, air quality, battery, fan gear, filter life and local
 * weather, and drives the Bluetooth scan and connect loop for the device whose address is mMac.
 * The Bluetooth service reports through the OnCallbackBle methods, which move the screen between
 * scanning, timed out, connected and disconnected. MainModel reports readings back through the
 * BaseModel methods such as OnQuality, OnGears and OnSetFanResult. Delayed steps go through
 * mHandler: SCAN after the service binds or the device drops, CONNECT_SUCCESS 500 ms after
 * services are found, and REFTESHWEATHER to re-enable the weather tile. A fan change is cached in
 * setFanGears until the model reports its result.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.MaskUtil;
import zalvotia.net.modulegauzemask.Utils.SPMask;
import zalvotia.net.modulegauzemask.View.BreatheView;
import zalvotia.net.modulegauzemask.View.GearsDialog;
import zalvotia.net.modulegauzemask.View.QualityView;
import zalvotia.net.modulegauzemask.model.BaseModel;
import zalvotia.net.modulegauzemask.model.MainModel;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.AnimationTextView;

public class GauzeMaskMainActivity extends BaseAppActivity implements BaseModel, OnCallbackBle {
    private View view_quality;
    private View view_fan;
    private View view_life;
    private ConstraintLayout ct_quality;
    private AnimationTextView tv_connect_status;
    private TextView tv_quality_value;
    private TextView tv_quality_value_1;
    private TextView tv_quality_tip;
    private TextView tv_mesh_life;
    private BreatheView v_breath;
    private ImageView iv_power;
    private QualityView v_quality;
    private TextView tv_status_tip;
    private TextView tv_control_gears;
    private ImageView iv_battery;
    private TextView tv_battery;
    private MainModel mainModel;
    /**
     * These codes are mHandler message types; TIME_OUT and BLECLOSE are also used as ClickStatus
     * values.
     */
    private final int CONNECT_SUCCESS = 1;
    private final int SCAN = 2;
    private final int TIME_OUT = 3;
    private final int BLECLOSE = 4;
    private final int REFTESHWEATHER = 5;
    /**
     * Tells a tap on the status tile what to do: TIME_OUT rescans, BLECLOSE asks to turn Bluetooth
     * on, and 0 does nothing. It is reset to 0 on service discovery, on a disconnect and when
     * Bluetooth comes back on.
     */
    private int ClickStatus = 0;
    private GearsDialog gearsDialog;
    /**
     * Last filter life percentage from OnLifeTime, handed to LifeActivity when the life tile is
     * tapped.
     */
    private int residueLife = 0;
    /**
     * Starts at -1. OnSetFanResult reads this to show and save the requested gear, because the
     * result carries only a status code.
     */
    private int setFanGears = -1;//缓存需要设置的档位
    private TextView tv_weather_temp;
    private TextView tv_weather_unit;
    private TextView tv_weather_type;
    private TextView tv_local;
    private ImageView iv_weather_icon;
    private boolean bleIsOpen = true;

    private ConstraintLayout cl_control;
    private ConstraintLayout cl_life;
    private ConstraintLayout cl_weather;


    @Override
    protected int getLayout() {
        return R.layout.activity_gauzemask_main;
    }

    @Override
    protected void initView() {
        view_quality=findViewById(R.id.view_quality);
        view_fan=findViewById(R.id.view_fan);
        view_life=findViewById(R.id.view_life);


        ct_quality = (ConstraintLayout) findViewById(R.id.cl_connect_status);
        tv_connect_status = (AnimationTextView) findViewById(R.id.tv_connect_status);
        tv_quality_value = (TextView) findViewById(R.id.tv_quality_value);
        tv_quality_value_1 = (TextView) findViewById(R.id.tv_quality_value_1);
        tv_quality_tip = (TextView) findViewById(R.id.tv_quality_tip);
        tv_mesh_life = (TextView) findViewById(R.id.tv_mesh_life);
        v_breath = (BreatheView) findViewById(R.id.v_breath);
        iv_power = (ImageView) findViewById(R.id.iv_power);
        v_quality = (QualityView) findViewById(R.id.v_quality);
        cl_weather = (ConstraintLayout) findViewById(R.id.cl_weather);
        tv_status_tip = (TextView) findViewById(R.id.tv_status_tip);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_battery = (TextView) findViewById(R.id.tv_battery);
        tv_control_gears = (TextView) findViewById(R.id.tv_control_gears);

        tv_weather_temp = (TextView) findViewById(R.id.tv_weather_temp);
        tv_weather_unit = (TextView) findViewById(R.id.tv_weather_unit);
        tv_weather_type = (TextView) findViewById(R.id.tv_weather_type);
        tv_local = (TextView) findViewById(R.id.tv_local);
        iv_weather_icon = (ImageView) findViewById(R.id.iv_weather_icon);
        cl_control = (ConstraintLayout) findViewById(R.id.cl_control);
        cl_life = (ConstraintLayout) findViewById(R.id.cl_life);


        iv_power.setOnClickListener(this);
        cl_control.setOnClickListener(this);
        cl_life.setOnClickListener(this);
        ct_quality.setOnClickListener(this);
        cl_weather.setOnClickListener(this);

        // The power, control and life tiles stay disabled until ConnectView runs after a
        // connection.
        clickEnable(false);

    }

    /**
     * Only these three tiles are toggled; the status and weather tiles keep their own click
     * handling in every state.
     */
    private void clickEnable(boolean isEnable) {
        iv_power.setEnabled(isEnable);
        cl_control.setEnabled(isEnable);
        cl_life.setEnabled(isEnable);
    }

    @Override
    protected void initData() {
        mainModel = new MainModel(this);
        // Each callback sets setFanGears before sending, so OnSetFanResult can apply the same gear
        // once the device answers.
        gearsDialog = new GearsDialog(new GearsDialog.OnClickListener() {
            @Override
            public void OnSwitchListener(boolean isOpen) {
                if (isOpen) {

                    // Switching on restores the last non-zero gear saved in SPMask. For example,
                    // if gear 2 was last saved, on requests 2 again. Switching off sends 0, which
                    // is never saved, so it does not overwrite that memory.
                    setFanGears = SPMask.getInstance().getLastGears();
                    mainModel.setFanGears(SPMask.getInstance().getLastGears());
                } else {
                    setFanGears = 0;
                    mainModel.setFanGears(0);
                }

            }

            @Override
            public void OnItemClick(int gears) {
                setFanGears = gears;
                mainModel.setFanGears(gears);
            }

            @Override
            public void OnClose() {
                gearsDialog.dismiss();
            }
        });
    }

    /**
     * 处理 mHandler 消息
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_SUCCESS:
                ConnectView();
                break;
            case SCAN:
                // The same rescan path is entered after the service binds and after every
                // disconnect.
                initPermissions();
                break;
            case TIME_OUT:
                break;
            // Posted 3 s after a weather tap, so the tile accepts a new tap again.
            case REFTESHWEATHER:
                if (cl_weather != null) {
                    cl_weather.setClickable(true);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onClickRight() {
        // The toolbar's right button opens DeviceActivity.
        startActivity(new Intent(GauzeMaskMainActivity.this, DeviceActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mask status and the weather each time the screen comes back to the
        // foreground.
        mainModel.getMaskStatus();
        mainModel.showWeather();
    }

    @Override
    public void onServiceSuccess() {
        // Registers for scan and connection events before the first scan is scheduled, so they
        // reach this activity.
        mBluetoothService.setOnCallback(this);
        tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));

        // The scan starts 600 ms after the service binds.
        mHandler.sendEmptyMessageDelayed(SCAN, 600);
    }

    @Override
    public void onServiceErr() {

    }


    @Override
    public void onStartScan() {
        tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));
        tv_connect_status.setText(R.string.gauze_mask_connect);
        tv_status_tip.setText(R.string.gauze_mask_power_on);

        tv_connect_status.startAnim();
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Only an advertisement whose address matches mMac, ignoring case, triggers a connect;
        // other devices are ignored.
        if (bleValueBean.getMac().equalsIgnoreCase(mMac)) {
            L.e("onScanning" + bleValueBean.getMac() + "   " + mMac);
            connectBle(bleValueBean);
        }


    }

    @Override
    public void onScanTimeOut() {
        L.e("onScanTimeOut");
        // After a timeout, tapping the status tile restarts the scan through onClick.
        ClickStatus = TIME_OUT;
        tv_connect_status.stopAnim();
        tv_connect_status.setTextColor(getResources().getColor(R.color.publicWarningRed));
        tv_connect_status.setText(R.string.gauze_mask_connect_time_out);
        tv_status_tip.setText(R.string.gauze_mask_connect_time_out_1);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onConnecting(String mac) {

    }

    @Override
    public void onServicesDiscovered(String mac) {
        L.e("onServicesDiscovered" + mac + "   " + mMac);
        if (mac.equalsIgnoreCase(mMac)) {
            ClickStatus = 0;
            // Controls stay disabled here and are enabled by ConnectView when CONNECT_SUCCESS is
            // handled.
            clickEnable(false);

            BleDevice device = mBluetoothService.getBleDevice(mac);

            if (device != null) {

                mainModel.Connected(device);
                // Any pending message is dropped and a new one is posted, so discoveries that
                // repeat within 500 ms lead to a single ConnectView.
                mHandler.removeMessages(CONNECT_SUCCESS);
                mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 500);
            }
        }
    }

    @Override
    public void onDisConnected(String mac, int connectFailType) {

        // Reset for any address, before the mMac check, while the view reset below runs only for
        // the paired device.
        ClickStatus = 0;

        L.e("onDisConnected" + mac + "   " + mMac);
        if (mac.equalsIgnoreCase(mMac)) {
            disConnectView();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void myFinish() {
        super.myFinish();
        // Stops the breathing animation when the screen closes.
        if (v_breath != null) {
            v_breath.stopBreathe();
        }

    }

    @Override
    public void OnWeather(int type, String temp, String unit, String storm, String local) {
        // type is used as a drawable resource id.
        iv_weather_icon.setImageResource(type);
        tv_weather_temp.setText(temp);
        tv_weather_unit.setText(unit);
        tv_weather_type.setText(storm);
        tv_local.setText(local);
    }

    @Override
    public void OnQuality(int quality, int qualityGrade, int resStatus) {

        // A quality of -1 means no reading: both values show dashes, the grade is cleared and the
        // tip loses its background.
        if (quality == -1) {
            int color = getResources().getColor(R.color.blackTextColor);
            tv_quality_value.setTextColor(color);
            tv_quality_value_1.setTextColor(color);
            v_quality.setGrade(-1);
            tv_quality_value.setText("--");
            tv_quality_value_1.setText("--");
            tv_quality_tip.setText("");
            tv_quality_tip.setBackground(null);
        } else {
            // The value text and the tinted tip background both take the colour QualityView
            // reports for the grade just set.
            v_quality.setGrade(qualityGrade);
            int color = v_quality.getColors();
            tv_quality_value.setTextColor(color);
            tv_quality_value_1.setTextColor(color);
            tv_quality_value.setText(quality + "");
            tv_quality_value_1.setText(quality + "");
            tv_quality_tip.setBackground(ChangeIconColorUtil.getTintDrawable(GauzeMaskMainActivity.this, R.drawable.bg_gauzemask_square, color));
            tv_quality_tip.setText(getString(resStatus));
            // Only real readings are saved; the -1 case leaves the stored value alone.
            SPMask.getInstance().saveQuality(quality);
        }
    }

    @Override
    public void OnBattery(int power, int resPower, int color, int isCharst) {
        // color and resPower are resource ids, not colour or image values.
        tv_battery.setTextColor(getResources().getColor(color));
        tv_battery.setText(power + "%");
        iv_battery.setImageResource(resPower);
        if (gearsDialog != null) {
            // For example, 9% sets the dialog's low-battery flag, while 10% leaves the flag as it
            // was.
            if (power < 10) {
                gearsDialog.setBatteryLow(true);
            }
        }
        // A value of 1 shows an animated charging status; any other value shows a still connected
        // status.
        if (isCharst == 1) {
            tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));
            tv_connect_status.setText(R.string.gauze_mask_charging);
            tv_status_tip.setText(getString(R.string.gauze_mask_power_off));
            tv_connect_status.startAnim();

        } else {
            tv_connect_status.stopAnim();
            tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));
            tv_connect_status.setText(R.string.gauze_mask_connected);
            tv_status_tip.setText(getString(R.string.gauze_mask_power_off));
        }
    }

    /**
     * Reverses ConnectView: it shows the placeholder overlays, hides the battery, shows gear 0,
     * disables the controls and dims the power icon. It then posts SCAN after 600 ms, so each
     * disconnect of the paired device leads back into scanning.
     */
    private void disConnectView() {
        // The overlays are swapped only when they are hidden, so repeated disconnects do not redo
        // the visibility changes.
        if (view_quality.getVisibility()==View.GONE){
            view_quality.setVisibility(View.VISIBLE);
            view_life.setVisibility(View.VISIBLE);
            view_fan.setVisibility(View.VISIBLE);
            tv_battery.setVisibility(View.GONE);
            iv_battery.setVisibility(View.GONE);
        }
        tv_control_gears.setText(MaskUtil.getFanGears(0));
        v_quality.setGrade(-1);
        tv_status_tip.setText(getString(R.string.gauze_mask_power_on));
        v_breath.stopBreathe();
        clickEnable(false);
        iv_power.setImageResource(R.mipmap.smart_mask_swith_off);

        mHandler.sendEmptyMessageDelayed(SCAN, 600);
    }

    /**
     * Runs from mHandler 500 ms after services are found. It hides the placeholders, shows the
     * battery, enables the controls and starts the breathing animation.
     */
    private void ConnectView() {
        if (view_quality.getVisibility()==View.VISIBLE){
            view_quality.setVisibility(View.GONE);
            view_life.setVisibility(View.GONE);
            view_fan.setVisibility(View.GONE);
            tv_battery.setVisibility(View.VISIBLE);
            iv_battery.setVisibility(View.VISIBLE);
        }
        clickEnable(true);
        L.e("连接成功");
        tv_connect_status.stopAnim();
        tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));
        tv_connect_status.setText(R.string.gauze_mask_connected);
        tv_status_tip.setText(getString(R.string.gauze_mask_power_off));
        v_breath.startBreathe();
        // Tints the power icon with the main colour to show it is active.
        iv_power.setImageDrawable(ChangeIconColorUtil.getTintDrawable(GauzeMaskMainActivity.this, R.mipmap.smart_mask_swith_off, getResources().getColor(R.color.gauze_mask_main)));
    }

    @Override
    public void OnGears(int GearsValue, int resGears) {
        Log.e("huang", "档位" + GearsValue + "  " + resGears);
        tv_control_gears.setText(resGears);
        // Gear 0 means the fan is off. It is not saved, so switching back on in the dialog
        // restores the last real gear.
        if (GearsValue != 0) {
            SPMask.getInstance().saveLastGears(GearsValue);
        }
        if (gearsDialog != null) {
            // The dialog switch shows on for any non-zero gear.
            gearsDialog.setCurrentGears(GearsValue != 0, GearsValue);
        }
    }

    @Override
    public void OnLifeTime(int integer, int resLife) {
        // resLife is a colour resource id chosen by the model.
        tv_mesh_life.setTextColor(getResources().getColor(resLife));
        tv_mesh_life.setText(integer + "%");
        residueLife = integer;
        SPMask.getInstance().saveLife(integer);
    }

    @Override
    public void OnSetFanResult(int result) {
        // Per the inline comments, 0 is success, 1 failure, 2 unsupported and 3 a broken fan.
        switch (result) {
            case 0://成功
                // Uses the cached request. For example, after OnItemClick(3), a success shows gear
                // 3, saves 3 and sets the dialog to on at 3.
                tv_control_gears.setText(MaskUtil.getFanGears(setFanGears));
                if (setFanGears != 0) {
                    SPMask.getInstance().saveLastGears(setFanGears);
                }
                if (gearsDialog != null) {
                    gearsDialog.setCurrentGears(setFanGears != 0, setFanGears);
                }
                break;
            case 1://失败
                // On failure the display falls back to gear 0 and the dialog is marked low
                // battery.
                tv_control_gears.setText(MaskUtil.getFanGears(0));
                if (gearsDialog != null) {
                    gearsDialog.setBatteryLow(true);
                }
                break;
            case 2://不支持
                Toast.makeText(this, "不支持该档位", Toast.LENGTH_SHORT).show();
                if (gearsDialog != null) {
                    // The dialog is put back on its own current gear with the switch on, undoing
                    // the rejected choice there.
                    gearsDialog.setCurrentGears(true, gearsDialog.getCurrentGears());//设置开关
                }
                break;
            case 3://风机损坏
                tv_control_gears.setText(MaskUtil.getFanGears(0));
                if (gearsDialog != null) {
                    gearsDialog.setBroken(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cl_life) {//状态点击
            Intent intent;
            intent = new Intent(this, LifeActivity.class);
            // Passes the last reported life percentage; it is 0 if OnLifeTime has not run yet.
            intent.putExtra(MaskUtil.RESIDUE_LIFE, residueLife);
            startActivity(intent);
        } else if (id == R.id.cl_control) {//控制点击
            if (gearsDialog != null) {
                gearsDialog.show(getSupportFragmentManager());
            }
        } else if (id == R.id.iv_power) {//关机
            tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));
            tv_connect_status.setText(R.string.gauze_mask_closeing_device);
            tv_connect_status.startAnim();
            tv_status_tip.setText(R.string.gauze_mask_close_device_tip);
            mainModel.closePower();
            // Disabled after the power-off command so it cannot be sent again; only ConnectView
            // turns it back on.
            iv_power.setEnabled(false);
        } else if (id == R.id.cl_connect_status) {//蓝牙未打开或者连接超时
            // Acts only on the reason stored in ClickStatus; with 0 the tap is ignored.
            if (ClickStatus == TIME_OUT) {
                initPermissions();
            } else if (ClickStatus == BLECLOSE) {
                requestOpenBle(false);
            }
        } else if (id == R.id.cl_weather) {//天气
            // The tile is locked while the city lookup runs, and REFTESHWEATHER unlocks it 3 s
            // later, so taps are limited to one per 3 s.
            cl_weather.setClickable(false);
            mainModel.getCity();
            mHandler.sendEmptyMessageDelayed(REFTESHWEATHER, 3000);
        }
    }

    @Override
    public void bleClose() {
        // Posted to the UI thread because it changes views and the callback's thread is not shown
        // to be the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bleIsOpen = false;
                tv_connect_status.stopAnim();
                tv_connect_status.setTextColor(getResources().getColor(R.color.blackTextColor));
                tv_connect_status.setText(getString(R.string.gauze_mask_open_blue));
                ClickStatus = BLECLOSE;
                // Passing true shows the dialog only if it is being created for the first time.
                requestOpenBle(true);
            }
        });

    }

    @Override
    public void bleOpen() {
        bleIsOpen = true;
        ClickStatus = 0;
        // Once Bluetooth is back on, the permission and scan path starts again.
        initPermissions();

    }

    /**
     * Created lazily on first use and then reused.
     */
    private HintDataDialog bleopneDialog;

    /**
     * 显示蓝牙对话框
     *
     * @param bleisClosed 蓝牙是否关闭了
     */
    private void requestOpenBle(boolean bleisClosed) {
        // On first creation the dialog is shown whatever the flag is. After that, only a call with
        // false shows it. For example, a second bleClose shows nothing, while a status-tile tap
        // with ClickStatus BLECLOSE shows it each time.
        if (bleopneDialog == null) {
            bleopneDialog = new HintDataDialog(this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true, getResources().getString(R.string.cancel_bt),
                    getResources().getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View v) {
                    // Confirming starts the system request to turn Bluetooth on, using the
                    // platform's enable-request action string.
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    GauzeMaskMainActivity.this.startActivity(intent);
                }

                @Override
                public void tvCancelListener(View v) {

                }
            }, getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.public_white));
            bleopneDialog.setBottom(true);
            bleopneDialog.show();
        }
        if (!bleisClosed) {
            bleopneDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gauze_mask_toolbar_mene_friend, menu);
        // Returning true keeps the inflated toolbar menu visible.
        return true;
    }

}
