package search.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter as a_2

class FragmentPagerAdapter(
    fragment: Fragment,
    private val fragmentList: List<Fragment>
) : a_2(fragment) {

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * Pages follow list order; a position outside the list throws.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
