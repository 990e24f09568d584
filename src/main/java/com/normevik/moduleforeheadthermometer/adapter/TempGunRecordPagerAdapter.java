/*
 * Supplies a ViewPager with fragments and tab titles from two lists given at construction, both
 * indexed by the same page position. getCount uses the size of the fragment list, so the title
 * list needs an entry for each fragment.
 */
package com.normevik.moduleforeheadthermometer.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TempGunRecordPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private Context mContext;

    public TempGunRecordPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the same index that getItem uses for the fragment.
        return mTitles.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance held in the list, not a new one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
