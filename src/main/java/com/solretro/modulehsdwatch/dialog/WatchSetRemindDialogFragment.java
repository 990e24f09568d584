/*
 * Shows a reminder-settings dialog with a switch and two wheels of "HH:mm" times at 30-minute
 * steps, and reports the chosen start minute, stop minute and switch state to an OnDialogListener
 * when OK is tapped. Callers set title, buttons, switch and times through the chained setters
 * before show(); onViewCreated then copies those fields into the views and builds the wheels. The
 * stop wheel only lists times from the chosen start onward, so each time the start wheel settles,
 * the stop list is rebuilt and the stop selection is re-indexed. mShow is set in show() and
 * cleared on dismiss, so a second show() while visible does nothing.
 */
package com.solretro.modulehsdwatch.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Android DialogFragment 统一封装类
 */
public class WatchSetRemindDialogFragment extends DialogFragment {
    private static String TAG = WatchSetRemindDialogFragment.class.getName();
    private Context mContext;
    private TextView tv_watch_remind_title, ll_watch_select_cancel, ll_watch_select_ok;
    private SwitchCompat sw_watch_remind;
    private WheelView wv_change_select_one, wv_change_select_two;
    /*时间间隔(分钟)*/
    private final int mTimeInterval = 30;
    /**
     * Every "HH:mm" entry from 00:00 to 23:30 plus a final 23:59, 49 entries in all; index n
     * stands for n*30 minutes except the last.
     */
    private ArrayList<String> mStartTimeList = new ArrayList<>();
    /**
     * Same format as the start list but begins at mStopTimeStart, so its index 0 is the start time
     * and indices are offset from the start list.
     */
    private ArrayList<String> mStopTimeList = new ArrayList<>();
    /*标题*/
    private CharSequence mTitle;
    private CharSequence mCancel = "";
    private int mCancelColor = 0;
    private CharSequence mOkStr = "";
    private int mOkColor = 0;
    private int mTitleColor = 0;
    private boolean mBottom;//底部
    /**
     * When true the window behind the dialog is dimmed by half; when false it is not dimmed.
     */
    private boolean mBackground = true;
    /**
     * Controls both touch-outside dismissal and whether the back key reaches the dialog.
     */
    private boolean mCancelBlank = false;

    private OnDialogListener mOnDialogListener;
    /**
     * Guards show() against adding the fragment twice; cleared by dismiss(), onDismiss() and
     * onDestroyView().
     */
    private boolean mShow;

    /**
     * Mirrors the switch; kept up to date by the checked-change listener and passed to
     * tvSucceedListener.
     */
    private boolean mSwitchStatus = false;
    private int mSelectedColor = R.color.colorMain, mUnselectedColor = R.color.lightGrayTextColor;

    /*选择时间(开始)*/
    private WheelTextAdapter mStartAdapter;
    private WheelTextAdapter mStopAdapter;

    /*设置初始化时间*/
    private int mStartTimeMin = 0;
    /**
     * Minutes since midnight, 0 to 1439; set by setTime() and then by the stop wheel, and may be
     * raised by refreshStopTimeUI().
     */
    private int mStopTimeMin = 0;
    /*停止时间的开始时间*/
    private int mStopTimeStart = 0;

    public WatchSetRemindDialogFragment() {
    }

