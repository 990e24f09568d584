/*
 * Shows three daily reminder slots for the current scale device, each a time label with an on/off
 * switch, and keeps them in step with that device's stored alarm rows. findView reads the device
 * id from preferences and the device type from the database. initData runs on every start: it
 * fills the slots from stored rows and then attaches the switch listeners. Turning a switch on, or
 * picking a new time, writes a row, and turning a switch off deletes one. Each such change
 * restarts a 3-second delayed message whose handling reloads all rows and hands them to
 * AlarmUtils, and onPause sends that message at once. The mclock fields hold each slot's last
 * recorded time and are shared by the listeners and the time picker.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.T;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.solretro.alarmlib.AlarmUtils;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.bodyfatView.SetTimePopupWindow_Body;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmclockFragment extends BaseFragment {
    private SetTimePopupWindow_Body setTimePopupWindow_body;
    private TextView fragment_clock_1, fragment_clock_2, fragment_clock_3;
    private Switch switch_1, switch_2, switch_3;
    private String[] AlARM_PERMISSION = new String[]{"com.android.alarm.permission.SET_ALARM"};
    /**
     * Device type from the database, copied into every alarm row this fragment writes; it stays 0
     * when no device matches deviceid.
     */
    private int cid;
    /**
     * Read from preferences once in findView and used for loading and writing rows, while the
     * delete paths read preferences again.
     */
    private long deviceid;
    private String alarmclock1 = "Fitscale体脂秤1";
    private String alarmclock2 = "Fitscale体脂秤2";
    private String alarmclock3 = "Fitscale体脂秤3";
    /**
     * Each slot's last recorded time as "H:mm" text with an unpadded hour; it is passed as the
     * previous time when the slot's row is written, and the picker rejects any time equal to one
     * of the three.
     */
    private String mclock1 = "8:00";
    private String mclock2 = "12:00";
    private String mclock3 = "18:00";

    /**
     * Serves only as the Message.what of the delayed reschedule, both when posting it and when
     * matching it in uiHandlerMessage.
     */
    private int debouncing = 110;

    public AlarmclockFragment() {
        // Must be set here, before onCreateView, because BaseFragment inflates LayoutId there.
        LayoutId = R.layout.fragment_wifi_bodyfat_reminder;
    }

    @Override
    protected void findView(View view) {
        // Runs from onCreateView, so deviceid and cid are ready before initData runs in onStart.
        deviceid = WifiSPbodyfat.getInstance().getDeviceeId();
        Device device = DBHelper.getInstance().findDevice(deviceid);
        if (device != null) {
            cid = device.getType();
        }
        fragment_clock_1 = (TextView) view.findViewById(R.id.fragment_clock_1);
        fragment_clock_2 = (TextView) view.findViewById(R.id.fragment_clock_2);
        fragment_clock_3 = (TextView) view.findViewById(R.id.fragment_clock_3);
        switch_1 = (Switch) view.findViewById(R.id.switch1);
        switch_2 = (Switch) view.findViewById(R.id.switch2);
        switch_3 = (Switch) view.findViewById(R.id.switch3);
        // Only the time labels get a click listener; the switches react through the change
        // listeners attached in initData.
        fragment_clock_1.setOnClickListener(this);
        fragment_clock_2.setOnClickListener(this);
        fragment_clock_3.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Stored alarms carry no slot: an alarm goes to the free slot whose default time it has,
        // else to the first free slot. Only three are shown, and slots without a row keep their
        // default time, which then is no stored alarm's time, with the switch unchanged.
        List<AlarmData> list = DBHelper.getsDBAlarmHelper().getAlarmData(deviceid);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Stored times are minutes since midnight: 485 gives 485 / 60 = 8 and 485 % 60 =
                // 5, so "8:05", with the hour left unpadded to match the defaults.
                String time = list.get(i).getTimeHm() / 60 + ":" + addzero(list.get(i).getTimeHm() % 60);
                // Example with rows [12:00, 7:30]: 12:00 fails here because it equals mclock2, so
                // it fills slot 2; 7:30 then matches neither mclock2 nor mclock3 and fills slot 1.
                if (!switch_1.isChecked() && !time.equals(mclock2) && !time.equals(mclock3)) {
                    fragment_clock_1.setText(time);
                    switch_1.setChecked(true);
                    // Records the slot's time so that later rows and the picker compare against
                    // it.
                    mclock1 = fragment_clock_1.getText().toString().trim();
                } else if (!switch_2.isChecked() && !time.equals(mclock3)) {
                    fragment_clock_2.setText(time);
                    switch_2.setChecked(true);
                    mclock2 = fragment_clock_2.getText().toString().trim();
                } else if (!switch_3.isChecked()) {
                    fragment_clock_3.setText(time);
                    switch_3.setChecked(true);
                    mclock3 = fragment_clock_3.getText().toString().trim();
                }
            }
        }
        // The listeners are attached after the restore loop, so on a first run the setChecked
        // calls above do not write rows back.
        switch_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning a slot on writes a row with the label's time, passing the slot's
                // previously recorded time along, and then makes the label's time the recorded
                // one.
                if (isChecked) {
                    if (getActivity() != null) {
                        // Asks to whitelist the app from battery optimization each time a slot is
                        // switched on, but only while the fragment is attached.
                        ignoreBatteryOptimization(getActivity());
                    }
                    AlarmData alarmData = new AlarmData();
                    alarmData.setDeviceId(deviceid);
                    alarmData.setCid(cid);
                    alarmData.setTimeHm(timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock1, "HH:mm"));
                    mclock1 = fragment_clock_1.getText().toString().trim();
                } else {
                    // Turning a slot off deletes by device id and the label's value in minutes;
                    // mclock1 keeps that time, so the picker still refuses it for every slot.
                    DBHelper.getsDBAlarmHelper().delAlarmData(
                            WifiSPbodyfat.getInstance().getDeviceeId(),
                            timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                }
                // Dropping the pending message before posting a new one means a burst of changes
                // triggers a single reschedule: toggles at 0 s and 2 s lead to one reschedule at 5
                // s.
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);

            }
        });
        // Same steps as switch_1's listener, applied to slot 2 and mclock2.
        switch_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getActivity() != null) {
                        ignoreBatteryOptimization(getActivity());
                    }
                    AlarmData alarmData = new AlarmData();
                    alarmData.setDeviceId(deviceid);
                    alarmData.setCid(cid);
                    alarmData.setTimeHm(timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock2, "HH:mm"));
                    mclock2 = fragment_clock_2.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(
                            WifiSPbodyfat.getInstance().getDeviceeId(),
                            timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                }
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
        // Same steps as switch_1's listener, applied to slot 3 and mclock3.
        switch_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getActivity() != null) {
                        ignoreBatteryOptimization(getActivity());
                    }
                    AlarmData alarmData = new AlarmData();
                    alarmData.setDeviceId(deviceid);
                    alarmData.setCid(cid);
                    alarmData.setTimeHm(timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock3, "HH:mm"));
                    mclock3 = fragment_clock_3.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(
                            WifiSPbodyfat.getInstance().getDeviceeId(),
                            timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                }
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
    }

    @Override
    public void chageTheme(int theme) {

    }

    @Override
    protected void OnclickEvent(int resourceid) {

    }

    @Override
    public void onClick(View view) {
        // Overrides BaseFragment's dispatch to OnclickEvent; every click registered here comes
        // from a time label and opens the picker for that label.
        settime(view);
    }

    private void setAlarmclock() {

        // Reloads every stored row for the device, so the alarms handed over always reflect the
        // database after the latest writes and deletes.
        AlarmUtils.getInstance(getContext()).startAlarm(
                DBHelper.getsDBAlarmHelper().getAlarmData(deviceid), WifiSPbodyfat.getInstance().getDeviceeId());

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // The delayed reschedule is the only message this fragment acts on.
        if (msg.what == debouncing) {
            setAlarmclock();
        }
    }

    private void settime(final View v) {
        // The label's current text becomes the picker's starting time.
        final TextView v1 = (TextView) v;
        setTimePopupWindow_body = new SetTimePopupWindow_Body(getContext(),
                new SetTimePopupWindow_Body.OnChangeListener() {
                    @Override
                    public void onChanged(String time) {
                        // A chosen time equal to any slot's recorded time, even the slot's own,
                        // shows a tip and puts back that slot's recorded time.
                        if (time.equals(mclock1) || time.equals(mclock2) || time.equals(mclock3)) {
                            T.showShort(getContext(), getContext().getResources().getString(R.string.body_fat_scale_wifi_alarmclock_tip));
                            if (v.getId() == R.id.fragment_clock_1) {
                                fragment_clock_1.setText(mclock1);
                            } else if (v.getId() == R.id.fragment_clock_2) {
                                fragment_clock_2.setText(mclock2);
                            } else {
                                fragment_clock_3.setText(mclock3);
                            }
                        } else {
                            // Any accepted change restarts the 3-second reschedule countdown.
                            mHandler.removeMessages(debouncing);
                            mHandler.sendEmptyMessageDelayed(debouncing, 3000);
                            if (v.getId() == R.id.fragment_clock_1) {
                                if (switch_1.isChecked()) {
                                    if (!time.equals(mclock1)) {
                                        fragment_clock_1.setText(time);
                                        AlarmData alarmData = new AlarmData();
                                        alarmData.setDeviceId(deviceid);
                                        alarmData.setCid(cid);
                                        alarmData.setTimeHm(timeTolong(time, "HH:mm"));
                                        DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock1, "HH:mm"));
                                        mclock1 = time;
                                    }
                                } else {
                                    // The text must be set before setChecked, because setChecked
                                    // fires switch_1's listener, which reads the label to write
                                    // the row and update mclock1.
                                    fragment_clock_1.setText(time);
                                    switch_1.setChecked(true);
                                }
                            } else if (v.getId() == R.id.fragment_clock_2) {
                                if (switch_2.isChecked()) {
                                    if (!time.equals(mclock2)) {
                                        fragment_clock_2.setText(time);
                                        AlarmData alarmData = new AlarmData();
                                        alarmData.setDeviceId(deviceid);
                                        alarmData.setCid(cid);
                                        alarmData.setTimeHm(timeTolong(time, "HH:mm"));
                                        DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock2, "HH:mm"));
                                        mclock2 = time;
                                    }
                                } else {
                                    fragment_clock_2.setText(time);
                                    switch_2.setChecked(true);
                                }
                            } else {
                                if (switch_3.isChecked()) {
                                    if (!time.equals(mclock3)) {
                                        fragment_clock_3.setText(time);
                                        AlarmData alarmData = new AlarmData();
                                        alarmData.setDeviceId(deviceid);
                                        alarmData.setCid(cid);
                                        alarmData.setTimeHm(timeTolong(time, "HH:mm"));
                                        DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock3, "HH:mm"));
                                        mclock3 = time;
                                    }
                                } else {
                                    fragment_clock_3.setText(time);
                                    switch_3.setChecked(true);
                                }
                            }
                        }
                    }
                }, v1.getText().toString().trim(), "", ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()));
        // The popup is centered, so the anchor view here only supplies the window to show it in.
        showPopup(fragment_clock_3, setTimePopupWindow_body, Gravity.CENTER);
    }

    private long timeTolong(String time, String format) {
        String[] timeString = time.split(":");
        // Splits at ':' and returns hours * 60 + minutes, so "18:30" gives 1110; text without a
        // colon or with non-digit parts throws.
        return Long.parseLong(timeString[0]) * 60 + Long.parseLong(timeString[1]);
    }

    private String addzero(long value) {
        // Pads minutes to two digits, so 5 gives "05" and 12 gives "12".
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    private Map<String, String> map = new HashMap<>();

    @Override
    public void onPause() {
        super.onPause();
        // Sends the reschedule at once instead of waiting out the delay, so changes made just
        // before leaving still reach AlarmUtils.
        mHandler.removeMessages(debouncing);
        mHandler.sendEmptyMessage(debouncing);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void ignoreBatteryOptimization(Activity activity) {
        // isIgnoringBatteryOptimizations and the request screen exist only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
                //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
                if (!hasIgnored) {
                    @SuppressLint("BatteryLife")
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // Any exception from the power service or from starting the settings screen is
                    // caught and ignored, and the alarm row is still written.
                    startActivity(intent);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
