/*
 * Produces auto-suggestion results for a typed query, either immediately or from the provider on
 * the I/O scheduler.
 */
package com.dratetia.ada.search2.model

import io.reactivex.Observable
import io.reactivex.ObservableSource
import schedulers.IoScheduler

internal class LoadAutoSuggestionMapper(val viewModel: SearchViewModel): (Event.AutoSuggestion) -> ObservableSource<out Lce<Result.AutoSuggestion>> {

    override fun invoke(event: Event.AutoSuggestion) : ObservableSource<out Lce<Result.AutoSuggestion>> {

        // Queries shorter than minCharToShowSuggestion skip the provider and emit null items; with
        // a minimum of 3, "ab" emits at once.
        return if (event.query.length < viewModel.minCharToShowSuggestion) {
            Observable.just(Lce.Content(Result.AutoSuggestion(event.query, null)))
        } else {
            // Results are capped at suggestionDisplayCount, and errors become an empty list
            // carrying the error, so the stream emits instead of failing.
            viewModel.provider()
                    .getAutoComplete(event.query)                                     // Query provider
                     .toObservable()
                    .map {Result.AutoSuggestion(query = event.query, items = it.take(viewModel.suggestionDisplayCount))}
                    .onErrorReturn { Result.AutoSuggestion(query = event.query, items = ArrayList(), error = it) }
                    .map { Lce.Content(it) }
                    .subscribeOn(IoScheduler.io())                  // Run on background thread
        }
    }
}
