/*
 * Uses the dialog_hint_data layout as a one-button activity that signs the user out on confirm.
 * onCreate fills the title and message from the intent extras, hides the cancel button and turns
 * off closing by an outside touch. Both the ok click and the back key lead to exitUser. exitUser
 * clears SP and the database, calls ExitActivityManageUtil.exitActivity, starts the login screen
 * through AppStart and then finishes this activity.
 */
package com.normevik.modulebase.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.R;
import com.normevik.modulebase.config.ActivityConfig;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.SP;

/**
 * 提示用户退出界面: opened by HttpCodeIm when the server ends the session (login expired, or the
 * account signed in on another device), with the extras "title" and "content". Its only way out
 * is to sign out: the login data and the local database are cleared, the open screens closed and
 * the login screen opened.
 */
@Route(path = ActivityConfig.HintExitUserActivity)
public class HintExitUserActivity extends BaseLanguageActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_data);
        // A touch outside the window does not finish this activity, so closing it by touch is left
        // to the ok button.
        setFinishOnTouchOutside(false);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        TextView tvTitle = findViewById(R.id.tv_hint_data_title);
        TextView tvContent = findViewById(R.id.tv_hint_data_context);
        TextView tvOk = findViewById(R.id.tv_hint_data_ok);
        // A null or empty title hides the title view. Otherwise the given text replaces the layout
        // text.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // The "signed in elsewhere" code comes without a text.
        tvContent.setText(TextUtils.isEmpty(content) ? getString(R.string.hint_exit_user_other_device) : content);
        // The cancel button is GONE, so ok is the only button.
        findViewById(R.id.tv_hint_data_cancel).setVisibility(View.GONE);
        tvOk.setText(R.string.ok_bt);
        // The ok button gets the R.string.ok_bt text and this activity as its click listener.
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hint_data_ok) {
            exitUser();
        }
    }

    /**
     * Back signs out too: the session is over, so there is nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never just closes this screen.
        exitUser();
    }

    private void exitUser() {
        // SP and the database are cleared first, then exitActivity runs, then login is started.
        SP.getInstance().clear();
        DBHelper.getInstance().clean();
        ExitActivityManageUtil.getInstance().exitActivity();
        AppStart.login();
        // This activity is finished last, after the login screen has been started.
        finish();
    }
}
