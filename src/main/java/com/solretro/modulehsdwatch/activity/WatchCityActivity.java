/*
 * Shows a province and city list for the weather screen, with the "address" extra displayed as the
 * current location. The adapter is bound to an empty list first. A background thread then reads
 * the province/city JSON through WatchWeatherUtils and parses it with Gson into ProvinceDataBean
 * objects. It refills mList in place and notifies the adapter on the UI thread. The close icon
 * finishes the screen.
 */
package com.solretro.modulehsdwatch.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchAppBaseActivity;
import com.solretro.modulehsdwatch.activity.adapter.WeatherCityAdapter;
import com.solretro.modulehsdwatch.bean.ProvinceDataBean;
import com.solretro.modulehsdwatch.utils.WatchWeatherUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WatchCityActivity extends WatchAppBaseActivity {

    private ImageView img_watch_city_close;
    private TextView tv_watch_weather_city_location;
    private RecyclerView rv_watch_weather_city;
    public WeatherCityAdapter mAdapter;
    /**
     * This is the same list object the adapter holds, so the worker thread refills it rather than
     * replacing it.
     */
    public List<ProvinceDataBean> mList;

    @Override

    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_city;
    }

    @Override
    protected void initListener() {
        img_watch_city_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
    }


    @Override
    protected void initData() {
        String address = getIntent().getStringExtra("address");
        // A missing or empty address leaves the layout's default location text.
        if (!TextUtils.isEmpty(address)){
            tv_watch_weather_city_location.setText(address);
        }
        mList = new ArrayList<>();
        mAdapter = new WeatherCityAdapter(mContext,mList);
        rv_watch_weather_city.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_watch_weather_city.setAdapter(mAdapter);
        //在子线程中解析省市数据
        new Thread(() -> {
            String provinceCityJson = WatchWeatherUtils.getProvinceCityJson(mContext);
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds ProvinceDataBean
            // objects rather than maps.
            Type t = new TypeToken<List<ProvinceDataBean>>() {
            }.getType();
            List<ProvinceDataBean> list = gson.fromJson(provinceCityJson, t);
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            // A null or empty parse result leaves the list empty.
            if (list != null && list.size() > 0) {
                mList.addAll(list);
            }
            // Adapter notification must run on the UI thread, so it is posted from the worker.
            runOnUiThread(mAdapter::notifyDataSetChanged);
        }).start();
    }

    @Override
    protected void initView() {
        img_watch_city_close = findViewById(R.id.img_watch_city_close);
        tv_watch_weather_city_location = findViewById(R.id.tv_watch_weather_city_location);
        rv_watch_weather_city = findViewById(R.id.rv_watch_weather_city);
        rv_watch_weather_city.setLayoutManager(new LinearLayoutManager(mContext));
        rv_watch_weather_city.addItemDecoration(new MyItemDecoration(mContext, 1, 1,
                getResources().getColor(R.color.btnDisenableColor)));
    }
}
