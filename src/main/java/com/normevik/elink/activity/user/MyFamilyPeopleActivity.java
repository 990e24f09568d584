/*
 * Shows the family members stored in the local database as a list, and reloads them from DBHelper
 * whenever the screen resumes or the user pulls to refresh. Tapping a member opens
 * UserDataActivity for that member. Tapping the position just past the last member starts
 * AddFamilyPeopleActivity, unless eight or more users are already stored. mList is the one list
 * handed to the adapter, and it is always refilled in place.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.FamilyPeopleAdapter;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyPeopleActivity extends AppBaseActivity implements FamilyPeopleAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private FamilyPeopleAdapter mAdapter;
    /**
     * Built once in initData and passed to the adapter. refresh clears and refills this same
     * object, then notifies the adapter, so the adapter keeps working on the list it was given.
     */
    private List<User> mList;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.my_family_txt);
        }
        mList = new ArrayList<>();
        List<User> userList = DBHelper.getInstance().findUser();
        if (userList != null) {
            mList.addAll(userList);
        }
        mAdapter = new FamilyPeopleAdapter(mList, this, mContext);
        // Uses mRecyclerView, which initView assigns.
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a member added or edited in another screen appears when the
        // user comes back here.
        refresh();
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The 500 ms delay runs on mHandler. The destroyed or finishing check stops a late
        // callback from touching views after the activity has gone.
        swipeRefreshLayout.setOnRefreshListener(() -> mHandler.postDelayed(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            refresh();
            swipeRefreshLayout.setRefreshing(false);
        }, 500L));
    }

    private void refresh() {
        // Does nothing when called before initData has built the adapter, because mList is created
        // in the same step and would still be null.
        if (mAdapter != null) {
            mList.clear();
            List<User> userList = DBHelper.getInstance().findUser();
            if (userList != null) {
                mList.addAll(userList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


    @Override
    public void onItemClick(int position) {
        // A position equal to the list size is the row after the last member; with 3 members,
        // position 3 means add. The add action is allowed only while fewer than 8 users are
        // stored, so adding a ninth shows a toast instead.
        if (position == mList.size()) {
            if (DBHelper.getInstance().findUserNum() < 8) {
                startActivity(new Intent(mContext, AddFamilyPeopleActivity.class));
            } else {
                MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
            }
        } else {
            User user = mList.get(position);
            Intent mIntent = new Intent(mContext, UserDataActivity.class);
            mIntent.putExtra("subUserId", user.getSubUserId());
            mIntent.putExtra("userFlag", user.getUserFlag().intValue());
            startActivity(mIntent);
        }
    }
}
