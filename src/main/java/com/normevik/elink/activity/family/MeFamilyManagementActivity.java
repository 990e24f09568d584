/*
 * Lists the locally stored families in a RecyclerView whose adapter adds one extra item after the
 * last family. Tapping that extra item opens CreateFamilyActivity. Tapping a family opens
 * FamilySettingActivity with its "homeName" and "homeId". initData builds mList and the adapter;
 * onResume refills the same mList from DBHelper and notifies the adapter.
 */
package com.normevik.elink.activity.family;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.family.adapter.FamilyManagementAdapter;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭管理
 */
public class MeFamilyManagementActivity extends AppBaseActivity implements FamilyManagementAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private FamilyManagementAdapter mAdapter;
    /**
     * The same instance is handed to the adapter, so later reloads clear and refill it instead of
     * replacing it.
     */
    private List<Family> mList;

    @Override
    public void onItemClick(int position) {
        // A position equal to the list size is the item after the last family. With 2 families,
        // positions 0 and 1 open settings and position 2 creates a family.
        if (position == mList.size()) {//创建家庭
            startActivity(new Intent(mContext, CreateFamilyActivity.class));
        } else {//设置家庭
            Family family = mList.get(position);
            Intent intent = new Intent(mContext, FamilySettingActivity.class);
            intent.putExtra("homeName", family.getHomeName());
            intent.putExtra("homeId", family.getHomeId());
            startActivity(intent);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null)
            mTvTopTitle.setText(R.string.home_managemnet_txt);
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }

        List<Family> familyList = DBHelper.getInstance().findFamilyList();
        if (familyList != null) {
            mList.addAll(familyList);
        }
        mAdapter = new FamilyManagementAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until initData has built the adapter; after that it picks up families
        // created, renamed or deleted on other screens.
        if (mAdapter != null) {
            mList.clear();
            List<Family> familyList = DBHelper.getInstance().findFamilyList();
            if (familyList != null) {
                mList.addAll(familyList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
