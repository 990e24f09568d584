/*
 * Shows and edits the alarms of one watch, chosen by the "deviceMac" extra, through a device
 * object taken from the bound Bluetooth service. Once the service connects, the activity asks the
 * watch for its alarms. The reply fills mWristbandAlarmList, which initWatchAlarmData sorts by
 * alarm id and turns into display beans in mList for the adapter. Adding or tapping an alarm opens
 * EditWatchAlarmActivity, and the bean it returns is merged into the device list through a handler
 * message. Edits, deletes and toggles send the whole list back to the watch when a device is
 * present, and a successful write caches mList.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.activity.adapter.WatchAlarmAdapter;
import com.solretro.modulehsdwatch.bean.WatchAlarmBean;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.DeleteRecyclerView;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 手表闹钟
 */
public class WatchAlarmActivity extends WatchBleAppBaseActivity implements WatchAlarmAdapter.OnItemClickListener, WatchBleDevice.OnSetAlarm, WatchBleDevice.OnRequestAlarm, OnCallbackDis {

    private DeleteRecyclerView rv_watch_alarm;
    private TextView tv_watch_no_data;
    private WatchAlarmAdapter mAdapter;
    /**
     * Display beans built from mWristbandAlarmList by initWatchAlarmData. Position i here matches
     * position i there, and onItemClick, onDeleteClick and onCheckedChanged rely on that shared
     * order.
     */
    private List<WatchAlarmBean> mList;
    private FloatingActionButton fab_watch_alarm_add;
    /**
     * Bean returned by the edit screen and read by the REFRESH_DATA handler case. Its alarm id
     * decides between replacing an alarm and appending one.
     */
    private WatchAlarmBean mWatchAlarmBean;
    /**
     * Set in onActivityResult. When true, the REFRESH_DATA case writes the merged list to the
     * watch.
     */
    private boolean mNewData;
    /**
     * Serves as the request code for EditWatchAlarmActivity and as the handler message code, so
     * onActivityResult forwards the result under the same value.
     */
    private final int REFRESH_DATA = 1;
    /**
     * Alarms in the watch's own format, filled by onRequestAlarm. initData creates it empty, so
     * later null checks pass before the watch replies.
     */
    private List<WristbandAlarm> mWristbandAlarmList;
    private WatchBleDevice mWatchBleDevice;
    private String mDeviceMac;
    /**
     * Shown by initData and dismissed once the alarm list arrives.
     */
    private LoadingIosDialogFragment mDialogFragment;

    @Override

    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_DATA:

