/*
 * Shows a centered dialog with two rows of five wheel pickers: one row for a start date-time and
 * one for an end date-time, each made of year, month, day, hour and minute. The order of lifecycle
 * calls matters: onCreateView finds the wheels and wires their listeners, then onActivityCreated
 * sizes the window and calls initData, which fills every list and adapter from the current clock.
 * Each change on a wheel parses its text into a current field and cascades through the update
 * methods, which rebuild the lists of the smaller units so each begins at its floor. Start wheels
 * also move the end row's floors. Pressing OK reads the wheel positions back out of the lists and
 * hands ten strings to the registered listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * A DialogFragment that also handles clicks on its own cancel and OK texts. For each unit of each
 * row it keeps a floor, a selected value, a string list, an adapter over that list and the
 * WheelView that shows it.
 */
public class ShowTwoDateSelectDialog extends DialogFragment implements View.OnClickListener {

    private static String TAG = ShowTwoDateSelectDialog.class.getName();

    /**
     * Years offered beyond the floor year. initYears is inclusive, so a floor of 2024 gives 2024
     * to 2123, which is 100 entries.
     */
    private final int mYearAdd = 99;//年-往后新增的年

    /**
     * Floors for the start row. A wheel's item index is its selected value minus the first value
     * of its list. For example, month 9 in a list starting at 5 sits at index 4.
     */
    private int mYearMin;//最小值
    private int mMonthMin;//最小值
    private int mDayMin;//最小值
    private int mHourMin;//最小值
    private int mMinuteMin;//最小值

    /**
     * Floors for the end row. They start at the current time, but the start row overwrites them.
     * Year, month and day follow the start wheels' selections. Hour and minute become the start
     * hour and minute whenever the end date, or the end date and hour, match the start.
     */
    private int mYearMinEnd;//最小值
    private int mMonthMinEnd;//最小值
    private int mDayMinEnd;//最小值
    private int mHourMinEnd;//最小值
    private int mMinuteMinEnd;//最小值


    /**
     * Selected numeric values of the start row. They are parsed from the wheel text on each change
     * and clamped by the update methods whenever a list is rebuilt.
     */
    private int mYearCurrent;
    private int mMonthCurrent;
    private int mDayCurrent;
    private int mHourCurrent;
    private int mMinuteCurrent;

    /**
     * Selected numeric values of the end row, kept the same way as the start row's.
     */
    private int mYearCurrentEnd;
    private int mMonthCurrentEnd;
    private int mDayCurrentEnd;
    private int mHourCurrentEnd;
    private int mMinuteCurrentEnd;

    /**
     * Displayed strings for each wheel. The same list objects are handed to the adapters, so
     * onClick can map a wheel index straight back to the text shown. Months, days, hours and
     * minutes are padded to two digits; years are not.
     */
    private ArrayList<String> mYearList;
    private ArrayList<String> mMonthList;
    private ArrayList<String> mDayList;
    private ArrayList<String> mHourList;
    private ArrayList<String> mMinuteList;

    private ArrayList<String> mYearListEnd;
    private ArrayList<String> mMonthListEnd;
    private ArrayList<String> mDayListEnd;
    private ArrayList<String> mHourListEnd;
    private ArrayList<String> mMinuteListEnd;

    /**
     * The adapters are created in initData and refilled through initData(list, index) by the
     * update methods. The changing listeners read the selected text back from them.
     */
    private WheelTextAdapter mAdapterOne;
    private WheelTextAdapter mAdapterTwo;
    private WheelTextAdapter mAdapterThree;
    private WheelTextAdapter mAdapterFour;
    private WheelTextAdapter mAdapterFive;

    private WheelTextAdapter mAdapterOneEnd;
    private WheelTextAdapter mAdapterTwoEnd;
    private WheelTextAdapter mAdapterThreeEnd;
    private WheelTextAdapter mAdapterFourEnd;
    private WheelTextAdapter mAdapterFiveEnd;

    private WheelView wv_change_one;
    private WheelView wv_change_two;
    private WheelView wv_change_three;
    private WheelView wv_change_four;
    private WheelView wv_change_five;

    private WheelView wv_change_one_end;
    private WheelView wv_change_two_end;
    private WheelView wv_change_three_end;
    private WheelView wv_change_four_end;
    private WheelView wv_change_five_end;

    private TextView tv_cancel;
    private TextView tv_ok;
    private Context mContext;

    /**
     * Receives the cancel and OK callbacks. When it is null, both buttons only dismiss.
     */
    private onDialogListener mOnDialogListener;

