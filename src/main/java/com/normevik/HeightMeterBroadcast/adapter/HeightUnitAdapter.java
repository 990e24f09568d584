/*
 * Lists height units grouped under title rows and marks the chosen unit with a check icon and dark
 * text. The row kind comes from each bean's type: type 1 maps to the title layout and every other
 * type to the unit layout. Taps on unit rows report their position to the listener given in the
 * constructor; title rows get no click handler.
 */
package com.normevik.HeightMeterBroadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.bean.HeightUnitBean;

import java.util.List;

public class HeightUnitAdapter extends RecyclerView.Adapter<HeightUnitAdapter.ViewHolder> {

    /**
     * View type constants; any type value other than TITLE inflates the unit layout.
     */
    public static final int TITLE = 1;
    public static final int DATA = 0;

    private List<HeightUnitBean> mList;
    private OnItemClickListener listener;
    private Context mContext;

    public HeightUnitAdapter(Context context, List<HeightUnitBean> list, OnItemClickListener listener) {
        mList = list;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 returns TITLE; any other type is passed through unchanged as the view type.
        HeightUnitBean bean = mList.get(position);
        if (bean.getType() == 1) {
            return TITLE;
        }
        return bean.getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_height_unit_title_broadcast, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_height_unit_broadcast, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HeightUnitBean bean = mList.get(position);
        // A null title is shown as an empty string.
        if (bean.getType() == TITLE) {
            if (holder.mTvTitle != null) {
                String title = "";
                if (bean.getTitle() != null) {
                    title = bean.getTitle();
                }
                holder.mTvTitle.setText(title);
            }
        } else {
            if (holder.mTvUnitName != null) {
                holder.mTvUnitName.setText(bean.getTitle());
            }
            // The listener receives the position captured when this row was bound.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            // Both branches set the icon visibility and the text color, so a recycled row never
            // keeps the previous row's selection look.
            if (bean.isStatus()) {
                holder.mImgUnitStatus.setVisibility(View.VISIBLE);
                holder.mImgUnitStatus.setImageResource(R.drawable.baby_scale_choose_unit);
                holder.mTvUnitName.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.mImgUnitStatus.setVisibility(View.INVISIBLE);
                holder.mTvUnitName.setTextColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvUnitName;
        private TextView mTvTitle;
        private ImageView mImgUnitStatus;

        /**
         * One holder serves both layouts; findViewById returns null for ids absent from the
         * inflated layout, so fields not in that row's layout stay null.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_height_unit_title);
            mTvUnitName = itemView.findViewById(R.id.tv_height_unit_name);
            mImgUnitStatus = itemView.findViewById(R.id.img_height_unit_status);

        }
    }

    /**
     * Callback for taps on unit rows, given the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
