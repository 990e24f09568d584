/*
 * Shows one sub-user's height-meter history in three tabs held by a ViewPager: a record list, a
 * height chart and a weight chart. initData reads the device id and sub-user id from the intent,
 * loads the user from the database, and finishes the screen if either is missing. The right
 * toolbar button toggles an edit mode that belongs only to the list tab: chart tabs hide it and
 * the list tab resets it. Public getters expose the user, the ids, the shared record list and the
 * edit flag, and both exit paths set RESULT_OK.
 */
package com.normevik.HeightMeterBroadcast.activity;

import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.HeightMeterBroadcast.HeightAppBaseActivity;
import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.adapter.HeightMeterPagerAdapter;
import com.normevik.HeightMeterBroadcast.bean.HeightMeterRecord;
import com.normevik.HeightMeterBroadcast.fragment.HeightMeterRecordHeightLineFragment;
import com.normevik.HeightMeterBroadcast.fragment.HeightMeterRecordListFragment;
import com.normevik.HeightMeterBroadcast.fragment.HeightMeterRecordWeightLineFragment;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 身高测量记录
 */
public class HeightMeterRecordActivity extends HeightAppBaseActivity {


    private User mUser;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitles;
    private TextView mTvTopTitleHint;
    private List<Fragment> mFragments;

    /**
     * Null until initData has loaded the user.
     */
    public User getUser_2() {
        return mUser;
    }


    public long getDeviceId_2() {
        // -1 when the intent carried no device id; this value is still passed to the fragments.
        return mDeviceId;
    }

    private long mDeviceId;
    private long mSubUserId;

    public long getSubUserId() {
        return mSubUserId;
    }

    /**
     * Created empty in initData and never filled here; getRecords returns this same list instance,
     * and edit mode iterates whatever it then holds.
     */
    private List<HeightMeterRecord> mRecords;


    /**
     * 获取所有record
     */
    public List<HeightMeterRecord> getRecords() {
        return mRecords;
    }

    /**
     * Boxed and null until initData sets it to false.
     */
    private Boolean mIsEdit;
    private MenuItem mBtnRight;
    private HeightMeterRecordListFragment mFragmentRecordList;
    private HeightMeterRecordWeightLineFragment mFragmentRecordWeightLine;

    private HeightMeterRecordHeightLineFragment mFragmentRecordHeightLine;


    public Boolean getIsEdit() {
        return mIsEdit;
    }

    public int getSex() {
        // Dereferences mUser, so it is valid only after initData has found the user.
        return mUser.getSex();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_record_broadcast;
    }

    @Override
    protected void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order fragments are added in initData: 0 list, 1 height, 2
                // weight; only the list supports editing.
                if (tab.getPosition() == 1 || tab.getPosition() == 2) {
                    //菜单右
                    mBtnRight.setVisible(false);
                    mBtnRight.setEnabled(false);
                } else {
                    mBtnRight.setVisible(true);
                    mBtnRight.setEnabled(true);
                    // Returning to the list always leaves edit mode, resetting the icon and
                    // refreshing the list.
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
        // Missing extras default to -1; only a missing sub-user id or an unknown user ends the
        // screen.
        mDeviceId = getIntent().getLongExtra("device_id", -1L);
        mSubUserId = getIntent().getLongExtra("subUserId", -1l);
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        if (mSubUserId == -1l || mUser == null) {
            // init still goes on to initListener after this finish, and mTabLayout was already
            // found in initView.
            finish();
        } else {
            mRecords = new ArrayList<>();
            mIsEdit = false;

            mFragments = new ArrayList<>();
            mTitles = new ArrayList<>();

            // Adding order fixes the tab positions that onTabSelected checks.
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
            // Builds one tab per adapter page, titled from mTitles.
            mTabLayout.setupWithViewPager(mViewPager);

            // Selecting 2, then 1, then 0 moves the pager across every page and ends on the list;
            // the tab listener is registered later in initListener, so these selections do not
            // touch the menu button.
            mTabLayout.getTabAt(2).select();
            mTabLayout.getTabAt(1).select();
            mTabLayout.getTabAt(0).select();

            // mTvTopTitle was looked up in findTopView, which init calls before initData.
            if (mTvTopTitle != null) {
                mTvTopTitle.setText(mUser.getNickname());
            }
            if (mTvTopTitleHint != null) {
                mTvTopTitleHint.setText(R.string.height_measuring_growth_record);
            }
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
        // Runs inside init before initView; the hint view is absent when the layout has no such
        // id.
        if (mTvTopTitleHint == null) {
            mTvTopTitleHint = findViewById(R.id.tv_public_title_hint);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单布局
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        //菜单右
        mBtnRight = menu.findItem(R.id.img_public_right);
        if (mBtnRight != null) {
            mBtnRight.setVisible(true);
            mBtnRight.setEnabled(true);
            mBtnRight.setIcon(R.drawable.history_edit);
        }
        // Returning true makes the menu display.
        return true;
    }

    @Override
    protected void onClickRight() {
        //菜单右
        mIsEdit = !mIsEdit;
        recordSelectStatus(mIsEdit);

    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void myFinish() {
        // Sets the result before finishing, for both the toolbar home button and the back key.
        setResult(RESULT_OK);
        super.myFinish();
    }

    /**
     * 切换记录列表的编辑状态
     *
     * @param isEdit 是否处于编辑状态
     */
    private void recordSelectStatus(boolean isEdit) {
        // Entering edit mode clears every record's check flag, so a selection starts empty;
        // leaving keeps the flags and only restores the icon. The list fragment is refreshed in
        // both cases.
        if (isEdit) {
            mBtnRight.setIcon(R.drawable.history_edit_done_bt);
            for (HeightMeterRecord record : mRecords) {
                record.setCheck(false);
            }
        } else {
            mBtnRight.setIcon(R.drawable.history_edit);
        }
        //通知列表刷新
        mFragmentRecordList.refresh();
    }


}
