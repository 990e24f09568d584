/*
 * Shows a year, month and day picker built from three equal-width TextScrollView columns and keeps
 * the chosen date in mYear, mMonth and mDay. Each column's scroll listener turns a list position
 * back into a date part: the year is mMinYear plus the position, and the month and day are the
 * position plus one. A year or month change rebuilds the day list to fit that month. Every change
 * is then reported as a whole date through OnScrollListener. The caller sets the year range with
 * setDateLimit and then places the selection with moveDateTo.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三列的日期选择器(TextScrollView)。年份范围由 setDateLimit 以 2018 年起的偏移给出;
 * moveDateTo 的日为 0 时只选年月(日一列隐藏)。每次选中变化回调 OnScrollListener(年, 月, 日)。
 */
public class DateSelectView extends LinearLayout {
    /**
     * Year offsets given to setDateLimit are counted from this year.
     */
    private static final int BASE_YEAR = 2018;

    private final TextScrollView mYearView;
    private final TextScrollView mMonthView;
    private final TextScrollView mDayView;
    private int mMinYear = BASE_YEAR;
    /**
     * By default the year list runs from BASE_YEAR up to the device's current year.
     */
    private int mMaxYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mYear = mMaxYear;
    private int mMonth = 1;
    /**
     * Zero means no day is selected. This value goes out through the listener as-is until the day
     * column reports a position.
     */
    private int mDay = 0;
    private OnScrollListener mOnScrollListener;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearView = addColumn(context);
        mMonthView = addColumn(context);
        mDayView = addColumn(context);
        // TextScrollView.moveTo also fires these listeners, so moving a column from code updates
        // the fields and notifies the outer listener just as a drag does.
        mYearView.setOnScrollListener((position, text) -> {
            mYear = mMinYear + position;
            refreshDays();
            onChanged();
        });
        mMonthView.setOnScrollListener((position, text) -> {
            mMonth = position + 1;
            refreshDays();
            onChanged();
        });
        mDayView.setOnScrollListener((position, text) -> {
            mDay = position + 1;
            onChanged();
        });
        // setList never fires a scroll callback. The day column keeps an empty list until
        // refreshDays first runs from a year or month change or from moveDateTo.
        mYearView.setList(years());
        mMonthView.setList(numbers(1, 12));
    }

    private TextScrollView addColumn(Context context) {
        TextScrollView view = new TextScrollView(context);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setCenterTextColor(int color) {
        mYearView.setCenterTextColor(color);
        mMonthView.setCenterTextColor(color);
        mDayView.setCenterTextColor(color);
    }

    /**
     * 可选的年份: 2018+min 到 2018+max
     */
    public void setDateLimit(int min, int max) {
        mMinYear = BASE_YEAR + min;
        // Taking the max of min and max keeps at least one year. For example, setDateLimit(0, 5)
        // gives 2018 to 2023, while setDateLimit(3, 1) gives only 2021.
        mMaxYear = BASE_YEAR + Math.max(min, max);
        mYearView.setList(years());
        // Clamps the current year into the new range before moving. The moveTo call fires the year
        // listener, which rewrites mYear with the clamped value.
        mYearView.moveTo(Math.max(mMinYear, Math.min(mYear, mMaxYear)) - mMinYear);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * 选中某天;day 为 0 时只选年月
     */
    public void moveDateTo(int year, int month, int day) {
        // The fields are set before any column moves, because each moveTo fires a column listener
        // that reads mMonth, mDay and the day column's visibility. So onChanged may fire several
        // times during one call.
        mYear = Math.max(mMinYear, Math.min(year, mMaxYear));
        mMonth = Math.max(1, Math.min(month, 12));
        mDay = day;
        // Visibility must be set before refreshDays runs, because refreshDays does nothing while
        // the day column is hidden.
        mDayView.setVisibility(day > 0 ? VISIBLE : GONE);
        mYearView.moveTo(mYear - mMinYear);
        mMonthView.moveTo(mMonth - 1);
        if (day > 0) {
            refreshDays();
            mDayView.moveTo(mDay - 1);
        }
    }

    public int getCurYear() {
        return mYear;
    }

    public int getCurMonth() {
        return mMonth;
    }

    /**
     * 日一列跟着年月变成当月的天数
     */
    private void refreshDays() {
        if (mDayView.getVisibility() != VISIBLE) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months start at zero, so mMonth 2 becomes index 1. getActualMaximum then gives
        // 28 or 29 for February, depending on the year.
        calendar.set(mYear, mMonth - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDayView.setList(numbers(1, days));
        // For example, going from 31 March to April gives 30 days. moveTo(29) fires the day
        // listener, which sets mDay to 30.
        if (mDay > days) {
            mDayView.moveTo(days - 1);
        }
    }

    private void onChanged() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(mYear, mMonth, mDay);
        }
    }

    private List<Pair<Integer, String>> years() {
        List<Pair<Integer, String>> list = new ArrayList<>();
        for (int y = mMinYear; y <= mMaxYear; y++) {
            list.add(new Pair<>(y, String.valueOf(y)));
        }
        return list;
    }

    private static List<Pair<Integer, String>> numbers(int from, int to) {
        List<Pair<Integer, String>> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Pads to two digits, so 7 becomes "07" and 12 stays "12". The pair's first value
            // keeps the plain number.
            list.add(new Pair<>(i, i < 10 ? "0" + i : String.valueOf(i)));
        }
        return list;
    }

    /**
     * Reports the full date on every change. The day is 0 when only a year and month are being
     * picked.
     */
    public interface OnScrollListener {
        void onScroll(int year, int month, int day);
    }
}
