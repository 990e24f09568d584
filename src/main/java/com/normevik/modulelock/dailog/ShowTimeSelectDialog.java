/*
 * Shows a centred dialog with four wheels for picking a start time and an end time, and reports
 * them on OK as two-digit hour and minute strings. Callers call setSelectTime and
 * setOnDialogListener before show. onCreateView finds the views and attaches listeners, then
 * onActivityCreated sizes the window and calls initData, which builds the lists and adapters from
 * those fields. The end wheels list only values from a lower bound (mEndHourMin, mEndMinuteMin)
 * upwards, so an end wheel's index is its value minus that bound. Turning a start wheel or the end
 * hour wheel moves those bounds and rebuilds the end wheels through updateEndHourUI and
 * updateEndMinuteUI.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;
import com.normevik.modulelock.R;

import java.util.ArrayList;

public class ShowTimeSelectDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Log tag passed to L.i in the lifecycle methods.
     */
    private static String TAG = ShowTimeSelectDialog.class.getName();
    private WheelView wv_change_one, wv_change_two, wv_change_three, wv_change_four;
    private TextView tv_select_time_cancel, tv_select_time_ok;
    private WheelTextAdapter mAdapterOne, mAdapterTwo, mAdapterThree, mAdapterFour;
    private Context mContext;
    /**
     * Colour resource ids, not colour values, handed to each WheelTextAdapter for the selected and
     * the other rows.
     */
    private int mSelectedColor = R.color.colorPrimary;
    private int mUnselectedColor = R.color.lightGrayTextColor;
    /**
     * Set only through setOnDialogListener and not saved with the fragment, which is why onCreate
     * dismisses a recreated dialog that has none.
     */
    private onDialogListener mOnDialogListener;
    /**
     * The start lists hold all 24 hours and 60 minutes, so index equals value; the end lists begin
     * at mEndHourMin and mEndMinuteMin, so their item at index i stands for that bound plus i.
     */
    private ArrayList<String> mStartHourList,mStartMinuteList,mEndHourList,mEndMinuteList;
    //开始小时
    private int mStartHourCurrent;
    //开始分钟
    private int mStartMinuteCurrent;
    //结束小时
    private int mEndHourCurrent;
    //结束分钟
    private int mEndMinuteCurrent;
    //结束小时范围
    private int mEndHourMin;
    //结束分钟范围  开始
    private int mEndMinuteMin;

    /**
     * Used by the system when it recreates the fragment. The caller's listener and times are not
     * available then.
     */
    public ShowTimeSelectDialog() {
    }

    /**
     * Returns a bare dialog; setSelectTime must follow before show because initData reads the
     * times it stores.
     */
    public static ShowTimeSelectDialog newInstance() {
        return new ShowTimeSelectDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG, "onCreate");
        if (savedInstanceState != null && mOnDialogListener == null) {
            // Recreated without the caller's listener, so the buttons would have nothing to call.
            dismiss();
        }
        // setStyle only takes effect before the Dialog is built, so it belongs in onCreate.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.MyDialog;
        setStyle(style, theme);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        // Runs after onCreateView, so the wheels already exist when initData fills them.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent background lets the layout draw its own shape, while the 0.5
                // dim darkens the screen behind it.
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.CENTER;
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.height = WindowManager.LayoutParams.MATCH_PARENT;
                wl.dimAmount = 0.5f;
                window.setAttributes(wl);
                dialog.setCancelable(true);
                DisplayMetrics metrics = new DisplayMetrics();
                if (getActivity() != null) {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    if (dialog.getWindow() != null) {
                        // Replaces the MATCH_PARENT size set above: on a 1080-pixel-wide screen
                        // the dialog becomes 864 pixels wide and as tall as its content.
                        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            // initData runs only when a Dialog exists; without one the wheels get no adapters.
            initData();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.dialog_show_time, container, false);
        // Kept for the adapters created later in initData and in the update methods.
        mContext = view.getContext();
        initView(view);
        initListener();
        return view;

    }

    private void initListener() {
        tv_select_time_cancel.setOnClickListener(this);
        tv_select_time_ok.setOnClickListener(this);
        // Parses the text at the wheel's current item rather than using newValue. The new start
        // hour also becomes the lowest end hour, so updateEndHourUI rebuilds the end hour list and
        // may pull the end time forward. Example: with 08:30 to 08:45, turning the start hour to
        // 10 gives end hours "10" to "23", end minutes from "30", and an end time of 10:45.
        wv_change_one.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
            mAdapterOne.setSelectedText(currentText);
            int newTwoValue = Integer.parseInt(currentText);
            mStartHourCurrent = newTwoValue;
            mEndHourMin = newTwoValue;
            updateEndHourUI(mEndHourMin);
        });
        // The scroll-finished listeners set the highlighted text again once the wheel settles, so
        // it matches the row it stopped on.
        wv_change_one.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterOne.getItemText(wheel.getCurrentItem());
                mAdapterOne.setSelectedText(currentText);
            }
        });
        // When the start hour is at or past the end hour, the end minutes must begin at the new
        // start minute; otherwise they begin at 0. Example: with 08:30 to 08:45, turning the start
        // minute to 50 sets the bound to 50, and updateEndMinuteUI lifts the end minute from 45 to
        // 50.
        wv_change_two.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
            mAdapterTwo.setSelectedText(currentText);
            int newTwoValue = Integer.parseInt(currentText);
            mStartMinuteCurrent = newTwoValue;
            int min;
            if (mStartHourCurrent>=mEndHourCurrent){
                min = mStartMinuteCurrent;
            }else {
                min = 0;
            }
            mEndMinuteMin = min;
            updateEndMinuteUI(mEndHourMin,mEndMinuteMin);
        });

        wv_change_two.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterTwo.getItemText(wheel.getCurrentItem());
                mAdapterTwo.setSelectedText(currentText);

            }
        });

        // The end hour is parsed from the item text because the index is offset by mEndHourMin. An
        // end hour past the lowest end hour frees the minutes to begin at 0; the same hour keeps
        // them from the start minute. Example: with a start of 08:30, moving the end hour from 8
        // to 9 rebuilds the end minutes as "00" to "59".
        wv_change_three.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
            mAdapterThree.setSelectedText(currentText);
            int newTwoValue = Integer.parseInt(currentText);
            mEndHourCurrent = newTwoValue;
            int min;
            if (mEndHourCurrent > mEndHourMin) {
                min = 0;
            } else {
                min = mStartMinuteCurrent;
            }
            mEndMinuteMin = min;
            updateEndMinuteUI(mEndHourCurrent,mEndMinuteMin);
        });
        wv_change_three.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterThree.getItemText(wheel.getCurrentItem());
                mAdapterThree.setSelectedText(currentText);
            }
        });
        // Only records the value, since the end minute bounds no other wheel.
        wv_change_four.addChangingListener((wheel, oldValue, newValue) -> {
            String currentText = (String) mAdapterFour.getItemText(wheel.getCurrentItem());
            mAdapterFour.setSelectedText(currentText);
            int newTwoValue = Integer.parseInt(currentText);
            mEndMinuteCurrent = newTwoValue;
        });
        wv_change_four.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mAdapterFour.getItemText(wheel.getCurrentItem());
                mAdapterFour.setSelectedText(currentText);

            }
        });


    }

    /**
     * Both buttons dismiss after the callback, and with no listener the dialog simply closes. OK
     * turns each value back into a list index by subtracting the end lists' bounds: with 08:30 to
     * 08:45 the end minute is read at index 45 - 30 = 15, which holds "45".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_select_time_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.cancelListener(v);
            }
        } else if (id == R.id.tv_select_time_ok) {
            if (mOnDialogListener != null) {
                String startHour = mStartHourList.get(mStartHourCurrent);
                String startMinute = mStartMinuteList.get(mStartMinuteCurrent);
                String endHour = mEndHourList.get(mEndHourCurrent - mEndHourMin);
                String endMinute = mEndMinuteList.get(mEndMinuteCurrent - mEndMinuteMin);
                mOnDialogListener.okListener(startHour,startMinute,endHour,endMinute);
            }
        }
        dismiss();
    }

    /**
     * Needs mContext and the wheels from onCreateView and the times from setSelectTime, since both
     * the lists and the first selections come from those fields.
     */
    public void initData() {
        mStartHourList = new ArrayList<>();
        mStartMinuteList = new ArrayList<>();
        mEndHourList = new ArrayList<>();
        mEndMinuteList = new ArrayList<>();
        for (int i = 0;i<24;i++){
            mStartHourList.add(getTwoBit(i));
        }
        for (int i = 0;i<60;i++){
            mStartMinuteList.add(getTwoBit(i));
        }
        // With 08:30 to 08:45 these hold "08" to "23" and "30" to "59".
        initEndHourTime(mEndHourMin);
        initEndMinuteTime(mEndMinuteMin);
        // 开始小时
        mAdapterOne = new WheelTextAdapter(mContext, mStartHourList, mStartHourCurrent, mSelectedColor, mUnselectedColor);
        wv_change_one.setVisibleItems(3); // Number of items
        wv_change_one.setViewAdapter(mAdapterOne);
        wv_change_one.setCurrentItem(mStartHourCurrent);

        // 开始分钟
        mAdapterTwo = new WheelTextAdapter(mContext, mStartMinuteList, mStartMinuteCurrent,mSelectedColor, mUnselectedColor);
        wv_change_two.setVisibleItems(3); // Number of items
        wv_change_two.setViewAdapter(mAdapterTwo);
        wv_change_two.setCurrentItem(mStartMinuteCurrent);
        // 结束小时
        mAdapterThree = new WheelTextAdapter(mContext, mEndHourList, mEndHourCurrent-mEndHourMin, mSelectedColor, mUnselectedColor);
        wv_change_three.setVisibleItems(3); // Number of items
        wv_change_three.setViewAdapter(mAdapterThree);
        wv_change_three.setCurrentItem(mEndHourCurrent-mEndHourMin);


        // 结束分钟
        mAdapterFour = new WheelTextAdapter(mContext, mEndMinuteList, mEndMinuteCurrent-mEndMinuteMin, mSelectedColor, mUnselectedColor);
        wv_change_four.setVisibleItems(3); // Number of items
        wv_change_four.setViewAdapter(mAdapterFour);
        wv_change_four.setCurrentItem(mEndMinuteCurrent-mEndMinuteMin);

    }

    /**
     * Clears and refills the list in place; a start of 20 yields the four items "20" to "23".
     */
    private void initEndHourTime(int start) {
        mEndHourList.clear();
        for (int i = start;i<24;i++){
            mEndHourList.add(getTwoBit(i));
        }
    }
    /**
     * A start of 55 yields the five items "55" to "59".
     */
    private void initEndMinuteTime(int start) {
        mEndMinuteList.clear();
        for (int i = start;i<60;i++){
            mEndMinuteList.add(getTwoBit(i));
        }
    }

    /**
     * An end hour at or below the new lowest hour is raised to it, and the end minutes are then
     * bounded by the start minute. The adapter gets the new list and offset index, and the minute
     * wheel is rebuilt last because its bound may have changed.
     */
    private void updateEndHourUI(int start) {
        initEndHourTime(start);
        if (mEndHourCurrent<=start){
            mEndHourCurrent = start;
            mEndMinuteMin = mStartMinuteCurrent;
        }else {
            if (mEndHourCurrent>23){
                mEndHourCurrent = 23;
                mEndMinuteMin = 0;
            }
        }
        if (mAdapterThree==null){
            mAdapterThree = new WheelTextAdapter(mContext, mEndHourList, mEndHourCurrent-mEndHourMin, mSelectedColor, mUnselectedColor);
        }else {
            mAdapterThree.initData(mEndHourList,mEndHourCurrent-mEndHourMin);
        }
        wv_change_three.invalidateWheel(true);
        wv_change_three.setCurrentItem(mEndHourCurrent-mEndHourMin);
        updateEndMinuteUI(mEndHourCurrent,mEndMinuteMin);

    }

    /**
     * On the same hour as the start, the end minute is raised to at least start; on other hours it
     * is only kept within 0 to 59. The wheel is redrawn before its current item is set so the
     * offset index points into the new list.
     */
    private void updateEndMinuteUI(int hour,int start) {
        initEndMinuteTime(start);
        if (hour==mStartHourCurrent){
            if (mEndMinuteCurrent<start){
                mEndMinuteCurrent = start;
            }else {
                if (mEndMinuteCurrent>59){
                    mEndMinuteCurrent = 59;
                }
            }
        }else {
            if (mEndMinuteCurrent<0){
                mEndMinuteCurrent = 0;
            }else {
                if (mEndMinuteCurrent>59){
                    mEndMinuteCurrent = 59;
                }
            }
        }
        if (mAdapterFour==null){
            mAdapterFour = new WheelTextAdapter(mContext, mEndMinuteList, mEndMinuteCurrent-mEndMinuteMin, mSelectedColor, mUnselectedColor);
        }else {
            mAdapterFour.initData(mEndMinuteList,mEndMinuteCurrent-mEndMinuteMin);
        }
        wv_change_four.invalidateWheel(true);
        wv_change_four.setCurrentItem(mEndMinuteCurrent-mEndMinuteMin);
    }

    /**
     * initListener dereferences each of these views, so each id must exist in dialog_show_time.
     */
    private void initView(View view) {
        wv_change_one = view.findViewById(R.id.wv_change_time_one);
        wv_change_two = view.findViewById(R.id.wv_change_time_two);
        wv_change_three = view.findViewById(R.id.wv_change_time_three);
        wv_change_four = view.findViewById(R.id.wv_change_time_four);
        tv_select_time_cancel = view.findViewById(R.id.tv_select_time_cancel);
        tv_select_time_ok = view.findViewById(R.id.tv_select_time_ok);

    }

    /**
     * Any exception from the base show is printed and not rethrown, so the caller keeps running.
     */
    @Override
    public void show(FragmentManager ft, String tag) {
        try {
            super.show(ft, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Must be set before a button is pressed; it is lost when the fragment is recreated.
     */
    public void setOnDialogListener(onDialogListener onUtcDialogListener) {
        this.mOnDialogListener = onUtcDialogListener;
    }

    /**
     * Pads one-digit values with a leading zero: 5 gives "05", 12 gives "12".
     */
    private static String getTwoBit(int step) {
        if (step < 10) {
            return "0" + step;
        }
        return String.valueOf(step);
    }

    /**
     * Both methods do nothing by default, so callers override only what they need.
     */
    public interface onDialogListener {
        default void cancelListener(View view) {

        }

        default void okListener(String startHour,String startMinute,String endHour,String endMinute) {

        }

    }

    /**
     * Integer.valueOf throws NumberFormatException on text that is not a number. The start hour
     * also becomes the lowest end hour, and the end minutes are bounded by the start minute only
     * when both hours are equal. The end time is expected not to precede the start, since the end
     * wheel indexes are these values minus their bounds. Returns this for chaining.
     */
    public ShowTimeSelectDialog setSelectTime(String startHour, String startMinute, String endHour, String endMinute) {
        mEndHourMin = mStartHourCurrent = Integer.valueOf(startHour);
        mStartMinuteCurrent = Integer.valueOf(startMinute);
        if (Integer.valueOf(endHour)==mStartHourCurrent){
            mEndMinuteMin = mStartMinuteCurrent;
        }else {
            mEndMinuteMin = 0;
        }
        mEndHourCurrent = Integer.valueOf(endHour);
        mEndMinuteCurrent = Integer.valueOf(endMinute);
        return this;
    }
}
