/*
 * Lets the user edit one watch alarm that arrives as a serializable bean under the "data" extra.
 * Two wheels pick the hour and minute, and seven weekday buttons toggle the bean's repeat flags.
 * The OK button stores the chosen time and returns the bean with RESULT_OK. The wheel listeners
 * keep the shared mHour, mMinute and mMinuteAll fields in step, and only OK reads them. initData
 * uses views that initView looks up, so initView must run before it.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchAppBaseActivity;
import com.solretro.modulehsdwatch.bean.WatchAlarmBean;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class EditWatchAlarmActivity extends WatchAppBaseActivity implements View.OnClickListener {
    private TextView tv_watch_alarm_ok;
    private TextView tv_watch_alarm_sunday;
    private TextView tv_watch_alarm_monday;
    private TextView tv_watch_alarm_tuesday;
    private TextView tv_watch_alarm_wednesday;
    private TextView tv_watch_alarm_thursday;
    private TextView tv_watch_alarm_friday;
    private TextView tv_watch_alarm_saturday;
    private WheelView wv_watch_alarm_select_hour;
    private WheelView wv_watch_alarm_select_min;

    /**
     * Colour resource ids, not resolved colour values, handed to both wheel adapters for the
     * selected row and the other rows.
     */
    private int mSelectedColor = R.color.colorMain; //选中的颜色
    private int mUnselectedColor = R.color.lightGrayTextColor; //未选中的颜色

    private ArrayList<String> mHourTimeList = new ArrayList<>();
    private ArrayList<String> mMinTimeList = new ArrayList<>();
    private WheelTextAdapter mHourAdapter;
    private WheelTextAdapter mMinAdapter;
    /**
     * Hour is 0 to 23 and minute 0 to 59; each is also the index of its row on its wheel.
     */
    private int mHour = 0, mMinute = 0;
    /**
     * Minutes since midnight, the single time value the bean stores; for example 7:30 is 7 * 60 +
     * 30 = 450.
     */
    private int mMinuteAll;
    private WatchAlarmBean mWatchAlarmBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_alarm_edit;
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_alarm_clock);
        }
        mWatchAlarmBean = (WatchAlarmBean) getIntent().getSerializableExtra("data");
        // Without a bean there is nothing to edit, so the screen finishes and returns before any
        // field access on the bean.
        if (mWatchAlarmBean == null) {
            myFinish();
            return;
        }
        mMinuteAll = mWatchAlarmBean.getMinuteAll();
        // Splits the total back into wheel positions: 450 / 60 = 7 and 450 % 60 = 30. This assumes
        // a total from 0 to 1439, so that the hour fits the 24-row wheel.
        mHour = mMinuteAll / 60;
        mMinute = mMinuteAll % 60;
        // Paints the weekday buttons from the incoming bean before the user touches anything.
        refreshData();

        // The lists must be filled before the adapters are built, because the adapters take them
        // as their items.
        initWheelViewData();
        // The third argument marks the initially highlighted row. Because row i holds the text for
        // i, the hour value works directly as the index.
        mHourAdapter = new WheelTextAdapter(mContext, mHourTimeList, mHour, mSelectedColor, mUnselectedColor);
        mHourAdapter.setTextSize(R.dimen.public_big_title_size, R.dimen.public_default_text_size);
        wv_watch_alarm_select_hour.setVisibleItems(6);
        wv_watch_alarm_select_hour.setViewAdapter(mHourAdapter);
        wv_watch_alarm_select_hour.setCurrentItem(mHour);
        mMinAdapter = new WheelTextAdapter(mContext, mMinTimeList, mMinute, mSelectedColor, mUnselectedColor);
        mMinAdapter.setTextSize(R.dimen.public_big_title_size, R.dimen.public_default_text_size);
        wv_watch_alarm_select_min.setVisibleItems(6);
        wv_watch_alarm_select_min.setViewAdapter(mMinAdapter);
        wv_watch_alarm_select_min.setCurrentItem(mMinute);

    }


    private void initWheelViewData() {
        for (int i = 0; i < 24; i++) {
            // Zero-padded text such as "07". The listeners turn it back into a number with
            // Integer.parseInt, which accepts the leading zero.
            String formatTime = String.format("%02d",i);
            mHourTimeList.add(formatTime);
        }
        for (int i = 0; i < 60; i++) {
            String formatTime = String.format("%02d",i);
            mMinTimeList.add(formatTime);
        }

    }

    /**
     * Resolves the two colour and drawable pairs, then sets all seven weekday buttons from the
     * bean's flags. A set day gets white text on the blue oval, and an unset day gets black text
     * on the white oval.
     */
    private void refreshData() {
        int selectColor = ContextCompat.getColor(mContext, R.color.public_white);
        Drawable selectBg = ContextCompat.getDrawable(mContext, R.drawable.bg_oval_blue);
        int unselectColor = ContextCompat.getColor(mContext, R.color.blackTextColor);
        Drawable unselectBg = ContextCompat.getDrawable(mContext, R.drawable.bg_oval_white);
        // Each day sets both text colour and background, so a button fully flips look whichever
        // way its flag changed.
        tv_watch_alarm_monday.setTextColor(mWatchAlarmBean.isMonday()? selectColor : unselectColor);
        tv_watch_alarm_monday.setBackground(mWatchAlarmBean.isMonday()? selectBg : unselectBg);
        tv_watch_alarm_tuesday.setTextColor(mWatchAlarmBean.isTuesday()? selectColor : unselectColor);
        tv_watch_alarm_tuesday.setBackground(mWatchAlarmBean.isTuesday()? selectBg : unselectBg);
        tv_watch_alarm_wednesday.setTextColor(mWatchAlarmBean.isWednesday()? selectColor : unselectColor);
        tv_watch_alarm_wednesday.setBackground(mWatchAlarmBean.isWednesday()? selectBg : unselectBg);
        tv_watch_alarm_thursday.setTextColor(mWatchAlarmBean.isThursday()? selectColor : unselectColor);
        tv_watch_alarm_thursday.setBackground(mWatchAlarmBean.isThursday()? selectBg : unselectBg);
        tv_watch_alarm_friday.setTextColor(mWatchAlarmBean.isFriday()? selectColor : unselectColor);
        tv_watch_alarm_friday.setBackground(mWatchAlarmBean.isFriday()? selectBg : unselectBg);
        tv_watch_alarm_saturday.setTextColor(mWatchAlarmBean.isSaturday()? selectColor : unselectColor);
        tv_watch_alarm_saturday.setBackground(mWatchAlarmBean.isSaturday()? selectBg : unselectBg);
        tv_watch_alarm_sunday.setTextColor(mWatchAlarmBean.isSunday()? selectColor : unselectColor);
        tv_watch_alarm_sunday.setBackground(mWatchAlarmBean.isSunday()? selectBg : unselectBg);
    }

    @Override
    protected void initView() {
        tv_watch_alarm_ok =  findViewById(R.id.tv_watch_alarm_ok);
        tv_watch_alarm_sunday =  findViewById(R.id.tv_watch_alarm_sunday);
        tv_watch_alarm_monday =  findViewById(R.id.tv_watch_alarm_monday);
        tv_watch_alarm_tuesday =  findViewById(R.id.tv_watch_alarm_tuesday);
        tv_watch_alarm_wednesday =  findViewById(R.id.tv_watch_alarm_wednesday);
        tv_watch_alarm_thursday =  findViewById(R.id.tv_watch_alarm_thursday);
        tv_watch_alarm_friday =  findViewById(R.id.tv_watch_alarm_friday);
        tv_watch_alarm_saturday =  findViewById(R.id.tv_watch_alarm_saturday);
        wv_watch_alarm_select_hour =  findViewById(R.id.wv_watch_alarm_select_hour);
        wv_watch_alarm_select_min =  findViewById(R.id.wv_watch_alarm_select_min);
    }

    @Override
    protected void initListener() {
        tv_watch_alarm_ok.setOnClickListener(this);
        tv_watch_alarm_sunday.setOnClickListener(this);
        tv_watch_alarm_monday.setOnClickListener(this);
        tv_watch_alarm_tuesday.setOnClickListener(this);
        tv_watch_alarm_wednesday.setOnClickListener(this);
        tv_watch_alarm_thursday.setOnClickListener(this);
        tv_watch_alarm_friday.setOnClickListener(this);
        tv_watch_alarm_saturday.setOnClickListener(this);
        // Fires while the wheel is moving, so the total stays current even if OK is tapped
        // mid-scroll. The hour is parsed from the adapter's text at the current item, and the
        // total is rebuilt with the current minute.
        wv_watch_alarm_select_hour.addChangingListener((wheel, oldValue, newValue) -> {
            mHour = Integer.parseInt((String) mHourAdapter.getItemText(wheel.getCurrentItem()));
            mMinuteAll = mHour * 60 + mMinute;
        });
        wv_watch_alarm_select_hour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When the scroll settles, the value is recomputed the same way, and the adapter
                // is told which text to highlight.
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                mHour = Integer.parseInt(currentText);
                mMinuteAll = mHour * 60 + mMinute;
                mHourAdapter.setSelectedText(currentText);

            }
        });
        // Mirrors the hour wheel but updates the minute. For example, hour 7 and minute 45 give 7
        // * 60 + 45 = 465.
        wv_watch_alarm_select_min.addChangingListener((wheel, oldValue, newValue) -> {
            mMinute = Integer.parseInt((String) mMinAdapter.getItemText(wheel.getCurrentItem()));
            mMinuteAll = mHour * 60 + mMinute;
        });
        wv_watch_alarm_select_min.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Settled minute text, also passed to the adapter so the highlighted row follows
                // the wheel.
                String currentText = (String) mMinAdapter.getItemText(wheel.getCurrentItem());
                mMinute = Integer.parseInt(currentText);
                mMinuteAll = mHour * 60 + mMinute;
                mMinAdapter.setSelectedText(currentText);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Weekday buttons flip one flag on the bean at once and then fall through to refreshData
        // below. OK is the only branch that leaves the screen.
        int id = v.getId();
        if (id == R.id.tv_watch_alarm_monday) {
            mWatchAlarmBean.setMonday(!mWatchAlarmBean.isMonday());

        } else if (id == R.id.tv_watch_alarm_tuesday) {
            mWatchAlarmBean.setTuesday(!mWatchAlarmBean.isTuesday());

        } else if (id == R.id.tv_watch_alarm_wednesday) {
            mWatchAlarmBean.setWednesday(!mWatchAlarmBean.isWednesday());

        } else if (id == R.id.tv_watch_alarm_thursday) {
            mWatchAlarmBean.setThursday(!mWatchAlarmBean.isThursday());

        } else if (id == R.id.tv_watch_alarm_friday) {
            mWatchAlarmBean.setFriday(!mWatchAlarmBean.isFriday());

        } else if (id == R.id.tv_watch_alarm_saturday) {
            mWatchAlarmBean.setSaturday(!mWatchAlarmBean.isSaturday());

        } else if (id == R.id.tv_watch_alarm_sunday) {
            mWatchAlarmBean.setSunday(!mWatchAlarmBean.isSunday());

        } else if (id == R.id.tv_watch_alarm_ok) {
            // The weekday flags already live in the bean, but the wheel time is copied into it
            // only here.
            mWatchAlarmBean.setMinuteAll(mMinuteAll);
            // Reuses the launching intent, so the reply carries its original extras with "data"
            // replaced by the edited bean.
            Intent intent = getIntent();
            intent.putExtra("data",mWatchAlarmBean);
            setResult(RESULT_OK, intent);
            myFinish();
            // Returns early so refreshData is not run on a screen that is finishing.
            return;
        }

        refreshData();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
