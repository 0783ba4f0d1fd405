/*
 * Pairs a fragment with its tab title; TabPagerAdapter reads only the fragment.
 */
package audiostate

import androidx.fragment.app.Fragment

data class PagerItem(val fragment: Fragment, val title: String)
