/*
 * Shows a sub-user's oximeter history as a scrolling line chart for one of three readings,
 * switched by tapping three panels. initData reads the ids from the intent, closes the screen when
 * no sub-user id was passed, loads up to 1000 records and draws the first reading. Each changeTo
 * method refreshes the highlight through changeImage, then rebuilds the chart from mRecordList
 * with a fixed unit label. mCurSelect is the shared state: onClick sets it before calling a
 * changeTo method, and changeImage reads it to pick the highlighted panel and the tip text. A
 * chart scroll reports an index, which is mapped to the record at that index to show its time.
 */
package com.normevik.elink.activity.data;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.UserDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for the back button and panels, and its own scroll
 * listener for the chart.
 */
public class UserDataBloodOxygenDataActivity extends AppBaseActivity implements View.OnClickListener, AboutScrollLineChart.onScrollListener {


    /**
     * Loaded once in initData; every chart list is rebuilt from it in the same order.
     */
    private List<UserDataBloodOxygen> mRecordList;
    private User mUser;
    private ImageView iv_back;
    private TextView tv_nick;
    private TextView tv_title;
    private TextView tv_time;
    private ConstraintLayout cons_spo2;
    private ConstraintLayout cons_pi;
    private ConstraintLayout cons_pr;
    private ImageView iv_spo2;
    private ImageView iv_pi;
    private ImageView iv_pr;
    private TextView tv_spo2;
    private TextView tv_pi;
    private TextView tv_pr;
    private TextView tv_text;
    /**
     * 0, 1 or 2 for the three panels. The default 0 matches the first chart drawn in initData.
     */
    private int mCurSelect = 0;
    private AboutScrollLineChart about_scroll_line_char;
    /**
     * -1 marks an id that was not passed in the intent.
     */
    private long mSubUserId = -1;
    private long mAppUserId = -1;

    {
        mStatusBarColor = R.color.colorBloodOxygenBlue;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_blood_oxygen;
    }

    @Override
    protected void initListener() {
        // Uses views bound in initView, so it must run after initView.
        iv_back.setOnClickListener(this);
        cons_spo2.setOnClickListener(this);
        cons_pi.setOnClickListener(this);
        cons_pr.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mSubUserId = getIntent().getLongExtra("subUserId", -1);
        mAppUserId = getIntent().getLongExtra("appUserId", -1);
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        // getLongExtra returns -1 when the extra is absent; the screen then closes, and the return
        // skips loading.
        if (mSubUserId == -1) {
            finish();
            return;
        }
        String subUserName = getIntent().getStringExtra("subUserName");
        // Without the extra, the nickname view keeps its layout text.
        if (subUserName != null) {
            tv_nick.setText(subUserName);
        }
        // At most 1000 records for this app user and sub-user.
        mRecordList = UserDataHelper.getInstance().getUserDataBloodOxygenList(mAppUserId, mSubUserId, 1000);
        // Registered before the first setList, so scrolls on the first chart are reported.
        about_scroll_line_char.setOnScrollListener(this);
        // mCurSelect is still 0 here, so the highlight matches the chart drawn.
        changeToSpO2();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_nick = findViewById(R.id.tv_nick);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        cons_spo2 = findViewById(R.id.cons_spo2);
        cons_pi = findViewById(R.id.cons_pi);
        cons_pr = findViewById(R.id.cons_pr);
        iv_spo2 = findViewById(R.id.iv_spo2);
        iv_pi = findViewById(R.id.iv_pi);
        iv_pr = findViewById(R.id.iv_pr);
        tv_spo2 = findViewById(R.id.tv_spo2);
        tv_pi = findViewById(R.id.tv_pi);
        tv_pr = findViewById(R.id.tv_pr);
        tv_text = findViewById(R.id.tv_text);
        about_scroll_line_char = findViewById(R.id.about_scroll_line_char);
    }

