/*
 * Shows a list of provinces, each row inflating one text view per city under the province name.
 * Tapping a city stores it through SPWatch as name, longitude and latitude joined by semicolons,
 * and then, when the adapter was given an Activity as its context, sets RESULT_OK and closes that
 * Activity.
 */
package com.solretro.modulehsdwatch.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.bean.ProvinceDataBean;
import com.solretro.modulehsdwatch.utils.SPWatch;

import java.util.List;

/**
 * 天气城市列表: 每个省份一行, 下面是它的城市。点选城市后保存为天气城市
 * ("城市;经度;纬度", 与定位保存的格式相同) 并关闭选择页面(RESULT_OK)。
 */
public class WeatherCityAdapter extends RecyclerView.Adapter<WeatherCityAdapter.ViewHolder> {

    private final Context mContext;
    private final List<ProvinceDataBean> mList;

    public WeatherCityAdapter(Context context, List<ProvinceDataBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_watch_weather_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProvinceDataBean province = mList.get(position);
        holder.tv_watch_city_province.setText(province.getProvince());
        // Rows are recycled, so the city views added for the province that was last bound to this
        // holder are cleared first; without this the cities of several provinces would pile up in
        // one row.
        holder.ll_watch_city_list.removeAllViews();
        // A province with no city list shows only its name.
        if (province.getCityList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (ProvinceDataBean.CityBean city : province.getCityList()) {
            TextView tv = (TextView) inflater.inflate(R.layout.item_watch_weather_city_name, holder.ll_watch_city_list, false);
            tv.setText(city.getCity());
            tv.setOnClickListener(v -> {
                // Longitude 116.4 and latitude 39.9 give "<city>;116.4;39.9", with the doubles in
                // Java's default number formatting.
                SPWatch.getInstance().setCityInfo(city.getCity() + ";" + city.getLongitude() + ";" + city.getLatitude());
                // With any other context the city is still saved, but nothing is closed.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                    ((Activity) mContext).finish();
                }
            });
            holder.ll_watch_city_list.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_watch_city_province;
        final LinearLayout ll_watch_city_list;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_watch_city_province = itemView.findViewById(R.id.tv_watch_city_province);
            ll_watch_city_list = itemView.findViewById(R.id.ll_watch_city_list);
        }
    }
}
