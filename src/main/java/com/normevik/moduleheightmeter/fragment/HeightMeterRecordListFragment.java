/*
 * Lists the host activity's height records in a RecyclerView and, in edit mode, lets the user
 * check rows and delete them. refresh switches the delete bar and the adapter between normal and
 * edit mode. A delete pairs each activity record with the database height record at the same
 * position and removes the checked ones from the activity's list at once. It then sends the paired
 * database records to HeightMeterUtil.requestDelete. If the delete fails, a snapshot taken
 * beforehand is put back; if it succeeds and no records remain, the activity is closed. The
 * activity's record list is shared state: this class changes it in place and then tells the
 * adapter to redraw.
 */
package com.normevik.moduleheightmeter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.LoadingDialogUtil;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.activity.HeightMeterRecordActivity;
import com.normevik.moduleheightmeter.adapter.HeightMeterRecordListAdapter;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeightMeterRecordListFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mRvList;
    private HeightMeterRecordListAdapter mAdapter;
    private ConstraintLayout mConsDelete;
    private ImageView mIvDelete;
    private LinearLayoutManager mManager;
    /**
     * True when at least one record is checked. onDeleteClick does nothing while it is false.
     */
    private Boolean mHasSelect = false;
    private HeightMeterRecordActivity mActivity;

    private Long mDeviceId = -1L;
    private Long mSubUserId = -1L;


    private Context mContext;
    private LoadingDialogUtil mLoadingDialogUtil;
    /**
     * A copy of the record list taken just before a delete, put back if the delete fails.
     */
    private List<HeightMeterRecord> mRecordsBeforeDelete = new ArrayList<>();

    public static HeightMeterRecordListFragment newInstance(long deviceId, long subUserId) {
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        bundle.putLong("subUserId", subUserId);
        HeightMeterRecordListFragment fragment = new HeightMeterRecordListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until onCreateView has set mActivity. Entering edit mode resets the selection
     * flag and shows the disabled delete icon.
     */
    public void refresh() {
        if (mActivity == null) {
            return;
        }
        Boolean isEdit = mActivity.getIsEdit();
        if (isEdit) {
            mConsDelete.setVisibility(View.VISIBLE);
            mHasSelect = false;
            mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
        } else {
            mConsDelete.setVisibility(View.GONE);

        }
        mAdapter.setIsEdit(isEdit);
        mAdapter.notifyDataSetChanged();
    }

    private void requestRecords() {
        // Passes the activity's own record list, the one the adapter was also given, together with
        // the sub-user id.
        HeightMeterUtil.getInstance().requestRecord(mActivity.getRecords(), mSubUserId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_height_meter_record_list, container, false);
        mContext = getContext();
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
            mSubUserId = getArguments().getLong("subUserId");
        }
        mActivity = (HeightMeterRecordActivity) getActivity();
        mConsDelete = view.findViewById(R.id.constraint_delete);
        mIvDelete = view.findViewById(R.id.iv_delete);
        mRvList = view.findViewById(R.id.rv_record_list);
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        // The adapter gets the activity's record list, and this class later edits that list
        // directly before calling notifyDataSetChanged.
        mAdapter = new HeightMeterRecordListAdapter(mContext, mSubUserId, mActivity.getRecords());
        mRvList.setLayoutManager(mManager);
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnClickListener(position -> {
            onViewClick(position);
        });
        mIvDelete.setOnClickListener(this);
        requestRecords();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete) {
            onDeleteClick();
        }
    }

    private void onViewClick(int position) {
        // A check is toggled only in edit mode and only for a position inside the list.
        if (mActivity.getIsEdit()) {
            if (mActivity.getRecords().size() > position) {
                Boolean isCheck = mActivity.getRecords().get(position).getCheck();
                mActivity.getRecords().get(position).setCheck(!isCheck);
                mAdapter.notifyDataSetChanged();
            }
        }
        mHasSelect = false;
        // Rescans every record after each click. A null check flag counts as unchecked.
        for (HeightMeterRecord record : mActivity.getRecords()) {
            if (record.getCheck() != null && record.getCheck()) {
                mHasSelect = true;
                break;
            }
        }
        if (mHasSelect) {
            mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_bt));
        } else {
            mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
        }
    }

    private void onDeleteClick() {
        // Taps are ignored until at least one record is checked.
        if (!mHasSelect) {
            return;
        }
        List<HeightRecord> deleteIds = new ArrayList<>();
        mRecordsBeforeDelete = new ArrayList<>(mActivity.getRecords());
        Iterator<HeightMeterRecord> recordIterator = mActivity.getRecords().iterator();
        // Copies the database query result so that idIterator.remove changes only the copy.
        // Records and rows are paired by position, and the loop stops at the end of the shorter
        // list. For example, records [A,B,C] with B checked and rows [a,b,c] give deleteIds [b]
        // and leave [A,C].
        Iterator<HeightRecord> idIterator = new ArrayList<>(DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(mDeviceId, mSubUserId)).iterator();
        while (recordIterator.hasNext() && idIterator.hasNext()){
            HeightMeterRecord next = recordIterator.next();
            HeightRecord nextId = idIterator.next();
            if (next.getCheck()){
                deleteIds.add(nextId);
                // This removes the record from the activity's shared list itself, so the adapter
                // shows the removal after its next notify.
                recordIterator.remove();
                idIterator.remove();
            }
        }
        deleteRecord(deleteIds);
    }

    private void checkSize() {
        if (mActivity.getRecords().size() == 0) {
            // Closes the activity once no records remain.
            mActivity.finish();
        }
    }

    private void deleteRecord(List<HeightRecord> ids) {
        // The listener is registered before the request is sent, so the request's result reaches
        // this fragment's callbacks.
        HeightMeterUtil.getInstance().setOnDeleteSuccessListener(new HeightMeterUtil.OnDeleteSuccessListener() {
            @Override
            public void onDeleteSuccess() {
                dismissDialog();
                // Stops here if the fragment is no longer attached, so no views are touched.
                if (getActivity() == null) {
                    return;
                }
                mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                mAdapter.notifyDataSetChanged();
                checkSize();
            }

            @Override
            public void onDeleteFailure() {
                dismissDialog();
                // Puts back the snapshot taken in onDeleteClick, which undoes the removal made
                // before the request.
                mActivity.getRecords().clear();
                mActivity.getRecords().addAll(mRecordsBeforeDelete);
                mAdapter.notifyDataSetChanged();
            }
        });
        HeightMeterUtil.getInstance().requestDelete(ids);
        showDialog();
    }

    private void showDialog() {
        if (mLoadingDialogUtil == null) {
            // Created once, on first use, and reused for every later delete.
            mLoadingDialogUtil = new LoadingDialogUtil(getFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    private void dismissDialog() {
        // Guards against a dismiss call before any dialog has been shown.
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }

}