    @Override
    public void onClick(View v) {
        // Each panel case sets mCurSelect before calling its change method, because changeImage
        // reads it.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cons_spo2:
                mCurSelect = 0;
                changeToSpO2();
                break;
            case R.id.cons_pi:
                mCurSelect = 1;
                changeToPi();
                break;
            case R.id.cons_pr:
                mCurSelect = 2;
                changeToPr();
                break;
        }
    }

    private void changeToSpO2() {
        changeImage();
        // One point per record, with no filtering and in mRecordList order; selected relies on
        // chart index and record index being equal.
        List<ScrollLineChartBean> list = new ArrayList<>();
        for (UserDataBloodOxygen data : mRecordList) {
            // Point from the record's stamp, its value, the value as label text, and a fixed unit
            // label.
            ScrollLineChartBean dialAxisBean = new ScrollLineChartBean(data.getStamp(), data.getSpo2(),
                    data.getSpo2().toString(), "SpO₂(%)");
            list.add(dialAxisBean);
        }
        about_scroll_line_char.setList(list);
    }

    private void changeToPi() {
        changeImage();
        List<ScrollLineChartBean> list = new ArrayList<>();
        for (UserDataBloodOxygen data : mRecordList) {
            ScrollLineChartBean dialAxisBean = new ScrollLineChartBean(data.getStamp(), data.getPi(),
                    data.getPi().toString(), "PI(%)");
            list.add(dialAxisBean);
        }
        about_scroll_line_char.setList(list);
    }

    private void changeToPr() {
        changeImage();
        List<ScrollLineChartBean> list = new ArrayList<>();
        for (UserDataBloodOxygen data : mRecordList) {
            ScrollLineChartBean dialAxisBean = new ScrollLineChartBean(data.getStamp(), data.getPr(),
                    data.getPr().toString(), "PR(bpm)");
            list.add(dialAxisBean);
        }
        about_scroll_line_char.setList(list);
    }

    /**
     * The three blocks run independently. With mCurSelect in 0–2, exactly one panel turns blue and
     * sets the tip text, and the other two turn gray.
     */
    private void changeImage() {
        if (mCurSelect == 0) {
            iv_spo2.setImageDrawable(getResources().getDrawable(R.drawable.data_oximeter_spo2_icon));
            tv_spo2.setTextColor(getResources().getColor(R.color.colorBloodOxygenBlue));
            tv_text.setText(getResources().getString(R.string.frame_data_center_oximeter_view_tips1));
        } else {
            iv_spo2.setImageDrawable(getResources().getDrawable(R.drawable.data_oximeter_spo2_icon2));
            tv_spo2.setTextColor(getResources().getColor(R.color.grayTextColor));
        }
        if (mCurSelect == 1) {
            iv_pi.setImageDrawable(getResources().getDrawable(R.drawable.data_oximeter_pi_icon));
            tv_pi.setTextColor(getResources().getColor(R.color.colorBloodOxygenBlue));
            tv_text.setText(getResources().getString(R.string.frame_data_center_oximeter_view_tips2));
        } else {
            iv_pi.setImageDrawable(getResources().getDrawable(R.drawable.data_oximeter_pi_icon2));
            tv_pi.setTextColor(getResources().getColor(R.color.grayTextColor));
        }
        if (mCurSelect == 2) {
            iv_pr.setImageDrawable(getResources().getDrawable(R.drawable.data_oximeter_prbpm_icon));
            tv_pr.setTextColor(getResources().getColor(R.color.colorBloodOxygenBlue));
            tv_text.setText(getResources().getString(R.string.frame_data_center_oximeter_view_tips3));
        } else {
            iv_pr.setImageDrawable(getResources().getDrawable(R.drawable.data_oximeter_prbpm_icon2));
            tv_pr.setTextColor(getResources().getColor(R.color.grayTextColor));
        }
    }

    @Override
    public void selected(int index) {
        // Valid because every chart list holds one point per record in the same order.
        long stamp = mRecordList.get(index).getStamp();
        // "M-dd HH:mm" gives, for example, "3-07 09:05" for 7 March at 09:05. Locale.US keeps the
        // digits Western, and the long stamp is formatted as epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M-dd HH:mm", Locale.US);
        tv_time.setText(simpleDateFormat.format(stamp));
    }

}