    public static WatchSetRemindDialogFragment newInstance() {
        return new WatchSetRemindDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog");
        //此处设置点外不可取消
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // With the dialog not cancelable and the key listener below eating the back key, the
        // default setup can only be closed through the Cancel or OK buttons.
        dialog.setCancelable(false);
        //点外部是否可以移除
        dialog.setCanceledOnTouchOutside(mCancelBlank);

        //拦截返回键
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // When outside taps may cancel, the back key is left unhandled so the dialog's normal
            // handling applies.
            if (mCancelBlank) {
                return false;
            }
            // Returning true marks the back key as consumed, so the dialog stays open; other keys
            // pass through.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });


        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        // 指定Fragment视图的布局文件
        return inflater.inflate(R.layout.dialog_watch_set_remind, container);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        initView(view);
        /*初始化数据*/
        initData();
        /*初始监听*/
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        // 设置dialog属性

        Dialog dialog = getDialog();
        // The listeners the fragment installs on its dialog are removed here; onStart() puts the
        // dismiss listener back so mShow is still reset when the dialog closes.
        if (dialog != null) {
            // 设置dialog，取消监听
            getDialog().setOnShowListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams params = window.getAttributes();
                // Both dim values only take effect through the setAttributes call below.
                if (mBackground) {
                    params.dimAmount = 0.5f;
                } else {
                    params.dimAmount = 0f;
                }

                if (mBottom) {
                    params.y = 10;
                    params.gravity = Gravity.BOTTOM;
                    params.width = (int) (displayMetrics.widthPixels * 0.5);

                }
                window.setAttributes(params);
            }
        }
    }

    private void initListener() {
        // The listener is told first, then the dialog closes whether or not a listener is set.
        ll_watch_select_cancel.setOnClickListener(view -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(view);
            }
            dismiss();
        });
        // Reports the start and stop minutes as held at tap time; they are updated while the
        // wheels move, not only when scrolling ends.
        ll_watch_select_ok.setOnClickListener(view -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvSucceedListener(mStartTimeMin, mStopTimeMin, mSwitchStatus);
            }
            dismiss();
        });
        sw_watch_remind.setOnCheckedChangeListener((buttonView, isChecked) -> mSwitchStatus = isChecked);
        // Converts the text under the wheel back to minutes, e.g. "07:30" gives 7*60+30 = 450 and
        // "23:59" gives 1439.
        wv_change_select_one.addChangingListener((wheel, oldValue, newValue) -> {
            String day = (String) mStartAdapter.getItemText(wheel.getCurrentItem());
            if (day.contains(":")) {
                String[] split = day.split(":");
                mStartTimeMin = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            }
        });
        wv_change_select_one.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String day = (String) mStartAdapter.getItemText(wheel.getCurrentItem());
                if (day.contains(":")) {
                    String[] split = day.split(":");
                    mStartTimeMin = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
                }
                // Only after the start wheel settles is the stop list rebuilt from the new start,
                // so the stop wheel lags behind a start wheel that is still moving.
                mStopTimeStart = mStartTimeMin;
                initWheelViewDataTime(mStopTimeList, mStopTimeStart, mTimeInterval);
                // 更新滚轮视图
                refreshStopTimeUI();
                // Marks this text as selected in the adapter so it is drawn with the selected
                // color.
                mStartAdapter.setSelectedText(day);
            }
        });
        wv_change_select_two.addChangingListener((wheel, oldValue, newValue) -> {
            String day = (String) mStopAdapter.getItemText(wheel.getCurrentItem());
            if (day.contains(":")) {
                String[] split = day.split(":");
                mStopTimeMin = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            }
        });
        wv_change_select_two.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Same conversion as the changing listener, repeated here so the value matches the
                // item the wheel finally stopped on.
                String day = (String) mStopAdapter.getItemText(wheel.getCurrentItem());
                if (day.contains(":")) {
                    String[] split = day.split(":");
                    mStopTimeMin = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
                }
                mStopAdapter.setSelectedText(day);
            }
        });
    }

    private void initView(@NonNull View view) {
        tv_watch_remind_title = view.findViewById(R.id.tv_watch_remind_title);
        ll_watch_select_cancel = view.findViewById(R.id.ll_watch_select_cancel);
        ll_watch_select_ok = view.findViewById(R.id.ll_watch_select_ok);
        sw_watch_remind = view.findViewById(R.id.sw_watch_remind);
        wv_change_select_one = view.findViewById(R.id.wv_change_select_one);
        wv_change_select_two = view.findViewById(R.id.wv_change_select_two);

    }


    /**
     * The setters are called again here because values set before the view existed were only
     * stored; now the views are non-null and get them.
     */
    private void initData() {
        setTitle(mTitle, mTitleColor);
        setCancel(mCancel, mCancelColor);
        setOk(mOkStr, mOkColor);
        setSwitchStatus(mSwitchStatus);
        /*选择时间(开始)*/
        initWheelViewData();
        //设置滚轮
        mStartAdapter = new WheelTextAdapter(mContext, mStartTimeList, getItemIndex(mStartTimeMin), mSelectedColor, mUnselectedColor);
        wv_change_select_one.setVisibleItems(3);
        wv_change_select_one.setViewAdapter(mStartAdapter);
        wv_change_select_one.setCurrentItem(getItemIndex(mStartTimeMin));

        //设置滚轮
        mStopAdapter = new WheelTextAdapter(mContext, mStopTimeList, getItemIndex(mStopTimeMin), mSelectedColor, mUnselectedColor);
        wv_change_select_two.setVisibleItems(3);
        wv_change_select_two.setViewAdapter(mStopAdapter);
        // This index is counted from 00:00, but the stop list starts at the start time, so
        // refreshStopTimeUI() below moves it to the right item. E.g. start 480 and stop 1050: the
        // stop list has 33 entries and item 35 becomes 35-16 = 19.
        wv_change_select_two.setCurrentItem(getItemIndex(mStopTimeMin));
        //设置停止时间
        refreshStopTimeUI();
    }

    /**
     * Must run before the adapters are built, since they are given these lists; the stop list is
     * seeded from the start value set by setTime().
     */
    private void initWheelViewData() {
        //初始化数据
        mStopTimeStart = mStartTimeMin;
        //存储时间
        initWheelViewDataTime(mStartTimeList, 0, mTimeInterval);
        initWheelViewDataTime(mStopTimeList, mStopTimeStart, mTimeInterval);
    }

    /**
     * 存储时间
     *
     * @param timeList       要存储的数据
     * @param minute         开始时间
     * @param timeTntervalub 多少分钟间隔
     */
    private void initWheelViewDataTime(ArrayList<String> timeList, int minute, int timeTntervalub) {
        // Reuses the list object so adapters holding it see the new entries; entries run from
        // minute up to 24:00 in steps of timeTntervalub.
        timeList.clear();
        for (int i = minute; i <= 24 * 60; i += timeTntervalub) {
            // Midnight is shown as 23:59 (minute 1439); after the step the loop variable passes
            // 1440 and the loop ends, so 23:59 is always the last entry.
            if (i == 24 * 60) {
                i--;
            }
            int h = 0;
            int m = 0;
            // A minute of zero or below yields "00:00".
            if (i > 0) {
                h = i / 60;
                m = i % 60;
            }
            String strH = String.format(Locale.US, "%02d", h);
            String strM = String.format(Locale.US, "%02d", m);
            String time = strH + ":" + strM;
            timeList.add(time);
        }
    }

    /**
     * Maps minutes to a start-list index assuming 30-minute steps; 1439 is treated as 1440 so
     * "23:59" maps to index 48, and other minutes round down, e.g. 95 gives 3.
     */
    private int getItemIndex(int time) {
        if (time == 24 * 60 - 1) {
            time++;
        }
        return time / 30;
    }


    /**
     * 更新停止时间滚轮视图
     */
    private void refreshStopTimeUI() {
        // Both indices are counted from 00:00 so they can be compared before being turned into a
        // position in the stop list.
        int itemIndex = getItemIndex(mStopTimeMin);
        int start = getItemIndex(mStopTimeStart);
        // A stop time at or before the start is clamped to the first stop entry, which is the
        // start time itself. A stored mStopTimeMin earlier than the start is raised to match.
        if (itemIndex <= start) {
            itemIndex = start;
            mStopTimeMin = Math.max(mStopTimeMin, mStopTimeStart);
        }
        // Turns the absolute index into one relative to the stop list, e.g. stop index 35 with
        // start index 16 gives item 19.
        int index = itemIndex - start;
        wv_change_select_two.setCurrentItem(index);
        mStopAdapter.setCurrentIndex(index);
        wv_change_select_two.invalidateWheel(true);
    }

    public WatchSetRemindDialogFragment setTitle(CharSequence title) {
        return setTitle(title, 0);
    }

    /**
     * Values are always stored; the view is only updated once it exists, otherwise initData()
     * applies them later.
     */
    public WatchSetRemindDialogFragment setTitle(CharSequence title, int resID) {
        this.mTitle = title;
        this.mTitleColor = resID;
        if (tv_watch_remind_title != null) {
            // An empty title leaves the view's text and visibility as they are; only null hides
            // the title.
            if (mTitle != null && !mTitle.equals("")) {
                tv_watch_remind_title.setVisibility(View.VISIBLE);
                tv_watch_remind_title.setText(mTitle);
            } else {
                if (mTitle == null) {
                    tv_watch_remind_title.setVisibility(View.GONE);
                }
            }

            // Zero leaves the color unchanged; any other value goes straight to setTextColor, so
            // it is used as a color value.
            if (mTitleColor != 0) {
                tv_watch_remind_title.setTextColor(mTitleColor);
            }
        }
        return this;
    }

    /**
     * Same rules as setTitle: null hides the button, empty text leaves it unchanged, zero color
     * keeps the current color.
     */
    public WatchSetRemindDialogFragment setCancel(CharSequence mCancel, int resID) {
        this.mCancel = mCancel;
        this.mCancelColor = resID;
        if (ll_watch_select_cancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                ll_watch_select_cancel.setVisibility(View.VISIBLE);
                ll_watch_select_cancel.setText(mCancel);
            } else {
                if (mCancel == null) {
                    ll_watch_select_cancel.setVisibility(View.GONE);
                }
            }

            if (mCancelColor != 0) {
                ll_watch_select_cancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }


    /**
     * Same rules as setCancel, applied to the OK button.
     */
    public WatchSetRemindDialogFragment setOk(CharSequence mOkStr, int resID) {
        this.mOkStr = mOkStr;
        this.mOkColor = resID;
        if (ll_watch_select_ok != null) {
            if (mOkStr != null && !mOkStr.equals("")) {
                ll_watch_select_ok.setVisibility(View.VISIBLE);
                ll_watch_select_ok.setText(mOkStr);
            } else {
                if (mOkStr == null) {
                    ll_watch_select_ok.setVisibility(View.GONE);
                }
            }

            if (mOkColor != 0) {
                ll_watch_select_ok.setTextColor(mOkColor);
            }
        }
        return this;
    }

    /**
     * Setting the switch while the view exists also fires its checked-change listener, which
     * writes the same value back.
     */
    public WatchSetRemindDialogFragment setSwitchStatus(boolean switchStatus) {
        mSwitchStatus = switchStatus;
        if (sw_watch_remind != null) {
            sw_watch_remind.setChecked(switchStatus);
        }
        return this;
    }

    /**
     * Both values are minutes since midnight and are only read when the view is built, so they
     * must be set before show() to reach the wheels.
     */
    public WatchSetRemindDialogFragment setTime(int startTime, int stopTime) {
        mStartTimeMin = startTime;
        mStopTimeMin = stopTime;
        return this;
    }


    public WatchSetRemindDialogFragment setBottom(boolean isBottom) {
        this.mBottom = isBottom;
        return this;
    }

    public WatchSetRemindDialogFragment setBackground(boolean mBackground) {
        this.mBackground = mBackground;
        return this;
    }

    public WatchSetRemindDialogFragment setCancelBlank(boolean cancelBlank) {
        this.mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }


    /**
     * Runs after onActivityCreated, so the width set here replaces any width set there.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Puts this fragment back as dismiss listener after onActivityCreated cleared it, so
            // onDismiss() keeps mShow accurate.
            dialog.setOnDismissListener(this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                if (dialog.getWindow() != null) {
                    // The dialog is 80% of the screen wide and as tall as its content.
                    dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Any exception from showing, such as one from committing the transaction, is logged
            // and swallowed, and mShow then stays false.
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
     * Uses a fixed tag, so the fragment can be found under the same tag each time.
     */
    public void show(FragmentManager fm) {
        show(fm, "WatchSetRemindDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag when the dialog closes by any route, not just through dismiss().
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss() so the flag is reset even if that call throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    public WatchSetRemindDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    /**
     * Both methods have empty defaults, so a caller can override only the one it needs.
     */
    public interface OnDialogListener {
        default void tvCancelListener(View view) {
        }

        default void tvSucceedListener(int startTime, int stopTime, boolean switchStatus) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the flag when the view is torn down so a later show() on this instance is not
        // blocked.
        mShow = false;
    }
}
