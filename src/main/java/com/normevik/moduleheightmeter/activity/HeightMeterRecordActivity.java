/*
 * Shows one sub-user's measurement history for a device in three tabs: a record list, a height
 * curve and a weight curve. Each tab's fragment is built from the device id and sub-user id passed
 * in the intent. initData loads the user from DBHelper and finishes the activity when the id is
 * missing or no user matches. The toolbar's right menu item toggles an edit mode kept in mIsEdit,
 * with the records in mRecords, and fragments read both through the public getters. The tab
 * listener hides that button on the curve tabs and leaves edit mode whenever the list tab is
 * selected.
 */
package com.normevik.moduleheightmeter.activity;

import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.moduleheightmeter.HeightAppBaseActivity;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.adapter.HeightMeterPagerAdapter;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.fragment.HeightMeterRecordHeightLineFragment;
import com.normevik.moduleheightmeter.fragment.HeightMeterRecordListFragment;
import com.normevik.moduleheightmeter.fragment.HeightMeterRecordWeightLineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 身高仪详情
 */
public class HeightMeterRecordActivity extends HeightAppBaseActivity {

    private long mDeviceId;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    //列表
    private HeightMeterRecordListFragment mFragmentRecordList;
    //身高曲线
    private HeightMeterRecordHeightLineFragment mFragmentRecordHeightLine;
    //体重曲线
    private HeightMeterRecordWeightLineFragment mFragmentRecordWeightLine;
    private User mUser;
    private long mSubUserId;
    private TextView mTvTopTitleHint;
    /**
     * getRecords hands out this same list instance, so records put into it elsewhere are the ones
     * whose check flags recordSelectStatus clears.
     */
    private List<HeightMeterRecord> mRecords;
    /**
     * Boxed flag that stays null until initData reaches the valid-user branch and sets it to
     * false.
     */
    private Boolean mIsEdit;
    private MenuItem mBtnRight;

    public User getUser_2() {
        return mUser;
    }

    public long getDeviceId_2() {
        return mDeviceId;
    }

    public long getSubUserId() {
        return mSubUserId;

    }

    public List<HeightMeterRecord> getRecords() {
        return mRecords;
    }

    public Boolean getIsEdit() {
        return mIsEdit;
    }

    /**
     * Dereferences mUser, so this is only meaningful after initData found a matching user.
     */
    public int getSex() {
        return mUser.getSex();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_record;
    }

    @Override
    protected void initListener() {
        // tablayout切换监听

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 1 and 2 are the height and weight curve tabs, following the order in
                // initData, so the edit button is hidden and disabled there. Returning to tab 0
                // shows the button again and forces edit mode off, which also refreshes the list.
                if (tab.getPosition() == 1 || tab.getPosition() == 2) {
                    mBtnRight.setVisible(false);
                    mBtnRight.setEnabled(false);
                } else {
                    mBtnRight.setVisible(true);
                    mBtnRight.setEnabled(true);
                    mIsEdit = false;
                    recordSelectStatus(mIsEdit);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {
        // Both extras default to -1 when they are absent.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mSubUserId = getIntent().getLongExtra("subUserId", -1);
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        // Tabs are built only when there is a real sub-user id and the database holds that user.
        // Otherwise the activity finishes with no pages.
        if (mSubUserId != -1 && mUser != null) {
            mRecords = new ArrayList<>();
            mIsEdit = false;
            mFragments = new ArrayList<>();
            mTitles = new ArrayList<>();
            // The order in which fragments are added fixes the tab positions: 0 for the list, 1
            // for height and 2 for weight. The tab listener relies on these positions.
            mFragmentRecordList = HeightMeterRecordListFragment.newInstance(mDeviceId, mSubUserId);
            mFragments.add(mFragmentRecordList);
            mTitles.add(getString(R.string.height_measuring_history_titel));
            mFragmentRecordHeightLine = HeightMeterRecordHeightLineFragment.newInstance(mDeviceId, mSubUserId);
            mFragments.add(mFragmentRecordHeightLine);
            mTitles.add(getString(R.string.height_measuring_history_height));
            mFragmentRecordWeightLine = HeightMeterRecordWeightLineFragment.newInstance(mDeviceId, mSubUserId);
            mFragments.add(mFragmentRecordWeightLine);
            mTitles.add(getString(R.string.height_measuring_history_weight));
            mViewPager.setAdapter(new HeightMeterPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
            mTabLayout.setupWithViewPager(mViewPager);
            // Selects the tabs in the order 2, 1, 0, so the history list is the page left showing.
            // Each select goes through the tab listener registered in initListener.
            mTabLayout.getTabAt(2).select();
            mTabLayout.getTabAt(1).select();
            mTabLayout.getTabAt(0).select();
            if (mTvTopTitle != null) mTvTopTitle.setText(mUser.getNickname());
            if (mTvTopTitleHint != null)
                mTvTopTitleHint.setText(R.string.height_measuring_growth_record);
        } else {
            finish();
        }

    }


    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void findTopView() {
        super.findTopView();
        // Looks the hint view up only once, so repeated calls keep the first reference.
        if (mTvTopTitleHint == null)
            mTvTopTitleHint = findViewById(R.id.tv_public_title_hint);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // The item is cached because the tab listener and recordSelectStatus later change its
        // visibility, enabled state and icon.
        mBtnRight = menu.findItem(R.id.img_public_right);
        if (mBtnRight != null) {
            mBtnRight.setVisible(true);
            mBtnRight.setEnabled(true);
            mBtnRight.setIcon(R.drawable.history_edit);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        // Each tap on the right button flips the mode, and recordSelectStatus applies the matching
        // icon and refreshes the list.
        mIsEdit = !mIsEdit;
        recordSelectStatus(mIsEdit);
    }

    /**
     * Entering edit mode clears the check flag on every record, so a selection always starts
     * empty. Leaving edit mode keeps the flags and only swaps the icon. In both cases the list
     * fragment is refreshed to show the new mode.
     */
    private void recordSelectStatus(boolean isEdit) {
        if (isEdit){
            mBtnRight.setIcon(R.drawable.history_edit_done_bt);
            for (HeightMeterRecord record : mRecords) {
                record.setCheck(false);
            }
        }
        else {
            mBtnRight.setIcon(R.drawable.history_edit);
        }
        mFragmentRecordList.refresh();
    }

}
