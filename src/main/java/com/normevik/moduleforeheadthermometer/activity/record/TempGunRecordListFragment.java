/*
 * Lists one device user's stored forehead temperature records and lets the user select and delete
 * them. onCreateView reads the device and user ids from the arguments, builds the views and
 * adapter, and loads the records. Two lists are filled in step: mRecords holds display rows shared
 * by reference with the adapter, and mFRecords holds the matching database records at the same
 * indexes. The selection handlers keep mIsAllCheck, mDeleteSize and the delete icon's Boolean tag
 * in agreement. Delete removes the chosen database records from mFRecords, sends them to
 * ForeheadUploadDownloadRecord, and either callback reloads both lists from the database.
 */
package com.normevik.moduleforeheadthermometer.activity.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LoadingDialogUtil;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.adapter.TempGunRecordListAdapter;
import com.normevik.moduleforeheadthermometer.bean.TempGunRecord;
import com.normevik.moduleforeheadthermometer.http.ForeheadUploadDownloadRecord;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TempGunRecordListFragment extends Fragment {

    private List<TempGunRecord> mRecords;
    private List<ForeHeadRecord> mFRecords;
    private Context mContext;
    private RecyclerView mRvTemp;
    private LinearLayoutManager mManager;
    private long mDeviceId = -1;
    private long mSubUserId = -1;
    private TempGunRecordListAdapter mAdapter;
    private ConstraintLayout mConsAllCheck;
    private TextView mTvAllCheck;
    private ImageView mIvAllCheck, mIvDelete;
    private int mDeleteSize = 0;
    private Boolean mIsAllCheck = false;

    private int mUnit;
    private LoadingDialogUtil mLoadingDialogUtil;

    /**
     * Both ids go into the argument Bundle, which the fragment manager keeps, so they are still
     * there when the view is rebuilt; onCreateView falls back to -1 when a key is missing.
     */
    public static TempGunRecordListFragment newInstance(long deviceId, long subUserId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putLong("subUserId", subUserId);
        TempGunRecordListFragment fragment = new TempGunRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_temp_gun_list, container, false);
        mContext = getContext();
        // The adapter holds this same list instance, so later reloads clear and refill it rather
        // than assigning a new list.
        mRecords = new ArrayList<>();

        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id", -1);
            mSubUserId = getArguments().getLong("subUserId", -1);
        }

        // With no device found, or a null unit1, mUnit stays 0.
        Device mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice!= null){
            mUnit = mDevice.getUnit1() != null ? mDevice.getUnit1() : 0;
        }

        // The order matters: initAdapter needs mRvTemp from initView, initListener registers on
        // mAdapter, and requestRecords ends in notifyDataSetChanged, so the adapter must exist
        // first.
        initView(mView);
        initAdapter();

        initListener();
        requestRecords();
        checkSize();
        return mView;
    }

    /**
     * Rebuilds the display list from the database, reading at most 1000 records. A record with a
     * null unit or a null decimal point is skipped in both mRecords and mFRecords.
     */
    private void requestRecords() {
        mRecords.clear();
        long lastTime = 0;
        int num = 1000;
        mFRecords = new ArrayList<>();
        for (ForeHeadRecord foreRecord : DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(mDeviceId,mSubUserId,num,0)) {
            TempGunRecord gunRecord = new TempGunRecord();
            gunRecord.setDeviceId(foreRecord.getDeviceId());
            gunRecord.setSubUserId(foreRecord.getSubUserId());
            if(foreRecord.getTempUnit()!=null && foreRecord.getTempPoint()!=null) {
                // The stored value is passed to tempUnitToC with its unit and decimal point, while
                // the raw value is kept separately as the show temperature.
                gunRecord.setTemp(TempGunUtil.tempUnitToC(foreRecord.getTemp(),foreRecord.getTempUnit(),foreRecord.getTempPoint()));
                gunRecord.setDecimal(foreRecord.getTempPoint());
                gunRecord.setShowTemp(foreRecord.getTemp());
                gunRecord.setUnit(foreRecord.getTempUnit());
                long time = foreRecord.getCreateTime();
                gunRecord.setDate(new Date(time));
                if (time > lastTime) {
                    lastTime = time;
                }
                gunRecord.setDrawTemp(false);
                gunRecord.setIsCheck(false);
                mRecords.add(gunRecord);
                // Both lists are appended in the same branch, so index i of mRecords always
                // describes mFRecords.get(i); the non-select-all delete relies on this pairing.
                mFRecords.add(foreRecord);
            }
        }
        updateRecord();
    }

    /**
     * With select-all on, freshly loaded rows come back checked, so the list matches the
     * select-all icon.
     */
    private void updateRecord() {
        if (mIsAllCheck){
            for (TempGunRecord mRecord : mRecords) {
                mRecord.setIsCheck(true);
            }
        }
        mAdapter.notifyDataSetChanged();
        checkSize();
    }

    private void initView(View mView) {
        mConsAllCheck = mView.findViewById(R.id.constraint_all_check);
        mRvTemp = mView.findViewById(R.id.rv_temp);
        mTvAllCheck = mView.findViewById(R.id.tv_all_check);
        mIvAllCheck = mView.findViewById(R.id.iv_all_check);
        mIvDelete = mView.findViewById(R.id.iv_delete);
    }


    private void initAdapter() {
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new TempGunRecordListAdapter(mContext, mRecords);
        mRvTemp.setLayoutManager(mManager);
        mRvTemp.setAdapter(mAdapter);
    }


    private void initListener() {

        // Tapping the label runs the icon's handler, so both share one toggle.
        mTvAllCheck.setOnClickListener(v -> mIvAllCheck.callOnClick());

        mIvAllCheck.setOnClickListener(v -> {
            // For example, with 5 records, turning select-all on sets every row checked and
            // mDeleteSize to 5, which enables the delete icon; turning it off sets 0 and disables
            // it.
            mIsAllCheck = !mIsAllCheck;
            if (mIsAllCheck) {
                mIvAllCheck.setImageResource(R.drawable.choose_room_on);
                mDeleteSize = mRecords.size();
            } else {
                mIvAllCheck.setImageResource(R.drawable.choose_room);
                mDeleteSize = 0;
            }
            for (int i = 0; i < mRecords.size(); i++) {
                mRecords.get(i).setIsCheck(mIsAllCheck);
            }
            if (mDeleteSize > 0) {
                // The tag is the Boolean flag the delete handler reads to decide whether to act.
                mIvDelete.setTag(true);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_bt);
            } else {
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
            }
            mAdapter.notifyDataSetChanged();
        });

        mAdapter.setOnClickListener(position -> {
            // The counter moves by one per tap. The scan below sets mIsAllCheck true only if no
            // row is unchecked; on an empty list it keeps its old value.
            boolean isCheck = !mRecords.get(position).getIsCheck();
            if (isCheck) {
                mDeleteSize++;
            } else {
                mDeleteSize--;
            }

            mRecords.get(position).setIsCheck(isCheck);

            for (int i = 0; i < mRecords.size(); i++) {
                if (!mRecords.get(i).getIsCheck()) {
                    mIsAllCheck = false;
                    break;
                }
                mIsAllCheck = true;
            }

            if (mIsAllCheck) {
                mIvAllCheck.setImageResource(R.drawable.choose_room_on);
                // Resetting the counter to the list size keeps it exact once every row is checked.
                // For example, with 3 rows and 2 checked, tapping the third gives 3 either way.
                mDeleteSize = mRecords.size();
            } else {
                mIvAllCheck.setImageResource(R.drawable.choose_room);
            }

            if (mDeleteSize > 0) {
                mIvDelete.setTag(true);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_bt);
            } else {
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
            }

            mAdapter.notifyDataSetChanged();
        });

        mIvDelete.setOnClickListener(v -> {
            // The tag is only ever set to a Boolean here, so the cast reads that flag; false means
            // nothing is selected and the tap does nothing.
            if (!(boolean) mIvDelete.getTag()) {
                return;
            }
            RecyclerView.LayoutManager mLayoutM = mRvTemp.getLayoutManager();
            if (mLayoutM instanceof LinearLayoutManager) {
                // Deletion starts only when a fully visible row exists and its index lies within
                // mRecords.
                int pos = ((LinearLayoutManager)mLayoutM).findLastCompletelyVisibleItemPosition();
                if (pos >= 0 && pos <= (mRecords.size() - 1)) {
                    List<ForeHeadRecord> mDeleteList = new ArrayList<>();
                    if (mIsAllCheck){
                        // With select-all on, this removes every record from mFRecords.
                        for (int i = 0, n = mFRecords.size(); i < n; i++) {
                            // n is read before the loop because each remove(0) shrinks the list;
                            // reading index 0 each time takes the records from front to back.
                            mDeleteList.add(mFRecords.get(0));
                            mFRecords.remove(0);
                        }
                    } else {
                        // Walks both lists side by side, pairing rows by index. Matched
                        // records are taken out of mFRecords so the local copy already shows the
                        // delete.
                        Iterator<TempGunRecord> listI = mRecords.iterator();
                        Iterator<ForeHeadRecord> listI2 = mFRecords.iterator();
                        while(listI.hasNext()&&listI2.hasNext()){
                            TempGunRecord temp = listI.next();
                            ForeHeadRecord f = listI2.next();
                            if (temp.getIsCheck()){
                                mDeleteList.add(f);
                                listI2.remove();
                            }
                        }
                    }
                    // mRecords is not changed here; the callbacks rebuild it from the database.
                    deleteRecord(mDeleteList);
                }
            }
        });
    }


    private void deleteRecord(List<ForeHeadRecord> list){
        // The loading dialog stays up until one of the callbacks dismisses it.
        showDialog();
        ForeheadUploadDownloadRecord.getInstance().deleteRecord(list,new ForeheadUploadDownloadRecord.onDeleteRecord() {
            @Override
            public void deleteSuccess() {
                dismissDialog();
                if (getActivity() != null){
                    TempGunRecordActivity activity = (TempGunRecordActivity) getActivity();
                    // The host is cast to TempGunRecordActivity, the same type checkSize expects.
                    activity.update();
                }
                // After a success, the counter and delete icon go back to the nothing-selected
                // state before the reload.
                mDeleteSize = 0;
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
                requestRecords();
                L.i("Tag1", "成功，成功");
            }

            @Override
            public void deleteFailure() {
                dismissDialog();
                L.i("Tag1", "成功，失败");
                // The delete handler has already removed the chosen entries from mFRecords, so a
                // failure reloads it from the database before requestRecords rebuilds both lists.
                mFRecords = new ArrayList<>(DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(mDeviceId,mSubUserId,1000,0));
                requestRecords();
            }
        });
    }


    /**
     * Entering edit mode always starts with nothing selected: select-all off, every row unchecked
     * and delete disabled.
     */
    private void openEditMode() {
        mIvAllCheck.setImageResource(R.drawable.choose_room);
        Boolean isChecked = false;
        mConsAllCheck.setVisibility(View.VISIBLE);
        mIsAllCheck = isChecked;
        for (int i = 0; i < mRecords.size(); i++) {
            mRecords.get(i).setIsCheck(isChecked);
        }

        mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
        mIvDelete.setTag(isChecked);
        mAdapter.setCanCheck(true);
        mAdapter.notifyDataSetChanged();
    }

    private void closeEditMode() {
        mConsAllCheck.setVisibility(View.GONE);
        mAdapter.setCanCheck(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 检查记录数量，没有记录时关闭编辑模式并结束页面
     */
    public void checkSize() {
        // The method is public and may run before onCreateView has created mRecords, and
        // getActivity is null once the fragment is detached.
        if (mRecords == null) {
            return;
        }
        TempGunRecordActivity activity = (TempGunRecordActivity) getActivity();
        if (activity == null){
            return;
        }
        if (mRecords.size() == 0) {
            closeEditMode();
            activity.hideEditImage();
            activity.finish();
        } else {
            activity.showEditImage();
        }
    }

    /**
     * The Boolean is unboxed, so true opens edit mode and false closes it.
     */
    public void setIsEditMode(Boolean isEditMode) {
        if (isEditMode){
            openEditMode();
        } else{
            closeEditMode();
        }
    }

    private void showDialog(){
        // The dialog helper is created on first use and reused for later deletes.
        if (mLoadingDialogUtil == null){
            mLoadingDialogUtil = new LoadingDialogUtil(getFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    private void dismissDialog(){
        if (mLoadingDialogUtil != null){
            mLoadingDialogUtil.dismissLoading();
        }
    }
}
