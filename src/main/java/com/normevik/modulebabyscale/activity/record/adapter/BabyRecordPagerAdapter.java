/*
 * Supplies a fixed list of fragments and titles to a ViewPager. After notifyDataSetChanged it
 * forces the pages to be rebuilt by counting how many positions still have to be reported as
 * changed.
 */
package com.normevik.modulebabyscale.activity.record.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class BabyRecordPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mList;
    private String[] mListTitle;
    private int mChildCount = 0;

    public BabyRecordPagerAdapter(FragmentManager fragmentManager, String[] listTitle, List<Fragment> list) {
        super(fragmentManager);
        this.mList = list;
        this.mListTitle = listTitle;
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list reports no pages.
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a title get an empty string.
        return mListTitle.length > position ? mListTitle[position] : "";
    }


    @Override
    public void notifyDataSetChanged() {
        // Counts the pages before the refresh so getItemPosition can mark that many as changed.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // While the count is positive, each call returns POSITION_NONE, which makes the ViewPager
        // drop that page and request it again through getItem. Once the count reaches zero, the
        // default answer applies.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
