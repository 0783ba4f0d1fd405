/*
 * One row in a notebook list. The row kind in type is one of the companion constants, the other
 * fields are optional with null, zero or false defaults, and isExpanded is the only mutable field.
 */
package com.dratetia.ada.notebook.model

data class NoteItemViewModel(
    val type: Int,
    val note: Note? = null,
    val chapterId: String? = null,
    val chapterTitle: String? = null,
    val chapterItemCount: Int = 0,
    var isExpanded: Boolean = true,
    val courseId: String? = null,
    val rootHeaderTitle: String? = null,
    val isLegacyNote: Boolean = false,
    val showBookmarkWithNullNoteId: Boolean = false
) {
    /**
     * Values for type. Nothing in this class checks that type holds one of them.
     */
    companion object {
        const val Header = 0
        const val ResultItem = 1
        const val RootHeader = 2
        const val OldNoteCard = 3
    }
}
