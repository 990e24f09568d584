/*
 * Shows a vertical list of users, with a check mark on the selected one, followed by one extra row
 * for adding a new user. The users come either from the infant filter or from all stored users,
 * and refreshData reloads them from the same source. The selected id is shared between binding,
 * click handling and getSelectedUser. A click on a user row stores that user's id, passes the row
 * to the listener and redraws every row; a click on the extra row reports a null user.
 */
package com.normevik.modulebase.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;

/**
 * @Description :  公共菜单
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    private Context mContext;
    private List<User> mList;
    /**
     * Compared with each user's sub-user id; an id that matches no user hides every check mark and
     * makes getSelectedUser fall back to the first user.
     */
    private long mSelectedUserId = -1L;
    private OnItemClickListener mListener;
    //是否是婴幼儿菜单
    private boolean isBaby;

    /**
     * isBaby is kept so that refreshData reloads from the same source the list was first built
     * from.
     */
    MenuAdapter(Context context, boolean isBaby, long selectedUserId, OnItemClickListener listener) {
        mContext = context;
        this.isBaby = isBaby;
        if (isBaby) {
            mList = BabyUserUtils.getInstance().getBabyUser();
        } else {
            mList = DBHelper.getInstance().findUser();
        }
        mSelectedUserId = selectedUserId;
        mListener = listener;
    }

    /**
     * 重新刷菜单
     */
    void refreshData() {
        if (isBaby) {
            mList = BabyUserUtils.getInstance().getBabyUser();
        } else {
            mList = DBHelper.getInstance().findUser();
        }
        notifyDataSetChanged();
    }

    /**
     * 最后一项（添加新用户）为类型1，其余为类型0
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the extra trailing row, because getItemCount adds
        // one. For example, with 3 users, positions 0 to 2 are users and position 3 is the add
        // row.
        if (position == mList.size()) {
            return 1;
        }
        return 0;
    }

    public MenuAdapter(Context context, long selectedUserId, OnItemClickListener listener) {
        this(context, false, selectedUserId, listener);
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果position 位于最后一项，显示“添加新用户”布局
        View view = null;
        // Type 0 inflates the user row layout and type 1 the add row layout; MenuHolder's view
        // fields are read only for user rows.
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_menu, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_menu_add, parent, false);
        }
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        if (position == mList.size()) {
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives a null user to mark the add row, together with the
                        // position captured when the row was bound.
                        mListener.onItemClick(position, null);
                    }
                });
            }

        } else {
            //设置菜单列表
            final User user = mList.get(position);
            try {
                // Avatar failures, such as a birthday that cannot be parsed, are caught so that
                // the name and check mark are still bound.
                AvatarUtils.showAvatar(mContext, holder.img_public_menu_avatar,30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_public_name.setText(user.getNickname());


            if (user.getSubUserId() == mSelectedUserId) {
                holder.img_public_menu_select.setVisibility(View.VISIBLE);
            } else {
                holder.img_public_menu_select.setVisibility(View.GONE);
            }
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored before the listener runs, so the listener can already
                        // read the new user through getSelectedUser. The full redraw then moves
                        // the check mark from the old row to this one.
                        mSelectedUserId = user.getSubUserId();
                        mListener.onItemClick(position, user);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the add row; otherwise one row is added for
        // it.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * 切换菜单项
     *
     * @param selectedUserId
     */
    void setSelectedUserId(long selectedUserId) {
        mSelectedUserId = selectedUserId;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的用户
     */
    public User getSelectedUser() {
        // Falls back to the first user when no id matches, and returns null only when the list is
        // empty.
        for (User user : mList) {
            if (user.getSubUserId() == mSelectedUserId) {
                return user;
            }
        }
        if (mList.size() > 0) {
            return mList.get(0);
        }
        return null;
    }

    public interface OnItemClickListener {
        /**
         * item点击事件
         *
         * @param position
         * @param user     注：点击最后一项（添加新用户），user为null
         */
        void onItemClick(int position, User user);
    }

    static class MenuHolder extends RecyclerView.ViewHolder {

        RoundBgTextView img_public_menu_avatar;
        TextView tv_public_name;
        ImageView img_public_menu_select;


        MenuHolder(View view) {
            super(view);
            img_public_menu_avatar = view.findViewById(R.id.img_public_menu_avatar);
            tv_public_name = view.findViewById(R.id.tv_public_name);
            img_public_menu_select = view.findViewById(R.id.img_public_menu_select);

        }
    }
}
