/*
 * Shows one baby's saved measurement records in a list and lets the user select several of them
 * and delete them. newInstance packs the device id and sub-user id into arguments. initView finds
 * the views, and initData reads the ids, loads the user and fills mList from the local database;
 * the adapter uses that same list object. A caller switches selection mode with deleteStatus, and
 * the adapter reports each tap through onItemClick. The delete button runs showDeleteDialog, which
 * sends the chosen records to BabyUploadDownloadRecord and, on success, drops them from the list
 * and broadcasts refresh intents.
 */
package com.normevik.modulebabyscale.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseFragment;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.adapter.BabyRecordNewAdapter;
import com.normevik.modulebabyscale.config.BabyConfig;
import com.normevik.modulebabyscale.http.BabyUploadDownloadRecord;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 数据列表
 */
public class BabyRecordListFragment extends BabyAppBaseFragment implements BabyRecordNewAdapter.OnItemClickListener {
    private static String TAG = BabyRecordListFragment.class.getName();
    private long mDeviceId;    //设备唯一编号
    private long mSubUserId;   //用户唯一编号


    /**
     * Records shown by the adapter. The adapter holds this same list object, so clearing or
     * refilling it here changes what the rows show once the adapter is notified.
     */
    private List<BabyRecord> mList;
    /**
     * Records picked for the current delete request. The list is reused across requests and
     * emptied at the start of each one.
     */
    private List<BabyRecord> mListDelete;
    private RecyclerView rv_baby_record;
    private BabyRecordNewAdapter mAdapter;
    private String mBirthday;
    private int mColor;
    private LinearLayout layout_baby_record_delete_all;
    private ImageView img_baby_record_delete_all;
    private LoadingDialogUtil mLoadingDialogUtil;

    /**
     * These keys must match the ones initData reads. A key that is missing there falls back to -1.
     */
    public static BabyRecordListFragment newInstance(long deviceId, long subUserId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putLong("subUserId", subUserId);
        BabyRecordListFragment fragment = new BabyRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_record_list;
    }


    @Override
    protected void initListener() {
        img_baby_record_delete_all.setOnClickListener(v -> showDeleteDialog());
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onItemClick(int position, Set<Integer> mDeleteItem) {
        // The adapter has already toggled the tapped position before calling this, so the set
        // holds the new selection. Any entry enables the delete icon, and an empty set shows the
        // disabled icon.
        if (mDeleteItem.size() > 0) {
            img_baby_record_delete_all.setImageResource(R.drawable.history_edit_delete_bt);
        } else {
            img_baby_record_delete_all.setImageResource(R.drawable.history_edit_delete_invalid);
        }
    }

    /**
     * 设置删除状态
     */
    public void deleteStatus(boolean status) {
        L.i(TAG, "deleteStatus:" + status);
        if (status) {
            layout_baby_record_delete_all.setVisibility(View.VISIBLE);
            mAdapter.setDeleteStatus(true);
        } else {
            mAdapter.setDeleteStatus(false);
            layout_baby_record_delete_all.setVisibility(View.GONE);
        }
        // Entering or leaving selection mode always starts with nothing selected. The full refresh
        // then shows or hides the check mark on every row.
        mAdapter.clearDeleteItem();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog() {
        // mListDelete is kept between calls and emptied here, so records from an earlier request
        // are not sent again.
        if (mListDelete == null) {
            mListDelete = new ArrayList<>();
        } else {
            mListDelete.clear();
        }
        // With no selected position no dialog opens; only a log line is written.
        if (mAdapter.getDeleteItem().size() > 0) {
            if (mListDelete == null) {
                return;
            }
            HintDataDialogFragment.newInstance()
                    .setTitle(null)
                    .setContent(mContext.getResources().getString(R.string.baby_scale_confirm_delete), true)
                    .setOk(mContext.getResources().getString(R.string.confirm_bt), mContext.getResources().getColor(R.color.public_white), mContext.getResources().getDrawable(R.drawable.bg_btn_rectangle_red))
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View mView) {
                            // Selected positions are turned into records only when the user
                            // confirms. They index mList, which stays unchanged until the delete
                            // succeeds, so the positions still match.
                            for (Integer mInteger : mAdapter.getDeleteItem()) {
                                BabyRecord entity = mList.get(mInteger);
                                mListDelete.add(entity);
                            }
                            showDialog();
                            // Sets the static flag on BabyRecordDataActivity before the request
                            // starts, so the flag is true even if the request later fails.
                            BabyRecordDataActivity.isDelete = true;
                            BabyUploadDownloadRecord.getInstance().deleteRecord(mListDelete, new BabyUploadDownloadRecord.onDeleteRecord() {
                                @Override
                                public void deleteSuccess() {
                                    dismissDialog();
                                    BabyRecordDataActivity.isDelete = true;
                                    // Two local broadcasts announce the change: a general
                                    // device-data refresh and a baby-record deletion.
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BabyConfig.BABY_RECORD_DELETE));
                                    // removeAll matches by equals, so the picked record objects
                                    // are removed, not positions. The selection is cleared
                                    // afterwards because its positions no longer line up with the
                                    // shortened list.
                                    mList.removeAll(mListDelete);
                                    mAdapter.clearDeleteItem();
                                    img_baby_record_delete_all.setImageResource(R.drawable.history_edit_delete_invalid);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void deleteFailure() {
                                    // On failure the list and the selection stay as they were, so
                                    // the user can confirm again.
                                    dismissDialog();
                                }
                            });
                        }
                    }).show(getChildFragmentManager());
        } else {
            L.i(TAG, "未选中");
        }

    }

    /**
     * The loading dialog helper is created on first use and reused for later requests.
     */
    private void showDialog() {
        if (mLoadingDialogUtil == null) {
            mLoadingDialogUtil = new LoadingDialogUtil(getFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    private void dismissDialog() {
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A device id of -1 means initList does not filter the records by device.
            mDeviceId = getArguments().getLong("device_id", -1);
            mSubUserId = getArguments().getLong("subUserId", -1);
            mList = new ArrayList<>();
            User user = DBHelper.getInstance().findUserId(mSubUserId);
            // If the sub-user is not in the database, the hosting activity is finished, because
            // the age and the colours depend on that user.
            if (user == null) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            // Sex 0 picks the female colour; every other value picks the male colour.
            if (user.getSex() == 0) {
                mColor = mContext.getResources().getColor(R.color.female_baby);
            } else {
                mColor = mContext.getResources().getColor(R.color.male_baby);
            }
            mBirthday = user.getBirthday();
            mAdapter = new BabyRecordNewAdapter(mContext, mList, mBirthday, mColor, user.getSex(), this);
            // This uses rv_baby_record, so initView must have run before initData.
            rv_baby_record.setAdapter(mAdapter);
            initList();
        }
    }

    private void initList() {
        if (mList != null) {
            mList.clear();
            List<BabyRecord> data;
            // A device id of -1 loads all records of the sub-user; any other id loads only that
            // device's records for the sub-user.
            if (mDeviceId != -1) {
                data = DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(mDeviceId, mSubUserId);
                mList.addAll(data);
            } else {
                data = DBHelper.getBaby().getBabyDataBySubUserId(mSubUserId);
                mList.addAll(data);
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView(View view) {
        layout_baby_record_delete_all = view.findViewById(R.id.layout_baby_record_delete_all);
        img_baby_record_delete_all = view.findViewById(R.id.img_baby_record_delete_all);
        rv_baby_record = view.findViewById(R.id.rv_baby_record);
        rv_baby_record.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog so it does not stay on screen after the view is gone, for
        // example while a delete request is still pending.
        dismissDialog();
    }
}
