/*
 * On a page load error, posts network state 2 for this page index, ignoring the throwable.
 */
package com.dratetia.ada.search2.model

internal class PageLoadErrorHandler(val viewModel: SearchViewModel, val pageIndex: Int) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        viewModel.networkStateLive.postValue(NetworkState(pageIndex, 2))
    }
}
