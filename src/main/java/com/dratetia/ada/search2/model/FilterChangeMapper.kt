package com.dratetia.ada.search2.model

import io.reactivex.Observable as n_2
import io.reactivex.ObservableSource as s_2

internal object FilterChangeMapper: (Event.FilterChange) -> s_2<out Lce<Result.Filter>> {

    override fun invoke(event: Event.FilterChange): s_2<out Lce<Result.Filter>> {

        // No scheduler is set because no provider call is made; only the event's type is passed
        // on.
        return n_2.just(Lce.Content(Result.Filter(event.type)))
    }
}
