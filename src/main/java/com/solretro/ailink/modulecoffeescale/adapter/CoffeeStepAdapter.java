/*
 * Shows an ordered list of brew steps and fills the placeholders in their titles and texts at bind
 * time. Weights are converted from each step's own unit into the unit stored in SPCoffee, so a
 * unit change only needs a rebind. The adapter keeps the caller's list by reference, so edits such
 * as a step's setTime appear once the caller notifies the adapter. A tap reports the step's
 * position and its current time string.
 */
package com.solretro.ailink.modulecoffeescale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;

import java.util.List;

/**
 * 冲煮步骤说明: 序号、标题、说明和该步的计时。%s 换成目标重量(按设置的单位),
 * 计时类步骤(类型 2)换成秒数。点一项回调(位置, 计时),没有计时的步骤计时为 null。
 */
public class CoffeeStepAdapter extends RecyclerView.Adapter<CoffeeStepAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CoffeeStepBean> mList;
    private OnSelectListener mOnSelectListener;

    public CoffeeStepAdapter(Context context, List<CoffeeStepBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoffeeStepBean bean = mList.get(position);
        // Numbers are 1-based and come from the adapter position; they are not stored in the bean.
        holder.tv_no.setText(String.valueOf(position + 1));
        holder.tv_title.setText(fill(bean, bean.getTitle()));
        holder.tv_text.setText(fill(bean, bean.getText()));
        // A step with no timer shows an empty field. The text is cleared explicitly so a recycled
        // view never keeps another step's time.
        holder.tv_time.setText(bean.getTime() == null ? "" : bean.getTime());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                // The time is read from the list at tap time, so an edited time is reported even
                // if the row has not been rebound.
                mOnSelectListener.onSelect(pos, mList.get(pos).getTime());
            }
        });
    }

    /**
     * Only the literal "%s" is replaced, every occurrence of it, using String.replace; no other
     * format specifier is interpreted. Text without "%s" is returned unchanged.
     */
    private String fill(CoffeeStepBean bean, String text) {
        if (!text.contains("%s")) {
            return text;
        }
        // Timed steps (type 2) show their time as a total number of seconds. For example, "01:30"
        // gives 1*60+30 = 90, shown as "90s". On this path the time must be in "mm:ss" form.
        if (bean.getBrewType() == 2) {
            String time = bean.getTime();
            int s = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
            return text.replace("%s", s + "s");
        }
        // All other types show the target weight, converted from the step's unit into the user's
        // current unit.
        return text.replace("%s", CoffeeUtil.getWeightStr(bean.getWeight(), bean.getWeightUnit(), SPCoffee.getWeightUnit()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_no;
        final TextView tv_title;
        final TextView tv_text;
        final TextView tv_time;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_no = itemView.findViewById(R.id.tv_no);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, String time);
    }
}
