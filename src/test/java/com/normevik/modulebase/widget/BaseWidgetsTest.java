/*
 * Builds each shared widget in a plain AppCompatActivity, gives it a size through layout, and
 * drives it with synthetic events from touch or with its setters. What the widgets' listeners
 * report is written into events as strings and compared with an expected list. The main looper is
 * idled after ruler changes and after the wheel drag, so posted callbacks and the settling scroll
 * finish before the assertions. The chart's point coordinates are read only after layout, when
 * they have been computed.
 */
package com.normevik.modulebase.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.LineChart.OnItemEventListener;
import com.normevik.modulebase.LineChart.OutsideLineChart;
import com.normevik.modulebase.R;
import com.normevik.modulebase.bodyfatView.SetHeightPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetTimePopupWindow_Body;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The shared widgets inside the screens' own layouts and popups: they inflate and draw, and the
 * wheel, ruler, calendar and chart turn touches and settings into the values the screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseWidgetsTest {
    /**
     * A fresh activity is made before every test to host the inflated views and popups.
     */
    private AppCompatActivity activity;
    /**
     * JUnit creates a new test instance per test, so this list starts empty in each test. It is
     * also cleared between widgets within one test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Measures at an exact width with unspecified height, lays out at the measured size, then
     * draws into a bitmap at least 1 px high, since Bitmap.createBitmap rejects a zero height.
     */
    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The event is made with down time 0 and no meta state, and is returned to the pool with
     * recycle once it has been dispatched.
     */
    private static void touch(View view, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void screenLayoutsInflateAndDraw() {
        // Each layout is inflated with no parent and laid out and drawn at 720 px wide; the test
        // passes if none of them throws.
        int[] layouts = {R.layout.activity_gauzemask_life, R.layout.activity_history_calendar, R.layout.activity_edit_remote_people,
                R.layout.fragment_history, R.layout.popup_goal_body, R.layout.popup_many_select_time};
        for (int id : layouts) {
            View view = LayoutInflater.from(activity).inflate(id, null);
            layout(view, 720);
        }
        ArcProgressBar arc = LayoutInflater.from(activity).inflate(R.layout.activity_gauzemask_life, null).findViewById(R.id.arc_progress_bar);
        // A progress of 90 out of a maximum of 180 is drawn at 400 px wide.
        arc.setMaxProgress(180);
        arc.setProgress(90);
        layout(arc, 400);
        assertNotNull(arc);
    }

    @Test
    public void wheelDragSettlesOnRowAndTimePopupReportsIt() {
        // The time picker as the body fat screens open it, wheel set as a scroll would leave it.
        SetTimePopupWindow_Body popup = new SetTimePopupWindow_Body(activity, events::add, "08:30", "Time", 0);
        WheelView hours = popup.getContentView().findViewById(R.id.wv_change_select_one);
        // The hours wheel starts on item 8 from "08:30". Set to 9 and confirmed, it reports
        // "09:30", with the minutes kept.
        assertEquals(8, hours.getCurrentItem());
        hours.setCurrentItem(9);
        popup.getContentView().findViewById(R.id.btn_pop_query).performClick();
        assertEquals(Arrays.asList("09:30"), events);

        // Dragging up 1.6 rows and letting go settles two rows on.
        WheelView minutes = popup.getContentView().findViewById(R.id.wv_change_select_two);
        minutes.setCurrentItem(0);
        layout(minutes, 300);
        // One row is taken as a fifth of the wheel's measured height.
        int row = minutes.getMeasuredHeight() / 5;
        minutes.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                events.add("settled " + wheel.getCurrentItem());
            }
        });
        long t = SystemClock.uptimeMillis();
        // The drag moves up 0.8 and then 1.6 rows over one second and is released a second later.
        // Idling the looper for one second lets the wheel finish scrolling, and 1.6 rows settles
        // on item 2.
        touch(minutes, MotionEvent.ACTION_DOWN, t, 150, 200);
        touch(minutes, MotionEvent.ACTION_MOVE, t + 500, 150, 200 - row * 0.8f);
        touch(minutes, MotionEvent.ACTION_MOVE, t + 1000, 150, 200 - row * 1.6f);
        touch(minutes, MotionEvent.ACTION_UP, t + 2000, 150, 200 - row * 1.6f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, minutes.getCurrentItem());
        assertEquals("settled 2", events.get(events.size() - 1));
    }

    @Test
    public void heightPopupConfirmsTheHeightSetAfterItOpened() {
        SetHeightPopupWindow_Body popup = new SetHeightPopupWindow_Body(activity, new SetHeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onChanged(String height, String unit) {
                events.add(height + " " + unit);
            }
        }, "170", "cm", "Height", "", 0);
        // The height is changed to 5.11 feet after the popup has been built with 170 cm.
        // Confirming reports "5′11″ feet", so the later value is the one used.
        popup.setHeight("5.11", "feet");
        popup.getContentView().findViewById(R.id.btn_pop_query).performClick();
        assertEquals(Arrays.asList("5′11″ feet"), events);
    }

    @Test
    public void heightPopupReadsAHeightWithNoUnitAsCm() {
        SetHeightPopupWindow_Body popup = new SetHeightPopupWindow_Body(activity, new SetHeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onChanged(String height, String unit) {
                events.add(height + " " + unit);
            }
        }, "175", null, "Height", "", 0);
        popup.getContentView().findViewById(R.id.btn_pop_query).performClick();
        assertEquals(Arrays.asList("175 cm"), events);
    }

    @Test
    public void rulerCalendarAndChartReportSelections() {
        // A listener set right after the position hears it, as the height and thermometer screens expect.
        RulerSelectView ruler = new RulerSelectView(activity);
        activity.setContentView(ruler);
        // On a range of 36.5 to 42.2, position 5 reports 37.0, that is 36.5 + 5 × 0.1. The
        // listener is set only after the position, and still hears it once the looper is idled.
        ruler.setRulerRange(36.5f, 42.2f);
        ruler.setSelectedPosition(5);
        ruler.setRulerSelectChangeListener((view, position, value) -> events.add(position + "=" + value));
        ShadowLooper.idleMainLooper();
        // 10.5 lands on position 147, which is 10.5 × 14. Position 9999 is held at 196, which is
        // 14 × 14, and reports 14.0, the top of the range.
        ruler.setRulerRange(0, 14, 14, 2);
        ruler.setSelectedValue(10.5f);
        ShadowLooper.idleMainLooper();
        ruler.setSelectedPosition(9999);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("5=37.0", "147=10.5", "196=14.0"), events);
        events.clear();

        // March 2024: the left arrow keeps the day where February allows it, a day tap gives the date.
        CalendarView calendar = new CalendarView(activity);
        calendar.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
            @Override
            public void onTitleClick(String title, Date date) {
            }

            @Override
            public void onLeftRowClick(long time) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);
                events.add(String.format("left %d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
            }

            @Override
            public void onRightRowClick(long time) {
            }

            @Override
            public void onWeekClick(int week, String weekName) {
            }

            @Override
            public void onDayClick(int day, String date) {
                events.add("day " + date);
            }
        });
        Calendar march = Calendar.getInstance();
        // Starting on 31 March 2024, the left arrow gives 29 February, because that February has
        // 29 days.
        march.set(2024, Calendar.MARCH, 31, 12, 0);
        calendar.setDate(march.getTimeInMillis(), 0xFF00FF00);
        layout(calendar, 700);
        float dp = activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The tap near the top left corner is what the expected "left" event shows to be the left
        // arrow.
        touch(calendar, MotionEvent.ACTION_DOWN, t, 20, 10 * dp);
        touch(calendar, MotionEvent.ACTION_UP, t + 50, 20, 10 * dp);
        // 2024-03-01 is a Friday: column 5 of the first row
        float x = 700 / 7f * 5.5f;
        float y = (48 + 32 + 22) * dp;
        touch(calendar, MotionEvent.ACTION_DOWN, t + 100, x, y);
        touch(calendar, MotionEvent.ACTION_UP, t + 150, x, y);
        assertEquals(Arrays.asList("left 2024-02-29", "day 2024-03-01"), events);
        events.clear();

        // The history chart: a tap on a point gives its record time.
        OutsideLineChart chart = new OutsideLineChart(activity);
        chart.setOnItemEventListener(new OnItemEventListener() {
            @Override
            public void onItemClick(long time) {
                events.add("point " + time);
            }

            @Override
            public void onItemSlide(String startTime, String endTime) {
            }
        });
        List<AxisValue> values = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AxisValue value = new AxisValue();
            // The three points get times 1000 to 1002, values 60 to 62 and labels 03/01 to 03/03.
            value.setTime(1000L + i);
            value.setValue(60 + i);
            value.setValue_1((60 + i) + "kg");
            value.setLabel("03/0" + (i + 1));
            values.add(value);
        }
        chart.setAxisY(new Axis(new ArrayList<>()).setHasLines(true));
        chart.setAxisX(new Axis(values).setShowText(true));
        // Layout computes each point's position, which the taps below read with getPointX and
        // getPointY.
        layout(chart, 700);
        AxisValue second = values.get(1);
        // A tap on the second point reports its time, 1000 + 1 = 1001.
        touch(chart, MotionEvent.ACTION_DOWN, t + 200, second.getPointX(), second.getPointY());
        touch(chart, MotionEvent.ACTION_UP, t + 250, second.getPointX(), second.getPointY());
        assertEquals(Arrays.asList("point 1001"), events);
    }
}
