/*
 * Lets the user keep up to three daily reminder times for the device id stored in
 * SPBroadCastBodyFat, each shown as a tappable time label beside an on/off switch. initData loads
 * the saved rows into the slots. The switch listeners and the time picker in settime then add or
 * delete AlarmData rows through DBAlarmHelper, and mclock1..3 hold the last saved time of each
 * slot. Every change restarts a 3 s timer on the base class handler, and onPause fires that timer
 * at once. When it fires, uiHandlerMessage reloads all rows and passes them to AlarmUtils. Times
 * are stored as minutes since midnight and shown as H:mm.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.T;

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

import com.solretro.alarmlib.AlarmUtils;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBAlarmHelper;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.bodyfatView.SetTimePopupWindow_Body;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmclockFragment extends BaseFragment {
    private TextView fragment_clock_1, fragment_clock_2, fragment_clock_3;
    private Switch switch_1, switch_2, switch_3;
    /**
     * Device whose alarms are edited, read from SPBroadCastBodyFat in findView, so findView must
     * run before initData loads rows.
     */
    private long deviceid;
    /**
     * Type of the stored Device, copied into every saved row; it stays 0 when findDevice returns
     * null.
     */
    private int cid;
    private SetTimePopupWindow_Body setTimePopupWindow_body;
    private boolean iswifi_ble = false;
    //权限 com.android.alarm.permission.SET_ALARM
    private String[] AlARM_PERMISSION = {"com.android.alarm.permission.SET_ALARM"};
    private String alarmclock1 = "Veloscale体脂秤1", alarmclock2 = "Veloscale体脂秤2", alarmclock3 = "Veloscale体脂秤3";
    /**
     * Last saved time of each slot, as H:mm. A picked time that equals any of them is refused, and
     * each is passed as the old time when its slot's row is rewritten. The defaults hold until a
     * row is loaded or saved.
     */
    private String mclock1 = "8:00", mclock2 = "12:00", mclock3 = "18:00";
    /**
     * The what code of the handler message that triggers rescheduling; uiHandlerMessage ignores
     * any other code.
     */
    private int debouncing = 110;
    private Map<String, String> map = new HashMap<>();

    public AlarmclockFragment() {
        // LayoutId must be set before BaseFragment.onCreateView inflates it.
        LayoutId = R.layout.fragment_bodyfat_broad_reminder;
    }

    public AlarmclockFragment(boolean iswifi_ble) {
        LayoutId = R.layout.fragment_bodyfat_broad_reminder;
        this.iswifi_ble = iswifi_ble;
    }

    @Override
    protected void findView(View view) {
        deviceid = SPBroadCastBodyFat.getInstance().getDeviceeId();
        Device device = DBHelper.getInstance().findDevice(deviceid);
        if(device != null){
            cid = device.getType();
        }
        fragment_clock_1 = view.findViewById(R.id.fragment_clock_1);
        fragment_clock_2 = view.findViewById(R.id.fragment_clock_2);
        fragment_clock_3 = view.findViewById(R.id.fragment_clock_3);
        switch_1 = view.findViewById(R.id.switch1);
        switch_2 = view.findViewById(R.id.switch2);
        switch_3 = view.findViewById(R.id.switch3);
        // The time labels use this fragment as their listener; onClick is overridden below so a
        // tap opens the time picker and does not reach OnclickEvent.
        fragment_clock_1.setOnClickListener(this);
        fragment_clock_2.setOnClickListener(this);
        fragment_clock_3.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Rows carry no slot: a row goes to the free slot whose default time it has, else to the
        // first free slot, so a free slot never shows a stored row's time. Rows left over once
        // all three slots are taken are ignored.
        List<AlarmData> lise = DBHelper.getsDBAlarmHelper().getAlarmData(deviceid);
        if (lise != null) {
            for (int i = 0; i < lise.size(); i++) {
                // getTimeHm holds minutes since midnight: 485 gives 485/60 = 8 and 485%60 = 5,
                // padded to "8:05". Hours are not padded, which matches the H:mm form of
                // mclock1..3.
                String time = lise.get(i).getTimeHm() / 60 + ":" + addzero(lise.get(i).getTimeHm() % 60);
                if (!switch_1.isChecked() && !time.equals(mclock2) && !time.equals(mclock3)) {
                    fragment_clock_1.setText(time);
                    switch_1.setChecked(true);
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
        // The listeners are attached only after the loop above, so on the first run the
        // setChecked(true) calls there fire no listener and write nothing back.
        switch_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if(getActivity() != null){
                        // Asked on each switch-on while the fragment is attached, so the system
                        // prompt returns until the app is exempt.
                        ignoreBatteryOptimization(getActivity());
                    }
                    AlarmData data = new AlarmData();
                    data.setDeviceId(deviceid);
                    data.setCid(cid);
                    data.setTimeHm(timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                    // The slot's previous saved time is read from mclock1 before the next line
                    // overwrites it, and is passed along with the new row.
                    DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock1, "HH:mm"));
                    mclock1 = fragment_clock_1.getText().toString().trim();
                } else {
                    // Deletes by device id and the time now shown. mclock1 keeps that time, so
                    // switching on again passes it as the previous time.
                    DBHelper.getsDBAlarmHelper().delAlarmData(SPBroadCastBodyFat.getInstance().getDeviceeId(), timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                }
                // Debounce: each change cancels the pending reschedule and posts a new one 3000 ms
                // out, so several toggles within 3 s lead to a single setAlarmclock call.
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
        // Same steps as switch_1, for slot 2 and mclock2.
        switch_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if(getActivity() != null){
                        ignoreBatteryOptimization(getActivity());
                    }
                    AlarmData data = new AlarmData();
                    data.setDeviceId(deviceid);
                    data.setCid(cid);
                    data.setTimeHm(timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock2, "HH:mm"));
                    mclock2 = fragment_clock_2.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(SPBroadCastBodyFat.getInstance().getDeviceeId(), timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                }
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
        // Same steps as switch_1, for slot 3 and mclock3.
        switch_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if(getActivity() != null){
                        ignoreBatteryOptimization(getActivity());
                    }

                    AlarmData data = new AlarmData();
                    data.setDeviceId(deviceid);
                    data.setCid(cid);
                    data.setTimeHm(timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock3, "HH:mm"));
                    mclock3 = fragment_clock_3.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(SPBroadCastBodyFat.getInstance().getDeviceeId(), timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                }
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
    }

    @Override
    protected void OnclickEvent(int viewId) {

    }

    @Override
    public void onClick(View view) {
        // Only the three time labels register this listener, and settime treats any id other than
        // the first two as slot 3.
        settime(view);
    }

    @Override
    public void chageTheme(int theme) {

    }

    /**
     * Reads every row for the device and hands the whole list to AlarmUtils, so the schedule
     * follows the database and not a single change.
     */
    private void setAlarmclock() {
        List<AlarmData> data = DBHelper.getsDBAlarmHelper().getAlarmData(deviceid);
        AlarmUtils.getInstance(getContext()).startAlarm(data, SPBroadCastBodyFat.getInstance().getDeviceeId());
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == debouncing){
            setAlarmclock();
        }
    }

    /**
     * 设置时间
     */
    private void settime(View v) {
        // The popup opens at the label's current text; the picked value arrives in onChanged.
        TextView tv = (TextView) v;
        setTimePopupWindow_body = new SetTimePopupWindow_Body(getContext(), new SetTimePopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String str) {
                // A time equal to any slot's saved time is refused: a tip is shown and the tapped
                // label goes back to its own saved time. Picking a slot's current time again ends
                // here as well.
                if (str.equals(mclock1) || str.equals(mclock2) || str.equals(mclock3)) {
                    T.showShort(getContext(), getContext().getResources().getString(R.string.broad_body_fat_scale_alarmclock_tip));
                    if (v.getId() == R.id.fragment_clock_1) {
                        fragment_clock_1.setText(mclock1);
                    } else if (v.getId() == R.id.fragment_clock_2) {
                        fragment_clock_2.setText(mclock2);
                    } else {
                        fragment_clock_3.setText(mclock3);
                    }
                } else {
                    // The reschedule is restarted before the row is written. The write runs on
                    // this thread, so it finishes before the 3 s timer can fire.
                    mHandler.removeMessages(debouncing);
                    mHandler.sendEmptyMessageDelayed(debouncing, 3000);
                    if (v.getId() == R.id.fragment_clock_1) {
                        // Enabled slot: the row is rewritten with the new and old times, and
                        // mclock1 is updated here directly.
                        if (switch_1.isChecked()) {
                            if (!str.equals(mclock1)) {
                                fragment_clock_1.setText(str);
                                AlarmData data = new AlarmData();
                                data.setDeviceId(deviceid);
                                data.setCid(cid);
                                data.setTimeHm(timeTolong(str, "HH:mm"));
                                DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock1, "HH:mm"));
                                mclock1 = str;
                            }
                        } else {
                            // Disabled slot: the text is set before the switch is checked, so the
                            // switch_1 listener saves the new time while mclock1 still holds the
                            // old one. Example: slot 1 is off at 8:00 and the user picks 9:30; the
                            // listener adds 570 with previous 480, and mclock1 becomes 9:30.
                            fragment_clock_1.setText(str);
                            switch_1.setChecked(true);
                        }
                    } else if (v.getId() == R.id.fragment_clock_2) {
                        if (switch_2.isChecked()) {
                            if (!str.equals(mclock2)) {
                                fragment_clock_2.setText(str);
                                AlarmData data = new AlarmData();
                                data.setDeviceId(deviceid);
                                data.setCid(cid);
                                data.setTimeHm(timeTolong(str, "HH:mm"));
                                DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock2, "HH:mm"));
                                mclock2 = str;
                            }
                        } else {
                            fragment_clock_2.setText(str);
                            switch_2.setChecked(true);
                        }
                    } else {
                        if (switch_3.isChecked()) {
                            if (!str.equals(mclock3)) {
                                fragment_clock_3.setText(str);
                                AlarmData data = new AlarmData();
                                data.setDeviceId(deviceid);
                                data.setCid(cid);
                                data.setTimeHm(timeTolong(str, "HH:mm"));
                                DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock3, "HH:mm"));
                                mclock3 = str;
                            }
                        } else {
                            fragment_clock_3.setText(str);
                            switch_3.setChecked(true);
                        }
                    }
                }
            }
        }, tv.getText().toString().trim(), "", ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()));
        // fragment_clock_3 only supplies the window to attach to; the popup is centred whichever
        // label was tapped.
        showPopup(fragment_clock_3, setTimePopupWindow_body, Gravity.CENTER);
    }

    /**
     * Splits at ':' and returns hours*60+minutes, so "18:45" gives 1125; format is not read. Text
     * without ':' or with non-digits throws.
     */
    private long timeTolong(String str, String format) {
        String[] split = str.split(":");
        long tt = Long.parseLong(split[0]) * 60;
        tt += Long.parseLong(split[1]);
        return tt;
    }

    /**
     * Pads values below 10 to two digits: 5 gives "05" and 30 gives "30".
     */
    private String addzero(long tt) {
        String str = "";
        if (tt < 10) {
            str = "0" + tt;
        } else {
            str = tt + "";
        }
        return str;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replaces the pending delayed reschedule with an immediate one, so changes made in the
        // last 3 s are applied when the screen is left.
        mHandler.removeMessages(debouncing);
        mHandler.sendEmptyMessage(debouncing);
    }

    /**
     * 忽略电池优化
     */
    private void ignoreBatteryOptimization(Activity activity) {
        // isIgnoringBatteryOptimizations and this settings action exist only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                //判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
                boolean ignoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
                if (!ignoring) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // Started from the fragment. Any exception, such as no activity handling the
                    // action, is swallowed, and the alarm rows are written either way.
                    startActivity(intent);

                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
