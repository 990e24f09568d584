/*
 * Lets the user enter an ID and pick a relation from a four-column grid of labels loaded from a
 * resource array; confirming only shows a toast with the ID and the chosen label. initView binds
 * the views and lays out the grid, and initData then loads the labels and attaches the adapter, so
 * initData depends on initView having run first. Tapping any cell but the last selects it
 * directly. Tapping the last cell opens a dialog to edit that label instead, and only confirming
 * the dialog writes the text into the last slot and selects it.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseFragment;
import com.normevik.elink.activity.user.adapter.UserRelationAdapter;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.widget.SpaceItemDecoration;

public class AddRemoteFragment extends AppBaseFragment implements View.OnClickListener, UserRelationAdapter.OnItemClickListener {

    private EditText mEtUserId;
    private TextView mTvAddRemotePeople;
    private RecyclerView mRecyclerView;
    /**
     * Labels from R.array.user_relation; the last slot is the custom entry that the edit dialog
     * overwrites.
     */
    private String[] mListRelation;
    /**
     * Index of the selected label, starting at 0 to match the initial selection passed to the
     * adapter in initData.
     */
    private int mSelectId = 0;
    private UserRelationAdapter mAdapter;
    /**
     * Created on the first edit and reused, with refreshed text, on later edits.
     */
    private MoveDataDialog moveRelationDialog;

    @Override
    protected void initListener() {
        mTvAddRemotePeople.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_remote_ok) {
            String userId = mEtUserId.getText().toString().trim();
            // Reads the label at the current index, so after a custom edit the toast shows the
            // edited text.
            MyToast.makeText(mContext, "用户ID:" + userId + "||关系:" + mListRelation[mSelectId], Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initData() {
        mListRelation = mContext.getResources().getStringArray(R.array.user_relation);
        // The last argument 0 is the starting selection and must agree with mSelectId.
        mAdapter = new UserRelationAdapter(mListRelation, this, mContext, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initView(View rootView) {
        mEtUserId = rootView.findViewById(R.id.et_add_remote_userid);
        mTvAddRemotePeople = rootView.findViewById(R.id.tv_add_remote_ok);
        mRecyclerView = rootView.findViewById(R.id.rv_relation_data);
        // Four columns per row, e.g. six labels fill one row of four and a second row of two.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_remote_people;
    }

    @Override
    public void onItemClick(int position) {
        // With five labels, position 4 opens the edit dialog and positions 0 to 3 select at once;
        // the selection is not changed here.
        if (position == mListRelation.length - 1) {
            showMoveRelation(mListRelation[position]);
        } else {
            mSelectId = position;
            mAdapter.setSelectId(mSelectId);
            // Full refresh so the cell that was selected before is also redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示修改关系
     */
    private void showMoveRelation(String contents) {
        // The first call builds the dialog with its listener; later calls refill the existing
        // dialog with the current text of the last label.
        if (moveRelationDialog == null) {
            moveRelationDialog = new MoveDataDialog(mContext, new MoveRelationListener(), getString(R.string.relationship_txt), getString(R.string.relationship_txt), contents, 1);
            moveRelationDialog.show();
        } else {
            moveRelationDialog.initData(getString(R.string.relationship_txt), getString(R.string.relationship_txt), contents);
            moveRelationDialog.show();
        }
    }

    private class MoveRelationListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            if (moveRelationDialog != null) {
                // Cancel leaves both the labels and the selection unchanged.
                moveRelationDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View view, String moveContents) {
            if (moveRelationDialog != null) {
                moveRelationDialog.dismiss();
            }
            // Overwrites the last label in this fragment's array, so later dialogs and toasts see
            // the new text.
            mListRelation[mListRelation.length - 1] = moveContents;
            mSelectId = mListRelation.length - 1;
            mAdapter.setSelectId(mSelectId);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void etModifyName(EditText editText) {

        }
    }
}
