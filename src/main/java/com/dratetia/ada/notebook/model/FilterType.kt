package com.dratetia.ada.notebook.model

/** The kind of a notebook filter: all notes, by chapter or by highlight colour. */
enum class FilterType {
    ALL, CHAPTERS, COLORS
}
