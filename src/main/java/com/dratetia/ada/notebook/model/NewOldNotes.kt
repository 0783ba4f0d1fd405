/*
 * Holds two note lists, notes and oldNotes, together as one value.
 */
package com.dratetia.ada.notebook.model

data class NewOldNotes(
    val notes: List<Note>,
    val oldNotes: List<Note>
)
