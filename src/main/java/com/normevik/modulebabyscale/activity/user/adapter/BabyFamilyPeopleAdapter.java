/*
 * Displays a family member list in a RecyclerView where each BabyFamilyBean row is either a title
 * hint (type 0) or a member entry, and each row type uses its own layout. getItemViewType passes
 * the bean's type through unchanged, onCreateViewHolder uses it only to pick the layout, and
 * onBindViewHolder reads the bean again to fill in either the hint text or the member's name, role
 * and avatar. Clicks on any row go back to the caller as a position through OnItemClickListener.
 */
package com.normevik.modulebabyscale.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.bean.BabyFamilyBean;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;

/**
 * 宝宝家人适配器
 */
public class BabyFamilyPeopleAdapter extends RecyclerView.Adapter<BabyFamilyPeopleAdapter.FamilyPeopleViewHolder> {
    private OnItemClickListener listener;
    /**
     * The caller's list is held by reference, so the caller must notify the adapter after changing
     * it.
     */
    private List<BabyFamilyBean> mList;
    private Context mContext;
    public static final int TITLE = 0;//title
    /**
     * Types 1 and 2 both use the member layout and are bound the same way here.
     */
    public static final int DATA_YES = 1;//拥有管理权限
    public static final int DATA_NO = 2;//没有管理权限

    /**
     * 自定义一个接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BabyFamilyPeopleAdapter(List<BabyFamilyBean> list, OnItemClickListener listener, Context mContext) {
        this.mList = list;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        BabyFamilyBean bean = mList.get(position);
        if (bean.getType() == TITLE) {
            return TITLE;
        }
        // Type 0 returns TITLE; any other value, including 1 and 2, is returned as is and gets the
        // member layout.
        return bean.getType();
    }

    @NonNull
    @Override
    public FamilyPeopleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TITLE) {
            // Only type 0 gets the hint layout; every other view type falls through to the member
            // layout.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_family_people_hint, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_family_people, parent, false);
        }
        return new FamilyPeopleViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyPeopleViewHolder holder, int position) {
        BabyFamilyBean bean = mList.get(position);
        if (bean.getType() == TITLE) {
            // A null title shows as an empty string, so a recycled holder never keeps old text.
            holder.mTvBabyStatusHint.setText(bean.getTitle() != null ? bean.getTitle() : "");
        } else {
            User user = bean.getUser();
            holder.mTvTitle.setText(user.getNickname());
            // A user flag of 1 marks the main account and shows the master-account label instead
            // of the relation; a null relation shows as empty.
            if (user.getUserFlag() == 1) {
                holder.mTvTitleHint.setText(R.string.master_account);
            } else {
                holder.mTvTitleHint.setText((user.getRelation() != null ? user.getRelation() : ""));
            }
            // Avatar errors, including any thrown while computing age from the birthday, are
            // caught so the name and role text are still shown.
            try {
                AvatarUtils.showAvatar(mContext, holder.mImgAvatar, 40, user.getPhoto(),
                        user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the views of both layouts; findViewById returns null for views missing from the
     * inflated layout, so title holders only have the status hint and member holders only have the
     * other three.
     */
    static class FamilyPeopleViewHolder extends RecyclerView.ViewHolder {

        private RoundBgTextView mImgAvatar;
        private TextView mTvTitle, mTvTitleHint;
        private TextView mTvBabyStatusHint;

        FamilyPeopleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mImgAvatar = itemView.findViewById(R.id.img_item_family_people_avatar);
            mTvTitle = itemView.findViewById(R.id.tv_item_family_people_title);
            mTvTitleHint = itemView.findViewById(R.id.tv_item_family_people_hint);
            mTvBabyStatusHint = itemView.findViewById(R.id.tv_item_family_people_status_hint);
            // The click handler is set once per holder and reads the position at click time, so it
            // stays correct after the holder is reused. Title rows report clicks too.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    int position = getLayoutPosition();
                    listener.onItemClick(position);
                }
            });

        }
    }
}
