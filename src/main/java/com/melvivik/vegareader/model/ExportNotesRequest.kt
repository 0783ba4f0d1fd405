/*
 * Carries the ids of the notes to export; the list cannot be null.
 */
package com.melvivik.vegareader.model

data class ExportNotesRequest(
    val notesIds: List<String>
)
