/*
 * Chooses which local users are opened to a friend. initData seeds mSelectMap from the passed
 * JSON, adds every main-account user (flag 1) not already present with id -1, and gives the users
 * and the map to the adapter. When ACTIVITY_APPID is non-zero, each check change goes straight to
 * the server as an add or a delete; a success stores the server id and any error makes the adapter
 * revert. The OK button, the back key and toolbar home all go through myFinish, which always
 * returns the adapter's current selection as JSON with its count.
 */
package com.normevik.elink.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.friend.Adapter.SelectOpenUserAdapter;
import com.normevik.elink.activity.friend.Data.OpenUserData;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.AddOneFriendBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

/***
 * 选择向好友开放数据的用户 (本账号的家人; 主账号总是开放)。
 * 添加好友时 (没有 ACTIVITY_APPID) 只记下选择; 已是好友时 (有 ACTIVITY_APPID, ACTIVITY_SUDID)
 * 每次勾选立即在服务器上添加或删除这条开放关系, 失败时恢复勾选。
 * 返回: 结果码 ACTIVITY_SELECTOPENUSER, ACTIVITY_SELECTUSER (OpenUserData 的 JSON 数组),
 * ACTIVITY_SELECTUSERNUM (开放的用户数)。
 */
public class SelectOpenUserActivity extends AppBaseActivity implements SelectOpenUserAdapter.OnItemCheckListener, View.OnClickListener {

    private RecyclerView rv_open_user;
    private TextView tv_select_ok;
    private SelectOpenUserAdapter mAdapter;
    /**
     * Keyed by subUserId, so each user appears at most once. Insertion order keeps the passed-in
     * entries first, then any added main accounts.
     */
    private final Map<Long, OpenUserData> mSelectMap = new LinkedHashMap<>();
    private long mFriendAppId;
    private long mFriendSubUserId;
    private AddfrienHttpUtils mAddfrienHttpUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_open_user;
    }

    @Override
    protected void initView() {
        rv_open_user = findViewById(R.id.rv_open_user);
        tv_select_ok = findViewById(R.id.tv_select_ok);
        rv_open_user.setLayoutManager(new LinearLayoutManager(this));
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.friend_add_friend_open_data_user_title);
        }
    }

    @Override
    protected void initData() {
        // 0 means the extra is absent: add-friend mode, where onItemCheck returns at once.
        mFriendAppId = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        mFriendSubUserId = getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0);
        String openUsers = getIntent().getStringExtra(FriendConfig.ACTIVITY_SELECTUSER);
        if (openUsers != null && !openUsers.isEmpty()) {
            // If two entries share a subUserId, the later one overwrites the earlier.
            for (OpenUserData data : JsonHelper.jsonToArrayList(openUsers, OpenUserData.class)) {
                mSelectMap.put(data.getSubUserId(), data);
            }
        }
        List<User> users = DBHelper.getInstance().findUser();
        // A null result from the database is treated as no users, but the map can still hold the
        // passed-in entries.
        if (users == null) {
            users = new ArrayList<>();
        }
        //主账号总是开放
        for (User user : users) {
            // The containsKey check keeps a passed-in main-account entry and its server id.
            // Example: a passed entry for subUserId 5 with id 12 stays; without it, a new entry
            // for 5 gets id -1.
            if (user.getUserFlag() == 1 && !mSelectMap.containsKey(user.getSubUserId())) {
                mSelectMap.put(user.getSubUserId(), new OpenUserData(user.getSubUserId(), user.getNickname(), 1, -1));
            }
        }
        mAdapter = new SelectOpenUserAdapter(this, users, mSelectMap, this);
        rv_open_user.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        tv_select_ok.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onItemCheck(OpenUserData openUserData, boolean select) {
        if (mFriendAppId == 0 || openUserData == null) {
            //添加好友时只记下选择
            return;
        }
        // The HTTP helper is created only on the first server change, so add-friend mode never
        // makes one.
        if (mAddfrienHttpUtils == null) {
            mAddfrienHttpUtils = new AddfrienHttpUtils();
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        if (select) {
            mAddfrienHttpUtils.addOneFriend(appUserId, token, openUserData.getSubUserId(), mFriendAppId, mFriendSubUserId,
                    openUserData.getNickname(), new AddfrienHttpUtils.AddOneFriendListener() {
                        @Override
                        public void onSuccess(AddOneFriendBean bean) {
                            // Success needs both code 200 and non-null data. A 200 reply without
                            // data is reverted and its code is still passed to HttpCodeIm.
                            if (bean.getCode() == 200 && bean.getData() != null) {
                                mAdapter.addSuccess(openUserData.getSubUserId(), bean.getData().getId());
                            } else {
                                mAdapter.addFail(openUserData);
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        }

                        @Override
                        public void onFailed() {
                            mAdapter.addFail(openUserData);
                            T.showShort(SelectOpenUserActivity.this, R.string.network_error_tips);
                        }
                    });
        } else {
            // Deletion is keyed by the relation id held in the entry, not by subUserId.
            mAddfrienHttpUtils.delOneFriend(appUserId, token, openUserData.getId(), new AddfrienHttpUtils.OnPostCallbackListener() {
                @Override
                public void onSuccess(BaseHttpBean bean) {
                    // A 200 reply needs no action here.
                    if (bean.getCode() != 200) {
                        mAdapter.delFail(openUserData);
                        HttpCodeIm.getInstance().onCode(bean.getCode());
                    }
                }

                @Override
                public void onFailed() {
                    mAdapter.delFail(openUserData);
                    T.showShort(SelectOpenUserActivity.this, R.string.network_error_tips);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_ok) {
            myFinish();
        }
    }

    /**
     * 关闭时总是带回当前的选择 (已是好友时, 选择已在服务器上生效)
     */
    @Override
    protected void myFinish() {
        // mAdapter is null if initData never ran, and then an empty list with count 0 is returned.
        List<OpenUserData> list = mAdapter == null ? new ArrayList<>() : mAdapter.getSelectUser();
        Intent intent = new Intent();
        intent.putExtra(FriendConfig.ACTIVITY_SELECTUSER, new Gson().toJson(list));
        intent.putExtra(FriendConfig.ACTIVITY_SELECTUSERNUM, list.size());
        // The result code is the FriendConfig constant, not RESULT_OK, so the caller must match on
        // that constant.
        setResult(FriendConfig.ACTIVITY_SELECTOPENUSER, intent);
        super.myFinish();
    }
}
