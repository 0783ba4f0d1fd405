package com.dratetia.ada.notebook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from these constructor properties.
 */
@Parcelize
data class NotesExport(
    val id: String,
    val url: String,
    val requestTime: String,
    val expectedTime: String,
    val status: String
) : Parcelable {
    companion object {
        /** A failed export (NotebookViewModel): no id or url, the failure's message as its status. */
        fun Error(error: Throwable) = NotesExport("", "", "", "", error.message ?: error.toString())
    }
}
