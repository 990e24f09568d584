/*
 * Shows a received friend request and lets the user accept it. initData parses a FriendMessage
 * from the intent's JSON extra and a MyMessage from that message's url JSON params, takes the
 * requester's ids from it, and starts an asynchronous lookup whose callback stores the friend
 * relation id in myMessage. On the add tap, remarkName checks that id and sends the remark, and
 * amendfriendrelation runs right after it without waiting; a 200 reply then sends an acceptance
 * message, adds any selected non-main open users, and rewrites the original message through
 * renameStatus, which sets the result and finishes the screen. myMessage and friendMessage are
 * shared and changed by these callbacks.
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
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.AddOneFriendBean;
import com.normevik.httplib.app.bean.ChageFriendMessageStautsBean;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessage;
import com.normevik.httplib.app.bean.MyMessage;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import java.util.ArrayList;
import java.util.List;

/***
 * 确认添加好友界面
 */
public class AffirmAddFriendActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText ed_remark;
    private Button btn_add;
    private ConstraintLayout cl;
    private TextView tv_open_user, tv_open_tip;
    /**
     * JSON list of open users handed to SelectOpenUserActivity; initData seeds it with the main
     * account only.
     */
    private String openUsers;
    /**
     * Main account used as the sender of the acceptance message.
     */
    private User mUser;
    private RoundBgTextView roundBgTextView;
    private TextView tv_name;
    /**
     * The received request; its url JSON params are rewritten by findFriendId and renameStatus
     * before the status update is sent.
     */
    private FriendMessage friendMessage;
    //用户设置
    private List<OpenUserData> openUserDatas;
    //当前appid
    private long appid;
    //token
    private String token;
    //对方的appid和subid
    private long friendappid, friendsubid;
    //传递过来的数据
    private String friendDatastr;
    /**
     * Request payload from the other user; its id later holds the friend relation id, with 1
     * marking a failed lookup and 0 meaning none was set.
     */
    private MyMessage myMessage;
    //网络请求
    private AddfrienHttpUtils addfrienHttpUtils;

    //好友关系id
    private long friendid;


    /**
     * Loading dialog shared by the remark, accept and status requests.
     */
    private LoadingIosDialogFragment mDialogFragment;

    /**
     * No handler messages are used on this screen.
     */
    @Override
    protected void uiHandlerMessage(Message message) {

    }


    @Override
    protected int getLayoutId() {

        return R.layout.activity_affirm_add_friend;
    }

    @Override
    protected void initData() {

        // The request arrives as a JSON string extra, so Gson rebuilds the object here.
        friendDatastr = getIntent().getStringExtra(FriendConfig.ACTIVITY_OTHER);
        friendMessage = new Gson().fromJson(friendDatastr, FriendMessage.class);
        // Returning early leaves the click listeners unset, so the buttons do nothing for a
        // missing or unparsable message.
        if (friendMessage == null) {
            return;
        }
        appid = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        // The requester's data travels as a nested JSON string inside the message's url params.
        myMessage = new Gson().fromJson(friendMessage.getUrlJsonParams(), MyMessage.class);
        if (myMessage == null) {
            return;
        }
        mUser = DBHelper.getInstance().findUserMain();
        //获取对方的appid和subid
        friendappid = myMessage.getAppUserId();
        friendsubid = myMessage.getSubUserId();

        addfrienHttpUtils = new AddfrienHttpUtils();

        // The lookup finishes later; a tap on add before it replies finds no usable id, and
        // remarkName stops with a toast.
        findFriendId(myMessage);


        // Age comes from the requester's birthday; if that throws, the avatar is drawn with sex 1
        // and age 20 instead.
        try {
            AvatarUtils.showAvatar(this, roundBgTextView, 80, myMessage.getSubUserPhoto(),
                    myMessage.getSubUserSex(), TimeUtils.getAge(myMessage.getSubUserBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
            AvatarUtils.showAvatar(this, roundBgTextView, 80, myMessage.getSubUserPhoto(), 1, 20);
        }

        // The name line shows the requester's nickname with an id label built from their app id.
        tv_name.setText(TextUtils.setTitleText(this, myMessage.getSubUserNickname(), getResources().getColor(R.color.blackTextColor), 16, getResources().getString(R.string.friend_id, friendappid)));
        ed_remark.setText(myMessage.getSubUserNickname());
        tv_open_tip.setText(TextUtils.setTitleText(this, getResources().getString(R.string.friend_add_friend_open_data_user_title), getResources().getColor(R.color.blackTextColor), 14, getResources().getString(R.string.friend_friend_open_friend_tip)));
        // The "1" matches the single main-account entry seeded below.
        tv_open_user.setText(getResources().getString(R.string.friend_add_friend_open_data_user, 1 + ""));
        //添加数据
        User user = DBHelper.getInstance().findUserMain();
        // This list is local, so the openUserDatas field stays null until a selection result
        // arrives, and addOpenFriend adds nobody without one.
        List<OpenUserData> openUserDatas = new ArrayList<>();
        openUserDatas.add(new OpenUserData(user.getSubUserId(), user.getNickname(), 1, -1));
        openUsers = new Gson().toJson(openUserDatas);


        // Listeners are attached only after all the data above is in place.
        setOnclickListener();

    }


    @Override
    protected void initView() {

        roundBgTextView = (RoundBgTextView) findViewById(R.id.roundBgTextView);
        tv_open_user = (TextView) findViewById(R.id.tv_open_user);
        tv_open_tip = (TextView) findViewById(R.id.tv_open_tip);
        ed_remark = (EditText) findViewById(R.id.ed_remark);
        btn_add = (Button) findViewById(R.id.btn_add);
        cl = (ConstraintLayout) findViewById(R.id.cl);
        roundBgTextView = (RoundBgTextView) findViewById(R.id.roundBgTextView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Clears the base class title bar text.
        mTvTopTitle.setText("");


    }

    @Override
    protected void initListener() {

    }

    /**
     * Attaches both click listeners and the remark watcher.
     */
    private void setOnclickListener() {
        cl.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        ed_remark.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl) {
            //开放选择用户
            Intent intent = new Intent(this, SelectOpenUserActivity.class);
            // Passes the current open-user JSON so the selection screen can start from it.
            intent.putExtra(FriendConfig.ACTIVITY_SELECTUSER, openUsers);
            startActivityForResult(intent, FriendConfig.ACTIVITY_SELECTOPENUSER);
        } else if (v.getId() == R.id.btn_add) {
            //设置备注名称，并同意好友申请
            remarkName(myMessage);

            amendfriendrelation();

        }
    }

    /***
     * 同意好友申请
     */
    private void amendfriendrelation() {
        // Accepts the request from the requester's app id with the current account id and token.
        addfrienHttpUtils.amendFriendRelation(appid, token, friendappid, new AddfrienHttpUtils.OnPostCallbackListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                // On 200 the three follow-up calls start without waiting for one another; only
                // renameStatus closes the screen.
                if (bean.getCode() == 200) {
                    //同意之后，发送同意后的消息
                    sendMessage();
                    //添加开放的用户
                    addOpenFriend();

                    //将消息的内容改成同意消息
                    renameStatus(friendMessage);

                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }
                // Dismissing here happens before renameStatus replies, and its callbacks dismiss
                // the dialog again.
                dismissLoading();
            }

            @Override
            public void onFailed() {
                T.showShort(AffirmAddFriendActivity.this, R.string.network_error_tips);
                dismissLoading();
            }
        });
    }

    /***
     * 查找好友的ID
     *
     * @param myMessage
     */
    private void findFriendId(final MyMessage myMessage) {
        // Looks up the relation between this account and the requester's app and sub-user ids.
        addfrienHttpUtils.findfriendId(appid, token, 1, 1, friendappid, friendsubid,
                new AddfrienHttpUtils.OnFriendListListener() {
                    @Override
                    public void onSuccess(FriendListBean bean) {
                        //如果请求成功，则根据APPID和对方的SUBID获取到FRIENDID
                        if (bean.getCode() == 200) {
                            // Only the first entry of a non-empty list is used; its id becomes the
                            // relation id stored in the payload.
                            if (bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                                friendid = bean.getData().getList().get(0).getId();
                                //如果ID获取到了，设置备注名称。
                                myMessage.setId(friendid);
                                //重新设置消息类
                                friendMessage.setUrlJsonParams(new Gson().toJson(myMessage));
                            } else {
                                // 1 marks "no relation found", which remarkName treats like an
                                // unset id.
                                myMessage.setId(1L);
                            }
                        } else {
                            myMessage.setId(1L);
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A network failure also stores 1, so a later tap on add stops in
                        // remarkName.
                        myMessage.setId(1L);
                    }
                });

    }

    /***
     * 改变消息状态
     */
    private void renameStatus(FriendMessage friendMessage) {
        // Status 1 marks the request as accepted in the payload that is sent back.
        myMessage.setFriendStatus(1);
        friendMessage.setUrlJsonParams(new Gson().toJson(myMessage));
        //修改消息状态
        addfrienHttpUtils.sendMessage(appid, token, friendMessage.getUserId(), friendMessage.getMsgTitle(), friendMessage.getMsgTxt(), "" + friendMessage.getMsgType(), friendMessage.getUrlJsonParams(), "-1", 2, friendMessage.getId(), new AddfrienHttpUtils.OnPutFriendMessage() {
            @Override
            public void onFailed() {
                dismissLoading();
                T.showShort(AffirmAddFriendActivity.this, R.string.network_error_tips);
            }

            @Override
            public void onSuccess(ChageFriendMessageStautsBean bean) {
                // A 200 reply sets the result and closes the screen even when data is null, after
                // showing the error toast.
                if (bean.getCode() == 200) {
                    if (bean.getData() == null) {
                        T.showShort(AffirmAddFriendActivity.this, R.string.network_error_tips);
                    }
                    // ACTIVITY_AFFIRMFRIEND is used as the result code so the calling screen can
                    // tell the request was accepted.
                    setResult(FriendConfig.ACTIVITY_AFFIRMFRIEND);
                    finish();

                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }
                dismissLoading();
            }
        });

    }

    /***
     * 设置备注名称
     *
     * @param myMessage
     */
    private void remarkName(MyMessage myMessage) {
        showLoading();
        // An id of 1 or 0 means findFriendId has not supplied a relation id, so the dialog is
        // closed and no remark request is sent.
        if (myMessage.getId() == 1L || myMessage.getId() == 0) {
            //没有获取到好友ID
            dismissLoading();
            T.showShort(this, R.string.network_error_tips);
            return;
        }
        // These callbacks never dismiss the dialog; the accept flow started next closes it.
        addfrienHttpUtils.remarkNickName(appid, token, myMessage.getId(), ed_remark.getText().toString().trim(), new AddfrienHttpUtils.OnPostCallbackListener() {
            @Override
            public void onFailed() {
                T.showShort(AffirmAddFriendActivity.this, R.string.network_error_tips);
            }

            @Override
            public void onSuccess(BaseHttpBean bean) {
                if (bean.getCode() != 200) {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }

            }
        });
    }

    /***
     * 给好友发送消息
     */
    private void sendMessage() {
        //同意之后，发送同意后的消息
        MyMessage message = new MyMessage(friendappid, friendsubid, mUser.getAppUserId(), mUser.getSubUserId(), myMessage.getId(), mUser.getNickname(), mUser.getPhoto(), ed_remark.getText().toString().trim(), System.currentTimeMillis(), 1);
        // Sex and birthday are added so the requester's side can draw this account's avatar.
        message.setSubUserSex(mUser.getSex());
        message.setSubUserBirthday(mUser.getBirthday());
        // The acceptance message has type "2", a title with this account's nickname and the
        // current date as its text; its callbacks are empty, so its failures go unreported.
        addfrienHttpUtils.sendMessage(appid, token, friendappid, getString(R.string.friend_add_friend_pass_message, mUser.getNickname()), TimeUtil.getDateDefault(System.currentTimeMillis()), "2", new Gson().toJson(message), "0", 0, -1, new AddfrienHttpUtils.OnPutFriendMessage() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(ChageFriendMessageStautsBean bean) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这个标志是提交返回数据，并不是自动刷新数据
        if (requestCode == FriendConfig.ACTIVITY_SELECTOPENUSER) {
            // Only a result code equal to ACTIVITY_SELECTOPENUSER updates the data, and data is
            // assumed non-null in that case.
            if (resultCode == FriendConfig.ACTIVITY_SELECTOPENUSER) {
                //修改信息
                openUsers = data.getStringExtra(FriendConfig.ACTIVITY_SELECTUSER);
                // The count defaults to 1 when the extra is absent.
                int n = data.getIntExtra(FriendConfig.ACTIVITY_SELECTUSERNUM, 1);
                tv_open_user.setText(getResources().getString(R.string.friend_add_friend_open_data_user, n + ""));
                //更新数据
                openUserDatas = JsonHelper.jsonToArrayList(openUsers, OpenUserData.class);
            }
        }
    }

    /**
     * Attached to the remark field, but all three callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /***
     * 为开放的非主账号用户逐个添加好友
     */
    private void addOpenFriend() {
        //添加开放业务数据
        if (openUserDatas != null) {
            // Each selected entry is handled on its own with no ordering between the requests.
            for (OpenUserData openuserdata : openUserDatas) {
                //如果是主账号，不用添加
                if (openuserdata.getUserFlag() != 1) {
                    // Entries flagged 1 are the main account and are skipped; every other selected
                    // sub-user is added as a friend of the requester under its own nickname, and
                    // failures are ignored.
                    addfrienHttpUtils.addOneFriend(appid, token, openuserdata.getSubUserId(), friendappid, friendsubid, openuserdata.getNickname(), new AddfrienHttpUtils.AddOneFriendListener() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onSuccess(AddOneFriendBean bean) {
                            // The reply is only logged; no screen state changes here.
                            L.e(new Gson().toJson(bean));
                            if (bean.getCode() == 200) {
                                L.e("添加单个用户成功");
                            }
                        }
                    });
                }
            }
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
