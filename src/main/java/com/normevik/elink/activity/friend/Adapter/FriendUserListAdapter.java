/*
 * Shows a list of friend accounts as rows, each with an avatar and a remark name, and hands a
 * tapped row's item to a caller-supplied listener. The row whose sub-user id equals selectId is
 * drawn in blue and every other row in grey. Rows with user flag 1 get a second, smaller grey
 * label line. The list and the selected id are held by reference and read at bind and click time,
 * so after changing either through the setters the caller has to notify the adapter before rows
 * redraw.
 */
package com.normevik.elink.activity.friend.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;

public class FriendUserListAdapter extends RecyclerView.Adapter<FriendUserListAdapter.ViewHolder> {

    private Context context;
    private List<FriendList> friendLists;
    /**
     * Compared with each row's sub-user id at bind time; a value that matches no row leaves every
     * row grey.
     */
    private long selectId;
    private OnItemClickListener onItemClickListener;

    /**
     * Only stores the id; rows already on screen keep their colour until they are bound again.
     */
    public void setSelectId(long selectId) {
        this.selectId = selectId;
    }

    public FriendUserListAdapter(Context context, List<FriendList> friendLists, long selectId, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.friendLists = friendLists;
        this.selectId = selectId;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public FriendUserListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friend_user_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        FriendList friendList = friendLists.get(i);
        // Both colour branches are set because holders are recycled; dropping one would let a
        // reused row keep the previous row's blue.
        if (friendList.getSubUserId() == selectId) {
            holder.tv_account.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.tv_account.setTextColor(context.getResources().getColor(R.color.grayTextColor));
        }
        // The line count is reset in each branch for the same reason: a recycled two-line row
        // would otherwise keep its extra line when it shows an ordinary name.
        if (friendList.getUserFlag() == 1) {
            holder.tv_account.setLines(2);
            holder.tv_account.setMaxLines(2);
            holder.tv_account.setText(TextUtils.setTitleText(context, friendList.getRemarkName(),
                    context.getResources().getColor(R.color.blackTextColor), 14, context.getResources().getString(R.string.friend_main_user),
                    context.getResources().getColor(R.color.grayTextColor), 11));
        } else {
            holder.tv_account.setLines(1);
            holder.tv_account.setMaxLines(1);
            holder.tv_account.setText(friendList.getRemarkName());
        }
        // The age is computed inside the argument list, so if getAge throws, the avatar call is
        // skipped; the name above is already set and the error is only printed.
        try {
            AvatarUtils.showAvatarNoFlash(context, holder.roundBgTextView, 45, friendList.getSubUserPhoto(), friendList.getSubUserSex(), TimeUtils.getAge(friendList.getSubUserBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return friendLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll;
        private TextView tv_account;
        private RoundBgTextView roundBgTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            roundBgTextView = itemView.findViewById(R.id.roundBgTextView);
            tv_account = itemView.findViewById(R.id.tv_account);
            ll = itemView.findViewById(R.id.ll);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the item passed is the one at the
                    // row's current layout position in friendLists; the listener must not be null.
                    onItemClickListener.OnItemClick(friendLists.get(getLayoutPosition()));
                }
            });
        }
    }

    /**
     * Replaces the list reference without triggering a refresh; getItemCount reads the new list
     * from the next call on.
     */
    public void setFriendLists(List<FriendList> friendLists) {
        this.friendLists = friendLists;
    }

    public interface OnItemClickListener {
        public void OnItemClick(FriendList friendList);
    }
}
