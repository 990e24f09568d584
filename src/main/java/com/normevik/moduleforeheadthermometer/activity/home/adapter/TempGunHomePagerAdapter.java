/*
 * Serves pages from a fragment list that the caller holds, so pages come and go by editing that
 * list and calling notifyDataSetChanged.
 */
package com.normevik.moduleforeheadthermometer.activity.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页上下两个 ViewPager 的页面(体温页,有物温数据时再加物温页)。
 * The list is the caller's: pages added to or removed from it show after notifyDataSetChanged.
 */
public class TempGunHomePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public TempGunHomePagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet; the
        // page is taken from the list, not created.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * A page no longer in the list is dropped from the pager; the others keep their index.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOf(object);
        // POSITION_NONE makes the pager remove that page.
        return index < 0 ? POSITION_NONE : index;
    }
}
