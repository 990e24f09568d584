/*
 * Lets the user pick the app language from a list whose row position is the language id. Tapping a
 * different row opens a confirmation dialog. On confirm, the id is saved in SP and applied through
 * LanguageUtils, and the app restarts at MainActivity in a cleared task. The swipe-to-refresh
 * gesture reloads nothing; it only stops its spinner after half a second.
 */
package com.normevik.elink.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.adapter.LanguageListAdapter;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;

/**
 * 语言设置
 */

public class SetLanguageActivity extends AppBaseActivity implements LanguageListAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private LanguageListAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onItemClick(int position) {

        // Tapping the row that is already selected does nothing and opens no dialog.
        if (mAdapter.getSelectOk() == position) {
            return;
        }
        // The dialog quotes the name at the same index of language_array, so that array's order
        // must match the adapter rows and the stored ids.
        HintDataDialogFragment
                .newInstance()
                .setTitle(getResources().getString(R.string.warm_reminder_title))
                .setContent(getResources().getString(R.string.confirm_setting_tips) + " " + "\"" +
                        getResources().getStringArray(R.array.language_array)[position]
                        + "\"",
                        true)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        mAdapter.setSelectOk(position);
                        mAdapter.notifyDataSetChanged();

                        // The id is saved before the context is rebuilt, so the restarted
                        // activities read the new language.
                        SP.getInstance().putLanguageId(position);
                        Context newContext = LanguageUtils.setDefaultLanguage(mContext, position);
                        onChangeLanguage(newContext);

                        //重启
                        Intent intent = new Intent(SetLanguageActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops every existing activity, so
                        // every screen is recreated under the new locale instead of only this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }
                })
                .show(getSupportFragmentManager());

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mContext.getString(R.string.language_txt));
        }
        mAdapter = new LanguageListAdapter(this, mContext);
        // The stored id marks the current language's row once the adapter is attached.
        int languageId = SP.getInstance().getLanguageId();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSelectOk(languageId);

    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The spinner is cleared 500 ms after a pull. The isDestroyed/isFinishing guard stops that
        // delayed call from touching views after the activity has gone.
        swipeRefreshLayout.setOnRefreshListener(() -> mHandler.postDelayed(() -> {
            if (!isDestroyed() && !isFinishing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }
}
