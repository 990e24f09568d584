/*
 * Turns a record's ClampMeterData rows into table lines. Each row binds to a 1-based index, its
 * display value joined to its unit, its type, and its creation time formatted by
 * TimeUtils.getTimeSecond.
 */
package com.normevik.moduleclampmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.modulebase.utils.TimeUtils;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.List;

/**
 * 一次记录的采样点表格:序号、显示值和单位、类型、时间
 */
public class XlsAdapter extends RecyclerView.Adapter<XlsAdapter.ViewHolder> {
    private Context mContext;
    private List<ClampMeterData> list;

    public XlsAdapter(Context mContext, List<ClampMeterData> list) {
        this.mContext = mContext;
        // The list is kept as given, not copied, and must not be null because getItemCount calls
        // size on it; later changes to it show only after the adapter is notified.
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_clamp_meter_xls, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClampMeterData data = list.get(position);
        // position is 0-based, so the first row shows 1.
        holder.index.setText(String.valueOf(position + 1));
        // Plain concatenation with no space: a show value of 12.5 with unit A reads 12.5A.
        holder.value.setText(data.getShowValue() + data.getUnit());
        holder.type.setText(data.getType());
        holder.time.setText(TimeUtils.getTimeSecond(data.getCreateTime(), ":"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView index, value, type, time;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            index = itemView.findViewById(R.id.index);
            value = itemView.findViewById(R.id.value);
            type = itemView.findViewById(R.id.type);
            time = itemView.findViewById(R.id.time);
        }
    }
}
