/*
 * Shows one feedback item: its answer time, the reply and the original question, taken from a
 * FeedBackDataDetail passed as the "content" intent extra.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.httplib.app.bean.FeedBackDataDetail;
import com.normevik.modulebase.utils.TextUtils;

public class UserFaqMessageDetailActivity extends AppBaseActivity {

    private TextView tv_time;
    private TextView tv_back_cmd;
    private TextView tv_faq;

    @Override
    protected void initListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initData() {
        // The title is set before the extra is read, so it still shows when the extra is missing.
        mTvTopTitle.setText(getString(R.string.message_faq_title_system));
        FeedBackDataDetail bean = getIntent().getParcelableExtra("content");
        // Without the extra the method returns early and the three text views stay empty.
        if (bean == null) {
            return;
        }
        tv_time.setText(TimeUtil.getdate(bean.getAnswerTime()));
        // Each body is shown after its label, using gray text at size 14 through
        // TextUtils.setTitleText; the answer goes in the reply view and the question content in
        // the question view.
        tv_back_cmd.setText(TextUtils.setTitleText(this, getString(R.string.message_faq_reply),
                getResources().getColor(R.color.grayTextColor), 14,
                bean.getAnswer(), false, false));
        tv_faq.setText(TextUtils.setTitleText(this, getString(R.string.message_faq_faq),
                getResources().getColor(R.color.grayTextColor), 14,
                bean.getContent(), false, false));
    }

    @Override
    protected void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_back_cmd = (TextView) findViewById(R.id.tv_back_cmd);
        tv_faq = (TextView) findViewById(R.id.tv_faq);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message_details;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
