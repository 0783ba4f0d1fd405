/*
 * Loads the search chapters from the provider on the I/O scheduler and converts them into filter
 * items wrapped in a chapters result.
 */
package com.dratetia.ada.search2.model

import io.reactivex.ObservableSource
import schedulers.IoScheduler

internal class FetchChapterMapper(val viewModel: SearchViewModel) : (Event.FetchChapters) -> ObservableSource<out Lce<Result.Chapters>> {

    override fun invoke(event: Event.FetchChapters) : ObservableSource<out Lce<Result.Chapters>> {

        // Errors are not caught here, so they propagate to the subscriber.
        return viewModel.provider().getSearchChapters().toObservable().subscribeOn(IoScheduler.io())                        // Subscribe on I/O scheduler
                .map { Lce.Content(Result.Chapters(it.toSearchFilterItemList())) }
    }
}