                // There is nothing to merge until the device list exists and the edit screen has
                // returned a bean.
                if (mWristbandAlarmList == null || mWatchAlarmBean == null) {
                    return;
                }
                // Linear search by alarm id. A match means the bean edits an existing alarm and
                // that slot is reused; -1 means a new alarm.
                int index = -1;
                for (int i = 0; i < mWristbandAlarmList.size(); i++) {
                    if (mWristbandAlarmList.get(i).getAlarmId() == mWatchAlarmBean.getAlarmId()) {
                        //传过来的id已存在则认为是编辑旧数据
                        index = i;
                        break;
                    }
                }
                WristbandAlarm wristbandAlarm = new WristbandAlarm();
                //是否启用闹钟
                boolean status = mWatchAlarmBean.isStatus();
                wristbandAlarm.setEnable(status);
                //获取小时和分钟
                int hour = mWatchAlarmBean.getMinuteAll() / 60;
                int minute = mWatchAlarmBean.getMinuteAll() % 60;
                wristbandAlarm.setHour(hour);
                wristbandAlarm.setMinute(minute);
                wristbandAlarm.setAlarmId(mWatchAlarmBean.getAlarmId());
                // The date fields get today's date, with Calendar's zero-based month shifted to
                // 1–12.
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH) + 1;
                int day = now.get(Calendar.DAY_OF_MONTH);
                wristbandAlarm.setYear(year);
                wristbandAlarm.setMonth(month);
                wristbandAlarm.setDay(day);
                //设置闹钟名称
                String formattedHour = String.format(Locale.US, "%02d", hour);
                String formattedMinute = String.format(Locale.US, "%02d", minute);
                String time = formattedHour + ":" + formattedMinute;
                wristbandAlarm.setLabel(time);
                //获取闹钟的重复日
                boolean monday = mWatchAlarmBean.isMonday();
                boolean tuesday = mWatchAlarmBean.isTuesday();
                boolean wednesday = mWatchAlarmBean.isWednesday();
                boolean thursday = mWatchAlarmBean.isThursday();
                boolean friday = mWatchAlarmBean.isFriday();
                boolean saturday = mWatchAlarmBean.isSaturday();
                boolean sunday = mWatchAlarmBean.isSunday();
                //设置闹钟重复日
                int repeat = 0;
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 0, monday);
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 1, tuesday);
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 2, wednesday);
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 3, thursday);
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 4, friday);
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 5, saturday);
                repeat = WristbandAlarm.setRepeatEnableIndex(repeat, 6, sunday);
                wristbandAlarm.setRepeat(repeat);
                //如果是编辑旧数据则直接替换,否则添加一条新的数据
                if (index >= 0) {
                    mWristbandAlarmList.set(index, wristbandAlarm);
                } else {
                    mWristbandAlarmList.add(wristbandAlarm);
                }
                //刷新列表
                initWatchAlarmData();
                // The list is only pushed after an edit result has arrived and a device is
                // connected.
                if (mNewData) {
                    if (mWatchBleDevice != null) {
                        mWatchBleDevice.setAlarmList(mWristbandAlarmList);
                    }
                }
                break;
        }
    }

    /**
     * Orders alarms by ascending id by subtracting the two ids.
     */
    private Comparator<WristbandAlarm> mAlarmComparator = new Comparator<WristbandAlarm>() {
        @Override
        public int compare(WristbandAlarm o1, WristbandAlarm o2) {
            return o1.getAlarmId() - o2.getAlarmId();
        }
    };

    /**
     * Rebuilds mList from mWristbandAlarmList. Each alarm becomes a bean with an HH:mm title,
     * total minutes, the enable flag, weekday flags and a comma-joined hint. The adapter is then
     * refreshed and the empty-state text toggled. Sorting the source list in place keeps both
     * lists in the same order.
     */
    private void initWatchAlarmData() {
        if (mWristbandAlarmList == null || mList == null) {
            return;
        }
        mList.clear();
        Collections.sort(mWristbandAlarmList, mAlarmComparator);
        for (WristbandAlarm wristbandAlarm : mWristbandAlarmList) {
            WatchAlarmBean watchAlarmBean = new WatchAlarmBean();
            watchAlarmBean.setAlarmId(wristbandAlarm.getAlarmId());
            int hour = wristbandAlarm.getHour();
            int minute = wristbandAlarm.getMinute();
            String time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
            watchAlarmBean.setTitle(time);
            //计算出总分钟
            int total = hour * 60 + minute;
            watchAlarmBean.setMinuteAll(total);
            //设置是否启用
            watchAlarmBean.setStatus(wristbandAlarm.isEnable());
            //设置每周的重复日期
            boolean monday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 0);
            boolean tuesday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 1);
            boolean wednesday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 2);
            boolean thursday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 3);
            boolean friday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 4);
            boolean saturday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 5);
            boolean sunday = WristbandAlarm.isRepeatEnableIndex(wristbandAlarm.getRepeat(), 6);
            watchAlarmBean.setMonday(monday);
            watchAlarmBean.setTuesday(tuesday);
            watchAlarmBean.setWednesday(wednesday);
            watchAlarmBean.setThursday(thursday);
            watchAlarmBean.setFriday(friday);
            watchAlarmBean.setSaturday(saturday);
            watchAlarmBean.setSunday(sunday);
            //设置子标题显示每周重复日期
            StringBuilder repeatBuilder = new StringBuilder(getString(R.string.watch_alarm_clock));
            repeatBuilder.append(",");
            if (!monday && !tuesday && !wednesday && !thursday && !friday && !saturday && !sunday) {
                //如果以上几天都没有设置则说明为一次性闹钟
                repeatBuilder.append(getString(R.string.watch_alarm_clock_once));
                repeatBuilder.append(",");
            } else {
                //显示设置的重复日组合
                if (monday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_monday));
                    repeatBuilder.append(",");
                }
                if (tuesday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_tuesday));
                    repeatBuilder.append(",");
                }
                if (wednesday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_wednesday));
                    repeatBuilder.append(",");
                }
                if (thursday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_thursday));
                    repeatBuilder.append(",");
                }
                if (friday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_friday));
                    repeatBuilder.append(",");
                }
                if (saturday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_saturday));
                    repeatBuilder.append(",");
                }
                if (sunday) {
                    repeatBuilder.append(getString(R.string.watch_alarm_clock_sunday));
                    repeatBuilder.append(",");
                }
            }
            // Drops the trailing comma. One always exists, because a comma follows the prefix.
            repeatBuilder.deleteCharAt(repeatBuilder.length() - 1);
            watchAlarmBean.setHint(repeatBuilder.toString());
            mList.add(watchAlarmBean);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // An empty list hides the RecyclerView and shows the no-data text instead.
        if (mList.isEmpty()) {
            tv_watch_no_data.setVisibility(View.VISIBLE);
            rv_watch_alarm.setVisibility(View.GONE);
        } else {
            tv_watch_no_data.setVisibility(View.GONE);
            rv_watch_alarm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_alarm;
    }

    @Override
    protected void initListener() {
        fab_watch_alarm_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最多保存5个闹钟
                if (mWristbandAlarmList.size() >= 5) {
                    MyToast.makeText(mContext, getString(R.string.watch_alarm_clock_upper_limit), Toast.LENGTH_SHORT);
                    return;
                }
                WatchAlarmBean watchAlarmBean = new WatchAlarmBean();
                // The id comes from WristbandAlarm.findNewAlarmId over the current alarms. Because
                // the handler matches by id, an id absent from the list makes the result append.
                watchAlarmBean.setAlarmId(WristbandAlarm.findNewAlarmId(mWristbandAlarmList));
                // A new alarm defaults to the current time, enabled.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int total = hour * 60 + minute;
                watchAlarmBean.setMinuteAll(total);
                watchAlarmBean.setStatus(true);
                Intent intent = new Intent(mContext, EditWatchAlarmActivity.class);
                intent.putExtra("data", watchAlarmBean);
                startActivityForResult(intent, REFRESH_DATA);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Passes the existing bean, so its id matches on return and the alarm is replaced.
        WatchAlarmBean watchAlarmBean = mList.get(position);
        Intent intent = new Intent(mContext, EditWatchAlarmActivity.class);
        intent.putExtra("data", watchAlarmBean);
        startActivityForResult(intent, REFRESH_DATA);
    }

    @Override
    public void onDeleteClick(int position) {
        // Removes the same index from both lists, relying on their shared order, then sends the
        // shortened list to the watch.
        mList.remove(position);
        mWristbandAlarmList.remove(position);
        if (mWatchBleDevice != null) {
            mWatchBleDevice.setAlarmList(mWristbandAlarmList);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        //关闭滑动删除
        rv_watch_alarm.closeMenu();
        if (mList.isEmpty()) {
            tv_watch_no_data.setVisibility(View.VISIBLE);
            rv_watch_alarm.setVisibility(View.GONE);
        } else {
            tv_watch_no_data.setVisibility(View.GONE);
            rv_watch_alarm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean status) {
        // Updates the display bean and the device alarm at the same position, then sends the whole
        // list.
        mList.get(position).setStatus(status);
        mWristbandAlarmList.get(position).setEnable(status);
        if (mWatchBleDevice != null) {
            mWatchBleDevice.setAlarmList(mWristbandAlarmList);
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_alarm_clock);
        }
        // Without a MAC the screen finishes before the adapter and lists are set up.
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mAdapter = new WatchAlarmAdapter(mContext, mList, this);
        rv_watch_alarm.setAdapter(mAdapter);
        // Created empty so the add button can read its size and onRequestAlarm can fill it.
        mWristbandAlarmList = new ArrayList<>();
        showLoading();
    }

    @Override
    protected void initView() {
        fab_watch_alarm_add = findViewById(R.id.fab_watch_alarm_add);
        rv_watch_alarm = findViewById(R.id.rv_watch_alarm);
        tv_watch_no_data = findViewById(R.id.tv_watch_no_data);
        rv_watch_alarm.setLayoutManager(new LinearLayoutManager(mContext));
        rv_watch_alarm.addItemDecoration(new MyItemDecoration(mContext, 1, 1,
                getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores the returned bean and asks the handler to merge it. mNewData marks that the
        // merged list must be written to the watch.
        if (requestCode == REFRESH_DATA && data != null) {
            mWatchAlarmBean = (WatchAlarmBean) data.getSerializableExtra("data");
            mHandler.sendEmptyMessage(REFRESH_DATA);
            mNewData = true;
        }
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {
        // Registers for disconnect events, which unbindServices removes. It then looks up the
        // device by MAC, hooks the set and request callbacks and asks for the alarm list, whose
        // reply arrives in onRequestAlarm. If no device matches the MAC, the screen ends.
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            if (mWatchBleDevice != null) {
                mWatchBleDevice.setOnSetAlarm(this);
                mWatchBleDevice.setOnRequestAlarm(this);
                mWatchBleDevice.requestAlarmList();
            } else {
                myFinish();
            }
        }
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    public void onDisConnected(String MAC, int state) {
        // Only a disconnect of this screen's watch closes it.
        if (MAC.equalsIgnoreCase(mDeviceMac)) {
            mWatchBleDevice = null;
            myFinish();
        }
    }

    @Override
    public void bleClose() {
        mWatchBleDevice = null;
        myFinish();
    }

    @Override
    public void onSetAlarm(boolean success) {
        L.i("闹钟设置:" + success);
        // The display list is cached through SPWatch only when the watch reports success.
        if (success) {
            //设置缓存
            SPWatch.getInstance().setWatchAlarmData(mList);
        }
    }

    @Override
    public void onRequestAlarm(List<WristbandAlarm> alarm) {
        // Refills the existing list object with the watch's alarms, rebuilds the display beans and
        // hides the loading dialog.
        if (mWristbandAlarmList != null) {
            mWristbandAlarmList.clear();
            mWristbandAlarmList.addAll(alarm);
            initWatchAlarmData();
            dismissLoading();
        }
    }

    private void showLoading() {
        // The same dialog instance is reused across calls.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }
}
