/*
 * Synchronously echoes the event's filter type back as a filter result; as an object it needs no
 * view model.
 */
package com.dratetia.ada.search2.model

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object FilterChangeMapper: (Event.FilterChange) -> ObservableSource<out Lce<Result.Filter>> {

    override fun invoke(event: Event.FilterChange): ObservableSource<out Lce<Result.Filter>> {

        return Observable.just(Lce.Content(Result.Filter(event.type)))
    }
}
