/*
 * Fills a message list in which each row shows an unread marker, a friend-request status cell, the
 * message title and text, and the sender's avatar. The avatar and status data come not from
 * FriendMessage fields but from the JSON string in its URL parameters, which is parsed into a
 * MyMessage each time a row is bound. The adapter keeps the caller's list by reference. On a tap
 * it hands the tapped message and its layout position to the listener.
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

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.httplib.app.bean.FriendMessage;
import com.normevik.httplib.app.bean.MyMessage;
import com.normevik.modulebase.utils.ArraysUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.CheckUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;
import java.util.Locale;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.ViewHolder> {
    private Context context;
    /**
     * Rows read this list on each bind and click, so the caller must notify the adapter after
     * changing its contents.
     */
    private List<FriendMessage> friendMessages;
    private OnItemClickListener onItemClickListener;
    private String COLOR_KEY = "color=";

    /**
     * Stores all three arguments as given, without checks.
     */
    public MyMessageAdapter(Context context, List<FriendMessage> friendMessages, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.friendMessages = friendMessages;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyMessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_message, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyMessageAdapter.ViewHolder holder, int i) {
        FriendMessage friendMessage = friendMessages.get(i);
        // A fresh Gson parse on every bind; if the JSON is null or empty this yields null, and the
        // myMessage calls below are then skipped.
        MyMessage myMessage = new Gson().fromJson(friendMessage.getUrlJsonParams(), MyMessage.class);

        // A read count of 0 shows the dot. INVISIBLE rather than GONE keeps the dot's space, so
        // row content does not shift between read and unread rows.
        if (friendMessage.getReadNum() == 0) {
            holder.view_read_status.setVisibility(View.VISIBLE);
        } else {
            holder.view_read_status.setVisibility(View.INVISIBLE);
        }
        // Message type 2 shows an empty status cell with no arrow. Text and drawable are both set
        // in every branch, since a recycled row may still carry either from an earlier message.
        if (friendMessage.getMsgType() == 2) {
            holder.tv_status.setText("");
            holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Ids 0 and -1 both fail this test, so "added" needs a real id and friend status 1.
            // For example, id 42 with status 1 shows the added text, while id 42 with status 0
            // falls through to the arrow.
            if (myMessage != null && myMessage.getId() != 0 && myMessage.getFriendStatus() == 1 && myMessage.getId() != -1) {
                holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.tv_status.setText(context.getResources().getString(R.string.friend_message_status_added));
            } else if (myMessage != null && myMessage.getId() == -1) {
                holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.tv_status.setText(context.getResources().getString(R.string.friend_add_friend_fail_expired_tip));
            } else {
                holder.tv_status.setText("");
                holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_next, 0);
            }
        }
        // Black title with size argument 14, followed by the message text, combined into one
        // styled string by TextUtils.setTitleText.
        holder.tv_content.setText(TextUtils.setTitleText(context, friendMessage.getMsgTitle(), context.getResources().getColor(R.color.blackTextColor), 14, friendMessage.getMsgTxt()));
        // If the age lookup throws, the avatar is drawn again with fixed fallbacks of sex 1 and
        // age 20; without a parsed message the default avatar is drawn with the same fallbacks.
        if (myMessage != null) {
        try {
            AvatarUtils.showAvatarNoFlash(context, holder.roundBgTextView, 50, myMessage.getSubUserPhoto(), myMessage.getSubUserSex(), TimeUtils.getAge(myMessage.getSubUserBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
            AvatarUtils.showAvatarNoFlash(context, holder.roundBgTextView, 50, myMessage.getSubUserPhoto(), 1, 20);
        }
        } else {
            AvatarUtils.showAvatarNoFlash(context, holder.roundBgTextView, 50, null, 1, 20);
        }
    }

    @Override
    public int getItemCount() {
        // Counts straight from the caller's list, so that list must be non-null from construction
        // on.
        return friendMessages.size();
    }

    /**
     * ll is the clickable row container; the other views are refilled on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll;

        private RoundBgTextView roundBgTextView;
        private TextView tv_content;
        private TextView tv_status;
        private View view_read_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            roundBgTextView = itemView.findViewById(R.id.roundBgTextView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_status = itemView.findViewById(R.id.tv_status);
            view_read_status = itemView.findViewById(R.id.view_read_status);
            ll = itemView.findViewById(R.id.ll);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read twice at click time, giving the message at the
                    // row's current layout position and that same index; the listener must not be
                    // null.
                    onItemClickListener.onItemClick(friendMessages.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }


    private String showAvatar(String url, String acct, RoundBgTextView textView) {
        if (url == null || url.equals("")) {
            List<Integer> list = ArraysUtils.getArray(context, R.array.avatar_bg_array);
            int i = (int) (Math.random() * list.size());
            if (textView != null) {
                textView.setImg(false);
                textView.setBackgroundColorText(list.get(i));
                if (acct.length() > 0) {
                    if (CheckUtils.isContainChinese(acct)) {
                        acct = acct.substring(acct.length() - 1);
                    }else {
                        acct = acct.substring(0, 1);
                    }
                }
                textView.setText(acct);
            }
            return COLOR_KEY + i;
        } else {
            if (url.startsWith("http://res.avatar-host.example/") || !url.contains(COLOR_KEY)) {
                textView.setImg(true);
                if (url.startsWith("http://res.avatar-host.example/")) {
                    GlideShowImgUtil.showRoundImg(context, R.color.public_transparent, url, textView.getImageView(), 45);
                } else {
                    GlideShowImgUtil.showRoundImg(context, R.color.public_transparent, "http://res.avatar-host.example/" + url, textView.getImageView(), 45);
                }
            } else {
                // the single digit after the colour key indexes the avatar background colours
                int pos = Integer.valueOf(url.substring(url.lastIndexOf(COLOR_KEY) + 6, url.lastIndexOf(COLOR_KEY) + 7));
                if (textView != null) {
                    textView.setImg(false);
                    textView.setBackgroundColorText(ArraysUtils.getArray(context, R.array.avatar_bg_array).get(pos));
                    if (acct.length() > 0) {
                        if (CheckUtils.isContainChinese(acct)) {
                            acct = acct.substring(acct.length() - 1);
                        }else {
                            acct = acct.substring(0, 1);
                        }
                    }
                    textView.setText(acct.toUpperCase(Locale.US));
                }
                return COLOR_KEY + pos;
            }
        }
        return null;
    }

    /**
     * Receives the tapped message and its layout position.
     */
    public interface OnItemClickListener {
        public void onItemClick(FriendMessage friendMessage, int i);
    }
}
