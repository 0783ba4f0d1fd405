/*
 * Receives page-break, page-click and page-location updates from BronteReaderView.
 */
package com.melvivik.android.gutenberg.view

interface ControllerInterface {
    fun onPageBreakReached(pageNumber: String?)
    fun onPageClick()
    fun updatePageLocation(pageId: String)
}
