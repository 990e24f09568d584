/*
 * Lists the brewing devices from CoffeeUtil in a two-column grid and lets the user pick one. A
 * pick overwrites SPCoffee's current pot id for the current scale and returns RESULT_OK. No data
 * goes into the result Intent, so the caller must reread SPCoffee to learn the choice. Leaving by
 * the back arrow finishes without calling setResult, so the caller gets the default cancelled
 * result.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;

import java.util.List;

/**
 * 选择冲煮器具: 电子秤(只称重)或九种咖啡壶之一。点一项即保存为当前器具(SPCoffee)并返回 RESULT_OK;
 * 直接返回则不改变当前器具(第一次打开时仍为 -1)。杯数在器具页选。
 */
public class CoffeeSelectActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private RecyclerView rv_pot;

    private List<CoffeePotBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_select);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        rv_pot = findViewById(R.id.rv_pot);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);

        // The list is read once, but each bind compares against SPCoffee again, so the highlight
        // shows the stored value at the time the row is drawn.
        mList = CoffeeUtil.getPotList();
        rv_pot.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_pot.setAdapter(new PotAdapter());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * The order is save, set the result, then finish. apply updates the in-memory value at once,
     * so a caller reading SPCoffee in its result callback sees the new id.
     */
    private void select(CoffeePotBean bean) {
        SPCoffee.setCurPotId(bean.getPotId());
        setResult(Activity.RESULT_OK);
        finish();
    }

    private class PotAdapter extends RecyclerView.Adapter<PotAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_pot, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CoffeePotBean bean = mList.get(position);
            holder.iv_pot.setImageDrawable(bean.getPotImg());
            holder.tv_pot_name.setText(bean.getPotName());
            // 当前器具用主题色标出
            boolean cur = bean.getPotId() == SPCoffee.getCurPotId();
            // Items that are not current use opaque dark grey. The colour is set in both branches
            // because a recycled view would otherwise keep the theme colour from an earlier row.
            holder.tv_pot_name.setTextColor(cur ? ContextCompat.getColor(mContext, R.color.coffeeColorTheme) : 0xFF333333);
            // The lambda keeps the bean from this bind. mList does not change while the page is
            // open, so that bean is always the one at this position.
            holder.itemView.setOnClickListener(v -> select(bean));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView iv_pot;
            final TextView tv_pot_name;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_pot = itemView.findViewById(R.id.iv_pot);
                tv_pot_name = itemView.findViewById(R.id.tv_pot_name);
            }
        }
    }
}
