/*
 * ViewPager2 adapter that pages through a fixed list of pager items, one page per list entry.
 */
package audiostate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabPagerAdapter(
    manager: FragmentManager, lifecycle: Lifecycle,
    private var fragmentList: List<PagerItem>
) : FragmentStateAdapter(
    manager,
    lifecycle
) {
    override fun getItemCount(): Int = fragmentList.size
    /**
     * Hands back the fragment instance already held in the list rather than constructing a new one
     * for the position.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position].fragment
}
