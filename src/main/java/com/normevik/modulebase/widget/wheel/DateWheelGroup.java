/*
 * Keeps three WheelViews showing one consistent year, month and day inside an inclusive range held
 * as {year, month, day} arrays. Every change goes through setDate. It clamps the year, then the
 * month, then the day to what the range allows for the chosen year and month, refills the three
 * string lists in place and hands each list to its adapter with the new index. When the user turns
 * a wheel, its listener turns the reported index back into a value by adding the first value of
 * that wheel's list. The mUpdating flag stops the setCurrentItem calls made inside setDate from
 * re-entering it through those same listeners.
 */
package com.normevik.modulebase.widget.wheel;

import android.content.Context;

import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日三个滚轮: keeps a year, a month and a day wheel inside a date range. Turning the year
 * refills the months (only those in range in the first and last year), turning the month refills
 * the days (28 to 31, cut to the range); a selection that falls out keeps to the nearest end.
 * Shared by the birthday and date pickers.
 */
public class DateWheelGroup {
    /**
     * Given to String.split, which takes a regular expression; a single hyphen matches only
     * itself.
     */
    private static final String DATE_SPLIT = "-";

    private final WheelView mYearView;
    private final WheelView mMonthView;
    private final WheelView mDayView;
    private final WheelTextAdapter mYearAdapter;
    private final WheelTextAdapter mMonthAdapter;
    private final WheelTextAdapter mDayAdapter;
    /**
     * These lists are handed to the adapters by reference and refilled in place by fill, so the
     * adapters always read the current values.
     */
    private final ArrayList<String> mYears = new ArrayList<>();
    private final ArrayList<String> mMonths = new ArrayList<>();
    private final ArrayList<String> mDays = new ArrayList<>();

    /**
     * 范围 {年, 月, 日}, both ends included
     */
    private int[] mStart = {1900, 1, 1};
    /**
     * Until setRange is called, the range ends on the day this object was created.
     */
    private int[] mEnd = today();
    /**
     * After setDate these hold a date inside the range; each wheel's index is this value minus the
     * first value of its list.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Set while the wheels are refilled, so their change events do not refill them again.
     */
    private boolean mUpdating;

    /**
     * @param selectedColor   选中项颜色(资源 id)
     * @param unselectedColor 其它项颜色(资源 id)
     */
    public DateWheelGroup(Context context, WheelView yearView, WheelView monthView, WheelView dayView, int selectedColor, int unselectedColor) {
        mYearView = yearView;
        mMonthView = monthView;
        mDayView = dayView;
        // The lists are still empty here, so the wheels show no rows until setRange runs setDate.
        mYearAdapter = new WheelTextAdapter(context, mYears, 0, selectedColor, unselectedColor);
        mMonthAdapter = new WheelTextAdapter(context, mMonths, 0, selectedColor, unselectedColor);
        mDayAdapter = new WheelTextAdapter(context, mDays, 0, selectedColor, unselectedColor);
        mYearView.setVisibleItems(5);
        mMonthView.setVisibleItems(5);
        mDayView.setVisibleItems(5);
        mYearView.setViewAdapter(mYearAdapter);
        mMonthView.setViewAdapter(mMonthAdapter);
        mDayView.setViewAdapter(mDayAdapter);
        // newValue is an index into the year list, which starts at the start year: index 3 with
        // start year 1900 selects 1903. Month and day are carried over and clamped by setDate.
        mYearView.addChangingListener((wheel, oldValue, newValue) -> {
            if (!mUpdating) {
                setDate(mStart[0] + newValue, mMonth, mDay);
            }
        });
        mMonthView.addChangingListener((wheel, oldValue, newValue) -> {
            if (!mUpdating) {
                // The month list starts at firstMonth(mYear), so in the start year with start
                // month 3, index 2 is month 5.
                setDate(mYear, firstMonth(mYear) + newValue, mDay);
            }
        });
        mDayView.addChangingListener((wheel, oldValue, newValue) -> {
            if (!mUpdating) {
                // The day list starts at 1, except in the start year and month, where it starts at
                // the start day.
                setDate(mYear, mMonth, firstDay(mYear, mMonth) + newValue);
            }
        });
    }

