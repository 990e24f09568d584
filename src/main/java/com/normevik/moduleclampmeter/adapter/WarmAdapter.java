/*
 * Renders one row per alarm item with a name, an on/off switch and two seek bars for the high and
 * low limits, and writes every user change straight back into the item bean held in the shared
 * list. Binding first detaches old listeners, then forces a switch change so the switch listener
 * sets panel visibility and seek-bar positions, and only after that attaches the seek-bar
 * listeners. Releasing the high bar sets the low bar's maximum to the current high limit. getList
 * returns the same list, so a caller can read back the edited values.
 */
package com.normevik.moduleclampmeter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleclampmeter.bean.WarmItemBean;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.List;

public class WarmAdapter extends RecyclerView.Adapter<WarmAdapter.ViewHolder> {

    private Context mContext;
    private List<WarmItemBean> list;

    public WarmAdapter(Context mContext, List<WarmItemBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public WarmAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_clamp_warm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WarmAdapter.ViewHolder holder, final int position) {
        final WarmItemBean warmItemBean = list.get(position);
        // Listeners are removed before any value is set, so the changes below do not fire
        // callbacks left over from the holder's previous item.
        holder.sb_hight.setOnSeekBarChangeListener(null);
        holder.sb_low.setOnSeekBarChangeListener(null);
        // The low bar's cap is set before the switch listener runs, so the low limit applied
        // inside that listener is clamped to the stored high limit.
        holder.sb_low.setMax(warmItemBean.getHighlimit());
        holder.sw_warm.setOnCheckedChangeListener(null);
        // The switch is first set to the opposite of the stored state while no listener is
        // attached. The later setChecked with the real state is then a change, so CompoundButton
        // runs the new listener, which shows or hides the limit panel for this item.
        holder.sw_warm.setChecked(!warmItemBean.isIsopen());
        holder.tv_warm_name.setText(list.get(position).getName());
        holder.sw_warm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                warmItemBean.setIsopen(b);
                if (warmItemBean.isIsopen()) {
                    holder.ll_warm.setVisibility(View.VISIBLE);
                    holder.sb_hight.setProgress(warmItemBean.getHighlimit());
                    holder.tv_hight.setText(warmItemBean.getHighlimit() + "");
                    holder.sb_low.setProgress(warmItemBean.getLowlimit());
                    holder.tv_low.setText(warmItemBean.getLowlimit() + "");
                } else {
                    holder.ll_warm.setVisibility(View.GONE);
                }
                list.set(position, warmItemBean);
            }
        });

        if (warmItemBean.isIsopen()) {
            holder.sw_warm.setChecked(true);
        } else {
            holder.sw_warm.setChecked(false);
        }

        // This is attached only after the switch step, so the setProgress calls made inside the
        // switch listener during bind do not write back into the bean.
        holder.sb_hight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each step of the high bar updates the bean and its label at once; the list entry
                // and the low bar's cap are refreshed only when the drag ends.
                warmItemBean.setHighlimit(i);
                holder.tv_hight.setText(i + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                list.set(position, warmItemBean);
                // The low bar's maximum follows the released high value, so the low bar cannot be
                // dragged above the new high limit.
                holder.sb_low.setMax(warmItemBean.getHighlimit());
            }
        });

        // This sets the starting cap from the stored high limit. The previous bind's listeners
        // were cleared at the start of this bind, so they cannot fire here.
        holder.sb_low.setMax(warmItemBean.getHighlimit());

        holder.sb_low.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Low bar changes also go straight into the bean; the list slot is rewritten only
                // on release.
                warmItemBean.setLowlimit(i);
                holder.tv_low.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                list.set(position, warmItemBean);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_warm_name, tv_hight, tv_low;
        private LinearLayout ll_warm;
        private Switch sw_warm;
        private WarmItemBean warmBean;
        private SeekBar sb_hight, sb_low;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_warm_name = itemView.findViewById(R.id.tv_warm_name);
            sw_warm = itemView.findViewById(R.id.sw_warm_item);
            ll_warm = itemView.findViewById(R.id.ll_warm);
            sb_hight = itemView.findViewById(R.id.sb_high_limit);
            sb_low = itemView.findViewById(R.id.sb_low_limit);
            tv_hight = itemView.findViewById(R.id.tv_high_limit);
            tv_low = itemView.findViewById(R.id.tv_low_limit);

        }
    }

    public List<WarmItemBean> getList() {
        return list;
    }
}
