package com.dratetia.ada.notebook.model

/** How the notes source loads next: as usual, or invalidated after a change. */
enum class NoteActionType {
    DEFAULT, INVALIDATE
}
