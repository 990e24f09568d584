/*
 * Walks the user through brewing, one step at a time. The step list for the saved pot id is
 * indexed by mCurStep: steps 0 to 2 are preparation and weighing screens, and every later index is
 * a timed brew step. Scale readings arrive as JSON in a local broadcast, are parsed into a result
 * bean and update either the weight text or the brew circle. A main-thread handler ticks every 100
 * ms to redraw the countdown, and each change of the displayed seconds feeds a flow calculation
 * whose totals go to CoffeeBrewUtil. The next button, the countdown reaching zero or clickNextStep
 * advance the index, and passing the last step opens a done screen whose result either starts
 * another cup or closes the host.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeBrewActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeDoneActivity;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeMcuResultBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeBrewUtil;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.view.CoffeeBrewCircleView;
import com.google.gson.Gson;

import java.util.List;

public class CoffeeBrewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Handler message codes: START begins ticking, PAUSE freezes the countdown and REFRESH is the
     * self-repeating 100 ms tick.
     */
    private final static int TIMING_START = 100;
    private final static int TIMING_PAUSE = 101;
    private final static int TIMING_REFRESH = 102;
    /**
     * Request code matched in onActivityResult when the done screen returns.
     */
    private final static int REQUEST_DONE = 100;

    private ConstraintLayout cons_data;
    private TextView tv_coffee;
    private TextView tv_water;
    private TextView tv_prop;

    private ConstraintLayout cons_ready;

    private ImageView iv_center_img;
    private CoffeeBrewCircleView brew_view;
    private TextView tv_step;
    private TextView tv_step_tips;
    private TextView tv_num;

    private TextView tv_bottom_text;
    private TextView tv_bottom_tips;
    private ConstraintLayout cons_pause;
    private ImageView iv_pause;
    private ConstraintLayout cons_next;
    private ImageView iv_next;
    private TextView tv_done;

    /**
     * Steps for the current pot. Preparation screens read index+1 to preview the next step, so the
     * list needs an entry past each of them.
     */
    private List<CoffeeStepBean> mStepList;
    private int mCurStep = 0;  //当前步骤
    /**
     * User's chosen weight and temperature units, read from SPCoffee in onViewCreated; every
     * displayed weight is converted into mWeightUnit.
     */
    private int mWeightUnit = 5;
    private int mTempUnit = 0;

    /**
     * True while the pause button has stopped the timer; toggled in onClick and cleared whenever a
     * brew step is shown.
     */
    private boolean mCurIsPause = false;
    /**
     * Start of recording (set on reaching step 3) and the paused time since then; now minus both
     * gives the brew seconds passed to CoffeeBrewUtil.
     */
    private long mSpeedStartTime = 0;
    private long mSpeedPauseTime = 0;
    /**
     * Absolute deadline in ms of the current countdown; 0 means no countdown, and refreshTime then
     * shows 00:00.
     */
    private long mEndTime = 0;
    /**
     * Sum of finished pauses, added to the deadline so that paused time is not counted down.
     */
    private long mPauseAllTime = 0;
    /**
     * Moment the current pause began, or 0 when not paused.
     */
    private long mPauseTime = 0;
    /**
     * Last reading taken on a preparation step, kept as the coffee dose.
     */
    private float mCoffeeWeight = 0;
    /**
     * Readings at the previous and the latest seconds tick; their difference is the per-second
     * flow in refreshSpeed.
     */
    private float mLastSecondWeight = 0;
    private float mCurSecondWeight = 0;
    /**
     * Running total of positive per-second increases, i.e. the weight added since recording
     * started.
     */
    private float mAllWeight = 0;
    /**
     * Time of the last alert sound, used to play it at most once per second.
     */
    private long mLastAlertStamp = 0;

    /**
     * Runs on the main looper, so refreshTime can update views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMING_START: {
                    // Keeps a single tick chain; a second queued REFRESH would start a parallel
                    // 100 ms loop and double the refresh rate.
                    if (!mHandler.hasMessages(TIMING_REFRESH)) {
                        mHandler.sendEmptyMessageDelayed(TIMING_REFRESH, 10);
                    }
                    refreshTime();
                }
                break;

                case TIMING_PAUSE: {
                    // Removing the pending tick ends the loop, and the final refreshTime draws the
                    // frozen value.
                    if (mHandler.hasMessages(TIMING_REFRESH)) {
                        mHandler.removeMessages(TIMING_REFRESH);
                    }
                    refreshTime();
                }
                break;

                case TIMING_REFRESH: {
                    // Rescheduling before refreshing keeps the loop alive. It stops only through
                    // removeMessages in PAUSE, in refresh or in onDestroy.
                    mHandler.sendEmptyMessageDelayed(TIMING_REFRESH, 100);
                    refreshTime();
                }
                break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coffee_brew;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cons_data = view.findViewById(R.id.cons_data);
        tv_coffee = view.findViewById(R.id.tv_coffee);
        tv_water = view.findViewById(R.id.tv_water);
        tv_prop = view.findViewById(R.id.tv_prop);
        cons_ready = view.findViewById(R.id.cons_ready);
        iv_center_img = view.findViewById(R.id.iv_center_img);
        brew_view = view.findViewById(R.id.brew_view);
        tv_step = view.findViewById(R.id.tv_step);
        tv_step_tips = view.findViewById(R.id.tv_step_tips);
        tv_num = view.findViewById(R.id.tv_num);
        tv_bottom_text = view.findViewById(R.id.tv_bottom_text);
        tv_bottom_tips = view.findViewById(R.id.tv_bottom_tips);
        cons_pause = view.findViewById(R.id.cons_pause);
        iv_pause = view.findViewById(R.id.iv_pause);
        cons_next = view.findViewById(R.id.cons_next);
        iv_next = view.findViewById(R.id.iv_next);
        tv_done = view.findViewById(R.id.tv_done);

        cons_pause.setOnClickListener(this);
        cons_next.setOnClickListener(this);

        mStepList = CoffeeUtil.getStepByPotId(SPCoffee.getCurPotId());

        int potId = SPCoffee.getCurPotId();
        mWeightUnit = SPCoffee.getWeightUnit();
        mTempUnit = SPCoffee.getTempUnit();

        // Cup index 4 and above uses the saved custom dose, water and ratio. Lower indexes scale
        // the pot's defaults by the cup count, so index 1 doubles them: a 15 g default becomes 30
        // g.
        if (SPCoffee.getCurCup() >= 4) {
            float coffeeWeight = SPCoffee.getCustomParamCoffee(potId);
            tv_coffee.setText(CoffeeUtil.getWeightStr(coffeeWeight, 5, mWeightUnit));
            float waterWeight = SPCoffee.getCustomParamWater(potId);
            tv_water.setText(CoffeeUtil.getWeightStr(waterWeight, 5, mWeightUnit));
            tv_prop.setText("1:" + SPCoffee.getCustomParamProp());
        } else {
            int cup = SPCoffee.getCurCup() + 1;
            float coffeeWeight = CoffeeUtil.getDefaultParamCoffeeByPotId(potId) * cup;
            tv_coffee.setText(CoffeeUtil.getWeightStr(coffeeWeight, 5, mWeightUnit));
            float waterWeight = CoffeeUtil.getDefaultParamWaterByPotId(potId) * cup;
            tv_water.setText(CoffeeUtil.getWeightStr(waterWeight, 5, mWeightUnit));
            tv_prop.setText("1:" + CoffeeUtil.getDefaultParamPropByPotId(potId));
        }

        // Sound plays only when it is enabled in the app settings and more than 1000 ms after the
        // previous one, so a burst of alerts gives a single sound.
        brew_view.setOnAlertListener(() -> {
            if (!SPCoffee.getSoundApp()) {
                return;
            }

            if (System.currentTimeMillis() - mLastAlertStamp > 1000) {
                mLastAlertStamp = System.currentTimeMillis();
                startVoice("coffee_alert.mp3");
            }
        });

        // Every rebuilt view starts at the ready screen.
        mCurStep = 0;
        refresh();


        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_RESULT");
        // Scale results arrive through this receiver. It is unregistered only in onDestroy, so
        // readings keep being applied until then.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        //反注册
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        // Drops pending ticks and the delayed speed-text updates, so no callback touches views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cons_pause) {
            // With no countdown running, the deadline is set to now and the pause totals are
            // cleared before toggling.
            if (mEndTime == 0) {
                mEndTime = System.currentTimeMillis();
                mPauseAllTime = 0;
                mPauseTime = 0;
            }

            // Resuming restarts ticking and adds the pause length both to the deadline offset and
            // to the paused time excluded from brew time. A 4000 ms pause, for example, moves the
            // end of the countdown 4000 ms later.
            if (mCurIsPause) {
                iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_zt_icon));
                mHandler.sendEmptyMessage(TIMING_START);
                if (mPauseTime != 0) {
                    mPauseAllTime = mPauseAllTime + (System.currentTimeMillis() - mPauseTime);
                    mSpeedPauseTime = mSpeedPauseTime + (System.currentTimeMillis() - mPauseTime);
                    mPauseTime = 0;
                }
            } else {
                // Pausing stops the tick loop and records when the pause began.
                iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_play_icon));
                mHandler.sendEmptyMessage(TIMING_PAUSE);
                mPauseTime = System.currentTimeMillis();
            }
            mCurIsPause = !mCurIsPause;

        } else if (id == R.id.cons_next) {
            // Leaving a step while paused still counts the open pause as excluded brew time;
            // showBrew then clears the pause state for the next step.
            if (mCurIsPause) {
                mSpeedPauseTime = mSpeedPauseTime + (System.currentTimeMillis() - mPauseTime);
            }
            mCurStep++;
            // Step 3 is the first brew step, so recording is switched on and the flow bookkeeping
            // is reset.
            if (mCurStep == 3) {
                CoffeeBrewUtil.setIsReceiveData(true);
                int potId = SPCoffee.getCurPotId();
                // For pots other than 8, the dose is the reading kept from the weighing step.
                if (potId != 8) {
                    mSpeedStartTime = System.currentTimeMillis();
                    mSpeedPauseTime = 0;
                    mLastSecondWeight = 0;
                    mCurSecondWeight = 0;
                    mAllWeight = 0;
                    mLastSStr = "";
                    CoffeeBrewUtil.init();
                    CoffeeBrewUtil.setCoffeeWeight(mCoffeeWeight);
                } else {
                    // For pot 8 the dose starts at 0 and the last reading becomes the starting
                    // water weight. mCurSecondWeight is passed before it is cleared, so this order
                    // must stay.
                    mSpeedStartTime = System.currentTimeMillis();
                    mSpeedPauseTime = 0;
                    mLastSStr = "";
                    CoffeeBrewUtil.init();
                    CoffeeBrewUtil.setCoffeeWeight(0);
                    CoffeeBrewUtil.setWaterWeight(mCurSecondWeight);
                    mCurSecondWeight = 0;
                    mLastSecondWeight = 0;
                    mAllWeight = 0;
                }
            }
            // Shows the new step, or opens the done screen once the index passes the end of the
            // list.
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK from the done screen starts another cup by rebuilding this fragment through the host,
        // which must be a CoffeeBrewActivity; any other result closes the activity.
        if (requestCode == REQUEST_DONE) {
            if (resultCode == Activity.RESULT_OK) {
                //开始下一杯
                ((CoffeeBrewActivity) mActivity).reloadBrewFragment();
            } else {
                mActivity.finish();
            }
        }
    }

    public void refresh() {
        // Handler ticks and clicks can arrive after detaching, and getResources and
        // startActivityForResult need an attached fragment.
        if (!isAdded()) {
            return;
        }
        int potId = SPCoffee.getCurPotId();
        // Other pots place the pot at step 1 and weigh at step 2; pot 8 weighs at step 1 and
        // places the pot at step 2.
        if (potId != 8) {
            if (mCurStep == 0) {
                showReady();
            } else if (mCurStep == 1) {
                showPutPot();
            } else if (mCurStep == 2) {
                showScale();
            } else {
                if (mCurStep < mStepList.size()) {
                    showBrew();
                } else {
                    // Past the last step, all ticking stops, recording is switched off and the
                    // done screen is opened for a result.
                    mHandler.removeMessages(TIMING_START);
                    mHandler.removeMessages(TIMING_PAUSE);
                    mHandler.removeMessages(TIMING_REFRESH);
                    CoffeeBrewUtil.setIsReceiveData(false);
                    startActivityForResult(new Intent(mContext, CoffeeDoneActivity.class), REQUEST_DONE);
                }
            }
        } else {
            if (mCurStep == 0) {
                showReady();
            } else if (mCurStep == 1) {
                showScale();
            } else if (mCurStep == 2) {
                showPutPot();
            } else {
                if (mCurStep < mStepList.size()) {
                    showBrew();
                } else {
                    // Same finish for pot 8, except that recording is not switched off here.
                    mHandler.removeMessages(TIMING_START);
                    mHandler.removeMessages(TIMING_PAUSE);
                    mHandler.removeMessages(TIMING_REFRESH);
                    startActivityForResult(new Intent(mContext, CoffeeDoneActivity.class), REQUEST_DONE);
                }
            }
        }
    }

    /**
     * 是否当前是最后一步
     */
    public boolean isLastStep() {
        // Returns false before the list exists; otherwise true on the last index or beyond.
        if (mStepList == null) {
            return false;
        }
        return mCurStep >= (mStepList.size() - 1);
    }

    public void clickNextStep() {
        // callOnClick runs the listener even on a disabled view, so this isEnabled check is what
        // keeps the weight gate on preparation steps.
        if (cons_next != null && cons_next.isEnabled()) {
            cons_next.callOnClick();
        }
    }

    /**
     * Shows the ready panel with no timer or weight. It reads the next step's title as a preview,
     * so the list needs at least two entries.
     */
    private void showReady() {
        cons_data.setVisibility(View.GONE);
        cons_ready.setVisibility(View.VISIBLE);
        iv_center_img.setVisibility(View.GONE);
        tv_num.setVisibility(View.GONE);
        cons_pause.setVisibility(View.GONE);
        brew_view.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) tv_step.getLayoutParams();
        param.topToBottom = R.id.cons_ready;
        tv_step.setText(getNoStr(mCurStep + 1) + " " + mStepList.get(mCurStep).getTitle());
        tv_step_tips.setText("");

        String title = mStepList.get(mCurStep + 1).getTitle();
        // A %s in a title is replaced by that step's target weight, converted to the user's unit.
        if (title.contains("%s")) {
            title = title.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep + 1).getWeight(), mStepList.get(mCurStep + 1).getWeightUnit(), mWeightUnit));
        }
        tv_bottom_tips.setText(title);

    }

    /**
     * Preparation screen with the pot icon. It shows a zero reading and keeps next disabled until
     * refreshResult sees a positive weight.
     */
    private void showPutPot() {
        cons_data.setVisibility(View.VISIBLE);
        cons_ready.setVisibility(View.GONE);

        iv_center_img.setVisibility(View.VISIBLE);
        iv_center_img.setImageDrawable(getResources().getDrawable(R.drawable.coffee_instruments_instruments_icon));
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) tv_step.getLayoutParams();
        param.topToBottom = R.id.iv_center_img;
        param.verticalBias = 0.1f;
        tv_step.setLayoutParams(param);
        String title = getNoStr(mCurStep + 1) + " " + mStepList.get(mCurStep).getTitle();
        if (title.contains("%s")) {
            title = title.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit));
        }
        tv_step.setText(title);
        String tips = mStepList.get(mCurStep).getText();
        if (tips.contains("%s")) {
            tips = tips.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit));
        }
        tv_step_tips.setText(tips);

        String bottom = mStepList.get(mCurStep + 1).getTitle();
        if (bottom.contains("%s")) {
            bottom = bottom.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep + 1).getWeight(), mStepList.get(mCurStep + 1).getWeightUnit(), mWeightUnit));
        }
        tv_bottom_tips.setText(bottom);
        tv_num.setVisibility(View.VISIBLE);
        tv_num.setText(CoffeeUtil.getWeightStr(0, 5, mWeightUnit));

        cons_next.setEnabled(false);

        // Tare, so the next positive reading is only what is placed on the scale.
        setZero();
    }

    /**
     * Weighing screen. It works like showPutPot, except that for pot 8 the next button's enabled
     * state is left unchanged.
     */
    private void showScale() {
        cons_data.setVisibility(View.VISIBLE);
        cons_ready.setVisibility(View.GONE);

        iv_center_img.setVisibility(View.VISIBLE);
        iv_center_img.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_weighing_icon));
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) tv_step.getLayoutParams();
        param.topToBottom = R.id.iv_center_img;
        param.verticalBias = 0.1f;
        tv_step.setLayoutParams(param);
        String title = getNoStr(mCurStep + 1) + " " + mStepList.get(mCurStep).getTitle();
        if (title.contains("%s")) {
            title = title.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit));
        }
        tv_step.setText(title);
        String tips = mStepList.get(mCurStep).getText();
        if (tips.contains("%s")) {
            tips = tips.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit));
        }
        tv_step_tips.setText(tips);

        String bottom = mStepList.get(mCurStep + 1).getTitle();
        if (bottom.contains("%s")) {
            bottom = bottom.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep + 1).getWeight(), mStepList.get(mCurStep + 1).getWeightUnit(), mWeightUnit));
        }
        tv_bottom_tips.setText(bottom);

        tv_num.setVisibility(View.VISIBLE);
        tv_num.setText(CoffeeUtil.getWeightStr(0, 5, mWeightUnit));

        int potId = SPCoffee.getCurPotId();
        if (potId != 8) {
            cons_next.setEnabled(false);
        }
        setZero();
    }

    /**
     * Sets up one brew step: its text, the circle target, the countdown deadline and the pause
     * state, then starts ticking.
     */
    private void showBrew() {
        iv_center_img.setVisibility(View.GONE);
        brew_view.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) tv_step.getLayoutParams();
        param.topToBottom = R.id.brew_view;
        param.verticalBias = 0.1f;
        tv_step.setLayoutParams(param);

        String title = getNoStr(mCurStep + 1) + " " + mStepList.get(mCurStep).getTitle();
        // Type 2 steps are timed, so %s becomes the duration in seconds parsed from the mm:ss
        // time, e.g. "01:30" gives "90s". Other types substitute the target weight.
        if (mStepList.get(mCurStep).getBrewType() != 2) {
            if (title.contains("%s")) {
                title = title.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit));
            }
        } else {
            if (title.contains("%s")) {
                String time = mStepList.get(mCurStep).getTime();
                int s = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
                title = title.replace("%s", s + "s");
            }
        }

        tv_step.setText(title);

        String tips = mStepList.get(mCurStep).getText();
        if (mStepList.get(mCurStep).getBrewType() != 2) {
            if (tips.contains("%s")) {
                tips = tips.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit));
            }
        } else {
            if (tips.contains("%s")) {
                String time = mStepList.get(mCurStep).getTime();
                int s = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
                tips = tips.replace("%s", s + "s");
            }
        }
        tv_step_tips.setText(tips);

        // Only a step before the last previews the next one; the last step hides the next arrow
        // and shows the done label instead.
        if (mCurStep < mStepList.size() - 1) {
            String bottom = mStepList.get(mCurStep + 1).getTitle();
            if (bottom.contains("%s")) {
                bottom = bottom.replace("%s", CoffeeUtil.getWeightStr(mStepList.get(mCurStep + 1).getWeight(), mStepList.get(mCurStep + 1).getWeightUnit(), mWeightUnit));
            }
            tv_bottom_tips.setText(bottom);
            iv_next.setImageDrawable(getResources().getDrawable(R.drawable.coffee_nextstep_button));
            tv_done.setVisibility(View.GONE);
        } else {
            tv_bottom_text.setText("");
            tv_bottom_tips.setText("");
            iv_next.setImageDrawable(null);
            tv_done.setVisibility(View.VISIBLE);
        }

        // Types 1 and 2 only reset the circle to empty. Other types label it with the target
        // weight, formatted with 0 decimals plus the unit suffix, and a zero current value.
        if (mStepList.get(mCurStep).getBrewType() == 1 || mStepList.get(mCurStep).getBrewType() == 2) {
            brew_view.setValue(0, 0);
        } else {
            String max = CoffeeUtil.getPreFloatStr(CoffeeUtil.getWeightValue(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit), 0) + CoffeeUtil.getWeightUnitStr(mWeightUnit);
            brew_view.setMaxStr(max);
            brew_view.setCurStr(CoffeeUtil.getWeightStr(0, 5, mWeightUnit));
        }

        brew_view.setDrawable(CoffeeUtil.getBrewImgByType(mStepList.get(mCurStep).getBrewType()));
        // Clears the per-second readings so the first flow value of a step is not measured against
        // the previous step's weight.
        mLastSecondWeight = 0;
        mCurSecondWeight = 0;
        tv_num.setText(mStepList.get(mCurStep).getTime());
        cons_pause.setVisibility(View.VISIBLE);
        iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.coffee_weighingmodel_zt_icon));
        mCurIsPause = false;
        // The deadline is now plus the step time, so "00:45" gives now + 45000 ms. Both parts are
        // parsed as integers, so the time must be in mm:ss form.
        mEndTime = System.currentTimeMillis() + Integer.parseInt(mStepList.get(mCurStep).getTime().split(":")[0]) * 60 * 1000 + Integer.parseInt(mStepList.get(mCurStep).getTime().split(":")[1]) * 1000;
        mPauseAllTime = 0;
        mPauseTime = 0;
        mHandler.sendEmptyMessage(TIMING_START);

        // Types 0 and 3 tare first, so the circle measures only what is poured during this step.
        if (mStepList.get(mCurStep).getBrewType() == 0 || mStepList.get(mCurStep).getBrewType() == 3) {
            setZero();
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshResult(CoffeeMcuResultBean bean) {
        if (mCurStep >= mStepList.size()) {
            return;
        }
        //只处理类型0、3、6、7的步骤
        if (mStepList.get(mCurStep).getBrewType() != 0 &&
                mStepList.get(mCurStep).getBrewType() != 3 &&
                mStepList.get(mCurStep).getBrewType() != 6 &&
                mStepList.get(mCurStep).getBrewType() != 7) {
            return;
        }
        float w = bean.getWeight();
        int weightUnit = bean.getWeightUnit();
        int weightDecimal = bean.getWeightDecimal();
        // Converts the reading from the device's unit to the user's, and formats it with the
        // device's decimal count.
        float weight = CoffeeUtil.getWeightValue(w, weightUnit, mWeightUnit);
        String weightStr = CoffeeUtil.getPreFloatStr(weight, weightDecimal) + CoffeeUtil.getWeightUnitStr(mWeightUnit);
        mCurSecondWeight = weight;

        // Preparation steps show the reading and keep it as the dose. Next unlocks only when the
        // device weight is positive.
        if (mCurStep == 1 || mCurStep == 2) {
            tv_num.setText(weightStr);
            mCoffeeWeight = weight;
            if (w > 0) {
                cons_next.setEnabled(true);
            }
        } else if (mCurStep > 2) {
            float max = CoffeeUtil.getWeightValue(mStepList.get(mCurStep).getWeight(), mStepList.get(mCurStep).getWeightUnit(), mWeightUnit);

            //刷新界面
            brew_view.setValue(max, weight);
            brew_view.setCurStr(weightStr);
        }
    }

    /**
     * Seconds text from the last tick. refreshSpeed runs only when it changes, so about once per
     * second; it is reset to empty at step 3 so the first tick triggers it.
     */
    private String mLastSStr = "";

    /**
     * Draws the remaining time and advances the step once it runs out.
     */
    private void refreshTime() {
        if (mEndTime == 0) {
            tv_num.setText("00:00");
            mPauseAllTime = 0;
            mPauseTime = 0;
        } else {
            // Pauses extend the deadline. The extra 1000 ms rounds the display up: 44990 ms left
            // gives 45990 and shows 00:45. At 5 ms past the deadline, ms is 995, so min and s are
            // 0 and the step advances.
            long ms = (mEndTime + mPauseAllTime) - System.currentTimeMillis() + 1000;
            long min = ms / (60 * 1000);
            long s = ms % (60 * 1000) / 1000;
            long ss = ms % 1000 / 10;
            String m = min < 10 ? "0" + min : min + "";
            String ssStr = s < 10 ? "0" + s : s + "";
            tv_num.setText(m + ":" + ssStr);
            if (!mLastSStr.equals(ssStr)) {
                mLastSStr = ssStr;
                refreshSpeed();
            }
            if (min <= 0 && s <= 0) {
                // Advances even when the next button is disabled, since callOnClick ignores the
                // enabled state.
                if (cons_next != null) {
                    cons_next.callOnClick();
                }
            }
        }
    }

    /**
     * Per-second flow is the increase since the previous tick, clamped to 0 so a drop in weight
     * never lowers the total. Readings of 10 then 14, for example, give a speed of 4 and add 4 to
     * mAllWeight.
     */
    private void refreshSpeed() {
        // Only brew steps show the circle, so nothing is recorded on preparation screens.
        if (brew_view == null || brew_view.getVisibility() != View.VISIBLE) {
            return;
        }
        float speed = mCurSecondWeight - mLastSecondWeight;
        if (speed < 0) {
            speed = 0;
        }
        Log.i("Tag1", "speed：" + speed);
        mAllWeight += speed;
        mLastSecondWeight = mCurSecondWeight;
        String speedStr = CoffeeUtil.getWeightStr(speed, mWeightUnit, mWeightUnit);
        // Positive flow is shown at once. Zero flow is shown after 1000 ms, and only if the circle
        // is still visible then.
        if (CoffeeUtil.getPreFloat(speed) > 0) {
            brew_view.setSpeedStr(speedStr);
        } else {
            mHandler.postDelayed(() -> {
                if (brew_view != null && brew_view.getVisibility() == View.VISIBLE) {
                    brew_view.setSpeedStr(speedStr);
                }
            }, 1000);
        }

        // Brew seconds exclude paused time. Each tick sends the elapsed seconds, the running total
        // and the speed to CoffeeBrewUtil.
        int time = (int) ((System.currentTimeMillis() - mSpeedStartTime - mSpeedPauseTime) / 1000);
        CoffeeBrewUtil.add(time, mAllWeight, speed);
        CoffeeBrewUtil.setBrewTime(time);
        int potId = SPCoffee.getCurPotId();
        // For pot 8, a type 7 step takes the current reading as the dose, and water is the total
        // added minus that dose. Other pots count the whole total as water.
        if (potId == 8) {
            //类型7的步骤，以当前重量作为咖啡粉量
            if (mStepList.size() > mCurStep && mStepList.get(mCurStep).getBrewType() == 7) {
                CoffeeBrewUtil.setCoffeeWeight(mCurSecondWeight);
                mCoffeeWeight = mCurSecondWeight;
            }
            CoffeeBrewUtil.setWaterWeight(mAllWeight - mCoffeeWeight);
        } else {
            CoffeeBrewUtil.setWaterWeight(mAllWeight);
        }
    }

    /**
     * 发送去皮的广播
     */
    private void setZero() {
        // Fire-and-forget: nothing here waits for the tare to finish before the next reading is
        // applied.
        Intent intent = new Intent("BROADCAST_ACTION_SET_ZERO");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * 根据数字获取圆形的文字编号
     */
    private String getNoStr(int no) {
        // Index 0 and numbers outside 1 to 20 give an empty string, so step numbers above 20 get
        // no circled marker.
        String str = "";
        String[] strArray = {"", "\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465", "\u2466", "\u2467", "\u2468",
                "\u2469", "\u246a", "\u246b", "\u246c", "\u246d", "\u246e", "\u246f", "\u2470", "\u2471", "\u2472",
                "\u2473"};
        if (no >= 0 && no <= 20) {
            return strArray[no];
        }
        return str;
    }

    //用于播放音效
    private void startVoice(String name) {
        try {
            // Each call opens the asset and creates its own MediaPlayer, which is released on
            // completion. Any exception, such as a missing asset, is caught and the sound is
            // skipped.
            AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd(name);
            MediaPlayer mp3 = new MediaPlayer();
            mp3.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mp3.setOnCompletionListener(MediaPlayer::release);
            mp3.prepare();
            mp3.start();
        } catch (Exception ignore) {

        }
    }

    //广播接收器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the result action is handled. Its extra is JSON, parsed into
            // CoffeeMcuResultBean and applied on the main thread where local broadcasts are
            // delivered.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "BROADCAST_ACTION_RESULT":
                        String result = intent.getStringExtra("BROADCAST_RESULT");
                        Gson gson = new Gson();
                        CoffeeMcuResultBean resultBean = gson.fromJson(result, CoffeeMcuResultBean.class);
                        refreshResult(resultBean);
                        break;
                }
            }
        }
    };
}
