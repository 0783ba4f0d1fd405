/*
 * Callback for a newly selected page index and for finishing the pager.
 */
package app.pager.callback

interface PageNavigationListener {
    fun onPageSelected(index: Int)
    fun onComplete()
}
