/*
 * Wraps a thrown error in a Result.Notes so failures travel as ordinary results.
 */
package com.dratetia.ada.notebook.model

internal object FetchNotesErrorMapper : Function1<Throwable, Result.Notes> {
    override fun invoke(error: Throwable): Result.Notes {
        return Result.Notes(error = error)
    }
}
