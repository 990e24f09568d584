/*
 * Shows the settings screen for one friend. It reads the friend's id and sub id from the launching
 * Intent, loads the users whose data is opened to that friend, and lets the user change that list
 * or delete the friend. The open-user list travels as a Gson JSON string in openUsers: it is built
 * from the server reply, handed to SelectOpenUserActivity, and replaced by what that screen
 * returns. initData attaches listeners to views that initView looked up, so it needs those fields
 * to be set first. Deleting goes through a confirmation dialog, then a request that on code 200
 * sets ACTIVITY_DELFRIEND as the result and closes the screen.
 */
package com.normevik.elink.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.friend.Data.OpenUserData;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * These view fields stay null until initView runs.
     */
    private TextView tv_del, tv_open_user, tv_appid, tv_open_tip;
    private ConstraintLayout cl;
    /**
     * friendid is shown on screen and sent in both requests; friendsubid is only passed on to the
     * picker screen.
     */
    private long friendid, friendsubid;
    /**
     * Holds the open-user list as JSON; null means the list has not loaded yet.
     */
    private String openUsers;
    private AddfrienHttpUtils addfrienHttpUtils;
    private List<OpenUserData> list;
    private LoadingIosDialogFragment mDialogFragment;


    /**
     * Message 1 only creates the HTTP helper lazily; it starts no request.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        if (msg.what == 1) {
            if (addfrienHttpUtils == null) {
                addfrienHttpUtils = new AddfrienHttpUtils();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Missing extras default to 0, and that 0 is then sent as the friend id.
        friendid = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        friendsubid = getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0);
        // The request runs asynchronously. Until its 200 reply arrives, openUsers stays null and a
        // tap on the row only shows the network error toast.
        getOpenUserList();
        tv_del.setOnClickListener(this);
        cl.setOnClickListener(this);
        tv_appid.setText(friendid + "");

        tv_open_tip.setText(TextUtils.setTitleText(this, getResources().getString(R.string.friend_add_friend_open_data_user_title),
                getResources().getColor(R.color.blackTextColor), 14, getResources().getString(R.string.friend_friend_open_friend_tip)));
    }

    @Override
    protected void initView() {
        tv_open_user = (TextView) findViewById(R.id.tv_open_user);
        tv_open_tip = (TextView) findViewById(R.id.tv_open_tip);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_appid = (TextView) findViewById(R.id.tv_appid);
        cl = (ConstraintLayout) findViewById(R.id.cl);
        mTvTopTitle.setText(getResources().getString(R.string.friend_friend_setting));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl) {
            // openUsers is null when the load failed, returned a non-200 code or is still pending.
            // The picker is never opened without a list to edit.
            if (openUsers == null || openUsers.isEmpty()) {
                T.showShort(this, getResources().getString(R.string.network_error_tips));
                return;
            }
            Intent intent = new Intent(this, SelectOpenUserActivity.class);
            intent.putExtra(FriendConfig.ACTIVITY_SELECTUSER, openUsers);
            intent.putExtra(FriendConfig.ACTIVITY_APPID, friendid);
            intent.putExtra(FriendConfig.ACTIVITY_SUDID, friendsubid);
            startActivityForResult(intent, FriendConfig.ACTIVITY_SELECTOPENUSER);
        } else if (v.getId() == R.id.tv_del) {// 删除好友
            showDeleteDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FriendConfig.ACTIVITY_SELECTOPENUSER && data != null) {
            // data is null when the picker returns without an Intent, and then nothing is read.
            openUsers = data.getStringExtra(FriendConfig.ACTIVITY_SELECTUSER);
            // The label count comes from ACTIVITY_SELECTUSERNUM and falls back to 1 when that
            // extra is absent. openUsers takes whatever string the picker returned, including
            // null.
            tv_open_user.setText(getResources().getString(R.string.friend_add_friend_open_data_user, "" + data.getIntExtra(FriendConfig.ACTIVITY_SELECTUSERNUM, 1)));
        }
    }

    //显示Dialog
    private void showLoading() {
        // One dialog fragment is created and reused for every later show.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    //取消dialog
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    //获取授权
    private void getOpenUserList() {
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();
        }
        addfrienHttpUtils.myOpenFriendList(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), friendid, new AddfrienHttpUtils.OnFriendListListener() {
            @Override
            public void onSuccess(FriendListBean bean) {
                // On code 200 the list is cleared and rebuilt, so repeated loads never duplicate
                // entries. For example, three returned entries put "3" in the label and a
                // three-element JSON array in openUsers.
                if (bean.getCode() == 200) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    for (FriendList friendList : bean.getData().getList()) {
                        list.add(new OpenUserData(friendList.getSubUserId(), friendList.getSubUserNickname(), friendList.getUserFlag(), friendList.getId()));
                    }
                    tv_open_user.setText(getResources().getString(R.string.friend_add_friend_open_data_user, "" + list.size()));
                    openUsers = new Gson().toJson(list);
                } else {
                    // Other codes go to HttpCodeIm. onFailed does nothing, so the label keeps its
                    // layout text and openUsers stays null.
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void showDeleteDialog() {
        // The labels are crossed over: the "ok" slot shows the cancel text in white, and the
        // "cancel" slot shows the ok text in red. As a result, onCancelListener is the confirming
        // path that deletes the friend.
        HintDataDialogFragment dialogFragment = HintDataDialogFragment.newInstance()
                .setTitle(null)
                .setContent(getResources().getString(R.string.friend_del_friend_content), true, 0)
                .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white))
                .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View view) {
                        delFriend();
                    }

                    @Override
                    public void onSucceedListener(View view) {
                    }
                });
        dialogFragment.show(getSupportFragmentManager());
    }

    private void delFriend() {
        // The loading dialog covers the request. On success it is not dismissed here because
        // finish() ends the screen; every other outcome dismisses it.
        showLoading();
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();
        }
        addfrienHttpUtils.delFriend(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), friendid, new AddfrienHttpUtils.OnPostCallbackListener() {
            @Override
            public void onSuccess(BaseHttpBean baseHttpBean) {
                if (baseHttpBean.getCode() == 200) {
                    // The caller sees ACTIVITY_DELFRIEND as the result code, not RESULT_OK.
                    setResult(FriendConfig.ACTIVITY_DELFRIEND);
                    finish();
                } else {
                    HttpCodeIm.getInstance().onCode(baseHttpBean.getCode());
                    dismissLoading();
                }
            }

            @Override
            public void onFailed() {
                T.showShort(FriendDetailActivity.this, R.string.network_error_tips);
                dismissLoading();
            }
        });

    }

}
