/*
 * Shows a popup with year, month and day wheels and passes the chosen date to a listener on
 * confirm. The constructor sizes the window, wires both buttons and dismissal by a touch above the
 * picker, and tints the confirm button. It then gives the three wheel views to DateWheelGroup and
 * fills them through initData. mStart is fixed at construction, while the end of the range is read
 * again from DateWheelGroup.today() on every initData call.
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
import com.normevik.modulebase.widget.wheel.DateWheelGroup;

/**
 * 生日选择: year, month and day wheels from 1900-01-01 to today; confirming reports the date as
 * yyyy-MM-dd. A birthday that is not a date opens on today.
 */
public class SetBirthPopupWindow_Body extends PopupWindow implements View.OnClickListener {
    /**
     * The earliest date, and also the fallback when a given start date cannot be parsed.
     */
    private static final String START_DATE = "1900-01-01";

    private final OnBirthChangeListener mListener;
    private final DateWheelGroup mDateWheelGroup;
    private final int[] mStart;

    /**
     * @param birth         当前生日 yyyy-MM-dd
     * @param selectedColor 主题颜色(资源 id), 0 keeps the default
     */
    public SetBirthPopupWindow_Body(Context context, String birth, String title, int selectedColor, OnBirthChangeListener listener) {
        this(context, birth, START_DATE, title, selectedColor, listener);
    }

    /**
     * @param startDate 可选的最早日期 yyyy-MM-dd; the latest is today
     */
    protected SetBirthPopupWindow_Body(Context context, String date, String startDate, String title, int selectedColor, OnBirthChangeListener listener) {
        super(context);
        mListener = listener;
        // color is a colour resource id, resolved with getColor when the confirm button is tinted.
        // Passing 0 uses R.color.colorMain.
        int color = selectedColor != 0 ? selectedColor : R.color.colorMain;
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_select_date, null);
        setContentView(view);
        setBackgroundDrawable(null);
        // The popup is 80% of the display width. For example, a 1080px-wide display gives 864px.
        setWidth((int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so the back key closes it.
        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);
        // A release above the picker closes it, as in the other pickers.
        view.setOnTouchListener((v, event) -> {
            // The bound is the picker panel's top inside the content view, which is the coordinate
            // space of event.getY(). The listener consumes every touch, so touches on the content
            // view go no further.
            int top = view.findViewById(R.id.ll_pop_birth).getTop();
            if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
                dismiss();
            }
            return true;
        });
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        TextView btnQuery = view.findViewById(R.id.btn_pop_query);
        btnQuery.setOnClickListener(this);
        view.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        btnQuery.setBackground(ChangeIconColorUtil.getTintDrawable(context, R.drawable.bg_btn_rectangle_blue, context.getResources().getColor(color)));

        int[] start = DateWheelGroup.parse(startDate);
        // DateWheelGroup.parse returns null for an unparseable start date, and the range then
        // begins at 1900-01-01.
        mStart = start != null ? start : DateWheelGroup.parse(START_DATE);
        mDateWheelGroup = new DateWheelGroup(context, view.findViewById(R.id.wv_select_year),
                view.findViewById(R.id.wv_select_month), view.findViewById(R.id.wv_select_day),
                color, R.color.lightGrayTextColor);
        // initData reads mStart, so it must run after mStart has been assigned above.
        initData(date);
    }

    /**
     * 重新设置显示的日期 yyyy-MM-dd
     */
    public void initData(String birth) {
        mDateWheelGroup.setRange(mStart, DateWheelGroup.today(), birth);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener is called. Cancel only closes it and reports
        // nothing.
        dismiss();
        if (v.getId() == R.id.btn_pop_query && mListener != null) {
            mListener.onBirthChanged(mDateWheelGroup.getDate());
        }
    }

    public interface OnBirthChangeListener {
        /**
         * @param birth yyyy-MM-dd
         */
        void onBirthChanged(String birth);
    }
}
