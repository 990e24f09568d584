/*
 * Shows a bottom popup with three linked wheels for year, month and day, limited to a start date
 * and today, and reports the chosen date when the confirm button is pressed. The constructor
 * parses and clamps the bounds and the preselected date, fills the year wheel, then calls
 * showMonths, which calls showDays, so each wheel's range is built from the values above it. Wheel
 * listeners write into the shared mSelect array and rebuild the lower wheels; onClick reads that
 * array.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择弹窗: 年, 月, 日三个滚轮, 可选范围从起始日期 (默认 1900-01-01) 到今天;
 * 确定时以 "yyyy-MM-dd" 回调。
 */
public class SetBirthPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String DATE_SPLIT = "-";

    private final Context mContext;
    private final OnBirthChangeListener listener;
    private final WheelView wv_year, wv_month, wv_day;

    /**
     * 可选的最早日期和最晚日期 (今天), {年, 月, 日}
     */
    private final int[] mStart = {1900, 1, 1};
    /**
     * Set once in the constructor, so the upper bound stays at the day the popup was built.
     */
    private final int[] mEnd;
    /**
     * 当前选中的日期 {年, 月, 日}
     */
    private final int[] mSelect;

    public interface OnBirthChangeListener {
        void onBirthChanged(String birth);
    }

    public SetBirthPopupWindow(Context context, String birth, OnBirthChangeListener listener, String title) {
        this(context, birth, null, listener, title);
    }

    /**
     * @param birth     预选的日期 "yyyy-MM-dd"; 为空或不合法时预选今天
     * @param startTime 可选的最早日期 "yyyy-MM-dd"; 为空时从 1900-01-01 开始
     */
    public SetBirthPopupWindow(Context context, String birth, String startTime, OnBirthChangeListener listener, String title) {
        super(context);
        mContext = context;
        this.listener = listener;
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based; adding one stores months as 1 to 12, like parsed
        // strings.
        mEnd = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        int[] start = parse(startTime);
        // A start after today is ignored and the default stays; arraycopy writes into this
        // instance's own array.
        if (start != null && compare(start, mEnd) <= 0) {
            System.arraycopy(start, 0, mStart, 0, 3);
        }
        int[] select = parse(birth);
        // Cloning keeps mSelect apart from the bounds, since the listeners mutate mSelect and a
        // shared array would move mEnd or mStart too.
        if (select == null || compare(select, mEnd) > 0) {
            select = mEnd.clone();
        } else if (compare(select, mStart) < 0) {
            select = mStart.clone();
        }
        mSelect = select;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_many_select, null);
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);
        // 点在选择区上方时关闭
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < view.findViewById(R.id.ll_pop_birth).getTop()) {
                dismiss();
            }
            // Returning true lets the root claim ACTION_DOWN, which Android requires before it
            // delivers the ACTION_UP tested above.
            return true;
        });
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        wv_year = view.findViewById(R.id.wv_change_select_one);
        wv_month = view.findViewById(R.id.wv_change_select_two);
        wv_day = view.findViewById(R.id.wv_change_select_three);
        for (WheelView wheelView : new WheelView[]{wv_year, wv_month, wv_day}) {
            wheelView.setVisibleItems(5);
        }
        // Index 0 of each wheel is the first value showWheel used, so a listener adds that first
        // value back: index 3 on the year wheel is the start year plus 3.
        wv_year.addChangingListener((wheel, oldValue, newValue) -> {
            mSelect[0] = mStart[0] + newValue;
            showMonths();
        });
        wv_month.addChangingListener((wheel, oldValue, newValue) -> {
            mSelect[1] = firstMonth() + newValue;
            showDays();
        });
        wv_day.addChangingListener((wheel, oldValue, newValue) -> mSelect[2] = firstDay() + newValue);
        // Years first, then months and days, because each range reads the values chosen above it.
        showWheel(wv_year, mStart[0], mEnd[0], mSelect[0]);
        showMonths();
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_pop_query).setOnClickListener(this);
    }

    /**
     * Months start at the start month only in the start year; otherwise at 1.
     */
    private int firstMonth() {
        return mSelect[0] == mStart[0] ? mStart[1] : 1;
    }

    /**
     * The start day limits the day wheel only when both year and month equal the start's.
     */
    private int firstDay() {
        return mSelect[0] == mStart[0] && mSelect[1] == mStart[1] ? mStart[2] : 1;
    }

    /**
     * 年份变了: 月份范围跟着变, 超出范围的月份移到边界
     */
    private void showMonths() {
        // Only the current year is cut off at today's month: if today's month is 5 and 9 was
        // picked, the selection clamps to 5.
        int last = mSelect[0] == mEnd[0] ? mEnd[1] : 12;
        mSelect[1] = Math.max(firstMonth(), Math.min(last, mSelect[1]));
        showWheel(wv_month, firstMonth(), last, mSelect[1]);
        showDays();
    }

    /**
     * 月份变了: 日的范围是这个月的天数, 受起止日期限制
     */
    private void showDays() {
        Calendar month = Calendar.getInstance();
        // A cleared calendar set to day 1 of the zero-based month makes getActualMaximum return
        // that month's length, leap years included.
        month.clear();
        month.set(mSelect[0], mSelect[1] - 1, 1);
        int last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mSelect[0] == mEnd[0] && mSelect[1] == mEnd[1]) {
            last = mEnd[2];
        }
        // A parsed day 31 in a non-leap February clamps to 28, since parse checks only 1 to 31.
        mSelect[2] = Math.max(firstDay(), Math.min(last, mSelect[2]));
        showWheel(wv_day, firstDay(), last, mSelect[2]);
    }

    private void showWheel(WheelView wheelView, int first, int last, int select) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            // Locale.US keeps ASCII digits on any device locale; %02d pads months and days and
            // leaves four-digit years unchanged.
            items.add(String.format(Locale.US, "%02d", i));
        }
        WheelTextAdapter adapter = new WheelTextAdapter(mContext, items, select - first,
                R.color.colorMain, R.color.lightGrayTextColor);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(select - first);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the popup; only confirm reports mSelect, zero-padded.
        dismiss();
        if (v.getId() == R.id.btn_pop_query) {
            listener.onBirthChanged(String.format(Locale.US, "%04d-%02d-%02d", mSelect[0], mSelect[1], mSelect[2]));
        }
    }

    /**
     * @return {年, 月, 日}, 不是 "yyyy-MM-dd" 形式时为 null
     */
    private static int[] parse(String date) {
        if (date == null) {
            return null;
        }
        // A leading minus adds an empty part, so "-5-01-01" splits into four parts and is
        // rejected.
        String[] parts = date.trim().split(DATE_SPLIT);
        if (parts.length != 3) {
            return null;
        }
        try {
            int[] ymd = {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
            return ymd[1] >= 1 && ymd[1] <= 12 && ymd[2] >= 1 && ymd[2] <= 31 ? ymd : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Compares year, then month, then day, returning the sign of the first difference;
     * Integer.compare avoids subtraction overflow.
     */
    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        return 0;
    }
}
