/*
 * Shows a selectable list of units, where each BabyUnitBean is either a title (type 1) or a unit
 * row (type 0). The bean type picks the layout and how the row is bound. A unit row shows its
 * name, and its status flag controls a check mark and the text colour. Tapping a unit row passes
 * its bound position to the caller's listener; title rows have no click handler.
 */
package com.normevik.modulebabyscale.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebabyscale.R;

import java.util.List;

/**
 * 宝宝单位适配器
 */
public class BabyUnitAdapter extends RecyclerView.Adapter<BabyUnitAdapter.ViewHolder> {
    private OnItemClickListener listener;
    private List<BabyUnitBean> mList;
    private Context mContext;
    /**
     * These values are the reverse of the ones in BabyFamilyPeopleAdapter: here 0 is data and 1 is
     * a title.
     */
    public static final int DATA = 0; //单位数据
    public static final int TITLE = 1;//标题

    /**
     * 自定义一个接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BabyUnitAdapter(Context context, List<BabyUnitBean> list, OnItemClickListener listener) {
        this.mList = list;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        BabyUnitBean bean = mList.get(position);
        if (bean.getType() == TITLE) {
            return TITLE;
        }
        // Type 1 returns TITLE and any other type is returned unchanged, so every non-1 value gets
        // the unit layout.
        return bean.getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TITLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_unit_title, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_unit, parent, false);
        }

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BabyUnitBean babyUnitBean = mList.get(position);
        if (babyUnitBean.getType() == TITLE) {
            // Each layout has only some of the holder's views, so the view fields from the other
            // layout are null.
            if (holder.mTvTitle != null)
                holder.mTvTitle.setText(babyUnitBean.getTitle() != null ? babyUnitBean.getTitle() : "");

        } else {
            if (holder.mTvUnitName != null)
                holder.mTvUnitName.setText(babyUnitBean.getTitle());
            // This listener is set again on every bind and keeps the position from bind time, so
            // inserting or removing items without a rebind can report an old index.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            // Both branches set visibility and colour because holders are reused, so a selected
            // row's look must be undone when the holder shows an unselected unit.
            if (babyUnitBean.isStatus()) {
                holder.mImgUnitStatus.setVisibility(View.VISIBLE);
                holder.mImgUnitStatus.setImageResource(R.drawable.baby_scale_choose_unit);
                holder.mTvUnitName.setTextColor(mContext.getResources().getColor(R.color.blackTextColor));

            } else {
                // INVISIBLE keeps the check mark's space, so unit names stay aligned whether or
                // not a row is selected.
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
        private TextView mTvTitle;
        private TextView mTvUnitName;
        private ImageView mImgUnitStatus;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_baby_unit_title);
            mTvUnitName = itemView.findViewById(R.id.tv_baby_unit_name);
            mImgUnitStatus = itemView.findViewById(R.id.img_baby_unit_status);
        }
    }
}
