/*
 * Dialog listing a friend's users. initView builds the adapter from the stored list, the selected
 * subid and the click listener. initData asks onRefreshListener for fresh data, which the caller
 * pushes back through setAppid. Before the adapter exists, setAppid only updates the fields, and
 * the adapter reads them when it is created.
 */
package com.normevik.elink.activity.friend.Dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.friend.Adapter.FriendUserListAdapter;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.modulebase.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 好友的用户列表 (好友账号和他开放给我的家人), 点击一个切换到他的数据
 */
public class FriendUserListDialog extends BaseDialogFragment {

    private long appid;
    private long subid;
    private List<FriendList> friendLists;
    private FriendUserListAdapter.OnItemClickListener onItemClickListener;
    private OnRefreshListener onRefreshListener;
    private FriendUserListAdapter adapter;

    public FriendUserListDialog() {
        // The no-argument constructor gives zero ids, an empty list and no listeners, so a dialog
        // built this way never asks for a refresh.
        this(0, 0, null, null, null);
    }

    public FriendUserListDialog(long appid, long subid, List<FriendList> friendLists,
                                FriendUserListAdapter.OnItemClickListener onItemClickListener, OnRefreshListener onRefreshListener) {
        this.appid = appid;
        this.subid = subid;
        // A null list is replaced with an empty one, so the adapter is never given null.
        this.friendLists = friendLists == null ? new ArrayList<>() : friendLists;
        this.onItemClickListener = onItemClickListener;
        this.onRefreshListener = onRefreshListener;
        setCancelBlank(true);
    }

    /***
     * 当前显示的好友用户和好友的用户列表; 列表为 null 时保持原来的
     */
    public void setAppid(long appid, long subid, List<FriendList> friendLists) {
        this.appid = appid;
        this.subid = subid;
        // Passing null keeps the current list, which lets a caller change only the selected user.
        if (friendLists != null) {
            this.friendLists = friendLists;
        }
        if (adapter != null) {
            adapter.setSelectId(subid);
            // The field is passed rather than the argument, so a null argument still redraws the
            // kept list.
            adapter.setFriendLists(this.friendLists);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_friend_user_list;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_friend_user_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FriendUserListAdapter(mContext, friendLists, subid, onItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        //每次显示都重新获取好友的用户列表
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshUser();
        }
    }

    @Override
    protected void initListener() {
    }

    public interface OnRefreshListener {
        void onRefreshUser();
    }
}
