/*
 * Shows one tire's pressure, temperature and alarm text, plus a "last updated" label that ages by
 * itself. Callers set units and limits with setPressureUnit, then push readings with refreshData
 * for live data or setRecordData for a stored reading with its timestamp. Once a reading exists,
 * setPressureUnit redraws it in the new units. A main-looper Handler posts delayed messages at 1
 * minute, 5 minutes and 1 hour to rewrite the time label; resetData and detaching clear them.
 * isAlarm checks a reading against the same limits without touching the views and keeps a combined
 * message resource for getAlarmStatusRes.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 多个轮胎的View
 */
public class TpmsManyView extends FrameLayout {


    /**
     * 1分钟
     */
    private final int msg60 = 60;
    /**
     * 5分钟
     */
    private final int msg300 = 300;
    /**
     * 1小时
     */
    private final int msg3600 = 60 * 60;

    /**
     * Last reading in kPa, Celsius and volts, kept so setPressureUnit can redraw it after a unit
     * change.
     */
    private float kpaPressure;
    private int cTem;
    private int status;
    private float battery;
    /**
     * 2 means bar, 1 psi, anything else kPa; it stays kPa until setPressureUnit is called.
     */
    private int pressureUnit;
    /**
     * 上限
     */
    private float pressureUpper;
    /**
     * 下限
     */
    private float pressureLower;
    /**
     * 1 means Fahrenheit for display only; temLimit is compared with the Celsius reading before
     * any conversion.
     */
    private int temUnit;
    private int temLimit;

    /**
     * Set by refreshData and cleared by resetData; setPressureUnit redraws only while it is true.
     */
    private boolean hasData = false;

    /**
     * Raised only around internal refreshData calls so they keep the current time label and timers
     * instead of restarting at "just now".
     */
    private boolean hasChangedUnit = false;

    private TextView pressureTv;
    private TextView temTv;
    private TextView pressureUnitTv;
    private TextView temUnitTv;
    private TextView statusTv;
    private TextView tpmsTv;
    private TextView timeTv;

    private int redColor, themeColor, grayColor;
    /**
     * String resource picked by the latest isAlarm call; -1 means no pressure, leak or heat
     * message.
     */
    private int alarmStatusRes = -1;


    public TpmsManyView(Context context) {
        this(context, null);
    }

