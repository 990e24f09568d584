/*
 * Shows a fixed two-row list on the message layout, with a title chosen by the int extra title: 0
 * picks the device-share title and any other value the family-verification title. The title is
 * read in initData on first launch and again in onNewIntent when the activity is reused, and both
 * paths go through showTitle.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.UserMessageDataAdapter;
import com.normevik.elink.bean.UserMessageDataBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserMessageDataActivity extends AppBaseActivity implements UserMessageDataAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;

    private UserMessageDataAdapter mAdapter;

    private List<UserMessageDataBean> mList;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the extra is missing it defaults to 0, which picks the device-share title.
        int title = intent.getIntExtra("title", 0);
        showTitle(title);
    }

    @Override
    protected void initData() {
        int title = getIntent().getIntExtra("title", 0);
        showTitle(title);
        mList = new ArrayList<>();
        // Rows are built from literal strings in code rather than from a request.
        mList.add(new UserMessageDataBean("请求共享设备"));
        mList.add(new UserMessageDataBean("请求添加家人"));


        mAdapter = new UserMessageDataAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showTitle(int title) {
        if (mTvTopTitle != null) {
            // Any non-zero value, not only 1, falls through to the family-verification title.
            if (title == 0) {
                mTvTopTitle.setText(mContext.getString(R.string.device_share_txt));
            } else {
                mTvTopTitle.setText(mContext.getString(R.string.family_verification_txt));
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds an item decoration tinted with btnDisenableColor to the list.
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));

    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout as UserMessageActivity; only its rv_me_message list is looked up
        // here.
        return R.layout.activity_me_message;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onItemClick(int position) {
        UserMessageDataBean data = mList.get(position);
        // Every row shows the same agree toast regardless of position. The 0 is the value of
        // Toast.LENGTH_SHORT.
        MyToast.makeText(mContext, getString(R.string.massage_agree_bt), 0);


    }
}
