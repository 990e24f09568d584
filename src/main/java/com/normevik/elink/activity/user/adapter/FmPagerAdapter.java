/*
 * Pages a fixed list of fragments, using the string resource id at the same index of tabArr as
 * each tab's title. The fragment list and the title array are read in parallel by position, so
 * tabArr needs at least as many entries as there are fragments.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FmPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;
    private int[] mTabArr;
    private Context mContext;

    public FmPagerAdapter(@NonNull FragmentManager fm, List<Fragment> mList, int[] tabArr, Context context) {
        super(fm);
        this.mList = mList;
        mTabArr = tabArr;
        mContext = context;
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages instead of throwing.
        if (mList != null && !mList.isEmpty()){
            return mList.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mTabArr[position]);
    }
}
