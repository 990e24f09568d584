/*
 * Shows the home-screen display modes in a two-column grid and highlights the stored choice.
 * initData reads the mode from SP and passes it to the adapter. A tap updates the highlight and
 * saves the position as the new mode straight away, with no confirmation.
 */
package com.normevik.elink.activity.user;

import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.HomeModeAdapter;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

/**
 * 设置首页显示模式
 */
public class SettingModeActivity extends AppBaseActivity implements HomeModeAdapter.OnItemClickListener {


    private RecyclerView mRecyclerView;


    /**
     * 当前选择的模式
     */
    private int mSelectId = UserConfig.HOME_MODE_LIST;
    private HomeModeAdapter mAdapter;

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.display_mode_txt);
        }

        // The HOME_MODE_LIST default is replaced by the stored value before the adapter is built.
        mSelectId = SP.getInstance().getHomeMode();
        mAdapter = new HomeModeAdapter(this, mContext, mSelectId);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_home_mode);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_mode;
    }

    @Override
    public void onItemClick(int position) {
        // The grid position is saved as the mode id, so the adapter's item order must match the
        // mode values.
        mAdapter.setSelectId(position);
        mAdapter.notifyDataSetChanged();
        SP.getInstance().putHomeMode(position);
    }
}
