/*
 * Lists one sub-user's height records and lets them be selected and deleted while the host
 * activity is in edit mode. The RecyclerView adapter is built over the activity's own record list,
 * so selection flags and removals made here act directly on the data the activity holds. refresh
 * follows the activity's edit flag and shows or hides the delete bar. Taps toggle each record's
 * check flag. Deleting pairs the checked records with the database rows by position, removes both
 * at once, and asks HeightMeterUtil to delete the rows. A snapshot taken beforehand restores the
 * list if that fails, and the activity finishes once no records remain.
 */
package com.normevik.HeightMeterBroadcast.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.activity.HeightMeterRecordActivity;
import com.normevik.HeightMeterBroadcast.adapter.HeightMeterRecordListAdapter;
import com.normevik.HeightMeterBroadcast.bean.HeightMeterRecord;
import com.normevik.HeightMeterBroadcast.util.HeightMeterUtil;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeightMeterRecordListFragment extends Fragment  implements View.OnClickListener{
    private RecyclerView mRvList;
    private LinearLayoutManager mManager;
    private HeightMeterRecordListAdapter mAdapter;
    private Long mSubUserId = -1l,mDeviceId = -1l;
    private HeightMeterRecordActivity mActivity;
    /**
     * Whether at least one record is checked. onDeleteClick does nothing while this is false.
     */
    private Boolean mHasSelect = false;//是否选中的了数据
    private ConstraintLayout mConsDelete;
    private ImageView mIvDelete;
    private Context mContext;
    private LoadingDialogUtil mLoadingDialogUtil;
    /**
     * A copy of the activity's list taken just before a delete, and used by onDeleteFailure to put
     * the removed items back.
     */
    private List<HeightMeterRecord> mRecordsBeforeDelete = new ArrayList<>();

    public static HeightMeterRecordListFragment newInstance(long deviceId,long subUserId) {
        Bundle args = new Bundle();
        args.putLong("device_id",deviceId);
        args.putLong("subUserId",subUserId);
        HeightMeterRecordListFragment fragment = new HeightMeterRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void refresh(){
        // Returns early when called before onCreateView has set mActivity. The views used below
        // are assigned in onCreateView.
        if(mActivity == null) return;
        Boolean edit = mActivity.getIsEdit();
        // Entering edit mode clears the selection flag and greys the delete icon. Existing check
        // flags on the records are not cleared here.
        if(edit){
            mConsDelete.setVisibility(View.VISIBLE);
            mHasSelect = false;
            mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
        }else {
            mConsDelete.setVisibility(View.GONE);
        }
        mAdapter.setIsEdit(edit);
        mAdapter.notifyDataSetChanged();

    }

    private void requestRecords(){
        // Passes the activity's shared list, which the adapter also displays, together with the
        // sub-user id.
        HeightMeterUtil.getInstance().requestRecord(mActivity.getRecords(),mSubUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_height_meter_record_list_broadcast, container, false);

        mContext = getContext();
        if(getArguments()!=null){
            mDeviceId = getArguments().getLong("device_id");
            mSubUserId = getArguments().getLong("subUserId");
        }
        mActivity = (HeightMeterRecordActivity) getActivity();
        mConsDelete = view.findViewById(R.id.constraint_delete);
        mIvDelete = view.findViewById(R.id.iv_delete);
        mRvList = view.findViewById(R.id.rv_record_list);
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new HeightMeterRecordListAdapter(mContext, mSubUserId,  mActivity.getRecords());
        mRvList.setLayoutManager(mManager);
        mRvList.setAdapter(mAdapter);
        // Item taps go to onViewClick, while only the delete icon goes through onClick.
        mAdapter.setOnClickListener(this::onViewClick);
        mIvDelete.setOnClickListener(this);
        requestRecords();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            onDeleteClick();
        }
    }

    /**
     * 列表item被选中
     */
    private void onViewClick(int position) {
        // Toggles a record only in edit mode and only for a position inside the list. The
        // selection state below is recomputed on every tap either way.
        if(mActivity.getIsEdit() && mActivity.getRecords().size()>position ){
            Boolean check = mActivity.getRecords().get(position).getCheck();
            mActivity.getRecords().get(position).setCheck(!check);
            mAdapter.notifyDataSetChanged();
        }
        mHasSelect = false;
        for (HeightMeterRecord record: mActivity.getRecords()) {
            // A null check flag counts as not selected.
            if(record.getCheck()!=null && record.getCheck()){
                mHasSelect = true;
                break;
            }
        }
        if(mHasSelect){
            mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_bt));
        }else {
            mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
        }
    }

    private void onDeleteClick(){
        // With nothing selected, the delete icon is inert.
        if(!mHasSelect) return;
        List<HeightRecord> heightRecords = new ArrayList<>();
        mRecordsBeforeDelete = new ArrayList<>(mActivity.getRecords());
        Iterator<HeightMeterRecord> records = mActivity.getRecords().iterator();
        // Database rows for this device and sub-user, paired with the activity's records by
        // position. The pairing assumes both lists are in the same order. The loop stops at the
        // end of the shorter list, so extra records in the longer one are never examined.
        ArrayList<HeightRecord> heightData = new ArrayList<>(DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(mDeviceId,mSubUserId));
        Iterator<HeightRecord> iterator = heightData.iterator();
        while (records.hasNext() && iterator.hasNext()){
            HeightMeterRecord next = records.next();
            HeightRecord d = iterator.next();
            if(next.getCheck()){
                heightRecords.add(d);
                // Removes from the activity's list right away, before the database delete
                // completes; a failure puts the items back.
                records.remove();
                iterator.remove();
            }
        }
        // Only the rows paired with checked records are sent for deletion.
        deleteRecord( heightRecords);
    }

    private void checkSize(){
        // When the last record has been deleted, the activity closes with RESULT_OK.
        if(mActivity.getRecords().size() == 0){
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    private void deleteRecord(List<HeightRecord> data) {
        // The listener is registered before requestDelete, so the result of that call reaches this
        // fragment's handlers.
        HeightMeterUtil.getInstance().setOnDeleteSuccessListener(new HeightMeterUtil.OnDeleteSuccessListener() {
            @Override
            public void onDeleteSuccess() {
                dismissDialog();
                // Stops the UI update once the fragment is no longer attached.
                if(getActivity() == null) return;
                mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                mAdapter.notifyDataSetChanged();
                checkSize();
            }

            @Override
            public void onDeleteFailure() {
                dismissDialog();
                // Rebuilds the shared list from the snapshot instead of reassigning it, because
                // the adapter holds that same list instance.
                mActivity.getRecords().clear();
                mActivity.getRecords().addAll(mRecordsBeforeDelete);
                mAdapter.notifyDataSetChanged();
            }
        });
        HeightMeterUtil.getInstance().requestDelete(data);
        showDialog();
    }


    private void showDialog() {
        // Created once, on the first delete, and reused for later ones.
        if (mLoadingDialogUtil == null)
            mLoadingDialogUtil = new LoadingDialogUtil(getFragmentManager());
        mLoadingDialogUtil.showLoading();
    }

    private void dismissDialog() {
        if (mLoadingDialogUtil != null)
            mLoadingDialogUtil.dismissLoading();
    }
}
