/*
 * Shows a picker with five wheels for year, month, day, hour and minute, and reports the chosen
 * values as strings to a listener. Chained setters, called before show, store floors, the initial
 * selection, a title and window options in fields. onCreateView binds the views, builds the lists
 * and adapters in initData, and only then attaches the wheel listeners. Changing a wheel runs a
 * cascade from updateMonthUI down to updateDayUI, updateHourUI and updateMinuteUI. Each step
 * rebuilds the next wheel's list from a floor and clamps that wheel's current value into range.
 * The mShow flag blocks a second show until onDismiss clears it.
 */
package com.normevik.modulelock.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
 * 选择时间日期
 */
public class ShowDateTimeSelectDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Log tag passed to the L calls in this class.
     */
    private static String TAG = ShowDateTimeSelectDialogFragment.class.getCanonicalName();
    private ImageView img_time_date_cancel;
    private ImageView img_time_date_query;

    private Context mContext;
    private TextView tv_time_date_title;
    /**
     * Backing lists for the five wheels. initData and the update methods clear and refill them,
     * and onClick indexes them by wheel position, so each list must match what its wheel shows.
     */
    private ArrayList<String> mYearList;
    private ArrayList<String> mMonthList;
    private ArrayList<String> mDayList;
    private ArrayList<String> mHourList;
    private ArrayList<String> mMinuteList;
    private WheelTextAdapter mAdapterOne;
    private WheelTextAdapter mAdapterTwo;
    private WheelTextAdapter mAdapterThree;
    private WheelTextAdapter mAdapterFour;
    private WheelTextAdapter mAdapterFive;
    private WheelView wv_change_one;
    private WheelView wv_change_two;
    private WheelView wv_change_three;
    private WheelView wv_change_four;
    private WheelView wv_change_five;
    /**
     * Floors for each field, with -1 meaning not set. setStartTime fills them from a timestamp,
     * and initData replaces any that are still negative with the current clock value.
     */
    private int mYearMin;
    private int mMonthMin;
    private int mDayMin;
    private int mHourMin;
    private int mMinuteMin;
    /**
     * Selection time after setSelectTime has clamped it up to mStartTime.
     */
    private long mSelectTime;
    /**
     * Current selections, with -1 until set. A wheel's item index is current minus floor, so month
     * 7 with floor 5 is item 2.
     */
    private int mYearCurrent;
    private int mMonthCurrent;
    private int mDayCurrent;
    private int mHourCurrent;
    private int mMinuteCurrent;
    /**
     * These are color resource ids from R.color, not color ints, and are passed as they are to
     * WheelTextAdapter.
     */
    private int mSelectedColor;
    private int mUnselectedColor;
    private String mTitle;
    /**
     * Number of years after mYearMin to list. The range is inclusive, so the default of 99 gives
     * 100 entries.
     */
    private int mYearAdd;

    /**
     * True between a successful show and onDismiss.
     */
    private boolean mShow;
    //选择的起始时间范围
    private long mStartTime;
    /**
     * When true the window dims what is behind it by 0.8, otherwise by 0.
     */
    private boolean mBackground;
    /**
     * When true the window sits at the bottom, lifted by mBottomDistance.
     */
    private boolean mBottom;
    /**
     * Enables touch-outside cancel and lets the back key pass through the key listener.
     */
    private boolean mCancelBlank;
    /**
     * Becomes the window's y offset in pixels when mBottom is set.
     */
    private int mBottomDistance;
    /**
     * Window width as a fraction of the screen width.
     */
    private float mWidthPercent;


    /**
     * When null, both buttons only dismiss the dialog.
     */
    private onDialogListener mOnDialogListener;

    /**
     * The Bundle stays empty. All settings live in fields, so a recreated instance starts from the
     * constructor defaults.
     */
    public static ShowDateTimeSelectDialogFragment newInstance() {

        Bundle args = new Bundle();

        ShowDateTimeSelectDialogFragment fragment = new ShowDateTimeSelectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets -1 sentinels so initData can tell fields that no setter filled.
     */
    public ShowDateTimeSelectDialogFragment() {
        mYearAdd = 99;
        mYearCurrent = -1;
        mMonthCurrent = -1;
        mDayCurrent = -1;
        mHourCurrent = -1;
        mMinuteCurrent = -1;

        mYearMin = -1;
        mMonthMin = -1;
        mDayMin = -1;
        mHourMin = -1;
        mMinuteMin = -1;

        mSelectedColor = R.color.colorPrimary;
        mUnselectedColor = R.color.lightGrayTextColor;

        mBottomDistance = 10;
        mWidthPercent = 0.8f;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Calling setCanceledOnTouchOutside(true) also makes a Dialog cancelable. With
        // mCancelBlank set, the key listener returns false so the back key reaches default
        // handling. Otherwise BACK is consumed by returning true.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background means only the inflated layout is drawn, not the
                // theme's window background.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (mBackground) {
                    attributes.dimAmount = 0.8f;
                } else {
                    attributes.dimAmount = 0;
                }
                // With BOTTOM gravity, y is measured up from the bottom edge.
                if (mBottom) {
                    attributes.y = mBottomDistance;
                    attributes.gravity = Gravity.BOTTOM;
                }
                // Width is screen width times mWidthPercent, for example 1080 × 0.8 = 864 px, and
                // height wraps content. setLayout writes into the same attributes that
                // setAttributes then applies along with dim and gravity.
                DisplayMetrics dm = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                window.setLayout((int) (dm.widthPixels * mWidthPercent), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setAttributes(attributes);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        // Order matters. initView binds widgets that initData fills, and listeners attach after
        // initData, so its setCurrentItem calls cannot start the cascade early.
        View view = inflater.inflate(R.layout.dialog_show_time_date, container, false);
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
        return view;
    }


    /**
     * Each wheel gets two listeners. The changing listener stores the parsed value and starts the
     * cascade below it, while the scroll-finished listener only refreshes the highlighted text.
     */
    private void initListener() {
        img_time_date_cancel.setOnClickListener(this);
        img_time_date_query.setOnClickListener(this);


        //年
        wv_change_one.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
            mAdapterOne.setSelectedText(currentText);
            mYearCurrent = Integer.parseInt(currentText);
            updateMonthUI(mYearCurrent);
        });
        wv_change_one.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
                mAdapterOne.setSelectedText(currentText);

            }
        });
        //月
        wv_change_two.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
            mAdapterTwo.setSelectedText(currentText);
            mMonthCurrent = Integer.parseInt(currentText);
            updateDayUI(mYearCurrent, mMonthCurrent);
        });
        wv_change_two.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
                mAdapterTwo.setSelectedText(currentText);

            }
        });
        //日
        wv_change_three.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
            mAdapterThree.setSelectedText(currentText);
            mDayCurrent = Integer.parseInt(currentText);
            updateHourUI(mYearCurrent, mMonthCurrent, mDayCurrent);
        });
        wv_change_three.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
                mAdapterThree.setSelectedText(currentText);

            }
        });
        //时
        wv_change_four.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterFour.getItemText(wheel.getCurrentItem());
            mAdapterFour.setSelectedText(currentText);
            mHourCurrent = Integer.parseInt(currentText);
            updateMinuteUI(mYearCurrent, mMonthCurrent, mDayCurrent, mHourCurrent);
        });
        wv_change_four.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterFour.getItemText(wheel.getCurrentItem());
                mAdapterFour.setSelectedText(currentText);

            }
        });
        //分钟
        wv_change_five.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterFive.getItemText(wheel.getCurrentItem());
            mAdapterFive.setSelectedText(currentText);
            mMinuteCurrent = Integer.parseInt(currentText);
        });
        wv_change_five.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterFive.getItemText(wheel.getCurrentItem());
                mAdapterFive.setSelectedText(currentText);

            }
        });

    }


    /**
     * Both buttons dismiss after notifying the listener. Confirm reads each list at its wheel
     * position, so it passes text like "05" for month 5, with the year unpadded.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_time_date_cancel) {
            //取消
            if (mOnDialogListener != null) {
                mOnDialogListener.cancelListener(v);
            }
        } else if (id == R.id.img_time_date_query) {
            //确定
            if (mOnDialogListener != null) {
                String s = mYearList.get(wv_change_one.getCurrentItem());
                String s1 = mMonthList.get(wv_change_two.getCurrentItem());
                String s2 = mDayList.get(wv_change_three.getCurrentItem());
                String s3 = mHourList.get(wv_change_four.getCurrentItem());
                String s4 = mMinuteList.get(wv_change_five.getCurrentItem());
                mOnDialogListener.okListener(v, s, s1, s2, s3, s4);
            }
        }
        dismiss();
    }

    /**
     * Fills unset floors and selections, builds the lists and adapters, and positions each wheel.
     * It ends with one cascade so that floors apply relative to the selected year.
     */
    private void initData() {
        if (tv_time_date_title != null && mTitle != null) {
            tv_time_date_title.setText(mTitle);
        }

        // Unset floors fall back to the current clock, read separately for each field.
        if (mYearMin < 0) {
            mYearMin = getYear();
        }
        if (mMonthMin < 0) {
            mMonthMin = getMonth();
        }
        if (mDayMin < 0) {
            mDayMin = getDay();
        }
        if (mHourMin < 0) {
            mHourMin = getHour();
        }
        if (mMinuteMin < 0) {
            mMinuteMin = getMinute();
        }
        // An unset selection starts at its floor, giving index 0.
        if (mYearCurrent < 0) {
            mYearCurrent = mYearMin;
        }
        if (mMonthCurrent < 0) {
            mMonthCurrent = mMonthMin;
        }
        if (mDayCurrent < 0) {
            mDayCurrent = mDayMin;
        }
        if (mHourCurrent < 0) {
            mHourCurrent = mHourMin;
        }
        if (mMinuteCurrent < 0) {
            mMinuteCurrent = mMinuteMin;
        }

        if (mYearList == null) {
            mYearList = new ArrayList<>();
        } else {
            mYearList.clear();
        }
        // Years run from mYearMin to mYearMin + mYearAdd inclusive.
        mYearList.addAll(initYears(mYearMin, mYearMin + mYearAdd));
        if (mMonthList == null) {
            mMonthList = new ArrayList<>();
        } else {
            mMonthList.clear();
        }
        // These first lists use the start floors whatever the selected year is. updateMonthUI
        // rebuilds them at the end.
        mMonthList.addAll(initMonths(mMonthMin, 12));
        if (mDayList == null) {
            mDayList = new ArrayList<>();
        } else {
            mDayList.clear();
        }
        mDayList.addAll(initDays(mDayMin, getDayMax(mYearMin, mMonthMin)));
        if (mHourList == null) {
            mHourList = new ArrayList<>();
        } else {
            mHourList.clear();
        }
        mHourList.addAll(initHour(mHourMin, 23));
        if (mMinuteList == null) {
            mMinuteList = new ArrayList<>();
        } else {
            mMinuteList.clear();
        }
        mMinuteList.addAll(initMinute(mMinuteMin, 59));


        // Current minus floor gives the right index because each list starts at its floor and
        // steps by one. For example, hour 15 with floor 12 is item 3, "15".
        int index;
        index = mYearCurrent - mYearMin;
        mAdapterOne = new WheelTextAdapter(mContext, mYearList, index, mSelectedColor, mUnselectedColor);
        wv_change_one.setCurrentItem(index);

        // Each wheel shows three rows.
        wv_change_one.setVisibleItems(3);
        wv_change_one.setViewAdapter(mAdapterOne);


        index = mMonthCurrent - mMonthMin;
        mAdapterTwo = new WheelTextAdapter(mContext, mMonthList, index, mSelectedColor, mUnselectedColor);
        wv_change_two.setCurrentItem(index);
        wv_change_two.setVisibleItems(3);
        wv_change_two.setViewAdapter(mAdapterTwo);


        index = mDayCurrent - mDayMin;
        mAdapterThree = new WheelTextAdapter(mContext, mDayList, index, mSelectedColor, mUnselectedColor);
        wv_change_three.setCurrentItem(index);
        wv_change_three.setVisibleItems(3);
        wv_change_three.setViewAdapter(mAdapterThree);

        index = mHourCurrent - mHourMin;
        mAdapterFour = new WheelTextAdapter(mContext, mHourList, index, mSelectedColor, mUnselectedColor);
        wv_change_four.setCurrentItem(index);
        wv_change_four.setVisibleItems(3);
        wv_change_four.setViewAdapter(mAdapterFour);


        index = mMinuteCurrent - mMinuteMin;
        mAdapterFive = new WheelTextAdapter(mContext, mMinuteList, index, mSelectedColor, mUnselectedColor);
        wv_change_five.setCurrentItem(index);
        wv_change_five.setVisibleItems(3);
        wv_change_five.setViewAdapter(mAdapterFive);

        // Rebuilds months, days, hours and minutes for mYearCurrent, which may differ from
        // mYearMin after setSelectTime.
        updateMonthUI(mYearCurrent);

    }

    /**
     * The local mMonthMin shadows the field. Months start at 1 except in the start year. With a
     * start month of 9, the start year lists "09" to "12" and any later year lists "01" to "12".
     */
    private void updateMonthUI(int currentYear) {
        int mMonthMin = 1;
        if (currentYear == mYearMin) {
            mMonthMin = this.mMonthMin;
        }
        mMonthList.clear();
        mMonthList.addAll(initMonths(mMonthMin, 12));
        //当前月小于最小月 使用最小月
        if (this.mMonthCurrent < mMonthMin) {
            this.mMonthCurrent = mMonthMin;
        } else if (this.mMonthCurrent > 12) {
            this.mMonthCurrent = 12;
        }

        // Reloads the existing adapter with the new list and the index of the clamped month.
        if (mAdapterTwo == null) {
            mAdapterTwo = new WheelTextAdapter(mContext, mMonthList, this.mMonthCurrent - mMonthMin, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterTwo.initData(mMonthList, this.mMonthCurrent - mMonthMin);
        }
        // Redraws after the list has changed, then moves to the clamped month.
        wv_change_two.invalidateWheel(true);
        wv_change_two.setCurrentItem(this.mMonthCurrent - mMonthMin);
        updateDayUI(currentYear, this.mMonthCurrent);
    }

    /**
     * The day count comes from the calendar, and the floor is the start day only in the start year
     * and month. A selected 31 becomes 30 on switching to a 30-day month.
     */
    private void updateDayUI(int currentYear, int currentMonth) {
        int dayMax = getDayMax(currentYear, currentMonth);
        int mDayMin = 1;
        if (currentYear == this.mYearMin && currentMonth == this.mMonthMin) {
            mDayMin = this.mDayMin;
        }
        mDayList.clear();
        mDayList.addAll(initDays(mDayMin, dayMax));
        //判断当前日是否小于最小日
        if (this.mDayCurrent < mDayMin) {
            this.mDayCurrent = mDayMin;
        } else if (this.mDayCurrent > dayMax) {
            this.mDayCurrent = dayMax;
        }
        if (mAdapterThree == null) {
            mAdapterThree = new WheelTextAdapter(mContext, mDayList, this.mDayCurrent - mDayMin, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterThree.initData(mDayList, this.mDayCurrent - mDayMin);
        }
        wv_change_three.invalidateWheel(true);
        wv_change_three.setCurrentItem(this.mDayCurrent - mDayMin);
        // Passes the clamped day field, not an argument, down to the hours.
        updateHourUI(currentYear, currentMonth, mDayCurrent);
    }

    /**
     * The hour floor is the start hour on the start date. Otherwise it is the live current hour if
     * the date is today, and 0 on any other date. The start-date check wins when both match.
     */
    private void updateHourUI(int currentYear, int currentMonth, int currentDay) {
        int mHourMin = 0;
        if (currentDay == this.mDayMin && currentYear == mYearMin && currentMonth == this.mMonthMin) {
            mHourMin = this.mHourMin;
        } else if (currentDay == getDay() && currentYear == getYear() && currentMonth == getMonth()) {
            mHourMin = getHour();
        }
        mHourList.clear();
        mHourList.addAll(initHour(mHourMin, 23));
        if (this.mHourCurrent < mHourMin) {
            this.mHourCurrent = mHourMin;
        } else if (this.mHourCurrent > 23) {
            this.mHourCurrent = 23;
        }
        if (mAdapterFour == null) {
            mAdapterFour = new WheelTextAdapter(mContext, mHourList, this.mHourCurrent - mHourMin, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterFour.initData(mHourList, this.mHourCurrent - mHourMin);
        }
        wv_change_four.invalidateWheel(true);
        wv_change_four.setCurrentItem(this.mHourCurrent - mHourMin);
        updateMinuteUI(currentYear, currentMonth, currentDay, mHourCurrent);
    }

    /**
     * The minute floor works like the hour floor but also requires the hour to match. Here mDayMin
     * is the field, since no local shadows it.
     */
    private void updateMinuteUI(int currentYear, int currentMonth, int currentDay, int currentHour) {
        int mMinuteMin = 0;
        if (currentDay == mDayMin && currentHour == this.mHourMin && currentYear == mYearMin && currentMonth == this.mMonthMin) {
            mMinuteMin = this.mMinuteMin;
        } else if (currentDay == getDay() && currentHour == getHour() && currentYear == getYear() && currentMonth == getMonth()) {
            mMinuteMin = getMinute();
        }
        mMinuteList.clear();
        mMinuteList.addAll(initMinute(mMinuteMin, 59));
        if (this.mMinuteCurrent < mMinuteMin) {
            this.mMinuteCurrent = mMinuteMin;
        } else if (this.mMinuteCurrent > 59) {
            this.mMinuteCurrent = 59;
        }
        if (mAdapterFive == null) {
            mAdapterFive = new WheelTextAdapter(mContext, mMinuteList, this.mMinuteCurrent - mMinuteMin, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterFive.initData(mMinuteList, this.mMinuteCurrent - mMinuteMin);
        }
        wv_change_five.invalidateWheel(true);
        wv_change_five.setCurrentItem(this.mMinuteCurrent - mMinuteMin);
    }

    /**
     * Binds views by id. This must run before initData or initListener touch the wheels.
     */
    private void initView(View view) {
        wv_change_one = view.findViewById(R.id.wv_change_one);
        wv_change_two = view.findViewById(R.id.wv_change_two);
        wv_change_three = view.findViewById(R.id.wv_change_three);
        wv_change_four = view.findViewById(R.id.wv_change_four);
        wv_change_five = view.findViewById(R.id.wv_change_five);
        img_time_date_cancel = view.findViewById(R.id.img_time_date_cancel);
        img_time_date_query = view.findViewById(R.id.img_time_date_query);
        tv_time_date_title = view.findViewById(R.id.tv_time_date_title);
    }


    /**
     * For example, month 4 gives 30, and month 2 gives 28 or 29 depending on the year.
     */
    private int getDayMax(int year, int month) {
        //预先日历获取天数
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based while this class uses 1..12, hence the -1. The day of
        // month is set to 1 first, so the month does not roll over and getActualMaximum reports
        // the chosen month's length.
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Inclusive on both ends and unpadded. If start is greater than end, the list is empty.
     */
    private ArrayList<String> initYears(int start, int end) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            arrayList.add(i + "");
        }
        return arrayList;
    }

    /**
     * Inclusive and zero-padded, so (9, 12) gives "09", "10", "11", "12".
     */
    private ArrayList<String> initMonths(int start, int end) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            arrayList.add(getTwoBit(i));
        }
        return arrayList;
    }

    /**
     * Same form as initMonths, with the upper bound from getDayMax.
     */
    private ArrayList<String> initDays(int start, int end) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            arrayList.add(getTwoBit(i));
        }
        return arrayList;
    }

    /**
     * Hours 0 to 23, zero-padded.
     */
    private ArrayList<String> initHour(int start, int end) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            arrayList.add(getTwoBit(i));
        }
        return arrayList;
    }

    /**
     * Minutes 0 to 59, zero-padded.
     */
    private ArrayList<String> initMinute(int start, int end) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            arrayList.add(getTwoBit(i));
        }
        return arrayList;
    }

    /**
     * Each call reads a fresh Calendar, so the floors in the update methods follow the clock at
     * each scroll.
     */
    private int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, and adding 1 gives the 1 to 12 range used here.
     */
    private int getMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    private int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * HOUR_OF_DAY is the 24-hour value, 0 to 23.
     */
    private int getHour() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinute() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Pads single digits, so 5 becomes "05" and 12 stays "12".
     */
    private static String getTwoBit(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Setters return this for chaining and must run before show, because the fields are read while
     * the dialog and view are built. A null title leaves the layout's text.
     */
    public ShowDateTimeSelectDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * The listener receives confirm and cancel clicks before the dialog dismisses.
     */
    public ShowDateTimeSelectDialogFragment setOnDialogListener(onDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * The mShow guard skips a second show while one is active. Exceptions from the FragmentManager
     * are logged and swallowed, and mShow then stays false.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }

    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    public void show(@NonNull FragmentManager manager) {
        show(manager, "ShowDateTimeSelectDialogFragment");
    }

    /**
     * Clears the flag so the same instance can be shown again.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    /**
     * Splits the timestamp, in the default time zone, into the five floors, so initData keeps them
     * instead of the clock. Call it before setSelectTime, which compares against mStartTime.
     */
    public ShowDateTimeSelectDialogFragment setStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mStartTime = time;
        mYearMin = calendar.get(Calendar.YEAR);
        mMonthMin = calendar.get(Calendar.MONTH) + 1;
        mDayMin = calendar.get(Calendar.DAY_OF_MONTH);
        mHourMin = calendar.get(Calendar.HOUR_OF_DAY);
        mMinuteMin = calendar.get(Calendar.MINUTE);
        return this;
    }

    /**
     * If no start time is set, the current time becomes mStartTime. An earlier time is raised to
     * mStartTime, so asking for one hour before the start selects the start itself.
     */
    public ShowDateTimeSelectDialogFragment setSelectTime(long time) {
        Calendar calendar = Calendar.getInstance();
        if (mStartTime <= 0) {
            mStartTime = System.currentTimeMillis();
        }
        if (time < mStartTime) {
            mSelectTime = mStartTime;
        } else {
            mSelectTime = time;
        }
        calendar.setTimeInMillis(mSelectTime);
        mYearCurrent = calendar.get(Calendar.YEAR);
        mMonthCurrent = calendar.get(Calendar.MONTH) + 1;
        mDayCurrent = calendar.get(Calendar.DAY_OF_MONTH);
        mHourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        mMinuteCurrent = calendar.get(Calendar.MINUTE);
        return this;
    }

    /**
     * This is a count of years after the floor, not an absolute year. A value of 10 lists 11
     * years.
     */
    public ShowDateTimeSelectDialogFragment setStopYear(int mYearAdd) {
        this.mYearAdd = mYearAdd;
        return this;
    }

    /**
     * Gravity is applied in onActivityCreated.
     */
    public ShowDateTimeSelectDialogFragment setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }


    public ShowDateTimeSelectDialogFragment setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    /**
     * Controls both touch-outside cancel and the back key.
     */
    public ShowDateTimeSelectDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    /**
     * Used only when setBottom(true) is set.
     */
    public ShowDateTimeSelectDialogFragment setBottomDistance(int bottomDistance) {
        mBottomDistance = bottomDistance;
        return this;
    }

    /**
     * Expected as a fraction, such as 0.8 for 80% of screen width.
     */
    public ShowDateTimeSelectDialogFragment setWidthPercent(float widthPercent) {
        mWidthPercent = widthPercent;
        return this;
    }

    /**
     * Both methods default to no-ops, so callers override only the ones they need.
     */
    public interface onDialogListener {

        default void okListener(View v, String year, String month, String day, String hour, String minute) {


        }

        default void cancelListener(View v) {

        }

    }


}
