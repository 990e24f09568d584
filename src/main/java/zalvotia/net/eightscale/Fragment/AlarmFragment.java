/*
 * Lets the user keep up to three daily alarm times for the current device, each shown as a time
 * label with an on/off switch. initData loads the device and its stored alarms into the slots and
 * only then wires the switches. Tapping a label opens a time picker, and its result updates the
 * slot and its database row. Times are held as hour:minute text in the labels and in mclock1..3,
 * and as a minute count (hours*60+minutes) in the database. Every change reschedules a delayed
 * handler message, so the system alarms are re-registered once edits settle, or at once when the
 * fragment pauses.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;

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
import android.widget.Toast;

import com.solretro.alarmlib.AlarmUtils;
import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.bodyfatView.SetTimePopupWindow_Body;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闹钟
 */
public class AlarmFragment extends BaseFragment {

    private TextView fragment_clock_1;
    private TextView fragment_clock_2;
    private TextView fragment_clock_3;
    private Switch switch_1;
    private Switch switch_2;
    private Switch switch_3;
    /**
     * Device whose id keys every alarm row; when no saved device matches it stays null, initData
     * stops before wiring the switches and setAlarmclock does nothing.
     */
    private Device mDevice;
    /**
     * Device type, copied from mDevice in initData and stored on each new alarm row.
     */
    private int cid;

    private boolean iswifi_ble = false;


    /**
     * 闹钟权限
     */
    private String[] AlARM_PERMISSION = new String[]{
            "com.android.alarm.permission.SET_ALARM"
    };
    /**
     * Last accepted time of each slot. Picker results are compared against it to reject
     * duplicates, and it is passed to addBabyData as the slot's previous time in minutes. Hours
     * carry no leading zero, matching the text initData builds.
     */
    private String mclock2 = "12:00";
    private String mclock1 = "8:00";
    private String mclock3 = "18:00";
    private SetTimePopupWindow_Body setTimePopupWindow_body;
    /**
     * Handler message code (what) for the delayed alarm re-registration; it is not a delay, the
     * 3000 ms wait is given where the message is posted.
     */
    private int debouncing = 110;
    private Map<String, String> map = new HashMap<>();

    /**
     * LayoutId must be set here, before BaseFragment.onCreateView inflates it.
     */
    public AlarmFragment() {
        LayoutId = R.layout.fragment_eight_alarm;
    }

    public AlarmFragment(boolean iswifi_ble) {
        LayoutId = R.layout.fragment_eight_alarm;
        this.iswifi_ble = iswifi_ble;
    }

    @Override
    protected void findView(View view) {
        fragment_clock_1 = view.findViewById(R.id.fragment_clock_1);
        fragment_clock_2 = view.findViewById(R.id.fragment_clock_2);
        fragment_clock_3 = view.findViewById(R.id.fragment_clock_3);

        switch_1 = view.findViewById(R.id.switch1);
        switch_2 = view.findViewById(R.id.switch2);
        switch_3 = view.findViewById(R.id.switch3);

        // Only the labels take clicks here; the switches get their listeners later in initData,
        // after stored alarms are loaded.
        fragment_clock_1.setOnClickListener(this);
        fragment_clock_2.setOnClickListener(this);
        fragment_clock_3.setOnClickListener(this);
    }

    /**
     * Overrides BaseFragment's dispatch, so every click on a label goes straight to the picker and
     * OnclickEvent is not reached from this path.
     */
    @Override
    public void onClick(View v) {
        settime(v);
    }

    /**
     * Reads all stored alarm rows for the device and hands them to AlarmUtils to schedule; it runs
     * only from the debounced handler message.
     */
    private void setAlarmclock() {
        if (mDevice == null) return;
        AlarmUtils.getInstance(getContext()).startAlarm(DBHelper.getsDBAlarmHelper().getAlarmData(mDevice.getDeviceId()), mDevice.getDeviceId());
    }

    @Override
    protected void uiHandlerMessage(Message message) {
        // Any other message code is ignored.
        if (message.what == debouncing) {
            setAlarmclock();
        }
    }

