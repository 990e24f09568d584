/*
 * Drives the account login screen: it reads an email or phone and a password, enables the login
 * button once both are long enough, and sends the request through LoginHttpUtils. It can also
 * start a WeChat or Facebook sign-in through ThirdLoginShare and then post the returned open id.
 * onCreateView binds the views, and onViewCreated then builds the agreement strings, wires the
 * listeners, prefills the account and builds the clickable clause text, in that order. Every
 * server reply reaches the inner LoginListener. On code 200 it hands the bean to LoginDataUtils
 * and then opens MainActivity or FirstLoginActivity; otherwise it passes the code to HttpCodeIm.
 * One shared loading dialog is shown before each request and dismissed on failure, cancel or a
 * saved result.
 */
package com.normevik.elink.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.Locale;

/**
 * description：登录界面
 */
public class LoginFragment extends Fragment implements View.OnClickListener, PlatformActionListener<ThirdBean> {

    public String TAG = LoginFragment.class.getSimpleName();
    private Context mContext;
    private EditText mEdLoginName;
    private EditText mEdLoginPwd;
    private TextView mTvLoginForgetPwd;
    private TextView mTvLogin;
    private ImageView mImgLoginOtherWechat;
    private ImageView mImgLoginOtherFacebook;
    /**
     * Single listener instance shared by password and third-party requests, so both paths end in
     * the same success and failure handling.
     */
    private LoginListener mLoginListener;
    private LoginHttpUtils mLoginHttpUtils;
    private LoginDataUtils mLoginDataUtils;
    private LoadingIosDialogFragment mDialogFragment;
    private TextView tv_clause_all;
    private ImageView iv_clause_all;
    /**
     * Starts true and is reset to true in onViewCreated, and only the clause checkbox toggles it;
     * it is checked on the password login path, where a false value refuses the request.
     */
    private boolean isAgree = true;//是否同意协议

    /**
     * Pieces of the agreement sentence, filled from string resources in onViewCreated; initPrivacy
     * derives its span offsets from their lengths, so they must be set before it runs.
     */
    private String registration_txt = "";
    private String service_agreemen = "";
    private String privacy_policy = "";
    private String and_text = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the view;
        // mContext is taken from the view for the later toasts.
        View mView = inflater.inflate(R.layout.activity_login, container, false);
        mContext = mView.getContext();
        mEdLoginName = mView.findViewById(R.id.et_login_name);
        mEdLoginPwd = mView.findViewById(R.id.et_login_pwd);
        mTvLoginForgetPwd = mView.findViewById(R.id.tv_login_forget_pwd);
        mTvLogin = mView.findViewById(R.id.tv_login);
        mImgLoginOtherWechat = mView.findViewById(R.id.img_login_other_wechat);
        mImgLoginOtherFacebook = mView.findViewById(R.id.img_login_other_facebook);
        tv_clause_all = mView.findViewById(R.id.tv_clause_all);
        iv_clause_all = mView.findViewById(R.id.iv_clause_all);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spaces and the 《》 brackets are added here so the bracketed titles become separate
        // runs whose lengths initPrivacy can sum into offsets.
        registration_txt = getContext().getString(R.string.Registration_txt) + " ";
        service_agreemen = "《" + getContext().getString(R.string.service_agreemen) + "》";
        privacy_policy = "《" + getContext().getString(R.string.privacy_policy) +"》";
        and_text = " " + getContext().getString(R.string.and_txt) + " ";

        // Reset on every view creation, so a recreated view shows the box checked again, matching
        // the drawable initListener sets.
        isAgree = true;
        // initListener runs before initData because it attaches the TextWatcher, so the account
        // prefilled in initData triggers showBtn and the button state follows it.
        initListener();

