/*
 * Shows a centered dialog with three wheel pickers for year, month and day, starting at today's
 * date and never offering an earlier one; years run from the current year to 99 years later.
 * onCreateView inflates the layout and attaches listeners, then onActivityCreated sizes the window
 * and calls initData, which builds the string lists and adapters that the listeners later read.
 * Changing the year rebuilds the month list and then the day list, and changing the month rebuilds
 * the day list, each time clamping the remembered month and day into the new range. Pressing OK
 * passes the three selected strings to the registered listener, and either button dismisses the
 * dialog.
 */
package com.normevik.modulelock.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;
import com.normevik.modulelock.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps a public no-argument constructor so the fragment framework can recreate it; callers
 * register an onDialogListener before showing it to receive the result.
 */
public class ShowDateSelectDialog extends DialogFragment implements View.OnClickListener {
    private static String TAG = "com.normevik.modulelock.dailog.ShowDateSelectDialog";

    private TextView tv_ok;

    private WheelView wv_change_one;
    private WheelView wv_change_two;
    private WheelView wv_change_three;
    private Context mContext;
    private onDialogListener mOnDialogListener;

    private ArrayList<String> mYearList;
    private ArrayList<String> mMonthList;
    private ArrayList<String> mDayList;
    /**
     * Lower bounds of the selectable range, captured once in initData; each is the first list
     * entry while the wheels before it sit at their minimum.
     */
    private int mYearMin, mMonthMin, mDayMin;// 当前日期
    /**
     * The date the wheels show; month and day are clamped whenever an earlier wheel changes, so
     * each value minus its list's minimum is its wheel index.
     */
    private int mYearCurrent, mMonthCurrent, mDayCurrent;
    /**
     * Years offered after the current one, so the year list holds 100 entries.
     */
    private final int mYearAdd = 99;

    private WheelTextAdapter mAdapterOne, mAdapterTwo, mAdapterThree;

    /**
     * Color resource ids, not color values, passed to every WheelTextAdapter to tint the selected
     * entry and the others.
     */
    private int mSelectedColor = R.color.colorPrimary;
    private int mUnselectedColor = R.color.lightGrayTextColor;

    private TextView tv_cancel;

