/*
 * Shows one tyre's pressure, temperature, warning text and time since the last reading inside an
 * inflated layout, and turns each reading into warning text, red or theme colours and an alarm
 * sound name. Readings arrive either as raw sensor integers with their own units and decimal
 * counts (the eight-argument refreshData) or as kilopascals and Celsius (the four-argument
 * refreshData, which then converts to the display units chosen by setPressureUnit). Both paths
 * compare against limits held in kilopascals before refreshStatus picks text, colours and a sound
 * for the TpmsAlarm given in setupWithTpmsAlarm. A main-looper Handler changes the relative-time
 * label at one, five and sixty minutes after a reading.
 */
package com.normevik.tpms;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.greendaolib.bean.TpmsRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TpmsFourView extends FrameLayout {

    /**
     * Evaluates to 2.4; a battery or voltage value at or below it counts as low power in both
     * refreshData variants.
     */
    public static final float BATTERY_STATUS = 30f * 8 / 100;
    /**
     * Codes are 2 for bar, 1 for psi and anything else for kPa; starting at -1 makes the first
     * eight-argument refreshData with code 0, 1 or 2 set the label.
     */
    private int pressureUnit = -1;
    /**
     * Code 1 means Fahrenheit; the initial -1 likewise forces the first label update.
     */
    private int tempUnit = -1;
    private int redColor;
    private TextView pressureTv;
    private TextView pressureUnitTv;
    private TextView tempTv;
    private TextView temUnitTv;
    private TextView statusTv;
    private TextView timeTv;
    private TextView tpmsTv;

    private int themeColor;
    /**
     * Set by the four-argument refreshData and cleared by resetData; lets setPressureUnit redraw
     * the last reading in new units.
     */
    private boolean hasData = false;

    /**
     * 是否改变过单位
     */
    private boolean hasChangedUnit = false;


    private StatusCallback statusCallback;
    /**
     * Passed with every sound name to tpmsAlarm.putAlarmPath.
     */
    private int fwOrRw;
    private TpmsAlarm tpmsAlarm;
    /**
     * 压力上限
     */
    private float pressureUpper;
    /**
     * 压力下限
     */
    private float pressureLower;
    /**
     * 温度上限
     */
    private int temLimit;


    /**
     * Last reading from the four-argument refreshData, in kPa and Celsius, kept so a unit change
     * can show it again.
     */
    private float kpaPressure;
    private float cTemp;
    private int status;
    private float battery;
    private int grayColor;

    public TpmsFourView(Context context) {
        this(context, null);
    }

    public TpmsFourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TpmsFourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this view, so findViewById on either this or view finds the same
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.tpms_four_view, this, true);
        pressureTv = view.findViewById(R.id.pressure_tv);
        // Pressure and temperature digits share one font loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "DIGITAL-Regular.ttf");
        pressureTv.setTypeface(typeface);

        pressureUnitTv = view.findViewById(R.id.pressure_unit_tv);
        tempTv = view.findViewById(R.id.tem_tv);
        tempTv.setTypeface(typeface);
        temUnitTv = findViewById(R.id.tem_unit_tv);
        statusTv = findViewById(R.id.status_tv);
        tpmsTv = findViewById(R.id.tpms_tv);
        timeTv = findViewById(R.id.time_tv);
        redColor = getResources().getColor(R.color.publicWarningRed);
        themeColor = getResources().getColor(R.color.colorPrimaryDark);
        grayColor = getResources().getColor(R.color.grayTextColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending relative-time updates so no queued message touches the labels after
        // detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置番号
     *
     * @param tpms
     */
    public void setTpms(String tpms) {
        tpmsTv.setText(tpms);
    }

    /**
     * Moves the tyre label to the parent's end with a 10 dp end margin and chains the time label
     * to end at the tyre label's start; each change applies only if that child's params are
     * ConstraintLayout params.
     */
    public void setTitleOnRight() {
        ViewGroup.LayoutParams tpmsLayoutParams = tpmsTv.getLayoutParams();
        if (tpmsLayoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tpmsLayoutParams;
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            tpmsTv.setLayoutParams(layoutParams);
        }

        ViewGroup.LayoutParams timeLayoutParams = timeTv.getLayoutParams();
        if (timeLayoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeLayoutParams;
            layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.endToStart = R.id.tpms_tv;
            timeTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Until this is called tpmsAlarm stays null, and refreshStatus updates text and colours but
     * picks no sound.
     */
    public void setupWithTpmsAlarm(int fwOrRw, TpmsAlarm tpmsAlarm) {
        this.fwOrRw = fwOrRw;
        this.tpmsAlarm = tpmsAlarm;
    }

    /**
     * 设置 压力 和 温度字体大小
     *
     * @param pressureTvSize
     * @param temTvSize
     */
    public void setPressureAndTemTvTextSize(int pressureTvSize, int temTvSize) {
        pressureTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pressureTvSize);
        tempTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, temTvSize);
    }

    /**
     * Returns to the no-data state: stops time updates, clears time and status, shows grey dashes
     * and clears hasData so a later unit change does not redraw an old reading.
     */
    public void resetData() {
        handler.removeCallbacksAndMessages(null);
        timeTv.setText(null);
        statusTv.setText(null);
        pressureTv.setText("--");
        pressureTv.setTextColor(grayColor);
        tempTv.setText("--");
        tempTv.setTextColor(grayColor);
        hasData = false;
        hasChangedUnit = false;

        kpaPressure = 0;
        cTemp = 0;
        status = 0;
    }

    /**
     * 设置时间
     *
     * @param ut
     */
    public void startTiming(long ut) {
        // Shows how long ago ut (epoch milliseconds) was and schedules the label changes for the
        // larger thresholds, each delay counted from now. Example: a reading two hours old gives
        // 7,200,000 ms, below 86,400,000, so it shows the within-a-day text and schedules nothing.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - ut;
        handler.removeCallbacksAndMessages(null);

        if (timeDiff < MSG_TIME_60) {
            timeTv.setText(R.string.motorcycle_tpms_just_recently_tips);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg60, MSG_TIME_60);
            handler.sendEmptyMessageDelayed(msg300, MSG_TIME_300);
            handler.sendEmptyMessageDelayed(msg3600, MSG_TIME_3600);
        } else if (timeDiff < MSG_TIME_300) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 1));
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg300, MSG_TIME_300);
            handler.sendEmptyMessageDelayed(msg3600, MSG_TIME_3600);
        } else if (timeDiff < MSG_TIME_3600) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 5));
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg3600, MSG_TIME_3600);
        } else if (timeDiff < MSG_TIME_86400) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_within_a_day_tips));
        } else {
            // Older than a day the label shows month-day hour:minute of ut in the default time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            Date date = new Date();
            date.setTime(ut);
            String dateText = dateFormat.format(date);
            timeTv.setText(dateText);
        }
    }


    /**
     * Message codes double as their delays in seconds; each MSG_TIME constant is that delay in
     * milliseconds, e.g. 300 * 1000 = 300000, and the one-day value 86,400,000 still fits in an
     * int.
     */
    private final int msg60 = 60;
    private final int MSG_TIME_60 = msg60 * 1000;
    private final int msg300 = 300;
    private final int MSG_TIME_300 = msg300 * 1000;
    private final int msg3600 = 3600;
    private final int MSG_TIME_3600 = msg3600 * 1000;
    private final int MSG_TIME_86400 = msg3600 * 24 * 1000;

    /**
     * Bound to the main looper, so the label changes run on the UI thread whichever thread queued
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg60:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 1));
                    break;
                case msg300:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 5));
                    break;
                case msg3600:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_within_a_day_tips));
                    break;
            }
        }
    };

    /**
     * Stores the limits, converting pressure limits from bar to kPa. With no record it only sets
     * the unit labels; with one it replays the record through the eight-argument refreshData with
     * hasChangedUnit raised, so the just-now timer is not started.
     */
    public void setUpperAndLower(int DEFAULT_UNIT, float maxPressure, float minPressure, int TEMP_UNITS, int maxTemp, TpmsRecord tpmsRecord) {
        pressureUpper = TpmsUnitTransform.bar2kpa(maxPressure);
        pressureLower = TpmsUnitTransform.bar2kpa(minPressure);
        temLimit = maxTemp;

        if (tpmsRecord == null) {
            if (DEFAULT_UNIT == 2) {
                pressureUnitTv.setText(R.string.tpms_bar);
            } else if (DEFAULT_UNIT == 1) {
                pressureUnitTv.setText(R.string.tpms_psi);
            } else {
                pressureUnitTv.setText(R.string.tpms_kpa);
            }
            if (TEMP_UNITS == 1) {
                temUnitTv.setText(R.string.tpms_tem_f);
            } else {
                temUnitTv.setText(R.string.tpms_tem_c);
            }
        } else {
            hasChangedUnit = true;
            // The record's pressure goes in as the raw integer that tyreDecimal scales.
            refreshData((int) tpmsRecord.getP().floatValue(), tpmsRecord.getTyreUnit().intValue(), tpmsRecord.getTyreDecimal().intValue(), tpmsRecord.getV().floatValue(), tpmsRecord.getT().intValue(), tpmsRecord.getTempUnit().intValue(), tpmsRecord.getTempDecimal().intValue(), tpmsRecord.getStatus().intValue());
            hasChangedUnit = false;
        }
    }

    /**
     * Takes raw integers scaled by ten to the decimal count and shows them in the sensor's own
     * units, then converts copies to kPa and Celsius to compare with the limits.
     */
    public void refreshData(int tyreP, int tyreUnit, int tyreDecimal, float tyreV, int tyreT, int TEMP_UNITS, int tempDecimal, int status) {
        if (!hasChangedUnit) {
            startTiming();
        }
        // Unit labels are rewritten only when the unit code changes between readings.
        if (pressureUnit != tyreUnit) {
            pressureUnit = tyreUnit;
            if (tyreUnit == 2) {
                pressureUnitTv.setText(R.string.tpms_bar);
            } else if (tyreUnit == 1) {
                pressureUnitTv.setText(R.string.tpms_psi);
            } else {
                pressureUnitTv.setText(R.string.tpms_kpa);
            }
        }

        if (tempUnit != TEMP_UNITS) {
            tempUnit = TEMP_UNITS;
            if (TEMP_UNITS == 0) {
                temUnitTv.setText(R.string.tpms_tem_c);
            } else {
                temUnitTv.setText(R.string.tpms_tem_f);
            }

        }
        float p = tyreP;
        if (tyreDecimal == 0) {
            pressureTv.setText(String.valueOf(tyreP));
        } else {
            // Example: tyreP 235 with tyreDecimal 2 gives 2.35, printed with two decimals; a
            // decimal count of 0 prints the integer unchanged.
            p = (float) ((double) tyreP / Math.pow(10, tyreDecimal));
            pressureTv.setText(String.format(Locale.US, "%." + tyreDecimal + "f", p));
        }

        float t = tyreT;
        if (tempDecimal == 0) {
            tempTv.setText(String.valueOf(tyreT));
        } else {
            t = (float) ((double) tyreT / Math.pow(10, tempDecimal));
            tempTv.setText(String.format(Locale.US, "%." + tempDecimal + "f", t));
        }
        // Only the comparison copies are converted; the shown text keeps the sensor's unit, and
        // codes other than 1 and 2 are taken as kPa already.
        if (tyreUnit == 1) {
            p = TpmsUnitTransform.psi2kpa(p);
        } else if (tyreUnit == 2) {
            p = TpmsUnitTransform.bar2kpa(p);
        }
        if (TEMP_UNITS == 1) {
            t = TpmsUnitTransform.f2c(t);
        }

        boolean isLeak;
        boolean isHighTem;
        boolean isHighPressure;
        boolean isLowPressure;
        boolean isLowPower;

        // Only status 1 counts as a leak.
        isLeak = status == 1;
        isHighTem = t >= temLimit;
        isHighPressure = p >= pressureUpper;
        isLowPressure = p <= pressureLower;
        isLowPower = tyreV <= BATTERY_STATUS;
        refreshStatus(isLeak, isHighTem, isHighPressure, isLowPressure, isLowPower);
    }

    /**
     * Sets display units and limits (bar in, kPa stored) and, once a reading has been shown,
     * redraws it in the new units without restarting the just-now timer.
     */
    public void setPressureUnit(int pressureUnit, float pressureUpper, float pressureLower, int tempUnit, int temLimit) {
        this.pressureUnit = pressureUnit;
        this.tempUnit = tempUnit;
        this.pressureUpper = TpmsUnitTransform.bar2kpa(pressureUpper);
        this.pressureLower = TpmsUnitTransform.bar2kpa(pressureLower);
        this.temLimit = temLimit;
        if (pressureUnit == 2) {
            pressureUnitTv.setText(R.string.tpms_bar);
        } else if (pressureUnit == 1) {
            pressureUnitTv.setText(R.string.tpms_psi);
        } else {
            pressureUnitTv.setText(R.string.tpms_kpa);
        }
        if (tempUnit == 1) {
            temUnitTv.setText(R.string.tpms_tem_f);
        } else {
            temUnitTv.setText(R.string.tpms_tem_c);
        }
        if (hasData) {
            hasChangedUnit = true;
            // Replays the cached kPa and Celsius values; cTemp is narrowed back to int for the
            // call.
            refreshData(kpaPressure, battery, (int) cTemp, status);
            hasChangedUnit = false;
        }
    }

    /**
     * Shows a stored reading in kPa and Celsius: refreshData runs with the timer suppressed, then
     * startTiming(ut) sets the time label from the record's timestamp.
     */
    public void setRecordData(float pressure, float vol, int temp, int status, long ut) {
        hasChangedUnit = true;
        refreshData(pressure, vol, temp, status);
        hasChangedUnit = false;
        startTiming(ut);
    }

    /**
     * Takes pressure in kPa and whole degrees Celsius, caches them, compares with the limits
     * before any conversion, then shows them in pressureUnit and tempUnit. Example: 235 kPa in bar
     * far from both limits gives 235/100*10 = 23.5, rounded to 24, shown as 2.4.
     */
    public void refreshData(float pressure, float battery, int cTemp, int status) {
        if (!hasChangedUnit) {
            startTiming();
        }
        hasData = true;
        kpaPressure = pressure;
        this.cTemp = cTemp;
        this.status = status;
        this.battery = battery;
        boolean isLeak = status == 1;
        boolean isHighPressure = pressure >= pressureUpper;
        boolean isLowPressure = pressure <= pressureLower;
        boolean isHighTem = cTemp >= temLimit;
        boolean isLowPower = battery <= BATTERY_STATUS;

        float showPressure;
        if (pressureUnit == 2) {
            showPressure = getCalcBarPressure(pressure);
            pressureTv.setText(String.valueOf(showPressure));
        } else if (pressureUnit == 1) {
            showPressure = getCalcPsiPressure(pressure);
            pressureTv.setText(String.valueOf(showPressure));
        } else {
            // kPa is shown as a whole number.
            pressureTv.setText(String.valueOf(Math.round(pressure)));
        }

        float showTemp;
        if (tempUnit == 1) {
            showTemp = TpmsUnitTransform.c2f((float) cTemp);
        } else {
            showTemp = cTemp;
        }
        // Both Celsius and Fahrenheit are shown rounded to a whole degree.
        tempTv.setText(String.valueOf(Math.round(showTemp)));
        refreshStatus(isLeak, isHighTem, isHighPressure, isLowPressure, isLowPower);
    }

    /**
     * The text shows one condition by priority: leak, high temperature, high pressure, low
     * pressure, low power. Pressure turns red on a leak or either pressure limit, temperature on
     * high temperature. The sound name combines pressure, leak and temperature; low power is
     * voiced only when none of those apply, and with no condition the name stays null and is still
     * passed on.
     */
    private void refreshStatus(boolean isLeak, boolean isHighTem, boolean isHighPressure, boolean isLowPressure, boolean isLowPower) {
        String audio = null;

        if (isLeak) {
            statusTv.setText(R.string.motorcycle_tpms_leak_tips);
        } else if (isHighTem) {
            statusTv.setText(R.string.motorcycle_tpms_high_temperature_tips);
        } else if (isHighPressure) {
            statusTv.setText(R.string.motorcycle_tpms_high_pressure_tips);
        } else if (isLowPressure) {
            statusTv.setText(R.string.motorcycle_tpms_low_pressure_tips);
        } else if (isLowPower) {
            statusTv.setText(R.string.motorcycle_tpms_low_power_tips);
        } else {
            statusTv.setText(null);
        }

        if (isLeak || isHighPressure || isLowPressure) {
            pressureTv.setTextColor(redColor);
        } else {
            pressureTv.setTextColor(themeColor);
        }

        if (isHighTem) {
            tempTv.setTextColor(redColor);
        } else {
            tempTv.setTextColor(themeColor);
        }

        // Without a TpmsAlarm no sound is chosen and statusCallback is not called.
        if (tpmsAlarm == null) {
            return;
        }
        if (isHighPressure) {
            if (isLeak && isHighTem) {
                audio = "leak_press_high_temp_high.wav";
            } else if (isLeak) {
                audio = "leak_press_high.wav";
            } else if (isHighTem) {
                audio = "press_high_temp_high.wav";
            } else {
                audio = "press_high.wav";
            }
        } else if (isLowPressure) {
            if (isLeak && isHighTem) {
                audio = "leak_press_low_temp_high.wav";
            } else if (isLeak) {
                audio = "leak_press_low.wav";
            } else if (isHighTem) {
                audio = "press_low_temp_high.wav";
            } else {
                audio = "press_low.wav";
            }
        } else {
            if (isLeak && isHighTem) {
                audio = "leak_temp_high.wav";
            } else if (isLeak) {
                audio = "leak.wav";
            } else if (isHighTem) {
                audio = "temp_high.wav";
            } else if (isLowPower) {
                audio = "voltage_low.wav";
            }
        }
        tpmsAlarm.putAlarmPath(fwOrRw, audio);
        if (statusCallback != null) {
            statusCallback.onStatus(audio);
        }
    }

    private void startTiming() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(msg60, MSG_TIME_60);
        handler.sendEmptyMessageDelayed(msg300, MSG_TIME_300);
        handler.sendEmptyMessageDelayed(msg3600, MSG_TIME_3600);
        timeTv.setText(R.string.motorcycle_tpms_just_recently_tips);
    }

    /**
     * Converts kPa to bar at one decimal. Within 10 kPa of the lower limit it rounds up, else
     * within 10 of the upper limit it rounds down, else to nearest; the lower check wins when both
     * are near. Example: 205 kPa with a 200 kPa lower limit gives ceil(20.5)/10 = 2.1.
     */
    private float getCalcBarPressure(float kpaPressure) {
        if (Math.abs(kpaPressure - pressureLower) < 10) {
            return (float) (Math.ceil((kpaPressure / 100f * 10)) / 10);
        } else if (Math.abs(kpaPressure - pressureUpper) < 10) {
            return (float) (Math.floor((kpaPressure / 100f * 10)) / 10);
        } else {
            return Math.round(kpaPressure / 100f * 10) / 10f;
        }
    }

    /**
     * Same rounding rules, converting through bar times 14.5. Example: 240 kPa far from both
     * limits gives 240/100*14.5*10 = 348, shown as 34.8.
     */
    private float getCalcPsiPressure(float kpaPressure) {
        if (Math.abs(kpaPressure - pressureLower) < 10) {
            return (float) (Math.ceil(kpaPressure / 100f * 14.5f * 10) / 10);
        } else if (Math.abs(kpaPressure - pressureUpper) < 10) {
            return (float) (Math.floor(kpaPressure / 100f * 14.5f * 10) / 10);
        } else {
            return Math.round(kpaPressure / 100f * 14.5f * 10) / 10f;
        }
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Receives the same sound name given to TpmsAlarm, possibly null, after each status refresh
     * while an alarm is set.
     */
    public interface StatusCallback {
        /**
         * 根据状态返回的音频路径
         *
         * @param audio
         */
        void onStatus(String audio);
    }
}
