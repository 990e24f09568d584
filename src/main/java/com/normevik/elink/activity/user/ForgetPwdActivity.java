/*
 * Runs a password-reset screen where the user enters an account, a new password and a verification
 * code. The send-code button requests a code and starts a countdown that the activity handler
 * drives one second at a time. A text watcher re-checks all three fields on every edit and stores
 * the submit button's enabled state in its tag. Submit validates the input, hashes the password
 * with MD5 and posts it through ForgetPwdHttpUtils behind a loading dialog. The screen closes on a
 * 200 reply, and every other result code goes to HttpCodeIm.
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
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.ForgetPwdBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.ForgetPwdHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

public class ForgetPwdActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText mEtName;
    private EditText mEtNewPwd;
    private EditText mEtCode;
    private Button mTvSendCode;
    private TextView mTvForgetPwd;
    /**
     * Holds the lowercased, trimmed account from whichever button was pressed last, so send-code
     * and submit both read the same normalised value.
     */
    private String email;
    private ForgetPwdHttpUtils mForgetPwdHttpUtils;
    private CodeHttpUtils codeHttpUtils;
    private boolean isValid;


    /**
     * This is the handler message id for one countdown tick; it is posted and removed only under
     * this id.
     */
    private static final int SEND_EMAIL_TIME = 0x01;
    //验证码倒计时剩余秒数
    private int sendEmailTime = 00;
    /**
     * Sets the countdown length in seconds, and initbtnView also resets sendEmailTime to this
     * value.
     */
    private int sendTime = 120;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Each tick decrements and reposts itself after 1000 ms. Starting from 120, the first tick
        // shows "119S", the tick that reaches 0 shows "0S", and the next tick restores the button,
        // about 120 seconds after sending.
        switch (msg.what) {
            case SEND_EMAIL_TIME:
                if (sendEmailTime > 0) {
                    sendEmailTime--;
                    mTvSendCode.setText(sendEmailTime + "S");
                    mHandler.sendEmptyMessageDelayed(SEND_EMAIL_TIME, 1000);
                } else {
                    initbtnView();
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        mTvSendCode.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mEtName.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        mEtCode.addTextChangedListener(mTextWatcher);
        // This first call sets the submit tag to a Boolean before any click, so the cast in
        // onClick always finds a value.
        showBtn(mEtName.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), mEtCode.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pwd:
                // The tag is true only when showBtn found every field long enough, so a gray
                // button ignores taps.
                if ((boolean) mTvForgetPwd.getTag()) {
                    // Locale.US keeps locale-specific case rules from changing the letters of the
                    // account.
                    email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                    String newPwd = mEtNewPwd.getText().toString().trim();
                    String code = mEtCode.getText().toString().trim();
                    forgetPwd(email, newPwd, code);
                }
                break;
            case R.id.tv_forget_pwd_send_code:
                email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                if (email.isEmpty()) {
                    T.show(this, getResources().getString(R.string.frame_login_fill_in_account_tips), Toast.LENGTH_SHORT);
                    return;
                }
                // The button is disabled for the whole countdown and becomes clickable again only
                // through initbtnView.
                view.setClickable(false);
                sendCode(email);
                break;
        }
    }

    private void initbtnView() {
        // Pending ticks are removed first so a queued one cannot keep counting down after the
        // reset.
        mHandler.removeMessages(SEND_EMAIL_TIME);
        mTvSendCode.setClickable(true);
        mTvSendCode.setText(getResources().getString(R.string.frame_registered_send_code_bt));
        sendEmailTime = sendTime;
    }

    private void sendCode(String name) {
        int type = VerificationNamePwdUtils.getUserNameType(name);
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        // The countdown starts before the reply arrives, and a failed or non-200 reply cuts it
        // short through initbtnView.
        sendEmailTime = sendTime;
        mHandler.sendEmptyMessage(SEND_EMAIL_TIME);
        codeHttpUtils.sendCode(name, 2, type, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean baseHttpBean) {
                // Any non-200 code ends the countdown at once so the user can ask again, and the
                // code is passed to the shared handler.
                if (baseHttpBean.getCode() != 200) {
                    initbtnView();
                    httpDataProcess(baseHttpBean.getCode());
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

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            showBtn(mEtName.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), mEtCode.getText().toString().trim());
        }
    };


    private void forgetPwd(String email, String pwd, String code) {
        // Only a positive type from getUserNameType counts as a valid account. When both checks
        // fail, the account message is the one shown.
        isValid = VerificationNamePwdUtils.getUserNameType(email) > 0;
        boolean pwdResult = VerificationNamePwdUtils.isPwdOk(pwd);
        if (!isValid || !pwdResult) {
            if (!isValid) {
                MyToast.makeText(this, getResources().getString(R.string.http_error_code_ADDER_ERR), Toast.LENGTH_SHORT);
            } else {
                MyToast.makeText(mContext, mContext.getString(R.string.password_composition), Toast.LENGTH_SHORT);
            }
            return;
        }
        //密码进行MD5加密
        final String md5Pwd = EncryptUtils.getMD5(pwd);
        // The request goes out only after initData has created the helper; otherwise submit does
        // nothing.
        if (mForgetPwdHttpUtils != null) {
            showLoading();
            mForgetPwdHttpUtils.postForgetPwd(email, md5Pwd, code, new ForgetPwdListener());
        }
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
        // The dialog is created once and reused on later submits.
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

    private void showBtn(String name, String newPwd, String code) {
        // For example, a 6-character account, a 6-character password and a 4-digit code turn the
        // button blue, while a 3-digit code keeps it gray.
        if (newPwd.length() >= 6 && name.length() >= 6 && code.length() > 3) {
            mTvForgetPwd.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvForgetPwd.setTag(true);
        } else {
            mTvForgetPwd.setTag(false);
            mTvForgetPwd.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }

    /**
     * Every path closes the loading dialog, and only a 200 reply ends the screen.
     */
    private class ForgetPwdListener implements ForgetPwdHttpUtils.OnForgetListener {
        @Override
        public void onSuccess(ForgetPwdBean forgetPwdBean) {
            dismissLoading();
            int code = forgetPwdBean.getCode();
            if (code != 200) {
                httpDataProcess(code);
            } else {
                // Stops any running countdown before the activity finishes.
                mHandler.removeMessages(SEND_EMAIL_TIME);
                MyToast.makeText(mContext, R.string.password_reset_succeeded_tips, Toast.LENGTH_SHORT);
                finish();
            }
        }

        @Override
        public void onFailed() {
            dismissLoading();
            httpDataProcess(400);
        }
    }


    @Override
    protected void initData() {
        // Creates the helper once, and forgetPwd depends on it being present.
        if (mForgetPwdHttpUtils == null) {
            mForgetPwdHttpUtils = new ForgetPwdHttpUtils();
        }

    }

    @Override
    protected void initView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.find_back_password_back_bt);
        }

        mEtName = findViewById(R.id.et_forget_pwd_name);
        mEtNewPwd = findViewById(R.id.et_forget_pwd_new_pwd);
        mEtCode = findViewById(R.id.et_forget_pwd_code);
        mTvSendCode = findViewById(R.id.tv_forget_pwd_send_code);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the handler does not keep posting to a destroyed activity.
        mHandler.removeMessages(SEND_EMAIL_TIME);
    }
}
