package com.dratetia.ada.notebook.model

/**
 * Which pane the markdown note editor shows (MarkdownEditorView): the markdown source being edited,
 * or its rendered (visual) form. Saved by name in NoteViewSavedState.
 */
enum class NoteEditorPaneMode {
    EDIT,
    VISUAL
}
