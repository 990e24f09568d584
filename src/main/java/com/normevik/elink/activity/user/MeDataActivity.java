/*
 * Shows the signed-in account's profile screen: user id, email, WeChat and Facebook link status,
 * and entries for changing the password, logging out and deactivating the account. initData first
 * fills the screen from values stored in SP. getBindThirdInfo then asks the server and overwrites
 * mWeChatId and mFacebookId, which decide each row's label through refreshThirdStatus. Tapping a
 * platform row either starts that platform's login, whose onComplete callback posts the returned
 * openId to bindThird, or, when an id is already held, shows a confirm dialog whose listener calls
 * unBindThird for the platform kept in unbindType. Every successful bind, unbind or info fetch
 * writes the ids back to SP and refreshes both labels.
 */
package com.normevik.elink.activity.user;

import zalvotia.net.ailipushlibrary.AliPushUtils;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.BindThirdBean;
import com.normevik.httplib.app.bean.BindThirdInfo;
import com.normevik.httplib.app.bean.BindThirdInfoHttpBean;
import com.normevik.httplib.app.bean.UnbindThirdBean;
import com.normevik.httplib.app.user.ThirdHttpUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.List;
import java.util.Locale;

/**
 * The activity handles its own row clicks and is also the callback target it registers with
 * ThirdLoginShare for login results.
 */
public class MeDataActivity extends AppBaseActivity implements View.OnClickListener, PlatformActionListener<ThirdBean> {
    private static String TAG = MeDataActivity.class.getName();
    private MyTextHintImage mLayoutCompatUserId;
    private MyTextHintImage mLayoutCompatEmail;
    private MyTextHintImage mLayoutCompatMovePwd;
    private TextView mTvQuit;
    /**
     * Holds the lower-cased stored email, re-read in each onResume; it stays empty until then.
     */
    private String email = "";
    private LinearLayoutCompat mLayoutCompatWechat;
    private LinearLayoutCompat mLayoutCompatFacebook;
    private MyTextHintImage mLlMeDataStopUser;
    /**
     * A non-empty id means WeChat is bound; null and the empty string both count as not bound, and
     * mFacebookId follows the same rule.
     */
    private String mWeChatId = "";//微信id
    private String mFacebookId = "";//facebookId
    /**
     * Set in onClick just before showUnbind, so that UnbindUserListener knows which platform's id
     * to send.
     */
    private int unbindType;//解绑的类型;1:微信;2:facebook

    @Override
    protected void initListener() {
        mLayoutCompatEmail.setOnClickListener(this);
        mLayoutCompatMovePwd.setOnClickListener(this);
        mLayoutCompatWechat.setOnClickListener(this);
        mLayoutCompatFacebook.setOnClickListener(this);
        mLlMeDataStopUser.setOnClickListener(this);

        mTvQuit.setOnClickListener(this);
    }

    /**
     * A platform row acts as a toggle: with a stored id it asks to unbind, otherwise it starts a
     * login to obtain an id to bind.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_me_data_email://邮箱
                Intent intent = new Intent(MeDataActivity.this, BindActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_me_data_move_pwd://修改密码
                startActivity(new Intent(mContext, UpdatePwdActivity.class));
                break;
            case R.id.tv_me_data_quit: //退出登录
                showUserQuit();
                break;
            case R.id.ll_me_data_stop_user: //注销用户
                showUserStop();
                break;
            case R.id.ll_me_data_other_wechat: //绑定第三方登录：wechat
                if (mWeChatId != null && !mWeChatId.equals("")) {
                    unbindType = 1;
                    showUnbind();
                } else {
                    thirdLogin(1);
                }

                break;
            case R.id.ll_me_data_other_facebook: //绑定第三方登录：facebook
                if (mFacebookId != null && !mFacebookId.equals("")) {
                    unbindType = 2;
                    showUnbind();
                } else {
                    thirdLogin(2);
                }
                break;
        }
    }

    /**
     * 第三方登录
     *
     * @param loginType 1：微信；2：facebook
     */
    private void thirdLogin(int loginType) {
        // Any type other than 1 or 2 does nothing.
        if (loginType == 1) {
            wxLogin();
        } else if (loginType == 2) {
            facebookLogin();
        }
    }

