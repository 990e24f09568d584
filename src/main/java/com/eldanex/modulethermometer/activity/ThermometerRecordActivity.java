/*
 * Lists the device's temperature records in a RecyclerView and offers an edit mode for deleting
 * several at once. Outside edit mode, a tap opens ThermometerDetailActivity for that record's
 * createTime. Inside edit mode, a tap toggles the record's isCheck flag, and the delete icon and
 * mCanDelete follow whether any record is checked. The adapter is built on mRecords, so
 * requestRecords passes that same list to ThermometerUtil.requestRecords and then notifies the
 * adapter. Delete removes each checked record by createTime, reloads the list and closes the page
 * once none remain.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.L;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.adapter.ThermometerRecordListAdapter;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.util.ArrayList;

/**
 * @ClassName ThermometerRecordActivity
 * @Description 测温记录页面
 **/
public class ThermometerRecordActivity extends BaseLanguageActivity implements View.OnClickListener {


    private Context mContext;
    private long mDeviceId;
    private Device mDevice;

    private ImageView mIvBack;
    private ImageView mIvEdit;
    private RecyclerView mRv;
    private ConstraintLayout mConsDelete;
    private ImageView mIvDelete;

    private LinearLayoutManager mManager;
    private ThermometerRecordListAdapter mAdapter;

    /**
     * Decides what a row tap does: toggle selection when true, open the detail page when false.
     */
    private Boolean mIsEdit = false; //编辑状态
    /**
     * True only while edit mode has at least one checked record; the delete tap does nothing while
     * it is false.
     */
    private Boolean mCanDelete = false; //是否可以删除

    private ArrayList<ThermometerMyRecord> mRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_record);
        mContext = this;
        mDeviceId = SPThermometer.getInstance().getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }

        mRecords = new ArrayList<>();
        // Called before the adapter exists, so requestRecords skips the notify here; the adapter
        // is then created on the same filled list.
        requestRecords();

        mIvBack = findViewById(R.id.iv_back);
        mIvEdit = findViewById(R.id.iv_edit);
        mRv = findViewById(R.id.rv_record);
        mConsDelete = findViewById(R.id.constraint_delete);
        mIvDelete = findViewById(R.id.iv_delete);

        mAdapter = new ThermometerRecordListAdapter(mContext, mRecords);
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(mManager);
        mRv.setAdapter(mAdapter);
        mAdapter.setOnClickListener(position -> {
            if (mIsEdit) {
                //编辑模式使用
                if (mRecords.get(position).getIsCheck()) {
                    mRecords.get(position).setIsCheck(false);
                } else {
                    mRecords.get(position).setIsCheck(true);
                }

                // The scan stops at the first checked record; unchecking the last checked one
                // leaves result false, restoring the invalid icon and blocking delete.
                Boolean result = false;
                for (ThermometerMyRecord ele : mRecords) {
                    if (ele.getIsCheck()) {
                        result = true;
                        break;
                    }
                }
                if (result) {
                    mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_bt));
                    mCanDelete = true;
                } else {
                    mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                    mCanDelete = false;
                }

                mAdapter.notifyDataSetChanged();
            } else {
                //点击记录跳转记录查看页面
                Intent intent = new Intent(mContext, ThermometerDetailActivity.class);
                intent.putExtra("pos", position);//传测量记录position
                // If the position is out of range, only "pos" is sent and the detail page reads
                // createTime as its default 0.
                if (mRecords.size() > position) {
                    intent.putExtra("createTime", mRecords.get(position).getCreateTime());//传createTime
                }
                startActivity(intent);
            }
        });

        mIvBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_edit) {
            // Leaving edit mode keeps the isCheck flags; they are cleared on the next entry
            // instead.
            if (mIsEdit) {
                //关闭编辑状态
                mIsEdit = false;
                mConsDelete.setVisibility(View.GONE);
                mIvEdit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.forehead_thermometer_edit));
                mAdapter.setIsEdit(false);
            } else {
                //开启编辑状态
                mIsEdit = true;
                // Entering edit mode starts with nothing selected, so delete is disabled and every
                // record is unchecked before the adapter switches.
                mCanDelete = false;
                mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                mConsDelete.setVisibility(View.VISIBLE);
                mIvEdit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.forehead_thermometer_done));
                for (ThermometerMyRecord ele : mRecords) {
                    ele.setIsCheck(false);
                }
                mAdapter.setIsEdit(true);
            }
            // Runs for both branches so every row rebinds with the new edit state.
            mAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.iv_delete) {
            L.i("Tag1", "canDelete:" + mCanDelete);
            if (mCanDelete) {
                // Each checked record is deleted by its createTime, and the list is reloaded once
                // afterwards rather than after each delete.
                for (ThermometerMyRecord ele : mRecords) {
                    if (ele.getIsCheck()) {
                        L.i("Tag1", "删除" + ele.getCreateTime());
                        ThermometerUtil.requestDelete(ele.getCreateTime());
                    }
                }
                requestRecords();
                //删除光了就退出
                if (mRecords.size() == 0) {
                    finish();
                }
            }
        }
    }


    /**
     * Refills mRecords and redraws the list when the adapter exists; used both at start-up and
     * after deleting.
     */
    private void requestRecords() {
        ThermometerUtil.requestRecords(mRecords);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
