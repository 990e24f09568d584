/*
 * Shows the live scale weight, a brew stopwatch and the connection and battery status, and passes
 * user actions to the host CoffeeMainActivity. Weight readings arrive as JSON in local broadcasts,
 * registered in onViewCreated and unregistered in onDestroy, and are converted to the user's saved
 * unit before display. The stopwatch fields are shared between onClick, which changes them and
 * sends the time to the scale, and a main-looper Handler that redraws the time every 10 ms while
 * it runs. The host activity calls setBleStatus and setBattery to update the status views.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeMainActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeSelectActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeSettingActivity;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeMcuResultBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;
import com.google.gson.Gson;

public class CoffeeScaleFragment extends BaseFragment implements View.OnClickListener {

    private static final int TIMING_START = 100;
    private static final int TIMING_PAUSE = 101;
    private static final int TIMING_REFRESH = 102;
    /**
     * Request code for CoffeeSelectActivity, matched in onActivityResult; it shares the value 100
     * with TIMING_START, but the two never meet because one is a request code and the other a
     * Handler message code.
     */
    private static final int REQUEST_SELECT_POT = 100;
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ImageView iv_setting;
    private TextView tv_scale;
    private ImageView iv_battery;
    private TextView tv_battery;
    private ConstraintLayout cons_ble_status;
    private ImageView iv_ble_status;
    private TextView tv_ble_status;
    private ImageView iv_reset;
    private ImageView iv_play;
    private TextView tv_time;
    private ImageView iv_coffee;
    private TextView tv_weight;
    private TextView tv_zero;
    private RotateAnimation mRotateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coffee_scale;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cons_top = view.findViewById(R.id.cons_top);
        iv_back = view.findViewById(R.id.iv_back);
        iv_setting = view.findViewById(R.id.iv_setting);
        tv_scale = view.findViewById(R.id.tv_scale);
        iv_battery = view.findViewById(R.id.iv_battery);
        tv_battery = view.findViewById(R.id.tv_battery);
        cons_ble_status = view.findViewById(R.id.cons_ble_status);
        iv_ble_status = view.findViewById(R.id.iv_ble_status);
        tv_ble_status = view.findViewById(R.id.tv_ble_status);
        iv_reset = view.findViewById(R.id.iv_reset);
        iv_play = view.findViewById(R.id.iv_play);
        tv_time = view.findViewById(R.id.tv_time);
        iv_coffee = view.findViewById(R.id.iv_coffee);
        tv_weight = view.findViewById(R.id.tv_weight);
        tv_zero = view.findViewById(R.id.tv_zero);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_scale.setOnClickListener(this);
        cons_ble_status.setOnClickListener(this);
        iv_reset.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_zero.setOnClickListener(this);

        // The weight stays blank until the first broadcast reaches refreshResult.
        tv_weight.setText("");

        //注册广播
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_RESULT");
        // The sender must use this exact action and put its JSON under the "BROADCAST_RESULT"
        // extra, which mReceiver reads.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Drops any pending TIMING_REFRESH so the 10 ms refresh chain stops touching tv_time once
        // the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        // Every branch that calls the scale casts mActivity to CoffeeMainActivity, so this
        // fragment must be hosted by that activity or the cast throws.
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.finish();
        } else if (id == R.id.iv_setting) {
            Intent intent = new Intent(mContext, CoffeeSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_scale) {
            Intent selectIntent = new Intent(mContext, CoffeeSelectActivity.class);
            startActivityForResult(selectIntent, REQUEST_SELECT_POT);
        } else if (id == R.id.cons_ble_status) {
            CoffeeMainActivity activity = (CoffeeMainActivity) mActivity;
            activity.onClickBleStatus();
        } else if (id == R.id.iv_reset) {
            CoffeeMainActivity activity = (CoffeeMainActivity) mActivity;
            // Reset sends time 0 with mode 3, while start and pause below send the elapsed seconds
            // with modes 1 and 2.
            activity.onScaleSetTiming(0, 0, 3);
            // A start time of 0 marks the stopwatch as not started, so refreshTime shows 00:00:00
            // and the next play press starts a new run.
            mStartTime = 0L;
            mHandler.sendEmptyMessage(TIMING_PAUSE);
            // Leaves the stopwatch paused so the next play press takes the start branch.
            mCurIsPause = true;
            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_play_icon));
        } else if (id == R.id.iv_play) {
            // Only the first press after creation or reset sets the start time and clears both
            // pause totals.
            if (mStartTime == 0L) {
                mStartTime = System.currentTimeMillis();
                mPauseAllTime = 0L;
                mPauseTime = 0L;
            }
            // Elapsed running time excludes every finished pause, e.g. started at 0 ms, paused
            // from 4000 to 6000 ms, pressed again at 9000 ms gives 9000 - 0 - 2000 = 7000 ms, sent
            // as 7 whole seconds.
            // The pause that just ended is folded into the total before the elapsed time is
            // sent, so the scale receives the time as it stood while paused.
            if (mCurIsPause && mPauseTime != 0) {
                mPauseAllTime = mPauseAllTime + System.currentTimeMillis() - mPauseTime;
                mPauseTime = 0L;
            }
            long curTimeLong = System.currentTimeMillis() - mStartTime - mPauseAllTime;
            // mCurIsPause true means the clock is stopped, so this press resumes it.
            if (mCurIsPause) {
                //启动
                CoffeeMainActivity activity = (CoffeeMainActivity) mActivity;
                activity.onScaleSetTiming((int) (curTimeLong / 1000), 0, 1);
                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_zt_icon));
                mHandler.sendEmptyMessage(TIMING_START);
            } else {
                //暂停
                CoffeeMainActivity activity = (CoffeeMainActivity) mActivity;
                activity.onScaleSetTiming((int) (curTimeLong / 1000), 0, 2);
                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_play_icon));
                mHandler.sendEmptyMessage(TIMING_PAUSE);
                // The pause start is taken after the pause is sent and is added to mPauseAllTime
                // on the next resume.
                mPauseTime = System.currentTimeMillis();
            }
            // Flipped after either branch, so presses alternate between start and pause.
            mCurIsPause = !mCurIsPause;
        } else if (id == R.id.tv_zero) {
            CoffeeMainActivity activity = (CoffeeMainActivity) mActivity;
            activity.onScaleSetZero();
            // Shows zero at once instead of waiting for the scale's next reading.
            tv_weight.setText(CoffeeUtil.getWeightStr(0f, 5, 5));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the selection screen switches the view,
        // but only when a nonzero pot id is saved.
        if (requestCode == REQUEST_SELECT_POT) {
            int curPotId = SPCoffee.getCurPotId();
            if (curPotId != 0) {
                CoffeeMainActivity activity = (CoffeeMainActivity) mActivity;
                activity.changeToPot();
            }
        }
    }


    /**
     * Stopwatch state in milliseconds from System.currentTimeMillis; mPauseTime 0 means no pause
     * is currently being counted.
     */
    private boolean mCurIsPause = true;
    private long mStartTime = 0;
    private long mPauseAllTime = 0;
    private long mPauseTime = 0;

    /**
     * A null str hides the status area and a true isLoading spins the icon; when disconnected, the
     * battery views stay hidden until setBattery runs again. The zero button works only while
     * connected, and the null check lets this run safely before the views are bound.
     */
    public void setBleStatus(String str, Drawable drawable, boolean isLoading, boolean isConnect) {
        if (cons_ble_status != null) {
            if (str != null) {
                cons_ble_status.setVisibility(View.VISIBLE);
                tv_ble_status.setText(str);
                iv_ble_status.setImageDrawable(drawable);
                if (isLoading) {
                    if (mRotateAnimation == null) {
                        // Built once and reused, it turns the icon about its centre once per
                        // second without end until clearAnimation is called.
                        mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimation.setDuration(1000);
                        mRotateAnimation.setRepeatCount(Animation.INFINITE);
                        mRotateAnimation.setInterpolator(new LinearInterpolator());
                    }
                    iv_ble_status.startAnimation(mRotateAnimation);
                } else {
                    iv_ble_status.clearAnimation();
                }
            } else {
                cons_ble_status.setVisibility(View.INVISIBLE);
            }
            if (!isConnect) {
                tv_battery.setVisibility(View.INVISIBLE);
                iv_battery.setVisibility(View.INVISIBLE);
            }
            tv_zero.setEnabled(isConnect);
        }
    }

    /**
     * Has no null check, so it must only be called after onViewCreated has bound the views.
     */
    public void setBattery(int battery) {
        tv_battery.setVisibility(View.VISIBLE);
        iv_battery.setVisibility(View.VISIBLE);
        tv_battery.setText(battery + "%");
        iv_battery.setImageDrawable(CoffeeUtil.getBatteryImg(battery));
    }

    /**
     * Bound to the main looper so that handleMessage may update views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMING_START:
                    // The hasMessages check keeps a single refresh chain, so repeated TIMING_START
                    // messages do not multiply the redraws.
                    if (!mHandler.hasMessages(TIMING_REFRESH)) {
                        mHandler.sendEmptyMessageDelayed(TIMING_REFRESH, 10);
                    }
                    refreshTime();
                    break;
                case TIMING_PAUSE:
                    // Removing the pending refresh ends the chain, and the call below draws the
                    // final paused value once.
                    if (mHandler.hasMessages(TIMING_REFRESH)) {
                        mHandler.removeMessages(TIMING_REFRESH);
                    }
                    refreshTime();
                    break;
                case TIMING_REFRESH:
                    // Each refresh schedules the next, so the display updates about 100 times a
                    // second until TIMING_PAUSE removes it.
                    mHandler.sendEmptyMessageDelayed(TIMING_REFRESH, 10);
                    refreshTime();
                    break;
            }
        }
    };

    private void refreshTime() {
        if (mStartTime == 0L) {
            tv_time.setText("00:00:00");
            // Clearing the pause totals here means a reset also discards any pause left over from
            // the previous run.
            mPauseAllTime = 0L;
            mPauseTime = 0L;
        } else {
            // The third field shows hundredths, not milliseconds: 125678 ms gives 2 minutes,
            // 125678 % 60000 / 1000 = 5 seconds and 678 / 10 = 67, shown as "02:05:67".
            long curTimeLong = System.currentTimeMillis() - mStartTime - mPauseAllTime;
            long minutes = curTimeLong / 60000;
            long seconds = curTimeLong % 60000 / 1000;
            long milliseconds = curTimeLong % 1000 / 10;
            String minutesStr = minutes < 10 ? "0" + minutes : "" + minutes;
            String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
            String millisecondsStr = milliseconds < 10 ? "0" + milliseconds : "" + milliseconds;
            tv_time.setText(minutesStr + ":" + secondsStr + ":" + millisecondsStr);
        }
    }

    private void refreshResult(CoffeeMcuResultBean mcuResult) {
        float weight = mcuResult.getWeight();
        int unit = mcuResult.getWeightUnit();
        int decimal = mcuResult.getWeightDecimal();
        // Converts the reading from the scale's own unit to the user's saved unit, rounds it to
        // the number of decimals the scale reports, then adds that unit's label.
        String weightStr = CoffeeUtil.getPreFloatStr(CoffeeUtil.getWeightValue(weight, unit, SPCoffee.getWeightUnit()), decimal);
        weightStr += CoffeeUtil.getWeightUnitStr(SPCoffee.getWeightUnit());
        tv_weight.setText(weightStr);
    }

    /**
     * 获取广播最新状态
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries one scale reading as JSON, which is mapped onto
            // CoffeeMcuResultBean.
            String result = intent.getStringExtra("BROADCAST_RESULT");
            Gson gson = new Gson();
            CoffeeMcuResultBean mcuResult = gson.fromJson(result, CoffeeMcuResultBean.class);
            refreshResult(mcuResult);
        }
    };
}
