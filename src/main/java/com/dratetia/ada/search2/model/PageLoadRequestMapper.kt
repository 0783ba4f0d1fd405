/*
 * Turns a page-load event into a result stream: a non-blank query runs the provider search, a
 * blank one refreshes search history, and both paths then pass through success and error handlers
 * before being mapped to content, with any error replaced by an empty error-carrying result.
 */
package com.dratetia.ada.search2.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import schedulers.IoScheduler

internal class PageLoadRequestMapper(private val viewModel: SearchViewModel): (Event.PageLoad) -> ObservableSource<out Lce<Result.Search>> {
    override fun invoke(event: Event.PageLoad): ObservableSource<out Lce<Result.Search>> {
        val query = event.request.query
        val groupSize = event.request.groupSize
        val pageIndex = event.request.pageIndex
        val startIndex = event.request.startIndex
        // Shared per request and false by default: AutoCompleteToPagedResult sets them in map,
        // then doOnNext and PageLoadResultMapper read them for the same emission; the history
        // branch leaves them false.
        val isNetworkError = Ref.BooleanRef()
        val offlineError = Ref.BooleanRef()
        val observable = if (query.isNotBlank()) {
            viewModel.provider().search(query,
                    groupSize,
                    startIndex,
                    viewModel.filterBy,
                    viewModel.multipleFilterBy)
                    .map(AutoCompleteToPagedResult(isNetworkError, offlineError, viewModel, query, pageIndex))
                    .toObservable()
        } else {
            // A blank query loads the recent search history and yields an empty result
            viewModel.provider().getSearchHistory(10)
                    .map(StringListCopier)
                    .subscribeOn(IoScheduler.io())
                    .onErrorReturn { emptyList() }
                    .map(SearchHistoryUpdater(viewModel))
                    .toObservable()
        }
        // Runs when this mapper is invoked, before subscription, so this state is posted ahead of
        // any result.
        if (!viewModel.exceedMaxCount) {
            viewModel.networkStateLive.postValue(
                NetworkState(
                    pageIndex,
                    0
                )
            )
        }
        return observable
                .doOnNext(PageLoadSuccessHandler(offlineError, viewModel, pageIndex, isNetworkError))
                .doOnError(PageLoadErrorHandler(viewModel, pageIndex))
                .map(PageLoadResultMapper(offlineError, viewModel, query, pageIndex, isNetworkError))
                .onErrorReturn(PageLoadErrorMapper(viewModel, query, pageIndex))
                .map(SearchResultContentMapper)
                .subscribeOn(IoScheduler.io())
    }
}
