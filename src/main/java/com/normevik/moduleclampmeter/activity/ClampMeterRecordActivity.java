/*
 * Loads every row of one run for the device last opened on the meter screen, keyed by the run's
 * start time from the intent, and feeds the rows to two fragments that share one frame. The chart
 * fragment gets only the valid rows, as LineChartBean points, plus the last row of data type 2.
 * The table fragment gets the full list. Selecting a tab swaps which fragment is visible without
 * recreating either one.
 */
package com.normevik.moduleclampmeter.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleclampmeter.BaseConfig.BaseConfig;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.fragment.ClampMeterRecordPicFragment;
import com.normevik.moduleclampmeter.fragment.ClampMeterRecordXlsFragment;
import com.normevik.moduleclampmeter.view.LineChartBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次记录的查看:图表页(折线图和最大、最小、平均值)和表格页(每个采样点)。
 * 记录由开始时间 "torecord" 找到。
 */
public class ClampMeterRecordActivity extends BaseLanguageActivity {
    private ClampMeterRecordPicFragment picFragment;
    private ClampMeterRecordXlsFragment xlsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clamp_meter_record);
        // 0 when the extra is absent; the same value titles the page and selects the rows.
        long starTime = getIntent().getLongExtra(BaseConfig.TORECORD, 0);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back_white);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_public_title)).setText(TimeUtils.getTimeDay(starTime, "-"));

        SPclampmeter.init(getApplicationContext());
        // The device id is the one saved by ClampAppBaseActivity.onCreate.
        List<ClampMeterData> list = DBHelper.getDbClampTableHelper().getRecordClampTable(SPclampmeter.getInstance().getDeviceId(), starTime);
        List<LineChartBean> lineChartBeans = new ArrayList<>();
        // Stays null when no row has data type 2, and picFragment then receives null.
        ClampMeterData end = null;
        for (ClampMeterData data : list) {
            // Later matches overwrite earlier ones, so end is the last type-2 row in list order.
            if (data.getDataType() == 2) {
                end = data;
            }
            // Invalid rows are left out of the chart only; xlsFragment below still receives every
            // row.
            if (data.getValidData()) {
                LineChartBean bean = new LineChartBean();
                bean.setTimeid(data.getCreateTime());
                bean.setValue(data.getValue());
                bean.setUnit(data.getUnit());
                bean.setScale(TimeUtils.getTimeMS(data.getCreateTime(), ":"));
                bean.setPoint(data.getPoint());
                lineChartBeans.add(bean);
            }
        }
        // Data goes in through setters before the commit, so it is present when the fragments
        // build their views.
        picFragment = new ClampMeterRecordPicFragment();
        picFragment.setClampMeterData(end);
        picFragment.setLineChartBeans(lineChartBeans);
        xlsFragment = new ClampMeterRecordXlsFragment();
        xlsFragment.setList(list);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the old fragments into frame_layout.
        // Those are new objects that never got the setter data, so they are removed in the same
        // transaction and only the new pair stays.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.frame_layout) {
                transaction.remove(restored);
            }
        }
        // Both fragments are added and the table is hidden, so tab switches only toggle visibility
        // and each fragment keeps its state.
        transaction
                .add(R.id.frame_layout, picFragment)
                .add(R.id.frame_layout, xlsFragment)
                .hide(xlsFragment)
                .commit();

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab order must match onTabSelected: position 0 is the chart and position 1 is the table.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.clamp_meter_record_chart));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.clamp_meter_record_table));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment show = tab.getPosition() == 0 ? picFragment : xlsFragment;
                Fragment hide = tab.getPosition() == 0 ? xlsFragment : picFragment;
                getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
