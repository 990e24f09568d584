/*
 * Lets the user keep up to three daily reminder times for the current scale device. Each time is
 * shown as a text beside an on/off switch and stored as an AlarmData row holding minutes since
 * midnight. findView looks up the device and its type. initData then fills the three slots from
 * the stored rows before attaching the switch listeners, so on the first start filling them writes
 * nothing. Tapping a time opens a time picker; switching a slot on or changing a checked slot's
 * time writes a row, and switching it off deletes one. Each write or delete restarts a
 * three-second delay, after which all rows are reread and handed to AlarmUtils for scheduling;
 * onPause schedules at once.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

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

import androidx.annotation.Nullable;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;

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
    private TextView fragment_clock_1;
    private TextView fragment_clock_2;
    private TextView fragment_clock_3;
    private Switch switch_1;
    private Switch switch_2;
    private Switch switch_3;
    private boolean iswifi_ble;
    private SetTimePopupWindow_Body setTimePopupWindow_body;
    /**
     * Device type of the current device, copied into every saved AlarmData; it stays 0 when no
     * Device is found for the id.
     */
    private int cid;

    /**
     * Sets the layout that BaseFragment inflates in onCreateView, so it must be set before the
     * view is created.
     */
    public  AlarmclockFragment(){
        this.LayoutId = R.layout.fragment_reminder;
    }
    public  AlarmclockFragment(boolean isble){
        this.LayoutId = R.layout.fragment_reminder;
        this.iswifi_ble = isble;
    }
    @Override
    protected void findView(View view) {
        // The id is read here, before initData, because initData and every later write use it to
        // select rows.
        deviceid = SPbodyfat.getInstance().getDeviceeId();
        Device device = DBHelper.getInstance().findDevice(deviceid);
        if (device != null) {
            cid = device.getType();
        }
        fragment_clock_1 = view.findViewById(R.id.fragment_clock_1);
        fragment_clock_2 = view.findViewById(R.id.fragment_clock_2);
        fragment_clock_3 = view.findViewById(R.id.fragment_clock_3);
        switch_1 = view.findViewById(R.id.switch1);
        switch_2 = view.findViewById(R.id.switch2);
        switch_3 = view.findViewById(R.id.switch3);

        // Only the time texts get click listeners; the switches act through the change listeners
        // set in initData.
        fragment_clock_1.setOnClickListener(this);
        fragment_clock_2.setOnClickListener(this);
        fragment_clock_3.setOnClickListener(this);

    }

    /**
     * Message what code of the delayed scheduling message handled in uiHandlerMessage, not a
     * duration.
     */
    private int debouncing = 110;

    private String[] AlARM_PERMISSION = {"com.android.alarm.permission.SET_ALARM"};

    private Map<String, String> map = new HashMap<>();

    @Override
    protected void initData() {
        // Rows carry no slot: a row goes to the free slot whose default time it has, else to the
        // first free slot; rows left once all three are taken are ignored. A slot with no row
        // keeps its default text, which then is no row's time, and an unchecked switch.
        List<AlarmData> list = DBHelper.getsDBAlarmHelper().getAlarmData(deviceid);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Stored minutes become H:mm with an unpadded hour and a padded minute, the same
                // form as the defaults, so the string comparisons below line up; e.g. 485 gives
                // 8:05 and 1080 gives 18:00.
                String time = list.get(i).getTimeHm() / 60 + ":" + addzero(list.get(i).getTimeHm() % 60);
                // E.g. rows 12:00 then 7:30: 12:00 skips slot 1 because it equals mclock2 and
                // lands in slot 2, then 7:30 fills slot 1.
                if (!switch_1.isChecked() && !time.equals(mclock2) && !time.equals(mclock3)) {
                    fragment_clock_1.setText(time);
                    switch_1.setChecked(true);
                    // mclock1 to mclock3 hold each slot's last saved time; later writes pass its
                    // minutes as the second argument of addBabyData.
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
        // Switching on saves the shown time with the slot's previous time as the second argument,
        // then makes the shown time current; switching off deletes the row whose minutes equal the
        // shown time.
        switch_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getActivity() != null) {
                        // Asks for a battery-optimization exemption each time a slot is turned on,
                        // when the fragment is attached to an activity.
                        ignoreBatteryOptimization(getActivity());
                    }
                    AlarmData alarmData = new AlarmData();
                    alarmData.setDeviceId(deviceid);
                    alarmData.setCid(cid);
                    alarmData.setTimeHm(timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                    // E.g. slot 1 moved from 8:00 to 9:15 writes an AlarmData with timeHm 555 and
                    // passes 480 as the previous time.
                    DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock1, "HH:mm"));
                    mclock1 = fragment_clock_1.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(SPbodyfat.getInstance().getDeviceeId(), timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                }
                // Drops any pending scheduling message and posts a new one 3000 ms ahead, so
                // several quick changes lead to one setAlarmclock call.
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
        // Same steps as slot 1's listener, using slot 2's text and mclock2.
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
                    DBHelper.getsDBAlarmHelper().delAlarmData(SPbodyfat.getInstance().getDeviceeId(), timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                }
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
        // Same steps as slot 1's listener, using slot 3's text and mclock3.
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
                    DBHelper.getsDBAlarmHelper().delAlarmData(SPbodyfat.getInstance().getDeviceeId(), timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                }
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
    }

    /**
     * 设置闹钟
     */
    private void setAlarmclock() {
        // Rereads every row for the device, so scheduling covers all writes made since the last
        // run, not only the latest change.
        List<AlarmData> list = DBHelper.getsDBAlarmHelper().getAlarmData(deviceid);
        AlarmUtils.getInstance(getContext()).startAlarm(list, SPbodyfat.getInstance().getDeviceeId());
    }

    /**
     * Replaces BaseFragment's dispatch, so clicks never reach OnclickEvent; the only click sources
     * are the three time texts.
     */
    @Override
    public void onClick(View v) {
        settime(v);
    }

    @Override
    protected void OnclickEvent(int id) {

    }

    @Override
    public void chageTheme(int theme) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Only the debounced scheduling message is acted on; other what codes are ignored.
        if (msg.what == debouncing) {
            setAlarmclock();
        }
    }

    private void settime(View v) {
        // The cast holds because onClick is registered only on the three time TextViews.
        TextView textView = (TextView) v;
        setTimePopupWindow_body = new SetTimePopupWindow_Body(getContext(), new SetTimePopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String week) {

                // A picked time is accepted only if no slot holds it, the tapped one included;
                // with 8:00/12:00/18:00, picking 12:00 on slot 1 is rejected and 9:15 is accepted.
                if (!week.equals(mclock1) && !week.equals(mclock2) && !week.equals(mclock3)) {
                    mHandler.removeMessages(debouncing);
                    mHandler.sendEmptyMessageDelayed(debouncing, 3000);
                    if (v.getId() == R.id.fragment_clock_1) {
                        // With the switch off, only the text is set and turning the switch on lets
                        // its listener write the row and update mclock1; with it already on, no
                        // listener fires, so the row is written here.
                        if (!switch_1.isChecked()) {
                            fragment_clock_1.setText(week);
                            switch_1.setChecked(true);
                        } else {
                            if (!week.equals(mclock1)) {
                                fragment_clock_1.setText(week);
                                AlarmData alarmData = new AlarmData();
                                alarmData.setDeviceId(deviceid);
                                alarmData.setCid(cid);
                                alarmData.setTimeHm(timeTolong(week, "HH:mm"));
                                DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock1, "HH:mm"));
                                mclock1 = week;
                            }
                        }
                    } else if (v.getId() == R.id.fragment_clock_2) {
                        if (!switch_2.isChecked()) {
                            fragment_clock_2.setText(week);
                            switch_2.setChecked(true);
                        } else {
                            if (!week.equals(mclock2)) {
                                fragment_clock_2.setText(week);
                                AlarmData alarmData = new AlarmData();
                                alarmData.setDeviceId(deviceid);
                                alarmData.setCid(cid);
                                alarmData.setTimeHm(timeTolong(week, "HH:mm"));
                                DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock2, "HH:mm"));
                                mclock2 = week;
                            }
                        }
                    } else {
                        if (!switch_3.isChecked()) {
                            fragment_clock_3.setText(week);
                            switch_3.setChecked(true);
                        } else {
                            if (!week.equals(mclock3)) {
                                fragment_clock_3.setText(week);
                                AlarmData alarmData = new AlarmData();
                                alarmData.setDeviceId(deviceid);
                                alarmData.setCid(cid);
                                alarmData.setTimeHm(timeTolong(week, "HH:mm"));
                                DBHelper.getsDBAlarmHelper().addBabyData(alarmData, timeTolong(mclock3, "HH:mm"));
                                mclock3 = week;
                            }
                        }
                    }
                } else {
                    // After the tip, the tapped text is put back to that slot's saved time.
                    T.showShort(getContext(), getContext().getResources().getString(R.string.body_fat_scale_alarmclock_tip));
                    if (v.getId() == R.id.fragment_clock_1) {
                        fragment_clock_1.setText(mclock1);
                    } else if (v.getId() == R.id.fragment_clock_2) {
                        fragment_clock_2.setText(mclock2);
                    } else {
                        fragment_clock_3.setText(mclock3);
                    }
                }


            }

        }, textView.getText().toString().trim(),"", ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()));
        // The anchor view only supplies the window; the popup is centred whichever slot was
        // tapped.
        showPopup(fragment_clock_3, setTimePopupWindow_body, Gravity.CENTER);
    }

    /**
     * The format argument is unused: the string is split on ':' and hours*60+minutes returned,
     * e.g. "18:05" gives 1085; input without a colon or with non-digits throws.
     */
    private long timeTolong(String str, String format) {
        long minute = 0;
        String[] strs = str.split(":");
        minute = Long.parseLong(strs[0]) * 60 + Long.parseLong(strs[1]);
        return minute;
    }

    /**
     * Compared as strings with picked and loaded times, and converted to minutes as the previous
     * time on each write.
     */
    private String mclock1 = "8:00";
    private String mclock2 = "12:00";
    private String mclock3 = "18:00";

    private String alarmclock1 = "Acme体脂秤1";
    private String alarmclock2 = "Acme体脂秤2";
    private String alarmclock3 = "Acme体脂秤3";
    private long deviceid;

    /**
     * Pads values below 10 with one zero, e.g. 5 gives "05" and 30 gives "30".
     */
    private String addzero(long i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return i + "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending delay and posts the message with none, so changes made just before
        // leaving are scheduled without waiting 3 s.
        mHandler.removeMessages(debouncing);
        mHandler.sendEmptyMessage(debouncing);

    }


    private void ignoreBatteryOptimization(Activity activity) {
        // The battery-optimization query exists only from API 23; older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any exception, such as no activity handling the request intent, is swallowed so the
            // switch listener still goes on to save its row.
            try {
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());

                // Prompts only when not yet exempt, so later switch-ons after exemption open
                // nothing.
                if (!hasIgnored) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    startActivity(intent);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
