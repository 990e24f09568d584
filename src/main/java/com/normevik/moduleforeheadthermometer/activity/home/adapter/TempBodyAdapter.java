/*
 * Binds TempBodyBean rows into item views: a day header shown only on rows flagged for it, plus a
 * type icon, name, hour and temperature with unit. Null fields fall back to empty text, the custom
 * icon or unit 0. A tap on a row reports its current adapter position to the listener, which
 * handles any change.
 */
package com.normevik.moduleforeheadthermometer.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.config.TempGunConfig;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.util.List;

/**
 * 物温记录列表:按天分组(每天第一条显示日期),每行显示测量对象、时间和温度;点击一行可改测量对象。
 */
public class TempBodyAdapter extends RecyclerView.Adapter<TempBodyAdapter.BodyViewHolder> {
    private final Context mContext;
    private final List<TempBodyBean> mList;
    private final onClickItemListener mOnClickItemListener;

    public TempBodyAdapter(Context context, List<TempBodyBean> list, onClickItemListener listener) {
        mContext = context;
        // The caller's list is kept as given, so changes to it need the matching notify call.
        mList = list;
        mOnClickItemListener = listener;
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_gun_body, parent, false);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        TempBodyBean bean = mList.get(position);
        holder.mTvDay.setVisibility(bean.isShowDay() ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so a recycled row that later shows its header never
        // carries an old day.
        holder.mTvDay.setText(bean.getTimeDay());
        // A null type is treated as DIY, which gives the custom icon.
        int type = bean.getTempType() == null ? TempGunConfig.DIY : bean.getTempType();
        holder.mIvType.setImageResource(getTypeImage(type));
        holder.mTvName.setText(bean.getTempName() == null ? "" : bean.getTempName());
        holder.mTvTime.setText(bean.getCreateTime() == null ? "" : TempGunUtil.getTimeHour(bean.getCreateTime()));
        // A null unit is treated as 0 when choosing the unit text.
        int unit = bean.getTempUnit() == null ? 0 : bean.getTempUnit();
        // A null temperature shows only the unit text. Every field is set on each bind, so
        // recycled rows keep nothing from before.
        holder.mTvTemp.setText((bean.getTemp() == null ? "" : bean.getTemp()) + TempGunUtil.getUnitString(unit));
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickItemListener != null) {
                // The position is read at click time, so rows that moved after binding report
                // where they are now.
                mOnClickItemListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 自定义(-1 或 5)与未知类型用自定义图标
     */
    private int getTypeImage(int type) {
        switch (type) {
            case TempGunConfig.BOTTLE:
                return R.drawable.foreheadthermometer_things_bottle;
            case TempGunConfig.WATER:
                return R.drawable.foreheadthermometer_things_water;
            case TempGunConfig.INDOOR:
                return R.drawable.foreheadthermometer_things_indoor;
            case TempGunConfig.OUTDOOR:
                return R.drawable.foreheadthermometer_things_outdoor;
            default:
                return R.drawable.foreheadthermometer_things_diy;
        }
    }

    /**
     * Looks each view up once per holder, so binding only sets values.
     */
    static class BodyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvDay, mTvName, mTvTime, mTvTemp;
        private final ImageView mIvType;

        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvDay = itemView.findViewById(R.id.tv_body_day);
            mIvType = itemView.findViewById(R.id.iv_body_type);
            mTvName = itemView.findViewById(R.id.tv_body_name);
            mTvTime = itemView.findViewById(R.id.tv_body_time);
            mTvTemp = itemView.findViewById(R.id.tv_body_temp);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface onClickItemListener {
        void onItemClick(int position);
    }
}
