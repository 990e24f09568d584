/*
 * Feeds a ViewPager from a list of fragments, taking each page's title from the matching
 * DataTypeBean. After notifyDataSetChanged, the next getCount() calls to getItemPosition report
 * POSITION_NONE, so the pages already shown are destroyed and created again instead of being
 * reused.
 */
package zalvotia.net.modulebloodglucose.Adapter;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTypeBean;
import zalvotia.net.modulebloodglucose.Fragment.BaseFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 时间周期
 */
public class DataTypePagerAdapter extends FragmentStatePagerAdapter {
    private List<DataTypeBean> mListTitle;
    private List<BaseFragment> mList;

    public DataTypePagerAdapter(FragmentManager fm, List<DataTypeBean> listTitle, List<BaseFragment> list) {
        super(fm);
        mListTitle = listTitle;
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty fragment list gives zero pages.
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list; a page without a title gets an
        // empty string.
        return mListTitle.size() > position ? mListTitle.get(position).getTitle() : "";
    }


    //刷新后让现有页面都重新创建
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Arms the countdown with one unit per page before the base class asks the pager to check
        // positions again.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one unit. Example: with 3 pages, the first 3 calls return
        // POSITION_NONE and later calls fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
