/*
 * Runs account sign-up. The user picks phone or email, requests a verification code, types a
 * password and accepts the terms. The fragment then validates the input, checks the code on the
 * server, registers, logs in with the same credentials and opens FirstLoginActivity. Each network
 * step starts only after the previous one returns code 200. Any other code, or a request failure
 * passed on as 400, goes to HttpCodeIm and ends the chain. isphone holds the current mode and
 * decides both validation and the code request type. countDown and MHandler drive the resend
 * button timer. The loading dialog is shown when the register request starts, and it is dismissed
 * on error or after the login data is saved.
 */
package com.normevik.elink.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 注册
 */
public class RegisteredFragment extends Fragment implements View.OnClickListener {

    private TextView mTvRegistered;
    private EditText mEdRegName;
    private EditText mEdRegPwd;
    private EditText mEdRegCode;
    private ImageView iv_delect;
    private Button btn_sendcode;
    private TextView tv_phone;
    private TextView tv_email;
    private ImageView iv_phone;
    private ImageView iv_clause_all;
    private TextView tv_reg_all;
    /**
     * true means phone mode. It starts true, but initData normally switches it; see the trace
     * there.
     */
    private boolean isphone = true;
    private CodeHttpUtils codeHttpUtils;
    private MHandler mHandler;
    /**
     * Seconds left on the resend timer. sendConde sets it to 120 before the first tick.
     */
    private int countDown = 60;
    private String userName;
    private String pwd;
    private String code;
    private RegisteredHttpUtils mRegisteredHttpUtils;
    private LoginDataUtils mLoginDataUtils;
    private LoginHttpUtils mLoginHttpUtils;
    /**
     * Mirrors the agreement checkbox. The register button proceeds only while this is true, and
     * otherwise shows a toast.
     */
    private boolean isAgree = true;


    /**
     * Created on the first showLoading and reused afterwards, so dismissLoading always acts on the
     * same dialog.
     */
    private LoadingIosDialogFragment mDialogFragment;

