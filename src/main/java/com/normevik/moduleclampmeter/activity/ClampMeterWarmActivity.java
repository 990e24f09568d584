/*
 * Shows and edits the alarm settings. onCreate takes the stored WarmBean JSON, or builds a bean
 * from WarmConfig's current values when none parses, and fills the two switches and WarmAdapter
 * from it. onPause rebuilds a WarmBean from what is on screen, stores it as JSON and
 * re-initialises WarmConfig with it. The settings therefore take effect on every pause, not only
 * when the page closes.
 */
package com.normevik.moduleclampmeter.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleclampmeter.Untils.WarmConfig;
import com.normevik.moduleclampmeter.adapter.WarmAdapter;
import com.normevik.moduleclampmeter.bean.WarmBean;
import com.normevik.moduleclampmeter.bean.WarmItemBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警设置:总开关、声音开关和各报警项(开关、上下限)。离开页面时按设备保存,并交给 WarmConfig。
 */
public class ClampMeterWarmActivity extends BaseLanguageActivity {
    private Switch sw_warm;
    private Switch sw_warm_voice;
    private WarmAdapter warmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clamp_meter_warm);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back_white);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.clamp_meter_warm_title);
        sw_warm = findViewById(R.id.sw_warm);
        sw_warm_voice = findViewById(R.id.sw_warm_voice);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        SPclampmeter.init(getApplicationContext());
        WarmBean warmBean = new Gson().fromJson(SPclampmeter.getInstance().getString(SPclampmeter.WARMSETTING), WarmBean.class);
        WarmConfig config = WarmConfig.getInstance();
        if (warmBean == null) {
            // 还没有保存过:显示当前的设置
            warmBean = new WarmBean();
            warmBean.setIsopenWarm(config.isIsopenWarm());
            warmBean.setIsopenWarmVoice(config.isIsopenWarmVoice());
        }
        List<WarmItemBean> items = warmBean.getWarmItemBeans();
        // A missing list and an empty list both get the single default item, so the adapter never
        // starts empty.
        if (items == null || items.isEmpty()) {
            // WarmConfig 读第一项:电压的上下限
            items = new ArrayList<>();
            // Built from WarmConfig's max settings in constructor order: isIsopenMax as the
            // switch, getMaxLimitMax as the high limit and getMaxLimitMin as the low limit.
            items.add(new WarmItemBean(getString(R.string.clamp_meter_warm_voltage), config.isIsopenMax(),
                    config.getMaxLimitMax(), config.getMaxLimitMin()));
        }
        sw_warm.setChecked(warmBean.isIsopenWarm());
        sw_warm_voice.setChecked(warmBean.isIsopenWarmVoice());
        // The adapter keeps this list, and onPause reads the edited state back through getList.
        warmAdapter = new WarmAdapter(this, items);
        recyclerView.setAdapter(warmAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new bean is built from the widgets rather than reusing the loaded one, so what is
        // saved is exactly what is on screen.
        WarmBean warmBean = new WarmBean();
        warmBean.setIsopenWarm(sw_warm.isChecked());
        warmBean.setIsopenWarmVoice(sw_warm_voice.isChecked());
        warmBean.setWarmItemBeans(warmAdapter.getList());
        // The JSON is stored first and then applied, so the saved settings and the live WarmConfig
        // match; ClampAppBaseActivity loads the same key on its next onCreate.
        SPclampmeter.getInstance().saveString(SPclampmeter.WARMSETTING, new Gson().toJson(warmBean));
        WarmConfig.getInstance().init(getApplicationContext(), warmBean);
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
