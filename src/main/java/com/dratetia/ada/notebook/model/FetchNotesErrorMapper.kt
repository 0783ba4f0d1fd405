package com.dratetia.ada.notebook.model

/**
 * Any error becomes a notes result holding only the throwable.
 */
internal object FetchNotesErrorMapper : Function1<Throwable, Result.Notes> {
    override fun invoke(p1: Throwable): Result.Notes {
        return Result.Notes(error = p1)
    }
}
