/*
 * Pager adapter that serves the given fragments by position, with the page count equal to the list
 * size.
 */
package zalvotia.net.moduleinfraredtemp.Adapter

import zalvotia.net.moduleinfraredtemp.Fragment.InfraredBaseFragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabAdapter(fragmentManager: FragmentManager, var list: List<InfraredBaseFragment>) : FragmentPagerAdapter(fragmentManager) {
    var titlelist:List<String> = listOf("a","b")

    override fun getItem(position: Int): Fragment {
        // Returns the list's own instance, so each position always maps to the same fragment.
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titlelist[0]
    }
}