        initData();
        initPrivacy();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Helpers are created only when null, so a recreated view keeps the instances made
        // earlier.
        if (mLoginHttpUtils == null) {
            mLoginHttpUtils = new LoginHttpUtils();
        }
        if (mLoginDataUtils == null) {
            mLoginDataUtils = new LoginDataUtils();
        }
        if (mLoginListener == null) {
            mLoginListener = new LoginListener();
        }
        // The stored account is prefilled only when it passes the email or mobile check; any other
        // value leaves the field blank.
        String mAccount = SP.getInstance().getEmail();
        if (VerificationNamePwdUtils.isEmailOk(mAccount) || VerificationNamePwdUtils.isMobilePhone(mAccount)) {
            mEdLoginName.setText(mAccount);
        } else {
            mEdLoginName.setText("");
        }
        // Puts the cursor after the prefilled text.
        mEdLoginName.setSelection(mEdLoginName.getText().length());
    }

    /***
     * 初始化事件
     */
    protected void initListener() {
        //隐藏Facebook第三方登录
        if (!AppConfig.SUPPORT_FACE_BOOK) {
            mImgLoginOtherFacebook.setVisibility(View.GONE);
        }
        //隐藏WX第三方登录
        if (!AppConfig.SUPPORT_WECHAT) {
            mImgLoginOtherWechat.setVisibility(View.GONE);
        }
        // Syncs the checkbox image with isAgree, which is always true at this point.
        if (isAgree) {
            iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_on);
        }
        mTvLoginForgetPwd.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mImgLoginOtherWechat.setOnClickListener(this);
        mImgLoginOtherFacebook.setOnClickListener(this);
        iv_clause_all.setOnClickListener(this);
        mEdLoginName.addTextChangedListener(mTextWatcher);
        mEdLoginPwd.addTextChangedListener(mTextWatcher);
        // IME Done acts like tapping the login button, so the same enabled-tag and agreement
        // checks apply. A hardware Enter key event is consumed without logging in, and other
        // actions fall through to default handling.
        mEdLoginPwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mTvLogin.callOnClick();
                return true;
            } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });
        // Sets the first tag on mTvLogin; onClick casts that tag to boolean, so showBtn must have
        // run before any click.
        showBtn(mEdLoginName.getText().toString().trim(), mEdLoginPwd.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_forget_pwd:
                //忘记密码
                startActivity(new Intent(getContext(), ForgetPwdActivity.class));
                break;
            case R.id.tv_login: //登录
                // The tag is the enabled flag written by showBtn; taps on a gray button do
                // nothing.
                if ((boolean) mTvLogin.getTag()) {
                    // Only with the agreement accepted is the request sent. The account is
                    // lowercased with Locale.US so letter case does not change the submitted name,
                    // and both fields are trimmed.
                    if(!isAgree){
                        MyToast.makeText(getContext(),getString(R.string.approved_clause_txt_tip),Toast.LENGTH_SHORT);
                        return;
                    }
                    //发送登录网络请求
                    login(mEdLoginName.getText().toString().toLowerCase(Locale.US).trim(), mEdLoginPwd.getText().toString().trim());
                }

                break;
            case R.id.iv_clause_all:
                // Flips isAgree and swaps the drawable to match, so the image always mirrors the
                // flag.
                if(isAgree){
                    iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_off);
                    isAgree = false;
                }else{
                    iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_on);
                    isAgree = true;
                }
                break;
            case R.id.img_login_other_wechat:
                // 1 and 2 are the type codes thirdLogin(int) maps to WeChat and Facebook; the same
                // codes come back in ThirdBean.getType.
                thirdLogin(1);
                break;
            case R.id.img_login_other_facebook:
                thirdLogin(2);
                break;
            default:
                break;
        }
    }

    /***
     *   登录
     */
    private void login(String name, String pwd) {
        // An account whose type is zero or negative is rejected first with an address error. A
        // password failing isPwdOk then gets a composition hint, and the request is sent only when
        // both checks pass.
        boolean isPwdOk = VerificationNamePwdUtils.isPwdOk(pwd);
        int type = VerificationNamePwdUtils.getUserNameType(name);
        if (type <= 0) {
            MyToast.makeText(mContext, getResources().getString(R.string.http_error_code_ADDER_ERR), Toast.LENGTH_SHORT);
            return;
        }
        if (isPwdOk) {
            if (mLoginHttpUtils != null) {
                // The dialog shown here is dismissed by LoginListener or by the save callback.
                showLoading();
                // The push alias is stored under HttpConfig.PUSHPREFIX before posting and is also
                // sent with the request, along with the phone info. The password is sent as
                // EncryptUtils.getMD5 of the trimmed text.
                String pushAlias = mLoginHttpUtils.getALIAS();
                SP.getInstance().put(HttpConfig.PUSHPREFIX, pushAlias);
                mLoginHttpUtils.postLoginUser(name, EncryptUtils.getMD5(pwd), AppUtils.getPhoneInfo(), pushAlias, mLoginListener);
            }
        } else {
            MyToast.makeText(getContext(), getContext().getString(R.string.password_composition), Toast.LENGTH_SHORT);
        }
    }

    /***
     *  第三方登录
     *  1. 微信
     *  2.facebook
     */
    private void thirdLogin(int type) {
        // Any other type value does nothing.
        if (type == 1) {
            wxLogin();
        } else if (type == 2) {
            facebookLogin();
        }

    }

    private void wxLogin() {
        // The listener is registered before wxLogin so the result reaches onComplete, onError or
        // onCancel here; when the app is missing, only a toast is shown and no dialog opens.
        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
            showLoading();
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxLogin();
        } else {
            L.i(TAG, "未安装微信");
            MyToast.makeText(getContext(), getContext().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
        }
    }

    private void facebookLogin() {
        if (ThirdLoginShare.getInstance().isFacebookInstalled(getContext())) {
            showLoading();
            ThirdLoginShare.getInstance().setListener(this);
            // Facebook sign-in is started with the host activity, and its result comes back
            // through onActivityResult below.
            if (getActivity() != null){
                ThirdLoginShare.getInstance().facebookLogin(getActivity());
            }
        } else {
            L.i(TAG, "未安装Facebook");
            MyToast.makeText(getContext(), getContext().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete(ThirdBean bean) {
        // A null bean is treated as a finished share rather than a login, so nothing is posted.
        if (bean == null) {
            L.i(TAG, "第三方分享成功");
            return;
        }
        L.i(TAG, "第三方登录成功:" + bean.getType() + "||" + bean.getOpenId());
        // Calls the ThirdBean overload, which posts the open id; the loading dialog stays up until
        // LoginListener replies.
        thirdLogin(bean);
    }

    @Override
    public void onError(int code) {
        // Both failure and cancel close the dialog opened by wxLogin or facebookLogin; the code
        // argument is not used.
        L.i(TAG, "第三方登录失败");
        MyToast.makeText(getContext(), getContext().getString(R.string.authorized_failed_tips_txt), Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onCancel(int code) {
        L.i(TAG, "第三方登录取消");
        MyToast.makeText(getContext(), getContext().getString(R.string.authorization_cancelled_tips_txt), Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("huang", "onActivityResult" + requestCode + "  " + resultCode);
        // Forwards the result to ThirdLoginShare so a sign-in flow started through it can deliver
        // its outcome.
        ThirdLoginShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the dialog, then clears the ThirdLoginShare listener so later
        // callbacks no longer reach this fragment.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
        ThirdLoginShare.getInstance().setListener(null);
    }

    /***
     * 第三方登录
     * @param bean
     */
    private void thirdLogin(ThirdBean bean) {
        // The value from RoomNameUtils.getRoomList is sent in the time-zone slot of
        // postThirdLoginUser.
        String TimeZone = RoomNameUtils.getRoomList(getContext().getApplicationContext());
        String pushAlias = mLoginHttpUtils.getALIAS();
        SP.getInstance().put(HttpConfig.PUSHPREFIX, pushAlias);
        // Types 1 and 2 pass the same number on as the login type; any other type sends no
        // request.
        if (bean.getType() == 1) {
            if (mLoginHttpUtils != null) {
                mLoginHttpUtils.postThirdLoginUser(bean.getOpenId(), 1, AppUtils.getPhoneInfo(), TimeZone, pushAlias, mLoginListener);
            }
        } else if (bean.getType() == 2) {
            if (mLoginHttpUtils != null) {
                mLoginHttpUtils.postThirdLoginUser(bean.getOpenId(), 2, AppUtils.getPhoneInfo(), TimeZone, pushAlias, mLoginListener);
            }
        }
    }

    /***
     * 保存登录数据
     * @param loginBean
     */
    private void saveLoginData(LoginBean loginBean) {
        if (mLoginDataUtils != null) {
            mLoginDataUtils.saveLoginData(loginBean);
            // Navigation happens only in the OnSuccess callback of LoginDataUtils, after the login
            // data has been handed over for saving.
            mLoginDataUtils.setListener(new LoginDataUtils.LoginListener() {
                @Override
                public void OnSuccess() {
                    dismissLoading();
                    // A bean with a last-login value clears the activity stack through
                    // ExitActivityManageUtil and opens MainActivity. A null value marks a first
                    // login and opens FirstLoginActivity with subUserId, which stays -1 when no
                    // helper is present.
                    if (loginBean.getData().getLastLogin() != null) {
                        ExitActivityManageUtil.getInstance().exitActivity();
                        startActivity(new Intent(getContext(), MainActivity.class));
                    } else {
                        long subUserMain = -1;
                        if (mLoginDataUtils != null){
                            subUserMain = mLoginDataUtils.getSubUserMain(loginBean);
                        }
                        Intent intent = new Intent(getContext(), FirstLoginActivity.class);
                        intent.putExtra("subUserId", subUserMain);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Only code 200 counts as success. Any other server code, and a failed request mapped to 400,
     * closes the dialog and goes to httpDataProcess.
     */
    private class LoginListener implements LoginHttpUtils.OnLoginListener {
        @Override
        public void onSuccess(LoginBean loginBean) {
            int code = loginBean.getCode();
            L.writeJson(loginBean, loginBean.getClass());
            if (code == 200) {
                saveLoginData(loginBean);
            } else {
                dismissLoading();
                httpDataProcess(code);
            }
        }

        @Override
        public void onFailed() {
            dismissLoading();
            httpDataProcess(400);
        }
    }

    private void httpDataProcess(int code) {
        // Every non-200 code, including the 400 used for a failed request, goes through this one
        // call.
        HttpCodeIm.getInstance().onCode(code);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are re-checked on every edit, whichever one changed.
            showBtn(mEdLoginName.getText().toString().trim(), mEdLoginPwd.getText().toString().trim());
        }
    };

    private void showBtn(String name, String pwd) {
        // The limits apply to the trimmed text. The button turns blue with tag true only when the
        // account has at least 4 characters and the password at least 6; for example, a
        // 3-character account stays gray with tag false whatever the password.
        if (pwd.length() < 6 || name.length() < 4) {
            mTvLogin.setTag(false);
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        } else {
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvLogin.setTag(true);
        }
    }

    /***
     * 显示加载框
     */
    private void showLoading() {
        // One dialog instance is reused across requests: it is created on first use and shown
        // through getFragmentManager each time.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getFragmentManager());

    }

    /***
     * 取消加载框
     */
    private void dismissLoading() {
        // Does nothing before the first showLoading.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }




    private void initPrivacy(){
        // Offsets follow the concatenation order registration, service, and, privacy. With lengths
        // 10, 6, 5 and 6, the service title spans 10 to 16 and the privacy title spans 21 to 27,
        // and the and-text between them stays unstyled.
        final int mRegistrationLen = registration_txt.length();
        final int mServiceAgreementLen = service_agreemen.length();
        final int mPrivacyPolicyLen = privacy_policy.length();
        final int mAndLen = and_text.length();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(registration_txt + service_agreemen + and_text + privacy_policy);
        //设置了第几个字符开始显示颜色
        int start = mRegistrationLen;
        //设置了第几个字符结束显示颜色
        int end = mRegistrationLen + mServiceAgreementLen;

        // end2 equals the full text length, so the privacy span runs to the end.
        int end2 = mRegistrationLen + mServiceAgreementLen + mAndLen + mPrivacyPolicyLen;

        //添加第一个字符颜色
        //设置开始和结束位置以及样式（要显示的颜色）
        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.baby_err_data)),
                start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加第二个字符颜色
        //设置开始和结束位置以及样式（要显示的颜色）
        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.baby_err_data)),
                end + mAndLen,
                end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加第一个的下划线和结束位置
        spanBuilder.setSpan(new UnderlineSpan(),
                start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //添加第二个的下划线和结束位置
        spanBuilder.setSpan(new UnderlineSpan(),
                end + mAndLen,
                end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //注册第一个
        ClickableSpan serviceAgreement = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                //跳转到服务协议界面
                AppStart.startWebPrivacy(getContext(), getString(R.string.service_agreemen), "http://res.vendor.example/BodyTracker/ServiceAgreement.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the link colour and underline, and the underline is then switched
                // off; the UnderlineSpan added above still draws one under the title.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //设置去掉下划线
            }
        };
        //注册第二个
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                //跳转到隐私政策界面
                AppStart.startWebPrivacy(getContext(), getString(R.string.privacy_policy), "http://res.vendor.example/BodyTracker/PrivacyPolicy.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //设置去掉下划线
            }
        };

        //处理点击事件
        spanBuilder.setSpan(serviceAgreement, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //处理点击事件
        spanBuilder.setSpan(privacyPolicy, end + mAndLen, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for taps on the ClickableSpan ranges to be delivered.
        tv_clause_all.setMovementMethod(LinkMovementMethod.getInstance());  //开始响应点击事件
        tv_clause_all.setText(spanBuilder);
    }


}
