/*
 * Builds a date picker dialog whose texts and range are stored by the chained setters and only
 * reach the views in initData. initView wraps the three wheel views in a DateWheelGroup with two
 * colour resources. initData then sets the three texts and gives the group a start date, today as
 * the end and the saved birthday. Either button closes the dialog, and only the confirm button
 * reads the group's current date and passes it to the listener.
 */
package com.normevik.modulebase.dialog;

import android.view.View;
import android.widget.TextView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.wheel.DateWheelGroup;

/**
 * 生日选择弹框: year, month and day wheels between a start date and today; confirming reports the
 * date as yyyy-MM-dd. Title and button texts follow SetSexDialogFragment: null hides, empty keeps
 * the layout text, a colour of 0 keeps the layout colour.
 */
public class SetBirthDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Earliest date, used when none is set and when the given start date does not parse.
     */
    private static final String START_DATE = "1900-01-01";

    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvOk;
    private DateWheelGroup mDateWheelGroup;

    private CharSequence mTitle = "";
    private CharSequence mCancel = "";
    /**
     * Colour values passed straight to setTextColor, so a resource id stored here would be taken
     * as a colour.
     */
    private int mCancelColor;
    private CharSequence mOk = "";
    private int mOkColor;
    private String mBirthday;
    private String mStartDate = START_DATE;
    private OnBirthChangeListener mOnBirthChangeListener;

    public static SetBirthDialogFragment newInstance() {
        return new SetBirthDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_date;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_pop_title);
        mTvCancel = view.findViewById(R.id.btn_pop_cancel);
        mTvOk = view.findViewById(R.id.btn_pop_query);
        mDateWheelGroup = new DateWheelGroup(mContext, view.findViewById(R.id.wv_select_year),
                view.findViewById(R.id.wv_select_month), view.findViewById(R.id.wv_select_day),
                R.color.colorMain, R.color.lightGrayTextColor);
    }

    @Override
    protected void initData() {
        // The title always gets colour 0, so it always keeps the layout's colour.
        showText(mTvTitle, mTitle, 0);
        showText(mTvCancel, mCancel, mCancelColor);
        showText(mTvOk, mOk, mOkColor);
        // A start date that parse cannot read gives null and falls back to START_DATE, so the
        // range always has a start.
        int[] start = DateWheelGroup.parse(mStartDate);
        mDateWheelGroup.setRange(start != null ? start : DateWheelGroup.parse(START_DATE), DateWheelGroup.today(), mBirthday);
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    /**
     * Shared rule for the three texts: null hides the view, and any other text makes it visible
     * before the text and colour rules apply.
     */
    private static void showText(TextView view, CharSequence text, int color) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (text.length() > 0) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only the confirm id, with a listener set, goes on to
        // report the wheels' current date.
        dismiss();
        if (v.getId() == R.id.btn_pop_query && mOnBirthChangeListener != null) {
            mOnBirthChangeListener.onBirthChanged(mDateWheelGroup.getDate());
        }
    }

    public SetBirthDialogFragment setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public SetBirthDialogFragment setCancel(CharSequence cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public SetBirthDialogFragment setOk(CharSequence ok, int color) {
        mOk = ok;
        mOkColor = color;
        return this;
    }

    /**
     * @param birthday  当前生日 yyyy-MM-dd; not a date opens on today
     * @param startDate 最早可选日期 yyyy-MM-dd
     */
    public SetBirthDialogFragment setTime(String birthday, String startDate) {
        mBirthday = birthday;
        mStartDate = startDate;
        return this;
    }

    public SetBirthDialogFragment setOnBirthChangeListener(OnBirthChangeListener onBirthChangeListener) {
        mOnBirthChangeListener = onBirthChangeListener;
        return this;
    }

    public interface OnBirthChangeListener {
        /**
         * @param birthday yyyy-MM-dd
         */
        void onBirthChanged(String birthday);
    }
}