    private void wxLogin() {
        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
            // The listener is registered before the login starts so the result reaches this
            // activity's onComplete, onError or onCancel. The loading dialog stays up until one of
            // those, or bindThird, dismisses it.
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxLogin();
            showLoading();
        } else {
            L.i(TAG, "未安装微信");
            MyToast.makeText(mContext, R.string.not_install_wechat_tips, Toast.LENGTH_SHORT);
        }
    }

    private void facebookLogin() {
        if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
            ThirdLoginShare.getInstance().setListener(this);
            showLoading();
            // The activity is passed in, and its onActivityResult forwards results to
            // ThirdLoginShare, so the Facebook flow can report back here.
            ThirdLoginShare.getInstance().facebookLogin(this);
        } else {
            L.i(TAG, "未安装Facebook");
            MyToast.makeText(mContext, R.string.not_install_facebook_tips, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onComplete(ThirdBean data) {
        // A null result is treated as a finished share rather than a login; types 1 and 2 carry
        // the openId that is then bound to this account.
        if (data == null) {
            L.i(TAG, "第三方分享成功");
        } else {
            if (data.getType() == 1) {
                bindThird(data.getOpenId(), 1);
                L.i(TAG, "第三方wechart成功:" + data.getOpenId());
            } else if (data.getType() == 2) {
                bindThird(data.getOpenId(), 2);
                L.i(TAG, "第三方facebook成功:" + data.getOpenId());
            }
        }
    }

    @Override
    public void onError(int type) {
        L.i(TAG, "第三方登录失败");
        MyToast.makeText(mContext, R.string.authorized_failed_tips_txt, Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onCancel(int type) {
        L.i(TAG, "第三方登录取消");
        MyToast.makeText(mContext, R.string.cancel_bt, Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so ThirdLoginShare can finish a login it started from
        // this activity.
        ThirdLoginShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs while the loading dialog from wxLogin or facebookLogin is showing, so the early returns
     * for a user id of 0 or an empty token dismiss it. Only a server code of 200 stores the new
     * id; any other code goes to HttpCodeIm.
     */
    private void bindThird(String thirdId, int type) {
        if (mThirdHttpUtils == null) {
            L.e(TAG, "绑定第三方=>mThirdUtils==null");
            return;
        }
        if (appUserId == 0) {
            dismissLoading();
            return;
        }
        if (token == null || token.equals("")) {
            dismissLoading();
            return;
        }
        mThirdHttpUtils.postBindThird(thirdId, type, appUserId, token, new ThirdHttpUtils.OnBindThirdListener() {
            @Override
            public void onSuccess(BindThirdBean bean) {
                int code = bean.getCode();
                dismissLoading();
                if (code == 200) {
                    if (type == 1) {
                        mWeChatId = thirdId;
                        SP.getInstance().putWeChatId(mWeChatId);
                    } else if (type == 2) {
                        mFacebookId = thirdId;
                        SP.getInstance().putFacebookId(mFacebookId);
                    }
                    // Relabels both rows from the current ids, so the row just bound now offers
                    // unbinding.
                    refreshThirdStatus();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                // Network failures are reported to the shared code handler as code 400.
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * Unlike bindThird, this shows the loading dialog only after the checks pass, so its early
     * returns leave nothing to dismiss.
     */
    private void unBindThird(String thirdId, int type) {
        if (mThirdHttpUtils == null) {
            L.e(TAG, "解绑第三方=>mThirdUtils==null");
            return;
        }
        if (appUserId == 0) {
            return;
        }
        if (token == null || token.equals("")) {
            return;
        }
        showLoading();
        mThirdHttpUtils.postUnBindThird(thirdId, type, appUserId, token, new ThirdHttpUtils.OnUnbindThirdListener() {
            @Override
            public void onSuccess(UnbindThirdBean bean) {
                dismissLoading();
                int code = bean.getCode();
                if (code == 200) {
                    if (type == 1) {
                        // Clearing to the empty string stores the unbound state that initData and
                        // refreshThirdStatus read.
                        mWeChatId = "";
                        SP.getInstance().putWeChatId(mWeChatId);
                    } else if (type == 2) {
                        mFacebookId = "";
                        SP.getInstance().putFacebookId(mFacebookId);
                    }
                    refreshThirdStatus();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }


    private void getBindThirdInfo() {
        if (mThirdHttpUtils == null) {
            L.e(TAG, "获取绑定的第三方信息=>mThirdUtils==null");
            return;
        }
        if (appUserId == 0) {
            return;
        }
        if (token == null || token.equals("")) {
            return;
        }
        mThirdHttpUtils.getBindThirdInfo(appUserId, token, new ThirdHttpUtils.OnBindThirdInfoListener() {
            @Override
            public void onSuccess(BindThirdInfoHttpBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    List<BindThirdInfo> data = bean.getData();
                    // Both ids are reset before the scan so a platform missing from the server's
                    // list shows as unbound; if a type appears twice, the last entry wins.
                    mWeChatId = "";
                    mFacebookId = "";
                    if (data != null && data.size() > 0) {
                        for (BindThirdInfo info : data) {
                            if (info.getType() == 1) {
                                mWeChatId = info.getThirdId();
                            } else if (info.getType() == 2) {
                                mFacebookId = info.getThirdId();
                            }
                        }
                    }
                    L.i(TAG, "获取绑定的第三方信息:WeChatId=" + mWeChatId + "||FacebookId=" + mFacebookId);
                    // Persisting lets the next initData show the server's state before its own
                    // fetch returns.
                    SP.getInstance().putWeChatId(mWeChatId);
                    SP.getInstance().putFacebookId(mFacebookId);
                    refreshThirdStatus();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * Filled in initData; a null client, a user id of 0 or an empty token makes every server call
     * here return early.
     */
    private ThirdHttpUtils mThirdHttpUtils;
    private long appUserId;
    private String token;

    /**
     * 显示加载对话框
     */
    private void showLoading() {
        // One fragment instance is created lazily and reused for each show.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 摧毁加载对话框
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    private LoadingIosDialogFragment mDialogFragment;
    private HintDataDialog mHintDataDialog;

    private void showUserQuit() {
        HintDataDialogFragment.newInstance().setTitle(mContext.getString(R.string.log_out_tips_txt))
                .setContent(mContext.getString(R.string.log_out_tips), true)
                .setCancel(getResources().getString(R.string.ok_bt), 0)
                .setOk(getResources().getString(R.string.cancel_bt), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                    }

                    // Logging out runs from the cancel callback, whose button is given the ok_bt
                    // label above; the succeed callback does nothing.
                    @Override
                    public void onCancelListener(View view) {
                        // The push alias is rebuilt from the prefix, the stored suffix and the
                        // user id, so user 42 gives an alias ending in "_42". It must be removed
                        // before SP.clear erases the suffix and id it is built from.
                        String prefix = HttpConfig.PUSHPREFIX;
                        String pushSuffix = SP.getInstance().getString(HttpConfig.PUSHPREFIX);
                        long appUserId = SP.getInstance().getAppUserId();
                        String alias = prefix + pushSuffix + "_" + appUserId;
                        AliPushUtils.getInstance().removeAlias(alias.trim());

                        // After SP and the database are wiped, the APP_LOGIN_OUT broadcast goes
                        // out, the managed activities are closed and the login/register screen is
                        // opened by its route.
                        SP.getInstance().clear();
                        DBHelper.getInstance().clean();//清空数据库
                        Intent intent = new Intent(BroadcastConfig.APP_LOGIN_OUT);
                        sendBroadcast(intent);
                        ExitActivityManageUtil.getInstance().exitActivity();
                        ARouter.getInstance().build("/app/SelectLoginRegisteredActivity").navigation();
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void showUserStop() {
        // Deactivation is offered only when the database holds no device for this user; otherwise
        // an info dialog with one button and no listener is shown instead.
        List<Device> list = DBHelper.getInstance().findUserDeviceListSQL(appUserId);
        if (list == null || list.isEmpty()) {//没有设备时可以直接注销
            String one = mContext.getResources().getString(R.string.deactivate_account_comfirm_box_txt_one);
            String two = mContext.getResources().getString(R.string.deactivate_account_comfirm_box_txt_two);
            SpannableStringBuilder span = new SpannableStringBuilder(one + two);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.publicWarningRed));
            // The colour covers just the second string: with one at 10 chars and two at 5, chars
            // 10 to 14 turn red. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
            // uncoloured.
            span.setSpan(colorSpan, one.length(), one.length() + two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.deactivate_account_comfirm_box)
                    , span, true, mContext.getString(R.string.deactivate_account_comfirm_box_bt), mContext.getString(R.string.cancel_bt)
                    , new UserStopListener(), getResources().getColor(R.color.publicWarningRed)
                    , getResources().getColor(R.color.white));
            mHintDataDialog.show();
        } else {
            String content = mContext.getResources().getString(R.string.deactivate_tips_txt);
            mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.warm_reminder_title)
                    , content, true, null, mContext.getResources().getString(R.string.got_bt)
                    , null, getResources().getColor(R.color.grayTextColor)
                    , getResources().getColor(R.color.white));
            mHintDataDialog.show();
        }
    }

    private HintDataDialog mHintUnbindDialog;

    private void showUnbind() {
        mHintUnbindDialog = new HintDataDialog(mContext, mContext.getString(R.string.warm_reminder_title)
                , mContext.getString(R.string.determine_unbinding_title), true, new UnbindUserListener()
                , getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.white));
        mHintUnbindDialog.show();
    }

    /**
     * The deactivation screen opens from the tvCancelListener callback; tvSucceedListener does
     * nothing.
     */
    private class UserStopListener implements HintDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            startActivity(new Intent(mContext, StopUserActivity.class));
        }

        @Override
        public void tvSucceedListener(View view) {

        }
    }

    /**
     * Only the succeed callback is overridden; it sends the id currently held for the platform
     * chosen in onClick.
     */
    private class UnbindUserListener implements HintDataDialog.DialogListener {

        @Override
        public void tvSucceedListener(View view) {
            if (unbindType == 1) {
                unBindThird(mWeChatId, 1);
            } else if (unbindType == 2) {
                unBindThird(mFacebookId, 2);
            }
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.personal_center_txt);
        }
        appUserId = SP.getInstance().getAppUserId();
        mWeChatId = SP.getInstance().getWeChatId();
        mFacebookId = SP.getInstance().getFacebookId();
        token = SP.getInstance().getToken();
        if (mWeChatId != null && !mWeChatId.equals("")) {
            showBindStatus(mTvWechatHint, 1);
        } else {
            showBindStatus(mTvWechatHint, 0);
        }
        if (mFacebookId != null && !mFacebookId.equals("")) {
            showBindStatus(mTvFacebookHint, 1);
        } else {
            showBindStatus(mTvFacebookHint, 0);
        }
        if (mThirdHttpUtils == null) {
            mThirdHttpUtils = new ThirdHttpUtils();
        }
        // The id row shows the number as stored, so a missing user shows "0".
        mLayoutCompatUserId.setTextHint(String.valueOf(appUserId));
        mLayoutCompatEmail.setTextHint(email);
        getBindThirdInfo();
        // Rows for platforms switched off in AppConfig are hidden, though their ids are still
        // fetched and stored.
        if (!AppConfig.SUPPORT_WECHAT) {
            mLayoutCompatWechat.setVisibility(View.GONE);
        }
        if (!AppConfig.SUPPORT_FACE_BOOK) {
            mLayoutCompatFacebook.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initView() {
        mLayoutCompatUserId = findViewById(R.id.ll_me_data_userid);
        mLayoutCompatEmail = findViewById(R.id.ll_me_data_email);
        mLayoutCompatMovePwd = findViewById(R.id.ll_me_data_move_pwd);
        mTvQuit = findViewById(R.id.tv_me_data_quit);
        mLlMeDataStopUser = findViewById(R.id.ll_me_data_stop_user);
        mLayoutCompatWechat = findViewById(R.id.ll_me_data_other_wechat);
        // The bind status passed here only sets a starting label; initData replaces it from the
        // stored ids.
        mTvWechatHint = initOther(mLayoutCompatWechat, R.drawable.information_webchat_ic, R.string.wechat, 1);
        mLayoutCompatFacebook = findViewById(R.id.ll_me_data_other_facebook);
        mTvFacebookHint = initOther(mLayoutCompatFacebook, R.drawable.information_facebook_ic, R.string.facebook, 0);
    }

    /**
     * 初始化绑定第三方信息
     */
    private TextView initOther(View view, int img, int title, int bindStatus) {
        ImageView imgAvd = view.findViewById(R.id.img_item_other_left);
        imgAvd.setImageResource(img);
        TextView tvTitle = view.findViewById(R.id.tv_item_other_title);
        tvTitle.setText(title);
        TextView tvHint = view.findViewById(R.id.tv_item_other_right);
        showBindStatus(tvHint, bindStatus);
        return tvHint;
    }

    private TextView mTvWechatHint;
    private TextView mTvFacebookHint;

    /**
     * 第三方绑定与解绑后改变view
     */
    private void refreshThirdStatus() {
        if (mWeChatId != null && !mWeChatId.equals("")) {
            showBindStatus(mTvWechatHint, 1);
        } else {
            showBindStatus(mTvWechatHint, 0);
        }
        if (mFacebookId != null && !mFacebookId.equals("")) {
            showBindStatus(mTvFacebookHint, 1);
        } else {
            showBindStatus(mTvFacebookHint, 0);
        }
    }

    /**
     * @param view   显示绑定状态的TextView
     * @param status 0:绑定，1：解绑
     */
    private void showBindStatus(TextView view, int status) {
        // Status 0 means not bound and shows a grey "+" bind label; any other value shows a red
        // "-" unbind label.
        String content = "";
        if (status == 0) {//绑定
            content = "+" + getString(R.string.bind_third_party_bt);
            view.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
        } else {//解绑
            content = "-" + getString(R.string.unbind_third_party_bt);
            view.setTextColor(getResources().getColor(R.color.publicWarningRed));
        }
        view.setText(content);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_data;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client's clearBIndThirdInfo runs before the reference is dropped; with the field
        // null, any later call to bindThird, unBindThird or getBindThirdInfo returns at its first
        // check.
        if (mThirdHttpUtils != null) {
            mThirdHttpUtils.clearBIndThirdInfo();
        }
        mThirdHttpUtils = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        email = SP.getInstance().getEmail();
        // Locale.US gives the same lower-casing on every device, so locale rules such as Turkish
        // dotted and dotless i cannot change the shown email.
        email = email.toLowerCase(Locale.US);
        mLayoutCompatEmail.setTextHint(email);
    }
}
