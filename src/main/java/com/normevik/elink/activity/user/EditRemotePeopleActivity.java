/*
 * Edits a remote person: it binds header views, a swipe-delete list of eight placeholder devices,
 * a button that opens AddShareActivity, and a button that asks to delete the user. Deleting a
 * device takes two steps. The adapter's onDeleteClick stores the row in mDeletePosition and shows
 * a confirm dialog; confirming removes that entry and refreshes the list, while cancelling resets
 * the position to -1. The delete-user dialog only dismisses itself on either button. Both dialogs
 * are built on first use and refilled with text on later showings.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.EditRemotePeopleAdapter;
import com.normevik.elink.bean.RemotePeopleDeviceBean;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.widget.DeleteRecyclerView;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EditRemotePeopleActivity extends AppBaseActivity implements View.OnClickListener, EditRemotePeopleAdapter.OnItemClickListener {


    private ImageView mImgAvatar;
    private TextView mTvName, mTvRelation, mTvDeviceSizeHint, mTvAddDevice, mTvEditOk;
    private DeleteRecyclerView mRecyclerView;
    private EditRemotePeopleAdapter mAdapter;
    private List<RemotePeopleDeviceBean> mList;
    private HintDataDialog mHintDataDialog;
    private HintDataDialog mDeleteDeviceDialog;
    /**
     * Row waiting for delete confirmation, or -1 after a cancel.
     */
    private int mDeletePosition;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_remote_people;
    }

    @Override
    protected void initListener() {
        mTvAddDevice.setOnClickListener(this);
        mTvEditOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_people:
                startActivity(new Intent(mContext, AddShareActivity.class));
                break;
            // Opens the delete-user confirmation rather than saving edits.
            case R.id.tv_edit_people_next:// 删除用户
                showDeleteUser();
                break;
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setVisibility(View.GONE);
        }

        if (mTvAddDevice != null) {
            mTvAddDevice.setText(R.string.add_share_device);
        }

        // Clears a list that is already there, so running initData again does not add the eight
        // entries a second time.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.add(new RemotePeopleDeviceBean("设备1"));
        mList.add(new RemotePeopleDeviceBean("设备2"));
        mList.add(new RemotePeopleDeviceBean("设备3"));
        mList.add(new RemotePeopleDeviceBean("设备4"));
        mList.add(new RemotePeopleDeviceBean("设备5"));
        mList.add(new RemotePeopleDeviceBean("设备6"));
        mList.add(new RemotePeopleDeviceBean("设备7"));
        mList.add(new RemotePeopleDeviceBean("设备8"));
        // A new adapter is built on every initData and always wraps the same list.
        mAdapter = new EditRemotePeopleAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        mImgAvatar = findViewById(R.id.img_edit_people_avatar);
        mTvName = findViewById(R.id.tv_edit_people_name);
        mTvRelation = findViewById(R.id.tv_edit_people_relation);
        mTvDeviceSizeHint = findViewById(R.id.tv_device_size_hint);
        mRecyclerView = findViewById(R.id.rv_edit_remote);
        mTvAddDevice = findViewById(R.id.tv_add_people);
        mTvEditOk = findViewById(R.id.tv_edit_people_next);
        // Vertical list with a divider of size 1 between rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, RecyclerView.VERTICAL, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onDeleteClick(int position) {
        // Stored here because the dialog callback gets no position of its own.
        mDeletePosition = position;
        showDeleteDevice();
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * 删除用户
     */
    private void showDeleteUser() {
        if (mHintDataDialog == null) {
            // The first showing builds the dialog with the red and white colors and the
            // delete-user listener.
            mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.deleter_family_member_tips_txt),
                    mContext.getString(R.string.deleter_family_member_tips),
                    true, new DeleteUserListener(), getResources().getColor(R.color.publicWarningRed), getResources().getColor(R.color.white));
            mHintDataDialog.show();
        } else {
            // Later showings reuse the dialog and only reset its text.
            mHintDataDialog.initData(getString(R.string.deleter_family_member_tips_txt),
                    mContext.getString(R.string.deleter_family_member_tips), true, "", "");
            mHintDataDialog.show();
        }
    }

    /**
     * 删除设备
     */
    private void showDeleteDevice() {
        if (mDeleteDeviceDialog == null) {
            // Built once and bound to DeleteDeviceListener, which reads mDeletePosition when the
            // user confirms.
            mDeleteDeviceDialog = new HintDataDialog(mContext, mContext.getString(R.string.delete_share_bt),
                    mContext.getString(R.string.delete_share_device_tips),
                    false, new DeleteDeviceListener(), getResources().getColor(R.color.publicWarningRed), getResources().getColor(R.color.white));
            mDeleteDeviceDialog.show();
        } else {
            mDeleteDeviceDialog.initData(getString(R.string.delete_share_bt),
                    mContext.getString(R.string.delete_share_device_tips), true, "", "");
            mDeleteDeviceDialog.show();
        }
    }


    private class DeleteUserListener implements HintDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (mHintDataDialog != null) {
                mHintDataDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View view) {
            if (mHintDataDialog != null) {
                // Confirming only closes the dialog; no user data is changed here.
                mHintDataDialog.dismiss();
            }

        }
    }

    private class DeleteDeviceListener implements HintDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (mDeleteDeviceDialog != null) {
                mDeleteDeviceDialog.dismiss();
            }
            // Marks that no deletion is pending.
            mDeletePosition = -1;
        }

        @Override
        public void tvSucceedListener(View view) {
            if (mDeleteDeviceDialog != null) {
                mDeleteDeviceDialog.dismiss();
            }

            // Skips the removal when no row is pending.
            if (mDeletePosition != -1) {
                // Removes by index, e.g. position 2 removes the third device and moves later rows
                // up one place.
                mList.remove(mDeletePosition);
            }
            // The menu is closed and the whole list refreshed whether or not an entry was removed.
            mRecyclerView.closeMenu();
            mAdapter.notifyDataSetChanged();
        }
    }
}
