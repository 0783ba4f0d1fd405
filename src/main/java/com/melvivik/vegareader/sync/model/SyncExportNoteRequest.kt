/*
 * Data holder for an optional list of note ID strings, null by default.
 */
package com.melvivik.vegareader.sync.model

data class SyncExportNoteRequest(
    private var notesIds: List<String>? = null
)
