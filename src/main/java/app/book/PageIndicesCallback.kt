/*
 * Reports the visible page indices, alone or alongside the previous indices.
 */
package app.book

interface PageIndicesCallback {
    fun onCurrentPagesUpdated(currentPageIndices: Array<Int>)
    fun onPageIndicesChanged(previousPageIndices: Array<Int>, currentPageIndices: Array<Int>)
}
