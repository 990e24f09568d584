/*
 * Shows a legend of value zones. Each row has a name, a dot drawable tinted with that row's color,
 * and a range text built from neighbouring boundary values plus the given unit. The first row is
 * open below, the last row is open above, and each middle row is bounded on both sides.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.modulebase.utils.ImageUtils;

import java.util.List;

public class HeartAdapter extends RecyclerView.Adapter<HeartAdapter.ViewHolder>{
    private Context context;
    private String[] names;
    private int[] colors;
    private List<Float> values;
    private String unit;

    /**
     * names, colors and values are read by index without checks, so colors and values each need at
     * least names.length entries; the first element of values is never shown.
     */
    public HeartAdapter(Context context, String[] names, int[] colors, List<Float> values,String unit) {
        this.context = context;
        this.names = names;
        this.values=values;
        this.colors=colors;
        this.unit=unit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_data_heart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_name.setText(names[position]);
        holder.tv_name.setCompoundDrawablesWithIntrinsicBounds( ImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.cir_data_heart), colors[position]),null,null,null);
        // Each range uses neighbouring boundaries, truncated by intValue. With values [0, 60,
        // 100], three names and unit U, the rows read "<60 U", "60-100 U" and ">100 U". A single
        // row takes this branch and still reads values.get(1).
        if (position==0){
            holder.tv_value.setText("<"+values.get(position+1).intValue()+" "+unit);
        }else if (position==names.length-1){
            holder.tv_value.setText(">"+values.get(position).intValue()+" "+unit);
        }else {
            holder.tv_value.setText(values.get(position).intValue()+"-"+values.get(position+1).intValue()+" "+unit);
        }
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_value=itemView.findViewById(R.id.tv_value);
        }
    }
}
