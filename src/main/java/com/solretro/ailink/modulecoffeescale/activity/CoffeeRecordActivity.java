/*
 * Shows the brewing history stored for the scale whose id SPCoffee holds, as a vertical list of
 * cards. onCreate reads the database once, shows or hides the empty-state text and gives the list
 * to an inner adapter. The list is not reloaded while the page stays open. Each row is built at
 * bind time from its record plus the weight and temperature units read from SPCoffee at that
 * moment, so a unit change shows up on rows bound after it. The back arrow only finishes the page.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 冲煮记录: 这台咖啡秤保存的冲煮(CoffeeDoneActivity 写入),最新的在前。
 * 重量和温度按记录里的单位换成当前设置的单位显示。
 */
public class CoffeeRecordActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private RecyclerView rv_record;
    private TextView tv_no_data;

    private List<CoffeeData> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_record);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        rv_record = findViewById(R.id.rv_record);
        tv_no_data = findViewById(R.id.tv_no_data);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);

        // The query uses the in-memory device id, so SPCoffee.setDeviceId must have run before
        // this page opens; while it is unset, -1 is used as the id. The list is kept in mList and
        // read directly by the adapter.
        mList = DBHelper.getCoffeeHelper().getCoffeeDataByDeviceId(SPCoffee.getDeviceId());
        // On an empty result the placeholder text appears, and the RecyclerView still gets an
        // adapter that draws zero rows.
        tv_no_data.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        rv_record.setLayoutManager(new LinearLayoutManager(mContext));
        rv_record.setAdapter(new RecordAdapter());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
        /**
         * One formatter is shared by all rows and built once per adapter. Locale.US keeps the
         * digits and separators Western whatever the phone's language is, and two spaces separate
         * the date from the clock time.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CoffeeData data = mList.get(position);
            // The current display units are read on every bind rather than cached.
            int weightUnit = SPCoffee.getWeightUnit();
            int tempUnit = SPCoffee.getTempUnit();
            // The pot name and image come from the pot id saved with the record, not from the
            // currently selected pot.
            CoffeePotBean pot = CoffeeUtil.getCoffeePotBeanById(data.getPotId());
            holder.iv_pot.setImageDrawable(pot.getPotImg());
            holder.tv_pot.setText(pot.getPotName());
            holder.tv_date.setText(mFormat.format(data.getCreateTime()));
            // Both weights pass the record's own stored unit as the source unit, so a record saved
            // in oz and shown in g is converted rather than relabelled.
            holder.tv_coffee.setText(getString(R.string.coffee_coffee) + " "
                    + CoffeeUtil.getWeightStr(data.getCoffeeWeight(), data.getWeightUnit(), weightUnit));
            holder.tv_water.setText(getString(R.string.coffee_water) + " "
                    + CoffeeUtil.getWeightStr(data.getWaterWeight(), data.getWeightUnit(), weightUnit));
            // Only the water part of the ratio is stored, so a percent of 15 is shown as "1:15".
            holder.tv_prop.setText("1:" + data.getPercent());
            holder.tv_temp.setText(CoffeeUtil.getTempStr(data.getTemp(), data.getTempUnit(), tempUnit));
            int brewTime = data.getBrewTime();
            // Brew time is stored in whole seconds and shown as minutes:seconds, with each part
            // padded to two digits. For example, 125 gives m 2 and s 5, shown as "02:05". Minutes
            // are not capped, so 6000 s shows "100:00".
            int m = brewTime / 60;
            int s = brewTime % 60;
            holder.tv_brew_time.setText((m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView iv_pot;
            final TextView tv_pot;
            final TextView tv_date;
            final TextView tv_coffee;
            final TextView tv_water;
            final TextView tv_prop;
            final TextView tv_temp;
            final TextView tv_brew_time;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_pot = itemView.findViewById(R.id.iv_pot);
                tv_pot = itemView.findViewById(R.id.tv_pot);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_coffee = itemView.findViewById(R.id.tv_coffee);
                tv_water = itemView.findViewById(R.id.tv_water);
                tv_prop = itemView.findViewById(R.id.tv_prop);
                tv_temp = itemView.findViewById(R.id.tv_temp);
                tv_brew_time = itemView.findViewById(R.id.tv_brew_time);
            }
        }
    }
}
