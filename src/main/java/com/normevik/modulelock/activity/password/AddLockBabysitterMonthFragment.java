/*
 * Shows 32 toggleable month-day cells in a seven-column grid: days 1 to 31, then one cell for the
 * last day of the month. After every toggle, and whenever the fragment is shown again, it
 * broadcasts the selection locally to the hosting activity. The selection lives in the beans'
 * status flags, and refreshShowData rebuilds a comma-joined label string and id string from them
 * each time, sent with repeat type 3. initData sets its adapter on the RecyclerView that initView
 * looks up.
 */
package com.normevik.modulelock.activity.password;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulelock.LockAppBaseFragment;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.password.adapter.LockBabysitterDayBean;
import com.normevik.modulelock.activity.password.adapter.LockBabysitterMonthAdapter;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.view.GridItemDayDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 保姆密码按月重复的日期选择
 */
public class AddLockBabysitterMonthFragment extends LockAppBaseFragment implements com.normevik.modulelock.activity.password.adapter.LockBabysitterMonthAdapter.OnBabysitterMonthListener {

    private RecyclerView rv_babysitter_time;
    private List<LockBabysitterDayBean> mList;
    private LockBabysitterMonthAdapter mAdapter;
    /**
     * Count of numbered days; the end-of-month cell is appended after them, so it sits at index
     * 31, which the span lookup depends on.
     */
    private int mDayMax = 31;
    private StringBuilder mDayShow = null;
    private StringBuilder mDay = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_babysitter_time;
    }

    @Override
    protected void initView(View view) {
        rv_babysitter_time = (RecyclerView) view.findViewById(R.id.rv_babysitter_time);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,7);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cells 0 to 30 fill four rows of 7 plus 3 cells of a fifth row; giving the
                // end-of-month cell span 4 completes that row (3 + 4 = 7).
                if (position == 31) {
                    return 4;
                }else {
                    return 1;
                }
            }
        });

        rv_babysitter_time.setLayoutManager(gridLayoutManager);

        rv_babysitter_time.addItemDecoration(new GridItemDayDecoration(1,7, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        getDay();
        mAdapter = new LockBabysitterMonthAdapter(mContext,mList,this);
        rv_babysitter_time.setAdapter(mAdapter);
    }

    private void getDay() {
        for (int i = 0; i < mDayMax; i++) {
            // Labels "1" to "31", with the day id equal to the number, all unselected.
            mList.add(new LockBabysitterDayBean(String.valueOf(i + 1), i + 1,false));
        }
        // Its label is not a number, so day id 32 stands for the last day of the month.
        mList.add(new LockBabysitterDayBean("月末最后一天", 32,false));
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(int position) {
        LockBabysitterDayBean lockBabysitterDayBean = mList.get(position);
        lockBabysitterDayBean.setStatus(!lockBabysitterDayBean.isStatus());
        // All cells are redrawn, and the new selection is broadcast at once.
        mAdapter.notifyDataSetChanged();
        refreshShowData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshShowData();
        }
    }

    /**
     * Example: selecting 5, 12 and the end-of-month cell gives ids "5,12,32" and labels "5,12,"
     * followed by the end-of-month label. The trailing comma is dropped only when something was
     * appended, so an empty selection sends two empty strings, which the activity turns into an
     * empty repeat list.
     */
    private void refreshShowData() {
        if (mDayShow == null) mDayShow = new StringBuilder();
        if (mDay == null) mDay = new StringBuilder();
        mDayShow.delete(0,mDayShow.length());
        mDay.delete(0,mDay.length());
        if (mList != null && mList.size() > 0) {
            for (LockBabysitterDayBean bean : mList) {
                if (bean.isStatus()) {
                    mDayShow.append(bean.getName()).append(",");
                    mDay.append(bean.getDayId()).append(",");
                }
            }
            if (mDayShow.length() > 0) {
                mDayShow.deleteCharAt(mDayShow.length() -1);
            }
            if (mDay.length() > 0) {
                mDay.deleteCharAt(mDay.length() -1);
            }
        }
        Intent intent = new Intent(LockConfig.LOCK_BABYSITTER_TIME);
        intent.putExtra(LockConfig.LOCK_BABYSITTER_TIME_TYPE_KEY,3);
        intent.putExtra(LockConfig.LOCK_BABYSITTER_TIME_DAY_KEY,mDay.toString());
        intent.putExtra(LockConfig.LOCK_BABYSITTER_TIME_DAY_SHOW,mDayShow.toString());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
