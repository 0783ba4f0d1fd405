/*
 * Turns BookController page-index readings into PageIndicesCallback notifications, keeping the
 * last reading in previousPages so changes can be reported as previous/current pairs.
 */
package app.book.pages

import app.book.PageIndicesCallback
import com.melvivik.android.gutenberg.view.BookController

class PageIndexTracker(
    private val bookController: BookController,
    private val pageNavigationHandler: PageIndicesCallback,
) {

    private var previousPages: Array<Int>? = null

    /**
     * Reports only when both readings exist, but always stores the current one, so a null reading
     * clears the history and the next call just primes it.
     */
    fun dispatchPageChange() {
        val currentIndices = bookController.getCurrentPageIndices()?.toTypedArray()
        val previous = previousPages
        if (currentIndices != null && previous != null) {
            pageNavigationHandler.onPageIndicesChanged(previous, currentIndices)
        }

        previousPages = currentIndices
    }

    fun dispatchPageSelected() {
        bookController.getCurrentPageIndices()?.toTypedArray()?.let { pageIndices ->
            pageNavigationHandler.onCurrentPagesUpdated(pageIndices)
        }
    }

    fun dispatchPageUpdate() {
        // Null readings return early and keep previousPages; with no history, the pages go out as
        // a plain update.
        val currentPageIndices = bookController.getCurrentPageIndices()?.toTypedArray() ?: return
        val previous = previousPages
        if (previous == null) {
            pageNavigationHandler.onCurrentPagesUpdated(currentPageIndices)
        } else {
            pageNavigationHandler.onPageIndicesChanged(previous, currentPageIndices)
        }
        previousPages = currentPageIndices
    }
}
