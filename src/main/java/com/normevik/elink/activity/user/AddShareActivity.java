/*
 * Shows a list of devices that can be shared, built in initData from two hard-coded entries that
 * each carry a share flag. Tapping a row flips that entry's flag and redraws the list. It reuses
 * the activity_me_message layout, and initView binds and decorates the list before initData
 * attaches the adapter.
 */
package com.normevik.elink.activity.user;

import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.ShareDeviceAdapter;
import com.normevik.elink.bean.ShareDeviceBean;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AddShareActivity extends AppBaseActivity implements ShareDeviceAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private ShareDeviceAdapter mAdapter;
    /**
     * Backing list shared with the adapter; taps change the beans in place rather than replacing
     * them.
     */
    private List<ShareDeviceBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(int position) {
        ShareDeviceBean bean = mList.get(position);
        // Flips the flag, e.g. the second entry starts true and becomes false after one tap and
        // true again after a second tap.
        bean.setShareStatus(!bean.isShareStatus());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // The title view comes from the base class and is checked for null before use.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.add_share_device);
        }
        mList = new ArrayList<>();
        mList.add(new ShareDeviceBean(mContext.getString(R.string.device_name_blood_pressure_monitor), "zxcvbnm", false));
        mList.add(new ShareDeviceBean(mContext.getString(R.string.helth_infrared_thermometer), "asdfghjkl", true));

        mAdapter = new ShareDeviceAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider between rows with size 1, drawn in the btnDisenableColor color.
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, RecyclerView.VERTICAL, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

}
