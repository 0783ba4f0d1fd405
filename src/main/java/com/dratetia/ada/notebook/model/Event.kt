/*
 * Defines a closed set of event types, each either a data class carrying nullable or defaulted
 * parameters or a parameterless object; because Event is sealed, a when over it can be checked for
 * exhaustiveness.
 */
package com.dratetia.ada.notebook.model

sealed class Event{
    /**
     * Every field defaults to null and isPermanent to false, so DeleteNotes() with no arguments
     * carries no criteria at all.
     */
    data class DeleteNotes(
        val courseOrBookId: String? = null,
        val noteIds: List<String>? =null,
        val chapters: List<String>? = null,
        val color: List<String>? = null,
        val excludeNoteIds: List<String>? = null,
        val isPermanent: Boolean = false
    ) : Event()

    data class UpdateNotes(val courseOrBookId: String? = null,val notes: List<Note>) : Event()

    data class AddNote(val note: Note) : Event()

    data class ExpandHeader(val courseOrBookId: String, val chapterTitle: String? = null, val chapterId: String? = null) : Event()

    data class CollapseHeader(val courseOrBookId: String, val chapterTitle: String? = null, val chapterId: String? = null) : Event()

    data class ExpandRootHeader(val courseOrBookId: String? = null, val rootHeaderTitle: String? = null) : Event()

    data class CollapseRootHeader(val courseOrBookId: String? = null, val rootHeaderTitle: String? = null) : Event()

    object RemoveOldNoteCard : Event()

    data class FetchNotes(val filters: List<FilterItem>? = null, val refreshFilter: Boolean = false) : Event()

    /**
     * Unlike FetchNotes, this requires filterType, its only parameter without a default.
     */
    data class FetchFiltersType(val filters: List<FilterItem>? = null, val filterType: FilterType, val refreshFilter: Boolean = false) : Event()

    object InitialFetch : Event()
}
