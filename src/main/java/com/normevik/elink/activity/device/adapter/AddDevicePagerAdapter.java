/*
 * Pages a ViewPager through a caller-supplied list of fragments and matching titles. When
 * notifyDataSetChanged runs, it records the page count so that each of the next getItemPosition
 * calls returns POSITION_NONE. This makes the pager rebuild every page instead of keeping the old
 * fragments.
 */
package com.normevik.elink.activity.device.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.normevik.elink.activity.device.bean.AddDeviceTitleBean;

import java.util.List;

public class AddDevicePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mList;
    private List<AddDeviceTitleBean> mListTitle;
    private int mChildCount = 0;

    public AddDevicePagerAdapter(FragmentManager fm, List<AddDeviceTitleBean> mListTitle, List<Fragment> list) {
        super(fm);
        this.mList = list;
        this.mListTitle = mListTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }
    @Override
    public int getCount() {
        return mList == null || mList.isEmpty() ? 0 : mList.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when there are fewer titles than pages; for example, with two
        // titles page 2 gets "".
        return mListTitle.size() > position ? mListTitle.get(position).getTitle() : "";

    }
    @Override
    public void notifyDataSetChanged() {
        // With three pages, mChildCount becomes 3, so the next three getItemPosition calls return
        // POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        if ( mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