    /**
     * Opens a time picker seeded with the tapped label's trimmed text; the listener maps the
     * label's id back to its slot, and any id other than clock 1 or 2 is treated as slot 3.
     */
    private void settime(final View v) {
        final TextView view = (TextView) v;
        setTimePopupWindow_body = new SetTimePopupWindow_Body(getContext(), new SetTimePopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String time) {
                // A time already held by any slot, including the tapped one, is refused and the
                // label is reset to its slot's time. For example, with slots 8:00, 12:00 and
                // 18:00, choosing 12:00 on slot 1 shows the toast and puts 8:00 back. No
                // re-registration is scheduled in that case.
                if (time.equals(mclock1) || time.equals(mclock2) || time.equals(mclock3)) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.eight_body_fat_scale_alarmclock_tip), Toast.LENGTH_SHORT).show();
                    if (v.getId() == R.id.fragment_clock_1)
                        fragment_clock_1.setText(mclock1);
                    else if (v.getId() == R.id.fragment_clock_2)
                        fragment_clock_2.setText(mclock2);
                    else
                        fragment_clock_3.setText(mclock3);
                    return;
                }
                // Dropping any pending message before posting a new one 3000 ms out means a burst
                // of edits triggers setAlarmclock once, 3 s after the last edit.
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);

                if (v.getId() == R.id.fragment_clock_1) {
                    // With the switch on, only a real change writes a row: the new time in minutes
                    // plus the slot's old time. mclock1 is updated after the write, so the old
                    // value is still available for it.
                    if (switch_1.isChecked()) {
                        if (!time.equals(mclock1)) {
                            fragment_clock_1.setText(time);
                            AlarmData data = new AlarmData();
                            data.setDeviceId(mDevice.getDeviceId());
                            data.setCid(cid);
                            data.setTimeHm(timeTolong(time, "HH:mm"));
                            DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock1, "HH:mm"));
                            mclock1 = time;
                        }
                    } else {
                        // With the switch off, only the label changes here; setChecked(true) then
                        // fires the switch listener from initData, which writes the row from the
                        // label text.
                        fragment_clock_1.setText(time);
                        switch_1.setChecked(true);
                    }
                } else if (v.getId() == R.id.fragment_clock_2) {
                    // Same steps as slot 1, using switch 2 and mclock2.
                    if (switch_2.isChecked()) {
                        if (!time.equals(mclock2)) {
                            fragment_clock_2.setText(time);
                            AlarmData data = new AlarmData();
                            data.setDeviceId(mDevice.getDeviceId());
                            data.setCid(cid);
                            data.setTimeHm(timeTolong(time, "HH:mm"));
                            DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock2, "HH:mm"));
                            mclock2 = time;
                        }
                    } else {
                        fragment_clock_2.setText(time);
                        switch_2.setChecked(true);
                    }
                } else {
                    // Slot 3 is also the fallback for any other view id; same steps, using switch
                    // 3 and mclock3.
                    if (switch_3.isChecked()) {
                        if (!time.equals(mclock3)) {
                            fragment_clock_3.setText(time);
                            AlarmData data = new AlarmData();
                            data.setDeviceId(mDevice.getDeviceId());
                            data.setCid(cid);
                            data.setTimeHm(timeTolong(time, "HH:mm"));
                            DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock3, "HH:mm"));
                            mclock3 = time;
                        }
                    } else {
                        fragment_clock_3.setText(time);
                        switch_3.setChecked(true);
                    }
                }
            }
        }, view.getText().toString().trim(), "", ThemeUtils.getThemeColor(SPEightbodyfat.getInstance().getThemeColor()));
        // The popup is always anchored on clock 3's view: showAtLocation uses the anchor only to
        // find the window, and the position comes from the gravity.
        showPopup(fragment_clock_3, setTimePopupWindow_body, Gravity.CENTER);
    }

    /**
     * "时:分" 转为分钟数
     */
    private long timeTolong(String time, String timemodel) {
        // Splits on ':' and returns hours*60+minutes, so "8:05" gives 485. A string without ':'
        // throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] s = time.split(":");
        return Long.parseLong(s[0]) * 60 + Long.parseLong(s[1]);
    }

    /**
     * Pads values below 10 to two digits, so 5 becomes "05". It is applied to minutes only, so
     * hours stay unpadded as in the "8:00" defaults.
     */
    private String addzero(long time) {
        if (time < 10L) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    @Override
    protected void initData() {
        // Looks up the device whose id is saved in preferences; without it no slot is filled and
        // the switches get no listeners.
        mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());
        if (mDevice == null) return;
        cid = mDevice.getType();
        List<AlarmData> alarmData = DBHelper.getsDBAlarmHelper().getAlarmData(mDevice.getDeviceId());
        // Alarms carry no slot: one goes to the free slot whose default time it has, else to the
        // first free slot, so a free slot never shows a stored time; rows beyond three are not
        // shown.
        if (alarmData != null)
            for (int i = 0; i < alarmData.size(); i++) {
                // Rebuilds hour:minute text from stored minutes. For example, 545 gives 545/60 = 9
                // and 545%60 = 5, which yields "9:05" in the same form as the slot fields.
                String time = alarmData.get(i).getTimeHm() / 60 + ":" + addzero(alarmData.get(i).getTimeHm() % 60);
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
        // Listeners are attached only after the loop above, so the setChecked(true) calls there do
        // not write rows back to the database.
        switch_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on writes a row for the label's time, with the slot's previous time as
                // second argument, then makes the label time the slot's time. Turning off deletes
                // the device's row whose minutes match the label.
                if (isChecked) {
                    // Asks for exclusion from battery optimisation each time an alarm is switched
                    // on, and only while the fragment is attached to an activity.
                    if (getActivity() != null)
                        ignoreBatteryOptimization(getActivity());
                    AlarmData data = new AlarmData();
                    data.setDeviceId(mDevice.getDeviceId());
                    data.setCid(cid);
                    data.setTimeHm(timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock1, "HH:mm"));

                    mclock1 = fragment_clock_1.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(mDevice.getDeviceId(), timeTolong(fragment_clock_1.getText().toString().trim(), "HH:mm"));
                }

                // Both branches reschedule the debounced re-registration, the same as a picker
                // change.
                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
        // Same behaviour as switch 1, for slot 2 and mclock2.
        switch_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getActivity() != null)
                        ignoreBatteryOptimization(getActivity());
                    AlarmData data = new AlarmData();
                    data.setDeviceId(mDevice.getDeviceId());
                    data.setCid(cid);
                    data.setTimeHm(timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock2, "HH:mm"));
                    mclock2 = fragment_clock_2.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(mDevice.getDeviceId(), timeTolong(fragment_clock_2.getText().toString().trim(), "HH:mm"));
                }

                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });

        // Same behaviour as switch 1, for slot 3 and mclock3.
        switch_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getActivity() != null)
                        ignoreBatteryOptimization(getActivity());
                    AlarmData data = new AlarmData();
                    data.setDeviceId(mDevice.getDeviceId());
                    data.setCid(cid);
                    data.setTimeHm(timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                    DBHelper.getsDBAlarmHelper().addBabyData(data, timeTolong(mclock3, "HH:mm"));
                    mclock3 = fragment_clock_3.getText().toString().trim();
                } else {
                    DBHelper.getsDBAlarmHelper().delAlarmData(mDevice.getDeviceId(), timeTolong(fragment_clock_3.getText().toString().trim(), "HH:mm"));
                }

                mHandler.removeMessages(debouncing);
                mHandler.sendEmptyMessageDelayed(debouncing, 3000);
            }
        });
    }

    /**
     * Empty: onClick is overridden above and does not call it.
     */
    @Override
    protected void OnclickEvent(int viewId) {

    }

    @Override
    public void chageTheme(int theme) {

    }

    /**
     * Replaces any pending message with an immediate one, so alarms are re-registered on every
     * pause, whether or not an edit was waiting.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(debouncing);
        mHandler.sendEmptyMessage(debouncing);
    }

    /**
     * 忽略电池优化
     */
    private void ignoreBatteryOptimization(Activity activity) {
        // The battery-optimisation API exists from API level 23, so nothing is done below that.
        // Any exception raised while asking is swallowed.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PowerManager powerManager = (PowerManager) (activity.getSystemService(Context.POWER_SERVICE));

                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
                //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
                if (!hasIgnored) {
                    @SuppressLint("BatteryLife") Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The request names this app's own package through a package: URI.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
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
