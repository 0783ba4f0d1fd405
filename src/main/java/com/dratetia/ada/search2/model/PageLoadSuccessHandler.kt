/*
 * Posts a network state for the loaded page based on two shared boolean flags, ignoring the result
 * itself.
 */
package com.dratetia.ada.search2.model

import kotlin.jvm.internal.Ref

internal class PageLoadSuccessHandler(val offlineError: Ref.BooleanRef, val viewModel: SearchViewModel, val pageIndex: Int, val isNetworkError: Ref.BooleanRef) : (PagedSearchResult?) -> Unit {

    override fun invoke(pagedSearchResult: PagedSearchResult?) {
        // Either flag set yields state 2, the same as the error handler; state 1 is posted only
        // when both flags are false.
        if(offlineError.element) viewModel.networkStateLive.postValue(NetworkState(pageIndex, 2))
        else
            if(isNetworkError.element) viewModel.networkStateLive.postValue(NetworkState(pageIndex, 2))
            else viewModel.networkStateLive.postValue(NetworkState(pageIndex, 1))
    }
}
