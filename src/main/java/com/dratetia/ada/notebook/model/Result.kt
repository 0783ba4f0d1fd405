/*
 * Closed set of load outcomes, one subclass per kind of data: filters, chapters and paged notes.
 * Every field defaults to null, so a result can be built with only the data it has, or with just
 * an error.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList

sealed class Result {
    data class FetchAllFilters(
        val filter: List<FilterItem>? = null,
        val allFilters: List<FilterItem>? = null,
        val error: Throwable? = null,
        val viewEffects: ViewEffects<NotebookViewEffect>? = null
    ) : Result()
    data class AllChapters(val chapters: List<ChapterItem>? = null, val error: Throwable? = null) : Result()
    data class Chapters(val chapters: List<ChapterItem>? = null, val error: Throwable? = null) : Result()
    /**
     * Besides the notes page, this carries the filter lists, chapters and view effects.
     */
    data class Notes(
        val notes: PagedList<NoteItemViewModel>? = null,
        val filter: List<FilterItem>? = null,
        val allFilters: List<FilterItem>? = null,
        val chapters: List<AllChapters>? = null,
        val error: Throwable? = null,
        val viewEffects: ViewEffects<NotebookViewEffect>? = null
    ) : Result()
}
