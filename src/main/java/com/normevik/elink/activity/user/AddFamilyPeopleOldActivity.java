/*
 * Shows two tabbed pages for adding a family member, a local page and a network page, in a
 * ViewPager tied to a TabLayout. initData depends on initView having run first, because it uses
 * the pager and tab views that initView looks up. The fragment list and the tab title ids in
 * mTabArr pair up by index inside FmPagerAdapter. One integer is written under the fragmentTitle
 * key when state is saved and read back in SaveActivityData.
 */
package com.normevik.elink.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.FmPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddFamilyPeopleOldActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Bundle key under which fragmentId is saved and restored.
     */
    private final String fragmentTitle = "AddFamilyPeopleActivity";
    private int fragmentId = 0;


    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<Fragment> mList;

    /**
     * Index 0 titles the local page and index 1 the network page, the same order in which initData
     * adds the fragments to mList.
     */
    private final int[] mTabArr = {R.string.add_family_local_txt,R.string.add_family_network_txt};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_family_people;
    }

    @Override
    protected void initData() {
        AddLocalFragment localFragment;
        // If mList already exists it is cleared rather than appended to, so a second initData call
        // still yields exactly two pages.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        localFragment = new AddLocalFragment();
        AddRemoteFragment mAddRemoteFragment;

        mAddRemoteFragment = new AddRemoteFragment();

        mList.add(localFragment);
        mList.add(mAddRemoteFragment);

        // The offscreen limit equals the page count, here 2, so the pager keeps both fragments
        // attached while the user switches tabs.
        mViewPager.setOffscreenPageLimit(mList.size());
        mViewPager.setAdapter(new FmPagerAdapter(getSupportFragmentManager(), mList, mTabArr, mContext));
        // setupWithViewPager builds its tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_add_family_people);
        mViewPager = findViewById(R.id.vp_add_family_people);


    }

    @Override
    protected void SaveActivityData(Bundle savedInstanceState) {
        super.SaveActivityData(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the value written by onSaveInstanceState; without saved state, fragmentId
            // keeps its initial 0.
            fragmentId = savedInstanceState.getInt(fragmentTitle);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(fragmentTitle, fragmentId);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
