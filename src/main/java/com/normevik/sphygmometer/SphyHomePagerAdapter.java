/*
 * Feeds a ViewPager from a fixed fragment list and a parallel title list, where the title at index
 * i labels the fragment at index i.
 */
package com.normevik.sphygmometer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SphyHomePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;
    private List<String> tabArr;

    public SphyHomePagerAdapter(FragmentManager fm, List<Fragment> mList, List<String> tabArr) {
        super(fm);
        this.mList = mList;
        this.tabArr = tabArr;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages; tabArr must be at least as long as mList, because
        // titles are read by the same index.
        return mList != null && mList.isEmpty() == false ? mList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabArr.get(position);
    }
}