    /**
     * Color resource IDs passed to every adapter, one for the selected item's text and one for the
     * others.
     */
    private int mSelectedColor = R.color.colorPrimary;//选择时字体颜色
    private int mUnselectedColor = R.color.lightGrayTextColor;//未选择时字体颜色


    /**
     * Creates the dialog with an empty argument bundle. All initial values come from the clock in
     * initData, not from arguments.
     */
    public static ShowTwoDateSelectDialog newInstance() {
        Bundle args = new Bundle();
        ShowTwoDateSelectDialog fragment = new ShowTwoDateSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG, "onCreate");
        // Frameless style with the module's dialog theme. The window itself is sized later, in
        // onActivityCreated.
        setStyle(STYLE_NO_FRAME, R.style.MyDialog);
    }

    /**
     * Sizes and dims the window, then fills the wheels. This runs after onCreateView, so initView
     * has already found the wheels and mContext is set, both of which initData needs. If
     * getDialog() returns null, initData is not called and the lists stay null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background means only the inflated layout draws, over a 0.5 dim of
                // whatever is behind the dialog.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.5f;
                window.setAttributes(lp);
                dialog.setCancelable(true);
                DisplayMetrics dm = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    if (dialog.getWindow() != null) {
                        // Overrides the MATCH_PARENT attributes set above. Width becomes 80
                        // percent of the screen and height wraps the content; for example, a
                        // screen 1080 pixels wide gives 864.
                        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.dialog_show_two_date, container, false);
        // The inflated view's context, kept for building adapters in initData and in the update
        // methods.
        mContext = view.getContext();
        initView(view);
        initListener();
        return view;
    }

    /**
     * Wires both buttons and gives each of the ten wheels a changing listener and a scrolling
     * listener. Changing listeners parse the wheel text into a current field and cascade updates.
     * Scrolling listeners only re-mark the selected text once scrolling stops, so the highlight
     * color matches the item the wheel settled on.
     */
    private void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // Reads the text from the adapter at the wheel's current item instead of using newValue,
        // then marks that text as selected for coloring.
        wv_change_one.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
            mAdapterOne.setSelectedText(text);
            mYearCurrent = Integer.parseInt(text);
            //根据年-新增月
            mYearMinEnd = Integer.parseInt(text);
            // First rebuilds the start months, which cascades to days, hours and minutes. Then it
            // rebuilds the end years from the new floor, which cascades down the end row. The
            // start row must come first, because updateHourUIEnd and updateMinuteUIEnd compare
            // against mDayCurrent and mHourCurrent.
            updateMonthUI(mYearCurrent);
            updateYearUIEnd();
        });

        wv_change_one.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
                mAdapterOne.setSelectedText(text);
            }
        });

        wv_change_two.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
            mAdapterTwo.setSelectedText(text);
            mMonthCurrent = Integer.parseInt(text);
            // The start month becomes the end month floor. updateMonthUIEnd applies it only while
            // the end year equals mYearMinEnd.
            mMonthMinEnd = Integer.parseInt(text);
            // Start days are rebuilt for the new month. Then the end months are rebuilt for the
            // current end year, which cascades to end days, hours and minutes.
            updateDayUI(mYearCurrent, mMonthCurrent);
            updateMonthUIEnd(mYearCurrentEnd);
        });

        wv_change_two.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
                mAdapterTwo.setSelectedText(text);
            }
        });

        wv_change_three.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
            mAdapterThree.setSelectedText(text);
            mDayCurrent = Integer.parseInt(text);
            // The start day becomes the end day floor. updateDayUIEnd applies it only when the end
            // year and month equal their floors.
            mDayMinEnd = Integer.parseInt(text);
            // Start hours are rebuilt for the new day; their floor is the clock hour when that day
            // is today. Then the end days cascade down, so the end hour and minute floors are
            // checked again against the new start day.
            updateHourUI(mDayCurrent);
            updateDayUIEnd(mYearCurrentEnd, mMonthCurrentEnd);
        });
        wv_change_three.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
                mAdapterThree.setSelectedText(text);
            }
        });

        wv_change_four.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterFour.getItemText(wheel.getCurrentItem());
            mAdapterFour.setSelectedText(text);
            mHourCurrent = Integer.parseInt(text);
            // No end floor field is set here. updateHourUIEnd reads mHourCurrent directly whenever
            // the end date equals the start date.
            updateMinuteUI(mDayCurrent, mHourCurrent);
            updateHourUIEnd();
        });
        wv_change_four.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterFour.getItemText(wheel.getCurrentItem());
                mAdapterFour.setSelectedText(text);
            }
        });

        // A new start minute matters to the end row only when the end date and hour equal the
        // start's, which updateMinuteUIEnd checks.
        wv_change_five.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterFive.getItemText(wheel.getCurrentItem());
            mAdapterFive.setSelectedText(text);
            mMinuteCurrent = Integer.parseInt(text);
            updateMinuteUIEnd();
        });

        wv_change_five.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterFive.getItemText(wheel.getCurrentItem());
                mAdapterFive.setSelectedText(text);
            }
        });

        // Changes on end-row wheels never touch the start row; they only rebuild the end row's
        // smaller units.
        wv_change_one_end.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterOneEnd.getItemText(wheel.getCurrentItem());
            mAdapterOneEnd.setSelectedText(text);
            mYearCurrentEnd = Integer.parseInt(text);
            //根据年-新增月
            updateMonthUIEnd(mYearCurrentEnd);
        });

        wv_change_one_end.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterOneEnd.getItemText(wheel.getCurrentItem());
                mAdapterOneEnd.setSelectedText(text);
            }
        });

        wv_change_two_end.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterTwoEnd.getItemText(wheel.getCurrentItem());
            mAdapterTwoEnd.setSelectedText(text);
            mMonthCurrentEnd = Integer.parseInt(text);
            updateDayUIEnd(mYearCurrentEnd, mMonthCurrentEnd);
        });

        wv_change_two_end.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterTwoEnd.getItemText(wheel.getCurrentItem());
                mAdapterTwoEnd.setSelectedText(text);
            }
        });

        // Changing the end day can make the end date equal to the start date, or stop it being
        // equal. So the floors for both end hour and end minute are recomputed.
        wv_change_three_end.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterThreeEnd.getItemText(wheel.getCurrentItem());
            mAdapterThreeEnd.setSelectedText(text);
            mDayCurrentEnd = Integer.parseInt(text);
            updateHourUIEnd();
            updateMinuteUIEnd();
        });
        wv_change_three_end.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterThreeEnd.getItemText(wheel.getCurrentItem());
                mAdapterThreeEnd.setSelectedText(text);
            }
        });

        // The end hour decides whether the end minute floor is the start minute (same date and
        // hour) or 0.
        wv_change_four_end.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterFourEnd.getItemText(wheel.getCurrentItem());
            mAdapterFourEnd.setSelectedText(text);
            mHourCurrentEnd = Integer.parseInt(text);
            updateMinuteUIEnd();
        });
        wv_change_four_end.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterFourEnd.getItemText(wheel.getCurrentItem());
                mAdapterFourEnd.setSelectedText(text);
            }
        });

        // The end minute is the last unit, so nothing cascades from it.
        wv_change_five_end.addChangingListener((wheel, oldValue1, newValue) -> {
            String text = (String) mAdapterFiveEnd.getItemText(wheel.getCurrentItem());
            mAdapterFiveEnd.setSelectedText(text);
            mMinuteCurrentEnd = Integer.parseInt(text);
        });
        wv_change_five_end.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mAdapterFiveEnd.getItemText(wheel.getCurrentItem());
                mAdapterFiveEnd.setSelectedText(text);
            }
        });
    }

    /**
     * Both buttons notify the listener, if there is one, and then dismiss the dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.cancelListener(view);
            }
        } else if (id == R.id.tv_ok) {
            if (mOnDialogListener != null) {


                // The result comes from the wheel positions, not from the current fields. Each
                // update method sets a wheel's current item to the clamped value minus its list's
                // first value, so the index addresses the text being shown.
                int index1 = wv_change_one.getCurrentItem();
                int index2 = wv_change_two.getCurrentItem();
                int index3 = wv_change_three.getCurrentItem();
                int index4 = wv_change_four.getCurrentItem();
                int index5 = wv_change_five.getCurrentItem();

                int index1End = wv_change_one_end.getCurrentItem();
                int index2End = wv_change_two_end.getCurrentItem();
                int index3End = wv_change_three_end.getCurrentItem();
                int index4End = wv_change_four_end.getCurrentItem();
                int index5End = wv_change_five_end.getCurrentItem();


                // Each index is looked up in the same list object its adapter displays.
                String year = mYearList.get(index1);
                String month = mMonthList.get(index2);
                String day = mDayList.get(index3);
                String hour = mHourList.get(index4);
                String minute = mMinuteList.get(index5);

                String yearEnd = mYearListEnd.get(index1End);
                String monthEnd = mMonthListEnd.get(index2End);
                String dayEnd = mDayListEnd.get(index3End);
                String hourEnd = mHourListEnd.get(index4End);
                String minuteEnd = mMinuteListEnd.get(index5End);
                // Reports the start parts, then the end parts, as displayed strings. For example:
                // "2024", "05", "09", "07", "03", then the five end strings.
                mOnDialogListener.okListener(view, year, month, day, hour, minute, yearEnd, monthEnd, dayEnd, hourEnd, minuteEnd);
            }
        }
        dismiss();
    }

    /**
     * Resets both rows to the current clock time and builds every list and adapter. Existing list
     * objects are cleared and reused rather than replaced. Every wheel is dereferenced here, so
     * initView must have run first.
     */
    public void initData() {
        // Each selected value equals its floor, so every wheel's initial index is 0 and each list
        // starts at the current unit. For example, at 14:37 the minutes run from "37" to "59".
        mYearCurrent = mYearMin = getYear();
        mMonthCurrent = mMonthMin = getMonth();
        mDayCurrent = mDayMin = getDay();
        mHourCurrent = mHourMin = getHour();
        mMinuteCurrent = mMinuteMin = getMinute();
        if (mYearList == null) {
            mYearList = new ArrayList<>();
        } else {
            mYearList.clear();
        }
        mYearList.addAll(initYears(mYearMin, mYearMin + mYearAdd));

        if (mMonthList == null) {
            mMonthList = new ArrayList<>();
        } else {
            mMonthList.clear();
        }
        mMonthList.addAll(initMonths(mMonthMin, 12));

        if (mDayList == null) {
            mDayList = new ArrayList<>();
        } else {
            mDayList.clear();
        }
        // Days run from today to the last day of the current month, as given by calDays.
        mDayList.addAll(initDays(mDayMin, calDays(mYearMin, mMonthMin)));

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

        // Each wheel gets its adapter, its initial index and three visible rows. The end row below
        // repeats this with its own floors.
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

        mAdapterFour = new WheelTextAdapter(mContext, mHourList, mHourCurrent - mHourMin, mSelectedColor, mUnselectedColor);
        wv_change_four.setCurrentItem(mHourCurrent - mHourMin);
        wv_change_four.setVisibleItems(3);
        wv_change_four.setViewAdapter(mAdapterFour);

        mAdapterFive = new WheelTextAdapter(mContext, mMinuteList, mMinuteCurrent - mMinuteMin, mSelectedColor, mUnselectedColor);
        wv_change_five.setCurrentItem(mMinuteCurrent - mMinuteMin);
        wv_change_five.setVisibleItems(3);
        wv_change_five.setViewAdapter(mAdapterFive);


        // The end row starts at the same instant as the start row. Note that each getX call reads
        // the clock again.
        mYearCurrentEnd = mYearMinEnd = getYear();
        mMonthCurrentEnd = mMonthMinEnd = getMonth();
        mDayCurrentEnd = mDayMinEnd = getDay();
        mHourCurrentEnd = mHourMinEnd = getHour();
        mMinuteCurrentEnd = mMinuteMinEnd = getMinute();
        if (mYearListEnd == null) {
            mYearListEnd = new ArrayList<>();
        } else {
            mYearListEnd.clear();
        }
        mYearListEnd.addAll(initYears(mYearMinEnd, mYearMinEnd + mYearAdd));

        if (mMonthListEnd == null) {
            mMonthListEnd = new ArrayList<>();
        } else {
            mMonthListEnd.clear();
        }
        mMonthListEnd.addAll(initMonths(mMonthMinEnd, 12));

        if (mDayListEnd == null) {
            mDayListEnd = new ArrayList<>();
        } else {
            mDayListEnd.clear();
        }
        mDayListEnd.addAll(initDays(mDayMinEnd, calDays(mYearMinEnd, mMonthMinEnd)));

        if (mHourListEnd == null) {
            mHourListEnd = new ArrayList<>();
        } else {
            mHourListEnd.clear();
        }
        mHourListEnd.addAll(initHour(mHourMinEnd, 23));

        if (mMinuteListEnd == null) {
            mMinuteListEnd = new ArrayList<>();
        } else {
            mMinuteListEnd.clear();
        }
        mMinuteListEnd.addAll(initMinute(mMinuteMinEnd, 59));

        mAdapterOneEnd = new WheelTextAdapter(mContext, mYearListEnd, mYearCurrentEnd - mYearMinEnd, mSelectedColor, mUnselectedColor);
        wv_change_one_end.setCurrentItem(mYearCurrentEnd - mYearMinEnd);
        wv_change_one_end.setVisibleItems(3);
        wv_change_one_end.setViewAdapter(mAdapterOneEnd);

        mAdapterTwoEnd = new WheelTextAdapter(mContext, mMonthListEnd, mMonthCurrentEnd - mMonthMinEnd, mSelectedColor, mUnselectedColor);
        wv_change_two_end.setCurrentItem(mMonthCurrentEnd - mMonthMinEnd);
        wv_change_two_end.setVisibleItems(3);
        wv_change_two_end.setViewAdapter(mAdapterTwoEnd);

        mAdapterThreeEnd = new WheelTextAdapter(mContext, mDayListEnd, mDayCurrentEnd - mDayMinEnd, mSelectedColor, mUnselectedColor);
        wv_change_three_end.setCurrentItem(mDayCurrentEnd - mDayMinEnd);
        wv_change_three_end.setVisibleItems(3);
        wv_change_three_end.setViewAdapter(mAdapterThreeEnd);

        mAdapterFourEnd = new WheelTextAdapter(mContext, mHourListEnd, mHourCurrentEnd - mHourMinEnd, mSelectedColor, mUnselectedColor);
        wv_change_four_end.setCurrentItem(mHourCurrentEnd - mHourMinEnd);
        wv_change_four_end.setVisibleItems(3);
        wv_change_four_end.setViewAdapter(mAdapterFourEnd);

        mAdapterFiveEnd = new WheelTextAdapter(mContext, mMinuteListEnd, mMinuteCurrentEnd - mMinuteMinEnd, mSelectedColor, mUnselectedColor);
        wv_change_five_end.setCurrentItem(mMinuteCurrentEnd - mMinuteMinEnd);
        wv_change_five_end.setVisibleItems(3);
        wv_change_five_end.setViewAdapter(mAdapterFiveEnd);

    }

    /**
     * Rebuilds the start months for a chosen year. Only the current year (mYearMin) starts at the
     * current month; any later year offers 01 to 12. The selected month is clamped into the new
     * list: switching back to the current year in May with 02 selected moves the selection to 05.
     * It then cascades to updateDayUI.
     */
    private void updateMonthUI(int year) {
        int startMonth = 1;
        if (year == mYearMin) {
            startMonth = mMonthMin;
        }
        mMonthList.clear();
        mMonthList.addAll(initMonths(startMonth, 12));
        if (mMonthCurrent < startMonth) {
            mMonthCurrent = startMonth;
        } else if (mMonthCurrent > 12) {
            mMonthCurrent = 12;
        }
        if (mAdapterTwo == null) {
            mAdapterTwo = new WheelTextAdapter(mContext, mMonthList, mMonthCurrent - startMonth, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterTwo.initData(mMonthList, mMonthCurrent - startMonth);
        }
        // Forces the wheel to redraw from the refilled adapter before it is repositioned.
        wv_change_two.invalidateWheel(true);
        wv_change_two.setCurrentItem(mMonthCurrent - startMonth);
        updateDayUI(year, mMonthCurrent);
    }

    /**
     * Rebuilds the start days for a year and month. The list runs from 1, or from today's day when
     * the year and month are the current ones, up to calDays. The selected day is clamped, so 31
     * becomes 30 on moving to April, and the cascade continues to the hours.
     */
    private void updateDayUI(int year, int month) {
        int days = calDays(year, month);
        int startDay = 1;
        if (year == mYearMin &&
                month == mMonthMin) {
            startDay = mDayMin;
        }
        mDayList.clear();
        mDayList.addAll(initDays(startDay, days));
        if (mDayCurrent < startDay) {
            mDayCurrent = startDay;
        } else if (mDayCurrent > days) {
            mDayCurrent = days;
        }
        if (mAdapterThree == null) {
            mAdapterThree = new WheelTextAdapter(mContext, mDayList, mDayCurrent - startDay, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterThree.initData(mDayList, mDayCurrent - startDay);
        }
        wv_change_three.invalidateWheel(true);
        wv_change_three.setCurrentItem(mDayCurrent - startDay);

        updateHourUI(mDayCurrent);

    }

    /**
     * Rebuilds the start hours for the given day. Unlike the month and day methods, this compares
     * against the live clock rather than stored floors. When the selected date is today the list
     * starts at the current hour, otherwise at 00. mHourMin is updated to match, and the selected
     * hour is clamped before the minutes are rebuilt.
     */
    private void updateHourUI(int day) {
        int startHour = 0;
        if (mYearCurrent == getYear() && mMonthCurrent == getMonth() && day == getDay()) {
            startHour = getHour();
            mHourMin = startHour;
        } else {
            mHourMin = startHour;
        }
        mHourList.clear();
        mHourList.addAll(initHour(startHour, 23));
        if (mHourCurrent < startHour) {
            mHourCurrent = startHour;
        } else if (mHourCurrent > 23) {
            mHourCurrent = 23;
        }
        if (mAdapterFour == null) {
            mAdapterFour = new WheelTextAdapter(mContext, mHourList, mHourCurrent - startHour, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterFour.initData(mHourList, mHourCurrent - startHour);
        }
        wv_change_four.invalidateWheel(true);
        wv_change_four.setCurrentItem(mHourCurrent - startHour);

        updateMinuteUI(day, mHourCurrent);
    }

    /**
     * Rebuilds the start minutes. The list starts at the current minute only when the selected
     * date is today and the selected hour is the current hour; otherwise it starts at 00.
     * mMinuteMin is set to the same start, and the selected minute is raised to it if lower.
     */
    private void updateMinuteUI(int day, int hour) {
        int startMinute = 0;
        if (mYearCurrent == getYear() && mMonthCurrent == getMonth() && day == getDay()) {
            if (hour == getHour()) {
                startMinute = getMinute();
                mMinuteMin = startMinute;
            } else {
                mMinuteMin = startMinute;
            }
        } else {
            mMinuteMin = startMinute;
        }
        mMinuteList.clear();
        mMinuteList.addAll(initMinute(startMinute, 59));
        if (mMinuteCurrent < startMinute) {
            mMinuteCurrent = startMinute;
        } else if (mMinuteCurrent > 59) {
            mMinuteCurrent = 59;
        }
        if (mAdapterFive == null) {
            mAdapterFive = new WheelTextAdapter(mContext, mMinuteList, mMinuteCurrent - startMinute, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterFive.initData(mMinuteList, mMinuteCurrent - startMinute);
        }
        wv_change_five.invalidateWheel(true);
        wv_change_five.setCurrentItem(mMinuteCurrent - startMinute);
    }


    ////////////结束
    private void updateYearUIEnd() {
        //根据当前值联动其他的值
        int minYear = mYearMinEnd;
        // Rebuilds the end years from mYearMinEnd, which the start year wheel sets, and clamps the
        // end year into that 100-year window. For example, with end year 2024 and a new floor of
        // 2026, the end year moves to 2026. It then continues into the end month cascade.
        int maxYear = minYear + mYearAdd;
        if (mYearCurrentEnd < minYear) {
            mYearCurrentEnd = minYear;
        } else if (mYearCurrentEnd > maxYear) {
            mYearCurrentEnd = maxYear;
        }
        mYearListEnd.clear();
        mYearListEnd.addAll(initYears(minYear, maxYear));
        if (mAdapterOneEnd == null) {
            mAdapterOneEnd = new WheelTextAdapter(mContext, mYearListEnd, mYearCurrentEnd - minYear, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterOneEnd.initData(mYearListEnd, mYearCurrentEnd - minYear);
        }
        wv_change_one_end.invalidateWheel(true);
        wv_change_one_end.setCurrentItem(mYearCurrentEnd - minYear);
        updateMonthUIEnd(mYearCurrentEnd);
    }

    /**
     * Rebuilds the end months. When the end year equals mYearMinEnd, the list begins at
     * mMonthMinEnd (the start month); otherwise it begins at 01. Clamps the end month and cascades
     * to the days.
     */
    private void updateMonthUIEnd(int year) {
        int startMonth = 1;
        if (year == mYearMinEnd) {
            startMonth = mMonthMinEnd;
        }
        mMonthListEnd.clear();
        mMonthListEnd.addAll(initMonths(startMonth, 12));
        if (mMonthCurrentEnd < startMonth) {
            mMonthCurrentEnd = startMonth;
        } else if (mMonthCurrentEnd > 12) {
            mMonthCurrentEnd = 12;
        }
        if (mAdapterTwoEnd == null) {
            mAdapterTwoEnd = new WheelTextAdapter(mContext, mMonthListEnd, mMonthCurrentEnd - startMonth, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterTwoEnd.initData(mMonthListEnd, mMonthCurrentEnd - startMonth);
        }
        wv_change_two_end.invalidateWheel(true);
        wv_change_two_end.setCurrentItem(mMonthCurrentEnd - startMonth);

        updateDayUIEnd(year, mMonthCurrentEnd);
    }

    /**
     * Rebuilds the end days. The list starts at mDayMinEnd only when the end year and month equal
     * their floors; otherwise it starts at 01. It ends at calDays for the end month. Clamps the
     * end day and cascades to the hours.
     */
    private void updateDayUIEnd(int year, int month) {
        int days = calDays(year, month);
        int startDay = 1;
        if (year == mYearMinEnd &&
                month == mMonthMinEnd) {
            startDay = mDayMinEnd;
        }
        mDayListEnd.clear();
        mDayListEnd.addAll(initDays(startDay, days));
        if (mDayCurrentEnd < startDay) {
            mDayCurrentEnd = startDay;
        } else if (mDayCurrentEnd > days) {
            mDayCurrentEnd = days;
        }
        if (mAdapterThreeEnd == null) {
            mAdapterThreeEnd = new WheelTextAdapter(mContext, mDayListEnd, mDayCurrentEnd - startDay, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterThreeEnd.initData(mDayListEnd, mDayCurrentEnd - startDay);
        }
        wv_change_three_end.invalidateWheel(true);
        wv_change_three_end.setCurrentItem(mDayCurrentEnd - startDay);
        updateHourUIEnd();
    }

    /**
     * Sets the end hour floor from the start row: the start hour when the end date equals the
     * start date, otherwise 0. For example, a start of 2024-05-10 14:xx with the same end date
     * gives end hours 14 to 23, and an end hour of 09 is raised to 14.
     */
    private void updateHourUIEnd() {
        if (mYearCurrentEnd == mYearCurrent && mMonthCurrentEnd == mMonthCurrent && mDayCurrentEnd == mDayCurrent) {
            mHourMinEnd = mHourCurrent;
        } else {
            mHourMinEnd = 0;
        }

        int startHour = mHourMinEnd;

        mHourListEnd.clear();
        mHourListEnd.addAll(initHour(startHour, 23));
        if (mHourCurrentEnd < startHour) {
            mHourCurrentEnd = startHour;
        } else if (mHourCurrentEnd > 23) {
            mHourCurrentEnd = 23;
        }
        if (mAdapterFourEnd == null) {
            mAdapterFourEnd = new WheelTextAdapter(mContext, mHourListEnd, mHourCurrentEnd - startHour, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterFourEnd.initData(mHourListEnd, mHourCurrentEnd - startHour);
        }
        wv_change_four_end.invalidateWheel(true);
        wv_change_four_end.setCurrentItem(mHourCurrentEnd - startHour);

        updateMinuteUIEnd();
    }

    /**
     * Sets the end minute floor the same way: the start minute when the end date and hour equal
     * the start's, otherwise 0. Then it clamps the end minute and redraws. Every end-row cascade
     * finishes here.
     */
    private void updateMinuteUIEnd() {
        if (mYearCurrentEnd == mYearCurrent && mMonthCurrentEnd == mMonthCurrent && mDayCurrentEnd == mDayCurrent
                && mHourCurrentEnd == mHourCurrent) {
            mMinuteMinEnd = mMinuteCurrent;
        } else {
            mMinuteMinEnd = 0;
        }
        int startMinute = mMinuteMinEnd;
        mMinuteListEnd.clear();
        mMinuteListEnd.addAll(initMinute(startMinute, 59));

        if (mMinuteCurrentEnd < startMinute) {
            mMinuteCurrentEnd = startMinute;
        } else if (mMinuteCurrentEnd > 59) {
            mMinuteCurrentEnd = 59;
        }
        if (mAdapterFiveEnd == null) {
            mAdapterFiveEnd = new WheelTextAdapter(mContext, mMinuteListEnd, mMinuteCurrentEnd - startMinute, mSelectedColor, mUnselectedColor);
        } else {
            mAdapterFiveEnd.initData(mMinuteListEnd, mMinuteCurrentEnd - startMinute);
        }
        wv_change_five_end.invalidateWheel(true);
        wv_change_five_end.setCurrentItem(mMinuteCurrentEnd - startMinute);
    }

    /**
     * Looks up every wheel and both buttons in dialog_show_two_date. A missing ID leaves its field
     * null, and later calls on that field then fail.
     */
    private void initView(View view) {
        wv_change_one = (WheelView) view.findViewById(R.id.wv_change_one);
        wv_change_two = (WheelView) view.findViewById(R.id.wv_change_two);
        wv_change_three = (WheelView) view.findViewById(R.id.wv_change_three);
        wv_change_four = (WheelView) view.findViewById(R.id.wv_change_four);
        wv_change_five = (WheelView) view.findViewById(R.id.wv_change_five);
        wv_change_one_end = (WheelView) view.findViewById(R.id.wv_change_one_end);
        wv_change_two_end = (WheelView) view.findViewById(R.id.wv_change_two_end);
        wv_change_three_end = (WheelView) view.findViewById(R.id.wv_change_three_end);
        wv_change_four_end = (WheelView) view.findViewById(R.id.wv_change_four_end);
        wv_change_five_end = (WheelView) view.findViewById(R.id.wv_change_five_end);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
    }

    /**
     * Wraps the base show so any exception it throws is printed and swallowed instead of reaching
     * the caller. In that case the dialog simply does not appear.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算当月是否为闰年 和 计算天数
     *
     * @param year
     * @param month
     * @return
     */
    private int calDays(int year, int month) {
        //当年为闰年
        boolean leapYear = false;
        // Leap-year rule: divisible by 4 but not by 100, or divisible by 400. So 2024 is a leap
        // year, 1900 is not, and 2000 is.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            leapYear = true;
        }
        // A month that matches no case keeps the default of 30. Month 2 of 2024 gives 29, and
        // month 4 gives 30.
        int days = 30;
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 2:
                    days = leapYear ? 29 : 28;
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
            }
        }
        return days;
    }


    /**
     * 生成年集合
     *
     * @param minYear 集合最小值
     * @param maxYear 集合最大值
     * @return ArrayList<String>
     */
    private ArrayList<String> initYears(int minYear, int maxYear) {
        // Inclusive range, unpadded. It yields an empty list when minYear is greater than maxYear.
        ArrayList<String> list = new ArrayList<>();
        int startYear = minYear;
        int endYear = maxYear;
        for (int i = startYear; i <= endYear; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * 生成月集合
     *
     * @param minMonth 集合最小值
     * @param maxMonth 集合最大值
     * @return ArrayList<String>
     */
    private ArrayList<String> initMonths(int minMonth, int maxMonth) {
        // Inclusive range of two-digit strings. For example, initMonths(5, 12) gives "05" to "12",
        // which is eight entries.
        ArrayList<String> list = new ArrayList<>();
        int startMonth = minMonth;
        int endMonth = maxMonth;
        for (int i = startMonth; i <= endMonth; i++) {
            list.add(getTwoBit(i));
        }
        return list;
    }

    /**
     * 生成日集合
     *
     * @param minDay 集合最小值
     * @param maxDay 集合最大值
     * @return ArrayList<String>
     */
    private ArrayList<String> initDays(int minDay, int maxDay) {
        // Inclusive range of two-digit strings. For example, initDays(28, 30) gives "28", "29" and
        // "30".
        ArrayList<String> list = new ArrayList<>();
        int startDay = minDay;
        int endDay = maxDay;
        for (int i = startDay; i <= endDay; i++) {
            list.add(getTwoBit(i));
        }
        return list;
    }

    /**
     * 生成小时集合
     *
     * @return ArrayList<String>
     */
    private ArrayList<String> initHour(int minHour, int maxHour) {
        // Inclusive range of two-digit strings. initHour(0, 23) gives 24 entries.
        ArrayList<String> list = new ArrayList<>();
        int startHour = minHour;
        int endHour = maxHour;
        for (int i = startHour; i <= endHour; i++) {
            list.add(getTwoBit(i));
        }
        return list;
    }

    /**
     * 生成分钟集合
     *
     * @return ArrayList<String>
     */
    private ArrayList<String> initMinute(int minMinute, int maxMinute) {
        // Inclusive range of two-digit strings. initMinute(37, 59) gives 23 entries.
        ArrayList<String> list = new ArrayList<>();
        int startMinute = minMinute;
        int endMinute = maxMinute;
        for (int i = startMinute; i <= endMinute; i++) {
            list.add(getTwoBit(i));
        }
        return list;
    }

    /**
     * 获取当前年
     */
    private int getYear() {
        // Each getter builds a new Calendar in the default time zone, so two calls in a row can
        // fall on either side of a unit boundary.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前月
     */
    private int getMonth() {
        // Calendar months are zero-based, so 1 is added to give 1 to 12, as the lists and calDays
        // expect.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前日
     */
    private int getDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * 获取当前小时
     */
    private int getHour() {
        // A 24-hour value from 0 to 23, matching the hour lists.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取当前分钟
     */
    private int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 某个数值小于10变成两位数的字符串,eg:1->01
     *
     * @param number
     * @return
     */
    private static String getTwoBit(int number) {
        // Pads single digits with a leading zero, so 7 gives "07". Values of 10 and above are
        // unchanged.
        return (number < 10) ? ("0" + number) : String.valueOf(number);
    }

    /*回调接口*/
    public interface onDialogListener {
        /**
         * Both callbacks have empty default bodies, so an implementer overrides only the one it
         * needs.
         */
        default void cancelListener(View view) {
        }

        /**
         * Receives the clicked view plus the start and end parts as displayed strings.
         */
        default void okListener(View view, String year, String month, String day, String hour, String minute,
                                String yearEnd, String monthEnd, String dayEnd, String hourEnd, String minuteEnd) {
        }
    }

    /**
     * Replaces any previous listener. Passing null makes both buttons only dismiss.
     */
    public void setOnDialogListener(onDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
    }
}
