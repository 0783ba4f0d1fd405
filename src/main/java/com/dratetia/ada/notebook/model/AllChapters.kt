package com.dratetia.ada.notebook.model

/**
 * The book's chapters as notebook filter items (ChapterHelper, NotesRepository.fetchAllChapters):
 * the chapter filters of the notebook's filter list.
 */
data class AllChapters(
    val id: String? = null,
    val title: String? = null,
    val items: List<FilterItem>? = null
)
