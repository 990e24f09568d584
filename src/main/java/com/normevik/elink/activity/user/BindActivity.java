/*
 * Binds an account name to the current user through a verification code. Pressing send checks the
 * name's type, starts a countdown driven by handler message 1, and asks the server for a code.
 * Pressing confirm verifies the code; on a 200 reply it posts the binding with the user ID and
 * token stored in SP, and on success it saves the name and closes the screen. Server codes other
 * than 200 go to HttpCodeIm, and a failed request is reported as 400. Whether confirm is allowed
 * is held in that button's view tag, which showBtn updates on every text change.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.BindEmailBean;
import com.normevik.httplib.app.user.BindEmailHttpUtils;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

public class BindActivity extends AppBaseActivity implements View.OnClickListener {
    private Button mTvSendCode;
    private EditText mEtName;
    private EditText mEtCode;
    private TextView tv_bing_ok;
    private boolean isValid;
    /**
     * The lower-cased, trimmed name read on the last click; on success postBindEmail saves this
     * field, not its own parameter.
     */
    private String email;
    /**
     * Seconds left on the send button; sendCode resets it to 120 before each countdown starts.
     */
    private int sendEmailTime = 60;
    private CodeHttpUtils codeHttpUtils;
    private LoadingIosDialogFragment mDialogFragment;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rechecks both fields whichever one changed.
            showBtn(mEtName.getText().toString().trim(), mEtCode.getText().toString().trim());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindaccount;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Message 1 is one countdown tick.
        if (msg.what == 1) {
            if (sendEmailTime > 0) {
                sendEmailTime = sendEmailTime - 1;
                mTvSendCode.setText(sendEmailTime + "S");
                // Each tick schedules the next, e.g. 120 shows "119S" at once and reaches "0S"
                // after about 119 seconds. The next tick then finds 0 and resets the button.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                initbtnView();
            }
        }

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mTvSendCode.setOnClickListener(this);
        tv_bing_ok.setOnClickListener(this);
        mEtName.addTextChangedListener(mTextWatcher);
        mEtCode.addTextChangedListener(mTextWatcher);
        // Sets the starting state before any typing (gray, tag false for empty fields). onClick
        // casts this tag, so it must be set before the first click.
        showBtn(mEtName.getText().toString().trim(), mEtCode.getText().toString().trim());
    }

    @Override
    protected void initView() {
        mEtName = findViewById(R.id.et_name);
        mEtCode = findViewById(R.id.et_code);
        tv_bing_ok = findViewById(R.id.tv_bing_ok);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mEtName.setHint(getResources().getString(R.string.frame_login_fill_in_account_tips));
    }

    private void showBtn(String email, String code) {
        // Needs a name of at least 6 characters and a code of at least 4, e.g. lengths 6 and 4
        // turn the button blue and set the tag to true.
        if (email.length() >= 6 && code.length() > 3) {
            tv_bing_ok.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            tv_bing_ok.setTag(true);
        } else {
            tv_bing_ok.setTag(false);
            tv_bing_ok.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                // Lower-casing with Locale.US keeps the result independent of the device's default
                // locale.
                email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                if (email.isEmpty()) {
                    T.show(BindActivity.this, getResources().getString(R.string.frame_login_fill_in_account_tips), 0);
                    return;
                } else {
                    // Blocks repeated sends until initbtnView, or the type check in sendCode,
                    // makes the button clickable again.
                    v.setClickable(false);//设置Button不可点击
                    //请求接口，发送验证码
                    sendCode(email);
                    //开始倒计时
                }
                break;
            case R.id.tv_bing_ok:
                // The tag is the Boolean set by showBtn and is unboxed here.
                if ((boolean) tv_bing_ok.getTag()) {
                    email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                    String code = mEtCode.getText().toString().trim();
                    // The third argument is empty and not used by checkCode.
                    checkCode(email, code, "");
                }
                break;
        }
    }

    private void initbtnView() {
        // Drops any pending tick so the countdown cannot run on after the reset.
        mHandler.removeMessages(1);
        mTvSendCode.setClickable(true);
        mTvSendCode.setText(getResources().getString(R.string.frame_registered_send_code_bt));
        // Primes the counter for the next countdown.
        sendEmailTime = 120;
    }

    /**
     * 发送验证码
     */
    private void sendCode(String userName) {
        int userNameType = VerificationNamePwdUtils.getUserNameType(userName);
        // A negative type means the name was not recognized. The button is re-enabled here because
        // onClick disabled it.
        if (userNameType < 0) {
            MyToast.makeText(this, getResources().getString(R.string.http_error_code_ADDER_ERR), Toast.LENGTH_SHORT);
            mTvSendCode.setClickable(true);
            return;
        }
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        sendEmailTime = 120;
        // The countdown starts before the reply arrives. A non-200 reply or a failed request stops
        // it through initbtnView.
        mHandler.sendEmptyMessage(1);//开始计时
        // The language sent comes from LanguageUtils applied to the language ID stored in SP.
        codeHttpUtils.sendCode(userName, 1, userNameType, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                // Any code other than 200 resets the button and goes to the shared code handler.
                if (bean.getCode() != 200) {
                    initbtnView();
                    httpDataProcess(bean.getCode());
                } else {
                    MyToast.makeText(mContext, R.string.sent_verification_successfully_tips, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed() {
                initbtnView();
                // A failed request is reported as code 400.
                httpDataProcess(400);
            }
        });
    }

    /**
     * 验证验证码
     *
     * @param userName 用户名
     * @param code     code码
     * @param token    未使用
     */
    private void checkCode(String userName, String code, String token) {
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        int type = VerificationNamePwdUtils.getUserNameType(userName);
        // Only positive types are sent for checking; for any other type this shows the same toast
        // as sendCode.
        if (type > 0) {
            // The loading dialog stays up through the check and the bind, and every end path
            // dismisses it.
            showLoading();
            codeHttpUtils.checkCode(userName, 1, code, new CodeHttpUtils.OnCodeListener() {
                @Override
                public void onSuccess(BaseHttpBean bean) {
                    if (bean.getCode() != 200) {
                        dismissLoading();
                        httpDataProcess(bean.getCode());
                    } else {
                        // Loading is not dismissed here; postBindEmail dismisses it when the bind
                        // finishes.
                        postBindEmail(userName, code);
                    }
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    httpDataProcess(400);
                }
            });
        } else {
            MyToast.makeText(this, getResources().getString(R.string.http_error_code_ADDER_ERR), Toast.LENGTH_SHORT);
        }
    }


    /**
     * 处理接口返回码
     */
    private void httpDataProcess(int code) {
        // Each error path passes its code here or straight to HttpCodeIm, so error messages are
        // handled in one place.
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * 绑定邮箱地址
     */
    private void postBindEmail(String email, String email_code) {
        // Sends the user ID and token stored in SP together with the name.
        new BindEmailHttpUtils().postBindEmail(SP.getInstance().getAppUserId(), email, SP.getInstance().getToken(), new BindEmailHttpUtils.OnBindEmailListener() {
            @Override
            public void onSuccess(BindEmailBean bindEmailBean) {
                int code = bindEmailBean.getCode();
                if (code == 200) {
                    dismissLoading();
                    MyToast.makeText(mContext, R.string.successfully_txt, Toast.LENGTH_SHORT);
                    // Stores the name from the last click as the account's email in SP.
                    SP.getInstance().putEmail(BindActivity.this.email);
                    finish();
                } else {
                    dismissLoading();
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

    private void showLoading() {
        // Created on first use and reused by later calls.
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
