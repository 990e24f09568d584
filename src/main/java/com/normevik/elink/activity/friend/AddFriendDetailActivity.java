/*
 * Sends a friend request to another user and then pushes a notification message to that user.
 * initView binds the views, and initData then uses them, so initData needs initView to have run
 * first. initData loads the main account from the local database, reads the target's ids,
 * nickname, photo, age and sex from intent extras, and seeds openUsers with a JSON list holding
 * only the main account. Tapping the layout opens SelectOpenUserActivity, whose result replaces
 * openUsers and the shown count. Tapping add shows a loading dialog and posts a delayed TOADD
 * message; uiHandlerMessage then calls addfriend, and on success sendMessage, which finishes the
 * activity once the server returns data.
 */
package com.normevik.elink.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.friend.Data.OpenUserData;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.AddFriendBean;
import com.normevik.httplib.app.bean.ChageFriendMessageStautsBean;
import com.normevik.httplib.app.bean.MyMessage;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import java.util.ArrayList;
import java.util.List;

/***
 * 添加好友信息
 */
public class AddFriendDetailActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * ed_remark holds the remark name for the new friend and is also put into the notification
     * payload; ed_apply holds the request text shown to the other user.
     */
    private EditText ed_remark, ed_apply;
    private Button btn_add;
    /**
     * Handler message code that triggers the add request; it is public static but not final.
     */
    public static int TOADD = 1;

    /**
     * Target account ids read from intent extras in initData; they default to 0 when the extra is
     * missing.
     */
    private long friend_appid, firend_subid;
    /**
     * Main account from the local database, used as the sender in both requests; when it is null,
     * initData returns before any click listener is attached.
     */
    private User mainUser;
    private ConstraintLayout cl;
    private TextView tv_open_user, tv_open_tip;
    /**
     * JSON list of OpenUserData sent with the request; it stays empty until initData seeds it and
     * is replaced by each selection result.
     */
    private String openUsers = "";
    private RoundBgTextView roundBgTextView;
    private TextView tv_name;
    private String nickName = "", photoUrl = "";
    /**
     * Used only to draw the default avatar; initData falls back to age 20 and sex 1 when the
     * extras are absent.
     */
    private int age, sex;
    /**
     * Created lazily on the first TOADD and reused by sendMessage, which relies on it being set
     * because it is only called from the addfriend success callback.
     */
    private AddfrienHttpUtils addfrienHttpUtils;

    private LoadingIosDialogFragment mDialogFragment;


    @Override
    protected void uiHandlerMessage(Message message) {
        // Only TOADD is handled; other message codes are ignored.
        if (message.what == TOADD) {
            if (addfrienHttpUtils == null) {
                addfrienHttpUtils = new AddfrienHttpUtils();
            }
            // Sends the target ids, trimmed remark, trimmed request text, the open-user JSON, the
            // main account's ids and the stored token.
            addfrienHttpUtils.addfriend(friend_appid, firend_subid, ed_remark.getText().toString().trim(),
                    ed_apply.getText().toString().trim(), openUsers, mainUser.getAppUserId(), mainUser.getSubUserId(), SP.getInstance().getToken(), new AddfrienHttpUtils.OnAddFriendListener() {
                        @Override
                        public void onFailed() {
                            T.showShort(AddFriendDetailActivity.this, R.string.network_error_tips);
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(AddFriendBean bean) {
                            //添加成功
                            if (bean.getCode() == 200 || bean.getCode() == 9009) {
                                // Both 200 and 9009 count as success and go on to the notification
                                // message; any other code is passed to HttpCodeIm.
                                sendMessage();
                            } else {
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                            // Runs as soon as sendMessage has started its request, so the dialog
                            // closes before the second reply arrives; sendMessage's callbacks
                            // dismiss it again.
                            dismissLoading();
                        }
                    });
        }

    }

    /***
     * 发送消息到好友
     */
    private void sendMessage() {
        // The target is the recipient and the main account the sender, with the trimmed remark and
        // the current time; the two zero arguments here compare with the relation id and 1 that
        // AffirmAddFriendActivity passes in its acceptance message.
        MyMessage myMessage = new MyMessage(friend_appid, firend_subid, mainUser.getAppUserId(), mainUser.getSubUserId(), 0, mainUser.getNickname(), mainUser.getPhoto(), ed_remark.getText().toString().trim(), System.currentTimeMillis(), 0);
        // Birthday and sex are added so the receiving side can draw the sender's avatar, as
        // AffirmAddFriendActivity does from these two fields.
        myMessage.setSubUserBirthday(mainUser.getBirthday());
        myMessage.setSubUserSex(mainUser.getSex());
        String messageData = new Gson().toJson(myMessage);
        // The title is filled with the main account's nickname, the body is the request text, and
        // the type is "1", whereas the acceptance message in AffirmAddFriendActivity uses "2".
        addfrienHttpUtils.sendMessage(mainUser.getAppUserId(), SP.getInstance().getToken(), friend_appid, getString(R.string.friend_add_friend_message, mainUser.getNickname()), ed_apply.getText().toString().trim(), "1", messageData, "0", 0, -1, new AddfrienHttpUtils.OnPutFriendMessage() {
            @Override
            public void onFailed() {
                T.showShort(AddFriendDetailActivity.this, R.string.network_error_tips);
                dismissLoading();
            }

            @Override
            public void onSuccess(ChageFriendMessageStautsBean bean) {
                // The screen closes only when the code is 200 and data is non-null; a 200 with
                // null data shows the network error toast and stays open.
                if (bean.getCode() == 200) {
                    if (bean.getData() != null) {
                        finish();
                    } else {
                        T.showShort(AddFriendDetailActivity.this, R.string.network_error_tips);
                    }
                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }
                dismissLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend_detail;
    }

    @Override
    protected void initData() {
        //获取主账号
        mainUser = DBHelper.getInstance().findUserMain();
        // Without a main account nothing is filled in and no listeners are set, so both buttons
        // stay inert.
        if (mainUser == null) {
            return;
        }
        //设置点击监听器
        cl.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        //获取APPid SUBid nickname photo
        friend_appid = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        firend_subid = getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0);
        nickName = getIntent().getStringExtra(FriendConfig.ACTIVITY_NICKNAME);
        photoUrl = getIntent().getStringExtra(FriendConfig.ACTIVITY_PHOTO);
        age = getIntent().getIntExtra(FriendConfig.ACTIVITY_AGE, 20);
        sex = getIntent().getIntExtra(FriendConfig.ACTIVITY_SEX, 1);

        // Only nickName gets a null guard, so the remark field and name line never show the text
        // "null".
        if (nickName == null) {
            nickName = "";
        }
        List<OpenUserData> openUserDatas = new ArrayList<>();
        // The main account is entered with flag 1 and -1, so the default open-user count shown
        // below is 1.
        openUserDatas.add(new OpenUserData(mainUser.getSubUserId(), mainUser.getNickname(), 1, -1));
        openUsers = new Gson().toJson(openUserDatas);

        // Avatar errors are caught so the rest of the screen still gets filled in.
        try {
            AvatarUtils.showAvatar(this, roundBgTextView, 110, photoUrl, sex, age);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_open_tip.setText(TextUtils.setTitleText(this, getResources().getString(R.string.friend_add_friend_open_data_user_title), getResources().getColor(R.color.blackTextColor), 14, getResources().getString(R.string.friend_friend_open_friend_tip)));

        // The "1" matches the single seeded entry in openUsers.
        tv_open_user.setText(getResources().getString(R.string.friend_add_friend_open_data_user, "1"));

        //设置申请内容和备注名称
        ed_apply.setText(getResources().getString(R.string.friend_add_friend_apply_ed, mainUser.getNickname()));
        ed_remark.setText(nickName);
        // The name line joins the nickname with an id label built from friend_appid, e.g. 10023
        // becomes "10023" in the id string.
        tv_name.setText(TextUtils.setTitleText(this, nickName, getResources().getColor(R.color.blackTextColor), 16, getResources().getString(R.string.friend_id, "" + friend_appid)));


    }

    @Override
    protected void initView() {
        tv_open_user = (TextView) findViewById(R.id.tv_open_user);
        tv_open_tip = (TextView) findViewById(R.id.tv_open_tip);
        ed_remark = (EditText) findViewById(R.id.ed_remark);
        ed_apply = (EditText) findViewById(R.id.ed_apply);
        btn_add = (Button) findViewById(R.id.btn_add);
        cl = (ConstraintLayout) findViewById(R.id.cl);
        roundBgTextView = (RoundBgTextView) findViewById(R.id.roundBgTextView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Clears the base class title bar text.
        mTvTopTitle.setText("");

        //设置输入限制
        ed_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this one change, so a single paste
                // of 40 characters shows the toast while typing them one at a time never does; in
                // both cases the text stays as entered.
                if (count > 32) {
                    T.showShort(AddFriendDetailActivity.this, getResources().getString(R.string.ed_input_out, getResources().getString(R.string.friend_add_friend_remark), "32"));
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Left empty; click listeners are attached in initData after the main account check.
     */
    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Passes the current open-user JSON so the selection screen can start from it.
        if (v.getId() == R.id.cl) {
            //开放选择用户
            Intent intent = new Intent(AddFriendDetailActivity.this, SelectOpenUserActivity.class);
            intent.putExtra(FriendConfig.ACTIVITY_SELECTUSER, openUsers);
            startActivityForResult(intent, FriendConfig.ACTIVITY_SELECTOPENUSER);
        } else if (v.getId() == R.id.btn_add) {
            //发送添加好友请求
            showLoading();
            // Removing a pending TOADD first collapses repeated taps: two taps 300 ms apart lead
            // to one request 500 ms after the second tap.
            mHandler.removeMessages(TOADD);
            mHandler.sendEmptyMessageDelayed(TOADD, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data is accepted here, without a resultCode check.
        if (requestCode == FriendConfig.ACTIVITY_SELECTOPENUSER && data != null) {
            //修改信息
            openUsers = data.getStringExtra(FriendConfig.ACTIVITY_SELECTUSER);
            // The count defaults to 1 when the extra is absent.
            int n = data.getIntExtra(FriendConfig.ACTIVITY_SELECTUSERNUM, 1);
            tv_open_user.setText(getResources().getString(R.string.friend_add_friend_open_data_user, n + ""));
        }
    }

    private void showLoading() {
        // One dialog instance is created on first use and reused for later requests.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }
}
