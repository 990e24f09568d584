/*
 * Change-password screen. The button only looks and acts enabled once the trimmed new password has
 * at least six characters, and that state is stored as a Boolean view tag. On click, the new
 * password is checked by VerificationNamePwdUtils, both passwords are MD5-hashed, and they are
 * posted with the stored user id and token. A 200 reply shows a toast and closes the screen; other
 * codes, and network failures reported as 400, go to HttpCodeIm.
 */
package com.normevik.elink.activity.user;

import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.app.bean.UpDatePwdBean;
import com.normevik.httplib.app.user.UpDatePwdHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

public class UpdatePwdActivity extends AppBaseActivity implements View.OnClickListener {


    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private TextView mTvMovePwd;

    private LoadingIosDialogFragment mDialogFragment;
    private UpDatePwdHttpUtils mUpDatePwdHttpUtils;

    @Override
    protected void initListener() {
        mTvMovePwd.setOnClickListener(this);
        mEtOldPwd.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        // This sets the button tag before any click can read it; onClick unboxes that tag as a
        // boolean.
        showBtn(mEtNewPwd.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_move_pwd:
                // The view stays clickable while it looks dimmed, so the tag is what blocks the
                // action.
                if (!(boolean) mTvMovePwd.getTag()) {
                    break;
                }
                if (mEtOldPwd != null && mEtNewPwd != null) {
                    updatePwd(mEtOldPwd.getText().toString().trim(), mEtNewPwd.getText().toString().trim());
                }
                break;
        }
    }

    private void updatePwd(String oldPwd, String newPwd) {

        // Only the new password is checked locally; the old one is sent as typed, after hashing.
        if (!VerificationNamePwdUtils.isPwdOk(newPwd)) {
            MyToast.makeText(mContext, mContext.getString(R.string.password_composition), Toast.LENGTH_SHORT);
            return;
        }
        if (mUpDatePwdHttpUtils == null) {
            mUpDatePwdHttpUtils = new UpDatePwdHttpUtils();
        }
        long id = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();


        showLoading();

        if (id == 0 || token == null || token.equals("")) {
            return;
        }
        // Both passwords are hashed with EncryptUtils.getMD5, so the request carries hashes rather
        // than the typed text.
        mUpDatePwdHttpUtils.postUpdatePwd(EncryptUtils.getMD5(oldPwd), EncryptUtils.getMD5(newPwd), id, token, new OnMovePwdListener()); //md5


    }

    /**
     * A non-static inner class, so its callbacks can call dismissLoading, finish and mContext on
     * the activity.
     */
    private class OnMovePwdListener implements UpDatePwdHttpUtils.OnMovePwdListener {

        @Override
        public void onSuccess(UpDatePwdBean upDatePwdBean) {
            dismissLoading();
            int code = upDatePwdBean.getCode();
            // 200 is the only success code; anything else is handed to HttpCodeIm.
            if (code != 200) {
                httpDataProcess(code);
            } else {
                MyToast.makeText(mContext, R.string.successfully_txt, Toast.LENGTH_SHORT);
                // Finishing returns to the previous screen once the change is accepted.
                finish();
            }
        }

        @Override
        public void onFailed() {
            dismissLoading();
            httpDataProcess(400);
        }
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private void showLoading() {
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

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.change_password_txt);
        }
    }

    @Override
    protected void initView() {
        mEtOldPwd = findViewById(R.id.et_move_pwd_old);
        mEtNewPwd = findViewById(R.id.et_move_pwd_new);
        mTvMovePwd = findViewById(R.id.tv_move_pwd);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_pwd;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Shared by both fields. Editing either one re-evaluates the button, but only the new
     * password's length decides it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed first, so "  abc12  " counts as 5 characters and keeps the
            // button disabled.
            showBtn(mEtNewPwd.getText().toString().trim());
        }
    };

    /**
     * The phone parameter carries the new-password text. For example, "abc12" (5 characters) sets
     * the white background and a false tag, while "abc123" (6 characters) sets the blue background
     * and a true tag.
     */
    private void showBtn(String phone) {
        if (phone.length() >= 6) {
            mTvMovePwd.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            mTvMovePwd.setTextColor(Color.WHITE);
            mTvMovePwd.setTag(true);
        } else {
            mTvMovePwd.setTag(false);
            mTvMovePwd.setBackgroundResource(R.drawable.bg_btn_rectangle_white);
            mTvMovePwd.setTextColor(mContext.getResources().getColor(R.color.lightGrayTextColor));

        }
    }

}