    public TpmsManyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TpmsManyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view;
        // A tag on the view, such as one set in layout XML, picks the two-row layout; no tag picks
        // the one-row layout.
        if (getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tpms_one_many_view, this, true);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tpms_two_many_view, this, true);
        }
        pressureTv = view.findViewById(R.id.pressure_tv);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "DIGITAL-Regular.ttf");
        pressureTv.setTypeface(typeface);
        pressureUnitTv = view.findViewById(R.id.pressure_unit_tv);
        temTv = view.findViewById(R.id.tem_tv);
        temTv.setTypeface(typeface);
        // inflate with attachToRoot returns this view, so searching this view finds the same
        // children as searching view.
        temUnitTv = findViewById(R.id.tem_unit_tv);
        statusTv = findViewById(R.id.status_tv);
        tpmsTv = findViewById(R.id.tpms_tv);
        timeTv = findViewById(R.id.time_tv);
        redColor = getResources().getColor(R.color.publicWarningRed);
        themeColor = getResources().getColor(R.color.colorPrimaryDark);
        grayColor = getResources().getColor(R.color.grayTextColor);

    }

    /**
     * 设置标题在右边
     */
    public void setTitleOnRight() {
        // Moves the title to the end edge with a 10dp margin (-1 clears a constraint, 0 is the
        // parent), then anchors the time label to the title's start. Each change applies only if
        // the parent is a ConstraintLayout.
        ViewGroup.LayoutParams params = tpmsTv.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) params;
            p.setMarginStart(0);
            p.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            p.startToStart = -1;
            p.endToEnd = 0;
            tpmsTv.setLayoutParams(p);
        }
        ViewGroup.LayoutParams params1 = timeTv.getLayoutParams();
        if (params1 instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) params1;
            p.startToEnd = -1;
            p.endToStart = R.id.tpms_tv;
            timeTv.setLayoutParams(p);
        }
    }

    /**
     * 设置轮胎记录数据(非实时数据，更新时间也是对应的time-T)
     *
     * @param kpaPressure 压力单位 kpa
     * @param battery     电量 小于2.4v低电量
     * @param cTem        温度 摄氏度
     * @param status      状态
     * @param time        时间点
     */
    public void setRecordData(float kpaPressure, float battery, int cTem, int status, long time) {
        // Draws the reading without resetting the label, then picks the label from the record's
        // age. Example: a record 3 minutes old gives diff 180000, shows "1 min ago", and queues
        // the 5-minute and 1-hour updates, both counted from this call.
        hasChangedUnit = true;
        refreshData(kpaPressure, battery, cTem, status);
        hasChangedUnit = false;
        //获取时间差
        long diff = System.currentTimeMillis() - time;
        // Clears timers from earlier calls; records older than an hour get no timer at all.
        handler.removeCallbacksAndMessages(null);
        if (diff < 60 * 1000) {
            timeTv.setText(R.string.motorcycle_tpms_just_recently_tips);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg60, 60 * 1000);
            handler.sendEmptyMessageDelayed(msg300, 5 * 60 * 1000);
            handler.sendEmptyMessageDelayed(msg3600, 60 * 60 * 1000);

        } else if (diff < 5 * 60 * 1000) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 1));
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg300, 5 * 60 * 1000);
            handler.sendEmptyMessageDelayed(msg3600, 60 * 60 * 1000);

        } else if (diff < 60 * 60 * 1000) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 5));
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg3600, 60 * 60 * 1000);

        } else if (diff < 24 * 60 * 60 * 1000) {
            timeTv.setText(getContext().getString(R.string.motorcycle_tpms_within_a_day_tips));

        } else {
            // Records a day old or more show month, day and time in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            Date date = new Date();
            date.setTime(time);
            String str = sdf.format(date);
            timeTv.setText(str);
        }
    }

    /**
     * Runs on the main looper, so label updates happen on the UI thread. Each message id is also
     * its delay in seconds, and each writes a fixed label.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //1分钟
                case msg60:
                    timeTv.setText(getContext().getString(R.string.motorcycle_tpms_min_ago_tips, 1));
                    break;
                //5分钟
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
     * 刷新界面
     *
     * @param kpaPressure 单位kpa
     * @param battery     电量   小于2.4v为低电量
     * @param cTem        摄氏度
     * @param status      状态
     */
    public void refreshData(float kpaPressure, float battery, int cTem, int status) {
        // A live reading restarts the aging sequence: "just now", then 1 minute, 5 minutes and 1
        // hour later.
        if (!hasChangedUnit) {//不是点击改变单位

            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg60, 60 * 1000);
            handler.sendEmptyMessageDelayed(msg300, 5 * 60 * 1000);
            handler.sendEmptyMessageDelayed(msg3600, 60 * 60 * 1000);
            timeTv.setText(R.string.motorcycle_tpms_just_recently_tips);

        }
        hasData = true;
        this.kpaPressure = kpaPressure;
        this.cTem = cTem;
        this.status = status;
        this.battery = battery;

        // Every flag uses the raw kPa and Celsius inputs. The pressure limits are already kPa, so
        // no conversion is needed here. A battery at or below 2.4 counts as low.
        boolean isLeak = status == 1;
        boolean isPressureUpper = kpaPressure >= pressureUpper;
        boolean isPressureLow = kpaPressure <= pressureLower;
        boolean isHighTem = cTem >= temLimit;
        boolean isLowBattery = battery <= 2.4f;
        // Example: 250 kPa with no limit within 10 kPa shows 2.5 in bar or 36.3 in psi. In kPa,
        // 249.6 rounds to 250.
        if (pressureUnit == 2) {
            float barPressure = getCalcBarPressure(kpaPressure);
            pressureTv.setText(String.valueOf(barPressure));
        } else if (pressureUnit == 1) {
            float psiPressure = getCalcPsiPressure(kpaPressure);
            pressureTv.setText(String.valueOf(psiPressure));
        } else {
            pressureTv.setText(String.valueOf(Math.round(kpaPressure)));
        }
        if (temUnit == 1) {
            // Only the local copy is converted; the field keeps Celsius, so each redraw converts
            // again from Celsius.
            cTem = TpmsUnitTransform.c2f(cTem);
        }

        // One message is shown, by priority: leak, high temperature, high pressure, low pressure,
        // low battery.
        if (isLeak) {
            statusTv.setText(R.string.motorcycle_tpms_leak_tips);

        } else if (isHighTem) {
            statusTv.setText(R.string.motorcycle_tpms_high_temperature_tips);

        } else if (isPressureUpper) {
            statusTv.setText(R.string.motorcycle_tpms_high_pressure_tips);

        } else if (isPressureLow) {
            statusTv.setText(R.string.motorcycle_tpms_low_pressure_tips);

        } else if (isLowBattery) {
            statusTv.setText(R.string.motorcycle_tpms_low_power_tips);

        } else {
            statusTv.setText(null);
        }
        // Low battery changes only the status text, never a color.
        if (isLeak || isPressureUpper || isPressureLow) {
            pressureTv.setTextColor(redColor);
        } else {
            pressureTv.setTextColor(themeColor);
        }

        if (isHighTem) {
            temTv.setTextColor(redColor);
        } else {
            temTv.setTextColor(themeColor);
        }

        temTv.setText(String.valueOf(cTem));
    }


    public void setTitle(String title) {
        tpmsTv.setText(title);
    }

    /**
     * 设置当前单位
     *
     * @param pressureUnit 单位 2:bar, 1:psi, 其他:kpa
     * @param temUnit      温度单位 1:华氏度, 其他:摄氏度
     */
    public void setPressureUnit(int pressureUnit, float pressureUpper, float pressureLower, int temUnit, int temLimit) {
        this.pressureUnit = pressureUnit;
        this.temUnit = temUnit;
        // Limits arrive in bar and are kept in kPa so they compare directly with readings.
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
        if (temUnit == 1) {
            temUnitTv.setText(R.string.tpms_tem_f);
        } else {
            temUnitTv.setText(R.string.tpms_tem_c);
        }
        // Redraws the stored reading in the new units while keeping the current time label and
        // timers.
        if (hasData) {//有数据才去刷新数据
            hasChangedUnit = true;
            refreshData(kpaPressure, battery, cTem, status);
            hasChangedUnit = false;
        }
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // Stops the aging timers and greys out the values. The stored battery value is kept, but
        // hasData is false, so unit changes no longer redraw it.
        handler.removeCallbacksAndMessages(null);
        timeTv.setText(null);
        statusTv.setText(null);
        pressureTv.setText("--");
        pressureTv.setTextColor(grayColor);
        temTv.setText("--");
        temTv.setTextColor(grayColor);
        hasData = false;
        hasChangedUnit = false;
        kpaPressure = 0;
        cTem = 0;
        status = 0;
    }

    /**
     * 判断是否有异常
     */
    public boolean isAlarm(float kpaPressure, float battery, int cTem, int status) {


        // Uses the same tests as refreshData but changes no view. Example: a leak with high
        // temperature at normal pressure stores tpms_leak_high_tem. Low battery alone returns true
        // but stores -1.
        boolean isLeak = status == 1;
        boolean isPressureUpper = kpaPressure >= pressureUpper;
        boolean isPressureLow = kpaPressure <= pressureLower;
        boolean isHighTem = cTem >= temLimit;
        boolean isLowBattery = battery <= 2.4f;

        //根据压力、漏气、高温的组合确定提示文字
        if (isPressureUpper) {//高压
            if (isLeak && isHighTem) {//漏气和高温
                alarmStatusRes = R.string.tpms_leak_high_pressure_tem;
            } else if (isLeak) {//漏气
                alarmStatusRes = R.string.tpms_leak_high_pressure;
            } else if (isHighTem) {//高温
                alarmStatusRes = R.string.tpms_high_pressure_tem;
            } else {//高压
                alarmStatusRes = R.string.tpms_high_pressure;
            }
        } else if (isPressureLow) {//低压
            if (isLeak && isHighTem) {//漏气和高温
                alarmStatusRes = R.string.tpms_leak_low_pressure_high_tem;
            } else if (isLeak) {//漏气
                alarmStatusRes = R.string.tpms_leak_low_pressure;
            } else if (isHighTem) {//高温
                alarmStatusRes = R.string.tpms_low_pressure_high_tem;
            } else {//低压
                alarmStatusRes = R.string.tpms_low_pressure;
            }
        } else {//正常压力
            if (isLeak && isHighTem) {//漏气和高温
                alarmStatusRes = R.string.tpms_leak_high_tem;
            } else if (isLeak) {//漏气
                alarmStatusRes = R.string.tpms_leak;
            } else if (isHighTem) {//高温
                alarmStatusRes = R.string.tpms_high_tem;
            } else {
                alarmStatusRes = -1;
            }
        }

        return isLeak || isPressureUpper || isPressureLow || isHighTem || isLowBattery;
    }

    /**
     * Holds the result of the most recent isAlarm call, or -1 if it was never called.
     */
    public int getAlarmStatusRes() {
        return alarmStatusRes;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending label updates so none fire after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取bar单位压力
     *
     * @param kpaPressure kpa压力
     */
    private float getCalcBarPressure(float kpaPressure) {
        float barPressure;
        // Within 10 kPa of the lower limit the value rounds up to 0.1 bar; near the upper limit it
        // rounds down; otherwise it rounds to the nearest 0.1 bar. The lower check wins if both
        // apply. Example: lower 200, reading 195 gives ceil(19.5)/10 = 2.0.
        if (Math.abs(kpaPressure - pressureLower) < 10) {
            barPressure = (float) (Math.ceil(kpaPressure / 100f * 10) / 10);
        } else if (Math.abs(kpaPressure - pressureUpper) < 10) {
            barPressure = (float) (Math.floor(kpaPressure / 100f * 10) / 10);
        } else {
            barPressure = Math.round(kpaPressure / 100f * 10) / 10f;
        }

        return barPressure;
    }


    /**
     * 获取psi单位压力
     *
     * @param kpaPressure kpa压力
     */
    private float getCalcPsiPressure(float kpaPressure) {
        float barPressure;
        if (Math.abs(kpaPressure - pressureLower) < 10) {
            // psi is bar times 14.5, with the same limit-based rounding. Example: 250 kPa gives
            // 36.25, ×10 = 362.5, which rounds to 363, so 36.3.
            barPressure = (float) (Math.ceil(kpaPressure / 100 * 14.5f * 10) / 10);
        } else if (Math.abs(kpaPressure - pressureUpper) < 10) {
            barPressure = (float) (Math.floor(kpaPressure / 100 * 14.5f * 10) / 10);
        } else {
            barPressure = Math.round(kpaPressure / 100 * 14.5f * 10) / 10f;
        }
        return barPressure;
    }

}
