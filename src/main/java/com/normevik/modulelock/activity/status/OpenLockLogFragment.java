/*
 * Shows the stored lock records of one device and one record type as a list grouped by day, and
 * shows a no-data view when the list is empty. newInstance puts the device id and type in the
 * arguments, and initData reads them, decides whether to filter by the current user, and does the
 * first load. initLogList can be called again by the hosting activity after a sync. It rebuilds
 * the rows from the database into the list that the adapter holds, then switches between the list
 * and the empty view.
 */
package com.normevik.modulelock.activity.status;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulelock.LockAppBaseFragment;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.status.adapter.LockLogAdapter;
import com.normevik.modulelock.activity.status.adapter.LockLogBean;
import com.normevik.modulelock.utils.LockLogUtils;
import com.normevik.modulelock.utils.LockTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenLockLogFragment extends LockAppBaseFragment implements LockLogAdapter.OnItemClickListener {
    private RecyclerView rv_lock_log;

    private LockLogAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so refreshes must change this instance and not replace
     * it once the adapter exists.
     */
    private ArrayList<LockLogBean> mList = new ArrayList<>();
    private List<LockRecord> mLockRecords;
    private long mDeviceId;
    private int mType;
    //无数据时显示的视图
    private ViewStub viewStub = null;
    //分享用户且没有房间时为当前用户id，否则为-1
    private long allUserRecord = -1;

    public static OpenLockLogFragment newInstance(long deviceId, int type) {
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        bundle.putInt("logType", type);
        OpenLockLogFragment fragment = new OpenLockLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_log;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Replaced before the adapter is built so both hold the same list from here on.
        mList = new ArrayList<>();
        mAdapter = new LockLogAdapter(mList, this,mContext);
        rv_lock_log.setAdapter(mAdapter);
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
            mType = getArguments().getInt("logType");
        }
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device != null) {
            //分享用户，且没有房间
            if (device.getShareId() > 0 && device.getRoomId() <= 0) {
                allUserRecord = SP.getInstance().getAppUserId();
            }
        }
        initLogList();
    }

    public void initLogList() {
        L.i(TAG,"刷新列表:"+mType);
        List<LockLogBean> mList2 = new ArrayList<>();
        // Rows are grouped by comparing each record's day to the previous one only, so grouping is
        // correct only if the query returns records ordered by time.
        mLockRecords = DBHelper.getLock().getLockRecordByDevice(mDeviceId, allUserRecord);
        String dayTime = "";
        for (LockRecord lockRecord : mLockRecords) {
            if (lockRecord.getRecordType() != mType) {
                continue;
            }
            String day = LockTimeUtils.getDayTime(lockRecord.getCreateTime());
            // A header row (last argument 1) is inserted whenever the day string changes. For
            // example, records on day A at 09:00 and 10:00 and then day B at 08:00 give header A,
            // two rows, header B, one row.
            if (!dayTime.equalsIgnoreCase(day)) {
                mList2.add(new LockLogBean("", "", day, 1));
                dayTime = day;
            }
            String minTime = LockTimeUtils.getTimeMin(lockRecord.getCreateTime());
            String openName = lockRecord.getKeyName();

            String type = LockLogUtils.getInstance().getLockLogType(mContext,
                    lockRecord.getUnlockType(), lockRecord.getRecordType());

            LockLogBean lockLogBean = new LockLogBean(openName, type, minTime, 0);
            mList2.add(lockLogBean);
        }
        // Built in mList2 first and then copied in, so the adapter's list changes in one step just
        // before notifyDataSetChanged.
        mList.clear();
        mList.addAll(mList2);
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
            // The empty view follows every refresh, also those after a read from the lock.
            if (mList.size() <= 0) {
                showNoData();
                rv_lock_log.setVisibility(View.GONE);
            } else {
                hideNoData();
                rv_lock_log.setVisibility(View.VISIBLE);
            }
        }

    }

    private void showNoData() {
        // A stub that still has a parent has not been inflated, so it is inflated once; after that
        // it is no longer in the layout, and setVisibility on the stub is applied to the view that
        // was inflated from it.
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        } else if (viewStub != null) {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions count header rows too, so the bean may be a day header with an empty name.
        LockLogBean bean = mList.get(position);
        L.i(TAG, bean.getName());
    }

    @Override
    protected void initView(View view) {
        // Looked up only once, because after inflation the stub is no longer in the layout and
        // cannot be found by id.
        if (viewStub == null) {
            viewStub = view.findViewById(R.id.lock_no_data);
        }
        rv_lock_log = view.findViewById(R.id.rv_lock_log);
        rv_lock_log.setLayoutManager(new LinearLayoutManager(mContext));
        rv_lock_log.addItemDecoration(new MyItemDecoration(mContext,
                LinearLayoutManager.VERTICAL, 1,
                getResources().getColor(R.color.btnDisenableColor)));


    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

}
