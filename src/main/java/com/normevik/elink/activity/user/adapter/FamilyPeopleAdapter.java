/*
 * Shows family members from a list of User, plus one trailing add-member row. getItemCount reports
 * one more than the list size, and getItemViewType marks that extra last position as type 1 so
 * onCreateViewHolder inflates the add layout for it. onBindViewHolder fills either the add text or
 * a member's name, role hint and avatar. A row tap reports its layout position, so the owner
 * treats a position equal to the list size as the add row.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;

public class FamilyPeopleAdapter extends RecyclerView.Adapter<FamilyPeopleAdapter.FamilyPeopleViewHolder> {
    private List<User> mList;
    private OnItemClickListener listener;
    private Context mContext;

    public FamilyPeopleAdapter(List<User> mList, OnItemClickListener listener, Context mContext) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
    }

    /**
     * For example, with 3 users, positions 0 to 2 are type 0 members and position 3 is type 1, the
     * add row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mList.size()) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public FamilyPeopleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_family_people, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_people, parent, false);
        }
        // One holder class serves both layouts. Views absent from the inflated layout come back
        // null from findViewById, so each bind branch touches only the views its layout has.
        return new FamilyPeopleViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyPeopleViewHolder holder, final int position) {
        if (position == mList.size()) {
            holder.mTvAddPeople.setText(R.string.add_family_member_txt);
        } else {
            User data = mList.get(position);
            holder.mTvTitle.setText(data.getNickname());
            // A userFlag of 1 shows the master-account label. Anyone else shows their relation, or
            // an empty string when the relation is null.
            if (data.getUserFlag() == 1) {//账户所有者
                holder.mTvTitleHint.setText(R.string.master_account);
            }else {
                holder.mTvTitleHint.setText(data.getRelation() == null ? "" : data.getRelation());
            }
            // Age is derived from the birthday for the avatar. Any exception is printed and
            // binding carries on, so one bad birthday or photo does not stop the list.
            try {
                AvatarUtils.showAvatar(mContext,holder.mImgAvatar,40,data.getPhoto(),data.getSex(),TimeUtils.getAge(data.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the add row, so an empty list still shows one row.
        return mList.size() + 1;
    }


    static class FamilyPeopleViewHolder extends RecyclerView.ViewHolder {
        private RoundBgTextView mImgAvatar;
        private TextView mTvTitle;
        private TextView mTvTitleHint;
        private TextView mTvAddPeople;


        FamilyPeopleViewHolder(@NonNull View view, OnItemClickListener listener) {
            super(view);
            mImgAvatar = view.findViewById(R.id.img_item_family_people_avatar);
            mTvTitle = view.findViewById(R.id.tv_item_family_people_title);
            mTvTitleHint = view.findViewById(R.id.tv_item_family_people_hint);
            mTvAddPeople = view.findViewById(R.id.tv_add_people);

            // The click does not check the view type, so the add row reports position
            // mList.size().
            view.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