    public RegisteredFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_registered, container, false);
        mEdRegName = view.findViewById(R.id.et_reg_name);
        mEdRegPwd = view.findViewById(R.id.et_reg_pwd);
        mEdRegCode = view.findViewById(R.id.et_reg_code);
        tv_reg_all = view.findViewById(R.id.tv_reg_all);
        tv_phone = view.findViewById(R.id.tv_reg_mb);
        tv_email = view.findViewById(R.id.tv_reg_em);
        mTvRegistered = view.findViewById(R.id.tv_registered);
        iv_phone = view.findViewById(R.id.iv_phone);
        btn_sendcode = view.findViewById(R.id.btn_send_code);
        iv_delect = view.findViewById(R.id.iv_delete);
        iv_clause_all = view.findViewById(R.id.iv_clause_all);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new WeakReference<>(new MHandler()).get();

        initData();
        initListener();
    }


    protected void initData() {
        int language = SP.getInstance().getLanguageId();
        Context mContext = LanguageUtils.setDefaultLanguage(getContext(), language);
        isAgree = true;
        // The locale string, for example "zh_CN" or "en_US", decides below whether phone sign-up
        // stays offered.
        String strLocale = mContext.getResources().getConfiguration().locale.toString();
        Log.i("TAG", "onInit: strLocale " + strLocale);

        if (isAgree) {
            iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_on);
        }
        //判断语言去设置是否选择手机或email注册
        if (AppConfig.PHONE_REGISTER && !strLocale.startsWith(Locale.CHINESE.toString())) {
            AppConfig.PHONE_REGISTER = false;
        }
        // With both flags true and isphone true, phoneRegistered only shows its tab and returns,
        // then emailRegistered switches to email, so the screen opens in email mode. With phone
        // registration off, phoneRegistered hides its tab and switches to email itself, and the
        // second call returns early.
        phoneRegistered();
        emailRegistered();
        if (mRegisteredHttpUtils == null) {
            mRegisteredHttpUtils = new RegisteredHttpUtils(getContext());
        }
        if (mLoginDataUtils == null) {
            mLoginDataUtils = new LoginDataUtils();
        }
        initPrivacy();
    }

    /**
     * 手机号注册
     */
    private void phoneRegistered() {
        if (AppConfig.PHONE_REGISTER) {
            tv_phone.setVisibility(View.VISIBLE);
            // Already in phone mode: the typed text is kept. Only a switch from email mode clears
            // the name and code fields and resets the hint and input type.
            if (isphone) return;
            iv_phone.setImageResource(R.drawable.registered_mb_ic);
            tv_phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_border_bottom_blue);
            tv_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_phone.setTextColor(getResources().getColor(R.color.blackTextColor));
            tv_email.setTextColor(getResources().getColor(R.color.grayTextColor));
            isphone = true;
            mEdRegName.setHint(getResources().getString(R.string.frame_registered_fill_in_phone_tips));
            mEdRegCode.setText("");
            mEdRegName.setText("");
            mEdRegName.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            // Phone sign-up is off, so its tab is hidden and email mode is forced instead.
            tv_phone.setVisibility(View.GONE);
            emailRegistered();
        }

    }

    /**
     * 邮箱注册
     */
    private void emailRegistered() {
        if (AppConfig.EMAIL_REGISTER) {
            tv_email.setVisibility(View.VISIBLE);
            // Already in email mode: nothing is reset.
            if (!isphone) return;
            iv_phone.setImageResource(R.drawable.registered_email_ic);
            tv_email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_border_bottom_blue);
            tv_phone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_phone.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_email.setTextColor(getResources().getColor(R.color.blackTextColor));
            mEdRegName.setText("");
            mEdRegName.setHint(getResources().getString(R.string.enter_email_txt));
            mEdRegCode.setText("");
            isphone = false;
            mEdRegName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            // Email sign-up is off, so its tab is hidden and the fragment falls back to phone
            // mode.
            tv_email.setVisibility(View.GONE);
            phoneRegistered();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                userName = mEdRegName.getText().toString().toLowerCase(Locale.US).trim();
                if (userName.isEmpty()) {
                    T.show(getContext(), getResources().getString(R.string.frame_login_fill_in_account_tips), Toast.LENGTH_SHORT);
                    return;
                }
                sendConde(userName);
                break;
            case R.id.iv_delete:
                mEdRegName.setText("");
                iv_delect.setVisibility(View.GONE);
                break;
            case R.id.iv_clause_all:
                if (isAgree) {
                    iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_off);
                    isAgree = false;
                } else {
                    iv_clause_all.setImageResource(R.drawable.log_in_agree_user_agreement_on);
                    isAgree = true;
                }
                break;
            case R.id.tv_reg_mb:
                phoneRegistered();
                break;
            case R.id.tv_reg_em:
                emailRegistered();
                break;
            case R.id.tv_registered:
                if (isAgree) {
                    // showBtn stores a Boolean tag that is true only when both typed lengths pass
                    // its thresholds, so a click on the gray button does nothing.
                    if ((boolean) mTvRegistered.getTag()) {
                        // Kept in fields because registeredListener later reads userName and pwd
                        // from them to log in.
                        userName = mEdRegName.getText().toString().toLowerCase(Locale.US).trim();
                        pwd = mEdRegPwd.getText().toString().trim();
                        code = mEdRegCode.getText().toString().trim();
                        checkCode(userName, code, pwd);
                    }
                } else {
                    MyToast.makeText(getContext(), getString(R.string.approved_clause_txt_tip), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    protected void initListener() {
        btn_sendcode.setOnClickListener(this);
        mTvRegistered.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        iv_delect.setOnClickListener(this);
        iv_clause_all.setOnClickListener(this);
        mEdRegName.addTextChangedListener(mTextWatcher);
        mEdRegPwd.addTextChangedListener(mTextWatcher);
        // Pressing Done on the password keyboard acts like tapping the register button. Returning
        // true also for Enter key events consumes them.
        mEdRegPwd.setOnEditorActionListener((v, actionId, event) -> {
            boolean isTrue = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                isTrue = true;
                mTvRegistered.callOnClick();
            }
            return isTrue || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        });
        // Sets the first button state and tag before any text changes. Without it the tag would be
        // null, and the boolean cast in onClick would throw on the first tap.
        showBtn(mEdRegName.getText().toString().trim(), mEdRegPwd.getText().toString().trim());
    }

    //监听输入Listener
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The delete icon shows only while the name field has text. This watcher is attached
            // to both the name and password fields, so either edit re-checks the icon and the
            // button.
            if (!mEdRegName.getText().toString().isEmpty()) {
                iv_delect.setVisibility(View.VISIBLE);
            } else {
                iv_delect.setVisibility(View.GONE);
            }
            showBtn(mEdRegName.getText().toString().trim(), mEdRegPwd.getText().toString().trim());
        }
    };

    /**
     * On message 1, while countDown is above zero, shows the remaining seconds and posts itself
     * again one second later. At zero it restores the label and re-enables the button.
     */
    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (countDown == 0) {
                    mHandler.removeMessages(1);
                    btn_sendcode.setText(getContext().getString(R.string.frame_registered_send_code_bt));
                    btn_sendcode.setClickable(true);
                } else {
                    // The post-decrement shows the current value, then lowers it. Starting from
                    // 120, the button reads "120s", "119s", down to "1s", and the next tick at
                    // zero ends the timer.
                    btn_sendcode.setText(String.format("%1ss", countDown--));
                    mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
                }
            }
        }
    }

    /**
     * Stops the timer early after a failed send so the user can retry at once. isAdded guards
     * getString, which needs the fragment to be attached.
     */
    private void initbtnView() {
        mHandler.removeMessages(1);
        if (isAdded()) {
            btn_sendcode.setClickable(true);
            btn_sendcode.setText(getString(R.string.frame_registered_send_code_bt));
            // Resets the value for the next run; sendConde sets it again when the next request
            // starts.
            countDown = 60 * 2;
        }
    }

    private void sendConde(String userName) {
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        // The button is disabled and the timer started before the response arrives, so repeated
        // taps cannot start more requests while one is pending.
        btn_sendcode.setClickable(false);
        countDown = 60 * 2;
        mHandler.sendEmptyMessage(1);
        // The third argument is 2 in phone mode and 1 in email mode. The language id from SP is
        // converted by LanguageUtils.getWebLanguage before sending.
        codeHttpUtils.sendCode(userName, 1, isphone ? 2 : 1, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean httpBean) {
                // A non-200 reply cancels the timer and passes the code to HttpCodeIm; only 200
                // shows the sent toast.
                if (httpBean.getCode() != 200) {
                    initbtnView();
                    httpDataProcess(httpBean.getCode());
                } else {
                    MyToast.makeText(getContext(), R.string.sent_verification_successfully_tips, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed() {
                initbtnView();
                // The request itself failed, so 400 is passed on as the error code.
                httpDataProcess(400);
            }
        });
    }

    //核对最后一步
    boolean isValid = false;

    /**
     * Checks the input locally first, and only the first failing check gets a toast: an invalid
     * phone or email is reported ahead of a weak password. The server code check runs only after
     * both local checks pass.
     */
    private void checkCode(String userName, String code, String pwd) {
        if (isphone) {
            isValid = VerificationNamePwdUtils.isMobilePhone(userName);
        } else {
            isValid = VerificationNamePwdUtils.isEmailOk(userName);
        }
        boolean isPwdOk = VerificationNamePwdUtils.isPwdOk(pwd);
        if (!isValid || !isPwdOk) {
            if (!isValid) {
                if (isphone) {
                    MyToast.makeText(getContext(), getContext().getString(R.string.mobile_invalid_tips), Toast.LENGTH_SHORT);
                } else {
                    MyToast.makeText(getContext(), getContext().getString(R.string.email_invalid_tips), Toast.LENGTH_SHORT);
                }
            } else {
                MyToast.makeText(getContext(), getContext().getString(R.string.password_composition), Toast.LENGTH_SHORT);
            }
            return;
        }
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }

        // The second argument is 1, the same value sendConde passes in that position. On 200 the
        // chain moves on to registered.
        codeHttpUtils.checkCode(userName, 1, code, new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean data) {
                if (data.getCode() != 200) {
                    dismissLoading();
                    httpDataProcess(data.getCode());
                } else {
                    //注册请求
                    registered(userName, pwd);
                }
            }

            @Override
            public void onFailed() {
                // No loading dialog has been shown yet at this step, so only HttpCodeIm is
                // notified.
                httpDataProcess(400);
            }
        });
    }

    //注册
    private void registered(String mUserName, String pwd) {
        // mRegisteredHttpUtils is created in initData. If it is still null, no request is sent and
        // no dialog appears.
        if (mRegisteredHttpUtils != null) {
            String roomList = RoomNameUtils.getRoomList(getContext().getApplicationContext());
            showLoading();
            // The password goes through EncryptUtils.getMD5 both here and in goLogin, so the
            // registration and the login send it in the same form. The room list from
            // RoomNameUtils is sent with the registration.
            mRegisteredHttpUtils.postRegisteredUser(mUserName, EncryptUtils.getMD5(pwd), roomList, new registeredListener());
        }
    }


    //登录
    private void goLogin(String mUserName, String pwd) {
        if (mLoginHttpUtils == null) {
            mLoginHttpUtils = new LoginHttpUtils();
        }
        // Returns without logging in when either credential is null or empty.
        if (mUserName == null || mUserName.equals("") || pwd == null || pwd.equals("")) {
            return;
        }
        //获取推送的唯一识别码
        String mPushUnionId = mLoginHttpUtils.getALIAS();
        //保存推送服务的唯一识别id
        SP.getInstance().put(HttpConfig.PUSHPREFIX, mPushUnionId);
        // Sends the device info from AppUtils.getPhoneInfo and the push id that was just stored in
        // SP along with the credentials.
        mLoginHttpUtils.postLoginUser(mUserName, EncryptUtils.getMD5(pwd), AppUtils.getPhoneInfo(), mPushUnionId, new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                int code = loginBean.getCode();
                L.write(loginBean.toString());
                if (code != 200) {
                    dismissLoading();
                    httpDataProcess(code);
                } else {
                    // Only a 200 reply saves the login data; navigation waits for the
                    // LoginDataUtils listener.
                    saveLoginData(loginBean);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                httpDataProcess(400);
            }
        });
    }

    //保存登录数据
    private void saveLoginData(LoginBean loginBean) {
        if (mLoginDataUtils != null) {
            mLoginDataUtils.saveLoginData(loginBean);
            mLoginDataUtils.setListener(new LoginDataUtils.LoginListener() {
                @Override
                public void OnSuccess() {
                    dismissLoading();
                    long main = -1;
                    if (mLoginDataUtils != null) {
                        // main stays -1 when mLoginDataUtils is null. Either value is passed as
                        // subUserId to FirstLoginActivity.
                        main = mLoginDataUtils.getSubUserMain(loginBean);
                    }
                    ExitActivityManageUtil.getInstance().exitActivity();
                    Intent intent = new Intent(getContext(), FirstLoginActivity.class);
                    intent.putExtra("subUserId", main);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Chains registration into login. It uses the userName and pwd fields set in onClick, not the
     * arguments given to registered.
     */
    private class registeredListener implements RegisteredHttpUtils.OnRegisteredListener {

        @Override
        public void onSuccess(RegisteredBean body) {

            int code = body.getCode();
            L.write(body.toString());
            if (code != 200) {
                dismissLoading();
                httpDataProcess(code);
            } else {
                // 请求login
                goLogin(userName, pwd);
            }
        }

        @Override
        public void onFailed() {
            dismissLoading();
            httpDataProcess(400);
        }
    }

    /**
     * Every error path ends here. Server codes pass through unchanged, and failed requests arrive
     * as 400.
     */
    private void httpDataProcess(int code) {
        //请求失败处理
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        // Shows the dialog through getFragmentManager, each time registered starts a request.
        mDialogFragment.show(getFragmentManager());

    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }

    }


    /**
     * Checks trimmed lengths only. A name "abc" (3) with password "123456" stays gray with tag
     * false, while "abcd" with "123456" turns blue with tag true. Format checks happen later in
     * checkCode.
     */
    private void showBtn(String mUserName, String pwd) {
        if (pwd.length() >= 6 && mUserName.length() >= 4) {
            mTvRegistered.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvRegistered.setTag(true);
        } else {
            mTvRegistered.setTag(false);
            mTvRegistered.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }

    private void initPrivacy() {
        String strText1 = getContext().getString(R.string.Registration_txt) + " ";
        String strText2 = "《" + getContext().getString(R.string.service_agreemen) + "》";
        String strText3 = "《" + getContext().getString(R.string.privacy_policy) + "》";
        String strText4 = " " + getContext().getString(R.string.and_txt) + " ";
        int len1 = strText1.length();
        int len2 = strText2.length();
        int len3 = strText3.length();
        int len4 = strText4.length();
        // Joins the parts in the order strText1, strText2, strText4, strText3. Every span offset
        // below is a sum of these lengths taken in that order.
        SpannableStringBuilder builder = new SpannableStringBuilder(strText1 + strText2 + strText4 + strText3);

        //设置字体前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        // For lengths 5, 6, 5 and 6, the service range is 5 to 11 and the privacy range is 16 to
        // 22, with the end exclusive.
        builder.setSpan(colorSpan, len1, len1 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, len1 + len2 + len4, len1 + len2 + len3 + len4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanService = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppStart.startWebPrivacy(getContext(), getContext().getString(R.string.service_agreemen), "http://res.vendor.example/BodyTracker/ServiceAgreement.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default underline from the link text.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpanAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppStart.startWebPrivacy(getContext(), getContext().getString(R.string.privacy_policy), "http://res.vendor.example/BodyTracker/PrivacyPolicy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        //设置字体格式
        builder.setSpan(clickableSpanService, len1, len1 + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanAgreement, len1 + len2 + len4, len1 + len2 + len3 + len4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick
        // methods.
        tv_reg_all.setMovementMethod(LinkMovementMethod.getInstance());
        tv_reg_all.setText(builder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so MHandler does not update the button after the fragment
        // is destroyed.
        mHandler.removeMessages(1);
    }
}
