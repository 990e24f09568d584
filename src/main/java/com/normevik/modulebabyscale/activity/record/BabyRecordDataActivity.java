/*
 * Shows one baby's records as tabbed pages, with a ViewPager tied to a TabLayout. initData reads
 * the device and sub-user ids from the intent, fills the toolbar title from the stored user and
 * builds one fragment per title string. The list page goes first and chart pages follow.
 * onNewIntent runs the same setup again. The toolbar's right button switches the list fragment in
 * and out of delete mode and is shown only while the first tab is selected. On finish, the static
 * isDelete flag becomes RESULT_OK for the caller.
 */
package com.normevik.modulebabyscale.activity.record;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.adapter.BabyRecordPagerAdapter;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyRecordDataActivity extends BabyAppBaseActivity {
    private TabLayout tab_baby_record;
    private ViewPager vp_baby_record;
    private BabyRecordPagerAdapter mAdapter;
    private List<Fragment> mList;
    private String[] mListTitle;
    /**
     * -1 is the default when the intent has no extra; the chart fragment then queries by sub-user
     * id alone.
     */
    private long mDeviceId = -1;
    private long mSubUserId = -1;
    /**
     * Assigned only in onClickRight, so it stays null until the right button is first pressed.
     */
    private BabyRecordListFragment mBabyRecordListFragment;
    /**
     * Delete-mode flag, flipped by onClickRight and reset to false whenever the first tab is
     * selected again.
     */
    private boolean mBabyRecordDeleteStatus = false;
    private MenuItem mBtnRight;
    private TextView mTvTopTitleHint;
    /**
     * Static, so any screen in the process can mark that records were deleted; it is read and
     * cleared when this activity finishes.
     */
    public static boolean isDelete = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_record;
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);
        tab_baby_record = findViewById(R.id.tab_baby_record);
        vp_baby_record = findViewById(R.id.vp_baby_record);
    }

    @Override
    protected void initListener() {
        tab_baby_record.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first title identifies the list tab. Any other tab hides and disables the
                // right button, because delete mode applies only to the list.
                if (tab.getText() != null && tab.getText().equals(mListTitle[0])) {//选中的是记录列表tab
                    mBtnRight.setIcon(R.drawable.history_edit);
                    mBabyRecordDeleteStatus = false;
                    mBtnRight.setVisible(true);
                    mBtnRight.setEnabled(true);
                    // Notifies only when the cached fragment is still the page at index 0, since a
                    // later initData builds new fragment instances.
                    if (mList.get(0) == mBabyRecordListFragment) {//判断是否是列表fragment
                        mBabyRecordListFragment.deleteStatus(mBabyRecordDeleteStatus);//通知列表fragment更新删除状态
                    }
                } else {
                    mBtnRight.setVisible(false);
                    mBtnRight.setEnabled(false);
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
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // Without setIntent, initData's getIntent would return the original launch intent and read
        // the old ids.
        setIntent(paramIntent);
        initData();

    }

    @Override
    protected void findTopView() {
        super.findTopView();
        if (mTvTopTitleHint == null) {
            mTvTopTitleHint = findViewById(R.id.tv_public_title_hint);//控件初始化调用
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mDeviceId = intent.getLongExtra("device_id", -1);
        mSubUserId = intent.getLongExtra("subUserId", -1);
        // The nickname becomes the title and the age text becomes the hint. The title is filled
        // only once the base class has found the title view, and only if a user exists for the id.
        if (mTvTopTitle != null) {
            User user = DBHelper.getInstance().findUserId(mSubUserId);//根据uid获取用户信息
            if (user != null) {
                mTvTopTitle.setText(user.getNickname());
                if (mTvTopTitleHint != null){
                    String value = TimeUtils.showAge(user.getBirthday(),
                            mContext.getString(R.string.baby_scale_baby_age_year),
                            mContext.getString(R.string.baby_scale_baby_age_month));
                    mTvTopTitleHint.setText(value);
                }
            }
        }
        //初始化显示tab切换
        mListTitle = mContext.getResources().getStringArray(R.array.baby_record_group_array);
        // A fresh list and adapter on each call make a repeated initData replace the pages instead
        // of appending to the old ones.
        mList = new ArrayList<>();
        mAdapter = new BabyRecordPagerAdapter(getSupportFragmentManager(), mListTitle, mList);
        vp_baby_record.setAdapter(mAdapter);
        // Links tabs and pager so selecting a tab changes the page and swiping changes the
        // selected tab.
        tab_baby_record.setupWithViewPager(vp_baby_record);
        // Runs after the adapter is attached, and its notifyDataSetChanged makes the pager pick up
        // the newly added fragments.
        refreshFragment();
    }

    private void refreshFragment() {
        if (mList != null && mListTitle!=null) {
            for (int i=0;i<mListTitle.length;i++){
                // Title index i becomes record type i for the chart pages, which
                // BabyRecordFragment maps as 1 weight, 2 height, 3 head circumference and 4 BMI.
                if (i == 0){
                    mList.add(BabyRecordListFragment.newInstance(mDeviceId, mSubUserId));
                }else{
                    mList.add(BabyRecordFragment.newInstance(mDeviceId, mSubUserId,i));
                }
            }
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);//加载标题栏菜单
        mBtnRight = menu.findItem(R.id.img_public_right);//获取右上角按钮id
        if (mBtnRight != null) {
            mBtnRight.setVisible(true);
            mBtnRight.setEnabled(true);
            mBtnRight.setIcon(R.drawable.history_edit);//设置右上角图标
        }
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    protected void onClickRight() {
        // The icon changes to match the mode being entered: done icon when turning delete mode on,
        // edit icon when turning it off. Index 0 is cast because refreshFragment always puts the
        // list fragment first.
        if (mList != null && mList.size() > 0) {
            if (mBabyRecordDeleteStatus) {
                mBtnRight.setIcon(R.drawable.history_edit);
            } else {
                mBtnRight.setIcon(R.drawable.history_edit_done_bt);
            }
            mBabyRecordDeleteStatus = !mBabyRecordDeleteStatus;
            mBabyRecordListFragment = (BabyRecordListFragment) mList.get(0);
            mBabyRecordListFragment.deleteStatus(mBabyRecordDeleteStatus);
        }
    }

    @Override
    protected void uiHandlerMessage(Message message) {

    }

    @Override
    public void finish() {
        //通知其它界面刷新数据库
        if (isDelete){
            // The result is set before the activity finishes, and the flag is then
            // cleared so one deletion is reported only once.
            setResult(RESULT_OK);
            isDelete = false;
        }
        super.finish();
    }
}
