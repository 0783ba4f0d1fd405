/*
 * Serves a fixed list of fragments to a ViewPager2. Each listed instance is returned only the
 * first time its position is asked for. Later requests get a new instance of the same class with
 * copied arguments.
 */
package search.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentPagerAdapter(
    fragment: Fragment,
    private val fragmentList: List<Fragment>
) : FragmentStateAdapter(fragment) {

    private val handedOut = mutableSetOf<Int>()

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        val template = fragmentList[position]
        // add returns true only on the first request for a position, so a template instance is
        // never returned twice.
        if (handedOut.add(position)) {
            return template
        }
        return freshCopy(template)
    }

    private fun freshCopy(template: Fragment): Fragment {
        // Needs a no-argument constructor, or newInstance throws. The Bundle copy keeps the new
        // fragment from sharing the template's arguments.
        val copy = template.javaClass.getDeclaredConstructor().newInstance()
        copy.arguments = template.arguments?.let { Bundle(it) }
        return copy
    }
}
