/*
 * Feeds a ViewPager a fixed list of fragments and their tab titles. Page i shows mList.get(i), and
 * its title is the string resource mTabArr[i] resolved through mContext. getCount returns 0 for a
 * null or empty list, and mTabArr needs at least as many entries as there are pages.
 */
package com.normevik.modulelock.activity.status.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FmPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;
    private int[] mTabArr;
    private Context mContext;

    public FmPagerAdapter(FragmentManager fm, List<Fragment> list, int[] tabArr, Context context) {
        super(fm);
        mList = list;
        mTabArr = tabArr;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        if (mList != null && !mList.isEmpty()) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mContext.getString(mTabArr[position]);
    }


}
