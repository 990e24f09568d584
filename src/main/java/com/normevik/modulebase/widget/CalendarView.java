/*
 * Month grid whose whole state is one Calendar: its month is the month drawn and its day of month
 * is the highlighted day. onDraw lays out the title, the week-name row and the day cells from
 * fixed dp heights and a width split into seven columns. Taps go through a GestureDetector to
 * onTap, which maps the point back onto that same layout and calls the listener. A day tap changes
 * the selected day in place and redraws. Record days are bare day numbers for the shown month.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 月历控件: a title row "‹ yyyy-MM ›", a row of week-day names and the days of the month in six
 * rows of seven, weeks starting on Sunday. The selected day is drawn on a filled circle, days with
 * records get a dot under the number, both in the colour given to setDate.
 * <p>
 * The arrows move to the same day of the previous or next month (the last day when the month is
 * shorter) and report that time; the view itself keeps showing its month until setDate is called.
 */
public class CalendarView extends View {
    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    /**
     * Starts at the current time in the default time zone; getFirstColumn always counts columns
     * from Sunday, whatever the locale's first weekday.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private int mColor = Color.parseColor("#39BEC5");
    /**
     * Plain day numbers, so duplicates passed to setDayhasRecord collapse, and the set means
     * nothing once the month changes.
     */
    private final Set<Integer> mRecordDays = new HashSet<>();
    private OnCalendarClickListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTitleHeight;
    private final float mWeekHeight;
    private final float mRowHeight;
    private final String[] mWeekNames;
    private final GestureDetector mGestureDetector;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleHeight = dp(48);
        mWeekHeight = dp(32);
        mRowHeight = dp(44);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mCirclePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(Color.WHITE);
        // Index 1 is Sunday in DateFormatSymbols.
        mWeekNames = Arrays.copyOfRange(new DateFormatSymbols(Locale.getDefault()).getShortWeekdays(), 1, 8);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // Claiming ACTION_DOWN makes onTouchEvent return true for it, so the rest of the
                // gesture is delivered; without this, onSingleTapUp would never fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the month of time with its day selected.
     *
     * @param color 选中日与记录标记的颜色
     */
    public void setDate(long time, int color) {
        // Only year, month and day of the time matter for drawing; the time of day carries over
        // into the date later passed to onTitleClick.
        mCalendar.setTimeInMillis(time);
        mColor = color;
        // Records are cleared because their day numbers belonged to the old month, so
        // setDayhasRecord must be called after setDate, not before.
        mRecordDays.clear();
        invalidate();
    }

    /**
     * 设置当前月有记录的日期(几号)
     */
    public void setDayhasRecord(Integer[] days) {
        mRecordDays.clear();
        if (days != null) {
            mRecordDays.addAll(Arrays.asList(days));
        }
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mListener = listener;
    }

