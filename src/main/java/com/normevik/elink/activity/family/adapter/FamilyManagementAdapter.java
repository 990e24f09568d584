/*
 * Shows one row per Family plus a trailing add row, so the adapter reports one item more than the
 * list holds. getItemViewType gives type 1 to the position just past the last family and type 0 to
 * the rest. onCreateViewHolder inflates a different layout for each type, and onBindViewHolder
 * uses the same position test to pick which view to fill. Taps on any row, the add row included,
 * go to onItemClick, where a position equal to the list size means the add row.
 */
package com.normevik.elink.activity.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Family;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.List;

/**
 * 家庭管理适配器
 * */

public class FamilyManagementAdapter extends RecyclerView.Adapter<FamilyManagementAdapter.FamilyManagementViewHolder> {
    private  List<Family> mList;
    private Context mContext;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FamilyManagementAdapter(List<Family> familyList, OnItemClickListener listener, Context context) {
        this.mList = familyList;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 families, positions 0 to 2 get type 0 and position 3, the extra row, gets type 1.
        if (position == mList.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public FamilyManagementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_first_login_data, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_people, parent, false);
        }
        return new FamilyManagementAdapter.FamilyManagementViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(FamilyManagementAdapter.FamilyManagementViewHolder holder, int position) {
        // This test matches getItemViewType, so each holder is filled through the view that
        // belongs to the layout it was inflated with.
        if (position == mList.size()) {
            holder.mTvAddPeople.setText(R.string.add_family);
        } else {
            Family family = mList.get(position);

            holder.mTvTitle.setTextTitle(family.getHomeName());
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, so an empty list still shows a single add row at position 0.
        return mList.size() + 1;
    }

    static class FamilyManagementViewHolder extends RecyclerView.ViewHolder {
        private MyTextHintImage mTvTitle;
        private TextView mTvAddPeople;
        FamilyManagementViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            mTvTitle = view.findViewById(R.id.ll_title);
            // The same constructor runs for both layouts, so the title view is checked for null
            // before its hint is turned off.
            if (mTvTitle != null) {
                mTvTitle.setShowHint(false);
            }
            mTvAddPeople = view.findViewById(R.id.tv_add_people);
            //为ItemView设置监听器
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // The position comes from getLayoutPosition at click time; it equals the list
                    // size only for the add row.
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
