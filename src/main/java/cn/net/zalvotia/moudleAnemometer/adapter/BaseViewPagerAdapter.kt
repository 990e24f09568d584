/*
 * Feeds a ViewPager a fixed set of fragments and optional page titles, copying both lists into its
 * own at construction. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the page currently shown
 * is resumed.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseViewPagerAdapter(fm: FragmentManager,
                           fragmentList: List<Fragment>,
                           titleList: List<String>?)
    : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList: MutableList<Fragment> = ArrayList()
    private val mTitleList: MutableList<String> = ArrayList()

    /**
     * This constructor is for callers without titles, so every page falls back to the superclass
     * title.
     */
    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : this(fm, fragmentList, null)

    init {
        mFragmentList.clear()
        mFragmentList.addAll(fragmentList)

        mTitleList.clear()
        if (titleList != null) {
            mTitleList.addAll(titleList)
        }
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Titles are matched to pages by index. For example, with three fragments and two titles,
     * position 2 gets the superclass title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (mTitleList.size > position) {
            return mTitleList[position]
        }
        return super.getPageTitle(position)
    }
}
