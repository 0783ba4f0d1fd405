/*
 * Bundles the loading flag, paged notes, two filter lists, total, error and view effects into one
 * state snapshot; only notes can be reassigned.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList

data class NotebookViewState(
    val isLoading: Boolean = false,
    var notes: PagedList<NoteItemViewModel>? = null,
    val filter: List<FilterItem>? = null,
    val allFilter: List<FilterItem>? = null,
    val total: Int = 0,
    val error: Any? = null,
    val viewEffects: ViewEffects<NotebookViewEffect>? = null
)
