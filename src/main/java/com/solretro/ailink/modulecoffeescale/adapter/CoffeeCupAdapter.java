/*
 * Draws mMaxCup cup-count choices and tracks one selected index. The index passed in and reported
 * back is the raw adapter position, which is the same as SPCoffee's cup value, and the last
 * position means custom parameters. A tap moves the selection, redraws every item and then
 * notifies the listener.
 */
package com.solretro.ailink.modulecoffeescale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;

/**
 * 杯数的一排选项: 前 maxCup-1 项为 1、2…杯的预设,最后一项为自定义参数。
 * 点中一项即选中它(位置即 SPCoffee 的杯数值)并回调。
 */
public class CoffeeCupAdapter extends RecyclerView.Adapter<CoffeeCupAdapter.ViewHolder> {
    private final Context mContext;
    private final int mMaxCup;
    /**
     * The selected position. A value outside 0..mMaxCup-1, such as -1, leaves nothing highlighted.
     */
    private int mCurSelect;
    private OnSelectListener mOnSelectListener;

    public CoffeeCupAdapter(Context context, int maxCup, int curSelect) {
        mContext = context;
        mMaxCup = maxCup;
        mCurSelect = curSelect;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setCurSelect(int curSelect) {
        mCurSelect = curSelect;
        // A full refresh is used because both the old and the new selected items must be redrawn,
        // and the old position is not kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_cup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With mMaxCup 5, positions 0 to 3 read 1 to 4 followed by the cup string, and position 4
        // reads the custom label.
        if (position < mMaxCup - 1) {
            holder.tv_cup.setText((position + 1) + mContext.getString(R.string.coffee_cup));
        } else {
            holder.tv_cup.setText(mContext.getString(R.string.coffee_custom));
        }
        boolean select = position == mCurSelect;
        holder.tv_cup.setSelected(select);
        // The colour and selected state are set on every bind, so a recycled view never keeps an
        // earlier row's highlight.
        holder.tv_cup.setTextColor(select ? ContextCompat.getColor(mContext, R.color.coffeeColorTheme) : 0xFF999999);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time instead of being captured at bind time, because it
            // may have changed since the bind. NO_POSITION means the view is being removed, and
            // the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection changes before the listener runs, so the listener sees the adapter
            // already showing the new choice.
            setCurSelect(pos);
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMaxCup;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_cup;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_cup = itemView.findViewById(R.id.tv_cup);
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