    public ShowDateSelectDialog() {
    }
    /**
     * Attaches an empty argument bundle; the dialog reads no arguments and takes its range from
     * the clock.
     */
    public static ShowDateSelectDialog newInstance() {
        Bundle bundle = new Bundle();
        ShowDateSelectDialog fragment = new ShowDateSelectDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG,"onCreate");
        // No frame and the MyDialog theme; the window background and size are set later in
        // onActivityCreated.
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = R.style.MyDialog;
        setStyle(style, theme);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG,"onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent background so only the inflated layout shows, while a dim of 0.5
                // darkens the activity behind it.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.dimAmount = 0.5f;
                window.setAttributes(params);
                dialog.setCancelable(true);
                DisplayMetrics dm = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    if ((dialog.getWindow()) != null) {
                        // Width becomes 80% of the screen, e.g. 864 px on a 1080 px display,
                        // replacing the MATCH_PARENT set above; height wraps the content.
                        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            // Runs after onCreateView, so the wheels found in initView already exist; with no
            // dialog it is skipped and the adapters stay null.
            initData();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG,"onCreateView");
        View view = inflater.inflate(R.layout.dialog_show_date, container, false);
        // Kept for building WheelTextAdapters in initData and the update methods.
        mContext = view.getContext();
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // Reads the year from the adapter's text rather than the index, records it, then rebuilds
        // the month and day wheels for that year.
        wv_change_one.addChangingListener((wheel, oldValue, newValue) -> {
            String selectedText = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
            mAdapterOne.setSelectedText(selectedText);
            int year = Integer.parseInt(selectedText);
            mYearCurrent = year;
            updateMonthUI(year);
        });
        wv_change_one.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            // Sets the selected text again once scrolling stops, for the item the wheel came to
            // rest on.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String selectedText = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
                mAdapterOne.setSelectedText(selectedText);
            }
        });
        // Month text is zero-padded, e.g. "03", which Integer.parseInt reads as 3; the day range
        // is rebuilt using the remembered year.
        wv_change_two.addChangingListener((wheel, oldValue, newValue) -> {
            String selectedText = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
            mAdapterTwo.setSelectedText(selectedText);
            int month = Integer.parseInt(selectedText);
            mMonthCurrent = month;
            updateDayUI(mYearCurrent, month);

        });
        wv_change_two.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String selectedText = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
                mAdapterTwo.setSelectedText(selectedText);
            }
        });
        wv_change_three.addChangingListener((wheel, oldValue, newValue) -> {
            String selectedText = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
            mAdapterThree.setSelectedText(selectedText);
            // Only records the day, since no other wheel depends on it.
            mDayCurrent = Integer.parseInt(selectedText);
        });
        wv_change_three.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String selectedText = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
                mAdapterThree.setSelectedText(selectedText);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // OK reads each wheel's index from its list rather than the m*Current fields, and nothing
        // is delivered when no listener is set; both buttons end in dismiss.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.cancelListener(v);
            }
        } else if (id == R.id.tv_ok) {
            if (mOnDialogListener != null) {
                String year = mYearList.get(wv_change_one.getCurrentItem());
                String month = mMonthList.get(wv_change_two.getCurrentItem());
                String day = mDayList.get(wv_change_three.getCurrentItem());
                mOnDialogListener.okListener(v, year,month,day);
            }
        }
        dismiss();
    }


    /**
     * Lists start at today's year, month and day, so every initial index is current minus min,
     * which is 0. Must run after initView, which finds the wheels, and before any wheel changes,
     * because the listeners read the adapters.
     */
    public void initData() {
        mYearCurrent = mYearMin = getYear();// 年的最小值
        mMonthCurrent = mMonthMin = getMonth();// 月的最小值
        mDayCurrent = mDayMin = getDay();// 日的最小值
        //可选择范围99年
        initYears(mYearMin, mYearMin + mYearAdd);
        initMonths(mMonthMin, 12);
        // Days run from today to the end of this month, e.g. the 28th of a 30-day month gives 28,
        // 29, 30.
        initDays(mDayMin, calDays(getYear(), getMonth()));

        mAdapterOne = new WheelTextAdapter(mContext, mYearList, mYearCurrent - mYearMin, mSelectedColor, mUnselectedColor);
        wv_change_one.setCurrentItem(mYearCurrent - mYearMin);
        wv_change_one.setVisibleItems(3);
        wv_change_one.setViewAdapter(mAdapterOne);

        mAdapterTwo = new WheelTextAdapter(mContext, mMonthList, mMonthCurrent - mMonthMin, mSelectedColor, mUnselectedColor);
        wv_change_two.setCurrentItem(mMonthCurrent - mMonthMin);
        wv_change_two.setVisibleItems(3);
        wv_change_two.setViewAdapter(mAdapterTwo);

        mAdapterThree = new WheelTextAdapter(mContext, mDayList, mDayCurrent - mDayMin, mSelectedColor, mUnselectedColor);
        wv_change_three.setCurrentItem(mDayCurrent - mDayMin);
        wv_change_three.setVisibleItems(3);
        wv_change_three.setViewAdapter(mAdapterThree);
    }

    /**
     * Only the current year is limited to months from today's month on; any later year offers 1 to
     * 12. Example: today in month 5, scrolling back to this year with month 2 remembered gives the
     * list 05..12, raises the month to 5 and selects index 0.
     */
    private void updateMonthUI(int year) {
        int minMonth = 1;
        if (year == mYearMin) {
            minMonth = mMonthMin;
        }
        initMonths(minMonth, 12);
        if (mMonthCurrent < minMonth) {
            mMonthCurrent = minMonth;
        } else if (mMonthCurrent > 12) {
            mMonthCurrent = 12;
        }
        // Refreshes the existing adapter's list and selection, or creates one, then invalidates
        // the wheel before moving it to the clamped index.
        if (mAdapterTwo == null) {
            mAdapterTwo = new WheelTextAdapter(mContext, mMonthList, mMonthCurrent - minMonth, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterTwo.initData(mMonthList, mMonthCurrent - minMonth);
        }
        wv_change_two.invalidateWheel(true);
        wv_change_two.setCurrentItem(mMonthCurrent - minMonth);
        // The month may have been clamped, so the day range is recomputed with the final value.
        updateDayUI(year, mMonthCurrent);
    }

    /**
     * Days start at today's day only in the current year and month; the end comes from calDays.
     * Example: day 31 remembered and February of a leap year picked gives maxDay 29, so the day
     * drops to 29 at index 28.
     */
    private void updateDayUI(int year, int month) {
        int maxDay = calDays(year, month);
        int minDay = 1;
        if (year == mYearMin && month == mMonthMin) {
            minDay = mDayMin;
        }
        initDays(minDay, maxDay);

        if (mDayCurrent < minDay) {
            mDayCurrent = minDay;
        } else if (mDayCurrent > maxDay) {
            mDayCurrent = maxDay;
        }
        if (mAdapterThree == null) {
            mAdapterThree = new WheelTextAdapter(mContext, mDayList, mDayCurrent - minDay, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterThree.initData(mDayList, mDayCurrent - minDay);
        }
        wv_change_three.invalidateWheel(true);
        wv_change_three.setCurrentItem(mDayCurrent - minDay);
    }


    private void initView(View view) {
        wv_change_one = view.findViewById(R.id.wv_change_one);
        wv_change_two = view.findViewById(R.id.wv_change_two);
        wv_change_three = view.findViewById(R.id.wv_change_three);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);

    }

    /**
     * An exception from the fragment manager, such as showing after state is saved, is printed
     * instead of thrown, and the dialog does not appear.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so 2000 is leap and
     * 1900 is not. A month outside 1 to 12 matches no case and yields 30.
     */
    private int calDays(int year, int month) {
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
        int day = 30;
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day = 30;
                    break;
                case 2:
                    day = leapYear ? 29 : 28;
                    break;
            }
        }
        return day;
    }

    /**
     * Clears and refills the existing list instead of replacing it; both bounds are inclusive.
     */
    private void initYears(int minYear, int maxYear) {
        if (mYearList == null) {
            mYearList = new ArrayList<>();
        } else {
            mYearList.clear();
        }
        for (int i = minYear; i <= maxYear; i++) {
            mYearList.add(i + "");
        }
    }

    /**
     * Same pattern with zero-padded text; when the minimum exceeds the maximum the list ends up
     * empty.
     */
    private void initMonths(int minMonth, int maxMonth) {
        if (mMonthList == null) {
            mMonthList = new ArrayList<>();
        } else {
            mMonthList.clear();
        }
        for (int i = minMonth; i <= maxMonth; i++) {
            mMonthList.add(getTwoBit(i));
        }
    }

    private void initDays(int minDay, int maxDay) {
        if (mDayList == null) {
            mDayList = new ArrayList<>();
        } else {
            mDayList.clear();
        }
        for (int i = minDay; i <= maxDay; i++) {
            mDayList.add(getTwoBit(i));
        }
    }

    private int getYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);//获取年份
    }

    private int getMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, so 1 is added to give 1 to 12.
        return cal.get(Calendar.MONTH) + 1;//获取月份
    }

    private int getDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DATE);//获取日
    }

    /**
     * Pads single digits with a leading zero, e.g. 7 becomes "07" while 12 stays "12"; the
     * listeners' Integer.parseInt reverses this.
     */
    private static String getTwoBit(int value) {
        String res;
        if (value < 10) {
            res = "0" + value;
        } else {
            res = String.valueOf(value);
        }
        return res;
    }

    public void setOnDialogListener(onDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    /**
     * Both callbacks have empty defaults, so callers override only what they need; okListener gets
     * the year unpadded and the month and day zero-padded.
     */
    public interface onDialogListener {

        default void cancelListener(View view) {
        }

        default void okListener(View view, String year, String month, String day) {
        }

    }

}
