/*
 * Binds a list of WatchAlarmBean to swipe rows and reports taps, delete presses and switch changes
 * by adapter position to one listener. The adapter keeps the caller's list reference itself, so
 * the caller changes that list and then notifies the adapter. Rows are recycled, so each bind
 * resets the scroll position and the switch listener before applying the new item.
 */
package com.solretro.modulehsdwatch.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.bean.WatchAlarmBean;

import java.util.List;

/**
 * 手表闹钟列表: 时间、重复日、开关; 每行最后是侧滑出的删除按钮(DeleteRecyclerView)。
 */
public class WatchAlarmAdapter extends RecyclerView.Adapter<WatchAlarmAdapter.ViewHolder> {

    private final Context mContext;
    private final List<WatchAlarmBean> mList;
    /**
     * May be null; every row callback checks it before calling.
     */
    private final OnItemClickListener mOnItemClickListener;

    public WatchAlarmAdapter(Context context, List<WatchAlarmBean> list, OnItemClickListener onItemClickListener) {
        mContext = context;
        mList = list;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_watch_alarm, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // 内容占满一屏, 删除按钮排在屏幕右侧之外, 侧滑时露出
        holder.ll_watch_alarm_content.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WatchAlarmBean bean = mList.get(position);
        // A recycled row may still be swiped open, so it is scrolled back to closed before
        // rebinding.
        holder.itemView.scrollTo(0, 0);
        holder.tv_watch_alarm_title.setText(bean.getTitle());
        holder.tv_watch_alarm_hint.setText(bean.getHint());
        // 先去掉监听再设置状态, 复用的行不会回调
        holder.sw_watch_alarm.setOnCheckedChangeListener(null);
        holder.sw_watch_alarm.setChecked(bean.isStatus());
        holder.sw_watch_alarm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnItemClickListener != null) {
                // The position is read when the event happens, not captured at bind time, so items
                // inserted or removed since binding still report the current index; it is
                // NO_POSITION (-1) while an update is pending, and that value reaches the listener
                // unchanged.
                mOnItemClickListener.onCheckedChanged(holder.getAdapterPosition(), isChecked);
            }
        });
        holder.ll_watch_alarm_content.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.tv_watch_alarm_delete.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never runs against it.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View ll_watch_alarm_content;
        final TextView tv_watch_alarm_title;
        final TextView tv_watch_alarm_hint;
        final SwitchCompat sw_watch_alarm;
        final TextView tv_watch_alarm_delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_watch_alarm_content = itemView.findViewById(R.id.ll_watch_alarm_content);
            tv_watch_alarm_title = itemView.findViewById(R.id.tv_watch_alarm_title);
            tv_watch_alarm_hint = itemView.findViewById(R.id.tv_watch_alarm_hint);
            sw_watch_alarm = itemView.findViewById(R.id.sw_watch_alarm);
            tv_watch_alarm_delete = itemView.findViewById(R.id.tv_watch_alarm_delete);
        }
    }

    /**
     * Positions are indexes into the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

        void onCheckedChanged(int position, boolean status);
    }
}
