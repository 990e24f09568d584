/*
 * Shows one tyre sensor's pressure, temperature, status text and a "last updated" label, and picks
 * an alarm sound for it. Data comes in two ways: refreshData with scaled integers and unit codes,
 * and refreshData with float kPa and °C values, which are cached so setPressureUnit can draw them
 * again in new units. Both paths bring values to the kPa and °C scale, compare them with the
 * stored limits, and hand the flags to refreshStatus. refreshStatus sets the texts and colours,
 * and sends a wav name to TpmsAlarm and the StatusCallback. A main-looper Handler moves the time
 * label on at 1, 5 and 60 minutes, and hasChangedUnit stops a redraw from restarting that timer.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.normevik.greendaolib.bean.TpmsRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TpmsView extends FrameLayout {

    /**
     * 电池状态
     */
    public static final float BATTERY_STATUS = 2.4f;
    /**
     * The two value views use the DIGITAL-Regular font asset loaded in the constructor; the others
     * keep the layout's font.
     */
    private TextView pressureTv, pressureUnitTv, tempTv, temUnitTv, statusTv, timeTv, tpmsTv;
    /**
     * The limits are kept after TpmsUnitTransform.bar2kpa, on the same scale refreshData compares
     * against. kpaPressure and cTemp hold the last values from the float refreshData, for
     * setPressureUnit to redraw.
     */
    private float pressureUpper, pressureLower, kpaPressure, cTemp;
    /**
     * status keeps the last sensor status code; 1 is treated as a leak.
     */
    private int temLimit, status;
    /**
     * -1 matches no unit code, so the first refreshData call always writes the unit labels.
     */
    private int pressureUnit = -1, tempUnit = -1;
    /**
     * hasData turns true only in the float refreshData, and resetData clears it. hasChangedUnit is
     * true only around redraws, so that refreshData skips startTiming() and the time label keeps
     * its age.
     */
    private boolean hasData = false,hasChangedUnit = false;
    private float battery;
    private int redColor, themeColor, grayColor;

    public TpmsView(Context context) {
        this(context, null);
    }

    public TpmsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TpmsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.tpms_view, this, true);
        pressureTv = view.findViewById(R.id.pressure_tv);
        Typeface plateTypeface = Typeface.createFromAsset(context.getAssets(), "DIGITAL-Regular.ttf");
        pressureTv.setTypeface(plateTypeface);
        pressureUnitTv = view.findViewById(R.id.pressure_unit_tv);
        tempTv = view.findViewById(R.id.tem_tv);
        tempTv.setTypeface(plateTypeface);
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
        // Drops pending timer messages so the main-looper handler no longer updates this view
        // after it leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setTpms(String str) {
        tpmsTv.setText(str);
    }

    /**
     * Moves the title to the parent's end with a 10dp end margin and pins the time label's end to
     * the title's start; each part runs only when the parent gives ConstraintLayout params.
     */
    public void setTitleOnRight() {
        ViewGroup.LayoutParams layoutParams = tpmsTv.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
            layoutParams1.setMarginStart(0);
            layoutParams1.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getResources().getDisplayMetrics()));
            layoutParams1.startToStart = ConstraintSet.UNSET;
            layoutParams1.endToEnd = ConstraintSet.PARENT_ID;
            tpmsTv.setLayoutParams(layoutParams1);

        }

        ViewGroup.LayoutParams layoutParams1 = timeTv.getLayoutParams();
        if (layoutParams1 instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams1;
            layoutParams2.startToEnd = ConstraintSet.UNSET;
            layoutParams2.endToStart = R.id.tpms_tv;
            timeTv.setLayoutParams(layoutParams2);
        }
    }

    /**
     * TpmsAlarm(被订阅对象)
     */
    private TpmsAlarm tpmsAlarm;
    /**
     * Key passed to tpmsAlarm.putAlarmPath, so each view reports under its own slot.
     */
    private int fwOrRw;

    public void setupWithTpmsAlarm(int fwOrRw, TpmsAlarm tpmsAlarm) {
        this.fwOrRw = fwOrRw;
        this.tpmsAlarm = tpmsAlarm;
    }

    public void setPressureAndTemTvTextSize(int pressureSize, int temSize) {
        pressureTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pressureSize);
        tempTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, temSize);
    }

    /**
     * Cancels the timer, shows gray "--" and clears the cached values, so a later setPressureUnit
     * does not redraw old readings.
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
     * Sets the label from the age of lastTime and schedules only the steps still ahead; the delays
     * count from this call. Example: an age of 3 minutes takes the second branch, which shows "1
     * min ago" and schedules msg300 in 5 minutes and msg3600 in 60 minutes.
     */
    public void startTiming(long lastTime) {
        long sub = System.currentTimeMillis() - lastTime;
        if (sub < 60 * 1000) {
            timeTv.setText(R.string.motorcycle_tpms_just_recently_tips);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg60, 60 * 1000);
            handler.sendEmptyMessageDelayed(msg300, 5 * 60 * 1000);
            handler.sendEmptyMessageDelayed(msg3600, 60 * 60 * 1000);

        } else if (sub < 5 * 60 * 1000) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 1));
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg300,
                    5 * 60 * 1000);
            handler.sendEmptyMessageDelayed(msg3600,
                    60 * 60 * 1000);

        } else if (sub < 60 * 60 * 1000) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 5));
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg3600,
                    60 * 60 * 1000);

        } else if (sub < 60 * 60 * 1000 * 24) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_within_a_day_tips));
            handler.removeCallbacksAndMessages(null);
        } else {
            // At 24 hours or older no message is queued, and the label shows lastTime as month-day
            // hour:minute.
            handler.removeCallbacksAndMessages(null);
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            Date date = new Date();
            date.setTime(lastTime);
            String dateStr = format.format(date);
            timeTv.setText(dateStr);
        }
    }

    /**
     * Each message code equals its delay in seconds; handleMessage ignores other codes.
     */
    private final int msg60 = 60;
    private final int msg300 = 300;
    private final int msg3600 = 3600;
    /**
     * Bound to the main looper, so setText runs on the UI thread; each message only swaps the
     * label text.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case msg60:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips,
                            1));
                    break;
                case msg300:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips,
                            5));
                    break;
                case msg3600:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_within_a_day_tips));
                    break;
            }
        }
    };

    /**
     * With no record, only the unit fields and labels are set. With a record, it is drawn through
     * the integer refreshData while hasChangedUnit is true, so the timer is left alone and the
     * units come from the record.
     */
    public void setUpperAndLower(int pressureUnit, float pressureUpper, float pressureLower,
                                 int tempUnit, int temLimit, TpmsRecord tpmsRecord) {
        this.pressureUpper = TpmsUnitTransform.bar2kpa(pressureUpper);
        this.pressureLower = TpmsUnitTransform.bar2kpa(pressureLower);
        this.temLimit = temLimit;
        if (tpmsRecord == null) {
            this.pressureUnit = pressureUnit;
            this.tempUnit = tempUnit;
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
        } else {
            hasChangedUnit = true;
            refreshData(tpmsRecord.getP().intValue(),
                    tpmsRecord.getTyreUnit(),
                    tpmsRecord.getTyreDecimal(),
                    tpmsRecord.getV(),
                    tpmsRecord.getT(),
                    tpmsRecord.getTempUnit(),
                    tpmsRecord.getTempDecimal(),
                    tpmsRecord.getStatus());

            hasChangedUnit = false;
        }

    }

    /**
     * pressure and temAll are scaled integers. Example: pressure 235 with tyreDecimal 2 shows
     * "2.35". This path does not fill kpaPressure, cTemp or hasData, so setPressureUnit cannot
     * redraw its values.
     */
    public void refreshData(int pressure, int pressureUnit, int tyreDecimal, float v,
                            int temAll, int tempUnit, int tempDecimal, int status) {
        if (!hasChangedUnit) {
            startTiming();
        }
        if (this.pressureUnit != pressureUnit) {
            this.pressureUnit = pressureUnit;
            if (pressureUnit == 2) {
                pressureUnitTv.setText(R.string.tpms_bar);

            } else if (pressureUnit == 1) {
                pressureUnitTv.setText(R.string.tpms_psi);
            } else {
                pressureUnitTv.setText(R.string.tpms_kpa);
            }
        }

        if (this.tempUnit != tempUnit) {
            this.tempUnit = tempUnit;

            if (tempUnit == 0) {
                temUnitTv.setText(R.string.tpms_tem_c);
            } else {
                temUnitTv.setText(R.string.tpms_tem_f);
            }
        }

        // pressureF first holds the value in the display unit; it is changed to the kPa scale only
        // after the text is set.
        float pressureF = pressure;

        if (tyreDecimal == 0) {
            pressureTv.setText(String.valueOf(pressure));
        } else {
            pressureF = (float) (pressure / Math.pow(10, tyreDecimal));
            pressureTv.setText(String.format(Locale.US, "%." + tyreDecimal + "f", pressureF));
        }

        float tempF = temAll;
        if (tempDecimal == 0) {
            tempTv.setText(String.valueOf(temAll));
        } else {
            tempF = (float) (temAll / Math.pow(10, tempDecimal));
            tempTv.setText(String.format(Locale.US, "%." + tempDecimal + "f", tempF));

        }
        // Units other than psi (1) and bar (2) are taken as already kPa; Fahrenheit (1) goes
        // through f2c before temLimit is checked.
        if (pressureUnit == 1) {
            pressureF = TpmsUnitTransform.psi2kpa(pressureF);
        } else if (pressureUnit == 2) {
            pressureF = TpmsUnitTransform.bar2kpa(pressureF);
        }
        if (tempUnit == 1) {
            tempF = TpmsUnitTransform.f2c(tempF);
        }
        refreshStatus(status == 1, tempF >= temLimit, pressureF >= pressureUpper, pressureF <= pressureLower, v <= BATTERY_STATUS);
    }

    /**
     * 改变压数单位之后，如果有数据，需实时改变数据
     *
     * @param pressureUnit 胎数单位
     * @param tempUnit     温度单位
     */
    public void setPressureUnit(int pressureUnit, float pressureUpper, float pressureLower,
                                int tempUnit, int temLimit) {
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
            refreshData(kpaPressure, battery, (int) cTemp, status);
            hasChangedUnit = false;
        }
    }


    /**
     * Draws stored readings without the "just recently" reset, then startTiming(lastTime) sets the
     * label from their real age.
     */
    public void setRecordData(float pressure, float battery, int cTemp, int status, long lastTime) {
        hasChangedUnit = true;
        refreshData(pressure, battery, cTemp, status);
        hasChangedUnit = false;
        startTiming(lastTime);
    }

    /**
     * pressure is expected in kPa and cTemp in °C. The flags are worked out on those values before
     * any display conversion, and the values are cached for setPressureUnit.
     */
    public void refreshData(float pressure, float battery, int cTemp, int status) {
        if (!hasChangedUnit) {
            startTiming();
        }
        hasData = true;
        this.kpaPressure = pressure;
        this.cTemp = cTemp;
        this.status = status;
        this.battery = battery;
        boolean isLeak = status == 1;
        boolean isHighPressure = pressure >= pressureUpper;
        boolean isLowPressure = pressure <= pressureLower;
        boolean isHighTemp = cTemp >= temLimit;
        boolean isLowBattery = battery <= BATTERY_STATUS;
        if (pressureUnit == 2) {
            float temp = getCalcBarPressure(pressure);
            pressureTv.setText(String.valueOf(temp));

        } else if (pressureUnit == 1) {
            float temp = getCalcPsiPressure(pressure);
            pressureTv.setText(String.valueOf(temp));
        } else {
            // kPa shows a whole number, for example 236.6 becomes "237".
            pressureTv.setText(String.valueOf(Math.round(pressure)));
        }

        int temp = cTemp;
        if (tempUnit == 1) {
            // c2f's result goes into an int, so Fahrenheit also shows as a whole number.
            temp = TpmsUnitTransform.c2f((float) cTemp);
        }
        tempTv.setText(String.valueOf(temp));

        refreshStatus(isLeak, isHighTemp, isHighPressure, isLowPressure, isLowBattery);
    }

    /**
     * One status text is chosen in this order: leak, high temperature, high pressure, low
     * pressure, low battery. Pressure turns red on a leak or on either limit; temperature turns
     * red only when it is high.
     */
    private void refreshStatus(boolean isLeak, boolean isHighTemp, boolean isHighPressure,
                               boolean isLowPressure, boolean isLowBattery) {
        if (isLeak) {
            statusTv.setText(R.string.motorcycle_tpms_leak_tips);
        } else if (isHighTemp) {
            statusTv.setText(R.string.motorcycle_tpms_high_temperature_tips);
        } else if (isHighPressure) {
            statusTv.setText(R.string.motorcycle_tpms_high_pressure_tips);
        } else if (isLowPressure) {
            statusTv.setText(R.string.motorcycle_tpms_low_pressure_tips);
        } else if (isLowBattery) {
            statusTv.setText(R.string.motorcycle_tpms_low_power_tips);
        } else {
            statusTv.setText(null);
        }


        if (isLeak || isHighPressure || isLowPressure) {
            pressureTv.setTextColor(redColor);
        } else {
            pressureTv.setTextColor(themeColor);
        }
        if (isHighTemp) {
            tempTv.setTextColor(redColor);
        } else {
            tempTv.setTextColor(themeColor);
        }

        // Without an alarm object, neither the alarm path nor the callback is sent.
        if (tpmsAlarm == null) {
            return;
        }

        // High pressure is checked before low pressure, then leak and high temperature are
        // combined into one file name. Low battery counts only when nothing else is set, and path
        // stays null when all flags are false; that null is still sent to putAlarmPath and the
        // callback.
        String path = null;
        if (isHighPressure) {
            if (isLeak && isHighTemp) {
                path = "leak_press_high_temp_high.wav";
            } else {
                if (isLeak) {
                    path = "leak_press_high.wav";
                } else {
                    if (isHighTemp) {
                        path = "press_high_temp_high.wav";
                    } else {
                        path = "press_high.wav";
                    }
                }
            }
        } else if (isLowPressure) {
            if (isLeak && isHighTemp) {
                path = "leak_press_low_temp_high.wav";
            } else {
                if (isLeak) {
                    path = "leak_press_low.wav";
                } else {
                    if (isHighTemp) {
                        path = "press_low_temp_high.wav";
                    } else {
                        path = "press_low.wav";
                    }
                }
            }
        } else {
            //高低压已排除。
            if (isLeak && isHighTemp) {
                path = "leak_temp_high.wav";
            } else {
                if (isLeak) {
                    path = "leak.wav";
                } else {
                    if (isHighTemp) {
                        path = "temp_high.wav";
                    } else {
                        if (isLowBattery) {
                            path = "voltage_low.wav";
                        }
                    }
                }
            }
        }
        tpmsAlarm.putAlarmPath(fwOrRw, path);
        if (statusCallback != null) {
            statusCallback.onStatus(path);
        }
    }

    /**
     * Receives the same alarm file name sent to TpmsAlarm, which may be null.
     */
    public interface StatusCallback {

        /**
         * 告警音路径
         */

        void onStatus(String path);

    }

    private StatusCallback statusCallback;

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /*
     * 开启计时器
     */
    private void startTiming() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(msg60, 60 * 1000);
        handler.sendEmptyMessageDelayed(msg300, 5 * 60 * 1000);
        handler.sendEmptyMessageDelayed(msg3600, 60 * 60 * 1000);
        timeTv.setText(R.string.motorcycle_tpms_just_recently_tips);

    }

    /**
     * 获取修正后的压数文本，0.1间隔。
     */
    private float getCalcBarPressure(float pressure) {
        double a;
        if (Math.abs(pressure - pressureLower) < 10) {  //低压
            a = (Math.ceil(pressure / 100 * 10));
        } else if (Math.abs(pressure - pressureUpper) < 10) { //高压
            a = (Math.floor(pressure / 100 * 10));
        } else {
            a = (Math.round(pressure / 100 * 10));
        }
        return (float) (a / 10);
    }


    /**
     * 矫正psi压数
     */
    private float getCalcPsiPressure(float pressure) {
        double a;
        if (Math.abs(pressure - pressureLower) < 10) {  //低压
            a = (Math.ceil((pressure / 100) * 14.5f * 10));
        } else if (Math.abs(pressure - pressureUpper) < 10) { //高压
            a = (Math.floor((pressure / 100) * 14.5f * 10));
        } else {
            a = (Math.round((pressure / 100) * 14.5f * 10));
        }
        return (float) (a / 10);
    }
}
