/*
 * Fetches search history from the provider, passing 10, on the I/O scheduler; it emits a raw
 * string list rather than an Lce result.
 */
package com.dratetia.ada.search2.model

import io.reactivex.ObservableSource
import schedulers.IoScheduler

internal class FetchHistoryMapper(val viewModel: SearchViewModel) : (Event.FetchHistory) -> ObservableSource<out List<String>> {

    override fun invoke(event: Event.FetchHistory) : ObservableSource<out List<String>> {

        return viewModel.provider().getSearchHistory(10).toObservable().subscribeOn(IoScheduler.io()) // Subscribe on I/O scheduler

    }
}
