/*
 * Lists seven weekday rows with day ids 1 to 7 in a vertical list. Toggling a row, or showing the
 * fragment again after it was hidden, broadcasts the selected ids and labels locally with repeat
 * type 2 for the hosting activity to store. The selection lives in the beans' status flags and is
 * rebuilt into comma-joined strings on every refresh, so the broadcast always reflects the whole
 * current selection, not just the last tap. The fragment's day selection outlives being hidden
 * because the activity hides it rather than removing it.
 */
package com.normevik.modulelock.activity.password;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulelock.LockAppBaseFragment;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.password.adapter.LockBabysitterDayBean;
import com.normevik.modulelock.activity.password.adapter.LockBabysitterWeekAdapter;
import com.normevik.modulelock.config.LockConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 保姆密码按周重复的星期选择
 */
public class AddLockBabysitterWeekFragment extends LockAppBaseFragment implements com.normevik.modulelock.activity.password.adapter.LockBabysitterWeekAdapter.OnBabysitterWeekListener {

    private RecyclerView rv_babysitter_time;
    private List<LockBabysitterDayBean> mList;
    private LockBabysitterWeekAdapter mAdapter;
    private StringBuilder mDayShow = null;
    private StringBuilder mDay = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_babysitter_time;
    }

    @Override
    protected void initView(View view) {
        rv_babysitter_time = (RecyclerView) view.findViewById(R.id.rv_babysitter_time);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_babysitter_time.setLayoutManager(linearLayoutManager);

        rv_babysitter_time.addItemDecoration(new MyItemDecoration(mContext,
                1, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initData() {
        // The list must exist before getDay runs, because getDay returns early when it is null.
        mList = new ArrayList<>();
        getDay();
        mAdapter = new LockBabysitterWeekAdapter(mContext, mList, this);
        rv_babysitter_time.setAdapter(mAdapter);
    }

    private void getDay() {
        if (mList == null) return;
        // Cleared first so a repeated call does not duplicate the rows.
        mList.clear();
        // Ids 1 to 7 follow the resource order weeks_one to weeks_seven, and list order equals
        // adapter position, so onItemClick can index mList directly.
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_one), 1, false));
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_two), 2, false));
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_three), 3, false));
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_four), 4, false));
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_five), 5, false));
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_six), 6, false));
        mList.add(new LockBabysitterDayBean(getResources().getString(R.string.smart_door_lock_weeks_seven), 7, false));
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(int position) {
        LockBabysitterDayBean lockBabysitterDayBean = mList.get(position);
        lockBabysitterDayBean.setStatus(!lockBabysitterDayBean.isStatus());
        // All rows are redrawn, and the full selection is broadcast at once.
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
     * Example: selecting the first and third rows gives ids "1,3", and labels are the two row
     * names joined by a comma. The trailing comma is cut only when the string is longer than one
     * character, so an empty selection sends two empty strings, which the activity turns into an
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
            if (mDayShow.length() > 1) {
                mDayShow.deleteCharAt(mDayShow.length() -1);
            }
            if (mDay.length() > 1) {
                mDay.deleteCharAt(mDay.length() -1);
            }
        }

        Intent intent = new Intent(LockConfig.LOCK_BABYSITTER_TIME);
        intent.putExtra(LockConfig.LOCK_BABYSITTER_TIME_TYPE_KEY,2);
        intent.putExtra(LockConfig.LOCK_BABYSITTER_TIME_DAY_KEY,mDay.toString());
        intent.putExtra(LockConfig.LOCK_BABYSITTER_TIME_DAY_SHOW,mDayShow.toString());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
