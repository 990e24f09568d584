/*
 * Shows a three-column year, month and day picker. Each column is a vertical RecyclerView over
 * zero-padded number strings, and a LinearSnapHelper snaps it to whole items. Years run from 1900
 * to the current year. Whenever a column scrolls, the month and day lists are rebuilt, so the
 * current year offers only months up to the current one and the current month only days up to
 * today. A scroll in the year column cascades to the month column and then to the day column. The
 * getSelect methods read each column's first visible position as its chosen value.
 */
package com.normevik.moduleheightmeter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.adapter.DateSelectorAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateSelectorView extends LinearLayoutCompat {
    private RecyclerView mRvYear;
    private RecyclerView mRvMonth;
    private RecyclerView mRvDay;
    private LinearLayoutManager mManagerYear;
    private LinearLayoutManager mManagerMonth;
    private LinearLayoutManager mManagerDay;

    private DateSelectorAdapter mAdapterYear;
    private DateSelectorAdapter mAdapterMonth;
    private DateSelectorAdapter mAdapterDay;

    private ArrayList<String> mListYear;
    private ArrayList<String> mListMonth;
    private ArrayList<String> mListDay;

    /**
     * Returns the year at the year column's first visible position. It returns -1 when there is no
     * such position, or when the position lies past the end of a list that has just been rebuilt
     * shorter. The month and day getters follow the same rule for their own columns.
     */
    public int getSelectYear() {
        int pos = mManagerYear.findFirstVisibleItemPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= mListYear.size()) {
            return -1;
        }
        return Integer.parseInt(mListYear.get(pos));
    }

    public int getSelectMonth() {
        int pos = mManagerMonth.findFirstVisibleItemPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= mListMonth.size()) {
            return -1;
        }
        return Integer.parseInt(mListMonth.get(pos));
    }

    public int getSelectDay() {
        int pos = mManagerDay.findFirstVisibleItemPosition();
        if (pos == RecyclerView.NO_POSITION || pos >= mListDay.size()) {
            return -1;
        }
        return Integer.parseInt(mListDay.get(pos));
    }

    public DateSelectorView(Context context) {
        this(context, null);
    }

    public DateSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * All constructors end here. The layout is inflated into this view and wired up before any
     * layout pass, so getHeight() is still 0 while init runs.
     */
    public DateSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(LayoutInflater.from(context).inflate(R.layout.layout_height_meter_date_selector, this, true));
    }

    /**
     * Draws the two marker lines after the children so they sit on top of the scrolled lists.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawLine(canvas);
    }

    /**
     * Draws two 1px horizontal lines, at one third and two thirds of this view's height. Each line
     * has one segment per column and leaves the gaps between columns blank. A new Paint with the
     * colorFont2 colour is built on each draw.
     */
    private void drawLine(Canvas canvas) {
        Paint mPaint;
        Path mPath;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getContext().getResources().getColor(R.color.colorFont2));
        mPaint.setStrokeWidth(1);

        mPath = new Path();
        float y1 = (float) getHeight() / 3 * 1;
        mPath.moveTo(0, y1);
        float x1 = 0 + mRvYear.getWidth();
        mPath.lineTo(x1, y1);
        canvas.drawPath(mPath, mPaint);

        // Skips the gap between columns, which is the month column's left edge minus the year
        // column's right edge. For a year column at x 0 with width 100 and a month column at x
        // 120, x1 moves from 100 to 120, and the segment runs from there across the month width.
        x1 = x1 + (mRvMonth.getX() - (mRvYear.getX() + mRvYear.getWidth()));
        mPath.moveTo(x1, y1);
        x1 = x1 + mRvMonth.getWidth();
        mPath.lineTo(x1, y1);
        canvas.drawPath(mPath, mPaint);

        x1 = x1 + (mRvDay.getX() - (mRvMonth.getX() + mRvMonth.getWidth()));
        mPath.moveTo(x1, y1);
        mPath.lineTo(x1 + mRvDay.getWidth(), y1);
        canvas.drawPath(mPath, mPaint);

        // A new Path keeps the y2 segments from being drawn together with the y1 segments already
        // held in the old one.
        mPath = new Path();
        float y2 = (float) getHeight() / 3 * 2;
        mPath.moveTo(0, y2);
        float x2 = 0 + mRvYear.getWidth();
        mPath.lineTo(x2, y2);
        canvas.drawPath(mPath, mPaint);

        x2 = x2 + (mRvMonth.getX() - (mRvYear.getX() + mRvYear.getWidth()));
        mPath.moveTo(x2, y2);
        x2 = x2 + mRvMonth.getWidth();
        mPath.lineTo(x2, y2);
        canvas.drawPath(mPath, mPaint);

        x2 = x2 + (mRvDay.getX() - (mRvMonth.getX() + mRvMonth.getWidth()));
        mPath.moveTo(x2, y2);
        mPath.lineTo(x2 + mRvDay.getWidth(), y2);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Builds the three lists before the adapters that receive them. Each column then gets a
     * vertical LinearLayoutManager, nested scrolling switched off and its own LinearSnapHelper.
     * The lists are later refilled in place by initList, never replaced.
     */
    private void init(View view) {
        mListYear = new ArrayList<>();
        mListMonth = new ArrayList<>();
        mListDay = new ArrayList<>();
        // The initial lists end at today: months 1 to the current month and days 1 to the current
        // day.
        initList(mListYear, 1900, getCurYear());
        initList(mListMonth, 1, getCurMonth());
        initList(mListDay, 1, getCurDay());

        mRvYear = view.findViewById(R.id.rv_time_year);
        mRvMonth = view.findViewById(R.id.rv_time_month);
        mRvDay = view.findViewById(R.id.rv_time_day);

        mAdapterYear = new DateSelectorAdapter(mListYear);
        mAdapterMonth = new DateSelectorAdapter(mListMonth);
        mAdapterDay = new DateSelectorAdapter(mListDay);

        mManagerYear = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mManagerMonth = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mManagerDay = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRvYear.setLayoutManager(mManagerYear);
        mRvMonth.setLayoutManager(mManagerMonth);
        mRvDay.setLayoutManager(mManagerDay);

        mRvYear.setAdapter(mAdapterYear);
        mRvMonth.setAdapter(mAdapterMonth);
        mRvDay.setAdapter(mAdapterDay);

        mRvYear.setNestedScrollingEnabled(false);
        mRvMonth.setNestedScrollingEnabled(false);
        mRvDay.setNestedScrollingEnabled(false);

        LinearSnapHelper helperYear = new LinearSnapHelper();
        LinearSnapHelper helperMonth = new LinearSnapHelper();
        LinearSnapHelper helperDay = new LinearSnapHelper();

        helperYear.attachToRecyclerView(mRvYear);
        helperMonth.attachToRecyclerView(mRvMonth);
        helperDay.attachToRecyclerView(mRvDay);

        // Both the state-change and the per-scroll callbacks run the cascade. Dependent columns
        // and the highlighted row therefore update during a drag, not only after the snap settles.
        mRvYear.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onYearScroll();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onYearScroll();
            }
        });
        mRvMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onMonthScroll();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onMonthScroll();
            }
        });
        mRvDay.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onDayScroll();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onDayScroll();
            }
        });

        // Runs once, after the first layout, when column heights are known. The listener removes
        // itself first so that later layouts do not reset the padding or the scroll position.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //上下各留出近半个列表高度的空白
                int padding = mRvYear.getHeight() / 2 - 1;
                // For a 300px year column the padding is 149px on each side. The year column's
                // height is used for all three columns.
                mRvYear.setPadding(0, padding, 0, padding);
                mRvMonth.setPadding(0, padding, 0, padding);
                mRvDay.setPadding(0, padding, 0, padding);

                // With the real height, the offset becomes minus one sixth of this view's height.
                // For a 300px view, -300 / 3 / 2 gives -50.
                moveYearToEnd();
                moveMonthToEnd();
                moveDayToEnd();
            }
        });
        // These calls run while getHeight() is still 0, so their offset is 0. The global layout
        // listener repeats them with the real height.
        moveYearToEnd();
        moveMonthToEnd();
        moveDayToEnd();
    }

    /**
     * Rebuilds the month list for the chosen year, then cascades to the day column. The month is
     * read before the rebuild because getSelectMonth checks its position against the list size,
     * which may shrink and turn the answer into -1.
     */
    private void onYearScroll() {
        int month = getSelectMonth();
        mAdapterYear.setCurPos(mManagerYear.findFirstVisibleItemPosition());
        mAdapterYear.notifyDataSetChanged();
        // The current year allows months up to the current month; any other year allows 12. A -1
        // from getSelectYear also gives 12.
        initList(mListMonth, 1, getMonthByYear(getSelectYear()));
        mAdapterMonth.setCurPos(mManagerMonth.findFirstVisibleItemPosition());
        mAdapterMonth.notifyDataSetChanged();
        // Example: the current month is 5 and month 09 is chosen in an earlier year. Scrolling to
        // the current year leaves five entries, and since 9 > 5 the column jumps to its last
        // month.
        if (month > mListMonth.size()) {
            moveMonthToEnd();
        }
        // The month list may have changed, so the day list must be rebuilt as well.
        onMonthScroll();

    }

    private void onMonthScroll() {
        int day = getSelectDay();
        mAdapterMonth.setCurPos(mManagerMonth.findFirstVisibleItemPosition());
        mAdapterMonth.notifyDataSetChanged();
        // Falls back to the current month when no month position is available. For 2020 and month
        // 2 the Calendar path gives 29 days.
        initList(mListDay, 1, getDayByYearAndMonth(getSelectYear(), getSelectMonth() == -1 ? getCurMonth() : getSelectMonth()));
        mAdapterDay.setCurPos(mManagerDay.findFirstVisibleItemPosition());
        mAdapterDay.notifyDataSetChanged();
        // A chosen day past the new month's length, such as 31 moving into a 30-day month, sends
        // the day column to its last entry.
        if (day > mListDay.size()) {
            moveDayToEnd();
        }
        onDayScroll();
    }

    /**
     * Only refreshes the highlighted row, since no other column depends on the day.
     */
    private void onDayScroll() {
        mAdapterDay.setCurPos(mManagerDay.findFirstVisibleItemPosition());
        mAdapterDay.notifyDataSetChanged();
    }

    /**
     * Scrolls to the last entry with an offset of minus one sixth of this view's height, using
     * integer division. The three move methods differ only in their column.
     */
    private void moveYearToEnd() {
        mManagerYear.scrollToPositionWithOffset(mListYear.size() - 1, -getHeight() / 3 / 2);
    }

    private void moveMonthToEnd() {
        mManagerMonth.scrollToPositionWithOffset(mListMonth.size() - 1, -getHeight() / 3 / 2);
    }

    private void moveDayToEnd() {
        mManagerDay.scrollToPositionWithOffset(mListDay.size() - 1, -getHeight() / 3 / 2);
    }

    /**
     * Converts dp to pixels, rounding half up. At density 2.75, 8dp gives 22.5, which truncates to
     * 22.
     */
    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Splits a date formatted as yyyy-MM-dd-HH-mm into year, 1-based month, day, hour and minute.
     * Locale.US keeps the digits parseable by Integer.parseInt. A null date means now.
     */
    private int[] getTimes(Date date) {
        if (date == null) {
            date = new Date();
        }
        String format = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US).format(date);
        String[] split = format.split("-");
        int[] times = new int[5];
        for (int i = 0; i < 5; i++) {
            times[i] = Integer.parseInt(split[i]);
        }
        return times;
    }

    /**
     * Does the same for a time given in epoch milliseconds.
     */
    private int[] getTimes(long time) {
        Date date = new Date();
        date.setTime(time);
        return getTimes(date);
    }

    /**
     * 根据当前年份，来获取月份
     */
    private int getMonthByYear(int year) {

        // Only the current year is cut off at the current month.
        if (year == getCurYear()) {
            return getCurMonth();
        }
        return 12;

    }

    /**
     * 根据年份月份，来获取天数
     */
    private int getDayByYearAndMonth(int year, int month) {

        // In the current year and month, only days up to today are offered.
        if (year == getCurYear() && month == getCurMonth()) {
            return getCurDay();
        }
        // Otherwise the month length comes from Calendar. The day is set to 1 before the year and
        // month, so today's day number cannot spill past the end of a shorter target month.
        // Calendar.MONTH is 0-based, hence month - 1.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Each of these getters formats the clock anew, so year, month and day are read at separate
     * instants.
     */
    private int getCurYear() {
        return getTimes(new Date())[0];
    }

    private int getCurMonth() {
        return getTimes(new Date())[1];
    }

    private int getCurDay() {
        return getTimes(new Date())[2];
    }

    /**
     * Replaces the list's contents with the range min to max inclusive, as two-digit strings: 5
     * becomes "05" and 12 stays "12". Nothing is added when max < min.
     */
    private void initList(ArrayList<String> data, int min, int max) {
        data.clear();
        for (int i = min; i <= max; i++) {
            if (i < 10) {
                data.add("0" + i);
            } else {
                data.add(i + "");
            }
        }
    }
}
