/*
 * Help screen that only sets its title bar to the help string; its content comes entirely from the
 * activity_me_help layout.
 */
package com.normevik.elink.activity.user;

import android.os.Message;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

public class MeHelpActivity extends AppBaseActivity {


    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mContext.getString(R.string.help_txt));
        }
    }


    @Override
    protected void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_help;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


}
