/*
 * Account deactivation screen. It shows the deactivation date seven days from now, and on confirm
 * it posts a stop-user request with the stored user id and token. A 200 reply wipes SP and the
 * database, closes all tracked activities and opens the login/registration route in a fresh task.
 * Other codes go to HttpCodeIm, and a network failure is reported as 400.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.StopUserBean;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.SP;

public class StopUserActivity extends AppBaseActivity implements View.OnClickListener{

    private TextView tv_stop_user_title;
    private TextView tv_stop_user_ok;
    private TextView tv_stop_user_log_title;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        tv_stop_user_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_stop_user_ok) {
            stopUser();
        }
    }
    private void stopUser(){
        RegisteredHttpUtils stopUserHttp = new RegisteredHttpUtils();
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // With no stored user or token, this returns before the loading dialog is shown, so no
        // spinner is left behind.
        if (userId == 0 || TextUtils.isEmpty(token)) {
            return;
        }
        showLoading();
        stopUserHttp.postStopUser(userId, token, new RegisteredHttpUtils.OnStopUserListener() {
            @Override
            public void onSuccess(StopUserBean stopUserBean) {
                int code = stopUserBean.getCode();
                // The dialog is dismissed before branching, so both the success path and the error
                // path close it.
                dismissLoading();

                if (code == 200) {
                    // Order matters: preferences and the database are cleared and the old
                    // activities are closed before navigating, so the next screen starts logged
                    // out.
                    SP.getInstance().clear();
                    // 清理数据库
                    DBHelper.getInstance().clean();

                    ExitActivityManageUtil.getInstance().clearActivity();
                    // This path matches the @Route on SelectLoginRegisteredActivity. CLEAR_TASK
                    // with NEW_TASK leaves it as the only activity.
                    ARouter.getInstance().build("/app/SelectLoginRegisteredActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                // Transport failures are reported as code 400 so HttpCodeIm handles them like a
                // server error.
                HttpCodeIm.getInstance().onCode(400);
            }
        });

    }

    private void showLoading() {
        // One dialog instance is reused across attempts.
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
        // The leading empty string turns the two CharSequence values into String concatenation.
        tv_stop_user_log_title.setText(""+getResources().getText(R.string.deactivate_account_description_2)+getResources().getText(R.string.deactivate_account_description_3));
        // 1000*60*60*24 = 86,400,000 still fits in an int. Multiplying by 7L promotes the result
        // to long, giving 604,800,000 ms, which is seven days ahead of now.
        String dateTime = TimeUtil.getStopUserDate(System.currentTimeMillis()+1000*60*60*24*7L);
        String str = getResources().getString(R.string.deactivate_account_txt_title)+"\n";

        tv_stop_user_title.setText(str + dateTime);

    }

    @Override
    protected void initView() {
        tv_stop_user_title = findViewById(R.id.tv_stop_user_title);
        tv_stop_user_ok = findViewById(R.id.tv_stop_user_ok);
        tv_stop_user_log_title = findViewById(R.id.tv_stop_user_log_title);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stop_user;
    }

}
