package com.dratetia.ada.notebook.model

/**
 * Which notebook screen a NotebookScreenItemInfo (title, description, illustration) is for: no notes
 * yet, no notes for the chosen filters, or the delete confirmation.
 */
enum class NoteBookScreenState {
    EMPTY,
    FILTER_EMPTY,
    DELETE
}
