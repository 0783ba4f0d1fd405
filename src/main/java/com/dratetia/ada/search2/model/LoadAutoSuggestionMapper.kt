package com.dratetia.ada.search2.model

import io.reactivex.Observable as n_2
import io.reactivex.ObservableSource as s_2
import schedulers.IoScheduler

internal class LoadAutoSuggestionMapper(val viewModel: SearchViewModel): (Event.AutoSuggestion) -> s_2<out Lce<Result.AutoSuggestion>> {

    override fun invoke(event: Event.AutoSuggestion) : s_2<out Lce<Result.AutoSuggestion>> {

        // Short queries skip the provider: with a minimum of 3, "ab" yields null suggestions while
        // "abc" is queried.
        return if (event.query.length < viewModel.minCharToShowSuggestion) {
            n_2.just(Lce.Content(Result.AutoSuggestion(event.query, null)))
        } else {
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