    /**
     * @return today as {年, 月, 日}
     */
    public static int[] today() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so one is added to match the 1-based months used here.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * "yyyy-MM-dd" (month and day may have one digit) to {年, 月, 日}; null when it is not a date.
     */
    public static int[] parse(String date) {
        if (date == null) {
            return null;
        }
        // Each part is trimmed again below, so spaces around the numbers are allowed; parts after
        // the third are ignored.
        String[] parts = date.trim().split(DATE_SPLIT);
        if (parts.length < 3) {
            return null;
        }
        try {
            // The numbers are not range-checked here; setDate clamps them later.
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Sets the range and selects date in it; a date that is not one, or is outside, gives the
     * nearest end.
     */
    public void setRange(int[] start, int[] end, String date) {
        // The arrays are kept, not copied, and are read by every later setDate.
        mStart = start;
        mEnd = end;
        int[] selected = parse(date);
        // A date that cannot be parsed selects the end of the range.
        if (selected == null) {
            selected = end;
        }
        setDate(selected[0], selected[1], selected[2]);
    }

    /**
     * @return the selected date as yyyy-MM-dd
     */
    public String getDate() {
        // Locale.US keeps the digits ASCII whatever the device locale, and the month and day
        // always get two digits.
        return String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth, mDay);
    }

    private int firstMonth(int year) {
        // Only the start year is cut at the start month; every other year begins at month 1.
        return year == mStart[0] ? mStart[1] : 1;
    }

    private int lastMonth(int year) {
        // Only the end year stops early, at the end month; every other year runs to month 12.
        return year == mEnd[0] ? mEnd[1] : 12;
    }

    private int firstDay(int year, int month) {
        return year == mStart[0] && month == mStart[1] ? mStart[2] : 1;
    }

    private int lastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field so no time of day or earlier value remains, and day 1 keeps set
        // from rolling into the next month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum follows the real calendar: month 2 gives 29 in a leap year and 28
        // otherwise.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return year == mEnd[0] && month == mEnd[1] ? Math.min(days, mEnd[2]) : days;
    }

    private static int clamp(int value, int min, int max) {
        // When min is above max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The clamps run year, then month, then day, because each range depends on the values before
     * it: a day of 31 carried into month 4 becomes 30, and carried into month 2 of a non-leap year
     * becomes 28.
     */
    private void setDate(int year, int month, int day) {
        // show calls setCurrentItem, which fires the changing listeners; with the flag set they
        // return at once instead of calling setDate again.
        mUpdating = true;
        mYear = clamp(year, mStart[0], mEnd[0]);
        mMonth = clamp(month, firstMonth(mYear), lastMonth(mYear));
        mDay = clamp(day, firstDay(mYear, mMonth), lastDay(mYear, mMonth));
        // The year list always spans the whole range, while the month and day lists depend on the
        // year and month just clamped.
        fill(mYears, mStart[0], mEnd[0], "%d");
        fill(mMonths, firstMonth(mYear), lastMonth(mYear), "%02d");
        fill(mDays, firstDay(mYear, mMonth), lastDay(mYear, mMonth), "%02d");
        // Each index is an offset from its list's first value, for example the year minus the
        // start year.
        show(mYearView, mYearAdapter, mYears, mYear - mStart[0]);
        show(mMonthView, mMonthAdapter, mMonths, mMonth - firstMonth(mYear));
        show(mDayView, mDayAdapter, mDays, mDay - firstDay(mYear, mMonth));
        mUpdating = false;
    }

    private static void fill(ArrayList<String> list, int from, int to, String format) {
        // When from is above to, the list stays empty.
        list.clear();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, format, i));
        }
    }

    private static void show(WheelView view, WheelTextAdapter adapter, ArrayList<String> list, int index) {
        // The adapter gets the list and the index of the row to draw in the selected style, and
        // its observers are notified.
        adapter.initData(list, index);
        view.invalidateWheel(false);
        // setCurrentItem checks the index against the size of the refilled list, since the adapter
        // holds that same list.
        view.setCurrentItem(index);
    }
}
