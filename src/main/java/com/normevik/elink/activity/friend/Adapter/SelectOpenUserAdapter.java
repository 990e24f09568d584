/*
 * Lists users with a checkbox each and records every ticked user in a caller-supplied map keyed by
 * sub-user id. A tap on a box tells the listener first and then updates the map. The caller later
 * reports back through addSuccess, addFail or delFail, and the two fail methods undo the map
 * change and rebind every row so the boxes match the map again. Users with flag 1 get a labelled
 * name and no visible checkbox. getSelectUser turns the map's values into a list.
 */
package com.normevik.elink.activity.friend.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.friend.Data.OpenUserData;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectOpenUserAdapter extends RecyclerView.Adapter<SelectOpenUserAdapter.ViewHolder> {
    private Context context;
    private List<User> list;
    private OnItemCheckListener onItemCheckListener;
    /**
     * Shared with the caller by reference, so entries added or removed here are visible to whoever
     * holds the same map.
     */
    private Map<Long, OpenUserData> selectmap;

    public SelectOpenUserAdapter(Context context, List<User> list, Map<Long, OpenUserData> selectmap, OnItemCheckListener onItemCheckListener) {
        this.list = list;
        this.context = context;
        this.selectmap = selectmap;
        this.onItemCheckListener = onItemCheckListener;
    }

    @NonNull
    @Override
    public SelectOpenUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_open_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectOpenUserAdapter.ViewHolder holder, int position) {

        User user = list.get(position);
        try {
            // The age is computed from the birthday; any exception from it or the avatar call is
            // printed, and the row still goes on to its name and checkbox.
            AvatarUtils.showAvatar(context, holder.roundBgTextView, 110, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (user.getUserFlag() == 1) {
            holder.name.setText(TextUtils.setTitleText(context, user.getNickname(),
                    context.getResources().getColor(R.color.blackTextColor), 16,
                    context.getResources().getString(R.string.friend_main_user), context.getResources().getColor(R.color.grayTextColor), 10));
            holder.cb_select.setVisibility(View.GONE);
        } else {
            // The tick is set from the map on every bind, since holders are recycled and a reused
            // box would otherwise show the previous user's state.
            if (selectmap.get(user.getSubUserId()) != null) {
                holder.cb_select.setChecked(true);
            } else {
                holder.cb_select.setChecked(false);
            }
            holder.name.setText(user.getNickname());
            holder.cb_select.setVisibility(View.VISIBLE);
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this runs the CheckBox has already toggled itself, so isChecked
                    // gives the new state.
                    if (holder.cb_select.isChecked()) {
                        OpenUserData openUserData = new OpenUserData(user.getSubUserId(), user.getNickname(), 0, -1L);
                        onItemCheckListener.onItemCheck(openUserData, true);
                        selectmap.put(user.getSubUserId(), openUserData);
                    } else {
                        // The stored entry is passed before it is removed; swapping these two
                        // lines would hand the listener null.
                        onItemCheckListener.onItemCheck(selectmap.get(user.getSubUserId()), false);
                        selectmap.remove(user.getSubUserId());

                    }
                }
            });
        }
    }

    /**
     * Each value is inserted at index 0, so the list comes out in the reverse of the map's key
     * iteration order; an empty map gives an empty list.
     */
    public List<OpenUserData> getSelectUser() {
        List<OpenUserData> list = new ArrayList<>();
        Iterator iterator = selectmap.keySet().iterator();
        while (iterator.hasNext()) {
            long key = (long) iterator.next();
            if (selectmap.get(key).getUserFlag() == 1) {
                list.add(0, selectmap.get(key));
            } else {
                list.add(0, selectmap.get(key));
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundBgTextView roundBgTextView;
        private TextView name;
        private CheckBox cb_select;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cb_select = itemView.findViewById(R.id.cb_select);
            name = itemView.findViewById(R.id.tv_name);
            roundBgTextView = itemView.findViewById(R.id.roundBgTextView);
        }
    }

    /**
     * Removes this sub-user's entry and rebinds all rows, so the box the user ticked shows
     * unticked again.
     */
    public void addFail(OpenUserData openUserData) {
        selectmap.remove(openUserData.getSubUserId());
        notifyDataSetChanged();
    }

    /**
     * Sets the given id on the map entry for userId; that entry must still be in the map.
     */
    public void addSuccess(long userId, long id) {
        selectmap.get(userId).setId(id);
    }

    /**
     * Puts the entry back and rebinds all rows, so the box the user unticked shows ticked again.
     */
    public void delFail(OpenUserData openUserData) {
        selectmap.put(openUserData.getSubUserId(), openUserData);
        notifyDataSetChanged();
    }


    public interface OnItemCheckListener {
        public void onItemCheck(OpenUserData openUserData, boolean selsect);
    }
}