    private String getTitle() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(mCalendar.getTime());
    }

    /**
     * Column (0 = Sunday) of the first day of the shown month.
     */
    private int getFirstColumn() {
        Calendar first = (Calendar) mCalendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the result is in 0..6. Example: a month that
        // starts on a Wednesday (4) starts in column 3.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired height is 48 + 32 + 6 * 44 = 344 dp; the width is whatever the parent offers.
        int desired = (int) (mTitleHeight + mWeekHeight + mRowHeight * ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        // Ascent is negative, so this offset is negative; subtracting it from a row's centre y
        // moves the baseline down so the text sits vertically centred.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // 标题与左右箭头
        mTextPaint.setColor(Color.DKGRAY);
        float titleY = mTitleHeight / 2 - textOffset;
        canvas.drawText("‹", cellWidth / 2, titleY, mTextPaint);
        canvas.drawText(getTitle(), getWidth() / 2f, titleY, mTextPaint);
        canvas.drawText("›", getWidth() - cellWidth / 2, titleY, mTextPaint);
        // 星期
        mTextPaint.setColor(Color.GRAY);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(mWeekNames[i], cellWidth * i + cellWidth / 2, mTitleHeight + mWeekHeight / 2 - textOffset, mTextPaint);
        }
        // 日期
        int firstColumn = getFirstColumn();
        int days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selectedDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // The circle fits the smaller of the cell width and row height, less a 4 dp gap. Example
        // at density 3: a 150 px cell and a 132 px row give 66 - 12 = 54 px.
        float radius = Math.min(cellWidth, mRowHeight) / 2 - dp(4);
        for (int day = 1; day <= days; day++) {
            // Example: first column 3 and day 31 give cell 33, which is column 5, row 4. The
            // largest possible cell is 6 + 30 = 36, below 42, so six rows always hold a month.
            int cell = firstColumn + day - 1;
            float cx = cellWidth * (cell % COLUMNS) + cellWidth / 2;
            float cy = mTitleHeight + mWeekHeight + mRowHeight * (cell / COLUMNS) + mRowHeight / 2;
            // Set on every day because the record dot of a non-selected day also uses this paint.
            mCirclePaint.setColor(mColor);
            if (day == selectedDay) {
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
            if (mRecordDays.contains(day)) {
                // The dot sits 4 dp above the bottom of the circle; on the selected day it is
                // white so it shows against the filled circle.
                canvas.drawCircle(cx, cy + radius - dp(4), dp(2), day == selectedDay ? mWhitePaint : mCirclePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        // With no listener there is nothing to report; with a width of 0 there is no layout yet to
        // map the point onto.
        if (mListener == null || getWidth() == 0) {
            return;
        }
        float cellWidth = getWidth() / (float) COLUMNS;
        // The cap keeps a tap on the right edge in the last column: width 700 with x = 700 gives
        // 7, which becomes 6.
        int column = Math.min(COLUMNS - 1, (int) (x / cellWidth));
        if (y < mTitleHeight) {
            if (column == 0) {
                // moveMonth works on a clone, so the view keeps showing its month and only the
                // listener hears the new time.
                mListener.onLeftRowClick(moveMonth(-1));
            } else if (column == COLUMNS - 1) {
                mListener.onRightRowClick(moveMonth(1));
            } else {
                mListener.onTitleClick(getTitle(), mCalendar.getTime());
            }
        } else if (y < mTitleHeight + mWeekHeight) {
            mListener.onWeekClick(column, mWeekNames[column]);
        } else {
            // Example: first column 3; a tap in row 0, column 2 gives day 0 (a blank cell,
            // ignored); row 2, column 4 gives 14 + 4 - 3 + 1 = 16.
            int row = (int) ((y - mTitleHeight - mWeekHeight) / mRowHeight);
            int day = row * COLUMNS + column - getFirstColumn() + 1;
            if (day >= 1 && day <= mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                // Only the day changes, so the month stays put and the next draw highlights the
                // tapped day.
                mCalendar.set(Calendar.DAY_OF_MONTH, day);
                invalidate();
                mListener.onDayClick(day, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mCalendar.getTime()));
            }
        }
    }

    /**
     * @return the time of the same day in the month `months` away, its last day if shorter
     */
    private long moveMonth(int months) {
        Calendar calendar = (Calendar) mCalendar.clone();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Moving from day 1 and then putting the day back, capped at the new month's length, means
        // going forward from the 31st into a 30-day month gives the 30th.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTimeInMillis();
    }

    public interface OnCalendarClickListener {
        /**
         * 点击标题(年月)
         */
        void onTitleClick(String title, Date date);

        /**
         * 上一个月, with a time in that month
         */
        void onLeftRowClick(long time);

        /**
         * 下一个月, with a time in that month
         */
        void onRightRowClick(long time);

        /**
         * 点击星期, 0 为周日
         */
        void onWeekClick(int week, String weekName);

        /**
         * 点击日期
         *
         * @param day  几号
         * @param date yyyy-MM-dd
         */
        void onDayClick(int day, String date);
    }
}
