package search.ui

import androidx.fragment.app.Fragment
import b6.a_2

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
    override fun v(position: Int): Fragment {
        return fragmentList[position]
    }
}
