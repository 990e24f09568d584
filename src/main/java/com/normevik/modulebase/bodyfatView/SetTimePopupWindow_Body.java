/*
 * Shows a popup for picking a time on two wheels, hours and minutes, and reports the choice as an
 * "HH:mm" string. Both constructors parse the preset time in initHeight before initViews builds
 * the zero-padded lists, adapters and listeners, because the lists and starting positions depend
 * on the parsed indices. Change listeners keep selectOne/selectTwo and the index fields in step
 * with the wheels. When the limit flag is on, finishing an hour scroll rebuilds the minute list so
 * that the preset time is the latest time that can be picked. Tapping above the content area or
 * either button dismisses the popup, and only the confirm button calls the listener.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class SetTimePopupWindow_Body extends PopupWindow implements View.OnClickListener {

    private static String TAG = SetTimePopupWindow_Body.class.getName();
    /**
     * Used both to split the incoming preset time and to join the two selections in the result
     * string.
     */
    private static String DATE_SPLIT = ":";
    private WheelView mWheelViewOne;
    private WheelView mWheelViewTwo;

    private OnChangeListener listener;

    private ArrayList<String> mListOne;
    private ArrayList<String> mListTwo;

    //公制
    public static final int unitCm = 0;
    //英制
    public static final int unitFeet = 1;
    /**
     * 主题颜色
     */
    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;


    private WheelTextAdapter mOneAdapter;
    private WheelTextAdapter mTwoAdapter;


    private String selectOne;
    private String selectTwo;


    /**
     * Hour range fed to initOne; when the limit flag is on, initHeight lowers maxhour to the
     * preset hour.
     */
    private int minhour = 0;
    private int maxhour = 23;
    /**
     * Each list starts at 0, so an index equals the numeric value shown on the wheel.
     */
    private int mOneIndex;//时的下标

    private int minminute = 0;
    private int maxminute = 59;
    private int mTwoIndex;//分的下标

    /**
     * Keeps the preset minute so that maxminute can be put back after it has been widened to 59
     * for an earlier hour.
     */
    private int maxminutelimt;//最大限制 只运用于当前时的时候 如：现在为8点 的时候就不能连续行设置9点以后
    private boolean islimt = false;//是否限时 当前时间之前或之后的数据不能选真



    private Context context;


    /**
     * select_time 当前已设置的时间
     */
    public SetTimePopupWindow_Body(Context context, OnChangeListener listener, String select_time, String title, boolean islimt, int mSelectedColor) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.islimt = islimt;
        final View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_many_select_time, null);

        setContentView(view);
        if (mSelectedColor != 0) {
            this.mSelectedColor = mSelectedColor;
        }

        setBackgroundDrawable(null);
        // The popup is 80% of the display width, for example 864 px on a 1080 px wide display.
        setWidth((int) (((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setAnimationStyle(R.style.BottomDialogAnimation);

        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();


        // Must run before initViews, because initData builds the lists from the bounds set here
        // and initViews reads the lists at these indices.
        initHeight(select_time);

        // 这里添加一个全区域的OnTouch监听，但是这里不会把正常的点击事件也过滤掉 退出-确认 的点击事件正常执行
        view.setOnTouchListener((v, event) -> {
            // On ACTION_UP above the top of ll_pop_birth, which is the dimmed area outside the
            // panel, the popup closes. Returning true consumes the touch on the root view.
            int height = view.findViewById(R.id.ll_pop_birth).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            return true;
        });
        TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);
        initViews(view);
    }



    /**
     * Same setup without the limit flag, so islimt stays false and every time from 00:00 to 23:59
     * can be picked.
     */
    public SetTimePopupWindow_Body(Context context, OnChangeListener listener, String select_time, String title, int mSelectedColor) {
        super(context);
        this.context = context;
        this.listener = listener;
        final View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_many_select_time, null);

        setContentView(view);
        if (mSelectedColor != 0) {
            this.mSelectedColor = mSelectedColor;
        }

        setBackgroundDrawable(null);
        setWidth((int) (((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setAnimationStyle(R.style.BottomDialogAnimation);

        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();

        initHeight(select_time);

        // 这里添加一个全区域的OnTouch监听，但是这里不会把正常的点击事件也过滤掉 退出-确认 的点击事件正常执行
        view.setOnTouchListener((v, event) -> {
            int height = view.findViewById(R.id.ll_pop_birth).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            return true;
        });
        TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);
        initViews(view);
    }

    private void initHeight(String time) {
        // For example, "08:30" gives mOneIndex 8 and mTwoIndex 30. With the limit on, the hours
        // then run 00–08 and the minutes 00–30. A string without the separator throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] split = time.split(DATE_SPLIT);
        mOneIndex = Integer.valueOf(split[0]);
        mTwoIndex = Integer.valueOf(split[1]);

        if (islimt) {
            maxhour = mOneIndex;
            maxminute = mTwoIndex;
            maxminutelimt = mTwoIndex;
        }
    }

    private void initViews(View view) {
        mWheelViewOne = (WheelView) view.findViewById(R.id.wv_change_select_one);
        mWheelViewTwo = (WheelView) view.findViewById(R.id.wv_change_select_two);

        // The lists must exist before get(mOneIndex) and get(mTwoIndex); an index past the list
        // end throws IndexOutOfBoundsException.
        initData();
        selectOne = mListOne.get(mOneIndex);
        mOneAdapter = new WheelTextAdapter(context, mListOne, mOneIndex, mSelectedColor, mUnselectedColor);
        mWheelViewOne.setVisibleItems(5);
        mWheelViewOne.setViewAdapter(mOneAdapter);
        mWheelViewOne.setCurrentItem(mOneIndex);

        selectTwo = mListTwo.get(mTwoIndex);
        mTwoAdapter = new WheelTextAdapter(context, mListTwo, mTwoIndex, mSelectedColor, mUnselectedColor);
        mWheelViewTwo.setVisibleItems(5);
        mWheelViewTwo.setViewAdapter(mTwoAdapter);
        mWheelViewTwo.setCurrentItem(mTwoIndex);

        mWheelViewOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mOneAdapter.getItemText(wheel.getCurrentItem());
                selectOne = currentText;
                // Parsing the label back gives the index because the hour list always starts at
                // minhour 0.
                mOneIndex = Integer.parseInt(currentText);
                mOneAdapter.setSelectedText(currentText);
            }
        });
        mWheelViewOne.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mOneAdapter.getItemText(wheel.getCurrentItem());
                mOneAdapter.setSelectedText(currentText);
                if (islimt) {
                    // 选中的时小于上限时分钟不受限制
                    int hour = Integer.valueOf(currentText);
                    // With a preset of 08:30, stopping on 07 opens the minutes to 00–59, while
                    // stopping on 08 caps them at 00–30.
                    if (hour < maxhour) {
                        maxminute = 59;
                    } else {
                        maxminute = maxminutelimt;
                    }
                    // Rebuilds the minute list in place, reloads the adapter from it and moves the
                    // minute wheel back to index minminute, which is 0.
                    initTwo(minminute, maxminute);
                    mWheelViewTwo.invalidateWheel(true);//处理当只有一页时 滑动确实存在
                    mTwoAdapter.initData(mListTwo,minminute);
                    mTwoAdapter.setTextSize(minminute);
                    mWheelViewTwo.setCurrentItem(minminute);
                }
            }
        });

        mWheelViewTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mTwoAdapter.getItemText(wheel.getCurrentItem());
                selectTwo = currentText;
                // As with hours, the minute list starts at 0, so the parsed label is also its
                // index.
                mTwoIndex = Integer.parseInt(currentText);
                mTwoAdapter.setSelectedText(currentText);
            }
        });
        mWheelViewTwo.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mTwoAdapter.getItemText(wheel.getCurrentItem());
                mTwoAdapter.setSelectedText(currentText);
            }
        });


        final TextView btnQuery = (TextView) view.findViewById(R.id.btn_pop_query);
        final TextView btnCancel = (TextView) view.findViewById(R.id.btn_pop_cancel);
        btnCancel.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        // Tints the confirm button background with the theme color so it matches the selected
        // wheel text.
        btnQuery.setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_btn_rectangle_blue, context.getResources().getColor(mSelectedColor)));
    }

    @Override
    public void onClick(View view) {
        // The popup closes on either button. Only confirm sends the joined value, for example
        // "08:05".
        dismiss();
        int id = view.getId();
        if (id == R.id.btn_pop_query) {
            listener.onChanged(selectOne + DATE_SPLIT + selectTwo);
        }
    }


    public interface OnChangeListener {
        void onChanged(String text);
    }


    public void initData() {
        initOne(minhour, maxhour);
        initTwo(minminute, maxminute);

    }

    /**
     * Zero-pads values below 10; for example, 0..23 gives "00" through "23", 24 entries. Clearing
     * first lets the method be called again without duplicate entries.
     */
    public void initOne(int min, int max) {
        mListOne.clear();
        for (int i = min; i <= max; i++) {
            if (i < 10) {
                mListOne.add(String.valueOf("0" + i));
            } else {
                mListOne.add(String.valueOf(i));
            }
        }
    }


    /**
     * Same padding as initOne. It is called again after each limited hour scroll, so the clear
     * keeps the list from growing.
     */
    public void initTwo(int min, int max) {
        mListTwo.clear();
        for (int i = min; i <= max; i++) {
            if (i < 10) {
                mListTwo.add(String.valueOf("0" + i));
            } else {
                mListTwo.add(String.valueOf(i));
            }
        }
    }
}
